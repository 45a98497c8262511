/*
 * Holds app-wide state in public static fields and the helpers that read and update it. The
 * preference helpers all go through one shared SharedPreferences reader and editor, which must be
 * assigned before any of them is called. The login and cookie helpers copy the state held by
 * PassportManager2 and YoukuUtil into this class, CommunicationConfig, DownloadManager and the
 * WebView cookie store. initEnvironment picks official, prepare or test from the EggDialog
 * "eggApi" preference or the build's debug flag. Each setup then rewrites the ApiUrls hosts, the
 * YoukuConfig env type, the debug flags and the Mtop mode. initLog sets the log flags the same way
 * from "eggLog".
 */
package com.youku.phone;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Logger2;
import com.youku.config.YoukuConfig;
import com.youku.core.egg.EggDialog;
import com.youku.http.ApiUrls;
import com.youku.httpcommunication.CommunicationConfig;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.mtop.MtopClient;
import com.youku.service.download.DownloadManager;
import com.youku.service.passport.PassportManager2;
import com.youku.service.statics.IStaticUtil;
import com.youku.util.YoukuUtil;
import com.youku.util.Debuggable;
import com.youku.util.YoukuLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Iterator;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

public class AppEnvironment {
    /**
     * Read by initEnvironment and initLog to look up the EggDialog preferences, so it must be set
     * before either is called.
     */
    public static Context context;
    public static int versionCode;
    public static String versionName;
    public static Mtop mtopInstance;
    public static String cachedToken = null;
    /**
     * Written by clear and refreshLoginState from PassportManager2, so it can be out of date until
     * one of them runs after a login change.
     */
    public static boolean isLogined = false;
    public static String userName = "";
    public static String accountName = "";
    public static boolean isFirstLaunch = false;
    public static String GUID = "";
    public static String uid = "";
    public static String deviceModel = "";
    public static String channelId = "";
    public static String imei = "";
    public static boolean isSplashShown = false;
    public static boolean isAutoPlay = false;
    public static boolean isWifiOnly = false;
    public static boolean isShowLog = false;
    public static boolean isPushEnabled = false;
    public static long lastSyncTime = 0;
    public static boolean isUpgradeChecked = false;
    public static String lastSearchKeyword = "";
    public static String homeRefreshBgImage = "";
    public static int flags = 7;
    public static long time = 0;
    public static String sessionId = null;
    public static String deviceToken = null;
    public static String app_id = null;
    public static String version = null;

    /**
     * Backs every getter below. It is never assigned in this class, so it must be set elsewhere
     * before the first read or each getter throws.
     */
    public static SharedPreferences prefReader;
    /**
     * Shared by every save helper. It must be set before the first write, and one editor instance
     * serves all keys.
     */
    public static SharedPreferences.Editor prefEditor;
    public static boolean isHighEnd;
    public static String User_Agent;
    public static String lastChannelName = null;
    /**
     * Volatile so that the unlocked null check in getCurProcessName sees a name written by another
     * thread inside the locked block.
     */
    public static volatile String curProcessName;

    /**
     * apply() writes to memory at once and to disk in the background, so a reader sees the new
     * value right away even though the save to disk may not have finished.
     */
    public static void savePreference(final String key, final String value) {
        prefEditor.putString(key, value).apply();
    }

    public static void savePreference(final String key, final int value) {
        prefEditor.putInt(key, value).apply();
    }

    public static void savePreference(final String key, final long value) {
        prefEditor.putLong(key, value).apply();
    }

    /**
     * Takes a boxed Boolean that is unboxed for putBoolean, so a null value throws
     * NullPointerException.
     */
    public static void savePreference(final String key, final Boolean value) {
        prefEditor.putBoolean(key, value).apply();
    }

    /**
     * Unlike savePreference, commit() writes to disk on the calling thread and returns whether
     * that write succeeded.
     */
    public static boolean saveStringCommit(final String key, final String value) {
        return prefEditor.putString(key, value).commit();
    }

    public static boolean contains(String key) {
        return prefReader.contains(key);
    }

    /**
     * A missing key reads as false. The other one-argument getters below likewise fall back to ""
     * or 0, so a stored default cannot be told apart from an absent key without contains.
     */
    public static boolean getPreferenceBoolean(String key) {
        return prefReader.getBoolean(key, false);
    }

    public static String getPreference(String key) {
        return prefReader.getString(key, "");
    }

    public static int getPreferenceInt(String key) {
        return prefReader.getInt(key, 0);
    }

    public static long getPreferenceLong(String key) {
        return prefReader.getLong(key, 0);
    }

    public static boolean getPreferenceBoolean(String key, boolean b) {
        return prefReader.getBoolean(key, b);
    }

    public static String getPreference(String key, String def) {
        return prefReader.getString(key, def);
    }

    public static int getPreferenceInt(String key, int def) {
        return prefReader.getInt(key, def);
    }

    /**
     * 初始化Cookie
     */
    public static void syncCookies(String cookie) {
        // The cookie is read from YoukuUtil each time, not taken from the argument, and is
        // committed synchronously under "cookie" before being handed to the download and WebView
        // layers.
        saveStringCommit("cookie", YoukuUtil.getCookie());

        // A failure here is only logged, so the WebView cookie steps below still run.
        try {
            DownloadManager.getInstance().setCookie(YoukuUtil.getCookie());
        } catch (Exception e) {
            YoukuLog.e("Youku", e);
        }

        // An empty or null cookie means there is no session to copy, so every WebView cookie is
        // removed rather than synced.
        if (TextUtils.isEmpty(YoukuUtil.getCookie())) {
            WebViewUtils.clearAllCookies();
        } else {
            try {
                WebViewUtils.syncCookie(com.youku.service.ServiceLocator.context, YoukuUtil.getCookie());
            } catch (Throwable e) {
                // If syncCookie throws anything, including an Error, the cookie is set on one
                // fixed host instead. Both calls use ServiceLocator.context, not this class's
                // context.
                WebViewUtils.setCookie(com.youku.service.ServiceLocator.context, "http://www.video.example", YoukuUtil.getCookie());
            }
        }
    }
    
    /**
     * Only uid and userName are reset. The login flag is then taken from PassportManager2 instead
     * of being forced to false.
     */
    public static void clear() {
        uid = "";
        userName = "";
        isLogined = PassportManager2.getInstance().isLogin();
        refreshLoginState(PassportManager2.getInstance().isLogin());
    }

    /**
     * Login state is always read from PassportManager2 and the cookie from YoukuUtil, so
     * AppEnvironment, CommunicationConfig and the phone screens' Youku end up with the same state.
     */
    public static void refreshLoginState(boolean isLogined) {
        // Both flags are read from PassportManager2 again instead of from the argument, so the two
        // copies always match the passport's current answer.
        CommunicationConfig.isLogined = PassportManager2.getInstance().isLogin();
        AppEnvironment.isLogined = PassportManager2.getInstance().isLogin();
        CommunicationConfig.userToken = YoukuUtil.getCookie();
        // Called only after the login flag and cookie are written to CommunicationConfig.
        Youku.autoLogin();
        String message = "logined = " + CommunicationConfig.isLogined + ", cookie = " + CommunicationConfig.userToken;
    }

    /**
     * Resolves the process name once and caches it. Later calls return the cached value without
     * taking the lock.
     */
    public static String getCurProcessName(Context context) {
        if (curProcessName != null) {
            return curProcessName;
        }

        // Double-checked locking: the second null check stops two threads that both passed the
        // first check from each reading /proc.
        synchronized (AppEnvironment.class) {
            if (curProcessName == null) {
                int pid = android.os.Process.myPid();
                BufferedReader reader = null;
                try {
                    // Reads /proc/<pid>/cmdline, which holds the command-line arguments separated
                    // by NUL bytes.
                    reader = new BufferedReader(new FileReader("/proc/" + pid + "/"
                            + "cmdline"));
                    StringBuilder processName = new StringBuilder();
                    int c;
                    // The loop stops at the first NUL (read returns 0) or at end of file (-1), so
                    // only the first argument is kept; for example, bytes "pkg:remote\0..." give
                    // "pkg:remote". An empty file gives "", which is cached and returned.
                    while ((c = reader.read()) > 0) {
                        processName.append((char) c);
                    }
                    curProcessName = processName.toString();
                    return curProcessName;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Fall back to the running process list when /proc can't be read
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Scans the running processes for an entry whose pid matches this process. A match
                // is cached the same way as the /proc result.
                Iterator<ActivityManager.RunningAppProcessInfo> i = am.getRunningAppProcesses().iterator();
                while (i.hasNext()) {
                    ActivityManager.RunningAppProcessInfo info = i.next();
                    if (info.pid == pid) {
                        curProcessName = info.processName;
                        return curProcessName;
                    }
                }
            } else {
                return curProcessName;
            }
        }
        // Reached when neither source gives a name. Nothing is cached, so the next call tries both
        // sources again.
        return null;
    }

    public static void initEnvironment() {
        // Without the EggDialog the choice is always official. Otherwise "official", "prepare" or
        // "test" picks the setup, and any other value, including a missing one, picks test on
        // debug builds and official otherwise.
        if (!EggDialog.isAvailable()) {
            setOfficialEnv();
        } else {
            String egg_dialog_api = EggDialog.getPreference(
                    context,
                    "eggApi");
            if ("official".equals(egg_dialog_api)) {
                setOfficialEnv();
            } else if ("prepare".equals(egg_dialog_api)) {
                setPrepareEnv();
            } else if ("test".equals(egg_dialog_api)) {
                setTestEnv();
            } else {
                if (Debuggable.isDebug()) {
                    setTestEnv();
                }
                else {
                    setOfficialEnv();
                }
            }
        }
        // Runs after whichever setup was chosen, on every path.
        ApiUrls.useContentHost();
    }

    /**
     * Sets every log and statistics switch to one value, so the seven flags across four classes
     * change together.
     */
    private static void applyDebugMode(final boolean isDebug) {
        AppEnvironment.isShowLog = isDebug;
        AppContextHolder.LOG = isDebug;
        Logger2.setDebugMode(isDebug);
        CommunicationConfig.isShowLog = isDebug;
        // These three IStaticUtil flags are also written by each environment setup. Whichever of
        // initEnvironment and initLog runs last decides their value.
        IStaticUtil.isDebugOpen = isDebug;
        IStaticUtil.isTestOpen = isDebug;
        IStaticUtil.isTestHostOpen = isDebug;
    }

    /**
     * Follows the same order of checks as initEnvironment: no EggDialog turns logging off, "show"
     * or "hide" force it, and any other value follows Debuggable.isDebug().
     */
    public static void initLog() {
        if (!EggDialog.isAvailable()) {
            applyDebugMode(false);
        } else {
            String egg_dialog_log = EggDialog.getPreference(
                    context,
                    "eggLog");
            if ("show".equals(egg_dialog_log)) {
                applyDebugMode(true);
            } else if ("hide".equals(egg_dialog_log)) {
                applyDebugMode(false);
            } else {
                applyDebugMode(Debuggable.isDebug());
                String message = "setLog().Debuggable.isDebug():" + Debuggable.isDebug();
            }
        }
    }

    /**
     * Environment type 1. Most hosts match the official setup; the history, stage photo and
     * recommend values differ. Fields not assigned here, such as YOUKU_ALI_STAR_DOMAIN, keep
     * whatever value they held before.
     */
    private static void setPrepareEnv() {
        YoukuConfig.setEnvType(1);
        ApiUrls.YOUKU_DOMAIN = "http://api.mobile.video.example";
        ApiUrls.YOUKU_HOME_DOMAIN = "http://home.api.mobile.video.example";
        ApiUrls.YOUKU_SUBCHANNEL_DOMAIN = "http://subchannel.mobile.video.example";
        ApiUrls.YOUKU_DOWN_FLAG_URL = "http://down.api.mobile.video.example";
        ApiUrls.YOUKU_GUESS_URL = "http://das.api.mobile.video.example";
        ApiUrls.YOUKU_DOWNLOAD_DOMAIN = "http://play.api.3g.video.example";
        ApiUrls.YOUKU_FEEDBACK_URL = "http://csc.video.example/feedback-web/hfeed";
        // The history host is the only early assignment here that takes a prepare-specific
        // constant from ApiUrls.
        ApiUrls.YOUKU_HISTORY_DOMAIN = ApiUrls.PRE_OFFICIAL_YOUKU_HISTORY_DOMAIN;
        ApiUrls.YOUKU_USER_DOMAIN = "http://user-mobile.video.example";
        ApiUrls.YOUKU_USER_DOMAIN_HTTPS = "https://user-mobile.video.example";
        ApiUrls.YOUKU_USER_DOMAIN_OLD = "http://api.mobile.video.example";
        ApiUrls.sdkConfigUrl = "http://valf.atm.video.example/sdkconfig.xml";
        ApiUrls.YOUKU_SEARCH_DOMAIN = "http://search.api.3g.video.example";
        ApiUrls.YOUKU_HUDONG_DOMAIN = "http://hd.api.mobile.video.example";
        ApiUrls.YOUKU_DASHUJU_DOMAIN = "http://das.api.mobile.video.example";
        ApiUrls.YOUKU_AD_DOMAIN = "http://ad.api.3g.video.example";
        ApiUrls.MOBILE_AD_DOMAIN = "http://html.atm.video.example/mhtml";
        ApiUrls.OTHER_PERSON_INFO_URL = "http://i.video.example/u";
        ApiUrls.YOUKU_RECOMMAND = ApiUrls.OFFICIAL_YOUKU_RECOMMAND;
        ApiUrls.YOUKU_RECOMMAND_CARDS = ApiUrls.OFFICIAL_YOUKU_RECOMMAND_CARDS;
        ApiUrls.YOUKU_RECOMMAND_CARDS_C = ApiUrls.OFFICIAL_YOUKU_RECOMMAND_CARDS_C;
        ApiUrls.URL_PREFIX = "http://c-api.video.example";
        ApiUrls.YOUKU_FAVORITE_DOMAIN = "http://user-mobile.video.example";
        ApiUrls.YOUKU_DETAIL_DOMAIN = "http://detail.api.mobile.video.example";
        ApiUrls.YOUKU_NEW_DETAIL_DOMAIN = "http://detail.mobile.video.example";

        ApiUrls.REPORT_TASK_URL = ApiUrls.OFFICAL_REPORT_TASK;

        ApiUrls.YOUKU_USERCENTER_DOMAIN = "http://m-api.ucenter.video.example";
        ApiUrls.YOUKU_BOTTOM_BAR_DOMAIN = ApiUrls.OFFICIAL_YOUKU_BOTTOM_BAR_DOMAIN;
        ApiUrls.YOUKU_ADV_BANNER = "http://iyes.video.example";
        // 照片分享-个人作品、赞、关注 预发布环境域名
        ApiUrls.YOUKU_STAGE_PHOTO_DOMAIN = "http://pre-stagephoto.video.example";

        // Turns the debug switches on, as the test setup does, while most hosts still point at the
        // official servers.
        AppContextHolder.DEBUG = true;

        IStaticUtil.isDebugOpen = true;
        IStaticUtil.isTestOpen = true;
        IStaticUtil.isTestHostOpen = true;

        // Records which setup ran, in the same field the other two setups write.
        EggDialog.egg_dialog_api = "prepare";

        ApiUrls.YOUKU_INTEREST_DOMAIN = ApiUrls.OFFICIAL_YOUKU_INTEREST;
        // Overwrites the official recommend value assigned earlier in this method, so the final
        // value is PREVIEW_YOUKU_RECOMMAND.
        ApiUrls.YOUKU_RECOMMAND = ApiUrls.PREVIEW_YOUKU_RECOMMAND;

        // The Mtop client is switched only when MtopClient returns an instance; with null the rest
        // of the setup still applies.
        Mtop mtop = MtopClient.getMtopInstance();
        if (mtop != null) {
            mtop.switchEnvMode(EnvModeEnum.PREPARE);
        }
    }

    /**
     * Environment type 2. Most hosts point at one test gateway. MOBILE_AD_DOMAIN is not assigned
     * here, so it keeps the value it held before.
     */
    private static void setTestEnv() {
        YoukuConfig.setEnvType(2);
        ApiUrls.YOUKU_DOMAIN = "http://new-api.test-gateway.example";
        ApiUrls.YOUKU_HOME_DOMAIN = "http://new-api.test-gateway.example";
        // Copies YOUKU_DOMAIN, so it must stay after the assignment of YOUKU_DOMAIN above or it
        // would take the previous environment's host.
        ApiUrls.YOUKU_SUBCHANNEL_DOMAIN = ApiUrls.YOUKU_DOMAIN;
        ApiUrls.YOUKU_DOWN_FLAG_URL = "http://new-api.test-gateway.example";
        ApiUrls.YOUKU_GUESS_URL = "http://new-api.test-gateway.example";
        ApiUrls.YOUKU_DOWNLOAD_DOMAIN = "http://new-api.test-gateway.example";
        ApiUrls.YOUKU_FEEDBACK_URL = "http://uat-csc.video.example/feedback-web/hfeed";
        ApiUrls.YOUKU_USER_DOMAIN = "http://new-api.test-gateway.example";
        ApiUrls.YOUKU_HISTORY_DOMAIN = "http://playlog.test-backend.example";
        ApiUrls.YOUKU_USER_DOMAIN_HTTPS = "https://new-api.test-gateway.example";
        ApiUrls.YOUKU_USER_DOMAIN_OLD = "http://new-api.test-gateway.example";
        ApiUrls.sdkConfigUrl = "http://val.atm.video.example/sdkconfig_android.xml";
        ApiUrls.YOUKU_SEARCH_DOMAIN = "http://new-api.test-gateway.example";
        ApiUrls.YOUKU_HUDONG_DOMAIN = "http://new-api.test-gateway.example";
        ApiUrls.YOUKU_DASHUJU_DOMAIN = "http://new-api.test-gateway.example";
        ApiUrls.YOUKU_AD_DOMAIN = "http://new-api.test-gateway.example";
        ApiUrls.OTHER_PERSON_INFO_URL = "http://beta.video.example/u";
        ApiUrls.YOUKU_RECOMMAND = ApiUrls.TEST_YOUKU_RECOMMAND;
        ApiUrls.YOUKU_RECOMMAND_CARDS = ApiUrls.TEST_YOUKU_RECOMMAND_CARDS;
        ApiUrls.YOUKU_RECOMMAND_CARDS_C = ApiUrls.TEST_YOUKU_RECOMMAND_CARDS_C;
        ApiUrls.URL_PREFIX = "http://test.c-api.video.example";
        ApiUrls.YOUKU_FAVORITE_DOMAIN = "http://new-api.test-gateway.example";
        ApiUrls.YOUKU_DETAIL_DOMAIN = "http://new-api.test-gateway.example";
        ApiUrls.YOUKU_NEW_DETAIL_DOMAIN = "http://new-api.test-gateway.example";

        ApiUrls.REPORT_TASK_URL = ApiUrls.TEST_REPORT_TASK;

        ApiUrls.YOUKU_USERCENTER_DOMAIN = "http://m-api-ucenter.test-backend.example";

        ApiUrls.YOUKU_BOTTOM_BAR_DOMAIN = ApiUrls.TEST_YOUKU_BOTTOM_BAR_DOMAIN;
        ApiUrls.YOUKU_ADV_BANNER = "http://new-api.test-gateway.example";
        ApiUrls.YOUKU_STAGE_PHOTO_DOMAIN = "http://stage-photo.test-backend.example";

        // ali统一明星
        ApiUrls.YOUKU_ALI_STAR_DOMAIN = "http://203.0.113.27:7001/gw/mtop.video.community.fandomservice.listfandomsbyrelateids/1.0";

        // Debug and statistics test switches are on, the same as in the prepare setup.
        AppContextHolder.DEBUG = true;

        IStaticUtil.isDebugOpen = true;
        IStaticUtil.isTestOpen = true;
        IStaticUtil.isTestHostOpen = true;

        EggDialog.egg_dialog_api = "test";
        ApiUrls.YOUKU_INTEREST_DOMAIN = ApiUrls.TEST_YOUKU_INTEREST;


        // Same null check as the prepare setup; only the Mtop mode differs.
        Mtop mtop = MtopClient.getMtopInstance();
        if (mtop != null) {
            mtop.switchEnvMode(EnvModeEnum.TEST);
        }
    }

    /**
     * Environment type 0. Like the prepare and test setups, this also switches the Mtop
     * environment.
     */
    public static void setOfficialEnv() {
        // The hosts match the prepare setup except for history, stage photo, the recommend value
        // and the added YOUKU_ALI_STAR_DOMAIN.
        YoukuConfig.setEnvType(0);
        ApiUrls.YOUKU_DOMAIN = "http://api.mobile.video.example";
        ApiUrls.YOUKU_HOME_DOMAIN = "http://home.api.mobile.video.example";
        ApiUrls.YOUKU_SUBCHANNEL_DOMAIN = "http://subchannel.mobile.video.example";
        ApiUrls.YOUKU_DOWN_FLAG_URL = "http://down.api.mobile.video.example";
        ApiUrls.YOUKU_GUESS_URL = "http://das.api.mobile.video.example";
        ApiUrls.YOUKU_DOWNLOAD_DOMAIN = "http://play.api.3g.video.example";
        ApiUrls.YOUKU_FEEDBACK_URL = "http://csc.video.example/feedback-web/hfeed";
        ApiUrls.YOUKU_USER_DOMAIN = "http://user-mobile.video.example";
        ApiUrls.YOUKU_HISTORY_DOMAIN = "https://playlog.video.example";
        ApiUrls.YOUKU_USER_DOMAIN_HTTPS = "https://user-mobile.video.example";
        ApiUrls.YOUKU_USER_DOMAIN_OLD = "http://api.mobile.video.example";
        ApiUrls.sdkConfigUrl = "http://valf.atm.video.example/sdkconfig.xml";
        ApiUrls.YOUKU_SEARCH_DOMAIN = "http://search.api.3g.video.example";
        ApiUrls.YOUKU_HUDONG_DOMAIN = "http://hd.api.mobile.video.example";
        ApiUrls.YOUKU_DASHUJU_DOMAIN = "http://das.api.mobile.video.example";
        ApiUrls.YOUKU_AD_DOMAIN = "http://ad.api.3g.video.example";
        ApiUrls.MOBILE_AD_DOMAIN = "http://html.atm.video.example/mhtml";
        ApiUrls.OTHER_PERSON_INFO_URL = "http://i.video.example/u";
        ApiUrls.YOUKU_RECOMMAND = ApiUrls.OFFICIAL_YOUKU_RECOMMAND;
        ApiUrls.YOUKU_RECOMMAND_CARDS = ApiUrls.OFFICIAL_YOUKU_RECOMMAND_CARDS;
        ApiUrls.YOUKU_RECOMMAND_CARDS_C = ApiUrls.OFFICIAL_YOUKU_RECOMMAND_CARDS_C;
        ApiUrls.URL_PREFIX = "http://c-api.video.example";
        ApiUrls.YOUKU_FAVORITE_DOMAIN = "http://user-mobile.video.example";

        ApiUrls.YOUKU_DETAIL_DOMAIN = "http://detail.api.mobile.video.example";
        ApiUrls.YOUKU_NEW_DETAIL_DOMAIN = "http://detail.mobile.video.example";
        ApiUrls.REPORT_TASK_URL = ApiUrls.OFFICAL_REPORT_TASK;

        ApiUrls.YOUKU_USERCENTER_DOMAIN = "http://m-api.ucenter.video.example";

        ApiUrls.YOUKU_BOTTOM_BAR_DOMAIN = ApiUrls.OFFICIAL_YOUKU_BOTTOM_BAR_DOMAIN;
        ApiUrls.YOUKU_ADV_BANNER = "http://iyes.video.example";
        // 照片分享-个人作品、赞、关注 正式环境域名
        ApiUrls.YOUKU_STAGE_PHOTO_DOMAIN = "http://stagephoto.video.example";
        // ali统一明星
        ApiUrls.YOUKU_ALI_STAR_DOMAIN = "https://aserver.api.community.video.example/gw/mtop.video.community.fandomservice.listfandomsbyrelateids/1.0";

        // The only setup that turns these four switches off, which undoes what the prepare or test
        // setup turned on.
        AppContextHolder.DEBUG = false;
        IStaticUtil.isDebugOpen = false;
        IStaticUtil.isTestOpen = false;
        IStaticUtil.isTestHostOpen = false;

        // Lets code that reads this field see that the official setup was applied, even when it
        // was chosen without the EggDialog.
        EggDialog.egg_dialog_api = "official";

        ApiUrls.YOUKU_INTEREST_DOMAIN = ApiUrls.OFFICIAL_YOUKU_INTEREST;

        // The returned instance is used without a null check, so MtopClient must already have an
        // instance when this setup runs.
        MtopClient.getMtopInstance().switchEnvMode(EnvModeEnum.ONLINE);
    }

}
