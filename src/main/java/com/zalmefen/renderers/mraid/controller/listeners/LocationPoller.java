package com.zalmefen.renderers.mraid.controller.listeners;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zalmefen.renderers.mraid.controller.LocationController;

import org.openad.events.XYDEvent;
import org.openad.events.XYDEventDispatcher;

/**
 * Follows one location provider while started: each fix is dispatched as "locate_success" with
 * the location, a disabled provider as "locate_fault".
 */
public class LocationPoller extends XYDEventDispatcher implements LocationListener {
    private final LocationManager mLocationManager;
    private final int mInterval;
    private final LocationController mOwner;
    private final String mProvider;

    public LocationPoller(Context context, int interval, LocationController owner, String provider) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mInterval = interval;
        mOwner = owner;
        mProvider = provider;
    }

    public void start() {
        try {
            mLocationManager.requestLocationUpdates(mProvider, mInterval, 0, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            dispatchEvent(new XYDEvent("locate_fault"));
        }
    }

    public void stop() {
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        XYDEvent event = new XYDEvent("locate_success");
        event.getData().put("location", location);
        dispatchEvent(event);
    }

    @Override
    public void onProviderDisabled(String provider) {
        dispatchEvent(new XYDEvent("locate_fault"));
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
