/*
 * Controls playback starts on mobile data. The plugin is registered as the player's
 * switch-data-source interceptor and subscribes to event-bus events. For each start it either lets
 * the chain proceed, pauses behind the changshi tip, blocks with a dialog, or first requests
 * free-flow URLs on a background HandlerThread and then returns to the main thread. A start held
 * behind the tip is kept in pendingChain and resumed by continuePlay, which is called by the
 * view's buttons, the dialog and a Wi-Fi connection event. The flags that suppress repeated
 * prompts are reset on each new request, and the free-flow badge is shown or hidden as the player
 * controls appear and disappear.
 */
package com.youku.player2.plugin.chinaunicomtip;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.VideoQualityController;
import com.youku.player2.data.PlayerData;
import com.youku.player2.plugin.player3gTip.Player3gFlowUtil;
import com.youku.player2.plugin.player3gTip.Player3gManager;
import com.youku.player2.unicom.UnicomVideoUrlLoader;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.VideoSegment;

import java.util.List;

public class ChinaUnicomTipPlugin extends AbsPlugin implements ChinaUnicomTipContract.Presenter {

    private static final String TAG = ChinaUnicomTipPlugin.class.getSimpleName();
    private final String pluginTag = "ChinaUnicomTipPlugin";
    /**
     * Posts work to mHandlerThread so the free-flow URL request runs off the main thread;
     * onDestroy quits that thread.
     */
    private Handler urlHandler;
    private HandlerThread mHandlerThread;
    /**
     * Interceptor chain held while the changshi tip is up; continuePlay proceeds it once, and
     * onNewRequest drops it.
     */
    private Chain<Integer> pendingChain;
    private ChinaUnicomTipView tipView;
    private Player mPlayer;
    private Activity mActivity;
    private VideoQualityController videoQualityManager;
    private Player3gManager player3gManager;
    /**
     * Set once showUnicomDialog takes over. From then on intercept lets every chain through and
     * further dialog requests fall back to continuePlay, until onNewRequest resets it.
     */
    private boolean isDialogShowing = false;
    private boolean needPendingWait = true;
    /**
     * Cleared when the user picks either action on the tip, so later intercepts skip the tip;
     * reset to true for each new request.
     */
    private boolean needShowChangshiTip = true;

    /**
     * Main-thread handler used to bring results of the background URL request back to UI code.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public ChinaUnicomTipPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        mPlayer = playerContext.getPlayer();
        tipView = new ChinaUnicomTipView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
        tipView.setPresenter(this);
        mAttachToParent = true;

        videoQualityManager = (VideoQualityController) playerContext.getServices("video_quality_manager");
        player3gManager = (Player3gManager) playerContext.getServices("player_3g_manager");

        mActivity = playerContext.getActivity();
        playerContext.getEventBus().register(this);
        mHandlerThread = new HandlerThread(pluginTag);
        mHandlerThread.start();
        urlHandler = new Handler(mHandlerThread.getLooper());
        // From here on, every data-source switch goes through intercept before it reaches the
        // player.
        mPlayer.addSwitchDataSourceInterceptor(this);
    }

    /**
     * On mobile data without active free flow, the generic data-usage tip is requested first. A
     * held chain is cleared before it is proceeded, so a nested continuePlay cannot proceed it
     * twice. mPlayer.start() runs before the chain continues because pauseForChangShiTip released
     * the player. With no held chain, resuming is handed to player3gManager.
     */
    @Override
    public void continuePlay() {
        if (!Player3gFlowUtil.isWifi(mContext) && !isFreeFlowActive()) {
            mPlayerContext.getEventBus().post(new Event("kubus//flow/request/show_3g_data_tip"));
        }
        tipView.hideChangShiTip();
        if (pendingChain != null) {
            Chain<Integer> chain = pendingChain;
            pendingChain = null;
            mPlayer.start();
            chain.proceed();
        } else if (player3gManager != null) {
            player3gManager.continuePlay();
        }

    }

    @Override
    public void changeToQualitySD() {
        tipView.hideChangShiTip();
        if (videoQualityManager != null) {
            // Quality 2 is one of the two values, with 5, that checkNeedTip, intercept and
            // isFreeFlowActive accept without the tip.
            videoQualityManager.changeVideoQuality(2);
        }
    }

    /**
     * When carrier flow is unavailable, playback continues at once. Otherwise checkNeedTip
     * decides. A true result means no prompt was raised, so free-flow URLs are fetched, and the
     * player is then released and resumed. A false result means checkNeedTip has already shown a
     * dialog or tip, or has resumed or handed off by itself.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING, eventType = {"kubus//flow/request/china_unicom_pengding_start"})
    public void onPendingStartIntercept(Event e) {
        if (Player3gFlowUtil.isCarrierFlowAvailable()) {
            needPendingWait = checkNeedTip();
            if (needPendingWait) {
                fetchUnicomUrlThen(new Runnable() {
                    public void run() {
                        mPlayer.release();
                        continuePlay();
                    }
                });
            }
        } else {
            continuePlay();
        }
    }

    /**
     * Returns true only when playback may go ahead on free-flow URLs. Checks run in order: first
     * the restricted-RTMP dialog, then the WAP dialog, then the quality rule under the flow offer.
     * Example: with the offer active, quality 4 and the tip not yet dismissed, a video that is not
     * cached and downloading calls pauseForChangShiTip and returns false. With quality 5 it falls
     * through to true.
     */
    private boolean checkNeedTip() {
        boolean needTip = false;
        PlayerData cache = Player3gFlowUtil.getVideoInfoFrom(getPlayerContext());
        if (cache != null) {
            // The RTMP dialog applies when the stream is not cached, or when playback has caught
            // up with the downloaded part, so cached RTMP content still ahead of the playhead
            // plays without it.
            if (cache.getSdkVideoInfo().isRTMP() && (!cache.getSdkVideoInfo().isCached() || isDownloadedEnough())) {
                showUnicomDialog("联通免流量服务不包括此版权视频，继续将消耗您基础套餐流量");
            } else if (Player3gFlowUtil.isWap3gConnection(mContext)) {
                showUnicomDialog("WAP接入点将导致联通免流量服务失效，请切换为NET接入点。");
            } else {
                if (Player3gFlowUtil.isUnicomFlowOffer()) {
                    int quality = cache.getSdkVideoInfo().getCurrentQuality();
                    if (null != tipView && quality != 5 && quality != 2) {
                        String ztip = "showChangShiTip：" + quality;
                        if (!needShowChangshiTip) {
                            continuePlay();
                            return false;
                        } else if (mPlayer.getVideoInfo().isCached() && mPlayer.getVideoInfo().isDownloading()) {
                            needShowChangshiTip = false;
                            mPlayerContext.getEventBus().post(new Event("kubus//flow/request/play_3g_tip_pengding_start"));
                            return false;
                        } else {
                            pauseForChangShiTip();
                            return false;
                        }

                    }
                }
                needTip = true;
            }
        }
        return needTip;
    }

    @Override
    public void onBackClick() {
        if (ModeManager.isFullScreen(mPlayerContext)) {
            ModeManager.changeScreenMode(mPlayerContext, 0);
        } else if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void setNeedShowChangshiTip(boolean needShowChangshiTip) {
        this.needShowChangshiTip = needShowChangshiTip;
    }

    /**
     * Sticky subscription, so a request posted before registration still resets the per-video
     * state. It also drops any chain held for the previous video.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING, sticky = true, eventType = {"kubus://player/notification/on_new_request"})
    public void onNewRequest(Event e) {
        pendingChain = null;
        isDialogShowing = false;
        needShowChangshiTip = true;
        if (tipView != null) {
            tipView.hide();
        }
    }

    /**
     * Passes straight through on Wi-Fi, with no internet, without carrier flow, or once the dialog
     * has been shown. Under the flow offer, quality 3 is first resolved from the stream mode. Any
     * resulting quality other than 5 or 2 holds the chain behind the tip. Example: quality 3
     * resolving to 5 is allowed. Otherwise the chain proceeds, after a URL fetch when free flow is
     * active.
     */
    @Override
    public void intercept(final Chain<Integer> chain) {
        if (Player3gFlowUtil.isWifi(mContext) || !Player3gFlowUtil.hasInternet(mContext)
                || !Player3gFlowUtil.isCarrierFlowAvailable() || isDialogShowing) {
            chain.proceed();
            return;
        }
        if (Player3gFlowUtil.isUnicomFlowOffer() && needShowChangshiTip) {
            int quality = mPlayer.getVideoInfo().getCurrentQuality();
            if (quality == 3) {
                quality = GoPlayConfig.getQualityByStreamMode(mPlayer.getVideoInfo().getStreamMode());
            }
            String ztip = "intercept quality " + quality;
            if (quality != 5 && quality != 2) {
                pendingChain = chain;
                pauseForChangShiTip();
                return;
            }
        }
        if (isFreeFlowActive()) {
            fetchUnicomUrlThen(new Runnable() {
                public void run() {
                    chain.proceed();
                }
            });
        } else {
            chain.proceed();
        }
    }


    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING, eventType = {"kubus://player/notification/on_screen_mode_changed"})
    public void onScreenModeChange(Event event) {
        // event.data must be an Integer. Mode 0 selects the small layout, 1 and 2 the full layout,
        // and other values are ignored.
        switch ((Integer) event.data) {
            case 0:
                tipView.setSmall();
                break;
            case 1:
            case 2:
                tipView.setFull();
                break;
            default:
                break;
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING, eventType = {"kubus://player/notification/notify_control_show_change"})
    public void onControlShowChange(Event e) {
        // data is true when the controls become visible. The badge is only re-evaluated then and
        // is hidden whenever the controls hide.
        if ((Boolean) e.data) {
            handleFreeFlowIcon();
        } else {
            if (tipView != null) {
                tipView.hideFreeFlowTip();
            }
        }
    }

    private void handleFreeFlowIcon() {
        if (!Player3gFlowUtil.hasInternet(mContext) || Player3gFlowUtil.isWifi(mContext)) {
            if (null != tipView) {
                tipView.hideFreeFlowTip();
            }
        } else {
            boolean isFreeFlowActive = isFreeFlowActive();
            if (isFreeFlowActive) {
                if (null != tipView) {
                    tipView.showFreeFlowTip();
                    // The video's isWorldCup flag chooses the text-only badge image over the flag
                    // image.
                    tipView.setFreeFlowTxtOnly(Player3gFlowUtil.getVideoInfoFrom(getPlayerContext()).isWorldCup());
                }
            } else {
                if (null != tipView) {
                    tipView.hideFreeFlowTip();
                }
            }
        }
    }

    /**
     * When carrier flow is available, free flow is ruled out for RTMP, for a WAP connection, when
     * the manager reports it unavailable, or under the offer at a quality other than 5 or 2. If
     * carrier flow is unavailable those checks are skipped and only the final test applies: not on
     * Wi-Fi, flow ready, and the video is not cached or playback has reached its downloaded part.
     */
    private boolean isFreeFlowActive() {
        PlayerData cache = Player3gFlowUtil.getVideoInfoFrom(getPlayerContext());
        if (cache != null) {
            if (Player3gFlowUtil.isCarrierFlowAvailable()) {
                if (cache.getSdkVideoInfo().isRTMP()) {
                    return false;
                }
                if (Player3gFlowUtil.isWap3gConnection(mContext)) {
                    return false;
                }
                if (!FreeFlowManager.getInstance().getUnicomManager().isFreeFlowAvailable()) {
                    return false;
                }
                if (Player3gFlowUtil.isUnicomFlowOffer()) {  //是否需要清晰度策略
                    int quality = cache.getSdkVideoInfo().getCurrentQuality();
                    if (quality != 5 && quality != 2) {
                        return false;
                    }
                }
            }
            return !Player3gFlowUtil.isWifi(mContext) && Player3gFlowUtil.isUnicomFlowReady() && (!cache.getSdkVideoInfo().isCached() || isDownloadedEnough());
        }
        return false;
    }

    /**
     * Falls back to continuePlay when there is no activity or 3G manager, or when a dialog has
     * already been raised. The player is released before the dialog appears. The positive button
     * resumes playback and the negative button finishes the activity. isDialogShowing is set even
     * when a finishing activity skips the dialog.
     */
    private void showUnicomDialog(String msg) {
        if (mActivity == null || player3gManager == null || isDialogShowing) {
            continuePlay();
            return;
        }
        mPlayer.release();
        mPlayerContext.getEventBus().post(new Event("kubus//flow/notification/play_3g_tip_pending"));
        final ChinaUnicomAlertDialog dialog = new ChinaUnicomAlertDialog(mActivity, msg);
        dialog.setUnicomPositiveBtnText();
        dialog.setUnicomNegativeBtnText();
        dialog.setUnicomPositiveBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                continuePlay();
            }
        });
        dialog.setUnicomNegativeBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
        isDialogShowing = true;
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    private void fetchUnicomUrlThen(final Runnable runnable) {
        // && binds tighter than ||, so the runnable runs immediately when there is no video info,
        // or when both the current bitstream and the video-level segments are null.
        if (mPlayer.getVideoInfo() == null || mPlayer.getVideoInfo().getCurrentBitStream() == null && mPlayer.getVideoInfo().getSegments() == null) {
            runnable.run();
        } else {
            urlHandler.post(new Runnable() {
                public void run() {
                    List<VideoSegment> segmentList;
                    // The current bitstream's segments take priority over the video-level list.
                    if (mPlayer.getVideoInfo().getCurrentBitStream() != null) {
                        segmentList = mPlayer.getVideoInfo().getCurrentBitStream().getSegments();
                    } else {
                        segmentList = mPlayer.getVideoInfo().getSegments();
                    }
                    if (mPlayerContext.getPlayerTrack() != null) {
                        mPlayerContext.getPlayerTrack().getTrack().getPlayTimeTrack().onStartUrlHandle();
                    }
                    // The request is bracketed by start and end URL-handling track calls when a
                    // player track exists.
                    UnicomVideoUrlLoader.getInstance().requestFreeFlowUrl(
                            mPlayer.getVideoInfo().getVid(),
                            mPlayer.getVideoInfo().getShowId(),
                            segmentList,
                            Player3gFlowUtil.getVideoInfoFrom(getPlayerContext()).getThirdPartyUrls(),
                            mPlayer.getVideoInfo().getTitle());
                    // Marks the player data as local-only once the free-flow request has been
                    // made.
                    Player3gFlowUtil.getVideoInfoFrom(getPlayerContext()).setLocalOnly(true);
                    if (mPlayerContext.getPlayerTrack() != null) {
                        mPlayerContext.getPlayerTrack().getTrack().getPlayTimeTrack().onEndUrlHandle();
                    }

                    // If the manager still reports free flow unavailable after the request, the
                    // dialog replaces the runnable. Either way the result is posted to the main
                    // thread, because both paths touch the UI or the player.
                    if (FreeFlowManager.getInstance() != null
                            && FreeFlowManager.getInstance().getUnicomManager() != null && !FreeFlowManager.getInstance().getUnicomManager().isFreeFlowAvailable()) {
                        final String msg = "联通免流量地址获取失败，继续播放将消耗套餐流量。";
                        mHandler.post(new Runnable() {
                            public void run() {
                                showUnicomDialog(msg);
                            }
                        });
                    } else {
                        mHandler.post(runnable);
                    }
                }
            });
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING, eventType = {"kubus://player/notification/on_player_destroy"})
    public void onDestroy(Event e) {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    @Override
    public boolean isSmallScreen() {
        return ModeManager.isSmallScreen(mPlayerContext);
    }

    /**
     * Notifies the 3G flow that playback is pending, replaces the badge with the tip, and releases
     * the player. continuePlay restarts the player with start() before proceeding.
     */
    private void pauseForChangShiTip() {
        mPlayerContext.getEventBus().post(new Event("kubus//flow/notification/play_3g_tip_pending"));
        tipView.hideFreeFlowTip();
        tipView.showChangShiTip();
        mPlayer.release();
    }

    private boolean isDownloadedEnough() {
        // True when some duration has been downloaded and progress is within 1000 of its end.
        // Example: downloaded 60000 with progress 59200 gives true; progress 58000 gives false.
        return Player3gFlowUtil.getVideoInfoFrom(getPlayerContext()).getDownloadedDuration() > 0
                && mPlayer.getVideoInfo().getProgress() >= Player3gFlowUtil.getVideoInfoFrom(getPlayerContext()).getDownloadedDuration() - 1000;
    }

    /**
     * Sticky, so a Wi-Fi connection posted earlier is still seen. Playback resumes only if the
     * changshi tip is actually visible.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING, sticky = true, eventType = {"kubus//flow/notification/on_connect_wifi"})
    public void onConnectWifi(Event event) {
        if (tipView != null && tipView.isChangShiTipVisible()) {
            continuePlay();
        }
    }
}
