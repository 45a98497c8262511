// Stand-in for the Phenix image SDK: the handle of one load, which a caller may cancel.
package com.taobao.phenix.intf;

public class PhenixTicket {
    private final String url;
    private volatile boolean cancelled;
    private volatile boolean done;

    PhenixTicket(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean cancel() {
        boolean was = !cancelled && !done;
        cancelled = true;
        return was;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isDone() {
        return done;
    }

    void setDone() {
        done = true;
    }
}
