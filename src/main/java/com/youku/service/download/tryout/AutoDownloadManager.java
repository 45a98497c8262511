/*
 * Decides whether automatic downloading is enabled, computing the answer once when the singleton
 * is first built and then serving it from a field. The decision combines a rate read from
 * DownloadConfig, a boolean kept in app preferences, and a sampling check keyed by device. The
 * sampled result is saved back to preferences, so a device that once passes stays enabled while
 * the rate stays positive.
 */
package com.youku.service.download.tryout;

import com.youku.analytics.sampling.SampleBucket;
import com.youku.service.ServiceLocator;
import com.youku.service.download.v2.DownloadConfig;
import com.youku.service.network.AppUtils;

public class AutoDownloadManager {

    private static AutoDownloadManager instance;

    public static synchronized AutoDownloadManager getInstance() {
        if (instance == null) {
            instance = new AutoDownloadManager();
        }
        return instance;
    }

    private boolean autoDownloadEnabled = false;

    private AutoDownloadManager() {
        // The flag is computed only here, so later changes to the rate or the stored preference
        // are not seen through this instance.
        loadAutoDownloadRate();
    }

    public boolean isAutoDownloadEnabled() {
        String message = "canUseAutoDownload : " + autoDownloadEnabled;
        return autoDownloadEnabled;
    }

    private void loadAutoDownloadRate() {
        String KEY_AUTODELETE_DOWNLOAD = "KEY_AUTODELETE_DOWNLOAD";
        try {
            float rate = DownloadConfig.getAutodeleteRate(ServiceLocator.context);
            autoDownloadEnabled = AppUtils.getPreferenceBoolean(KEY_AUTODELETE_DOWNLOAD);
            boolean saveAcc = true;

            // For a rate of -1 or below, the flag stays as read from the preference and nothing is
            // saved. For example, rate 0 forces false and saves it; rate 0.3 with a stored false
            // samples at 0.3 and saves the outcome; rate 0.3 with a stored true keeps true without
            // saving again.
            if (rate <= -1) {                        //容错

            } else {
                if (rate <= 0) {
                    autoDownloadEnabled = false;
                } else {
                    if (!autoDownloadEnabled) {
                        autoDownloadEnabled = SampleBucket.isSampledByUtdid("STRAGE_AUTO_DOWNLOAD", rate);
                    } else {
                        saveAcc = false;
                    }
                }

                String message = "loadAutoDownloadRate , rate : " + rate + " , canUseAutoDownload : " + autoDownloadEnabled + " , saveAcc : " + saveAcc;

                if (saveAcc) {
                    AppUtils.savePreference(KEY_AUTODELETE_DOWNLOAD, autoDownloadEnabled);
                }

            }
        } catch (Exception e) {
        }
    }



}
