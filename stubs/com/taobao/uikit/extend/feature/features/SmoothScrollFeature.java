// Stand-in for the uikit features: smooth scrolling of a list (the smooth scroll bar and no over-scroll glow).
package com.taobao.uikit.extend.feature.features;

import android.view.View;
import android.widget.ListView;

import com.taobao.uikit.feature.features.AbsFeature;

public class SmoothScrollFeature extends AbsFeature<ListView> {
    @Override
    public void setHost(ListView host) {
        super.setHost(host);
        if (host != null) {
            host.setSmoothScrollbarEnabled(true);
            host.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }
}
