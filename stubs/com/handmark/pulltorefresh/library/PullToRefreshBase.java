// Stand-in for the PullToRefresh widget library: a view that is refreshed by pulling its content past the start (or the end).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final float FRICTION = 2f;

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final int mThreshold;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private int mPull;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        mHeader = indicator(context);
        mFooter = indicator(context);
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Children given in XML belong to the content view (a ScrollView's content, for example). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof android.widget.AdapterView)) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    private static TextView indicator(Context context) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        return v;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content shows its very start, so a pull down refreshes. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content shows its very end, so a pull up loads more. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Ends the refresh that a pull started; the indicator goes away. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mDragging = false;
        setPull(0);
    }

    private boolean canPullUp() {
        return mOnRefreshListener2 != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if ((dy > mTouchSlop && isReadyForPullStart()) || (dy < -mTouchSlop && canPullUp() && isReadyForPullEnd())) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setPull((int) ((ev.getY() - mDownY) / FRICTION));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (Math.abs(mPull) >= mThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh(mPull > 0);
                } else {
                    setPull(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void setPull(int pull) {
        mPull = pull;
        LayoutParams header = (LayoutParams) mHeader.getLayoutParams();
        LayoutParams footer = (LayoutParams) mFooter.getLayoutParams();
        header.height = Math.max(0, pull);
        footer.height = Math.max(0, -pull);
        String text = mRefreshing ? "正在加载\u2026" : (Math.abs(pull) >= mThreshold ? "松开刷新" : "下拉刷新");
        mHeader.setText(text);
        mFooter.setText(text);
        mHeader.setLayoutParams(header);
        mFooter.setLayoutParams(footer);
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        setPull(fromStart ? mThreshold : -mThreshold);
        if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        } else if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }
}
