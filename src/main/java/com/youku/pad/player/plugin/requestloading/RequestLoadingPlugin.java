/*
 * Shows and hides a loading layer while a video request is under way, driven by player event-bus
 * notifications. A new request, a cover click before playback, or the player preparing after an
 * image ad calls showLoading, which picks the VIP or default logo and background. The title
 * arrives later with the video info and is applied only while mIsShowing is true. Real video
 * start, ad start, an image ad showing or clicked, info failure and player errors hide the layer.
 * realVideoStarted and imageAdShowing are reset on each new request and gate the cover-click and
 * preparing handlers.
 */
package com.youku.pad.player.plugin.requestloading;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.draralor.utils.Util;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.config.PlayerConfig;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.error.PlayResult;

import java.util.Map;

public class RequestLoadingPlugin extends AbsPlugin implements OnInflateListener, RequestLoadingContract.Presenter<RequestLoadingView> {

    private final RequestLoadingView loadingView;
    /**
     * Set by showLoading and cleared by several hide paths; showTitle writes a title only while it
     * is true.
     */
    private boolean mIsShowing;
    /**
     * Title from the latest video-info success; onNewRequest does not clear it.
     */
    private String videoTitle;

    /**
     * Set once real or ad playback starts; stops a cover click from showing the layer again.
     */
    private boolean realVideoStarted;
    /**
     * Set while an image ad covers the player, so the next preparing notification restores the
     * loading layer.
     */
    private boolean imageAdShowing;

    /**
     * Builds the view on this plugin's layer, binds itself as presenter and inflate listener, and
     * only then registers for bus events.
     */
    public RequestLoadingPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        loadingView = new RequestLoadingView(mPlayerContext.getContext(), mPlayerContext.getLayerManager(), mLayerId);
        loadingView.bindPresenter(this);
        loadingView.setOnInflateListener(this);
        playerContext.getEventBus().register(this);
        mAttachToParent = true;
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING, sticky = true)
    public void onNewRequest(Event event) {
        realVideoStarted = false;
        imageAdShowing = false;
        PlayVideoInfo2 playVideoInfo = (PlayVideoInfo2) ((Map) event.data).get("play_video_info");

        // The layer is shown only when there is no "player_cover" plugin, no network, or play type
        // 1; otherwise it waits for a cover click.
        if (!getPlayerContext().getPluginManager().hasPlugin("player_cover") || !Util.hasInternet() ||
                playVideoInfo.getPlayType() == 1) {
            showLoading();

            // showLoading returns early in DLNA mode, so this guard skips the title; an empty
            // title makes setTitle pick a configured or placeholder text.
            if (mIsShowing) {
                setTitle("");
            }
        }
    }

    /**
     * RequestLoadingView.show already inflates on first use and picks the small or full layout;
     * setFull is applied once more here when not in small screen.
     */
    public void showLoading() {
        if(ModeManager.isDlna(mPlayerContext))
            return;
        mIsShowing = true;
        loadingView.show();
        applyBackground();
        if (!ModeManager.isSmallScreen(mPlayerContext)) {
            loadingView.setFull();
        }
    }

    /**
     * VIP users get the VIP logo and others the default one; both background methods set the same
     * drawable.
     */
    private void applyBackground() {
        if (UserHelper.isVip()) {
            setVipLoadingImage();
            loadingView.setVipBackground();
        } else {
            applyDefaultLoadingImage();
            loadingView.setDefaultBackground();
        }
    }

    /**
     * A cover click before any real or ad playback shows the layer again with the last known
     * title.
     */
    @Subscribe(eventType = "kubus://player/notification/on_player_cover_click", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPlayerCoverClick(Event event) {
        if (!realVideoStarted) {
            showLoading();
            showTitle();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_youku_video_info_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
        // The title is stored even while the layer is hidden, so a later showTitle can use it.
        Map params = (Map) event.data;
        PlayerData data = (PlayerData) params.get("video_url_info");
        videoTitle = data.getTitle();
        showTitle();
    }

    public void showTitle() {
        if (mIsShowing) {
            setTitle(videoTitle);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        this.onRealVideoStart();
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
     * Configured text always wins over the video title: the quaternary value for VIP users, the
     * tertiary one for others. Without it, an empty title gives a fixed tip string and a non-empty
     * one is formatted into a template. Example: non-VIP, tertiary empty, title "Ep 1" gives
     * setDefaultTitle("Ep 1").
     */
    private void setTitle(String title) {
        if(TextUtils.isEmpty(title)) {//若title为空展示默认文案
            if (UserHelper.isVip()) {
                if(!TextUtils.isEmpty(PlayerConfig.getInstance().getQuaternaryUrl())){
                    loadingView.setConfigTitle(PlayerConfig.getInstance().getQuaternaryUrl());
                }else {
                    loadingView.setVipDefaultEmptyTitle();
                }
            } else {
                if(!TextUtils.isEmpty(PlayerConfig.getInstance().getTertiaryUrl())){
                    loadingView.setConfigTitle(PlayerConfig.getInstance().getTertiaryUrl());
                }else {
                    loadingView.setDefaultEmptyTitle();
                }
            }
        }else {
            if(UserHelper.isVip()){
                if(!TextUtils.isEmpty(PlayerConfig.getInstance().getQuaternaryUrl())){
                    loadingView.setConfigTitle(PlayerConfig.getInstance().getQuaternaryUrl());
                }else {
                    loadingView.setVipDefaultTitle(title);
                }
            }else {
                if(!TextUtils.isEmpty(PlayerConfig.getInstance().getTertiaryUrl())){
                    loadingView.setConfigTitle(PlayerConfig.getInstance().getTertiaryUrl());
                }else {
                    loadingView.setDefaultTitle(title);
                }
            }
        }
    }

    private void applyDefaultLoadingImage(){
        loadingView.setDefaultLoadingImage();
    }

    private void setVipLoadingImage(){
        loadingView.setVipLoadingImage();
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_failed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoFailed(Event event) {
        Map params = (Map) event.data;
        PlayResult playResult = (PlayResult) params.get("go_play_exception");
        onGetVideoInfoFailed(playResult);
    }

    /**
     * The result is not inspected; any info failure hides the layer.
     */
    public void onGetVideoInfoFailed(PlayResult playResult) {
        loadingView.hide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_error", priority = 1, threadMode = ThreadMode.POSTING)
    public void onError(Event event) {
        // Both "what" and "extra" are unboxed, so both must be present as Integers; no MediaPlayer
        // comes with the event, so null is passed on.
        Map params = (Map) event.data;
        Integer what = (Integer) params.get("what");
        Integer extra = (Integer) params.get("extra");
        onError(null, what.intValue(), extra.intValue());
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        loadingView.hide();
        mIsShowing = false;
        return false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_play_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayAD(Event event) {
        // Ad playback counts as started, so a cover click during or after an ad does not show
        // loading again; "index" must be present.
        realVideoStarted = true;
        Map params = (Map) event.data;
        Integer idx = (Integer) params.get("index");
        onStartPlayAD(idx.intValue());
    }

    public boolean onStartPlayAD(int index) {
        loadingView.hide();
        mIsShowing = false;
        return false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Mode 0 is small screen; 1 and 2 both use the full layout. Null and other values are
        // ignored, as is any mode change before the view is inflated.
        Integer mode = (Integer) event.data;
        if (mode != null) {
            switch (mode) {
                case 0:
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
    }

    @Override
    public void onBackClick() {
        // Returns to small-screen mode unless the video is cached and the device is not on Wi-Fi,
        // in which case the activity is finished.
        if(!mPlayerContext.getPlayer().getVideoInfo().isCached() || Util.isWifi()) {
            ModeManager.changeScreenMode(mPlayerContext, 0);
        } else {
            mPlayerContext.getActivity().finish();
        }
    }

    @Override
    public void onInflate() {
        if (ModeManager.isSmallScreen(getPlayerContext())) {
            loadingView.setSmall();
        } else {
            loadingView.setFull();
        }
        mHolderView = loadingView.getView();
    }

    @Override
    public boolean isSmallScreen() {
        return ModeManager.isSmallScreen(mPlayerContext);
    }

    @Subscribe(eventType = "kubus://advertisement/notification/image_ad_showing", priority = 1, threadMode = ThreadMode.POSTING)
    public void onImageAdShowing(Event event){
        imageAdShowing = true;
        loadingView.hide();
        mIsShowing = false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_preparing", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPreParing(Event event){
        // Acts only after an image ad and then clears the flag, so a later preparing event does
        // nothing.
        if(imageAdShowing){
            showLoading();
            showTitle();
            imageAdShowing = false;
        }
    }
}
