// Stand-in for the native player SDK (uplayer): the device facts that the player reports, read from the Android framework.
package com.youku.uplayer;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;

public class GetSysInfo {

    public int getCpuCoresNumber() {
        return Runtime.getRuntime().availableProcessors();
    }

    public boolean isSurpportArch64() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    public boolean isSurpportNeon() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm64") || abi.equals("armeabi-v7a")) {
                return true;
            }
        }
        return false;
    }

    public String getArchitectureName() {
        return System.getProperty("os.arch", "");
    }

    public long getMemoryTotalSize() {
        return Runtime.getRuntime().maxMemory();
    }

    public long getMemoryFreeSize() {
        return Runtime.getRuntime().freeMemory();
    }

    public long getExternTotalSize() {
        StatFs stat = externStat();
        return stat == null ? 0 : stat.getTotalBytes();
    }

    public long getExternFreeSize() {
        StatFs stat = externStat();
        return stat == null ? 0 : stat.getAvailableBytes();
    }

    private StatFs externStat() {
        File dir = Environment.getExternalStorageDirectory();
        try {
            return dir == null ? null : new StatFs(dir.getPath());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // The player draws no frames here, so there is no graphics driver to name.
    public String getGraphicsRenderer() {
        return "";
    }

    public String getGraphicsVendor() {
        return "";
    }

    public String getGraphicsVersion() {
        return "";
    }

    public int getPhoneAndroidSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public String getUA() {
        return Build.MODEL;
    }

    public String getCPUVendor() {
        return Build.HARDWARE;
    }

    public String getPixel(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public String getDeViceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isDeviceRooted() {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public String getBoard() {
        return Build.BOARD;
    }

    public String getBootLoader() {
        return Build.BOOTLOADER;
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    public String getDisplay() {
        return Build.DISPLAY;
    }

    public String getFingerprint() {
        return Build.FINGERPRINT;
    }

    public String getHardWare() {
        return Build.HARDWARE;
    }

    public String getHost() {
        return Build.HOST;
    }

    public String getID() {
        return Build.ID;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    public String getSerial() {
        return Build.UNKNOWN;
    }

    public String getType() {
        return Build.TYPE;
    }

    public String getUnknown() {
        return Build.UNKNOWN;
    }

    public String getanufacturer() {
        return Build.MANUFACTURER;
    }

    public String getUser() {
        return Build.USER;
    }

    public String getCpuAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public String getCpuAbi2() {
        return Build.SUPPORTED_ABIS.length > 1 ? Build.SUPPORTED_ABIS[1] : "";
    }

    public String getRadio() {
        String radio = Build.getRadioVersion();
        return radio == null ? "" : radio;
    }

    /** A core's highest frequency in kHz, as the kernel reports it; empty where it reports none. */
    public String getCoresMaxFrequence(int core) {
        return cpuFreq(core, "cpuinfo_max_freq");
    }

    public String getCoresMinFrequence(int core) {
        return cpuFreq(core, "cpuinfo_min_freq");
    }

    private String cpuFreq(int core, String name) {
        File file = new File("/sys/devices/system/cpu/cpu" + core + "/cpufreq/" + name);
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(file))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
