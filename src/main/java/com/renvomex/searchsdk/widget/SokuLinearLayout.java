package com.renvomex.searchsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical panel whose height is capped at setMaxHeight (0: no cap).
 */
public class SokuLinearLayout extends LinearLayout {
    private int mMaxHeight;

    public SokuLinearLayout(Context context) {
        super(context);
    }

    public SokuLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (mMaxHeight > 0 && heightMode != MeasureSpec.EXACTLY) {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int cap = heightMode == MeasureSpec.AT_MOST ? Math.min(heightSize, mMaxHeight) : mMaxHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(cap, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
