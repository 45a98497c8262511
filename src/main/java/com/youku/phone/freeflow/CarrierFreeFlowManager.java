package com.youku.phone.freeflow;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.youku.network.YoukuCall;
import com.youku.phone.freeflow.callback.FreeFlowCallback;
import com.youku.phone.freeflow.utils.AppMonitorStats;
import com.youku.phone.freeflow.utils.CarrierUtil;
import com.youku.phone.freeflow.utils.ErrorReporter;
import com.youku.phone.freeflow.utils.JsonUtil2;
import com.youku.phone.freeflow.utils.StatReporter;

/**
 * 移动、电信免流的共同部分：请求订购关系、缓存结果、启动时分发缓存的结果。
 */
public abstract class CarrierFreeFlowManager extends FreeFlowLogBase {
    private final String cacheKey;

    protected CarrierFreeFlowManager(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /** 订购关系的应答转成免流结果，不是有效订单时为null */
    protected abstract YKFreeFlowResult parseOrder(String response);

    /** 启动时读到一条缓存的免流结果 */
    protected void onCachedResult(YKFreeFlowResult cached) {
    }

    protected void requestOrder(String counter, String url) {
        final long startTime = SystemClock.uptimeMillis();
        AppMonitorStats.commitCounter(counter);
        try {
            YoukuCall call = new YoukuCall.Builder()
                    .setUrl(url)
                    .setMethod("GET")
                    .build();
            call.asyncUICall(new FreeFlowCallback() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    long endTime = SystemClock.uptimeMillis();
                    YKFreeFlowResult result = parseOrder(response);
                    if (result != null) {
                        applyResult(result);
                        StatReporter.reportGeneralError("0", response, startTime, endTime, "3");
                    } else {
                        StatReporter.reportGeneralError("-1005", response, startTime, endTime, "3");
                    }
                }

                @Override
                public void onFail(int statusCode, String errorMsg) {
                    StatReporter.reportGeneralError("-1002", "" + statusCode, startTime, SystemClock.uptimeMillis(), "3");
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

    protected void saveCache(YKFreeFlowResult result) {
        try {
            PreferenceHelper.getInstance().savePreference(cacheKey, result == null ? "" : JSON.toJSONString(result));
            if (result != null) {
                CarrierUtil.saveFreeState(result.isFreeFlow);
            }
        } catch (Throwable t) {
            ErrorReporter.reportError(t);
        }
    }

    @Override
    protected void initialize() {
        if (markInitialized()) {
            return;
        }
        try {
            YKFreeFlowResult cached = JsonUtil2.parseObject(
                    PreferenceHelper.getInstance().getPreference(cacheKey, ""), YKFreeFlowResult.class);
            if (cached != null && cached.isFreeFlow && cached.freeflowId != null) {
                onCachedResult(cached);
                DateRestFactory.getInstance().dispatchResult(cached, 0);
            }
        } catch (Throwable t) {
            ErrorReporter.reportError(t);
        }
    }
}
