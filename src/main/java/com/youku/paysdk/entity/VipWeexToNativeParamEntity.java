/*
 * Serializable carrier that keeps an order-create request together with a product name and a day
 * count, so the three can be passed as one object.
 */
package com.youku.paysdk.entity;

import com.youku.paysdk.trade.order.create.OrderCreateRequest;

import java.io.Serializable;

public class VipWeexToNativeParamEntity implements Serializable {

    private OrderCreateRequest orderCreateRequest;
    /**
     * proname starts empty, orderCreateRequest starts null, and days defaults to 0 until set.
     */
    private String proname = "";
    private int days;


    public OrderCreateRequest getOrderCreateRequest() {
        return orderCreateRequest;
    }

    public void setOrderCreateRequest(OrderCreateRequest orderCreateRequest) {
        this.orderCreateRequest = orderCreateRequest;
    }

    public String getProname() {
        return proname;
    }

    public void setProname(String proname) {
        this.proname = proname;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
