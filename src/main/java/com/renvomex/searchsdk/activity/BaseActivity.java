package com.renvomex.searchsdk.activity;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.renvomex.searchsdk.util.AppContext;

/**
 * Base of the search screens. Holds the keyword of the current search (key_BaseActivity) and the
 * related-search word that led to it, shared by all search screens; keeps AppContext's current
 * activity; goBack() is the back action of the screens' title bars. showFragment() lays a side
 * panel (the series list) over the screen, hideFragment() takes it away; back closes it first.
 */
public class BaseActivity extends AppCompatActivity {
    public static String key_BaseActivity = "";
    public static String key_relatedSearchUpString = "";

    @Override
    protected void onResume() {
        super.onResume();
        AppContext.getInstance().setCurrentActivity(this);
    }

    private Fragment mShownFragment;

    public void goBack() {
        finish();
    }

    public void showFragment(Fragment fragment) {
        hideFragment();
        mShownFragment = fragment;
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    public void hideFragment() {
        if (mShownFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mShownFragment).commitAllowingStateLoss();
            mShownFragment = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (mShownFragment != null) {
            hideFragment();
            return;
        }
        super.onBackPressed();
    }
}
