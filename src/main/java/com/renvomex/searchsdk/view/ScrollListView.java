/*
 * Extends a list view so that vertical finger travel from the touch-down point, measured against
 * the system touch slop, drives callbacks to several listener interfaces. dispatchTouchEvent
 * stores the raw Y of ACTION_DOWN and of each ACTION_MOVE in shared fields. The scroll callbacks
 * this view registers on itself read those fields to report direction, consider paging when
 * scrolling settles, and report reaching or leaving the top. Listeners are plain fields that are
 * cleared on detach, so they must be set again after the view is reattached.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.renvomex.searchsdk.adapter.SearchResultAdapter;
import com.taobao.uikit.extend.feature.features.SmoothScrollFeature;
import com.taobao.uikit.feature.view.TListView;

public class ScrollListView extends TListView implements AbsListView.OnScrollListener {

    private boolean isToutch = false;
    /**
     * Guards onNextPage against a repeated request; every SCROLL_STATE_IDLE resets it to false
     * before onNextPage runs.
     */
    private boolean isLoading = false;
    /**
     * The last top state sent to mOnSrollUpListener, so isSrollUp reports only changes.
     */
    private boolean isTop = false;
    private int mTouchSlop;
    /**
     * Raw screen Y of the latest ACTION_DOWN; with mLastY it is the only input to isPullDown and
     * isPullUp, and both keep their values after the finger lifts.
     */
    private int mYDown;
    private int mLastY;
    /**
     * When true, onMeasure ignores the parent's height bound; only setPreLoad changes it.
     */
    private boolean preLoad = false;
    private OnScrollHideListener mOnScrollHideListener;
    private OnSrollUpListener mOnSrollUpListener;
    private OnSrollFilterListener mOnSrollFilterListener;

    /**
     * Kept by setAdapter so setPreLoad can reach the adapter that was passed in.
     */
    ListAdapter mAdapter;

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addFeature(new SmoothScrollFeature());
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // Registering the view as its own scroll listener is how onScroll and onScrollStateChanged
        // below get called.
        setOnScrollListener(this);
    }

    public ScrollListView(Context context) {
        this(context, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the list take the height of its content instead of
        // the parent's bound; shifting by two keeps the value inside MeasureSpec's size bits.
        if (preLoad) {
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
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
                mLastY = (int) ev.getRawY();
                // isToutch makes onScrollDown fire at most once per gesture; ACTION_UP or
                // ACTION_CANCEL clears it.
                if (!isToutch && isPullDown()) {
                    isToutch = true;
                    if (mOnScrollHideListener != null)
                        mOnScrollHideListener.onScrollDown();
                }
                if (mOnSrollFilterListener != null)
                    mOnSrollFilterListener.onMove();
                break;
            case MotionEvent.ACTION_UP:
                // On release, downward finger travel of at least the slop is reported as
                // onScroll(false) and upward travel as onScroll(true); smaller travel reports
                // nothing.
                if (isPullUp()) {
                    if (mOnScrollHideListener != null)
                        mOnScrollHideListener.onScroll(false);
                } else if (isPullDown()) {
                    if (mOnScrollHideListener != null)
                        mOnScrollHideListener.onScroll(true);
                }
                isToutch = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isToutch = false;
                break;
        }
        // If the superclass throws, the exception is dropped and the event is reported as not
        // handled.
        try {
            onInterceptTouchEvent = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }
        return onInterceptTouchEvent;
    }

    /**
     * True when the finger is now at least mTouchSlop above where it went down, since screen Y
     * grows downward; down at 800, now at 780, slop 16 gives 20 >= 16.
     */
    private boolean isPullDown() {
        return mYDown - mLastY >= mTouchSlop;
    }

    private boolean isPullUp() {
        return mLastY - mYDown >= mTouchSlop;
    }

    public void setOnScrollHideListener(OnScrollHideListener mOnScrollHideListener) {
        this.mOnScrollHideListener = mOnScrollHideListener;
    }

    public interface OnScrollHideListener {

        void onScroll(boolean isUp);

        void onNextPage();

        void onShowLoading();

        void onScrollDown();

        void onScrollIdle();
    }

    public interface OnSrollFilterListener {
        void onScroll();

        void onMove();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnSrollFilterListener != null) {
            mOnSrollFilterListener.onScroll();
        }
        isSrollUp();
        if (isPullUp()) {
            //scroll up
            if (mOnScrollHideListener != null)
                mOnScrollHideListener.onScroll(false);
        } else if (isPullDown()) {
            //scroll down
            if (mOnScrollHideListener != null)
                mOnScrollHideListener.onScroll(true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (isPullUp()) {
                    //scroll up
                    if (mOnScrollHideListener != null)
                        mOnScrollHideListener.onScroll(false);
                } else if (isPullDown()) {
                    //scroll down
                    if (mOnScrollHideListener != null)
                        mOnScrollHideListener.onScroll(true);
                }
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                // The idle callback runs first, and paging is considered only if the last gesture
                // ended with upward finger travel.
                if (mOnScrollHideListener != null)
                    mOnScrollHideListener.onScrollIdle();
                isLoading = false;
                if (isPullDown()) {
                    onNextPage();
                    int lastVisibleIndex = view.getLastVisiblePosition();
                    // onShowLoading fires only when the final row is visible, whether or not
                    // onNextPage asked for a page.
                    if (lastVisibleIndex == view.getCount() - 1) {
                        if (mOnScrollHideListener != null)
                            mOnScrollHideListener.onShowLoading();
                    }
                }
                break;
        }
    }

    private void onNextPage() {
        if (!isLoading && mOnScrollHideListener != null) {
            int item = getCount();
            // With more than 60 rows the threshold is 30 rows from the end, otherwise 70 percent
            // truncated; 100 rows give 70, 61 give 31, and 40 give 28.
            int proportion = item > 60 ? item - 30 : (int) (item * 0.7);
            if (getLastVisiblePosition() >= proportion) {
                isLoading = true;
                mOnScrollHideListener.onNextPage();
            }
        }
    }

    public interface OnSrollUpListener {
        void onSrollUp(boolean isUp);
    }

    private void isSrollUp() {
        if (mOnSrollUpListener != null && getChildCount() > 0) {
            // The view is at the top only when row 0 is first and its top sits exactly at the top
            // padding, so a partly scrolled first row does not count.
            if ((getFirstVisiblePosition() == 0)
                    && (getChildAt(0).getTop() == getPaddingTop())) {
                if (!isTop) {
                    isTop = true;
                    mOnSrollUpListener.onSrollUp(isTop);
                }
            } else if (isTop) {
                isTop = false;
                mOnSrollUpListener.onSrollUp(isTop);
            }
        }
    }

    public void setPreLoad(boolean visibility) {
        // This does nothing unless the adapter given to setAdapter is a SearchResultAdapter;
        // INVISIBLE still takes layout space, so the list is measured while hidden.
        if (mAdapter != null && mAdapter instanceof SearchResultAdapter) {
            preLoad = visibility;
            setVisibility(visibility ? INVISIBLE : VISIBLE);
            ((SearchResultAdapter) mAdapter).loadDefaultIfEmpty(visibility);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter);
    }

    public void setOnSrollUpListener(OnSrollUpListener onSrollUpListener) {
        mOnSrollUpListener = onSrollUpListener;
    }

    public void setOnSrollFilterListener(OnSrollFilterListener mOnSrollFilterListener) {
        this.mOnSrollFilterListener = mOnSrollFilterListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // After this, scroll callbacks stop; nothing in this class registers the view as its
        // scroll listener again.
        removeOnScrollListener(this);
        if (mOnScrollHideListener != null)
            mOnScrollHideListener = null;
        if (mOnSrollUpListener != null)
            mOnSrollUpListener = null;
        if (mOnSrollFilterListener != null)
            mOnSrollFilterListener = null;
        super.onDetachedFromWindow();
    }
}
