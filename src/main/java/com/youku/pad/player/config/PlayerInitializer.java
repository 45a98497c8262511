/*
 * Sets the global isHighEnd config flag to true and disables VIP mode on the shared
 * DownloadManager instance; the context argument is not read.
 */
package com.youku.pad.player.config;

import android.content.Context;

import com.youku.config.YoukuConfig;
import com.youku.service.download.DownloadManager;

@Deprecated
public class PlayerInitializer {

    public static void init(Context context) {
        YoukuConfig.isHighEnd = true;
        DownloadManager.getInstance().disableVipMode();
    }

}
