/*
 * Shows the details of one place in a pull-to-refresh screen and links each detail to an outside
 * app. The caller hands in the place and a distance string before the view is created;
 * onCreateView then starts an AsyncTaskPlaceDetailsLoader keyed by the place's reference. The
 * loader reports back through onFinish or onError, and each fills the text views and hides the
 * rows that have no data. Taps on a row, or on the action-bar map item, open a confirmation dialog
 * whose positive button fires a matching Intent. A shared atomic flag records whether a load is in
 * progress, and a delayed check reads it.
 */
package com.qs.navigator.Fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qs.navigator.Animation.ExpandCollapseAnimation;
import com.qs.navigator.Dialogs.AlertToOtherAppDialogFragment;
import com.qs.navigator.Interfaces.OnFinishLoadPlaceDetailsListener;
import com.qs.navigator.MainActivity;
import com.qs.navigator.Model.Place;
import com.qs.navigator.Model.PlaceDetails;
import com.qs.navigator.R;
import com.qs.navigator.ToolsAndConstants.AsyncTaskPlaceDetailsLoader;
import com.qs.navigator.ToolsAndConstants.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as its own loader listener, swipe listener and click listener, so every callback runs
 * against the same fields and views.
 */
public class PlaceDetailsFragment extends Fragment implements  OnFinishLoadPlaceDetailsListener,
                                                               SwipeRefreshLayout.OnRefreshListener,
                                                               View.OnClickListener {
    
    /**
     * Kept in an AtomicBoolean and read or written only through isRefreshingNow and
     * setRefreshingState, which the delayed Runnable in startShowingProcessingView also uses.
     */
    private AtomicBoolean m_AtomicBooleanIsRefreshing = new AtomicBoolean(false);
    
    /**
     * Its spinner marks a load in progress; it is turned off in onFinish, in onError and when
     * there is no connection.
     */
    private SwipeRefreshLayout m_SwipeRefreshLayout;
    
    /**
     * Must be set through setCurrentPlace before onCreateView runs, because its reference starts
     * the load and onError falls back to its name and address.
     */
    private Place m_CurrentPlace;
    /**
     * Holds the last loaded result; the phone, link and website intents read from it, so those
     * rows only work after onFinish has run.
     */
    private PlaceDetails m_CurrentPlaceDetails;
        
    private float m_fRating = 0;
    
    /**
     * The single running loader, or null; it is replaced in onRefresh and cancelled and detached
     * in onDestroy.
     */
    private AsyncTaskPlaceDetailsLoader m_PlaceDetailsLoader = null;
    /**
     * Stays empty unless setDistanceAsPreparedString is called before onCreateView, which copies
     * it into the action bar once.
     */
    private String m_strDistance = "";
    
    // ---- Layout ------------------------------------------------------
    
    private TextView m_ProcessingInfoTextView;
        
    /**
     * Starts INVISIBLE and is shown by either load callback, so the rows never show placeholder
     * text while loading.
     */
    private LinearLayout m_LinearLayoutDetailsContainer;   
    
    private LinearLayout m_LinearLayoutNameContainer;   
    private TextView     m_TextViewName;
    
    private LinearLayout m_LinearLayoutAddressContainer;
    private TextView     m_TextViewAddress;
    
    private LinearLayout m_LinearLayoutPhoneNumberContainer;
    private TextView     m_TextViewPhoneNumber;
    
    private LinearLayout m_LinearLayoutGooglePlusLinkContainer;
    private TextView     m_TextViewGooglePlusLink;
    
    private LinearLayout m_LinearLayoutWebSiteContainer;
    private TextView     m_TextViewWebSite;
    
    
    private LinearLayout m_LinearLayoutRatingContainer;
    private RatingBar    m_RatingBar;
    private TextView     m_TextViewRatingNumber;
    
    // -------------------------------------------------------------------
    
    private static final int KEY_DIALOG_TYPE_MAP        = 0;
    /**
     * Together with KEY_DIALOG_TYPE_MAP, these keys tell showAlertToOtherAppDialog which Intent
     * the positive button should launch.
     */
    private static final int KEY_DIALOG_TYPE_PHONE      = 1;
    private static final int KEY_DIALOG_TYPE_GOOGLELINK = 2;
    private static final int KEY_DIALOG_TYPE_WEBSITE    = 3;
    private static final int KEY_DIALOG_TYPE_ROUTE      = 4;
            
    
      
    /**
     * Turns on the options menu so that onCreateOptionsMenu and onPrepareOptionsMenu are called
     * for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // show the fragment's menu on the action bar
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        
    }  
          
    /**
     * Adds this fragment's items, including action_show_on_map, to the activity's menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.actionbar_place_details_fragment_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    
    /**
     * Set in onAttach and used for the route's last location and as the context for the slide
     * animations.
     */
    private MainActivity m_Activity;
    
    /**
     * The cast requires the host to be MainActivity; any other activity makes it throw
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        m_Activity = (MainActivity) activity;
    }
    
    /**
     * Cancels the loader and removes this fragment as its listener, so a result that arrives late
     * does not reach views that no longer exist.
     */
    @Override
    public void onDestroy() {
        if (m_PlaceDetailsLoader != null) {
            m_PlaceDetailsLoader.cancel(true);
            m_PlaceDetailsLoader.setOnFinishLoadPlaceDetailsListener(null);
            m_PlaceDetailsLoader = null;
        }
        super.onDestroy();
    }
    
    /**
     * Hides and disables the activity's search item while this fragment is shown; the menu must
     * contain that item or findItem returns null.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu){
        super.onPrepareOptionsMenu(menu);
        
        // hide search icon on current fragment
        MenuItem item = menu.findItem(R.id.action_search_main_activity);
        item.setVisible(false);
        item.setEnabled(false);
    }
       
    /**
     * Only the map item is handled here; the call still falls through to super, so the result is
     * whatever the base class returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            
        case R.id.action_show_on_map:
            showAlertToOtherAppDialog(KEY_DIALOG_TYPE_ROUTE);
            break;
        default:
            break;  
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Binds the views, styles the rating bar, updates the action bar and starts the first load;
     * with no connection it goes straight to the error layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
           
        // Passing a null root means the layout's root layout params are not applied.
        View view = inflater.inflate(R.layout.fragment_places_details, null);
        
        m_ProcessingInfoTextView = (TextView) view.findViewById(R.id.textViewProcessingInfoFragmentPlaceDetails);
        
        m_LinearLayoutDetailsContainer = (LinearLayout) view.findViewById(R.id.LinearLayoutDetailsContainerFragmentPlaceDetails);
        m_LinearLayoutDetailsContainer.setVisibility(View.INVISIBLE);
        // The details container gets a listener, but onClick has no case for its id, so taps on it
        // do nothing.
        m_LinearLayoutDetailsContainer.setOnClickListener(this);
        
        m_LinearLayoutNameContainer = (LinearLayout) view.findViewById(R.id.LinearLayoutNameContainerFragmentPlaceDetails);
        
        m_LinearLayoutAddressContainer = (LinearLayout) view.findViewById(R.id.LinearLayoutAddressContainerFragmentPlaceDetails);
        m_LinearLayoutAddressContainer.setOnClickListener(this);
        
        m_LinearLayoutPhoneNumberContainer = (LinearLayout) view.findViewById(R.id.LinearLayoutPhoneNumberContainerFragmentPlaceDetails);
        m_LinearLayoutPhoneNumberContainer.setOnClickListener(this);
        
        m_LinearLayoutGooglePlusLinkContainer = (LinearLayout) view.findViewById(R.id.LinearLayoutGooglePlusLinkContainerFragmentPlaceDetails);
        m_LinearLayoutGooglePlusLinkContainer.setOnClickListener(this);
        
        m_LinearLayoutWebSiteContainer = (LinearLayout) view.findViewById(R.id.LinearLayoutWebSiteContainerFragmentPlaceDetails);
        m_LinearLayoutWebSiteContainer.setOnClickListener(this);
        
        // ---- rating bar --------------------------------------------------------
        
        m_LinearLayoutRatingContainer = (LinearLayout) view.findViewById(R.id.LinearLayoutRatingContainerFragmentPlaceDetails);
        
        m_RatingBar = (RatingBar) view.findViewById(R.id.ratingBarRatingStarsFragmentPlaceDetails);
           
        // The bar is only for display: the rating comes from the loaded details and the user
        // cannot change it.
        m_RatingBar.setClickable(false);
        m_RatingBar.setIsIndicator(true); // the ratingbar cannot be changed by user.
        m_RatingBar.setMax(5);
        m_RatingBar.setNumStars(5);        
        // A step of 0.01 lets a rating such as 4.37 fill part of a star instead of snapping to a
        // half or whole star.
        m_RatingBar.setStepSize(0.01f);
        
        LayerDrawable stars = (LayerDrawable) m_RatingBar.getProgressDrawable();
        // In a RatingBar's LayerDrawable, index 2 is the progress layer, so only the filled stars
        // are tinted with this orange.
        stars.getDrawable(2).setColorFilter(Color.rgb(228,155,15), PorterDuff.Mode.SRC_ATOP);
        
        // Requires the activity's action bar to have a custom view that contains the distance text
        // view.
        TextView tViewDist = (TextView) getActivity().getActionBar().getCustomView()
                                         .findViewById(R.id.textViewDistanceActionBarPlaceDetailsFragment);
         tViewDist.setText(m_strDistance);
         
        getActivity().getActionBar().setTitle(R.string.actionbar_title_place_details);  
                      
        // ----------------------------------------------------------------------
        
        m_SwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainerPlacesDetailsFragment);
        m_SwipeRefreshLayout.setOnRefreshListener(this);
        m_SwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                                                     android.R.color.holo_green_light,
                                                     android.R.color.holo_orange_light,
                                                     android.R.color.holo_red_light); 
                
        
        m_TextViewName        = (TextView) view.findViewById(R.id.textViewNameFragmentPlaceDetails);
        m_TextViewAddress     = (TextView) view.findViewById(R.id.textViewAddressFragmentPlaceDetails);
        m_TextViewPhoneNumber = (TextView) view.findViewById(R.id.textViewPhoneNumberFragmentPlaceDetails);
        m_TextViewGooglePlusLink = (TextView) view.findViewById(R.id.textViewGooglePlusLinkFragmentPlaceDetails);
        m_TextViewWebSite = (TextView) view.findViewById(R.id.textViewWebSiteFragmentPlaceDetails);
        m_TextViewRatingNumber = (TextView) view.findViewById(R.id.textViewRatingNumberFragmentPlaceDetails);

        
        // The spinner is switched on before the connection check so it covers the load from the
        // start.
        m_SwipeRefreshLayout.setRefreshing(true);
                
        // start loading the details
        if (Utils.isInternetConnected(getActivity())) {
            // Uses the place's reference as the loader key; setCurrentPlace must already have run,
            // or this line throws on a null place.
            m_PlaceDetailsLoader = new AsyncTaskPlaceDetailsLoader(getActivity(), m_CurrentPlace.m_strReference);
            m_PlaceDetailsLoader.setOnFinishLoadPlaceDetailsListener(this);
            m_PlaceDetailsLoader.execute();
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection_problem, Toast.LENGTH_SHORT).show();
            m_SwipeRefreshLayout.setRefreshing(false);
            // Offline, the same error layout is used as for a failed load; the null exception is
            // fine because onError never reads it.
            onError(null);
        } 
        
        // If setRefreshingState(true) was called from outside, the spinner is shown even after the
        // offline branch turned it off.
        if (isRefreshingNow()) m_SwipeRefreshLayout.setRefreshing(true);
        
        return view;
    }
        
    /**
     * Called by the loader with the result; it ends the refresh, shows the container and fills
     * each row, hiding any row whose data is missing.
     */
    @Override
    public void onFinish(PlaceDetails result) {
         
        setRefreshingState(false); // finish refreshing
        
        // Runs the collapse-direction animation (last argument 1) on the processing message.
        slideToTop(getProcessingView());
                  
        m_LinearLayoutDetailsContainer.setVisibility(View.VISIBLE);
        
        m_SwipeRefreshLayout.setRefreshing(false);
        // Swipe-to-refresh is disabled after a successful load, so the details cannot be reloaded
        // from this screen again.
        m_SwipeRefreshLayout.setEnabled(false);
                
        m_CurrentPlaceDetails = result;
        
        m_TextViewName.setText(m_CurrentPlaceDetails.m_strName);
        m_TextViewAddress.setText(m_CurrentPlaceDetails.m_strAddress);
        m_TextViewPhoneNumber.setText(m_CurrentPlaceDetails.m_strPhoneNumber);
        m_TextViewRatingNumber.setText(String.valueOf(m_CurrentPlaceDetails.getRating()));
        
        m_RatingBar.setRating(m_CurrentPlaceDetails.getRating());
        
        // A null phone number removes the row with GONE, so no empty row is left behind; a
        // non-null one, even an empty string, keeps it.
        if (m_CurrentPlaceDetails.m_strPhoneNumber == null) {
            m_LinearLayoutPhoneNumberContainer.setVisibility(View.GONE);
        } else {
            m_LinearLayoutPhoneNumberContainer.setVisibility(View.VISIBLE);
        }
        
        // The row shows a fixed label and not the raw link; the link itself is used only when the
        // row is tapped.
        m_TextViewGooglePlusLink.setText(R.string.google_plus_page);
        if (m_CurrentPlaceDetails.m_strGooglePlusLink == null) {
            m_LinearLayoutGooglePlusLinkContainer.setVisibility(View.GONE);
        } else {
            m_LinearLayoutGooglePlusLinkContainer.setVisibility(View.VISIBLE);
        }
        
        m_TextViewWebSite.setText(m_CurrentPlaceDetails.m_strWebSite);
        if (m_CurrentPlaceDetails.m_strWebSite == null) {
            m_LinearLayoutWebSiteContainer.setVisibility(View.GONE);
        } else {
            m_LinearLayoutWebSiteContainer.setVisibility(View.VISIBLE);
        }
        
        // A rating of exactly 0 hides the whole rating row, so a place with no rating shows no
        // empty stars.
        if (m_CurrentPlaceDetails.getRating() == 0.f) {
            m_LinearLayoutRatingContainer.setVisibility(View.GONE);
        } else {
            m_LinearLayoutRatingContainer.setVisibility(View.VISIBLE);
        }
        
    }
    
    /**
     * Shared by a failed load and the offline path; the exception is ignored, swiping stays
     * enabled so the user can retry, and only the basic Place data is shown.
     */
    @Override
    public void onError(Exception e) {
                
        setRefreshingState(false);  // finish refreshing
        
        slideToTop(getProcessingView());
        
        m_SwipeRefreshLayout.setRefreshing(false);
        
        m_LinearLayoutDetailsContainer.setVisibility(View.VISIBLE);
        // These rows depend on loaded details that do not exist on this path, so they are all
        // hidden.
        m_LinearLayoutPhoneNumberContainer.setVisibility(View.GONE);
        m_LinearLayoutGooglePlusLinkContainer.setVisibility(View.GONE);
        m_LinearLayoutWebSiteContainer.setVisibility(View.GONE);
        m_LinearLayoutRatingContainer.setVisibility(View.GONE);

        // show error message
        Toast.makeText(getActivity(), R.string.internet_connection_problem, Toast.LENGTH_LONG).show();
        
        // show data, that we have from Place
        m_TextViewName.setText(m_CurrentPlace.m_strName);
        // Name and address come from the Place passed in, so the screen still identifies the place
        // without details.
        m_TextViewAddress.setText(m_CurrentPlace.m_strAddress);

    }
    
    // ------------ getters and setters ---------------------------------------------
    
    public void setCurrentPlace(Place currentPlace){
        // Must be called before the fragment's view is created; the load, the error fallback and
        // the map and route intents all read this place.
        m_CurrentPlace = currentPlace;
    }
    
    
    /**
     * Only read in onCreateView, so calling this after the view exists does not update the action
     * bar.
     */
    public void setDistanceAsPreparedString(String strDistance) {
        m_strDistance = strDistance;    
    }
    
    
   // ------------------ listener for swipe down-------------------------------------
        
    @Override
    public void onRefresh() {
        // Cancels any earlier loader and clears its listener first, so only the newest request can
        // call onFinish or onError.
        if (m_PlaceDetailsLoader != null) {
            m_PlaceDetailsLoader.cancel(true);
            m_PlaceDetailsLoader.setOnFinishLoadPlaceDetailsListener(null);
            m_PlaceDetailsLoader = null;
        }
  
        // Unlike onCreateView, this path does not check the connection; a failure reaches the user
        // through onError.
        m_PlaceDetailsLoader = new AsyncTaskPlaceDetailsLoader(getActivity(), m_CurrentPlace.m_strReference);
        m_PlaceDetailsLoader.setOnFinishLoadPlaceDetailsListener(this);
        m_PlaceDetailsLoader.execute();
                
    }
    
   //-------------------------------------------------------------------------------------- 
    private String getPreparedTags() {
        // Each type is followed by a newline, so ["cafe", "food"] gives "cafe\nfood\n" and an
        // empty list gives "".
        String strTags= "";
        
        for (int i = 0; i<m_CurrentPlace.m_arrTypes.size(); i++) {
            strTags = strTags + m_CurrentPlace.m_arrTypes.get(i) + "\n";
        }
        
        return strTags;
    }

    /**
     * Callback to respond to click events on the Views with listeners attached 
     */
    @Override
    public void onClick(View view) {
        // Maps each tappable row to its dialog type; the phone, link and website rows can only be
        // tapped when onFinish made them visible.
        switch(view.getId()) {
            
        case R.id.LinearLayoutAddressContainerFragmentPlaceDetails:
            showAlertToOtherAppDialog(KEY_DIALOG_TYPE_MAP);
            break;
            
        case R.id.LinearLayoutPhoneNumberContainerFragmentPlaceDetails:
            showAlertToOtherAppDialog(KEY_DIALOG_TYPE_PHONE);
            break;
            
        case R.id.LinearLayoutWebSiteContainerFragmentPlaceDetails:
            showAlertToOtherAppDialog(KEY_DIALOG_TYPE_WEBSITE);
            break;
            
        case R.id.LinearLayoutGooglePlusLinkContainerFragmentPlaceDetails:
            showAlertToOtherAppDialog(KEY_DIALOG_TYPE_GOOGLELINK);
            break;
            
        default:
            break;     
        }
        
    }
    
    // -------------dialog showing-------- --------------------------
    
    private void showAlertToOtherAppDialog(final int type) {
        
        // Creates a new dialog on every call; the listener captures type, so each dialog acts on
        // the row that opened it.
        AlertToOtherAppDialogFragment alertDialog = new AlertToOtherAppDialogFragment();
        alertDialog.setOnClickListener(new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Only the positive and negative buttons are handled; any other button value does
                // nothing.
                switch(whichButton){
                case DialogInterface.BUTTON_POSITIVE:
                    switch(type){
                    case KEY_DIALOG_TYPE_MAP:
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                        
                        // For example, latitude 48.1, longitude 11.5 and name "Cafe" give
                        // "geo:48.1,11.5?q=48.1,11.5(Cafe)"; the q part puts a labelled pin at the
                        // same point. The name is encoded, so "A & B" stays one label.
                        Uri geoData= Uri.parse("geo:" + m_CurrentPlace.getLatitude() + "," + m_CurrentPlace.getLongitude()
                                                      + "?q=" + m_CurrentPlace.getLatitude() + "," + m_CurrentPlace.getLongitude()
                                                      + "("  + Uri.encode(m_CurrentPlace.m_strName) + ")");
                        mapIntent.setData(geoData);
                        // Wraps the Intent in a chooser with an empty title, so the user picks the
                        // app each time.
                        startActivity(Intent.createChooser(mapIntent, ""));         
                        break;
                        
                    case KEY_DIALOG_TYPE_PHONE:
                        // Builds a tel: URI from the loaded number, so a number of 5551234 gives
                        // "tel:5551234" and opens it with ACTION_VIEW rather than placing a call.
                        Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + m_CurrentPlaceDetails.m_strPhoneNumber));
                        startActivity(Intent.createChooser(callIntent, ""));
                        break;
                        
                    case KEY_DIALOG_TYPE_GOOGLELINK:
                        Intent GooglePlusLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_CurrentPlaceDetails.m_strGooglePlusLink));
                        startActivity(Intent.createChooser(GooglePlusLinkIntent, ""));
                        break;
                        
                    case KEY_DIALOG_TYPE_WEBSITE:
                        Intent WebSiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_CurrentPlaceDetails.m_strWebSite));
                        startActivity(Intent.createChooser(WebSiteIntent, ""));
                        break;
                    
                    case KEY_DIALOG_TYPE_ROUTE:
                        // Builds a directions URL from the activity's last location to the place;
                        // for example, 50.0,8.0 to 50.1,8.2 gives
                        // "...saddr=50.0,8.0&daddr=50.1,8.2".
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" +
                                                                              m_Activity.m_LastLocation.getLatitude() +"," +//Source address
                                                                              m_Activity.m_LastLocation.getLongitude() +
                                                                              "&daddr=" +
                                                                              m_CurrentPlace.getLatitude()+","+   //Destination address
                                                                              m_CurrentPlace.getLongitude()));
                        // Unlike the other types, this one is started directly without a chooser.
                        startActivity(intent);
                        break;
                        
                    default:
                        break;
                    
                    }
                    break;
                    
                // The negative button only closes the dialog and launches nothing.
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                }
            }
        });
        
        alertDialog.show(getFragmentManager(), null);  
    }
    
    // ----------- progressBar statuses ---------------------------------------------------
    
    public boolean isRefreshingNow() {
        // Read by onCreateView and by the delayed check in startShowingProcessingView.
        return m_AtomicBooleanIsRefreshing.get();
    }
    
    /**
     * onFinish and onError set this to false; the shown code never sets it to true, so that is up
     * to a caller.
     */
    public void setRefreshingState(boolean state) {
        m_AtomicBooleanIsRefreshing.set(state);
    }
    
    
    /**
     * Uses a no-argument Handler, which is bound to the calling thread's Looper, so this must be
     * called from a thread that has one, such as the main thread.
     */
    public void startShowingProcessingView() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
       
                 // this code will be executed after 10 seconds     
                 if (isRefreshingNow() && !getProcessingView().isShown()){
                     // Runs only if the load is still in progress after 10000 ms and the message
                     // is not already shown, so a quick load never triggers it.
                     slideToBottom(m_ProcessingInfoTextView);
                 }
            }
        }, 10000);
    }
    
    /**
     * Returns the processing message view that both slide methods animate.
     */
    public TextView getProcessingView() {
        return m_ProcessingInfoTextView;
    }
    
    /**
     * Differs from slideToTop only in the last constructor argument, 0 here and 1 there, which
     * picks the animation's direction.
     */
    public void slideToBottom(View view) {
        ExpandCollapseAnimation animate = new ExpandCollapseAnimation(m_Activity, 
                                                                      view, 
                                                                      250, 
                                                                      0);
        view.startAnimation(animate);
    }
    
    /**
     * onFinish and onError both call this on the processing message when a load ends.
     */
    public void slideToTop(View view) {
        ExpandCollapseAnimation animate = new ExpandCollapseAnimation(m_Activity, 
                                                                      view, 
                                                                      250, 
                                                                      1);
        view.startAnimation(animate);
    }
    
    
}
