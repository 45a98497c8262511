package com.youku.player.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.youku.phone.freeflow.utils.NetworkUtil2;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.module.VideoUrlInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The player's helpers for the signed-in state and cookie, and for what a video's info says about
 * how it plays (local or online) and which errors send the user to sign in.
 */
public class LoginUtil {
    /** The player error that the server explains with a text and a link (the video may not be shared). */
    private static final String PREVENT_SHARE_ERROR = "-3006";
    private static final Pattern PHONE = Pattern.compile("\\d[\\d-]{5,}\\d");

    public static boolean isLogin() {
        return UserHelper.isLogin();
    }

    public static String getCookie() {
        return UserHelper.getCookie();
    }

    public static String getIp() {
        return NetworkUtil2.getLocalIp();
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    /** Whether the error code's explanation comes from the server's answer (text and link). */
    public static boolean needsLogin(String errorCode) {
        return PREVENT_SHARE_ERROR.equals(errorCode);
    }

    /** The first phone number in a text, e.g. "call 400-100-0580 now" gives "400-100-0580". */
    public static String extractPhoneNumber(String text) {
        if (text == null) {
            return "";
        }
        Matcher m = PHONE.matcher(text);
        return m.find() ? m.group() : "";
    }

    public static boolean isLocalVideo(VideoUrlInfo videoInfo) {
        return videoInfo != null && "local".equals(videoInfo.playType);
    }

    /** The network speed is watched for online videos only. */
    public static boolean isNetworkMonitored(VideoUrlInfo videoInfo) {
        return videoInfo != null && !isLocalVideo(videoInfo);
    }

    /** An online video on demand pauses while it loads, and resumes after. */
    public static boolean shouldPauseOnLoading(VideoUrlInfo videoInfo) {
        return isNetworkMonitored(videoInfo) && !videoInfo.isHLS;
    }

    /** The path of a downloaded file, or null when the file is not there. */
    public static String resolveLocalPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists() ? path : null;
    }

    /** The floating player shows its back button only inside an activity. */
    public static boolean isShowFloatViewBackBtn(Context context) {
        return context instanceof Activity;
    }
}
