/*
 * Holds ad SDK settings pulled from the OrangeConfig namespace "adsdk_syscfg" and hands them out
 * through one getter per setting. initOrangeConfig() parses the namespace map into an
 * AdOrangeConfig, made of common settings plus a device-dependent part chosen by brand, OS release
 * or SDK version, then writes every value to the "SyscfgName" preferences. Each getter reads the
 * live AdOrangeConfig once it exists, and before that falls back to values persisted by an earlier
 * run and then to a hard-coded default. The hot-start blacklist is the one exception and is read
 * from a separate preferences file.
 */
package com.youku.lorravio.config;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.youku.util.AppHolder;
import com.youku.lorravio.base.info.GlobalInfoManager;
import com.youku.lorravio.base.util.AdLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

/**
 * 广告配置中心，负责广告配置读写。
 */

public class AdConfigCenter {

  /**
   * Created eagerly when the class loads, and getInstance() returns this same instance every time.
   */
  private static AdConfigCenter sInstance = new AdConfigCenter();

  public static AdConfigCenter getInstance() {
    return sInstance;
  }

  /**
   * Filled on the first call to getHotSplashAdBlackList that finds a non-empty string and kept
   * from then on, so later changes to the stored string are not picked up.
   */
  private Set<String> mHotSplashBlackList;
  /**
   * Stays null until initOrangeConfig gets a non-null map, and every getter tests it to choose
   * between live values and persisted ones.
   */
  private AdOrangeConfig mOrangeConfigs;

  public void initOrangeConfig() {
    Map<String, String> systemConfig = OrangeConfig.getInstance().getConfigs("adsdk_syscfg");
    AdLog.debug("AdConfigCenter", "initOrangeConfig: map = " + systemConfig);
    // A null map leaves mOrangeConfigs as it was, so a failed first call keeps every getter on
    // persisted values.
    if (systemConfig != null) {
      mOrangeConfigs = new AdOrangeConfig();
      parseCommonConfig(systemConfig, mOrangeConfigs.getCommonConfig());
      String sdkVersion = GlobalInfoManager.getInstance().getSdkVersion();
      AdLog.verbose("AdConfigCenter",
              "initOrangeConfig: brand = " + Build.BRAND + ",os = " + Build.VERSION.RELEASE + ",sdk = " + sdkVersion);
      // A brand, OS or SDK entry names the key that holds the device-dependent config.
      String deviceConfigString = (!TextUtils.isEmpty(systemConfig.get("brand" + Build.BRAND))) ? systemConfig.get(systemConfig.get("brand" + Build.BRAND)) :
              ((!TextUtils.isEmpty(systemConfig.get("os" + Build.VERSION.RELEASE))) ? systemConfig.get(systemConfig.get("os" + Build.VERSION.RELEASE)) :
                      ((!TextUtils.isEmpty(systemConfig.get("sdk" + sdkVersion))) ? systemConfig.get(systemConfig.get("sdk" + sdkVersion)) :
                              systemConfig.get("default")));
      // Example: with entries "brand" + Build.BRAND -> "cfgA" and "cfgA" -> a JSON object, the
      // JSON under "cfgA" is parsed even if OS or SDK entries also exist; the order is brand, OS,
      // SDK, then "default". If the named key is absent, the string is null and the device part
      // keeps its initial state, with no fallback to "default".
      parseDeviceDepConfig(deviceConfigString, mOrangeConfigs.getDeviceDepConfig());
      // Persisting on every successful fetch lets the next launch serve these values before
      // OrangeConfig answers.
      saveToPreferences(mOrangeConfigs);
      AdLog.debug("AdConfigCenter", "initOrangeConfig end: mOrangeConfigs = " + mOrangeConfigs);
    }
  }

  public int getRequestTimeout() {
    // The fallback here is 10 * 1000 = 10000. The getters below follow the same pattern of live
    // config first and then preferences, with keys matching those written by saveToPreferences.
    return (mOrangeConfigs != null) ? mOrangeConfigs.getDeviceDepConfig().requestTimeout :
            getIntFromPrefs("rqt", 10 * 1000);
  }

  public int getMaxAdCount() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getDeviceDepConfig().man :
            getIntFromPrefs("man", 80);
  }

  public int getPmiInterval() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getDeviceDepConfig().preMidAdInterval :
            getIntFromPrefs("pmi", 30);
  }

  public int getAdvanceMode() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getDeviceDepConfig().adAdvanceTime :
            getIntFromPrefs("ay", 1);
  }

  public int getCustomAdAdvanceRequestTime() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getDeviceDepConfig().customAdAdvanceRequestTime :
            getIntFromPrefs("customAdAdvanceRequestTime", 5);
  }

  public int getPressAdvanceRequestTime() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getDeviceDepConfig().pressAdvanceRequestTime :
            getIntFromPrefs("pressAdvanceRequestTime", 5);
  }

  // Hot start AD
  public Set<String> getHotSplashAdBlackList() {
    // An empty or missing string returns null without caching, so each call reads the preferences
    // again until a non-empty list is stored, and callers must handle null.
    if (mHotSplashBlackList == null) {
      String blackListString = AppHolder.getApplication().getSharedPreferences(
              "MinimumConfigName", 0).getString("blackList", "");
      AdLog.debug("AdConfigCenter",
              "getHotSplashAdWhiteList: blackListString = " + blackListString);
      if (TextUtils.isEmpty(blackListString)) {
        return null;
      }
      // Example: "a, b ,c" becomes the set {"a", "b", "c"} after trimming, and duplicate names
      // collapse into one entry.
      String[] blackList = blackListString.split(",");
      mHotSplashBlackList = new HashSet<>(16);
      for (String name : blackList) {
        mHotSplashBlackList.add(name.trim());
      }
    }
    return mHotSplashBlackList;
  }

  public boolean isSplashEnabled() {
    int off = (mOrangeConfigs != null) ? mOrangeConfigs.getDeviceDepConfig().splashOff :
            getIntFromPrefs("splashOff", 0);
    // Only 0 means enabled, so any other splashOff value, negatives included, turns the splash ad
    // off.
    return (off == 0);
  }

  public boolean isHotSplashAdEnabled() {
    // Unlike the splash switch, only exactly 1 enables it, and 0, 2 or -1 all disable it.
    return ((mOrangeConfigs != null) ? mOrangeConfigs.getDeviceDepConfig().hotStartAdEnabled :
            getIntFromPrefs("hotSplashAdEnabled", 1)) == 1;
  }

  public int getHotSplashAdRequestMinInterval() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getDeviceDepConfig().hotStartAdRequestMinInterval :
            getIntFromPrefs("hotSplashAdRequestMinInterval", 60 * 60);
  }

  public int getHotSplashAdDisplayTwiceMinInterval() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getDeviceDepConfig().hotStartAdDisplayTwiceMinInterval :
            getIntFromPrefs("hotSplashAdDisplayTwiceMinInterval", 3600);
  }

  public int getHotSplashAdBgWaitTimeThreshold() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getDeviceDepConfig().hotStartAdBgWaitTimeThreshold :
            getIntFromPrefs("hotSplashAdBgWaitTimeThreshold", 600);
  }

  public int getSplashWaitTime() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getDeviceDepConfig().splashWaitTime :
            getIntFromPrefs("splashWaitTime", 1000);
  }

  public int getAppStartTypeExpireTime() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().appStartTypeExpireTime :
            getIntFromPrefs("appStartTypeExpireTime", 10);
  }

  public int getVideoSplashAdDelayTime() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().videoSplashAdDelayTime :
            getIntFromPrefs("videoSplashAdDelayTime", 500);
  }

  public int getDownloadDelay() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().downloadDelay :
            getIntFromPrefs("downloadDelay", 10);
  }

  public int getPressAdAl() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().pressAdAlpha :
            getIntFromPrefs("pressAdAl", 10);
  }

  public String getCloseAdText() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().closeAdText :
            getStringFromPrefs("closeAdText", null);
  }

  public int getCacheRestriction() {
    int restriction;
    if (mOrangeConfigs != null) {
      restriction = mOrangeConfigs.getCommonConfig().cacheRestriction;
      // Values outside 0..2 from either source fall back to 0, so 3 or -1 both give 0.
      if (restriction < 0 || restriction > 2) {
        restriction = 0;
      }
    } else {
      restriction = getIntFromPrefs("cacheRestriction", 0);
      if (restriction < 0 || restriction > 2) {
        restriction = 0;
      }
    }
    return restriction;
  }

  public int getWebOrientationAlignPlayer() {
    int align;
    if (mOrangeConfigs != null) {
      align = mOrangeConfigs.getCommonConfig().webOrientationAlignPlayer;
      // Only 0 and 1 are kept, and anything else becomes 1, the same as the default.
      if (align < 0 || align > 1) {
        align = 1;
      }
    } else {
      align = getIntFromPrefs("webOrientationAlignPlayer", 1);
      if (align < 0 || align > 1) {
        align = 1;
      }
    }
    return align;
  }

  public int getSmartSplash() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getDeviceDepConfig().smartSplash :
            getIntFromPrefs("smartSplash", 1);
  }

  public String getNoAdKeyVersion() {
    // The live field pauseAdUrl is filled by parseCommonConfig from the "noAdKeyVersion" entry, so
    // both paths come from the same source key.
    return (mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().pauseAdUrl :
            getStringFromPrefs("noAdKeyVersion", null);
  }

  public String getNoAdKey() {
    // The live field splashAdUrl is filled from the "noAdKey" entry, matching the preferences key
    // used here.
    return (mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().splashAdUrl :
            getStringFromPrefs("noAdKey", null);
  }

  public List<String> getInternalServers() {
    String internalServerString = ((mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().internalServer :
            getStringFromPrefs("internalServer", null));

    List<String> serverList = new ArrayList<>();
    // The result is never empty, because an empty or missing string yields the single default
    // ".atm.example".
    if (TextUtils.isEmpty(internalServerString)) {
      serverList.add(".atm.example");
    } else {
      // Example: "a.example|b.example" gives two entries in that order.
      parseServerList(serverList, internalServerString);
    }

    AdLog.debug("AdConfigCenter",
            "getInternalServer: internalServerString = " + internalServerString + ", serverList = " + serverList);

    return serverList;
  }

  public boolean isUseUc() {
    return ((mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().useUc :
            getIntFromPrefs("useUc", 0)) == 1;
  }

  public boolean isUseAdWeb() {
    return ((mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().useAdWeb :
            getIntFromPrefs("useAdWeb", 1)) == 1;
  }

  public boolean isUseAdpDel() {
    return ((mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().useAdpDel :
            getIntFromPrefs("useAdpDel", 1)) == 1;
  }

  public boolean isUseAbsorbentColor() {
    return ((mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().useAbsorbentColor :
            getIntFromPrefs("useAbsorbentColor", 1)) == 1;
  }

  public float getMinAccl() {
    // The live value has already passed resetInvalidShakeThreshold, and the stored value was
    // written only after that check, so both paths return a validated threshold.
    return (mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().shakeThreshold :
            getFloatFromPrefs("minAccl", 16.0f);
  }

  public int getCacheCheckInterval() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().cacheCheckInterval :
            getIntFromPrefs("cacheCheckInterval", 7);
  }

  public float getLowAccl() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().similarShakeThreshold :
            getFloatFromPrefs("lowAccl", 12.0f);
  }

  public int getClickIntervalTime() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().clickIntervalTime :
            getIntFromPrefs("clickIntervalTime", 1000);
  }

  public int getValEventId() {
    return (mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().valUtEventId :
            getIntFromPrefs("valEventId", 2201);
  }

  public String getVipFreeAdUrl() {
    String url;
    if (mOrangeConfigs != null) {
      url = mOrangeConfigs.getCommonConfig().vipFreeAdUrl;
      // The live path replaces an empty URL with the default. On the preferences path, a null
      // stored through putString removes the key, so the default applies there as well.
      if (TextUtils.isEmpty(url)) {
        url = "https://vip.example/buy";
      }
    } else {
      url = getStringFromPrefs("vipFreeAdUrl", "https://vip.example/buy");
    }
    return url;
  }

  public boolean isLivePreEnabled() {
    return 1 == ((mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().enableLivePre :
            getIntFromPrefs("livePreEnable", 1));
  }

  public boolean isLivePostEnabled() {
    return 1 == ((mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().enableLivePost :
            getIntFromPrefs("livePostEnable", 1));
  }

  public boolean isLivePauseEnabled() {
    return 1 == ((mOrangeConfigs != null) ? mOrangeConfigs.getCommonConfig().enableLivePause :
            getIntFromPrefs("livePauseEnable", 1));
  }

  /**
   * apply() updates the in-memory preferences at once and writes to disk in the background, so a
   * failed disk write shows up only on the next launch.
   */
  private void saveToPreferences(AdOrangeConfig config) {
    if (config != null) {
      SharedPreferences.Editor editor = AppHolder.getApplication().getSharedPreferences("SyscfgName", 0).edit();
      AdOrangeConfig.CommonConfig common = config.getCommonConfig();
      editor.putString("closeAdText", common.closeAdText);
      editor.putInt("downloadDelay", common.downloadDelay);
      editor.putInt("pressAdAl", common.pressAdAlpha);
      editor.putInt("webOrientationAlignPlayer", common.webOrientationAlignPlayer);
      editor.putInt("cacheRestriction", common.cacheRestriction);
      editor.putString("noAdKeyVersion", common.pauseAdUrl);
      editor.putString("noAdKey", common.splashAdUrl);
      editor.putString("internalServer", common.internalServer);
      editor.putInt("useUc", common.useUc);
      editor.putInt("useAdWeb", common.useAdWeb);
      editor.putInt("appStartTypeExpireTime", common.appStartTypeExpireTime);
      editor.putInt("videoSplashAdDelayTime", common.videoSplashAdDelayTime);
      editor.putFloat("minAccl", common.shakeThreshold);
      editor.putFloat("lowAccl", common.similarShakeThreshold);
      editor.putInt("useAbsorbentColor", common.useAbsorbentColor);
      editor.putInt("clickIntervalTime", common.clickIntervalTime);
      editor.putInt("valEventId", common.valUtEventId);
      editor.putString("vipFreeAdUrl", common.vipFreeAdUrl);
      editor.putInt("livePreEnable", common.enableLivePre);
      editor.putInt("livePostEnable", common.enableLivePost);
      editor.putInt("livePauseEnable", common.enableLivePause);
      editor.putInt("useAdpDel", common.useAdpDel);
      editor.putInt("cacheCheckInterval", common.cacheCheckInterval);
      AdOrangeConfig.DeviceDepConfig device = config.getDeviceDepConfig();
      // Device keys use the same short names the getters read, for example "rqt" for
      // getRequestTimeout and "man" for getMaxAdCount.
      editor.putInt("rqt", device.requestTimeout);
      editor.putInt("mds", device.mds);
      editor.putInt("man", device.man);
      editor.putInt("pmi", device.preMidAdInterval);
      editor.putInt("pto", device.preTimeout);
      editor.putInt("dto", device.downloadTimeout);
      editor.putInt("ay", device.adAdvanceTime);
      editor.putInt("pressAdvanceRequestTime", device.pressAdvanceRequestTime);
      editor.putInt("customAdAdvanceRequestTime", device.customAdAdvanceRequestTime);
      editor.putInt("smartSplash", device.smartSplash);
      editor.putInt("splashOff", device.splashOff);
      editor.putInt("splashWaitTime", device.splashWaitTime);
      editor.putInt("hotSplashAdEnabled", device.hotStartAdEnabled);
      editor.putInt("hotSplashAdRequestMinInterval", device.hotStartAdRequestMinInterval);
      editor.putInt("hotSplashAdDisplayTwiceMinInterval", device.hotStartAdDisplayTwiceMinInterval);
      editor.putInt("hotSplashAdBgWaitTimeThreshold", device.hotStartAdBgWaitTimeThreshold);
      editor.apply();
    }
  }

  /**
   * Missing, empty or non-numeric entries take the same defaults the getters use for preferences,
   * so the live and persisted paths agree. String entries are copied as they are and may be null.
   * Apart from filling configTarget, the method has no side effects.
   */
  public void parseCommonConfig(Map<String, String> sourceMap, AdOrangeConfig.CommonConfig configTarget) {
    configTarget.closeAdText = sourceMap.get("closeAdText");
    configTarget.downloadDelay = getIntValue(sourceMap, "downloadDelay", 10);
    configTarget.pressAdAlpha = getIntValue(sourceMap, "pressAdAl", 10);
    configTarget.webOrientationAlignPlayer = getIntValue(sourceMap, "webOrientationAlignPlayer", 1);
    configTarget.cacheRestriction = getIntValue(sourceMap, "cacheRestriction", 0);
    configTarget.pauseAdUrl = sourceMap.get("noAdKeyVersion");
    configTarget.splashAdUrl = sourceMap.get("noAdKey");
    configTarget.internalServer = sourceMap.get("internalServer");
    configTarget.useUc = getIntValue(sourceMap, "useUc", 0);
    configTarget.useAdWeb = getIntValue(sourceMap, "useAdWeb", 1);
    configTarget.appStartTypeExpireTime = getIntValue(sourceMap, "appStartTypeExpireTime", 10);
    configTarget.videoSplashAdDelayTime = getIntValue(sourceMap, "videoSplashAdDelayTime", 500);
    configTarget.shakeThreshold = getFloatValue(sourceMap, "minAccl", 16.0f);
    configTarget.similarShakeThreshold = getFloatValue(sourceMap, "lowAccl", 12.0f);
    configTarget.useAbsorbentColor = getIntValue(sourceMap, "useAbsorbentColor", 1);
    configTarget.clickIntervalTime = getIntValue(sourceMap, "clickIntervalTime", 1000);
    configTarget.valUtEventId = getIntValue(sourceMap, "valEventId", 2201);
    configTarget.vipFreeAdUrl = sourceMap.get("vipFreeAdUrl");
    configTarget.enableLivePre = getIntValue(sourceMap, "livePreEnable", 1);
    configTarget.enableLivePost = getIntValue(sourceMap, "livePostEnable", 1);
    configTarget.enableLivePause = getIntValue(sourceMap, "livePauseEnable", 1);
    configTarget.useAdpDel = getIntValue(sourceMap, "useAdpDel", 1);
    configTarget.cacheCheckInterval = getIntValue(sourceMap, "cacheCheckInterval", 7);
    // This must run after both thresholds are parsed, because the check compares them.
    resetInvalidShakeThreshold(configTarget);
  }

  /**
   * A null string, or JSON that fastjson cannot map to DeviceDepConfig, leaves configTarget
   * unchanged, and the parse error is only printed.
   */
  private void parseDeviceDepConfig(String deviceConfigString, AdOrangeConfig.DeviceDepConfig configTarget) {
    if (deviceConfigString != null) {
      try {
        AdOrangeConfig.DeviceDepConfig targetConfig = JSONObject.parseObject(deviceConfigString,
                AdOrangeConfig.DeviceDepConfig.class);
        configTarget.copyFrom(targetConfig);
        AdLog.verbose("AdConfigCenter",
                "parseDeviceDepConfigFromString: deviceDepConfig = " + configTarget);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  private int getIntFromPrefs(String key, int defValue) {
    // All three readers open "SyscfgName", the file saveToPreferences writes, and mode 0 is
    // Context.MODE_PRIVATE.
    return AppHolder.getApplication().getSharedPreferences("SyscfgName", 0).getInt(key, defValue);
  }

  private String getStringFromPrefs(String key, String defValue) {
    return AppHolder.getApplication().getSharedPreferences("SyscfgName", 0).getString(key, defValue);
  }

  private float getFloatFromPrefs(String key, float defValue) {
    return AppHolder.getApplication().getSharedPreferences("SyscfgName", 0).getFloat(key, defValue);
  }

  /**
   * Example: "12" gives 12, while null, "" or "12a" gives defaultValue, the last after printing a
   * NumberFormatException. Numbers beyond int range also fail to parse and fall back.
   */
  private int getIntValue(Map<String, String> sourceMap, String key, int defaultValue) {
    String string = sourceMap.get(key);
    int value = defaultValue;
    try {
      if (!TextUtils.isEmpty(string)) {
        value = Integer.parseInt(string);
      }
    } catch (NumberFormatException ex) {
      ex.printStackTrace();
    }
    return value;
  }

  /**
   * Same rules as getIntValue, so "16.5" gives 16.5f and "abc" gives the default.
   */
  private float getFloatValue(Map<String, String> sourceMap, String key, float defaultValue) {
    String string = sourceMap.get(key);
    float value = defaultValue;
    try {
      if (!TextUtils.isEmpty(string)) {
        value = Float.parseFloat(string);
      }
    } catch (NumberFormatException ex) {
      ex.printStackTrace();
    }
    return value;
  }

  /**
   * Splits on a literal pipe without trimming. String.split drops trailing empty pieces but keeps
   * inner ones, so "a||b|" gives "a", "", "b".
   */
  private void parseServerList(List<String> outputList, String serverString) {
    String[] serverArray = null;
    try {
      serverArray = serverString.split("\\|");
    } catch (PatternSyntaxException ex) {
      ex.printStackTrace();
    }
    if (serverArray != null && serverArray.length > 0) {
      for (String server : serverArray) {
        outputList.add(server);
      }
    }
  }

  /**
   * Requires 0 < similarShakeThreshold < shakeThreshold, and if any part fails, both values are
   * reset together. Example: minAccl 10 with lowAccl 12 breaks the order and becomes 16 and 12.
   */
  private void resetInvalidShakeThreshold(AdOrangeConfig.CommonConfig common) {
    if (common.shakeThreshold <= 0 || common.similarShakeThreshold <= 0 ||
            common.similarShakeThreshold >= common.shakeThreshold) {
      AdLog.debug("AdConfigCenter", "shakeThreshold " + common.shakeThreshold +
              ", similarShakeThreshold " + common.similarShakeThreshold + " are invalid, reset to default.");
      common.shakeThreshold = 16.0f;
      common.similarShakeThreshold = 12.0f;
    }
  }
}
