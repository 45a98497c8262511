/*
 * Activity whose wrapped fragment class is HomeBaseFragment; after the base onCreate it applies
 * DisplayScaler display metrics to itself.
 */
package com.youku.pad.home.bizs.basehome.view;

import android.os.Bundle;

import com.youku.pad.framework.activity.WrapFragmentActivity;
import com.youku.pad.util.DisplayScaler;

public class PadHomeActivity extends WrapFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayScaler.applyDisplayMetrics(true, this);
    }

    @Override
    protected Class wrapFragmentClass() {
        return HomeBaseFragment.class;
    }


}
