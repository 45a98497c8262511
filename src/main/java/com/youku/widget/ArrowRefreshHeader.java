package com.youku.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youku.pad.R;

/**
 * The pull-to-refresh header of a list: a hint line and a progress view whose height follows the
 * pull. States: 0 pull to refresh, 1 release to refresh, 2 refreshing, 3 done.
 */
public class ArrowRefreshHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    protected TextView mHintView;
    private final View mContainer;
    private final ProgressBar mProgressBar;
    private int mState = STATE_NORMAL;
    private final int mMeasuredHeight;

    public ArrowRefreshHeader(Context context) {
        this(context, null);
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.listview_header, this, true);
        mContainer = findViewById(R.id.header_container);
        mHintView = (TextView) findViewById(R.id.listview_header_hint);
        mProgressBar = (ProgressBar) findViewById(R.id.listview_header_progressbar);
        mMeasuredHeight = getResources().getDimensionPixelSize(R.dimen.listview_header_height);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibleHeight(0);
    }

    public void setState(int state) {
        setState(state, null);
    }

    /** The hint says what the pull does; ssb, when given, replaces the done text. */
    public void setState(int state, SpannableStringBuilder ssb) {
        mState = state;
        mProgressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                mHintView.setText(R.string.listview_header_hint_release);
                break;
            case STATE_REFRESHING:
                mHintView.setText(R.string.uikit_ptr_loading);
                break;
            case STATE_DONE:
                if (ssb != null) {
                    mHintView.setText(ssb);
                } else {
                    mHintView.setText(R.string.listview_header_done);
                }
                break;
            default:
                mHintView.setText(R.string.listview_header_hint_normal);
                break;
        }
    }

    public int getState() {
        return mState;
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        lp.height = Math.max(height, 0);
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    /** Follows a pull of delta pixels while not refreshing. */
    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /** Ends a pull: returns true when it was far enough to start a refresh. */
    public boolean releaseAction() {
        boolean refreshing = false;
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            refreshing = true;
        }
        setVisibleHeight(mState == STATE_REFRESHING ? mMeasuredHeight : 0);
        return refreshing;
    }

    public void refreshComplete() {
        setState(STATE_DONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 200);
    }

    public void reset() {
        setVisibleHeight(0);
        setState(STATE_NORMAL);
    }
}
