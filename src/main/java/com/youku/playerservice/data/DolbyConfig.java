package com.youku.playerservice.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The stream types that the player knows, and the settings that choose which ones UPS is asked
 * for (the video codec, the quality switches, Dolby).
 */
public class DolbyConfig {
    private static final String DOLBY_STREAM_TYPE = "mp4hd2v2dolby";
    private static final Map<String, int[]> STREAM_TYPES = new HashMap<>();
    private static String sVideoCodec;
    private static int[] sQualityFlags = new int[4];

    static {
        // stream type -> {quality code, 1 if H.265}
        STREAM_TYPES.put("3gphd", new int[]{5, 0});
        STREAM_TYPES.put("flvhd", new int[]{2, 0});
        STREAM_TYPES.put("mp4hd", new int[]{1, 0});
        STREAM_TYPES.put("mp4hd2", new int[]{0, 0});
        STREAM_TYPES.put("mp4hd2v2", new int[]{0, 0});
        STREAM_TYPES.put("mp4hd3", new int[]{4, 0});
        STREAM_TYPES.put("mp4hd3v2", new int[]{4, 0});
        STREAM_TYPES.put("mp5hd", new int[]{1, 1});
        STREAM_TYPES.put("mp5hd2", new int[]{0, 1});
        STREAM_TYPES.put("mp5hd3", new int[]{4, 1});
        STREAM_TYPES.put("audio", new int[]{9, 0});
        STREAM_TYPES.put(DOLBY_STREAM_TYPE, new int[]{99, 0});
    }

    public static class StreamTypeInfo extends StreamTypeUtil.StreamTypeInfo {
    }

    /**
     * Null for a stream type that the player does not know.
     */
    public static StreamTypeInfo getStreamTypeInfo(String streamType) {
        int[] type = streamType == null ? null : STREAM_TYPES.get(streamType);
        if (type == null) {
            return null;
        }
        StreamTypeInfo info = new StreamTypeInfo();
        info.streamType = streamType;
        info.streamName = type[0];
        info.format = type[0];
        info.h265 = type[1] == 1;
        return info;
    }

    /**
     * The file format asked of UPS when Dolby streams are wanted.
     */
    public static String getDolbyStreamType() {
        return DOLBY_STREAM_TYPE;
    }

    /**
     * The file formats asked of UPS: H.265 ones too when the codec setting says so.
     */
    public static String getFileFormat() {
        return "hevc".equalsIgnoreCase(sVideoCodec) || "h265".equalsIgnoreCase(sVideoCodec) ? "mp4,mp5" : "mp4";
    }

    public static void setVideoCodec(String videoCodec) {
        sVideoCodec = videoCodec;
    }

    public static void setQualityFlags(int[] qualityFlags) {
        if (qualityFlags != null) {
            sQualityFlags = qualityFlags;
        }
    }
}
