/*
 * Holds one shared instance that sends tracking hits to the UTAnalytics default tracker, off the
 * calling thread. It offers two paths. sendBootAdUt and the wrappers that call it post to a
 * main-looper Handler, and after 5000 ms that Handler calls sendUtData. sendUtData and its own
 * wrappers send at once: they wrap the arguments in a UtParam, put that in a UtTask and submit it
 * to a single-thread executor. That executor builds and sends each hit in the order it was
 * submitted.
 */
package com.youku.lorravio.base.ut;

import android.os.Handler;
import android.os.Looper;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.youku.lorravio.base.util.AdLog;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdUtAnalytics {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built object.
     */
    private static volatile AdUtAnalytics instance;

    private ExecutorService executor;
    private Handler mHandler = null;
    private AdUtAnalytics() {
        // One worker thread means hits are built and sent one at a time, in the order sendUtData
        // submitted them.
        executor = Executors.newSingleThreadExecutor();
        // Bound to the main looper so postUtDelayed works from any calling thread; the delayed
        // Runnable only queues the hit, so the main thread does no sending.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static AdUtAnalytics getInstance() {
        if (instance == null) {
            synchronized (AdUtAnalytics.class) {
                if (instance == null) {
                    instance = new AdUtAnalytics();
                    AdLog.d("AdUtAnalytics", "getInstance: new sInstance = " + instance);
                }
            }
        }
        return instance;
    }

    /**
     * Delayed path with the fixed event id 19999 and no page or extra args.
     */
    public void sendDefaultUt(String arg1, String arg2, String arg3) {
        sendBootAdUt(null, 19999, arg1, arg2, arg3, null);
    }

    public void sendUtWithArgs(String arg1, String arg2, String arg3, Map<String, String> args) {
        sendBootAdUt(null, 19999, arg1, arg2, arg3, args);
    }

    public void sendUtWithPage(String page, String arg1, String arg2, String arg3, Map<String, String> args) {
        sendBootAdUt(page, 19999, arg1, arg2, arg3, args);
    }

    public void sendBootAdUt(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        AdLog.d("AdUtAnalytics", "sendBootAdUt: arg1 = " + arg1);
        // The delay is fixed at 5000 ms, so a boot hit reaches the executor about five seconds
        // after this call.
        postUtDelayed(page, eventId, arg1, arg2, arg3, args, 5000);
    }

    /**
     * delayTime is in milliseconds; the parameters are final so the anonymous Runnable can capture
     * them until it runs.
     */
    public void postUtDelayed(final String page, final int eventId, final String arg1, final String arg2, final String arg3, final Map<String, String> args, int delayTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendUtData(page, eventId, arg1, arg2, arg3, args);
            }
        }, delayTime);
    }

    public void sendUtData(String page, int event, String arg1, String arg2, String arg3, Map<String, String> args) {
        AdLog.d("AdUtAnalytics", "sendUtData: page = " + page + ",event = " + event + ",arg1 = " + arg1 +",arg2 =" + arg2 + ",arg3 = " + arg3 +",args = " + args);
        UtParam param = new UtParam(page, event, arg1, arg2, arg3, args);
        UtTask uttask = new UtTask(param);
        try {
            // If execute throws, for example by rejecting the task, the stack trace is printed and
            // that hit is dropped; callers get no signal.
            executor.execute(uttask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the following wrappers are the immediate counterparts of the boot methods, all with
     * event id 19999.
     */
    public void sendUtDefaultEvent(String page, String arg1, String arg2, String arg3, Map<String, String> args) {
        sendUtData(page, 19999, arg1, arg2, arg3, args);
    }

    public void sendUtNoPage(String arg1, String arg2, String arg3, Map<String, String> args) {
        sendUtData(null, 19999, arg1, arg2, arg3, args);
    }

    public void sendUtNoArgs(String page, String arg1, String arg2, String arg3) {
        sendUtData(page, 19999, arg1, arg2, arg3, null);
    }

    public void sendUtSimple(String arg1, String arg2, String arg3) {
        sendUtData(null, 19999, arg1, arg2, arg3, null);
    }

    static class UtTask implements Runnable {
        private UtParam mUtParam = null;

        UtTask(UtParam param){
            mUtParam = param;
        }

        @Override
        public void run() {
            // Runs on the executor thread, building the hit from the values stored when sendUtData
            // was called.
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(mUtParam.page, mUtParam.eventId, mUtParam.arg1, mUtParam.arg2, mUtParam.arg3, mUtParam.args);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }

    static class UtParam {
        String page;
        String arg1;
        String arg2;
        String arg3;
        int eventId;
        Map<String, String> args;

        /**
         * Keeps the caller's args map itself rather than a copy, so the map the task reads later
         * is that same object.
         */
        UtParam(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args){
            this.page = page;
            this.eventId = eventId;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.args = args;
        }

        @Override
        public String toString() {
            return "UtParam{" +
                    "page = " + page + "," +
                    "event = " + eventId + "," +
                    "arg1 = " + arg1 + "," +
                    "arg2 = " + arg2 + "," +
                    "arg3 = " + arg3 + "," +
                    "args = " + args + "}";
        }
    }
}
