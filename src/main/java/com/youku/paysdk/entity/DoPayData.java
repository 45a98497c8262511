/*
 * Mutable holder for one pay call's string data: channel parameters, trade id, pay channel, order
 * type, cycle-buy type and pay URL. Each field starts as an empty string, so a getter returns ""
 * rather than null until a setter stores something else.
 */
package com.youku.paysdk.entity;

public class DoPayData {
    private String channelParams = "";
    private String trade_id = "";
    private String payChannel = "";
    private String orderType = "";
    private String cycleBuyType = "";
    private String payUrl = "";


    public String getChannelParams() {
        return channelParams;
    }

    public void setChannelParams(String channelParams) {
        this.channelParams = channelParams;
    }

    /**
     * Reads trade_id, which is written through setTrade_id.
     */
    public String getTradeId() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    public String getPay_channel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setCycleBuyType(String cycleBuyType) {
        this.cycleBuyType = cycleBuyType;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    @Override
    public String toString() {
        // Labels use snake_case keys that differ from the field names; cycleBuyType and payUrl are
        // not printed.
        return "DoPayData{" +
                "channel_params='" + channelParams + '\'' +
                ", trade_id='" + trade_id + '\'' +
                ", pay_channel='" + payChannel + '\'' +
                ", order_type='" + orderType + '\'' +
                '}';
    }
}
