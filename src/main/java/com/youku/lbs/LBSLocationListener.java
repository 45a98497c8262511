package com.youku.lbs;

/**
 * Receives the result of LbsLocationManager.requestLocationUpdate.
 */
public interface LBSLocationListener {
    void onLocationUpdate(LBSLocation location);

    void onLocationFailed(int code);
}
