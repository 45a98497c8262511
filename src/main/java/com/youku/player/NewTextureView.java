/*
 * A TextureView that sizes itself to keep the video's aspect ratio inside the space it is given.
 * Callers pass in the video size, parent size, orientation, zoom percent and scaling flags through
 * setters. Only setVideoSize asks for a new layout, and onMeasure combines all of these values.
 * onLayout only notifies the registered layout listener.
 */
package com.youku.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.youku.player.base.YoukuPlayerView;

public class NewTextureView extends TextureView {
    /**
     * Sizes change only when the two aspect ratios differ by more than 1%.
     */
    private static final float RESIZE_RATE = 0.01f;
    private static String TAG = PlayerConstants.TAG_PREFIX + NewSurfaceView.class.getSimpleName();
    private int mVideoWidth;
    private int mVideoHeight;
    private int mParentWidth;
    private int mParentHeight;
    private int mOrientation;
    /**
     * 75 and 50 scale the full-screen size; -1 turns off aspect fitting, so the default sizes from
     * the specs are used.
     */
    private int mViewPercent = 100;
    private boolean isFitXY;
    private boolean isCenterCrop;
    public boolean isFullScreen;
    public boolean isVR;

    private YoukuPlayerView.LayoutChangeListener mLayoutChangeListener;

    public NewTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public NewTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NewTextureView(Context context) {
        super(context);

    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;

        requestLayout();
    }

    public void setParentSize(int parentWidth, int parentHeight) {
        mParentWidth = parentWidth;
        mParentHeight = parentHeight;

    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setViewPercent(int percent) {
        mViewPercent = percent;
    }

    public void setIsVR(boolean isVR) {
        this.isVR = isVR;
    }

    public void setFitXY(boolean isFitXY) {
        this.isFitXY = isFitXY;
    }

    public void setCenterCrop(boolean isCenterCrop) {
        this.isCenterCrop = isCenterCrop;
    }

    public boolean isCenterCrop() {
        return isCenterCrop;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);

        int vWidth = mVideoWidth;
        int vHeight = mVideoHeight;

        // orientations 1 and 2 swap the video's width and height
        if (mOrientation == 1 || mOrientation == 2) {
            vWidth = mVideoHeight;
            vHeight = mVideoWidth;
        }

        // A video size must be known; until setVideoSize gives positive values, the default sizes
        // apply.
        if (mViewPercent != -1 && vWidth > 0 && vHeight > 0) {
            int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
            width = viewWidth;
            height = viewHeight;

            // In full screen the parent size from setParentSize replaces the spec size; 75 cuts
            // each side to three quarters and 50 halves each side.
            if (isFullScreen) {
                width = mParentWidth;
                height = mParentHeight;
                if (mViewPercent == 75) {
                    width = width / 4 * 3;
                    height = height / 4 * 3;
                } else if (mViewPercent == 50) {
                    width = width / 2;
                    height = height / 2;
                }
            }

            // Compares cross products, so no division is needed. Example: video 1920x1080 in a
            // 1080x1080 space gives 1920*1080 > 1080*1080, so the height becomes 1080*1080/1920 =
            // 607, then 606 after rounding to even.
            if (!isVR && Math.abs(vWidth * height - vHeight * width) > RESIZE_RATE * height * vHeight && !isFitXY) {
                // With center-crop this branch is skipped, so a wider space keeps its full width
                // instead of being narrowed.
                if (vWidth * height < vHeight * width && !isCenterCrop) {
                    width = vWidth * height / vHeight;
                } else if (vWidth * height > vHeight * width) {
                    height = vHeight * width / vWidth;
                }
                // Odd results are rounded down to the next even number.
                if (width % 2 == 1) {
                    width = width - 1;
                }
                if (height % 2 == 1) {
                    height = height - 1;
                }
            }
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Turns the LayoutParams constants into readable text and returns any other size as its
     * number.
     */
    protected static String sizeToString(int size) {
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return "wrap-content";
        }
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return "match-parent";
        }
        return String.valueOf(size);
    }

    public void recreateSurfaceHolder() {
        this.setVisibility(View.INVISIBLE);
        this.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only forwards to the listener, if one is set.
        if (mLayoutChangeListener != null) {
            mLayoutChangeListener.onLayoutChange();
        }
    }

    public void setLayoutChangeListener(YoukuPlayerView.LayoutChangeListener layoutChangeListener) {
        mLayoutChangeListener = layoutChangeListener;
    }

    public int getOrientation() {
        return mOrientation;
    }

}
