package com.youku.player2.plugin.screenshot2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * The clip's time strip: the captured frames side by side over the whole window (duration ms),
 * a selection from startTime to endTime (between minDuration and maxDuration long) whose left
 * and right edges and middle can be dragged, and a mark at the playing position. Times are ms
 * from the start of the window.
 */
public class CutRectView extends View {

    public interface IRectChangeListener {
        void onCenterMove(int start, int end);

        void onLeftMove(int start, int end);

        void onRightMove(int start, int end);

        void onTouchFinish(int start, int end);
    }

    public static class CutRectData {
        public int duration;
        public int minDuration;
        public int maxDuration;
        public int startTime;
        public int endTime;
    }

    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;
    private static final int DRAG_CENTER = 3;

    private final CutRectData mData = new CutRectData();
    private final SparseArray<Bitmap> mFrames = new SparseArray<>();
    private final Paint mShade = new Paint();
    private final Paint mSelection = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPosition = new Paint();
    private final RectF mRect = new RectF();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final float mEdgeSlop;
    private Handler mWorkHandler;
    private IRectChangeListener mListener;
    private int mCurrentPosition = -1;
    private int mDrag = DRAG_NONE;
    private float mDownX;
    private int mDownStart;
    private int mDownEnd;
    private boolean mFramesComplete;

    public CutRectView(Context context) {
        this(context, null);
    }

    public CutRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShade.setColor(0x99000000);
        mSelection.setStyle(Paint.Style.STROKE);
        mSelection.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mSelection.setColor(0xFF2196F3);
        mPosition.setColor(0xFFFFFFFF);
        mEdgeSlop = 16 * context.getResources().getDisplayMetrics().density;
    }

    /** Frames are decoded on this handler's thread (on the main thread without one). */
    public void setWorkHandler(Handler workHandler) {
        mWorkHandler = workHandler;
    }

    public void setIRectChangeListener(IRectChangeListener listener) {
        mListener = listener;
    }

    public void setEnv(int duration, int minDuration, int maxDuration, int startTime, int endTime) {
        mData.duration = duration;
        mData.minDuration = minDuration;
        mData.maxDuration = maxDuration;
        mData.startTime = startTime;
        mData.endTime = endTime;
        invalidate();
    }

    /** A copy of the window and the selection. */
    public CutRectData getCutRectData() {
        CutRectData copy = new CutRectData();
        copy.duration = mData.duration;
        copy.minDuration = mData.minDuration;
        copy.maxDuration = mData.maxDuration;
        copy.startTime = mData.startTime;
        copy.endTime = mData.endTime;
        return copy;
    }

    public int getSelectTime() {
        return mData.endTime - mData.startTime;
    }

    public int getMinTime() {
        return mData.minDuration;
    }

    public int getMaxTime() {
        return mData.maxDuration;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        invalidate();
    }

    /** Frame frameIndex (1, 2, ...) of the strip is the picture at path. */
    public void setData(final int frameIndex, final String path) {
        Runnable decode = new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mFrames.put(frameIndex, bitmap);
                            invalidate();
                        }
                    });
                }
            }
        };
        if (mWorkHandler != null) {
            mWorkHandler.post(decode);
        } else {
            decode.run();
        }
    }

    /** All frames are given; the strip stretches them over the whole window. */
    public void notifyDataEnd() {
        mFramesComplete = true;
        invalidate();
    }

    private float timeToX(int time) {
        return mData.duration <= 0 ? 0 : (float) getWidth() * time / mData.duration;
    }

    private int dxToTime(float dx) {
        return getWidth() <= 0 ? 0 : Math.round(dx * mData.duration / getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float left = timeToX(mData.startTime);
                float right = timeToX(mData.endTime);
                float x = event.getX();
                if (Math.abs(x - left) <= mEdgeSlop) {
                    mDrag = DRAG_LEFT;
                } else if (Math.abs(x - right) <= mEdgeSlop) {
                    mDrag = DRAG_RIGHT;
                } else if (x > left && x < right) {
                    mDrag = DRAG_CENTER;
                } else {
                    mDrag = DRAG_NONE;
                    return false;
                }
                mDownX = x;
                mDownStart = mData.startTime;
                mDownEnd = mData.endTime;
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                move(dxToTime(event.getX() - mDownX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDrag != DRAG_NONE && mListener != null) {
                    mListener.onTouchFinish(mData.startTime, mData.endTime);
                }
                mDrag = DRAG_NONE;
                return true;
            default:
                return true;
        }
    }

    private void move(int dt) {
        if (mDrag == DRAG_CENTER) {
            int length = mDownEnd - mDownStart;
            int start = Math.max(0, Math.min(mData.duration - length, mDownStart + dt));
            mData.startTime = start;
            mData.endTime = start + length;
            if (mListener != null) {
                mListener.onCenterMove(mData.startTime, mData.endTime);
            }
        } else if (mDrag == DRAG_LEFT) {
            int start = mDownStart + dt;
            start = Math.max(start, Math.max(0, mDownEnd - mData.maxDuration));
            start = Math.min(start, mDownEnd - mData.minDuration);
            mData.startTime = start;
            if (mListener != null) {
                mListener.onLeftMove(mData.startTime, mData.endTime);
            }
        } else if (mDrag == DRAG_RIGHT) {
            int end = mDownEnd + dt;
            end = Math.min(end, Math.min(mData.duration, mDownStart + mData.maxDuration));
            end = Math.max(end, mDownStart + mData.minDuration);
            mData.endTime = end;
            if (mListener != null) {
                mListener.onRightMove(mData.startTime, mData.endTime);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mFrames.size();
        if (count > 0) {
            int slots = mFramesComplete ? count : Math.max(count, mFrames.keyAt(count - 1));
            float w = (float) getWidth() / slots;
            for (int i = 0; i < count; i++) {
                int slot = mFramesComplete ? i : mFrames.keyAt(i) - 1;
                mRect.set(slot * w, 0, (slot + 1) * w, getHeight());
                canvas.drawBitmap(mFrames.valueAt(i), null, mRect, null);
            }
        }
        float left = timeToX(mData.startTime);
        float right = timeToX(mData.endTime);
        canvas.drawRect(0, 0, left, getHeight(), mShade);
        canvas.drawRect(right, 0, getWidth(), getHeight(), mShade);
        mRect.set(left, 0, right, getHeight());
        canvas.drawRect(mRect, mSelection);
        if (mCurrentPosition >= 0) {
            float x = timeToX(mCurrentPosition);
            canvas.drawRect(x - 1, 0, x + 1, getHeight(), mPosition);
        }
    }
}
