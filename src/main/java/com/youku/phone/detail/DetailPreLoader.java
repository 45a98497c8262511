/*
 * Android service that warms up the detail page before it opens, driven by start intents that
 * carry one of two actions. The class action walks the two class-name arrays on the main thread
 * through a Handler. It loads one class per step while an idle-time estimate allows it, and
 * otherwise waits for the queue to go idle. The layout action parses two layout resources on a
 * separate thread. Static volatile flags record progress so other components can check it without
 * binding, and each path ends by stopping the service with the most recently recorded start id.
 */
package com.youku.phone.detail;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.taobao.orange.OrangeConfig;
import com.youku.pad.R;
import com.youku.util.YoukuLog;

public class DetailPreLoader extends Service {
    private static final String TAG = "DetailPreLoader";
    /**
     * These classes are loaded first. Their loadIndex values run from 0 to 31, so all 32 are
     * loaded before any plugin class.
     */
    private static final String[] coreClassNames = {
            "com.youku.phone.detail.PerformanceMonitor",
            "com.youku.ui.activity.DetailActivity",
            "com.youku.phone.detail.fragment.DetailCMSMainFragment",
            "com.youku.phone.detail.cms.card.NewCardFactory",
            "com.yunos.tvhelper.utils.UtilsBu",
            "com.yunos.tvhelper.support.api.SupportApiBu",
            "com.yunos.tvhelper.support.biz.SupportBizBu",
            "com.yunos.tvhelper.idc.api.IdcApiBu",
            "com.yunos.tvhelper.idc.biz.IdcBizBu",
            "com.yunos.tvhelper.inputboost.api.IbApiBu",
            "com.yunos.tvhelper.inputboost.biz.IbBizBu",
            "com.yunos.tvhelper.youku.dlna.api.DlnaApiBu",
            "com.yunos.tvhelper.youku.dlna.biz.DlnaBizBu",
            "com.yunos.tvhelper.youku.devmgr.api.DevmgrApiBu",
            "com.yunos.tvhelper.youku.devmgr.biz.DevmgrBizBu",
            "com.yunos.tvhelper.ui.app.UiAppBu",
            "com.yunos.tvhelper.ui.bridge.UiBridgeBu",
            "com.yunos.tvhelper.ui.rc.UiRcBu",
            "com.yunos.tvhelper.ui.trunk.UiTrunkBu",
            "com.youku.player2.plugin.screenshot.hotseat.ScreentShotHotseatItem",
            "com.youku.playerservice.BasePlayerImpl",
            "com.youku.player2.PlayerImpl",
            "com.youku.planet.player.comment.comments.views.IPlanetCommentFeedCardView$ActionShowMoreComments",
            "com.youku.playerservice.PlayEventListener",
            "com.youku.detail.api.impl.DetailViewImpl",
            "com.youku.detail.api.impl.DetailControlImpl",
            "com.youku.detail.api.impl.HalfScreenCardContainer",
            "com.youku.detail.api.impl.AutoCachePresenterImpl",
            "com.youku.detail.message.DetailDataHandler",
            "com.youku.phone.detail.http.listener.MTOPDetailListener",
            "com.youku.phone.detail.http.listener.MTOPSeriesCardListener",
            "com.youku.phone.detail.http.listener.MTOPNormalListener"};
    /**
     * These classes are loaded after the core list. A loadIndex i at or beyond the core length
     * maps to pluginClassNames[i - coreClassNames.length].
     */
    private static final String[] pluginClassNames = {
            "com.youku.player.subtitle.StrokeTextView",
            "com.youku.player2.view.PlayControlButton",
            "com.youku.player2.view.PlayerSeekBar",
            "com.youku.service.download.DownloadReceiver",
            "com.youku.oneplayer.PlayerContext",
            "com.youku.detail.api.impl.VideoUtilImpl",
            "com.youku.service.track.OldEventTracker",
            "com.youku.phone.detail.http.HttpDataRequestManager",
            "com.youku.planet.player.bizs.comment.view.PlayerCommentFragment",
            "com.youku.player2.plugin.series.SeriesPlugin",
            "com.youku.player2.plugin.changequality.ChangeQualityPlugin",
            "com.youku.player2.plugin.vr.VrPlugin",
            "com.youku.player2.plugin.changequalitytip.ChangeQualityTipPlugin",
            "com.youku.player2.plugin.feimu.FeiMuPlugin",
            "com.youku.player2.plugin.screenshot.ScreenShotHotSeatPlugin",
            "com.youku.player2.plugin.screenshot.hotseat.ScreenShotHotseatView",
            "com.youku.player2.plugin.screenshot.ScreenShotSharePresenter",
            "com.youku.player2.plugin.screenshot.shareview.ScreenShotShareView",
            "com.youku.player2.plugin.collection.CollectionPlugin",
            "com.youku.player2.plugin.autosleep.AutoSleepTipPlugin",
            "com.youku.player2.plugin.cache.CacheTipPlugin",
            "com.youku.player2.plugin.cache.CachePlugin",
            "com.youku.player2.plugin.baseplayer.PlayerCorePlugin",
            "android.view.SurfaceView",
            "android.view.TextureView",
            "com.youku.playerservice.player.BaseMediaPlayer",
            "com.youku.playerservice.DefaultDataSourceProcessor",
            "com.youku.player2.plugin.prevideo.PreVideoPlugin",
            "com.youku.player2.plugin.playerbuffer.PlayerBufferingPlugin",
            "com.youku.player2.plugin.chinaunicomtip.ChinaUnicomTipPlugin",
            "com.youku.player2.plugin.trial.TrialPlugin",
            "com.youku.player2.plugin.smallplaycontrol.SmallPlayControllerPlugin",
            "com.youku.player2.plugin.netzerokbtip.NetZeroKbTipPlugin",
            "com.youku.player2.plugin.playercover.PlayerCoverPlugin",
            "com.youku.player2.plugin.dlna.DlnaPlugin",
            "com.youku.player2.plugin.videointeract.VideoInteractPlugin",
            "com.youku.player2.plugin.related.RelatedPlugin",
            "com.youku.player2.plugin.playspeed.PlaySpeedPlugin",
            "com.youku.player2.plugin.paytip.PayTipPlugin",
            "com.youku.player2.plugin.viptip.VipTipPlugin",
            "com.youku.player2.plugin.language.ChangeLanguagePlugin",
            "com.youku.player2.plugin.player3gTip.Player3gTipPlugin",
            "com.youku.player2.plugin.player3gTip.Play3gDataTipPlugin",
            "com.youku.player2.plugin.danmaku.DanmakuHolderPlugin",
            "com.youku.player2.plugin.danmaku.DanmakuSettingPlugin",
            "com.youku.player2.plugin.danmaku.DanmakuEditWordViewPlugin",
            "com.youku.player2.plugin.danmaku.DanmakuActivityViewPlugin",
            "com.youku.player2.plugin.brightness.BrightnessPlugin",
            "com.youku.player2.plugin.watchsomeone.WatchSomeonePlugin",
            "com.youku.player2.plugin.more.MorePlugin",
            "com.youku.player2.plugin.vrcountdown.VrCountDownPlugin",
            "com.youku.player2.plugin.smallplaytop.SmallPlayerTopPlugin",
            "com.youku.player2.plugin.watermark.WaterMarkPlugin",
            "com.youku.player2.plugin.telecom.TelecomFreeFlowTipPlugin",
            "com.youku.player2.plugin.dlnadevicepicker.DlnaDevicePickerPlugin",
            "com.youku.player2.plugin.aftervideo.AfterVideoPlugin",
            "com.youku.player2.plugin.preventshare.PreventSharePlugin",
            "com.youku.player2.plugin.playnext.PlayNextPlugin",
            "com.youku.player2.plugin.mobile.ChinaMobileFreeFlowPlugin",
            "com.youku.player2.plugin.subtitle.PlayerSubtitlePlugin",
            "com.youku.player2.plugin.lockscreen.LockScreenPlugin",
            "com.youku.player2.plugin.lockplay.PlayerAudioPlugin",
            "com.youku.player2.plugin.fullscreentop.FullScreenPlayerTopPlugin",
            "com.youku.player2.plugin.channelsubscribe.ChannelSubscribePlugin",
            "com.youku.player2.plugin.replay.ReplayPlugin",
            "com.youku.player2.plugin.fullscreenplaycontorl.FullPlayerControllerPlugin",
            "com.youku.player2.plugin.playercontrolmanager.PlayerControlManagerPlugin",
            "com.youku.player2.plugin.interests.InterestsPlugin",
            "com.youku.player2.plugin.interests.InterestsTabPlugin",
            "com.youku.player2.plugin.buy.BuyPlugin",
            "com.youku.player2.plugin.volume.VolumePlugin",
            "com.youku.player2.plugin.seekthumbnail.ThumbnailPlugin",
            "com.youku.player2.plugin.subscribetip.SubscribeTipPlugin",
            "com.youku.player2.plugin.playerror.PlayErrorPlugin",
            "com.youku.player2.plugin.systemui.SystemUIViewPlugin",
            "com.youku.player2.plugin.share.SharePlugin",
            "com.youku.player2.plugin.dlnadevicepicker.DlnaDevicePickerView",
            "com.youku.planet.player.comment.comments.card.PlanetCommentCard",
            "com.youku.phone.detail.cms.card.AdCard",
            "com.youku.phone.detail.cms.card.BaseCard",
            "com.youku.phone.detail.cms.card.CardFactory",
            "com.youku.phone.detail.cms.card.CollectionSmallCard",
            "com.youku.phone.detail.cms.card.CommentBottomCard",
            "com.youku.phone.detail.cms.card.CommentEditCard",
            "com.youku.phone.detail.cms.card.CommentLoadingCard",
            "com.youku.phone.detail.cms.card.ContinuePlayCard",
            "com.youku.phone.detail.cms.card.ContinuePlayFullCard",
            "com.youku.phone.detail.cms.card.DoubleBannerCard",
            "com.youku.phone.detail.cms.card.FeedCard",
            "com.youku.phone.detail.cms.card.FocusCard",
            "com.youku.phone.detail.cms.card.FocusFullCard",
            "com.youku.phone.detail.cms.card.FourBannerCard",
            "com.youku.phone.detail.cms.card.H5FullCard",
            "com.youku.phone.detail.cms.card.H5SmallCard",
            "com.youku.phone.detail.cms.card.HalfScreenCard",
            "com.youku.phone.detail.cms.card.ICardFactory",
            "com.youku.phone.detail.cms.card.KidBrandCard",
            "com.youku.phone.detail.cms.card.KidStarCard",
            "com.youku.phone.detail.cms.card.LiveSubscribeCard",
            "com.youku.phone.detail.cms.card.MovieSeriesCard",
            "com.youku.phone.detail.cms.card.MovieSeriesFullCard",
            "com.youku.phone.detail.cms.card.NewCardFactory",
            "com.youku.phone.detail.cms.card.NewFunctionCard",
            "com.youku.phone.detail.cms.card.NewMovieCardFullCard",
            "com.youku.phone.detail.cms.card.NewMovieStarCard",
            "com.youku.phone.detail.cms.card.NewRelatedPartFullCard",
            "com.youku.phone.detail.cms.card.NewRelatedPartSmallCard",
            "com.youku.phone.detail.cms.card.NewRelatedVideoCard",
            "com.youku.phone.detail.cms.card.NewRelatedVideoFullCard",
            "com.youku.phone.detail.cms.card.PastFullCard",
            "com.youku.phone.detail.cms.card.PastSmallCard",
            "com.youku.phone.detail.cms.card.RelatedBroadCard",
            "com.youku.phone.detail.cms.card.RelatedFullCard",
            "com.youku.phone.detail.cms.card.RelatedSmallCard",
            "com.youku.phone.detail.cms.card.RelatedVideoCard",
            "com.youku.phone.detail.cms.card.SCGFullCard",
            "com.youku.phone.detail.cms.card.ScgSingleVideoFullCard",
            "com.youku.phone.detail.cms.card.ScgSingleVideoSmallCard",
            "com.youku.phone.detail.cms.card.SeriesCacheCard",
            "com.youku.phone.detail.cms.card.SeriesFullCard",
            "com.youku.phone.detail.cms.card.SeriesSmallCard",
            "com.youku.phone.detail.cms.card.ShowCircleCard",
            "com.youku.phone.detail.cms.card.ShowNoStopCard",
            "com.youku.phone.detail.cms.card.SideSlipFullCard",
            "com.youku.phone.detail.cms.card.SideSlipSmallCard",
            "com.youku.phone.detail.cms.card.SideslipContentCard",
            "com.youku.phone.detail.cms.card.SideslipContentFullCard",
            "com.youku.phone.detail.cms.card.StarCard",
            "com.youku.phone.detail.cms.card.StillsCard",
            "com.youku.phone.detail.cms.card.SubscribeSmallCard",
            "com.youku.phone.detail.cms.card.TmallBannerCard",
            "com.youku.phone.detail.cms.card.TopicCubeCard",
            "com.youku.phone.detail.cms.card.VarietyStarCard",
            "com.youku.phone.detail.cms.card.VideoDetailFullCard",
            "com.youku.phone.detail.cms.card.VideoDetailSmallCard",
            "com.youku.phone.detail.cms.card.VipCenterCard"};
    /**
     * Both message codes run the same loading pass because handleMessage never inspects msg.what.
     * This code is used for delayed retries and MSG_RUN_PRELOAD for immediate ones.
     */
    private static final int COMMAND_PRE_LOAD_CLASSES = 0;
    private static final int MSG_RUN_PRELOAD = 1;
    /**
     * These action strings must match the ones callers put on the start intent, such as
     * HomePageIdleReceiver.
     */
    private static final String ACTION_PRE_LOAD_LAYOUT = "com.youku.phone.detail.action.PRE_LOAD_LAYOUT";
    private static final String ACTION_PRE_LOAD_CLASSES = "com.youku.phone.detail.action.PRE_LOAD_CLASSES";
    /**
     * This is the upper bound for loadIndex. Reaching it ends the loading loop and marks class
     * preloading complete.
     */
    private static final int totalClassCount = coreClassNames.length + pluginClassNames.length;
    /**
     * Once true, both preload paths stop at their next check and later starts stop the service at
     * once. Class loading that ends this way does not set classesPreloaded.
     */
    private static volatile boolean aborted;
    /**
     * The flags are static so they outlive a stopped service instance and can be read through the
     * static accessors below.
     */
    private static volatile boolean classesPreloaded;
    /**
     * The value -1 means the config has not been read yet, 0 means disabled and 1 means enabled.
     */
    private static volatile int placeHolderState = -1;
    /**
     * This is true while the layout thread runs, so a second layout start only records its start
     * id instead of spawning another thread.
     */
    private static volatile boolean preloadingLayout;
    private static volatile boolean layoutPreloaded;
    /**
     * This start id is passed to stopSelf when work finishes. Each later start that joins running
     * work overwrites it, so the final stop uses the newest id.
     */
    private int mStartId;
    /**
     * This is the queue of the thread that ran onStartCommand. It is fetched once and reused to
     * register the idle handler and check idleness.
     */
    private MessageQueue messageQueue;
    private ClassLoader classLoader;
    /**
     * The value -1 means class loading has not started. Otherwise it is the position of the next
     * class to load across both arrays.
     */
    private int loadIndex = -1;
    /**
     * This is the running estimate, in milliseconds, of one class load, starting at 200. A pass
     * loads a class only when the estimated idle time is at least this value.
     */
    private long averageLoadTime = 200;
    private MessageQueue.IdleHandler mIdleHandler = new MessageQueue.IdleHandler() {

        @Override
        public boolean queueIdle() {
            handler.sendEmptyMessage(MSG_RUN_PRELOAD);
            // Returning false removes this idle handler after one call, so each wait triggers
            // exactly one new pass. That pass re-adds the handler if it has to wait again.
            return false;
        }
    };
    // Loads the listed classes one by one while the main queue has enough idle time
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Each pass keeps loading until both lists are exhausted, aborted is set, or the idle
        // estimate says to wait. The Handler is created with the no-argument constructor during
        // field initialisation, so it is bound to the looper of the thread that creates the
        // service, which is the main thread.
        @Override
        public void handleMessage(Message msg) {
            while (loadIndex < totalClassCount && !aborted) {
                long estimatedTime = estimateIdleTime();
                // A non-positive estimate means the idle time is unknown, so the pass registers
                // the idle handler and leaves; the next pass starts once the queue has nothing
                // else to do. With estimateIdleTime returning -1, each pass takes this branch.
                if (estimatedTime <= 0) {
                    messageQueue.addIdleHandler(mIdleHandler);
                    break;
                }
                // When some idle time is known but it is shorter than a typical load, the pass
                // retries after that time plus 10 ms. For example, a 50 ms estimate against a 200
                // ms average reposts after 60 ms.
                if (estimatedTime < averageLoadTime) {
                    sendEmptyMessageDelayed(COMMAND_PRE_LOAD_CLASSES, 10 + estimatedTime);
                    break;
                }
                String className = null;
                // Example with 32 core classes: loadIndex 31 picks the last core class and
                // loadIndex 32 picks pluginClassNames[0].
                if (loadIndex < coreClassNames.length) {
                    className = coreClassNames[loadIndex];
                } else if (loadIndex < totalClassCount) {
                    className = pluginClassNames[loadIndex - coreClassNames.length];
                }
                long startTime = android.os.SystemClock.uptimeMillis();
                if (className != null) {
                    try {
                        // Passing true for initialize also runs each class's static initialisers.
                        // Any Throwable, such as a missing class or a failing initialiser, is only
                        // logged, so one bad name does not stop the rest.
                        Class.forName(className, true, classLoader);
                    } catch (Throwable e) {
                        YoukuLog.e(TAG, "caught exception:" + e);
                    }
                }
                // The index advances even after a failed load. The average is recomputed only
                // while classes remain. Starting from 200 ms, a 30 ms load makes loadIndex 1 and
                // the average (200 + 30) / 2 = 115. A following 20 ms load gives (115 + 20) / 3 =
                // 45.
                if (++loadIndex < totalClassCount) {
                    long costTime = android.os.SystemClock.uptimeMillis() - startTime;
                    averageLoadTime = (averageLoadTime + costTime) / (loadIndex + 1);
                    if (YoukuLog.DEBUG) {
                        String message = "cost:" + costTime + " average loading time:" + averageLoadTime;
                    }
                }
            }
            // An abort also finishes the pass, but only reaching the end of both lists sets
            // classesPreloaded.
            boolean finished = loadIndex >= totalClassCount ? true : false;
            finished = aborted ? true : finished;
            if (finished) {
                if (loadIndex >= totalClassCount) {
                    classesPreloaded = true;
                }
                // Pending retries and the idle handler are cleared before stopping, so no further
                // pass runs after the service stops.
                handler.removeCallbacksAndMessages(null);
                messageQueue.removeIdleHandler(mIdleHandler);
                stopMyself2(mStartId);
            }
        }
    };

    public static boolean isClassesPreloaded() {
        return classesPreloaded;
    }

    public static boolean isLayoutPreloaded() {
        return layoutPreloaded;
    }

    /**
     * The remote config is read lazily once and cached in placeHolderState, with a default of "1".
     * Only the exact value "0" disables the feature: "0" gives state 0 and false, while "1", any
     * other value or a missing key gives state 1 and true.
     */
    public static boolean isPlaceHolderEnabled() {
        if (placeHolderState < 0) {
            String config = OrangeConfig.getInstance().getConfig("detail_page_config", "enable_place_holder", "1");
            if ("0".equals(config)) {
                placeHolderState = 0;
            } else {
                placeHolderState = 1;
            }
        }
        return placeHolderState == 0 ? false : true;
    }

    /**
     * Returning null makes the service start-only, so all work is requested through startService
     * intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * This runs on the main thread. It returns START_NOT_STICKY on every path, so the system does
     * not recreate the service after it is killed. A null intent is still handled here as a layout
     * request.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        if (intent == null) {
            YoukuLog.e(TAG, "onStartCommand() - intent is null");
            action = ACTION_PRE_LOAD_LAYOUT;
        } else {
            action = intent.getAction();
        }
        if (YoukuLog.DEBUG) {
            String message = "onStartCommand() - action:" + action + " startId:" + startId;
        }
        // After an abort, every new start is stopped immediately without doing any work.
        if (aborted) {
            stopMyself2(startId);
        } else {
            // The queue is taken once from the calling thread's Looper. Without it neither the
            // idle handler nor the loading loop can work, so the service stops.
            if (messageQueue == null) {
                try {
                    messageQueue = Looper.myQueue();
                } catch (Exception e) {
                    YoukuLog.e(TAG, "onStartCommand() - caught exception while get MessageQueue");
                }
                if (messageQueue == null) {
                    stopMyself2(startId);
                    return START_NOT_STICKY;
                }
            }
            if (ACTION_PRE_LOAD_CLASSES.equals(action)) {
                // There are three cases. If classes are already loaded, this start is stopped. If
                // loading has not begun, it is started. If loading is running, only the start id
                // is recorded so the final stop covers this start too.
                if (classesPreloaded) {
                    stopMyself2(startId);
                } else if (loadIndex < 0) {
                    if (classLoader == null) {
                        classLoader = this.getClass().getClassLoader();
                    }
                    if (YoukuLog.DEBUG) {
                        String countMessage = "onStartCommand() - loading classes count:" + totalClassCount;
                        String loaderMessage = "onStartCommand() - my class loader:" + classLoader;
                    }
                    loadIndex = 0;
                    mStartId = startId;
                    // The first pass is posted rather than run inline, so onStartCommand returns
                    // before any class is loaded.
                    handler.sendEmptyMessage(MSG_RUN_PRELOAD);
                } else {
                    mStartId = startId;
                }
            } else if (ACTION_PRE_LOAD_LAYOUT.equals(action)) {
                // If a layout preload is in progress, this start id is recorded so the thread's
                // final stop covers it. If the layouts are already loaded, this start is stopped.
                if (layoutPreloaded || preloadingLayout) {
                    if (YoukuLog.DEBUG) {
                        String message = "onStartCommand() - sPreLoadLayoutDone:"
                                + layoutPreloaded + " sIsPreLoadingLayout:" + preloadingLayout;
                    }
                    if (preloadingLayout) {
                        mStartId = startId;
                    }
                    if (layoutPreloaded) {
                        stopMyself2(startId);
                    }
                } else {
                    // The flag is set before the thread starts, so a start arriving in the
                    // meantime does not launch a second thread.
                    preloadingLayout = true;
                    mStartId = startId;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (aborted) {
                                    return;
                                }
                                // Calling this here makes the config lookup and its caching happen
                                // off the main thread.
                                boolean enabled = isPlaceHolderEnabled();
                                if (YoukuLog.DEBUG) {
                                    String message = "DetailPage enable_place_holder:" + enabled;
                                }
                                Resources res = DetailPreLoader.this.getApplicationContext()
                                        .getResources();
                                // Opening each compiled layout through Resources and closing the
                                // parser at once loads the resource data without inflating any
                                // views.
                                XmlResourceParser parser = res.getLayout(R.layout.play_detail_base_activity);
                                if (parser != null) {
                                    parser.close();
                                }
                                // Abort is checked again between the two layouts. Returning here
                                // also skips the flag updates and the stop call below.
                                if (aborted) {
                                    return;
                                }
                                parser = res.getLayout(R.layout.detail_cms_fragment);
                                if (parser != null) {
                                    parser.close();
                                }
                            } catch (Exception e) {
                                // Exceptions are only logged and fall through, so the layout flags
                                // are still updated and the service is still stopped.
                                YoukuLog.e(TAG, "pre-load layout caught exception:" + e);
                            }
                            layoutPreloaded = true;
                            preloadingLayout = false;
                            // The service stops with the latest recorded start id, which a later
                            // start of either action may have set.
                            stopMyself2(mStartId);
                        }
                    }, "detail-pre-load-layout").start();
                }
            }
        }
        return START_NOT_STICKY;
    }

    // The idle time is not measured; -1 makes the loader wait for the queue to become idle
    private long estimateIdleTime() {
        // This condition only guards building a debug message that is never logged, and it does
        // not change the result. The version check comes first because MessageQueue.isIdle exists
        // only from API 23.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || messageQueue.isIdle()) && YoukuLog.DEBUG) {
            String message = "estimateMainMsgQueueIdleTime() - idle time:" + (-1L);
        }
        return -1L;
    }

    /**
     * This wraps stopSelf(startId), which stops the service only when startId is the most recent
     * id it received. A newer start therefore keeps the service alive.
     */
    private void stopMyself2(int startId) {
        stopSelf(startId);
        if (YoukuLog.DEBUG) {
            String message = "stopMyself() - stopped task:" + startId;
        }
    }
}
