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
}
