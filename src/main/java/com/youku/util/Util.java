package com.youku.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.youku.interaction.utils.WebViewUtils;

import java.io.File;
import java.io.InputStream;

/**
 * 常用工具：提示、网络、尺寸换算、字符统计、文件、时间格式、跳转。
 */
public class Util {
    private static final long EXIT_INTERVAL = 2000;
    private static long lastBackTime;

    public static void showTips(String msg) {
        YoukuUtil.showTips(msg);
    }

    public static void showTips(int resId) {
        YoukuUtil.showTips(resId);
    }

    private static String lastTip;
    private static long lastTipTime;

    /**
     * A tip stamped with the time of the event it tells of: the same tip for the same event shows
     * once.
     */
    public static void showTips(String msg, long time) {
        if (time == lastTipTime && msg != null && msg.equals(lastTip)) {
            return;
        }
        lastTip = msg;
        lastTipTime = time;
        showTips(msg);
    }

    public static void showTips(int resId, long time) {
        Context context = AppContextHolder.mContext;
        if (context != null) {
            showTips(context.getString(resId), time);
        }
    }

    public static void showToast(String msg) {
        YoukuUtil.showTips(msg);
    }

    public static boolean hasInternet() {
        return YoukuUtil.hasInternet();
    }

    public static boolean isWifi() {
        return YoukuUtil.isWifi();
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dip2px(float dp) {
        return dip2px(dp, AppContextHolder.mContext);
    }

    public static int dip2px(float dp, Context context) {
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 一个字符按字号占的宽度：type 0 为汉字（一个字号宽），1 为数字字母（半个字号宽）。
     */
    public static int sp2px(float sp, int type) {
        Context context = AppContextHolder.mContext;
        float scaled = context == null ? 1f : context.getResources().getDisplayMetrics().scaledDensity;
        float width = sp * scaled;
        return (int) ((type == 0 ? width : width / 2) + 0.5f);
    }

    private static boolean isChinese(char c) {
        return c >= 0x4e00 && c <= 0x9fa5;
    }

    /** 0 全是汉字，1 全是数字字母（及其他非汉字），2 两种都有 */
    public static int judgeStringType(String s) {
        int chinese = ChineseCount(s);
        if (s == null || chinese == s.length()) {
            return 0;
        }
        return chinese == 0 ? 1 : 2;
    }

    public static int ChineseCount(String s) {
        int count = 0;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (isChinese(s.charAt(i))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** 非汉字的字符数 */
    public static int numbersCount(String s) {
        return s == null ? 0 : s.length() - ChineseCount(s);
    }

    public static boolean isNumber(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** 验证码：指定长度的数字字母 */
    public static boolean checkVerificationCode(String code, int length) {
        if (code == null || code.length() != length) {
            return false;
        }
        for (int i = 0; i < code.length(); i++) {
            if (!Character.isLetterOrDigit(code.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String md5(String s) {
        return YoukuUtil.md5(s);
    }

    public static int[] string2int(String str) {
        return YoukuUtil.string2int(str);
    }

    public static long[] string2long(String str) {
        return YoukuUtil.string2long(str);
    }

    public static int[] string2int(String[] strs) {
        return YoukuUtil.string2int(strs == null ? null : TextUtils.join(",", strs));
    }

    public static long[] string2long(String[] strs) {
        return YoukuUtil.string2long(strs == null ? null : TextUtils.join(",", strs));
    }

    /** 读完整个流，读不了时为"" */
    public static String convertStreamToString(InputStream in) {
        if (in == null) {
            return "";
        }
        try {
            return YoukuUtil.readStream(in);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean deleteFile(File file) {
        return YoukuUtil.deleteFile(file);
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** SD卡的{总空间, 可用空间}，没有SD卡时为null */
    public static long[] getSDCardInfo() {
        return YoukuUtil.getSDCardMemory();
    }

    /** 清空应用的缓存目录 */
    public static void clearCache(Context context) {
        File dir = context.getCacheDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f);
            }
        }
    }

    /** 启动图的本地文件名：图片地址的摘要 */
    public static String getPosterImgUrlTrait(String url) {
        return md5(url == null ? "" : url);
    }

    /** 秒数格式化为"mm:ss"，一小时以上为"h:mm:ss" */
    public static String formatTime(double seconds) {
        long total = (long) seconds;
        long h = total / 3600;
        long m = total % 3600 / 60;
        long s = total % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    public static String formatTimeForHistory(int seconds) {
        return formatTime(seconds);
    }

    /** 两秒内按两次返回才退出，第一次提示 */
    public static boolean isConfirmedExit() {
        long now = System.currentTimeMillis();
        if (now - lastBackTime < EXIT_INTERVAL) {
            lastBackTime = 0;
            return true;
        }
        lastBackTime = now;
        showTips("再按一次退出");
        return false;
    }

    public static void goWebView(Context context, String url) {
        WebViewUtils.launchInteractionWebView(context, url, new Bundle());
    }

    public static void goBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showTips("抱歉，打开页面失败");
        }
    }
}
