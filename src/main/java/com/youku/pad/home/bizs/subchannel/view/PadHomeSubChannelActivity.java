/*
 * Hosts HomeSubChannelFragment. It turns the scaled display metrics on in onCreate (before super)
 * and on every resume, and turns them off on pause.
 */
package com.youku.pad.home.bizs.subchannel.view;

import android.os.Bundle;

import com.youku.pad.framework.activity.WrapFragmentActivity;
import com.youku.pad.util.DisplayScaler;

public class PadHomeSubChannelActivity extends WrapFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayScaler.applyDisplayMetrics(true, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class wrapFragmentClass() {
        return HomeSubChannelFragment.class;
    }

    @Override
    public boolean needAnalytics() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayScaler.applyDisplayMetrics(true, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DisplayScaler.applyDisplayMetrics(false, this);
    }
}
