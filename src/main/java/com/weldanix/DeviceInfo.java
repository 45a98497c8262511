package com.weldanix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.weldanix.log.Logger2;

import java.security.MessageDigest;

/**
 * 上报用的设备信息，也作为RequestInfoControllerBridge交给统计脚本。
 */
public class DeviceInfo {
	private final Context context;
	private String appKey;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	@JavascriptInterface
	public String getPackageName() {
		return context.getPackageName();
	}

	/** 不取定位，经纬度为空 */
	public String[] getLatLngArray() {
		return new String[] {"", ""};
	}

	/** mcc, mnc, lac, cid, carrier */
	public String[] getMccMncCidLacCarrArray() {
		String mcc = "", mnc = "", carrier = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String op = tm == null ? null : tm.getNetworkOperator();
			if (op != null && op.length() > 3) {
				mcc = op.substring(0, 3);
				mnc = op.substring(3);
			}
			if (tm != null && tm.getNetworkOperatorName() != null) {
				carrier = tm.getNetworkOperatorName();
			}
		} catch (Exception e) {
			Logger2.log(e);
		}
		return new String[] {mcc, mnc, "", "", carrier};
	}

	@JavascriptInterface
	public String getMacAddrSha1() {
		String mac = "";
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				mac = info.getMacAddress();
			}
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(mac.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Logger2.log(e);
			return "";
		}
	}

	/** "wifi"、"mobile"，无网络为"none" */
	@JavascriptInterface
	public String getConnectionType() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
			if (ni == null || !ni.isConnected()) {
				return "none";
			}
			return ni.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		} catch (Exception e) {
			Logger2.log(e);
			return "none";
		}
	}

	public String base64Encode(String text) {
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
