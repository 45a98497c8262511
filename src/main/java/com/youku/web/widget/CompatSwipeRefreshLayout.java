package com.youku.web.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container whose "can the content still scroll up" answer comes from the host,
 * since a web page's scroll position is not visible to the layout.
 */
public class CompatSwipeRefreshLayout extends SwipeRefreshLayout {
    private ScrollCompat mScrollCompat;

    public CompatSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CompatSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCompat(ScrollCompat scrollCompat) {
        mScrollCompat = scrollCompat;
    }

    @Override
    public boolean canChildScrollUp() {
        return mScrollCompat != null ? mScrollCompat.canChildScrollUp() : super.canChildScrollUp();
    }

    public interface ScrollCompat {
        /** True keeps the pull gesture from starting a refresh. */
        boolean canChildScrollUp();
    }
}
