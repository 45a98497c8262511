/*
 * Builds query parameter maps for ad requests and holds the ad server domain strings.
 * buildAdRequestParams starts from addCommonParams, then adds device, app and location data plus
 * keys that depend on the ad position number. getAdReqestParameter fills a caller's map with a
 * fixed position-7 set, and buildVideoParams maps a time-point request. The static block runs
 * setDebugMode once when the class loads, which finally sets all four domains to the content host.
 */
package com.lorravio.request.param;

import android.os.Build;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Util;
import com.lorravio.base.time.ServerTimeInfo;
import com.lorravio.base.model.AdSettings;
import com.lorravio.base.model.MidAdModel;
import com.youku.lbs.LBSLocation;
import com.youku.http.ApiUrls;
import com.youku.lbs.LbsLocationManager;
import com.youku.util.AppHolder;
import com.youku.util.YoukuUtil;
import com.youku.lorravio.base.info.GlobalInfoManager;
import com.youku.lorravio.base.net.AdTimePointRequestParams;
import com.youku.lorravio.base.state.AppStartInfoManager;

import java.util.HashMap;
import java.util.Map;

public class AdRequestUrlBuilder {

    /**
     * These initial values are replaced when the static block below calls setDebugMode.
     */
    public static String YOUKU_AD_DOMAIN = "http://ad.media.example";
    public static String AD_API_DOMAIN = "http://test1.api.media-mobile.example";
    public static String YOUKU_HUDONG_DOMAIN = YOUKU_AD_DOMAIN;
    public static String VAL_ATM_DOMAIN = "http://val.atm.media.example";

    static {
        // Runs after the field initializers above because it comes after them in the class body.
        setDebugMode(AppContextHolder.DEBUG);
    }

    /**
     * Returns an empty map, not null, when the request is null; "custom" carries the request's
     * version.
     */
    public static Map<String, String> buildVideoParams(AdTimePointRequestParams mRequestParams) {
        Map<String, String> params = new HashMap<>();
        if (mRequestParams != null) {
            params.put("vid", mRequestParams.vid);
            params.put("custom", mRequestParams.version);
            params.put("rid", mRequestParams.rid);
        }
        return params;
    }

    /**
     * Returns null for null input, unlike buildVideoParams, which returns an empty map.
     */
    public static Map<String, String> buildAdRequestParams(AdRequestParams adRequestParams) {
        if (adRequestParams == null) {
            return null;
        }
        Map<String, String> reqParams = new HashMap<>();
        String quality = null;
        // Quality is sent, as "dq", only for positions 7, 8 and 9.
        if (adRequestParams.position == 7 || adRequestParams.position == 8 || adRequestParams.position == 9) {
            quality = adRequestParams.quality;
        }
        addCommonParams(reqParams);
        reqParams.put("v", adRequestParams.vid);
        reqParams.put("site", GlobalInfoManager.getInstance().getSite());
        // The position goes out as its decimal string, so 7 becomes "7".
        reqParams.put("p", adRequestParams.position + "");
        reqParams.put("fu", String.valueOf(adRequestParams.isFullscreen ? 1 : 0));
        reqParams.put("wintype", "mdevice");
        reqParams.put("sid", adRequestParams.sessionid);
        reqParams.put("bt", GlobalInfoManager.getInstance().getDeviceType());
        reqParams.put("bd", Util.URLEncoder(Build.BRAND));
        reqParams.put("net", String.valueOf(Util.getNetworkType()));
        reqParams.put("mdl", Util.URLEncoder(Build.MODEL));
        reqParams.put("dvw", String.valueOf(GlobalInfoManager.getInstance().getScreenWidth()));
        reqParams.put("dvh", String.valueOf(GlobalInfoManager.getInstance().getScreenHeight()));
        reqParams.put("dprm", String.valueOf(GlobalInfoManager.getInstance().getDevicePixelRatio()));
        reqParams.put("os", GlobalInfoManager.getInstance().getOsName());
        reqParams.put("osv", Util.URLEncoder(Build.VERSION.RELEASE));
        reqParams.put("aid", GlobalInfoManager.getInstance().getAndroidId());
        reqParams.put("aw", "a");
        // Resource types by position: 11 gives "h5,img", 24 gives "zip,img", 25 gives "img", 10
        // gives an empty string, and any other position gives "flv".
        if (adRequestParams.position == 11) {
            reqParams.put("rst", "h5,img");
        } else if(adRequestParams.position == 24){
            reqParams.put("rst", "zip,img");
        }else if(adRequestParams.position == 25){
            reqParams.put("rst", "img");
        } else {
            reqParams.put("rst", adRequestParams.position == 10 ? "" : "flv");
        }
        // Position 23 matches this check and the next two, so it sends ps, pt, ft, vt and closed.
        // Position 8 sends ps and pt, and position 11 sends ps, ft, vt and closed.
        if (adRequestParams.position == 8 || adRequestParams.position == 11 || adRequestParams.position == 23) {
            reqParams.put("ps", String.valueOf(adRequestParams.playSize));
        }

        if (adRequestParams.position == 8 || adRequestParams.position == 23) {
            // playTime is a double, so 12.5 is sent as "12.5" and 30 as "30.0".
            reqParams.put("pt", String.valueOf(adRequestParams.playTime));
        }
        if (adRequestParams.position == 11 || adRequestParams.position == 23) {
            reqParams.put("ft", String.valueOf(adRequestParams.finishTime));
            reqParams.put("vt", String.valueOf(adRequestParams.viewTime));
            reqParams.put("closed", String.valueOf(adRequestParams.closed));
        }

        // position 25 overrides the screen size with its own view size
        if(adRequestParams.position == 25){
            // These puts replace the screen-based dvw and dvh added earlier, because a HashMap
            // keeps only the last value for a key.
            reqParams.put("cid", adRequestParams.cid);
            reqParams.put("dvw", String.valueOf(adRequestParams.width));
            reqParams.put("dvh", String.valueOf(adRequestParams.height));
            reqParams.put("loopAdStyle",String.valueOf(adRequestParams.loopAdStyle));
        }

        if (adRequestParams.position == 7) {
            reqParams.put("vip_tips", "1");
        }

        if (quality != null) {
            reqParams.put("dq", quality);
        }
        reqParams.put("vs", "1.0");
        // paid is sent only when baseCode is 10002, and the pay token goes out only when paid is
        // also 1.
        if (AdSettings.baseCode == 10002) {
            reqParams.put("paid", String.valueOf(adRequestParams.paid));
            if (adRequestParams.paid == 1) {
                reqParams.put("tt", adRequestParams.payToken);
            }
        }

        // The offline flag is always sent as "vc"; position 7 also sends it as "offlineVideo"
        // below.
        reqParams.put("vc", String.valueOf(adRequestParams.offline));
        reqParams.put("ss",String.valueOf(GlobalInfoManager.getInstance().getScreenSize()));
        String testPreAdId = GlobalInfoManager.getInstance().getTestPreAdId();
        if (!TextUtils.isEmpty(testPreAdId)) {
            reqParams.put("adext", testPreAdId);
        }

        String eventParam = "";
        // "ev" is added only for position 7 with non-empty event params; otherwise eventParam
        // stays empty and the key is skipped.
        if (adRequestParams.position == 7 && !TextUtils.isEmpty(adRequestParams.eventParams)) {
            eventParam = adRequestParams.eventParams;
        }
        if(!eventParam.isEmpty()){
            reqParams.put("ev",eventParam);
        }

        // TextUtils.isEmpty also treats null as empty, so a null playlistId is skipped too.
        if (!TextUtils.isEmpty(adRequestParams.playlistId)) {
            reqParams.put("d", adRequestParams.playlistId);
        }
        reqParams.put("isvert", String.valueOf(adRequestParams.isVertical));
        reqParams.put("aaid", "");
        if (adRequestParams.position == 7) {
            reqParams.put("offlineVideo", String.valueOf(adRequestParams.offline));
        }
        reqParams.put("ua", Util.URLEncoder(YoukuUtil.getUserAgent()));
        reqParams.put("utdid", Util.URLEncoder(GlobalInfoManager.getInstance().getUtdid()));
        // showCode and genderTarget are put even when null; HashMap accepts null values.
        reqParams.put("sc", adRequestParams.showCode);
        reqParams.put("gd", adRequestParams.genderTarget);

        // Latitude and longitude are added only when the location manager has a fix.
        LBSLocation location = LbsLocationManager.getInstance().getLocation(AppHolder.getApplication());
        if (location != null) {
            reqParams.put("lat", String.valueOf(location.getLatitude()));
            reqParams.put("lot", String.valueOf(location.getLongitude()));
        }
        reqParams.put("wt", String.valueOf(AppStartInfoManager.getInstance().getTranStartType()));

        // Live keys are added only when liveType is 1, and a null liveId is sent as an empty
        // string.
        if (1 == adRequestParams.liveType) {
            reqParams.put("lid", null != adRequestParams.liveId ? adRequestParams.liveId : "");
            reqParams.put("livestate", String.valueOf(adRequestParams.liveState));
            reqParams.put("liveadflag", String.valueOf(adRequestParams.liveAdFlag));
        }

        reqParams.put("stoken", GlobalInfoManager.getInstance().getPassportToken());

        return reqParams;
    }

    /**
     * Does nothing for a null map. pid, im, avs and sver are always put, while guid, mac and isp
     * are added only when non-empty.
     */
    public static void addCommonParams(Map<String, String> reqParams) {
        if (reqParams != null) {
            // timestamp in seconds, shifted by the stored time offset
            reqParams.put("_t_", String.valueOf(System.currentTimeMillis() / 1000 + ServerTimeInfo.timeOffset));
            reqParams.put("pid", GlobalInfoManager.getInstance().getPid());
            if (!TextUtils.isEmpty(GlobalInfoManager.getInstance().getGuid())) {
                reqParams.put("guid", GlobalInfoManager.getInstance().getGuid());
            }
            if (!TextUtils.isEmpty(GlobalInfoManager.getInstance().getMacAddress())) {
                reqParams.put("mac", GlobalInfoManager.getInstance().getMacAddress());
            }
            reqParams.put("im", GlobalInfoManager.getInstance().getImei());
            reqParams.put("avs", GlobalInfoManager.getInstance().getAppVersion());
            reqParams.put("sver", GlobalInfoManager.getInstance().getSdkVersion());
            if (!TextUtils.isEmpty(GlobalInfoManager.getInstance().getNetworkOperatorName())) {
                reqParams.put("isp", GlobalInfoManager.getInstance().getNetworkOperatorName());
            }
        }
    }

    /**
     * Mutates and returns the caller's map, which must be non-null because it is used without a
     * check. Unlike buildAdRequestParams, it fixes p to "7" and rst to "flv", adds needad and
     * needbf, puts mac, guid and isp even when empty, and adds no "_t_" timestamp.
     */
    public static Map<String, String> getAdReqestParameter(Map<String, String> reqParams) {
        reqParams.put("site", GlobalInfoManager.getInstance().getSite());
        reqParams.put("p", "7");
        reqParams.put("pid", GlobalInfoManager.getInstance().getPid());
        reqParams.put("aid", GlobalInfoManager.getInstance().getAndroidId());
        reqParams.put("aaid", "");
        reqParams.put("mac", GlobalInfoManager.getInstance().getMacAddress());
        reqParams.put("guid", GlobalInfoManager.getInstance().getGuid());
        reqParams.put("utdid", Util.URLEncoder(GlobalInfoManager.getInstance().getUtdid()));
        reqParams.put("net", String.valueOf(Util.getNetworkType()));
        reqParams.put("isp", GlobalInfoManager.getInstance().getNetworkOperatorName());
        reqParams.put("dprm", String.valueOf(GlobalInfoManager.getInstance().getDevicePixelRatio()));
        reqParams.put("aw", "a");
        reqParams.put("mdl", Util.URLEncoder(Build.MODEL));
        reqParams.put("vs", "1.0");
        reqParams.put("bt", GlobalInfoManager.getInstance().getDeviceType());
        reqParams.put("bd", Util.URLEncoder(Build.BRAND));
        reqParams.put("needad", "1");
        reqParams.put("needbf", "1");
        reqParams.put("rst", "flv");
        reqParams.put("ua", Util.URLEncoder(YoukuUtil.getUserAgent()));
        reqParams.put("os", GlobalInfoManager.getInstance().getOsName());
        reqParams.put("osv", Util.URLEncoder(Build.VERSION.RELEASE));
        reqParams.put("avs", GlobalInfoManager.getInstance().getAppVersion());
        reqParams.put("sver", GlobalInfoManager.getInstance().getSdkVersion());
        reqParams.put("dvh", String.valueOf(GlobalInfoManager.getInstance().getScreenHeight()));
        reqParams.put("dvw", String.valueOf(GlobalInfoManager.getInstance().getScreenWidth()));
        reqParams.put("im", GlobalInfoManager.getInstance().getImei());
        reqParams.put("wintype", "mdevice");
        reqParams.put("ss",String.valueOf(GlobalInfoManager.getInstance().getScreenSize()));

        // Location is optional here as well; without a fix the lat and lot keys are left out.
        LBSLocation location = LbsLocationManager.getInstance().getLocation(AppHolder.getApplication());
        if (location != null) {
            reqParams.put("lat", String.valueOf(location.getLatitude()));
            reqParams.put("lot", String.valueOf(location.getLongitude()));
        }

        String testPreAdId = GlobalInfoManager.getInstance().getTestPreAdId();
        if (!TextUtils.isEmpty(testPreAdId)) {
            reqParams.put("adext", testPreAdId);
        }
        reqParams.put("stoken",GlobalInfoManager.getInstance().getPassportToken());
        return reqParams;
    }

    /**
     * Debug mode also sets MidAdModel.COUNTDOWN_TIME to 60,000 ms, while release mode leaves the
     * countdown as it is.
     */
    public static void setDebugMode(boolean isDebug) {
        if (isDebug) {
            YOUKU_AD_DOMAIN = "http://ad-test.media.example";
            AD_API_DOMAIN = "http://test1.api.media-mobile.example";
            MidAdModel.COUNTDOWN_TIME = 60 * 1000; // one minute
            YOUKU_HUDONG_DOMAIN = "http://ad-test.media.example";
            VAL_ATM_DOMAIN = "http://val.atm06.media-test.example";
        } else {
            YOUKU_AD_DOMAIN = "http://ad.media.example";
            AD_API_DOMAIN = "http://ad.api.media-mobile.example";
            YOUKU_HUDONG_DOMAIN = "http://ad.media.example";
            VAL_ATM_DOMAIN = "http://val.atm.media.example";
        }
        // Every ad server is the content host here (setting pad.content.host).
        YOUKU_AD_DOMAIN = AD_API_DOMAIN = YOUKU_HUDONG_DOMAIN = VAL_ATM_DOMAIN = ApiUrls.contentHost();
    }

}
