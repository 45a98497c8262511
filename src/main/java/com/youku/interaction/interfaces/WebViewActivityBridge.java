/*
 * JSBridgeBase handler, bound to a WebViewWrapper, that turns page requests into actions on the
 * hosting screen. It can close the screen, update its share data and title bar, start a location
 * request, and upload logs as feedback. Closing and title bar changes apply only when the
 * wrapper's context implements IWebViewActivity. Work on the activity is posted to the UI thread
 * and log upload runs on a new thread, and each method returns the base class result without
 * waiting.
 */
package com.youku.interaction.interfaces;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.analytics.utils.Logger;
import com.taobao.tlog.adapter.TLogFileUploader;
import com.youku.interaction.utils.UtdidUtils;
import com.youku.interaction.views.WebViewWrapper;
import com.youku.taopiaopiao.dao.LocationManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivityBridge extends JSBridgeBase {
    private WebViewWrapper mWrapper;

    public WebViewActivityBridge(WebViewWrapper wrapper) {
        mWrapper = wrapper;
    }

    @Override
    public String closeActivity(final String params) {
        // The cast to Activity happens inside the posted task, so the page gets its reply before
        // the activity finishes.
        if (mWrapper.getContext() instanceof IWebViewActivity) {
            mWrapper.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Activity activity = (Activity) mWrapper.getContext();
                        // A missing "result" defaults to -1, the value of Activity.RESULT_OK; a
                        // failed cast or finish is only logged.
                        activity.setResult(parseJson(params).optInt("result", -1));
                        activity.finish();
                    } catch (Exception e) {
                        Logger.e("YKWeb.YoukuJSBridge", e);
                    }
                }
            });
        }
        return super.closeActivity(params);
    }

    @Override
    public String setShareInfo(String params) {
        final JSONObject jo = parseJson(params);
        // A missing title, url or image becomes an empty string.
        WebViewWrapper.ShareInfo2 set = new WebViewWrapper.ShareInfo2();
        set.title = jo.optString("title");
        set.url = jo.optString("url");
        set.image = jo.optString("image");
        mWrapper.setShareInfo(set);
        return super.setShareInfo(params);
    }

    @Override
    public String setTitleBar(String params) {
        if (mWrapper.getContext() instanceof IWebViewActivity) {
            // The IWebViewActivity context is cast to AppCompatActivity so the support action bar
            // can be toggled on its UI thread.
            final AppCompatActivity activity = (AppCompatActivity) mWrapper.getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jo = parseJson(params);
                    // Absent flags default to shown: isShow, showShare, showCopy and showWeb all
                    // fall back to true. An empty titleText leaves the current title unchanged.
                    boolean isShow = jo.optBoolean("isShow", true);
                    if (isShow) activity.getSupportActionBar().show();
                    else activity.getSupportActionBar().hide();
                    String title = jo.optString("titleText", "");
                    if (!TextUtils.isEmpty(title))
                        activity.setTitle(title);
                    ((IWebViewActivity) activity).setMoreMenu(jo.optBoolean("showShare", true),
                            jo.optBoolean("showCopy", true), jo.optBoolean("showWeb", true));
                }
            });
        }
        return super.setTitleBar(params);
    }

    @Override
    public String getGeolocation(String params) {
        // The location request uses the application context, and the method returns without
        // waiting for a location.
        Context ac = mWrapper.getContext().getApplicationContext();
        LocationManager.getInstance(ac).getLocationInfo(ac, new LocationManager.LocationCallback() {
        });
        return super.getGeolocation(params);
    }

    @Override
    public String startDiagnose(final String params) {
        // Runs on a new thread so the upload does not block the JavaScript call; params that are
        // not valid JSON upload nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reason;
                try {
                    reason = new JSONObject(params).optString("content");
                    if (reason == null) return;
                } catch (JSONException e) {
                    return;
                }
                Logger.d("YKWeb.YoukuJSBridge", "TLogFileUploader.uploadLogFile");
                // The upload is tagged as feedback with an empty title and the trimmed content
                // text. The device utdid is added when the wrapper exists.
                HashMap<String, Object> uploadParam = new HashMap<>(4);
                uploadParam.put("type", "feedback");
                if (mWrapper != null) {
                    uploadParam.put("utdid", UtdidUtils.getUtdid(mWrapper.getContext()));
                }
                uploadParam.put("title", "");
                uploadParam.put("content", reason.trim());
                TLogFileUploader.uploadLogFile(mWrapper.getContext(), uploadParam, null);
            }
        }).start();
        return super.startDiagnose(params);
    }

}
