/*
 * Static helpers shared by the ad modules. They classify an AdvInfo by its server fields (RST,
 * VDT, EF, EM), parse a JSON response into a VideoAdvInfo, look up request ids in AdInfoManager,
 * match URLs against the internal server list from AdConfigCenter, and guard against repeated
 * taps. isFastClick keeps one static timestamp across calls, so every caller shares a single click
 * clock.
 */
package com.youku.lorravio.base.util;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.EMEvent;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.lorravio.base.state.AdInfoManager;
import com.youku.lorravio.base.state.AdResponses;
import com.youku.lorravio.base.state.BaseInfo;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.config.AdConfigCenter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告工具类.
 */
public class AdUtils {

    /**
     * Last click time on the elapsedRealtime clock, shared by every ad type. It starts at 0, so
     * the first interval is the full time since boot. It is read and written without locking.
     */
    private static long mLastClickTime;

    /**
     * 根据URL判断是否是优酷内部服务器.
     */
    public static boolean isYoukuServer(String url) {

        boolean isYouku = false;
        if (!TextUtils.isEmpty(url)) {
            List<String> servers = AdConfigCenter.getInstance().getInternalServers();
            // 循环判断每个内部域名是否属于url
            for (String server : servers) {
                if (url.contains(server)) {
                    isYouku = true;
                    AdLog.debug("AdUtils", "isYoukuServer return true: server = " + server);
                    break;
                }
            }
        } else {
            AdLog.debug("AdUtils", "isYoukuServer url is empty.");
        }
        return isYouku;
    }

    /**
     * 时间戳转换成字符串.
     *
     * @param time   期望转换的时间.
     * @param format 转换的格式.
     * @return .
     */
    public static String formatTime(long time, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Date date = calendar.getTime();
        // A new formatter is built on every call and uses the default locale and time zone. An
        // invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 判断是否是全景视频.
     *
     * @param advInfo 某类广告.
     * @return true：全景视屏；false：非全景视屏.
     */
    public static boolean isVrVideo(AdvInfo advInfo) {
        boolean isHandle = false;
        if (advInfo != null && advInfo.VDT != null) {
            // Case-sensitive comparison, so "vr" does not count.
            isHandle = "VR".equals(advInfo.VDT);
        }
        return isHandle;
    }

    /**
     * 判断是否是小视频广告.
     *
     * @param advInfo 某类广告.
     * @return .
     */
    public static boolean isHvideo(AdvInfo advInfo) {
        boolean isHandle = false;
        if (advInfo != null && advInfo.RST != null) {
            isHandle = "hvideo".equals(advInfo.RST);
        }
        return isHandle;
    }

    public static boolean canCloseFlow(VideoAdvInfo videoAdvInfo) {
        return videoAdvInfo != null && videoAdvInfo.FLOWEXP != null && videoAdvInfo.FLOWEXP.canClose();
    }

    public static VideoAdvInfo parseVideoAdvInfo(String response) {
        VideoAdvInfo responseVo = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                // Only fastjson's JSONException is caught; in that case the method logs the error
                // and returns null.
                responseVo = JSONObject.parseObject(response, VideoAdvInfo.class);
                if (responseVo != null && responseVo.VAL != null) {
                    for (int i = 0; i < responseVo.VAL.size(); i++) {
                        AdvInfo ad = responseVo.VAL.get(i);
                        // Every ad gets the response-level position P and a 1-based INDEX in list
                        // order; the third ad in VAL gets INDEX 3.
                        ad.POSITION = responseVo.P;
                        ad.INDEX = i + 1;
                        applyLandingUrl(ad);
                    }
                }
            } catch (JSONException e) {
                AdLog.error("AdUtils", "parseAd failed.", e);
                responseVo = null;
            }
        }
        return responseVo;
    }

    /**
     * 根据服务端返回决定跳转URL的优先级.
     */
    public static void applyLandingUrl(AdvInfo ad) {
        // A non-empty LU overwrites RS; otherwise RS is kept. The ad must not be null.
        if (!TextUtils.isEmpty(ad.LU)) {
            ad.RS = ad.LU;
        }
    }

    /**
     * 根据不同的adType，从AdInfoManager中获取不同的reqId.
     */
    public static String getRequestId(String adType) {
        // Returns "" when AdInfoManager has no info for the type, or when the info is neither
        // AdResponses nor VideoAdvInfo. Otherwise it returns the stored REQID, which may itself be
        // null.
        String reqId = "";
        BaseInfo baseAdvInfo = AdInfoManager.getInstance().getInfo(adType);
        if (baseAdvInfo != null) {
            if (baseAdvInfo instanceof AdResponses) {
                reqId = ((AdResponses) baseAdvInfo).REQID;
            } else if (baseAdvInfo instanceof VideoAdvInfo) {
                reqId = ((VideoAdvInfo) baseAdvInfo).REQID;
            }
        }
        AdLog.debug("AdUtils", "getRequestId: adType = " + adType + ", baseAdvInfo = " + baseAdvInfo + ", reqId = " + reqId);
        return reqId;
    }

    /**
     * 根据广告的RST字段判断是否是图片广告.
     *
     * @param advInfo 广告对象.
     * @return .
     */
    public static boolean isImgAd(@NonNull AdvInfo advInfo) {
        // TextUtils.equals treats a null RST as unequal, so the result is false rather than an
        // exception.
        return TextUtils.equals(advInfo.RST, "img");
    }

    /**
     * 判断是否是快速点击.
     *
     * @param adType 广告的类型.
     * @param adv    某条广告.
     */
    public static boolean isFastClick(int adType, AdvInfo adv) {
        boolean isFastClick = false;
        // A click is fast when less time has passed since the previous call than the configured
        // interval. Only fast clicks send an "xad_jump" event carrying the measured interval. A
        // null adv reports an empty IE.
        long curClickTime = SystemClock.elapsedRealtime();
        long intervalTime = curClickTime - mLastClickTime;
        if (intervalTime < AdConfigCenter.getInstance().getClickIntervalTime()) {
            isFastClick = true;

            Map<String, String> properties = new HashMap<>();
            properties.put("click_interval_time", String.valueOf(intervalTime));
            AdUtAnalytics.getInstance().sendUtNoPage("xad_jump", String.valueOf(adType), adv != null ? adv.IE : "", properties);
            AdLog.debug("AdUtils", "isFastClick: intervalTime = " + intervalTime + ",adType = " + adType);
        }
        // The timestamp is reset on every call, fast or not. With a 1000 ms interval and calls at
        // 0, 600 and 1300 ms, the second and third calls are both fast (600 and 700 ms).
        mLastClickTime = SystemClock.elapsedRealtime();
        return isFastClick;
    }

    /**
     * 判断是否是56广告.
     *
     * @param advInfo 某类广告.
     * @return .
     */
    public static boolean isEf56(AdvInfo advInfo) {
        // EF is compared as a number; a null ad is never a match.
        return advInfo != null && 56 == advInfo.EF;
    }

    public static boolean isEf148(AdvInfo advInfo) {
        return advInfo != null && 148 == advInfo.EF;
    }

    public static boolean isEf162(AdvInfo advInfo) {
        return advInfo != null && 162 == advInfo.EF;
    }

    public static boolean isEf161(AdvInfo advInfo) {
        return advInfo != null && 161 == advInfo.EF;
    }

    /**
     * 判断是否有跳过.
     *
     * @param advInfo 某类广告.
     * @return true：有跳过；false：没有跳过.
     */
    public static boolean hasSkip(AdvInfo advInfo) {
        // True when the ad's EM object has a SKIP entry, whatever that entry contains.
        return advInfo != null && advInfo.EM != null && advInfo.EM.SKIP != null;
    }

    /**
     * 判断是否有TYPE为1的事件.
     */
    public static boolean hasEventType1(AdvInfo advInfo) {
        boolean hasEventType1 = false;
        if (advInfo != null && advInfo.EM != null && advInfo.EM.EVENT != null) {
            // Stops at the first event whose TYPE is 1; a missing EM or EVENT list gives false.
            for (EMEvent event : advInfo.EM.EVENT) {
                if (1 == event.TYPE) {
                    hasEventType1 = true;
                    break;
                }
            }
        }
        return hasEventType1;
    }
}
