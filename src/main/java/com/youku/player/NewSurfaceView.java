package com.youku.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface that the video is drawn on: it takes the size that it is given for the current
 * screen mode, else the size that its parent offers.
 */
public class NewSurfaceView extends SurfaceView {
    private int mWidth;
    private int mHeight;

    public NewSurfaceView(Context context) {
        super(context);
    }

    public NewSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The size in px to show the video at; 0 leaves it to the parent. */
    public void setDimensions(int width, int height) {
        mWidth = width;
        mHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth > 0 && mHeight > 0) {
            setMeasuredDimension(mWidth, mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
