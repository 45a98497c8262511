package com.youku.danmaku.lifecycle;

import android.app.Activity;

import com.youku.danmaku.api.IParseListener;
import com.youku.danmaku.base.DanmakuBaseContext;
import com.youku.danmaku.model.InitDanmakuModel;
import com.youku.danmaku.monitor.DanmakuLog;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * The lifecycle of the danmaku module for one video: each event is logged and the last ones are
 * kept, so a report of missing danmaku can tell what happened before.
 */
public class DanmakuLifecycleStats implements IParseListener {
    private static final String TAG = "YKDanmaku.LifeCycle";
    private static final int MAX_EVENTS = 50;

    private final List<String> mEvents = new ArrayList<>();
    private InitDanmakuModel mInitModel;
    private IDanmakuView mDanmakuView;
    private int mLastMinute = -1;

    public void init(DanmakuBaseContext baseContext, InitDanmakuModel initModel) {
        mInitModel = initModel;
        record("init vid=" + (baseContext == null ? null : baseContext.mVideoId));
    }

    public void setDanmakuView(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
    }

    @Override
    public void onParseFinished(int minute) {
        record("parsed minute " + minute);
    }

    public void onStart() {
        record("start");
    }

    public void onResume() {
        record("show");
    }

    public void onPause() {
        record("pause");
    }

    public void onStop() {
        record("hide");
    }

    public void onDestroy() {
        record("startDanmaku");
    }

    public void seekTo(int milliseconds) {
        record("seek " + milliseconds);
    }

    public void onParseProgress(String id, String gid, long advTime) {
        record("adv id=" + id + ", gid=" + gid + ", time=" + advTime);
    }

    /** Logs only when the position enters a new minute, with whether that minute failed to load. */
    public void onPositionChanged(int position) {
        int minute = position / 60000;
        if (minute != mLastMinute) {
            mLastMinute = minute;
            boolean failed = mInitModel != null && mInitModel.isMinuteFailed(minute);
            boolean shown = mDanmakuView != null && mDanmakuView.isShown();
            record("minute " + minute + (failed ? " (failed)" : "") + (shown ? "" : " (hidden)"));
        }
    }

    public void onActivityResumed(Activity activity) {
        record("activity resumed");
    }

    public void onActivityPaused(Activity activity) {
        record("activity paused");
    }

    public void reset() {
        record("reset");
        mLastMinute = -1;
    }

    public void release() {
        record("release");
        mEvents.clear();
        mInitModel = null;
        mDanmakuView = null;
    }

    private void record(String event) {
        String line = System.currentTimeMillis() + " " + event;
        if (mEvents.size() >= MAX_EVENTS) {
            mEvents.remove(0);
        }
        mEvents.add(line);
        DanmakuLog.loge(TAG, event);
    }
}
