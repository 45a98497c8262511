package com.youku.paysdk.trade.order.create;

import com.youku.vip.lib.http.model.VipInternalBaseRequestModel;

/**
 * mtop.alidme.xtop.trade.order.create: creates a VIP order.
 */
public class MtopAlidmeXtopTradeOrderCreateRequest implements VipInternalBaseRequestModel {
    private String API_NAME = "mtop.alidme.xtop.trade.order.create";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private OrderCreateRequest req = null;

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

    public OrderCreateRequest getReq() {
        return req;
    }

    public void setReq(OrderCreateRequest req) {
        this.req = req;
    }
}
