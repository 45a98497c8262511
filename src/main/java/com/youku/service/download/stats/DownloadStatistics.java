/*
 * Builds key-value maps of event parameters and hands them to analytics for download, accelerator,
 * cache-page and app-activation events. Click events go through trackCommonClickEvent, which
 * prefixes a non-empty control code with y4. on tablets or y1. otherwise, then calls
 * IStatistics.pageOnclickTrack. Download lifecycle events go through trackCommonClickEventForA3 to
 * IStatistics.trackExtendCustomEvent with no code. trackPage and trackH5CallUp call AnalyticsApi
 * directly. Services and the context come from ServiceLocator on each call, so it must be ready
 * before any method here runs.
 */
package com.youku.service.download.stats;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.youku.analytics.AnalyticsApi;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.statics.IStatistics;

import java.util.HashMap;

public class DownloadStatistics {
    /**
     * Seeds a map with actionType and eventType; callers then add vid, sid and other keys to it.
     */
    public static HashMap<String, String> getExtendMap(String type, String value) {
        HashMap<String, String> extend = new HashMap<String, String>();
        extend.put("actionType", type);
        extend.put("eventType", value);
        return extend;
    }

    /**
     * Single-entry map; the p2p methods use it with varying keys, e.g. succStartP2p holding the
     * cookie id.
     */
    public static HashMap<String, String> getHashMapStyleValue(String key, String value) {
        HashMap<String, String> extend = new HashMap<String, String>();
        extend.put(key, value);
        return extend;
    }


    /**
     * 埋点，在当前页面下操作埋点
     *
     * @param name 控件名称
     * @param page 页面名称
     * @param args 参数区，例如：actionType，vid，sid，url
     * @param code 控件编号
     */
    public static void trackCommonClickEvent(String name, String page, HashMap<String, String> args, String code) {
        StringBuilder sb = new StringBuilder();
        // y1和y4统计，y1是手机，y4是平板
        if (!TextUtils.isEmpty(code)) {
            IYoukuDataSource youkuDataSource = ServiceLocator.getService(IYoukuDataSource.class);
            code = (youkuDataSource.isTablet() ? "y4." : "y1.") + code;
        }
        //统计打印
        String print = "========统计信息" + "==name== " + name + " ==page== " + page + " ==扩展参数== " + sb.toString() + " ==加码示例== " + code;

        ServiceLocator.getService(IStatistics.class).pageOnclickTrack(ServiceLocator.context, name, page, code, "", args);
    }

    /**
     * 埋点，在当前页面下操作埋点
     *
     * @param name 控件名称
     * @param page 页面名称
     */
    public static void trackCommonClickEventForA3(String name, String page, HashMap<String, String> args) {
        // Unlike trackCommonClickEvent, no control code is sent, and the context comes from
        // ServiceLocator rather than the caller.
        trackExtendCustomEvent(ServiceLocator.context, name, page, "", args);
    }

    public static void trackExtendCustomEvent(Context context, String name, String page, String arg1, HashMap<String, String> extendMap) {
        ServiceLocator.getService(IStatistics.class).trackExtendCustomEvent(context, name, page, arg1, extendMap);
    }

    /**
     * 下载开始
     */
    public static void downloadBegin(String vid, String sid) {
        // Each download event pairs an actionType with an eventType, here downloadBegin and
        // eventBegin, then adds vid and sid; HashMap accepts null, so a null id is stored as a
        // null value.
        HashMap<String, String> extend = getExtendMap("downloadBegin", "eventBegin");
        extend.put("vid", vid);
        extend.put("sid", sid);
        trackCommonClickEventForA3("下载开始", "下载", extend);
    }

    /**
     * 下载取消
     */
    public static void downloadCancel(String vid, String sid) {
        HashMap<String, String> extend = getExtendMap("downloadCancel", "eventCancel");
        extend.put("vid", vid);
        extend.put("sid", sid);
        trackCommonClickEventForA3("下载取消", "下载", extend);
    }

    /**
     * 下载成功
     */
    public static void downloadSucc(String vid, String sid) {
        HashMap<String, String> extend = getExtendMap("downloadSuccess", "eventSuccess");
        extend.put("vid", vid);
        extend.put("sid", sid);
        trackCommonClickEventForA3("下载成功", "下载", extend);
    }

    /**
     * 下载报错
     */
    public static void downloadError(String vid, String sid, String errorMsg, String errorType) {
        // Besides vid and sid, the error message and type go under the keys dlerror and errortype.
        HashMap<String, String> extend = getExtendMap("downloadError", "eventError");
        extend.put("vid", vid);
        extend.put("sid", sid);
        extend.put("dlerror", errorMsg);
        extend.put("errortype", errorType);
        trackCommonClickEventForA3("下载失败", "下载", extend);
    }

    /**
     * 加速器启动成功
     */
    public static void p2pSuccess(String cookieId, String p2pVersion) {
        // The cookie id is the value of key succStartP2p, not of a cookie key; p2pFail uses
        // restrictBy the same way.
        HashMap<String, String> extend = getHashMapStyleValue("succStartP2p", cookieId);
        extend.put("p2pVersion", p2pVersion);

        trackCommonClickEvent("加速器成功", "加速器", extend, null);
    }

    /**
     * 加速器启动失败
     */
    public static void p2pFail(String cookieId, String p2pVersion) {
        HashMap<String, String> extend = getHashMapStyleValue("restrictBy", cookieId);
        extend.put("p2pVersion", p2pVersion);

        trackCommonClickEvent("加速器失败", "加速器", extend, null);
    }

    /**
     * 加速器视频缓存状态，p2pVersion为空时上报0.0.0.0
     */
    public static void p2pCacheVideoState(String vid, int state, int quality, String p2pVersion) {
        HashMap<String, String> extend = getHashMapStyleValue("vid", vid);
        extend.put("state", String.valueOf(state));
        extend.put("source", String.valueOf(quality));
        if (TextUtils.isEmpty(p2pVersion)) {
            extend.put("p2pVersion", "0.0.0.0");
        } else {
            extend.put("p2pVersion", p2pVersion);
        }
        trackCommonClickEvent("视频片缓存加速器状态", "加速器", extend, null);
    }

    /**
     * 缓存页被唤起时带上source和cookieId进行统计
     */
    public static void detailCall2CacheStatics(String source, String cookieId, String name) {
        HashMap<String, String> extend = new HashMap<String, String>();
        extend.put("source", source);
        extend.put("cookieid", cookieId);
        // The code is built from name, e.g. name "x" gives detail.call2Cache.1_x, which
        // trackCommonClickEvent then prefixes with y1. or y4.
        trackCommonClickEvent("缓存唤起", "缓存页", extend, "detail.call2Cache.1_" + name);
    }

    /**
     * 控件埋点，附带spm
     *
     * @param page 页面名称
     * @param args 控件名称
     */
    public static void trackPage(String page, String args, String spm) {
        HashMap<String, String> extend = new HashMap<String, String>();
        extend.put("spm", spm);
        // Goes straight to AnalyticsApi, so no y1/y4 prefix is applied and spm is the only extra
        // parameter.
        AnalyticsApi.sendControlEvent(page, args, extend);
    }

    /**
     * 下载管理页全部下载
     */
    public static void trackMyDownloadAll() {
        // Page, control name and spm are fixed; the three download-management methods differ only
        // in the control name, also inside the spm.
        trackPage("page_mydownload", "all", "a2h09.8297132.all.1");
    }

    /**
     * 下载管理页取消全部下载
     */
    public static void trackMyDownloadCancelAll() {
        trackPage("page_mydownload", "cancelall", "a2h09.8297132.cancelall.1");
    }

    /**
     * 下载管理页删除
     */
    public static void trackMyDownloadDelete() {
        trackPage("page_mydownload", "delete", "a2h09.8297132.delete.1");
    }

    /**
     * 已缓存视频点击，index代表位置
     */
    public static void cachedVideoClick(int index, String vid, String showId) {
        // extend stays null unless both vid and showId are non-empty, so trackCommonClickEvent may
        // receive null args.
        HashMap<String, String> extend = null;
        String name;
        if (TextUtils.isEmpty(vid)) {//如果vid为空
            // Example: index 3, empty vid, showId s1 gives name 2_s1_3.
            name = "2_" + showId + "_" + index;
        } else {
            if (!TextUtils.isEmpty(showId)) {
                extend = getHashMapStyleValue("showid", showId);
            }
            // Example: index 3, vid v1, showId s1 gives name 1_v1_3, args {showid=s1} and, on a
            // phone, code y1.dldList.dldListVideoClick.1_v1_3.
            name = "1_" + vid + "_" + index;
        }
        trackCommonClickEvent("已缓存视频" + index + "点击", "缓存", extend, "dldList.dldListVideoClick." + name);
    }

    /**
     * 激活信息的统计
     */
    public static void trackH5CallUp(Uri uri, int appType) {
        // getQueryParameter returns null for an absent key; each optional value is put into the
        // map only when non-empty.
        String source = uri.getQueryParameter("source");
        String ua = uri.getQueryParameter("ua");
        String refer = uri.getQueryParameter("refer");
        String activeBy = uri.getQueryParameter("activeby");
        String cookieid = uri.getQueryParameter("cookieid");
        String tuid = uri.getQueryParameter("tuid");
        String special = uri.getQueryParameter("special");
        String referurl = uri.getQueryParameter("referurl");
        String url = uri.getQueryParameter("url");
        HashMap<String, String> extend = new HashMap<String, String>();
        extend.put("eventType", "appactive");
        if (!TextUtils.isEmpty(source)) {
            extend.put("source", source);
        }
        if (!TextUtils.isEmpty(ua)) {
            extend.put("ua", ua);
        }
        // pagetype and activeby are always sent; activeby falls back to "1" when missing or empty.
        extend.put("pagetype", "" + appType);
        if (!TextUtils.isEmpty(refer)) {
            extend.put("refer", refer);
        }
        extend.put("activeby", TextUtils.isEmpty(activeBy) ? "1" : activeBy);
        if (!TextUtils.isEmpty(cookieid)) {
            extend.put("cookieid", cookieid);
        }
        if (!TextUtils.isEmpty(tuid)) {
            extend.put("tuid", tuid);
        }
        if (!TextUtils.isEmpty(special)) {
            extend.put("special", special);
        }
        if (!TextUtils.isEmpty(referurl)) {
            extend.put("referurl", referurl);
        }
        if (!TextUtils.isEmpty(url)) {
            extend.put("url", url);
        }
        // Sent as custom event 12022 with empty strings for the other positional arguments.
        AnalyticsApi.sendCustomEvent("", 12022, "", "", "", extend);
    }
}
