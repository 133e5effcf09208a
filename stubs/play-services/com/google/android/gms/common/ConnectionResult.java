// Stand-in for Google Play services' ConnectionResult (not served in a version with the old
// location API): only the members the app calls. The stand-in has no resolutions to offer.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int m_nErrorCode;

    public ConnectionResult(int nErrorCode) {
        m_nErrorCode = nErrorCode;
    }

    public int getErrorCode() {
        return m_nErrorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int nRequestCode)
            throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution");
    }
}
