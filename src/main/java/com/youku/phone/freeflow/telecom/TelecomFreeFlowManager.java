package com.youku.phone.freeflow.telecom;

import com.youku.phone.freeflow.CarrierFreeFlowManager;
import com.youku.phone.freeflow.YKFreeFlowResult;
import com.youku.phone.freeflow.callback.FreeFlowResultUpdateCallBack;
import com.youku.phone.freeflow.telecom.bean.TelecomOrder;
import com.youku.phone.freeflow.utils.FreeFlowUrls;
import com.youku.phone.freeflow.utils.JsonUtil2;

/**
 * 电信免流：取订购关系（加密的订单列表），选出免流订单，缓存并分发结果。
 */
public class TelecomFreeFlowManager extends CarrierFreeFlowManager {
    public static final TelecomFreeFlowManager INSTANCE = new TelecomFreeFlowManager();

    private TelecomFreeFlowManager() {
        super("youku.free.flow.telecom.cache.date.key");
    }

    public void init() {
        log("init 电信初始化...");
        enabled = true;
        initialize();
        requestOrderRelation();
    }

    private void requestOrderRelation() {
        requestOrder("获取电信订购关系", FreeFlowUrls.buildUserUrl("", "", "ctcc"));
    }

    @Override
    protected YKFreeFlowResult parseOrder(String response) {
        TelecomOrder order = JsonUtil2.parseObject(response, TelecomOrder.class);
        return order != null && order.isSuccess() ? order.toFreeFlowResult() : null;
    }

    /** 清掉电信缓存的订购关系（另一运营商的结果到来时） */
    public void clearResultUpdateCallBack(FreeFlowResultUpdateCallBack callBack) {
        saveCache(null);
    }

    @Override
    protected String getTag() {
        return "Telecom";
    }
}
