// Stand-in for the multiscreen SDK's DLNA control point: a search finds one loopback renderer on this machine, which takes play/pause/seek/stop and data requests and reports a clock-driven position.
package com.youku.multiscreen;

import android.os.SystemClock;

import com.youku.multiscreen.callback.CommonCmdCallback;

import java.util.Collections;
import java.util.List;

public class LoopbackRenderer {

    /** Setting: false makes the search find no device. */
    public static boolean sEnabled = !"false".equals(System.getProperty("multiscreen.loopback"));

    private static final Client LOOPBACK = new Client("Loopback TV", "loopback", "loopback-renderer",
            "uuid:loopback-renderer", "127.0.0.1", 0);

    private static String sUrl;
    private static boolean sPlaying;
    private static int sBasePos;
    private static long sBaseTick;
    private static int sVolume = 50;

    public static List<Client> search() {
        return sEnabled ? Collections.singletonList(LOOPBACK) : Collections.<Client>emptyList();
    }

    public static synchronized void play(Client dev, String url, int startPos, CommonCmdCallback cb) {
        if (!LOOPBACK.equals(dev) || url == null || url.length() == 0) {
            cb.failure(-1);
            return;
        }
        sUrl = url;
        sBasePos = startPos;
        sBaseTick = SystemClock.uptimeMillis();
        sPlaying = true;
        cb.success(url);
    }

    public static synchronized void pause(CommonCmdCallback cb) {
        if (sUrl == null) {
            cb.failure(-1);
            return;
        }
        sBasePos = position();
        sPlaying = false;
        cb.success("PAUSED_PLAYBACK");
    }

    public static synchronized void resume(CommonCmdCallback cb) {
        if (sUrl == null) {
            cb.failure(-1);
            return;
        }
        sBaseTick = SystemClock.uptimeMillis();
        sPlaying = true;
        cb.success("PLAYING");
    }

    public static synchronized void seek(int msec, CommonCmdCallback cb) {
        if (sUrl == null) {
            cb.failure(-1);
            return;
        }
        sBasePos = msec;
        sBaseTick = SystemClock.uptimeMillis();
        cb.success(String.valueOf(msec));
    }

    public static synchronized void stop(CommonCmdCallback cb) {
        sUrl = null;
        sPlaying = false;
        sBasePos = 0;
        cb.success("STOPPED");
    }

    public static synchronized void setVolume(int volume, CommonCmdCallback cb) {
        sVolume = volume;
        cb.success(String.valueOf(sVolume));
    }

    /** A data request to the receiver: it takes any named request while something plays. */
    public static synchronized void sendData(String apiName, String data, CommonCmdCallback cb) {
        if (sUrl == null || apiName == null) {
            cb.failure(-1);
            return;
        }
        cb.success("{}");
    }

    public static synchronized boolean isPlaying() {
        return sPlaying;
    }

    public static synchronized int position() {
        return sPlaying ? sBasePos + (int) (SystemClock.uptimeMillis() - sBaseTick) : sBasePos;
    }
}
