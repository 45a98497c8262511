package com.renvomex.searchsdk.activity;

import android.support.v4.app.FragmentActivity;

import com.renvomex.searchsdk.util.AppContext;

/**
 * Base of the search screens. Holds the keyword of the current search (key_BaseActivity) and the
 * related-search word that led to it, shared by all search screens; keeps AppContext's current
 * activity; goBack() is the back action of the screens' title bars.
 */
public class BaseActivity extends FragmentActivity {
    public static String key_BaseActivity = "";
    public static String key_relatedSearchUpString = "";

    @Override
    protected void onResume() {
        super.onResume();
        AppContext.getInstance().setCurrentActivity(this);
    }

    public void goBack() {
        finish();
    }
}
