/*
 * Shows short toast tips from any thread. Each tip is packed into a Message and posted to a
 * handler on the main looper. That handler creates one static Toast on first use and afterwards
 * reuses it with new text. The handler remembers the last tip it displayed and when it did so, and
 * drops a tip whose text matches that one, ignoring case, within 3500 ms. cancelTips posts its
 * cancel through the same queue, so it takes effect in order with tips posted earlier.
 */
package com.youku.phone.offline.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Util;

public class OfflineHelper {
    /**
     * Bound to the main looper, so every Toast call runs on the UI thread no matter which thread
     * calls showTips or cancelTips.
     */
    private static final ToastHandler sMsgHandler = new ToastHandler(Looper.getMainLooper());
    /**
     * Shared by both toast paths: created on first use, then retargeted with setText.
     */
    private static Toast sToast;


    /**
     * 轻快友好短时交互式提示.
     */
    public static void showTips(int resId) {
        showTips(AppContextHolder.mContext.getString(resId), -1);
    }

    /**
     * 轻快友好短时交互式提示.
     */
    public static void showTips(String tipsStr) {
        showTips(tipsStr, -1);
    }

    /**
     * 轻快友好短时交互式提示.
     */
    public static void showTips(int resId, long threshold) {
        showTips(AppContextHolder.mContext.getString(resId), threshold);
    }

    /**
     * 轻快友好短时交互式提示.
     */
    public static void showTips(final String tipsStr, long threshold) {
        // Null or empty text is dropped here, before any message is queued.
        if (TextUtils.isEmpty(tipsStr)) {
            return;
        }

        // A what value of 1 equals ToastHandler.TIPS, which routes the message to
        // handleTipsMessage.
        final Message msg = Message.obtain();
        msg.what = 1;// TIPS
        final Bundle bundle = new Bundle();
        bundle.putString("tipsString", tipsStr);
        bundle.putLong("threshold", threshold);
        msg.setData(bundle);

        sMsgHandler.sendMessage(msg);
    }

    public static boolean hasInternet() {
        return Util.hasInternet();
    }

    public static void cancelTips() {
        sMsgHandler.sendEmptyMessage(ToastHandler.CANCEL);
    }

    public static String URLEncoder(String content) {
        return Util.URLEncoder(content);
    }

    private static class ToastHandler extends Handler {
        static final int TOAST = 0;
        static final int TIPS = 1;
        static final int CANCEL = 2;

        private String lastTips = "";
        private long lastShowTime;

        public ToastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOAST:
                    if (sToast == null) {
                         sToast = Toast.makeText(
                                AppContextHolder.mContext, msg.getData().getString("ToastMsg"),
                                Toast.LENGTH_LONG);
                    } else {
                        cancelTips();
                        sToast.setText(msg.getData().getString("ToastMsg"));
                    }
                    sToast.show();
                    break;

                case TIPS:
                    handleTipsMessage(msg);
                    break;

                case CANCEL:
                    if (sToast != null) {
                        sToast.cancel();
                    }
                    break;
            }

            super.handleMessage(msg);
        }

        private void handleTipsMessage(Message msg) {
            // Without a context nothing is shown, and the last-tip state stays untouched.
            if (AppContextHolder.mContext != null) {
                long newTime = System.currentTimeMillis();
                final String tipsString = msg.getData().getString("tipsString");

                String existLastTipsString = lastTips;
                lastTips = tipsString;

                long existLastShowTime = lastShowTime;
                lastShowTime = newTime;

                // 相同的提示 3500 毫秒内不重复显示
                if (tipsString == null
                        || (newTime - existLastShowTime <= 3500 && tipsString
                        .equalsIgnoreCase(existLastTipsString))) {
                    // When a tip is suppressed, the previous text and time are restored, so the
                    // 3500 ms window counts from the last tip actually shown. For example, the
                    // same text at 0 ms shows, at 3000 ms is skipped, and at 3600 ms shows again
                    // because 3600 - 0 > 3500.
                    lastTips = existLastTipsString;
                    lastShowTime = existLastShowTime;
                    return;
                }

                if (sToast == null) {
                    sToast = Toast.makeText(AppContextHolder.mContext, tipsString,
                            Toast.LENGTH_SHORT);
                } else {
                    sToast.setText(tipsString);
                }

                sToast.show();
                // Records the display time again after show, so the next duplicate check measures
                // from this moment.
                lastShowTime = newTime;
            }
        }
    }
}
