package com.youku.paysdk.trade.order.detail;

import java.util.List;

/**
 * The orders whose state is asked for.
 */
public class TradeOrderDetailRequestReq {
    private List<String> orderIds;

    public List<String> getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(List<String> orderIds) {
        this.orderIds = orderIds;
    }
}
