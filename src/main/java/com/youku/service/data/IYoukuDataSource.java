package com.youku.service.data;

public interface IYoukuDataSource {
    String getCookie();

    String getUserId();

    String getPreference(String key);

    boolean getPreferenceBoolean(String key);

    int getPreferenceInt(String key);

    long getPreferenceLong(String key);

    boolean getPreferenceBoolean(String key, boolean isNotNeedDis);

    String getPreference(String key, String appVersion);

    int getPreferenceInt(String key, int defaultInt);

    void savePreference(String key, String value);

    void savePreference(String key, int value);

    void savePreference(String key, long value);

    void savePreference(String key, Boolean value);

    void setGameCenterAndAppCenterShowFreeFlowDialog(Boolean isShowDialog);

    String getUserNumberId();

    String getUserName();

    String getUserIcon();

    boolean isLogined();

    long getTimeStamp();

    long getLaunchTime();

    boolean isVIP();

    boolean isHD2Supported();

    boolean isHD3Supported();

    boolean isShow1080P();

    String getGUID();

    String getUtdid();

    String getUserAgent();

    String getWirelessPid();

    String getPid();

    String getVersion();

    String getNewSecretId();

    boolean isVipUserTemp();

    boolean isTablet();

    boolean isPad();

    boolean hasAdvMessage();

    boolean isUnicomMessageShow();

    boolean isH5SubscriptionSwitch();

    int getLatestSubscribeType();

    boolean isHighEnd();

    String getYKTK();

    String getSToken();

    String getYtid();
}
