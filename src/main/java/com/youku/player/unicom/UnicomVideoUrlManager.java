/*
 * Turns playback and ad URLs into free-data ones through FreeFlowManager and gates playback on the
 * outcome. requestFreeFlowVideoUrl and replaceAdvUrls each collect one URL per segment or ad and
 * hand the list to FreeFlowManager; every per-index callback is reported to analytics, and only
 * the ad path writes the returned URL back. checkFreeFlowOnPlay runs at playback start and first
 * broadcasts a close. It returns early when playback does not qualify; otherwise, on the UI
 * thread, it either interrupts playback with a tip, a dialog or a floating-player interruption and
 * releases the player, or broadcasts an update to show the free-flow indicator. The dialogs come
 * from UnicomFreeFlowState and share its static flags.
 */
package com.youku.player.unicom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.detail.util.DetailUtils;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.phone.freeflow.callback.FreeFlowVideoUrlCallBack;
import com.youku.player.PlayerConstants;
import com.youku.player.floatPlay.FloatPlayManager;
import com.youku.player.goplay.ItemSeg;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.util.LoginUtil;
import com.youku.player.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @describe 在线免流工具类
 */

public class UnicomVideoUrlManager {

    private static UnicomVideoUrlManager instance;
    /**
     * Eight threads with a 30-second keep-alive; allowCoreThreadTimeOut, turned on at first
     * getInstance, lets even the core threads exit when idle.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(8, 8, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private static Object object = new Object();

    /**
     * The method is synchronized on the class, so only one caller can create the instance.
     */
    public static synchronized UnicomVideoUrlManager getInstance() {
        if (instance == null) {
            synchronized (object) {
                instance = new UnicomVideoUrlManager();
                threadPool.allowCoreThreadTimeOut(true);
            }
        }
        return instance;
    }
    private UnicomVideoUrlManager() {
    }

    /**
     * Delegates with an empty showId, so the freeshow stat field is empty for these requests.
     */
    public void requestFreeFlowVideoUrl(final String videoId, final List<ItemSeg> itemSegs, final Map<String, String> tags,
                                        final String vip, String showVip, final String ups, String isClaimable) {
        requestFreeFlowVideoUrl(videoId,"",itemSegs,tags,vip,showVip,ups,isClaimable);
    }

    /**
     * 请求视频免流地址
     * @param videoId 视频Id
     * @param showId 剧集Id
     * @param itemSegs 视频片段信息
     * @param tags 视频标签
     */
    public void requestFreeFlowVideoUrl(final String videoId, final String showId, final List<ItemSeg> itemSegs, final Map<String, String> tags,
                                        final String vip, String showVip, final String ups, String isClaimable) {
        // With no segments nothing is requested and no stats are sent.
        if (itemSegs == null || itemSegs.size() == 0) {
            return;
        }
        List<String> urls = new ArrayList<>();
        for (ItemSeg itemSeg : itemSegs) {
            urls.add(itemSeg.get_Url());
        }
        // The callback fires per URL index. Both outcomes only report stats with the stored
        // subscriber number and the video and show ids; the converted URL is not written back into
        // itemSegs.
        FreeFlowVideoUrlCallBack callBack = new FreeFlowVideoUrlCallBack() {
            @Override
            public void onSuccess(String key1, String vid, int index, String url) {
                UnicomFreeFlowState.reportFreeFlowStat(UnicomFreeFlowState.getUnicomProductType(), "success",
                        PreferenceUtil.getPreference("api_chinaunicom_number"), videoId,showId);
                String message = "==========requestChangerVideoUrl2FreeFlowUrl onSuccess====result=====" + url;
            }

            @Override
            public void onFail(String key1, String vid, int index, String errMsg) {
                UnicomFreeFlowState.reportFreeFlowStat(UnicomFreeFlowState.getUnicomProductType(), "false",
                        PreferenceUtil.getPreference("api_chinaunicom_number"), videoId,showId);
                String message = "requestChangerVideoUrl2FreeFlowUrl fail " + errMsg;
            }
        };
        // The URL list is passed in segment order, together with isClaimable and the tags.
        FreeFlowManager.getInstance().queryVideoUrls(isClaimable, urls, tags, callBack);
    }

    /**
     * Sends the indicator refresh broadcast from the UI thread of the given activity.
     */
    public static void notifyFreeFlowUpdate(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.setAction("action_update_free_flow");
                intent.setPackage("com.youku.phone");
                activity.sendBroadcast(intent);
            }
        });
    }

    public static void checkFreeFlowOnPlay(final Activity activity, final MediaPlayerDelegate mediaPlayerDelegate, final VideoUrlInfo videoInfo) {
        // One-shot bypass shared with handleVideoStart; reading it here consumes it.
        if (UnicomFreeFlowState.skipFreeFlowGate) {
            UnicomFreeFlowState.skipFreeFlowGate = false;
            return;
        }
        // The close broadcast goes out before any check, so the indicator is hidden even when
        // playback turns out not to qualify.
        sendCloseFreeFlowBroadcastForPlay(activity);
        // Continues only when the player view reports real video start, the operator is "unicom",
        // free flow is active, and the video is online. The last test reads as (local || cached)
        // && !hasOnlineSeg, so a cached video with an online segment still continues.
        if (mediaPlayerDelegate == null || mediaPlayerDelegate.getPlayerUiControl() == null
                || mediaPlayerDelegate.getPlayerUiControl().getYoukuPlayerView() == null
                || !mediaPlayerDelegate.getPlayerUiControl().getYoukuPlayerView().isRealVideoStart()
                || !DetailUtils.getOperatorType(activity).equals("unicom")
                || !UnicomFreeFlowState.isFreeFlowActive()
                || (LoginUtil.isLocalVideo(videoInfo) || videoInfo.isCached()) && !videoInfo.hasOnlineSeg()) {
            return;
        }
        // The rest runs on the UI thread because it shows views and dialogs and releases the
        // player.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                String message = "ChinaUnicomFreeFlowUtil.isTransformUrlSuccess = " + FreeFlowManager.getInstance().getUnicomManager().isUrlTransformSuccess();
                if (UnicomFreeFlowState.skipTransformCheck) {
                    UnicomFreeFlowState.skipTransformCheck = false;
                } else if (!UnicomFreeFlowState.isWoSubscribed() && UnicomFreeFlowState.isChangshiSubscribed() &&
                        mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null && mediaPlayerDelegate.videoInfo.getCurrentQuality() != 2 &&
                        mediaPlayerDelegate.videoInfo.getCurrentQuality() != 5 && !videoInfo.isRTMP() &&
                        !videoInfo.isDRMVideo() && videoInfo.mLiveInfo == null && !UnicomFreeFlowState.isWap3gConnection(activity)) {
                    // Reached for a Changshi-only subscriber at a quality other than 2 or 5, on a
                    // video that is not RTMP, DRM or live, and not on the WAP access point.
                    // Playback stops and a tip is shown. While downloading, the tip receives
                    // remaining megabytes, segSize × (duration − progress) / duration / 1024 /
                    // 1024; for example, segSize 104857600, duration 100000 and progress 25000
                    // give 78643200 bytes, or 75.
                    if (videoInfo.isDownloading()) {
                        mediaPlayerDelegate.getPlayerUiControl().show3gTipsView(
                                mediaPlayerDelegate.videoInfo.getCurrentQuality(),
                                mediaPlayerDelegate.videoInfo.getSegSize() *
                                        (mediaPlayerDelegate.videoInfo.getDurationMills() - mediaPlayerDelegate.videoInfo.getProgress()) /
                                        mediaPlayerDelegate.videoInfo.getDurationMills() / 1024F / 1024F);
                    } else {
                        mediaPlayerDelegate.getPlayerUiControl().showChinaUnicomTipView();
                    }
                    mediaPlayerDelegate.release();
                } else if ((videoInfo.mLiveInfo == null || videoInfo.mLiveInfo.status != 1) && !videoInfo.isDRMVideo()) {
                    // Online RTMP streams are interrupted with the not-included message. When the
                    // floating window is the player, FloatPlayManager is told instead of showing a
                    // dialog, and the same split repeats in the branches below.
                    if (videoInfo.isRTMP() && (!videoInfo.isCached() || videoInfo.hasOnlineSeg())) {//直播
                        if (FloatPlayManager.getInstance().isShowing() && mediaPlayerDelegate != null && mediaPlayerDelegate.isFloatPlay()) {
                            FloatPlayManager.getInstance().onFreeFlowInterrupted();
                        } else {
                            UnicomFreeFlowState.showUnicomNotIncludedDialog(activity, mediaPlayerDelegate);
                        }
                        mediaPlayerDelegate.release();
                    } else if (UnicomFreeFlowState.isWap3gConnection(activity)) {// WAP接入点
                        if (FloatPlayManager.getInstance().isShowing() && mediaPlayerDelegate != null && mediaPlayerDelegate.isFloatPlay()) {
                            FloatPlayManager.getInstance().onFreeFlowInterrupted();
                        } else {
                            UnicomFreeFlowState.showWapWarningDialog(activity, mediaPlayerDelegate);
                        }
                        mediaPlayerDelegate.release();
                    } else if (!FreeFlowManager.getInstance().getUnicomManager().isUrlTransformSuccess()) {//url改造失败
                        if (mediaPlayerDelegate == null || mediaPlayerDelegate.videoInfo == null || !mediaPlayerDelegate.videoInfo.isDownloading() ||
                                UnicomFreeFlowState.isWoSubscribed() || !UnicomFreeFlowState.isChangshiSubscribed() ||
                                mediaPlayerDelegate.videoInfo.getCurrentQuality() == 5 || mediaPlayerDelegate.videoInfo.getCurrentQuality() == 2) {
                            if (FloatPlayManager.getInstance().isShowing() && mediaPlayerDelegate != null && mediaPlayerDelegate.isFloatPlay()) {
                                FloatPlayManager.getInstance().onFreeFlowInterrupted();
                            } else {
                                UnicomFreeFlowState.showUnicomTrafficFailDialog(activity, mediaPlayerDelegate);
                            }
                            mediaPlayerDelegate.release();
                        }
                    } else {
                        // Transform succeeded. The transform, WAP and operator tests are
                        // re-evaluated; if they hold, the update broadcast is sent under the same
                        // Changshi-download exception as above, otherwise playback is interrupted
                        // like the failure branch.
                        if (activity != null && videoInfo != null) {
                            if (FreeFlowManager.getInstance().getUnicomManager().isUrlTransformSuccess() &&
                                    !UnicomFreeFlowState.isWap3gConnection(activity) &&
                                    DetailUtils.getOperatorType(activity).equals("unicom")
                                    ) {
                                String broadcastMessage = "send broadcast to show free flow icons, ChinaUnicomFreeFlowUtil.isTransformUrlSuccess = " + FreeFlowManager.getInstance().getUnicomManager().isUrlTransformSuccess();
                                if (mediaPlayerDelegate == null || mediaPlayerDelegate.videoInfo == null || !mediaPlayerDelegate.videoInfo.isDownloading() ||
                                        UnicomFreeFlowState.isWoSubscribed() || !UnicomFreeFlowState.isChangshiSubscribed() ||
                                        mediaPlayerDelegate.videoInfo.getCurrentQuality() == 5 || mediaPlayerDelegate.videoInfo.getCurrentQuality() == 2) {
                                    final Intent intent = new Intent();
                                    intent.setAction("action_update_free_flow");
                                    intent.setPackage("com.youku.phone");
                                    activity.sendBroadcast(intent);
                                }
                            } else {
                                if (FloatPlayManager.getInstance().isShowing() && mediaPlayerDelegate != null && mediaPlayerDelegate.isFloatPlay()) {
                                    FloatPlayManager.getInstance().onFreeFlowInterrupted();
                                } else {
                                    UnicomFreeFlowState.showUnicomTrafficFailDialog(activity, mediaPlayerDelegate);
                                }
                                mediaPlayerDelegate.release();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Its action differs from the close action sent by
     * UnicomFreeFlowUtil.sendCloseFreeFlowBroadcast, so the two reach different receivers.
     */
    public static void sendCloseFreeFlowBroadcastForPlay(Context context) {
        Intent intent = new Intent();
        intent.setAction("action_close_free_flow");
        intent.setPackage("com.youku.phone");
        context.sendBroadcast(intent);
    }

    //广告
    public void replaceAdvUrls(final VideoAdvInfo videoAdvInfo, final String vip, Runnable runnable) {
        String tag = PlayerConstants.TAG;
        // With no ad entries the method returns before FreeFlowManager is called, so the runnable
        // is not passed on.
        if (videoAdvInfo.VAL == null || videoAdvInfo.VAL.size() == 0) {
            return;
        }
        // The list index matches the VAL index, which the callback relies on to write each
        // converted URL back into its AdvInfo.
        List<String> urls = new ArrayList<>();
        for (AdvInfo advInfo : videoAdvInfo.VAL) {
            urls.add(advInfo.RS);
        }
        FreeFlowVideoUrlCallBack callBack = new FreeFlowVideoUrlCallBack() {
            @Override
            public void onSuccess(String vprd, String vid, int index, String url) {
                // Replaces the ad URL in place; the stat uses an empty vid and "ad" in the
                // freeshow field.
                videoAdvInfo.VAL.get(index).RS = url;
                UnicomFreeFlowState.reportFreeFlowStat(UnicomFreeFlowState.getUnicomProductType(), "success",
                        PreferenceUtil.getPreference("api_chinaunicom_number"), "", "ad");
                String message = "ad==========replaceAdvUrl onSuccess====result=====" + url;
            }

            @Override
            public void onFail(String vprd, String vid, int index, String errMsg) {
                UnicomFreeFlowState.reportFreeFlowStat(UnicomFreeFlowState.getUnicomProductType(), "false",
                        PreferenceUtil.getPreference("api_chinaunicom_number"), "", "ad");
                String message = "ad replaceAdvUrl fail " + errMsg;
            }
        };
        // The runnable is handed to FreeFlowManager along with vip, the URL list and the per-index
        // callback.
        FreeFlowManager.getInstance().replaceAdvVideoUrls(vip, urls, runnable, callBack);
    }

}
