/*
 * Lets the user choose one sorting option from a single-choice list. When the screen opens, the
 * saved sorting type is shown as checked. Each tap stores the integer found at the same position
 * in R.array.setting_sorting_value through AppSettings.
 */
package com.qs.navigator;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qs.navigator.ToolsAndConstants.AppSettings;
import com.qs.navigator.ToolsAndConstants.Constants;

public class SettingsDetails extends Activity implements AdapterView.OnItemClickListener{
	
	private ListView m_SettingChoicesListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_details);
		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_HOME|
				ActionBar.DISPLAY_SHOW_TITLE|
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayHomeAsUpEnabled(true);
        shouldDisplayHomeUp();

        initActivity();
        
	}
	
	private void initActivity() {
		
		// The title is entry 0 of R.array.settings, the row in SettingsActivity that opens this
		// screen.
		getActionBar().setTitle(getResources().getStringArray(R.array.settings)[0]);
		
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.setting_sorting_names,android.R.layout.simple_list_item_single_choice);
        m_SettingChoicesListView = (ListView)findViewById(R.id.listViewSettingsDetails);
        m_SettingChoicesListView.setAdapter(adapter);
        // Single-choice mode keeps exactly one row checked. A tap both checks its row and, in
        // onItemClick, saves the matching value.
        m_SettingChoicesListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        m_SettingChoicesListView.setOnItemClickListener(this);
        
        // mark the currently saved sorting type
        int currentSortingType = AppSettings.getSettingSortingType();
        // Assumes the saved type equals its row index. Other values leave no row checked.
        switch (currentSortingType) {
        case Constants.KEY_SORTING_TYPE_BY_NAME:
        	m_SettingChoicesListView.setItemChecked(0, true);
        	break;
        case Constants.KEY_SORTING_TYPE_BY_DISTANCE:
        	m_SettingChoicesListView.setItemChecked(1, true);
        	break;
        case Constants.KEY_SORTING_TYPE_BY_RATING:
        	m_SettingChoicesListView.setItemChecked(2, true);
        	break;
			
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	public void shouldDisplayHomeUp() {
		if(Build.VERSION.SDK_INT >= 14){
			getActionBar().setHomeButtonEnabled(true);
		}
	}
	
	@Override
	public boolean onNavigateUp() {
		// Finishing returns to the settings list without setting a result.
		finish();
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The values array runs parallel to the names array. For example, tapping row 1 stores
		// values[1], which is the number later read back by getSettingSortingType when the screen
		// opens.
		int[] values = getResources().getIntArray(R.array.setting_sorting_value);
		AppSettings.setSettingSortingType(values[position]);
	}
}
