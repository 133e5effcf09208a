/*
 * Test helpers that put MainActivity under Robolectric into the states the tests need. startMain
 * brings up PlacesStubServer, the network location provider and the activity; giveFix feeds it a
 * location; waitFor polls a condition while running the main looper. The list helpers build rows
 * straight from a ListView's adapter to read their text or click them. cutAnswersShort replaces
 * the JVM's default proxy selector with one that routes every request to a local socket, which
 * answers with a truncated body. Steps that post to the main looper are followed by idle, so their
 * effects are visible when the call returns.
 */
package com.qs.navigator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qs.navigator.Model.Place;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import placesstub.PlacesStubServer;

/**
 * Drives the app as its user and device would: the Places stand-in, the network location
 * provider, fixes, and waits for the main looper.
 */
public class AppDriver {

    // the centre of stubs/places.json
    public static final double LATITUDE = 52.52, LONGITUDE = 13.405;

    /**
     * Polled by waitFor on the test thread between runs of the main looper.
     */
    public interface Condition {
        boolean holds();
    }

    /**
     * The provider is enabled before the activity is built, so its setup already finds network
     * location available; the last idle runs whatever its start posted.
     */
    public static MainActivity startMain(Intent intent) throws Exception {
        PlacesStubServer.startOnce();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts MainActivity, gives it one fix and waits for its groups. */
    public static MainActivity loadGroups(Intent intent, double latitude, double longitude) throws Exception {
        final MainActivity activity = startMain(intent);
        giveFix(latitude, longitude);
        waitFor(new Condition() {
            public boolean holds() {
                return activity.getListOfGroups() != null;
            }
        });
        return activity;
    }

    public static List<String> names(List<Place> places) {
        List<String> names = new ArrayList<String>();
        for (Place place : places)
            names.add(place.m_strName);
        return names;
    }

    /**
     * The location is delivered through the shadow LocationManager to the listeners registered at
     * that moment, so a fix only reaches the app after it has asked for updates, e.g. after a
     * refresh.
     */
    public static void giveFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    public static void idle() {
        // Runs the tasks queued on the main looper so far, such as results a background load has
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background loads go on meanwhile. */
    public static void waitFor(Condition condition) throws InterruptedException {
        // Waits 15 seconds in all and checks every 20 ms. Each round idles the looper, so results
        // posted from background threads are delivered before the next check.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out");
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Sends the app's web calls through a network that cuts each answer short after its first
     * bytes; returns the selector to set back.
     */
    public static ProxySelector cutAnswersShort() throws IOException {
        // Port 0 lets the system pick a free port on the loopback address; the selector below
        // reads it back through getLocalSocketAddress.
        final ServerSocket proxy = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread() {
            public void run() {
                while (true) {
                    try (Socket socket = proxy.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                                StandardCharsets.UTF_8));
                        String line;
                        // Reads the request up to the blank line that ends its headers and ignores
                        // it.
                        while ((line = request.readLine()) != null && !line.isEmpty()) {
                        }
                        // The headers promise 100 bytes but only 21 are sent before
                        // try-with-resources closes the socket, so the client hits the end of the
                        // stream in the middle of the JSON.
                        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"status\": \"OK\", \"res"
                                .getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        // A failure in accept or in the streams ends the thread.
                        return;
                    }
                }
            }
        };
        // As a daemon, the thread does not keep the test JVM alive after the run.
        thread.setDaemon(true);
        thread.start();
        ProxySelector machine = ProxySelector.getDefault();
        // Every URI, whatever its host, goes to the local proxy until the caller passes the
        // returned selector back to ProxySelector.setDefault, which the tests do in finally.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Arrays.asList(new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress()));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return machine;
    }

    /**
     * Returns the first fragment of the given type held by the activity's support fragment
     * manager, or null when there is none.
     */
    public static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        return null;
    }

    public static View row(ListView list, int position) {
        // Builds a new row from the adapter with no recycled view, so it is not the row shown on
        // screen; reads and clicks on it go through whatever views and listeners the adapter sets
        // up.
        return list.getAdapter().getView(position, null, list);
    }

    public static List<String> rows(ListView list, int textId) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        return rows;
    }

    public static void clickRow(ListView list, int position) {
        // The position also serves as the row id here; idle then runs what the click posted.
        list.performItemClick(row(list, position), position, position);
        idle();
    }
}
