/*
 * Extends JSBridgeBase with the user behaviour calls a page may make. showUploadVideoPage opens
 * the upload page through the ILaunch service, addCollectionVideo answers with an empty object,
 * and showShareView replies with an error telling callers to use the WindVane plugin.
 */
package com.youku.interaction.interfaces;

import android.app.Activity;
import android.view.View;

import com.youku.interaction.utils.WebViewUtils;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserBehaviourJsBridge extends JSBridgeBase {
    private Activity mActivity;

    @SuppressWarnings("unused")
    private View mView;

    public UserBehaviourJsBridge(Activity activity, View view) {
        this.mActivity = activity;
        this.mView = view;
    }

    @Override
    public String addCollectionVideo(String param) {
        return "{}";
    }

    @Override
    public String showUploadVideoPage(String param) {
        JSONObject params = parseJson(param);
        // A missing topic becomes "", so the launch always gets a non-null string.
        String topic = params.optString("topic", "");
        try {
            // Failures from the lookup or the launch are swallowed, and the page gets "{}" either
            // way.
            ILaunch iLaunch = ServiceLocator.getService(ILaunch.class);
            iLaunch.gotoMyUploadVideoPageActivityForResult(mActivity, topic, 34);
        } catch (Throwable t) {
        }
        return "{}";
    }

    @Deprecated
    @Override
    public String showShareView(String param) {
        // Answers with error -1 and a message, built by generateParamsStr, instead of the base
        // class's empty object.
        Map<String, Object> data  = new HashMap<String, Object>(2);
        data.put("error", -1);
        data.put("message", "showShareView is not supported. Please use windVane plugin instead!");
        return WebViewUtils.generateParamsStr(data);
    }
}
