/*
 * The main page of the about screen. It shows the app name, version name and a credit line, then a
 * list of about items whose rows ask the hosting AboutActivity to swap in another fragment.
 * onAttach keeps the activity, and onCreateView and onItemClick then use it.
 */
package com.qs.navigator.Fragments;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qs.navigator.AboutActivity;
import com.qs.navigator.R;

public class AboutMainFragment extends Fragment implements AdapterView.OnItemClickListener{

	private AboutActivity m_Activity;
	
	//Layout
	private ListView m_AboutItemsListView;
	
	@Override
	public void onAttach(Activity activity) {
		// Because of this cast, the fragment can only be attached to an AboutActivity; any other
		// host throws ClassCastException here.
		m_Activity = (AboutActivity) activity;
		super.onAttach(activity);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_main, null);
        
        //set action bar's title
        getActivity().setTitle(getResources().getStringArray(R.array.settings)[1]); //change title to About
        
        TextView tViewAboutInfo = (TextView) view.findViewById(R.id.textViewAboutInfoMainFragment);
        // Stays empty if the package lookup fails, so the version line of the text is then blank.
        String version = "";
    	try {
			// Flags of 0 ask for no extra package details; only versionName is read.
			PackageInfo pInfo = m_Activity.getPackageManager().getPackageInfo(m_Activity.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        // Builds three lines: app name, version name and the credit string.
        tViewAboutInfo.setText(getResources().getString(R.string.app_name) + "\n" + version + "\n" + getResources().getString(R.string.by_appcodin));
    
        //init adapter
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(m_Activity, R.array.about_items, android.R.layout.simple_list_item_1);
        
        m_AboutItemsListView = (ListView) view.findViewById(R.id.listViewAboutMainFragment);
        m_AboutItemsListView.setAdapter(adapter);
        
        //set listener
        m_AboutItemsListView.setOnItemClickListener(this);
        
        return view;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		//handle click on item: list positions map to fragment numbers of the activity

		switch (position) {
		case 0:
			// The row position is passed on as the fragment number; rows after position 2 do
			// nothing.
			m_Activity.replaceFragment(0);
			break;

		case 1:
			m_Activity.replaceFragment(1);
			break;
			
		case 2:
			m_Activity.replaceFragment(2);
			break;
			
		default:
			break;
		}
		
	}
}
