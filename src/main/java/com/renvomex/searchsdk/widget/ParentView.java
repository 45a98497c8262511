/*
 * Provides a RelativeLayout that can measure its children with no height limit while reporting the
 * height it was offered. With setHeightUnspecified(true), onMeasure keeps the incoming height size
 * but switches the mode to UNSPECIFIED. After measuring, it passes that size to OnMeasureListener
 * whenever it differs from the last size reported.
 */
package com.renvomex.searchsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ParentView extends RelativeLayout {

    private boolean isUnspecified = false;

    /**
     * Last height sent to the listener; it starts at 0, so an offered height of 0 is never
     * reported.
     */
    private int lastHeight;

    private OnMeasureListener mOnMeasureListener = null;

    public void setHeightUnspecified(boolean isUnspecified) {
        this.isUnspecified = isUnspecified;
    }

    public ParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        try {
            if (isUnspecified) {
                int size = View.MeasureSpec.getSize(heightMeasureSpec);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.UNSPECIFIED);
                height = size;
            }
        } catch (Exception e) {
        }
        // The listener fires after super has measured and only on a change: offered 800 twice in a
        // row, it fires once.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isUnspecified) {
            if (mOnMeasureListener != null && lastHeight != height) {
                lastHeight = height;
                mOnMeasureListener.onMeasured(height);
            }
        }
    }

    public void setOnMeasureListener(OnMeasureListener listener) {
        this.mOnMeasureListener = listener;
    }

    public interface OnMeasureListener {
        void onMeasured(int height);
    }

}
