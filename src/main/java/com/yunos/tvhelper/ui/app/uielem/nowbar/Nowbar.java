package com.yunos.tvhelper.ui.app.uielem.nowbar;

import android.app.Activity;
import android.view.View;

/**
 * The "now casting" bar that the casting UI lays over a page (a view tagged TAG in the page's
 * window). The player hides it while it shows the cast video itself.
 */
public class Nowbar {

    public static final String TAG = "nowbar";
    private static Nowbar sInst;

    public static boolean haveInst() {
        return sInst != null;
    }

    public static Nowbar getInst() {
        if (sInst == null) {
            sInst = new Nowbar();
        }
        return sInst;
    }

    private View find(Activity activity) {
        return activity == null ? null : activity.getWindow().getDecorView().findViewWithTag(TAG);
    }

    public boolean haveNowbar(Activity activity) {
        return find(activity) != null;
    }

    public void setForceHide(Activity activity, boolean forceHide) {
        View bar = find(activity);
        if (bar != null) {
            bar.setVisibility(forceHide ? View.GONE : View.VISIBLE);
        }
    }
}
