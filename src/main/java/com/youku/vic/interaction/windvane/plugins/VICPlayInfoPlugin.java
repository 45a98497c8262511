/*
 * Answers three read-only JS bridge queries about the video that is playing: basic video info,
 * played time and screen mode. execute picks a handler by exact action name. Each handler gets a
 * protocol adapter from the SDK's adapter manager, copies selected fields into a WVResult and
 * reports success on the callback. Handlers do nothing when the callback is null. When the adapter
 * has no data, they still report success, with an empty JSON object.
 */
package com.youku.vic.interaction.windvane.plugins;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.youku.vic.VICSdk;
import com.youku.vic.container.adapters.model.VideoInfo2;
import com.youku.vic.container.adapters.protocol.VICBaseVideoInfoProtocol;
import com.youku.vic.container.adapters.protocol.VICPlayerScreenModeProtocol;
import com.youku.vic.container.adapters.protocol.VICVideoPlayInfoProtocol;

import java.util.Map;

/**
 * Description: Obtain the basic information of the currently playing video
 */

public class VICPlayInfoPlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {
        boolean isValidAction = true;
        if ("getVideoInfo".equals(action)) {
            sendVideoInfo(callBackContext);
        } else if ("getPlayedTime".equals(action)) {
            sendPlayedTime(callBackContext);
        } else if ("getScreenInfo".equals(action)) {
            sendScreenInfo(callBackContext);
        } else {
            // Returning false reports the action as unhandled, and no callback is made for it.
            isValidAction = false;
        }
        return isValidAction;
    }

    private void sendVideoInfo(WVCallBackContext callBackContext) {
        if (callBackContext != null) {

            // The adapter is looked up again on every call, so the reply reflects the video at the
            // moment of the query.
            VICBaseVideoInfoProtocol adapter = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class);
            VideoInfo2 videoInfo2 = adapter.getBaseVideoInfo();

            WVResult result = new WVResult();

            // Only vid, name and showId are sent; VideoInfo2 may hold more fields, but the page
            // never sees them.
            if (videoInfo2 != null) {
                result.addData("vid", videoInfo2.vid);
                result.addData("name", videoInfo2.name);
                result.addData("showId", videoInfo2.showId);
                callBackContext.success(result);
            } else {
                // Missing video info is still a success reply with an empty object, so the page
                // must check for absent fields rather than wait for an error.
                callBackContext.success("{}");
            }
        }
    }

    private void sendPlayedTime(WVCallBackContext callBackContext) {
        if (callBackContext != null) {

            VICVideoPlayInfoProtocol adapter = VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class);
            // The value is passed through as a long, in whatever unit the adapter reports; no
            // conversion happens here.
            long playedTime = adapter.getVideoPlayedTime();

            WVResult result = new WVResult();
            result.addData("playedTime", playedTime);

            callBackContext.success(result);
        }
    }

    private void sendScreenInfo(WVCallBackContext callBackContext) {
        if (callBackContext != null) {

            VICPlayerScreenModeProtocol adapter = VICSdk.getAdapterManager().getAdapter(VICPlayerScreenModeProtocol.class);
            // Only the screenMode, screenHeight and screenWidth keys are forwarded. A missing key
            // makes get return null, and that null is passed to addData as is.
            Map<String, Object> screenData = adapter.currentScreenMode();

            WVResult result = new WVResult();
            if (screenData != null) {
                result.addData("screenMode", screenData.get("screenMode"));
                result.addData("screenHeight", screenData.get("screenHeight"));
                result.addData("screenWidth", screenData.get("screenWidth"));
                callBackContext.success(result);
            } else {
                callBackContext.success("{}");
            }
        }
    }
}
