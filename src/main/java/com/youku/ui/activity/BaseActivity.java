package com.youku.ui.activity;

import android.support.v7.app.AppCompatActivity;

/** Base of the web page activity: an action-bar activity that names its page for statistics. */
public class BaseActivity extends AppCompatActivity {

    public String getPageName() {
        return getClass().getSimpleName();
    }
}
