/*
 * Shows the player's pay page when a pay-page request carries a video whose pay info has a
 * "trial_end" scene, and keeps that page in step with playback and screen layout. The view is
 * built once in the constructor and then driven only by event-bus handlers. showPayPageView shows
 * the view and renders the scene's components once. hidePayPageView hides it and clears both flags
 * on replay, new request or start. pausePlayer holds playback while the page shows, and the two
 * screen handlers forward the layout to an already rendered page. trackClick and trackExposure are
 * the presenter methods handed to the view through setPresenter.
 */
package com.youku.pad.player.plugin.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.youku.analytics.AnalyticsApi;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.player.apiservice.UserHelper;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.upsplayer.module.Component;
import com.youku.upsplayer.module.Scene;
import com.youku.upsplayer.module.VipPayInfo;

import java.util.HashMap;
import java.util.Map;

public class PayPagePlugin extends AbsPlugin implements PayPageContract.Presenter {

    /**
     * Created in the constructor and reused for every show and hide; it is never reassigned.
     */
    private PadPayPageView payPageView;
    /**
     * True once refreshView has rendered the current components. It stops repeated show requests
     * from rendering again and gates both screen handlers; only hidePayPageView clears it.
     */
    private boolean isPageRefreshed = false;
    private String payPageTag = "";

    /**
     * JSON of the components last rendered, written once per render.
     */
    private String componentsJson = "";
    /**
     * True between a show and the next hide; while it is true, pausePlayer pauses playback.
     */
    private boolean isShowing = false;
    private Player mPlayer;
    private Activity mActivity;

    public PayPagePlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        payPageView = new PadPayPageView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
        payPageView.setPresenter(this);
        mAttachToParent = true;
        mPlayer = playerContext.getPlayer();
        mActivity = playerContext.getActivity();
        mPlayerContext.getEventBus().register(this);
        String pluginTag = "========PayPagePlugin=========" + pluginConfig.getName();
    }

    @Subscribe(eventType = {"kubus://pay/request:/pay_page_show"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void showPayPageView(Event event) {
        // Expects event.data to be a Map holding an SdkVideoInfo under "videoinfo". Any other
        // payload, a missing key, or null video or pay info makes this a no-op.
        if (event.data instanceof Map) {
            Map map = (Map) event.data;
            if (map.containsKey("videoinfo")) {
                SdkVideoInfo videoInfo = (SdkVideoInfo) map.get("videoinfo");
                if (videoInfo != null) {
                    VipPayInfo vipPayInfo = videoInfo.getVipPayInfo();
                    if (vipPayInfo != null) {
                        if (vipPayInfo == null || vipPayInfo.result == null || vipPayInfo.result.pay_scenes == null || vipPayInfo.result.pay_scenes.scenes == null) {
                            return;
                        }
                        // Only the first scene named "trial_end" (case ignored) is used. The loop
                        // breaks after it even when its components are null, and in that case
                        // nothing is shown.
                        for (int i = 0; i < vipPayInfo.result.pay_scenes.scenes.length; i++) {
                            Scene scene = vipPayInfo.result.pay_scenes.scenes[i];
                            if (scene != null && "trial_end".equalsIgnoreCase(scene.scene)) {

                                Component[] components = scene.components;
                                if (components != null) {
                                    // The view is shown and marked showing before the refresh
                                    // check. For example, two requests with no hide between render
                                    // once, and the second only calls show.
                                    payPageView.show();
                                    isShowing = true;
                                    if (isPageRefreshed) {
                                        return;
                                    }
                                    componentsJson = JSON.toJSONString(components);
                                    // Layout name for the page: "horizontal" for full screen, else
                                    // "verticalfull" for vertical full screen, else "vertical".
                                    // Full screen is tested first.
                                    String screanMode = "vertical";
                                    if (ModeManager.isFullScreen(mPlayerContext)) {
                                        screanMode = "horizontal";
                                    } else if (ModeManager.isVerticalFullScreen(mPlayerContext)) {
                                        screanMode = "verticalfull";
                                    } else {
                                        screanMode = "vertical";
                                    }
                                    payPageView.refreshView(components, screanMode);
                                    isPageRefreshed = true;
                                }
                                break;
                            }
                        }


                    }

                }
            }

        }
    }

    /**
     * Any replay, new request or player start hides the page and clears both flags. The next show
     * request then renders the components again with the layout current at that time.
     */
    @Subscribe(eventType = {"kubus://player/notification/on_player_replay",
            "kubus://player/notification/on_new_request", "kubus://player/notification/on_player_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void hidePayPageView(Event event) {
        payPageView.hide();
        isPageRefreshed = false;
        isShowing = false;
    }

    /**
     * If playback reaches real start or loading end while the page is showing, it is paused again
     * and the controls are asked to hide, so the video cannot run behind the pay page.
     */
    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start", "kubus://player/notification/on_loading_end"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void pausePlayer(Event event) {
        if (isShowing) {
            mPlayer.pause();
            mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
        }

    }

    /**
     * Acts only after a render. event.data must be an Integer, or the cast throws
     * ClassCastException. A hidden view is shown again first.
     */
    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 2, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        if (isPageRefreshed) {
            final Integer screenMode = (Integer) event.data;
            if (screenMode != null) {
                if (!payPageView.isShow()) {
                    payPageView.show();
                }
                // The mapping is 0 to "vertical", 1 to "horizontal" and 2 to "verticalfull"; any
                // other value only re-shows the view.
                switch (screenMode) {
                    case 0:
                        payPageView.fireGlobalEventCallback("vertical");
                        break;
                    case 1:
                        payPageView.fireGlobalEventCallback("horizontal");
                        break;
                    case 2:
                        payPageView.fireGlobalEventCallback("verticalfull");
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * A series screen-status change always sends "horizontal" to a rendered page, re-showing the
     * view first if it is hidden.
     */
    @Subscribe(eventType = {"kubus://series/notification/on_screen_status_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenStatusChange(Event event) {
        if (isPageRefreshed) {
            if (!payPageView.isShow()) {
                payPageView.show();
            }

            payPageView.fireGlobalEventCallback("horizontal");
        }

    }


    /**
     * Sends a click event with the spm and the current video's vid and showid. Does nothing when
     * the player has no video info.
     */
    @Override
    public void trackClick(String spm,String pageName) {
        if (getPlayerContext().getPlayer().getVideoInfo() !=null){
            HashMap<String, String> trackInfo = new HashMap<String, String>();
            trackInfo.put("spm", spm);
            trackInfo.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            trackInfo.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            AnalyticsApi.sendControlEvent("page_playpage", pageName, trackInfo);
        }
    }

    /**
     * Exposure variant of trackClick. It adds the user id, uses empty strings for a missing user
     * id or video info, and sends custom event 2201 with empty extra arguments.
     */
    @Override
    public void trackExposure(String spm,String pageName) {
        if (getPlayerContext().getPlayer().getVideoInfo() !=null){
            HashMap<String, String> trackInfoExp = new HashMap<String, String>();
            trackInfoExp.put("spm", spm);
            trackInfoExp.put("vid", mPlayer.getVideoInfo()!= null ? mPlayer.getVideoInfo().getVid():"");
            trackInfoExp.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
            trackInfoExp.put("showid",mPlayer.getVideoInfo()!= null ? mPlayer.getVideoInfo().getShowId():"");
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, pageName, "", "", trackInfoExp);
        }
    }
}
