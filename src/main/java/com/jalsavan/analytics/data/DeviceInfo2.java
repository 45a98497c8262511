/*
 * Holds device and app properties as strings in one shared instance created when the class loads.
 * initializeInstance2 fetches every property at once and marks the instance initialized. Each
 * getter returns its cached field and, when that field is still null or empty, fetches the value
 * on the spot and caches it, so getters work before initialization too. getInstance and
 * initializeInstance2 lock on the class; the getters do not.
 */
package com.jalsavan.analytics.data;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalsavan.analytics.common.CommonUtils;

import java.util.Locale;

/**
 * Lazily cached device and app properties, filled in all at once by {@link #initializeInstance2(Context)}.
 */
public class DeviceInfo2 {
    private String useragent;
    private String device_id;
    private String deviceKey;
    private String lang;
    private String carrierCode;
    private String product;
    private String model;
    private String os;
    private String osBuild;
    private String packageName;
    private String appKey;
    private String appVersion;
    private String screenResolution;
    private String deviceName;
    private String bluetoothAvailable;
    private String manufacturer;
    private String locationAvailable;
    private String ipAddress;
    private String phoneType;
    private String imsi;
    private String imei;
    private String tracingEnabled;
    private String rooted;
    private String sdkVersion;
    private String version;
    private String serialNumber;
    private String androidId;
    private String hardwareToken;
    private String channel;
    private String netMode;
    private String networkType;
    private String macAddress;
    private String androidIdSecondary;
    private String aaid;
    /**
     * Set only by initializeInstance2; getInstance checks it only to log a warning and returns the
     * instance either way.
     */
    private boolean initialized = false;

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static DeviceInfo2 instance = new DeviceInfo2();

    private DeviceInfo2() {
    }

    public String getAndroidId(Context c) {
        // TextUtils.isEmpty is true for null and for "", so a lookup that returns an empty string
        // is repeated on every call until it yields a non-empty value.
        if (TextUtils.isEmpty(androidId)) {
            androidId = CommonUtils.getAndroidId(c);
        }
        return androidId;
    }

    public String getMacAddress(Context c) {
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = CommonUtils.getMacAddress(c);
        }
        return macAddress;
    }

    public String getChannel(Context c) {
        if (TextUtils.isEmpty(channel)) {
            channel = CommonUtils.getChannel(c);
        }
        return channel;
    }

    public String getAppKey(Context c) {
        if (TextUtils.isEmpty(appKey)) {
            appKey = CommonUtils.getAppKey(c);
        }
        return appKey;
    }

    public String getAaid(Context c) {
        if (TextUtils.isEmpty(aaid)) {
            aaid = CommonUtils.getAaid(c);
        }
        return aaid;
    }

    public String getAndroidIdSecondary(Context c) {
        if (TextUtils.isEmpty(androidIdSecondary)) {
            androidIdSecondary = CommonUtils.getAndroidId(c);
        }
        return androidIdSecondary;
    }

    public String getNetworkType(Context c) {
        if (TextUtils.isEmpty(networkType)) {
            networkType = CommonUtils.getNetworkType(c);
        }
        return networkType;
    }

    public String getSerialNumber(Context c) {
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = CommonUtils.getSerialNumber(c);
        }
        return serialNumber;
    }

    public String getSdkVersion(Context c) {
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = CommonUtils.getSdkVersion(c);
        }
        return sdkVersion;
    }

    public String getAppVersion(Context c) {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = CommonUtils.getAppVersion(c);
        }
        return appVersion;
    }

    public String getDeviceKey(Context c) {
        if (TextUtils.isEmpty(deviceKey)) {
            deviceKey = CommonUtils.getDeviceKey(c);
        }
        return deviceKey;
    }

    public String getDeviceId(Context c) {
        if (TextUtils.isEmpty(device_id)) {
            device_id = CommonUtils.getDeviceId(c);
        }
        return device_id;
    }

    public String getDeviceName() {
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = CommonUtils.getDeviceName();
        }
        return deviceName;
    }

    public String getBluetoothState() {
        if (TextUtils.isEmpty(bluetoothAvailable)) {
            BluetoothAdapter bluAdapter = BluetoothAdapter.getDefaultAdapter();
            // Concatenating a boolean gives "true" or "false", which is never empty, so this check
            // runs only once; the value is "true" when a default adapter exists.
            bluetoothAvailable = (bluAdapter != null) + "";
        }
        return bluetoothAvailable;
    }

    public String getLocationState(Context c) {
        if (TextUtils.isEmpty(locationAvailable)) {
            LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
            // Reflects only whether getSystemService returned a LocationManager, as "true" or
            // "false".
            locationAvailable = (locationManager != null) + "";
        }
        return locationAvailable;
    }

    public String getPhoneType(Context c) {
        if (TextUtils.isEmpty(phoneType)) {
            // The int phone type becomes its decimal text, e.g. 1 becomes "1", so it too is cached
            // after the first call.
            phoneType = CommonUtils.getPhoneType(c) + "";
        }
        return phoneType;
    }

    public String getImei(Context c) {
        if (TextUtils.isEmpty(imei)) {
            imei = CommonUtils.getImei(c);
        }
        return imei;
    }

    public String getImsi(Context c) {
        if (TextUtils.isEmpty(imsi)) {
            imsi = CommonUtils.getImsi(c);
        }
        return imsi;
    }

    public String isRooted() {
        if (TextUtils.isEmpty(rooted)) {
            // Stored as "true" or "false", so isRooted asks CommonUtils only once.
            rooted = CommonUtils.isRoot() + "";
        }
        return rooted;
    }

    public String getTracingEnabled() {
        if (TextUtils.isEmpty(tracingEnabled)) {
            // Once set, this value never changes; initializeInstance2 writes the same "true".
            tracingEnabled = "true";
        }
        return tracingEnabled;
    }

    public String getLanguage2() {
        if (TextUtils.isEmpty(lang)) {
            lang = Locale.getDefault().getLanguage();
        }
        return lang;
    }

    public String getManufacturer() {
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.MANUFACTURER;
        }
        return manufacturer;
    }

    public String getIpAddress(Context c) {
        if (TextUtils.isEmpty(ipAddress)) {
            ipAddress = CommonUtils.getIpAddress(c);
        }
        return ipAddress;
    }

    // model
    public String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = android.os.Build.MODEL;
        }
        return model;
    }

    public String getOs() {
        if (TextUtils.isEmpty(os)) {
            os = "0";
        }
        return os;
    }

    // osBuild
    public String getOsBuild(Context c) {
        if (TextUtils.isEmpty(osBuild)) {
            osBuild = CommonUtils.getOsBuild(c);
        }
        return osBuild;
    }

    // packageName
    public String getPackageName(Context c) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = CommonUtils.getPackageName(c);
        }
        return packageName;
    }

    // product
    public String getProduct() {
        if (TextUtils.isEmpty(product)) {
            product = android.os.Build.PRODUCT;
        }
        return product;
    }

    public String getScreenResolution(Context c) {
        if (TextUtils.isEmpty(screenResolution)) {
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Built from the default display's metrics as width then height in pixels; a 1080 by
            // 1920 display gives "1080x1920".
            screenResolution = dm.widthPixels + "x" + dm.heightPixels;
        }
        return screenResolution;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Each call overwrites every field, so calling it again refreshes all cached values rather
     * than only the empty ones.
     */
    public static synchronized void initializeInstance2(Context c) {
        DeviceInfo2 info = instance;
        // The flag is set before any fetch, but the class lock keeps getInstance from seeing it
        // until this method returns.
        info.initialized = true;
        info.os = "0";
        info.appKey = CommonUtils.getAppKey(c);
        info.device_id = CommonUtils.getDeviceId(c);
        info.deviceKey = CommonUtils.getDeviceKey(c);
        // Uses the same steps as getScreenResolution, so both paths produce strings in the same
        // "WxH" form.
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        info.screenResolution = dm.widthPixels + "x" + dm.heightPixels;
        info.channel = CommonUtils.getChannel(c);
        info.macAddress = CommonUtils.getMacAddress(c);
        info.androidId = CommonUtils.getAndroidId(c);
        info.imei = CommonUtils.getImei(c);
        info.networkType = CommonUtils.getNetworkType(c);
        info.androidIdSecondary = CommonUtils.getAndroidId(c);
        info.aaid = CommonUtils.getAaid(c);
        info.osBuild = CommonUtils.getOsBuild(c);
        info.sdkVersion = CommonUtils.getSdkVersion(c);
        info.appVersion = CommonUtils.getAppVersion(c);
        info.serialNumber = CommonUtils.getSerialNumber(c);
        // This and the netMode, hardwareToken, carrierCode and version fields below are filled
        // only here; no getter in this class fetches them lazily.
        info.useragent = CommonUtils.getUserAgent(c);

        info.deviceName = CommonUtils.getDeviceName();

        info.lang = Locale.getDefault().getLanguage();
        info.product = Build.PRODUCT;
        info.manufacturer = Build.MANUFACTURER;
        info.model = Build.MODEL;
        info.packageName = CommonUtils.getPackageName(c);
        info.ipAddress = CommonUtils.getIpAddress(c);
        BluetoothAdapter bluAdapter = BluetoothAdapter.getDefaultAdapter();
        info.bluetoothAvailable = (bluAdapter != null) + "";
        LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        info.locationAvailable = (locationManager != null) + "";
        info.phoneType = CommonUtils.getPhoneType(c) + "";
        info.imsi = CommonUtils.getImsi(c);
        info.tracingEnabled = "true";
        info.rooted = CommonUtils.isRoot() + "";
        info.netMode = CommonUtils.getNetMode();
        info.hardwareToken = CommonUtils.getHardwareToken();
        info.carrierCode = CommonUtils.getCarrierCode();
        info.version = CommonUtils.getV();

    }

    public static synchronized DeviceInfo2 getInstance() {
        // Not being initialized only produces a log line; callers still get the instance and fall
        // back on the lazy getters.
        if (!instance.initialized) {
            CommonUtils.log(DeviceInfo2.class.getSimpleName(),
                    "not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }
}
