/*
 * Static helpers that decide whether a splash ad reacts to taps and that send analytics events for
 * its lifecycle: fetch, launch, show, click, skip, finish, failure and the later home page load.
 * Most reporters pick a cold-start event name or its hot counterpart from the isSplash flag, then
 * pass the request id, time and AdvInfo fields to AdUtAnalytics. No state is kept, and argument
 * maps are built fresh on each call.
 */
package com.youku.lorravio.bootad;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorravio.base.model.ad.AdvInfo;
import com.youku.util.AppHolder;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.AdUtils;
import com.youku.lorravio.bootad.config.SplashAdConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashAdUtils {

    public static boolean isVideoAdv(@NonNull AdvInfo adv) {
        return adv.CZ == 1;
    }

    /**
     * 是否有可跳转的内容
     */
    public static boolean hasClickableContent(@NonNull AdvInfo adv) {
        boolean hasDirectUrl = !TextUtils.isEmpty(adv.CUU);
        boolean hasLandingUrl = !TextUtils.isEmpty(adv.CU);
        boolean clickable = hasDirectUrl || hasLandingUrl;
        // When CUF is 2 only CUU counts: with CUU empty the result is false even if CU is set.
        if (adv.CUF == 2 && !hasDirectUrl) {
            clickable = false;
        }
        // When CUF is 0 or 1, CU is required; for example, CUF 1 with CUU set and CU empty returns
        // false. Any other CUF value falls through and accepts either string.
        if ((adv.CUF == 0 || adv.CUF == 1) && !hasLandingUrl) {
            return false;
        }
        return clickable;
    }

    /**
     * 是否需要接收点击事件
     */
    public static boolean shouldShowClickArea(@NonNull AdvInfo adv) {
        // Ads whose CZ is 1 never get a click area; the && short-circuits, so hasClickableContent
        // is not evaluated for them.
        boolean shouldShow = !isVideoAdv(adv) && hasClickableContent(adv);
        AdLog.debug("SplashAdUtils", "shouldShowClickArea: shouldShow = " + shouldShow);
        return shouldShow;
    }

    public static void sendShowFinishBroadcast() {
        // Sent from the application with this action and no extras, so receivers learn only that
        // the event happened.
        Intent intent = new Intent("com.zalmefen.xad.show.finish");
        AppHolder.getApplication().sendBroadcast(intent);
    }

    /**
     * Sends one xad_node event per ad, so an empty list sends nothing.
     */
    public static void reportNodeAnalytics(String reqId, int ay, @NonNull List<AdvInfo> advs) {
        for (AdvInfo adv : advs) {
            Map<String, String> args = new HashMap<>(16);
            args.put("rs", adv.RS);
            args.put("rst", adv.RST);
            args.put("reqid", reqId);
            args.put("ie", adv.IE);
            args.put("md", adv.MD);
            args.put("sta", String.valueOf(adv.STA));
            args.put("end", String.valueOf(adv.END));
            // This map entry holds the configured splash mode, while the ay parameter travels as a
            // separate event value.
            args.put("ay", String.valueOf(SplashAdConfig.getInstance().getSplashAdMode()));
            AdUtAnalytics.getInstance().sendUtWithArgs("xad_node", String.valueOf(12), String.valueOf(ay), args);
        }
    }

    public static void reportJumpAndClick(boolean isSplash, long currentTime, String reqId, @NonNull AdvInfo splashAd) {
        Map<String, String> args = new HashMap<String, String>(16);
        args.put("rst", splashAd.RST);
        // Two events share one args map: the jump event carries the time, and the click event
        // carries RST in the same position.
        AdUtAnalytics.getInstance().sendUtDefaultEvent(reqId, isSplash ? "adv_jump"
                        : "adv_hot_jump", String.valueOf(currentTime), splashAd.IE,
                args);
        AdUtAnalytics.getInstance().sendUtDefaultEvent(reqId, isSplash ? "adv_click"
                        : "adv_hot_click", splashAd.RST, splashAd.IE, args);
    }

    public static void reportSkip(boolean isSplash, long currentTime, String reqId, @NonNull AdvInfo splashAd) {
        Map<String, String> args = new HashMap<String, String>(16);
        args.put("rst", splashAd.RST);
        AdUtAnalytics.getInstance().sendUtDefaultEvent(reqId, isSplash ? "adv_skip"
                        : "adv_hot_skip", String.valueOf(currentTime), splashAd.IE,
                args);
    }

    public static void reportFinish(boolean isSplash, long currentTime, String reqId, @NonNull AdvInfo splashAd) {
        final Map<String, String> args = new HashMap<String, String>(16);
        args.put("rst", splashAd.RST);
        String currentTimeNew = String.valueOf(currentTime);
        AdUtAnalytics.getInstance().sendUtDefaultEvent(reqId, isSplash ? "adv_finish"
                        : "adv_hot_finish", currentTimeNew,
                splashAd.IE, args);
    }

    public static void reportFail(boolean isSplash, int reason, AdvInfo splashAd) {
        final Map<String, String> args = new HashMap<String, String>(16);
        args.put("reason", String.valueOf(reason));
        // Unlike the other reporters, splashAd may be null here; an empty string is then sent in
        // place of IE.
        AdUtAnalytics.getInstance().sendUtWithArgs(isSplash ? "adv_fail"
                        : "adv_hot_fail", "6", splashAd != null ? splashAd.IE : "",
                args);
    }

    public static void reportDefaultFail() {
        // Always reported as a cold-start failure, with fixed values and no ad.
        AdUtAnalytics.getInstance().sendDefaultUt("adv_fail",
                "12", "0");
    }

    public static void reportLaunch(long currentTime, @NonNull AdvInfo splashAd) {
        Map<String, String> args = new HashMap<>(16);
        args.put("type", splashAd.RST);
        // The value is "1" when AdUtils.isImgAd holds for the ad and "0" otherwise; the map key is
        // type, not rst.
        AdUtAnalytics.getInstance().sendUtNoPage("adv_launch",
                AdUtils.isImgAd(splashAd) ? "1" : "0", String.valueOf(currentTime), args);
    }

    public static void reportShow(boolean isSplash, @NonNull AdvInfo splashAd) {
        AdUtAnalytics.getInstance().sendDefaultUt(isSplash ? "adv_show"
                : "adv_hot_show", splashAd.RST, splashAd.IE);
    }

    public static void reportSplash(long currentTime, @NonNull AdvInfo splashAd) {
        AdUtAnalytics.getInstance().sendDefaultUt("adv_splash",
                AdUtils.isImgAd(splashAd) ? "1" : "0", String.valueOf(currentTime));
    }

    public static void reportLoadError(boolean isSplash, int failReason, int errorCode) {
        Map<String, String> args = new HashMap<>(16);
        args.put("reason", "EVENT_LOAD_ERROR");
        // Each call sends two events, a fail and a fetch-fail, with the same reason tag. Cold
        // events go through sendUtWithArgs and hot events through sendUtNoPage.
        if (isSplash) {
            AdUtAnalytics.getInstance().sendUtWithArgs("adv_fail",
                    String.valueOf(failReason), String.valueOf(errorCode), args);
            AdUtAnalytics.getInstance().sendUtWithArgs("adv_fetch_fail",
                    String.valueOf(failReason), String.valueOf(errorCode), args);
        } else {
            AdUtAnalytics.getInstance().sendUtNoPage("adv_hot_fail",
                    String.valueOf(failReason), String.valueOf(errorCode), args);
            AdUtAnalytics.getInstance().sendUtNoPage("adv_hot_fetch_fail",
                    String.valueOf(failReason), String.valueOf(errorCode), args);
        }
    }

    public static void reportFetch(boolean isSplash, long currentTime) {
        // Cold fetches send "0" through sendDefaultUt, while hot fetches send "1" through
        // sendUtSimple.
        if (isSplash) {
            AdUtAnalytics.getInstance().sendDefaultUt("adv_fetch", "0",
                    String.valueOf(currentTime));
        } else {
            AdUtAnalytics.getInstance().sendUtSimple("adv_hot_fetch", "1",
                    String.valueOf(currentTime));
        }
    }

    public static void reportFailWithMessage(boolean isSplash, String errorMessage) {
        AdUtAnalytics.getInstance().sendDefaultUt(isSplash ? "adv_fail"
                : "adv_hot_fail", "6", errorMessage);
    }

    public static void reportFailWithCode15(boolean isSplash, String errorMessage) {
        // Identical to reportFailWithMessage except that the second value is "15" instead of "6".
        AdUtAnalytics.getInstance().sendDefaultUt(isSplash ? "adv_fail"
                : "adv_hot_fail", "15", errorMessage);
    }

    public static void reportHomeLoad(String reqId, long procTime, long homePageLoadTime,
                                      boolean fromWelcome, int ay, AdvInfo ad) {
        Map<String, String> args = new HashMap<String, String>(16);
        args.put("ay", String.valueOf(ay));
        args.put("from_wel", String.valueOf(fromWelcome ? 1 : 0));
        // from_wel is always sent as 1 or 0. rst and proc_time are added only when fromWelcome is
        // true, and rst only for a non-null ad; for example, fromWelcome false sends only ay and
        // from_wel.
        if (fromWelcome) {
            if (ad != null) {
                args.put("rst", ad.RST);
            }
            args.put("proc_time", String.valueOf(procTime));
        }
        AdUtAnalytics.getInstance().sendUtWithPage(reqId, "home_load", String.valueOf(homePageLoadTime), "1", args);
    }
}
