/*
 * Static helpers that describe the app and device to the playback SDK and to the player UI: a
 * PlayerConfig with version, user agent, MAC, OS version and a token callback; copying a cached
 * download's details into PlayerData; mapping play errors to display codes; and screen size,
 * density and audio-effect queries. Default orientation, screen inches and the audio-effect check
 * are cached in static fields after their first successful answer, so later calls keep that
 * answer. android_id is cached in default shared preferences.
 */
package com.youku.player2.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.analytics.utils.DeviceUtil;
import com.youku.analytics.core.DeviceParams;
import com.youku.config.YoukuConfig;
import com.youku.kubus.Event;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.module.VideoCacheInfo;
import com.youku.player.util.AdUtil;
import com.youku.player.util.UrlUtils;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.error.PlayResult;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.util.concurrent.Callable;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.uplayer.MediaPlayerProxy;

import java.lang.reflect.Method;
import java.math.BigDecimal;

public class PlayerUtils {
    private static final String TAG = "PlayerUtils";
    /**
     * 0 means not yet computed, so getScreenInches retries while its result stays 0.
     */
    private static double screenInches = 0.0D;
    /**
     * Set once the effect query has run, even after an exception, so the query runs at most once.
     */
    private static boolean dolbyChecked = false;
    private static boolean hasDolbyEffect = false;

    public PlayerUtils() {
    }

    /**
     * The video argument is not consulted. The result depends only on native player support and
     * the global GoPlayConfig switch.
     */
    public static boolean canUseUplayer(SdkVideoInfo sdkVideoInfo) {
        return MediaPlayerProxy.isUplayerSupported() && !GoPlayConfig.disableUplayer;
    }

    /**
     * Token values are not fixed here; the config resolves them on demand through the callable
     * from getTokenCallable.
     */
    public static PlayerConfig buildAnalyticsInfo(Context context) {
        PlayerConfig builder = new PlayerConfig();
        return builder.setPlayerType(10001).setClientId("YOUR_CLIENT_ID").setVersionName(getVersionName(context)).setUserAgent(getUserAgent(context)).setMacAddress((String) DeviceUtil.getDeviceInfo(context).get("_mac")).setOsVersion(DeviceParams.os_ver).setTokenProvider(getTokenCallable());
    }

    /**
     * Format is prefix;version;Android;release;model, with the tablet prefix chosen when isPad
     * holds.
     */
    public static String getUserAgent(Context context) {
        String prefix;
        if (isPad(context)) {
            prefix = "Youku HD;";
        } else {
            prefix = "Youku;";
        }
        return prefix + getVersionName(context) + ";Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL;
    }

    /**
     * Returns null when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = null;
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static boolean isMiPad() {
        return (!TextUtils.isEmpty(Build.MODEL)) && (Build.MODEL.contains("MI PAD"));
    }

    /**
     * A device counts as a tablet when its natural orientation is landscape (2) or isMiPad matches
     * the model.
     */
    private static boolean isPad(Context context) {
        return (context != null) && ((2 == getDefaultOrientation(context)) || (isMiPad()));
    }

    /**
     * Returns 2 when the device's natural orientation is landscape, 1 otherwise. The result is cached.
     */
    private static int getDefaultOrientation(Context context) {
        if (DEFAULT_ORIENTATION == 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            Configuration configuration = context.getResources().getConfiguration();
            int rotation = windowManager.getDefaultDisplay().getRotation();
            // Rotation 0 or 2 with a landscape configuration (2), or rotation 1 or 3 with a
            // portrait one (1), means the unrotated display is landscape. Example: rotation 1 with
            // orientation 1 gives 2, and rotation 0 with orientation 1 gives 1.
            if ((((rotation != 0) && (rotation != 2)) || (configuration.orientation != 2))
                    && (((rotation != 1) && (rotation != 3)) || (configuration.orientation != 1))) {
                DEFAULT_ORIENTATION = 1;
            } else {
                DEFAULT_ORIENTATION = 2;
            }
        }
        return DEFAULT_ORIENTATION;

    }

    /**
     * Cache for getDefaultOrientation; 0 until the first call stores 1 or 2.
     */
    private static int DEFAULT_ORIENTATION = 0;

    /**
     * stoken and yktk are URL-encoded from the IYoukuDataSource service, with null when the
     * service is missing or throws. cookie comes from AdUtil, and other names give null. A null
     * name throws, because a String switch calls hashCode.
     */
    public static Callable<String> getTokenCallable() {
        return new Callable<String>() {
            public String getToken(String name) {
                String str = null;
                switch (name) {
                    case "stoken":
                        try {
                            if (ServiceLocator.getService(IYoukuDataSource.class) != null) {
                                str = UrlUtils.URLEncoder(ServiceLocator.getService(IYoukuDataSource.class).getSToken());
                                return str;
                            }
                        } catch (Exception e) {
                            Log.e(PlayerUtils.TAG, "getService(IYoukuDataSource.class).getSToken() error");
                            return null;
                        }
                        return null;
                    case "yktk":
                        try {
                            if (ServiceLocator.getService(IYoukuDataSource.class) != null) {
                                str = UrlUtils.URLEncoder(ServiceLocator.getService(IYoukuDataSource.class).getYKTK());
                                return str;
                            }
                        } catch (Exception e) {
                            Log.e(PlayerUtils.TAG, "getService(IYoukuDataSource.class).getYKTK() error ");
                            return null;
                        }
                        return null;
                    case "cookie":
                        return AdUtil.getCookie();
                    default:
                        return str;
                }

            }

            @Override
            public String call(String name) {
                return getToken(name);
            }

        };
    }

    public static PlayerData getYoukuVideoInfo(PlayerContext playerContext) {
        return (PlayerData) EventDispatcher.request(playerContext, new Event("kubus://player/request/getyouku_video_info"));
    }

    /**
     * Overwrites playerData and its SdkVideoInfo from the cache entry, so SdkVideoInfo must be
     * non-null. Seconds become milliseconds (90 gives 90000). The local path is the save directory
     * plus a file name picked by YoukuConfig.isHighEnd. The cached quality is set as current,
     * requested and cached quality. It also clears the global cache-play flag.
     */
    public static void applyCacheInfo(VideoCacheInfo videoCacheInfo, PlayerData playerData) {
        playerData.getSdkVideoInfo().setTitle(videoCacheInfo.title);
        playerData.getSdkVideoInfo().setShowId(videoCacheInfo.showid);
        playerData.getSdkVideoInfo().setDuration(videoCacheInfo.seconds * 1000);
        playerData.setLocalPath(videoCacheInfo.savePath + (YoukuConfig.isHighEnd ? "/youku.m3u8" : "/1.3gp"));
        playerData.getSdkVideoInfo().setStage(videoCacheInfo.show_videoseq);
        playerData.setCacheVideoLanguage(videoCacheInfo.language);
        GoPlayConfig.setCachePlay(false);
        playerData.getSdkVideoInfo().setCurrentQuality(videoCacheInfo.quality);
        playerData.getSdkVideoInfo().setRequestQuality(videoCacheInfo.quality);
        playerData.getSdkVideoInfo().setCacheVideoQuality(videoCacheInfo.quality);
        playerData.getSdkVideoInfo().setCached(true);
        playerData.setUseCache(videoCacheInfo.isHaveWaterMark);
        playerData.setLogo(videoCacheInfo.picUrl);
        playerData.getSdkVideoInfo().setVerticalVideo(videoCacheInfo.isVerticalVideo);
        playerData.setAdPoints(videoCacheInfo.getAdPoints());
        playerData.getSdkVideoInfo().setIsPanorama(videoCacheInfo.panorama);
        playerData.setQuality(videoCacheInfo.advance_cache);
        playerData.getSdkVideoInfo().getExtras().putInt("advance_cache", videoCacheInfo.advance_cache);
    }

    /**
     * Falls back to the given code when getErrorCodeText maps nothing.
     */
    public static String getErrorMessage(String code, PlayResult playResult) {
        String str = "getErrorCode code=" + code;
        String errorText = getErrorCodeText(playResult);
        if (errorText != null) {
            code = errorText;
        }
        return code;
    }

    /**
     * Positive codes that are neither excluded nor in 40000–49999 get 20000 added. Example: 45000
     * gives "45000", 500 gives "20500", 1010 gives null, and 0 or negative codes give null.
     */
    public static String getErrorCodeText(PlayResult playResult) {
        String str = null;
        if (playResult != null) {
            int errorCode = playResult.getErrorCode();
            String str2 = "getError code=" + errorCode;
            if ((errorCode != 1010) && (errorCode != 2004) && (errorCode != 1002) && (errorCode != 1006) && (errorCode != 1007) && (errorCode != 1009) && (errorCode != 1111) && (errorCode != 3001) && (errorCode != 1023) && (errorCode != 30000)) {
                if ((errorCode >= 40000) && (errorCode < 50000)) {
                    return String.valueOf(errorCode);
                }
                if (errorCode > 0) {
                    str = String.valueOf(20000 + errorCode);
                }
            }
        }
        return str;

    }

    /**
     * The stored value is read first. Settings.Secure is queried only when that is empty, and a
     * non-empty result is saved for later calls. Any exception returns an empty string.
     */
    public static String getAndroidId(Context context) {
        try {
            String str = getPreference(context, "android_id");
            if (str == null || str.length() <= 0) {
                str = Settings.Secure.getString(context.getContentResolver(), "android_id");
                if (str != null && str.length() > 0) {
                    savePreference(context, "android_id", str);
                } else {
                    str = "";
                }
            }
            return str;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

/* ------------------------------------------------------------------------------- */
/* Preferences */
/* ------------------------------------------------------------------------------- */

    public static void savePreference(Context context, String key, String value) {
        // commit writes synchronously, so the value is stored before this returns.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(key, value).commit();
    }

    public static String getPreference(Context context, String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(key, "");
    }

    /**
     * Diagonal is the hypotenuse of width and height in inches (pixels over dpi), rounded to one
     * decimal. Example: 1080×1920 at 400 dpi gives 2.7 and 4.8, and sqrt(7.29+23.04)=5.507 gives
     * 5.5. A failure leaves 0, so the next call retries.
     */
    public static double getScreenInches(Context context) {
        if (screenInches != 0.0f)
            return screenInches;

        try {
            WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = mWm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int mWidthPixels;
            int mHeightPixels;
            // API 17+ reads the real size including system bars, and API 14–16 calls the raw size
            // methods by reflection. Older versions fall back to the metrics.
            if (Build.VERSION.SDK_INT >= 17) {
                Point outPoint = new Point();
                display.getRealSize(outPoint);
                mWidthPixels = outPoint.x;
                mHeightPixels = outPoint.y;
            } else if (Build.VERSION.SDK_INT < 17 && Build.VERSION.SDK_INT >= 14) {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                mWidthPixels = (Integer) mGetRawW.invoke(display);
                mHeightPixels = (Integer) mGetRawH.invoke(display);
            } else {
                mWidthPixels = dm.widthPixels;
                mHeightPixels = dm.heightPixels;
            }
            // Physical width and height in inches
            float mXDpi = mWidthPixels / dm.xdpi;
            float mYDpi = mHeightPixels / dm.ydpi;
            float px2 = mXDpi * mXDpi;
            float px3 = mYDpi * mYDpi;
            screenInches = roundDouble(Math.sqrt(px2 + px3), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenInches;

    }

    /**
     * Rounds half up to the given number of decimal places.
     */
    private static double roundDouble(double value, int newScale) {
        try {
            // new BigDecimal(double) keeps the exact binary value, so a value stored just under a
            // .5 boundary rounds down.
            BigDecimal roundDouble = new BigDecimal(value).setScale(newScale, BigDecimal.ROUND_HALF_UP);
            return roundDouble.doubleValue();
        } catch (IncompatibleClassChangeError e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        // Returns the shorter side, so the result is the same in portrait and landscape.
        return dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        // Returns the longer side, the counterpart of getScreenWidth.
        return dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
    }

    /**
     * @param activity 获取 密度
     * @return density
     */
    public static int getScreenDensityDpi(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Uses getMetrics on every API level, not the real metrics.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }

    /**
     * @return DolbyAudioEffect
     */
    public static boolean hasDolbyAudioEffect() {
        // The effect query runs once. The result is true if any descriptor's implementor contains
        // the vendor string below. The checked flag is set on every path, so a failed query stays
        // false for the rest of the process.
        if (!dolbyChecked) {
            hasDolbyEffect = false;
            try {
                AudioEffect.Descriptor[] descriptors = AudioEffect.queryEffects();
                if (descriptors != null && descriptors.length > 0) {
                    for (AudioEffect.Descriptor descriptor : descriptors) {
                        if (descriptor.implementor.contains("Dolby Laboratories")) {
                            hasDolbyEffect = true;
                        }
                    }
                    dolbyChecked = true;
                } else {
                    dolbyChecked = true;
                }
            } catch (Exception e) {
                dolbyChecked = true;
                e.printStackTrace();
            }
        }
        return hasDolbyEffect;

    }
}
