/*
 * Fetches prize-access data for the player and opens its link, either inside an InteractWebView
 * layer or by navigating away. On request it reads a JSON string from the user-operation service,
 * parses its PLAYER_PRIZE object into a PlayerPrizeAccessInfo, stores it and answers the request
 * with it. A later show request uses that stored info. The web layer is hidden by a back press, by
 * screen-mode value 0 or by a page event named jscloseplayerfuncview, and only the last also asks
 * the player to show its controls. The WebView event listener is added in the constructor and
 * removed on player destroy, so those two calls pair up.
 */
package com.youku.player2.plugin.interests;

import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.taobao.android.nav.Nav;
import com.youku.detail.api.IUserOperationListener;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.player.module.PlayerPrizeAccessInfo;

import org.json.JSONObject;

public class InterestsPlugin extends AbsPlugin implements BasePresenter {
    private PlayerPrizeAccessInfo prizeAccessInfo;
    private InteractWebView expandView;

    public InterestsPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        expandView = new InteractWebView(playerContext.getActivity(), playerContext.getLayerManager(), pluginConfig.getLayerId());
        expandView.setPlugin(this);
        mAttachToParent = true;
        // Registering here lets the @Subscribe methods below receive events from the player bus.
        getPlayerContext().getEventBus().register(this);
        // Listens for events forwarded from web pages until onActivityDestroy removes this same
        // listener.
        WVEventService.getInstance().addEventListener(wvEventListener, WVEventService.WV_FORWARD_EVENT);
    }

    @Subscribe(eventType = "show_interests_view", priority = 1, threadMode = ThreadMode.POSTING)
    public void showInterestsView(Event event) {
        // Does nothing until get_player_prize_access_info has stored non-null info, and an empty
        // service string stores null.
        if (prizeAccessInfo != null) {
            // Only the exact value JUMP_TO_EXPAND_URL keeps the page inside the player; any other
            // value, including empty, navigates with request code TMALL_NIGHT_LIVE (1110).
            if (!TextUtils.isEmpty(prizeAccessInfo.urlRedirectType) && prizeAccessInfo.urlRedirectType.equals("JUMP_TO_EXPAND_URL")) {
                expandView.show();
                expandView.loadUrl(prizeAccessInfo.urlLocation);
            } else {
                Nav.from(getPlayerContext().getActivity()).forResult(InterestsTabView.TMALL_NIGHT_LIVE).toUri(prizeAccessInfo.urlLocation);
            }
        }
    }

    @Subscribe(eventType = "get_player_prize_access_info", priority = 1, threadMode = ThreadMode.POSTING)
    public void getPlayerPrizeAccessInfo(Event event) {
        IUserOperationListener iUserOperationListener = (IUserOperationListener) getPlayerContext().getServices("user_operation_manager");
        String playerShotTaoJson = iUserOperationListener.getPlayerShotTaoAndPlayerPrize();
        // Each request overwrites the stored info, so an empty fetch stores null and turns
        // showInterestsView into a no-op.
        prizeAccessInfo = parsePrizeAccessInfo(playerShotTaoJson);
        // The same object that was stored is sent back as the reply to the requesting event.
        mPlayerContext.getEventBus().response(event, prizeAccessInfo);
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Only mode value 0 hides the expand view; other modes leave it as it is.
        if ((int)event.data == 0) {
            expandView.hide();
        }
    }

    private PlayerPrizeAccessInfo parsePrizeAccessInfo(String playerShotTaoJson) {
        PlayerPrizeAccessInfo playerPrizeAccessInfo = new PlayerPrizeAccessInfo();
        // Null or empty input gives null rather than an empty object.
        if (playerShotTaoJson == null || playerShotTaoJson.isEmpty()) {
            playerPrizeAccessInfo = null;
            return playerPrizeAccessInfo;
        }
        try {
            JSONObject jsonObject = new JSONObject(playerShotTaoJson);
            // Without a PLAYER_PRIZE object the method still returns a new object with none of its
            // fields set from the JSON, and a parse failure caught below gives the same result.
            if (jsonObject != null && jsonObject.has("PLAYER_PRIZE")) {
                JSONObject object = jsonObject.optJSONObject("PLAYER_PRIZE");
                if (object != null) {
                    playerPrizeAccessInfo.guideText = object.optString("guideText");
                    playerPrizeAccessInfo.configId = object.optString("configId");
                    playerPrizeAccessInfo.img = object.optString("img");
                    playerPrizeAccessInfo.jumpUrl = object.optString("jumpUrl");
                    playerPrizeAccessInfo.noticeText = object.optString("noticeText");
                    // optString returns an empty string for a missing key, so an absent or empty
                    // popCountPerDay becomes "5"; the same rule gives popCountTotal "50",
                    // trivialPopCountPerDay "3" and predictPopCountPerDay "5", while other fields
                    // keep what was given, even when empty.
                    playerPrizeAccessInfo.popCountPerDay = TextUtils.isEmpty(object.optString("popCountPerDay")) ? "5" : object.optString("popCountPerDay");
                    playerPrizeAccessInfo.popCountPerVideo = object.optString("popCountPerVideo");
                    playerPrizeAccessInfo.popCountTotal = TextUtils.isEmpty(object.optString("popCountTotal")) ? "50" : object.optString("popCountTotal");
                    playerPrizeAccessInfo.type = object.optString("type");
                    playerPrizeAccessInfo.validVideoDuration = object.optString("validVideoDuration");
                    playerPrizeAccessInfo.trivialPopText = object.optString("trivialPopText");
                    playerPrizeAccessInfo.trivialPopDuration = object.optString("trivialPopDuration");
                    playerPrizeAccessInfo.noticeDuration = object.optString("noticeDuration");
                    playerPrizeAccessInfo.trivialPopCountPerDay = TextUtils.isEmpty(object.optString("trivialPopCountPerDay")) ? "3" : object.optString("trivialPopCountPerDay");
                    playerPrizeAccessInfo.predictPopCountPerDay = TextUtils.isEmpty(object.optString("predictPopCountPerDay")) ? "5" : object.optString("predictPopCountPerDay");
                    playerPrizeAccessInfo.winPredictText = object.optString("winPredictText");
                    playerPrizeAccessInfo.activityType = object.optString("activityType");
                    playerPrizeAccessInfo.urlRedirectType = object.optString("urlRedirectType");
                    playerPrizeAccessInfo.urlLocation = object.optString("urlLocation");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playerPrizeAccessInfo;
    }

    /**
     * Called after the web page asks to close, so the player's controls come back.
     */
    public void onHide() {
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/show_control"));
    }


    @Subscribe(eventType = "kubus://activity/notification/on_activity_back_press", priority = 235 , threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event) {
        // Acts only while the expand view is showing: it hides the view and releases the event;
        // otherwise the event is not touched.
        if (expandView.isShow()) {
            expandView.hide();
            mPlayerContext.getEventBus().release(event);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event) {
        WVEventService.getInstance().removeEventListener(wvEventListener);
    }

    private WVEventListener wvEventListener = new WVEventListener() {
        @Override
        public WVEventResult onEvent(int eventId, WVEventContext event, Object... params) {
            // 3005: event forwarded from the web page
            if (eventId == 3005) {
                // The first parameter is read as a JSON string that carries an event key.
                String strParams = (String) params[0];
                // getEventName never returns null, so bad input compares as "" and simply does not
                // match.
                if (getEventName(strParams).equals("jscloseplayerfuncview")) {
                    expandView.hide();
                    onHide();
                }
            }
            return null;
        }
    };

    public static String getEventName(String strParams) {
        // Stays "" for null, empty or unparseable input and for JSON without an event key.
        String eventName = "";
        if (strParams == null || strParams.isEmpty()) {
            return eventName;
        }
        try {
            JSONObject jsonObject = new JSONObject(strParams);
            if (jsonObject.has("event")) {
                eventName = jsonObject.optString("event");
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return eventName;
    }
}
