package com.youku.phone.freeflow.utils;

/**
 * 免流请求结果的统计：code为"0"/0表示成功，其余为错误码（-1002 网络失败，-1004 空响应，-1005 解析失败，-1006 异常）。
 * type "2" 为取手机号，"3" 为订购关系。
 */
public class StatReporter {

    public static void reportChangeVideoUrl(String vid, String quality, String url, int code, long startTime, long endTime) {
        report("changeVideoUrl", String.valueOf(code), "vid=" + vid + " quality=" + quality + " url=" + url, startTime, endTime);
    }

    public static void reportChangeVideoUrlBatch(String vid, String quality, String url, int code, long startTime, long endTime) {
        report("changeVideoUrlBatch", String.valueOf(code), "vid=" + vid + " quality=" + quality + " url=" + url, startTime, endTime);
    }

    public static void reportGeneralError(String code, String response, long startTime, long endTime, String type) {
        report("general" + type, code, response, startTime, endTime);
    }

    public static void reportUnicomError(String code, String response, long startTime, long endTime, String type) {
        report("unicom" + type, code, response, startTime, endTime);
    }

    private static void report(String name, String code, String detail, long startTime, long endTime) {
        AppMonitorStats.commitCounter(name + ":" + code);
        FreeFlowLog.debug("StatReporter", name + " code=" + code + " cost=" + (endTime - startTime) + " " + detail);
    }
}
