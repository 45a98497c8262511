/*
 * Drives the cellular-network playback tip. When the base plugin shows the tip, the presenter
 * picks a background by asking whether the player cover is showing. It computes a recommended
 * quality and its remaining data size for the recommend-watch UI, and asynchronously requests an
 * operator ad whose text, image and click address fill the ad area. The quality stored by
 * updateRecommendWatchUI is what do3gRecommend later applies through the Player3gManager
 * registered in the constructor, and the click address kept from the ad is what buyFreeFlow opens.
 * Cover and tip state are exchanged with other plugins over the event bus.
 */
package com.youku.pad.player.plugin.player3gTip;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.draralor.utils.AppContextHolder;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.detail.util.YoukuUtil;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.http.adv.RequestFactory;
import com.youku.player.http.api.IHttpCallback;
import com.youku.player.util.AdvInfoHelper;
import com.youku.player.util.UrlUtils;
import com.youku.player2.ad.config.AdRequestConfig;
import com.youku.player2.plugin.player3gTip.Player3gManager;
import com.youku.player2.plugin.player3gTip.player3gTipBase.Player3gTipContractBase;
import com.youku.player2.plugin.player3gTip.player3gTipBase.Player3gTipPlugin;
import com.youku.player2.util.DefinitionHelper;
import com.youku.player2.util.PlayerSupport;
import com.youku.playerservice.data.VideoStream;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;

/**
 * 播放器3G提示
 */
public class Player3gTipPresenter extends Player3gTipPlugin implements Player3gTipContract.Presenter {
    /**
     * Both events are posted by do3gRecommend, in this order, when the user accepts the
     * recommended quality.
     */
    private static final String EVENT_KUBUS_PLAY_3G_TIP_CONTINUE_PLAY = "kubus://flow/request/play_3g_tip_continue_play";
    private static final String EVENT_KUBUS_SHOW_3G_DATA_TIP = "kubus://flow/request/show_3g_data_tip";

    /**
     * Click address of the last shown operator ad. It is set only when an ad with non-empty TX is
     * shown, and buyFreeFlow falls back to a fixed address while it is empty or null.
     */
    private String clickUrl = "";
    /**
     * Stays -1 until updateRecommendWatchUI computes a value; do3gRecommend passes whatever is
     * stored here to changeQuality.
     */
    private int recommendQuality = -1;
    /**
     * Created only when mPlayer is non-null at construction; changeQuality relies on it.
     */
    private Player3gManager playerTipManager;

    /**
     * Goes through createView3 so the view is a Player3gTipView, which every cast of view in this
     * class relies on.
     */
    @Override
    protected Player3gTipContractBase.View createView(PlayerContext playerContext) {
        return createView3(playerContext);
    }

    /**
     * Registers the manager both as the player_3g_manager context service and as a start
     * interceptor on the player. Both steps are skipped when the base class left mPlayer null.
     */
    public Player3gTipPresenter(PlayerContext mPlayerContext, PluginConfig pluginConfig) {
        super(mPlayerContext, pluginConfig);
        ((Player3gTipView) view).setOnInflateListener(this);
        if (mPlayer != null) {
            playerTipManager = new Player3gManager(mPlayerContext);
            mPlayerContext.setServices("player_3g_manager", playerTipManager);
            mPlayer.addStartInterceptor(playerTipManager);
        }
    }

    protected Player3gTipView createView3(PlayerContext mPlayerContext) {
        return new Player3gTipView(mPlayerContext.getContext(), mPlayerContext.getLayerManager(), mLayerId);
    }

    @Override
    protected void changeQuality(int quality) {
        playerTipManager.changeQuality(quality);
    }

    /**
     * Order matters: the base class shows the tip first, then the background, the recommend UI
     * (which also sets recommendQuality) and the ad request fill it in.
     */
    @Override
    protected void showPlayTip() {
        super.showPlayTip();
        refreshBackground();
        //刷新推荐观看UI
        updateRecommendWatchUI();
        //请求运营商广告信息
        requestOperatorAd();
    }

    /**
     * The cover check is a synchronous event-bus request, so a failing or absent answer counts as
     * not showing and the default background is used.
     */
    public void refreshBackground() {
        // 封面未显示时使用默认背景，否则隐藏封面播放按钮和背景
        if (!isPlayerCoverShowing()) {
            ((Player3gTipView) view).setDefaultBackground();
        } else {
            hidePlayerCoverPlayBtn();
            ((Player3gTipView) view).hideBackground();
        }
    }

    /**
     * Hides the tip and clears shouldShowTip, then reports the click with a full-screen or
     * small-player spm. It tells other plugins to continue playback and show the data tip, and
     * only then switches to recommendQuality.
     */
    @Override
    public void do3gRecommend(String from) {
        ((Player3gTipView) view).hide();
        shouldShowTip = false;

        trackClickFor3g4gRecommand(
                ModeManager.isFullScreen(mPlayerContext) ? "a2h08.8165823.fullplayer.cellular_common_play" : "a2h08.8165823.smallplayer.cellular_common_play",
                "cellular_common_play", DefinitionHelper.getDefinitionText(recommendQuality));
        mPlayerContext.getEventBus().post(new Event(EVENT_KUBUS_PLAY_3G_TIP_CONTINUE_PLAY));
        mPlayerContext.getEventBus().post(new Event(EVENT_KUBUS_SHOW_3G_DATA_TIP));
        changeQuality(recommendQuality);
    }

    /**
     * 刷新推荐观看界面
     */
    protected void updateRecommendWatchUI() {
        // When defaultQuality is 9, or the bus video info reports a download, no recommendation is
        // offered and recommendQuality keeps its previous value.
        if (defaultQuality == 9 || (mPlayer.getVideoInfo() != null && PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getSdkVideoInfo().isDownloading())) {
            ((Player3gTipView) view).hideRecommendWatchUI();
            return;
        }
        // Starts from the quality stored under video_quality in the default shared preferences, or
        // 0 if absent. When both it and the default are 5 it drops to 0, and adjustQuality then
        // fits it to the current video.
        recommendQuality = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.mContext).getInt("video_quality", 0);
        String qualityMessage = "updateRecommendWatchUI:" + recommendQuality;
        if (defaultQuality == 5 && recommendQuality == 5) {
            recommendQuality = 0;
        }
        recommendQuality = DefinitionHelper.adjustQuality(mPlayer.getVideoInfo(), recommendQuality);
        float recommendValue = 0.0f;
        // With no positive duration the value stays 0, so the UI is hidden and no division by zero
        // happens.
        if (mPlayer.getVideoInfo().getDuration() > 0) {
            int progress = mPlayer.getVideoInfo().getProgress();
            int duration = mPlayer.getVideoInfo().getDuration();
            long recommendSize = 0;
            VideoStream stream = mPlayer.getVideoInfo().selectBitStream(mContext, recommendQuality, null);
            if (stream != null) {
                recommendSize = stream.getSize();
            }
            String sizeMessage = "rec size=" + recommendSize;
            // Size of the recommended stream scaled by the unplayed fraction, divided by 1024
            // twice; the product is computed as long. Example: size 104857600, duration 600,
            // progress 150 gives 104857600*450/600 = 78643200, then 75.0.
            recommendValue = (float) (recommendSize * (duration - progress)) / duration / 1024.0f / 1024.0f;
        }
        String valueMessage = "rec_quality = " + recommendQuality + "; rec_value = " + recommendValue;
        // Shown only for a quality that differs from the default and is neither -1 nor 9, with a
        // value of at least 0.1.
        if (defaultQuality != recommendQuality && recommendValue >= 0.1 && recommendQuality != -1 && recommendQuality != 9) {
            ((Player3gTipView) view).showRecommendWatchUI(recommendValue, recommendQuality);
        } else {
            ((Player3gTipView) view).hideRecommendWatchUI();
        }
    }

    /**
     * Reports the click, then opens the last ad's click address or the fixed fallback; nothing
     * opens when no ILaunch service is registered.
     */
    @Override
    public void buyFreeFlow(String from) {
        String url = "";
        if (clickUrl == null || "".equals(clickUrl)) {
            url = "https://flow.example/wl/flowmallios?spm=a2h09.8166731.normalentrance.1";
        } else {
            url = clickUrl;
        }
        String buyMessage = "3g4g 打断页面，点击购买, url = " + url;

        trackClickFor3g4g("a2h08.8165823.smallplayer.cellular_link", "cellular_link", url, from);
        if (ServiceLocator.getService(ILaunch.class) != null) {
            ServiceLocator.getService(ILaunch.class).goWebView(mContext, url);
        }
    }

    /**
     * 请求运营商广告
     */
    public void requestOperatorAd() {
        // Skipped without video info or while the video is downloading. The request URL is built
        // from the video id, the bus video info, the playlist id and both full-screen modes.
        if (mPlayer.getVideoInfo() != null && !mPlayer.getVideoInfo().isDownloading()) {
            String url = UrlUtils.getAdRequestUrl(new AdRequestConfig(
                    mPlayer.getVideoInfo().getVid(),
                    PlayerSupport.getVideoInfoFromBus(getPlayerContext()),
                    ModeManager.isFullScreen(mPlayerContext),
                    mPlayer.getVideoInfo().getPlaylistId(),
                    ModeManager.isVerticalFullScreen(mPlayerContext)), mActivity);
            String requestMessage = "移动运营商广告请求地址url-->" + url;
            // Asynchronous: the tip is already on screen when the response arrives, and a failed
            // request leaves the ad area unchanged.
            RequestFactory.createAdvRequest()
                    .request(url, VideoAdvInfo.class, new IHttpCallback<VideoAdvInfo>() {
                        @Override
                        public void onSuccess(VideoAdvInfo result) {
                            // Serialising the result is wrapped so that an exception there cannot
                            // stop the ad from being handled.
                            try {
                                if (result != null) {
                                    String resultMessage = "移动运营商广告返回信息:" + JSON.toJSONString(result);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AdvInfo info = null;
                            // Takes the first entry only when the result and its VAL list exist
                            // and the list has at least one entry; otherwise info stays null.
                            if ((result == null || result.VAL == null || result.VAL.size() > 0)
                                    && result != null && result.VAL != null && result.VAL.size() >= 0) {
                                info = result.VAL.get(0);
                            }
                            // With an image address the ad waits for its bitmap. Without one, or
                            // with no info, showOperatorAdView runs at once and shows nothing
                            // unless TX is set.
                            if (info != null && !TextUtils.isEmpty(info.RS)) {
                                String rsMessage = "RS:" + info.RS;
                                loadAdBitmap(info.RS, mContext, info);
                            } else {
                                showOperatorAdView(info, null);
                            }
                            // Runs right after the bitmap load starts, without waiting for it to
                            // finish.
                            if (info != null) {
                                AdvInfoHelper.handleAdvInfo(mContext, info);
                            }
                        }

                        @Override
                        public void onFailed(VideoInfoError error) {
                        }
                    });
        }
    }

    /**
     * 加载广告图片
     */
    private void loadAdBitmap(String url, Context context, final AdvInfo advInfo) {
        // If the image fails to load, the ad is never shown, so its text and click address go
        // unused.
        YoukuUtil.loadBitmap(context, url, new YoukuUtil.ISetBitmap() {

            @Override
            public void onLoadSucceed(Bitmap bitmap, String remoteUrl) {
                showOperatorAdView(advInfo, bitmap);
            }

            @Override
            public void onLoadFailed(String remoteUrl) {
            }

        });
    }

    /**
     * 显示运营商广告
     */
    private void showOperatorAdView(AdvInfo advInfo, Bitmap bitmap) {
        //如果没有获取到数据，则不显示运营商广告
        String TI = "";//标题
        String DESC = "";//描述信息
        String TX = "";//广告描述
        String RS = "";//图片地址
        String CU = "";//广告点击跳转地址
        // With null info every field stays empty, so the TX check below fails and nothing is
        // shown.
        if (advInfo != null) {
            TI = advInfo.TI;
            DESC = advInfo.DESC;
            TX = advInfo.TX;
            RS = advInfo.RS;
            CU = advInfo.CU;
        }
        String tiMessage = "TI:" + TI;
        String descMessage = "DESC:" + DESC;
        String txMessage = "TX:" + TX;
        String rsMessage = "RS:" + RS;
        String cuMessage = "CU:" + CU;
        // The ad is shown only with non-empty TX, and only then is CU kept for buyFreeFlow;
        // otherwise clickUrl keeps its previous value.
        if (!TextUtils.isEmpty(TX)) {
            ((Player3gTipView) view).showAdUI(TX, TI, bitmap);
            clickUrl = CU;
        }
    }

    /**
     * 播放器封面是否正在显示
     */
    public boolean isPlayerCoverShowing() {
        Event event = new Event("kubus://cover/request/is_showing_player_cover");
        try {
            // Synchronous request answered by the cover plugin, where only code 200 counts. Any
            // exception on the way, including a null response or a body that is not a Boolean,
            // yields false.
            Response response = mPlayerContext.getEventBus().request(event, null);
            if (response.code == 200) {
                return (Boolean) response.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Fire-and-forget: posting does not wait for the cover to react.
     */
    public void hidePlayerCoverPlayBtn() {
        Event event = new Event("kubus://cover/request/hide_player_cover_play_btn");
        mPlayerContext.getEventBus().post(event);
    }

    /**
     * 返回播放提醒弹窗是否在显示
     */
    @Subscribe(eventType = "kubus://tip3g/request/is_showing_player_3g_tip", priority = 1, threadMode = ThreadMode.POSTING)
    public void isPlayer3gTipShowing(Event event) {
        // Answers true only when the view exists and is currently VISIBLE; a null view answers
        // false.
        mPlayerContext.getEventBus().response(event, ((Player3gTipView) view).getView() != null && ((Player3gTipView) view).getView().getVisibility() == View.VISIBLE);
    }

    /**
     * 隐藏播放提醒弹窗的背景
     */
    @Subscribe(eventType = "kubus://tip3g/request/hide_player_3g_tip_background", priority = 1, threadMode = ThreadMode.POSTING)
    public void hidePlayer3gTipBackgroud(Event event) {
        ((Player3gTipView) view).hideBackground();
    }
}
