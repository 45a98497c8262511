/*
 * Decides whether the device may play HD2 or HD3 streams from its model name, total RAM and CPU
 * core count. RAM comes from /proc/meminfo and cores from /sys/devices/system/cpu. Both are read
 * lazily and cached in static fields, where a zero value means not yet read. HD2 first rejects
 * blacklisted models and then needs enough RAM or enough cores; HD3 needs RAM alone.
 */
package com.youku.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceCapability {
	
	private static int mNumCores;
	
	private static double mTotalRAM;
	
	/**
	 * In kB, the unit /proc/meminfo reports, so 1.2 × 1024 × 1024 = 1258291.2.
	 */
	private static double HD2_RAM_REQUIREMENT = 1.20 * 1024 * 1024; // 1.2GB
	
	private static double HD2_CORES_REQUIREMENT = 4;
	
	private static double HD2_H265_HLS_CORES_REQUIREMENT = 6;
	
	private static double HD2_H265_HLS_FREQUENCY_REQUIREMENT = 2200.0;
	
	private static double HD3_RAM_REQUIREMENT = 2.70 * 1024 * 1024; //2.7GB
	
	private static final String[] HD2_HIGH_BLACK_DEVICES = new String[] {
		"HM 1SW",
		"2014501",
		"2014011",
		"HM 1SC",
		"HM 1STD"
	};
	/**
	 * Filled from the array so isHD2Supported can match Build.MODEL exactly with contains.
	 */
	private static final HashSet<String> HD2_BLACK_LIST = new HashSet<String>();
    static {
    	int L = HD2_HIGH_BLACK_DEVICES.length;
    	for (int i = 0; i < L; i++) {
    		HD2_BLACK_LIST.add(HD2_HIGH_BLACK_DEVICES[i]);
    	}
    }
    
    private static final String[] HD3_WHITE_DEVICES = new String[] {
        "Nexus 9",
        "MI NOTE LTE",
        "SM-N9100",
        "HUAWEI NXT-AL10",
        "HUAWEI GRA-UL10",
        "SM-G935T",
        "SM-G9350",
        "SM-G930\u0422",
        "SM-G930",
    };
    private static final HashSet<String> HD3_WHITE_LIST = new HashSet<String>();
    static {
    	int L = HD3_WHITE_DEVICES.length;
    	for (int i = 0; i < L; i++) {
    		HD3_WHITE_LIST.add(HD3_WHITE_DEVICES[i]);
    	}
    }
	
	public static boolean isHD2Supported() {
    	if (HD2_BLACK_LIST.contains(Build.MODEL)) {
    		return false;
    	}
		return (getTotalRAM() >= HD2_RAM_REQUIREMENT) 
				|| (getNumCores() >= HD2_CORES_REQUIREMENT);
	}
	
	/**
	 * 总共的RAM存贮
	 */
	private static double getTotalRAM() {
		// Takes the last number on the first meminfo line and adds 512000. For "MemTotal: 1843200
		// kB" that gives 2355200, above the HD2 threshold 1258291.2 but below the HD3 threshold
		// 2831155.2. On IOException the value stays 0 and is read again on the next call.
		if (mTotalRAM != 0) {
			return mTotalRAM;
		}
		
        String path = "/proc/meminfo";
        String firstLine = null;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader);
            firstLine = br.readLine();
            Matcher matcher = Pattern.compile("(\\d+)").matcher(firstLine);
            String res = "";
            while (matcher.find()) {
                res = (matcher.group(1));
            }
            br.close();
            mTotalRAM = Double.parseDouble(res);
            mTotalRAM += 512 * 1000;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mTotalRAM;
	}

	/**
	 * 核心数量
	 */
	private static int getNumCores() {
		// Counts entries named cpu followed by digits. If the listing fails it caches 1, while a
		// count of 0 is not cached and is retried on the next call.
		if (mNumCores != 0) {
			return mNumCores;
		}
		// Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Check if filename is "cpu", followed by one or more digits
				if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			// Return the number of cores (virtual CPU devices)
			mNumCores = files.length;
		} catch (Exception e) {
			// Default to return 1 core
			mNumCores = 1;
		}
		return mNumCores;
	}
	
	public static boolean isHD3Supported() {
	    return getTotalRAM() >= HD3_RAM_REQUIREMENT;
	}
}
