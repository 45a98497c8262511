package com.zalmefen.renderers.mraid.controller.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalmefen.renderers.mraid.controller.DisplayController;

/**
 * Tells the display controller when the screen's orientation changes.
 */
public class MraidConfigurationBroadcastReceiver extends BroadcastReceiver {
    private final DisplayController mController;
    private int mLastOrientation;

    public MraidConfigurationBroadcastReceiver(DisplayController controller) {
        mController = controller;
        mLastOrientation = controller.getOrientation();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
            int orientation = mController.getOrientation();
            if (orientation != mLastOrientation) {
                mLastOrientation = orientation;
                mController.onOrientationChanged(orientation);
            }
        }
    }
}
