/*
 * Writes a configuration section to a YoukuConfigListener: each entry of the shared configMap as
 * key=value, then four network settings from the OrangeConfig group "player_network_ups" and a
 * fixed TCP connection timeout. The tag handed to process is ignored, and nothing is printed when
 * no listener is set.
 */
package com.youku.player.detect.core;

import com.taobao.orange.OrangeConfig;
import com.youku.player.detect.listener.YoukuConfigListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class YoukuConfigDetector extends BaseDetector {

	private YoukuConfigListener listener;

	/**
	 * Static, so every instance prints the same map; LinkedHashMap keeps entries in insertion
	 * order, and an empty map prints only the header.
	 */
	private static Map<String, String> configMap = new LinkedHashMap<String, String>();

	@Override
	protected void process(Object obj) {
		executeWithTag((String) obj);
	}

	protected void executeWithTag(String tag) {
		runDetection();
	}

	private void runDetection() {
		if (listener != null) {
			listener.onStart();
			printConfig();
			printTimeouts();
			listener.onFinish();
		}
	}

	private void printConfig() {
		listener.onProgress("----------------------------------------");
		listener.onProgress("youku_config:");
		for (Map.Entry<String, String> entry : configMap.entrySet()) {
			listener.onProgress(entry.getKey() + "=" + entry.getValue());
		}
	}

	private void printTimeouts() {
		// The third argument is returned when no value is configured, e.g. "10" for key_timeout.
		String k_timeout = OrangeConfig.getInstance().getConfig("player_network_ups", "key_timeout", "10");
		String cdn_timeout = OrangeConfig.getInstance().getConfig("player_network_ups", "cdn_timeout", "20");
		String cdn_read_timeout = OrangeConfig.getInstance().getConfig("player_network_ups", "cdn_read_timeout", "10");
		String netcache_size = OrangeConfig.getInstance().getConfig("player_network_ups", "netcache_size", "32");

		listener.onProgress("k_timeout=" + k_timeout);
		listener.onProgress("cdn_timeout=" + cdn_timeout);
		listener.onProgress("cdn_read_timeout=" + cdn_read_timeout);
		listener.onProgress("netcache_size=" + netcache_size);
		// Constant text, not read from configuration.
		listener.onProgress("tcp_connection_timeout=" + "3000");
	}

	@Override
	public String getDetectorName() {
		return "YOUKU_CONFIG_DETECTOR";
	}

	public void setListener(YoukuConfigListener listener) {
		this.listener = listener;
	}
}
