// Stand-in for the uikit features: smooth scrolling of a RecyclerView (no over-scroll glow).
package com.taobao.uikit.extend.feature.features;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.uikit.feature.features.AbsFeature;

public class SmoothRecyclerScrollFeature extends AbsFeature<RecyclerView> {
    @Override
    public void setHost(RecyclerView host) {
        super.setHost(host);
        if (host != null) {
            host.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }
}
