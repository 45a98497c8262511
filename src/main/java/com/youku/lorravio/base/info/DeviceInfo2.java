/*
 * Collects device identifiers and screen metrics for ad requests, reading each from the platform
 * or app services on first use and caching it in a field. String getters retry whenever the cached
 * value is empty, so a source that yields "" is queried again on every call. All screen getters
 * share updateScreenParams, which fills width, height, density, density scale, diagonal and the
 * tablet flag in one pass; a zero field triggers that pass again. The nested DeviceHelper holds
 * the raw lookups.
 */
package com.youku.lorravio.base.info;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.util.AppHolder;
import com.youku.lorravio.base.util.AdLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.openad.common.util.Utils;

/**
 * 设备信息。
 */
public class DeviceInfo2 {
    private String mUtdid;
    private String networkOperatorName;
    private String macAddress;
    private String mImei;          // 设备的 IMEI。
    private String mGuid;
    private String androidId;
    private boolean tablet;

    private int mScreenWidth;       // 屏幕宽度
    private int mScreenHeight;      // 屏幕高度
    private int screenDensityDpi;   // 屏幕密度，以每英寸⼤⼩调整密度 (如：160)。
    private int densityScale;       // 密度系数。计算公式：densityDpi×1000/densityBaseline
    private double screenInch; // 屏幕尺寸大小，单位：英寸

    // deviceType 用户自定义时存在值
    private String deviceType;

    // 对String做 UTF-8编码
    private static String urlEncode(String str) {
        String result;
        // Null and empty input both become ""; if UTF-8 is reported unsupported, the raw string is
        // returned unchanged.
        if (TextUtils.isEmpty(str)) {
            result = "";
        } else {
            try {
                result = URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                result = str;
                e.printStackTrace();
            }
        }

        return result;
    }

    public String getUtdid() {
        // The UTDID is URL-encoded before caching, so callers always get the encoded form.
        if (TextUtils.isEmpty(mUtdid)) {
            mUtdid = urlEncode(DeviceHelper.getUtdid());
            AdLog.d("DeviceInfo", "getUtdid: mUtdid = " + mUtdid);
        }
        return mUtdid;
    }

    public String getNetworkOperatorName() {
        if (TextUtils.isEmpty(networkOperatorName)) {
            networkOperatorName = DeviceHelper.getNetworkOperatorName();
            AdLog.d("DeviceInfo", "getNetworkOperatorName: mNetworkOperatorName = " + networkOperatorName);
        }
        return networkOperatorName;
    }

    public String getMacAddress() {
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = NetworkUtil.getWifiAddress(AppHolder.getApplication());
        }
        return macAddress;
    }

    public String getImei() {
        if (TextUtils.isEmpty(mImei)) {
            // DeviceHelper.getImei checks its own preferences copy first, so only the first
            // successful read touches the telephony service.
            mImei = DeviceHelper.getImei();
            AdLog.d("DeviceInfo", "getImei: mImei = " + mImei);
        }
        return mImei;
    }

    public String getGuid(){
        if(TextUtils.isEmpty(mGuid)){
            // The MAC address and IMEI are joined with '&' and followed by two more '&' before MD5
            // hashing; a MAC "m" and IMEI "i" give md5("m&i&&"). Both inputs are cached, so the
            // GUID stays stable for this object's life.
            int and =  '&';
            StringBuilder guidBuilder = new StringBuilder();
            guidBuilder.append(getMacAddress());
            guidBuilder.append((char)and);
            guidBuilder.append(getImei());
            guidBuilder.append((char)and);
            guidBuilder.append((char)and);
            mGuid = Utils.md5(guidBuilder.toString());
            AdLog.d("DeviceInfo", "getGuid: mGuid = " + mGuid);
        }
        return mGuid;
    }

    public String getAndroidId(){
        if(TextUtils.isEmpty(androidId)){
            androidId = DeviceHelper.getAndroidId();
            AdLog.d("DeviceInfo", "getAndroidId: mAndroidId = " + androidId);
        }
        return androidId;
    }

    public int getScreenWidth() {
        // Zero means not yet measured, or the last measurement threw; either case triggers a new
        // measurement.
        if (mScreenWidth == 0) {
            updateScreenParams();
        }
        return mScreenWidth;
    }

    public int getScreenHeight() {
        if (mScreenHeight == 0) {
            updateScreenParams();
        }
        return mScreenHeight;
    }

    public int getScreenDensityDpi(){
        if (screenDensityDpi == 0) {
            updateScreenParams();
        }
        return screenDensityDpi;
    }

    public int getDensityScale() {
        if (densityScale == 0) {
            updateScreenParams();
        }
        return densityScale;
    }

    public double getScreenInch(){
        if(screenInch <= 0){
            updateScreenParams();
        }
        return screenInch;
    }

    /**
     * 设备是否为 Pad。
     *
     * @return true 是，false 否
     */
    public boolean isTablet() {
        // The tablet flag is set in the same pass as the width, so a zero width is the test for
        // whether it has been measured; the boolean alone cannot tell unmeasured from false.
        if (mScreenWidth == 0) {
            updateScreenParams();
        }
        return tablet;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceType() {
        return TextUtils.isEmpty(deviceType) ? (isTablet() ? "pad" : "phone") : deviceType;
    }

    private void updateScreenParams() {
        // Any exception is caught and logged, leaving fields not yet assigned in this pass at
        // their old values, so zero fields are retried by the getters.
        DisplayMetrics dm = new DisplayMetrics();
        try {
            WindowManager windowManager = (WindowManager) AppHolder.getApplication().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            // Sides are put in portrait order, so width is the shorter side: a 1920x1080 landscape
            // reading becomes width 1080, height 1920.
            if (height > width) {
                mScreenHeight = height;
                mScreenWidth = width;
            } else {
                mScreenHeight = width;
                mScreenWidth = height;
            }

            // Adding the navigation bar makes the stored height cover the whole physical screen,
            // e.g. 1920 plus a 126 px bar gives 2046.
            mScreenHeight += getNavigationBarHeight(windowManager, AppHolder.getApplication());

            screenDensityDpi = dm.densityDpi;
            // The dpi is read back through the GlobalInfoManager singleton; for the singleton's
            // own DeviceInfo2 that is the value assigned on the line above. Scale is dpi times
            // 1000 over the 160 dpi baseline, so 480 dpi gives 3000.
            densityScale = GlobalInfoManager.getInstance().getScreenDensityDpi() * 1000 / DisplayMetrics.DENSITY_DEFAULT;
            // The diagonal uses the raw pixel sides over each axis's dpi, before the swap and
            // without the bar: 1080 px at 480 xdpi and 1920 px at 480 ydpi give sqrt(2.25² + 4²) ≈
            // 4.59 inches.
            double x = Math.pow(dm.heightPixels / dm.ydpi, 2);
            double y = Math.pow(dm.widthPixels / dm.xdpi, 2);
            screenInch = Math.sqrt(y + x);
            tablet = DeviceHelper.isTablet();
            AdLog.d("DeviceInfo", "getScreenParams: mScreenHeight = " + mScreenHeight
                    + ", mScreenWidth = " + mScreenWidth + ",mScreenDensity = " + screenDensityDpi + ", mScreenInch = " + screenInch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getNavigationBarHeight(WindowManager windowManager,Context context) {
        int result = 0;
        if (hasNavigationBar(windowManager,context)) {
            Resources res = context.getResources();
            // The height is the platform's named dimension resource, i.e. the system's default bar
            // height rather than a measured one.
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            result = res.getDimensionPixelSize(resourceId);
            AdLog.d("DeviceInfo","NavigationBarHeight: "+ result);
        }
        return result;
    }

    /**
     * 是否存在底部 NavigationBar，如果是，则需要获取该 Bar 高度并将此值添加到屏高上。
     * 其中，在 API<17 上，判断物理硬件是否有 MENU 键和 BACK 键。
     * 而在 API 17 及以后版本，判断屏高物理高度与可使用高度是否相同。
     */
    private static boolean hasNavigationBar(WindowManager windowManager,Context context) {
        boolean result;
        if (Build.VERSION.SDK_INT >= 17) {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            result = realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // Before API 17, a device with neither a permanent menu key nor a hardware back key is
            // taken to draw on-screen buttons.
            result = !menu && !back;
        }
        return result;
    }

    static class DeviceHelper {
        /**
         * 获取 UTDID。
         *
         * @return UTDID
         */
        private static String getUtdid() {
            String utdid;
            try {
                // A missing service or a throwing call yields ""; a null return from the service
                // is handed on to the caller.
                utdid = ServiceLocator.getService(IYoukuDataSource.class).getUtdid();
            } catch (Exception e) {
                utdid = "";
                e.printStackTrace();
            }
            return utdid;
        }

        /**
         * 获取设备的 IMEI。
         *
         * @return IMEI
         */
        private static String getImei() {
            // The preferences file acts as a cache: once an IMEI is stored there, it is returned
            // without touching the telephony service.
            String imei = AppHolder.getApplication().getSharedPreferences("lorravio_analytics_agent_header_", 0).getString("imei", "");
            if (TextUtils.isEmpty(imei)) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) AppHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                    // getDeviceId may throw, for example without the phone-state permission; that
                    // and a null or empty result both end as "".
                    imei = telephonyManager.getDeviceId();
                    if (imei != null && imei.length() > 0) {
                        AppHolder.getApplication().getSharedPreferences("lorravio_analytics_agent_header_", 0).edit().putString("imei", imei).commit();
                        return imei;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imei = "";
            }
            return imei;
        }

        /**
         * 获取网络运营商名称。
         * 格式为：Name_SimOperator，其中 Name 优先取 SIM 卡运营商名称，否则取网络运营商名称，结果经 URL 编码。
         */
        private static String getNetworkOperatorName() {
            try {
                // With SIM operator name "Op" and operator code "123" the result is "Op_123", then
                // URL-encoded; without a SIM code it keeps the trailing underscore, as "Op_".
                StringBuilder sb = new StringBuilder("");
                TelephonyManager tm = (TelephonyManager) AppHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                String simOpn = tm.getSimOperatorName();
                if (!TextUtils.isEmpty(simOpn)) {
                    sb.append(simOpn);
                } else {
                    String netOpn = tm.getNetworkOperatorName();
                    if (TextUtils.isEmpty(netOpn)) {
                        return "";
                    } else {
                        sb.append(netOpn);
                    }
                }
                sb.append("_");
                String operator = tm.getSimOperator();
                if (!TextUtils.isEmpty(operator)) {
                    sb.append(operator);
                }
                return sb.length() > 1 ? urlEncode(sb.toString()) : "";
            } catch (Exception e) {
                AdLog.e("DeviceInfo", "getNetworkOperatorName failed", e);
            }
            return "";
        }

        /**
         * 获取 AndroidID。
         *
         * @return AndroidID
         */
        private static String getAndroidId(){
            // The value is returned as read with no fallback, so a null from the settings provider
            // reaches the caller.
            String uuid = Settings.Secure.getString(AppHolder.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            return uuid;
        }

        /**
         * 根据屏幕布局配置中的屏幕尺寸判断当前设备是否为平板。
         *
         * @return 是否为Pad，是为true
         */
        private static boolean isTablet() {
            // The size bits of screenLayout are compared with LARGE, so large and xlarge
            // configurations both count as tablets.
            int screenLayout = AppHolder.getApplication().getResources().getConfiguration().screenLayout;
            return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
    }

}
