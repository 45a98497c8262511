/*
 * Supplies device location to MRAID JavaScript by polling the GPS and network providers and
 * pushing each result into the page as a change event. The constructor creates one LocationPoller
 * per provider that the LocationManager reports, and both pollers feed a shared
 * LocationEventListener. startListening counts requests and starts the pollers only on the first
 * one. Each success goes out through pushLocation, while a fault calls fail only if no result has
 * arrived since listening started. getLastKnownLocation reads cached fixes directly without
 * polling, and destroy stops both pollers and resets the count.
 */
package com.zalmefen.renderers.mraid.controller;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.zalmefen.renderers.mraid.controller.listeners.LocationPoller;
import com.zalmefen.view.MraidView;

import java.util.List;

import org.openad.events.IXYDEvent;
import org.openad.events.IXYDEventListener;

public class LocationController extends MraidController {

    private LocationManager mLocationManager;
    final int updateInterval = 1000;
    private LocationPoller gpsPoller;
    private LocationPoller networkPoller;
    private int activeRequests;
    private boolean hasPermission = false;
    private LocationEventListener locationListener = new LocationEventListener();
    private boolean enabled = true;

    public LocationController(MraidView mraidView, Context context) {
        super(mraidView, context);

        // A SecurityException from any call here leaves hasPermission false, which makes
        // getLastKnownLocation return null; pollers created before the exception remain.
        try {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // A poller exists only when its provider is present, so either field may stay null.
            if (mLocationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {

                gpsPoller = new LocationPoller(context, updateInterval, this, LocationManager.GPS_PROVIDER);
                gpsPoller.addEventListener("locate_success", locationListener);
                gpsPoller.addEventListener("locate_fault", locationListener);

            }

            if (mLocationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
                networkPoller = new LocationPoller(context, updateInterval, this, LocationManager.NETWORK_PROVIDER);
                networkPoller.addEventListener("locate_success", locationListener);
                networkPoller.addEventListener("locate_fault", locationListener);

            }
            hasPermission = true;
        } catch (SecurityException ignored) {
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param location Location to be converted.
     * @return Object literal representation of location.
     */
    private static String formatLocation(Location location) {
        // Example output: "{ lat: 52.5, lon: 13.4, acc: 20.0}".
        return "{ lat: " + location.getLatitude() + ", lon: " + location.getLongitude() + ", acc: " + location.getAccuracy() + "}";
    }

    /**
     * Walks the enabled providers in the order returned and returns the first non-null cached fix,
     * or null when none has one or permission is missing.
     */
    public Location getLastKnownLocation() {

        Location result = null;
        String msg = "getLocation: hasPermission: " + hasPermission;
        if (hasPermission) {
            List<String> providers = mLocationManager.getProviders(true);
            for (String provider : providers) {
                result = mLocationManager.getLastKnownLocation(provider);
                if (result != null) {
                    break;
                }
            }
            msg = "getLocation: " + result;
        }
        return result;
    }

    public void startListening() {
        locationListener.pending = true;
        // Pollers start only on the step from zero requests to one; later calls just raise the
        // count and set pending again.
        if (activeRequests == 0) {
            if (networkPoller != null) {
                networkPoller.start();
            }
            if (gpsPoller != null) {
                gpsPoller.start();
            }
        }
        ++activeRequests;
    }

    public void pushLocation(Location location) {

        // A null location is ignored; otherwise the page receives a location change event.
        if (location != null) {
            String jsCmd = "window.mraidview.fireChangeEvent({ location: " + formatLocation(location) + "})";
            mraidView.injectJavaScript(jsCmd);
        }

    }

    public void fail() {
        Log.e("MraidLocationController", "Location can't be determined");

    }

    /**
     * Each stop is wrapped separately, so a poller left null for a missing provider does not
     * prevent the other from stopping.
     */
    public void destroy() {
        locationListener.pending = false;
        activeRequests = 0;
        try {
            gpsPoller.stop();
        } catch (Exception ignored) {
        }
        try {
            networkPoller.stop();
        } catch (Exception ignored) {
        }
    }

    class LocationEventListener implements IXYDEventListener {

        /**
         * Shared by both pollers; true means no fix has been delivered since listening started.
         */
        public Boolean pending = true;

        public LocationEventListener() {
            this.pending = true;
        }

        /**
         * A success from either poller pushes its location. A fault reports failure at most once,
         * and not at all after a success, until startListening sets pending again.
         */
        public void run(IXYDEvent event) {
            if ("locate_success".equalsIgnoreCase(event.getType())) {
                pending = false;
                pushLocation((Location) event.getData().get("location"));
            }
            if ("locate_fault".equalsIgnoreCase(event.getType())) {
                if (pending) {
                    pending = false;
                    fail();
                }
            }
        }
    }


}
