package com.youku.oneplayerbase.plugin.orientation;

import android.app.Activity;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held (from the orientation sensor) and tells the callback when it
 * turns to another of the four orientations. After a switch that the user asked for
 * ({@link #isFromUser()}), the sensor is not followed until the device is held the way the
 * screen now is.
 */
public class DeviceOrientationHelper extends OrientationEventListener {

    public enum DeviceOrientation {
        ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE, ORIENTATION_REVERSE_PORTRAIT, ORIENTATION_REVERSE_LANDSCAPE
    }

    public interface OrientationChangeCallback {
        void land2Port();

        void port2Land();

        void reverseLand();

        void reversePort();
    }

    public boolean fromUser;
    private final OrientationChangeCallback mCallback;
    private DeviceOrientation mCurrent = DeviceOrientation.ORIENTATION_PORTRAIT;

    public DeviceOrientationHelper(Activity activity, OrientationChangeCallback callback) {
        super(activity);
        mCallback = callback;
    }

    public void enableListener() {
        if (canDetectOrientation()) {
            enable();
        }
    }

    public void disableListener() {
        disable();
    }

    public void setCurrentOrientation(DeviceOrientation orientation) {
        mCurrent = orientation;
    }

    /** Marks the current switch as asked for by the user. */
    public boolean isFromUser() {
        fromUser = true;
        return fromUser;
    }

    /** The orientation of a sensor angle in degrees, or null near the diagonals and when flat. */
    static DeviceOrientation toOrientation(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return null;
        }
        if (degrees >= 330 || degrees <= 30) {
            return DeviceOrientation.ORIENTATION_PORTRAIT;
        } else if (degrees >= 60 && degrees <= 120) {
            return DeviceOrientation.ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees >= 150 && degrees <= 210) {
            return DeviceOrientation.ORIENTATION_REVERSE_PORTRAIT;
        } else if (degrees >= 240 && degrees <= 300) {
            return DeviceOrientation.ORIENTATION_LANDSCAPE;
        }
        return null;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        DeviceOrientation orientation = toOrientation(degrees);
        if (orientation == null) {
            return;
        }
        if (fromUser) {
            if (orientation == mCurrent) {
                fromUser = false;
            }
            return;
        }
        if (orientation == mCurrent) {
            return;
        }
        mCurrent = orientation;
        switch (orientation) {
            case ORIENTATION_PORTRAIT:
                mCallback.land2Port();
                break;
            case ORIENTATION_LANDSCAPE:
                mCallback.port2Land();
                break;
            case ORIENTATION_REVERSE_LANDSCAPE:
                mCallback.reverseLand();
                break;
            case ORIENTATION_REVERSE_PORTRAIT:
                mCallback.reversePort();
                break;
        }
    }
}
