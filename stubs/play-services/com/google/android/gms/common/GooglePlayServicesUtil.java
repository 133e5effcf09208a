// Stand-in for Google Play services' GooglePlayServicesUtil: the services are always there, as
// the stand-in location client hands on to the framework's LocationManager.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int nErrorCode) {
        return false;
    }

    public static Dialog getErrorDialog(int nErrorCode, Activity activity, int nRequestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + nErrorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
