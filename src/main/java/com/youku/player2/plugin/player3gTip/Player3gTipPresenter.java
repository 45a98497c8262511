/*
 * Full 3G/4G tip plugin. Its constructor wires a Player3gManager into the player as the start
 * interceptor and publishes it as the player_3g_manager service. User choices on the view return
 * through do3gRecommend, buyFreeFlow and changeQuality, and end with the manager resuming or
 * replaying playback. Each time the tip shows, it fits the background to the cover state, works
 * out a recommended quality with the data it would use, and requests an operator ad whose
 * click-through URL later feeds buyFreeFlow. Other plugins can query visibility and hide the
 * background through event-bus requests.
 */
package com.youku.player2.plugin.player3gTip;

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
import com.youku.player.util.AdvUtil;
import com.youku.player.util.UrlUtils;
import com.youku.player2.ad.config.AdRequestConfig;
import com.youku.player2.plugin.player3gTip.player3gTipBase.Player3gTipContractBase;
import com.youku.player2.plugin.player3gTip.player3gTipBase.Player3gTipPlugin;
import com.youku.player2.util.DefinitionHelper;
import com.youku.player2.util.PlayerSupport;
import com.youku.playerservice.data.VideoStream;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;

/**
 * 3g4g
 */
public class Player3gTipPresenter extends Player3gTipPlugin implements Player3gTipContract.Presenter {

    /**
     * Click-through URL of the last operator ad that was shown; it stays empty until an ad with
     * text arrives.
     */
    private String operatorUrl = "";
    private Player3gManager player3gManager;
    /**
     * Quality offered by the recommend button, set in updateRecommendWatchUI; it is what
     * do3gRecommend passes to changeQuality, and -1 means none.
     */
    private int recommendQuality = -1;

    @Override
    protected Player3gTipContractBase.View createView(PlayerContext playerContext) {
        return createPlayer3gTipView(playerContext);
    }

    public Player3gTipPresenter(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        ((Player3gTipView)view).setOnInflateListener(this);
        // Without a player no manager is created, so starts are not intercepted and
        // player3gManager stays null.
        if (mPlayer != null) {
            player3gManager = new Player3gManager(playerContext);
            playerContext.setServices("player_3g_manager", player3gManager);
            mPlayer.addStartInterceptor(player3gManager);
        }
    }

    protected Player3gTipView createPlayer3gTipView(PlayerContext playerContext) {
        return new Player3gTipView(playerContext.getContext(), playerContext.getLayerManager(), mLayerId);
    }

    @Override
    protected void changeQuality(int selectQuality) {
        player3gManager.changeQuality(selectQuality);
    }

    @Override
    protected void showPlayTip() {
        super.showPlayTip();

        updateBackground(); //更新3g4g播放提示背景
        updateRecommendWatchUI();//推荐流量模式
        requestOperatorAd();
    }

    // 更新3g4g播放提示背景
    public void updateBackground(){
        if(!isPlayerCoverShowing()){
            // 没有在封面，显示3g4g提示背景
            ((Player3gTipView)view).setDefaultBackground();
        }else{
            // 封面状态下，隐藏封面播放按钮和3g4g提示背景
            hidePlayerCoverPlayBtn();
            ((Player3gTipView)view).hideBackground();
        }
    }

    /************************************3G推荐流量***************************************/
    /**
     * 推荐流量
     */
    @Override
    public void do3gRecommend(String desc){
        ((Player3gTipView)view).hide();
        shouldShowTip = false;

        // The tracking spm differs only by screen mode.
        String spm = ModeManager.isFullScreen(mPlayerContext) ? "a2h08.8165823.fullplayer.cellular_common_play" : "a2h08.8165823.smallplayer.cellular_common_play";
        trackClickFor3g4gRecommand(spm, "cellular_common_play", DefinitionHelper.getDefinitionText(recommendQuality));

        // Both notifications go out before the quality change, which then resumes or replays
        // playback through the manager.
        mPlayerContext.getEventBus().post(new Event("kubus://flow/request/play_3g_tip_continue_play"));
        mPlayerContext.getEventBus().post(new Event("kubus://flow/request/show_3g_data_tip"));
        changeQuality(recommendQuality);
    }
    protected void updateRecommendWatchUI() {

        // No recommendation when defaultQuality is 9 or the video is downloading.
        if (defaultQuality == 9 || (mPlayer.getVideoInfo() != null && PlayerSupport.getVideoInfoFromBus(this.getPlayerContext()).getSdkVideoInfo().isDownloading())) {
            ((Player3gTipView)view).hideRecommendWatchUI();
            return;
        }

        // Starts from the stored video_quality preference, 0 if unset. It drops to 0 when both it
        // and the default are 5, then DefinitionHelper fits it to what the video offers.
        recommendQuality = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.mContext).getInt("video_quality", 0);
        String log = "updateRecommendWatchUI:" + recommendQuality;
        if (defaultQuality == 5 && recommendQuality == 5) {
            recommendQuality = 0;
        }
        recommendQuality = DefinitionHelper.adjustQuality(mPlayer.getVideoInfo(), recommendQuality);

        float value = 0f;
        if (mPlayer.getVideoInfo().getDuration() > 0) {
            int curPos = mPlayer.getVideoInfo().getProgress();
            int totalDuration = mPlayer.getVideoInfo().getDuration();

            VideoStream videoStream = mPlayer.getVideoInfo().selectBitStream(mContext, recommendQuality, null);
            long size = videoStream == null?0L:videoStream.getSize();
            String sizeLog = "rec size="+size;
            // Estimated megabytes for the rest of the video: the remaining share of the duration
            // times the stream size, divided by 1024 twice. Example: duration 600000, progress
            // 150000 and size 104857600 give 450000 × 104857600 / 600000 / 1048576 = 75. A missing
            // stream or zero duration leaves 0.
            value = (float) ((totalDuration - curPos) * size) / (float) totalDuration / 1024f / 1024f; //M
        }
        log = "rec_quality = "+recommendQuality+"; rec_value = "+value;

        // The button is hidden when the recommendation equals the default, would use less than 0.1
        // M, or is -1 or 9.
        if(defaultQuality == recommendQuality || value < 0.1 || recommendQuality == -1 || recommendQuality ==  9) {
            ((Player3gTipView)view).hideRecommendWatchUI();
        } else {
            ((Player3gTipView)view).showRecommendWatchUI(value,recommendQuality);
        }
    }

    //购买免流
    @Override
    public void buyFreeFlow(String spmAB) {
        String url = operatorUrl;
        // Null or empty falls back to a fixed page; the web view opens only when an ILaunch
        // service is registered.
        if (url == null || "".equals(url)) {
            url = "https://flow.example/wl/flowmallios?spm=a2h09.8166731.normalentrance.1";
        }

        String log = "3g4g 打断页面，点击购买, url = " + url;

        trackClickFor3g4g("a2h08.8165823.smallplayer.cellular_link", "cellular_link", url, spmAB);

        if (ServiceLocator.getService(ILaunch.class)!= null) {
            ServiceLocator.getService(ILaunch.class).goWebView(mContext, url);
        }
    }

    /**
     * 请求移动运营商广告
     */
    public void requestOperatorAd() {
        // Skipped when there is no video info or the video is downloading.
        if (mPlayer.getVideoInfo() != null && !mPlayer.getVideoInfo().isDownloading()) {
            String url = UrlUtils.getAdRequestUrl(new AdRequestConfig(mPlayer.getVideoInfo().getVid(), PlayerSupport.getVideoInfoFromBus(this.getPlayerContext()), ModeManager.isFullScreen(mPlayerContext), mPlayer.getVideoInfo().getPlaylistId(), ModeManager.isVerticalFullScreen(mPlayerContext)), mActivity);

            String str = "移动运营商广告请求地址url-->" + url;
            RequestFactory.createAdvRequest().request(url, VideoAdvInfo.class, new IHttpCallback<VideoAdvInfo>() {
                @Override
                public void onSuccess(VideoAdvInfo videoAdvInfo) {
                    if (videoAdvInfo != null) {
                        try {
                            String info = "移动运营商广告返回信息:" + JSON.toJSONString(videoAdvInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    AdvInfo advInfo = null;
                    // Only the first VAL entry is used. With an image URL in RS, the ad appears
                    // only after the bitmap loads, and nothing appears if loading fails. Without
                    // RS it shows text-only, and any entry is recorded either way.
                    if (videoAdvInfo != null && videoAdvInfo.VAL != null && videoAdvInfo.VAL.size() > 0) {
                        advInfo = videoAdvInfo.VAL.get(0);
                    }
                    if (advInfo != null && !TextUtils.isEmpty(advInfo.RS)) {
                        String rs = "RS:" + advInfo.RS;
                        loadAdBitmapAndShow(advInfo.RS, mContext, advInfo);
                    } else {
                        showOperatorAdView(advInfo, null);
                    }

                    if (advInfo != null) {
                        AdvUtil.recordAdvInfo(mContext, advInfo);
                    }

                }

                @Override
                public void onFailed(VideoInfoError error) {

                }
            });
        }
    }

    /**
     * 渲染广告图片
     */
    private void loadAdBitmapAndShow(String url, Context mContext, final AdvInfo advInfo) {
        YoukuUtil.loadBitmap(mContext, url, new YoukuUtil.ISetBitmap() {
            @Override
            public void onLoadSucceed(Bitmap bitmap, String url) {
                showOperatorAdView(advInfo, bitmap);
            }

            @Override
            public void onLoadFailed(String url) {

            }
        });
    }

    private void showOperatorAdView(AdvInfo advInfo, Bitmap bitmap) {
        String TI = "", DESC = "", TX = "";
        String RS = "", CU = "";
        if (advInfo != null) {
            TI = advInfo.TI;
            DESC = advInfo.DESC;
            TX = advInfo.TX;
            RS = advInfo.RS;
            CU = advInfo.CU;
        }
        String str = "TI:" + TI;
        str = "DESC:" + DESC;
        str = "TX:" + TX;
        str = "RS:" + RS;
        str = "CU:" + CU;

        // Without TX nothing is shown and operatorUrl keeps its previous value; with TX, the ad's
        // CU becomes the URL that buyFreeFlow opens.
        if (!TextUtils.isEmpty(TX)) {
            ((Player3gTipView)view).showAdUI(TX,TI,bitmap);
            operatorUrl = CU;
        }
    }

    /**
     * 向封面插件询问当前是否正在显示封面
     */
    public boolean isPlayerCoverShowing() {
        Event event = new Event("kubus://cover/request/is_showing_player_cover");
        try{
            // Synchronous request to the cover plugin; a code other than 200, a thrown exception
            // or a null body all count as not showing.
            Response response = mPlayerContext.getEventBus().request(event, null);
            if(response.code == 200) {
                return (Boolean)response.body;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public void hidePlayerCoverPlayBtn(){
        Event event = new Event("kubus://cover/request/hide_player_cover_play_btn");
        mPlayerContext.getEventBus().post(event);
    }

    /**
     * 判断3g4g提示是否显示
     * @param event
     */
    @Subscribe(eventType = "kubus://tip3g/request/is_showing_player_3g_tip", threadMode = ThreadMode.POSTING, priority = 1)
    public void isPlayer3gTipShowing(Event event) {
        // Answers true only when the tip has a root view that is VISIBLE, so an uninflated tip
        // answers false.
        mPlayerContext.getEventBus().response(event, ((Player3gTipView)view).getView() != null && ((Player3gTipView)view).getView().getVisibility() == View.VISIBLE);
    }

    @Subscribe(eventType = "kubus://tip3g/request/hide_player_3g_tip_background", threadMode = ThreadMode.POSTING, priority = 1)
    public void hidePlayer3gTipBackgroud(Event event) {
        ((Player3gTipView)view).hideBackground();
    }

}
