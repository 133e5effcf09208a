/*
 * Static helpers shared across the app. The connectivity and location checks read system services
 * and settings. The list helpers collect place types with localized labels, filter places by type
 * or by name text, merge a new batch of places into an existing list by place id, and sort by
 * name, distance or rating. The sort helpers reorder the list they are given in place and return
 * that same list.
 */
package com.qs.navigator.ToolsAndConstants;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.qs.navigator.Model.Place;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Utils {

    /**
     * Returns false when there is no active network, and true only when that network is both
     * connected and available.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = false;

        if (activeNetwork != null) {
            if (activeNetwork.isConnected() && activeNetwork.isAvailable()) {
                isConnected = true;
            } else {
                isConnected = false;
            }
        }
        return isConnected;
    }

    /**
     * Reads the comma-separated allowed-providers setting; if the setting is missing, the empty
     * string makes the result false.
     */
    public static boolean isGpsLocEnabled(Context context) {
        String provider = Settings.System.getString(context.getContentResolver(), "location_providers_allowed");
        if (provider == null) {
            provider = "";
        }
        //Return whether GPS is enabled
        return provider.contains("gps");
    }

    /**
     * Network location counts as usable only when its provider is enabled and airplane mode is
     * off; a missing airplane setting reads as 0, which means off.
     */
    public static boolean isNetLocUsable(Context context) {
        return (isNetLocEnabled(context) && confirmAirplaneModeOff(context));
    }

    private static boolean isNetLocEnabled(Context context) {
        LocationManager locMng = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locMng.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private static boolean confirmWiFiAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (ni.isAvailable());
    }

    private static boolean confirmAirplaneModeOff(Context context) {
        int airplaneSetting = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        return (airplaneSetting == 0);
    }

    /**
     * Builds a map from type key to its localized label by looking up a string resource with the
     * same name as the type. Types without such a resource are left out, and repeated types are
     * looked up only once. The map comes back ordered by label.
     */
    public static HashMap<String, String> getListOfGroups(Context ctx, List<Place> places) {
        HashMap<String, String> result = new HashMap<String, String>();
        int resId;

        List<String> listOfUnsortedTypes = getListOfUnsortedTypes(places);

        for (int i = 0; i < listOfUnsortedTypes.size(); i++) {
            if (!result.containsKey(listOfUnsortedTypes.get(i))) {
                resId = ctx.getResources().getIdentifier(listOfUnsortedTypes.get(i), "string", ctx.getPackageName());

                if (resId != 0) {
                    result.put(listOfUnsortedTypes.get(i), ctx.getResources().getString(resId));
                }
            }
        }

        return sortListOfGroup(result);
    }

    private static List<String> getListOfUnsortedTypes(List<Place> places) {
        List<String> result = new ArrayList<String>();

        for (int i = 0; i < places.size(); i++) {
            // Duplicates are kept here; getListOfGroups skips them with containsKey.
            result.addAll(places.get(i).m_arrTypes);
        }

        return result;
    }

    /**
     * A null type returns the input list itself, not a copy. Otherwise a place is added once for
     * each of its type entries equal to the type.
     */
    public static List<Place> getListOfPlaceByType(List<Place> UnsortedList, String type) {
        List<Place> result = new ArrayList<Place>();

        if (type != null) {
            String strType;
            for (Place place : UnsortedList) {
                for (int i = 0; i < place.m_arrTypes.size(); i++) {
                    strType = place.m_arrTypes.get(i);
                    if (strType.equals(type)) {
                        result.add(place);
                    }
                }
            }
        } else {
            result = UnsortedList;
        }
        return result;
    }

    /**
     * Sorts entries by display value and copies them into a LinkedHashMap, whose insertion order
     * keeps that sort. For example, values "Cafe", "Bar", "Atm" come out in the order Atm, Bar,
     * Cafe.
     */
    public static HashMap<String, String> sortListOfGroup(HashMap<String, String> hMap) {
        List<Map.Entry<String, String>> list = new LinkedList<Map.Entry<String, String>>(hMap.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> lhs,
                               Map.Entry<String, String> rhs) {
                int comp = lhs.getValue().compareTo(rhs.getValue());
                return comp;
            }
        });

        HashMap<String, String> sortedHashMap = new LinkedHashMap<String, String>();
        for (Iterator<Map.Entry<String, String>> it = list.iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }

    public static List<Place> sortListOfPlacesByDistance(List<Place> list) {
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place lhs, Place rhs) {
                // Ascending, so the nearest place comes first; this relies on setDistance having
                // run.
                int comp = Double.valueOf(lhs.getDistance()).compareTo(rhs.getDistance());
                return comp;
            }
        });
        return list;
    }

    public static List<Place> sortListOfPlacesByName(List<Place> list) {
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place lhs, Place rhs) {
                // Comparing upper-cased names makes the order case-insensitive, so "apple" and
                // "Apple" count as equal.
                int comp = lhs.m_strName.toUpperCase().compareTo(rhs.m_strName.toUpperCase());
                return comp;
            }
        });
        return list;
    }

    public static List<Place> sortListOfPlacesByRating(List<Place> list) {
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place lhs, Place rhs) {
                // This sort is ascending, and the reverse below turns it into highest rating
                // first. For example, ratings 3.5, 4.8, 4.1 sort to 3.5, 4.1, 4.8 and reverse to
                // 4.8, 4.1, 3.5. Ties end up in reverse of their sorted order.
                int comp = Float.valueOf(lhs.getRating()).compareTo(rhs.getRating());
                return comp;
            }
        });
        Collections.reverse(list);
        return list;
    }

    /**
     * Case-insensitive substring match on the name. An empty search text matches every place. A
     * null list or text returns the list unchanged and unsorted. Matches are ordered by the same
     * sort setting the loader uses.
     */
    public static List<Place> localSearchPlacesByText(List<Place> list, String searchText) {
        List<Place> result = new ArrayList<Place>();

        if (list != null && searchText != null) {
            for (Place place : list) {
                if (place.m_strName.toLowerCase().contains(searchText.toLowerCase())) {
                    result.add(place);
                }
            }

            switch (AppSettings.getSettingSortingType()) {
                case Constants.KEY_SORTING_TYPE_BY_NAME:
                    result = sortListOfPlacesByName(result);
                    break;
                case Constants.KEY_SORTING_TYPE_BY_DISTANCE:
                    result = sortListOfPlacesByDistance(result);
                    break;
                case Constants.KEY_SORTING_TYPE_BY_RATING:
                    result = sortListOfPlacesByRating(result);
                    break;
                default:
                    break;
            }
            return result;
        }
        return list;
    }

    /**
     * Returns a copy of targlist in which entries whose place id matches any place in newlist are
     * removed, with all of newlist appended. For example, targ [A, B] and new [B', C], where B'
     * shares B's id, give [A, B', C]. If either list is null, targlist itself is returned.
     */
    public static List<Place> addToList(List<Place> targlist, List<Place> newlist) {
        if (targlist != null && newlist != null) {
            List<Place> result = new ArrayList<Place>(targlist);
            String newPlaceId, targPlaceId;
            for (int i = 0; i < newlist.size(); i++) {
                for (int k = 0; k < targlist.size(); k++) {
                    newPlaceId = newlist.get(i).m_strPlaceId;
                    targPlaceId = targlist.get(k).m_strPlaceId;
                    if (newPlaceId.equals(targPlaceId)) {
                        // Removal happens on the copy while the loops read targlist, so indexes
                        // into targlist stay valid.
                        result.remove(targlist.get(k));
                    }
                }
            }
            result.addAll(newlist);
            return result;
        } else {
            return targlist;
        }
    }
}
