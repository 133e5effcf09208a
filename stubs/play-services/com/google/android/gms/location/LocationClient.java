// Stand-in for Google Play services' old LocationClient, handing on to the framework's
// LocationManager: high accuracy asks the GPS provider when it is enabled, else the network one;
// at most numUpdates fixes reach a listener; getLastLocation is the newest known fix.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {

    private final LocationManager m_LocationManager;
    private final ConnectionCallbacks m_ConnectionCallbacks;
    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> m_Listeners =
            new HashMap<LocationListener, android.location.LocationListener>();

    /**
     * The connection-failed listener is dropped and connect always succeeds, whereas the Play
     * services client reports a failed connection to that listener.
     */
    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
                          OnConnectionFailedListener connectionFailedListener) {
        m_LocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        m_ConnectionCallbacks = connectionCallbacks;
    }

    @Override
    public void connect() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                m_ConnectionCallbacks.onConnected(null);
            }
        });
    }

    @Override
    public void disconnect() {
        for (android.location.LocationListener listener : m_Listeners.values())
            m_LocationManager.removeUpdates(listener);
        m_Listeners.clear();
    }

    public Location getLastLocation() {
        Location newest = null;
        for (String provider : m_LocationManager.getAllProviders()) {
            Location location = m_LocationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime()))
                newest = location;
        }
        return newest;
    }

    public void requestLocationUpdates(final LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(listener);
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                && m_LocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        android.location.LocationListener frameworkListener = new android.location.LocationListener() {
            private int m_nUpdates = 0;

            @Override
            public void onLocationChanged(Location location) {
                if (++m_nUpdates >= request.getNumUpdates())
                    removeLocationUpdates(listener);
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        m_Listeners.put(listener, frameworkListener);
        // Only priority and numUpdates are read from the request, with no minimum time or
        // distance, whereas the Play services client also paces updates by the request's interval.
        m_LocationManager.requestLocationUpdates(provider, 0, 0, frameworkListener, Looper.getMainLooper());
    }

    private void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener frameworkListener = m_Listeners.remove(listener);
        if (frameworkListener != null)
            m_LocationManager.removeUpdates(frameworkListener);
    }
}
