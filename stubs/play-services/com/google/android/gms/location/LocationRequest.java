// Stand-in for Google Play services' LocationRequest: the priority and the number of fixes.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int m_nPriority = PRIORITY_BALANCED_POWER_ACCURACY;
    private int m_nNumUpdates = Integer.MAX_VALUE;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int nPriority) {
        m_nPriority = nPriority;
        return this;
    }

    public int getPriority() {
        return m_nPriority;
    }

    /**
     * Accepts zero or negative counts, where the Play services class throws
     * IllegalArgumentException.
     */
    public LocationRequest setNumUpdates(int nNumUpdates) {
        m_nNumUpdates = nNumUpdates;
        return this;
    }

    public int getNumUpdates() {
        return m_nNumUpdates;
    }
}
