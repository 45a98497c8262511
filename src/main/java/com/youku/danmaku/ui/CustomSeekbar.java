/*
 * Draws a discrete slider: a track, a filled part up to the current step, optional dots at step
 * positions, and a thumb bitmap. onMeasure derives the usable track width and the pixels per step
 * from mMax, onDraw maps the step to an x position, and touch handling maps x back to the nearest
 * step, clamped to 0..mMax, and notifies the listener. Because mPerWidth is computed at measure
 * time, setMax should be called before layout. The parent is kept from intercepting touches for
 * the whole gesture.
 */
package com.youku.danmaku.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.youku.pad.R;

public class CustomSeekbar extends View {

    private final String TAG = "CustomSeekbar";

    private static final int SPOT_WIDTH = 20;

    private int mWidth;
    private int mRealWidth;
    private int mHeight;
    private int mHalfHeight;
    private float mPerWidth = 0; // 每移动一个刻度的距离

    private Paint mPaint;
    private Paint mButtonPaint;
    private int mThumbwidth = 0;
    private Bitmap mThumb;

    // 进度条的进度(0 - mMax)
    private int mProgress = 2;
    /**
     * Number of steps; progress runs from 0 to mMax, giving mMax + 1 positions.
     */
    private int mMax = 1;
    private int mPaddingLeftRight = 0;

    /**
     * Track stroke width in pixels; each dot's radius is half of it.
     */
    private int mLineHeight = 6;

    /**
     * ARGB colours for the dots, the unfilled track and the filled part.
     */
    private int mSpotColor = 0x77ffffff;
    private int mLineColor = 0x4dffffff;
    private int mSecondaryColor = 0xff3297ff;
    private boolean mShowSpot;

    private OnSeekBarChangeListener mSeekBarChangeListener;

    /**
     * 0 draws a dot at every step; otherwise only at steps that are multiples of this value.
     */
    private int mShowOffset;

    public interface OnSeekBarChangeListener {

        void onProgressChanged(int progress);

        void onStartTrackingTouch(int progress);

        void onStopTrackingTouch(int progress);
    }

    /**
     * Delegates to the three-argument constructor, which loads the thumb and paints.
     */
    public CustomSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CustomSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Overrides the field's initial value of 2 so the bar starts at step 0.
        mProgress = 0;
        mThumb = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_thumb);
        mPaint = new Paint(Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(3);

        mButtonPaint = new Paint(Paint.DITHER_FLAG);
        mButtonPaint.setAntiAlias(true);

        // Half the thumb width is reserved at each end so the thumb stays inside the view at steps
        // 0 and mMax.
        mThumbwidth = mThumb.getWidth();

    }

    /**
     * Does not load the thumb or create the paints; those are set only by the AttributeSet
     * constructors.
     */
    public CustomSeekbar(Context context) {
        super(context);
    }

    /**
     * Takes the spec sizes as given, whatever the mode. Example: width 400, thumb 40, padding 10
     * and 10 give mPaddingLeftRight 60, mRealWidth 340, and with mMax 10, mPerWidth 34.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wid = MeasureSpec.getSize(widthMeasureSpec);
        int hei = MeasureSpec.getSize(heightMeasureSpec);
        mWidth = wid;
        mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62,
                getResources().getDisplayMetrics());
        mHeight = hei;
        setMeasuredDimension(mWidth, mHeight);
        mHalfHeight = mHeight / 2;
        mPaddingLeftRight = mThumbwidth + getPaddingLeft() + getPaddingRight();
        mRealWidth = mWidth - mPaddingLeftRight;
        mPerWidth = (float) mRealWidth / mMax;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // If mPerWidth is still unset when drawing, it is derived again from the current width and
        // mMax.
        if (mPerWidth <= 0) {
            mPerWidth = (float) mRealWidth / mMax;
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(mLineHeight);
        int thumbWidthHalf = mThumbwidth / 2;
        // x of step 0: half the thumb plus left padding, 30 in the onMeasure example, so the track
        // runs from 30 to 370.
        int leftPos = mThumbwidth / 2 + getPaddingLeft();
        canvas.drawLine(leftPos, mHalfHeight, mRealWidth + leftPos, mHalfHeight,
                mPaint);
        mPaint.setColor(mSecondaryColor);
        // The filled part ends at the current step; with progress 5 in the example it runs from 30
        // to 200.
        canvas.drawLine(leftPos, mHalfHeight, leftPos + mProgress
                * mPerWidth, mHalfHeight, mPaint);
        if (mShowSpot) {
            mPaint.setColor(mSpotColor);
            // Inclusive bound, so dots sit at both ends: mMax 10 gives 11 candidate dots.
            for (int i = 0; i <= mMax; i++) {
                if (mShowOffset == 0 || i % mShowOffset == 0) {
                    canvas.drawCircle(i * mPerWidth + leftPos, mHalfHeight,
                            mLineHeight / 2, mPaint);
                }
            }
        }
        // Centres the thumb on the step's x; its top is mHalfHeight minus half the thumb width,
        // which centres a square thumb vertically.
        canvas.drawBitmap(mThumb, mProgress * mPerWidth + leftPos
                - thumbWidthHalf, mHalfHeight - thumbWidthHalf, mButtonPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mSeekBarChangeListener != null) {
                    mSeekBarChangeListener.onStartTrackingTouch(mProgress);
                }
                responseTouch((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                responseTouch((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                responseTouch((int) event.getX(), (int) event.getY());
                if (mSeekBarChangeListener != null) {
                    mSeekBarChangeListener.onStopTrackingTouch(mProgress);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Rounds x to the nearest step by adding half a step before truncating. Example: leftPos 30,
     * mPerWidth 34, x 80 gives (50 + 17) / 34 = 1.97, so step 1; x 90 gives 2.26, so step 2. x
     * beyond mWidth jumps to mMax; y is ignored.
     */
    private void responseTouch(int x, int y) {
        int oldProgress = mProgress;
        if (x <= mWidth) {
            mProgress = (int) ((x - (mThumbwidth / 2 + getPaddingLeft()) + mPerWidth / 2) / mPerWidth);
        } else {
            mProgress = mMax;
        }
        if (mProgress < 0) {
            mProgress = 0;
        } else if (mProgress > mMax) {
            mProgress = mMax;
        }
        // Redraw and notify only on a real change, so moves within one step send no repeated
        // callbacks.
        if (mProgress != oldProgress) {
            invalidate();
            if (mSeekBarChangeListener != null) {
                mSeekBarChangeListener.onProgressChanged(mProgress);
            }
        }
    }

    /**
     * Takes the value as given, without clamping, and notifies the listener just as touch does.
     */
    public void setProgress(int progress) {
        if (mProgress != progress) {
            this.mProgress = progress;
            invalidate();
            if (mSeekBarChangeListener != null) {
                mSeekBarChangeListener.onProgressChanged(mProgress);
            }
        }
    }

    public int getProgress() {
        return this.mProgress;
    }

    /**
     * Stores only; mPerWidth is recomputed at the next measure, and no redraw is requested here.
     */
    public void setMax(int max) {
        this.mMax = max;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.mSeekBarChangeListener = listener;
    }

    /**
     * Stores only; the dots appear or vanish at the next redraw.
     */
    public void setShowSpot(boolean show) {
        this.mShowSpot = show;
    }

    public void setShowOffset(int offset) {
        this.mShowOffset = offset;
    }

}
