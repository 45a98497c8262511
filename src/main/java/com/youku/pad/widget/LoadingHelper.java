package com.youku.pad.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/** One app-wide loading dialog: show() puts it over an activity, dismiss() takes it away. */
public class LoadingHelper {
    private static ProgressDialog sDialog;

    public static void show(Activity activity) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        sDialog = new ProgressDialog(activity);
        sDialog.setCancelable(true);
        sDialog.show();
    }

    public static void dismiss() {
        if (sDialog != null) {
            try {
                sDialog.dismiss();
            } catch (Exception e) {
                // The dialog's window is already gone with its activity.
            }
            sDialog = null;
        }
    }
}
