package com.qs.navigator;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.qs.navigator.Fragments.ListOfGroupsFragment;
import com.qs.navigator.Fragments.ListOfPlacesFragment;
import com.qs.navigator.Fragments.PlaceDetailsFragment;
import com.qs.navigator.Model.Place;
import com.qs.navigator.ToolsAndConstants.AppSettings;
import com.qs.navigator.ToolsAndConstants.AsyncTaskSearchPlacesLoader;
import com.qs.navigator.ToolsAndConstants.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the groups, places and details fragments in a single container, and owns the location
 * client and the action bar search.
 */
public class MainActivity extends FragmentActivity 
				implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, FragmentManager.OnBackStackChangedListener{
	
	// fragment keys
	public static final int FRAGMENT_LIST_OF_GROUPS_KEY = 0;
	public static final int FRAGMENT_LIST_OF_PLACES_KEY = 1;
	public static final int FRAGMENT_PLACES_DETAILS_KEY = 2;
	
	// request code for checking google play servies availability
	public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	
	public SearchView m_SearchView;
	public MenuItem m_MenuItemSearch;
	
	public List<Place> m_ListOfCurrentPlaces;
	/**
	 * Last non-empty query. onQueryTextChange compares it with the new text to choose between
	 * narrowing the results and filtering again.
	 */
	private String m_strSearch = "";
	
	public Location m_LastLocation = null;
	/**
	 * Stay 0 until setLastLocation is called.
	 */
	private double m_nLastLatitude = 0;
	private double m_nLastLongitude = 0;
	
	public HashMap<String, String> m_HashMapOfCurrentGroups = null;
	
	// the fragment manager and fragment
	private FragmentTransaction m_FragTransaction;
	/**
	 * Holds one of the FRAGMENT_*_KEY values. onNavigateUp assigns the back stack count to this
	 * field, so keys 0, 1 and 2 must match the stack depth of each screen.
	 */
	public int m_nWichFragIsShowingNow = 0;
	
	
	// the fragments
	public ListOfGroupsFragment m_FragmentListOfGroups = new ListOfGroupsFragment();
	public ListOfPlacesFragment m_FragmentListOfPlace = new ListOfPlacesFragment();
	public PlaceDetailsFragment m_FragmentPlaceDetails = new PlaceDetailsFragment();
	
	
	
	// google play services location client
	public LocationClient m_LocationClient = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		// The fragments below are fields that keep their data, so a recreated activity starts
		// from them again instead of restoring the fragment manager's copies.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		
		// setting actionbar for this activity
		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_HOME|
				ActionBar.DISPLAY_SHOW_TITLE|
				ActionBar.DISPLAY_SHOW_CUSTOM);
		// The custom view is right-aligned. shouldDisplayHomeUp shows it only when the back stack
		// depth is 2.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		getActionBar().setCustomView(R.layout.actionbar_customview_place_details_fragment);
		getActionBar().getCustomView().setLayoutParams(lp);
		
		getSupportFragmentManager().addOnBackStackChangedListener(this);
        shouldDisplayHomeUp();
		
		// initializing current place list
		m_ListOfCurrentPlaces = new ArrayList<Place>();
		
		// check google play availability
		if(checkPlayServices())
			// create the location client
			m_LocationClient = new LocationClient(this, this, this);
		
		
		// The groups fragment is added without addToBackStack, so the back stack count is 0 while
		// it is showing.
		m_FragTransaction = getSupportFragmentManager().beginTransaction();
		m_FragTransaction.add(R.id.FragmentContainer, m_FragmentListOfGroups);
		m_FragTransaction.commit();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Null when Play Services were unavailable in onCreate.
		if(m_LocationClient != null)
			m_LocationClient.connect();
	}
	
	@Override
	protected void onStop() {
		// disconnect the location client
		if(m_LocationClient != null)
			m_LocationClient.disconnect();
		super.onStop();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.actionbar_main_activity_menu, menu);
		
		final SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
		m_SearchView = (SearchView) menu.findItem(R.id.action_search_main_activity).getActionView();
		m_SearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		
		m_SearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				
				
				// displays loading view with refresh label
				m_FragmentListOfPlace.m_SwipeRefreshLayout.setRefreshing(true);
				// The refresh indicator is switched on before the connectivity and location checks,
				// so the else branch, also taken before the first fix, must switch it off again.
				if(Utils.isInternetConnected(MainActivity.this) && m_LocationClient != null && m_LocationClient.getLastLocation() != null){
					
					
					// prepare the async task
					AsyncTaskSearchPlacesLoader loader = new AsyncTaskSearchPlacesLoader(
								MainActivity.this,
								m_LocationClient.getLastLocation().getLatitude(),
								m_LocationClient.getLastLocation().getLongitude(),
								AppSettings.getRadiusOfSearching(),
								m_FragmentListOfPlace.getTypes(),
								query);
					// Results are delivered to the places fragment through its onFinish.
					loader.setOnFinishDataLoadListener(m_FragmentListOfPlace);
					
					// run the task
					loader.execute();
					
					
				}else{
					Toast.makeText(MainActivity.this, R.string.internet_connection_problem, Toast.LENGTH_SHORT).show();
					m_FragmentListOfPlace.m_SwipeRefreshLayout.setRefreshing(false);
				}
				
				m_SearchView.clearFocus();
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				
				boolean isLengthLess = false;
	
				// The search mode is set when search expands and the group mode when it collapses,
				// so local filtering runs only in search mode.
				if(m_FragmentListOfPlace.getTypeOfViewing() == ListOfPlacesFragment.KEY_TYPE_OF_VIEWING_SEARCH){
					
					// Empty text is skipped, so m_strSearch keeps its previous value.
					if(!TextUtils.isEmpty(newText)){
						
						// Deleting characters, or text that does not go on from the last query, can
						// bring back matches the narrowed list no longer holds. For example, going
						// from "caf" to "ca", or from "c" through empty text to "b", must filter the
						// full type list again.
						if(newText.length()<m_strSearch.length() || !newText.startsWith(m_strSearch))
							isLengthLess = true;
						
						m_strSearch = newText;
						
						if(isLengthLess){
							// text got shorter: search again in all places of the type
							m_FragmentListOfPlace.onFinish(Utils.localSearchPlacesByText(m_FragmentListOfPlace.getListOfPlacesByType(), m_strSearch));
							
						}else{
							// text goes on from the last query: narrow down the current searching results
							m_FragmentListOfPlace.onFinish(Utils.localSearchPlacesByText(m_FragmentListOfPlace.getListOfPlacesSearchingResults(), m_strSearch));
						}
						
					}
					
				}				
				return true;
			}
		});
		
		
		m_MenuItemSearch = menu.findItem(R.id.action_search_main_activity);
		MenuItemCompat.setOnActionExpandListener(m_MenuItemSearch, new MenuItemCompat.OnActionExpandListener() {
			
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				
				m_FragmentListOfPlace.setTypeOfViewing(ListOfPlacesFragment.KEY_TYPE_OF_VIEWING_SEARCH);
				
				// From the groups screen, search covers every place with no type and then switches
				// to the places fragment. Elsewhere it restarts from the current type list.
				if(m_nWichFragIsShowingNow == MainActivity.FRAGMENT_LIST_OF_GROUPS_KEY){
					// load all places
					m_FragmentListOfPlace.setListOfPlacesByType(getListOfPlaces());
					m_FragmentListOfPlace.setListOfPlacesSearchingResults(getListOfPlaces());
					
					m_FragmentListOfPlace.setType(null);
					
					replaceFragment(MainActivity.FRAGMENT_LIST_OF_PLACES_KEY);
				}else{
					m_FragmentListOfPlace.setListOfPlacesSearchingResults(m_FragmentListOfPlace.getListOfPlacesByType());
				}

				
				return true;
			}
			
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				
				// show the list that was displayed before searching
				m_FragmentListOfPlace.onFinish(m_FragmentListOfPlace.getListOfPlacesByType());
				
				m_FragmentListOfPlace.setTypeOfViewing(ListOfPlacesFragment.KEY_TYPE_OF_VIEWING_VIEW_GROUP);
				m_FragmentListOfPlace.setClickOnItemInSearchMode(false);
				
				Log.i("Log", "onMenuItemActionCollapse() main listOfPlaces size: " + getListOfPlaces().size());
				
				return true;
			}
		});
		
		return super.onCreateOptionsMenu(menu);
	}
	
	
	/**
	 * Records the key, then puts every replacement on the back stack.
	 */
	public void replaceFragment(int key){
		m_nWichFragIsShowingNow = key;
		
		m_FragTransaction = getSupportFragmentManager().beginTransaction();
		
		switch (key) {
		case FRAGMENT_LIST_OF_GROUPS_KEY:
			m_FragTransaction.replace(R.id.FragmentContainer, m_FragmentListOfGroups);
			break;

		case FRAGMENT_LIST_OF_PLACES_KEY:
			m_FragTransaction.replace(R.id.FragmentContainer, m_FragmentListOfPlace);
			break;
			
		case FRAGMENT_PLACES_DETAILS_KEY:
			m_FragTransaction.replace(R.id.FragmentContainer, m_FragmentPlaceDetails);
			break;
		}
		
		m_FragTransaction.addToBackStack(null);
		m_FragTransaction.commit();
	}
	
	// google play 
	public boolean checkPlayServices(){
		// Returns false for any result other than SUCCESS. A recoverable error shows a dialog
		// whose outcome returns to onActivityResult under CONNECTION_FAILURE_RESOLUTION_REQUEST.
		// Any other error finishes the activity.
		int nResultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if(nResultCode != ConnectionResult.SUCCESS){
			if(GooglePlayServicesUtil.isUserRecoverableError(nResultCode)){
				showErrorDialog(nResultCode);
			}else{
				Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
				finish();
			}
			return false;
		}
		return true;
	}
	public void showErrorDialog(int nCode){
		GooglePlayServicesUtil.getErrorDialog(nCode, this, CONNECTION_FAILURE_RESOLUTION_REQUEST).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case CONNECTION_FAILURE_RESOLUTION_REQUEST:
			// Cancelling the resolution closes the activity.
			if(resultCode == RESULT_CANCELED){
				Toast.makeText(this, "Google Play Services must be installed.", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
			
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if(connectionResult.hasResolution()){
			try {
				connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}else{
			showErrorDialog(connectionResult.getErrorCode());
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// location client connected
		m_FragmentListOfGroups.getStartLoadData();
		// Group loading starts here, so it waits until the location client connects.
		m_LastLocation = m_LocationClient.getLastLocation();
	}

	@Override
	public void onDisconnected() {
		
	}
	
	
	public List<Place> getListOfPlaces(){
		return m_ListOfCurrentPlaces;
	}
	public void setListOfPlaces(List<Place> listOfPlaces){
		m_ListOfCurrentPlaces = listOfPlaces;
	}
	public HashMap<String, String> getListOfGroups(){
		return m_HashMapOfCurrentGroups;
	}
	public void setListOfGroups(HashMap<String, String> map){
		m_HashMapOfCurrentGroups = map;
	}

	@Override
	public void onBackStackChanged() {
		shouldDisplayHomeUp();
	}
	
	
	
	
	@SuppressLint("NewApi")
	public void shouldDisplayHomeUp(){
		// Up is enabled whenever something is on the back stack. Depth runs 0 for groups, 1 for
		// places and 2 for details.
		boolean canback = getSupportFragmentManager().getBackStackEntryCount()>0;
		getActionBar().setDisplayHomeAsUpEnabled(canback);
		
		// setHomeButtonEnabled exists only from API 14, hence the SuppressLint.
		if(Build.VERSION.SDK_INT >= 14){
			getActionBar().setHomeButtonEnabled(canback);
		}
		
		getActionBar().setDisplayShowCustomEnabled(getSupportFragmentManager().getBackStackEntryCount() == FRAGMENT_PLACES_DETAILS_KEY);
	}
	
	@Override
	public boolean onNavigateUp() {
		// popped at once, so the count read next is that of the screen now showing
		getSupportFragmentManager().popBackStackImmediate();
		m_nWichFragIsShowingNow = getSupportFragmentManager().getBackStackEntryCount();
		return true;
	}
	
	
	
	public String getSearcString(){
		return m_strSearch;
	}
	
	
	/**
	 * Updates only the stored coordinates, not m_LastLocation. location must not be null.
	 */
	public void setLastLocation(Location location){
		this.m_nLastLatitude = location.getLatitude();
		this.m_nLastLongitude = location.getLongitude();
	}
	public double getLastLatitude(){
		return m_nLastLatitude;
	}
	public double getLastLongitude(){
		return m_nLastLongitude;
	}
}
