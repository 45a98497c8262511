/*
 * Runs one in-app payment at a time and reports its outcome as message codes to a caller's
 * Handler. A doPay entry point binds the Activity and result Handler, then creates an order in one
 * of two ways: from an HTTP pay URL (requestDoPayUrl2) or from an order-create mtop request
 * (creatOrderByMtop). The order lands in payData, and message 100 on the internal mHandler runs
 * performPay2, which picks the Alipay SDK on a worker thread, a WeChat PayReq, or a URL opened in
 * a browser or webview. SDK results come back as messages 1 (Alipay) and 6 (WeChat); a success
 * then triggers an order-detail query whose outcome reaches the caller as 1100, 1101 or 1102.
 * resetPayState and aliPayGeneration keep a stale order from acting on a newer one, and clear()
 * drops all state, including the singleton.
 */
package com.youku.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsException;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.paysdk.net.PayJsonParser;
import com.youku.paysdk.net.PayUrlBuilder;
import com.youku.paysdk.util.PayLog;
import com.youku.paysdk.util.PayUtils;
import com.youku.paysdk.data.AliPayResult;
import com.youku.paysdk.entity.PaySDKErrorToAccsEntity;
import com.youku.paysdk.entity.VipAccsDataEntity;
import com.youku.paysdk.entity.DoPayData;
import com.youku.paysdk.listener.TicketExchangeListener;
import com.youku.paysdk.trade.order.create.MtopAlidmeXtopTradeOrderCreateRequest;
import com.youku.paysdk.trade.order.create.OrderCreateRequest;
import com.youku.paysdk.trade.order.create.OrderCreateResponse;
import com.youku.paysdk.trade.order.detail.MtopAlidmeXtopTradeOrderDetailRequest;
import com.youku.paysdk.trade.order.detail.TradeOrderDetailRequestReq;
import com.youku.paysdk.trade.order.detail.TradeOrderResponse;
import com.youku.paysdk.vserve.ticket.exchange.MtopAlidmeVserveTicketExchangeRequest;
import com.youku.paysdk.vserve.ticket.exchange.MtopAlidmeVserveTicketExchangeResponse;
import com.youku.paysdk.vserve.ticket.exchange.VserveTicketExchangeReq;
import com.youku.phone.wxapi.WXPayEntryActivity;
import com.youku.service.ServiceLocator;
import com.youku.service.network.AppUtils;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.launch.ILaunch;
import com.youku.vip.lib.appcompat.VipAbstractAppContext;
import com.youku.vip.lib.http.listener.VipInternalHttpListener;
import com.youku.vip.lib.http.model.VipGlobalResponseModel;
import com.youku.vip.lib.http.service.VipHttpService;
import com.youku.vip.utils.VipAppMonitor;
import com.youku.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state belongs to the current payment. The public statics describe that payment and are set
 * by the entry points and blanked by clear().
 */
public final class PayManager {

    /**
     * Lock guarding lazy creation of instance in getInstance.
     */
    private static final Object mInstanceSync = new Object();
    /**
     * Set to "wx" when the pay channel is "103", otherwise "alipaynew", just before an order is
     * created.
     */
    public static String payMethod = "";
    public static String payProduct = "";
    /**
     * "y" or "n", taken from the data source's isVIP() at the moment an order is requested.
     */
    public static String vip = "";
    /**
     * Written only by doPayWithPeriods and doPayByOrderType, as the decimal text of their int
     * argument.
     */
    public static String periods = "";
    /**
     * The caller's spm_id after PayUtils.removeLastChar.
     */
    public static String spmId = "";
    private static PayManager instance = null;

    private String vipId = "";
    /**
     * True while a pay-URL request is in flight. doPayByMtopUrl returns early while it is set, so
     * repeated taps cannot start overlapping orders.
     */
    private boolean isRequesting = false;
    /**
     * Every method shown sets this to false. It is public, so callers can read or set it directly.
     */
    public boolean isMtopFlow = false;

    public boolean isFlagged = false;
    public String extraInfo = "";
    public String extra = "";

    /**
     * Context for dialogs, SDK calls and intents. mHandler discards every message while it is
     * null, so results arriving after clear() have no effect.
     */
    private Activity activity = null;

    //支付channel
    private String payChannel = "";

    /**
     * Only the latest pay-URL request is stored here. Its callback compares itself against this
     * field by identity before clearing the busy flags.
     */
    private IHttpRequest payUrlRequest = null;
    /**
     * Order returned by the server. performPay2 reads it, and every outcome message takes its
     * trade id from it, using "" when it is null.
     */
    private DoPayData payData = null;
    /**
     * Internal handler bound to the Looper of the thread that first built this manager, so SDK and
     * network callbacks are handled on that thread. Codes: 100 means the order is ready to pay,
     * 101 means creation failed, 1 carries the Alipay result string, 6 carries a WeChat errCode.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once clear() has nulled activity, late callbacks cannot start a payment or show
            // tips.
            if (activity == null) {
                return;
            }
            String result;
            switch (msg.what) {
                case 100:
                    performPay2();
                    if (handler != null) {
                        String tradeId;
                        if (payData == null) {
                            tradeId = "";
                        } else {
                            tradeId = payData.getTradeId();
                        }
                        // After any message-100 dispatch the caller receives 1105 with the trade
                        // id, whichever route performPay2 took.
                        handler.obtainMessage(1105, tradeId).sendToTarget();
                    }
                    break;
                case 101:
                    try {
                        // A String payload is a server failure reason, shown verbatim;
                        // requestDoPayUrl2 sends one when the failure state is 6.
                        if (msg.obj != null && msg.obj instanceof String) {
                            PayLog.info("PayManager", "msg.obj != null");
                            String reason = String.valueOf(msg.obj);
                            AppUtils.showTips(reason);
                        } else {
                            boolean errorHandled;
                            // A Boolean payload is the mtop error model's errorHandled flag. When
                            // it is true the generic request-error tip is skipped; a null or
                            // non-Boolean payload shows the tip.
                            if (msg.obj == null || !(msg.obj instanceof Boolean)) {
                                errorHandled = false;
                            } else {
                                errorHandled = ((Boolean) msg.obj).booleanValue();
                            }
                            PayLog.info("PayManager", "YoukuUtil.showTips(R.string.alipay_request_error)");
                            if (!errorHandled) {
                                AppUtils.showTips(R.string.alipay_request_error);
                            }
                        }
                    } catch (Exception e) {
                        PayLog.info("PayManager", "REQUEST_DOPAYURL_FAIL error ");
                    }
                    // The caller hears 1104 with an empty string after every creation failure,
                    // whether or not a tip was shown.
                    if (handler != null) {
                        handler.obtainMessage(1104, "").sendToTarget();
                    }
                    break;
                case 1:
                    result = String.valueOf(msg.obj);
                    handlePayResult(result);
                    break;
                case 6:
                    result = String.valueOf(msg.obj);
                    handleWXAppPayResult(result);
                    break;
            }
        }
    };

    /**
     * Caller's result handler, replaced by each entry point. While it is null, outcomes are only
     * logged and monitored.
     */
    private Handler handler = null;
    /**
     * doRequestTrade refuses to start a query while this is true. cancelTradeQuery resets it.
     */
    private boolean isTradeQuerying = false;
    private IHttpRequest tradeRequest = null;
    private AliPayResult aliPayResult = null;
    private boolean isAliPaying = false;
    /**
     * Incremented by each resetPayState. The Alipay worker thread captures the value at start and
     * reports only if it is unchanged; volatile makes an increment on the main thread visible to
     * that worker.
     */
    private volatile int aliPayGeneration = 0;

    private IWXAPI mIWXAPI = null;
    /**
     * Whether the last SDK result reported success. When the order query does not confirm payment,
     * this chooses 1102 (SDK paid, query unconfirmed) over 1101.
     */
    private boolean paySuccess = false;

    /**
     * Lazily creates the shared manager under the lock. clear() sets instance to null, so the next
     * call builds a fresh manager with its own mHandler and state.
     */
    public static PayManager getInstance() {
        synchronized (mInstanceSync) {
            if (instance != null) {
                return instance;
            }
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * Public, so separate managers can exist outside the singleton, each with independent state.
     */
    public PayManager() {
    }

    /**
     * Dispatch order matters. An http(s) URL in channelParams is checked first, so a "103" order
     * whose params are a URL opens a WeChat webview rather than app pay. Otherwise "103" goes to
     * WeChat app pay, and every other channel goes to the Alipay SDK. Nothing happens if payData
     * or activity is missing.
     */
    public void performPay2() {
        PayLog.info("PayManager", "performPay()");
        if (payData == null || activity == null) {
            return;
        }

        VipAppMonitor.appMonitorStatCommit(payChannel, "init", "sdkPay", "", payData == null ? "" : payData.getTradeId(), "");
        if (PayUtils.isHttpUrl(payData.getChannelParams())) {
            performOrderTypeSeries2(payData.getPay_channel());
        } else if ("103".equals(payData.getPay_channel())) {
            performWXApp2(payData.getChannelParams());
        } else {
            performAlipay2();
        }
    }

    /**
     * The caller first gets 1103 with the trade id. For channel "100" or "106", payUrl is opened
     * with an ACTION_VIEW intent when Alipay is installed and payUrl is non-empty; otherwise
     * channelParams is opened in the app's web view. Channel "103" asks WeChat to open
     * channelParams as a webview, and any other channel receives only the 1103.
     */
    private void performOrderTypeSeries2(String pay_channel) {
        PayLog.info("PayManager", "performOrderTypeSeries()");
        String tradeId = payData == null ? "" : payData.getTradeId();
        if (handler != null) {
            handler.obtainMessage(1103, tradeId).sendToTarget();
        }
        if ((pay_channel != null) && (pay_channel.equals("100") || pay_channel.equals("106"))) {
            if (PayUtils.isAlipayInstalled(activity) && !TextUtils.isEmpty(payData.getPayUrl())) {
                try {
                    Uri uri = Uri.parse(payData.getPayUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } catch (Throwable e) {
                    PayLog.info("PayManager", "error e = " + e.getMessage());
                }
            } else {
                ServiceLocator.getService(ILaunch.class).goWebView(activity, payData.getChannelParams());
            }
        } else if ((pay_channel != null) && pay_channel.equals("103")) {
            OpenWebview.Req req = new OpenWebview.Req();
            req.url = payData.getChannelParams();
            mIWXAPI.sendReq(req);
        }
    }

    /**
     * Entry point for WeChat's pay callback. The errCode is queued as message 6 so it is handled
     * on mHandler's thread; it is dropped when activity is null.
     */
    public void performWXAppPayErrCode2(String errCode) {
        PayLog.info("PayManager", "performWXAppPayErrCode().errCode:" + errCode + ",activity:" + activity);
        if (activity != null) {
            mHandler.obtainMessage(6, errCode).sendToTarget();
        }
    }

    /**
     * Parses params written as "k=v&k2=v2", splitting each piece at its first '='. For example,
     * "partnerid=12&sign=ab=c&x" yields partnerid "12" and sign "ab=c", and drops "x". A piece
     * beginning with '=' is skipped, a later duplicate key overwrites an earlier one, and values
     * are not URL-decoded.
     */
    private void performWXApp2(String params) {
        PayLog.info("PayManager", "performWXApp().params:" + params);
        if (TextUtils.isEmpty(params)) {
            return;
        }

        Map<String, String> paramsMap = new HashMap<String, String>();
        String[] paramsArr = params.split("&");
        for (int i = 0; i < paramsArr.length; i++) {
            String temp = paramsArr[i];
            int index = temp.indexOf("=");
            if (index > 0) {
                String key = temp.substring(0, index);
                String value = temp.substring(index + 1, temp.length());
                paramsMap.put(key, value);
            }
        }

        // No request is sent when no pair was parsed or the WeChat API was never initialised.
        if (paramsMap.size() > 0 && mIWXAPI != null) {
            final PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = paramsMap.get("partnerid");
            req.prepayId = paramsMap.get("prepayid");
            req.nonceStr = paramsMap.get("noncestr");
            req.timeStamp = paramsMap.get("timestamp");
            req.packageValue = paramsMap.get("package");
            req.sign = paramsMap.get("sign");
            mIWXAPI.sendReq(req);
            PayLog.info("PayManager", "performWXApp().paramsMap:" + paramsMap);
        }
    }

    /**
     * PayTask.pay blocks, so it runs on a new thread. isAliPaying stops a second tap from starting
     * a parallel Alipay session.
     */
    private void performAlipay2() {
        PayLog.info("PayManager", "performAlipay().isAliPaying:" + isAliPaying);
        if (isAliPaying) {
            return;
        }
        isAliPaying = true;
        final int generation = aliPayGeneration;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                String result = null;
                try {
                    PayLog.info("PayManager", "Thread.run.start:isAliPaying:" + isAliPaying);
                    // Re-checked inside the thread because resetPayState may clear the flag before
                    // the thread runs; in that case the SDK is never called.
                    if (isAliPaying) {
                        PayTask aliPay = new PayTask(activity);
                        result = aliPay.pay(payData.getChannelParams(), true);
                    }
                    PayLog.info("PayManager", "Thread.run.end:isAliPaying:" + isAliPaying);
                } catch (Exception e) {
                    e.printStackTrace();
                    PayLog.info("PayManager", "Thread.isAliPaying:" + isAliPaying + ",Exception:" + e);
                } finally {
                    PayLog.info("PayManager", "Thread.finally:isAliPaying:" + isAliPaying + ",result:" + result);
                    // The result is posted as message 1 only if this payment is still active and
                    // no reset happened since it started. result stays null when pay() threw.
                    if (isAliPaying && generation == aliPayGeneration) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                    // Only the thread of the current generation releases the busy flag, so a stale
                    // thread cannot unlock a newer payment.
                    if (generation == aliPayGeneration) {
                        isAliPaying = false;
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * An empty result becomes failure 1101, and the "6012" monitor event is recorded only when a
     * caller handler exists. A non-empty result is parsed by AliPayResult: success goes on to the
     * order query, while failure reports the status through monitor, ACCS, a tip and 1101.
     */
    private void handlePayResult(String result) {
        PayLog.info("PayManager", "handlePayResult...result:" + result);
        if (TextUtils.isEmpty(result)) {
            if (handler != null) {
                String tradeId;
                if (payData == null) {
                    tradeId = "";
                } else {
                    tradeId = payData.getTradeId();
                }
                handler.obtainMessage(1101, tradeId).sendToTarget();
                PayLog.info("PayManager", "handlePayResult...sendMessage:ALIPAY_PAY_FAIL,trade_id:" + tradeId);
                VipAppMonitor.appMonitorStatCommit(payChannel, "failed", "sdkPay", "6012", tradeId, "");
            }
            return;
        }

        aliPayResult = new AliPayResult(result);
        paySuccess = aliPayResult.isSuccess();
        if (paySuccess) {
            String tradeId;
            if (payData == null) {
                tradeId = "";
            } else {
                tradeId = payData.getTradeId();
            }
            PayLog.info("PayManager", "handlePayResult.SUCCESS.payProduct:" + payProduct + ",trade_id:" + tradeId);
            VipAppMonitor.appMonitorStatCommit(payChannel, "success", "sdkPay", "", tradeId, "");
            checkOrderStateByMtop(tradeId);
        } else {
            String resultStatus = aliPayResult.getResultStatus();
            PayLog.info("PayManager", "handlePayResult...resultStatus:" + resultStatus);
            String tradeId;
            if (payData == null) {
                tradeId = "";
            } else {
                tradeId = payData.getTradeId();
            }
            VipAppMonitor.appMonitorStatCommit(payChannel, "failed", "sdkPay", resultStatus, tradeId, "");
            sendPayErrorToAccs(payChannel, resultStatus, tradeId);
            String memo = aliPayResult.getMemo();
            PayLog.info("PayManager", "handlePayResult...memo:" + memo);
            // The tip appears only when PayUtils maps the status and memo to a non-empty message.
            String errorMsg = PayUtils.getAlipayErrorMessage(activity, resultStatus, memo);
            if (!TextUtils.isEmpty(errorMsg)) {
                AppUtils.showTips(errorMsg);
            }

            if (handler != null) {
                handler.obtainMessage(1101, tradeId).sendToTarget();
                PayLog.info("PayManager", "handlePayResult...sendMessage:ALIPAY_PAY_FAIL,trade_id:" + tradeId);
            }
        }
    }

    /**
     * WeChat's "0" counts as success and goes on to the order query. Any other code, including the
     * text "null" from a missing payload, shows a fixed tip, reports through monitor and ACCS, and
     * sends 1101.
     */
    private void handleWXAppPayResult(String errCode) {
        PayLog.info("PayManager", "handleWXAppPayResult...errCode:" + errCode);
        if ("0".equals(errCode)) {
            paySuccess = true;
            String tradeId;
            if (payData == null) {
                tradeId = "";
            } else {
                tradeId = payData.getTradeId();
            }
            PayLog.info("PayManager", "handleWXAppPayResult.SUCCESS.payProduct:" + payProduct + ",trade_id:" + tradeId);
            VipAppMonitor.appMonitorStatCommit(payChannel, "success", "sdkPay", errCode, tradeId, "");
            checkOrderStateByMtop(tradeId);
        } else {
            AppUtils.showTips("微信支付错误，请使用其他支付方式。");
            String tradeId;
            if (payData == null) {
                tradeId = "";
            } else {
                tradeId = payData.getTradeId();
            }
            VipAppMonitor.appMonitorStatCommit(payChannel, "failed", "sdkPay", errCode, tradeId, "");
            sendPayErrorToAccs(payChannel, errCode, tradeId);
            if (handler != null) {
                handler.obtainMessage(1101, tradeId).sendToTarget();
                PayLog.info("PayManager", "handleWXAppPayResult...sendMessage:ALIPAY_PAY_FAIL,trade_id:" + tradeId);
            }
        }
    }

    /**
     * resetPayState runs first. It cancels any earlier pay-URL request, discards payData and
     * queued mHandler messages, and invalidates a running Alipay thread before the new request
     * starts. thisRequest is captured so callbacks can tell whether they are still current.
     */
    private void requestDoPayUrl2(String url, final String payChannel) {
        PayLog.info("PayManager", "requestDoPayUrl().pay_channel:" + payChannel + ",url:" + url);
        VipAppMonitor.appMonitorStatCommit(this.payChannel, "success", "slectPay", "", "", "dianbo");
        VipAppMonitor.appMonitorStatCommit(this.payChannel, "init", "creatOrder", "", "", "dianbo");
        resetPayState();
        if (AppUtils.isActivityContextValid(activity)) {
            LoadingDialog.show(activity);
        }
        isRequesting = true;
        final IHttpRequest thisRequest = ServiceLocator.getService(IHttpRequest.class, true);
        payUrlRequest = thisRequest;
        HttpIntent httpIntent = new HttpIntent(url, true);
        httpIntent.setCache(false);
        payUrlRequest.request(httpIntent, new IHttpRequest.a() {
            @Override
            public void onSuccess(IHttpRequest request) {
                String json = request.getDataString();
                PayLog.info("PayManager", "requestDoPayUrl...onSuccess...isCancel():" + request.isCancel() + ",dataString:" + json);
                // A cancelled request dismisses nothing and posts nothing to mHandler.
                if (!request.isCancel()) {
                    LoadingDialog.dismiss();
                    PayJsonParser payJsonParser = new PayJsonParser(json);
                    payData = payJsonParser.parseDoPayData2();
                    PayLog.info("PayManager", "requestDoPayUrl...mDoPayData=" + payData);
                    if (payData != null) {
                        // The parsed order is stamped with the channel this request was made for.
                        payData.setPayChannel(payChannel);
                        VipAppMonitor.appMonitorStatCommit(PayManager.this.payChannel, "success", "creatOrder", "", payData.getTradeId(), "dianbo");
                        mHandler.sendEmptyMessage(100);
                    } else {
                        VipAppMonitor.appMonitorStatCommit(PayManager.this.payChannel, "failed", "creatOrder", "2201", "", "dianbo");
                        mHandler.sendEmptyMessage(101);
                    }
                }
                // A callback for a request already replaced leaves the newer request's
                // isRequesting and payUrlRequest untouched.
                if (payUrlRequest == thisRequest) {
                    isRequesting = false;
                    payUrlRequest = null;
                }
            }

            @Override
            public void onFailed(String reasonString) {
                PayLog.info("PayManager", "requestDoPayUrl...onFailed:" + reasonString);
                VipAppMonitor.appMonitorStatCommit(PayManager.this.payChannel, "failed", "creatOrder", "2202", "", "dianbo");
            }

            @Override
            public void onFailed(int state, String failReason) {
                PayLog.info("PayManager", "requestDoPayUrl...onFailed.state:" + state + ",failReason:" + failReason);
                VipAppMonitor.appMonitorStatCommit(PayManager.this.payChannel, "failed", "creatOrder", "2203", "", "dianbo");
                // A state-6 failure passes failReason as a String, so message 101 shows it
                // verbatim. Other states post an empty 101, which shows the generic request-error
                // tip.
                if (state == 6) {
                    mHandler.obtainMessage(101, failReason).sendToTarget();
                } else {
                    mHandler.sendEmptyMessage(101);
                }
                LoadingDialog.dismiss();
                isRequesting = false;
                payUrlRequest = null;
            }
        });
    }

    /**
     * Stamps the request with the VIP version, resets pay state, and sends the order-create
     * request. A failure posts 101 with the errorHandled flag. A success needs both the response
     * model and the response body; payData is then filled from the response (trade id, channel
     * params, pay URL) and from the request (channel, cycle-buy type).
     */
    private void creatOrderByMtop(final String order_type, final String pay_channel, final String spm_id, final String url_spm_id, final String pre_r_object_id, OrderCreateRequest orderCreateRequest) {
        orderCreateRequest.setVipVersion(VipAbstractAppContext.vipVersion);
        PayLog.info("PayManager", "creatOrderByMtop pay_channel =" + pay_channel + " | order_type = " + order_type + " | orderCreateRequest = " + JSON.toJSONString(orderCreateRequest));
        VipAppMonitor.appMonitorStatCommit(payChannel, "success", "slectPay", "", "", "vip");
        VipAppMonitor.appMonitorStatCommit(payChannel, "init", "creatOrder", "", "", "vip");
        resetPayState();
        if (AppUtils.isActivityContextValid(activity)) {
            LoadingDialog.show(activity);
        }
        PayLog.info("PayManager", "creatOrderByMtop MtopAlidmeXtopTradeOrderCreateRequest");
        MtopAlidmeXtopTradeOrderCreateRequest tradeOrderCreateRequest = new MtopAlidmeXtopTradeOrderCreateRequest();
        tradeOrderCreateRequest.setReq(orderCreateRequest);
        VipHttpService.getInstance().requestUseWua(tradeOrderCreateRequest, OrderCreateResponse.class, new VipInternalHttpListener<OrderCreateResponse>() {
            @Override
            public void onFailed(VipGlobalResponseModel errorModel, OrderCreateResponse orderCreateResponse) {
                PayLog.info("VIPTest", "onFailed");
                PayLog.info("PayManager", "MtopAlidmeXtopTradeOrderCreateRequest onFailed");
                LoadingDialog.dismiss();
                VipAppMonitor.appMonitorStatCommit(payChannel, "failed", "creatOrder", "1204", "", "vip");
                boolean isErrorHandle = false;
                if (errorModel != null) {
                    isErrorHandle = errorModel.isErrorHandled();
                }
                Message msg = Message.obtain();
                msg.obj = isErrorHandle;
                msg.what = 101;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(VipGlobalResponseModel error, OrderCreateResponse orderCreateResponse) {
                PayLog.info("VIPTest", "onSuccess");
                PayLog.info("PayManager", "MtopAlidmeXtopTradeOrderCreateRequest onSuccess");
                LoadingDialog.dismiss();
                // A null model or body is treated as a creation failure even though the request
                // succeeded.
                if (error == null || orderCreateResponse == null) {
                    mHandler.sendEmptyMessage(101);
                    VipAppMonitor.appMonitorStatCommit(payChannel, "failed", "creatOrder", "1205", "", "vip");
                } else {
                    PayLog.info("PayManager", "orderCreateResponse = " + com.alibaba.fastjson.JSON.toJSONString(orderCreateResponse));
                    // Creates a DoPayData if none exists; otherwise overwrites the fields of the
                    // existing one.
                    if (payData == null) {
                        payData = new DoPayData();
                    }
                    payData.setChannelParams(orderCreateResponse.getPayChannelResponse());
                    payData.setTrade_id(orderCreateResponse.getOrderId());
                    payData.setPayChannel(orderCreateRequest.getPayChannel());
                    payData.setOrderType(order_type);
                    // Safe to read index 0: doPayByMtop returns before calling here when the
                    // product list is null or empty.
                    payData.setCycleBuyType(orderCreateRequest.getProducts().get(0).getCycleBuyType());
                    payData.setPayUrl(orderCreateResponse.getPayUrl());
                    VipAppMonitor.appMonitorStatCommit(payChannel, "success", "creatOrder", "", payData.getTradeId(), "vip");
                    // When skipPay ends with "true", for example "true", no SDK payment is needed.
                    // The caller gets 1100 with the order id at once, without an order-detail
                    // query.
                    if (!TextUtils.isEmpty(orderCreateResponse.getSkipPay()) && orderCreateResponse.getSkipPay().endsWith("true")) {
                        PayLog.info("PayManager", "0 yuan order");
                        if (handler != null) {
                            handler.obtainMessage(1100, orderCreateResponse.getOrderId()).sendToTarget();
                        }
                    } else {
                        PayLog.info("PayManager", "go third sdk pay");
                        mHandler.sendEmptyMessage(100);
                    }
                }
            }
        });
    }

    /**
     * Cancels the pay-URL request, drops payData, clears busy flags and increments
     * aliPayGeneration so a running Alipay thread discards its result. It then removes every
     * pending mHandler message, which already covers the three specific removals before it. The
     * trade query and the caller's handler are left alone.
     */
    private void resetPayState() {
        if (payUrlRequest != null) {
            payUrlRequest.cancel();
            payUrlRequest = null;
        }
        payData = null;
        isRequesting = false;
        isAliPaying = false;
        aliPayGeneration++;
        mHandler.removeMessages(1);
        mHandler.removeMessages(100);
        mHandler.removeMessages(101);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Records periods and the trimmed spm for this payment, then runs doPay. Like every entry
     * point here, it sets WXPayEntryActivity.MANAGER_TYPE to 0.
     */
    public void doPayWithPeriods(Activity activity, Handler handler, String order_type, String vip_id, int periods, String spm_id, String pay_channel) {
        WXPayEntryActivity.MANAGER_TYPE = 0;
        PayManager.periods = String.valueOf(periods);
        PayManager.spmId = PayUtils.removeLastChar(spm_id);
        isMtopFlow = false;
        doPay(activity, handler, order_type, vip_id, periods, pay_channel);
    }

    /**
     * Same as doPayWithPeriods, but with an empty order type.
     */
    public void doPayByOrderType(Activity activity, Handler handler, String vip_id, int periods, String spm_id, String pay_channel) {
        WXPayEntryActivity.MANAGER_TYPE = 0;
        PayManager.periods = String.valueOf(periods);
        PayManager.spmId = PayUtils.removeLastChar(spm_id);
        isMtopFlow = false;
        doPay(activity, handler, "", vip_id, periods, pay_channel);
    }

    /**
     * Binds activity and handler before anything else, so even validation failures reach the user.
     * For example, an empty vip_id or periods of 0 posts 101, which shows the generic tip and
     * sends the caller 1104. Valid input builds the pay URL and continues in doPayByMtopUrl.
     */
    public void doPay(Activity activity, Handler handler, String order_type, String vip_id, int periods, String pay_channel) {
        WXPayEntryActivity.MANAGER_TYPE = 0;
        PayLog.info("PayManager", "doPay:order_type=" + order_type + ",vip_id=" + vip_id + ",periods:" + periods + ",pay_channel:" + pay_channel);
        this.activity = activity;
        this.handler = handler;
        isMtopFlow = false;
        if (TextUtils.isEmpty(vip_id) || periods <= 0) {
            mHandler.sendEmptyMessage(101);
            return;
        }

        PayManager.payProduct = "svod";
        vipId = vip_id;
        String payUrl = PayUrlBuilder.buildDoPayUrl(order_type, vip_id, periods, pay_channel);
        doPayByMtopUrl(payUrl, pay_channel);
    }

    /**
     * Independent of the payment state; it only rebinds activity. The listener hears OnSuccess
     * whenever the request succeeds, and the response body is not inspected.
     */
    public void exchangeTicket(Activity activity, final TicketExchangeListener listener, String code, String showId) {
        PayLog.info("PayManager", "ticketExchange code = " + code + " | showId = " + showId);
        this.activity = activity;
        MtopAlidmeVserveTicketExchangeRequest ticketExchangeRequest = new MtopAlidmeVserveTicketExchangeRequest();
        VserveTicketExchangeReq ticketExchangeReq = new VserveTicketExchangeReq();
        ticketExchangeReq.setChannel("android@yk");
        ticketExchangeReq.setCode(code);
        ticketExchangeReq.setShowId(showId);
        ticketExchangeRequest.setReq(ticketExchangeReq);
        VipHttpService.getInstance().requestUseWua(ticketExchangeRequest, MtopAlidmeVserveTicketExchangeResponse.class, new VipInternalHttpListener<MtopAlidmeVserveTicketExchangeResponse>() {
            @Override
            public void onFailed(VipGlobalResponseModel errorModel, MtopAlidmeVserveTicketExchangeResponse mtopAlidmeVserveTicketExchangeResponse) {
                if (listener != null) {
                    listener.OnFailed();
                }
            }

            @Override
            public void onSuccess(VipGlobalResponseModel error, MtopAlidmeVserveTicketExchangeResponse mtopAlidmeVserveTicketExchangeResponse) {
                if (listener != null) {
                    listener.OnSuccess();
                }
            }
        });
    }

    /**
     * mtop entry point. It binds activity and handler, marks the product, and leaves all argument
     * checks to doPayByMtop.
     */
    public void doPayMtop(Activity activity, Handler handler, String order_type, String spm_id, String url_spm_id, String pre_r_object_id, OrderCreateRequest orderCreateRequest) {
        WXPayEntryActivity.MANAGER_TYPE = 0;
        PayLog.info("PayManager", "doPayMtop:order_type=" + order_type + ",spm_id:" + spm_id + ",url_spm_id:" + url_spm_id + ",pre_r_object_id:" + pre_r_object_id + ",orderCreateRequest: " + JSONObject.toJSONString(orderCreateRequest));
        this.activity = activity;
        this.handler = handler;
        this.isMtopFlow = false;
        PayManager.payProduct = "svod";
        PayLog.info("PayManager", "doPayMtop");
        doPayByMtop(order_type, spm_id, url_spm_id, pre_r_object_id, orderCreateRequest);
    }

    /**
     * Returns silently unless PayUtils.isQuickClick() is true. A null request or an empty product
     * list also returns without telling the caller, after payData has been cleared.
     */
    private void doPayByMtop(final String order_type, final String spm_id, final String url_spm_id, final String pre_r_object_id, final OrderCreateRequest orderCreateRequest) {
        PayLog.info("PayManager", "doPayByMtop order_type = " + order_type + " | spm_id = " + spm_id + " | url_spm_id = " + url_spm_id + " | pre_r_object_id = " + pre_r_object_id + " | orderCreateRequest = " + JSON.toJSONString(orderCreateRequest));
        if (!PayUtils.isQuickClick()) {
            return;
        }

        payData = null;
        if (orderCreateRequest == null || orderCreateRequest.getProducts() == null || orderCreateRequest.getProducts().size() <= 0) {
            return;
        }

        // cycle-buy products report under their own monitor channels
        if (!TextUtils.isEmpty(orderCreateRequest.getProducts().get(0).getCycleBuyType()) && "1".equals(orderCreateRequest.getProducts().get(0).getCycleBuyType())) {
            if ("100".equals(orderCreateRequest.getPayChannel()) || "106".equals(orderCreateRequest.getPayChannel())) {
                payChannel = "105";
            } else if ("103".equals(orderCreateRequest.getPayChannel())) {
                payChannel = "107";
            }
        } else {
            payChannel = orderCreateRequest.getPayChannel();
        }
        // Offline: shows the no-network tip and posts 101, so the caller also receives 1104.
        if (!AppUtils.hasInternet()) {
            AppUtils.showTips(R.string.tips_no_network);
            mHandler.sendEmptyMessage(101);
            return;
        }
        VipAppMonitor.appMonitorStatCommit(payChannel, "init", "slectPay", "", "", "");
        // A WeChat order is created only if the WeChat API reports it can pay. Otherwise only
        // monitor code "104" is recorded and the caller gets no message.
        if ("103".equals(orderCreateRequest.getPayChannel())) {
            initWxApi();
            if (PayUtils.checkWxAppAvailable(activity, mIWXAPI)) {
                payMethod = "wx";
                vip = ServiceLocator.getService(IYoukuDataSource.class).isVIP() ? "y" : "n";
                creatOrderByMtop(order_type, orderCreateRequest.getPayChannel(), spm_id, url_spm_id, pre_r_object_id, orderCreateRequest);
            } else {
                PayLog.info("PayManager", "AlipayUtils.checkWXAppPayValid(activity, mIWXAPI) == false");
                VipAppMonitor.appMonitorStatCommit(payChannel, "failed", "slectPay", "104", "", "vip");
            }
        } else {
            payMethod = "alipaynew";
            vip = ServiceLocator.getService(IYoukuDataSource.class).isVIP() ? "y" : "n";
            creatOrderByMtop(order_type, orderCreateRequest.getPayChannel(), spm_id, url_spm_id, pre_r_object_id, orderCreateRequest);
        }
    }

    /**
     * Guards against quick repeat taps and an in-flight request before adopting the channel.
     * Unlike the mtop flow, going offline here shows a tip but posts nothing to mHandler, and an
     * unavailable WeChat ends the call silently.
     */
    private void doPayByMtopUrl(final String url, final String payChannel) {
        if (!PayUtils.isQuickClick()) {
            return;
        }

        if (isRequesting) {
            return;
        }

        this.payChannel = payChannel;
        if (!AppUtils.hasInternet()) {
            AppUtils.showTips(R.string.tips_no_network);
        } else {
            VipAppMonitor.appMonitorStatCommit(this.payChannel, "init", "slectPay", "", "", "dianbo");
            if ("103".equals(payChannel)) {
                initWxApi();
                if (PayUtils.checkWxAppAvailable(activity, mIWXAPI)) {
                    payMethod = "wx";
                    vip = ServiceLocator.getService(IYoukuDataSource.class).isVIP() ? "y" : "n";
                    requestDoPayUrl2(url, payChannel);
                }
            } else {
                payMethod = "alipaynew";
                vip = ServiceLocator.getService(IYoukuDataSource.class).isVIP() ? "y" : "n";
                requestDoPayUrl2(url, payChannel);
            }
        }
    }

    /**
     * Re-queries an existing order. A null activity keeps the previously bound one, but handler is
     * replaced even by null. The no-network check comes before the quick-click and busy guards.
     */
    public void doRequestTrade(Activity activity, Handler handler, String tradeId) {
        PayLog.info("PayManager", "doRequestTrade:trade_id=" + tradeId);
        if (activity != null) {
            this.activity = activity;
        }

        this.handler = handler;
        if (!AppUtils.hasInternet()) {
            AppUtils.showTips(R.string.tips_no_network);
            return;
        }

        if (!PayUtils.isQuickClick()) {
            return;
        }

        if (isTradeQuerying) {
            return;
        }

        checkOrderStateByMtop(tradeId);
    }

    /**
     * Cancels any earlier query and asks for the detail of this single order id. The order counts
     * as paid only when the first result's payOrder reports state "3", which sends 1100. Otherwise
     * paySuccess decides between 1102 and 1101; after clear() it is false, so 1101 is sent.
     */
    private void checkOrderStateByMtop(final String tradeId) {
        PayLog.info("PayManager", "checkOrderStateByMtop:trade_id=" + tradeId);
        cancelTradeQuery();
        VipAppMonitor.appMonitorStatCommit(payChannel, "init", "payResult", "", tradeId, "");

        PayLog.info("PayManager", "checkOrderStateByMtop MtopAlidmeXtopTradeOrderDetailRequest");
        MtopAlidmeXtopTradeOrderDetailRequest mtopRequest = new MtopAlidmeXtopTradeOrderDetailRequest();
        TradeOrderDetailRequestReq tradeOrderDetailRequestReq = new TradeOrderDetailRequestReq();
        List<String> orderIds = new ArrayList<String>();
        orderIds.add(tradeId);
        tradeOrderDetailRequestReq.setOrderIds(orderIds);
        mtopRequest.setReq(tradeOrderDetailRequestReq);
        VipHttpService.getInstance().requestUseWua(mtopRequest, TradeOrderResponse.class, new VipInternalHttpListener<TradeOrderResponse>() {
            @Override
            public void onFailed(VipGlobalResponseModel errorModel, TradeOrderResponse tradeOrderResponse) {
                // On failure the trade id comes from payData, not from the tradeId argument, so it
                // is "" when payData has been reset.
                PayLog.info("PayManager", "MtopAlidmeXtopTradeOrderDetailRequest onFailed");
                if (handler != null) {
                    if (paySuccess) {
                        String newTradeId;
                        if (payData == null) {
                            newTradeId = "";
                        } else {
                            newTradeId = payData.getTradeId();
                        }
                        handler.obtainMessage(1102, newTradeId).sendToTarget();
                        VipAppMonitor.appMonitorStatCommit(payChannel, "failed", "payResult", "1104", newTradeId, "");
                        PayLog.info("PayManager", "checkOrderStateByMtop...1sendMessage:ALIPAY_PAY_QUERY_FAIL,trade_id:" + newTradeId);
                    } else {
                        String newTradeId;
                        if (payData == null) {
                            newTradeId = "";
                        } else {
                            newTradeId = payData.getTradeId();
                        }
                        handler.obtainMessage(1101, newTradeId).sendToTarget();
                        VipAppMonitor.appMonitorStatCommit(payChannel, "failed", "payResult", "1103", newTradeId, "");
                        PayLog.info("PayManager", "checkOrderStateByMtop...1sendMessage:ALIPAY_PAY_FAIL,trade_id:" + newTradeId);
                    }
                }
            }

            @Override
            public void onSuccess(VipGlobalResponseModel error, TradeOrderResponse tradeOrderResponse) {
                PayLog.info("PayManager", "MtopAlidmeXtopTradeOrderDetailRequest onSuccess");
                // pay state "3" marks the order as paid
                if (tradeOrderResponse != null && tradeOrderResponse.getResult() != null && !tradeOrderResponse.getResult().isEmpty()
                        && tradeOrderResponse.getResult().get(0) != null
                        && tradeOrderResponse.getResult().get(0).getPayOrder() != null && tradeOrderResponse.getResult().get(0).getPayOrder().getPayState() != null
                        && "3".equals(tradeOrderResponse.getResult().get(0).getPayOrder().getPayState())) {
                    VipAppMonitor.appMonitorStatCommit(payChannel, "success", "payResult", "0", tradeId, "");
                    if (handler != null) {
                        handler.obtainMessage(1100, tradeId).sendToTarget();
                    }
                    PayLog.info("PayManager", "checkOrderStateByMtop...sendMessage:ALIPAY_PAY_SUCCESS tradeOrderResponse = " + JSON.toJSONString(tradeOrderResponse));
                } else {
                    if (handler != null) {
                        if (paySuccess) {
                            VipAppMonitor.appMonitorStatCommit(payChannel, "failed", "payResult", "1102", tradeId, "");
                            handler.obtainMessage(1102, tradeId).sendToTarget();
                            PayLog.info("PayManager", "checkOrderStateByMtop...0sendMessage:ALIPAY_PAY_QUERY_FAIL,trade_id:" + tradeId);
                        } else {
                            VipAppMonitor.appMonitorStatCommit(payChannel, "failed", "payResult", "1101", tradeId, "");
                            handler.obtainMessage(1101, tradeId).sendToTarget();
                            PayLog.info("PayManager", "checkOrderStateByMtop...0sendMessage:ALIPAY_PAY_FAIL,trade_id:" + tradeId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Cancels and forgets any stored trade request, then lets doRequestTrade start again.
     */
    private void cancelTradeQuery() {
        if (tradeRequest != null) {
            tradeRequest.cancel();
            tradeRequest = null;
        }
        isTradeQuerying = false;
    }

    /**
     * Created once per manager using activity as context, so it must run after activity is bound.
     * It is reused until releaseWxApi.
     */
    private void initWxApi() {
        if (mIWXAPI == null) {
            mIWXAPI = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
            mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * Detaches the WeChat API so the next initWxApi creates a new one for the current activity.
     */
    private void releaseWxApi() {
        if (mIWXAPI != null) {
            mIWXAPI.detach();
            mIWXAPI = null;
        }
    }

    /**
     * Ends the session. The trade query and pay state are cancelled, the WeChat API is released,
     * and only pending 1100, 1101 and 1102 are removed from the caller's handler before it is
     * dropped. Nulling instance makes getInstance build a new manager, while old references keep
     * one whose mHandler ignores every message.
     */
    public void clear() {
        PayLog.info("PayManager", "clear()");
        WXPayEntryActivity.MANAGER_TYPE = 0;
        LoadingDialog.dismiss();
        payMethod = "";
        payProduct = "";
        periods = "";
        spmId = "";
        vip = "";
        vipId = "";
        isMtopFlow = false;
        isFlagged = false;
        extraInfo = "";
        extra = "";

        cancelTradeQuery();
        resetPayState();

        isAliPaying = false;
        aliPayResult = null;
        paySuccess = false;
        releaseWxApi();

        activity = null;
        if (handler != null) {
            handler.removeMessages(1100);
            handler.removeMessages(1101);
            handler.removeMessages(1102);
            handler = null;
        }
        instance = null;
    }

    /**
     * Builds an envelope with bizType "pay" and dataType "sdkPayError" carrying channel, error
     * code and order id, serialises it with fastjson, and sends the bytes through the ACCS client
     * to "VIPDynamicPushService". An AccsException is printed and swallowed, so reporting never
     * interrupts result handling. The elapsed time is logged.
     */
    private void sendPayErrorToAccs(String payChannel, String errorCode, String orderId) {
        VipAccsDataEntity vipAccsDataEntity = new VipAccsDataEntity();
        vipAccsDataEntity.setBizType("pay");
        vipAccsDataEntity.setDataType("sdkPayError");

        PaySDKErrorToAccsEntity paySDKErrorToAccsEntity = new PaySDKErrorToAccsEntity();
        paySDKErrorToAccsEntity.setPayChannel(payChannel);
        paySDKErrorToAccsEntity.setErrorCode(errorCode);
        paySDKErrorToAccsEntity.setOrderId(orderId);
        vipAccsDataEntity.setData(paySDKErrorToAccsEntity);

        // getBytes() without a charset uses the platform default charset.
        byte[] data = JSONObject.toJSON(vipAccsDataEntity).toString().getBytes();
        long now = System.currentTimeMillis();
        PayLog.info("PayManager", "sendData " + now);
        try {
            ACCSManager.AccsRequest accsRequest = new ACCSManager.AccsRequest(null, "VIPDynamicPushService", data, "1");
            accsRequest.setIsUnitBusiness(true);
            PayLog.info("PayManager", "sendData respo = " + ACCSClient.getAccsClient("youku").sendData(accsRequest));
        } catch (AccsException e) {
            e.printStackTrace();
        }
        PayLog.info("PayManager", "sendData time" + (System.currentTimeMillis() - now));
    }
}
