/*
 * Exposes trade actions to JavaScript running in a WindVane web view. execute maps an action name
 * to a handler. Each handler parses the JSON params string and then either opens an Alibaba
 * Baichuan SDK trade page or runs a container component for coupons and one-click cart adds. The
 * bridge callback is answered as soon as the request is handed to the SDK. The SDK's own outcome
 * arrives later through createTradeCallback or createComponentCallback, which pass it to a named
 * JavaScript function via callbackJs. The toast field is shared by every component callback, so a
 * new message cancels the one before it.
 */
package com.youku.interaction.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcAddCartPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.sdk.trade.component.cart.AlibcCartParams;
import com.alibaba.sdk.trade.component.cart.AlibcTkParams;
import com.alibaba.sdk.trade.component.coupon.AlibcGetCouponParams;
import com.alibaba.sdk.trade.container.AlibcComponentCallback;
import com.alibaba.sdk.trade.container.AlibcContainer;
import com.draralor.utils.Logger2;
import com.youku.interaction.utils.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内购下单
 * 
 */
public class AlibcTradePlugin extends WVApiPlugin {
	/**
	 * The last toast shown by a component callback, kept so that the next success or error can
	 * cancel it before showing its own; at most one such message is on screen at a time.
	 */
	private Toast toast;

	/**
	 * Returns true for the seven action names handled here, and each handler reports its own
	 * success or error through callbackContext. Any other name returns false without touching
	 * callbackContext.
	 */
	@Override
	public boolean execute(String action, String params, WVCallBackContext callbackContext) {
		if ("notifyVipChanged".equals(action)) {
			this.notifyVipChanged(params, callbackContext);
			return true;
		} else if ("showOrderWithSKU".equals(action)) {
			this.showOrderWithSKU(params, callbackContext);
			return true;
		} else if ("showTaoKeOrderWithSKU".equals(action)) {
			this.showTaoKeOrderWithSKU(params, callbackContext);
			return true;
		} else if ("addItem2Cart".equals(action)) {
			this.addItem2Cart(params, callbackContext);
			return true;
		} else if ("addTaoKeItem2Cart".equals(action)) {
			this.addTaoKeItem2Cart(params, callbackContext);
			return true;
		} else if ("getAliCoupon".equals(action)) {
			this.getAliCoupon(params, callbackContext);
			return true;
		} else if ("oneKeyAddCart".equals(action)) {
			this.oneKeyAddCart(params, callbackContext);
			return true;
		}
		return false;
	}

	@Override
	public void initialize(Context context, IWVWebView webView, Object obj) {
		super.initialize(context, webView, obj);
	}

	/**
	 * 通知vip状态改变
	 * 
	 * @param params
	 * @param callbackContext
	 */
	private void notifyVipChanged(String params, WVCallBackContext callbackContext) {
		// Only an Activity context goes on to parse params; any other context reports error
		// straight away.
		Context context = mWebView.getContext();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			JSONObject jsonObject;
			int vipType;
			try {
				jsonObject = new JSONObject(params);
			} catch (JSONException e) {
				callbackContext.error();
				return;
			}
			// vip_type defaults to 1 when the key is missing or can't be turned into an int, so
			// params of {} still broadcasts with vip_type 1.
			vipType = jsonObject.optInt("vip_type", 1);
			Intent intent = new Intent("com.youku.action.H5_PAY");
			intent.putExtra("vip_type", vipType);
			activity.sendBroadcast(intent);
			// Success only means the broadcast was sent; the handler does not wait for any
			// receiver.
			callbackContext.success();
		} else {
			callbackContext.error();
		}
	}

	/**
	 * 百川SDK内各类交易下的订单展示
	 * 
	 * @param params
	 * @param callbackContext
	 */
	private void showOrderWithSKU(String params, WVCallBackContext callbackContext) {
		Context context = mWebView.getContext();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(params);
			} catch (JSONException e) {
				callbackContext.error();
				return;
			}
			// TradeParams fills defaults for missing keys, so even {} reaches the SDK with an
			// empty pid and title and with exParams left null.
			TradeParams tradeParams = new TradeParams(jsonObject);
			AlibcShowParams alibcShowParams = new AlibcShowParams();
			alibcShowParams.setTitle(tradeParams.title);
			// The third taoke argument is always empty here; only pid and unionId come from the
			// page.
			AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(tradeParams.pid, tradeParams.unionId, "");
			// The page arguments 0 and false are fixed and not read from params. The SDK result is
			// later sent to the JavaScript function showOrderWithSKUCallback.
			AlibcTrade.show(activity, new AlibcMyOrdersPage(0, false), alibcShowParams, alibcTaokeParams,
					tradeParams.exParams, createTradeCallback("showOrderWithSKUCallback"));
			// This success only means the page was requested; the trade result reaches JavaScript
			// later through the callback built above.
			callbackContext.success();
		} else {
			callbackContext.error();
		}
	}

	/**
	 * 淘客订单展示
	 * 
	 * @param params
	 * @param callbackContext
	 */
	private void showTaoKeOrderWithSKU(String params, WVCallBackContext callbackContext) {
		Context context = mWebView.getContext();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(params);
			} catch (JSONException e) {
				callbackContext.error();
				return;
			}
			TradeParams tradeParams = new TradeParams(jsonObject);
			AlibcShowParams alibcShowParams = new AlibcShowParams();
			alibcShowParams.setTitle(tradeParams.title);
			AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(tradeParams.pid, tradeParams.unionId, "");
			// Builds the same request as showOrderWithSKU; only the JavaScript callback name
			// differs.
			AlibcTrade.show(activity, new AlibcMyOrdersPage(0, false), alibcShowParams, alibcTaokeParams,
					tradeParams.exParams, createTradeCallback("showTaoKeOrderWithSKUCallback"));
			callbackContext.success();
		} else {
			callbackContext.error();
		}
	}

	/**
	 * 添加商品到购物车
	 * 
	 * @param params
	 * @param callbackContext
	 */
	private void addItem2Cart(String params, WVCallBackContext callbackContext) {
		Context context = mWebView.getContext();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(params);
			} catch (JSONException e) {
				callbackContext.error();
				return;
			}
			TradeParams tradeParams = new TradeParams(jsonObject);
			AlibcShowParams alibcShowParams = new AlibcShowParams();
			alibcShowParams.setTitle(tradeParams.title);
			AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(tradeParams.pid, tradeParams.unionId, "");
			// openItemId names the item to add. A missing key gives the empty string, which is
			// passed to the page unchanged.
			AlibcTrade.show(activity, new AlibcAddCartPage(tradeParams.openItemId), alibcShowParams, alibcTaokeParams,
					tradeParams.exParams, createTradeCallback("addItem2CartCallback"));
			callbackContext.success();
		} else {
			callbackContext.error();
		}
	}

	/**
	 * 添加淘客商品到购物车
	 * 
	 * @param params
	 * @param callbackContext
	 */
	private void addTaoKeItem2Cart(String params, WVCallBackContext callbackContext) {
		Context context = mWebView.getContext();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(params);
			} catch (JSONException e) {
				callbackContext.error();
				return;
			}
			TradeParams tradeParams = new TradeParams(jsonObject);
			AlibcShowParams alibcShowParams = new AlibcShowParams();
			alibcShowParams.setTitle(tradeParams.title);
			AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(tradeParams.pid, tradeParams.unionId, "");
			// Same request as addItem2Cart apart from the callback name.
			AlibcTrade.show(activity, new AlibcAddCartPage(tradeParams.openItemId), alibcShowParams, alibcTaokeParams,
					tradeParams.exParams, createTradeCallback("addTaoKeItem2CartCallback"));
			callbackContext.success();
		} else {
			callbackContext.error();
		}
	}

	/**
	 * 领取阿里优惠券
	 * 
	 * @param params
	 * @param callbackContext
	 */
	private void getAliCoupon(String params, WVCallBackContext callbackContext) {
		// Unlike the trade-page handlers, this one needs no Activity and runs for any web view
		// context.
		AlibcGetCouponParams alibcGetCouponParams = new AlibcGetCouponParams();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(params);
		} catch (JSONException e) {
			callbackContext.error();
			return;
		}
		// Through the opt* defaults, missing keys become 0 for supplierId and source and empty
		// strings for uuid and asac.
		alibcGetCouponParams.mSupplierId = jsonObject.optLong("supplierId");
		alibcGetCouponParams.mUUID = jsonObject.optString("uuid");
		alibcGetCouponParams.mCouponInstanceSource = jsonObject.optInt("source");
		alibcGetCouponParams.mASAC = jsonObject.optString("asac");
		// Flattens the optional ybhpss object into a string map. Values go through optString, so
		// {"a":1} becomes a="1". An absent or key-less object leaves the map empty rather than
		// null.
		JSONObject ybhpss = jsonObject.optJSONObject("ybhpss");
		HashMap<String, String> ybhpssParams = new HashMap<>(10);
		if (ybhpss != null) {
			JSONArray names = ybhpss.names();
			if (names != null) {
				for (int i = 0; i < names.length(); i++) {
					String name = names.optString(i);
					String value = ybhpss.optString(name);
					ybhpssParams.put(name, value);
				}
			}
		}
		// toast defaults to false, so messages are shown only when the page asks for them.
		boolean showToast = jsonObject.optBoolean("toast");
		alibcGetCouponParams.mYbhpssParams = ybhpssParams;
		// Component type 2 is looked up by number, and its result goes to the JavaScript function
		// getAliCouponCallback. The bridge call succeeds before that result is known.
		AlibcContainer.getComponentByType(2).execute(alibcGetCouponParams,
				createComponentCallback("getAliCouponCallback", showToast));
		callbackContext.success();
	}

	/**
	 * 一键加购到购物车
	 * 
	 * @param params
	 * @param callbackContext
	 */
	private void oneKeyAddCart(String params, WVCallBackContext callbackContext) {
		// Same flow as getAliCoupon, but with cart parameters, component type 1 and
		// oneKeyAddCartCallback.
		AlibcCartParams alibcCartParams = new AlibcCartParams();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(params);
		} catch (JSONException e) {
			callbackContext.error();
			return;
		}
		alibcCartParams.mItemID = jsonObject.optString("itemId");
		alibcCartParams.mTips = jsonObject.optString("tips");
		// Unlike TradeParams, here pid, unionId and subPid all default to empty strings.
		alibcCartParams.mTaokeParams = new AlibcTkParams(jsonObject.optString("pid"), jsonObject.optString("unionId"), jsonObject.optString("subPid"));
		JSONObject ybhpss = jsonObject.optJSONObject("ybhpss");
		HashMap<String, String> ybhpssParams = new HashMap<>(10);
		if (ybhpss != null) {
			JSONArray names = ybhpss.names();
			if (names != null) {
				for (int i = 0; i < names.length(); i++) {
					String name = names.optString(i);
					String value = ybhpss.optString(name);
					ybhpssParams.put(name, value);
				}
			}
		}
		boolean showToast = jsonObject.optBoolean("toast");
		alibcCartParams.mYbhpssParams = ybhpssParams;
		AlibcContainer.getComponentByType(1).execute(alibcCartParams,
				createComponentCallback("oneKeyAddCartCallback", showToast));
		callbackContext.success();
	}

	/**
	 * Holds the fields shared by the four trade-page handlers, read once from the request JSON.
	 */
	class TradeParams {
		String pid;
		String unionId;
		String title;
		String openItemId;
		Map<String, String> exParams;

		TradeParams(JSONObject jsonObject) {
			// unionId defaults to the four-character string "null", while pid and title default to
			// empty strings.
			unionId = jsonObject.optString("unionId", "null");
			pid = jsonObject.optString("pid", "");
			title = jsonObject.optString("title", "");
			openItemId = jsonObject.optString("openItemId");
			// exParams stays null when the key is absent. An object with no keys gives an empty
			// map. Non-string values are stored through optString.
			JSONObject exParams = jsonObject.optJSONObject("exParams");
			if (exParams != null) {
				this.exParams = new HashMap<>();
				JSONArray names = exParams.names();
				if (names != null) {
					for (int i = 0; i < names.length(); i++) {
						String name = names.optString(i);
						String value = exParams.optString(name);
						this.exParams.put(name, value);
					}
				}
			}
		}
	}

	/**
	 * Passes an SDK outcome to the page by calling the named JavaScript function with an object
	 * holding error (1 for success, -1 for failure) and desc. Nothing is sent when the view is not
	 * an android WebView.
	 */
	private void callbackJs(String methodName, int error, String desc) {
		if (mWebView.getView() instanceof WebView) {
			Map<String, Object> params = new HashMap<>(2);
			params.put("error", error);
			params.put("desc", desc);
			Logger2.e("YKWeb.WVPayBridge", "百川SDK调用 " + error + "msg: " + desc);
			WebViewUtils.loadJS((WebView) mWebView.getView(), methodName, params);
		}
	}

	private AlibcComponentCallback createComponentCallback(final String methodName, final boolean showToast) {
		return new AlibcComponentCallback() {
			@Override
			public void onSuccess(Object o) {
				// On success the toast text is picked by methodName: getAliCouponCallback gets the
				// coupon message, and any other name gets the cart message.
				callbackJs(methodName, 1, "成功");
				if (showToast) {
					if (toast != null) {
						toast.cancel();
					}
					Context context = mContext;
					if (context != null) {
						toast = Toast.makeText(context, "getAliCouponCallback".equals(methodName) ? "领券成功" : "加购成功，您可在个人中心查看", Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}

			@Override
			public void onError(String errorCode, String msg) {
				callbackJs(methodName, -1, msg);
				if (showToast) {
					if (toast != null) {
						toast.cancel();
					}
					// An empty SDK message is replaced by a default failure text picked by
					// methodName. callbackJs above has already received the original msg.
					if (TextUtils.isEmpty(msg)) {
						msg = "getAliCouponCallback".equals(methodName) ? "领券失败，再试试吧" : "加购失败，再试试吧";
					}
					Context context = mContext;
					if (context != null) {
						toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
						toast.show();
					}
				}
			}
		};
	}

	private AlibcTradeCallback createTradeCallback(final String methodName) {
		// Trade callbacks never show toasts; they only pass the outcome to JavaScript.
		return new AlibcTradeCallback() {
			@Override
			public void onTradeSuccess(TradeResult tradeResult) {
				callbackJs(methodName, 1, "成功");
			}

			@Override
			public void onFailure(int code, String msg) {
				callbackJs(methodName, -1, msg);
			}
		};
	}
}
