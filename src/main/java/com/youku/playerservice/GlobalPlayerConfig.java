/*
 * Holds one process-wide set of player settings, created lazily by getInstance and then filled
 * through setters that each just store their argument. Every caller gets the same instance, so a
 * value set from one place is the value any other holder of the instance sees.
 */
package com.youku.playerservice;

import com.youku.http.ApiUrls;
import android.content.Context;

import mtopsdk.mtop.intf.Mtop;

@Deprecated
public class GlobalPlayerConfig {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to threads that skip the lock.
     */
    private static volatile GlobalPlayerConfig instance = null;

    private boolean useHardwareDecode;
    private boolean subtitleEnabled;
    private boolean preloadEnabled = false;

    private int cacheMode;
    private String mTag = "MediaKit";
    private String mPid;
    private String osVersion;
    private String userAgent;
    private String upsUrl = "https://service.example";
    private String upsHost = "staging.service.example";
    // The fallback address of the UPS host is the content host (the setting pad.content.host).
    private String upsIp = ApiUrls.contentHost();
    private String mAppVersion;
    private String videoCodec;
    private Mtop mMtop;
    /**
     * Four entries, all zero by default; setQualityFlags stores the caller's array reference
     * rather than a copy, so later changes to that array show up here.
     */
    private int qualityFlags[] = new int[]{0, 0, 0, 0};
    private Context mContext;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private GlobalPlayerConfig() {

    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public static GlobalPlayerConfig getInstance() {
        // The first null check avoids taking the lock once the instance exists; the second, inside
        // the lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (GlobalPlayerConfig.class) {
                if (instance == null) {
                    instance = new GlobalPlayerConfig();
                }
            }
        }
        return instance;
    }

    public void setMtop(Mtop mtop) {
        this.mMtop = mtop;
    }

    public Mtop getMtop() {
        return mMtop;
    }

    public void setPid(String pid) {
        this.mPid = pid;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
    }

    public void setSubtitleEnabled(boolean enabled) {
        this.subtitleEnabled = enabled;
    }

    public void setQualityFlags(int[] flags) {
        this.qualityFlags = flags;
    }

    public void setPreloadEnabled(boolean enabled) {
        this.preloadEnabled = enabled;
    }

    public void setUpsUrl(String upsUrl) {
        this.upsUrl = upsUrl;
    }

    public void setUpsHost(String upsHost) {
        this.upsHost = upsHost;
    }

    public void setUpsIp(String upsIp) {
        this.upsIp = upsIp;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setUseHardwareDecode(boolean useHardwareDecode) {
        this.useHardwareDecode = useHardwareDecode;
    }

    public void setVideoCodec(String videcCodec) {
        this.videoCodec = videcCodec;
    }
}
