package com.youku.phone.freeflow.mobile;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.network.YoukuCall;
import com.youku.phone.freeflow.DateRestFactory;
import com.youku.phone.freeflow.FreeFlowLogBase;
import com.youku.phone.freeflow.PreferenceHelper;
import com.youku.phone.freeflow.YKFreeFlowResult;
import com.youku.phone.freeflow.callback.FreeFlowCallback;
import com.youku.phone.freeflow.callback.FreeFlowResultUpdateCallBack;
import com.youku.phone.freeflow.order.FreeFlowOrder;
import com.youku.phone.freeflow.utils.AppMonitorStats;
import com.youku.phone.freeflow.utils.CarrierUtil;
import com.youku.phone.freeflow.utils.ErrorReporter;
import com.youku.phone.freeflow.utils.FreeFlowUrls;
import com.youku.phone.freeflow.utils.JsonUtil2;
import com.youku.phone.freeflow.utils.StatReporter;

/**
 * 移动免流：按pcId取订购关系。第一次请求不带pcId，由移动网关识别用户，返回的免流id即为pcId并缓存下来。
 */
public class MobileFreeFlowManager extends FreeFlowLogBase {
    public static final MobileFreeFlowManager INSTANCE = new MobileFreeFlowManager();
    private static final String CACHE_KEY = "youku.free.flow.mobile.cache.date.key";
    private static final String PCID_KEY = "youku.free.flow.mobile.pcid";

    /** 移动用户的pcId，为空表示尚未识别 */
    public static String cachedPcId;

    private MobileFreeFlowManager() {
    }

    public void init() {
        log("init 移动初始化...");
        enabled = true;
        initialize();
        refreshOrder();
    }

    public void refreshOrder() {
        if (TextUtils.isEmpty(cachedPcId)) {
            cachedPcId = PreferenceHelper.getInstance().getPreference(PCID_KEY, "");
        }
        final long startTime = SystemClock.uptimeMillis();
        AppMonitorStats.commitCounter("获取移动订购关系");
        try {
            YoukuCall call = new YoukuCall.Builder()
                    .setUrl(FreeFlowUrls.buildUserUrl(cachedPcId, "", "cmcc"))
                    .setMethod("GET")
                    .build();
            call.asyncUICall(new FreeFlowCallback() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    long endTime = SystemClock.uptimeMillis();
                    FreeFlowOrder order = JsonUtil2.parseObject(response, FreeFlowOrder.class);
                    YKFreeFlowResult result = order == null ? null : order.toResult();
                    if (result != null) {
                        cachedPcId = result.freeflowId;
                        PreferenceHelper.getInstance().savePreference(PCID_KEY, cachedPcId);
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

    /** 清掉移动缓存的订购关系和pcId（另一运营商的结果到来时） */
    public void clearResultUpdateCallBack(FreeFlowResultUpdateCallBack callBack) {
        cachedPcId = null;
        PreferenceHelper.getInstance().savePreference(PCID_KEY, "");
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
                cachedPcId = cached.freeflowId;
                DateRestFactory.getInstance().dispatchResult(cached, 0);
            }
        } catch (Throwable t) {
            ErrorReporter.reportError(t);
        }
    }

    @Override
    protected String getTag() {
        return "Mobile";
    }
}
