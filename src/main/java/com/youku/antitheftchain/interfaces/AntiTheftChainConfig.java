/*
 * Mutable settings bag for the anti-theft chain: every field is read and written through plain
 * getters and setters, with no checks. Only three fields start with a value: client type Unknown,
 * flags 0, and a fixed auth code.
 */
package com.youku.antitheftchain.interfaces;

import android.content.Context;

public class AntiTheftChainConfig {
    /**
     * Starts as Unknown rather than null, so getClientType returns a non-null value until a caller
     * sets null explicitly.
     */
    private AntiTheftChainClientType clientType = AntiTheftChainClientType.Unknown;

    public AntiTheftChainClientType getClientType() {
        return clientType;
    }

    public void setClientType(AntiTheftChainClientType clientType) {
        this.clientType = clientType;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Fixed at construction and never reassigned, because the class has a getter but no setter for
     * it.
     */
    private String authCode = "mwua";

    public String getAuthCode() {
        return authCode;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Declared after its accessors but still starts at 0 until setFlags is called.
     */
    private int flags = 0;

    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * app id
     */
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * app secret
     */
    private String appSecret;

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * 视频id
     */
    private String vid;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * token
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
