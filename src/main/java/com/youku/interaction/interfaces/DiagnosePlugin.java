/*
 * Handles the "startDiagnose" bridge action by reading a "content" string from the JSON
 * parameters. It passes that text to TLogFileUploader together with a "feedback" type, an empty
 * title and the device utdid when one is available. The work runs on a new background thread, so
 * execute returns at once and the page hears back later through the callback.
 */
package com.youku.interaction.interfaces;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.tlog.adapter.TLogFileUploader;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosePlugin extends WVApiPlugin {

    /**
     * Returns false for any other action so the bridge can report it as unhandled. A true answer
     * only means the request was accepted, not that the upload finished.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean result = true;
        if ("startDiagnose".equals(action)) {
            uploadDiagnoseLog(params, callback);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private void uploadDiagnoseLog(final String params, final WVCallBackContext callback) {
        // A fresh thread per call keeps parsing, the service lookup and the upload call off the
        // caller's thread.
        new Thread(new Runnable() {

            @Override
            public void run() {

                String content = null;
                try {
                    JSONObject jsonParams = new JSONObject(params);
                    // optString gives an empty string rather than null when the key is absent, so
                    // a missing "content" still leads to an upload with empty text.
                    content = jsonParams.optString("content");
                } catch (JSONException e) {
                    callback.error();
                    return;
                }

                if (content != null) {
                    HashMap<String, Object> logInfo = new HashMap<String, Object>(4);
                    logInfo.put("type", "feedback");

                    // Any Throwable from the lookup is swallowed, so a missing data service only
                    // drops the "utdid" entry.
                    try {
                        IYoukuDataSource dataSource = ServiceLocator.getService(IYoukuDataSource.class);
                        if (null != dataSource) {
                            String utdid = dataSource.getUtdid();
                            logInfo.put("utdid", utdid);
                        }
                    } catch (Throwable e) {
                    }

                    logInfo.put("title", "");
                    // Trimming turns "  slow video \n" into "slow video".
                    logInfo.put("content", content.trim());

                    TLogFileUploader.uploadLogFile(mWebView.getContext(), logInfo, null);
                }
                // Reached after uploadLogFile returns, so success means the upload was requested,
                // not confirmed.
                callback.success();
            }
        }).start();
    }
}
