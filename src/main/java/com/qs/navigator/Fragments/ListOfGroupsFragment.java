/*
 * Shows the nearby places grouped by type, with a "show all" header row, and reloads them through
 * swipe-to-refresh or a radius change. A reload asks for a single location fix, and that fix
 * starts an AsyncTaskPlacesLoader for the current search radius. The loader reports back through
 * onFinish or onError. onFinish stores the places and their groups on MainActivity and refreshes
 * the adapter. A shared atomic refreshing flag tracks whether a load is running; the spinner on
 * view re-creation and the delayed processing banner both read it.
 */
package com.qs.navigator.Fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.qs.navigator.Adapters.ListOfGroupsAdapter;
import com.qs.navigator.Animation.ExpandCollapseAnimation;
import com.qs.navigator.Dialogs.ChoiceRadiusDialogFragment;
import com.qs.navigator.Interfaces.OnFinishNearbySearchListener;
import com.qs.navigator.MainActivity;
import com.qs.navigator.Model.Place;
import com.qs.navigator.R;
import com.qs.navigator.SettingsActivity;
import com.qs.navigator.ToolsAndConstants.AppSettings;
import com.qs.navigator.ToolsAndConstants.AsyncTaskPlacesLoader;
import com.qs.navigator.ToolsAndConstants.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ListOfGroupsFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, OnFinishNearbySearchListener, LocationListener,
		AdapterView.OnItemClickListener {

	private MainActivity m_Activity;
	private ListView m_ListOfGroupsListView;
	private View m_listViewHeaderView;
	private ListOfGroupsAdapter m_Adapter;
	private TextView m_TextViewProcessingInfo;
	private final int KEY_RQUEST_SETTINGS_ACTIVITY = 0;
	private SwipeRefreshLayout m_SwipeRefreshLayout;
	/**
	 * Set true just before a location request is issued and false in onFinish and onError. Because
	 * it is a fragment field, it outlives the view, so onCreateView can restore the spinner for a
	 * load that is still running.
	 */
	private AtomicBoolean m_AtomicBooleanIsRefreshing = new AtomicBoolean(false);
	/**
	 * Non-null only while a load is running. onLocationChanged assigns it, onFinish clears it, and
	 * onRefresh cancels and drops it.
	 */
	private AsyncTaskPlacesLoader m_AsyncTaskPlacesLoader = null;
	private String m_strSearch = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without this call the fragment never receives onCreateOptionsMenu or
		// onOptionsItemSelected.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.actionbar_list_of_groups_fragment_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings_list_of_groups_fragment:
			startActivity(new Intent(m_Activity, SettingsActivity.class));
			break;
		case R.id.action_change_radius_list_of_groups_fragment:
			showChoiceRadiusDialog();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_of_groups, null);
		m_Activity = (MainActivity) getActivity();
		// Records on the activity which fragment is on screen, so the activity can tell this list
		// apart from the places list.
		m_Activity.m_nWichFragIsShowingNow = MainActivity.FRAGMENT_LIST_OF_GROUPS_KEY;
		m_Activity.getActionBar().setTitle(R.string.app_name);
		m_ListOfGroupsListView = (ListView) view
				.findViewById(R.id.listViewListOfGroupsFragment);
		m_ListOfGroupsListView.setOnItemClickListener(this);
		m_TextViewProcessingInfo = (TextView) view
				.findViewById(R.id.textViewProcessingInfoListOfGroupsFragment);
		m_listViewHeaderView = View.inflate(m_Activity,
				R.layout.item_list_of_groups, null);
		((TextView) m_listViewHeaderView
				.findViewById(R.id.textViewItemListOfGroups))
				.setText(R.string.show_all);
		((ImageView) m_listViewHeaderView
				.findViewById(R.id.imageViewItemListOfGroups))
				.setImageResource(R.drawable.show_all);
		// The "show all" row passes a null type and the whole place list, so the places fragment
		// shows every place rather than one group.
		m_listViewHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_Activity.m_FragmentListOfPlace.setType(null);
				m_Activity.m_FragmentListOfPlace.setTypeOfViewing(ListOfPlacesFragment.KEY_TYPE_OF_VIEWING_VIEW_GROUP);
				m_Activity.m_FragmentListOfPlace
						.setListOfPlacesByType(m_Activity.getListOfPlaces());
				m_Activity.replaceFragment(MainActivity.FRAGMENT_LIST_OF_PLACES_KEY);
			}
		});
		// The header is added before setAdapter because ListView on older platform versions
		// rejects headers added after an adapter is set.
		m_ListOfGroupsListView.addHeaderView(m_listViewHeaderView);
		// With no places loaded yet, both the header and the list are hidden; onFinish makes them
		// visible again.
		if (m_Activity.getListOfPlaces().size() == 0) {
			m_listViewHeaderView.setVisibility(View.GONE);
			m_ListOfGroupsListView.setVisibility(View.GONE);
		}
		m_Adapter = new ListOfGroupsAdapter(m_Activity);
		m_Adapter.setListOfGroups(m_Activity.getListOfPlaces());
		m_ListOfGroupsListView.setAdapter(m_Adapter);
		m_SwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeContainerListOfGroupsFragment);
		m_SwipeRefreshLayout.setOnRefreshListener(this);
		m_SwipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		if (isRefreshingNow()) {
			m_SwipeRefreshLayout.setRefreshing(true);
		}
		return view;
	}

	@Override
	public void onRefresh() {
		// The running loader is cancelled and its listener detached first, so a late result from
		// the old search cannot reach onFinish or onError after the new search starts.
		if (m_AsyncTaskPlacesLoader != null) {
			m_AsyncTaskPlacesLoader.cancel(true);
			m_AsyncTaskPlacesLoader.setOnFinishDataLoadListener(null);
			m_AsyncTaskPlacesLoader = null;
		}
		getStartLoadData();
	}

	@Override
	public void onFinish(List<Place> listOfResults) {
		setRefreshingState(false);
		// Hides the processing banner whether or not the delayed runnable ever showed it.
		slideToTop(getProcessingView());
		// The same result list goes to the activity, the adapter and the group builder, so all
		// three stay in step for onItemClick and the "show all" header.
		m_Activity.setListOfPlaces(listOfResults);
		m_listViewHeaderView.setVisibility(View.VISIBLE);
		m_ListOfGroupsListView.setVisibility(View.VISIBLE);
		m_AsyncTaskPlacesLoader = null;
		m_Adapter.setListOfGroups(listOfResults);
		m_Adapter.notifyDataSetChanged();
		m_SwipeRefreshLayout.setRefreshing(false);
		m_Activity.setListOfGroups(Utils.getListOfGroups(m_Activity,
				listOfResults));
	}

	@Override
	public void onError(Exception err) {
		// The previous list, adapter contents and groups are left as they were, so an error keeps
		// the old data on screen.
		setRefreshingState(false);
		slideToTop(getProcessingView());
		Toast.makeText(m_Activity, R.string.internet_connection_problem,
				Toast.LENGTH_LONG).show();
		m_SwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onResume() {
		m_Adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parant, View view, int position,
			long id) {
		// position 0 is taken by the "show all" header view
		ArrayList<String> listTypesArrayList = new ArrayList<String>();
		// Index 0 of the key array belongs to the first row after the header. For example, a click
		// at position 3 reads key index 2. The same key is read again below to filter the places.
		listTypesArrayList.add((String) m_Activity.m_HashMapOfCurrentGroups
				.keySet().toArray()[position - 1]);
		m_Activity.m_FragmentListOfPlace.setType(listTypesArrayList);
		m_Activity.m_FragmentListOfPlace.setTypeOfViewing(ListOfPlacesFragment.KEY_TYPE_OF_VIEWING_VIEW_GROUP);
		m_Activity.m_FragmentListOfPlace.setListOfPlacesByType(Utils
				.getListOfPlaceByType(m_Activity.getListOfPlaces(),
						(String) m_Activity.m_HashMapOfCurrentGroups.keySet()
								.toArray()[position - 1]));
		m_Activity.replaceFragment(MainActivity.FRAGMENT_LIST_OF_PLACES_KEY);
	}

	public void getStartLoadData() {

		// setNumUpdates(1) makes the request deliver a single fix, so onLocationChanged runs once
		// per reload.
		LocationRequest request = LocationRequest.create();
		request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		request.setNumUpdates(1);
		// The spinner starts at once, and each branch that cannot request a location turns it off
		// again.
		m_SwipeRefreshLayout.setRefreshing(true);
		if (Utils.isInternetConnected(m_Activity)) {
			// Network location is tried first at balanced power. GPS is the fallback and switches
			// the priority to high accuracy. If neither can be used, the user sees the same
			// connection toast as when the internet is off.
			if (Utils.isNetLocUsable(m_Activity)) {
				// The flag is set before the request so that both the banner runnable and a
				// re-created view see the load as running.
				setRefreshingState(true);
				startShowingProcessingView();
				m_Activity.m_LocationClient.requestLocationUpdates(request,
						this);
			} else {
				if (Utils.isGpsLocEnabled(m_Activity)) {
					setRefreshingState(true);
					startShowingProcessingView();
					request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
					m_Activity.m_LocationClient.requestLocationUpdates(request,
							this);
				} else {
					Toast.makeText(m_Activity,
							R.string.internet_connection_problem,
							Toast.LENGTH_SHORT).show();
					m_SwipeRefreshLayout.setRefreshing(false);
				}
			}
		} else {
			Toast.makeText(m_Activity,
					R.string.internet_connection_problem,
					Toast.LENGTH_SHORT).show();
			m_SwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// The fix is kept on the activity, and the search runs around it using the radius
		// currently stored in AppSettings.
		m_Activity.m_LastLocation = location;
		m_AsyncTaskPlacesLoader = new AsyncTaskPlacesLoader(m_Activity,
				location.getLatitude(), location.getLongitude(),
				AppSettings.getRadiusOfSearching(), null);
		// Registering this fragment routes the loader's result to onFinish and its failure to
		// onError.
		m_AsyncTaskPlacesLoader.setOnFinishDataLoadListener(this);
		m_AsyncTaskPlacesLoader.execute();
	}

	private void showChoiceRadiusDialog() {
		final ChoiceRadiusDialogFragment dialog = new ChoiceRadiusDialogFragment();
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view,
					int position, long id) {
				// Positions 0 to 4 map to radii 500, 1000, 2000, 3000 and 5000. Any other position
				// keeps the current radius but still reloads, dropping a load still running.
				switch (position) {
				case ChoiceRadiusDialogFragment.POSITION_500M_RADIUS:
					AppSettings.setRadiusOfSearching(500);
					break;
				case ChoiceRadiusDialogFragment.POSITION_1000M_RADIUS:
					AppSettings.setRadiusOfSearching(1000);
					break;
				case ChoiceRadiusDialogFragment.POSITION_2000M_RADIUS:
					AppSettings.setRadiusOfSearching(2000);
					break;
				case ChoiceRadiusDialogFragment.POSITION_3000M_RADIUS:
					AppSettings.setRadiusOfSearching(3000);
					break;
				case ChoiceRadiusDialogFragment.POSITION_5000M_RADIUS:
					AppSettings.setRadiusOfSearching(5000);
					break;
				default:
					break;
				}
				// The reload runs after the radius is stored, so the new search uses the chosen
				// radius.
				onRefresh();
				dialog.dismiss();
			}
		});
		dialog.show(getFragmentManager(), null);
	}

	public boolean isRefreshingNow() {
		return m_AtomicBooleanIsRefreshing.get();
	}

	public void setRefreshingState(boolean boolValue) {
		m_AtomicBooleanIsRefreshing.set(boolValue);
	}

	public void startShowingProcessingView() {
		// The banner appears only if a load is still running 10 seconds (10 * 1000 ms) after it
		// starts and the banner is not already shown. A load that ends sooner never shows it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isRefreshingNow() && !getProcessingView().isShown()) {
					slideToBottom(m_TextViewProcessingInfo);
				}
			}
		}, 10 * 1000);
	}

	public TextView getProcessingView() {
		return m_TextViewProcessingInfo;
	}

	/**
	 * Used by the delayed runnable to reveal the processing banner.
	 */
	public void slideToBottom(View view) {
		ExpandCollapseAnimation animate = new ExpandCollapseAnimation(
				m_Activity, view, 250, 0);
		view.startAnimation(animate);
	}

	/**
	 * Used by onFinish and onError to hide the processing banner again.
	 */
	public void slideToTop(View view) {
		ExpandCollapseAnimation animate = new ExpandCollapseAnimation(
				m_Activity, view, 250, 1);
		view.startAnimation(animate);
	}
}
