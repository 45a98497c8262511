/*
 * Result of a pay call with public fields: an integer error code defaulting to 0, a message, the
 * channel's response text, the order id and the pay channel, all empty by default.
 */
package com.youku.paysdk.entity;

public class DoPayZpdData {
    public int error = 0;
    public String msg = "";
    public String channelResponse =  "";
    public String orderId = "";
    public String payChannel = "";
    @Override
    public String toString() {
        return "DoPayZpdData{" +
                "error=" + error +
                ", msg='" + msg + '\'' +
                ", channel_response='" + channelResponse + '\'' +
                ", order_id='" + orderId + '\'' +
                '}';
    }
}
