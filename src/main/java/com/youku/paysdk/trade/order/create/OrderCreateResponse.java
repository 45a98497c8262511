package com.youku.paysdk.trade.order.create;

/**
 * The created order: its id, what the pay channel needs (channel parameters or a pay URL), and
 * whether nothing is left to pay (skipPay ends in "true").
 */
public class OrderCreateResponse {
    private String orderId;
    private String payChannelResponse;
    private String payUrl;
    private String skipPay;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayChannelResponse() {
        return payChannelResponse;
    }

    public void setPayChannelResponse(String payChannelResponse) {
        this.payChannelResponse = payChannelResponse;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getSkipPay() {
        return skipPay;
    }

    public void setSkipPay(String skipPay) {
        this.skipPay = skipPay;
    }
}
