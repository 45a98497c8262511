/*
 * Reports device facts for display: total and available memory as size strings, the first core's
 * maximum CPU clock, the core count and the status bar height. Memory and clock values come from
 * /proc and /sys text files or from ActivityManager. formatFileSize or the shared two-decimal
 * format turns them into strings. Caught read failures give the fallback values "0M", null or 1.
 */
package com.youku.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;

import com.youku.service.ServiceLocator;
import com.youku.utils.YoukuUIUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class SystemInfo {
    // 格式模板定义，将数值保留到t字节以上并舍弃后面的位数
    private static DecimalFormat fileIntegerFormat = new DecimalFormat("#0");
    /**
     * Shared by formatFileSize when useInteger is false and by getMaxCpuFreq.
     */
    private static DecimalFormat fileDecimalFormat = new DecimalFormat("#0.00");

    /**
     * 系统总内存的大小
     */
    public static String getTotalMemorySize(Context mContext) {
        // Keeps only the digits of the MemTotal line, which is in kB, and shifts them left by 10
        // to get bytes. "MemTotal: 1843200 kB" gives 1887436800 bytes, about 1.76 G, formatted as
        // "2G". Returns "0M" if the file cannot be read.
        String str = "";
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 2048);
            String memTotalLine = reader.readLine();// meminfo的内存总大小
            memTotalLine = memTotalLine.substring(memTotalLine.indexOf("MemTotal:"));
            reader.close();
            str = formatFileSize((long) Integer.parseInt(memTotalLine.replaceAll("\\D+", "")) << 10, true);
        } catch (IOException e) {
            e.printStackTrace();
            str = "0M";
        }

        return str;
    }

    /**
     * 获取系统可用的内存大小
     */
    public static String getAvailableMemory(Context context) {
        // availMem is in bytes and is formatted with no decimals.
        ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mgr.getMemoryInfo(mi);

        return formatFileSize(mi.availMem, true);
    }

    /**
     * 将文件大小格式化成K/M/G表示
     *
     * @param size
     * @return
     */
    public static String formatFileSize(long size, boolean useInteger) {
        // Picks the largest unit the size reaches and rounds with DecimalFormat's default
        // half-even mode: 1536 gives "1.50K", or "2K" with useInteger. Zero and negative sizes
        // fall through to the K branch, so 0 gives "0K".
        DecimalFormat df = useInteger ? fileIntegerFormat : fileDecimalFormat;

        String fileSizeString;
        if (size < 1024 && size > 0) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 最大CPU频率的大小
     */
    public static String getMaxCpuFreq() {
        // The file holds cpu0's maximum clock in kHz; 2265600 / 1E6 = 2.2656, shown as "2.27GHz".
        // Returns null if the file cannot be read.
        String result = null;
        String strFreqUnit = "GHz";
        DecimalFormat df = fileDecimalFormat;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            br = new BufferedReader(fr);
            int intFreq = Integer.parseInt(br.readLine().trim());
            double doubleGHzCpuFreq = intFreq / 1E06;// 换算为 GHz
            result = df.format(doubleGHzCpuFreq) + strFreqUnit;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * CPU数
     */
    public static int getNumCores() {
        // Private Class to display only CPU devices in the directory listing
        class CpuDirFilter implements FileFilter {

            /**
             * Matches only cpu0 to cpu9, so at most ten cores are counted.
             */
            @Override
            public boolean accept(File pathname) {
                
                // Check if filename is "cpu", followed by a single digit number
                return Pattern.matches("cpu[0-9]", pathname.getName());
            }
        }
        
        // If the listing is null or fails, the catch falls through to return 1.
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");

            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuDirFilter());

            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Default to return 1 core
        return 1;
    }

    /**
     * Returns 0 unless the status bar is immersive. Otherwise it reads the system
     * "status_bar_height" dimension, and if that is not found the height stays 0.
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        if (YoukuUIUtil.isStatusBarImmersive()) {
            Context context = ServiceLocator.context;
            Resources res = context.getResources();
            try {
                int id = res.getIdentifier("status_bar_height", "dimen", "android");
                statusBarHeight = res.getDimensionPixelSize(id);
            } catch (Resources.NotFoundException e) {
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return statusBarHeight;
    }
}
