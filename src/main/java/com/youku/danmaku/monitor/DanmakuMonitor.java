/*
 * Samples danmaku playback state once per played second and reports per-minute totals to
 * AppMonitor. onPositionChanged turns a position into second and minute indices; each new second
 * runs checkDanmakuState, which adds one to playingTotalTime and one to exactly one of the show,
 * unshow or error counters, OR-ing error bits into mErrorCode. Each new minute commits the
 * counters through TimeReporter and clears them, and release commits any partial minute. init must
 * run before positions arrive, and onParseFinished feeds the parsed-minute list the state check
 * consults. ErrorReporter sends standalone error events outside this flow.
 */
package com.youku.danmaku.monitor;

import android.app.Activity;
import android.taobao.atlas.runtime.RuntimeVariables;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.ut.device.UTDevice;
import com.youku.danmaku.api.IParseListener;
import com.youku.danmaku.base.DanmakuBaseContext;
import com.youku.danmaku.model.InitDanmakuModel;
import com.youku.danmaku.util.DanmakuSettings;
import com.youku.danmaku.util.DanmakuLog;
import com.youku.phone.AppEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.a.d;

/**
 * @Description 弹幕性能监控
 */
public class DanmakuMonitor implements IParseListener {

    /**
     * 播放的秒数
     */
    private int playingTotalTime;
    /**
     * 正常弹幕显示的秒数
     */
    private int showTotalTime;
    /**
     * 非正常状态的弹幕秒数
     */
    private int errorTotalTime;
    /**
     * 弹幕不可见秒数
     */
    private int unshowTotalTime;
    /**
     * 异常错误状态，多种异常错误可以同时存在
     */
    private int mErrorCode = 0;
    /**
     * 弹幕开关
     */
    private int danmuSwitch;
    /**
     * 按分钟统计
     */
    private ChangeTracker minuteTracker = new ChangeTracker(-1);
    /**
     * 按秒统计
     */
    private ChangeTracker secondTracker = new ChangeTracker(-1);
    /**
     * May stay null; each sampled second without a view is counted as error 1024.
     */
    private IDanmakuView mDanmakuView;
    private DanmakuBaseContext danmakuContext;
    /**
     * Minutes reported by onParseFinished, without duplicates; every access locks the list itself,
     * and only reset clears it.
     */
    private final List<Integer> parsedPositions = new ArrayList<>();
    private InitDanmakuModel danmakuModel;
    private DanmakuConfig config;
    /**
     * Sum of the cost measured around each onPositionChanged call while the switch is on; reported
     * as performance and cleared with the other counters.
     */
    private int totalPerformanceTime;
    /**
     * Static and shared by all instances: true until the first commit after reset, so only the
     * first reported window carries firstLoad=true.
     */
    private static boolean firstLoad = true;
    /**
     * Static so ErrorReporter.reportError can read the value set by the latest init.
     */
    private static boolean offlineVideo;

    /**
     * Process-wide counter, so ids run 1, 2, 3 across all instances; both init and release take a
     * new one.
     */
    private static AtomicInteger sessionCounter = new AtomicInteger(0);

    static String nextSessionId() {
        return String.valueOf(sessionCounter.incrementAndGet());
    }


    /**
     * Trackers are reset to -1 so the first position after init only seeds them and triggers
     * neither a commit nor a counted second.
     */
    public void init(DanmakuBaseContext danmakuContext, InitDanmakuModel danmakuModel) {
        playingTotalTime = 0;
        // reset 以重新计算增量
        secondTracker.reset();
        minuteTracker.reset();

        DanmakuLog.setLogPrefix(nextSessionId());

        // If the read throws, danmuSwitch keeps its earlier value (0 on a fresh instance), which
        // disables sampling until onActivityResumed sets it to 1.
        try {
            danmuSwitch = AppEnvironment.getPreferenceInt("danmu_switch", 1);
        } catch (Throwable t) {
            // ignore
        }

        // Each init creates and registers a fresh config listener; release unregisters the one
        // stored here.
        config = new DanmakuConfig();
        config.init();

        this.danmakuModel = danmakuModel;
        this.danmakuContext = danmakuContext;


        offlineVideo = danmakuContext != null ? danmakuContext.live : false;
    }

    public void setDanmakuView(IDanmakuView view) {
        mDanmakuView = view;
    }

    private boolean isDanmuSwitchOn() {
        return danmuSwitch == 1;
    }

    /**
     * Called repeatedly with the position in ms. Example: startMs 125400 gives second 125 and
     * minute 2; further calls within second 125 only add to totalPerformanceTime.
     */
    public void onPositionChanged(int startMs) {
        // 按分钟统计
        if (!DanmakuConfig.isTimeMonitorEnabled()) return;

        // Read before any work so the later difference measures this call's own cost.
        long t = d.uptimeMillis();
        if (isDanmuSwitchOn()) {
            int newSecond = startMs / 1000;
            int newMinute = newSecond / 60;

            // The minute is checked before the second, so on crossing into a new minute the old
            // counters are committed and cleared before the new minute's first second is counted.
            // A seek to another minute, backward too, also commits.
            if (minuteTracker.updateIfChanged(newMinute)) {
                commit();
                clear();
            }

            // Fires once per distinct second, including jumps after a seek; the first position
            // after a reset only seeds the tracker, so that second goes uncounted.
            if (secondTracker.updateIfChanged(newSecond)) {
                // A failing check is swallowed so one bad sample stops neither later sampling nor
                // the cost accounting below.
                try {
                    checkDanmakuState(newSecond, newMinute);
                } catch (Throwable t1) {
                    if (DanmakuLog.isDebug()) t1.printStackTrace();
                }

                if (DanmakuLog.isDebug()) {
                    DanmakuLog.logError(
                            "performance=" + (d.uptimeMillis() - t)
                                    + ", positionOfMinute=" + newMinute
                                    + ", playingTotalTime=" + playingTotalTime
                                    + ", showTotalTime=" + showTotalTime
                                    + ", unshowTotalTime=" + unshowTotalTime
                                    + ", errorTotalTime=" + errorTotalTime
                                    + ", mErrorCode=" + mErrorCode);
                }
            }

            totalPerformanceTime += d.uptimeMillis() - t;
        }
    }

    /**
     * Classifies one second. View state comes first: a missing, unprepared or hidden view is an
     * error, and a drawing view counts as shown. The model is consulted only when the view is
     * ready but not drawing. Codes are distinct bits, so codes 4 and 8 in one minute give
     * mErrorCode 12. Each call adds one to exactly one of showTotalTime, unshowTotalTime and
     * errorTotalTime, so together they equal playingTotalTime until clear.
     */
    private void checkDanmakuState(int newSecond, int newMinute) {
        playingTotalTime += 1;
        // 检测弹幕状态，可能的状态及含义
        if (mDanmakuView == null) {
            // 弹幕view为空
            recordError(1024);
        } else {
            boolean isPrepared = mDanmakuView.isPrepared();
            boolean isShown = mDanmakuView.isShown();
            boolean isDrawing = mDanmakuView.isDrawing();

            if (!isPrepared) {
                // 弹幕view没有prepared
                recordError(2048);
            } else if (!isShown) {
                // 弹幕view没有显示
                recordError(4096);
            } else if (isDrawing) {
                showTotalTime += 1;
            } else {
                // Model checks run in order: no model (1), not initialized (2), then per-minute
                // state; a parsed minute whose second has no danmaku in the view counts as
                // unshown, not as an error.
                if (danmakuModel == null) {
                    recordError(1);
                } else if (!danmakuModel.isInitialized()) {
                    recordError(2);
                } else if (!danmakuModel.isMinuteDistributed(newMinute)) {
                    unshowTotalTime += 1;
                } else if (danmakuModel.isMinuteHasDanmaku(newMinute)) {
                    unshowTotalTime += 1;
                } else if (!danmakuModel.hasListResult(newMinute)) {
                    // 这分钟没有弹幕，无法画弹幕
                    recordError(4);
                } else if (!hasParsed(newMinute)) {
                    // 有弹幕，但是没有解析，无法画弹幕
                    recordError(8);
                } else if (!mDanmakuView.hasDanmakusBySecond(newSecond)) {
                    // 这一秒没有弹幕，放到不可见数量里面，例如开场
                    unshowTotalTime += 1;
                } else {
                    // 原因未知
                    recordError(1073741824);
                }
            }
        }
    }

    /**
     * The bits stay set until clear, so the committed code lists every cause seen in the window,
     * not how often each occurred.
     */
    private boolean recordError(int errorCode) {
        errorTotalTime += 1;
        mErrorCode |= errorCode;
        return true;
    }

    public void onParseProgress(String content, String totalLen, long size) {
        // ignore
    }

    /**
     * Snapshots the counters into a PerformanceData, sending the error bit mask as a decimal
     * string; any failure is swallowed, and firstLoad is cleared only after the report call
     * returns.
     */
    private void commit() {
        try {
            PerformanceData data = new PerformanceData();
            data.openingTime = playingTotalTime;
            data.errorTime = errorTotalTime;
            data.invisibleTime = unshowTotalTime;
            data.visibleTime = showTotalTime;
            data.performance = totalPerformanceTime;
            data.errorCode = String.valueOf(mErrorCode);
            // Without a context, offlineVideo stays false.
            if (danmakuContext != null) {
                data.offlineVideo = danmakuContext.live;
            }

            TimeReporter.commitTime(data);
            firstLoad = false;
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * Ends a session: takes a new log prefix, removes the config listener, commits a partial
     * minute only if at least one second was counted, then resets all state.
     */
    public void release() {
        DanmakuLog.setLogPrefix(nextSessionId());

        if (config != null) {
            config.release();
        }

        if (playingTotalTime != 0) {
            commit();
        }

        reset();
    }

    /**
     * Also clears the static firstLoad and offlineVideo shared by all instances; nothing is
     * committed here.
     */
    public void reset() {
        offlineVideo = false;
        firstLoad = true;
        synchronized (parsedPositions) {
            parsedPositions.clear();
        }

        secondTracker.reset();
        minuteTracker.reset();
        clear();
    }

    /**
     * 每分钟开始之后，重置time
     */
    private void clear() {
        // Trackers and parsed minutes are left untouched, so this only opens a new counting
        // window.
        playingTotalTime = 0;
        showTotalTime = 0;
        errorTotalTime = 0;
        unshowTotalTime = 0;
        mErrorCode = 0;
        totalPerformanceTime = 0;
    }


    public void onDestroy() {

    }

    public void onStart() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onStop() {

    }

    public void onActivityResumed(Activity activity) {
        // Turns sampling on regardless of the stored preference; onPositionChanged samples only
        // while this is 1.
        danmuSwitch = 1;
    }

    public void onActivityPaused(Activity activity) {
        // While 0, positions are ignored entirely, so paused time is neither counted nor costed.
        danmuSwitch = 0;
    }

    public void seekTo(int seekTime) {
    }

    @Override
    public void onParseFinished(int minute) {
        // Each minute is kept once; checkDanmakuState uses this list to tell parsed minutes from
        // unparsed ones (error 8).
        synchronized (parsedPositions) {
            if (!parsedPositions.contains(minute)) {
                parsedPositions.add(minute);
            }
        }
    }

    private boolean hasParsed(int minute) {
        synchronized (parsedPositions) {
            return parsedPositions.contains(minute);
        }
    }

    /**
     * Sends single error events to AppMonitor under danmaku/error, independent of the per-second
     * counters.
     */
    public static class ErrorReporter {
        private static boolean hasRegister = false;

        public static void reportError(int errorCode, String errorMsg) {
            // Uses the static offlineVideo from the latest init, or false after reset.
            commitError(errorCode, errorMsg, offlineVideo);
        }

        public static void commitError(int errorCode, String errorMsg, boolean offlineVideo) {
            // The event schema is registered once per process on the first call, even when error
            // monitoring is off, because the enabled check comes afterwards.
            if (!hasRegister) {
                hasRegister = true;
                DimensionSet ss = DimensionSet.create()
                        .addDimension("errorCode")
                        .addDimension("errorMsg")
                        .addDimension("network")
                        .addDimension("density")
                        .addDimension("speed")
                        .addDimension("offlineVideo")
                        .addDimension("orientation")
                        .addDimension("ut");

                AppMonitor.register("danmaku", "error", MeasureSet.create().addMeasure("errorCount"), ss);
            }

            if (!DanmakuConfig.isErrorMonitorEnabled()) return;

            // Speed and density are truncated to int; orientation value 2 maps to landscape and
            // any other value to portrait.
            int speed = (int) DanmakuSettings.getInstance().getSpeed();
            int density = (int) DanmakuSettings.getInstance().mDensity;
            String orientation = DanmakuSettings.getInstance().mOrientation == 2 ? "landscape" : "portrait";

            DimensionValueSet set = DimensionValueSet.create();
            set.setValue("errorCode", String.valueOf(errorCode));
            set.setValue("errorMsg", errorMsg);
            set.setValue("network", NetworkUtil.getAccess(RuntimeVariables.androidApplication));
            set.setValue("density", String.valueOf(density));
            set.setValue("speed", String.valueOf(speed));
            set.setValue("orientation", orientation);
            set.setValue("offlineVideo", String.valueOf(offlineVideo));
            set.setValue("ut", UTDevice.getUtdid(RuntimeVariables.androidApplication));
            AppMonitor.Stat.commit("danmaku", "error", set, MeasureValueSet.create());
        }
    }

    /**
     * Sends one PerformanceData per counting window under danmaku/time.
     */
    public static class TimeReporter {
        private static boolean hasRegister = false;

        public static void commitTime(PerformanceData data) {
            // Registered once per process on the first call, before the switch check.
            if (!hasRegister) {
                hasRegister = true;

                DimensionSet ds = DimensionSet.create(
                        new String[]{"network", "firstLoad", "offlineVideo", "density", "speed", "errorCode", "orientation", "ut"}
                );

                MeasureSet ms = MeasureSet.create(
                        new String[]{"openingTime", "performance", "visibleTime", "invisibleTime", "errorTime"}
                );

                AppMonitor.register("danmaku", "time", ms, ds);
            }

            // When time monitoring is off nothing is sent, but commit still clears firstLoad.
            if (!DanmakuConfig.isTimeMonitorEnabled()) return;

            int speed = (int) DanmakuSettings.getInstance().getSpeed();
            int density = (int) DanmakuSettings.getInstance().mDensity;
            String speedStr = String.valueOf(speed);
            String densityStr = String.valueOf(density);
            String orientation = DanmakuSettings.getInstance().mOrientation == 2 ? "landscape" : "portrait";
            DimensionValueSet set = DimensionValueSet.create();
            set.setValue("network", NetworkUtil.getAccess(RuntimeVariables.androidApplication));
            // Read here before commit clears it, so it shows whether this is the first report
            // since reset.
            set.setValue("firstLoad", String.valueOf(firstLoad));
            set.setValue("offlineVideo", String.valueOf(data.offlineVideo));
            set.setValue("density", densityStr);
            set.setValue("speed", speedStr);
            set.setValue("errorCode", data.errorCode);
            set.setValue("orientation", orientation);
            set.setValue("ut", UTDevice.getUtdid(RuntimeVariables.androidApplication));

            // Measures carry the second counts and summed cost; the dimensions above carry the
            // environment and the error bit mask.
            MeasureValueSet mvs = MeasureValueSet.create();
            mvs.setValue("openingTime", data.openingTime);
            mvs.setValue("visibleTime", data.visibleTime);
            mvs.setValue("invisibleTime", data.invisibleTime);
            mvs.setValue("errorTime", data.errorTime);
            mvs.setValue("performance", data.performance);

            if (DanmakuLog.isDebug())
                DanmakuLog.logError(data.toString());
            AppMonitor.Stat.commit("danmaku", "time", set, mvs);
        }
    }
}
