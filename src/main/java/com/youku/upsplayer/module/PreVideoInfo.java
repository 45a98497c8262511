package com.youku.upsplayer.module;

/**
 * A video played before the feature, by its streams.
 */
public class PreVideoInfo {
    public Stream[] stream;
    /** The id of the video's metadata, sent with its reports. */
    public String metaId;
    /** The labels and the action of the panel shown with it. */
    public Text text;

    /**
     * The panel's labels (icon, text, close and view buttons) and what a tap on it does.
     */
    public static class Text {
        public String navIcon;
        public String navText;
        public String closeButtonText;
        public String viewButtonText;
        public ActionInfo actionInfo;
    }

    /**
     * What a tap does: type names the kind (open a show, a web page, a video, ...), extra its target.
     */
    public static class ActionInfo {
        public String type;
        public Extra extra;
    }

    public static class Extra {
        public String value;
        /** The video to open, for an action that opens a video. */
        public String videoId;
    }

    /**
     * One stream of the video: its type (quality) and segments.
     */
    public static class Stream {
        public String stream_type;
        public PreVideoSegs[] segs;
    }
}
