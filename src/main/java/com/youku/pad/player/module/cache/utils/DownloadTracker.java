/*
 * Static helpers that report download-page analytics through AnalyticsApi. Clicks go out as
 * control events carrying an spm value. Notices, auto-delete results and records for empty titles
 * and the VIP download flag go out as custom events. Nothing is stored between calls, and the last
 * three methods catch any Throwable so that a reporting failure does not reach the caller.
 */
package com.youku.pad.player.module.cache.utils;

import com.youku.analytics.AnalyticsApi;

import java.util.HashMap;

public class DownloadTracker {

    /**
     * The two suspend clicks share arg1 "suspend" and differ only in the last segment of the spm:
     * 2 here and 1 below.
     */
    public static void trackSuspendClickSecond() {
        sendClickEvent("page_download", "suspend", "a2h09.8166716.suspend.2");
    }

    public static void trackSuspendClickFirst() {
        sendClickEvent("page_download", "suspend", "a2h09.8166716.suspend.1");
    }

    /**
     * UT自动删除设置控件
     */
    public static void trackAutoDeleteSwitch(String arg1) {
        HashMap<String, String> args = new HashMap<>();
        args.put("spm", "a2h09.8166716.autodelete.switch");
        args.put("switch", arg1);
        AnalyticsApi.sendControlEvent("page_download", "autodelete", args);
    }

    /**
     * UT：显示自动删除的提示
     */
    public static void trackAutoDeleteToastShow() {
        HashMap<String, String> args = new HashMap<>();
        args.put("spm", "a2h09.8166716.autodelete.toast");
        // Uses "Showcontent" as the event argument, with null for the next two.
        // trackAutoDeleteResult sends under the same spm and argument, so the two events are told
        // apart only by its extra fields.
        AnalyticsApi.sendCustomEvent("page_download", 2201, "Showcontent", null, null, args);
    }

    /**
     * UT：记录自动删除的详情
     */
    public static void trackAutoDeleteResult(String deletecount, String deletespace,
                                             String deleteVidList) {
        HashMap<String, String> args = new HashMap<>();
        args.put("spm", "a2h09.8166716.autodelete.toast");
        args.put("deletecount", deletecount);
        args.put("deletespace", deletespace);
        args.put("deletevid", deleteVidList);
        AnalyticsApi.sendCustomEvent("page_download", 2201, "Showcontent", null, null, args);
    }

    /**
     * Uses the same spm as the toast events but is sent as a control event under "autodelete".
     */
    public static void trackAutoDeleteNotice() {
        HashMap<String, String> args = new HashMap<>();
        args.put("spm", "a2h09.8166716.autodelete.toast");
        AnalyticsApi.sendControlEvent("page_download", "autodelete", args);
    }

    /**
     * UT：记录删除确认点击次数
     */
    public static void trackDeleteConfirmClick() {
        HashMap<String, String> args = new HashMap<>();
        args.put("spm", "a2h09.8166716.autodelete.deleteconfirmclick");
        AnalyticsApi.sendControlEvent("page_download", "autodelete", args);
    }

    /**
     * 发送点击统计事件
     * @param pageName 页面名称
     * @param arg1 点击type，用于唯一标识
     * @param spm spm值
     */
    public static void sendClickEvent(String pageName, String arg1, String spm) {
        String message = "sendUTClickEvent...arg1:" + arg1 + ", spm : " + spm;
        HashMap<String, String> args = new HashMap<>();
        args.put("spm", spm);
        AnalyticsApi.sendControlEvent(pageName, arg1, args);
    }

    /**
     * 空标题统计事件
     */
    public static void trackTitleEmpty(String vid, String showId, String downloadType) {
        // Sent as a custom event named title_empty_event. Any Throwable is caught so that
        // reporting cannot throw into the caller.
        try{
            HashMap<String, String> args = new HashMap<>();
            args.put("vid", vid);
            args.put("showid", showId);
            args.put("downloadType", downloadType);
            AnalyticsApi.sendCustomEvent("page_download", 19999, "title_empty_event", null, null, args);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 获取VIP Flag的UT统计
     * @param result 是否成功
     */
    public static void trackVipDownFlag(String vid, String showId, String limit, String vipDownFlag, String result, boolean showLoginDialog, String failReason) {
        // showLoginDialog is sent as "true" or "false", while result and failReason pass through
        // as given and may be null.
        try{
            HashMap<String, String> args = new HashMap<>();
            args.put("vid", vid);
            args.put("sid", showId);
            args.put("limit", limit);
            args.put("vip_down_flag", vipDownFlag);
            args.put("showdialog", String.valueOf(showLoginDialog));
            args.put("result", result);
            args.put("reason", failReason);
            AnalyticsApi.sendCustomEvent("page_download", 19999, "requestVipDownFlag", null, null, args);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static void trackVipDownTimeout(String vid, String showId, long requestTimeout) {
        // Shares the requestVipDownFlag event argument with trackVipDownFlag and differs by
        // carrying a timeout field in decimal; for example, 3000 becomes "3000".
        try {
            HashMap<String, String> args = new HashMap<>();
            args.put("vid", vid);
            args.put("sid", showId);
            args.put("timeout", String.valueOf(requestTimeout));
            AnalyticsApi.sendCustomEvent("page_download", 19999, "requestVipDownFlag", null, null, args);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
