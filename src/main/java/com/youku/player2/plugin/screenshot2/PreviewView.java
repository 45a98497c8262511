package com.youku.player2.plugin.screenshot2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageView;

/**
 * While the clip's selection is dragged, shows the captured frame at the edge being moved (the
 * start for the middle and the left edge, the end for the right edge); when the drag ends the
 * video shows again. Frame n stands for second n of the capture window, counted from its start
 * (the first start time seen).
 */
public class PreviewView extends ImageView {

    private final SparseArray<String> mFramePaths = new SparseArray<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Handler mWorkHandler;
    private int mWindowStart = -1;
    private int mShownFrame = -1;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWorkHandler(Handler workHandler) {
        mWorkHandler = workHandler;
    }

    public void setData(int frameIndex, String path) {
        mFramePaths.put(frameIndex, path);
    }

    public void onCenterMove(int start, int end) {
        show(start);
    }

    public void onLeftMove(int start, int end) {
        show(start);
    }

    public void onRightMove(int start, int end) {
        if (mWindowStart < 0 && mFramePaths.size() != 0) {
            mWindowStart = start;
        }
        show(end);
    }

    public void onTouchFinish(int start, int end) {
        mShownFrame = -1;
        setImageDrawable(null);
        setVisibility(GONE);
    }

    /**
     * The position (ms) of the frame that a seek to position shows: the start of its second, or -1
     * without frames.
     */
    public int getPreviewTime(int position) {
        if (mFramePaths.size() == 0 || mWindowStart < 0) {
            return -1;
        }
        return mWindowStart + (frameAt(position) - 1) * 1000;
    }

    private int frameAt(int position) {
        if (mWindowStart < 0) {
            mWindowStart = position;
        }
        int index = (position - mWindowStart) / 1000 + 1;
        return Math.max(mFramePaths.keyAt(0), Math.min(mFramePaths.keyAt(mFramePaths.size() - 1), index));
    }

    private void show(int position) {
        if (mFramePaths.size() == 0) {
            return;
        }
        final int frame = frameAt(position);
        if (frame == mShownFrame) {
            return;
        }
        mShownFrame = frame;
        final String path = mFramePaths.get(frame);
        if (path == null) {
            return;
        }
        Runnable decode = new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeFile(path);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mShownFrame == frame && bitmap != null) {
                            setImageBitmap(bitmap);
                            setVisibility(VISIBLE);
                        }
                    }
                });
            }
        };
        if (mWorkHandler != null) {
            mWorkHandler.post(decode);
        } else {
            decode.run();
        }
    }
}
