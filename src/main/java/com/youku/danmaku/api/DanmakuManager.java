/*
 * Embeds a danmaku overlay view in a host ViewGroup and keeps it in step with playback of a main
 * video and its inserted ads. The constructor builds a shared base context and a list-loading
 * model. Through setupDanmakuContext it also builds the view, rendering context, time aligner,
 * controller, settings presenter and touch interceptor, all wired to one another. Player callbacks
 * turn positions into minutes, start the view on the first position, request the current and next
 * minute's lists and post runnables that resync the view to the aligned time. Show, hide, pause
 * and resume keep running totals of open and shown time, which release reports. release tears the
 * view down, and resetDanmaku called after release rebuilds it for the next video.
 */
package com.youku.danmaku.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.draralor.utils.AppContextHolder;
import com.youku.danmaku.base.DanmakuBaseContext;
import com.youku.danmaku.base.DanmakuControllerImpl;
import com.youku.danmaku.base.DanmakuStyles;
import com.youku.danmaku.base.DanmakuTouchInterceptor;
import com.youku.danmaku.cache.CacheResultCallBackManager;
import com.youku.danmaku.dao.CosPlayerResult;
import com.youku.danmaku.dao.DanmakuStatus;
import com.youku.danmaku.interact.InteractController;
import com.youku.danmaku.interact.model.LoadQAListCallback;
import com.youku.danmaku.jsbridge.DanmuJSBridgePlugin;
import com.youku.danmaku.lifecycle.DanmakuLifecycleStats;
import com.youku.danmaku.model.DanmakuAdvInfo;
import com.youku.danmaku.model.HotWordsModel;
import com.youku.danmaku.model.InitDanmakuModel;
import com.youku.danmaku.model.SysDanmakuModel;
import com.youku.danmaku.parser.YoukuDanmakuParser;
import com.youku.danmaku.realtime.RealTimeDanmakuService;
import com.youku.danmaku.requesthelper.CosPlayerRequestHelper;
import com.youku.danmaku.service.ServerConfig;
import com.youku.danmaku.setting.DanmakuSettingPresenter;
import com.youku.danmaku.comparator.CosPlayerItemComparator;
import com.youku.danmaku.stats.DanmakuMonitor;
import com.youku.danmaku.stats.DanmakuTracker;
import com.youku.danmaku.time.TimeAligner;
import com.youku.danmaku.ui.DanmakuDialog;
import com.youku.danmaku.ui.StarDanmuPanel;
import com.youku.danmaku.util.DanmakuLog;
import com.youku.danmaku.util.DanmakuSettings;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.danmaku.util.MapJsonUtils;
import com.youku.danmaku.util.PreferenceUtil;
import com.youku.phone.detail.IDetailPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.j;
import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 弹幕主类， 由使用者生成，并管理弹幕的生命周期
 */
public class DanmakuManager implements IDanmakuView.onSizeChangedListener {

    /**
     * Built in setupDanmakuContext and handed to the init model, the settings presenter and the
     * touch interceptor; release sets it to null.
     */
    private DanmakuControllerImpl danmakuController;
    private InteractController interactManager;
    /**
     * Created lazily by initSysDanmakuModel, for non-live streams only; resetDanmaku and release
     * both release it and set it to null.
     */
    private SysDanmakuModel mSysDanmakuModel;
    private InitDanmakuModel initModel;
    /**
     * Created on the first onPositionChanged after construction or a reset, for non-live streams
     * only; its star activity data backs createStarPanel and hasStarInfo.
     */
    private RealTimeDanmakuService realTimeService;
    /**
     * Recreated by every setupDanmakuContext call. getMixtureTime maps a main-video or ad position
     * onto the view's timeline, and callers fall back to the raw position when it returns zero or
     * less.
     */
    private TimeAligner mTimeAligner; //时间轴和广告时间轴

    private DanmakuContext mDanmakuContext;
    private DanmakuBaseContext mBaseContext;
    private IDanmakuView mDanmakuView;
    private DanmakuTouchInterceptor touchInterceptor;
    private DanmakuSettingPresenter settingPanel;
    private Context mContext;
    private ViewGroup mHostView;

    /**
     * Created on the first startDanmaku and kept across resets; setupDanmakuContext hands it each
     * new time aligner.
     */
    private YoukuDanmakuParser danmakuSource;

    private IDetailPresenter mDetailPresenter;
    private IPlayerController mPlayerController;
    private String mShowId;
    private String mPid;
    private String mGuid;
    private String mVideoId;
    private String sourceId;
    private String mPlayListId;
    private int episodeIndex;
    private boolean isLive; // 是否为直播流

    /**
     * Whole minutes of currentPosition, so 185000 ms gives 3; the shown callback and exposure
     * batching read it.
     */
    private int currentMinute; //当前弹幕加载分钟数
    /**
     * Minute of the last processed position. Starting at -1 makes the very first prepared position
     * count as a minute change.
     */
    private int lastPositionMinute = -1;
    /**
     * Written by onPositionChanged, and by seekTo only when the jump exceeds one second; seek
     * runnables read it when they run.
     */
    public int currentPosition; //当前播放进度毫秒数
    /**
     * onActivityStart reads it to choose between a first startDanmaku and a plain showDanmaku.
     */
    private boolean isFirstOpen = true;
    /**
     * Set once the view has been started at a first position; seekTo and onAdvSeekTo do nothing
     * until then.
     */
    private boolean mIsStarted = false;
    /**
     * Group id of the ad being played. Null or empty means the main video, which makes seek
     * runnables align currentPosition instead of advPosition.
     */
    private String advId;
    private int advMinute;
    private long advPosition;
    /**
     * Starts at -1 so the first ad position counts as a new minute. Each main-video position
     * resets it to -1, so a later return to an ad requests its lists again.
     */
    private int lastAdvMinute = -1;
    /**
     * Cleared only by onPositionChanged; while it is set, showDanmaku does not start system
     * danmaku.
     */
    private boolean mIsFirstRequest = true; //第一次加载弹幕 seek + get
    /**
     * Makes the first non-zero position after construction or reset ask the init model, once, to
     * retry its status request.
     */
    private boolean isFirstPositionChange = true;
    /**
     * Makes the first position seen while a view exists create the real-time service, once per
     * reset.
     */
    private boolean isRealTimeInit = true;
    private boolean isSuspended = false;
    private boolean isReleased = false;

    /**
     * A Handler built with no Looper binds to the constructing thread's looper. Dismiss, question,
     * seek and preload runnables all run there, and reset and release drop them together.
     */
    private Handler mDanmakuHandler = new Handler() {};

    /**
     * Open time is kept as closed intervals summed in openTimeTotal plus a running one from
     * openStartTime. The running interval counts only while isOpened is true and the view is not
     * paused.
     */
    private boolean isOpened = false;
    private long openTimeTotal;
    private long openStartTime;
    /**
     * True from the first shown item until 8 s pass with no new item. shownTimeTotal and
     * shownStartTime track these intervals the same way, lastShownTime holds the newest item's
     * time, and dismissDelay holds the dismiss time left at a pause.
     */
    private boolean isDanmakuShown = false;
    private long shownTimeTotal;
    private long shownStartTime;
    private long lastShownTime;
    private long dismissDelay;
    /**
     * Guards initSysDanmakuModel so that it runs once per reset, whether onPositionChanged or
     * showDanmaku gets there first.
     */
    private boolean sysDanmakuStarted;
    /**
     * resumeTime marks the start of the running 18 s question window and remainingQuestionDelay
     * the part left at the last pause; a remainder of 0 means a full window counted from
     * resumeTime.
     */
    private long resumeTime;
    private long remainingQuestionDelay;

    /**
     * Maps a minute to whether any item was shown during it. List loading puts false, the shown
     * callback flips the current minute to true, and the sdk disappear check removes a minute once
     * it has reported it.
     */
    private Map<Integer, Boolean> danmakuLoadedMap = new HashMap<>();
    /**
     * Written under its own monitor from the list-load callback; reportDisappearance reads it to
     * pick a density level.
     */
    private SparseIntArray loadedCountMap = new SparseIntArray(); //key分钟,vaule弹幕数量
    /**
     * Wall time of the previous reportDisappearance pass. Starting at -1 makes the first elapsed
     * value far above 70 s, so that pass cannot report.
     */
    private long lastCheckTime = -1;

    private int danmakuLoadCount = 0;

    private StarDanmuPanel starPanel;
    /**
     * Panel type that getPanelView maps to the star panel; every other type yields null.
     */
    private final int starPanelType = 1001;
    /**
     * Posted 8 s after the newest shown item, and reposted whenever another item shows; when it
     * fires it closes the shown interval.
     */
    private DanmakuDismiss dismissTask = new DanmakuDismiss();

    private boolean isDanmuBtnOn = false;
    private boolean hasDanmuBtnState = false;
    /**
     * Forced-enable value from the last button-state callback; it stays null until one arrives and
     * goes back to null on resetDanmaku.
     */
    public Integer mDanmakuForceenable = null;
    private boolean isDanmuSwitchOff = false;

    /**
     * Posted 18 s after a question item shows, counting pauses out; it clears the controller's
     * response item.
     */
    private QuestionDanmakuShown questionShownTask = new QuestionDanmakuShown();

    /**
     * Minute the pending exposure batch belongs to; it stays -1 until the first item is recorded.
     */
    private long lastMinute = -1;
    /**
     * Set by a rotation so that the next recorded item flushes the batch, since the reported spm
     * depends on orientation.
     */
    private boolean orientationChanged = false;
    /**
     * Ids of shown items not yet reported; a flush joins them with underscores and then clears the
     * list.
     */
    private List<Long> exposedDanmakuIds = new ArrayList<>();

    private DanmakuLifecycleStats lifecycleStats = new DanmakuLifecycleStats();

    /**
     * Its d callback receives a BaseDanmaku and asks the controller to release that item's image;
     * setupDanmakuContext registers it with the rendering context.
     */
    private master.flame.danmaku.danmaku.model.android.b.a danmakuEventListener = new master.flame.danmaku.danmaku.model.android.b.a() {

        @Override
        public void d(BaseDanmaku danmakuItem) {
            if (danmakuController != null) {
                danmakuController.releaseDanmakuImage(danmakuItem);
            }
        }
    };

    /**
     * Only sets up the listeners; no danmaku view is created.
     */
    @Deprecated
    public DanmakuManager(String pid, String deviceId, String showId, String vid,
                          int episodeIndex, String cat, String playlistId,
                          ViewGroup hostView, Context context,
                          Map<Class<?>, Object> services, boolean isLive) {
    }

    /**
     * Adds a new danmaku view to hostView during construction, so hostView must be able to take
     * children at this point; initDanmaku does all the wiring.
     */
    public DanmakuManager(String pid, String deviceId, String showId, String vid,
                          int episodeIndex, String cat, String playlistId,
                          ViewGroup hostView, Context context,
                          Map<Class<?>, Object> services, boolean isLive,
                          long videoDuration, List<DanmakuAdvInfo> danmakuAdvInfos) {
        initDanmaku(pid, deviceId, showId, vid, episodeIndex, cat, playlistId, hostView, context, services, isLive, videoDuration, danmakuAdvInfos);
    }

    /**
     * Also copied into the process-wide settings singleton as fixedMode, so every reader of those
     * settings sees it; resetDanmaku clears it.
     */
    public void setDanmakuSuspended(boolean suspended) {
        isSuspended = suspended;
        DanmakuSettings.getInstance().fixedMode = isSuspended;
    }

    /**
     * Empty ids become "" and non-positive episode indexes become 0, so -2 is stored as 0. The
     * base context and init model must exist before setupDanmakuContext, which hands the new
     * controller to the model. mHostView and the player controller must also be set first, because
     * the view and the interactors are built from them.
     */
    private void initDanmaku(String pid, String deviceId, String showId, String vid,
                             int episodeIndex, String cat, String playlistId,
                             ViewGroup hostView, Context context,
                             Map<Class<?>, Object> services, boolean isLive,
                             long videoDuration, List<DanmakuAdvInfo> danmakuAdvInfos) {
        mContext = context;
        mPid = pid;
        mGuid = DanmakuUtils2.getDeviceId(mContext);
        mShowId = TextUtils.isEmpty(showId) ? "" : showId;
        mVideoId = TextUtils.isEmpty(vid) ? "" : vid;
        mPlayListId = TextUtils.isEmpty(playlistId) ? "" : playlistId;
        sourceId = TextUtils.isEmpty(cat) ? "" : cat;
        this.episodeIndex = episodeIndex <= 0 ? 0 : episodeIndex;
        this.isLive = isLive;
        DanmuJSBridgePlugin.register();

        DisplayMetrics uiMetrics = mContext.getResources().getDisplayMetrics();
        // The display density goes into the global settings, from which the line sizes used by the
        // view and its panels are read.
        DanmakuSettings.getInstance().mDensity = uiMetrics.density;

        mBaseContext = new DanmakuBaseContext(mShowId, mVideoId, this.episodeIndex, sourceId, mPlayListId, mPid, mGuid, this.isLive);
        // The list callback records each loaded minute as not yet shown, together with its item
        // count; the count write takes the map's monitor before touching the SparseIntArray.
        initModel = new InitDanmakuModel(mContext, initModelListener, mBaseContext, new InitDanmakuModel.IDanmakuListListener() {
            @Override
            public void onDanmakuListLoaded(int minute, int size) {
                danmakuLoadedMap.put(minute, false);
                synchronized (loadedCountMap) {
                    loadedCountMap.put(minute, size);
                }
            }

        });

        // Both services are optional. A missing one stays null and is passed as null to the
        // controllers built below.
        if (services != null) {
            if (services.get(IDetailPresenter.class) != null) {
                mDetailPresenter = (IDetailPresenter) services.get(IDetailPresenter.class);
            }
            if (services.get(IPlayerController.class) != null) {
                mPlayerController = (IPlayerController) services.get(IPlayerController.class);
            }
        }
        mHostView = hostView;
        interactManager = new InteractController(mContext, mBaseContext, mHostView, mPlayerController);
        // This call must follow the setting of mHostView and the building of initModel, because it
        // adds the view to the host and passes the new controller to the init model.
        setupDanmakuContext(context, videoDuration, danmakuAdvInfos);
        ServerConfig.setDebug(AppContextHolder.DEBUG);
        DanmakuLog.setDebug(AppContextHolder.LOG);
        // Timing and question state start at zero, the same values resetDanmaku restores.
        shownTimeTotal = 0L;
        shownStartTime = 0L;
        lastShownTime = 0L;
        dismissDelay = 0L;
        isOpened = false;
        isDanmakuShown = false;
        openTimeTotal = 0L;
        openStartTime = 0L;
        sysDanmakuStarted = false;
        resumeTime = 0L;
        remainingQuestionDelay = 0L;

        // The hot-words singleton takes this base context and starts a request with no callback.
        HotWordsModel.getInstance().setBaseContext(mBaseContext);
        HotWordsModel.getInstance().requestHotWords(null);

        lifecycleStats.init(mBaseContext, initModel);
    }


    /**
     * Acts only when the configuration orientation differs from the one the rendering context last
     * stored, so a resize without a rotation changes nothing.
     */
    @Override
    public void onSizeChanged(int w, int h) {
        if (mDanmakuContext != null) {
            Configuration config = mContext.getResources().getConfiguration();
            if (mDanmakuContext.mOrientation != config.orientation) {
                // Reapplies the saved offset ratio to the host's new height, so the overlay keeps
                // its relative position after the rotation.
                restoreDanmakuOffset();
                // The next recorded item flushes the exposure batch under the new orientation's
                // spm.
                orientationChanged = true;
                mDanmakuContext.mOrientation = config.orientation;
                DanmakuSettings.getInstance().mOrientation = config.orientation;
                settingPanel.applyOrientation(config.orientation);
                // refreshDanmakuView hides any open danmaku dialog, whose layout belonged to the
                // old orientation.
                refreshDanmakuView();
                if (touchInterceptor != null) {
                    touchInterceptor.removeInteractPanelIfNeed(null);
                }
            }
        }
    }

    public View getDanmakuSettingPanel() {
        return settingPanel != null ? settingPanel.getDanmakuSettingPanel() : null;
    }

    public DanmakuDialog getDanmakuDialog() {
        return danmakuController == null ? null : danmakuController.getCurrentDialog();
    }

    public DanmakuDialog createDanmakuDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        return danmakuController == null ? null : danmakuController.createDanmakuDialog(activity, listener);
    }

    public void showDanmakuDialog() {
        showDanmakuDialogAt(0);
    }

    public void showDanmakuDialogAt(int x) {
        if (danmakuController != null) danmakuController.showDanmakuDialog(x);
    }

    public void refreshDanmakuView() {
        if (danmakuController != null) danmakuController.hideDanmakuDialog();
    }

    /**
     * True once the "danmu_switch" key exists in the package preferences or a button-state
     * callback has arrived since the last reset.
     */
    public boolean isDanmuBtnEnabled() {
        return PreferenceUtil.containsPackageKey(mContext, "danmu_switch") || hasDanmuBtnState;
    }

    /**
     * The preference key counts as checked whatever value it holds; otherwise the last callback's
     * switch value decides.
     */
    public boolean isDanmuBtnChecked() {
        return PreferenceUtil.containsPackageKey(mContext, "danmu_switch") || isDanmuBtnOn;
    }

    public Integer getDanmakuForceenable() {
        return mDanmakuForceenable;
    }

    /**
     * With null input it loads a built-in one-item JSON list, holding a single item at playat
     * 3000. A load error is only printed, and the parser still gets whatever data source the
     * loader holds. The parser takes the current time aligner and rendering context, so this must
     * run after setupDanmakuContext.
     */
    private YoukuDanmakuParser loadDanmakuSource(String danmakuSource) {
        String danmuSource = danmakuSource;
        if (danmuSource == null) {
            danmuSource = "{ \"count\": 1,\"msg\": \"success\",\"result\": [{\"playat\": 3000,\"content\": \"ceshi\", \"propertis\": \"\"}]}";
        }
        ILoader loader = master.flame.danmaku.danmaku.loader.a.a.abt();
        try {
            loader.load(danmuSource);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        YoukuDanmakuParser parser = new YoukuDanmakuParser(mTimeAligner, mDanmakuContext);
        parser.setDataSource(loader.getDataSource());
        return parser;
    }

    /**
     * Returns false while there is no view, for example after release.
     */
    public boolean isPaused() {
        return mDanmakuView != null ? mDanmakuView.isPaused() : false;
    }

    public boolean isShown() {
        return mDanmakuView != null ? mDanmakuView.isShown() : false;
    }

    /**
     * Does nothing unless the view is prepared and running, so a second pause cannot count the
     * same interval twice.
     */
    public void pauseDanmaku() {
        lifecycleStats.onPause();
        if (mDanmakuView != null && mDanmakuView.isPrepared() && !mDanmakuView.isPaused()) {
            mDanmakuView.pause();
            long now = System.currentTimeMillis();
            // Closes the running open interval; resumeDanmaku opens a new one.
            if (isOpened) openTimeTotal += now - openStartTime;
            if (isDanmakuShown) {
                mDanmakuHandler.removeCallbacks(dismissTask);
                shownTimeTotal += now - shownStartTime;
                // Dismiss time left: if the last item showed 3000 ms before the pause, 8000 - 3000
                // = 5000 ms is reposted on resume.
                dismissDelay = 8000L - now + lastShownTime;
            }
            // With a fresh window, a pause 6000 ms after resumeTime leaves 12000 ms. After a
            // resume, a later pause subtracts only the time played since that resume.
            if (remainingQuestionDelay == 0) {
                remainingQuestionDelay = 18000L - now + resumeTime;
            } else {
                remainingQuestionDelay = remainingQuestionDelay - now + resumeTime;
            }
            // A remainder of zero or less leaves the question runnable queued.
            if (remainingQuestionDelay > 0) {
                mDanmakuHandler.removeCallbacks(questionShownTask);
            }
            // System show tasks are stopped only while the overlay is visible, matching where
            // showDanmaku and hideDanmaku start and stop them.
            if (mDanmakuView.isShown() && mSysDanmakuModel != null) {
                mSysDanmakuModel.stopShowTasks();
            }
        }
    }

    public int getDanmakuSize() {
        return DanmakuSettings.getInstance().getLineHeight();
    }

    /**
     * Mirrors pauseDanmaku: it acts only on a prepared, paused view, restarts the running
     * intervals at now and reposts the timers with the time they had left.
     */
    public void resumeDanmaku() {
        lifecycleStats.onStart();
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
            long now = System.currentTimeMillis();
            if (isOpened) openStartTime = now;
            if (isDanmakuShown) {
                shownStartTime = now;
                // Uses the remainder saved at the last pause; a non-positive delay makes the
                // Handler run the runnable as soon as it can.
                mDanmakuHandler.postDelayed(dismissTask, dismissDelay);
            }
            if (remainingQuestionDelay > 0) {
                resumeTime = now;
                mDanmakuHandler.postDelayed(questionShownTask, remainingQuestionDelay);
            }
            if (mDanmakuView.isShown() && mSysDanmakuModel != null) {
                mSysDanmakuModel.startShowTasks();
            }
            if (mDanmakuHandler != null) {
                // Resyncs after the pause, but the runnable seeks only when the view has drifted
                // more than 8 s from the aligned position.
                mDanmakuHandler.post(new seekDanmakuRunnable());
            }
        }
    }

    /**
     * Acts only on a prepared, hidden view. System danmaku start waits until onPositionChanged has
     * started the view (mIsFirstRequest false) and then runs once per reset.
     */
    public void showDanmaku() {
        lifecycleStats.onResume();
        if (mDanmakuView != null) {
            if (!mDanmakuView.isShown() && mDanmakuView.isPrepared()) {
                if (!sysDanmakuStarted && !mIsFirstRequest) {
                    sysDanmakuStarted = true;
                    initSysDanmakuModel();
                }
                // Show tasks start here only when the view is running; when it is paused,
                // resumeDanmaku starts them.
                if (!mDanmakuView.isPaused() && mSysDanmakuModel != null) mSysDanmakuModel.startShowTasks();
                mDanmakuView.show();
            }
        }
    }

    /**
     * Closes the shown interval unless the view is paused, because pauseDanmaku already closed it
     * in that case.
     */
    public void hideDanmaku() {
        lifecycleStats.onStop();
        if (mDanmakuView != null && mDanmakuView.isShown() && mDanmakuView.isPrepared()) {
            mDanmakuView.hide();
            if (isDanmakuShown && !isPaused()) {
                shownTimeTotal += System.currentTimeMillis() - shownStartTime;
                mDanmakuHandler.removeCallbacks(dismissTask);
            }
            // Cleared even while paused, so a later resume does not restart the shown interval or
            // the dismiss timer.
            isDanmakuShown = false;
            if (!mDanmakuView.isPaused() && mSysDanmakuModel != null) mSysDanmakuModel.stopShowTasks();
            if (touchInterceptor != null) touchInterceptor.removeInteractPanelIfNeed(null);
        }
    }

    /**
     * A jump of more than one second updates currentPosition and resyncs at once. A smaller jump
     * leaves currentPosition as it is and only schedules a resync one second later.
     */
    public void seekTo(int milliseconds) {
        lifecycleStats.seekTo(milliseconds);
        if (mDanmakuView == null || !mDanmakuView.isPrepared()) {
            DanmakuLog.logError("seekTo: mDanmakuView is null  or not prepared, so return");
            return;
        }
        if (!mIsStarted) {
            DanmakuLog.logError(" seekTo: mDanmakuView is not started at milliseconds = " + milliseconds);
            return;
        }
        // Clearing advId makes the runnable align the main-video position.
        advId = null;
        // With currentPosition 60000, a seek to 60800 is within a second and only gets the delayed
        // resync; a seek to 90000 updates currentPosition and resyncs at once.
        if (!isWithinSecond(milliseconds, currentPosition)) {
            currentPosition = milliseconds;
            mDanmakuHandler.post(new seekDanmakuRunnable());
        } else if (mDanmakuHandler != null) {
            mDanmakuHandler.postDelayed(new seekDanmakuRunnable(), 1000);
        }
    }

    /**
     * Applied only when the view is the concrete DanmakuView; any other view ignores the listener.
     */
    public void setDanmakuStatusListener(IDanmakuStatusListener listener) {
        if (mDanmakuView instanceof DanmakuView) {
            ((DanmakuView) mDanmakuView).setDanmakuStatusListener(listener);
        }
    }

    /**
     * Ids, the base context and the init model are refreshed on every call. All other state is
     * rebuilt, along with a new view, only when no view exists (that is, after release); a reset
     * on a live view keeps its timers, maps and positions.
     */
    public void resetDanmaku(String showId, String vid, int episodeIndex, String cat, String playlistId,
                             boolean isLive, long videoDuration, List<DanmakuAdvInfo> danmakuAdvInfos) {
        lifecycleStats.reset();
        if (interactManager != null) interactManager.reset();
        setDanmakuSuspended(false);
        isFirstPositionChange = true;
        hasDanmuBtnState = false; //重置
        isDanmuBtnOn = false;
        mDanmakuForceenable = null;

        mShowId = TextUtils.isEmpty(showId) ? "" : showId;
        mVideoId = TextUtils.isEmpty(vid) ? "" : vid;
        mPlayListId = TextUtils.isEmpty(playlistId) ? "" : playlistId;
        sourceId = TextUtils.isEmpty(cat) ? "" : cat;
        this.episodeIndex = episodeIndex > 0 ? episodeIndex : 0;
        this.isLive = isLive;

        // pid and guid keep their construction-time values.
        mBaseContext.update(mShowId, mVideoId, this.episodeIndex, sourceId, mPlayListId, mPid, mGuid, this.isLive);
        initModel.reset(mBaseContext);

        if (mDanmakuView == null) {
            currentMinute = 0;
            lastPositionMinute = -1;
            currentPosition = 0;
            lastAdvMinute = -1;
            advMinute = 0;
            advPosition = 0;
            lastMinute = -1;
            orientationChanged = false;
            exposedDanmakuIds = new ArrayList<>();
            advId = null;
            mIsFirstRequest = true;
            isRealTimeInit = true;
            isFirstOpen = true;
            mIsStarted = false;
            sysDanmakuStarted = false;
            danmakuLoadCount = 0;

            if (isReleased) isReleased = false;

            shownTimeTotal = 0L;
            shownStartTime = 0L;
            lastShownTime = 0L;
            dismissDelay = 0L;
            openTimeTotal = 0L;
            openStartTime = 0L;
            resumeTime = 0L;
            remainingQuestionDelay = 0L;
            isDanmakuShown = false;
            isOpened = false;
            danmakuLoadedMap.clear();
            loadedCountMap.clear();

            // Drops every pending dismiss, question, seek and preload runnable left over from the
            // previous video.
            if (mDanmakuHandler != null) mDanmakuHandler.removeCallbacksAndMessages(null);
            if (settingPanel != null) settingPanel.reset();
            if (realTimeService != null) {
                realTimeService.release();
                realTimeService = null;
            }
            dismissStarPanel();
            CacheResultCallBackManager.getInstance().clearCallBacks();
            if (mSysDanmakuModel != null) {
                mSysDanmakuModel.release();
                mSysDanmakuModel = null;
            }
            // Builds a fresh view, time aligner and controller from the new duration and ad list.
            setupDanmakuContext(mContext, videoDuration, danmakuAdvInfos);
            if (danmakuController != null) {
                // Gets the raw arguments rather than the normalized fields above, so empty ids and
                // negative indexes reach it as passed.
                danmakuController.resetState(showId, vid, episodeIndex, cat, playlistId, mBaseContext, mTimeAligner);
            }
            // The view was just created, so this sets its margin and the stored ratio to zero.
            resetDanmakuOffset();
            HotWordsModel.getInstance().reset(mBaseContext);
        }
    }

    /**
     * The running interval is added only while items are shown and the view is not paused: a total
     * of 20000 plus 3000 running gives 23000.
     */
    public long getDanmakuShownTime() {
        long total = 0L;
        if (isDanmakuShown) {
            total = isPaused() ? shownTimeTotal : shownTimeTotal + System.currentTimeMillis() - shownStartTime;
        } else {
            total = shownTimeTotal;
        }
        return total;
    }

    /**
     * Reports zero until the view is prepared; otherwise it follows the same pattern as
     * getDanmakuShownTime, using the open interval.
     */
    private long getOpenedTime() {
        long total = 0L;
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            total = (!isOpened || isPaused()) ? openTimeTotal : openTimeTotal + System.currentTimeMillis() - openStartTime;
        }
        return total;
    }

    /**
     * Controllers, settings and contexts are released even when no view exists, but the view
     * teardown below runs only when one does.
     */
    public void release() {
        lifecycleStats.release();
        if(interactManager != null) interactManager.release();
        if (!isReleased) isReleased = true;
        if (danmakuController != null) danmakuController.release();
        if (settingPanel != null) settingPanel.release();
        mBaseContext.release();
        initModel.release();
        if (mDanmakuView != null) {
            // Must run while the view still exists, so that the shown interval is closed before
            // the totals are read.
            hideDanmaku();
            if (mSysDanmakuModel != null) {
                mSysDanmakuModel.release();
                mSysDanmakuModel = null;
            }
            // Milliseconds become minutes, so 90000 ms becomes 1.5.
            double openMinutes = getOpenedTime() / 60000.0;
            // Reports -1 for the mixed time when no time aligner exists.
            DanmakuMonitor.reportDisappear("danmakuTime", isLive, "", "", openMinutes, mTimeAligner == null ? -1 : mTimeAligner.getMixtureTime(currentPosition, advId), mDanmakuView.getCurrentTime());
            if (openMinutes < 0)
                com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.LifeCycle", " Monitor danmakuTime<0, aMinutes=" + openMinutes + ", mDanmakuSwitchOpen=" + isOpened + ", " +
                        "isPaused=" + isPaused() + ", currentTime=" + System.currentTimeMillis() + ", mDanmakuOpenStartTime=" + openStartTime);
            // Must come before mDanmakuView.release, because it reads the frame-timing list from
            // the view.
            reportSmoothness();
            mDanmakuView.release();
            if (mDanmakuHandler != null) mDanmakuHandler.removeCallbacksAndMessages(null);
            if (realTimeService != null) {
                realTimeService.release();
                realTimeService = null;
            }
            danmakuLoadedMap.clear();
            loadedCountMap.clear();
            lastCheckTime = -1;
            dismissStarPanel();
            if (mTimeAligner != null) {
                mTimeAligner.release();
                mTimeAligner = null;
            }
            if (touchInterceptor != null) {
                touchInterceptor.release();
                touchInterceptor = null;
            }
            // Detaches the view and its layout listener from the host; a later resetDanmaku
            // attaches a new view.
            mHostView.removeView((View) mDanmakuView);
            if (hostLayoutListener != null) {
                mHostView.getViewTreeObserver().removeGlobalOnLayoutListener(hostLayoutListener);
                hostLayoutListener = null;
            }
            // With the view null, most public methods do nothing, and resetDanmaku knows it must
            // rebuild.
            mDanmakuView = null;
            mDanmakuContext = null;
            danmakuController = null;
            settingPanel = null;
            HotWordsModel.getInstance().clear();
            com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.LifeCycle", " release Danmaku");
        }
    }

    /**
     * With advTime 125000, advMinute is 2: the first ad minute requests minute 2 and then minute
     * 3, and each later new minute requests only the next one. This method does not clear
     * mIsFirstRequest, so onPositionChanged still performs its own start later.
     */
    public void onAdvPositionChanged(String id, String gid, long advTime) {
        lifecycleStats.onParseProgress(id, gid, advTime);
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            advId = gid;
            advMinute = (int) (advTime / 60000);
            advPosition = advTime;
            if (lastAdvMinute != advMinute) {
                lastAdvMinute = advMinute;
                if (mIsFirstRequest) {
                    long md = mTimeAligner.getMixtureTime(advTime, gid); //MS
                    // Starts at the aligned time, or at the raw ad time when the aligner cannot
                    // map it.
                    if (md > 0)
                        mDanmakuView.start(md);
                    else {
                        DanmakuLog.logError("onAdvPositionChanged: parse time error: DanmakuAdvInfos=" + mTimeAligner.getDanmakuAdvInfos().toString());
                        mDanmakuView.start(advTime);
                    }
                    mIsStarted = true;
                    initModel.requestDanmakuList(advMinute, 1, gid); //第一次获取弹幕
                }
                initModel.requestDanmakuList(advMinute + 1, 1, gid);
            }
        }
    }

    /**
     * Ignores empty group ids, negative positions and calls made before the view started. The
     * position is not stored, so the resync uses the advPosition from the last
     * onAdvPositionChanged.
     */
    public void onAdvSeekTo(String pid, String gid, long position) {
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mIsStarted
                && !TextUtils.isEmpty(gid) && position >= 0) {
            advId = gid;
            if (mDanmakuHandler != null) {
                mDanmakuHandler.postDelayed(new seekDanmakuRunnable(), 1000);
            }
        }
    }

    /**
     * Moves the view's top margin up by offset, or down when offset is negative. The margin is
     * clamped between 0 and host height minus one text line and padding, and the ratio is stored
     * for later restores. With a host of 1000, a margin of 100 and an offset of -50, the margin
     * becomes 150 and the ratio 0.15.
     */
    public void offsetDanmakuView(float offset) {
        int hostH = 0;
        // Without a host, the full display height is used instead.
        if (mHostView == null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            hostH = dm.heightPixels;
        } else {
            hostH = mHostView.getHeight();
        }
        // The cast holds only when the host gives its children FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lay = (FrameLayout.LayoutParams) ((View) mDanmakuView).getLayoutParams();
        float tm = lay.topMargin - offset;
        if (tm < 0)
            tm = 0;
        if (tm > hostH - DanmakuSettings.getInstance().getTextLineHeight() - DanmakuSettings.getInstance().getLinePadding())
            tm = (int) (hostH - DanmakuSettings.getInstance().getTextLineHeight() - DanmakuSettings.getInstance().getLinePadding());
        lay.topMargin = (int) tm;
        verticalOffsetRatio = tm / hostH;
        ((View) mDanmakuView).setLayoutParams(lay);
    }



    /**
     * Top margin as a fraction of host height, so the offset survives rotation; 0 means no offset.
     */
    private float verticalOffsetRatio = 0f;

    /**
     * Watches host visibility; release removes it and sets it to null.
     */
    private ViewTreeObserver.OnGlobalLayoutListener hostLayoutListener;

    /**
     * Also sets the ratio to zero, so a later rotation does not bring back an old offset.
     */
    private void resetDanmakuOffset() { //top margin = 0
        FrameLayout.LayoutParams lay = (FrameLayout.LayoutParams) ((View) mDanmakuView).getLayoutParams();
        lay.topMargin = 0;
        verticalOffsetRatio = 0;
        ((View) mDanmakuView).setLayoutParams(lay);
    }

    /**
     * Scales the saved ratio to the host's current height and caps the result at host height minus
     * 1.5 text lines. A ratio of 0.15 on a new height of 600 gives a margin of 90.
     */
    private void restoreDanmakuOffset() {
        int hostH = 0;
        if (mHostView == null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            hostH = dm.heightPixels;
        } else {
            hostH = mHostView.getHeight();
        }
        float tm = verticalOffsetRatio * (float) hostH;
        FrameLayout.LayoutParams lay = (FrameLayout.LayoutParams) mDanmakuView.getView().getLayoutParams();
        if (tm > hostH - DanmakuSettings.getInstance().getTextLineHeight() * 1.5) {
            lay.topMargin = (int) (hostH - DanmakuSettings.getInstance().getTextLineHeight() * 1.5);
        } else {
            lay.topMargin = (int) tm;
        }
        ((View) mDanmakuView).setLayoutParams(lay);
    }

    /**
     * Position 0 is ignored. At 185000 ms the minute is 3; the first start requests minute 3, and
     * each minute change requests the next minute, here 4.
     */
    public void onPositionChanged(int position) {
        lifecycleStats.onPositionChanged(position);
        if (position == 0) return;
        if (interactManager != null) interactManager.onPositionChanged(position);
        if (isFirstPositionChange) { //第一次走onPositionchanged
            isFirstPositionChange = false;
            initModel.retryDanmakuStatus(-1);
        }
        if (mDanmakuView != null) {
            if (isRealTimeInit) {
                isRealTimeInit = false;
                initRealTimeService();
            }
            if (mDanmakuView.isPrepared()) {
                // A main-video position ends ad mode, so a later ad position is treated as a new
                // ad minute.
                advId = null;
                lastAdvMinute = -1;
                currentMinute = position / 60000;
                currentPosition = position;
                if (danmakuController != null) {
                    danmakuController.setTimeOffset(currentPosition);
                }
                if (lastPositionMinute != currentMinute) { //变动分钟
                    // Must run before lastPositionMinute is updated, because it checks the minute
                    // that has just ended.
                    reportDisappearance();
                    lastPositionMinute = currentMinute;
                    if (mIsFirstRequest) {
                        mIsFirstRequest = false;
                        // The view starts at the aligned time, or at the raw position when the
                        // aligner returns zero or less.
                        long time = mTimeAligner.getMixtureTime(currentPosition, null);
                        if (time > 0)
                            mDanmakuView.start(time);
                        else mDanmakuView.start(currentPosition);
                        mIsStarted = true;
                        initModel.requestDanmakuList(currentMinute, 1, null);
                    }
                    // System danmaku starts once, here only if the overlay is visible; otherwise
                    // showDanmaku starts it later.
                    if (!sysDanmakuStarted && mDanmakuView.isShown()) {
                        sysDanmakuStarted = true;
                        initSysDanmakuModel();
                    }

                    // Prefetches the next minute on every minute change; preloadAdvDanmaku then
                    // queues the list for an upcoming ad.
                    initModel.requestDanmakuList(currentMinute + 1, 1, null);
                    preloadAdvDanmaku();
                }
            }
        }
    }

    /**
     * Needs both the view and the rendering context. It marks the start of the open interval,
     * installs the draw callback and prepares the view with the parser.
     */
    public void startDanmaku() {
        lifecycleStats.onDestroy();
        if (mDanmakuView != null && mDanmakuContext != null) {
            if (isFirstOpen) {
                isFirstOpen = false;
            }
            if (danmakuSource == null) { //init data
                danmakuSource = loadDanmakuSource(null);
            }
            if (danmakuController != null && danmakuSource != null) {
                danmakuController.setDanmakuParser(danmakuSource);
            }
            openStartTime = System.currentTimeMillis();
            isOpened = true;

            // Of the callbacks, only danmakuShown does any work.
            mDanmakuView.setCallback(new DrawHandler.Callback() {

                @Override
                public void updateTimer(d timer) {
                }

                @Override
                public void prepared() {
                }

                @Override
                public void drawingFinished() {
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                    long now = System.currentTimeMillis();
                    lastShownTime = now;
                    // The first item shown in a loaded minute marks that minute as shown, which
                    // stops the sdk disappear report for it.
                    if (danmakuLoadedMap.containsKey(currentMinute) && !danmakuLoadedMap.get(currentMinute))
                        danmakuLoadedMap.put(currentMinute, true);
                    // Each shown item pushes the 8 s dismiss deadline forward; the first item
                    // after a dismissal also starts a new shown interval.
                    if (isDanmakuShown) {
                        mDanmakuHandler.removeCallbacks(dismissTask);
                        mDanmakuHandler.postDelayed(dismissTask, 8000L);
                    } else {
                        shownStartTime = now;
                        isDanmakuShown = true;
                        mDanmakuHandler.removeCallbacks(dismissTask);
                        mDanmakuHandler.postDelayed(dismissTask, 8000L);
                    }
                    // A question item starts a fresh 18 s response window. Setting
                    // remainingQuestionDelay to 0 makes the next pause count from this resumeTime.
                    if (DanmakuStyles.isQuestionDanmaku(danmaku)) {
                        if (danmakuController != null)
                            danmakuController.setResponseDanmaku(true, danmaku);
                        remainingQuestionDelay = 0;
                        resumeTime = now;
                        mDanmakuHandler.removeCallbacks(questionShownTask);
                        mDanmakuHandler.postDelayed(questionShownTask, 18000L);
                        reportQuestionExposure(danmaku);
                    } else if (DanmakuStyles.isFlipDanmaku(danmaku)) {
                        reportFlipExposure(danmaku);
                    }
                    recordDanmakuExposure(danmaku);

                }
            });
            mDanmakuView.prepare(danmakuSource, mDanmakuContext);
        }
    }

	/*弹幕数据接口打点 */

    private void recordDanmakuExposure(BaseDanmaku danmaku) {
        // Items are batched. A minute change flushes the batch under the previous minute,
        // including the item just added, and starts a new batch minute. Otherwise a rotation, or
        // reaching 30 ids, flushes within the same minute.
        if (exposedDanmakuIds == null) exposedDanmakuIds = new ArrayList<Long>();
        exposedDanmakuIds.add(danmaku.id);

        if (lastMinute == -1) {
            lastMinute = currentMinute;
        } else if (currentMinute != lastMinute) {
            reportDanmakuExposure();
            lastMinute = currentMinute;
            return;
        }
        if (orientationChanged) {
            reportDanmakuExposure();
            orientationChanged = false;
        } else if (exposedDanmakuIds != null && exposedDanmakuIds.size() >= 30) {
            reportDanmakuExposure();
        }
    }

    /**
     * The spm is chosen by orientation, "mat" carries the batch minute and "sid" the joined ids;
     * the list is cleared after tracking.
     */
    private void reportDanmakuExposure() {
        HashMap<String, String> params = DanmakuTracker.buildBaseParams(mVideoId);
        String spm = mDanmakuContext.mOrientation == Configuration.ORIENTATION_PORTRAIT ? "a2h08.8165823.smallplayer.danmuexpo" : "a2h08.8165823.fullplayer.danmuexpo";
        DanmakuTracker.putParam(params, "spm", spm);
        DanmakuTracker.putParam(params, "mat", String.valueOf(lastMinute));
        DanmakuTracker.putParam(params, "sid", joinExposedIds());
        DanmakuTracker.trackEvent("page_playpage", 2201,
                "page_playpage_danmuexpo", "", "", params);
        if (exposedDanmakuIds != null) exposedDanmakuIds.clear();
    }

    /**
     * Ids 11, 12 and 13 give "11_12_13"; an empty or null list gives "".
     */
    private String joinExposedIds() {
        String ids = "";
        if (exposedDanmakuIds != null && exposedDanmakuIds.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < exposedDanmakuIds.size(); i++) {
                if (i == 0) {
                    builder.append(exposedDanmakuIds.get(i));
                } else {
                    builder.append("_").append(exposedDanmakuIds.get(i));
                }
            }
            ids = builder.toString();
        }
        return ids;
    }

	/*内部逻辑 */

    public void onActivityStart(Activity activity) {
        // Puts the top margin back to 0 but keeps the stored ratio. The first call before any
        // startDanmaku starts the danmaku; later calls show the view and open a new interval.
        lifecycleStats.onActivityResumed(activity);
        if (mDanmakuView != null) {
            FrameLayout.LayoutParams lay = (FrameLayout.LayoutParams) ((View) mDanmakuView).getLayoutParams();
            lay.topMargin = 0;
            ((View) mDanmakuView).setLayoutParams(lay);

            if (!isFirstOpen) {
                showDanmaku();
                isOpened = true;
                openStartTime = System.currentTimeMillis();
            } else {
                startDanmaku();
            }
        }
    }

    /**
     * Closes the open interval unless the view is paused, because pauseDanmaku already closed it
     * in that case.
     */
    public void onActivityStop(Activity activity) {
	    lifecycleStats.onActivityPaused(activity);
        hideDanmaku();
        if (isOpened) {
            isOpened = false;
            if (!isPaused()) openTimeTotal += System.currentTimeMillis() - openStartTime;
        }
    }

    /**
     * Always returns false; touches reach the touch interceptor through the view's listener
     * instead.
     */
    @Deprecated
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    private Bundle extraBundle;

    /**
     * Returns a copy so that callers cannot change the stored bundle; null before anything has
     * been put.
     */
    public Bundle getExtraBundle() {
        return extraBundle != null ? new Bundle(extraBundle) : null;
    }

    /**
     * Merges into the stored bundle, so a later value for the same key replaces the earlier one.
     */
    public void putExtraBundle(Bundle bundle) {
        if (extraBundle == null) {
            extraBundle = new Bundle();
        }
        extraBundle.putAll(bundle);
    }

    /**
     * Live streams get nothing. The model is created once and shared with the touch interceptor;
     * each call rebinds the view and parser and issues a new request.
     */
    private void initSysDanmakuModel() {
        if(!isLive) {
            if (mSysDanmakuModel == null) {
                mSysDanmakuModel = new SysDanmakuModel(mContext, mDanmakuHandler, mBaseContext, mDanmakuContext);
                if (touchInterceptor != null)
                    touchInterceptor.setSysDanmakuModel(mSysDanmakuModel);
            }
            mSysDanmakuModel.setDanmakuView(mDanmakuView, danmakuSource);
            mSysDanmakuModel.setPresenters(mDetailPresenter, mPlayerController);
            mSysDanmakuModel.requestSysDanmaku();
        }
    }

    /**
     * Only the star panel type is handled: a tracking event is sent first, and the result is null
     * when no star activity info has loaded yet.
     */
    public View getPanelView(final Activity activity, int panelType, @Nullable HashMap<String, Object> customParams) {
        View panelView = null;
        switch (panelType) {
            case starPanelType:
                HashMap<String, String> params = DanmakuTracker.buildBaseParams(mVideoId);
                DanmakuTracker.putParam(params, "spm_item", "a2h08.8165823.fullplayer.danmuhuodongdanmuchipanel");
                DanmakuTracker.trackEvent("page_playpage", 2201, null, null, null, params);
                panelView = createStarPanel(activity);
                break;
        }
        return panelView;
    }

    /**
     * Detaches the panel and drops the reference, so the next createStarPanel builds a new one.
     */
    private void dismissStarPanel() {
        if (starPanel != null) {
            starPanel.onViewDetach();
            starPanel = null;
        }
    }

    // Reports a "disappear" event when the minute's danmaku list loaded but none were shown.
    private void reportDisappearance() {
        // Checks only while the overlay is visible. Density defaults to low when no count was
        // recorded for the minute just ended.
        if (mDanmakuView.isShown()) {
            String density = "lowDensity";
            if (loadedCountMap.indexOfKey(lastPositionMinute) >= 0) {
                density = getDensityLevel(loadedCountMap.get(lastPositionMinute));
            }
            // A disabled profile takes precedence over a failed list for the minute, and both take
            // precedence over the sdk check.
            if (initModel.isDanmakuDisabled()) {
                DanmakuMonitor.reportDisappear("disappear", isLive, "profile", density, 1.0,
                        mTimeAligner.getMixtureTime(currentPosition, null), mDanmakuView.getCurrentTime());
            } else if (initModel.isMinuteFailed(lastPositionMinute)) {
                DanmakuMonitor.reportDisappear("disappear", isLive, "list", density, 1.0,
                        mTimeAligner.getMixtureTime(currentPosition, null), mDanmakuView.getCurrentTime());
            } else {
                // A window of 50 to 70 s since the last check means playback ran through the whole
                // minute; minute changes caused by seeks arrive sooner and are skipped.
                long elapsed = System.currentTimeMillis() - lastCheckTime;
                if (elapsed >= 50000L && elapsed <= 70000L && danmakuLoadedMap.containsKey(lastPositionMinute)
                        && !danmakuLoadedMap.get(lastPositionMinute).booleanValue() && settingPanel != null
                        && !settingPanel.isDanmakuFiltered()) {
                    com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.LifeCycle", " danmu disappeared in video(" + mVideoId + ") , videoTime(Mix)="
                            + DanmakuUtils2.formatTime(mTimeAligner.getMixtureTime(currentPosition, null)) + ", danmutime="
                            + DanmakuUtils2.formatTime(mDanmakuView.getCurrentTime()));
                    DanmakuMonitor.reportDisappear("disappear", isLive, "sdk", density, 1.0,
                            mTimeAligner.getMixtureTime(currentPosition, null), mDanmakuView.getCurrentTime());
                    // Removing the minute keeps it from being reported a second time.
                    danmakuLoadedMap.remove(Integer.valueOf(lastPositionMinute));
                }
                // lastCheckTime advances only on this branch, not after a profile or list report.
                lastCheckTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * A count of 60 gives lowDensity and 61 gives highDensity.
     */
    private String getDensityLevel(int count) {
        return count <= 60 ? "lowDensity" : "highDensity";
    }

    /**
     * Averages the frame values with integer division, so 15, 25 and 35 give 25, reported as
     * "shark". Below 20 gives "jank" and 40 or more "smooth". An empty list or an average of 0
     * reports nothing.
     */
    private void reportSmoothness() {
        List<Integer> msValueList = mDanmakuView.getMSValueList();
        if (!DanmakuUtils2.isEmpty(msValueList)) {
            int total = 0;
            for (Integer value : msValueList) {
                total = value.intValue() + total;
            }
            int average = total / msValueList.size();
            if (average > 0) {
                String level = "smooth";
                if (average > 0 && average < 20) {
                    level = "jank";
                } else if (average >= 20 && average < 40) {
                    level = "shark";
                }
                DanmakuMonitor.reportFrameRate(level, shownTimeTotal, DanmakuUtils2.getDeviceModel(mContext), average);
            }
        }
    }

    /**
     * Each call creates a new view and adds it to the host; resetDanmaku calls it only after
     * release has removed the old one.
     */
    private void setupDanmakuContext(Context context, long videoDuration, List<DanmakuAdvInfo> danmakuAdvInfos) {
        mDanmakuView = new DanmakuView(context);
        mDanmakuView.setOnSizeChangedListener(this);
        ViewGroup.LayoutParams lay = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHostView.addView((View) mDanmakuView, lay);
        // The tag holds the last seen visibility as an Integer, so the listener reacts only when
        // visibility changes.
        mHostView.setTag(mHostView.getVisibility());
        hostLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                try {
                    int target = mHostView.getVisibility();
                    if ((Integer) mHostView.getTag() != target) {
                        mHostView.setTag(mHostView.getVisibility());
                        // Only a change to GONE closes the interaction panel.
                        if (target == View.GONE) {
                            if (touchInterceptor != null) touchInterceptor.removeInteractPanelIfNeed(null);
                            DanmakuLog.logError("set DanmakuHostView gone");
                            com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.LifeCycle", " set DanmakuHostView gone");
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        mHostView.getViewTreeObserver().addOnGlobalLayoutListener(hostLayoutListener);

        // A touch on the host closes the interaction panel but returns false, so the event still
        // goes on to normal handling.
        mHostView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchInterceptor != null) touchInterceptor.removeInteractPanelIfNeed(null);
                return false;
            }
        });

        HashMap<Integer, Boolean> maxLinesPair = new HashMap<Integer, Boolean>();
        maxLinesPair.put(1, true);
        maxLinesPair.put(5, true);
        maxLinesPair.put(4, true);
        maxLinesPair.put(7, true);

        mDanmakuContext = DanmakuContext.abJ();
        mDanmakuContext.R(1f);
        mDanmakuContext.a(new j(), danmakuEventListener);
        mDanmakuContext.ae(maxLinesPair);
        mDanmakuContext.db(true);
        mDanmakuContext.ex(mContext);
        // The time aligner must exist before the controller and interceptor, which both take it;
        // an existing parser is rebound to it.
        mTimeAligner = new TimeAligner(videoDuration, danmakuAdvInfos); //时间轴转换类
        if (danmakuSource != null) danmakuSource.setTimeAligner(mTimeAligner);
        com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.LifeCycle", " prepareDanmakuContext: videoDuration=" + DanmakuUtils2.formatTime(videoDuration) + ", danmakuAdvInfos=" + danmakuAdvInfos + ", videoId=" + mVideoId);

        danmakuController = new DanmakuControllerImpl(mPid, mGuid, mShowId, mVideoId, episodeIndex, sourceId, mPlayListId,
                mBaseContext, mDanmakuView, context, mDanmakuContext, mPlayerController, mTimeAligner);
        // Loaded lists reach the view through this controller.
        initModel.setDanmakuController(danmakuController);
        settingPanel = new DanmakuSettingPresenter(mContext, mDanmakuContext, mBaseContext, mHostView, mDanmakuView, mPlayerController);
        // The interceptor is also installed as the view's touch listener.
        touchInterceptor = DanmakuTouchInterceptor.instance(mContext, mHostView, mDanmakuView, danmakuController,
                mBaseContext, mDanmakuContext, mPlayerController, mDetailPresenter, mTimeAligner);
        ((View) mDanmakuView).setOnTouchListener(touchInterceptor);
        lifecycleStats.setDanmakuView(mDanmakuView);
        // Parse events from the controller feed the lifecycle stats.
        danmakuController.setParseListener(lifecycleStats);
    }

    private final InitDanmakuModel.IInitModuleLsn initModelListener = new InitDanmakuModel.IInitModuleLsn() {
        @Override
        public void initResult(DanmakuStatus status) {
            // A non-zero cosplay status enables the feature; a missing flag keeps the previous
            // value.
            if (status != null && status.mData != null) {
                if (status.mData.mInteraction != null && status.mData.mInteraction.mCosplayFlag != null) {
                    mIsCosplayDanmuEnabled = status.mData.mInteraction.mCosplayFlag.mStatus != 0;
                }
                if (mIsCosplayDanmuEnabled) {
                    CosPlayerRequestHelper helper = new CosPlayerRequestHelper(cosPlayerListener);
                    helper.setBaseContext(mBaseContext);
                    helper.requestCosPlayer();
                }
                // Each non-empty status result stores the A/B test flag in the extra bundle.
                Bundle bundle = new Bundle();
                bundle.putInt("ABTestFlag", DanmakuTracker.mAbTest);
                putExtraBundle(bundle);
            }
        }

        @Override
        public void updateDanmuBtnState(boolean danmuSwitchOn, Integer forceenable) {
            hasDanmuBtnState = true;
            isDanmuBtnOn = danmuSwitchOn;
            mDanmakuForceenable = forceenable;
            // With no stored value, the default 1 counts as on.
            int danmuSwitch = PreferenceUtil.getInt2(mContext, "danmu_switch", 1);
            isDanmuSwitchOff = danmuSwitch == 0;
            if (mPlayerController != null) {
                // The player is notified from the main looper whatever thread this callback runs
                // on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerController.notifyDanmuBtnStateChanged();
                    }
                });
            }
        }
    };

    /**
     * When the activity finishes, the star panel is dropped.
     */
    private RealTimeDanmakuService.IActivityStatusChanged activityStatusListener = new RealTimeDanmakuService.IActivityStatusChanged() {
        @Override
        public void onActivityFinished() {
            dismissStarPanel();
        }
    };

    private final CosPlayerRequestHelper.ICosPlayerResult cosPlayerListener = new CosPlayerRequestHelper.ICosPlayerResult() {

        @Override
        public void result(CosPlayerResult mCosPlayerRet) {
            // Acts only when cosplay is enabled, the controller exists and the result has items.
            if (danmakuController != null && mCosPlayerRet != null && mCosPlayerRet.mData != null && mCosPlayerRet.mData.mResult != null
                    && !DanmakuUtils2.isEmpty(mCosPlayerRet.mData.mResult.mItems) && mIsCosplayDanmuEnabled) {
                String cacheJson = PreferenceUtil.getShowCosCache(mContext);
                // The cached JSON maps a show id to item id and use count; an empty cache gives a
                // null map.
                ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>> map = TextUtils.isEmpty(cacheJson) ? null : MapJsonUtils.jsonToMap(cacheJson);
                // Use counts are applied and the items sorted only when the cache has this show;
                // otherwise the items keep the order they arrived in. The controller gets the map
                // even when it is null.
                if (map != null && map.containsKey(mShowId) && map.get(mShowId) != null) {
                    ConcurrentHashMap<Integer, Integer> map2 = map.get(mShowId);
                    for (CosPlayerResult.CosPlayerItem item : mCosPlayerRet.mData.mResult.mItems) {
                        if (map2.containsKey(item.mId)) item.mUseCount = map2.get(item.mId);
                    }
                    CosPlayerItemComparator comparator = new CosPlayerItemComparator();
                    Collections.sort(mCosPlayerRet.mData.mResult.mItems, comparator);
                }
                danmakuController.setCacheData(map);
                danmakuController.updateCosPlayerResult(mCosPlayerRet);
            }
        }

    };

    private boolean mIsCosplayDanmuEnabled;

    /**
     * Releases any previous service first; live streams then get no new one.
     */
    private void initRealTimeService() {
        if (realTimeService != null) realTimeService.release();
        if (!isLive) {
            realTimeService = new RealTimeDanmakuService(mContext, mPlayerController, activityStatusListener, danmakuController);
            realTimeService.loadRealTimeInfo(mVideoId);
        }
    }

    /**
     * Five seconds later, requests minute 0 of the upcoming ad's list; reset and release drop the
     * runnable if it is still pending.
     */
    private void preloadAdvDanmaku() {
        final DanmakuAdvInfo advInfo = mTimeAligner.preGetAdvList(currentPosition);
        if (advInfo != null) {
            mDanmakuHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    initModel.requestDanmakuList(0, 1, advInfo.getAdvId());
                }
            }, 5000);
        }
    }

    /**
     * Negative positions are ignored. The view seeks to the aligned time or, failing that, to the
     * raw position, and the list for that minute is requested, so 125000 ms requests minute 2.
     */
    private void seekDanmakuTo(long position, String advId) {
        if (position >= 0) {
            long mixTime = mTimeAligner.getMixtureTime(position, advId);
            com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.LifeCycle", " seekTo: advId= " + advId + ", positionInMS=" + DanmakuUtils2.formatTime(position) + ", mixtureTime=" + DanmakuUtils2.formatTime(mixTime) + ", videoTime=" + DanmakuUtils2.formatTime(currentPosition));
            if (mixTime > 0) mDanmakuView.seekTo(mixTime);
            else {
                if (DanmakuLog.isDebug())
                    DanmakuLog.logError("Error: seek to fail, getDanmakuAdvInfos= " + mTimeAligner.getDanmakuAdvInfos().toString());
                mDanmakuView.seekTo(position);
            }
            initModel.requestDanmakuList((int) (position / 60000), 1, advId);
        }
    }

    /**
     * Reads the fields when it runs, not when it was posted, so later position updates win; it
     * exits once release has set the view or aligner to null.
     */
    private class seekDanmakuRunnable implements Runnable {
        @Override
        public void run() {
            if (mDanmakuView == null || mTimeAligner == null)
                return;
            if (TextUtils.isEmpty(advId)) { //main video
                long time = mTimeAligner.getMixtureTime((long) currentPosition, null);
                // An aligned 70000 against a view time of 60000 differs by 10000 and triggers a
                // seek; 65000 differs by 5000 and does not.
                if (isOffsetTooLarge(time, mDanmakuView.getCurrentTime())) {
                    seekDanmakuTo(currentPosition, null);
                }
            } else { //adv
                long time = mTimeAligner.getMixtureTime(advPosition, advId);
                if (isOffsetTooLarge(time, mDanmakuView.getCurrentTime())) {
                    seekDanmakuTo(advPosition, advId);
                }
            }
        }
    }

    /**
     * Inclusive: a difference of exactly 1000 still counts as within a second.
     */
    private boolean isWithinSecond(long advPosition, long currentPosition) {
        return Math.abs(advPosition - currentPosition) <= 1000;
    }

    /**
     * Strictly greater: a drift of exactly 8000 does not trigger a seek.
     */
    private boolean isOffsetTooLarge(long timeA, long timeB) {
        return Math.abs(timeA - timeB) > 8000;
    }

    /**
     * Sends the item id under "sid", while the flip report below uses "itemid".
     */
    private void reportQuestionExposure(BaseDanmaku danmaku) {
        HashMap<String, String> params = DanmakuTracker.buildBaseParams(mVideoId);
        DanmakuTracker.putParam(params, "spm_item", "a2h08.8165823.fullplayer.danmuquestionexpo");
        DanmakuTracker.putParam(params, "sid", String.valueOf(danmaku.id));
        DanmakuTracker.trackEvent("page_playpage", 2201, "", "", "", params);
    }

    private void reportFlipExposure(BaseDanmaku danmaku) {
        HashMap<String, String> params = DanmakuTracker.buildBaseParams(mVideoId);
        DanmakuTracker.putParam(params, "spm_item", "a2h08.8165823.fullplayer.danmufanpaiexp");
        DanmakuTracker.putParam(params, "itemid", String.valueOf(danmaku.id));
        DanmakuTracker.trackEvent("page_playpage", 2201, "", "", "", params);
    }

    private class QuestionDanmakuShown implements Runnable {

        @Override
        public void run() {
            if (danmakuController != null) danmakuController.setResponseDanmaku(false, null);
        }
    }

    /**
     * Does nothing if hideDanmaku already closed the shown interval.
     */
    private class DanmakuDismiss implements Runnable {

        @Override
        public void run() {
            if (isDanmakuShown) {
                shownTimeTotal += System.currentTimeMillis() - shownStartTime;
                isDanmakuShown = false;
            }
        }

    }

    /**
     * Reuses an existing panel after refreshing its data. Otherwise it builds one from the
     * real-time service's star info and links the panel's init source back to the service. Without
     * that info it returns null.
     */
    public StarDanmuPanel createStarPanel(Activity activity) {
        if (starPanel != null) {
            starPanel.updateSourceData();
            return starPanel;
        }else if (realTimeService != null && realTimeService.getStarActivityInfo() != null && realTimeService.getStarActivityInfo().mData != null) {
            starPanel = new StarDanmuPanel(activity,
                    realTimeService.getStarActivityInfo().mData.mId,
                    realTimeService.getStarActivityInfo().mData.mMembers,
                    realTimeService.getStarActivityState(),
                    realTimeService.getStarActivityInfo().mData.mName,
                    mVideoId, mPlayerController, danmakuController, realTimeService.getStarActivityConfig(),
                    realTimeService.getStarActivityInfo().mData.sharedPageUrl,
                    realTimeService.getStarActivityInfo().mData.mPicUrl);
            if (starPanel.getIStarDanmakaInitSource() != null) {
                realTimeService.setStarDanmakuInitSource(starPanel.getIStarDanmakaInitSource());
            }
            return starPanel;
        }
        return null;
    }

    /**
     * Forwarded only when a real-time service exists; live streams never have one.
     */
    public void onActivityPause() {
        if (realTimeService != null) realTimeService.onActivityPause();
    }

    public void onActivityResume() {
        if (realTimeService != null) realTimeService.onActivityResume();
    }

    public boolean hasStarInfo() {
        return realTimeService != null && realTimeService.getStarActivityInfo() != null;
    }

    public String getRealTimeInfo() {
        return realTimeService != null ? realTimeService.queryRealTimeInfo() : null;
    }

    /**
     * Returns 3 when there is no real-time service.
     */
    public int getRealTimeType() {
        int type = 3;
        if (realTimeService != null) {
            type = realTimeService.getType();
        }
        return type;
    }

    /**
     * interactManager is set by the constructor that builds the view, so it exists here.
     */
    public void getInteractModels(LoadQAListCallback callback) {
        interactManager.getInteractModels(callback);
    }
}
