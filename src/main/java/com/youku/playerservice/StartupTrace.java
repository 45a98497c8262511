/*
 * Times startup steps with static state: start resets the clock and log, each mark appends the
 * milliseconds since the previous mark or start, and stop appends totals, resets the counters and
 * returns the log. All state is static, so only one trace runs at a time.
 */
package com.youku.playerservice;

public class StartupTrace {
    public static long time = 0;
    public static long startTime = 0;
    public static boolean enabled = true;
    private static StringBuffer traceLog;
    private static boolean isStart;
    public static long pauseTime = 0;
    public static long excludedTime;
    public static long lapCount = 0;
    public static long totalTime = 0;
    private static boolean paused;

    public static void start() {
        isStart = true;
        paused = false;
        traceLog = new StringBuffer();
        time = System.currentTimeMillis();
        startTime = time = System.currentTimeMillis();
        excludedTime = 0;
    }

    public static void mark(String tag) {
        if (isStart) {
            long cur_time = System.currentTimeMillis();
            long cost = cur_time - time;
            // Only this tag has excludedTime subtracted: 300 ms since the last mark with
            // excludedTime 120 logs 180 and adds 180 to totalTime.
            if ("DelegateStartDone".equals(tag)) {
                cost = cost - excludedTime;
            }
            traceLog.append(tag + ":");
            traceLog.append(cost + ";");
            totalTime += cost;
            String traceTag = tag + " : " + cost;
            time = cur_time;
        } else {
            String traceTag = tag + " unstarted ";
        }
    }

    public static String stop() {
        String ret = "";
        if (isStart) {
            time = 0;
            // Measured from startTime less pauseTime and excludedTime, so it can differ from the
            // sum of marks logged after it.
            long evCost = System.currentTimeMillis() - startTime - pauseTime - excludedTime;
            traceLog.append("end:" + evCost);
            String tag = "end trace pauseTime " + pauseTime;
            traceLog.append(";sum:" + totalTime);
            tag = "end trace " + evCost;
            String traceStr = "trace_str " + traceLog.toString();
            startTime = 0;
            pauseTime = 0;
            isStart = false;
            paused = false;
            excludedTime = 0;
            totalTime = 0;
            // traceLog is not cleared, so getTrace keeps returning this log until the next start.
            ret = traceLog.toString();
        }
        return ret;
    }

    public static String getTrace() {
        return traceLog != null ? traceLog.toString() : "";
    }

}
