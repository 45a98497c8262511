/*
 * Starts an app download in an external download service and remembers which ad started it, so
 * that the app's later install can be reported for that ad. The singleton registers a package
 * broadcast receiver on the application context when it is first created. downloadApk stores the
 * ad under its package name and shows a custom toast. When an added or changed package arrives,
 * the receiver pulls the package name out of the intent data and looks it up in the map. On a
 * match, the install is reported once through EmsAdRequest and once as a UT analytics event built
 * from the ad's fields.
 */
package com.youku.xadsdk.base.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravio.base.model.ad.AdvInfo;
import com.youku.pad.R;
import com.youku.util.AppHolder;
import com.youku.lorravio.base.net.EmsAdRequest;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.util.AdLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 提供下载APP任务的控制功能。
 */
public class AppDownloadManager {

    private static final String TAG = "AppDownloadManager";

    /**
     * Keyed by package name and written from downloadApk while the receiver reads it on the main
     * thread, hence the concurrent map; a second download for the same package replaces the
     * earlier ad, so only the latest one is reported.
     */
    private Map<String, AdvInfo> advInfoMap = new ConcurrentHashMap<>(16);

    /**
     * The filter also delivers replaced and removed broadcasts, but only added and changed actions
     * reach onPackageAdded; every other action is only logged.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AdLog.debug(TAG, "onReceive: action = " + action);
            if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)
                    || TextUtils.equals(action, Intent.ACTION_PACKAGE_CHANGED)) {
                String dataString = intent.getDataString();
                String packageName = extractPackageName(dataString);
                onPackageAdded(packageName);
            }
        }
    };

    private static volatile AppDownloadManager sInstance;

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * other threads, and the lock ensures the receiver is registered only once.
     */
    public static AppDownloadManager getInstance() {
        if(sInstance == null) {
            synchronized (AppDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new AppDownloadManager();
                    AdLog.debug(TAG, "getInstance: new sInstance = " + sInstance);
                }
            }
        }
        return sInstance;
    }

    private Context mContext;

    /**
     * Uses the application context so the receiver is tied to the process rather than to any
     * activity that first calls getInstance.
     */
    private AppDownloadManager() {
        mContext = AppHolder.getApplication();
        registerPackageReceiver(mContext);
    }

    /**
     * 开启下载。
     */
    public void downloadApk(Context context, String url, AdvInfo advInfo) {
        AdLog.debug(TAG, "downloadApkByPpsdk: url = " + url);
        // An explicit intent aimed at the service class inside the caller's own package, with the
        // URL and a flag that allows downloading over any network, not only Wi-Fi.
        Intent intent = new Intent("com.youku.ppsdk.action.download");
        intent.setClassName(context, "com.youku.ppsdk.YKPPSDKService");
        intent.putExtra("com.youku.ppsdk.extra.url", url);
        intent.putExtra("com.youku.ppsdk.extra.isWifiOnly", false);
        context.startService(intent);
        // The ad is kept by its package name, so that package's install is reported for it.
        if (advInfo != null && !TextUtils.isEmpty(advInfo.getPackageName())) {
            advInfoMap.put(advInfo.getPackageName(), advInfo);
        }
        showDownloadToast(context);
    }

    /**
     * Package intents carry data such as "package:com.example.app", which splits into two parts,
     * and the second is returned; text with no colon is returned whole, and null or empty data
     * gives "", which matches no stored ad.
     */
    private String extractPackageName(String dataString) {
        String packageName  = "";
        if (!TextUtils.isEmpty(dataString)) {
            String[] split = dataString.split(":");
            if (split.length > 1) {
                packageName = split[1];
            } else if (split.length == 1) {
                packageName = split[0];
            }
        }
        return packageName;
    }

    /**
     * The "package" data scheme is required, because package broadcasts carry package URIs and a
     * filter without that scheme would not match them.
     */
    private void registerPackageReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(mBroadcastReceiver, filter);
    }

    private void showDownloadToast(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.lorravio_layout_toast_download, null);
        Typeface typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        ((TextView) view.findViewById(R.id.lorravio_toast_download_title)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.lorravio_toast_download_desc)).setTypeface(typeface);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        // Anchored to the bottom centre of the screen and raised 200 pixels from the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 200);
        toast.setView(view);
        toast.show();
    }

    /**
     * Installs of packages that no download recorded are ignored, so only ads seen in downloadApk
     * are ever reported.
     */
    private void onPackageAdded(String packageName) {
        AdLog.debug(TAG, "onPackageAdded: packageName = " + packageName);
        AdvInfo item = advInfoMap.get(packageName);
        if (item != null) {
            reportAppInstalled(item, packageName);
        }
    }

    private void reportAppInstalled(@NonNull AdvInfo item, String packageName) {
        // An ad without extend data is reported with an empty request id.
        String reqId = (item.mExtend != null) ? item.mExtend.get("reqid") : "";
        new EmsAdRequest().reportActive("632", item.VID, reqId, item.IMPID);
        HashMap<String, String> keyValue = new HashMap<>(16);
        keyValue.put("pst", String.valueOf(item.PST));
        keyValue.put("rs", item.RS);
        keyValue.put("rst", item.RST);
        keyValue.put("ie", item.IE);
        keyValue.put("vid", item.VID);
        keyValue.put("impid", item.IMPID);
        keyValue.put("ad_type", String.valueOf(item.POSITION));
        keyValue.put("ad_index", String.valueOf(item.INDEX));
        keyValue.put("pkgname", packageName);
        if (item.mExtend != null) {
            // Added after the fixed keys, so any extend entry with the same key, such as "vid",
            // overwrites the value taken from the ad's own field.
            keyValue.putAll(item.mExtend);
        }
        AdUtAnalytics.getInstance().sendUtNoPage("xad_app_download",
                String.valueOf(800), "632", keyValue);
    }
}
