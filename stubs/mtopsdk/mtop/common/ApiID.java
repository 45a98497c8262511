// Stand-in for the mtop gateway SDK: requests are answered in-process by the content stand-in (com.youku.pad.stub.content).
package mtopsdk.mtop.common;

import java.util.concurrent.Future;

/** Handle of one asynchronous call; a cancelled call reports to no listener. */
public class ApiID {
    private final Future<?> future;
    private volatile boolean cancelled;

    public ApiID(Future<?> future) {
        this.future = future;
    }

    public boolean cancelApiCall() {
        cancelled = true;
        return future == null || future.cancel(false) || future.isDone();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
