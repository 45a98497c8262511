/*
 * Bridges web page commerce and payment requests to native code. Each JS method parses its JSON
 * arguments and then starts one of these: a Baichuan trade page, a cart or coupon component, a
 * local pay service, or a broadcast. It returns at once. Trade and component outcomes arrive later
 * through callbacks, which call a named JavaScript function on the WebView via sendResult. The
 * constructor publishes the activity and a main-looper ResultHandler through static weak
 * references, so other code can reach them and post pay results that become doPayCallback calls.
 * Each new instance overwrites both references.
 */
package com.youku.interaction.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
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

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉起百川SDK
 */

public class TradePlugin extends JSBridgeBase{

    private Activity mActivity;
    private WebView mWebView;
    /**
     * Static and weak, so getCurrentActivity reaches the activity of the most recently built
     * plugin without keeping that activity alive.
     */
    private static WeakReference<Activity> activityRef;
    private static WeakReference<Handler> handlerRef;
    /**
     * Strong reference that keeps the handler reachable for as long as this plugin lives, since
     * handlerRef alone would not.
     */
    private Handler mHandler;

    /**
     * Last toast shown by a cart callback. It is cancelled before a new one is shown so that
     * messages replace each other instead of queueing.
     */
    private Toast toast;

    public TradePlugin(Activity pActivity, WebView pWebView) {
        super();
        mActivity = pActivity;
        activityRef = new WeakReference<>(mActivity);
        mWebView = pWebView;
        mHandler = new ResultHandler(mWebView);
        handlerRef = new WeakReference<>(mHandler);
    }

    /**
     * Null before any plugin has been built or after the activity has been collected.
     */
    @Nullable
    public static Activity getCurrentActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * Returns the handler of the latest plugin, or null; messages sent to it become doPayCallback
     * calls.
     */
    public static Handler getHandler() {
        if (handlerRef != null) {
            return handlerRef.get();
        }
        return null;
    }

    @Override
    public String doPay(String params) {

        JSONObject doPayParamsObj = parseJson(params);
        String payChannel = doPayParamsObj.optString("pay_channel");
        String salePrice = doPayParamsObj.optString("salePrice");
        String orderType = doPayParamsObj.optString("order_type");
        String vipId = doPayParamsObj.optString("vip_id");
        int periods = doPayParamsObj.optInt("periods");
        String appProductId = doPayParamsObj.optString("app_productid");
        String spm_id = doPayParamsObj.optString("spm_id");
        String url_spm_id = doPayParamsObj.optString("url_spm_id");
        String prerObjid = doPayParamsObj.optString("pre_r_object_id");

        // The pay service starts only when app_productid is empty and an activity is held. It
        // receives the order type, vip id, periods, price and channel.
        if (TextUtils.isEmpty(appProductId) && mActivity != null) {
            Intent i = new Intent();
            i.setClassName(mActivity, "com.youku.service.pay.YoukuPayService");
            i.putExtra("order_type", orderType);
            i.putExtra("vip_id", vipId);
            i.putExtra("periods", periods);
            i.putExtra("salePrice", salePrice);
            i.putExtra("pay_channel", payChannel);
            mActivity.startService(i);
        }

        // Both branches return whatever the base class returns.
        return super.doPay(params);
    }

    @Override
    public String notifyVipChanged(final String params) {
        JSONObject notifyVipChangedObject = parseJson(params);
        // vip_type defaults to 1 when it is absent or not a number.
        int vipType = notifyVipChangedObject.optInt("vip_type", 1);
        Intent intent = new Intent("com.youku.action.H5_PAY");
        intent.putExtra("vip_type", vipType);
        if (mActivity != null) {
            mActivity.sendBroadcast(intent);
        }
        return super.notifyVipChanged(params);
    }

    @Override
    public String showOrderWithSKU(final String params) {
        JSONObject paramsObject = parseJson(params);
        final OrderParams orderParams = new OrderParams(paramsObject);
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setTitle(orderParams.title);

        AlibcTaokeParams taokeParams = new AlibcTaokeParams(orderParams.pid, orderParams.unionId, "");

        AlibcMyOrdersPage page = new AlibcMyOrdersPage(0,false);
        // Unlike the other trade methods, this one skips the SDK call when no activity is held,
        // yet still returns "{}".
        if(mActivity != null) {
            AlibcTrade.show(mActivity, page, showParams,
                    taokeParams, orderParams.exParams, createTradeCallback("showOrderWithSKUCallback"));
        }


        // The page always gets "{}" straight away; the real outcome arrives later through
        // showOrderWithSKUCallback.
        return "{}";
    }

    @Override
    public String showTaoKeOrderWithSKU(final String params) {
        JSONObject paramsObject = parseJson(params);
        final OrderParams orderParams = new OrderParams(paramsObject);
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setTitle(orderParams.title);

        AlibcTaokeParams taokeParams = new AlibcTaokeParams(orderParams.pid, orderParams.unionId, "");

        AlibcMyOrdersPage page = new AlibcMyOrdersPage(0,false);
        AlibcTrade.show(mActivity, page, showParams,
                taokeParams, orderParams.exParams, createTradeCallback("showTaoKeOrderWithSKUCallback"));

        return "{}";
    }

    @Override
    public String addItem2Cart(String params) {
        JSONObject paramsObject = parseJson(params);
        final OrderParams orderParams = new OrderParams(paramsObject);
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setTitle(orderParams.title);

        AlibcTaokeParams taokeParams = new AlibcTaokeParams(orderParams.pid, orderParams.unionId, "");

        // openItemId is an empty string when the JSON omits it.
        AlibcAddCartPage addCartPage = new AlibcAddCartPage(orderParams.openItemId);
        AlibcTrade.show(mActivity, addCartPage, showParams,
                taokeParams, orderParams.exParams, createTradeCallback("addItem2CartCallback"));

        return "{}";
    }

    @Override
    public String addTaoKeItem2Cart(String params) {
        JSONObject paramsObject = parseJson(params);
        final OrderParams orderParams = new OrderParams(paramsObject);
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setTitle(orderParams.title);

        AlibcTaokeParams taokeParams = new AlibcTaokeParams(orderParams.pid, orderParams.unionId, "");

        AlibcAddCartPage addCartPage = new AlibcAddCartPage(orderParams.openItemId);
        AlibcTrade.show(mActivity, addCartPage, showParams,
                taokeParams, orderParams.exParams, createTradeCallback("addTaoKeItem2CartCallback"));

        return "{}";
    }

    /**
     * 领取阿里券
     */
    @Override
    public String getAliCoupon(String params) {

        final AlibcGetCouponParams couponParams = new AlibcGetCouponParams();
        JSONObject baseParams = parseJson(params);

        // Missing numeric fields become 0 and missing strings become "".
        couponParams.mSupplierId = baseParams.optLong("supplierId");
        couponParams.mUUID = baseParams.optString("uuid");
        couponParams.mCouponInstanceSource = baseParams.optInt("source");
        couponParams.mASAC = baseParams.optString("asac");

        // Every key of the optional ybhpss object is copied with optString, so numbers or nested
        // objects arrive as their string form. A missing object leaves the map empty.
        JSONObject ybhpssObj = baseParams.optJSONObject("ybhpss");
        Map<String, String> ybhpssMap = new HashMap<>(10);
        if (ybhpssObj != null) {
            JSONArray names = ybhpssObj.names();
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    String key = names.optString(i);
                    String value = ybhpssObj.optString(key);
                    ybhpssMap.put(key, value);
                }
            }
        }
        
        // 是否toast提示
        boolean showToast = baseParams.optBoolean("toast");

        couponParams.mYbhpssParams = ybhpssMap;
        // The outcome reaches the page through getAliCouponCallback, with a toast only if "toast"
        // was true.
        AlibcContainer.getComponentByType(2).execute(couponParams,
                createCartCallback("getAliCouponCallback", showToast));
        return "{}";
    }

    /**
     * 一键加购
     */
    @Override
    public String oneKeyAddCart(String params) {

        final AlibcCartParams cartParams = new AlibcCartParams();
        JSONObject baseParams = parseJson(params);

        cartParams.mItemID = baseParams.optString("itemId");
        cartParams.mTips = baseParams.optString("tips");

        String pid = baseParams.optString("pid");
        String unionId = baseParams.optString("unionId");
        String subPid = baseParams.optString("subPid");

        // pid, unionId and subPid each default to "" when absent.
        AlibcTkParams tkParams = new AlibcTkParams(pid,unionId,subPid);
        cartParams.mTaokeParams = tkParams;

        JSONObject ybhpssObj = baseParams.optJSONObject("ybhpss");
        Map<String, String> ybhpssMap = new HashMap<>(10);
        if (ybhpssObj != null) {
            JSONArray names = ybhpssObj.names();
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    String key = names.optString(i);
                    String value = ybhpssObj.optString(key);
                    ybhpssMap.put(key, value);
                }
            }
        }

        // 是否toast提示
        boolean showToast = baseParams.optBoolean("toast");

        cartParams.mYbhpssParams = ybhpssMap;
        AlibcContainer.getComponentByType(1).execute(cartParams,
                createCartCallback("oneKeyAddCartCallback", showToast));
        return "{}";
    }

    /**
     * Calls the page's JavaScript function methodName with {error, desc}: 1 with "成功" on success,
     * or -1 with the SDK message on failure. The result is also logged.
     */
    private void sendResult(String methodName, int resultCode, String resultDesc) {
        Map<String, Object> dataMap = new HashMap<>(2);
        dataMap.put("error", resultCode);
        dataMap.put("desc", resultDesc);
        Logger2.e("YKWeb.YoukuJSBridge", "百川SDK调用 " + resultCode + "msg: " + resultDesc);
        WebViewUtils.loadJS(mWebView, methodName, dataMap);
    }

    /**
     * Toasts only when the page asked for them. Success shows a fixed long toast for both coupon
     * and cart calls. An error shows the SDK message, or a default text when that message is
     * empty, as a short toast.
     */
    private AlibcComponentCallback createCartCallback(final String methodName, final boolean showToast) {
        return new AlibcComponentCallback() {
            @Override
            public void onSuccess(Object o) {
                sendResult(methodName, 1, "成功");
                if (showToast) {
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(mActivity, "加购成功，您可在个人中心查看", Toast.LENGTH_LONG);
                    toast.show();
                }
            }

            @Override
            public void onError(String code, String msg) {
                sendResult(methodName, -1, msg);
                if (showToast) {
                    if (toast != null) toast.cancel();
                    String toastText = msg;
                    toastText = (TextUtils.isEmpty(toastText)) ? "加购失败，再试试吧" : toastText;
                    toast = Toast.makeText(mActivity, toastText, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        };
    }

    /**
     * The SDK's failure code is not forwarded; only the message reaches the page, alongside error
     * -1.
     */
    private AlibcTradeCallback createTradeCallback(final String methodName) {
        return new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                sendResult(methodName, 1, "成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                sendResult(methodName, -1, msg);
            }
        };
    }

    /**
     * Reads the fields shared by the order and cart methods. exParams stays null when the JSON has
     * no exParams object, and that null is what gets passed to AlibcTrade.show.
     */
    class OrderParams {

        String unionId;

        /**
         * 联盟渠道id
         */
        String pid;

        String title;

        /**
         * 商品Id
         */
        String openItemId;

        /**
         * 填写参数等
         */
        Map<String, String> exParams;

        OrderParams(JSONObject json) {
            // A missing unionId becomes the four-character string "null", while pid and title
            // default to "".
            unionId = json.optString("unionId", "null");
            pid = json.optString("pid", "");
            title = json.optString("title", "");
            openItemId = json.optString("openItemId");
            JSONObject exParamsObj = json.optJSONObject("exParams");
            if (exParamsObj != null) {
                exParams = new HashMap<>();
                JSONArray names = exParamsObj.names();
                if (names != null) {
                    for (int i = 0; i < names.length(); i++) {
                        String key = names.optString(i);
                        String value = exParamsObj.optString(key);
                        exParams.put(key, value);
                    }
                }
            }
        }

    }

    /**
     * Bound to the main looper, so loadJS runs on the UI thread whatever thread sends the message.
     */
    private static class ResultHandler extends Handler {

        private WebView webView;

        ResultHandler(WebView pWebView) {
            super(Looper.getMainLooper());
            webView = pWebView;
        }

        @Override
        public void handleMessage(Message pMessage) {
            Map<String, Object> dataMap = new HashMap<>(1);
            // what 1100 maps to error 1 and 1102 to -2; any other value, for example 1101, maps to
            // -1. Every case calls doPayCallback.
            switch (pMessage.what) {
                // 支付成功回调
                case 1100:
                    dataMap.put("error", 1);
                    WebViewUtils.loadJS(webView, "doPayCallback", dataMap);
                    break;
                // 取消支付回调
                case 1102:
                    dataMap.put("error", -2);
                    WebViewUtils.loadJS(webView, "doPayCallback", dataMap);
                    break;
                // 支付失败回调
                default:
                    dataMap.put("error", -1);
                    WebViewUtils.loadJS(webView, "doPayCallback", dataMap);
                    break;
            }
        }
    }

}
