/*
 * Carries the settings a player is built with: pid, user agent and app version, the UPS endpoint,
 * codec choices, a token provider, an extra parameter and a Bundle of extras. Setters return this,
 * so a config is filled by chaining calls after the public no-argument constructor. isH265Enabled
 * combines a global setting with this object's own codec fields.
 */
package com.youku.playerservice;

import com.youku.http.ApiUrls;
import android.os.Bundle;
import android.text.TextUtils;

import com.youku.player.util.PlayerSettings;
import com.youku.playerservice.util.concurrent.Callable;

public class PlayerConfig {
    private int mPlayerViewType;
    private String osVersion;
    private String userAgent;
    //ups
    private String upsUrl = "https://service.example";
    private String upsHost = "staging.service.example";
    // The fallback address of the UPS host is the content host (the setting pad.content.host).
    private String upsIp = ApiUrls.contentHost();
    private Callable<String> tokenProvider;
    private String mAppVersion;
    private String macAddress;
    private String videoCodec;
    private boolean useH265;
    private int codecType;
    private boolean useHardwareDecode;
    private int bufferLevel;
    private String extraParam;
    /**
     * Four zeros by default; setQualityFlags stores the given array itself, not a copy.
     */
    private int[] qualityFlags = new int[]{0, 0, 0, 0};
    //bundle
    private Bundle mExtras = new Bundle();
    //others
    private int playerType;
    private String pid;

    /**
     * Copies only playerType, pid, userAgent, appVersion and the view type from the builder, and
     * every other field keeps its default.
     */
    @Deprecated
    private PlayerConfig(PlayerConfigBuilder builder) {
        playerType = builder.playerType;
        pid = builder.pid;
        userAgent = builder.userAgent;
        mAppVersion = builder.appVersion;
        mPlayerViewType = builder.mPlayerViewType;
    }

    public PlayerConfig() {
    }

    public int getPlayerType(){
        return playerType;
    }

    public PlayerConfig setPlayerType(int playerType) {
        this.playerType = playerType;
        return this;
    }

    public String getPid(){
        return pid;
    }

    public PlayerConfig setPid(String pid) {
        this.pid = pid;
        return this;
    }

    /**
     * getVersionName and getAppVersion return the same field, and setVersionName is the setter for
     * it.
     */
    public String getVersionName(){
        return mAppVersion;
    }

    public PlayerConfig setVersionName(String mAppVersion) {
        this.mAppVersion = mAppVersion;
        return this;
    }

    public String getUserAgent(){
        return userAgent;
    }

    public PlayerConfig setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * Only the builder constructor sets the view type, so a config made with the public
     * constructor reports 0.
     */
    public int getPlayerViewType() {
        return mPlayerViewType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public PlayerConfig setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public PlayerConfig setMacAddress(String macAddress) {
        this.macAddress = macAddress;
        return this;
    }

    public String getUpsUrl() {
        return upsUrl;
    }

    public PlayerConfig setUpsUrl(String upsUrl) {
        this.upsUrl = upsUrl;
        return this;
    }

    public String getUpsHost() {
        return upsHost;
    }

    public PlayerConfig setUpsHost(String upsHost) {
        this.upsHost = upsHost;
        return this;
    }

    public String getUpsIp() {
        return upsIp;
    }

    public PlayerConfig setUpsIp(String upsIp) {
        this.upsIp = upsIp;
        return this;
    }

    /**
     * Decides in three steps: a true global PlayerSettings value wins; otherwise a videoCodec that
     * is not null, empty or "0" decides alone, true only for "H265"; otherwise useH265 is used.
     * For example, videoCodec "H264" with useH265 true gives false, while videoCodec "0" with
     * useH265 true gives true.
     */
    public boolean isH265Enabled() {
        if (PlayerSettings.getInstance().isH265Enabled()) {
            return true;
        }

        // equals is case-sensitive, so "h265" counts as some other codec and gives false.
        if (!TextUtils.isEmpty(videoCodec) && !videoCodec.equals("0")) {
            return videoCodec.equals("H265");
        }

        return useH265;
    }

    public PlayerConfig setUseH265(boolean useH265) {
        this.useH265 = useH265;
        return this;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public PlayerConfig setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
        return this;
    }

    public PlayerConfig setQualityFlags(int[] qualityFlags) {
        this.qualityFlags = qualityFlags;
        return this;
    }

    @Deprecated
    public int getViewTypeDeprecated() {
        return mPlayerViewType;
    }

    public int getCodecType() {
        return codecType;
    }

    public PlayerConfig setCodecType(int codecType) {
        this.codecType = codecType;
        return this;
    }

    public boolean isUseHardwareDecode() {
        return useHardwareDecode;
    }

    public PlayerConfig setUseHardwareDecode(boolean useHardwareDecode) {
        this.useHardwareDecode = useHardwareDecode;
        return this;
    }

    public Callable<String> getTokenProvider() {
        return tokenProvider;
    }

    public PlayerConfig setTokenProvider(Callable<String> tokenProvider) {
        this.tokenProvider = tokenProvider;
        return this;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public PlayerConfig setExtraParam(String extraParam) {
        this.extraParam = extraParam;
        return this;
    }

    /** The client id goes to the play request as its extra parameter (VideoRequest reads it there). */
    public PlayerConfig setClientId(String clientId) {
        // Shares the extraParam field, so it replaces any value set by setExtraParam, and a later
        // setExtraParam replaces the client id.
        return setExtraParam(clientId);
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public int getBufferLevel() {
        return bufferLevel;
    }

    /**
     * Its private fields are read by the enclosing class's private constructor, which Java allows
     * between a class and its nested class.
     */
    @Deprecated
    public static class PlayerConfigBuilder {
        private String pid;
        private String userAgent;
        private String appVersion;

        private int playerType;
        private int mPlayerViewType = 0;
    }
    
}
