/*
 * Turns ad models (AdvInfo, VideoAdvInfo) and request parameters into key/value maps for tracking
 * events and passes them to AdUtAnalytics. Every call ends in sendUtData, mostly through
 * sendUtNoPage, so hits are queued at once rather than after the boot delay. Each method first
 * checks its ad inputs for null and then fills a new HashMap with ad fields. Most merge mExtend or
 * caller extras near the end, so those keys override same-named keys set earlier. The video
 * methods share getSkipType to classify how an ad can be skipped, and the tracking-URL methods
 * share trackArgs for their common keys; no state is kept between calls.
 */
package com.youku.lorravio.base.ut;

import android.text.TextUtils;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.request.param.AdRequestParams;
import com.youku.lorravio.base.net.EmsAdRequest;
import com.youku.lorravio.base.util.AdUtils;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.bootad.BootAdController;
import com.youku.lorravio.config.AdConfigCenter;

import java.util.HashMap;
import java.util.Map;

public class AdUtUtils {
    // 广告赋值埋点
    public static void reportAdvVal(AdvInfo adv, String playType, AdRequestParams requestParams) {
        // A null adv sends nothing. sessId starts as "" so arg2 is never null, even with no
        // request params or session id. is_live is added only when liveType is exactly 1.
        if (adv != null) {
            Map<String, String> args = new HashMap<>(16);
            args.put("reqid", AdUtils.getRequestId(adv.POSITION));
            args.put("ad_type", adv.POSITION);
            args.put("exposure_type", playType);
            args.put("ad_index", String.valueOf(adv.INDEX));
            args.put("rst", adv.RST);
            args.put("impid", adv.IMPID);
            args.put("pst", String.valueOf(adv.PST));
            String sessId = "";
            if (requestParams != null) {
                if (requestParams.sessionid != null) {
                    sessId = requestParams.sessionid;
                }
                if (1 == requestParams.liveType) {
                    args.put("is_live", "1");
                }
            }

            if (adv.mExtend != null) {
                args.putAll(adv.mExtend);
            }

            AdUtAnalytics.getInstance().sendUtNoPage("xad_val", sessId, adv.IE, args);
        }
    }

    /**
     * Unlike reportAdvVal, the event id comes from AdConfigCenter instead of the fixed 19999. The
     * session id travels inside the map as session_id, and arg2 is playerType as a string.
     */
    public static void reportAdvValWithParams(AdvInfo adv, String exposureJson, String playType, int playerType, AdRequestParams requestParams) {
        if (adv != null) {
            Map<String, String> argsMap = new HashMap<String, String>(16);
            if (requestParams != null) {
                if (requestParams.sessionid != null) {
                    argsMap.put("session_id", requestParams.sessionid);
                }
                if (1 == requestParams.liveType) {
                    argsMap.put("is_live", "1");
                }
            }
            argsMap.put("ad_type", adv.POSITION);
            argsMap.put("exposure_type", playType);
            argsMap.put("ad_index", String.valueOf(adv.INDEX));
            // TextUtils.equals returns false for a null POSITION, so is_cold is added only when
            // POSITION is exactly the string "12".
            if (TextUtils.equals(adv.POSITION, String.valueOf(12))) {
                argsMap.put("is_cold", (BootAdController.getInstance().isColdStart()) ? "1" : "0");
            }
            argsMap.put("reqid", AdUtils.getRequestId(adv.POSITION));
            argsMap.put("exposure_url", exposureJson);
            argsMap.put("al", String.valueOf(adv.AL));
            argsMap.put("rst", adv.RST);
            argsMap.put("impid", adv.IMPID);
            argsMap.put("pst", String.valueOf(adv.PST));
            // Set before mExtend is merged, so an mExtend entry named spm replaces "lorravio".
            argsMap.put("spm", "lorravio");
            if (adv.mExtend != null) {
                argsMap.putAll(adv.mExtend);
            }
            AdUtAnalytics.getInstance().sendUtData(null, AdConfigCenter.getInstance().getValEventId(), "adv_val", String.valueOf(playerType), adv.IE, argsMap);
        }
    }

    public static void reportVideoAdv(String eventId, VideoAdvInfo adInfo, int adPos) {
        // Same as the extended form with no extra keys.
        reportVideoAdvWithExtra(eventId, adInfo, adPos, null);
    }

    /**
     * 记录广告事件，vid，ie
     */
    public static void reportVideoAdvWithExtra(String eventId, VideoAdvInfo adInfo, int adPos, Map<String, String> extra) {
        // Returns silently when the info or its VAL list is null; an empty VAL sends no events.
        if (adInfo == null || adInfo.VAL == null) {
            return;
        }
        String sessId = "";
        // sessId stays "" only when request params are missing; if they exist but sessionid is
        // null, arg3 becomes null.
        if (adInfo.getAdRequestParams() != null) {
            sessId = adInfo.getAdRequestParams().sessionid;
        }
        // Sends one event per non-null entry. ad_index is the list position, so nulls still count:
        // VAL [a, null, b] gives indexes 0 and 2.
        for (int i = 0; i < adInfo.VAL.size(); i++) {
            if (adInfo.VAL.get(i) == null) {
                continue;
            }
            HashMap<String, String> args = new HashMap<>();
            AdvInfo advInfo = adInfo.VAL.get(i);
            args.put("ad_type", String.valueOf(adPos));
            args.put("rs", advInfo.RS);
            args.put("ad_index", String.valueOf(i));
            args.put("ie", advInfo.IE);
            args.put("vid", advInfo.VID);
            args.put("reqid", adInfo.REQID);

            int skipType = getSkipType(adInfo, advInfo);
            // skip_type is omitted when getSkipType finds no match and returns -1.
            if (!(-1 == skipType)) {
                args.put("skip_type", Integer.toString(skipType));
            }

            if (extra != null) {
                args.putAll(extra);
            }
            // arg1 is the caller's event name, arg2 the ad position and arg3 the session id.
            AdUtAnalytics.getInstance().sendUtNoPage(eventId, String.valueOf(adPos), sessId, args);
        }
    }

    //记录播放过程的广告loss事件，vid, ie
    public static void reportVideoLoss(VideoAdvInfo adInfo, int adPos, String lossCode, Map<String, String> extra, int interval) {
        // Same null guard and session-id rule as reportVideoAdvWithExtra, but the event name is
        // fixed to xad_loss.
        if (adInfo == null || adInfo.VAL == null) {
            return;
        }
        boolean reportVe = true;
        String sessId = "";
        if (adInfo.getAdRequestParams() != null) {
            sessId = adInfo.getAdRequestParams().sessionid;
        }
        for (AdvInfo advInfo : adInfo.VAL) {
            if (advInfo == null) {
                continue;
            }
            HashMap<String, String> args = new HashMap<>();
            args.put("ad_type", String.valueOf(adPos));
            args.put("rs", advInfo.RS);
            // Here ad_index comes from the ad's own INDEX field, not from its place in the list.
            args.put("ad_index", String.valueOf(advInfo.INDEX));
            args.put("ie", advInfo.IE);
            args.put("vid", advInfo.VID);
            args.put("reqid", adInfo.REQID);
            int skipType = getSkipType(adInfo, advInfo);
            if (!(-1 == skipType)) {
                args.put("skip_type", String.valueOf(skipType));
            }
            args.put("loss_type", lossCode);
            if (extra != null) {
                args.putAll(extra);
            }
            // only the first non-null ad may carry "ve"
            if (reportVe && !advInfo.containsSUS()) {
                // interval is reported as the ve value.
                args.put("ve", String.valueOf(interval));
            }
            // Cleared after the first non-null ad whether or not ve was added. For VAL [a, b]
            // where a contains SUS, neither a nor b carries ve.
            reportVe = false;
            AdUtAnalytics.getInstance().sendUtNoPage("xad_loss", String.valueOf(adPos), sessId, args);
        }
    }

    /**
     * Sends a single event. VAL must be non-null, although only REQID and the request params of
     * adInfo are read here.
     */
    public static void reportVideoError(VideoAdvInfo adInfo, AdvInfo advInfo, String eventId, int adPos, String lossCode, String errCode) {
        if (adInfo == null || adInfo.VAL == null) {
            return;
        }
        HashMap<String, String> args = new HashMap<>();
        String sessId = "";
        if (adInfo.getAdRequestParams() != null) {
            sessId = adInfo.getAdRequestParams().sessionid;
        }
        // With a null advInfo, vid, sc, ie and rst are omitted, but reqid, error_code and
        // loss_type are still sent.
        if (advInfo != null) {
            args.put("vid", advInfo.VID);
            args.put("sc", advInfo.SC);
            args.put("ie", advInfo.IE);
            args.put("rst", advInfo.RST);
        }
        args.put("reqid", adInfo.REQID);
        args.put("error_code", errCode);
        args.put("loss_type", lossCode);
        AdUtAnalytics.getInstance().sendUtNoPage(eventId, String.valueOf(adPos), sessId, args);
    }

    /**
     * Unlike the other video reports, this one sends nothing when request params are missing. vid
     * comes from the request, and ad_index is filled with the interval argument.
     */
    public static void reportAdInfoWithSkip(VideoAdvInfo adInfo, AdvInfo advInfo, String eventId, int adPos, int interval) {
        if (adInfo == null || advInfo == null) {
            return;
        }
        AdRequestParams requestParams = adInfo.getAdRequestParams();
        if (requestParams == null) {
            return;
        }
        HashMap<String, String> args = new HashMap<>();
        args.put("rs", advInfo.RS);
        args.put("ad_index", String.valueOf(interval));
        args.put("ie", advInfo.IE);
        args.put("vid", requestParams.vid);
        args.put("ad_type", String.valueOf(adPos));
        args.put("reqid", adInfo.REQID);

        int skipType = getSkipType(adInfo, advInfo);
        if (!(-1 == skipType)) {
            args.put("skip_type", String.valueOf(skipType));
        }

        AdUtAnalytics.getInstance().sendUtNoPage(eventId, String.valueOf(adPos), requestParams.sessionid, args);
    }

    /**
     * Tests each condition in priority order, and the first match wins: hasSkip gives 1,
     * hasEventType1 gives 2, isHvideo gives 3, and canCloseFlow on the whole VideoAdvInfo gives 4.
     * An ad meeting both hasSkip and isHvideo gets 1, and one meeting none gets -1.
     */
    private static int getSkipType(VideoAdvInfo adInfo, AdvInfo advInfo) {
        int skipType = -1;
        if (AdUtils.hasSkip(advInfo)) {
            skipType = 1;
        } else if (AdUtils.hasEventType1(advInfo)) {
            skipType = 2;
        } else if (AdUtils.isHvideo(advInfo)) {
            skipType = 3;
        } else if (AdUtils.canCloseFlow(adInfo)) {
            skipType = 4;
        }
        return skipType;
    }

    //广告互动记录
    public static void reportInteractive(VideoAdvInfo adInfo, AdvInfo advInfo, int adPos, Map<String, String> extras) {
        // Request params are optional here; session_id is added only when both the params and
        // their sessionid are non-null. arg3 is the ad's IE.
        if(adInfo == null || advInfo == null) {
            return;
        }
        AdRequestParams requestParams = adInfo.getAdRequestParams();
        Map<String, String> args = new HashMap<>(16);
        args.put("reqid", adInfo.REQID);
        args.put("ad_type", advInfo.POSITION);
        args.put("ad_index", String.valueOf(advInfo.INDEX));
        if(requestParams != null && requestParams.sessionid != null) {
            args.put("session_id", requestParams.sessionid);
        }
        if(extras != null) {
            args.putAll(extras);
        }
        AdUtAnalytics.getInstance().sendUtNoPage("xad_interactive", String.valueOf(adPos), advInfo.IE, args);
    }

    public static void recordAppDownloadStart(AdvInfo adv, String url) {
        // With a null adv or an empty url, nothing is reported and the skip is only logged.
        if (adv != null && !TextUtils.isEmpty(url)) {
            String reqId = "";
            if (adv.mExtend != null) {
                // reqId stays "" without mExtend, and it becomes null if mExtend lacks the reqid
                // key.
                reqId = adv.mExtend.get("reqid");
            }
            EmsAdRequest emsAdRequest = new EmsAdRequest();
            // The active report through EmsAdRequest is made before the UT event, with the same
            // fixed code 631 later used as arg3.
            emsAdRequest.reportActive("631", adv.VID, reqId, adv.IMPID);

            HashMap<String, String> args = new HashMap<>(16);
            args.put("pst", String.valueOf(adv.PST));
            args.put("rs", adv.RS);
            args.put("rst", adv.RST);
            args.put("ie", adv.IE);
            args.put("vid", adv.VID);
            args.put("impid", adv.IMPID);
            args.put("ad_type", String.valueOf(adv.POSITION));
            args.put("ad_index", String.valueOf(adv.INDEX));
            args.put("pkgname", adv.getPackageName());
            args.put("cuf", String.valueOf(adv.CUF));
            args.put("url", url);

            if (adv.mExtend != null) {
                args.putAll(adv.mExtend);
            }

            // arg2 is the fixed value 800 and arg3 the fixed value 631.
            AdUtAnalytics.getInstance().sendUtNoPage("xad_app_download", String.valueOf(800), "631", args);
        } else {
            AdLog.d("AdUtUtils", "recordAppDownloadStart skipped: url = " + url +", advInfo = " + adv);
        }
    }

    public static void recordWebLoadState(AdvInfo adv, String reqId, long cost, int status) {
        // The reqId argument is the value stored under url, and it must be non-empty for anything
        // to be sent.
        if (adv != null && !TextUtils.isEmpty(reqId)) {
            HashMap<String, String> args = new HashMap<>(16);
            args.put("ad_type", String.valueOf(adv.POSITION));
            args.put("ad_index", String.valueOf(adv.INDEX));
            args.put("url", reqId);
            // status and cost are sent as decimal strings; cost goes under web_load_time.
            args.put("web_load_state", String.valueOf(status));
            args.put("web_load_time", String.valueOf(cost));
            args.put("impid", adv.IMPID);
            args.put("rst", adv.RST);
            args.put("pst", String.valueOf(adv.PST));
            args.put("cuf", String.valueOf(adv.CUF));
            if (adv.mExtend != null) {
                args.putAll(adv.mExtend);
            }
            // This event name is shared with recordWebSecondHop; arg2 5101 versus 5102 tells the
            // two apart.
            AdUtAnalytics.getInstance().sendUtNoPage("xad_webview_forward", String.valueOf(5101), adv.IE, args);
        } else {
            AdLog.d("AdUtUtils", "recordWebLoadState skipped: url = " + reqId +", state = " + status);
        }
    }

    public static void recordWebSecondHop(AdvInfo adv, String reqId, long cost) {
        if (adv != null && !TextUtils.isEmpty(reqId)) {
            AdLog.v("AdUtUtils", "recordWebSecondHop: advInfo = " + adv + ", url = " + reqId);
            HashMap<String, String> args = new HashMap<>(16);
            // Here the cost goes under ci rather than web_load_time.
            args.put("ci", String.valueOf(cost));
            args.put("ad_type", String.valueOf(adv.POSITION));
            args.put("ad_index", String.valueOf(adv.INDEX));
            args.put("url", reqId);
            args.put("impid", adv.IMPID);
            args.put("rst", adv.RST);
            args.put("pst", String.valueOf(adv.PST));
            args.put("cuf", String.valueOf(adv.CUF));
            if (adv.mExtend != null) {
                args.putAll(adv.mExtend);
            }
            AdUtAnalytics.getInstance().sendUtNoPage("xad_webview_forward", String.valueOf(5102), adv.IE, args);
        } else {
            AdLog.d("AdUtUtils", "recordWebSecondHop skipped: url = " + reqId +", advInfo = " + adv);
        }
    }

    /** One tracking type of an ad sent (SUS, SUE, CUM, ...). */
    public static void recordStat(AdvInfo adv, String type, AdRequestParams requestParams) {
        // The type appears twice, as arg2 and as the type key built by trackArgs.
        if (adv != null) {
            HashMap<String, String> args = trackArgs(adv, type, requestParams);
            AdUtAnalytics.getInstance().sendUtNoPage("xad_stat", type, adv.IE, args);
        }
    }

    /** An expose of the given type starts. */
    public static void reportExpose(AdvInfo adv, String exposeType, AdRequestParams requestParams) {
        if (adv != null) {
            // The expose type is both arg2 and the type key; the event name is fixed to
            // xad_expose.
            AdUtAnalytics.getInstance().sendUtNoPage("xad_expose", exposeType, adv.IE,
                    trackArgs(adv, exposeType, requestParams));
        }
    }

    /** An expose that could not be sent, with its reason code. */
    public static void reportExposeFail(AdvInfo adv, String url, String exposeType, int code,
                                        AdRequestParams requestParams) {
        if (adv != null) {
            HashMap<String, String> args = trackArgs(adv, exposeType, requestParams);
            // Put after trackArgs, so url and code override any same-named keys that came from
            // mExtend.
            args.put("url", url);
            args.put("code", String.valueOf(code));
            AdUtAnalytics.getInstance().sendUtNoPage("xad_expose_fail", exposeType, adv.IE, args);
        }
    }

    /** The HTTP status of a tracking URL sent. */
    public static void recordFireHttpResult(AdvInfo adv, String url, String type, int responseCode,
                                            AdRequestParams requestParams) {
        if (adv != null) {
            // responseCode is sent as a decimal string under code, overriding any code key from
            // mExtend.
            HashMap<String, String> args = trackArgs(adv, type, requestParams);
            args.put("url", url);
            args.put("code", String.valueOf(responseCode));
            AdUtAnalytics.getInstance().sendUtNoPage("xad_fire_http", type, adv.IE, args);
        }
    }

    /**
     * Builds the keys shared by recordStat, reportExpose, reportExposeFail and
     * recordFireHttpResult. vid and sid are added only when requestParams is non-null and may hold
     * null values. mExtend is merged last, so it can replace type, ad_type and the other keys. The
     * map is new on each call, so callers may add to it.
     */
    private static HashMap<String, String> trackArgs(AdvInfo adv, String type, AdRequestParams requestParams) {
        HashMap<String, String> args = new HashMap<>(16);
        args.put("type", type);
        args.put("ad_type", String.valueOf(adv.POSITION));
        args.put("ad_index", String.valueOf(adv.INDEX));
        args.put("impid", adv.IMPID);
        args.put("rst", adv.RST);
        if (requestParams != null) {
            args.put("vid", requestParams.vid);
            args.put("sid", requestParams.sessionid);
        }
        if (adv.mExtend != null) {
            args.putAll(adv.mExtend);
        }
        return args;
    }
}
