/*
 * A dialog that lets the user pick a search radius from a single-choice list. The constructor
 * reads the saved radius from AppSettings, onCreateView checks the matching row, and a row click
 * is passed to the listener set through setOnItemClickListener before the dialog closes.
 */
package com.qs.navigator.Dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qs.navigator.R;
import com.qs.navigator.ToolsAndConstants.AppSettings;

public class ChoiceRadiusDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

	//positions of choices enum
	public static final int POSITION_500M_RADIUS = 0;
	public static final int POSITION_1000M_RADIUS = 1;
	public static final int POSITION_2000M_RADIUS = 2;
	public static final int POSITION_3000M_RADIUS = 3;
	public static final int POSITION_5000M_RADIUS = 4;
		
	/**
	 * Available types of radiuses for searching
	 * 
	 */
	public enum RadiusType {
		RADIUS_500M(500),
		RADIUS_1000M(1000),
		RADIUS_2000M(2000),
		RADIUS_3000M(3000),
		RADIUS_5000M(5000);
		
		int m_nRadius;
		
		private RadiusType(int nRadius) {
			m_nRadius = nRadius;
		}
		
		public int getValue() {
			return m_nRadius; 
		}
		
		/**
		 * Searches the five values linearly by meters; a value with no match, such as 750, gives
		 * null.
		 */
		public static RadiusType getEnum(int nValue) {
			for(RadiusType type : RadiusType.values()) {
				
				int radius = type.getValue();
				
				if(radius == nValue)
					return type;
			}
			
			return null;
		}
	}
	
	//Layout
	private ListView m_ListViewListOfChoices;
	
	private OnItemClickListener m_Listener = null;
	
	private RadiusType m_CurRadius;
	
	
	public ChoiceRadiusDialogFragment() {
		// Read when the fragment is built; a later setCurrentRadius call made before the view is
		// created overrides it.
		m_CurRadius = RadiusType.getEnum(AppSettings.getRadiusOfSearching()); //load current radius of searching, to show it by default
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_choice_radius, null);
		getDialog().setTitle(R.string.dialog_choice_radius_title);
		
		//init views
		m_ListViewListOfChoices = (ListView) view.findViewById(R.id.listViewChoiceRadiusDialogFragment);
		
		//set on item click listener
        m_ListViewListOfChoices.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        m_ListViewListOfChoices.setOnItemClickListener(this);
        
        //init list
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.radius_choices, android.R.layout.simple_list_item_single_choice);
        m_ListViewListOfChoices.setAdapter(adapter);
        
		//restore list position
		switch (m_CurRadius) {
		// Each radius checks the row of its POSITION constant, so those constants must follow the
		// order of entries in R.array.radius_choices. For example, a saved 2000 gives RADIUS_2000M
		// and checks row 2.
		case RADIUS_500M:
			m_ListViewListOfChoices.setItemChecked(POSITION_500M_RADIUS, true);
			break;

		case RADIUS_1000M:
			m_ListViewListOfChoices.setItemChecked(POSITION_1000M_RADIUS, true);
			break;
			
		case RADIUS_2000M:
			m_ListViewListOfChoices.setItemChecked(POSITION_2000M_RADIUS, true);
			break;
			
		case RADIUS_3000M:
			m_ListViewListOfChoices.setItemChecked(POSITION_3000M_RADIUS, true);
			break;
			
		case RADIUS_5000M:
			m_ListViewListOfChoices.setItemChecked(POSITION_5000M_RADIUS, true);
			break;

		default:
			break;
		}
		
		return view;
	}

	/**
	 * Only changes the checked row if it is called before onCreateView runs.
	 */
	public void setCurrentRadius(RadiusType radius) {
		m_CurRadius = radius;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//check listener
		if (getOnItemClickListener() != null ) {
			// The listener receives the raw row position, which maps to a radius through the
			// POSITION constants; the dialog closes whether or not a listener is set.
			getOnItemClickListener().onItemClick(parent, view, position, id);
			
		}
		//close dialog
		dismiss();
	}

	public OnItemClickListener getOnItemClickListener () {
		return m_Listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		m_Listener = listener;
	}
}
