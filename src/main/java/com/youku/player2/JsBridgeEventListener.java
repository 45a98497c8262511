/*
 * Handles web-page bridge events for the player screen. onEvent acts only on event id 3005, reads
 * objects[0] as a JSON string and picks an action by its "event" field: hiding the web view,
 * restarting, replaying, seeking or opening a native page. The static getters parse that same
 * string and return an empty string whenever a field is absent or the text is not valid JSON, so
 * the dispatch chain compares names without null checks. Every action needs the activity passed to
 * the second constructor; with the no-argument constructor every branch is skipped.
 */
package com.youku.player2;

import android.os.Handler;
import android.taobao.windvane.config.WVServerConfig;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.text.TextUtils;

import com.draralor.utils.Logger2;
import com.taobao.android.nav.Nav;
import com.youku.detail.ui.YoukuPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeEventListener implements WVEventListener {

    public static String TAG = "JsEventListener2";
    /**
     * Null when built with the no-argument constructor; each branch in onEvent checks it before
     * acting.
     */
    private YoukuPlayerActivity playerActivity;

    /**
     * Handler() binds to the looper of the thread that constructs this listener, so the delayed
     * restart runs on that thread.
     */
    private Handler mHandler = new Handler();

    public JsBridgeEventListener() {}

    public JsBridgeEventListener(YoukuPlayerActivity player) {
        playerActivity = player;
    }

    @Override
    public WVEventResult onEvent(int id, WVEventContext wvEventContext, Object... objects) {
        String tip = "JsEventListener onEvent id" + id;
        if (3005 == id) {
            String params = (String) objects[0];
            tip = "params " + params;
            if (getEventName(params).equals("jscloseplayerfuncview") && playerActivity != null) {
                tip = "mYoukuPlayerActivity2 ：  " + playerActivity;
                if (playerActivity.getPlayerUiControl() != null && playerActivity.getPlayerUiControl().isWebViewShown()) {
                    playerActivity.getPlayerUiControl().hideWebView();
                }

            } else if (getEventName(params).equals("jsrefreshplayer") && playerActivity != null) {
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                // Starts playback 1000 ms later rather than at once; the runnable holds the
                // activity until it fires.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String tip = "mYoukuPlayerActivity2 ：  " + playerActivity;
                        playerActivity.userStartPlay();
                    }
                }, 1000);

            } else if (getEventName(params).equalsIgnoreCase("jsReplayPlayer") && playerActivity != null) {
                tip = "mYoukuPlayerActivity2 ：  " + playerActivity;
                // Hides fragment 3, then releases the player before asking it to replay.
                playerActivity.hideFragment(3);
                playerActivity.getPlayer().release();
                playerActivity.getPlayer().replay();

            } else if (getEventName(params).equals("jsnativelive") && playerActivity != null
                    && wvEventContext != null && WVServerConfig.isTrustedUrl(wvEventContext.url)) {
                // Runs only when WVServerConfig.isTrustedUrl accepts the page url from the event
                // context; the nativeUrl from the params is opened with request code 1110.
                Nav.from(playerActivity).forResult(1110).toUri(getNativeUrl(params));

            } else if (getEventName(params).equals("jsSeekToTime") && playerActivity != null && !TextUtils.isEmpty(getTimeParam(params))) {
                try {
                    // The time field is read as whole seconds and scaled to milliseconds, e.g.
                    // "90" gives 90000; a non-integer value throws NumberFormatException, which
                    // the catch below logs, leaving the web view and position unchanged.
                    int seek_time = Integer.parseInt(getTimeParam(params)) * 1000;
                    tip = "jsSeekToTime time" + seek_time;

                    if (playerActivity.getPlayerUiControl() != null && playerActivity.getPlayerUiControl().isWebViewShown()) {
                        playerActivity.getPlayerUiControl().hideWebView();
                    }
                    playerActivity.getPlayer().seekTo(seek_time);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.e("YoukuPlayerActivity2", e);
                }
            }
        }
        return null;
    }

    /**
     * Returns the "event" field of the JSON text, or "" for null, empty or malformed input or a
     * missing field.
     */
    public static String getEventName(String params) {
        String event = "";
        if (params != null && !params.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject.has("event")) {
                    event = jsonObject.optString("event");//获取jsEvent事件
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.e(TAG, e);
            }
        }
        return event;
    }


    public static String getNativeUrl(String params) {
        String native_url = "";
        if (params != null && !params.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                // Reads param.nativeUrl; getJSONObject throws when "param" is not a JSON object,
                // and the catch turns that into an empty result.
                if (jsonObject != null && jsonObject.has("param")) {
                    jsonObject = jsonObject.getJSONObject("param");
                    if (jsonObject != null && jsonObject.has("nativeUrl")) {
                        native_url = jsonObject.optString("nativeUrl");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.e(TAG, e);
            }
            String tip = "native url = " + native_url;
        }
        return native_url;
    }


    public static String getTimeParam(String params) {
        String time = "";
        if (params != null && !params.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject != null && jsonObject.has("param")) {
                    jsonObject = jsonObject.getJSONObject("param");
                    if (jsonObject != null && jsonObject.has("time")) {
                        // optString turns a numeric time such as 90 into "90", so the caller's
                        // Integer.parseInt accepts either form.
                        time = jsonObject.optString("time");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.e("YoukuPlayerActivity2", e);
            }
        }
        return time;
    }
}
