package com.youku.player2.detect;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.youku.http.ApiUrls;
import com.youku.player.detect.core.BaseDetector;
import com.youku.player.detect.core.CdnDetector;
import com.youku.player.detect.core.DetectorExecutor;
import com.youku.player.detect.core.KDetector;
import com.youku.player.detect.core.RtmpeDetector;
import com.youku.player.detect.listener.CdnListener;
import com.youku.player.detect.listener.KListener;
import com.youku.player.detect.listener.RTMPListener;
import com.youku.player.detect.tools.NetworkChecker;
import com.youku.player.util.LogUtil;
import com.youku.player2.detect.core.UPSDetector;
import com.youku.player2.detect.info.DetectSession;
import com.youku.player2.detect.listener.UPSListener;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.VideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The network detection that the player's error screen starts, and its log: in the background it
 * notes the network, whether the play-info (UPS) host can be reached, and, when a video is being
 * detected, runs the UPS detector on its play info, which hands the first segment's address to the
 * CDN, K or RTMPE detector (or pings the UPS host when it fails). Each finding is logged and kept.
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
        Uri ups = Uri.parse(ApiUrls.contentHost());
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
        UPSDetector upsDetector = new UPSDetector(mContext, mFactory, video, 0);
        upsDetector.addChild(segmentDetector(new CdnDetector()));
        upsDetector.addChild(segmentDetector(new KDetector()));
        upsDetector.addChild(segmentDetector(new RtmpeDetector()));
        upsDetector.setListener(new UPSListener() {
            public void onStart() {
            }

            public void onProcess(SdkVideoInfo info, String url, Map<String, List<String>> headers, int code, long start, long end) {
                note("ups vid=" + video.vid + " code=" + code + " url=" + url);
            }

            public void onSuccess() {
                note("ups ok");
            }

            public void onFail(int errorCode) {
                note("ups error=" + errorCode);
            }

            public void onPingStart() {
            }

            public void onPingEnd(String host, boolean success, String detail, long totalTime) {
                note("ping " + host + " reachable=" + success);
                finish();
            }
        });
        upsDetector.submit("");
    }

    /** A detector of the segment address that the UPS detector hands on; its end ends the detection. */
    private BaseDetector segmentDetector(BaseDetector detector) {
        final String name = detector.getDetectorName();
        if (detector instanceof CdnDetector) {
            ((CdnDetector) detector).setListener(new CdnListener() {
                public void onStart() {
                }

                public void onProcessDigCdn(String digOutput) {
                }

                public void onProcess(String url, Map<String, List<String>> headerFields, int responseCode, long connectTime,
                                      long elapsed, String responseBody, List<NetworkChecker.CheckResult> results) {
                    note(name + " url=" + url + " code=" + responseCode);
                }

                public void onSuccess() {
                    note(name + " ok");
                    finish();
                }

                public void onFail(int errorCode, String exceptionDetail, int patternError) {
                    note(name + " error=" + errorCode);
                }

                public void onPingStart() {
                }

                public void onPingEnd(String host, boolean reachable, String pingDetail, long totalTime) {
                    finish();
                }
            });
        } else if (detector instanceof KDetector) {
            ((KDetector) detector).setListener(new KListener() {
                public void onStart() {
                }

                public void onProcess(String url, Map<String, List<String>> headerFields, int responseCode, long connectTime,
                                      long elapsed, List<NetworkChecker.CheckResult> results) {
                    note(name + " url=" + url + " code=" + responseCode);
                }

                public void onSuccess() {
                    note(name + " ok");
                    finish();
                }

                public void onFail(int errorCode, String exceptionDetail, int patternError) {
                    note(name + " error=" + errorCode);
                }

                public void onPingStart() {
                }

                public void onPingEnd(String host, boolean reachable, String pingDetail, long totalTime) {
                    finish();
                }
            });
        } else if (detector instanceof RtmpeDetector) {
            ((RtmpeDetector) detector).setListener(new RTMPListener() {
                public void onStart() {
                }

                public void onProcess(String url, String host, int port, long connectTime) {
                    note(name + " url=" + url);
                }

                public void onSuccess() {
                    note(name + " ok");
                    finish();
                }

                public void onFail(int errorCode, String errorDetail) {
                    note(name + " error=" + errorCode);
                }

                public void onHttpPortStart() {
                }

                public void onHttpPortEnd(boolean connected, int errorCode, long connectTime) {
                    finish();
                }
            });
        }
        return detector;
    }

    private void finish() {
        mFinished = true;
        note("detect finished");
    }
}
