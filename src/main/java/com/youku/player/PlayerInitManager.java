/*
 * Holds player start-up work, and AsyncInitRunnable calls its asyncInit. asyncInit logs the memory
 * class, library paths and class loaders and initializes the ad cache only when running in the
 * app's main process. In every process it then starts the Alibaba SDK, whose success callback
 * reports a promotion task, and passes GoPlayConfig a level chosen by whether the uplayer is
 * supported.
 */
package com.youku.player;

import android.app.Application;

import com.alibaba.baichuan.promotion.AlibcBasePromotionSDK;
import com.alibaba.baichuan.promotion.AlibcPromotionSDK;
import com.draralor.util.BasePlugin;
import com.youku.config.AppConfig;
import com.youku.config.YoukuConfig;
import com.youku.phone.AppEnvironment;
import com.youku.player.ad.AdTaeSDK;
import com.youku.player.ad.cache.AdCacheManager;
import com.youku.player.apiservice.AlibabaInitCallback;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.service.network.AppUtils;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.util.YoukuLog;

public class PlayerInitManager
{
    private static final Object sLock = new Object();
    private static PlayerInitManager sInstance;
    private boolean mIsInitialized;
    
    static {
        PlayerInitManager.sInstance = null;
    }
    
    private PlayerInitManager() {
        this.mIsInitialized = false;
    }
    
    /**
     * Initializes the shared AdCacheManager; asyncInit calls this only in the main process.
     */
    public void initUserAgent() {
        final String userAgentInfo = "Youku.User_Agent:" + AppEnvironment.User_Agent;
        AdCacheManager.getInstance().initialize();
    }
    
    final void asyncInit() {
        final String packageName = AppEnvironment.context.getPackageName();
        final String curProcessName = AppEnvironment.getCurProcessName(AppEnvironment.context);
        // The current process name equals the package name only in the app's main process, so
        // other processes skip the logging and ad-cache setup.
        if (packageName.equals(curProcessName)) {
            YoukuLog.e("PlayerInitialManager", "Youku#onCreate() Memory Limit:" + BasePlugin.getMemoryClass(AppEnvironment.context) + "MB");
            YoukuLog.e("PlayerInitialManager", "Youku#onCreate() Memory Limit:" + AppEnvironment.context.getApplicationInfo().nativeLibraryDir);
            YoukuLog.e("PlayerInitialManager", "Youku#onCreate() Memory Limit:" + AppEnvironment.context.getApplicationInfo().sharedLibraryFiles);
            YoukuLog.e("PlayerInitialManager", "Youku#onCreate() Memory Limit:" + AppEnvironment.context.getDir("dex", 0).toString());
            YoukuLog.e("PlayerInitialManager", "Youku#onCreate() Memory Limit:" + AppEnvironment.context.getClassLoader().toString());
            AppEnvironment.context.getClassLoader();
            YoukuLog.e("PlayerInitialManager", "Youku#onCreate() Memory Limit:" + ClassLoader.getSystemClassLoader().toString());
            this.initUserAgent();
        }
        // Runs in every process; success leads to reportPromotion and failure is ignored.
        AdTaeSDK.initAlibabaSdk(AppEnvironment.context, new AlibabaInitCallback() {
            @Override
            public void onFailed(final int n, final String s) {
            }
            
            @Override
            public void onSuccess() {
                PlayerInitManager.this.reportPromotion();
            }
        });
        // A supported uplayer marks the device high-end in both config holders and passes level 5
        // to GoPlayConfig; otherwise level 4 is passed.
        if (MediaPlayerProxy.isUplayerSupported()) {
            AppEnvironment.isHighEnd = true;
            YoukuConfig.isHighEnd = true;
            GoPlayConfig.configure(5, AppEnvironment.context);
        }
        else {
            GoPlayConfig.configure(4, AppEnvironment.context);
        }
    }
    
    private void reportPromotion() {
        try {
            // Reports only for this one channel id, compared case-insensitively.
            if ("4d4af0d57ff4f3e4".equalsIgnoreCase(AppConfig.channelId)) {
                // Sends task type "3" with the app key and ignores both outcomes.
                AlibcPromotionSDK.getInstance().reportTask((Application)AppEnvironment.context.getApplicationContext(), AppUtils.getAppKey(AppEnvironment.context), "3", new AlibcBasePromotionSDK.AlibcPromotionReportTaskListener() {
                    @Override
                    public void onError(final int n, final String s) {
                    }
                
                    @Override
                    public void onSuccess() {
                    }
                });
            }
        }
        catch (Throwable t) {}
    }
}
