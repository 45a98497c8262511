/*
 * Static helpers for the payment flow. They cover a click debounce over two shared static
 * timestamps, mapping Alipay status codes to string resources, and a WeChat availability check
 * that also prompts the user. Others store the pay channel in the payment shared preferences or
 * run small string, URL and installed-app checks. getPayChannel reads through getPreference and
 * isAlipayInstalled delegates to isAppInstalled; the rest stand alone.
 */
package com.youku.paysdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.draralor.utils.VersionUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;
import com.youku.widget.YoukuDialog;

/**
 * 工具类
 */
public class PayUtils {

    public static final String TAG = PayUtils.class.getSimpleName();

    /**
     * Shared by every caller of checkClickInterval, so checks from different screens reset each
     * other's window.
     */
    public static long lastClickTime = 0L;
    public static long currentClickTime = 0L;

    /**
     * Returns true when more than 1000 ms have passed since the previous check, meaning the click
     * may go ahead.
     */
    public static boolean isQuickClick() {
        return checkClickInterval(1000L);
    }

    /**
     * The timestamp is updated on both branches, so steady tapping keeps failing: with interval
     * 1000 and a last call at 3000, calls at 5000, 5600, 6400 and 7500 give true, false, false,
     * true, and a gap of exactly the interval is rejected.
     */
    public static boolean checkClickInterval(long interval) {
        boolean clickLegal;
        currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime > interval) {
            lastClickTime = currentClickTime;
            clickLegal = true;
        } else {
            lastClickTime = currentClickTime;
            clickLegal = false;
        }
        return clickLegal;
    }

    public static String getAlipayErrorMessage(Context context, String status, String memo) {
        // Any status other than the four listed returns memo unchanged, including null.
        String errMsg = memo;
        if ("4000".equals(status)) {
            errMsg = context.getResources().getString(R.string.alipay_error_order_pay_fail);
        } else if ("8000".equals(status)) {
            errMsg = context.getResources().getString(R.string.alipay_error_pay_process);
        } else if ("6001".equals(status)) {
            errMsg = context.getResources().getString(R.string.alipay_error_pay_cancel);
        } else if ("6002".equals(status)) {
            errMsg = context.getResources().getString(R.string.alipay_error_network_error);
        }
        return errMsg;
    }

    /**
     * 检测微信应用程序是否可用
     */
    public static boolean checkWxAppAvailable(final Activity activity, IWXAPI iwxapi) {
        // Null arguments return false without showing any dialog.
        if (null == iwxapi || null == activity) {
            return false;
        }

        // 判断是否安装微信客户端
        final boolean isWXAppInstalled = iwxapi.isWXAppInstalled();
        // 判断微信版本是否支持微信支付
        int wxSdkVersion = iwxapi.getWXAppSupportAPI();
        // The client's supported API level is compared against a fixed minimum; this is checked
        // only after the installed check, so an absent client always gets the install dialog.
        final boolean isSupportWexinPay = wxSdkVersion >= 570425345;

        // At most one dialog is shown; in either one, cancel just closes it, while confirm closes
        // it and opens the WeChat site through the ILaunch service.
        if (!isWXAppInstalled) {
            final YoukuDialog dialog = new YoukuDialog(activity, YoukuDialog.TYPE.normal);
            dialog.setMessage(R.string.wxapp_not_install_tip);
            dialog.setNormalPositiveBtn(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setNormalNegtiveBtn(R.string.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ILaunch mILaunch = ServiceLocator.getService(ILaunch.class);
                    mILaunch.goWebView(activity, "http://weixin.qq.com/");
                }
            });
            dialog.show();
        } else if (!isSupportWexinPay) {
            final YoukuDialog dialog = new YoukuDialog(activity, YoukuDialog.TYPE.normal);
            dialog.setMessage(R.string.wxapp_not_new_tip);
            dialog.setNormalPositiveBtn(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setNormalNegtiveBtn(R.string.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ILaunch mILaunch = ServiceLocator.getService(ILaunch.class);
                    mILaunch.goWebView(activity, "http://weixin.qq.com/");
                }
            });
            dialog.show();
        }
        // True only when the client is installed and its API level meets the minimum.
        return isWXAppInstalled && isSupportWexinPay;
    }

    public static String getPayChannel(Context context) {
        String payChannel = getPreference(context, "pay");
        // An unset or empty stored value falls back to alipay.
        if (TextUtils.isEmpty(payChannel)) {
            payChannel = "alipay";
        }
        return payChannel;
    }

    public static void savePreference(Context context, String key, String value) {
        if (context != null) {
            int mode = Context.MODE_PRIVATE;
            // On those versions the mode becomes the same value getPreference uses; a null context
            // writes nothing.
            if (VersionUtils.hasGingerbread()) {
                mode = 0x4;
            }
            context.getSharedPreferences("payment", mode).edit().putString(key, value).apply();
        }
    }

    public static String getPreference(Context context, String key) {
        String result = "";
        if (context != null) {
            int mode = Context.MODE_PRIVATE;
            if (VersionUtils.hasGingerbread()) {
                mode = 0x4;//Context.MODE_MULTI_PROCESS;
            }
            // An absent key or a null context yields an empty string.
            result = context.getSharedPreferences("payment", mode).getString(key, "");
        }
        return result;
    }

    public static boolean isHttpUrl(String url) {
        boolean result = false;
        try {
            Uri uri = Uri.parse(url);
            PayLog.debug(TAG, "isUrl().getScheme():" + uri.getScheme());
            if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isNumeric(String val) {
        boolean result = false;
        try {
            if(!TextUtils.isEmpty(val)) {
                // Integer.parseInt decides: -3 passes, while 12.5 or 9999999999 (beyond int range)
                // fail and print a stack trace.
                Integer.parseInt(val);
                result = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String removeLastChar(String str) {
        String result = "";
        if (!TextUtils.isEmpty(str)) {
            // Drops exactly one trailing character; null or empty input gives an empty string.
            result = str.substring(0, str.length() - 1);
        }
        return result;
    }

    public static boolean isAlipayInstalled(Context context) {
        return isAppInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        boolean result = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (null != packageInfo) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }
}
