/*
 * Scroll view that reports each scroll-position change to a single optional listener.
 */
package com.renvomex.searchsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 自定义ScrollView
 *
 */
public class SokuScrollView extends ScrollView {

    public SokuScrollView(Context context) {
        super(context);
    }

    public SokuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SokuScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Receives the view itself, then the new x and y, then the old x and y.
     */
    public interface OnScrollViewListener {
        void onScrollChanged(SokuScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private OnScrollViewListener scrollViewListener = null;

    /**
     * Only one listener is kept; a new call replaces it, and null turns reporting off.
     */
    public void setOnScrollViewListener(OnScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class handles the change first, then the listener is told.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
