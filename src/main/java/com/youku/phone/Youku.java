package com.youku.phone;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.taobao.android.nav.Nav;
import com.youku.config.YoukuConfig;
import com.youku.image.ImageCache;
import com.youku.image.ImageResizer;
import com.youku.image.ImageWorker;
import com.youku.iku.LanCommunication;
import com.youku.phone.download.DownloadCreateRunnable;
import com.youku.phone.download.IDownload;
import com.youku.ui.search.data.SearchGenre;
import com.youku.util.YoukuUtil;
import com.youku.vo.Filter;
import com.youku.vo.HomeBean;
import com.youku.vo.HomeRecommend;
import com.youku.vo.Order;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application state of the phone-era screens: the context, login, device and version info,
 * the home and channel data they share, the settings, and the jumps to detail, player, login,
 * share and cache.
 */
public class Youku extends Application {
    public static Context context = AppContextHolder.mContext;
    public static boolean isLogined;
    public static String userName = "";
    public static String loginAccount = "";
    public static String GUID = YoukuConfig.GUID;
    public static String User_Agent = YoukuConfig.User_Agent;
    public static String versionName = YoukuConfig.versionName;
    public static String COOKIE = "";
    public static boolean isHighEnd = YoukuConfig.isHighEnd;
    public static boolean isLocalMode;

    public static HomeRecommend homerecommend;
    public static HomeBean[] homelike;
    public static boolean isHomeDataReturn;
    public static SearchGenre genreJson;
    public static ArrayList<Filter> filters = new ArrayList<Filter>();
    public static ArrayList<Order> orders = new ArrayList<Order>();
    public static boolean hasNotifyNotWifi;

    private static final String PLAYER_ROUTE = "youkuhd://video/video_player";
    private static ExecutorService poolExecutor;
    private static LanCommunication ikuacc;

    /** Set by the welcome screen when it is created; stays 0 when this start did not pass through it. */
    public long mWelCreateStartTime;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /** The class name of the activity that the app starts with: its launcher activity, or null. */
    public String getFirstActivityName() {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        return launch == null || launch.getComponent() == null ? null : launch.getComponent().getClassName();
    }

    /** Whether this start shows the intro pages: the app has none. */
    public boolean getIntroFlag() {
        return false;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // ---- settings ----

    public static String getPreference(String key) {
        return prefs().getString(key, "");
    }

    public static String getPreference(String key, String def) {
        return prefs().getString(key, def);
    }

    public static boolean getPreferenceBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static boolean getPreferenceBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static int getPreferenceInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static int getPreferenceInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void savePreference(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void savePreference(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void savePreference(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** Counts the clicks on a channel; the channel order follows the counts. */
    public static void increaseClickCount(String cid) {
        String key = "channel_click_" + cid;
        savePreference(key, getPreferenceInt(key) + 1);
    }

    // ---- session ----

    /** Takes the login state of the saved session. */
    public static void autoLogin() {
        String cookie = YoukuUtil.getCookie();
        COOKIE = cookie;
        isLogined = !TextUtils.isEmpty(cookie);
        if (isLogined) {
            userName = getPreference("userName", "");
            loginAccount = getPreference("loginAccount");
        }
    }

    /** Leaves the app: the home data of this run is dropped. */
    public static void exit() {
        homerecommend = null;
        homelike = null;
        isHomeDataReturn = false;
        hasNotifyNotWifi = false;
    }

    public static void Login(Context context, int from, int requestCode, boolean forResult) {
        Bundle extras = new Bundle();
        extras.putInt("from", from);
        Nav nav = Nav.from(context).withExtras(extras);
        if (forResult) {
            nav = nav.forResult(requestCode);
        }
        nav.toUri("passport://login");
    }

    /** Tells once per run that videos play over mobile data. */
    public static void notifyNotWifi() {
        if (!hasNotifyNotWifi) {
            hasNotifyNotWifi = true;
            YoukuUtil.showTips("正在使用2G/3G/4G网络，播放将消耗流量");
        }
    }

    public static ExecutorService getPoolExecutor() {
        if (poolExecutor == null) {
            poolExecutor = Executors.newFixedThreadPool(3);
        }
        return poolExecutor;
    }

    public static LanCommunication getIkuaccInstance() {
        if (ikuacc == null) {
            ikuacc = new LanCommunication(context);
        }
        return ikuacc;
    }

    // ---- jumps ----

    public static void startActivity(Context from, Intent intent) {
        try {
            if (!(from instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            from.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            YoukuUtil.showTips("抱歉，打开页面失败");
        }
    }

    public static void startActivityForResult(Activity from, Intent intent, int requestCode) {
        try {
            from.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            YoukuUtil.showTips("抱歉，打开页面失败");
        }
    }

    public static void goDetailByVid(Context from, String vid) {
        Nav.from(from).toUri(PLAYER_ROUTE + "?vid=" + YoukuUtil.URLEncoder(vid));
    }

    /** fromPush: opened from a notification */
    public static void goDetailByVid(Context from, String vid, boolean fromPush) {
        Bundle extras = new Bundle();
        extras.putBoolean("fromPush", fromPush);
        Nav.from(from).withExtras(extras).toUri(PLAYER_ROUTE + "?vid=" + YoukuUtil.URLEncoder(vid));
    }

    public static void goDetailByVidForResult(Context from, String vid) {
        goDetailByVid(from, vid);
    }

    public static void goDetailWithPlayList(Context from, String vid, String playlistId) {
        Nav.from(from).toUri(PLAYER_ROUTE + "?vid=" + YoukuUtil.URLEncoder(vid) + "&playlistId="
                + YoukuUtil.URLEncoder(playlistId));
    }

    public static void goDetailWithPlayListForResult(Context from, String vid, String playlistId) {
        goDetailWithPlayList(from, vid, playlistId);
    }

    /** point: where to start, in ms (-1: from the saved point) */
    public static void goPlayerWithpoint(Context from, String vid, String title, int point) {
        Bundle extras = new Bundle();
        extras.putString("title", title);
        Nav.from(from).withExtras(extras).toUri(PLAYER_ROUTE + "?vid=" + YoukuUtil.URLEncoder(vid) + "&point=" + point);
    }

    /** Plays the cached copy. */
    public static void goLocalPlayerWithPoint(Context from, String vid, String title, int point) {
        Bundle extras = new Bundle();
        extras.putString("title", title);
        extras.putBoolean("isLocal", true);
        Nav.from(from).withExtras(extras).toUri(PLAYER_ROUTE + "?vid=" + YoukuUtil.URLEncoder(vid) + "&point=" + point
                + "&local=true");
    }

    /** Plays the given episode (stage) of a show. */
    public static void goPlayerWithvideoStage(Context from, String showId, String title, int stage) {
        Bundle extras = new Bundle();
        extras.putString("title", title);
        Nav.from(from).withExtras(extras).toUri(PLAYER_ROUTE + "?sid=" + YoukuUtil.URLEncoder(showId) + "&stage=" + stage);
    }

    public static void shareVideo(Context from, String vid, String title, boolean chooser) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + " http://v.video.example/v_show/id_" + vid + ".html");
        startActivity(from, chooser ? Intent.createChooser(intent, title) : intent);
    }

    // ---- cache ----

    public static void startCache(String vid, String title, String language, int format,
                                  IDownload.OnPreparedCallback callback) {
        getPoolExecutor().execute(new DownloadCreateRunnable(context, vid, title, format, language, callback));
    }

    public static void startCache(String[] vids, String[] titles, String language, int format,
                                  IDownload.OnPreparedCallback callback) {
        getPoolExecutor().execute(new DownloadCreateRunnable(context, vids, titles, format, language, callback));
    }

    // ---- images ----

    /** An image loader for an activity's pages, over the shared "images" memory cache. */
    public ImageWorker getImageWorker(FragmentActivity activity) {
        ImageResizer worker = new ImageResizer();
        worker.setImageCache(ImageCache.findOrCreateCache(activity, "images"));
        return worker;
    }
}
