package com.youku.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import android.text.TextUtils;

import com.youku.analytics.utils.StorageTools;

import java.util.UUID;

/**
 * 客户端的全局配置：版本、设备GUID、UA、环境（0 正式，1 预发，2 测试）、高端机与会员的临时状态。
 */
public class YoukuConfig {
    public static String GUID = "";
    public static String versionName = "";
    public static int versionCode;
    public static String User_Agent = "";
    public static boolean isHighEnd = false;
    public static boolean isVipUserTemp = false;
    public static int latestSubscribeType;
    private static int envType = 0;

    /**
     * 启动时调用：从包信息取版本，从统计工具读取或生成GUID，并把Context交给AppConfig。
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppConfig.context = app;
        AppConfig.applicationContext = app;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 与统计SDK共用同一个保存的guid
        GUID = StorageTools.getHeaderPreference(app, "guid");
        if (TextUtils.isEmpty(GUID)) {
            GUID = UUID.randomUUID().toString().replace("-", "");
            StorageTools.savePreference(app, "guid", GUID);
        }
        User_Agent = app.getPackageName() + "/" + versionName + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        AppParams.pid = AppConfig.pid;
    }

    public static int getEnvType() {
        return envType;
    }

    public static void setEnvType(int type) {
        envType = type;
    }
}
