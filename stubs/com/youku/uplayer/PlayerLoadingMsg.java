// Stand-in for the native player SDK (uplayer): the details of a buffering start, read from the player's "key=value;key=value" loading text.
package com.youku.uplayer;

import java.util.HashMap;
import java.util.Map;

public class PlayerLoadingMsg {
    public String loadingState;
    public String playUrl;
    private String cdnIP;
    private double netSpeed;
    private double avgNetSpeed;
    private double avgBitRate;
    private double rangeDuration;
    private double impairmentPoint;

    /**
     * Reads the known keys of a loading text; absent keys stay null or 0.
     */
    public static PlayerLoadingMsg creat(String text) {
        Map<String, String> values = parse(text);
        PlayerLoadingMsg msg = new PlayerLoadingMsg();
        msg.loadingState = values.get("loadingState");
        msg.playUrl = values.get("playUrl");
        msg.cdnIP = values.get("cdnIP");
        msg.netSpeed = number(values.get("netSpeed"));
        msg.avgNetSpeed = number(values.get("avgNetSpeed"));
        msg.avgBitRate = number(values.get("avgBitRate"));
        msg.rangeDuration = number(values.get("rangeDuration"));
        msg.impairmentPoint = number(values.get("impairmentPoint"));
        return msg;
    }

    static Map<String, String> parse(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null) {
            for (String pair : text.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return values;
    }

    static double number(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The file name of a play URL without its query, e.g. ".../abc.ts?x=1" gives "abc.ts". */
    public static String getFileId(String url) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        String path = q >= 0 ? url.substring(0, q) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getCdnIP() {
        return cdnIP == null ? "" : cdnIP;
    }

    public double getNetSpped() {
        return netSpeed;
    }

    public double getAvgNetSpeed() {
        return avgNetSpeed;
    }

    public double getAvgBitRate() {
        return avgBitRate;
    }

    public double getRangeDuration() {
        return rangeDuration;
    }

    public double getImpairmentPoint() {
        return impairmentPoint;
    }
}
