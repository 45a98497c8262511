package com.youku.player.detect.tools;

class TraceRoute$1 implements Runnable {
    final TraceRoute this$0;
    final String val$host;
    final TraceRoute.Callback val$callback;

    TraceRoute$1(TraceRoute traceRoute, String str, TraceRoute.Callback callback) {
        this.this$0 = traceRoute;
        this.val$host = str;
        this.val$callback = callback;
    }

    @Override
    public void run() {
        // The trace runs synchronously on this thread. A null callback discards the report.
        String result = this.this$0.traceHost(this.val$host);
        if (this.val$callback != null) {
            this.val$callback.onFinish(result);
        }
        // Set after onFinish returns, with or without a callback.
        TraceRoute.traceRunning = true;
    }
}
