/*
 * Holds the ad SDK's eagerly created singleton, which captures the application context when the
 * class loads, and a default timeout picked once in a static block from the debug flag. Its
 * broadcast receiver reacts to download-task events by vid. A created task triggers scene and ad
 * info requests for that video, and both requests share one callback that only logs. A deleted
 * task removes the cached ad resources for that video.
 */
package com.youku.xadsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.lorravio.request.http.HttpRequestConfig;
import com.lorravio.util.AdResourceCache;
import com.lorravio.view.PluginCustomAdTool;
import com.lorravio.lorravio.IGetAdCallback;
import com.youku.util.AppHolder;
import com.youku.lorravio.base.util.AdLog;

/**
 * All the initialize tasks that SDK needs in the early stage.
 */
public class AdSdkInitializer {

    private static final String TAG = "AdSdkInitializer";
    /**
     * Built during class initialization, so AppHolder must already return an application when this
     * class is first touched, or the constructor's getApplicationContext call fails.
     */
    private static AdSdkInitializer instance = new AdSdkInitializer();
    private static int defaultTimeout;
    private Context mContext;

    private long initTime;

    //使用BroadcastReceiver监听任务管理器
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            AdLog.debug(TAG, "onReceive: action = " + action);
            // Only these two action strings do anything; any other action is logged and ignored.
            if ("com.youku.service.download.ACTION_TASK_CREATE".equals(action)) {
                final String vid = intent.getStringExtra("vid");
                AdLog.debug(TAG, "onReceive: task created, vid = " + vid);
                // A missing or empty vid is skipped, so no ad tool is built for an unknown video.
                if (!TextUtils.isEmpty(vid)) {
                    PluginCustomAdTool tool = new PluginCustomAdTool(null, vid, false);
                    final IGetAdCallback callback = new IGetAdCallback<Object>() {
                        @Override
                        public void onSuccess(Object obj, Boolean isPlaying) {
                            AdLog.debug(TAG, "getCustomAdvInfo onSuccess.");
                        }

                        @Override
                        public void onFailed(HttpRequestConfig info) {
                            AdLog.debug(TAG, info.toString());
                        }
                    };
                    // Both requests report to the same callback instance, so a success or failure
                    // is logged without saying which request it came from.
                    tool.requestSceneInfo(callback);
                    tool.requestAdvInfo(callback);
                }
            } else if ("com.youku.service.download.ACTION_TASK_DELETE".equals(action)) {
                final String vid = intent.getStringExtra("vid");
                AdLog.debug(TAG, "onReceive: task deleted, vid = " + vid);
                if (!TextUtils.isEmpty(vid)) {
                    AdResourceCache adCache = new AdResourceCache(vid, false);
                    adCache.delete();
                }
            }
        }
    };

    static {
        // The timeout is 30000 ms in debug builds and 15000 ms otherwise.
        if (AppContextHolder.DEBUG) {
            defaultTimeout = 30000;
        } else {
            defaultTimeout = 15000;
        }
    }

    private AdSdkInitializer() {
        mContext = AppHolder.getApplication().getApplicationContext();
        AdLog.debug(TAG, "AdSdkInitializer: mContext = " + mContext);
    }

    public static AdSdkInitializer getInstance() {
        return instance;
    }

    public long getInitTime() {
        return initTime;
    }
}
