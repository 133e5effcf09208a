/*
 * Robolectric checks of the place-list rules. One test runs AsyncTaskPlacesLoader against
 * PlacesStubServer on loopback, using a temp copy of stubs/places.json with one far place added.
 * The other tests feed hand-built places to Utils and ListOfPlacesAdapter. The tests share
 * JVM-wide state: the sorting type saved through AppSettings, the places.data and places.api.url
 * properties and the default ProxySelector. The loader test restores places.data and the selector
 * in a finally block, and each test that depends on sorting sets the sorting type first.
 */
package com.qs.navigator;

import static com.qs.navigator.AppDriver.LATITUDE;
import static com.qs.navigator.AppDriver.LONGITUDE;
import static com.qs.navigator.AppDriver.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qs.navigator.Adapters.ListOfPlacesAdapter;
import com.qs.navigator.Interfaces.OnFinishNearbySearchListener;
import com.qs.navigator.Model.Place;
import com.qs.navigator.ToolsAndConstants.AppSettings;
import com.qs.navigator.ToolsAndConstants.AsyncTaskPlacesLoader;
import com.qs.navigator.ToolsAndConstants.Constants;
import com.qs.navigator.ToolsAndConstants.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import placesstub.PlacesStubServer;

/** The rules the place lists rest on: paging, the 6000 m limit, sorting, distances and groups. */
@RunWith(RobolectricTestRunner.class)
public class PlacesRulesTest {

    /**
     * Builds a Place from the fields the rules read. No types gives an empty type list, and the
     * rating may be null, which the rating sort test uses for an unrated place.
     */
    private static Place place(String name, double distance, String rating, String... types) {
        Place place = new Place();
        place.m_strName = name;
        place.setDistance(distance);
        place.m_strRating = rating;
        place.m_arrTypes = Arrays.asList(types);
        return place;
    }

    @Test
    public void loaderGathersEveryPageAndDropsPlacesPast6000m() throws Exception {
        // Creates the server only on the first call in this JVM and stores its base URL in
        // places.api.url before the load below.
        PlacesStubServer.startOnce();
        JsonArray data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/places.json")),
                StandardCharsets.UTF_8)).getAsJsonArray();
        // deepCopy keeps these edits off the first fixture place, which stays in the array. The
        // copy gets its own name and reference so it can be told apart.
        JsonObject far = data.get(0).getAsJsonObject().deepCopy();
        far.addProperty("name", "Far Away Inn");
        far.addProperty("reference", "ref-far");
        // about 7 km north of the centre
        far.getAsJsonObject("geometry").getAsJsonObject("location").addProperty("lat", LATITUDE + 0.063);
        // The 0.063° shift is 6371008.8 m × 0.063 × π/180 ≈ 7005 m by the server's haversine
        // distance. That is inside the 8000 m radius asked below, so the server returns it and
        // only the loader's 6000 m rule can leave it out.
        data.add(far);
        // The edited array goes to a temp file, so the shared fixture stays unchanged for the
        // other tests.
        File file = File.createTempFile("places", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));

        final List<List<Place>> results = new ArrayList<List<Place>>();
        // counts the next-page calls on their way out
        final AtomicInteger pageCalls = new AtomicInteger();
        // The default selector is JVM-wide, so the original is kept and put back in the finally
        // block.
        ProxySelector machine = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // Only requests whose client asks the default selector are seen here. A URI with
                // pagetoken= is a next-page fetch, and NO_PROXY keeps every connection direct to
                // loopback.
                if (uri.toString().contains("pagetoken="))
                    pageCalls.incrementAndGet();
                return Arrays.asList(Proxy.NO_PROXY);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // The server reads this file at each call, so every page of this load comes from the
        // edited data.
        System.setProperty(PlacesStubServer.KEY_DATA, file.getPath());
        try {
            // Name order makes the first three names asserted below a fixed check.
            AppSettings.setSettingSortingType(Constants.KEY_SORTING_TYPE_BY_NAME);
            // The 8000 m radius is above 6000 m, so the far place reaches the loader and is not
            // already cut by the server.
            AsyncTaskPlacesLoader loader = new AsyncTaskPlacesLoader(RuntimeEnvironment.getApplication(),
                    LATITUDE, LONGITUDE, 8000, null);
            loader.setOnFinishDataLoadListener(new OnFinishNearbySearchListener() {
                public void onFinish(List<Place> placesList) {
                    results.add(placesList);
                }

                public void onError(Exception ex) {
                    throw new AssertionError("load failed");
                }
            });
            loader.execute();
            // onFinish arrives later, so the test polls until a list has been added.
            AppDriver.waitFor(new AppDriver.Condition() {
                public boolean holds() {
                    return !results.isEmpty();
                }
            });
        } finally {
            // Runs even when the load or the wait fails, so later tests do not read the temp file
            // or go through this selector.
            System.clearProperty(PlacesStubServer.KEY_DATA);
            ProxySelector.setDefault(machine);
        }
        // a token used too early is refused; the loader waits before it asks again
        assertTrue(pageCalls.get() <= 2);
        // 30 places remain, more than the server's 20 per page, so the list spans at least two
        // pages.
        assertEquals(30, results.get(0).size());
        assertFalse(names(results.get(0)).contains("Far Away Inn"));
        // sorted by the saved setting
        assertEquals(Arrays.asList("Alexander Hotel", "Book Nook", "Budget Inn"), names(results.get(0)).subList(0, 3));
    }

    @Test
    public void localSearchMatchesNamesIgnoringCaseSortedBySavedSetting() {
        // Distance order is set here, so matches come out nearest first: cafeteria 200, CAFÉ Blau
        // 300, Zoo Cafe 900.
        AppSettings.setSettingSortingType(Constants.KEY_SORTING_TYPE_BY_DISTANCE);
        List<Place> places = Arrays.asList(place("Zoo Cafe", 900, "5"), place("bar", 100, "1", "cafe"),
                place("CAFÉ Blau", 300, "3"), place("cafeteria", 200, "4"));
        // "bar" has only the type cafe and is left out, so types are not searched. "CAFÉ"
        // lower-cases to "café", which contains "caf", and "Zoo Cafe" matches in the middle of its
        // name.
        assertEquals(Arrays.asList("cafeteria", "CAFÉ Blau", "Zoo Cafe"), names(Utils.localSearchPlacesByText(places, "Caf")));
    }

    @Test
    public void eachSortingOrder() {
        // A mutable copy, since an unrated place is added further down.
        List<Place> places = new ArrayList<Place>(Arrays.asList(
                place("bakery", 300, "4.7"), place("Atm", 900, "3.1"), place("Cafe", 100, "4.9")));
        // Case is ignored here: a case-sensitive order would put "Cafe" before "bakery".
        assertEquals(Arrays.asList("Atm", "bakery", "Cafe"), names(Utils.sortListOfPlacesByName(places)));
        // Nearest first: 100, 300, 900 m.
        assertEquals(Arrays.asList("Cafe", "bakery", "Atm"), names(Utils.sortListOfPlacesByDistance(places)));
        // A null rating must sort without throwing and land after every rated place.
        places.add(place("Unrated", 50, null));
        // Highest first: 4.9, 4.7, 3.1, then the null.
        assertEquals(Arrays.asList("Cafe", "bakery", "Atm", "Unrated"), names(Utils.sortListOfPlacesByRating(places)));
    }

    @Test
    public void distanceStringRoundsUpToTenMetresInMetresOrKilometres() {
        Context context = RuntimeEnvironment.getApplication();
        ListOfPlacesAdapter adapter = new ListOfPlacesAdapter(context);
        adapter.setListOfPlaces(Arrays.asList(place("a", 250, "0"), place("b", 1234, "0"), place("c", 999.5, "0"),
                place("d", 41.2, "0")));
        List<String> distances = new ArrayList<String>();
        // Each row is inflated afresh, with a null convertView inside a real ListView parent, and
        // its distance text is read.
        for (int i = 0; i < adapter.getCount(); i++)
            distances.add(((TextView) adapter.getView(i, null, new ListView(context))
                    .findViewById(R.id.textViewDistanceItemListOfPlaces)).getText().toString());
        // Each distance is rounded up to a whole ten metres. 250 stays 250 and 41.2 goes to 50.
        // 1234 goes to 1240 and prints as 1.24km, while 999.5 goes to 1000 and prints as 1.0km, so
        // 1000 m already switches to kilometres.
        assertEquals(Arrays.asList("~250m", "~1.24km", "~1.0km", "~50m"), distances);
    }

    @Test
    public void groupsOnlyForTypesWithALabelOrderedByLabel() {
        // point_of_interest has no label and makes no group. restaurant, on both places, makes a
        // single group, so three groups remain, and the map's values must come out in label order.
        List<Place> places = Arrays.asList(place("a", 0, "0", "restaurant", "point_of_interest", "atm"),
                place("b", 0, "0", "bar", "restaurant"));
        assertEquals(Arrays.asList("ATM", "Bar", "Restaurant"),
                new ArrayList<String>(Utils.getListOfGroups(RuntimeEnvironment.getApplication(), places).values()));
    }
}
