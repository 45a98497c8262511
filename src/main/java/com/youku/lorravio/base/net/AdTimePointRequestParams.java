/*
 * Holds the video id, version and request id for a time-point request. The shorter constructors
 * fix version at "1", and the one-argument form also makes the rid itself.
 */
package com.youku.lorravio.base.net;

import java.util.Random;

public class AdTimePointRequestParams {

    public String vid;
    public String version;
    public String rid;

    /**
     * rid is the current time in milliseconds plus 100 to 999, summed as a long; e.g. 1000 ms with
     * nextInt returning 5 gives "1105".
     */
    public AdTimePointRequestParams(String vid) {
        this(vid, "1", String.valueOf(System.currentTimeMillis() +
                new Random().nextInt(900) + 100));
    }

    public AdTimePointRequestParams(String vid, String rid) {
        this(vid, "1", rid);
    }

    public AdTimePointRequestParams(String vid, String version, String rid) {
        this.vid = vid;
        this.version = version;
        this.rid = rid;
    }

    @Override
    public String toString() {
        return "{AdTimePointRequestParams: vid = " + vid
                + ", rid = " + rid + "}";
    }
}
