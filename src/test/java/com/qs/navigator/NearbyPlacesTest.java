/*
 * Tests the groups screen, the places list of each group and the search radius, run against
 * PlacesStubServer through AppDriver. Each test loads the groups for a fix, then works through
 * menu items, row clicks and refreshes. A refresh asks for a new location, so giveFix follows each
 * onRefresh before waitFor watches for a new list object or size. The failure cases point the data
 * property at a missing file or remove the active network, and expect TOAST.
 */
package com.qs.navigator;

import static com.qs.navigator.AppDriver.LATITUDE;
import static com.qs.navigator.AppDriver.LONGITUDE;
import static com.qs.navigator.AppDriver.clickRow;
import static com.qs.navigator.AppDriver.fragment;
import static com.qs.navigator.AppDriver.giveFix;
import static com.qs.navigator.AppDriver.idle;
import static com.qs.navigator.AppDriver.loadGroups;
import static com.qs.navigator.AppDriver.names;
import static com.qs.navigator.AppDriver.row;
import static com.qs.navigator.AppDriver.rows;
import static com.qs.navigator.AppDriver.startMain;
import static com.qs.navigator.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.qs.navigator.Dialogs.ChoiceRadiusDialogFragment;
import com.qs.navigator.Fragments.ListOfGroupsFragment;
import com.qs.navigator.Fragments.ListOfPlacesFragment;
import com.qs.navigator.Model.Place;
import com.qs.navigator.ToolsAndConstants.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Nearby groups, places of a group and the radius, from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesTest {

    /**
     * The toast text the app shows when a load cannot run or fails.
     */
    private static final String TOAST = "Check the Internet connection and location access";

    @Test
    public void groupsLoadForTheFixByLabelAndRefreshLoadsAgain() throws Exception {
        final MainActivity activity = loadGroups(null, LATITUDE, LONGITUDE);
        // 500 m and sorted by rating, as saved by default
        assertEquals(Arrays.asList("Book Nook", "Café Blau", "Lindenhof Restaurant", "Alexander Hotel",
                "Post Office 10"), names(activity.getListOfPlaces()));
        ListView groups = (ListView) activity.findViewById(R.id.listViewListOfGroupsFragment);
        assertEquals(View.VISIBLE, groups.getVisibility());
        // Group labels come out in alphabetical order, with "Show all" first.
        assertEquals(Arrays.asList("Show all", "Book store", "Cafe", "Finance", "Food", "Lodging",
                "Post office", "Restaurant", "Store"), rows(groups, R.id.textViewItemListOfGroups));

        // Kept by reference, so the wait below ends once refresh has stored a new list object,
        // even when its contents are the same.
        final List<Place> before = activity.getListOfPlaces();
        fragment(activity, ListOfGroupsFragment.class).onRefresh();
        giveFix(LATITUDE, LONGITUDE);
        waitFor(new AppDriver.Condition() {
            public boolean holds() {
                return activity.getListOfPlaces() != before;
            }
        });
        // The fix and the radius are the same, so the reloaded names match.
        assertEquals(names(before), names(activity.getListOfPlaces()));
    }

    @Test
    public void groupsLoadOnceMoreAfterTheScreenIsRecreated() throws Exception {
        // The first activity only starts the server and enables the provider; a second activity is
        // built and recreated to test the restored state.
        startMain(null);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        idle();
        // After recreation, the fragment manager holds just the groups fragment and no second
        // copy.
        assertEquals(Arrays.asList((Fragment) activity.m_FragmentListOfGroups),
                activity.getSupportFragmentManager().getFragments());
        // The recreated activity still asks for a location, so one fix loads the groups.
        giveFix(LATITUDE, LONGITUDE);
        waitFor(new AppDriver.Condition() {
            public boolean holds() {
                return activity.getListOfGroups() != null;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listViewListOfGroupsFragment).getVisibility());
    }

    @Test
    public void groupsWithoutNetworkOrServiceShowTheToast() throws Exception {
        final MainActivity activity = loadGroups(null, LATITUDE, LONGITUDE);
        ListOfGroupsFragment groups = fragment(activity, ListOfGroupsFragment.class);

        // the service fails: the places stay as they were
        List<Place> before = activity.getListOfPlaces();
        // A data file that does not exist makes the service fail.
        System.setProperty("places.data", "no-such-file.json");
        try {
            groups.onRefresh();
            giveFix(LATITUDE, LONGITUDE);
            waitFor(new AppDriver.Condition() {
                public boolean holds() {
                    return TOAST.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } finally {
            System.clearProperty("places.data");
        }
        // Identity check: a failed load leaves the earlier list object in place.
        assertTrue(before == activity.getListOfPlaces());

        // no network: a toast and no fix asked for
        ShadowToast.reset();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Without a network, the refresh shows the toast with no idle in between and registers no
        // location listener, as the check below on the LocationManager shows.
        groups.onRefresh();
        assertEquals(TOAST, ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf((android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners().isEmpty());
    }
    private static ListView list(MainActivity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    @Test
    public void showAllAndGroupRowsOpenTheirPlacesAndRefreshReloadsTheType() throws Exception {
        AppSettings.setRadiusOfSearching(5000);
        MainActivity activity = loadGroups(null, LATITUDE, LONGITUDE);

        // every result page is loaded: 30 places, 20 a page
        row(list(activity, R.id.listViewListOfGroupsFragment), 0).performClick();
        idle();
        // The "Show all" row opens the places screen, titled "Places".
        assertEquals("Places", activity.getActionBar().getTitle());
        assertEquals(30, list(activity, R.id.listViewListOfPlacesFragment).getAdapter().getCount());
        activity.onNavigateUp();
        idle();

        ListView groups = list(activity, R.id.listViewListOfGroupsFragment);
        // The Cafe row is found by its label, whatever its position.
        clickRow(groups, rows(groups, R.id.textViewItemListOfGroups).indexOf("Cafe"));
        ListView places = list(activity, R.id.listViewListOfPlacesFragment);
        List<String> cafes = Arrays.asList("Little Bakery", "Café Blau", "Corner Coffee");
        assertEquals(cafes, rows(places, R.id.textViewNameItemListOfPlaces));
        List<String> distances = rows(places, R.id.textViewDistanceItemListOfPlaces);
        // Kilometre distances carry one or two decimals, e.g. ~1.6km or ~1.62km, and short ones
        // are shown in whole metres, e.g. ~250m.
        assertTrue(distances.get(0), distances.get(0).matches("~1\\.6\\d?km"));
        assertTrue(distances.get(1), distances.get(1).matches("~2[56]0m"));

        // refresh asks the service for that type again
        final ListOfPlacesFragment fragment = fragment(activity, ListOfPlacesFragment.class);
        // Kept by reference, so the wait can tell when the refresh has stored a new list.
        final List<Place> before = fragment.getListOfPlacesByType();
        fragment.onRefresh();
        giveFix(LATITUDE, LONGITUDE);
        waitFor(new AppDriver.Condition() {
            public boolean holds() {
                return fragment.getListOfPlacesByType() != before;
            }
        });
        assertEquals(cafes, rows(places, R.id.textViewNameItemListOfPlaces));

        // far from every place the answer is empty
        fragment.onRefresh();
        giveFix(0, 0);
        waitFor(new AppDriver.Condition() {
            public boolean holds() {
                return fragment.getListOfPlacesByType().isEmpty();
            }
        });
        // An empty result hides the list and shows the no-place message in its place.
        assertEquals(View.GONE, places.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewNoPlaceFoundListOfPlacesFragment).getVisibility());
    }

    private static void pickRadius(MainActivity activity, int position, int checked) {
        // Checks which radius the dialog marks as current, picks another row and expects the
        // dialog to be gone.
        ChoiceRadiusDialogFragment dialog = fragment(activity, ChoiceRadiusDialogFragment.class);
        ListView choices = (ListView) dialog.getDialog().findViewById(R.id.listViewChoiceRadiusDialogFragment);
        assertEquals(checked, choices.getCheckedItemPosition());
        clickRow(choices, position);
        assertNull(fragment(activity, ChoiceRadiusDialogFragment.class));
    }

    @Test
    public void radiusFromGroupsMenuIsSavedAndFromPlacesMenuReloadsThatList() throws Exception {
        final MainActivity activity = loadGroups(null, LATITUDE, LONGITUDE);
        shadowOf(activity).clickMenuItem(R.id.action_change_radius_list_of_groups_fragment);
        idle();
        // Row 4, picked while row 0 was marked, saves a 5000 m radius; the change asks for a new
        // location, so the list of 30 arrives only after giveFix.
        pickRadius(activity, 4, 0);
        assertEquals(5000, AppSettings.getRadiusOfSearching());
        giveFix(LATITUDE, LONGITUDE);
        waitFor(new AppDriver.Condition() {
            public boolean holds() {
                return activity.getListOfPlaces().size() == 30;
            }
        });

        row(list(activity, R.id.listViewListOfGroupsFragment), 0).performClick();
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_change_radius_list_of_places_fragment);
        idle();
        // Row 4 is now marked, matching the saved 5000 m; picking row 1 reloads only this list, to
        // 10 places, while the saved radius stays 5000.
        pickRadius(activity, 1, 4);
        giveFix(LATITUDE, LONGITUDE);
        final ListOfPlacesFragment places = fragment(activity, ListOfPlacesFragment.class);
        waitFor(new AppDriver.Condition() {
            public boolean holds() {
                return places.getListOfPlacesByType().size() == 10;
            }
        });
        assertEquals(10, list(activity, R.id.listViewListOfPlacesFragment).getAdapter().getCount());
        assertEquals(5000, AppSettings.getRadiusOfSearching());
    }
}
