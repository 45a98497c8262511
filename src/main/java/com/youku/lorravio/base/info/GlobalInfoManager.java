/*
 * Process-wide facade over the device, app, user and network info holders: a lazily created
 * singleton owns one instance of each and forwards most getters to it, so cached values are shared
 * by all callers. Some methods return the same value under other names, such as the site code and
 * the density scale. getInstance uses double-checked locking on a volatile field, so only one
 * instance is built even when threads race on first use.
 */
package com.youku.lorravio.base.info;

import android.text.TextUtils;

import com.youku.phone.AppEnvironment;
import com.youku.lorravio.base.util.AdLog;

public class GlobalInfoManager {
    private static volatile GlobalInfoManager instance;
    private DeviceInfo2 deviceInfo;
    private AppInfo appInfo;
    private UserInfo2 userInfo;
    private NetworkInfo2 networkInfo;

    public static GlobalInfoManager getInstance() {
        if (instance == null) {
            synchronized (GlobalInfoManager.class) {
                if (instance == null) {
                    instance = new GlobalInfoManager();
                    AdLog.d("GlobalInfoManager", "getInstance: new sInstance = " + instance);
                }
            }
        }
        return instance;
    }

    private GlobalInfoManager() {
        deviceInfo = new DeviceInfo2();
        appInfo = new AppInfo();
        userInfo = new UserInfo2();
        networkInfo = new NetworkInfo2();
    }

    public String getAppVersion() {
        return appInfo.getAppVersion();
    }

    public String getPid() {
        return appInfo.getPid();
    }

    public String getAppType() {
        return appInfo.getAppType();
    }

    public String getSdkVersion(){
        return appInfo.getSdkVersion();
    }

    public String getUtdid() {
        return deviceInfo.getUtdid();
    }

    public int getScreenWidth() {
        return deviceInfo.getScreenWidth();
    }

    public int getScreenHeight() {
        return deviceInfo.getScreenHeight();
    }

    public int getScreenDensityDpi(){
        return deviceInfo.getScreenDensityDpi();
    }

    public int getDensityScale(){
        return deviceInfo.getDensityScale();
    }

    public double getScreenInch(){
        return deviceInfo.getScreenInch();
    }

    public String getNetworkOperatorName(){
        return deviceInfo.getNetworkOperatorName();
    }

    public String getMacAddress() {
        return deviceInfo.getMacAddress();
    }

    public String getImei() {
        return deviceInfo.getImei();
    }

    public String getGuid(){
        return deviceInfo.getGuid();
    }

    public String getAndroidId(){
        return deviceInfo.getAndroidId();
    }

    public boolean isTablet() {
        return deviceInfo.isTablet();
    }

    /** The app's site code in ad requests: its app type. */
    public String getSite() {
        return appInfo.getAppType();
    }

    /** Screen density as a ratio to mdpi, times 1000. */
    public int getDevicePixelRatio() {
        return getDensityScale();
    }

    /**
     * Same value as getDevicePixelRatio: the density scale, e.g. 3000 at 480 dpi.
     */
    public int getDpr() {
        return getDensityScale();
    }

    /** Screen diagonal in inches. */
    public double getScreenSize() {
        return getScreenInch();
    }

    public String getOsName() {
        return "Android";
    }

    public void setDeviceTypeCode(int type) {
        // Only code 1 has an effect, forcing "pad"; any other code leaves the current type, so
        // this method cannot reset it.
        if (1 == type) {
            deviceInfo.setDeviceType("pad");
        }
    }

    public String getDeviceType(){
        return deviceInfo.getDeviceType();
    }

    public String getUserAgent() {
        // NetworkInfo2 builds the user agent once and caches it, so the tablet flag and version
        // passed on later calls are ignored.
        return networkInfo.buildUserAgent(isTablet(), getAppVersion());
    }

    public String getCookie() {
        return networkInfo.getCookie();
    }

    public void setCookie(String cookie) {
        networkInfo.setCookie(cookie);
    }

    public String getPassportToken() {
        String token = userInfo.getSToken();
        // A null or empty passport token becomes "", so callers never receive null.
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        return token;
    }

    public String getTestPreAdId(){
        // Returns AppEnvironment.deviceModel after logging it with the channel id and IMEI fields.
        AdLog.d("GlobalInfoManager", "getTestAdId: testPreAd = " + AppEnvironment.deviceModel + ", testMidAd = " + AppEnvironment.channelId + ", testPauseAd = " + AppEnvironment.imei);
        return AppEnvironment.deviceModel;
    }

}
