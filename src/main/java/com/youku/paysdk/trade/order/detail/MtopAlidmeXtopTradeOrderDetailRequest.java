package com.youku.paysdk.trade.order.detail;

import com.youku.vip.lib.http.model.VipBaseRequestModel;
import com.youku.vip.lib.http.model.VipInternalBaseRequestModel;

/**
 * mtop.alidme.xtop.trade.order.detail: the state of orders.
 */
public class MtopAlidmeXtopTradeOrderDetailRequest extends VipBaseRequestModel implements VipInternalBaseRequestModel {
    private boolean NEED_SESSION = true;
    private TradeOrderDetailRequestReq req = null;

    public MtopAlidmeXtopTradeOrderDetailRequest() {
        setAPI_NAME("mtop.alidme.xtop.trade.order.detail");
        setNEED_ECODE(true);
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public TradeOrderDetailRequestReq getReq() {
        return req;
    }

    public void setReq(TradeOrderDetailRequestReq req) {
        this.req = req;
    }
}
