/*
 * Shows places as list rows with a name and an approximate distance. setListOfPlaces supplies the
 * list that is read by position, and getView fills a new or recycled row, formatting each Place's
 * getDistance value through prepareDistanceString.
 */
package com.qs.navigator.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qs.navigator.Model.Place;
import com.qs.navigator.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ListOfPlacesAdapter extends BaseAdapter {

	private Context m_Context;
	private List<Place> m_ListOfPlaces = new ArrayList<Place>();


	private double m_nCurrentLongitude = 0.0;
	private double m_nCurrentLatitude = 0.0;

	public ListOfPlacesAdapter(Context ctx){
		m_Context = ctx;
	}

	public void setListOfPlaces(List<Place> listOfPlaces){
		// The list is stored by reference, so later changes to it show up in getCount and getItem.
		m_ListOfPlaces = listOfPlaces;
	}

	public void setCurrentLocation(double nLatitude, double nLongitude) {
		m_nCurrentLatitude	= nLatitude;
		m_nCurrentLongitude = nLongitude;
	}

	public int getCount() {
		return m_ListOfPlaces.size();
	}

	public Place getItem(int position) {
		return m_ListOfPlaces.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if ( convertView == null )
			convertView = View.inflate(m_Context, R.layout.item_list_of_places, null);		

		TextView tViewName = (TextView)convertView.findViewById(R.id.textViewNameItemListOfPlaces);
		tViewName.setText(getItem(position).m_strName);

		TextView tViewDistance = (TextView)convertView.findViewById(R.id.textViewDistanceItemListOfPlaces);
		tViewDistance.setText(prepareDistanceString(getItem(position).getDistance()));

		return convertView;
	}

	/**
	 * Turns meters into "~" plus km or m text. The km value is rounded up to two decimals first,
	 * so meter results come in steps of 10: 250 gives "~250m", and 999.1 gives 0.9991 km, which
	 * rounds up to 1.0, so the result is "~1.0km".
	 */
	private String prepareDistanceString(double distance) {
		StringBuilder result = new StringBuilder();
		result.append("~");

		double distInKM = distance / 1000.0;
		distInKM = BigDecimal.valueOf(distInKM).setScale(2, RoundingMode.UP).doubleValue();

		// Rounding runs before this check, so a distance just under 1000 m can land in the km
		// branch.
		if (distInKM >= 1) {
			result.append(String.valueOf(distInKM) + "km");
		} else {
			result.append(String.valueOf((int)(distInKM * 1000)) + "m");
		}

		return result.toString();
	}
}
