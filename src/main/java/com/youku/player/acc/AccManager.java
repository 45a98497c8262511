package com.youku.player.acc;

import com.youku.player2.data.PlayerData;

/**
 * The P2P play accelerator: a local proxy that segment urls are routed through while it runs.
 * This build has no accelerator engine, so it never runs: urls stay as they are, no version is
 * reported, and a play error is never retried through it.
 */
public class AccManager {
    private static final AccManager sInstance = new AccManager();

    /** How many plays were retried after an accelerator error. */
    public int mRetryTimes;
    private boolean mRunning;
    private String mVersion = "";
    private int mPort;

    public static AccManager getInstance() {
        return sInstance;
    }

    public boolean isEnabled() {
        return mRunning;
    }

    /** A failed play is retried without the accelerator, at most twice. */
    public boolean isRetryEnabled() {
        return mRunning && mRetryTimes < 2;
    }

    /** Whether this video's segments go through the accelerator: it runs and the video plays online. */
    public boolean isAccEnabled(PlayerData playerData) {
        return mRunning && playerData != null && !playerData.getSdkVideoInfo().isCached();
    }

    /** The accelerator's local address, e.g. "127.0.0.1:8123". */
    public String getAccPort() {
        return mRunning ? "127.0.0.1:" + mPort : "";
    }

    /** The segment url as fetched through the accelerator at domain. */
    public String buildAccUrl(String url, String domain) {
        if (!mRunning || url == null || domain == null || domain.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        return "http://" + domain + (path < 0 ? "/" : url.substring(path));
    }

    /** The player tells whether the accelerator serves the current play; it starts none. */
    public void updateState(boolean running) {
        if (!running) {
            mRetryTimes = 0;
        }
    }

    public String getVersion() {
        return mVersion;
    }
}
