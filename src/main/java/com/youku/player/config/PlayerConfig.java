/*
 * Holds app-wide player feature switches and settings in one lazily built singleton. The
 * constructor picks one of two fixed sets of flags by the application's package name. It also sets
 * the shared GoPlayConfig.platformCode and stores the P2P and hardware-decoding choices in
 * preferences. Most getters return the fields as the constructor set them. isP2pEnabled and the
 * H.265 methods read preferences on every call instead, so values written there later take effect
 * without a new instance.
 */
package com.youku.player.config;

import android.text.TextUtils;
import android.util.Log;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Logger;
import com.youku.player.PlayerConstants;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.util.PreferenceUtil;

import java.util.HashSet;
import java.util.Set;

public class PlayerConfig {

    private boolean enableFeatureA;
    private boolean enableFeatureO;
    private boolean enableFeatureB;
    private boolean enableFeatureC;
    private boolean enableFeatureD;
    private boolean enableFeatureE;
    private boolean enableFeatureH;
    private boolean enableFeatureJ;
    private boolean enableFeatureP;
    private boolean enableFeatureR;
    private boolean enableFeatureS;
    private boolean enableFeatureT;
    private boolean enableFeatureU;
    private boolean enableFeatureV;
    private boolean enableFeatureW;
    private boolean useHardwareDecode;
    private boolean useP2p;
    private boolean showOfflineAdFlag;
    /** The operator's free-flow (unmetered data) service; off unless the config turns it on. */
    private boolean unicomFreeFlowEnabled;
    private int retryLimit;

    private String versionCode;
    private String detailActivityName;
    private final String DETAILACTIVITY_NAME_YOUKU = "com.youku.ui.activity.DetailActivity";
    private final String tudouDetailActivityName = "com.tudou.ui.activity.DetailActivity";

    private int defaultMode = 0;
    private int initialMode = 1;

    public int playMode = 1;
    private int counter = 0;
    private int retryCount = 0;
    private boolean flagSet = false;

    /**
     * One entry per H.265 switch, refreshed from the h265Switch preference; isH265Enabled treats a
     * value of 1 as on.
     */
    private int[] h265Switches = new int[4];

    private Set<Integer> supportedCodecs = new HashSet<Integer>();

    private String primaryUrl;
    private String secondaryUrl;
    private String tertiaryUrl;
    private String quaternaryUrl;

    private int platformType;
    private int networkType;

    public int cacheLevel = 0;
    public int bufferLevel = 0;

    /**
     * Holder idiom: the JVM builds the instance once, when getInstance first touches this class,
     * and class initialisation makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final PlayerConfig instance = new PlayerConfig();
    }

    /**
     * AppContextHolder.mContext must be set before the first getInstance call, because the package
     * name is read here. The match ignores case, and any package other than the two listed takes
     * the else branch.
     */
    private PlayerConfig() {
        if ("com.tudou.android".equalsIgnoreCase(AppContextHolder.mContext.getPackageName())
                || "com.tudou.xoom.android".equalsIgnoreCase(AppContextHolder.mContext
                        .getPackageName())) {
            networkType = 2;
            enableFeatureO = true;
            enableFeatureP = true;
            showOfflineAdFlag = false;
            enableFeatureR = true;
            enableFeatureS = false;
            enableFeatureT = false;
            enableFeatureU = false;
            enableFeatureV = true;
            enableFeatureW = true;
            useHardwareDecode = false;
            useP2p = false;
            enableFeatureB = false;
            retryLimit = 1;
            enableFeatureA = false;
            enableFeatureC = false;
            enableFeatureH = false;
            enableFeatureD = false;
            enableFeatureE = false;
            // Writes a static shared with the rest of the player, so building this singleton
            // changes GoPlayConfig.platformCode.
            GoPlayConfig.platformCode = 64;
            detailActivityName = tudouDetailActivityName;
            enableFeatureJ = false;
            // The other branch also leaves defaultMode at its initial 0.
            defaultMode = 0;

        } else {
            networkType = 1;
            enableFeatureO = true;
            enableFeatureP = true;
            showOfflineAdFlag = true;
            enableFeatureR = true;
            enableFeatureS = true;
            enableFeatureT = true;
            enableFeatureU = true;
            enableFeatureV = false;
            enableFeatureW = true;
            useHardwareDecode = false;
            useP2p = true;
            retryLimit = 1;
            enableFeatureA = true;
            enableFeatureB = true;
            enableFeatureC = true;
            enableFeatureH = true;
            enableFeatureD = false;
            enableFeatureE = false;
            GoPlayConfig.platformCode = 20;
            detailActivityName = DETAILACTIVITY_NAME_YOUKU;
            enableFeatureJ = false;
        }
        versionCode = "5.0";

        // Runs once per process, on the first getInstance, and overwrites any earlier stored
        // values with these defaults.
        PreferenceUtil.savePreference("use_p2p", useP2p);
        PreferenceUtil.savePreference("hard_decoding", useHardwareDecode);
    }
    
    public static PlayerConfig getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isFeatureOEnabled() {
        return enableFeatureO;
    }

    public boolean isUnicomFreeFlowEnabled() {
        return unicomFreeFlowEnabled;
    }

    public boolean showOfflineAd() {
        return showOfflineAdFlag;
    }

    public boolean isFeatureTEnabled() {
        return enableFeatureT;
    }

    public boolean isFeatureUEnabled() {
        return enableFeatureU;
    }

    public boolean isFeatureVEnabled() {
        return enableFeatureV;
    }

    /**
     * Reads the stored preference, with false as the default, not the useP2p field. The two agree
     * from construction until something rewrites the preference.
     */
    public boolean isP2pEnabled() {
        return PreferenceUtil.getPreferenceBoolean("use_p2p", false);
    }

    public boolean isFeatureAEnabled() {
        return enableFeatureA;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public boolean isFeatureBEnabled() {
        return enableFeatureB;
    }

    public boolean isFeatureCEnabled() {
        return enableFeatureC;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Reloads the preference first, then returns true if any of the four entries equals 1. For
     * "0,1,0,0" the second entry makes it true. An unset preference keeps the previous values,
     * which start as all 0.
     */
    public boolean isH265Enabled() {
        loadH265Switches();
        for (int switchStatus : h265Switches) {
            if (switchStatus == 1)
                return true;
        }
        return false;
    }

    public boolean isFeatureJEnabled() {
        return enableFeatureJ;
    }

    /**
     * Updates the field and the stored preference together and returns this for chaining.
     */
    public PlayerConfig setUseHardwareDecode(boolean useHardwareDecode) {
        String tag = PlayerConstants.TAG_PLAYER;
        String message = "setUseHardwareDecode:" + useHardwareDecode;
        this.useHardwareDecode = useHardwareDecode;
        PreferenceUtil.savePreference("hard_decoding", useHardwareDecode);
        return this;
    }

    /** Reads the comma separated "h265Switch" preference into the switch array. */
    private void loadH265Switches() {
        String switchesStr = PreferenceUtil.getPreference("h265Switch");
        if (!TextUtils.isEmpty(switchesStr)) {
            String[] switchesArray = switchesStr.split(",");
            // With fewer than four entries nothing changes; entries past the fourth are ignored.
            if (switchesArray.length >= 4) {
                // A non-numeric entry ends the loop and is logged. Earlier entries are already
                // updated and later ones keep their old values, so "1,x,0,0" updates only the
                // first entry.
                try {
                    for (int i = 0; i < h265Switches.length; i++) {
                        h265Switches[i] = Integer.parseInt(switchesArray[i]);
                    }
                } catch (NumberFormatException e) {
                    Logger.e(PlayerConstants.TAG_PLAYER, Log.getStackTraceString(e));
                }

            }
        }
    }

    /**
     * Returns the internal array itself, so a caller's changes stay until the next reload
     * overwrites them.
     */
    public int[] getH265Switches() {
        loadH265Switches();
        return h265Switches;
    }

    public String getDetailActivityName() {
        return detailActivityName;
    }

    public int getDefaultMode() {
        return defaultMode;
    }

    /**
     * Returns the value of the assignment, which is always 0.
     */
    public int resetCounter() {
        return counter = 0;
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public String getSecondaryUrl() {
        return secondaryUrl;
    }

    public String getTertiaryUrl() {
        return tertiaryUrl;
    }

    public int getPlatformType() {
        return platformType;
    }

    public String getQuaternaryUrl() {
        return quaternaryUrl;
    }
}
