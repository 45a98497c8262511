/*
 * Shows and cancels toast tips on the main thread through one shared Toast, and offers small
 * static helpers for the detail screen: a seconds-to-text formatter, a click throttle, a
 * network-type check, screen and dp conversions, and a builder for play tracking parameters.
 * TipsHandler reads the text from the message Bundle and picks the action from msg.what. The click
 * throttle keeps its timestamps in public static fields, so every caller shares one timing window.
 */
package com.youku.phone.detail.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Util;
import com.youku.detail.api.IDetail;
import com.youku.phone.detail.DetailInterface;
import com.youku.service.network.AppUtils;
import com.youku.service.track.EventTracker;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.HashMap;

/**
 * 长度,时间,点击事件;
 */

@SuppressLint("NewApi")
public final class DetailTipsUtil {
    /**
     * Shared by both handler paths: it is created once, and after that only its text is replaced,
     * so this class never holds more than one Toast.
     */
    private static Toast sToast;
    /**
     * 在主线程上显示提示的Handler
     */
    private static final TipsHandler tipsHandler = new TipsHandler(Looper.getMainLooper());
    public static long lastClickTime = 0;
    public static long currentClickTime = 0;
    private static int targetSdkVersion = -1;

    private DetailTipsUtil() {
    }

    /**
     * Runs on the main looper. For msg.what 0 it shows the Bundle string "ToastMsg" as a long
     * toast, for 1 it sends "tipsString" through the repeat filter, and for 2 it cancels the
     * shared toast; any other code does nothing.
     */
    private static class TipsHandler extends Handler {
        /**
         * Last text shown and when it was shown; the first message always passes the time check,
         * because now minus 0 is far more than 3500.
         */
        private String lastTipsText = "";
        private long lastToastTime;

        public TipsHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (sToast == null)
                        sToast = Toast.makeText(AppContextHolder.mContext, msg.getData().getString("ToastMsg"), Toast.LENGTH_LONG);
                    else {
                        // An existing toast is reused: cancelTips() runs first, then the text is
                        // replaced and the toast is shown again.
                        cancelTips();
                        sToast.setText(msg.getData().getString("ToastMsg"));
                    }
                    sToast.show();
                    break;
                case 1:
                    showTipsFromMessage(msg);
                    break;
                case 2:
                    if (sToast != null)
                        sToast.cancel();
                    break;
            }
            super.handleMessage(msg);
        }

        /**
         * 3.5秒内相同的提示不重复显示
         */
        private void showTipsFromMessage(Message msg) {
            if (AppContextHolder.mContext != null) {
                long now = System.currentTimeMillis();
                String msgStr = msg.getData().getString("tipsString");
                // The old text and time are saved before the new values are written, so a
                // suppressed message can put them back and leave the window unchanged.
                String curText = lastTipsText;
                lastTipsText = msgStr;
                long lastTime = lastToastTime;
                lastToastTime = now;
                // && binds tighter than ||, so a null text is always dropped. Example: "Play"
                // shown at t=0, "play" at t=3000 is dropped (same text ignoring case, within 3500
                // ms), and "Play" at t=3600 is shown, because the dropped one did not move the
                // window.
                if (msgStr == null || now - lastTime <= 3500L && msgStr.equalsIgnoreCase(curText)) {
                    lastTipsText = curText;
                    lastToastTime = lastTime;
                } else {
                    if (sToast == null)
                        sToast = Toast.makeText(AppContextHolder.mContext, msgStr, Toast.LENGTH_SHORT);
                    else if (sToast != null)
                        sToast.setText(msgStr);
                    if (sToast != null)
                        sToast.show();
                    lastToastTime = now;
                }
            }
        }
    }

    /**
     * 秒数转为"mm分ss秒"格式
     */
    public static String formatTime(long f) {
        // f is a count of seconds: f/60 gives whole minutes and f%60 the seconds left, each padded
        // to two digits. For example, 125 becomes "02分05秒". From 6000 seconds up the first part
        // has three digits, as in "100分00秒".
        long second = f / 60;
        String seSt = String.valueOf(second);
        long minute = f % 60;
        String miSt = String.valueOf(minute);
        if (seSt.length() == 1)
            seSt = "0" + seSt;
        if (miSt.length() == 1)
            miSt = "0" + miSt;
        return seSt + "分" + miSt + "秒";
    }

    public static boolean hasInternet() {
        return Util.hasInternet();
    }

    /**
     * 由resId找tipMsg
     */
    public static void showTips(int resId) {
        // Needs AppContextHolder.mContext to be set, because the string is resolved on it before
        // the call is handed on.
        AppUtils.showTips(AppContextHolder.mContext.getString(resId));
    }
    public static void showTips(String tipMsg) {
        AppUtils.showTips(tipMsg);
    }
    public static void cancelTips() {
        AppUtils.cancelTips();
    }

    /**
     * 检测当前点击事件是否在合理的统计时间间隔之内
     */
    public static boolean checkClickEvent() {
        return checkClickEvent(1000);
    }
    /**
     * Returns true only when more than interval ms have passed since the previous call.
     * lastClickTime is updated either way, so steady fast tapping keeps returning false. With
     * 1000: calls at 0 (true), 600 (false), 1200 (false, gap 600), 2300 (true).
     */
    public static boolean checkClickEvent(long interval) {
        currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime > interval) {
            lastClickTime = currentClickTime;
            return true;
        } else {
            lastClickTime = currentClickTime;
            return false;
        }
    }

    /**
     * 当前网络是否为移动网络
     */
    public static boolean isWifiConnected(Context context) {
        // Returns true only when the active network's type is TYPE_MOBILE. It returns false when
        // there is no active network, for any other type, and when any exception occurs, such as a
        // null context.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connectivityManager.getActiveNetworkInfo();
            if (mWifi == null)
                return false;
            else if (mWifi.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        } catch(Exception e) {}
        return false;
    }

    public static boolean isHd3Supported() {
        return MediaPlayerProxy.isHD3Supported();
    }

    /**
     * 屏幕宽度的dp值
     */
    public static int getScreenWidth(Activity activity) {
        // Divides the pixel width by the density and rounds to the nearest dp: 1080 px at density
        // 3.0 gives 360.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        final float density = activity.getResources().getDisplayMetrics().density;
        return (int) (dm.widthPixels / density + 0.5f);
    }

    /**
     * dp转px
     */
    public static int dpToPx(Context context,float uint){
        // Rounds the product to the nearest pixel: 16 dp at density 2.75 is 44.0, plus 0.5, giving
        // 44.
        return (int) (uint * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Packs the video and series ids into a JSON object, with an empty playlist id, and passes it
     * to EventTracker together with the constant "2" and an action label.
     */
    public static HashMap<String, String> buildPlayStats(DetailInterface detailInterface, String object_vid, String object_sid, String referrer, boolean isSelectEpisode) {
        HashMap<String, String> params = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("object_vid", object_vid);
            jsonObject.put("object_sid", object_sid);
            jsonObject.put("object_playlistid", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String playeraction = "简介卡片展开";
        // Selecting an episode changes the label; otherwise it reports that the intro card was
        // expanded.
        if (isSelectEpisode)
            playeraction = "选集";

        // detailInterface must also implement IDetail; if it does not, this cast throws
        // ClassCastException.
        params = EventTracker.buildTrackInfo((IDetail)detailInterface, "2", object_vid, referrer, playeraction, jsonObject);

        return params;
    }
}
