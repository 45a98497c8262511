package com.youku.player2.detect;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.youku.pad.stub.content.ContentStandIn;
import com.youku.player.detect.core.DetectorExecutor;
import com.youku.player.util.LogUtil;
import com.youku.player2.detect.info.DetectSession;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.VideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.PlayResult;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The network detection that the player's error screen starts, and its log: in the background it
 * notes the network, whether the play-info (UPS) host can be reached, and, when a video is being
 * detected, whether its play info can be had. Each finding is logged and kept.
 */
public class DetectLogger {
    private static final String TAG = "NetworkDetect";
    private static final int CONNECT_TIMEOUT = 3000;

    private final Context mContext;
    private final VideoInfoRequest.Factory mFactory;
    private final List<String> mReport = new ArrayList<String>();
    private volatile boolean mFinished;

    public DetectLogger(Context context, VideoInfoRequest.Factory factory) {
        mContext = context;
        mFactory = factory;
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** Starts the detection in the background. */
    public void startDetect() {
        DetectorExecutor.execute(new Runnable() {
            @Override
            public void run() {
                runDetect();
            }
        });
    }

    public void detect() {
        startDetect();
    }

    public boolean isFinished() {
        return mFinished;
    }

    public synchronized List<String> getReport() {
        return new ArrayList<String>(mReport);
    }

    private synchronized void note(String finding) {
        mReport.add(finding);
        logInfo(finding);
    }

    private void runDetect() {
        note("network=" + LogUtil.getNetworkDesc());
        Uri ups = Uri.parse(ContentStandIn.host());
        int port = ups.getPort() > 0 ? ups.getPort() : 80;
        long start = System.currentTimeMillis();
        boolean reachable;
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ups.getHost(), port), CONNECT_TIMEOUT);
            reachable = true;
        } catch (Exception e) {
            reachable = false;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
        note("ups_host=" + ups.getHost() + ":" + port + " reachable=" + reachable
                + " time=" + (System.currentTimeMillis() - start));
        final PlayVideoInfo2 video = DetectSession.getInstance().videoInfo;
        if (video == null || mFactory == null) {
            finish();
            return;
        }
        mFactory.createVideoInfoRequest(video).request(video, new VideoInfoRequest.Callback() {
            @Override
            public void onSuccess(SdkVideoInfo info) {
                note("ups vid=" + video.vid + " ok title=" + info.getTitle());
                finish();
            }

            @Override
            public void onFailure(PlayResult response) {
                note("ups vid=" + video.vid + " error=" + response.getErrorCode() + " " + response.getErrorInfo());
                finish();
            }

            @Override
            public void onStat(com.youku.upsplayer.stat.PlayResult response) {
            }
        });
    }

    private void finish() {
        mFinished = true;
        note("detect finished");
    }
}
