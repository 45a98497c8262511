package com.youku.detail.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.PluginOverlay;
import com.youku.player.util.PreferenceUtil;
import com.youku.player2.util.PlayerSupport;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.uplayer.MediaPlayerProxy;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Shared rules of the player plugins: click throttling, time text, danmaku switch, once-a-day tips,
 * network and operator type.
 */
public class DetailUtils {

    private static final long CLICK_INTERVAL = 500L;
    private static final String KEY_DANMAKU_SWITCH = "danmu_switch";
    private static final String KEY_CACHE_TIP_COUNT = "cache_tip_shown_count";
    private static final String KEY_HISTORY_PRELOAD = "history_preload_enabled";
    private static final String KEY_WORLD_CUP_TIPS = "world_cup_tips_enabled";

    /** The small player's lock-play choice. */
    public static final String KEY_LOCK_PLAY = "lock_play";

    private static long sLastClickTime;

    /** False for a click that comes within CLICK_INTERVAL of the one before. */
    public static synchronized boolean checkClickEvent() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < CLICK_INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }

    /** Milliseconds as mm:ss, or hh:mm:ss from an hour on. */
    public static String getFormatTime(long millis) {
        long seconds = Math.max(0L, millis / 1000);
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatTime(long millis) {
        return getFormatTime(millis);
    }

    // danmaku switch: 1 on, 0 off
    public static void setDanmakuState(int state) {
        PreferenceUtil.savePreference(KEY_DANMAKU_SWITCH, state);
    }

    public static void setDanmakuSwitch(int state) {
        setDanmakuState(state);
    }

    public static void setDanmakuSwitchState(int state) {
        setDanmakuState(state);
    }

    public static boolean isDanmuSwitchOn() {
        return PreferenceUtil.getPreferenceInt(KEY_DANMAKU_SWITCH, 1) == 1;
    }

    public static boolean isDanmuSwitchOpen() {
        return isDanmuSwitchOn();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** True when the day stored under key is today; otherwise stores today and answers false. */
    public static boolean isSameDay(String key) {
        String today = today();
        if (today.equals(PreferenceUtil.getPreference(key))) {
            return true;
        }
        PreferenceUtil.savePreference(key, today);
        return false;
    }

    /** On a new day the counter under numKey starts again from 0; dateKey keeps the day. */
    public static void saveDateToPreference(String numKey, String dateKey) {
        String today = today();
        if (!today.equals(PreferenceUtil.getPreference(dateKey))) {
            PreferenceUtil.savePreference(numKey, 0);
            PreferenceUtil.savePreference(dateKey, today);
        }
    }

    public static void syncTipCounter(String remindNum, String remindData) {
        saveDateToPreference(remindNum, remindData);
    }

    public static void onCacheTipShown() {
        PreferenceUtil.savePreference(KEY_CACHE_TIP_COUNT, PreferenceUtil.getPreferenceInt(KEY_CACHE_TIP_COUNT, 0) + 1);
    }

    public static boolean isVip() {
        return com.youku.util.YoukuUtil.isVip();
    }

    public static boolean isPlayable(SdkVideoInfo videoInfo) {
        return videoInfo != null && PlayerSupport.isPlayable(videoInfo);
    }

    public static boolean isUSwitchOpen(int type) {
        return MediaPlayerProxy.isUplayerSupported();
    }

    public static boolean isWorldCupTipsEnabled() {
        return PreferenceUtil.getPreferenceBoolean(KEY_WORLD_CUP_TIPS, true);
    }

    public static boolean isHistoryPreloadEnabled() {
        return PreferenceUtil.getPreferenceBoolean(KEY_HISTORY_PRELOAD, true);
    }

    public static void applySwipeRefreshStyle(Context context, SwipeRefreshLayout layout) {
        if (layout != null) {
            layout.setColorSchemeResources(android.R.color.holo_blue_light);
        }
    }

    public static void initSwipeRefresh(Context context, SwipeRefreshLayout layout) {
        applySwipeRefreshStyle(context, layout);
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** "unicom", "mobile", "telecom" or "unknown", from the SIM operator code. */
    public static String getOperatorType(Context context) {
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(op)) {
            return "unknown";
        }
        if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
            return "unicom";
        }
        if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007")) {
            return "mobile";
        }
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return "telecom";
        }
        return "unknown";
    }

    public static String buildParamString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            }
        }
        return sb.toString();
    }

    public static String buildParamJsonString(JSONObject object) {
        return object == null ? "" : object.toString();
    }

    /** The older player plays a local file or download (play type "local"). */
    public static boolean isLocalPlay(MediaPlayerDelegate mediaPlayerDelegate) {
        return mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null
                && "local".equals(mediaPlayerDelegate.videoInfo.getPlayType());
    }

    /** Free flow has nothing to do for the older player's video: it plays locally, or only from the cache. */
    public static boolean shouldSkipFreeFlow(MediaPlayerDelegate mediaPlayerDelegate) {
        return mediaPlayerDelegate == null || mediaPlayerDelegate.videoInfo == null || isLocalPlay(mediaPlayerDelegate)
                || (mediaPlayerDelegate.videoInfo.isCached() && !mediaPlayerDelegate.videoInfo.hasOnlineSeg());
    }

    /** The older player's video plays from a download. */
    public static boolean isDownloadedVideo(MediaPlayerDelegate mediaPlayerDelegate) {
        return isLocalPlay(mediaPlayerDelegate)
                || (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null && mediaPlayerDelegate.videoInfo.isCached());
    }

    /** The older player's video streams, and the user allows that over Wi-Fi only (setting "allowONline3G"). */
    public static boolean isCellularRestricted(MediaPlayerDelegate mediaPlayerDelegate) {
        return !isDownloadedVideo(mediaPlayerDelegate) && !PreferenceManager
                .getDefaultSharedPreferences(AppContextHolder.mContext).getBoolean("allowONline3G", true);
    }

    /** The older player shows full screen while the screen stands upright. */
    public static boolean isVerticalFullScreen(PluginOverlay plugin) {
        return plugin != null && plugin.mMediaPlayerDelegate != null && plugin.mMediaPlayerDelegate.isFullScreen
                && plugin.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Casting is blocked for a video under another party's DRM: the TV could not play it. */
    public static boolean isDlnaBlocked(MediaPlayerDelegate delegate) {
        return delegate != null && delegate.videoInfo != null
                && delegate.videoInfo.isDRMVideo() && !delegate.videoInfo.isSelfDrm();
    }

    /** Lock play (sound on with the screen off) is offered for a video played online. */
    public static boolean isShowLockPlay(MediaPlayerDelegate delegate) {
        return delegate != null && delegate.videoInfo != null && !delegate.videoInfo.isCached();
    }

    /** Whether the user turned lock play on (the small player's lock button keeps the choice). */
    public static boolean isLockPlay(MediaPlayerDelegate delegate) {
        return isShowLockPlay(delegate) && PreferenceUtil.getPreferenceBoolean(KEY_LOCK_PLAY, false);
    }

    /** The VR button is offered for a panorama video. */
    public static boolean isSupportVR(PluginOverlay plugin, Context context) {
        return plugin != null && plugin.mMediaPlayerDelegate != null && plugin.mMediaPlayerDelegate.videoInfo != null
                && plugin.mMediaPlayerDelegate.videoInfo.isPanorama();
    }
}
