/*
 * Shows nearby places in a list and reloads them when the user swipes to refresh or picks a new
 * search radius. A reload drops any pending loader, checks the internet and a location provider,
 * and asks the activity's location client for one fix. When that fix arrives, onLocationChanged
 * starts an AsyncTaskPlacesLoader with the radius and types. The loader reports back through
 * onFinish or onError, which clear the refresh flag and update the list. The list holds either
 * search results or the places of a viewed group, chosen by m_nTypeOfViewing, and a row click
 * opens the activity's details fragment.
 */
package com.qs.navigator.Fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.qs.navigator.Adapters.ListOfPlacesAdapter;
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

/**
 * This class represents list of nearby places.
 *
 */
public class ListOfPlacesFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, OnItemClickListener,
        OnFinishNearbySearchListener, LocationListener {

    /**
     * Keys for switching between search results and places of the viewed group
     */
    static public final int KEY_TYPE_OF_VIEWING_SEARCH = 0, KEY_TYPE_OF_VIEWING_VIEW_GROUP = 1;
    /**
     * Request code for SettingsActivity; onActivityResult only forwards the result to super, so
     * nothing here reacts to it.
     */
    private final int KEY_RQUEST_SETTINGS_ACTIVITY = 0;
    /**
     * Set in onAttach with a cast, so a host that is not a MainActivity throws ClassCastException
     * there; later code relies on its location client, search view and action bar.
     */
    private MainActivity m_Activity;
    /**
     * Created once in onCreate rather than in onCreateView, so the adapter and its data outlive a
     * recreated view.
     */
    public ListOfPlacesAdapter m_Adapter;
    public SwipeRefreshLayout m_SwipeRefreshLayout;
    private ListView m_ListOfPlacesListView;
    private TextView m_NoPlacesFoundTextView, m_ProcessingInfoTextView;
    /**
     * True from a successful location request in getStartLoadData until onFinish, onError or
     * onDestroy; the delayed processing-view task and onCreateView both read it.
     */
    private AtomicBoolean m_AtomicBooleanIsRefreshing = new AtomicBoolean(false);
    private String m_strWhichGroupIsRefreshing = "";
    /**
     * Set when a search result is clicked; the next onCreateView then reopens the search view with
     * the activity's query.
     */
    private boolean m_bIsClickItemInSearchMode = false;
    /**
     * Read from AppSettings here and again in every onCreateView, so a radius picked in the dialog
     * lasts only until the view is rebuilt.
     */
    private ChoiceRadiusDialogFragment.RadiusType m_CurSearchRadius =
            ChoiceRadiusDialogFragment.RadiusType.getEnum(AppSettings.getRadiusOfSearching());
    /**
     * onFinish stores results in this list or the search list below, according to the viewing
     * mode; onItemClick indexes the same list by row position, so it must be the one the adapter
     * shows.
     */
    private List<Place> m_arrListOfPlacesByType = null;
    private List<Place> m_arrListOfPlacesSearchingResults = null;
    /**
     * Non-null only while a load started by onLocationChanged is pending; onRefresh, onFinish and
     * onDestroy all clear it.
     */
    private AsyncTaskPlacesLoader m_AsyncTaskPlacesLoader = null;
    private int m_nTypeOfViewing = KEY_TYPE_OF_VIEWING_VIEW_GROUP; // view group by default
    /**
     * Place types passed to each new loader; set through setType before a refresh.
     */
    private ArrayList<String> m_arrType;

    public ListOfPlacesFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Without this call the fragment's onCreateOptionsMenu is not invoked.
        setHasOptionsMenu(true);

        // getActivity() is already set here, because onAttach runs before onCreate.
        m_Adapter = new ListOfPlacesAdapter(getActivity());


        super.onCreate(savedInstanceState);

    }



    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        m_Activity = (MainActivity) activity;

    }

    @Override
    public void onDestroy() {

        // Clearing the flag first stops a pending processing-view task from sliding the text in
        // after destruction.
        setRefreshingState(false);
        if (m_AsyncTaskPlacesLoader != null) {
            m_AsyncTaskPlacesLoader.cancel(true);
            // The cancelled loader keeps no listener, so it has no way to call onFinish on a
            // destroyed fragment.
            m_AsyncTaskPlacesLoader.setOnFinishDataLoadListener(null);
            m_AsyncTaskPlacesLoader = null;
        }

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.

        inflater.inflate(R.menu.actionbar_list_of_places_fragment_menu, menu);


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings_list_of_places_fragment:
                Intent intent = new Intent(m_Activity, SettingsActivity.class);
                startActivityForResult(intent, KEY_RQUEST_SETTINGS_ACTIVITY);
                break;

            case R.id.action_change_radius_list_of_places_fragment:
                showChoiceRadiusDialog();
                break;

            default:
                break;
        }

        // Returns super's result for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    private void showChoiceRadiusDialog() {
        final ChoiceRadiusDialogFragment dialog = new ChoiceRadiusDialogFragment();
        // Preselects the radius currently in use in the dialog.
        dialog.setCurrentRadius(m_CurSearchRadius);
        dialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions 0 to 4 map to the radii in the dialog's order; any other position
                // keeps the current radius but still reloads, dropping a load still running.
                switch (position) {
                    case ChoiceRadiusDialogFragment.POSITION_500M_RADIUS:
                        m_CurSearchRadius = ChoiceRadiusDialogFragment.RadiusType.RADIUS_500M;
                        break;
                    case ChoiceRadiusDialogFragment.POSITION_1000M_RADIUS:
                        m_CurSearchRadius = ChoiceRadiusDialogFragment.RadiusType.RADIUS_1000M;
                        break;
                    case ChoiceRadiusDialogFragment.POSITION_2000M_RADIUS:
                        m_CurSearchRadius = ChoiceRadiusDialogFragment.RadiusType.RADIUS_2000M;
                        break;
                    case ChoiceRadiusDialogFragment.POSITION_3000M_RADIUS:
                        m_CurSearchRadius = ChoiceRadiusDialogFragment.RadiusType.RADIUS_3000M;
                        break;
                    case ChoiceRadiusDialogFragment.POSITION_5000M_RADIUS:
                        m_CurSearchRadius = ChoiceRadiusDialogFragment.RadiusType.RADIUS_5000M;
                        break;

                    default:
                        break;
                }
                onRefresh();
                dialog.dismiss();
            }
        });
        // Shown without a tag, so it cannot be looked up later by tag.
        dialog.show(getFragmentManager(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root are ignored.
        View view = inflater.inflate(R.layout.fragment_list_of_places, null);
        m_CurSearchRadius =
                ChoiceRadiusDialogFragment.RadiusType.getEnum(AppSettings.getRadiusOfSearching());

        // Tells the host which fragment is on screen.
        m_Activity.m_nWichFragIsShowingNow = MainActivity.FRAGMENT_LIST_OF_PLACES_KEY;

        m_Activity.getActionBar().setTitle(R.string.actionbar_title_places);


        m_NoPlacesFoundTextView = (TextView) view
                .findViewById(R.id.textViewNoPlaceFoundListOfPlacesFragment);
        m_ProcessingInfoTextView = (TextView) view
                .findViewById(R.id.textViewProcessingInfoListOfPlacesFragment);

        m_ListOfPlacesListView = (ListView) view
                .findViewById(R.id.listViewListOfPlacesFragment);


        m_ListOfPlacesListView.setOnItemClickListener(this);

        // Always hands the adapter the by-type list, which is still null before the first load
        // finishes; onFinish switches it to the search list in search mode.
        m_Adapter.setListOfPlaces(m_arrListOfPlacesByType);
        // m_LastLocation gives the adapter its starting position for distances; a search opened
        // before the first fix has none yet.
        if (m_Activity.m_LastLocation != null)
            m_Adapter.setCurrentLocation(m_Activity.m_LastLocation.getLatitude(), m_Activity.m_LastLocation.getLongitude());

        m_ListOfPlacesListView.setAdapter(m_Adapter);

        m_SwipeRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipeContainerListOfPlacesFragment);
        m_SwipeRefreshLayout.setOnRefreshListener(this);
        m_SwipeRefreshLayout.setVerticalScrollBarEnabled(false);
        m_SwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // The query is set in a posted task so that it runs after the action view has expanded;
        // passing false fills the field without submitting it.
        if (m_bIsClickItemInSearchMode) {
            MenuItemCompat.expandActionView(m_Activity.m_MenuItemSearch);
            m_Activity.m_SearchView.post(new Runnable() {
                @Override
                public void run() {
                    m_Activity.m_SearchView.setQuery(
                            m_Activity.getSearcString(), false);
                }
            });

            // to initially clear soft action bar with focus to search view
            m_Activity.m_SearchView.clearFocus();
        }

        // A fresh SwipeRefreshLayout starts idle, so a load still running across view recreation
        // must turn its spinner back on.
        if (isRefreshingNow()) {
            m_SwipeRefreshLayout.setRefreshing(true);
        }


        return view;
    }

    @TargetApi(14)
    private void setUpActionBar() {

        m_Activity.getActionBar().setHomeButtonEnabled(true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // Detaching the old loader before starting a new one keeps an older, slower result from
        // replacing the new one.
        if (m_AsyncTaskPlacesLoader != null) {
            m_AsyncTaskPlacesLoader.cancel(true);
            m_AsyncTaskPlacesLoader.setOnFinishDataLoadListener(null);
            m_AsyncTaskPlacesLoader = null;
        }

        getStartLoadData();
    }


    @Override
    public void onFinish(List<Place> items) {
        // Results go into the list of the current mode only. For example, in search mode the
        // search list is replaced and the by-type list keeps its old places.
        slideToTop(getProcessingView());
        setRefreshingState(false);
        m_AsyncTaskPlacesLoader = null;

        if (getTypeOfViewing() == KEY_TYPE_OF_VIEWING_SEARCH) {
            setListOfPlacesSearchingResults(items);
            m_Adapter.setListOfPlaces(getListOfPlacesSearchingResults());
        } else {

            setListOfPlacesByType(items);
            m_Adapter.setListOfPlaces(getListOfPlacesByType());
        }

        m_Adapter.notifyDataSetChanged();

        m_SwipeRefreshLayout.setRefreshing(false);

        // An empty result hides the list and shows the no-places text; any non-empty result
        // reverses both.
        if (m_Adapter.getCount() == 0) {

            m_ListOfPlacesListView.setVisibility(View.GONE);
            m_NoPlacesFoundTextView.setVisibility(View.VISIBLE);
        } else {

            m_ListOfPlacesListView.setVisibility(View.VISIBLE);
            m_NoPlacesFoundTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Exception e) {
        // On error the earlier list stays as it was; only the indicators are reset and a toast is
        // shown.
        slideToTop(getProcessingView());
        setRefreshingState(false);

        Toast.makeText(m_Activity, R.string.internet_connection_problem,
                Toast.LENGTH_LONG).show();
        m_SwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Position maps straight into the list given to the adapter in onFinish, so the two lists
        // must not change between the load and the click.
        if (getTypeOfViewing() == KEY_TYPE_OF_VIEWING_SEARCH) {
            m_Activity.m_FragmentPlaceDetails.setCurrentPlace(m_arrListOfPlacesSearchingResults.get(position));
            MenuItemCompat.collapseActionView(m_Activity.m_MenuItemSearch); // to collapse soft action bar with focus to search view
            m_bIsClickItemInSearchMode = true;

        } else {
            m_Activity.m_FragmentPlaceDetails.setCurrentPlace(m_arrListOfPlacesByType.get(position));
        }

        // Copies the distance text from the clicked row instead of recomputing it, so the details
        // screen shows exactly what the list showed.
        TextView textViewDistance = (TextView) view
                .findViewById(R.id.textViewDistanceItemListOfPlaces);
        m_Activity.m_FragmentPlaceDetails.setDistanceAsPreparedString(textViewDistance.getText().toString());


        m_Activity.replaceFragment(MainActivity.FRAGMENT_PLACES_DETAILS_KEY);

    }

    /**
     * Turns the spinner on first, and each failure branch turns it off again; the refresh flag and
     * processing view start only when a request is really made. setNumUpdates(1) limits the
     * request to a single location callback.
     */
    private void getStartLoadData() {
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        request.setNumUpdates(1);
        m_SwipeRefreshLayout.setRefreshing(true);
        if (Utils.isInternetConnected(m_Activity)) {
            // Network location is preferred at balanced power; the high-accuracy request below is
            // used only when network location is unusable but GPS is enabled.
            if (Utils.isNetLocUsable(m_Activity)) {
                setRefreshingState(true);
                startShowingProcessingView();
                // This fragment is the LocationListener, so the fix arrives in onLocationChanged.
                m_Activity.m_LocationClient.requestLocationUpdates(request,
                        this);
            } else if (Utils.isGpsLocEnabled(m_Activity)) {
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
        } else {
            Toast.makeText(m_Activity, R.string.internet_connection_problem,
                    Toast.LENGTH_SHORT).show();
            m_SwipeRefreshLayout.setRefreshing(false);

        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // Stored on the activity, so the next onCreateView can give the adapter a starting
        // position.
        m_Activity.m_LastLocation = location;

        // Lets the adapter measure distances from the same fix the search uses.
        m_Adapter.setCurrentLocation(location.getLatitude(), location.getLongitude());

        // Searches around this fix, using the radius's numeric value and the current type list.
        m_AsyncTaskPlacesLoader = new AsyncTaskPlacesLoader(m_Activity, location.getLatitude(),
                location.getLongitude(), m_CurSearchRadius.getValue(), m_arrType);
        m_AsyncTaskPlacesLoader.setOnFinishDataLoadListener(this);
        m_AsyncTaskPlacesLoader.execute();

    }


    public void setListOfPlacesByType(List<Place> arrListOfPlacesByType) {
        this.m_arrListOfPlacesByType = arrListOfPlacesByType;
    }


    public List<Place> getListOfPlacesByType() {
        return m_arrListOfPlacesByType;
    }


    public void setListOfPlacesSearchingResults(
            List<Place> arrListOfPlacesSearchingResults) {
        this.m_arrListOfPlacesSearchingResults = arrListOfPlacesSearchingResults;
    }


    public List<Place> getListOfPlacesSearchingResults() {
        return m_arrListOfPlacesSearchingResults;
    }


    public void setTypeOfViewing(int nTypeOfViewing) {
        this.m_nTypeOfViewing = nTypeOfViewing;
    }


    public int getTypeOfViewing() {
        return m_nTypeOfViewing;
    }


    public ArrayList<String> getTypes() {
        return m_arrType;
    }

    public void setType(ArrayList<String> arrType) {
        this.m_arrType = arrType;
    }

    public boolean isClickOnItemInSearchMode() {
        return m_bIsClickItemInSearchMode;
    }

    public void setClickOnItemInSearchMode(boolean isClickItemInSearchMode) {
        this.m_bIsClickItemInSearchMode = isClickItemInSearchMode;
    }

    public boolean isRefreshingNow() {
        return m_AtomicBooleanIsRefreshing.get();
    }

    public void setRefreshingState(boolean isRefreshing) {
        this.m_AtomicBooleanIsRefreshing.set(isRefreshing);
    }

    public String getRefreshingGroupType() {
        return m_strWhichGroupIsRefreshing;
    }

    public void setRefreshingGroupType(String groupType) {
        this.m_strWhichGroupIsRefreshing = groupType;
    }

    public void startShowingProcessingView() {
        // A Handler made here posts to the calling thread's looper. After 1000 * 10 = 10000 ms, it
        // shows the processing text only if the load is still running and the text is hidden;
        // onFinish and onError slide it back.
        Handler handler = new Handler();
        // run after 10 seconds
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isRefreshingNow()) {
                    if (!getProcessingView().isShown()) {
                        slideToBottom(m_ProcessingInfoTextView);
                    }
                }

            }
        }, 1000 * 10);

    }

    public TextView getProcessingView() {
        return m_ProcessingInfoTextView;
    }

    /**
     * Runs ExpandCollapseAnimation with the last argument 0; its callers use it to reveal the
     * processing text.
     */
    public void slideToBottom(View v) {
        ExpandCollapseAnimation expandAni =
                new ExpandCollapseAnimation(m_Activity, v, 250, 0);
        v.startAnimation(expandAni);
    }

    /**
     * Same animation with the last argument 1; onFinish and onError call it to hide the processing
     * text.
     */
    public void slideToTop(View v) {
        ExpandCollapseAnimation collapseAni = new ExpandCollapseAnimation(m_Activity, v, 250,
                1);
        v.startAnimation(collapseAni);
    }
}
