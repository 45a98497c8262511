/*
 * Exposes a Uri's query string as typed values, with each getter falling back to a caller default.
 * Every getter reads through getQueryParameter on the held Uri and catches any exception. That
 * covers a null Uri, a missing key and text that fails to parse. getParameters builds a fresh map
 * from all parameter names through getString.
 */
package com.youku.pad.framework.params;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UriParams implements Params {
	protected final Uri mUri;

	public UriParams(Uri $uri) {
		mUri = $uri;
	}

	@Override
	public int getInt(String key, int $defValue) {
		// A missing key gives a null string, which parseInt rejects, so the default is returned.
		// Text such as "12a" also falls back.
		try {
			return Integer.parseInt(mUri.getQueryParameter(key));
		} catch (Exception $e) {
			String out = "IntentParam.getInt parse int from string failed for " + key;
		}
		return $defValue;
	}

	@Override
	public long getLong(String key, long $defValue) {
		try {
			return Long.parseLong(mUri.getQueryParameter(key));
		} catch (Exception $e) {
			String out = "IntentParam.getLong parse long from string failed for " + key;
		}

		return $defValue;
	}

	@Override
	public float getFloat(String key, float $defValue) {
		try {
			return Float.parseFloat(mUri.getQueryParameter(key));
		} catch (Exception $e) {
			String out = "IntentParam.getFloat parse float from string failed for " + key;
		}

		return $defValue;
	}

	@Override
	public double getDouble(String key, double $defValue) {
		try {
			return Double.parseDouble(mUri.getQueryParameter(key));
		} catch (Exception $e) {
			String out = "IntentParam.getDouble parse double from string failed for " + key;
		}

		return $defValue;
	}

	@Override
	public boolean getBoolean(String key, boolean $defValue) {
		try {
			String value = mUri.getQueryParameter(key);
			// Only a missing key yields the default. Any present value other than "true" in any
			// case parses to false; for example, "1" gives false.
			if (value != null)
				return Boolean.parseBoolean(value);
		} catch (Exception $e) {
			String out = "IntentParam.getBoolean parse boolean from string failed for " + key;
		}

		return $defValue;
	}

	@Override
	public String getString(String key, String $defValue) {
		String value;
		try {
			value = mUri.getQueryParameter(key);
			if (value != null)
				return value;
		} catch (Exception $e) {
		}
		return $defValue;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Map<String, String> getParameters() {
		try {
			// getQueryParameterNames needs API 11, and opaque Uris throw here, which leads to the
			// empty map below.
			Set<String> keys = mUri.getQueryParameterNames();
			Map<String, String> map = new HashMap<String, String>();
			for (String key : keys) {
				// getQueryParameter returns the first decoded value, so a repeated key keeps only
				// its first value in the map.
				String value = getString(key, "");
				map.put(key, value);
			}
			return map;
		} catch (Exception $e) {
		}
		return new HashMap<String, String>();
	}

}
