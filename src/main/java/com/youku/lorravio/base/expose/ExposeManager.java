/*
 * Sends ad exposure reports for an AdvInfo's SUS, CUM, SUE and close-impression stat lists, and
 * keeps a file-backed queue of offline report URLs. The four expose methods route into expose. It
 * logs a UT report, then walks each Stat, fills URL macros via replaceMacros, and sends the URL
 * either through the b.cn() calls or as an HTTP hit. saveOffline appends URLs both to an in-memory
 * list and to native_report.txt under the app's external files dir. exposeOffline later replays
 * them when online, then clears the list and deletes the file. Whichever of saveOffline or
 * hasOfflineData runs first loads the list lazily from the file.
 */
package com.youku.lorravio.base.expose;

import com.lorravio.request.param.AdRequestParams;
import android.content.Context;
import android.text.TextUtils;

import cn.com.mma.mobile.tracking.api.b;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.Stat;
import com.zalmefen.util.AdRequestThrottle;
import com.youku.util.AppHolder;
import com.youku.util.YoukuUtil;
import com.youku.lorravio.base.ut.AdUtUtils;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.FileUtils2;
import com.youku.xadsdk.base.util.TrackUtils;
import com.youku.lorravio.bootad.BootAdController;

import java.io.File;
import java.util.List;

/**
 * 统一处理广告物料的曝光请求，投放SDK以及http曝光。包括sus, cum, sue等列表和url的解析和拼装、统计上报等。
 */
public class ExposeManager {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully constructed instance.
     */
    private static volatile ExposeManager instance;

    /**
     * Stays null when getExternalFilesDir returns null.
     */
    private String offlineFilePath;
    /**
     * Null until first loaded from offlineFilePath by saveOffline or hasOfflineData; afterwards
     * holds the file's lines plus every URL saved since.
     */
    private List<String> offlineUrls;

    private ExposeManager() {
        Context context = AppHolder.getApplication();
        File cache = context.getExternalFilesDir(null);
        if (cache != null) {
            offlineFilePath = FileUtils2.joinPath(cache.getAbsolutePath(), "native_report.txt");
        }
    }

    public static ExposeManager getInstance() {
        if (instance == null) {
            synchronized (ExposeManager.class) {
                if (instance == null) {
                    instance = new ExposeManager();
                    AdLog.debug("ExposeManager", "getInstance: new sInstance = " + instance);
                }
            }
        }
        return instance;
    }

    public void exposeSus(AdvInfo advInfo) {
        expose(advInfo, advInfo.SUS, "SUS");
    }

    public void exposeCum(AdvInfo advInfo) {
        expose(advInfo, advInfo.CUM, "CUM");
    }

    /**
     * Does nothing, not even a failure report, when any link of EM.CLOSE.IMP is null. The other
     * expose methods pass their list straight through, so a null list there is reported as a
     * failure.
     */
    public void exposeCloseImp(AdvInfo advInfo) {
        if (advInfo.EM != null && advInfo.EM.CLOSE != null && advInfo.EM.CLOSE.IMP != null) {
            expose(advInfo, advInfo.EM.CLOSE.IMP, "CLOSE_IMP");
        }
    }

    public void exposeSue(AdvInfo advInfo) {
        expose(advInfo, advInfo.SUE, "SUE");
    }

    /**
     * 进行曝光操作。
     *
     * @param advInfo 广告信息
     * @param stats 待曝光的URL
     * @param exposeType 曝光类型
     */
    private void expose(AdvInfo advInfo, List<Stat> stats, String exposeType) {
        AdLog.debug("ExposeManager", "expose: exposeType = " + exposeType);
        // A null or empty list skips sending and reports failure code -10001 with an empty string
        // instead.
        if (stats != null && stats.size() > 0) {
            // No request params are available here, so both the UT report and each HTTP hit
            // receive null.
            AdRequestParams videoInfo = null;
            AdUtUtils.reportExpose(advInfo, exposeType, videoInfo);
            int exposeItemCount = stats.size();
            AdLog.debug("ExposeManager", "expose: exposeItemCount = " + exposeItemCount);
            for (int i = 0; i < exposeItemCount; i++) {
                Stat adParamsInfo = stats.get(i);
                String exposeUrl = replaceMacros(adParamsInfo.U, exposeType);
                // SDK == 1 hands the URL to b.cn(), calling onClick for CUM and Y for every other
                // type; any other SDK value goes out as a plain HTTP hit.
                if (1 == adParamsInfo.SDK) {// 投放SDK曝光
                    if (TextUtils.equals("CUM", exposeType)) {// CUM类型
                        b.cn().onClick(exposeUrl);
                    } else {// 其他类型
                        b.cn().Y(exposeUrl);
                    }
                    AdLog.debug("ExposeManager", "expose: i = " + i + ", mode = " + adParamsInfo.SDK + ", url = " + exposeUrl);
                } else {// 仅http曝光
                    // ps is "0" on a cold start and "1" otherwise. sdkt is the server time divided
                    // by 1000. Both are appended after '&'.
                    String ps = BootAdController.getInstance().isColdStart() ? "0" : "1";
                    exposeUrl += "&ps=" + ps + "&sdkt=" + (AdRequestThrottle.getServerTime() / 1000);
                    TrackUtils.fireHttp(exposeUrl, advInfo, exposeType, videoInfo);
                    AdLog.debug("ExposeManager", "expose: i = " + i + ", mode = " + adParamsInfo.SDK + ", url = " + exposeUrl + ", ps = " + ps);
                }
            }
        } else {
            AdLog.debug("ExposeManager", "expose fail with no data: exposeInfoList = " + stats);
            AdUtUtils.reportExposeFail(advInfo, "", exposeType, -10001, null);
        }
    }

    /**
     * Empty or null URLs are returned unchanged. ##TS## is checked first, so __TS__ is replaced
     * with the current millis only when ##TS## is absent. For SUS only, __htch__ becomes 2, e.g.
     * "a?t=__TS__&h=__htch__" becomes "a?t=<millis>&h=2".
     */
    private static String replaceMacros(String url, String exposeType) {
        String ret = url;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("##TS##")) {
                ret = url.replace("##TS##", String.valueOf(System.currentTimeMillis()));
            } else if (url.contains("__TS__")) {
                ret = url.replace("__TS__", String.valueOf(System.currentTimeMillis()));
            }
            if ("SUS".equals(exposeType)) {
                if (url.contains("__htch__")) {
                    ret = ret.replace("__htch__", "2");
                }
            }
        }
        return ret;
    }

    /**
     * 处理离线数据
     */
    public void exposeOffline() {
        // Replays only when the queue is non-empty and the device has internet; otherwise the
        // queue waits for a later call. The list and file are cleared right after the loop,
        // whatever the individual sends did.
        if (hasOfflineData() && YoukuUtil.hasInternet()) {
            AdLog.debug("ExposeManager", "exposeOffline, total is " + offlineUrls.size());
            for (String url : offlineUrls) {
                AdLog.debug("ExposeManager", "exposeOffline " + url);
                TrackUtils.fireHttpWithoutCallback(url);
            }
            offlineUrls.clear();
            FileUtils2.delete(offlineFilePath);
        }
    }

    /**
     * 保存离线数据
     *
     * @param urls url集合
     */
    public void saveOffline(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // Loads the file first so the in-memory list keeps previously saved lines before the new
        // ones are added.
        if (offlineUrls == null) {
            offlineUrls = FileUtils2.readLines(offlineFilePath);
        }
        offlineUrls.addAll(urls);
        // Only the new URLs are written, with the append flag set, so the file matches the
        // in-memory list without rewriting older lines.
        FileUtils2.writeLines(offlineFilePath, true, urls);
        for (String url : urls) {
            AdLog.debug("ExposeManager", "saveOffline " + url);
        }
        AdLog.debug("ExposeManager", "saveOffline, total is " + offlineUrls.size());
    }

    /**
     * 检查是否有离线的上报
     *
     * @return 存在返回true，不存在返回false
     */
    private boolean hasOfflineData() {
        if (offlineUrls == null) {
            offlineUrls = FileUtils2.readLines(offlineFilePath);
        }
        return !offlineUrls.isEmpty();
    }
}
