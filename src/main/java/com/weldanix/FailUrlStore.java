package com.weldanix;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.weldanix.log.Logger2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 发送打点url；发送失败的url存进以文件名命名的本地存储，下次启动时重发。
 */
public class FailUrlStore {
	private static final String KEY_URLS = "fail_urls";
	private final SharedPreferences preferences;

	public FailUrlStore(Context context, String fileName) {
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/** 发送一个url，失败则保存 */
	@JavascriptInterface
	public void sendingInfo(String url) {
		if (!send(url)) {
			addFailUrl(url);
		}
	}

	/** 重发所有保存的失败url，仍失败的留下 */
	@JavascriptInterface
	public void resendFailInfos() {
		Set<String> failed;
		synchronized (this) {
			failed = new HashSet<String>(preferences.getStringSet(KEY_URLS, new HashSet<String>()));
			preferences.edit().remove(KEY_URLS).commit();
		}
		for (String url : failed) {
			sendingInfo(url);
		}
	}

	private synchronized void addFailUrl(String url) {
		Set<String> urls = new HashSet<String>(preferences.getStringSet(KEY_URLS, new HashSet<String>()));
		urls.add(url);
		preferences.edit().putStringSet(KEY_URLS, urls).commit();
	}

	private boolean send(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int code = conn.getResponseCode();
			return code >= 200 && code < 400;
		} catch (Exception e) {
			Logger2.log(e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
