/*
 * Handles mtop responses for three preload actions named by the action string: "hassub" queries
 * support, while "create" and "cancel" switch preloading on or off. On success the parsed
 * PreloadInfo replaces DetailDataStore.preloadInfo. The Handler gets a message code chosen by
 * action and outcome, a tracking event records the switch state and the outcome, and
 * preloadInfo.isLoading is cleared at the end.
 */
package com.youku.phone.detail.http.listener;

import android.os.Handler;

import com.youku.phone.detail.data.DetailDataStore;
import com.youku.service.track.PlayerTrack;
import com.youku.vo.PreloadInfo;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class PreloadListener implements MtopCallback.MtopFinishListener {

    private String action;

    private Handler handler;


    /**
     * Set only for "create" (true) and "cancel" (false). For "hassub" it keeps its earlier value,
     * false by default, and that value is what gets tracked.
     */
    private boolean preload_cache_toggle_on; // 推测的预下载状态 on / off
    private String mSource;

    public PreloadListener(Handler handler, String action) {
        this.handler = handler;
        this.action = action;
    }

    public PreloadListener(Handler handler, String action, String source){
        this.handler = handler;
        this.action = action;
        this.mSource = source;
    }

    @Override
    public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
        MtopResponse response = mtopFinishEvent.getMtopResponse();
        if (response.isApiSuccess()) {
            String response_str = "HttpDataRequestManager请求成功" + response.getDataJsonObject().toString();
            PreloadInfo preloadInfo = parsePreloadInfo(response.getDataJsonObject(), action);
            // The shared preloadInfo is replaced by a new object, so the isLoading reset below
            // acts on this new one.
            DetailDataStore.preloadInfo = preloadInfo;

            if (handler != null) {
                // 获取是否支持预下载
                if (action.equals("hassub")) {
                    handler.sendEmptyMessage(2202);
                }

                // 打开预下载缓存
                if (action.equals("create")) {
                    preload_cache_toggle_on = true;
                    // model holds the response's "result" flag, which picks between the two
                    // messages for the action.
                    if (preloadInfo.model) {
                        handler.sendEmptyMessage(2204);
                    } else {
                        handler.sendEmptyMessage(2205);
                    }
                }

                // 取消预下载缓存
                if (action.equals("cancel")) {
                    preload_cache_toggle_on = false;
                    if (preloadInfo.model) {
                        handler.sendEmptyMessage(2206);
                    } else {
                        handler.sendEmptyMessage(2207);
                    }
                }

                //埋点
                PlayerTrack.trackAutoDownloadSwitch(mSource, preload_cache_toggle_on, "yes");
            }

            DetailDataStore.preloadInfo.isLoading = false;
        } else {
            if (handler != null) {
                // 获取是否支持预下载
                if (action.equals("hassub")) {
                    handler.sendEmptyMessage(2203);
                }

                // 打开预下载缓存
                if (action.equals("create")) {
                    preload_cache_toggle_on = true;
                    handler.sendEmptyMessage(2205);
                }

                // 取消预下载缓存
                if (action.equals("cancel")) {
                    preload_cache_toggle_on = false;
                    handler.sendEmptyMessage(2207);
                }

            }

            //埋点
            PlayerTrack.trackAutoDownloadSwitch(mSource, preload_cache_toggle_on, "no");

            // On failure preloadInfo is not replaced, so isLoading is cleared on the object left
            // by an earlier response.
            DetailDataStore.preloadInfo.isLoading = false;
        }
    }

    /**
     * optBoolean gives false for missing keys. Any other action string returns a PreloadInfo with
     * only its default values.
     */
    private PreloadInfo parsePreloadInfo(JSONObject jsonObject, String action) {
        PreloadInfo preloadInfo = new PreloadInfo();
        try {
            if (action.equals("create") || action.equals("cancel")) {
                preloadInfo.model = jsonObject.optBoolean("result");
            } else if (action.equals("hassub")) {
                preloadInfo.has_completed = jsonObject.optBoolean("has_completed");
                preloadInfo.has_sub = jsonObject.optBoolean("has_sub");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preloadInfo;
    }
}
