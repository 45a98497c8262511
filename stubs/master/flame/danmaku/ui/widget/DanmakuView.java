// Stand-in for the danmaku renderer: a stage with no drawing engine. It keeps the items, runs a clock from start(), puts each item on a line while its time is on, reports it through the callback and draws its text where it stands.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private static final long TICK = 100;
    private static final int LINES = 8;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Danmakus mDanmakus = new Danmakus();
    private final List<BaseDanmaku> mOnStage = new ArrayList<>();
    private final List<Integer> mTicksPerSecond = new ArrayList<>();
    private final d mTimer = new d();
    private final TextPaint mPaint = new TextPaint();
    private DanmakuContext mContext;
    private DrawHandler.Callback mCallback;
    private onSizeChangedListener mSizeListener;
    private com.youku.danmaku.api.IDanmakuStatusListener mStatusListener;
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    private long mLastTick;
    private int mNextLine;
    private int mTicks;
    private long mSecondStart;
    /** Nothing is on the stage and nothing is still to come. */
    private boolean mFinished;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            advance(mTimer.currMillisecond + (now - mLastTick));
            mLastTick = now;
            countTick(now);
            mHandler.postDelayed(this, TICK);
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public void setDanmakuStatusListener(com.youku.danmaku.api.IDanmakuStatusListener listener) {
        mStatusListener = listener;
    }

    @Override
    public void setOnSizeChangedListener(onSizeChangedListener listener) {
        mSizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeListener != null) {
            mSizeListener.onSizeChanged(w, h);
        }
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        mContext = context;
        parser.setConfig(context).setTimer(mTimer);
        IDanmakus danmakus = parser.getDanmakus();
        if (danmakus instanceof Danmakus) {
            mDanmakus.caN.addAll(((Danmakus) danmakus).caN);
        }
        mPrepared = true;
        if (mCallback != null) {
            mCallback.prepared();
        }
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public void start(long position) {
        seekTo(position);
        mStarted = true;
        mPaused = false;
        startTicking();
    }

    @Override
    public void pause() {
        mPaused = true;
        mHandler.removeCallbacks(mTick);
    }

    @Override
    public void resume() {
        mPaused = false;
        if (mStarted) {
            startTicking();
        }
    }

    private void startTicking() {
        mHandler.removeCallbacks(mTick);
        mLastTick = SystemClock.uptimeMillis();
        mSecondStart = mLastTick;
        mTicks = 0;
        mHandler.postDelayed(mTick, TICK);
    }

    /** Jumps the clock: the items on the stage leave, those of the new time come on the next tick. */
    @Override
    public void seekTo(long position) {
        for (BaseDanmaku danmaku : new ArrayList<>(mOnStage)) {
            leave(danmaku);
        }
        mTimer.update(position);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public boolean isDrawing() {
        return mStarted && !mPaused && isShown();
    }

    @Override
    public void release() {
        mHandler.removeCallbacks(mTick);
        for (BaseDanmaku danmaku : new ArrayList<>(mOnStage)) {
            leave(danmaku);
        }
        mDanmakus.clear();
        mPrepared = false;
        mStarted = false;
    }

    @Override
    public long getCurrentTime() {
        return mTimer.currMillisecond;
    }

    @Override
    public boolean addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return false;
        }
        if (danmaku.getTimer() == null) {
            danmaku.setTimer(mTimer);
        }
        return mDanmakus.addItem(danmaku);
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku danmaku, boolean remeasure) {
        if (remeasure && danmaku != null) {
            measure(danmaku);
        }
        invalidate();
    }

    @Override
    public boolean hasDanmakusBySecond(long second) {
        for (BaseDanmaku danmaku : mDanmakus.caN) {
            if (danmaku.time / 1000 == second) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<Integer> getMSValueList() {
        List<Integer> values = new ArrayList<>(mTicksPerSecond);
        mTicksPerSecond.clear();
        return values;
    }

    @Override
    public View getView() {
        return this;
    }

    /** The items on the stage now. */
    public IDanmakus getCurrentVisibleDanmakus() {
        Danmakus danmakus = new Danmakus();
        for (BaseDanmaku danmaku : mOnStage) {
            danmakus.addItem(danmaku);
        }
        return danmakus;
    }

    private void countTick(long now) {
        mTicks++;
        if (now - mSecondStart >= 1000) {
            mTicksPerSecond.add(mTicks);
            mTicks = 0;
            mSecondStart = now;
        }
    }

    /** Moves the clock on: items whose time has come go on the stage, those whose time is over leave it. */
    private void advance(long time) {
        long from = mTimer.currMillisecond;
        mTimer.update(time);
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
        }
        for (BaseDanmaku danmaku : new ArrayList<>(mOnStage)) {
            if (danmaku.time + duration(danmaku) <= time) {
                leave(danmaku);
            } else {
                place(danmaku, time);
            }
        }
        for (BaseDanmaku danmaku : new ArrayList<>(mDanmakus.caN)) {
            if (danmaku.time > from && danmaku.time <= time && isShown()) {
                enter(danmaku, time);
            }
        }
        boolean finished = mOnStage.isEmpty() && (mDanmakus.caN.isEmpty()
                || ((java.util.TreeSet<BaseDanmaku>) mDanmakus.caN).last().time <= time);
        if (finished && !mFinished && mCallback != null) {
            mCallback.drawingFinished();
        }
        mFinished = finished;
        invalidate();
    }

    /** Each item on the stage as plain text in its colour, at the stage's opacity and text scale. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (BaseDanmaku danmaku : mOnStage) {
            mPaint.setTextSize((danmaku.textSize > 0 ? danmaku.textSize : 18f) * (mContext != null ? mContext.scaleTextSize : 1f));
            mPaint.setColor(danmaku.textColor | 0xFF000000);
            mPaint.setAlpha(Math.round(255 * (mContext != null ? mContext.transparency : 1f)));
            String text = danmaku.text != null ? danmaku.text.toString() : "";
            canvas.drawText(text, danmaku.getLeft() + danmaku.padding, danmaku.getTop() + danmaku.padding - mPaint.ascent(), mPaint);
        }
    }

    private long duration(BaseDanmaku danmaku) {
        return danmaku.duration != null ? danmaku.duration.value : DanmakuContext.BASE_DURATION;
    }

    private void enter(BaseDanmaku danmaku, long time) {
        measure(danmaku);
        danmaku.setShown(true);
        mOnStage.add(danmaku);
        danmaku.layout(getWidth(), danmaku.getMarginTop() + lineHeight(danmaku) * (mNextLine++ % lines()));
        place(danmaku, time);
        if (mCallback != null) {
            mCallback.danmakuShown(danmaku);
        }
    }

    private void leave(BaseDanmaku danmaku) {
        danmaku.setShown(false);
        mOnStage.remove(danmaku);
        if (danmaku.mExtraStyle != null) {
            danmaku.mExtraStyle.d(danmaku);
        }
        if (mContext != null && mContext.cacheProxy != null) {
            mContext.cacheProxy.d(danmaku);
        }
    }

    /** A scrolling item crosses the stage from right to left during its duration. */
    private void place(BaseDanmaku danmaku, long time) {
        float progress = Math.min(1f, Math.max(0f, (time - danmaku.time) / (float) duration(danmaku)));
        danmaku.layout(getWidth() - (getWidth() + danmaku.paintWidth) * progress, danmaku.getTop());
    }

    private void measure(BaseDanmaku danmaku) {
        if (danmaku.mExtraStyle != null) {
            danmaku.mExtraStyle.a(danmaku, mContext != null ? mContext.cacheProxy : null, false);
        }
        if (danmaku.paintWidth < 0 || danmaku.paintHeight < 0) {
            mPaint.setTextSize(danmaku.textSize > 0 ? danmaku.textSize : 18f);
            String text = danmaku.text != null ? danmaku.text.toString() : "";
            danmaku.paintWidth = mPaint.measureText(text) + 2 * danmaku.padding;
            danmaku.paintHeight = mPaint.getFontSpacing() + 2 * danmaku.padding;
        }
    }

    private float lineHeight(BaseDanmaku danmaku) {
        return danmaku.paintHeight > 0 ? danmaku.paintHeight : 24f;
    }

    private int lines() {
        return mContext != null && mContext.maxLines > 0 ? mContext.maxLines : LINES;
    }
}
