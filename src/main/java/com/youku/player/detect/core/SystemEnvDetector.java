/*
 * Builds a device environment report for a SystemEnvListener: a DNS lookup, the output of "ip
 * address show", "ip route show" and a filtered "getprop", then memory figures from
 * ActivityManager, each sent as progress lines between onStart and onFinish. process expects a
 * Context, stores it for the memory section and runs the report at once. When the report ends it
 * submits null to the child detector named "YOUKU_CONFIG_DETECTOR", so the configuration section
 * follows. With no listener set, nothing runs at all.
 */
package com.youku.player.detect.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.youku.player.detect.listener.SystemEnvListener;
import com.youku.player.detect.tools.Command;

import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class SystemEnvDetector extends BaseDetector {

	private Context context;

	private SystemEnvListener envListener;

	/**
	 * A getprop line is dropped when it contains any of these substrings; the match is a plain
	 * case-sensitive contains, so "net" also removes any line with "net" inside a longer word.
	 */
	private List<String> excludedKeywords = new ArrayList<String>() {
		{
			add("dalvik");
			add("gsm");
			add("net");
			add("dhcp");
		}
	};

	/**
	 * Each pair is {header, shell command}; the header is printed before that command's output.
	 */
	private List<String[]> commandPairs = new ArrayList<String[]>() {
		{
			add(new String[]{
					"ip_address:",
					"ip address show"
			});
			add(new String[]{
					"ip_route:",
					"ip route show"
			});
		}
	};

	@Override
	protected void process(Object obj) {
		// A non-Context argument throws ClassCastException; null passes the cast and leaves
		// context null, which printMemoryInfo reports by logging.
		executeWithContext((Context) obj);
	}

	protected void executeWithContext(Context context) {
		this.context = context;
		runDetection();
	}

	@Override
	public String getDetectorName() {
		return "SYSTEM_ENV_DETECTOR";
	}

	public void runDetection() {
		if(envListener != null) {
			envListener.onStart();
			runCommands();
			printMemoryInfo();
			envListener.onFinish();
			// Looked up by name, so this string must equal the child's getDetectorName;
			// YoukuConfigDetector ignores the null tag it receives.
			BaseDetector detector = (BaseDetector) getChild("YOUKU_CONFIG_DETECTOR");
			detector.submit(null);
		}
	}

	private void runCommands() {
		printDnsInfo();
		for (String[] commandPair : commandPairs) {
			runCommand(commandPair[0], commandPair[1], null);
		}
		// Returning true drops the line, so lines with an excluded keyword are skipped while empty
		// lines are kept.
		runCommand("getprop:", "getprop", new Command.Filter() {
			@Override
			public boolean filter(String line) {
				if (!TextUtils.isEmpty(line)) {
					for (String keyword : excludedKeywords) {
						if (line.contains(keyword)) {
							return true;
						}
					}
					return false;
				}
				return false;
			}
		});
	}

	/**
	 * Runs synchronously under Command's 20-second default timeout; the separator and title are
	 * always printed and the output only when non-empty, so a failed command shows just its
	 * header.
	 */
	private void runCommand(String title, String command, Command.Filter filter) {
		Command cmd = new Command("sh", "-c", command);
		cmd.setFilter(filter);
		String result = cmd.getOutput();
		envListener.onProgress("----------------------------------------");
		envListener.onProgress(title);
		if (!TextUtils.isEmpty(result)) {
			envListener.onProgress(result);
		}
	}

	private void printDnsInfo() {
		envListener.onProgress("----------------------------------------");
		envListener.onProgress("dns:");
		try {
			// The name varies with the clock's last three millisecond digits (1234567 gives
			// rand567), so consecutive runs usually query different names; the setting
			// pad.detect.url gives the host instead.
			String url = System.getProperty("pad.detect.url");
			InetAddress address = InetAddress
					.getByName(url != null ? new URI(url).getHost() : "rand" + System.currentTimeMillis() % 1000 + ".debug.danuoyi.alicdn.com");
			envListener.onProgress(address.getHostAddress());
		} catch (Exception e) {
			envListener.onProgress(Log.getStackTraceString(e));
			e.printStackTrace();
		}
	}

	private void printMemoryInfo() {
		if (context == null) {
			BaseDetector.logInfo("SystemEnvDetector error,context is null");
		} else {
			envListener.onProgress("----------------------------------------");
			envListener.onProgress("serivceinfo:");
			ActivityManager activityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
			ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(outInfo);
			envListener.onProgress("availMem=" + outInfo.availMem);
			// MemoryInfo.totalMem is only available from API 16, so older systems print an empty
			// value.
			if (Build.VERSION.SDK_INT < 16) {
				envListener.onProgress("totalMem=");
			} else {
				envListener.onProgress("totalMem=" + outInfo.totalMem);
			}
			envListener.onProgress("threshold=" + outInfo.threshold);
			envListener.onProgress("lowMemory=" + outInfo.lowMemory);
		}
	}

	public void setEnvListener(SystemEnvListener envListener) {
	    this.envListener = envListener;
    }

}
