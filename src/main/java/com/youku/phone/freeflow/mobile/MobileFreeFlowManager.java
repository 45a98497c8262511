package com.youku.phone.freeflow.mobile;

import android.text.TextUtils;

import com.youku.phone.freeflow.CarrierFreeFlowManager;
import com.youku.phone.freeflow.PreferenceHelper;
import com.youku.phone.freeflow.YKFreeFlowResult;
import com.youku.phone.freeflow.callback.FreeFlowResultUpdateCallBack;
import com.youku.phone.freeflow.order.FreeFlowOrder;
import com.youku.phone.freeflow.utils.FreeFlowUrls;
import com.youku.phone.freeflow.utils.JsonUtil2;

/**
 * 移动免流：按pcId取订购关系。第一次请求不带pcId，由移动网关识别用户，返回的免流id即为pcId并缓存下来。
 */
public class MobileFreeFlowManager extends CarrierFreeFlowManager {
    public static final MobileFreeFlowManager INSTANCE = new MobileFreeFlowManager();
    private static final String PCID_KEY = "youku.free.flow.mobile.pcid";

    /** 移动用户的pcId，为空表示尚未识别 */
    public static String cachedPcId;

    private MobileFreeFlowManager() {
        super("youku.free.flow.mobile.cache.date.key");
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
        requestOrder("获取移动订购关系", FreeFlowUrls.buildUserUrl(cachedPcId, "", "cmcc"));
    }

    @Override
    protected YKFreeFlowResult parseOrder(String response) {
        FreeFlowOrder order = JsonUtil2.parseObject(response, FreeFlowOrder.class);
        YKFreeFlowResult result = order == null ? null : order.toResult();
        if (result != null) {
            cachedPcId = result.freeflowId;
            PreferenceHelper.getInstance().savePreference(PCID_KEY, cachedPcId);
        }
        return result;
    }

    @Override
    protected void onCachedResult(YKFreeFlowResult cached) {
        cachedPcId = cached.freeflowId;
    }

    /** 清掉移动缓存的订购关系和pcId（另一运营商的结果到来时） */
    public void clearResultUpdateCallBack(FreeFlowResultUpdateCallBack callBack) {
        cachedPcId = null;
        PreferenceHelper.getInstance().savePreference(PCID_KEY, "");
        saveCache(null);
    }

    @Override
    protected String getTag() {
        return "Mobile";
    }
}
