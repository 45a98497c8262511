/*
 * Gathers a snapshot of device details that PlayReporter attaches to each playback report.
 * collect() fills every field by calling one helper per value. Each helper catches its own
 * failures and returns a fallback, so one unavailable source leaves the others intact. Service
 * lookups go through the shared application context; if that context is null, each of those
 * helpers returns its fallback.
 */
package com.youku.player.accs;

import android.app.ActivityManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.draralor.utils.AppContextHolder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备的信息
 */
public class DeviceInfo2 {

    public String brand;
    public String model;
    public long memoryTotal;
    public String cpu;
    public String os;
    public String resolution;
    public int cellId;
    public String UA;

    /**
     * Returns this so a caller can construct and collect in one expression. A failure outside the
     * helpers stops the remaining assignments and leaves those fields at their defaults.
     */
    public DeviceInfo2 collect() {
        try {
            brand = android.os.Build.BRAND;
            model = android.os.Build.MODEL;
            cpu = getCpu();
            os = getOs();
            memoryTotal = getTotalMem();
            resolution = getResolution();
            UA = AppContextHolder.User_Agent;
            cellId = getCellId();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return this;
    }

    public String getOs(){
        String os = "";
        try {
            // Name and version are joined with no separator, so "Linux" and "4.9.1" give
            // "Linux4.9.1". A null property appears as the text "null".
            os = System.getProperty("os.name") + System.getProperty("os.version");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return os;
    }

    public long getTotalMem() {
        // -1 is returned when the memory total could not be read.
        long total = -1;
        try {
            // The literal "activity" is the Context.ACTIVITY_SERVICE key.
            ActivityManager activityManager = (ActivityManager) AppContextHolder.mContext.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            total = memoryInfo.totalMem;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return total;
    }

    private String getResolution() {
        String resolution = "";
        try {
            WindowManager wm = (WindowManager) AppContextHolder.mContext.getSystemService("window");
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Formatted as width, "x", height in pixels, so 1080 and 1920 give "1080x1920".
            resolution = dm.widthPixels + "x" + dm.heightPixels;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return resolution;
    }

    private String getCpu() {
        BufferedReader br = null;
        String cpu = "unknown";
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                // Uses the first line that contains "Hardware" and keeps the text between its
                // first colon and any second colon, including leading spaces. A matching line with
                // no colon throws ArrayIndexOutOfBoundsException, which the catch below turns into
                // "unknown".
                if (line.contains("Hardware")) {
                    String[] array = line.split(":");
                    cpu = array[1];
                    break;
                }
            }
        } catch (IOException e) {
            cpu = "unknown";
            e.printStackTrace();
        } catch (Throwable e) {
            cpu = "unknown";
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cpu;
    }

    public int getCellId() {
        // Result codes are -3 when no cell location is available, -2 for a location of another
        // type, and -1 when the lookup throws, for example a SecurityException. Otherwise the
        // result is the GSM cell id or the CDMA base station id.
        int ret = -3;
        try {
            CellLocation cell = ((TelephonyManager) AppContextHolder.mContext.getSystemService("phone")).getCellLocation();
            if (cell != null) {
                if (cell instanceof GsmCellLocation) {
                    ret = ((GsmCellLocation) cell).getCid();
                } else if (cell instanceof CdmaCellLocation) {
                    ret = ((CdmaCellLocation) cell).getBaseStationId();
                } else {
                    ret = -2;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }
}
