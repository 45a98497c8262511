/*
 * Steps the saved video quality down once while the online config's downFormat is 1, and clears
 * that state when it is not, keeping in preferences whether it has reduced and whether the user
 * changed quality after a reduction.
 */
package com.youku.player.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.draralor.utils.AppContextHolder;
import com.youku.player.goplay.GoPlayConfig;

public class QualityReducer {
    private SharedPreferences mPreferences;
    /**
     * Both flags are saved under changed_manually and reduced and reloaded here, so every instance
     * shares the same state.
     */
    private boolean changedManually;
    private boolean reduced;

    public QualityReducer() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.mContext);
        changedManually = mPreferences.getBoolean("changed_manually", false);
        reduced = mPreferences.getBoolean("reduced", false);
    }

    public void checkQualityReduction() {
        reduceQuality();
    }

    /**
     * Only a reduction made here becomes a manual change; it blocks further automatic steps until
     * downFormat stops being 1.
     */
    public void onQualityChangedManually() {
        if (reduced) {
            changedManually = true;
            mPreferences.edit().putBoolean("changed_manually", changedManually).apply();
            reduced = false;
            mPreferences.edit().putBoolean("reduced", reduced).apply();
        }
    }

    // Lowers the quality one step when the online config asks for it; otherwise undoes an earlier reduction.
    private void reduceQuality() {
        if (OnlineConfigManager.getInstance().getOnlineConfiguration().result.downFormat == 1) {
            // Skipped with auto quality on, after a manual change, or once already reduced, so at
            // most one step is taken per reduced period.
            if (!GoPlayConfig.isAutoQuality() && !changedManually && !reduced) {
                // Traced mapping: 0 becomes 1, 1 becomes 2, 4 becomes 0; any other value is left
                // alone and reduced stays false.
                switch (GoPlayConfig.videoQuality) {
                    case 0:
                        changeQuality(1);
                        break;
                    case 1:
                        changeQuality(2);
                        break;
                    case 4:
                        changeQuality(0);
                        break;
                    default:
                        break;
                }
            }
        } else {
            if(reduced) {
                reduced = false;
                mPreferences.edit().putBoolean("reduced", reduced).apply();
                // Only a current value of 2 goes back to 1; any other value keeps its level while
                // the flag is cleared.
                if (GoPlayConfig.videoQuality == 2) {
                    GoPlayConfig.setVideoQuality(1);
                    GoPlayConfig.saveVideoQuality(1);
                }
            }
            if(changedManually) {
                changedManually = false;
                mPreferences.edit().putBoolean("changed_manually", changedManually).apply();
            }
        }
    }

    /**
     * Updates both the in-memory and saved quality, then marks reduced so later checks take no
     * further step.
     */
    private void changeQuality(int quality) {
        GoPlayConfig.setVideoQuality(quality);
        GoPlayConfig.saveVideoQuality(quality);
        reduced = true;
        mPreferences.edit().putBoolean("reduced", reduced).apply();
    }

}
