// Stand-in for the Phenix image SDK: a failed load with its result code (HTTP status, or below 0).
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

public class FailPhenixEvent {
    private final PhenixTicket ticket;
    private final int resultCode;
    private final String message;

    public FailPhenixEvent(PhenixTicket ticket, int resultCode, String message) {
        this.ticket = ticket;
        this.resultCode = resultCode;
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getUrl() {
        return ticket.getUrl();
    }

    public PhenixTicket getTicket() {
        return ticket;
    }
}
