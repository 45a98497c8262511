package com.youku.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView that the detail page's layouts name.
 */
public class YoukuRecyclerView extends RecyclerView {

    public YoukuRecyclerView(Context context) {
        super(context);
    }

    public YoukuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YoukuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
