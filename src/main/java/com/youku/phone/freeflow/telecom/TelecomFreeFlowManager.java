package com.youku.phone.freeflow.telecom;

import com.alibaba.fastjson.JSON;
import com.youku.network.YoukuCall;
import com.youku.phone.freeflow.DateRestFactory;
import com.youku.phone.freeflow.FreeFlowLogBase;
import com.youku.phone.freeflow.PreferenceHelper;
import com.youku.phone.freeflow.YKFreeFlowResult;
import com.youku.phone.freeflow.callback.FreeFlowCallback;
import com.youku.phone.freeflow.callback.FreeFlowResultUpdateCallBack;
import com.youku.phone.freeflow.telecom.bean.TelecomOrder;
import com.youku.phone.freeflow.utils.AppMonitorStats;
import com.youku.phone.freeflow.utils.CarrierUtil;
import com.youku.phone.freeflow.utils.ErrorReporter;
import com.youku.phone.freeflow.utils.FreeFlowUrls;
import com.youku.phone.freeflow.utils.JsonUtil2;
import com.youku.phone.freeflow.utils.StatReporter;

/**
 * 电信免流：取订购关系（加密的订单列表），选出免流订单，缓存并分发结果。
 */
public class TelecomFreeFlowManager extends FreeFlowLogBase {
    public static final TelecomFreeFlowManager INSTANCE = new TelecomFreeFlowManager();
    private static final String CACHE_KEY = "youku.free.flow.telecom.cache.date.key";

    private TelecomFreeFlowManager() {
    }

    public void init() {
        log("init 电信初始化...");
        enabled = true;
        initialize();
        requestOrderRelation();
    }

    private void requestOrderRelation() {
        final long startTime = android.os.SystemClock.uptimeMillis();
        AppMonitorStats.commitCounter("获取电信订购关系");
        try {
            YoukuCall call = new YoukuCall.Builder()
                    .setUrl(FreeFlowUrls.buildUserUrl("", "", "ctcc"))
                    .setMethod("GET")
                    .build();
            call.asyncUICall(new FreeFlowCallback() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    long endTime = android.os.SystemClock.uptimeMillis();
                    TelecomOrder order = JsonUtil2.parseObject(response, TelecomOrder.class);
                    if (order != null && order.isSuccess()) {
                        applyResult(order.toFreeFlowResult());
                        StatReporter.reportGeneralError("0", response, startTime, endTime, "3");
                    } else {
                        StatReporter.reportGeneralError("-1005", response, startTime, endTime, "3");
                    }
                }

                @Override
                public void onFail(int statusCode, String errorMsg) {
                    StatReporter.reportGeneralError("-1002", "" + statusCode, startTime,
                            android.os.SystemClock.uptimeMillis(), "3");
                }
            });
        } catch (Throwable t) {
            ErrorReporter.reportError(t);
        }
    }

    private void applyResult(YKFreeFlowResult result) {
        saveCache(result);
        if (enabled || active) {
            DateRestFactory.getInstance().dispatchResult(result, 1);
        }
    }

    private void saveCache(YKFreeFlowResult result) {
        try {
            PreferenceHelper.getInstance().savePreference(CACHE_KEY, result == null ? "" : JSON.toJSONString(result));
            if (result != null) {
                CarrierUtil.saveFreeState(result.isFreeFlow);
            }
        } catch (Throwable t) {
            ErrorReporter.reportError(t);
        }
    }

    /** 清掉电信缓存的订购关系（另一运营商的结果到来时） */
    public void clearResultUpdateCallBack(FreeFlowResultUpdateCallBack callBack) {
        saveCache(null);
    }

    @Override
    protected void initialize() {
        if (markInitialized()) {
            return;
        }
        try {
            YKFreeFlowResult cached = JsonUtil2.parseObject(
                    PreferenceHelper.getInstance().getPreference(CACHE_KEY, ""), YKFreeFlowResult.class);
            if (cached != null && cached.isFreeFlow && cached.freeflowId != null) {
                DateRestFactory.getInstance().dispatchResult(cached, 0);
            }
        } catch (Throwable t) {
            ErrorReporter.reportError(t);
        }
    }

    @Override
    protected String getTag() {
        return "Telecom";
    }
}
