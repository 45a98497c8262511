/*
 * Plugin that drives a subscribe-tip overlay from player event-bus notifications. When new video
 * info has a trial of type "subscribe", it sizes the view and fetches subscribe info over HTTP,
 * then stores the result on the shared PlayerData. The tip appears only after two things have both
 * happened: the real-start notification and the arrival of subscribe info with a positive
 * preview_time. Whichever of the two arrives last triggers the show. Non-subscribe videos and
 * failed info requests hide the tip for good, errors and release hide it, control-bar and
 * screen-mode events reposition it, and a tap posts a sticky event carrying the owner's uid.
 */
package com.youku.player2.plugin.subscribetip;

import android.text.TextUtils;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.http.adv.RequestFactory;
import com.youku.player.http.api.IBaseYoukuRequest;
import com.youku.player.http.api.IHttpCallback;
import com.youku.player.module.ZPdSubscribeInfoWrapper;
import com.youku.player.util.UrlUtils;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.Player;

import java.util.Map;

/**
 * 展示订阅带的多tip信息（采用头像框来展示，不同文案）
 */

public class SubscribeTipPresenter extends AbsPlugin implements SubscribeTipContract.Presenter {


    /**
     * Gates showTipIfPreviewed: cleared on each new video info, set on the real-start
     * notification.
     */
    private boolean mVideoStart = false;
    private Player mPlayer;
    private SubscribeTipContract.View subscribeTipView;

    public SubscribeTipPresenter(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        mPlayer = playerContext.getPlayer();
        subscribeTipView = new SubscribeTipView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
        subscribeTipView.setPresenter(this);
        mAttachToParent = true;
        // Registering is what delivers the @Subscribe methods below; without it none of them fire.
        playerContext.getEventBus().register(this);


    }

    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlVisibilityChange(Event event) {
        if (subscribeTipView != null) {
            // event.data must be a Boolean; the cast unboxes it, so a null value throws.
            if ((boolean) event.data) {
                subscribeTipView.onShowUi();
            } else {
                subscribeTipView.onHideUi();
            }
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_error"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onError(Event event) {
        subscribeTipView.hide();
    }

    private boolean isSubscribeTrial(PlayerData playerData) {
        // Assumes getSdkVideoInfo() is non-null whenever playerData is.
        if (playerData != null && playerData.getSdkVideoInfo().getTrial() != null) {
            String typeStr = playerData.getSdkVideoInfo().getTrial().type;
            // Only a trial type of exactly "subscribe" counts; a null, empty or other type returns
            // false.
            if (!TextUtils.isEmpty(typeStr) && typeStr.equals("subscribe")) {
                return true;
            }
        }
        return false;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_get_youku_video_info_success"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
        // Reset first so a start flag left over from the previous video cannot show this video's
        // tip before it really starts.
        mVideoStart = false;
        PlayerData playerData = (PlayerData) EventDispatcher.dispatchRequest(
                getPlayerContext(),
                new Event("kubus://player/request/getyouku_video_info"));
        if (playerData != null) {
            if (isSubscribeTrial(playerData)) {
                // setLayout inflates the view if needed, so the views exist before the response
                // can try to show the tip.
                subscribeTipView.setLayout(ModeManager.isFullScreen(mPlayerContext));
                //请求展示订阅数据
                requestData(mPlayer.getVideoInfo().getVid());
            } else {
                subscribeTipView.hideforever();
            }
        } else {
            subscribeTipView.hideforever();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        mVideoStart = true;
        PlayerData playerData = (PlayerData) EventDispatcher.dispatchRequest(
                getPlayerContext(),
                new Event("kubus://player/request/getyouku_video_info"));
        showTipIfPreviewed(playerData);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_get_video_info_failed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoFailed(Event event) {
        Map<String, Boolean> map = (Map<String, Boolean>) event.data;
        map.get("go_play_exception");
        // A failed info request cancels any pending show and hides the tip.
        subscribeTipView.hideforever();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_release"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        subscribeTipView.hide();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Mode 0 uses the small layout, 1 and 2 use the full-screen layout, and any other value
        // leaves the layout unchanged; the cast unboxes event.data.
        switch ((int) event.data) {
            case 0:
                subscribeTipView.setLayout(false);
                break;
            case 1:
            case 2:
                subscribeTipView.setLayout(true);
                break;
            default:
                break;
        }
    }

    private void showTipIfPreviewed(PlayerData playerData) {
        // Either order works: if the HTTP response lands first, mVideoStart is still false and
        // onRealVideoStart shows the tip later; if the start comes first, the subscribe info is
        // null until handleSuccess stores it and calls this again.
        if (playerData != null && playerData.getZpdSubscribeInfo() != null && mVideoStart) {
            // A preview_time of 0 or less means no tip.
            if (playerData.getZpdSubscribeInfo().preview_time > 0) {
                subscribeTipView.postShowProperTip(playerData);
            }
        }
    }

    private void requestData(final String vid) {
        String log = "requestData " + vid;
        String url = UrlUtils.buildUrl(vid);
        IBaseYoukuRequest request = RequestFactory.createBaseRequest();
        request.setDefaultConverter();
        request.setDefaultUserAgent();
        // 15 * 1000 = 15 second timeout.
        request.setTimeout(15 * 1000);
        request.request(url, ZPdSubscribeInfoWrapper.class, new IHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((ZPdSubscribeInfoWrapper) data);
            }

            public void handleSuccess(ZPdSubscribeInfoWrapper data) {
                if (data != null && data.isSuccess()) {
                    String log = "subscribe status=" + data.results.status + ", content=" + data.results.content + ", preview_time=" + data.results.preview_time;
                    PlayerData playerData = (PlayerData) EventDispatcher.dispatchRequest(
                            getPlayerContext(),
                            new Event("kubus://player/request/getyouku_video_info"));
                    // Drops the response if the player has moved on to a different vid while the
                    // request was in flight.
                    if (playerData == null || !TextUtils.equals(vid, mPlayer.getVideoInfo().getVid())) {
                        return;
                    }
                    // Stored on the shared PlayerData so a later onRealVideoStart and onTipClick
                    // can read it.
                    playerData.setZpdSubscribeInfo(data.results);
                    if (data.own_user_info != null) {
                        playerData.setOwnUserInfo(data.own_user_info);
                    }

                    showTipIfPreviewed(playerData);
                }
            }

            @Override
            public void onFailed(final VideoInfoError error) {
                // On failure nothing is stored, so this path never triggers showTipIfPreviewed.
                String log = "get data fail " + error.getErrorCode();
            }
        });
    }

    @Override
    public void onTipClick() {
        PlayerData playerData = (PlayerData) EventDispatcher.dispatchRequest(
                getPlayerContext(),
                new Event("kubus://player/request/getyouku_video_info"));
        if (playerData != null && playerData.getOwnUserInfo() != null) {
            Event event = new Event();
            event.type = "kubus://player/notification/on_zpd_subscribe";
            //传的是uid
            event.data = playerData.getOwnUserInfo().uid;
            // Posted sticky so subscribers that register after this point still receive the uid.
            mPlayerContext.getEventBus().postSticky(event);
        }
        // The tip is hidden after a tap whether or not the event was posted.
        subscribeTipView.hide();
    }
}
