package com.youku.paysdk.trade.order.detail;

import com.youku.vip.lib.http.model.VipInternalBaseRequestModel;

/**
 * mtop.alidme.xtop.trade.order.detail: the state of orders.
 */
public class MtopAlidmeXtopTradeOrderDetailRequest implements VipInternalBaseRequestModel {
    private String API_NAME = "mtop.alidme.xtop.trade.order.detail";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private TradeOrderDetailRequestReq req = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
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
