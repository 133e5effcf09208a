/*
 * Static getters and setters keep three user settings in the shared preferences obtained from
 * NavigatorApplication: search radius, sorting type and whether the how-to-use screen is shown.
 * Each setter writes one key with commit, which stores it before returning. Each getter supplies a
 * default when the key was never written: 500 for the radius, true for the screen flag and the
 * by-rating type for sorting. The nearby-places loader reads the sorting type when it orders its
 * results.
 */
package com.qs.navigator.ToolsAndConstants;

import android.content.SharedPreferences;

import com.qs.navigator.NavigatorApplication;

public class AppSettings {

    private static final String PREFERENCES_INT_KEY_RADIUS_OF_SEARCHING       = "radius_of_searching";
    private static final String PREFERENCES_INT_KEY_SORTING_TYPE              = "sorting_type";
    private static final String PREFERENCES_BOOL_KEY_SHOW_HOW_TO_USE_APP_SCREEN = "show_how_to_use_this_app";


    public static void setShowHowToUseAppScreen( boolean bShow ) {
        SharedPreferences globalSettings = NavigatorApplication.getSharedPreferences();
        SharedPreferences.Editor editor = globalSettings.edit();
        editor.putBoolean( PREFERENCES_BOOL_KEY_SHOW_HOW_TO_USE_APP_SCREEN, bShow );
        editor.commit();
    }

    public static void setRadiusOfSearching( int nRadius ) {
        SharedPreferences globalSettings = NavigatorApplication.getSharedPreferences();
        SharedPreferences.Editor editor = globalSettings.edit();
        editor.putInt( PREFERENCES_INT_KEY_RADIUS_OF_SEARCHING, nRadius );
        editor.commit();
    }

    public static void setSettingSortingType( int nType ) {
        SharedPreferences globalSettings = NavigatorApplication.getSharedPreferences();
        SharedPreferences.Editor editor = globalSettings.edit();
        editor.putInt( PREFERENCES_INT_KEY_SORTING_TYPE, nType );
        editor.commit();
    }

    public static boolean isShowHowToUseAppScreen() {
        SharedPreferences globalSettings = NavigatorApplication.getSharedPreferences();
        // A fresh install reports true until setShowHowToUseAppScreen(false) stores a value.
        return globalSettings.getBoolean( PREFERENCES_BOOL_KEY_SHOW_HOW_TO_USE_APP_SCREEN, true );
    }

    public static int getRadiusOfSearching() {
        SharedPreferences globalSettings = NavigatorApplication.getSharedPreferences();
        return globalSettings.getInt( PREFERENCES_INT_KEY_RADIUS_OF_SEARCHING, 500 );
    }

    public static int getSettingSortingType() {
        SharedPreferences globalSettings = NavigatorApplication.getSharedPreferences();
        // Sorting by rating is the default.
        return globalSettings.getInt( PREFERENCES_INT_KEY_SORTING_TYPE, Constants.KEY_SORTING_TYPE_BY_RATING );
    }
}
