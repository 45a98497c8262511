/*
 * Lets Weex script drive the VIP cashier: it reports payment outcomes, sends the user to login,
 * logs, creates orders, opens a URL and shows a half-screen cashier. Order creation passes the
 * shared payHandler to PayManager.doPayMtop, and the handler turns each returned message code into
 * a result state sent to Cashier.dispatchPayResult. The static Cashier.bottomSheet is shared
 * state: creatOrder may attach the handler to it, and the handler may set its order-recycling flag
 * and trade id.
 */
package com.youku.paysdk.cashier;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.analytics.utils.Logger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.youku.paysdk.PayManager;
import com.youku.paysdk.entity.VipGoPayParamsEntity;
import com.youku.paysdk.entity.VipWeexToNativeParamEntity;
import com.youku.paysdk.listener.ICashierPayResult;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;
import com.youku.service.network.AppUtils;
import com.youku.usercenter.passport.api.Passport;
import com.youku.vip.lib.appcompat.VipAbstractAppContext;
import com.youku.widget.LoadingDialog;

public class VipCashierModule extends WXModule {

    /**
     * Returns null while no Weex instance is bound; only goHalfScreenCashier uses it, so
     * showCashier can receive null.
     */
    private Context getInstanceContext() {
        if (mWXSDKInstance != null) {
            return mWXSDKInstance.getContext();
        }
        return null;
    }

    @WXModuleAnno
    public void onPayResult(int payState) {
        // The script's state is passed through unchanged; goBack and goLogin always dispatch 0.
        Cashier.dispatchPayResult(mWXSDKInstance, payState);
    }

    @WXModuleAnno
    public void goBack() {
        Cashier.dispatchPayResult(mWXSDKInstance, 0);
    }

    @WXModuleAnno
    public void goLogin() {
        // The login screen is opened and 0 is dispatched straight away, without waiting for the
        // login outcome.
        Passport.startLoginActivity(mWXSDKInstance.getContext());
        Cashier.dispatchPayResult(mWXSDKInstance, 0);
    }

    @WXModuleAnno
    public void log(String msg) {
        Logger.i("VipCashier", "logger:" + msg);
    }


    /**
     * Receives outcome messages from doPayMtop and, for payType "2", from the bottom sheet.
     * Overriding dispatchMessage rather than handleMessage means every message comes here,
     * including any that carry their own callback.
     */
    Handler payHandler = new android.os.Handler() {
        @Override
        public void dispatchMessage(final Message msg) {
            // The loading dialog is dismissed for every message, even a null one, and errors from
            // dismissing are swallowed so result handling still runs.
            try {
                LoadingDialog.dismiss();
            } catch (Throwable throwable) {

            }

            if (null == msg) {
                Logger.i("VipCashier", "payHandler null == msg");
                return;
            }
            // runOnUiThread needs an Activity, so messages are dropped when the instance context
            // is anything else.
            if (!(mWXSDKInstance.getContext() instanceof Activity)) {
                return;
            }
            final Activity context = (Activity) mWXSDKInstance.getContext();
            Logger.i("VipCashier", "payHandler" + msg.what);
            // msg.obj is cast to String before the switch, so a non-String obj throws here.
            final String trade_id_original = (String) msg.obj;
            // 1101, 1102 and 1104 dispatch state 2; 1100 dispatches 1 and opens the success page
            // for the trade id; 1103 only marks the bottom sheet; any other code does nothing.
            switch (msg.what) {
                case 1101:
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Cashier.dispatchPayResult(mWXSDKInstance, 2);
                        }
                    });
                    break;
                case 1102:
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Cashier.dispatchPayResult(mWXSDKInstance, 2);
                        }
                    });
                    break;
                case 1104:
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Cashier.dispatchPayResult(mWXSDKInstance, 2);
                        }
                    });
                    break;
                case 1103:
                    // Nothing is dispatched for 1103. Only fields are set, so no switch to the UI
                    // thread is made.
                    if (Cashier.bottomSheet != null) {
                        Cashier.bottomSheet.recycleBuyCreateOrder = true;
                        Cashier.bottomSheet.tradeId = trade_id_original;
                    }
                    break;
                case 1100:
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Cashier.dispatchPayResult(mWXSDKInstance, 1);
                            Cashier.showPaySuccessPage(trade_id_original);
                        }
                    });
                    break;
            }
        }
    };

    @WXModuleAnno
    public void creatOrder(String payType, String params) {
        try {
            Context context = mWXSDKInstance.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // When the user is logged out, login is started and no order is made, so the
                // script has to call again afterwards.
                if (!Passport.isLogin()) {
                    ServiceLocator.getService(ILaunch.class).goLogin(mWXSDKInstance.getContext());
                    return;
                }
                if (!TextUtils.isEmpty(params)) {
                    // With payType "2" the bottom sheet reports through this same handler. A null
                    // payType throws here and is only logged by the catch below.
                    if (payType.equals("2")) {
                        if (Cashier.bottomSheet != null) {
                            Cashier.bottomSheet.payHandler = payHandler;
                        }
                    }
                    VipWeexToNativeParamEntity vipWeexToNativeParamEntity = JSON.parseObject(params, VipWeexToNativeParamEntity.class);
                    if (null != vipWeexToNativeParamEntity && null != vipWeexToNativeParamEntity.getOrderCreateRequest()) {
                        // Three empty strings are passed. The outcome arrives later as a message
                        // to payHandler, not as a return value.
                        PayManager.getInstance().doPayMtop(activity, payHandler, payType, "", "", "", vipWeexToNativeParamEntity.getOrderCreateRequest());
                    }
                }
            }
        } catch (Throwable throwable) {
            // On any failure only a fixed message is logged and no result reaches the script.
            Logger.e("VipCashier", "creatOrder error ");
        }
    }

    @WXModuleAnno
    public void jump_h5(String params) {
        // The connection is checked before parsing; when offline a tip is shown and nothing else
        // happens.
        if (!AppUtils.hasInternet()) {//无网
            AppUtils.showTips("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u786e\u8ba4\u540e\u91cd\u8bd5");
            return;
        }
        try {
            // params must be a JSON object holding "url". A parse failure or a failed navigation
            // is caught and logged with the exception message.
            JSONObject paramsToJSONObject = JSON.parseObject(params);
            String url = paramsToJSONObject.getString("url");
            paramsToJSONObject.getString("kill_self");
            Nav.from(mWXSDKInstance.getContext()).toUri(url);
        } catch (Throwable throwable) {
            Logger.e("VipCashier", "[jump_h5] " + throwable.getMessage());
        }
    }

    @WXModuleAnno
    public void goHalfScreenCashier(String params, JSCallback resultCallback, JSCallback inputHeight) {
        // These sizes are used when params is empty or lacks the key; for example {"width":600}
        // gives 600 by 850.
        int widthdevicePixel = 750;
        int heightdevicePixel = 850;
        VipGoPayParamsEntity vipGoPayParamsEntity = null;
        if (TextUtils.isEmpty(params)) {
            // Empty params skips parsing and uses a default entity, so the version line below
            // always has an object.
            vipGoPayParamsEntity = new VipGoPayParamsEntity();
        } else {
            vipGoPayParamsEntity = JSON.parseObject(params, VipGoPayParamsEntity.class);
            JSONObject paramsJSONObject = JSON.parseObject(params);
            if (paramsJSONObject != null) {
                if (paramsJSONObject.containsKey("width")) {
                    widthdevicePixel = paramsJSONObject.getInteger("width");
                }
                if (paramsJSONObject.containsKey("height")) {
                    heightdevicePixel = paramsJSONObject.getInteger("height");
                }
            }
        }

        vipGoPayParamsEntity.setVipVersion(VipAbstractAppContext.vipVersion);

        // Each status is wrapped for the script; status 1 becomes {"state":1,"message":""}. A null
        // resultCallback is tolerated.
        Cashier.showCashier(getInstanceContext(), vipGoPayParamsEntity, widthdevicePixel, heightdevicePixel, new ICashierPayResult() {
            @Override
            public void onPayResult(int status) {
                JSONObject data = new JSONObject();
                data.put("state", status);
                data.put("message", "");
                if (resultCallback != null)
                    resultCallback.invoke(JSON.toJSON(data));

            }
        });
    }

}
