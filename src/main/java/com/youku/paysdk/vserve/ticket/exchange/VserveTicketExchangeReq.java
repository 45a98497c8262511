package com.youku.paysdk.vserve.ticket.exchange;

/**
 * A ticket (coupon) code to exchange for a show.
 */
public class VserveTicketExchangeReq {
    private String channel;
    private String code;
    private String showId;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }
}
