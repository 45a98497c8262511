/*
 * RecyclerView that never starts nested scrolling, so it can sit inside another scrolling
 * container.
 */
package com.youku.pad.planet.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/***
 * 可以嵌套横向滚动的RecyclerView
 */

public class HorizontallyRecyclerView extends RecyclerView {

    public HorizontallyRecyclerView(Context context) {
        super(context);
    }

    public HorizontallyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontallyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false means no nested-scroll parent is found or told about this view's scrolls.
     */
    @Override
    public boolean startNestedScroll(int axes) {
        return false;
    }


}
