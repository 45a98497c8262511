// Stand-in for the OpenAd SDK's display helper.
package org.openad.common.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class OSUtils {
    public static DisplayMetrics getDefaultDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
