/*
 * Drives the loading screen shown while a video is being requested, reacting to player event-bus
 * notifications. A new request, a cover click, or preparing after an image ad can show the view,
 * choose the VIP or default logo and background, and fill in the title once video info arrives.
 * Real video start, ad start, image ads, video-info failure and player errors hide it. Three flags
 * tie the handlers together: whether the screen is showing, whether playback has begun, and
 * whether an image ad interrupted loading. The constructor registers this object on the event bus,
 * which is how every subscribed handler gets called.
 */
package com.youku.oneplayerbase.plugin.requestloading;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.draralor.utils.Util;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.config.PlayerConfig;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.error.PlayResult;

import java.util.Map;

/**
 * 请求视频时Loading页面处理
 */
public class RequestLoadingPresenter extends AbsPlugin implements OnInflateListener, RequestLoadingContract.Presenter<RequestLoadingView> {

    /**
     * Created in the constructor and bound to this presenter before any event can reach it,
     * because the view calls back into the presenter from show().
     */
    private final RequestLoadingView loadingView;
    /**
     * Set by a real video start or an ad start and cleared by each new request; while it is true,
     * a cover click no longer brings the loading screen back.
     */
    private boolean realVideoStarted;
    /**
     * Last title from a successful video-info event; it stays null until then, and setTitle then
     * picks the empty-title texts.
     */
    private String videoTitle;
    /**
     * Set only by showLoadingView and cleared by the hiding handlers; showTitle writes a title
     * only while it is true.
     */
    private boolean mIsShowing; //是否显示插件界面
    /**
     * Set when an image ad appears and consumed by the next preparing event, which shows the
     * loading screen once more.
     */
    private boolean imageAdShowing;

    public RequestLoadingPresenter(PlayerContext context, PluginConfig pluginConfig) {
        super(context, pluginConfig);
        loadingView = new RequestLoadingView(mPlayerContext.getContext(), mPlayerContext.getLayerManager(), mLayerId);
        loadingView.bindPresenter(this);
        loadingView.setOnInflateListener(this);
        // Registration is what routes the annotated handlers below; without it none of the show or
        // hide logic runs.
        context.getEventBus().register(this);

        mAttachToParent = true;
    }

    /**
     * 请求视频，显示Loading页面
     */
    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        // Reset per request so that a cover click can show loading again and stale image-ad state
        // from the last video cannot trigger a reshow.
        realVideoStarted = false;
        imageAdShowing = false;
        // The event data must be a map carrying play_video_info; its play type is read
        // unconditionally.
        Map<String, Object> map = (Map<String, Object>) event.data;
        PlayVideoInfo2 playVideoInfo = (PlayVideoInfo2) map.get("play_video_info"); //请求视频信息
        //没有封面插件、没有网络或者播放类型为1时，显示菊花
        if (!getPlayerContext().getPluginManager().hasPlugin("player_cover")
                || !Util.hasInternet() || playVideoInfo.getPlayType() == 1) {
            // For example, with the cover plugin present, internet available and play type 0,
            // nothing is shown here and a later cover click shows the screen instead.
            showLoadingView();
        }
    }

    /**
     * 显示Loading主控制页面
     */
    public void showLoadingView() {
        // In DLNA mode the loading screen is never shown and mIsShowing stays unchanged.
        if (ModeManager.isDlna(mPlayerContext)) {
            return;
        }
        mIsShowing = true;
        // show() inflates the layout on first use, so the logo and background setters below find
        // their views.
        loadingView.show();
        updateLoadingBackground();
        if (!ModeManager.isSmallScreen(mPlayerContext)) {
            loadingView.setFull();
        }
    }

    /**
     * 更新Loading菊花背景图
     */
    private void updateLoadingBackground() {
        //如果是VIP
        if (UserHelper.isVip()) {
            setVipLoadingImage();
            loadingView.setVipBackground();
        } else {
            showDefaultLoadingImage();
            loadingView.setDefaultBackground();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_cover_click", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPlayerCoverClick(Event event) {
        // The flag is also set when an ad starts, so clicking the cover during an ad does not
        // bring loading back.
        if (!realVideoStarted) {
            showLoadingView();
            showTitle();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_youku_video_info_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        PlayerData playerData = (PlayerData) map.get("video_url_info");
        // Stored even when the screen is hidden, so a later cover click or post-ad preparing can
        // still display it.
        videoTitle = playerData.getTitle();
        showTitle();
    }

    public void showTitle() {
        if (mIsShowing) {
            setTitle(videoTitle);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        onRealVideoStart();
    }

    public void onRealVideoStart() {
        loadingView.hide();
        mIsShowing = false;
        realVideoStarted = true;
    }

    @Subscribe(eventType = "kubus://player/notification/on_image_ad_click", priority = 1, threadMode = ThreadMode.POSTING)
    public void onImageAdClick(Event event) {
        loadingView.hide();
    }


    /**
     * 设置标题
     */
    private void setTitle(String videoTitle){
        // Configured strings take priority over the video title. For example, for a non-VIP user
        // with the title "Foo" and an empty tertiary string, the view shows the formatted title;
        // with a non-empty tertiary string "Bar", it shows "Bar" even though a title exists. Every
        // view setter reached here calls show() itself.
        if(TextUtils.isEmpty(videoTitle)){ //没视频标题，根据是否vip显示提示
            if(UserHelper.isVip()){
                //vip配置文案判断
                if(!TextUtils.isEmpty(PlayerConfig.getInstance().getQuaternaryUrl())){
                    loadingView.setConfigTitle(PlayerConfig.getInstance().getQuaternaryUrl());
                } else {
                    loadingView.setVipDefaultEmptyTitle();
                }
            } else {
                //非vip配置文案判断
                if (!TextUtils.isEmpty(PlayerConfig.getInstance().getTertiaryUrl())) {
                    loadingView.setConfigTitle(PlayerConfig.getInstance().getTertiaryUrl());
                } else {
                    loadingView.setDefaultEmptyTitle();
                }
            }
        } else { //访问视频接口获取了视频标题，根据是否vip
            if(UserHelper.isVip()){
                //vip配置文案判断
                if(!TextUtils.isEmpty(PlayerConfig.getInstance().getQuaternaryUrl())){
                    loadingView.setConfigTitle(PlayerConfig.getInstance().getQuaternaryUrl());
                } else {
                    loadingView.setVipDefaultTitle(videoTitle);
                }
            } else {
                //非vip配置文案判断
                if(!TextUtils.isEmpty(PlayerConfig.getInstance().getTertiaryUrl())){
                    loadingView.setConfigTitle(PlayerConfig.getInstance().getTertiaryUrl());
                } else {
                    loadingView.setDefaultTitle(videoTitle);
                }
            }
        }
    }

    private void showDefaultLoadingImage() {
        loadingView.setDefaultLoadingImage();
    }

    private void setVipLoadingImage() {
        loadingView.setVipLoadingImage();
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_failed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoFailed(Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        // The failure result is passed on but not used; the overload only hides the screen.
        PlayResult playResult = (PlayResult) map.get("go_play_exception");
        onGetVideoInfoFailed(playResult);
    }

    public void onGetVideoInfoFailed(PlayResult playResult) {
        loadingView.hide();
        mIsShowing = false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_error", priority = 1, threadMode = ThreadMode.POSTING)
    public void onError(Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        Integer what = (Integer) map.get("what");
        Integer extra = (Integer) map.get("extra");
        // The codes are unboxed into ints, so the map must carry both what and extra; no
        // MediaPlayer exists on this path, so null is passed.
        onError(null, what, extra);
    }

    /**
     * Hides on any error code and returns false without inspecting either value.
     */
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        loadingView.hide();
        mIsShowing = false;
        return false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_play_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayAD(Event event) {
        // Counts as playback having started, so later cover clicks are ignored until the next
        // request.
        realVideoStarted = true;
        Map<String, Object> map = (Map<String, Object>) event.data;
        Integer index = (Integer) map.get("index");
        onStartPlayAD(index);
    }

    /**
     * The ad index is not used; any ad start just hides the screen.
     */
    public boolean onStartPlayAD(int mediaIndex) {
        loadingView.hide();
        mIsShowing = false;
        return false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        final Integer screenMode = (Integer) event.data;
        // Data that is missing or not an Integer mode is ignored; mode 0 maps to the small layout,
        // 1 and 2 to the full layout, and any other value changes nothing.
        if (screenMode == null) {
            return;
        }
        switch (screenMode) {
            case 0://小屏
                // Layout changes are applied only after inflation, since setSmall and setFull
                // touch inflated views.
                if (loadingView.isInflated()) {
                    loadingView.setSmall();
                }
                break;
            case 1:
            case 2:
                if (loadingView.isInflated()) {
                    loadingView.setFull();
                }
                break;
        }
    }

    @Override
    public void onBackClick() {
        // A cached video played without Wi-Fi closes the whole activity; otherwise the player
        // drops to screen mode 0, the small mode handled above.
        if(mPlayerContext.getPlayer().getVideoInfo().isCached() && !Util.isWifi()) {
            mPlayerContext.getActivity().finish();
        } else {
            ModeManager.changeScreenMode(mPlayerContext, 0);
        }
    }

    @Override
    public void onInflate() {
        if (ModeManager.isSmallScreen(getPlayerContext())) {
            loadingView.setSmall();
        } else {
            loadingView.setFull();
        }
        // Hands the inflated root to the plugin base after the layout matches the current screen
        // mode.
        mHolderView = loadingView.getView();
    }

    @Override
    public boolean isSmallScreen() {
        return ModeManager.isSmallScreen(mPlayerContext);
    }

    @Subscribe(eventType = "kubus://advertisement/notification/image_ad_showing", priority = 1, threadMode = ThreadMode.POSTING)
    public void onImageAdShowing(Event event) {
        imageAdShowing = true;
        loadingView.hide();
        mIsShowing = false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_preparing", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPreParing(Event event) {
        // Reshows loading only once after an image ad hid it; clearing the flag keeps later
        // preparing events from showing it again.
        if (imageAdShowing) {
            showLoadingView();
            showTitle();
            imageAdShowing = false;
        }
    }
}
