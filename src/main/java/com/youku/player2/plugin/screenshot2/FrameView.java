package com.youku.player2.plugin.screenshot2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over the clip preview. Mode 1 keeps the original frame (no crop); 2 a movie
 * frame (2.35:1), 3 a vertical one (9:16), 4 a square. The frame is as large as fits in the
 * preview, centred, and is dragged along the one direction it has room in.
 */
public class FrameView extends View {

    public interface IRectChangeListener {
        void onTouchFinish();
    }

    private final Paint mShade = new Paint();
    private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IRectChangeListener mListener;
    private int mMode = 1;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private RectF mCrop;
    private float mLastX;
    private float mLastY;

    public FrameView(Context context) {
        this(context, null);
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShade.setColor(0x99000000);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mBorder.setColor(0xFFFFFFFF);
    }

    public void setIRectChangeListener(IRectChangeListener listener) {
        mListener = listener;
    }

    public void setPreviewVideoSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
        setMode(mMode);
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
        float ratio = mode == 2 ? 2.35f : mode == 3 ? 9f / 16f : mode == 4 ? 1f : 0f;
        if (ratio == 0f || mPreviewWidth <= 0 || mPreviewHeight <= 0) {
            mCrop = null;
        } else {
            float w = mPreviewWidth;
            float h = w / ratio;
            if (h > mPreviewHeight) {
                h = mPreviewHeight;
                w = h * ratio;
            }
            float left = (mPreviewWidth - w) / 2;
            float top = (mPreviewHeight - h) / 2;
            mCrop = new RectF(left, top, left + w, top + h);
        }
        invalidate();
    }

    /** The crop in preview pixels; null in mode 1. */
    public RectF getCropRectF() {
        return mCrop == null ? null : new RectF(mCrop);
    }

    /** Whether the frame moves up and down (it spans the whole width). */
    public boolean isVerticalMove() {
        return mCrop != null && mCrop.width() >= mPreviewWidth && mCrop.height() < mPreviewHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCrop == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = isVerticalMove() ? 0 : event.getX() - mLastX;
                float dy = isVerticalMove() ? event.getY() - mLastY : 0;
                dx = Math.max(-mCrop.left, Math.min(mPreviewWidth - mCrop.right, dx));
                dy = Math.max(-mCrop.top, Math.min(mPreviewHeight - mCrop.bottom, dy));
                mCrop.offset(dx, dy);
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onTouchFinish();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCrop == null) {
            return;
        }
        canvas.drawRect(0, 0, mPreviewWidth, mCrop.top, mShade);
        canvas.drawRect(0, mCrop.bottom, mPreviewWidth, mPreviewHeight, mShade);
        canvas.drawRect(0, mCrop.top, mCrop.left, mCrop.bottom, mShade);
        canvas.drawRect(mCrop.right, mCrop.top, mPreviewWidth, mCrop.bottom, mShade);
        canvas.drawRect(mCrop, mBorder);
    }
}
