/*
 * Gate on playback start for cellular networks. As a start interceptor it keeps the intercepted
 * chain in pendingChain while is3GInterrupt holds. It then either requests the tip or hands over
 * to a carrier flow, and the chain is resumed once through continuePlay, usually via changeQuality
 * after the user chooses. A connectivity receiver is registered on each new request and
 * unregistered on player destroy. It re-checks during playback after a switch to cellular and
 * announces Wi-Fi connections. When a carrier package is found active, needs3gTip releases the
 * player and requests a replay from the saved position.
 */
package com.youku.player2.plugin.player3gTip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.player2.VideoQualityController;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.Player;

import java.util.HashMap;
import java.util.Map;

public class Player3gManager implements IPlayerService, Interceptor<Void> {
    private Context mContext;
    private Player mPlayer;
    private final PlayerContext mPlayerContext;

    /**
     * Chain held while the start is blocked; it is cleared on each new request and whenever it
     * proceeds, so a held chain resumes at most once.
     */
    private Chain pendingChain;

    public Player3gManager(PlayerContext playerContext) {
        mContext = playerContext.getContext();
        mPlayer = playerContext.getPlayer();
        mPlayerContext = playerContext;
        mPlayerContext.getEventBus().register(this);

        FreeFlowManager.getInstance().setup(playerContext.getActivity().getApplication());
    }

    /**
     * Set when the real video starts and reset on each new request; sent as is_no_ad with a replay
     * request.
     */
    private boolean isRealVideoStarted = false;
    private boolean isReceiverRegistered = false;
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive (Context context, Intent intent) {
            // Acts only while some network is connected, so a broadcast with nothing connected is
            // ignored.
            if (intent.getAction ().equals (ConnectivityManager.CONNECTIVITY_ACTION) && Player3gFlowUtil.hasInternet(context)) {
                if (!Player3gFlowUtil.isWifi(context)) {
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        showTipIfInterrupted();
                    }
                }else {
                	mPlayerContext.getEventBus().post(new Event("kubus//flow/notification/on_connect_wifi"));
                }
            }
        }
    };

    private void registerNetworkReceiver() {
        // The flag makes the repeated calls from onNewRequest harmless; a failed registration
        // leaves it false, so the next request tries again.
        if (!isReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter ();
            intentFilter.addAction (ConnectivityManager.CONNECTIVITY_ACTION);
            if (mContext != null) {
                try {
                    mContext.registerReceiver (networkReceiver, intentFilter);
                    isReceiverRegistered = true;
                }catch (Exception e) {
                    e.printStackTrace ();
                }
            }
        }
    }

    private void unregisterNetworkReceiver() {
        if (mContext != null && isReceiverRegistered) {
            try {
                mContext.unregisterReceiver (networkReceiver);
                isReceiverRegistered = false;
            }catch (Exception e) {
                e.printStackTrace ();
            }
        }
    }

    /* ------ Lifecycle start ----- */

    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onNewRequest(Event event) {
        // Drops any chain held for the previous video, so continuePlay cannot resume it.
        pendingChain = null;
        isRealVideoStarted = false;
        registerNetworkReceiver();
    }

    /* ------ Lifecycle end ----- */

    public void changeQuality(int quality) {
        // Quality -1 means no choice was made: nothing is switched and playback simply continues.
        // Any other value that differs from the current one is switched through the quality
        // service first.
        if (quality != -1 && quality != mPlayer.getVideoInfo().getCurrentQuality()) { // do changeQuality
            VideoQualityController videoQualityManager = (VideoQualityController) mPlayerContext.getServices("video_quality_manager");
            if (videoQualityManager != null) {
                videoQualityManager.selectQuality(quality);
            }
        }

        // While still interrupted, needs3gTip decides. When a carrier path takes over (false),
        // nothing resumes here; when no package applies (true), playback continues on cellular at
        // the chosen quality.
        if (quality != -1 && is3GInterrupt() && !needs3gTip()) {
            return;
        }

        continuePlay();
    }

    public void continuePlay() {
        // A held chain is resumed first; with none held, as after a new request, the player is
        // started directly.
        if (pendingChain != null) {
            pendingChain.proceed();
            pendingChain = null;
        } else {
            mPlayer.start();
        }
    }

    @Override
    public void intercept(Chain<Void> chain) {
        pendingChain = chain;
        // With no package the tip is requested. When several packages are active, mobile wins over
        // telecom, and telecom wins over unicom. Only the telecom path and the non-interrupt path
        // proceed at once; the others keep the chain held for a later continuePlay.
        if (is3GInterrupt()) {
            boolean isUnicomFlowReady = Player3gFlowUtil.isUnicomFlowReady();
            boolean isMobileFlowReady = Player3gFlowUtil.isMobileFlowReady(mContext);
            boolean isTelecomFlowReady = Player3gFlowUtil.isTelecomFlowReady(mContext);
            if (!isUnicomFlowReady && !isMobileFlowReady && !isTelecomFlowReady) {
                postPlay3gTip();
            } else if (isMobileFlowReady) {
                mPlayerContext.getEventBus().post(new Event("kubus//flow/request/china_mobile_pengding_start"));
            } else if (isTelecomFlowReady) {
                pendingChain = null;
                chain.proceed();
            } else if (isUnicomFlowReady) {
                mPlayerContext.getEventBus().post(new Event("kubus//flow/request/china_unicom_pengding_start"));
            }

        } else {
            pendingChain = null;
            chain.proceed();
        }
    }

    private void requestReplay() {
        // The position is read before release so the replay can resume where playback stopped.
        int oldPosition = mPlayer.getCurrentPosition();
        mPlayer.release();
        // request replay
        Event playerReplayEvent = new Event("kubus://player/request/request_player_replay");
        Map data = new HashMap<>();
        data.put("time", oldPosition);
        data.put("is_no_ad", isRealVideoStarted);
        playerReplayEvent.data = data;
        mPlayerContext.getEventBus().post(playerReplayEvent);
    }

    private void showTipIfInterrupted() {
        if (needs3gTip()) {
            postPlay3gTip();
        }
    }

    private void postPlay3gTip() {
        mPlayerContext.getEventBus().post(new Event("kubus//flow/request/play_3g_tip_pengding_start"));
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_destroy"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onDestroy (Event event) { onPlayerDestroy (); }

    public void onPlayerDestroy () {
        unregisterNetworkReceiver ();
    }

    private boolean needs3gTip() {
        // Has side effects beyond the answer. With a unicom product it posts the unicom
        // pending-start request; with any carrier subscription it releases the player and requests
        // a replay. Both cases return false, and it returns true only when interrupted and no
        // carrier flow applies.
        if (is3GInterrupt()) {
            if ((Player3gFlowUtil.isCarrierFlowAvailable())) {
                mPlayerContext.getEventBus().post(new Event("kubus//flow/request/china_unicom_pengding_start"));
            } else {
                boolean isUnicomFlowReady = Player3gFlowUtil.isUnicomFlowReady();
                boolean isMobileFlowReady = Player3gFlowUtil.isMobileFlowReady(mContext);
                boolean isTelecomFlowReady = Player3gFlowUtil.isTelecomFlowReady(mContext);
                if (isUnicomFlowReady || isMobileFlowReady || isTelecomFlowReady) {
                    requestReplay();
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onRealVideoStart (Event event) {
        isRealVideoStarted = true;
    }

    public boolean is3GInterrupt() {
        PlayerData playerData = Player3gFlowUtil.getVideoInfoFrom(mPlayerContext);
        String cached = "is3GInterrupt iscached："+playerData.getSdkVideoInfo().isCached();
        String isdownloading = "is3GInterrupt isdownloading："+playerData.getSdkVideoInfo().isDownloading();
        // A download in progress whose position is still well behind the downloaded duration
        // counts as local playback. Otherwise playback is interrupted when some network is
        // connected, the active one is not Wi-Fi, and the video is uncached or still downloading.
        // A fully cached video is never interrupted.
        boolean result = playerData.getSdkVideoInfo().isDownloading() && isPlayDownload();
        return !result && Player3gFlowUtil.hasInternet(mContext) && !Player3gFlowUtil.isWifi(mContext) && (!playerData.getSdkVideoInfo().isCached() || playerData.getSdkVideoInfo().isDownloading());
    }

    private boolean isPlayDownload() {
        // Example: progress 5000 with downloaded duration 10000 gives 5000 < 9000, true; progress
        // 9500 gives false.
        return mPlayer.getVideoInfo().getProgress() < Player3gFlowUtil.getVideoInfoFrom(mPlayerContext).getDownloadedDuration() - 1000;
    }

}
