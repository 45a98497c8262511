/*
 * Opens ad landing URLs either in an in-app web page or in an external browser. The three
 * navToNativeWebView variants all funnel into navToNativeWebViewInner, which builds an Intent
 * carrying the URL and tracking extras and starts it. openExternal instead hands the URL to any
 * installed browsable handler. The recording variant takes a click session id from
 * AdPreloadManager and sets needRecord, while the other two pass -1 and false. Orientation 2 means
 * no forced orientation throughout.
 */
package com.youku.xadsdk.base.util;

import com.youku.lorravio.base.util.AdLog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.lorravio.base.model.ad.AdvInfo;
import com.youku.xadsdk.base.activity.AdWVWebViewActivity;
import com.youku.xadsdk.base.preload.AdPreloadManager;
import com.youku.lorravio.base.state.AdInfoManager;
import com.youku.lorravio.config.AdConfigCenter;

public class NavUtils {

    public static void navToNativeWebView(Context context, String url, AdvInfo advInfo) {
        // Passes orientation 2, so the page is not forced to rotate.
        navToNativeWebView(context, url, advInfo, 2);
    }

    /**
     * 打开h5页面
     * @param context context对象
     * @param url 跳转Url
     * @param advInfo 广告信息
     * @param screenOrientation H5页面旋转方式, 传2时不强制旋转
     */
    public static void navToNativeWebView(Context context, String url, AdvInfo advInfo, int screenOrientation) {

        // The session id is fetched before the branch, so it is requested even when advInfo is
        // null or not the special position.
        long sessionId = AdPreloadManager.getInstance().getClickSessionId(advInfo, url);

        // Only an ad whose POSITION is the text "800" is stored in AdInfoManager under its url and
        // asks for the dedicated ad web activity; a null advInfo falls to the else branch.
        if (advInfo != null && (TextUtils.equals(String.valueOf(800),
                advInfo.POSITION))) {
            AdInfoManager.getInstance().setAdvInfo(url, advInfo);
            navToNativeWebViewInner(context, url, sessionId, true,
                    System.currentTimeMillis(), screenOrientation, true);
        } else {
            navToNativeWebViewInner(context, url, sessionId, true,
                    System.currentTimeMillis(), screenOrientation, false);
        }

    }

    public static void navToNativeWebViewWithoutRecord(Context context, String url) {
        // Opens the page with no click session (-1), no recording and no forced orientation.
        navToNativeWebViewInner(context, url, -1, false, System.currentTimeMillis(), 2, false);
    }

    public static void navToNativeWebViewWithOrientation(Context context, String url, int screenOrientation) {
        // Same as the unrecorded variant, but lets the caller force an orientation; passing 2
        // behaves exactly like navToNativeWebViewWithoutRecord.
        navToNativeWebViewInner(context, url, -1, false, System.currentTimeMillis(), screenOrientation, false);
    }

    private static void navToNativeWebViewInner(Context context, String url, long sessionId,
                                                boolean needRecord, long startTime,
                                                int screenOrientation,
                                                boolean useAdWebview) {
        boolean useUc = AdConfigCenter.getInstance().isUseUc();
        AdLog.debug("NavUtils", "navToNativeWebViewInner: url = " + url + ", sessionId = "
                + sessionId + ", needRecord = " + needRecord + ", playerOrientation = "
                + screenOrientation + ", useUc = " + useUc + ", useAdWebview = " + useAdWebview);
        Intent intent = new Intent();
        // The dedicated ad activity needs both the caller's request and the config switch;
        // otherwise an implicit action is used, and whichever activity handles it receives the
        // same extras.
        if (useAdWebview && AdConfigCenter.getInstance().isUseAdWeb()) {
            intent.setClass(context, AdWVWebViewActivity.class);
        } else {
            intent.setAction("com.youku.action.YoukuWebview");
        }
        intent.putExtra("url", url);
        intent.putExtra("needRecord", needRecord);
        intent.putExtra("isAdver", true);
        intent.putExtra("clickSessionId", sessionId);
        intent.putExtra("startTime", startTime);

        // With orientation 2 the forceOrientation extra is left out entirely, so the receiver sees
        // no value rather than 2.
        if (screenOrientation != 2) {
            intent.putExtra("forceOrientation", screenOrientation);
        }
        // The extra is the inverse of the config flag: useUc true sends adNoUseUC false.
        intent.putExtra("adNoUseUC", !useUc);
        // Unlike openExternal, no FLAG_ACTIVITY_NEW_TASK is added here, so the context is expected
        // to be one that can start activities without it, such as an Activity.
        context.startActivity(intent);
    }

    public static void openExternal(Context context, String url) {
        PackageManager packageManager = context.getPackageManager();
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        webIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets this start from a non-Activity context.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.setDataAndType(Uri.parse(url), null);
        // Resolving activities are counted first; if none match, the method returns without
        // starting anything, so an unhandled URL does not reach startActivity.
        int size = packageManager.queryIntentActivities(webIntent,
                32).size();
        AdLog.debug("NavUtils", "doOpenExternal: url = " + url + ", size = " + size);
        if (size > 0) {
            context.startActivity(webIntent);
        }
    }
}
