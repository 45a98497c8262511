package com.youku.ui.activity;

import android.support.v7.app.AppCompatActivity;

/** Base of the web page activity: an action-bar activity that names its page for statistics. */
public class BaseActivity extends AppCompatActivity {

    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** Whether the page shows the common action bar; pages that build their own return false. */
    protected boolean hasActionBar() {
        return true;
    }

    /** The action bar's back button: leaves the page. */
    public void goBack() {
        finish();
    }
}
