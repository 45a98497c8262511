/*
 * Collects static helpers: number and list formatting, a tap debouncer, home-page navigation,
 * toast tips, preference access, recursive file deletion, network and tablet checks, and version,
 * TTID and app key lookup. Tip requests from any thread become messages for TipsHandler on the
 * main looper, which shares one Toast and its inflated view through static fields with showToast
 * and setupToastView. The preference helpers use a private file named after the context package
 * plus "_preferences" and need ServiceLocator.context set first. The click fields are shared
 * static state that every debounce call reads and overwrites.
 */
package com.youku.service.network;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.taobao.atlas.versionInfo.BaselineInfoManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.DeviceUtil2;
import com.draralor.utils.Util;
import com.youku.config.AppConfig;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class AppUtils {

    public static String md5(String md5) {
        return Util.md5(md5);
    }

    /**
     * Formats whole seconds as minutes and two-digit seconds, dropping the fraction, and never
     * wraps minutes into hours. For 125.7, mVal is 125, sec becomes "005" and keeps "05", minutes
     * pad to "02", giving "02:05"; 6000 gives "100:00".
     */
    public static String formatDuration(double duration) {
        String strtime = "";
        long mVal = 0;
        try {
            mVal = (long) duration;
            String sec = mVal % 60 + "";
            // Prefixing two zeros and then keeping the last two characters pads single-digit
            // seconds, so "7" becomes "07".
            sec = "00" + sec;
            String minu = mVal / 60 + "";
            if (minu.length() == 1) {
                minu = "0" + minu;
            }
            minu = minu + ":" + sec.substring(sec.length() - 2, sec.length());
            strtime = minu;
        } catch (Exception ex) {

        }

        return strtime;
    }

    /**
     * Joins elements with commas and no spaces; a null or empty array gives an empty string, and a
     * null element appears as "null". For {1, "a"} the result is "1,a".
     */
    public static String joinObjects(Object[] obj) {
        if (obj == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        int len = obj.length;
        for (int i = 0; i < len; i++) {
            sb.append(obj[i]);
            if (i != len - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Same comma joining as joinObjects for ints, so {3, 4} gives "3,4".
     */
    public static String joinInts(int[] vids) {
        if (vids == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        int len = vids.length;
        for (int i = 0; i < len; i++) {
            sb.append(vids[i]);
            if (i != len - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static String joinLongs(long[] vids) {
        if (vids == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        int len = vids.length;
        for (int i = 0; i < len; i++) {
            sb.append(vids[i]);
            if (i != len - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * A null array throws. Parsing stops at the first non-numeric entry, leaving that slot and
     * every later one at 0: {"1", "x", "3"} gives {1, 0, 0}.
     */
    public static int[] parseInts(String[] vids) {
        int len = vids.length;
        int[] vid = new int[len];
        try {
            for (int i = 0; i < len; i++) {
                vid[i] = Integer.parseInt(vids[i]);
            }
        } catch (NumberFormatException e) {
        }
        return vid;
    }

    /**
     * Same stop-at-first-failure rule as parseInts, with longs.
     */
    public static long[] parseLongs(String[] vids) {
        int len = vids.length;
        long[] vid = new long[len];
        try {
            for (int i = 0; i < len; i++) {
                vid[i] = Long.parseLong(vids[i]);
            }
        } catch (NumberFormatException e) {
        }
        return vid;
    }

    public static long lastClickTime = 0L;

    public static long currentClickTime = 0L;

    public static boolean checkClickEvent() {
        return isClickIntervalElapsed(1000);
    }

    /**
     * Returns true only when more than intervalms has passed since the previous call, accepted or
     * not, because lastClickTime is overwritten on both branches. With 1000 ms, taps at 0, 1500,
     * 2200 and 3100 give true, true, false, false: the last is 1600 ms after the accepted tap but
     * only 900 after the rejected one.
     */
    public static boolean isClickIntervalElapsed(int intervalms) {
        currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime > intervalms) {
            lastClickTime = currentClickTime;
            return true;
        } else {
            lastClickTime = currentClickTime;
            return false;
        }
    }

    public static String defaultAppKey = "YOUR_APP_KEY";

    public static void jumpToHome(Activity activity) {
        startHomePage(activity, null);
    }

    /**
     * The home page activity is started only when this activity is alone in its task; otherwise
     * finishing it reveals the activity below. The activity is finished in both cases.
     */
    public static void startHomePage(Activity activity, Bundle bundle) {
        if (isSingleActivityTask(activity)) {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.youku.ui.activity.HomePageActivity");
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivity(intent);
        }
        activity.finish();
    }

    public static boolean isSingleActivityTask(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(activity.ACTIVITY_SERVICE);
        // Looks only at the top running task and reports false when the list is null or empty or
        // when that task holds more than one activity.
        List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);
        if (appTask != null && appTask.size() == 1) {
            return appTask.get(0).numActivities == 1 ? true : false;
        }
        return false;
    }

    /**
     * These overloads default delay to -1 and uiType to 101, the plain-text layout; showErrorTips
     * uses 102, the layout with an icon.
     */
    public static void showTips(int id) {
        showTips(RuntimeVariables.androidApplication.getString(id), -1L, 101);
    }

    public static void showTips(String tips) {
        showTips(tips, -1L, 101);
    }

    public static void showTips(int id, long delay) {
        showTips(RuntimeVariables.androidApplication.getString(id), delay, 101);
    }

    public static void showErrorTips(int id) {
        showTips(RuntimeVariables.androidApplication.getString(id), -1L, 102);
    }

    public static void showTips(String tips, long delay) {
        showTips(tips, delay, 101);
    }

    public static void showTips(String tips, long delay, int uiType) {
        String errorCodeTostrLog = "ExampleApp.showTips():" + tips;
        // Null or empty tips are dropped. The tip is packed into a what=1 message so the toast is
        // built and shown on the main looper, whatever thread calls this.
        if (!TextUtils.isEmpty(tips)) {

            Message message = Message.obtain();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("tipsString", tips);
            bundle.putLong("threshold", delay);
            bundle.putInt("uiType", uiType);
            message.setData(bundle);

            handler.sendMessage(message);
        }
    }

    private static Toast sToast;

    /**
     * Reuses one Toast object but rebuilds its view on every call, centered and short; on API 11
     * and above the view is made slightly translucent.
     */
    private static void showToast(String str, int uiType) {
        if (!TextUtils.isEmpty(str)) {
            if (sToast == null) {
                sToast = new Toast(RuntimeVariables.androidApplication);
            }

            setupToastView(str, uiType);
            if (layoutView != null) {
                sToast.setView(layoutView);
            }

            sToast.setGravity(Gravity.CENTER, 0, 0);
            sToast.setDuration(Toast.LENGTH_SHORT);

            if (android.os.Build.VERSION.SDK_INT >= 11) {
                sToast.getView().setAlpha(0.9f);
            }
        }
    }

    private static TextView tipsText;
    private static ImageView tipsImage;
    private static View layoutView;

    /**
     * Inflates a fresh layout each time and stores it and its text and image views in the static
     * fields. Type 101 hides the image, 102 shows the icon with its own text color, and any other
     * type keeps the layout's defaults.
     */
    private static void setupToastView(String str, int uiType) {
        LayoutInflater inflater = (LayoutInflater) RuntimeVariables.androidApplication
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutView = inflater.inflate(R.layout.youku_base_project_toast_layout, null);
        tipsText = (TextView) layoutView.findViewById(R.id.youku_base_project_click_toast_text);
        tipsImage = (ImageView) layoutView.findViewById(R.id.youku_base_project_click_toast_img);

        switch (uiType) {
            // 默认
            case 101:
                if (tipsImage != null) {
                    tipsImage.setVisibility(View.GONE);
                }
                if (tipsText != null) {
                    tipsText.setTextColor(RuntimeVariables.androidApplication.getResources().getColor(
                            R.color.youku_base_project_click_toast_text_color));
                }
                break;

            //带图标的
            case 102:
                if (tipsImage != null) {
                    tipsImage.setVisibility(View.VISIBLE);
                    tipsImage.setImageResource(R.drawable.youku_detail_base_cache_vip);
                }
                if (tipsText != null) {
                    tipsText.setTextColor(RuntimeVariables.androidApplication.getResources().getColor(
                            R.color.youku_base_project_click_toast_text_img_color));
                }
                break;

            default:
                break;
        }

        if (tipsText != null) {
            // The text is parsed as HTML, so tips may carry markup such as bold tags.
            tipsText.setText(Html.fromHtml(str));
        }
    }

    /**
     * Queued rather than cancelled directly, so it runs on the main looper after any tip already
     * posted.
     */
    public static void cancelTips() {
        handler.sendEmptyMessage(2);
    }

    private static final TipsHandler handler = new TipsHandler(Looper.getMainLooper());


    /**
     * Runs on the main looper and dispatches by message code: 0 shows the text under "ToastMsg", 1
     * shows a deduplicated tip, and 2 cancels the shared toast.
     */
    private static class TipsHandler extends Handler {

        /**
         * Time and text of the last tip actually shown, used only by showTipsMessage.
         */
        private long lastTipTime;
        private String lastTipText = "";

        public TipsHandler(Looper looper) {
            super(looper);
        }

        @TargetApi(11)
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    if (sToast == null) {
                        showToast(msg.getData().getString("ToastMsg"), msg.getData().getInt("uiType"));
                    } else {
                        // When a toast already exists, a cancel is queued and only the text view
                        // is updated before show.
                        cancelTips();
                        if (tipsText != null) {
                            tipsText.setText(msg.getData().getString("ToastMsg"));
                        }
                    }
                    sToast.show();
                    break;

                case 1:
                    showTipsMessage(msg);
                    break;

                case 2:
                    if (sToast != null) {
                        sToast.cancel();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        /**
         * Suppresses a tip whose text matches the last shown one, ignoring case, within 3500 ms of
         * it, while a different text shows at once. Suppressed calls restore the saved text and
         * time, so the window counts from the last shown tip. Example: "A" at 0 shows, "A" at 2000
         * is dropped, "A" at 4000 shows because 4000 - 0 > 3500, and "B" at 100 would show
         * immediately.
         */
        private void showTipsMessage(Message msg) {
            long threshold = System.currentTimeMillis();
            String tipsString = msg.getData().getString("tipsString");
            int uiType = msg.getData().getInt("uiType");

            //解决状态闪烁问题
            String tempLastTipText = lastTipText;
            lastTipText = tipsString;
            long tempLastTipTime = lastTipTime;
            lastTipTime = threshold;

            // A null tip never shows. With the initial empty text and time 0, the first tip
            // passes.
            if (tipsString != null && (threshold - tempLastTipTime > 3500
                    || !tipsString.equalsIgnoreCase(tempLastTipText))) {

                showToast(msg.getData().getString("tipsString"), uiType);
                sToast.show();
                lastTipTime = threshold; // saved new last time
            } else {
                //状态闪烁问题
                lastTipText = tempLastTipText;
                lastTipTime = tempLastTipTime;
            }
        }
    }

    /**
     * Each preference helper looks up the file by name on every call; the save methods use
     * apply(), which returns before the write reaches disk.
     */
    public static void savePreference(String key, String value) {
        ServiceLocator.context.getSharedPreferences(ServiceLocator.context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void savePreference(String key, int value) {
        ServiceLocator.context.getSharedPreferences(ServiceLocator.context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void savePreference(String key, long value) {
        ServiceLocator.context.getSharedPreferences(ServiceLocator.context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void savePreference(String key, Boolean value) {
        ServiceLocator.context.getSharedPreferences(ServiceLocator.context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * Uses commit() instead, blocking until written and returning whether it succeeded.
     */
    public static boolean savePreferenceSync(String key, Boolean value) {
        return ServiceLocator.context.getSharedPreferences(ServiceLocator.context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /**
     * Missing keys read as false, an empty string or 0 unless a default is passed.
     */
    public static boolean getPreferenceBoolean(String key) {
        return ServiceLocator.context.getSharedPreferences(ServiceLocator.context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static String getPreference(String key) {
        return ServiceLocator.context.getSharedPreferences(ServiceLocator.context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getString(key, "");
    }

    public static int getPreferenceInt(String key) {
        return ServiceLocator.context.getSharedPreferences(ServiceLocator.context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static long getPreferenceLong(String key) {
        return ServiceLocator.context.getSharedPreferences(ServiceLocator.context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static boolean getPreferenceBoolean(String key, boolean def) {
        return ServiceLocator.context.getSharedPreferences(ServiceLocator.context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static String getPreference(String key, String def) {
        return ServiceLocator.context.getSharedPreferences(ServiceLocator.context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getString(key, def);
    }

    public static int getPreferenceInt(String key, int def) {
        return ServiceLocator.context.getSharedPreferences(ServiceLocator.context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getInt(key, def);
    }

    /**
     * Form-encodes as UTF-8, so spaces become '+' and "a b&c" gives "a+b%26c". Null or empty
     * input, and any caught exception, give an empty string.
     */
    static public String URLEncoder(String text) {
        String res = "";
        if (text == null || text.length() == 0)
            return res;

        try {
            res = java.net.URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        } catch (NullPointerException e) {
        }
        return res;
    }

    /**
     * 递归删除文件夹或者文件
     */
    public static boolean deleteFile(File file) {
        // Deletes depth-first and returns false for null or missing paths. The first child that
        // cannot be deleted stops the walk, leaving later children and the directory in place; if
        // listing a directory returns null, deleting the directory itself is still tried.
        boolean result = false;
        if (file != null && file.exists()) {
            if (file.isFile()) {
                result = file.delete();
            } else {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            boolean flag = deleteFile(files[i]);
                            if (!flag) return result;
                        }
                    }
                }
                result = file.delete();
            }
        }
        return result;
    }

    /**
     * True if any network the manager knows reports CONNECTED, not just the active one; a missing
     * manager or network list gives false.
     */
    public static boolean hasInternet() {
        ConnectivityManager cm = (ConnectivityManager) ServiceLocator.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    NetworkInfo networkInfo = infos[i];
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Checks only the active network, and uses AppContextHolder.mContext rather than
     * ServiceLocator.context.
     */
    public static boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContextHolder.mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Case-sensitive substring match on the device model.
     */
    public static boolean isMiPad() {
        if (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.contains("MI PAD")) {
            return true;
        }
        return false;
    }

    /**
     * A null context is never a pad; otherwise a device type of 2 from DeviceUtil2 or a matching
     * model counts.
     */
    public static boolean isPad(Context context) {
        if (context != null && (2 == DeviceUtil2.getDeviceType(context) || isMiPad())) {
            return true;
        }
        return false;
    }

    public static boolean isPad() {
        return isPad(ServiceLocator.context);
    }

    /**
     * 当前activity上下文是否有效
     */
    static public boolean isActivityContextValid(Activity activity) {
        // All four checks must hold; a finishing activity or one without a window is treated as
        // unusable.
        return activity != null && !activity.isFinishing() && !activity.isRestricted() && activity.getWindow() != null;
    }

    /**
     * Scales by 1024 per step, with thresholds of 1024, 1048576 and 1073741824 bytes and one
     * decimal above bytes. 500 gives "500B", 1536 gives "1.5K" and 3145728 gives "3.0M"; the
     * default locale decides the decimal mark.
     */
    static public String formatFileSize(float size) {
        String result = "";
        if (size < 1024L) {
            result = String.format("%dB", (int) size);
        } else if (size < (1024L << 10)) {
            result = String.format("%.1fK", size / 1024L);
        } else if (size < (1024L << 10 << 10)) {
            result = String.format("%.1fM", size / (1024L << 10));
        } else {
            result = String.format("%.1fG", size / (1024L << 10 << 10));
        }

        return result;
    }

    public static String getChannel() {
        return AppConfig.getChannel();
    }

    public static String getTtid() {
        String ttid = getChannel() + "@exampleapp_android_" + getVersion();
        String logTTID = "getTTID():" + ttid;
        return ttid;
    }

    /**
     * 获取客户端版本号
     */
    public static String getVersion() {
        // Prefers the baseline version name and falls back to the installed version name when it
        // is empty.
        String version = BaselineInfoManager.instance().currentVersionName();
        if (TextUtils.isEmpty(version)) {
            version = RuntimeVariables.sInstalledVersionName;
        }
        return version;
    }

    /**
     * Reads the key at index 0 from the security guard's static data store.
     */
    public static String getAppKey(Context context) {
        String tmpAppKey = null;
        try {
            SecurityGuardManager g = SecurityGuardManager.getInstance(context);
            if (g != null) {
                IStaticDataStoreComponent sg = g.getStaticDataStoreComp();
                if (sg != null) {
                    tmpAppKey = sg.getAppKeyByIndex(0, null);
                    String logAppKey = "Get app key : " + tmpAppKey;
                }
            }
        } catch (SecException e) {
            String errorCode = "error code is " + e.getErrorCode();
        } catch (Throwable e) {
        } finally {
            // Runs on every path, so a missing component, an empty key or any thrown error yields
            // "YOUR_APP_KEY", and null is never returned.
            tmpAppKey = (TextUtils.isEmpty(tmpAppKey) ? "YOUR_APP_KEY" : tmpAppKey);
        }

        return tmpAppKey;
    }

    /**
     * Accepts exactly 20 hexadecimal digits of either case, optionally after a leading lowercase
     * 'z', which makes 21 characters; null input throws. "z" plus 20 hex digits is true, while a
     * 20-character string starting with 'z' has only 19 digits left and is false.
     */
    public static boolean isHexId20(String keyVal) {
        boolean result = false;
        int len = keyVal.length();
        int st = 0;
        if (keyVal.startsWith("z")) {
            st = 1;
        }
        if (len - st == 20) {
            char car;
            int i = st;
            for (; i < len; i++) {
                car = keyVal.charAt(i);
                if (!((car >= '0' && car <= '9')
                        || (car >= 'A' && car <= 'F')
                        || (car >= 'a' && car <= 'f')
                )) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }
}
