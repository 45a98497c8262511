/*
 * Turns a video URL into a Unicom free-flow playback URL. FreeFlowUrls builds the request URL, a
 * synchronous GET fetches it, and the url field of the JSON reply goes to the caller's
 * NetCallBack. Timings and result codes go to StatReporter: -1000 for an empty request URL, -1002
 * for a failed request, 0 for success.
 */
package com.youku.phone.freeflow.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.youku.network.YoukuCall;
import com.youku.phone.freeflow.callback.FreeFlowCallback;
import com.youku.phone.freeflow.callback.NetCallBack;

import org.json.JSONObject;

public class FreeFlowUrlResolver {

    /**
     * 同步请求联通免流地址，转换后的播放地址取自返回 JSON 的 url 字段。
     */
    public static void changeToFreeFlowUrl(final String vid, final String quality, String url, String filename, String streamid, final NetCallBack callback) {
        // uptimeMillis is monotonic, so the reported duration is unaffected by wall-clock changes.
        final long startTime = SystemClock.uptimeMillis();
        final String finalUrl2 = FreeFlowUrls.buildVideoFreeFlowUrl(url, filename,
                streamid);

        if (TextUtils.isEmpty(finalUrl2)) {
            FreeFlowLog.debugSdk("getChangerVideoUrl2FreeFlowUrl:fail:url is empty.");
            // Statistics are reported only when a callback is given; with no callback the method
            // returns silently.
            if (null != callback) {
                callback.onFail("Exception:");
                // Start and end times are passed as 0 because no request was made.
                StatReporter.reportChangeVideoUrl(vid, quality, finalUrl2, -1000, 0, 0);
            }
            return;
        }

        FreeFlowLog.debugSdk("联通:请求免流视频地址: " + finalUrl2);

        FreeFlowCallback flowCallback = new FreeFlowCallback() {
            @Override
            public void onFail(int errorCode, String response) {
                long endTime = SystemClock.uptimeMillis();

                if (null != callback) {
                    callback.onFail("Exception");
                    StatReporter.reportChangeVideoUrl(vid, quality, finalUrl2, -1002, startTime, endTime);
                    FreeFlowLog.error("getChangerVideoUrl2FreeFlowUrl", "-1002");
                }
            }

            @Override
            public void onSuccess(int resultCode, String response) {
                long endTime = SystemClock.uptimeMillis();

                // With no callback, a successful reply is neither parsed nor reported.
                if (null == callback) {
                    return;
                }
                String resultUrl = "";
                try {
                    // A reply that is not JSON or lacks a url field leaves resultUrl empty and
                    // falls into the failure branch.
                    JSONObject jsonObject = new JSONObject(response);
                    resultUrl = jsonObject.getString("url");
                } catch (Exception e) {
                }
                // This failure branch sends no StatReporter entry, unlike the other outcomes.
                if (TextUtils.isEmpty(resultUrl)) {
                    //免流返回success但是没获取到有用的url信息
                    callback.onFail("Illegal Response String: we can't find translated url from the response string");
                } else {
                    callback.onSuccess(resultUrl);
                    StatReporter.reportChangeVideoUrl(vid, quality, finalUrl2, 0, startTime, endTime);
                    FreeFlowLog.debugSdk("联通:请求免流视频地址，转换后的地址为: " + resultUrl);
                }
            }
        };
        YoukuCall call = new YoukuCall.Builder()
                .setUrl(finalUrl2)
                .setMethod("GET")
                .build();
        // syncCall blocks the calling thread until the response is in, and its result is handed to
        // flowCallback.onFinish.
        flowCallback.onFinish(call.syncCall());
    }
}
