package com.youku.taopiaopiao.dao;

import android.content.Context;
import android.location.Location;

/**
 * Gives the device's last known position to a callback; when the app may not read the position,
 * or none is known yet, the callback gets null.
 */
public class LocationManager {
    private static LocationManager sInstance;

    private LocationManager() {
    }

    public static synchronized LocationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationManager();
        }
        return sInstance;
    }

    public void getLocationInfo(Context context, LocationCallback callback) {
        Location best = null;
        try {
            android.location.LocationManager manager =
                    (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        callback.onLocation(best);
    }

    public abstract static class LocationCallback {
        /** The last known position, or null. */
        public void onLocation(Location location) {
        }
    }
}
