package com.youku.player.detect.tools;

class TraceHostTask implements Runnable {
    final TraceRoute traceRoute;
    final String host;
    final TraceRoute.Callback callback;

    TraceHostTask(TraceRoute traceRoute, String host, TraceRoute.Callback callback) {
        this.traceRoute = traceRoute;
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The trace runs synchronously on this thread. A null callback discards the report.
        String result = this.traceRoute.traceHost(this.host);
        if (this.callback != null) {
            this.callback.onFinish(result);
        }
        // Set after onFinish returns, with or without a callback.
        TraceRoute.traceRunning = true;
    }
}
