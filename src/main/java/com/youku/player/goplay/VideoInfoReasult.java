package com.youku.player.goplay;

/**
 * The answer text of the last play-data request of TaskGetVideoUrl, which GetVideoUrlService parses.
 */
public class VideoInfoReasult {
    private static String responseString;

    public static String getResponseString() {
        return responseString;
    }

    static void setResponseString(String response) {
        responseString = response;
    }
}
