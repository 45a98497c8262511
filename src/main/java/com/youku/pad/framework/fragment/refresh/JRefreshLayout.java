package com.youku.pad.framework.fragment.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull to refresh around one content view: pulling down while the content is at its top moves
 * it down under the header; letting go past the header's refresh height starts a refresh that
 * the listener hears, and refreshComplete ends it.
 */
public class JRefreshLayout extends FrameLayout {
    public interface JRefreshListener {
        void onRefresh(JRefreshLayout refreshLayout);
    }

    private static final float DRAG_RATE = 0.5f;

    private View mHeaderView;
    private JRefreshHeader mHeader;
    private JRefreshListener mListener;
    private boolean mRefreshEnable = true;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private int mOffset;
    private final int mTouchSlop;

    public JRefreshLayout(Context context) {
        this(context, null);
    }

    public JRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public <T extends View & JRefreshHeader> void setHeaderView(T header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        mHeader = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeader.onReset(this);
    }

    public void setRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
    }

    public void setJRefreshListener(JRefreshListener listener) {
        mListener = listener;
    }

    public void refreshComplete(boolean success) {
        if (!mRefreshing || mHeader == null) {
            return;
        }
        mHeader.onComplete(this, success);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
                moveTo(0);
                mHeader.onReset(JRefreshLayout.this);
            }
        }, success ? mHeader.succeedRetention() : mHeader.failingRetention());
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canPull() {
        View content = content();
        return mRefreshEnable && !mRefreshing && mHeader != null && content != null
                && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull()
                && ev.getY() - mDownY > mTouchSlop) {
            mDragging = true;
            mHeader.onPrepare(this);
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
                moveTo((int) Math.min((ev.getY() - mDownY) * DRAG_RATE, mHeader.maxOffsetHeight()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mOffset > mHeader.refreshHeight()) {
                    mRefreshing = true;
                    moveTo(mHeader.refreshHeight());
                    mHeader.onRefresh(this);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else {
                    moveTo(0);
                    mHeader.onReset(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void moveTo(int offset) {
        mOffset = Math.max(offset, 0);
        View content = content();
        if (content != null) {
            content.setTranslationY(mOffset);
        }
        mHeader.onScroll(this, mOffset, mHeader.maxOffsetHeight(), false);
    }
}
