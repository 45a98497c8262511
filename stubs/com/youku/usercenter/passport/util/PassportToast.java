// Stand-in for the Passport sign-in SDK: its toasts, and the names of the third-party sign-in sites.
package com.youku.usercenter.passport.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class PassportToast {
    public static void show(Context context, String message) {
        showWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(Context context, String message, int duration) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, duration).show();
        }
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, String message, int duration) {
        showWithDuration(context, message, duration);
    }

    /** The shown name of a site ("tlsite") of a third-party account. */
    public static String getSiteName(Context context, String site) {
        if ("qzone".equals(site) || "qq".equals(site)) {
            return "QQ";
        } else if ("wechat".equals(site) || "mm".equals(site)) {
            return "微信";
        } else if ("sina".equals(site) || "weibo".equals(site)) {
            return "微博";
        } else if ("alipay".equals(site)) {
            return "支付宝";
        } else if ("taobao".equals(site)) {
            return "淘宝";
        }
        return site == null ? "" : site;
    }
}
