/*
 * A process-wide singleton that owns one player context for a player-capable activity, starts
 * playback of the current vid online or from downloads, and handles player event-bus events.
 * bindActivity has to run first: it builds the context, registers this object on its bus, installs
 * plugin creators and config, and caches the player and its container view. attachToContainer, the
 * play methods and the notify methods then work on that state. isPlayRequested blocks repeat play
 * calls until clearData, and onDestory releases the player and drops the context. The subscribed
 * handlers forward screen events to the listener, answer next-video queries, open pay, ad and
 * feedback pages, and save history on release.
 */
package com.youku.pad.player.playermanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.ut.device.UTDevice;
import com.youku.analytics.AnalyticsApi;
import com.youku.config.YoukuConfig;
import com.youku.config.YoukuSwitch;
import com.youku.detail.interceptor.PlayerInterceptor;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.pad.planet.utils.CollectionUtils;
import com.youku.pad.player.plugin.PlayerPluginCreator;
import com.youku.http.ApiUrls;
import com.youku.pad.player.plugin.advertisement.AdPluginCreator;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.player.ad.AdTaeSDK;
import com.youku.player.apiservice.DownloadCacheInfo;
import com.youku.player.util.ScreenUtil;
import com.youku.player2.PlayerImpl;
import com.youku.player2.config.DefaultCreator;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.player2.detail.base.YoukuBasePlayerLifeCycleActivity;
import com.youku.player2.plugin.statistics.PlayerStatisticsPlugin;
import com.youku.player2.util.PlayerSupport;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playhistory.PlayHistory;
import com.youku.playhistory.data.UploadHistoryInfo;
import com.youku.service.ServiceLocator;
import com.youku.service.download.IDownload;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadInfoUtil;
import com.youku.service.download.DownloadManager;
import com.youku.service.launch.ILaunch;
import com.youku.service.network.AppUtils;
import com.youku.service.passport.IAccount;
import com.youku.ui.fragment.WebViewFragment;
import com.youku.YKAnTracker.data.Device;
import com.youku.util.SystemInfo;
import com.youku.util.YoukuUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlayerManager {

    private YoukuBasePlayerLifeCycleActivity activity;
    private String mVid;
    private String mShowid;

    private Player mPlayer;
    private PlayerContext mPlayerContext;
    private IEventListener eventListener;

    /**
     * Set once a play request has been issued and checked at the top of playVideo2. Only clearData
     * clears it, so a play call for another vid is ignored until clearData runs.
     */
    private boolean isPlayRequested = false;

    /**
     * Holds one of "play_status_stop", "play_status_playing" or "play_status_pause". pausePlayer
     * writes it and resumePlayer reads it.
     */
    private String playStatus = "play_status_stop";

    /**
     * Created eagerly at class load. Because the instance is static, vid, show id, the request
     * flag and the saved play status carry over from one bound activity to the next unless
     * clearData or the setters change them.
     */
    private static PlayerManager sInstance = new PlayerManager();

    /**
     * Fetched once when the singleton is built. playDownloadedVideo uses this instance, while
     * updateDownloadPlayTime and isVideoDownloadReady call DownloadManager.getInstance() again.
     */
    private DownloadManager downloadManager = DownloadManager.getInstance();

    // 实例化播放器的 view
    private View playerView;

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return sInstance;
    }

    public String getVid() {
        return mVid;
    }

    /**
     * Also mirrors the id into the shared DetailDataStore, so code reading its videoId sees the
     * same vid.
     */
    public void setVid(String vid) {
        this.mVid = vid;
        DetailDataStore.sInstance.videoId = vid;
    }

    public String getShowid() {
        return mShowid;
    }

    public void setShowid(String id) {
        this.mShowid = id;
    }

    public Player getPlayer() {
        return mPlayer;
    }

    /*
    * 设置监听器监听全屏回调
    * */
    public void setEventListener(IEventListener eventListener) {
        // Only one listener is held, and a later call replaces it. Passing null silences the
        // screen-mode, init and fullscreen callbacks, because each handler checks for null first.
        this.eventListener = eventListener;
    }

    public boolean hasPlayerContext() {
        return mPlayerContext != null;
    }

    /*
       * 实例化播放器
       * */
    public void bindActivity(Activity mActivity) {
        // The activity has to extend YoukuBasePlayerLifeCycleActivity because the context is
        // registered with it below. For null or any other activity, a RuntimeException is thrown
        // before any field changes.
        if (mActivity != null && mActivity instanceof YoukuBasePlayerLifeCycleActivity) {
            this.activity = (YoukuBasePlayerLifeCycleActivity) mActivity;
        } else {
            throw new RuntimeException("传入的activity为空，或当前activity不支持播放注册，请检查基类activity");
        }

        // 实例化 PlayerContext 对象
        mPlayerContext = new PlayerContext(mActivity);
        //处理播放器的事件
        mPlayerContext.getEventBus().register(this);

        // 设置播放器 Plugin 的创建器集合
        HashMap<String, IPluginCreator> creators = new HashMap<>();
        // Each key names a plugin and maps to the creator that builds it. The map and the default
        // creator are set before loadPlugins runs, so they are in place when the plugin config is
        // read.
        PlayerPluginCreator payPagePluginCreator = new PlayerPluginCreator();
        creators.put("player_small_control", new com.youku.pad.player.plugin.smallplaybottomcontroller.SmallScreenPluginCreator());
        creators.put("player_full_control", new com.youku.pad.player.plugin.fullplaybottomcontroller.ScenarioInteractPointPluginCreator());
        creators.put("lock_screen", new com.youku.pad.player.plugin.lockscreen.LockScreenPluginCreator());
        creators.put("player_full_screen_top", new com.youku.pad.player.plugin.fullplaytopcontroller.FullScreenPlayerTopViewCreator());
        creators.put("player_top", new com.youku.pad.player.plugin.smallplaytopcontroller.SmallScreenPlayerTopCreator());
        creators.put("advertisement", new AdPluginCreator());
        creators.put("player_more", new com.youku.pad.player.plugin.more.MorePluginCreator());
        creators.put("series", new com.youku.pad.player.plugin.series.SeriesPluginCreator());
        creators.put("trial", new com.youku.pad.player.plugin.trial.TrialPluginCreator());
        creators.put("player_next", new com.youku.pad.player.plugin.playnext.PlayNextPluginCreator());
        creators.put("player_3g_tip", new com.youku.pad.player.plugin.player3gTip.Player3gTipCreator());
        creators.put("danmaku_holder", new com.youku.pad.player.plugin.danmaku.DanmakuViewPluginCreator());
        creators.put("player_back", new com.youku.pad.player.plugin.back.BackPluginCreator());
        creators.put("pay_tip", new com.youku.pad.player.plugin.paytip.PayTipPluginCreator());
        creators.put("player_request_loading", new com.youku.pad.player.plugin.requestloading.RequestLoadingPluginCreator());
        creators.put("player_volume", new com.youku.pad.player.plugin.volume.VolumePluginCreator());
        creators.put("player_brightness", new com.youku.pad.player.plugin.brightness.BrightnessPluginCreator());
        creators.put("player_error", new com.youku.pad.player.plugin.playererror.PlayErrorPluginCreator());
        creators.put("player_quality_settings", new com.youku.pad.player.plugin.changequality.ChangeQualityPluginCreator());
        creators.put("danmuku_edit_word", new com.youku.pad.player.plugin.danmaku.DanmakuEditWordPluginCreator());
        creators.put("player_pay_page", payPagePluginCreator);
        mPlayerContext.setPluginCreators(creators);
        mPlayerContext.setDefaultCreator(new DefaultCreator());

        // 设置 PlayerContext 配置文件的 uri
        Uri uri = Uri.parse("android.resource://"
                + mActivity.getPackageName() + "/raw/pad_player_plugins");
        // The config is the raw resource pad_player_plugins in the app's own package, addressed
        // through an android.resource URI built from the package name.
        mPlayerContext.setPluginConfigUri(uri);
        // 加载 activity 配置文件中所有的插件
        mPlayerContext.loadPlugins();
        mPlayerContext.getPlayerConfig().setPid("01020101");

        // The environment comes from the "env" preference, default 0. Values 1 and 2 point to the
        // pre-release UPS address, which is the content host (setting pad.content.host); any other
        // value keeps the default.
        int env = this.activity.getSharedPreferences("env", Context.MODE_PRIVATE).getInt("env", 0);

        // 设置预发ups
        if (env == 2) {
            mPlayerContext.getPlayerConfig().setUpsUrl(ApiUrls.contentHost());
        } else if (env == 1) {
            mPlayerContext.getPlayerConfig().setUpsUrl(ApiUrls.contentHost());
        }

        // 初始化 Player 实例
        mPlayer = mPlayerContext.getPlayer();

        // Registers the same context object that onDestory later passes to removePlayerContext.
        this.activity.addPlayerContext(mPlayerContext);

        // The interceptor and the download-backed video cache are installed only when the player
        // is a PlayerImpl; other Player types get neither.
        if (mPlayer instanceof PlayerImpl) {
            PlayerImpl player = (PlayerImpl) mPlayer;

            player.addInterceptor(new PlayerInterceptor());
            // The downloads answer the player's cache lookups: a finished download plays from its folder.
            player.setVideoCache(new DownloadCacheInfo(ServiceLocator.getService(IDownload.class)));
        }

        // 实例化播放器的 view
        playerView = mPlayerContext.getPlayerContainerView();

        // Track arguments are applied only when the context has a player track. getTrack casts
        // that track to PlayerStatisticsPlugin before reading it.
        if (mPlayerContext != null && mPlayerContext.getPlayerTrack() != null) {
            AnalyticsApi.applyVvTrackArgs(getTrack());
        }
    }

    /**
     * 将 player view 设置到指定的容器中
     *
     * @param container layout 窗口容器
     */
    public void attachToContainer(ViewGroup container, ViewGroup.LayoutParams params) {
        // Needs bindActivity first, since playerView is null until then. Detaching the view from
        // its current parent avoids the IllegalStateException that addView throws for a child that
        // already has a parent, so the same view can move between containers.
        if (playerView.getParent() != null) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        // With null params the container applies its default layout params.
        if (params == null) {
            container.addView(playerView);
        } else {
            container.addView(playerView, params);
        }
    }

    /*
    * 记录暂停前的播放状态并暂停播放
    * */
    public void pausePlayer() {
        if (mPlayer != null) {
            // Records whether playback was running before pausing, so resumePlayer restarts only a
            // video that was playing and leaves a user-paused one paused.
            playStatus = mPlayer.isPlaying() ? "play_status_playing" : "play_status_pause";
            mPlayer.pause();
        }
    }

    /*
    * 恢复播放器的上一次播放状态
    * */
    public void resumePlayer() {
        if (mPlayer != null) {
            // Only the playing state restarts playback; pause and stop leave the player as it is.
            // The recorded state is not changed here, so it stays until the next pausePlayer.
            switch (playStatus) {
                case "play_status_pause":
                    break;
                case "play_status_playing":
                    mPlayer.start();
                    break;
                case "play_status_stop":
                    break;
            }
        }
    }

    public void play(int sourceType) {
        // Passes an empty language so playVideo2 falls back to the stored preference, and
        // playLocal false so it switches to local playback only when a download is ready.
        playVideo2(sourceType, "", false);
    }

    /*
       * 播放视频
       * */
    public void playVideo2(int sourceType, String language, boolean playLocal) {
        // Without a bound context, which bindActivity creates and onDestory drops, the call does
        // nothing.
        if (mPlayerContext == null) {
            return;
        }

        // A null or empty language is replaced by the "language" preference, which defaults to
        // "default".
        if (TextUtils.isEmpty(language)) {
            language = AppUtils.getPreference("language", "default");
        }

        if (isPlayRequested) {
            return; // 防止重复请求
        }

        // A forced local play, or a vid whose download is finished or far enough along, plays from
        // disk. If the download manager has no DownloadInfo for mVid, playDownloadedVideo does
        // nothing and the request flag stays false.
        if (playLocal || isVideoDownloadReady(mVid)) {
            playDownloadedVideo(sourceType);
        } else {
            // An empty vid makes the online branch a no-op and leaves isPlayRequested false, so a
            // later call can still request.
            if (!TextUtils.isEmpty(mVid)) {
                if (getTrack() != null) {
                    AnalyticsApi.onVideoPlay(getTrack(), false);
                }
                PlayVideoInfo2 playVideoInfo = new PlayVideoInfo2();
                // The online request turns the cache off and does not skip ads, carrying the given
                // source type and the resolved language.
                playVideoInfo.setVid(mVid).setUseCache(false).setSkipAd(false).setLocalPlay(false).setSourceType(sourceType).setLanguage(language).setStartMode(0);

                mPlayerContext.getPlayer().playVideo(playVideoInfo);

                isPlayRequested = true;
            }
        }
    }

    /**
     * 通知屏幕状态改变
     */
    public void notifyScreenStatusChange() {
        // Unlike notifyUserLogin, this posts without a null check, so it needs a bound context
        // (after bindActivity and before onDestory).
        Event event = new Event("kubus://series/notification/on_screen_status_change");
        mPlayerContext.getEventBus().post(event);
    }

    public void notifyUserLogin() {
        // Login and logout notices are dropped silently when no context is bound.
        if (mPlayerContext != null) {
            Event event = new Event("kubus://playNextTip/request/on_pad_user_login");
            mPlayerContext.getEventBus().post(event);
        }
    }

    public void notifyUserLogout() {
        if (mPlayerContext != null) {
            Event event = new Event("kubus://playNextTip/request/on_pad_user_logout");
            mPlayerContext.getEventBus().post(event);
        }
    }

    public void notifyDetailSeriesChange() {
        // Like notifyScreenStatusChange, this posts without a null check and needs a bound
        // context.
        Event event = new Event("kubus://playNextTip/request/on_detail_series_change");
        mPlayerContext.getEventBus().post(event);
    }

    private void playDownloadedVideo(int sourceType) {
        // Looks up the DownloadInfo for mVid in the cached download manager and uses its save path
        // and title.
        final DownloadInfo downloadInfo = downloadManager.getDownloadInfo(mVid);
        if (downloadInfo != null) {
            String savePath = downloadInfo.savePath;
            String title = downloadInfo.title;

            if (getTrack() != null) {
                AnalyticsApi.onVideoPlay(getTrack(), false);
            }

            PlayVideoInfo2 playVideoInfo = new PlayVideoInfo2();
            // The path suffix depends on YoukuConfig.isHighEnd: "/youku.m3u8" is appended to
            // savePath when it is true, and "1.3gp" otherwise.
            playVideoInfo.setVid(mVid).setPlayType(1).setLocalPath(savePath + (YoukuConfig.isHighEnd ? "/youku.m3u8" : "1.3gp")).setTitle(title).setSourceType(sourceType).setDownloaded(true).setLocalOnly(true);

            mPlayerContext.getPlayer().playVideo(playVideoInfo);

            isPlayRequested = true;
        }
    }

    /**
     * Resets the request guard and the vid so the next playVideo2 can request again. The show id,
     * the saved play status, the player and the context are kept.
     */
    public void clearData() {
        isPlayRequested = false;
        mVid = "";
    }

    //在activity销毁时调用
    public void onDestory() {
        // Releases and destroys the player, then unregisters from the bus and unbinds the context
        // from the activity. mPlayer and playerView keep their old references, so bindActivity has
        // to run again before the next play.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer.destroy();
        }

        if (mPlayerContext != null) {
            mPlayerContext.getEventBus().unregister(this);
        }

        if (activity != null) {
            activity.removePlayerContext(mPlayerContext);
            activity = null;
        }

        // Once the context is null, playVideo2, notifyUserLogin and notifyUserLogout return early
        // and hasPlayerContext reports false.
        mPlayerContext = null;
    }

    //实现播放器事件的回调
    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChange(Event event) {
        Log.e("PlayerManager", "onScreenModeChange");
        // event.data carries the screen mode as an Integer. Mode 0 reaches the listener as false,
        // and modes 1 and 2 as true; other values are ignored. Null data fails when it is unboxed.
        switch ((Integer) event.data) {
            case 0:
                if (eventListener != null) {
                    eventListener.onScreenModeChange(false);
                }
                break;

            case 1:
            case 2:
                if (eventListener != null) {
                    eventListener.onScreenModeChange(true);
                }
                break;

            default:
                break;
        }
    }

    /*
    * 播放器初始化回调
    * */
    @Subscribe(eventType = "kubus://player/notification/init_player", threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void onPlayerInit(Event event) {
        if (eventListener != null) {
            eventListener.onPlayerInit();
        }
    }

    /*
    * 视频开始播放的回调，设置成有声音
    * */
    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRealVideoStart(Event event) {
        if (mPlayer != null) {
            mPlayer.enableVoice(1);
        }
    }

    /*
    * 视频播放完毕的回调
    * */
    @Subscribe(eventType = "kubus://player/notification/on_player_completion", threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void onPlayerCompletion(Event event) {
        // With no next video, the player seeks to 0 and is paused 2000 ms later through a runnable
        // posted on playerView. The runnable reads the mPlayer field when it runs, not when it is
        // posted.
        if (!NextVideoHelper.getInstance().hasNextVideo()) { //没有下一个视频时回到开头，2秒后暂停
            mPlayer.seekTo(0);
            playerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPlayer.pause();
                }
            }, 2000);
        }
    }

    /*
    * 播放器释放时保存播放记录
    * */
    @Subscribe(eventType = "kubus://player/notification/on_player_release", threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void onPlayerRelease(Event event) {
        // 视频播放结束的时候更新历史记录
        savePlayHistory();

        // 下载播放记录
        updateDownloadPlayTime();
    }

    /*
    * 全屏回调
    * */
    @Subscribe(eventType = "kubus://series/notification/on_go_fullscreen_click", threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void onGoFullscreenClick(Event event) {
        // The click is tracked only when a listener is set. trackClick then skips reporting if the
        // player has no video info yet.
        if (eventListener != null) {
            eventListener.onGoFullscreenClick();
            trackClick("a2h08.8165823.smallplayer.fullscreen", "sdetailplayerfullscreen");
        }
    }

    /*
    * 全屏下的返回事件
    * */
    @Subscribe(eventType = "kubus://series/notification/on_full_title_back_click", threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void onFullscreenBackBtnClick(Event event) {
        if (eventListener != null) {
            eventListener.onFullscreenBackBtnClick();
            trackClick("a2h08.8165823.fullplayer.return", "splayerreturn");
        }
    }

    //被播放器中播放下一个点击时所调用
    @Subscribe(eventType = "kubus://player/request/play_next", threadMode = ThreadMode.POSTING, priority = 1)
    public void playerNext(Event event) {
        //判断时候有下一个视频，如果没有则返回
        String vid = NextVideoHelper.getInstance().getNextVideoId();

        // The next vid is not played here. It is sent as a local JUMP_TO_VIDEO broadcast with the
        // extra action_id, and nothing is sent when there is no next id.
        if (!TextUtils.isEmpty(vid)) {
            Intent intent = new Intent();
            intent.setAction("JUMP_TO_VIDEO");
            intent.putExtra("action_id", vid);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    @Subscribe(eventType = "kubus://player/request/has_next_video", threadMode = ThreadMode.POSTING, priority = 1)
    public void hasNextVideo(Event event) {
        // Answers the bus request with a boolean. The answer is false while there is no player or
        // no video info, even if NextVideoHelper has a next entry.
        mPlayerContext.getEventBus().response(event, hasNextVideo());
    }

    @Subscribe(eventType = "kubus://player/request/get_next_video_title", threadMode = ThreadMode.POSTING, priority = 1)
    public void getNextVideoTitle(Event event) {
        String title = NextVideoHelper.getInstance().getNextVideoTitle();
        // Replies with the helper's title as it is, which can be null.
        mPlayerContext.getEventBus().response(event, title);
    }

    /*
   * 展示反馈的Webview界面
   * */
    @Subscribe(eventType = "kubus://detail/request/request_show_detail_report_page", threadMode = ThreadMode.POSTING, priority = 1)
    public void showDetailReportPage(Event event) {
        // Builds the feedback query from the device utdid, an empty ydit, the current vid (or
        // empty), the Base64 app info passed through Uri.encode, and an empty spm. The whole
        // address is then URL-encoded once more as the url parameter of the half-screen web route.
        StringBuilder urlStringBuilder = new StringBuilder();

        urlStringBuilder.append("https://h5.m.video-app.example/app/feedbackanpad.html").append("?");
        urlStringBuilder.append("utdid=").append(UTDevice.getUtdid(activity.getApplicationContext())).append("&");
        urlStringBuilder.append("ydit=").append("&");
        urlStringBuilder.append("playId=").append(mVid != null ? mVid : "").append("&");
        urlStringBuilder.append("appinfo=").append(Uri.encode(getAppInfo(activity.getApplicationContext()))).append("&");
        urlStringBuilder.append("spm=");

        try {
            Nav.from(activity).toUri("youkuhd://player/video_half_web?isHalf=true&url=" + URLEncoder.encode(urlStringBuilder.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform supports, so this catch is not expected to
            // run.
            e.printStackTrace();
        }
    }

    //跳过广告点击跳转
    @Subscribe(eventType = "kubus://advertisement/notification/ad_skip_click", threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void onAdSkipClick(Event event) {
        if (event.data != null) {
            onSkipAdClicked((String) event.data);
        }
    }

    //pad客户端跳转付费页面
    @Subscribe(eventType = "kubus://player/request/request_jump_vip_pay", threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void onJumpVipPay(Event event) {
        // Null or empty data is ignored, so openAdUrl's empty-url fallback is never reached from
        // this handler. Non-empty data is cast to String.
        if (event.data != null && !String.valueOf(event.data).equals("")) {
            openAdUrl((String) event.data);
        }
    }

    @Subscribe(eventType = "request_fullscreen_h5_show", threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void requestFullscreenH5Show(Event event) {
        // event.data has to be a Map holding url, an Integer width and bgcolor. The url is
        // appended to the half-screen route as it is, without the URL-encoding that
        // showDetailReportPage applies.
        String url = (String) ((Map) event.data).get("url");
        int width = (Integer) ((Map) event.data).get("width");
        String bgColor = (String) ((Map) event.data).get("bgcolor");

        Nav.from(activity).toUri("youkuhd://player/video_half_web?isHalf=true&url=" + url);
    }

    @Subscribe(eventType = "get_fullscreen_h5_fragment", threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void getFullscreenH5Fragment(Event event) {
        // Reads url and bgcolor from the request params and answers with a WebViewFragment built
        // in mix mode, which redirects to that url over the given background colour.
        Map<String, String> params = (Map<String, String>) mPlayerContext.getEventBus().getRequest(event).params;

        Fragment fragment = getInteractWebViewFragment(params.get("url"), true, params.get("bgcolor"));

        mPlayerContext.getEventBus().response(event, fragment);
    }

    private void onSkipAdClicked(String adUrl) {
        openAdUrl(adUrl);
    }

    /*
        *打开广告地址
        */
    private void openAdUrl(String url) {
        // direct_url becomes the given url. When the url is empty, it becomes the configured adv
        // message's direct_url if the switch has one, and otherwise stays empty.
        String direct_url = "";
        if (TextUtils.isEmpty(url)) {
            if (YoukuSwitch.hasAlipayAdvMessage()) {
                direct_url = YoukuSwitch.initial.alipay_adv_message.direct_url;
            }
        } else {
            direct_url = url;
        }
        // For an empty url, the configured page opens only when the account has the skip-ad tip
        // set and the adv message exists, using the message's url_open_way. A non-empty url opens
        // half-screen through the web route after Uri.encode.
        if (TextUtils.isEmpty(url)) {
            //未传入地址时，按配置的打开方式打开支付宝广告地址
            if (ServiceLocator.getService(IAccount.class).isSetSkipAdTip()) {
                if (YoukuSwitch.hasAlipayAdvMessage()) {
                    dispatchOpenUrl(activity, YoukuSwitch.initial.alipay_adv_message.url_open_way, direct_url);
                }
            }
        } else {
            String schemeUrl = "youkuhd://web/open?isHalf=true&url=" + Uri.encode(direct_url);
            Nav.from(activity).toUri(schemeUrl);
        }
    }

    /**
     * 根据返回选择不同的跳转方式
     */
    private void dispatchOpenUrl(Context context, int type, String url) {
        // Any lookup failure is swallowed. iLaunch then stays null, and types 1 and 2 do nothing.
        ILaunch iLaunch = null;
        try {
            iLaunch = ServiceLocator.getService(ILaunch.class);
        } catch (Throwable e) {
        }
        // An empty url shows a tip instead of opening anything. Type 1 uses goWebView, type 2 uses
        // goBrowser, type 4 uses the AdTaeSDK page, and type 3 or any other value goes to
        // WebViewUtils.launchPay.
        if (TextUtils.isEmpty(url)) {
            YoukuUtil.showTips("地址异常");
        } else if (1 == type) {
            if (iLaunch != null) {
                iLaunch.goWebView(context, url);
            }
        } else if (2 == type) {
            if (iLaunch != null) {
                iLaunch.goBrowser(context, url);
            }
        } else if (3 == type) {
            WebViewUtils.launchPay(context, url, new Bundle());
        } else if (4 == type) {
            // Casts context to Activity; the only caller here passes the bound activity.
            AdTaeSDK.showPage((Activity)context,url);
        } else {
            WebViewUtils.launchPay(context, url, new Bundle());
        }
    }

    /*
    * NextVideoHelper中是否还有下一个视频
    * */
    private boolean hasNextVideo() {
        if (mPlayer == null || mPlayer.getVideoInfo() == null) {
            return false;
        } else {
            return NextVideoHelper.getInstance().hasNextVideo();
        }
    }

    public PlayerContext getPlayerContext() {
        return mPlayerContext;
    }

    public int getCurrentPosition() {
        // Returns 0 when no player has been bound.
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    /**
     * 保存当前视频播放到本地历史记录中
     */
    private void savePlayHistory() {
        // Runs from onPlayerRelease. Nothing is saved without video data on the bus or with an
        // empty vid. Position and duration use integer division by 1000, so a position of 125900
        // is stored as point 125.
        PlayerData videoInfo = getCurrentVideoData();

        if (videoInfo == null || TextUtils.isEmpty(mVid)) {
            return;
        }

        UploadHistoryInfo info = new UploadHistoryInfo();
        info.videoId = mVid;

        int position = mPlayer.getCurrentPosition() / 1000;
        info.point = position;

        info.category = ScreenUtil.getCategory(videoInfo.getCid());

        info.duration = mPlayer.getDuration() / 1000;

        String title = videoInfo.getTitle();
        info.title = title;

        info.showImg = videoInfo.getShowThumbUrl();
        info.showVImg = videoInfo.getShowVThumbUrl();

        info.tp = videoInfo.getVideoType();

        // The show id comes from setShowid, not from the video data.
        info.showId = mShowid;

        PlayHistory.addPlayHistory(activity.getApplicationContext(), info);
    }

    /**
     * A local DownloadManager lookup shadows the field. For a vid in the downloaded map, the
     * position divided by 1000 and the current wall-clock time are stored and written back to the
     * info file; downloads still in progress are not updated.
     */
    private void updateDownloadPlayTime() {
        DownloadManager downloadManager = DownloadManager.getInstance();

        if (downloadManager.getDownloadedData().containsKey(mVid)) {
            DownloadInfo info = downloadManager.getDownloadedData().get(mVid);

            info.playTime = mPlayer.getCurrentPosition() / 1000;
            info.lastPlayTime = System.currentTimeMillis();

            DownloadInfoUtil.makeDownloadInfoFile(info);
        }
    }

    /**
     * 从 PlayerContext 获取当前视频数据
     *
     * @return 视频详情
     */
    private PlayerData getCurrentVideoData() {
        return PlayerSupport.getVideoInfoFromBus(getPlayerContext());
    }

    /**
     * Static, so it works before any binding. It returns true for any finished download with this
     * vid. Otherwise the first in-progress match decides, and it needs canPlay set and more than
     * two segments: segCount 3 passes, 2 does not. When the downloaded list is empty, in-progress
     * downloads are not checked and the result is false.
     */
    public static boolean isVideoDownloadReady(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return false;
        }
        List<DownloadInfo> list = DownloadManager.getInstance().getDownloadedList();
        if (!CollectionUtils.isEmpty(list)) {
            for (DownloadInfo downloadInfo : list) {
                if (vid.equals(downloadInfo.videoid)) {
                    return true;
                }
            }

            // 正在下载的视频，已下载的分段足够时也可播放
            Map<String, DownloadInfo> downloadingData = DownloadManager.getInstance().getDownloadingData();
            if (downloadingData != null) {
                Iterator<DownloadInfo> downloadInfos = downloadingData.values().iterator();
                while (downloadInfos.hasNext()) {
                    DownloadInfo downloadInfo = downloadInfos.next();
                    if (vid.equals(downloadInfo.videoid)) {
                        return downloadInfo.canPlay && downloadInfo.segCount > 2;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Joins key:value fields with "|" (pid, network, version, device guid, OS release, device
     * type, model, cores with max CPU frequency, total and available memory). The bytes are then
     * Base64-encoded without line wraps, and showDetailReportPage URL-encodes the result again.
     */
    private static String getAppInfo(Context context) {
        String info = "ai:" + ServiceLocator.getService(IYoukuDataSource.class).getPid() + "|"
                + "an:YA|"
                + "anw:" + Device.NETWORK + "|"
                + "av:" + YoukuConfig.versionName + "|" + "di:" + Device.guid + "|" + "do:Android|" + "dov:"
                + Build.VERSION.RELEASE + "|" + "dt:pad" + "|" + "dn:" + Build.MODEL + "|"
                + "cpu:" + SystemInfo.getNumCores() + "核" + SystemInfo.getMaxCpuFreq() + "|" + "memory:" + SystemInfo.getTotalMemorySize(context)
                + "|" + "memory1:" + SystemInfo.getAvailableMemory(context);
        return Base64.encodeToString(info.getBytes(), Base64.NO_WRAP);
    }

    /**
     * In mix mode, the fragment gets an inline HTML page whose body uses the HTML-escaped bgcolor
     * and whose script replaces the location with the JS-escaped url, and the view is flagged
     * invisible. Otherwise the url is passed directly. String.valueOf turns a null url or bgcolor
     * into the text "null".
     */
    private static Fragment getInteractWebViewFragment(String url, boolean isMix, String bgcolor) {
        Bundle args = new Bundle();
        if (isMix) {
            StringBuilder sb = new StringBuilder();
            sb.append("<html>");
            sb.append("<body style=\"background:" + TextUtils.htmlEncode(String.valueOf(bgcolor)) + "\">");
            sb.append("<script type=\"text/javascript\">");
            sb.append("window.location.replace(\"").append(escapeJsString(url)).append("\");");
            sb.append("</script>");
            sb.append("</body>");
            sb.append("</html>");
            args.putString("KEY_EXTRA_URL_DATA", sb.toString());
            args.putBoolean("KEY_EXTRA_VIEW_INVISIBLE", true);
        } else {
            args.putString("url", url);
        }
        Fragment webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
                    || c == '&' || c == '/' || c == 0x2028 || c == 0x2029) {
                out.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * 跟踪播放器点击事件
     */
    private void trackClick(String spm, String eventName) {
        // Needs a bound context. When the player has no video info nothing is sent; otherwise vid
        // and showid are read from that video info.
        Player player = getPlayerContext().getPlayer();
        if (player.getVideoInfo() == null) {
            return;
        }
        HashMap<String, String> propertyMap = new HashMap<String, String>();
        propertyMap.put("spm", spm);
        propertyMap.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
        propertyMap.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());

        AnalyticsApi.sendControlEvent("page_playpage", eventName, propertyMap);
    }

    /**
     * Null when no context is bound or the context has no player track.
     */
    private Track getTrack() {
        PlayerStatisticsPlugin playerTrack = getPlayerTrackStatistics();
        return playerTrack == null ? null : playerTrack.getTrack();
    }

    private PlayerStatisticsPlugin getPlayerTrackStatistics() {
        if (mPlayerContext == null || mPlayerContext.getPlayerTrack() == null)
            return null;
        // The cast requires the context's player track to be a PlayerStatisticsPlugin and throws
        // for any other type.
        return (PlayerStatisticsPlugin) mPlayerContext.getPlayerTrack();
    }

}
