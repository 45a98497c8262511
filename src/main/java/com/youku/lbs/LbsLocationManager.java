package com.youku.lbs;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from the system's location providers.
 */
public class LbsLocationManager {
    private static final LbsLocationManager INSTANCE = new LbsLocationManager();

    public static LbsLocationManager getInstance() {
        return INSTANCE;
    }

    /** The newest last-known fix of any provider, or null without permission or fix. */
    public LBSLocation getLocation(Context context) {
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best == null ? null : new LBSLocation(best.getLatitude(), best.getLongitude());
    }

    /** Code passed to onLocationFailed when there is no permission or no fix. */
    public static final int ERROR_NO_LOCATION = -1;

    /**
     * Hands the current position to the listener, or ERROR_NO_LOCATION when there is none. The
     * position is read once (the once flag is accepted for the callers' sake).
     */
    public void requestLocationUpdate(LBSLocationListener listener, boolean once, Context context) {
        if (listener == null) {
            return;
        }
        LBSLocation location = getLocation(context);
        if (location != null) {
            listener.onLocationUpdate(location);
        } else {
            listener.onLocationFailed(ERROR_NO_LOCATION);
        }
    }
}
