package com.youku.lbs;

/**
 * A position of the device, in degrees.
 */
public class LBSLocation {
    private final double latitude;
    private final double longitude;

    public LBSLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "LBSLocation{latitude=" + latitude + ", longitude=" + longitude + "}";
    }
}
