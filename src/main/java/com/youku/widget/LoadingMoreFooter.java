package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youku.pad.R;

/**
 * The footer of a list that loads more: a progress view and a line that says whether more is
 * loading, done or all loaded. A padding footer is empty space of the footer's height.
 */
public class LoadingMoreFooter extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;

    private ProgressBar mProgressBar;
    private TextView mText;

    public LoadingMoreFooter(Context context) {
        this(context, false);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        this(context, false);
    }

    public LoadingMoreFooter(Context context, boolean padding) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.listview_footer_height)));
        if (!padding) {
            mProgressBar = new ProgressBar(context);
            addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mText = new TextView(context);
            mText.setText(R.string.uikit_ptr_loading);
            addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** The small progress wheel of the footer. */
    public void setProgressStyle() {
        if (mProgressBar != null) {
            mProgressBar.setIndeterminate(true);
        }
    }

    public void setState(int state) {
        if (mText == null) {
            return;
        }
        mProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mText.setText(state == STATE_NOMORE ? R.string.listview_footer_nomore : R.string.uikit_ptr_loading);
        setVisibility(state == STATE_COMPLETE ? GONE : VISIBLE);
    }
}
