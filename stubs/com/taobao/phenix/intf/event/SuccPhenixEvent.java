// Stand-in for the Phenix image SDK: the drawable of a finished load.
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.PhenixTicket;

public class SuccPhenixEvent {
    private final PhenixTicket ticket;
    private final BitmapDrawable drawable;
    private final boolean immediate;

    public SuccPhenixEvent(PhenixTicket ticket, BitmapDrawable drawable, boolean immediate) {
        this.ticket = ticket;
        this.drawable = drawable;
        this.immediate = immediate;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    /** Loads here decode whole images, so no result is a progressive part. */
    public boolean isIntermediate() {
        return false;
    }

    /** True when the drawable came from the memory cache on the calling thread. */
    public boolean isImmediate() {
        return immediate;
    }

    public String getUrl() {
        return ticket.getUrl();
    }

    public PhenixTicket getTicket() {
        return ticket;
    }
}
