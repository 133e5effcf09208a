/*
 * Shows the settings entries from a string array and opens a screen chosen by the tapped row's
 * position. Row 0 opens the sorting choice screen and row 1 opens the about screen. Up navigation
 * finishes with RESULT_OK.
 */
package com.qs.navigator;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class SettingsActivity extends Activity implements AdapterView.OnItemClickListener{
	
	/**
	 * These keys are row positions in R.array.settings, so reordering that array changes which
	 * screen each row opens.
	 */
	private static final int KEY_SETTINGS_SORTING = 0;
	private static final int KEY_ABOUT = 1;
	private static final String EXTRA_KEY_SETTINGS_TYPE = "EXTRA_KEY_SETTINGS_TYPE";
	
	private ListView m_SettingsListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_HOME|
				ActionBar.DISPLAY_SHOW_TITLE|
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.menu_item_settings);
        shouldDisplayHomeUp();
        
        
        
        // init the listview
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.settings,android.R.layout.simple_list_item_1);
        m_SettingsListView = (ListView)findViewById(R.id.listViewSettingsActivity);
        m_SettingsListView.setAdapter(adapter);
        m_SettingsListView.setOnItemClickListener(this);
	}	
	
	@SuppressLint("NewApi")
	public void shouldDisplayHomeUp() {
		// setHomeButtonEnabled exists only from API 14, and the SuppressLint annotation covers
		// this guarded call.
		if(Build.VERSION.SDK_INT >= 14){
			getActionBar().setHomeButtonEnabled(true);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case KEY_SETTINGS_SORTING:
			Intent SettingsIntent = new Intent(this, SettingsDetails.class);
			SettingsIntent.putExtra(EXTRA_KEY_SETTINGS_TYPE, KEY_SETTINGS_SORTING);
			startActivity(SettingsIntent);
			break;
			
		case KEY_ABOUT:
			Intent AboutIntent = new Intent(this, AboutActivity.class);
			startActivity(AboutIntent);
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onNavigateUp() {
		// The result is set before finish, so a caller that started this screen for a result
		// receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
		return true;
	}
}
