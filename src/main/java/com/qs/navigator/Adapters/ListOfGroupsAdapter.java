/*
 * Shows groups built from a list of places as list rows, each with an icon and a label.
 * setListOfGroups turns the places into a map through Utils.getListOfGroups, and getCount, getItem
 * and getView then read that map by position, so row order is the map's iteration order.
 */
package com.qs.navigator.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qs.navigator.Model.Place;
import com.qs.navigator.R;
import com.qs.navigator.ToolsAndConstants.Utils;

import java.util.HashMap;
import java.util.List;

public class ListOfGroupsAdapter extends BaseAdapter {

	private Context m_Context;
	/**
	 * Keys are used as drawable resource names and values as row labels; it starts empty, so
	 * getCount is zero until setListOfGroups is called.
	 */
	private HashMap<String, String> m_HashMapListOfGroups	= new HashMap<String, String>();

	public ListOfGroupsAdapter(Context ctx){
		m_Context = ctx;
	}

	public void setListOfGroups(List<Place> listOfPlaces){
		m_HashMapListOfGroups = Utils.getListOfGroups(m_Context, listOfPlaces);
	}

	public int getCount() {
		return m_HashMapListOfGroups.size();
	}

	public String getItem(int position) {
		// getView reads the key array at the same position, and both arrays keep the same order as
		// long as the map is not changed between the calls.
		return (String) m_HashMapListOfGroups.values().toArray()[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if ( convertView == null )
			convertView = View.inflate(m_Context, R.layout.item_list_of_groups, null);		

		ImageView iView = (ImageView)convertView.findViewById(R.id.imageViewItemListOfGroups);
		String key = (String) m_HashMapListOfGroups.keySet().toArray()[position];
		int resourceID = m_Context.getResources().getIdentifier(key, "drawable", m_Context.getPackageName());
		// set the icon only if a drawable with the group's name exists; else a recycled row
		// drops the icon of the group it showed before
        if (resourceID != 0) {
        	iView.setImageResource(resourceID);
		} else {
			iView.setImageDrawable(null);
		}

		TextView tView = (TextView)convertView.findViewById(R.id.textViewItemListOfGroups);
		tView.setText(getItem(position));

		return convertView;
	}
}
