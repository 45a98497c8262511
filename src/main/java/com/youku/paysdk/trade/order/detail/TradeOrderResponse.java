package com.youku.paysdk.trade.order.detail;

import java.util.List;

/**
 * The state of the asked orders; pay state "3" is a paid order.
 */
public class TradeOrderResponse {
    private List<Order> result;

    public List<Order> getResult() {
        return result;
    }

    public void setResult(List<Order> result) {
        this.result = result;
    }

    public static class Order {
        private PayOrder payOrder;

        public PayOrder getPayOrder() {
            return payOrder;
        }

        public void setPayOrder(PayOrder payOrder) {
            this.payOrder = payOrder;
        }
    }

    public static class PayOrder {
        private String payState;

        public String getPayState() {
            return payState;
        }

        public void setPayState(String payState) {
            this.payState = payState;
        }
    }
}
