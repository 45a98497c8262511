package com.youku.player2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.youku.detail.data.WatchSomeoneTimeBean;

import java.util.List;

/**
 * The player's progress bar: a track inset by the track padding on both sides, the played part, the
 * sections of the person being watched, and a thumb (a picture when one is set) that grows while it
 * is dragged.
 */
public class PlayerSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(PlayerSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(PlayerSeekBar seekBar);

        void onStopTrackingTouch(PlayerSeekBar seekBar);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private OnSeekBarChangeListener mListener;
    private List<WatchSomeoneTimeBean> mWatchSomeoneTimeInfo;
    private Bitmap mThumbImage;
    private int mMax = 100;
    private int mProgress;
    private float mTrackPadding;
    private float mThumbSize;
    private float mThumbSizeOnDragging;
    private float mTrackHeight;
    private boolean mDragging;

    public PlayerSeekBar(Context context) {
        this(context, null);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mThumbSize = 12 * density;
        mThumbSizeOnDragging = mThumbSize;
        mTrackHeight = 2 * density;
        mTrackPadding = mThumbSize;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setMax(int max) {
        mMax = Math.max(0, max);
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        invalidate();
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    public synchronized void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(mMax, progress));
        if (progress == mProgress) {
            return;
        }
        mProgress = progress;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, fromUser);
        }
    }

    public float getTrackPadding() {
        return mTrackPadding;
    }

    public void setTrackPadding(float trackPadding) {
        mTrackPadding = trackPadding;
        invalidate();
    }

    /**
     * The track's length in pixels: the width less the padding on both sides.
     */
    public float getTrackLength() {
        return Math.max(0, getWidth() - 2 * mTrackPadding);
    }

    /**
     * Thumb size (in dp) while the user drags it.
     */
    public void setThumbSizeOnDragging(float sizeDp) {
        mThumbSizeOnDragging = sizeDp * getResources().getDisplayMetrics().density;
    }

    /**
     * A picture drawn as the thumb; null goes back to the plain round thumb.
     */
    public void setThumbImage(Bitmap bitmap) {
        mThumbImage = bitmap;
        invalidate();
    }

    /**
     * The thumb's centre in this view's coordinates.
     */
    public PointF getThumbPoint() {
        return new PointF(progressToX(mProgress), getHeight() / 2f);
    }

    /**
     * The sections to mark on the track; null clears them.
     */
    public void setWatchSomeoneTimeInfo(List<WatchSomeoneTimeBean> timeInfo) {
        mWatchSomeoneTimeInfo = timeInfo;
        invalidate();
    }

    private float progressToX(int progress) {
        return mTrackPadding + (mMax == 0 ? 0 : getTrackLength() * progress / mMax);
    }

    private int xToProgress(float x) {
        float length = getTrackLength();
        if (length <= 0) {
            return 0;
        }
        return Math.round((x - mTrackPadding) / length * mMax);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float left = mTrackPadding;
        float right = getWidth() - mTrackPadding;
        float half = mTrackHeight / 2;
        mPaint.setColor(0x66FFFFFF);
        mRect.set(left, cy - half, right, cy + half);
        canvas.drawRect(mRect, mPaint);
        if (mWatchSomeoneTimeInfo != null && mMax > 0) {
            mPaint.setColor(0xFFFFC107);
            for (WatchSomeoneTimeBean bean : mWatchSomeoneTimeInfo) {
                mRect.set(progressToX(bean.getStartTime()), cy - half, progressToX(bean.getEndTime()), cy + half);
                canvas.drawRect(mRect, mPaint);
            }
        }
        float thumbX = progressToX(mProgress);
        mPaint.setColor(0xFF2196F3);
        mRect.set(left, cy - half, thumbX, cy + half);
        canvas.drawRect(mRect, mPaint);
        float size = mDragging ? mThumbSizeOnDragging : mThumbSize;
        if (mThumbImage != null) {
            mRect.set(thumbX - size / 2, cy - size / 2, thumbX + size / 2, cy + size / 2);
            canvas.drawBitmap(mThumbImage, null, mRect, null);
        } else {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(thumbX, cy, size / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                setProgress(xToProgress(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(xToProgress(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    setProgress(xToProgress(event.getX()), true);
                    invalidate();
                    if (mListener != null) {
                        mListener.onStopTrackingTouch(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
