package com.youku.paysdk.entity;

/**
 * A pay SDK error reported to the VIP push service.
 */
public class PaySDKErrorToAccsEntity {
    private String payChannel;
    private String errorCode;
    private String orderId;

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
