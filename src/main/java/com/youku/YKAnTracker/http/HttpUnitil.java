package com.youku.YKAnTracker.http;

import android.util.Log;

import com.youku.YKAnTracker.BaseTracker;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.net.HttpURLConnection;
import java.util.Map;

public class HttpUnitil {
	private static final int CONNECT_TIMEOUT = 20 * 1000;
	private static final int SO_TIMEOUT = 30 * 1000;

	public static void log(String msg) {
		if (BaseTracker.DEBUG) {
			Log.d("YKAnTracker", msg);
		}
	}

	public static HttpParams getHttpParams() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		return params;
	}

	public static void setHttpHeaders(HttpPost httpPost, Map<String, String> headers) {
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				httpPost.setHeader(e.getKey(), e.getValue());
			}
		}
	}

	public static void setHttpConnectionHeaders(HttpURLConnection conn, Map<String, String> headers) {
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				conn.setRequestProperty(e.getKey(), e.getValue());
			}
		}
	}
}
