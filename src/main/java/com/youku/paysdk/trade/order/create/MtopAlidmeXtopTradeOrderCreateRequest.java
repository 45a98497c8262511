package com.youku.paysdk.trade.order.create;

import com.youku.vip.lib.http.model.VipBaseRequestModel;
import com.youku.vip.lib.http.model.VipInternalBaseRequestModel;

/**
 * mtop.alidme.xtop.trade.order.create: creates a VIP order.
 */
public class MtopAlidmeXtopTradeOrderCreateRequest extends VipBaseRequestModel implements VipInternalBaseRequestModel {
    private boolean NEED_SESSION = true;
    private OrderCreateRequest req = null;

    public MtopAlidmeXtopTradeOrderCreateRequest() {
        setAPI_NAME("mtop.alidme.xtop.trade.order.create");
        setNEED_ECODE(true);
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
