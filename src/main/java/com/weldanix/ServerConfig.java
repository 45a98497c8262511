package com.weldanix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统计服务器地址：默认取系统属性weldanix.server，
 * 保存过的地址（TGServerConfig里的server_url）优先。
 */
public class ServerConfig {
	private static final String PREF = "TGServerConfig";
	private static final String DEFAULT_SERVER = System.getProperty("weldanix.server", "http://tg.video.example/");
	private final Context context;
	private String serverUrl = DEFAULT_SERVER;

	public ServerConfig(Context context) {
		this.context = context;
		load();
	}

	public void load() {
		SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		serverUrl = sp.getString("server_url", DEFAULT_SERVER);
		if (!serverUrl.endsWith("/")) {
			serverUrl = serverUrl + "/";
		}
	}

	/** 打点上报的地址前缀，以"/"结尾 */
	public String getServerUrl() {
		return serverUrl;
	}

	/** 隐藏WebView加载的统计脚本页 */
	public String getLoadUrl() {
		return serverUrl + "tgstatistics.html";
	}
}
