/*
 * Decides, once per process in the static block, whether the v2 protocol and compression are on.
 * Marker files in /sdcard win over remote Orange config. A debuggable build forces v2 on
 * regardless. The compression flag is further gated lazily by device memory on first query.
 */
package com.youku.playerservice.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.youku.player.util.Logger2;

import java.io.File;

public class UpsSwitch {
	private static boolean useUpsV2 = false;
	private static boolean compressEnabled = false;
	private static long totalMemory = -1L;
	static boolean fileSwitchFound = false;
	static {
		// upsv2 is checked first, so if both marker files exist v2 is chosen.
		File file = new File("/sdcard/upsv2");
		if (file != null && file.exists()) {
			useUpsV2 = true;
			fileSwitchFound = true;
		} else {
			file = new File("/sdcard/upsv1");
			if (file != null && file.exists()) {
				useUpsV2 = false;
				fileSwitchFound = true;
			}
		}

		// Only without a marker file is the Orange switch consulted; compression always comes from
		// Orange.
		if (!fileSwitchFound) {
			useUpsV2 = readUpsV2Switch("ups_v2_switch");
		}
		compressEnabled = readUpsV2Compress("ups_v2_compress");
	}

	public static boolean isUpsV2Enabled(Context context) {
		// Debuggable builds get v2 even when a marker file or config says v1.
		return isDebuggable(context) || useUpsV2;
	}

	public static boolean isCompressEnabled(Context context) {
		// totalMemory doubles as a computed-once flag; getTotalMemory returns 0 rather than a
		// negative value, so this runs once per process.
		if (totalMemory < 0L) {
			totalMemory = getTotalMemory(context);
			// Integer division to decimal megabytes: 4,000,000,000 bytes gives 4000 > 3500, kept
			// on; 3,000,000,000 gives 3000, turned off. A 0 result always disables it.
			compressEnabled = compressEnabled && totalMemory / 1000000 > 3500;
		}
		return compressEnabled;
	}
	
	public static boolean isDebuggable(Context context) {
		boolean debuggable = false;
		try {
			ApplicationInfo appinfo = context.getApplicationInfo();
			debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception e) {
		}
		return debuggable;
	}

	private static boolean readUpsV2Switch(String v2_switch_name) {
		boolean useUpsV2 = false;
		if (!TextUtils.isEmpty(v2_switch_name)) {
			String config = null;
			try {
				config = OrangeConfig.getInstance().getConfig(
						v2_switch_name, "ups_v2_switch", "0");
				// Only the value "1" enables v2; any other number gives false, and text that isn't
				// a number throws and also gives false.
				int switch_int = Integer.parseInt(config);
				useUpsV2 = switch_int == 1;
			} catch (Exception e) {
				String error = e.getMessage();
				Logger2.e("UpsSwitch", "orange error");
			}
		}
		return useUpsV2;
	}
	
	private static boolean readUpsV2Compress(String v2_compress_name) {
		boolean compress = false;
		if (!TextUtils.isEmpty(v2_compress_name)) {
			String config = null;
			try {
				config = OrangeConfig.getInstance().getConfig(v2_compress_name, "ups_v2_compress", "0");
				int switch_int = Integer.parseInt(config);
				// Same rule as the v2 switch: only "1" enables compression.
				compress = switch_int == 1;
			} catch (Exception e) {
				e.getMessage();
				Logger2.e("UpsSwitch", "ups v2 compress orange error");
			}
		}
		return compress;
	}
	
	/**
	 * get total physical memory
	 * 
	 * @param context
	 * @return memory size (byte)
	 */
	@TargetApi(16)
	public static long getTotalMemory(Context context) {
		long mTotal = 0;
		// Below API 16 the total stays 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.getMemoryInfo(outInfo);
			if (outInfo != null && outInfo.totalMem > 0) {
				mTotal = outInfo.totalMem;
			}
		}
		return mTotal;

	}

}
