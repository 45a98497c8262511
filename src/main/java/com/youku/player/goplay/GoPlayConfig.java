package com.youku.player.goplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Play settings shared by every player of the process: the play format chosen for the device
 * (init and configure: 5 for devices that the native player supports, 4 for the others), the
 * quality the user picked (kept in the app's default preferences, beside the settings page's), the
 * automatic quality switch, skipping of
 * openings and endings, continuous play, and the state of the running play session.
 * Quality codes are those of the definition list: 4 1080p, 0 super, 1 high, 2 standard,
 * 5 data saving, 3 and 9 automatic, 99 Dolby.
 */
public class GoPlayConfig {
    public static final int DEFAULT_AD_POSITION = 0;
    private static final int DEFAULT_QUALITY = 2;

    public static String USER_AGENT = "Youku HD;Android";
    public static String GUID = "";
    public static String pid = "";
    public static String userId = "";
    public static String ctype = "";
    public static String langCode = "default";
    public static String sessionTag = "";
    public static int sessionSeq = 0;
    public static int from = 0;
    public static int platformCode = 20;
    public static int platformId = 0;
    public static int adPosition = DEFAULT_AD_POSITION;
    public static int skipHeadMode = 0;
    public static int decodeMode = 0;
    public static int decodingType = 0;
    public static boolean useLocalDecodingType = false;
    public static boolean disableUplayer = false;
    public static boolean smoothSwitchPending = false;
    public static boolean playerActive = false;

    public static int videoQuality = DEFAULT_QUALITY;
    public static int currentQuality = DEFAULT_QUALITY;
    public static int preferredQuality = DEFAULT_QUALITY;
    public static int defaultQuality = DEFAULT_QUALITY;
    public static int selectedQuality = DEFAULT_QUALITY;
    public static int requestQuality = DEFAULT_QUALITY;
    public static int requestedQuality = DEFAULT_QUALITY;
    public static int payQuality = DEFAULT_QUALITY;
    public static int vipTargetQuality = DEFAULT_QUALITY;

    private static Context sContext;
    private static int sFormat = 4;
    private static boolean sAutoQuality;
    private static boolean sAutoSwitchQuality = true;
    private static boolean sUseStreamQuality;
    private static boolean sCachePlay;
    private static boolean sOnlinePlay = true;
    private static boolean sPayFlag;
    private static boolean sPayNow;

    public static void init(int format, Context context) {
        configure(format, context);
    }

    public static void configure(int format, Context context) {
        sFormat = format;
        if (context != null) {
            sContext = context.getApplicationContext();
        }
        init();
    }

    /** Reads the saved choices into the session values. */
    public static void init() {
        SharedPreferences prefs = prefs(sContext);
        if (prefs != null) {
            videoQuality = prefs.getInt("video_quality", DEFAULT_QUALITY);
            sAutoQuality = prefs.getBoolean("auto_quality", false);
        }
        defaultQuality = videoQuality;
        preferredQuality = videoQuality;
        currentQuality = videoQuality;
    }

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : sContext;
        return c == null ? null : PreferenceManager.getDefaultSharedPreferences(c);
    }

    private static boolean getFlag(String key, boolean def) {
        SharedPreferences prefs = prefs(null);
        return prefs == null ? def : prefs.getBoolean(key, def);
    }

    private static void putFlag(String key, boolean value) {
        SharedPreferences prefs = prefs(null);
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    // The play format that the requests send.

    public static int getFormat() {
        return sFormat;
    }

    public static int getPlayFormat() {
        return sFormat;
    }

    public static int getConfig() {
        return sFormat;
    }

    public static int getVideoFormat() {
        return sFormat;
    }

    public static String getPlayConfigValue() {
        return String.valueOf(sFormat);
    }

    public static int getAppType(Context context) {
        return sFormat;
    }

    // The saved quality.

    public static int getVideoQuality(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs == null ? videoQuality : prefs.getInt("video_quality", DEFAULT_QUALITY);
    }

    public static int getPreferQuality(Context context) {
        return getVideoQuality(context);
    }

    public static int getQualityType(Context context) {
        return sAutoQuality ? 3 : getVideoQuality(context);
    }

    public static void saveVideoQuality(int quality) {
        videoQuality = quality;
        SharedPreferences prefs = prefs(null);
        if (prefs != null) {
            prefs.edit().putInt("video_quality", quality).apply();
        }
    }

    public static void savePreferQuality(int quality) {
        preferredQuality = quality;
        saveVideoQuality(quality);
    }

    public static void savePreferredQuality(int quality) {
        savePreferQuality(quality);
    }

    public static void saveQuality(int quality) {
        saveVideoQuality(quality);
    }

    public static void saveCurrentQuality(int quality) {
        currentQuality = quality;
        saveVideoQuality(quality);
    }

    /** Saves the quality that the stream chose while the automatic switch was on. */
    public static void saveStreamQuality(int quality) {
        currentQuality = quality;
    }

    public static void saveAutoQuality(int quality) {
        currentQuality = quality;
        setAutoQuality(true);
    }

    // The session values.

    public static void setVideoQuality(int quality) {
        videoQuality = quality;
    }

    public static void setPreferQuality(int quality) {
        preferredQuality = quality;
    }

    public static void setPreferredQuality(int quality) {
        preferredQuality = quality;
    }

    public static void setQualityState(int quality) {
        currentQuality = quality;
    }

    public static void setRequestQuality(int quality) {
        requestQuality = quality;
    }

    public static void setPayQuality(int quality) {
        payQuality = quality;
    }

    // The automatic quality switch.

    public static void setAutoQuality(boolean auto) {
        sAutoQuality = auto;
        putFlag("auto_quality", auto);
    }

    public static boolean isAutoQuality() {
        return sAutoQuality;
    }

    public static boolean isAuto() {
        return sAutoQuality;
    }

    public static boolean isAutoQualityEnabled() {
        return sAutoQuality;
    }

    public static boolean isFixedQuality() {
        return !sAutoQuality;
    }

    public static void setAutoSwitchQuality(boolean auto) {
        sAutoSwitchQuality = auto;
    }

    public static boolean isAutoSwitchQuality() {
        return sAutoSwitchQuality;
    }

    public static void setUseStreamQuality(boolean use) {
        sUseStreamQuality = use;
    }

    /**
     * The quality to play a stream in: the one the server suggests for the stream while the
     * automatic switch is on or stream qualities are in use, else the user's.
     */
    public static int getQualityFromStreamMode(int streamMode) {
        return sAutoQuality || sUseStreamQuality ? streamMode : videoQuality;
    }

    public static int getQualityForStreamMode(int streamMode) {
        return getQualityFromStreamMode(streamMode);
    }

    public static int getQualityByStreamMode(int streamMode) {
        return getQualityFromStreamMode(streamMode);
    }

    public static int getStreamQuality(int streamMode) {
        return getQualityFromStreamMode(streamMode);
    }

    public static int getAutoQuality(int streamMode) {
        return streamMode;
    }

    public static int getDefaultQualityForStream(int streamMode) {
        return sAutoQuality ? streamMode : defaultQuality;
    }

    // Switches of the settings page and the player.

    public static boolean isHardwareDecodeEnabled(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs != null && prefs.getBoolean("hardware_decode", false);
    }

    public static boolean useHardwareDecode(Context context) {
        return isHardwareDecodeEnabled(context);
    }

    public static void setAutoPlayNext(boolean autoPlayNext) {
        putFlag("isAutoPlayNext", autoPlayNext);
    }

    public static boolean isAutoPlayNextEnabled() {
        return getFlag("isAutoPlayNext", true);
    }

    public static boolean getIsAutoPlayNext() {
        return isAutoPlayNextEnabled();
    }

    public static boolean isContinuePlay() {
        return isAutoPlayNextEnabled();
    }

    public static boolean isAutoPlayEnabled() {
        return getFlag("auto_play", true);
    }

    public static boolean isPlaylistLoop() {
        return getFlag("playlist_loop", false);
    }

    public static void setSkipHeadTail(boolean skip) {
        putFlag("skip_head", skip);
    }

    public static void setSkipHead(boolean skip) {
        putFlag("skip_head", skip);
    }

    public static boolean isSkipHeadEnabled() {
        return getFlag("skip_head", true);
    }

    /** The settings page's one switch skips both the opening and the ending. */
    public static boolean isSkipTailEnabled() {
        return isSkipHeadEnabled();
    }

    public static boolean isSkipHeadAndTail() {
        return isSkipHeadEnabled() && isSkipTailEnabled();
    }

    public static boolean isTailEnabled() {
        return isSkipTailEnabled();
    }

    public static boolean isEndPointEnabled() {
        return isSkipTailEnabled();
    }

    public static boolean isTrialEnabled() {
        return true;
    }

    public static boolean isSubtitleTipEnabled() {
        return true;
    }

    public static void setCachePlay(boolean cachePlay) {
        sCachePlay = cachePlay;
    }

    public static void setOnlinePlay(boolean onlinePlay) {
        sOnlinePlay = onlinePlay;
    }

    public static void setPayFlag(boolean payFlag) {
        sPayFlag = payFlag;
    }

    public static void setPayNow(boolean payNow) {
        sPayNow = payNow;
    }
}
