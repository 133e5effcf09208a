/*
 * Tests the place details screen and the search box, run against PlacesStubServer through
 * AppDriver. Most tests open the list of all places with showAll, reach a place's details with
 * openDetails and read views by id. confirm answers the dialog that guards each jump to another
 * app. Failures come from pointing the server at other data through a system property, from the
 * short-answer proxy, from holding AsyncTask work back or from removing the active network. The
 * property, the proxy and the executor are put back in finally blocks.
 */
package com.qs.navigator;

import static com.qs.navigator.AppDriver.LATITUDE;
import static com.qs.navigator.AppDriver.LONGITUDE;
import static com.qs.navigator.AppDriver.clickRow;
import static com.qs.navigator.AppDriver.fragment;
import static com.qs.navigator.AppDriver.loadGroups;
import static com.qs.navigator.AppDriver.idle;
import static com.qs.navigator.AppDriver.row;
import static com.qs.navigator.AppDriver.rows;
import static com.qs.navigator.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.qs.navigator.Dialogs.AlertToOtherAppDialogFragment;
import com.qs.navigator.Fragments.PlaceDetailsFragment;
import com.qs.navigator.Fragments.ListOfPlacesFragment;
import com.qs.navigator.Model.Place;
import com.qs.navigator.Model.PlaceDetails;
import com.qs.navigator.ToolsAndConstants.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import placesstub.PlacesStubServer;

import java.io.File;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

/** Place details and search, from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailsAndSearchTest {

    /**
     * With a 5000 m radius the full list holds 30 places, as the search test checks, and row 0 of
     * the groups is "Show all", so this ends on the list of every place.
     */
    private static MainActivity showAll() throws Exception {
        AppSettings.setRadiusOfSearching(5000);
        final MainActivity activity = loadGroups(null, LATITUDE, LONGITUDE);
        // Clicks the view the adapter builds for row 0 rather than going through the list's item
        // click.
        row((ListView) activity.findViewById(R.id.listViewListOfGroupsFragment), 0).performClick();
        idle();
        return activity;
    }

    private static List<String> names(MainActivity activity) {
        return rows((ListView) activity.findViewById(R.id.listViewListOfPlacesFragment), R.id.textViewNameItemListOfPlaces);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static PlaceDetailsFragment openDetails(final MainActivity activity, String name) throws Exception {
        // The row is picked by the place's name, so the test does not depend on sort order;
        // indexOf gives -1 for a name that is not listed.
        clickRow((ListView) activity.findViewById(R.id.listViewListOfPlacesFragment), names(activity).indexOf(name));
        waitFor(new AppDriver.Condition() {
            public boolean holds() {
                PlaceDetailsFragment details = fragment(activity, PlaceDetailsFragment.class);
                // Waits until the details fragment exists, its refresh has stopped and the details
                // container is shown; the failure cases below show this holds after a failed call
                // as well.
                return details != null && !details.isRefreshingNow()
                        && visibility(activity, R.id.LinearLayoutDetailsContainerFragmentPlaceDetails) == View.VISIBLE;
            }
        });
        return fragment(activity, PlaceDetailsFragment.class);
    }

    // answers the confirm dialog with yes and returns the intent it started
    private static Intent confirm(MainActivity activity) {
        // Idling first attaches the dialog fragment that the click showed, before it is looked up.
        idle();
        AlertDialog dialog = (AlertDialog) fragment(activity, AlertToOtherAppDialogFragment.class).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // When the started intent is a chooser, the wrapped intent is returned instead, so callers
        // check the same data either way.
        return Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void placeDetailsComeFromTheServiceAndEachRowOpensItsApp() throws Exception {
        MainActivity activity = showAll();
        // The distance in the list row is read before leaving the list, to check that the details
        // action bar repeats it.
        String distance = ((TextView) row((ListView) activity.findViewById(R.id.listViewListOfPlacesFragment),
                names(activity).indexOf("Café Blau")).findViewById(R.id.textViewDistanceItemListOfPlaces)).getText().toString();
        openDetails(activity, "Café Blau");

        assertEquals("Place details", activity.getActionBar().getTitle());
        assertEquals(distance, text(activity, R.id.textViewDistanceActionBarPlaceDetailsFragment));
        assertEquals("Café Blau", text(activity, R.id.textViewNameFragmentPlaceDetails));
        assertEquals("3 Example Street, 10178 Berlin, Germany", text(activity, R.id.textViewAddressFragmentPlaceDetails));
        assertEquals("+49 30 1000001", text(activity, R.id.textViewPhoneNumberFragmentPlaceDetails));
        assertEquals("http://cafe-blau.example", text(activity, R.id.textViewWebSiteFragmentPlaceDetails));
        assertEquals("Google+ page", text(activity, R.id.textViewGooglePlusLinkFragmentPlaceDetails));
        assertEquals("4.5", text(activity, R.id.textViewRatingNumberFragmentPlaceDetails));

        activity.findViewById(R.id.LinearLayoutAddressContainerFragmentPlaceDetails).performClick();
        // Each row, and the map menu item below, goes through the confirm dialog before an intent
        // starts; the address opens a geo: URI beginning with the place's latitude.
        assertTrue(confirm(activity).getData().toString().startsWith("geo:52.52"));
        activity.findViewById(R.id.LinearLayoutPhoneNumberContainerFragmentPlaceDetails).performClick();
        assertEquals("tel:+49 30 1000001", confirm(activity).getData().toString());
        activity.findViewById(R.id.LinearLayoutWebSiteContainerFragmentPlaceDetails).performClick();
        assertEquals("http://cafe-blau.example", confirm(activity).getData().toString());
        activity.findViewById(R.id.LinearLayoutGooglePlusLinkContainerFragmentPlaceDetails).performClick();
        assertEquals("https://plus.example/cafe-blau", confirm(activity).getData().toString());
        shadowOf(activity).clickMenuItem(R.id.action_show_on_map);
        // The map link runs from the fix, 52.52,13.405, to the place.
        assertTrue(confirm(activity).getData().toString().startsWith("http://maps.google.com/maps?saddr=52.52,13.405&daddr=52.52"));
    }
    @Test
    public void failedDetailsCallKeepsNameAndAddressFromTheList() throws Exception {
        MainActivity activity = showAll();
        // the service no longer knows the place
        File empty = File.createTempFile("places", ".json");
        empty.deleteOnExit();
        Files.write(empty.toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        System.setProperty(PlacesStubServer.KEY_DATA, empty.getPath());
        try {
            openDetails(activity, "Café Blau");
        } finally {
            // Cleared in finally, so later steps and tests get the server's own data back.
            System.clearProperty(PlacesStubServer.KEY_DATA);
        }
        assertEquals("Check the Internet connection and location access", ShadowToast.getTextOfLatestToast());
        assertEquals("Café Blau", text(activity, R.id.textViewNameFragmentPlaceDetails));
        // The shorter address still shown is the one the list already had, not the full address a
        // successful details call gives.
        assertEquals("3 Example Street, Berlin", text(activity, R.id.textViewAddressFragmentPlaceDetails));
        // Rows whose values only the details call supplies stay hidden.
        for (int row : new int[]{R.id.LinearLayoutPhoneNumberContainerFragmentPlaceDetails,
                R.id.LinearLayoutWebSiteContainerFragmentPlaceDetails,
                R.id.LinearLayoutGooglePlusLinkContainerFragmentPlaceDetails,
                R.id.LinearLayoutRatingContainerFragmentPlaceDetails})
            assertEquals(View.GONE, visibility(activity, row));

        activity.onNavigateUp();
        idle();

        // the answer is cut short: the same
        ProxySelector machine = AppDriver.cutAnswersShort();
        try {
            openDetails(activity, "Lindenhof Restaurant");
        } finally {
            ProxySelector.setDefault(machine);
        }
        assertEquals("Lindenhof Restaurant", text(activity, R.id.textViewNameFragmentPlaceDetails));
        activity.onNavigateUp();
        idle();

        // leaving before a failed call ends: its end no longer reaches the screen
        final List<Runnable> calls = new ArrayList<Runnable>();
        // Collecting each AsyncTask run in a list lets the test leave the screen before the call
        // for Book Nook happens.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable call) {
                calls.add(call);
            }
        });
        clickRow((ListView) activity.findViewById(R.id.listViewListOfPlacesFragment), names(activity).indexOf("Book Nook"));
        activity.onNavigateUp();
        idle();
        System.setProperty(PlacesStubServer.KEY_DATA, empty.getPath());
        try {
            // Running the held calls now, against the empty data, makes the call fail after the
            // details screen is gone; nothing is asserted beyond the run not throwing.
            for (Runnable call : calls)
                call.run();
        } finally {
            System.clearProperty(PlacesStubServer.KEY_DATA);
            // reset puts the default AsyncTask executor back for the steps below.
            ShadowPausedAsyncTask.reset();
        }
        idle();

        // no network: the same, without a call
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Resetting the toasts first makes the check below see a toast from this step and not one
        // from the earlier failures.
        ShadowToast.reset();
        openDetails(activity, "Book Nook");
        assertEquals("Check the Internet connection and location access", ShadowToast.getTextOfLatestToast());
        assertEquals("Book Nook", text(activity, R.id.textViewNameFragmentPlaceDetails));
        assertEquals("57 Example Street, Berlin", text(activity, R.id.textViewAddressFragmentPlaceDetails));
    }

    @Test
    public void detailRowsWithoutAValueHide() throws Exception {
        MainActivity activity = showAll();
        PlaceDetailsFragment fragment = openDetails(activity, "City Savings Bank");
        // phone and website, no link, no rating
        assertEquals(View.VISIBLE, visibility(activity, R.id.LinearLayoutPhoneNumberContainerFragmentPlaceDetails));
        assertEquals(View.VISIBLE, visibility(activity, R.id.LinearLayoutWebSiteContainerFragmentPlaceDetails));
        assertEquals(View.GONE, visibility(activity, R.id.LinearLayoutGooglePlusLinkContainerFragmentPlaceDetails));
        assertEquals(View.GONE, visibility(activity, R.id.LinearLayoutRatingContainerFragmentPlaceDetails));

        // a link and a rating, no phone or website
        PlaceDetails details = new PlaceDetails();
        details.m_strName = "Somewhere";
        details.m_strGooglePlusLink = "https://plus.example/somewhere";
        details.m_strRating = "2.5";
        fragment.onFinish(details);
        assertEquals(View.GONE, visibility(activity, R.id.LinearLayoutPhoneNumberContainerFragmentPlaceDetails));
        assertEquals(View.GONE, visibility(activity, R.id.LinearLayoutWebSiteContainerFragmentPlaceDetails));
        assertEquals(View.VISIBLE, visibility(activity, R.id.LinearLayoutGooglePlusLinkContainerFragmentPlaceDetails));
        assertEquals(View.VISIBLE, visibility(activity, R.id.LinearLayoutRatingContainerFragmentPlaceDetails));
    }

    @Test
    public void searchBeforeTheFirstFixShowsTheToast() throws Exception {
        // Only startMain runs here: no fix is given, so the search has no location to search
        // around.
        MainActivity activity = AppDriver.startMain(null);
        activity.m_MenuItemSearch.expandActionView();
        idle();
        // The second argument submits the query, as pressing search would.
        activity.m_SearchView.setQuery("café", true);
        assertEquals("Check the Internet connection and location access", ShadowToast.getTextOfLatestToast());
    }

    private static void submit(final MainActivity activity, String query) throws Exception {
        // Submits the query, then waits until the places fragment's swipe-refresh indicator stops,
        // which happens after an answer and after a failure.
        activity.m_SearchView.setQuery(query, true);
        waitFor(new AppDriver.Condition() {
            public boolean holds() {
                return !fragment(activity, ListOfPlacesFragment.class).m_SwipeRefreshLayout.isRefreshing();
            }
        });
    }

    @Test
    public void searchNarrowsWidensSubmitsAndComesBackAfterDetails() throws Exception {
        AppSettings.setRadiusOfSearching(5000);
        final MainActivity activity = loadGroups(null, LATITUDE, LONGITUDE);
        activity.m_MenuItemSearch.expandActionView();
        idle();
        // Expanding the search shows the full list of 30 places.
        assertEquals(30, names(activity).size());

        final SearchView search = activity.m_SearchView;
        search.setQuery("PAR", false);
        // Matching ignores case: "PAR" finds both parks but not "Pasta Nova", which "pa" adds.
        assertEquals(Arrays.asList("Green Hill Park", "Riverside Park"), names(activity));
        search.setQuery("pa", false);
        assertEquals(Arrays.asList("Green Hill Park", "Riverside Park", "Pasta Nova"), names(activity));
        // Clearing the text leaves the three rows of the last match in place.
        search.setQuery("", false);
        assertEquals(3, names(activity).size());
        // one letter, cleared, then another: all places are searched again
        search.setQuery("p", false);
        search.setQuery("", false);
        search.setQuery("k", false);
        // Book Nook was not among those three rows, so finding it shows that "k" was matched
        // against the full list.
        assertTrue(names(activity).contains("Book Nook"));

        // the answer is cut short: the toast
        ProxySelector machine = AppDriver.cutAnswersShort();
        try {
            submit(activity, "café blau");
        } finally {
            ProxySelector.setDefault(machine);
        }
        assertEquals("Check the Internet connection and location access", ShadowToast.getTextOfLatestToast());

        // the service's text search around the last fix; the text reaches it whole
        submit(activity, "café blau");
        // Submitting replaces the list with the service's answer, here a single place.
        assertEquals(Arrays.asList("Café Blau"), names(activity));

        openDetails(activity, "Café Blau");
        activity.onNavigateUp();
        // Checked before idle: the activity records the places list as shown as soon as Up is
        // handled.
        assertEquals(MainActivity.FRAGMENT_LIST_OF_PLACES_KEY, activity.m_nWichFragIsShowingNow);
        idle();
        // After coming back, the search stays open with the submitted text and its one result.
        assertTrue(activity.m_MenuItemSearch.isActionViewExpanded());
        assertEquals("café blau", activity.m_SearchView.getQuery().toString());
        assertEquals(Arrays.asList("Café Blau"), names(activity));

        // Collapsing the search brings back all 30 places.
        activity.m_MenuItemSearch.collapseActionView();
        idle();
        assertEquals(30, names(activity).size());
    }
}
