package com.renvomex.searchsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A grid that reports when it reaches or leaves its top (as ScrollListView does for lists).
 */
public class ScrollGridView extends GridView implements AbsListView.OnScrollListener {
    private OnSrollUpListener mOnSrollUpListener;
    private boolean isTop = true;

    public interface OnSrollUpListener {
        void onSrollUp(boolean isUp);
    }

    public ScrollGridView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnSrollUpListener(OnSrollUpListener listener) {
        mOnSrollUpListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnSrollUpListener == null || getChildCount() == 0) {
            return;
        }
        boolean top = firstVisibleItem == 0 && getChildAt(0).getTop() == getPaddingTop();
        if (top != isTop) {
            isTop = top;
            mOnSrollUpListener.onSrollUp(isTop);
        }
    }
}
