/*
 * Process-wide registry of ad state held in two ConcurrentHashMaps. One holds BaseInfo objects
 * keyed by ad type. The other holds AdvInfo objects keyed by the caller's string, which is looked
 * up and removed by URL. Callers store with setInfo or setAdvInfo and read back with the matching
 * getter. A later put under the same key replaces the earlier value.
 */
package com.youku.lorravio.base.state;

import android.text.TextUtils;

import com.lorravio.base.model.ad.AdvInfo;
import com.youku.lorravio.base.util.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理广告的相关信息。
 */
public class AdInfoManager {

    private static volatile AdInfoManager instance;

    private Map<String, BaseInfo> adTypeInfos; //按广告类型存储的信息
    private Map<String, AdvInfo> advInfoByUrl; //存储AdvInfo信息

    private AdInfoManager() {
        init();
    }

    public static AdInfoManager getInstance() {
        if (instance == null) {
            synchronized (AdInfoManager.class) {
                if (instance == null) {
                    instance = new AdInfoManager();
                    AdLog.debug("AdInfoManager", "getInstance: new sInstance = " + instance);
                }
            }
        }
        return instance;
    }

    private void init() {
        // ConcurrentHashMap rejects null keys and values, so a null info passed to put, or a null
        // key, throws NullPointerException.
        adTypeInfos = new ConcurrentHashMap<String, BaseInfo>(16);
        advInfoByUrl = new ConcurrentHashMap<String, AdvInfo>(16);
    }

    /**
     * 存储相关的广告信息。
     * @param adType 广告类型
     * @param info 广告请求时保存的广告相关信息
     */
    public void setInfo(String adType, BaseInfo info) {
        // Empty or null ad types are rejected with a warning, so null never reaches the map as a
        // key.
        if (TextUtils.isEmpty(adType)) {
            AdLog.warn("AdInfoManager", "setAdvInfo: adType is empty.");
            return;
        }
        AdLog.debug("AdInfoManager", "setAdvInfo: adType = " + adType + ", info = " + info + ", orgInfo = " + adTypeInfos.get(adType));
        adTypeInfos.put(adType, info);
    }

    public BaseInfo getInfo(String adType) {
        if (TextUtils.isEmpty(adType)) {
            AdLog.warn("AdInfoManager", "getAdvInfo: adType is empty.");
            return null;
        }
        return adTypeInfos.get(adType);
    }


    /**
     * 存储相关的广告信息。
     * @param adType 广告类型
     * @param info 广告请求时保存的广告相关信息
     */
    public void setAdvInfo(String adType, AdvInfo info) {
        // The parameter is named adType but is the key that getAdvInfo and removeAdvInfo treat as
        // a URL; no empty check is done here.
        AdLog.debug("AdInfoManager", "setAdvInfo: adType = " + adType + ", info = " + info + ", orgInfo = " + advInfoByUrl.get(adType));
        advInfoByUrl.put(adType, info);
    }

    public AdvInfo getAdvInfo(String url) {
        return advInfoByUrl.get(url);
    }

    public void removeAdvInfo(String url) {
        AdLog.debug("AdInfoManager", "removeAdvInfoByUrl: adType = " + url + ", orgInfo = " + advInfoByUrl.get(url));
        advInfoByUrl.remove(url);
    }

}
