/*
 * Extends a recycler view with finger-travel tracking: dispatchTouchEvent stores the raw Y of
 * ACTION_DOWN and, when a hide listener is set, of each ACTION_MOVE. isPullUp and isPullDown
 * compare that travel against the system touch slop. A RecyclerView scroll listener, built as a
 * field and registered in the constructor, reports horizontal deltas, direction and idle. It also
 * asks for the next page when scrolling settles at or past 70 percent of the items. Release after
 * upward travel can also request a page, so one gesture can call onNextPage both on release and
 * when scrolling settles.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.renvomex.searchsdk.adapter.SearchResultAdapter;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

public class ScrollRecyclerView extends TRecyclerView {

    /**
     * Scaled touch slop in pixels; travel below it counts as neither up nor down.
     */
    private int mTouchSlop;
    private int mYDown;
    private int mLastY;
    /**
     * When true, onMeasure lifts the height bound; it is set only through setPreLoad.
     */
    private boolean preLoad = false;
    /**
     * Receives horizontal scroll deltas and move events; its type is the nested interface below,
     * not RecyclerView's.
     */
    private ScrollRecyclerView.OnScrollListener mOnScrollListener;
    private OnScrollHideListener mOnScrollHideListener;
    private OnScrollIdleListener mOnScrollIdleListener;
    private boolean isToutch = false;

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addFeature(new SmoothRecyclerScrollFeature());
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // Field initializers run before this body, so mScrollListener already exists when it is
        // registered, and this assignment replaces mLayoutManager's null initializer.
        mLayoutManager = getLayoutManager();
        addOnScrollListener(mScrollListener);
    }

    public ScrollRecyclerView(Context context) {
        this(context, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the view grow to its content height; the shift keeps the
        // value within MeasureSpec's size bits.
        if (preLoad) {
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    RecyclerView.LayoutManager mLayoutManager = null;

    /**
     * This listener reads the mYDown and mLastY left by dispatchTouchEvent, so during a fling the
     * reported direction is that of the last touch gesture.
     */
    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView v, int dx, int dy) {
            super.onScrolled(v, dx, dy);
            // dx, not dy, is forwarded, so this listener hears only horizontal movement.
            if (mOnScrollListener != null)
                mOnScrollListener.onScroll(dx);
            if (mOnScrollHideListener != null) {
                if (isPullUp()) {
                    //scroll up
                    mOnScrollHideListener.onScroll(false);
                } else if (isPullDown()) {
                    //scroll down
                    mOnScrollHideListener.onScroll(true);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            switch (scrollState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (mOnScrollIdleListener != null)
                        mOnScrollIdleListener.onScrollIdle();
                    if (mOnScrollHideListener != null) {
                        // Read before onNextPage runs, so the loading check below uses the same
                        // position.
                        int VisibleIndex = getLastVisiblePosition();
                        if (view.getAdapter() != null && isPullDown()) {
                            onNextPage();
                            int lastVisibleIndex = VisibleIndex;
                            // onShowLoading fires only when the final item is visible, whether or
                            // not onNextPage asked for a page.
                            if (lastVisibleIndex == view.getAdapter().getItemCount() - 1) {
                                if (mOnScrollHideListener != null)
                                    mOnScrollHideListener.onShowLoading();
                            }
                        }
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (mOnScrollHideListener != null) {
                        if (isPullUp()) {
                            //scroll up
                            mOnScrollHideListener.onScroll(false);
                        } else if (isPullDown()) {
                            //scroll down
                            mOnScrollHideListener.onScroll(true);
                        }
                    }
                    break;
            }
        }
    };

    private void onNextPage() {
        if (mOnScrollHideListener != null) {
            // The threshold is 70 percent truncated: 45 items give 31. Callers check getAdapter()
            // for null first, and with no loading flag each qualifying call asks for another page.
            int proportion = (int) (getAdapter().getItemCount() * 0.7);
            if (getLastVisiblePosition() >= proportion) {
                mOnScrollHideListener.onNextPage();
            }
        }
    }

    private int getLastVisiblePosition() {
        // Stays 0 for a missing or unrecognized layout manager, which reads as the first item.
        int position = 0;
        RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof GridLayoutManager) {
            position = ((GridLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            // Staggered layouts report one last position per span; the largest is the furthest
            // item shown.
            int[] lastPositions = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(new int[((StaggeredGridLayoutManager) lm).getSpanCount()]);
            position = findMax(lastPositions);
        }
        return position;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean onInterceptTouchEvent = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) ev.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                // Without a hide listener, mLastY stays at the down point.
                if (mOnScrollHideListener != null) {
                    mLastY = (int) ev.getRawY();
                    // onScrollDown fires at most once per gesture; ACTION_UP or ACTION_CANCEL clears isToutch.
                    if (!isToutch && isPullDown()) {
                        isToutch = true;
                        if (mOnScrollHideListener != null)
                            mOnScrollHideListener.onScrollDown();
                    }
                }
                if (mOnScrollListener != null)
                    mOnScrollListener.onMove();
                break;
            case MotionEvent.ACTION_UP:
                if (mOnScrollHideListener != null) {
                    if (isPullUp()) {
                        //scroll up
                        mOnScrollHideListener.onScroll(false);
                    } else if (isPullDown()) {
                        //scroll down
                        if (getAdapter() != null)
                            onNextPage();
                        mOnScrollHideListener.onScroll(true);
                    }
                }
                isToutch = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isToutch = false;
                break;
        }
        try {
            // An exception from the superclass is dropped, and the event then counts as not
            // handled.
            onInterceptTouchEvent = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }
        return onInterceptTouchEvent;
    }

    public void setPreLoad(boolean visibility) {
        // This acts for any non-null adapter, but only a SearchResultAdapter also gets
        // loadDefaultIfEmpty.
        Adapter adapter = getRawAdapter();
        if (adapter != null) {
            preLoad = visibility;
            setVisibility(visibility ? INVISIBLE : VISIBLE);
            if (adapter instanceof SearchResultAdapter)
                ((SearchResultAdapter) adapter).loadDefaultIfEmpty(visibility);
        }
    }

    /**
     * True when the finger is now at least mTouchSlop above its down point: down at 900, now at
     * 860, slop 24 gives 40 >= 24, while isPullUp is false.
     */
    private boolean isPullDown() {
        return mYDown - mLastY >= mTouchSlop;
    }

    private boolean isPullUp() {
        return mLastY - mYDown >= mTouchSlop;
    }

    private int findMax(int[] lastPositions) {
        // Assumes at least one element; spans [5, 9, 7] give 9.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public void setOnScrollHideListener(OnScrollHideListener mOnScrollHideListener) {
        this.mOnScrollHideListener = mOnScrollHideListener;
    }

    public void setOnScrollIdleListener(OnScrollIdleListener mOnScrollIdleListener) {
        this.mOnScrollIdleListener = mOnScrollIdleListener;
    }

    /**
     * This takes the nested ScrollRecyclerView.OnScrollListener, so it overloads RecyclerView's
     * setter of the same name rather than replacing it.
     */
    public void setOnScrollListener(ScrollRecyclerView.OnScrollListener mOnScrollListener) {
        this.mOnScrollListener = mOnScrollListener;
    }

    public interface OnScrollHideListener {
        void onScroll(boolean isUp);

        void onNextPage();

        void onShowLoading();

        void onScrollDown();

    }

    public interface OnScrollIdleListener {
        void onScrollIdle();
    }

    public interface OnScrollListener {

        void onScroll(int dx);

        void onMove();
    }
}
