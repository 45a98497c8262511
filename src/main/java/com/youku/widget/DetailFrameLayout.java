package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The detail page's frame: player and content side by side in landscape, stacked in portrait. */
public class DetailFrameLayout extends LinearLayout {
    public DetailFrameLayout(Context context) {
        super(context);
    }

    public DetailFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
