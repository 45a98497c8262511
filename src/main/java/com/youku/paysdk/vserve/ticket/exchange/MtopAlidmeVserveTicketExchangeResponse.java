package com.youku.paysdk.vserve.ticket.exchange;

import java.io.Serializable;

/**
 * Answer of a ticket exchange; the pay code reads only whether it succeeded.
 */
public class MtopAlidmeVserveTicketExchangeResponse implements Serializable {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
