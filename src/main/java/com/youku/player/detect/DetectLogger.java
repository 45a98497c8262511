package com.youku.player.detect;

import android.content.Context;
import android.util.Log;

import com.youku.player.detect.core.DetectorExecutor;
import com.youku.player.detect.core.DigDetector;
import com.youku.player.detect.core.PingDetector;
import com.youku.player.detect.core.SystemEnvDetector;
import com.youku.player.detect.core.YoukuConfigDetector;
import com.youku.player.detect.io.FileOutput;
import com.youku.player.detect.io.StringBuilderOutput;
import com.youku.player.detect.listener.DigListener;
import com.youku.player.detect.listener.PingListener;
import com.youku.player.detect.listener.SystemEnvListener;
import com.youku.player.detect.listener.YoukuConfigListener;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The network detection of the older player and its log: in the background it runs the system
 * environment detector (and the player configuration after it), the ping detector and the DNS (dig)
 * detector, gathers their lines into one report (after the caller's info, if any), writes it to a
 * file of the cache folder's "detect" folder named by the prefix and the time, and hands it to the
 * listener.
 */
public class DetectLogger {
    private static final String TAG = "NetworkDetect";
    /** The longest wait for the detectors, in ms. */
    private static final long DETECT_TIMEOUT = 5 * 60 * 1000;

    /** Handed the report and the file it was written to. */
    public interface Listener {
        void onFinish(String report, File file);
    }

    private final Context mContext;
    private final Listener mListener;
    private final StringBuilder mReport = new StringBuilder();
    private StringBuilderOutput mOutput;

    public DetectLogger(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void detect() {
        detectWithInfo("detect", null);
    }

    public void detectWithInfo(final String namePrefix, final String infoString) {
        DetectorExecutor.execute(new Runnable() {
            @Override
            public void run() {
                runDetect(namePrefix, infoString);
            }
        });
    }

    private void runDetect(String namePrefix, String infoString) {
        try {
            synchronized (mReport) {
                mReport.setLength(0);
            }
            mOutput = new StringBuilderOutput(mReport);
            if (infoString != null) {
                write(infoString);
            }
        } catch (Exception e) {
            log(e.toString());
            return;
        }
        final CountDownLatch done = new CountDownLatch(4);
        SystemEnvDetector env = new SystemEnvDetector();
        YoukuConfigDetector config = new YoukuConfigDetector();
        env.addChild(config);
        env.setEnvListener(new SystemEnvListener() {
            public void onStart() {
            }

            public void onProgress(String line) {
                write(line);
            }

            public void onFinish() {
                done.countDown();
            }
        });
        config.setListener(new YoukuConfigListener() {
            public void onStart() {
            }

            public void onProgress(String line) {
                write(line);
            }

            public void onFinish() {
                done.countDown();
            }
        });
        PingDetector ping = new PingDetector();
        ping.setListener(new PingListener() {
            public void onStart() {
            }

            public void onFinish(String output) {
                write(output);
                done.countDown();
            }
        });
        DigDetector dig = new DigDetector();
        dig.setListener(new DigListener() {
            public void onStart() {
            }

            public void onFinish(String output) {
                write(output);
                done.countDown();
            }
        });
        env.submit(mContext);
        ping.submit("");
        dig.submit("");
        try {
            done.await(DETECT_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String report;
        synchronized (mReport) {
            report = mReport.toString();
        }
        File file = new File(new File(mContext.getCacheDir(), "detect"), namePrefix + "_" + System.currentTimeMillis() + ".txt");
        try {
            file.getParentFile().mkdirs();
            FileOutput out = new FileOutput(file.getPath());
            try {
                out.write(report);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            log(e.toString());
            file = null;
        }
        log(report);
        if (mListener != null) {
            mListener.onFinish(report, file);
        }
    }

    private void write(String line) {
        synchronized (mReport) {
            try {
                mOutput.write(line);
            } catch (Exception e) {
                log(e.toString());
            }
        }
    }
}
