/*
 * Serializes report and confirmation objects to JSON with fastjson and pushes the bytes over the
 * ACCS long connection. It also translates stream and media-type names into the small integer
 * codes those reports carry. sendReport and sendCommand both lead into sendBytes. Every step
 * catches Throwable and only prints it, so a failed send is invisible to callers.
 */
package com.youku.player.accs;

import com.alibaba.fastjson.JSON;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;

import java.util.HashMap;
import java.util.Map;

public class AccsSender {

    /**
     * Groups stream names into quality levels 1 to 6. For example, "mp4hd2v3" and "mp5hd2" both
     * map to 4, and a name not listed here has no level.
     */
    private static Map<String, Integer> formatCodes = new HashMap<String, Integer>() {
        {
            put("3gp", 1);
            put("3gphd", 1);
            put("3gphdv3", 1);
            put("flv", 2);
            put("flvhd", 2);
            put("flvhdv3", 2);
            put("mp4sd", 2);
            put("mp5sd", 2);
            put("mp5sdv3", 2);
            put("mp4hd", 3);
            put("mp4hdv3", 3);
            put("mp5hd", 3);
            put("mp5hdv3", 3);
            put("mp4hd2", 4);
            put("mp4hd2v2", 4);
            put("mp4hd2v3", 4);
            put("mp5hd2", 4);
            put("mp5hd2v3", 4);
            put("mp4hd3", 5);
            put("mp4hd3v2", 5);
            put("mp4hd3v3", 5);
            put("mp5hd3", 5);
            put("mp5hd3v3", 5);
            put("mp5hd4", 6);
            put("mp5hd4v3", 6);
        }
    };

    /**
     * Maps a content type name to its media code: standard 0, video 1, audio 2.
     */
    private static Map<String, Integer> mediaTypeCodes = new HashMap<String, Integer>() {
        {
            put("standard", 0);
            put("video", 1);
            put("audio", 2);
        }
    };

    /**
     * The map value is unboxed, so for a name not in formatCodes get returns null and this throws
     * NullPointerException. PlayReporter then relies on the catch in report() to drop the whole
     * report.
     */
    public static int getFormatCode(String streamName) {
        return formatCodes.get(streamName);
    }

    public static int getMediaTypeCode(String ctype) {
        return mediaTypeCodes.get(ctype);
    }

    public static void sendReport(PlayReporter.ReportWrapper reportData) {
        try {
            String sendString = JSON.toJSONString(reportData);
            // String.getBytes() encodes the JSON text with the platform default charset.
            sendBytes(sendString.getBytes());
            String logSend = "sendAccsData:" + sendString;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void sendCommand(ConfirmCommand confirmCommand) {
        try {
            String sendString = JSON.toJSONString(confirmCommand);
            sendBytes(sendString.getBytes());
            String logSend = "sendAccsCommand:" + sendString;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void sendBytes(byte[] bytes) {
        // The request carries only the fixed service name and the payload; both other constructor
        // arguments are null.
        ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(null, "accs-youku-scheduler", bytes, null);
        try {
            // Errors here are printed and swallowed, so sendReport and sendCommand never learn
            // whether a send succeeded.
            ACCSClient.getAccsClient("youku").sendData(request);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
