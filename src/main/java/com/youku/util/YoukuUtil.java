package com.youku.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.draralor.utils.AppContextHolder;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.taobao.android.nav.Nav;
import com.youku.analytics.utils.Tools;
import com.youku.config.YoukuConfig;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.usercenter.passport.api.Passport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * 客户端常用工具：提示、网络状态、登录cookie、编码、文件和跳转。
 */
public class YoukuUtil {

    private static Context context() {
        return AppContextHolder.mContext;
    }

    public static void showTips(final String msg) {
        final Context context = context();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showTips(int resId) {
        Context context = context();
        if (context != null) {
            showTips(context.getString(resId));
        }
    }

    public static boolean hasInternet() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork() {
        Context context = context();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isPad() {
        Context context = context();
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** 登录账号的cookie，未登录为"" */
    public static String getCookie() {
        String cookie = Passport.getCookie();
        return cookie == null ? "" : cookie;
    }

    public static boolean isVip() {
        return YoukuConfig.isVipUserTemp;
    }

    public static String getUserAgent() {
        return YoukuConfig.User_Agent;
    }

    public static String getUtdid() {
        Context context = context();
        return context == null ? "" : Tools.getRGUID(context);
    }

    public static String getPayUrl() {
        return "http://vip.video.example/pay";
    }

    public static String URLEncoder(String s) {
        return encode(s, "UTF-8");
    }

    public static String encode(String s, String charset) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, charset);
        } catch (Exception e) {
            return s;
        }
    }

    public static String md5(String s) {
        if (s == null) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** {1,2,3} -> "1,2,3" */
    public static String join(int[] values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                sb.append(i == 0 ? "" : ",").append(values[i]);
            }
        }
        return sb.toString();
    }

    public static String join(long[] values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                sb.append(i == 0 ? "" : ",").append(values[i]);
            }
        }
        return sb.toString();
    }

    /** "1,2,3" -> {1,2,3}；空串为空数组，非数字项为0 */
    public static int[] string2int(String str) {
        if (TextUtils.isEmpty(str)) {
            return new int[0];
        }
        String[] parts = str.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                values[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                values[i] = 0;
            }
        }
        return values;
    }

    public static long[] string2long(String str) {
        if (TextUtils.isEmpty(str)) {
            return new long[0];
        }
        String[] parts = str.split(",");
        long[] values = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                values[i] = Long.parseLong(parts[i].trim());
            } catch (NumberFormatException e) {
                values[i] = 0;
            }
        }
        return values;
    }

    public static String readStream(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }

    /** 删除文件或整个目录 */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /** SD卡的{总空间, 可用空间}（字节），没有SD卡时为null */
    public static long[] getSDCardMemory() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return new long[] {stat.getTotalBytes(), stat.getAvailableBytes()};
        } catch (Exception e) {
            return null;
        }
    }

    public static void playVideo(Context context, CommonVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        String uri = "youkuhd://video/video_player?vid=" + encode(videoInfo.getVideo_id(), "UTF-8");
        if (!TextUtils.isEmpty(videoInfo.getPlaylistid())) {
            uri += "&playlistId=" + encode(videoInfo.getPlaylistid(), "UTF-8");
        }
        Nav.from(context).toUri(uri);
    }

    public static void playLive(Context context, String liveid, String liveurl, String liveimg) {
        Bundle extras = new Bundle();
        extras.putString("liveid", liveid);
        extras.putString("liveurl", liveurl);
        extras.putString("liveimg", liveimg);
        Nav.from(context).withExtras(extras).toUri("youkuhd://video/video_player?liveid=" + encode(liveid, "UTF-8"));
    }

    public static void goUserChannel(Context context, String channelId, String channelName, String showType) {
        Bundle extras = new Bundle();
        extras.putString("channelId", channelId);
        extras.putString("channelName", channelName);
        extras.putString("showType", showType);
        Nav.from(context).withExtras(extras).toUri("youkuhd://hub/cms?channelId=" + encode(channelId, "UTF-8"));
    }

    /** 去应用市场评分 */
    public static void goScore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            showTips("没有可用的应用市场");
        }
    }

    /**
     * 按打开方式打开链接：1 站内网页，2 系统浏览器，其余打开支付页。
     */
    public static void openUrlByWay(Context context, int way, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (way == 1) {
            WebViewUtils.launchInteractionWebView(context, url, new Bundle());
        } else if (way == 2) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showTips("抱歉，打开页面失败");
            }
        } else {
            WebViewUtils.launchPay(context, url, new Bundle());
        }
    }
}
