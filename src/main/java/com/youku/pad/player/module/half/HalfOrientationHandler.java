/*
 * Re-applies HalfLayoutHelper's orientation-dependent padding to whichever half or dialog
 * container is on screen after a configuration change. The activity is held only through a weak
 * reference.
 */
package com.youku.pad.player.module.half;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.youku.pad.R;

import java.lang.ref.WeakReference;

public class HalfOrientationHandler {
    private WeakReference<Activity> activityRef;

    public HalfOrientationHandler(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        adjustHalfContainer(newConfig);
        // Neither step reads newConfig. The padding methods look up the orientation from the
        // view's own resources.
        adjustDialogContainer(newConfig);
    }

    private void adjustHalfContainer(Configuration newConfig) {
        Activity activity = activityRef.get();
        View view = activity.findViewById(R.id.player_half_container);
        if (view != null) {
            HalfLayoutHelper.applyHalfPadding(view);
        }
    }

    private void adjustDialogContainer(Configuration newConfig) {
        Activity activity = activityRef.get();
        View view = activity.findViewById(R.id.player_half_dialog_container);
        if (view != null) {
            HalfLayoutHelper.applyDialogPadding(view);
        }
    }
}
