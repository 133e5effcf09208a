// Stand-in for Google Play services' ConnectionResult (not served in a version with the old
// location API): only the members the app calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int m_nErrorCode;
    private final PendingIntent m_Resolution;

    public ConnectionResult(int nErrorCode, PendingIntent resolution) {
        m_nErrorCode = nErrorCode;
        m_Resolution = resolution;
    }

    public int getErrorCode() {
        return m_nErrorCode;
    }

    public boolean hasResolution() {
        return m_nErrorCode != SUCCESS && m_Resolution != null;
    }

    public void startResolutionForResult(Activity activity, int nRequestCode)
            throws IntentSender.SendIntentException {
        if (hasResolution())
            activity.startIntentSenderForResult(m_Resolution.getIntentSender(), nRequestCode, null, 0, 0, 0);
    }
}
