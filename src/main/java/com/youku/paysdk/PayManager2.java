/*
 * Runs one payment for the order held in mOrder and reports the outcome to a caller's handler. A
 * message with what 100 on the internal handler picks WeChat app pay for channel "103" and Alipay
 * for any other channel. Alipay runs PayTask on a worker thread and posts its raw result back as
 * message 1. WeChat results arrive through onWXAppPayErrCode as message 6. After either reports
 * success, the trade status is queried from the server, and the caller's handler gets 1100 if the
 * trade is confirmed, 1101 with the order id if payment failed, or 1102 with the order id if
 * payment succeeded but the query did not confirm it.
 */
package com.youku.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.paysdk.net.PayJsonParser;
import com.youku.paysdk.net.PayUrlBuilder;
import com.youku.paysdk.util.PayLog;
import com.youku.paysdk.util.PayUtils;
import com.youku.paysdk.data.AliPayResult;
import com.youku.paysdk.entity.DoPayZpdData;
import com.youku.paysdk.entity.ZpdTradeInfo;
import com.youku.service.ServiceLocator;
import com.youku.service.network.AppUtils;
import com.youku.widget.LoadingDialog;

import java.util.HashMap;

/**
 * A lazily created process-wide singleton, so the order, the activity and the payment flags are
 * shared by every caller of getInstance.
 */
public class PayManager2 {
    public static final String TAG = PayManager2.class.getSimpleName();
    private static final Object mInstanceSync = new Object();
    private static PayManager2 sInstance = null;

    private boolean mHasInit = false;
    private IHttpRequest mHttpRequest = null;

    private DoPayZpdData mOrder = null;
    private Activity activity = null;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that runs the first
     * getInstance call, so every step below runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While no activity is set, every message is dropped, including pay results already
            // posted by the worker thread or by WeChat.
            if (activity != null) {
                switch (msg.what) {
                    case 100: {
                        dispatchPay();
                    }
                    break;
                    case 101: {
                        if (msg.obj != null) {
                            // Message 101 shows the text in obj, or a fixed request-error string
                            // when obj is null.
                            AppUtils.showTips(String.valueOf(msg.obj));
                        } else {
                            AppUtils.showTips(R.string.alipay_request_error);
                        }
                    }
                    break;
                    case 1: {
                        // String.valueOf turns a null Alipay result into the text "null", which
                        // TextUtils.isEmpty treats as non-empty, so it is handed to AliPayResult
                        // rather than taking the empty-result branch.
                        String result = String.valueOf(msg.obj);
                        handleAlipayResult(result);
                    }
                    break;
                    case 6: {
                        String errCode = String.valueOf(msg.obj);
                        handleWXAppPayResult(errCode);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Caller-side handler that receives the outcome codes 1100, 1101 and 1102; when it is null,
     * outcomes are only logged or shown as tips.
     */
    private Handler handler = null;

    /**
     * True from the start of a trade-status query until its callback finishes or
     * cancelTradeRequest runs.
     */
    private boolean mIsRequesting = false;
    private IHttpRequest mTradeRequest = null;

    private AliPayResult mAlipayResult = null;
    /**
     * Guards against starting a second Alipay thread while one is running; the worker clears it in
     * its finally block.
     */
    private boolean mIsAliPaying = false;

    private IWXAPI mIWXAPI = null;

    /**
     * Records whether the channel reported success, so a failed or unconfirmed trade query reports
     * 1102 (paid, query failed) rather than 1101 (payment failed).
     */
    private boolean mIsPaySuccess = false;

    public static PayManager2 getInstance() {
        // The lock makes the null check and the creation one step, so concurrent first calls still
        // share one instance.
        synchronized (mInstanceSync) {
            if (null != sInstance) {
                return sInstance;
            }
            sInstance = new PayManager2();
            return sInstance;
        }
    }

    private void dispatchPay() {
        // Does nothing unless both an order and an activity are present.
        if (mOrder != null && activity != null) {
            // channel "103" is WeChat app pay, everything else goes through Alipay
            if ("103".equals(mOrder.payChannel)) {
                performWXAppPay();
            } else {
                performAlipay3();
            }
        }
    }

    /**
     * Re-posts the WeChat error code onto mHandler as message 6, so handleWXAppPayResult runs on
     * the handler's thread; the code is dropped if no activity is set.
     */
    public void onWXAppPayErrCode(String errCode) {
        PayLog.info(TAG, "performWXAppPayErrCode().errCode:" + errCode
                + ",activity:" + activity);
        if (activity != null) {
            mHandler.obtainMessage(6, errCode)
                    .sendToTarget();
        }
    }

    private void sendWXAppPayRequest(String params) {
        PayLog.info(TAG, "performWXApp().params:" + params);
        if (!TextUtils.isEmpty(params)) {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            // Splits a query-style string into pairs; the key is the text before the first "=", so
            // "sign=a=b" gives sign mapped to "a=b". Pairs with no "=" or starting with "=" are
            // skipped, and a repeated key keeps its last value.
            String[] paramsArray = params.split("&");
            for (int i = 0; i < paramsArray.length; i++) {
                String keyValuePair = paramsArray[i];
                int pairDivision = keyValuePair.indexOf("=");
                if (pairDivision > 0) {
                    String key = keyValuePair.substring(0, pairDivision);
                    String value = keyValuePair.substring(pairDivision + 1,
                            keyValuePair.length());
                    paramsMap.put(key, value);
                }
            }
            // Sends only when at least one pair was parsed and a WeChat API object exists; a key
            // absent from the string leaves its PayReq field null.
            if (paramsMap.size() > 0 && mIWXAPI != null) {
                PayReq req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = paramsMap.get("partnerid");
                req.prepayId = paramsMap.get("prepayid");
                req.nonceStr = paramsMap.get("noncestr");
                req.timeStamp = paramsMap.get("timestamp");
                req.packageValue = paramsMap.get("package");
                req.sign = paramsMap.get("sign");
                mIWXAPI.sendReq(req);
                PayLog.info(TAG, "performWXApp().paramsMap:" + paramsMap);
            }
        }
    }

    private void performWXAppPay() {
        PayLog.info(TAG, "performWXApp()");
        sendWXAppPayRequest(mOrder.channelResponse);
    }

    /**
     * PayTask.pay blocks until the user finishes in Alipay, so it runs on a new thread and hands
     * its result back through mHandler.
     */
    private void performAlipay3() {
        PayLog.info(TAG, "performAlipay().isAliPaying:" + mIsAliPaying);
        if (!mIsAliPaying) {
            mIsAliPaying = true;
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    String result = null;
                    try {
                        PayLog.info(TAG, "Thread.run.start:isAliPaying:" + mIsAliPaying);
                        if (mIsAliPaying) {
                            PayTask alipay = new PayTask(activity);
                            result = alipay.pay(mOrder.channelResponse, true);
                        }
                        PayLog.info(TAG, "Thread.run.end:isAliPaying:" + mIsAliPaying);
                    } catch (Exception e) {
                        e.printStackTrace();
                        PayLog.info(TAG, "Thread.isAliPaying:" + mIsAliPaying + ",Exception:" + e);
                    } finally {
                        PayLog.info(TAG, "Thread.finally:isAliPaying:" + mIsAliPaying + ",result:" + result);
                        // The result is posted only while the flag is still set; after an
                        // exception the result is still null, and it is posted the same way.
                        if (mIsAliPaying) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                        // Cleared after posting, so the next performAlipay3 call can start a new
                        // thread.
                        mIsAliPaying = false;
                    }
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    private void handleAlipayResult(String result) {
        PayLog.info(TAG, "handlePayResult...result:" + result);
        // An empty result is reported as a failure (1101) carrying the order id, or an empty
        // string when no order is held.
        if (TextUtils.isEmpty(result)) {
            if (handler != null) {
                String order_id = mOrder == null ? "" : mOrder.orderId;
                handler.obtainMessage(1101, order_id).sendToTarget();
                PayLog.info(TAG, "handlePayResult...sendMessage:ALIPAY_PAY_FAIL,order_id:" + order_id);
            }
        } else {
            mAlipayResult = new AliPayResult(result);
            // The parsed success flag decides between querying the trade and reporting failure.
            mIsPaySuccess = mAlipayResult.isSuccess();
            if (mIsPaySuccess) {
                String order_id = mOrder == null ? "" : mOrder.orderId;
                PayLog.info(TAG, "handlePayResult.SUCCESS.order_id:" + order_id);
                requestTradeUrl2(order_id);
            } else {
                String resultStatus = mAlipayResult.getResultStatus();
                PayLog.info(TAG, "handlePayResult...resultStatus:" + resultStatus);
                String memo = mAlipayResult.getMemo();
                PayLog.info(TAG, "handlePayResult...memo:" + memo);
                // A tip is shown only when PayUtils derives a non-empty message from the status
                // and memo; the failure is reported to the handler either way.
                String errorMsg = PayUtils.getAlipayErrorMessage(activity, resultStatus, memo);
                if (!TextUtils.isEmpty(errorMsg)) {
                    AppUtils.showTips(errorMsg);
                }
                if (handler != null) {
                    String order_id = mOrder == null ? "" : mOrder.orderId;
                    handler.obtainMessage(1101, order_id).sendToTarget();
                    PayLog.info(TAG, "handlePayResult...sendMessage:ALIPAY_PAY_FAIL,order_id:" + order_id);
                }
            }
        }
    }

    private void handleWXAppPayResult(String errCode) {
        PayLog.info(TAG, "handleWXAppPayResult...errCode:" + errCode);
        // WeChat reports success as error code "0"; any other code, including "null" from a null
        // code, shows a fixed tip and reports 1101.
        if ("0".equals(errCode)) {
            mIsPaySuccess = true;
            String order_id = mOrder == null ? "" : mOrder.orderId;
            PayLog.info(TAG, "handleWXAppPayResult.SUCCESS.order_id:" + order_id);
            requestTradeUrl2(order_id);
        } else {
            AppUtils.showTips("微信支付错误，请使用其他支付方式。");
            if (handler != null) {
                String order_id = mOrder == null ? "" : mOrder.orderId;
                handler.obtainMessage(1101, order_id).sendToTarget();
                PayLog.info(TAG, "handleWXAppPayResult...sendMessage:ALIPAY_PAY_FAIL,order_id:" + order_id);
            }
        }
    }

    private void requestTradeUrl2(String order_id) {
        // Any query still in flight is cancelled first, so only the newest query's callback does
        // its work.
        cancelTradeRequest();
        LoadingDialog.show(activity);
        mIsRequesting = true;
        mTradeRequest = ServiceLocator
                .getService(IHttpRequest.class, true);
        String url = PayUrlBuilder.buildQueryTradeUrl(order_id);
        PayLog.info(TAG, "requestTradeUrl().url:" + url);
        HttpIntent httpIntent = new HttpIntent(url, true);
        // Caching is turned off so the status is read fresh from the server.
        httpIntent.setCache(false);
        mTradeRequest.request(httpIntent,
                new IHttpRequest.Callback() {
                    @Override
                    public void onSuccess(IHttpRequest request) {
                        String dataString = request.getDataString();
                        PayLog.info(TAG,
                                "requestTradeUrl...onSuccess...isCancel():"
                                        + request.isCancel()
                                        + ",dataString:" + dataString);
                        // A cancelled request skips everything here, including dismissing the
                        // loading dialog and clearing the request state.
                        if (!request.isCancel()) {
                            LoadingDialog.dismiss();
                            PayJsonParser p = new PayJsonParser(dataString);
                            ZpdTradeInfo info = p.parseZpdTradeInfo2();
                            PayLog.info(TAG,"requestTradeUrl...mZpdTradeInfo=" + info);
                            // Only a parsed trade info with status 1 counts as confirmed; a null
                            // parse result falls to the failure branch.
                            if (info != null && 1 == info.status) {
                                if (handler != null) {
                                    handler.sendEmptyMessage(1100);
                                    PayLog.info(TAG,"requestTradeUrl...sendMessage:ALIPAY_PAY_SUCCESS");
                                }
                            } else {
                                if (handler != null) {
                                    // Here mIsPaySuccess is true when this query was started from
                                    // a success path, so an unconfirmed trade is reported as 1102.
                                    if (mIsPaySuccess) {
                                        String order_id = mOrder == null ? "" : mOrder.orderId;
                                        handler.obtainMessage(1102, order_id).sendToTarget();
                                        PayLog.info(TAG, "requestTradeUrl...0sendMessage:ALIPAY_PAY_QUERY_FAIL,order_id:" + order_id);
                                    } else {
                                        String order_id = mOrder == null ? "" : mOrder.orderId;
                                        handler.obtainMessage(1101, order_id).sendToTarget();
                                        PayLog.info(TAG, "requestTradeUrl...0sendMessage:ALIPAY_PAY_FAIL,order_id:" + order_id);
                                    }
                                }
                            }
                            mIsRequesting = false;
                            mTradeRequest = null;
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        PayLog.info(TAG, "requestTradeUrl...onFailed:" + msg + ",isPayOk:" + mIsPaySuccess);
                        AppUtils.showTips(msg);
                        LoadingDialog.dismiss();
                        if (handler != null) {
                            if (mIsPaySuccess) {
                                String order_id = mOrder == null ? "" : mOrder.orderId;
                                handler.obtainMessage(1102, order_id).sendToTarget();
                                PayLog.info(TAG, "requestTradeUrl...1sendMessage:ALIPAY_PAY_QUERY_FAIL,order_id:" + order_id);
                            } else {
                                String order_id = mOrder == null ? "" : mOrder.orderId;
                                handler.obtainMessage(1101, order_id).sendToTarget();
                                PayLog.info(TAG, "requestTradeUrl...1sendMessage:ALIPAY_PAY_FAIL,order_id:" + order_id);
                            }
                        }
                        mIsRequesting = false;
                        mTradeRequest = null;
                    }

                });
    }

    /**
     * Cancels and forgets any in-flight trade query and always clears the requesting flag, even
     * when no query exists.
     */
    private void cancelTradeRequest() {
        if (mTradeRequest != null) {
            mTradeRequest.cancel();
            mTradeRequest = null;
        }
        mIsRequesting = false;
    }
}
