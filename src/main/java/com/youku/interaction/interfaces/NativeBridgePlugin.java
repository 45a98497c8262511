/*
 * Gives page JavaScript three native actions: device identifiers, app state flags, and opening a
 * native route from a URL. getDeviceInfo and nativeOpen first check the current page URL with
 * WVServerConfig.isTrustedUrl and report error for any page it rejects; getAppInfo has no such
 * check. Each handler answers through the WindVane callback context, putting data into a WVResult.
 */
package com.youku.interaction.interfaces;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.config.WVServerConfig;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.draralor.utils.Logger2;
import com.taobao.android.nav.Nav;
import com.youku.analytics.AnalyticsApi;
import com.youku.analytics.core.DeviceParams;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.network.AppUtils;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.result.UserInfo;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeBridgePlugin extends WVApiPlugin {

	@Override
	public boolean execute(String action, String params, WVCallBackContext callbackContext) {
		if ("getDeviceInfo".equals(action)) {
			this.getDeviceInfo(callbackContext);
			return true;
		} else if ("nativeOpen".equals(action)) {
			this.nativeOpen(params, callbackContext);
			return true;
		} else if ("getAppInfo".equals(action)) {
			this.getAppInfo(callbackContext);
			return true;
		}
		return false;
	}

	/**
	 * 获取设备信息
	 * 
	 * @param callbackContext
	 */
	private void getDeviceInfo(WVCallBackContext callbackContext) {
		// The trust check is skipped when mWebView is null.
		if (mWebView != null && !WVServerConfig.isTrustedUrl(mWebView.getUrl())) {
			callbackContext.error();
			return;
		}
		WVResult result = new WVResult();
		result.addData("uniqueId", DeviceParams.deviceid);
		result.addData("deviceID", DeviceParams.deviceid);
		result.addData("guid", DeviceParams.guid);
		String pid;
		// Each lookup is wrapped separately, so a failing service only sets its own field to null
		// instead of failing the whole response.
		try {
			pid = ServiceLocator.getService(IYoukuDataSource.class).getPid();
		} catch (Throwable ignore) {
			pid = null;
		}
		result.addData("pid", pid);
		result.addData("ttid", AppUtils.getTtid());
		result.addData("network", DeviceParams.network);
		String operator;
		try {
			// The operator value is URL-decoded before it is returned; any failure yields null.
			operator = URLDecoder.decode(DeviceParams.operator);
		} catch (Throwable ignore) {
			operator = null;
		}
		result.addData("operator", operator);
		String utdid;
		try {
			utdid = ServiceLocator.getService(IYoukuDataSource.class).getUtdid();
		} catch (Throwable ignore) {
			utdid = null;
		}
		result.addData("utdid", utdid);
		callbackContext.success(result);
	}

	/**
	 * 获取App属性
	 * 
	 * @param callbackContext
	 */
	private void getAppInfo(WVCallBackContext callbackContext) {
		WVResult result = new WVResult();
		UserInfo userInfo = PassportManager.getInstance().getUserInfo();
		// isLogin is "1" only when the passport reports a login and a user record exists. All
		// flags here are the strings "1" or "0", not booleans.
		if (PassportManager.getInstance().isLogin() && userInfo != null) {
			// 已登录
			result.addData("isLogin", "1");
		} else {
			// 未登录
			result.addData("isLogin", "0");
		}
		if (AppUtils.getPreferenceBoolean("isOverseas", false)) {
			// 是国外版
			result.addData("isOverseasVersion", "1");
		} else {
			result.addData("isOverseasVersion", "0");
		}
		// 是否是iPhoneX
		result.addData("isiPhoneX", "0");
		callbackContext.success(result);
	}

	/**
	 * h5调起native业务
	 * 
	 * @param params
	 * @param callbackContext
	 */
	private void nativeOpen(String params, WVCallBackContext callbackContext) {
		if (mWebView != null && !WVServerConfig.isTrustedUrl(mWebView.getUrl())) {
			callbackContext.error();
			return;
		}
		String url;
		String transitionParams = null;
		// Params may be a JSON object with url and an optional transitionParams, or a bare string.
		// Text that fails to parse as JSON is used whole as the url.
		try {
			JSONObject jsonObject = new JSONObject(params);
			url = jsonObject.optString("url");
			transitionParams = jsonObject.optString("transitionParams");
		} catch (JSONException e) {
			url = params;
		}
		// A missing url key gives an empty string from optString, and a URL whose parsed scheme is
		// empty is rejected as well.
		if (TextUtils.isEmpty(url)) {
			callbackContext.error();
			return;
		}
		Uri uri = Uri.parse(url);
		if (TextUtils.isEmpty(uri.getScheme())) {
			callbackContext.error();
			return;
		}
		Context context = mWebView.getContext();
		boolean b;
		// transitionParams is added as a Bundle extra only when it is non-empty. If that
		// navigation throws, it retries the same URI without the extra.
		if (TextUtils.isEmpty(transitionParams)) {
			b = Nav.from(context).disallowLoopback().toUri(uri);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("transitionParams", transitionParams);
			try {
				b = Nav.from(context).disallowLoopback().withExtras(bundle).toUri(uri); // 过渡页
			} catch (Exception e) {
				b = Nav.from(context).disallowLoopback().toUri(uri); // 原url跳转
			}
		}
		// Analytics gets the target and current page URLs only when navigation returns true, and
		// its errors are only logged. The bridge call reports success even when navigation returns
		// false.
		if (b) {
			try {
				AnalyticsApi.updateH5Params(url, mWebView.getUrl());
			} catch (Throwable e) {
				Logger2.e("YKWeb.YKBase", e);
			}
		}
		callbackContext.success();
	}
}
