/*
 * Activity whose content is HomeRankChannelFragment, supplied to the wrapper base class through
 * wrapFragmentClass. DisplayScaler.applyDisplayMetrics is called with true before super.onCreate
 * and again on every resume. It is called with false on every pause.
 */
package com.youku.pad.home.bizs.rankchannel.view;

import android.os.Bundle;

import com.youku.pad.framework.activity.WrapFragmentActivity;
import com.youku.pad.util.DisplayScaler;

public class PadHomeRankChannelActivity extends WrapFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it precedes whatever the base class sets up there.
        DisplayScaler.applyDisplayMetrics(true, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class wrapFragmentClass() {
        return HomeRankChannelFragment.class;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume because onPause switches it off.
        DisplayScaler.applyDisplayMetrics(true, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DisplayScaler.applyDisplayMetrics(false, this);
    }
}
