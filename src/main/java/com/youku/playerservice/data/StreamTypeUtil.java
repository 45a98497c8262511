package com.youku.playerservice.data;

/**
 * What a UPS stream type ("mp4hd2v2", "flvhd"...) stands for: its quality code (format: 5 3GP,
 * 2 standard, 1 high, 0 super, 4 1080p, 9 audio, 99 Dolby) and whether it is H.265.
 */
public class StreamTypeUtil {

    public static class StreamTypeInfo {
        public String streamType;
        public int streamName;
        public int format;
        public boolean h265;
    }

    public static StreamTypeInfo parseStreamType(String streamType) {
        return DolbyConfig.getStreamTypeInfo(streamType);
    }

    /**
     * The quality code of a quality's display name; -1 for a name that is no quality.
     */
    public static int getStreamType(String definitionName) {
        if ("杜比影音".equals(definitionName)) {
            return 99;
        } else if ("1080p".equals(definitionName)) {
            return 4;
        } else if ("超清".equals(definitionName)) {
            return 0;
        } else if ("高清".equals(definitionName)) {
            return 1;
        } else if ("标清".equals(definitionName)) {
            return 2;
        }
        return -1;
    }
}
