package com.yunos.tvhelper.ui.app.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the casting UI's activities: each shows one fragment as its whole content.
 */
public class BaseActivity extends FragmentActivity {

    protected void installFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
