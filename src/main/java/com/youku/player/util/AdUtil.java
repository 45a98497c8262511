package com.youku.player.util;

import android.os.Build;
import android.text.TextUtils;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.player.apiservice.UserHelper;

/**
 * What the player asks of an ad answer: whether it holds ads, which of them have something to
 * play, where they play from, and the cookie and device values that ad requests carry.
 */
public class AdUtil {
    /** The resource type of a skippable (TrueView) video ad. */
    private static final String TRUE_VIEW_TYPE = "hvideo";

    public static String getCookie() {
        return UserHelper.getCookie();
    }

    public static String getDeviceParam() {
        return "&dvm=" + Build.MANUFACTURER + "&dvt=" + Build.MODEL;
    }

    public static boolean hasAdvInfo(VideoAdvInfo info) {
        return info != null && info.VAL != null && !info.VAL.isEmpty();
    }

    public static boolean isAdAvailable(VideoAdvInfo info) {
        return hasAdvInfo(info);
    }

    /** An ad with no media to play (it is only counted). */
    public static boolean isAdInfoEmptyForAd(AdvInfo ad) {
        return ad == null || TextUtils.isEmpty(ad.RS);
    }

    public static boolean isSpecialAd(AdvInfo ad) {
        return isAdInfoEmptyForAd(ad);
    }

    /**
     * No ad of the answer is a picture that the player shows before the video (type 76), so its
     * ads, if any, stay with the video and play in its stream.
     */
    public static boolean isAdInfoEmpty(VideoAdvInfo info) {
        if (!hasAdvInfo(info)) {
            return true;
        }
        for (AdvInfo ad : info.VAL) {
            if ("76".equals(ad.AT)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasSpecialAd(VideoAdvInfo info) {
        return isAdInfoEmpty(info);
    }

    /** Some ad of the answer has media to play. */
    public static boolean canPlayPreAd(VideoAdvInfo info) {
        for (int i = 0; hasAdvInfo(info) && i < info.VAL.size(); i++) {
            if (!isAdInfoEmptyForAd(info.VAL.get(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLocalPath(String url) {
        return url != null && (url.startsWith("/") || url.startsWith("file://"));
    }

    /** Some ad plays from the network, so its address may be replaced by a free-flow one. */
    public static boolean needReplaceAdv(VideoAdvInfo info) {
        if (!hasAdvInfo(info)) {
            return false;
        }
        for (AdvInfo ad : info.VAL) {
            if (!isAdInfoEmptyForAd(ad) && !isLocalPath(ad.RS)) {
                return true;
            }
        }
        return false;
    }

    public static boolean needReplaceAdUrl(VideoAdvInfo info) {
        return needReplaceAdv(info);
    }

    public static boolean canReplaceAdUrls(VideoAdvInfo info) {
        return needReplaceAdv(info);
    }

    public static boolean isTrueViewAd(AdvInfo ad) {
        return ad != null && TRUE_VIEW_TYPE.equals(ad.RST);
    }

    /** The answer holds video ads (rather than none at all). */
    public static boolean isVideoAd(VideoAdvInfo info) {
        return info != null && info.VAL != null;
    }
}
