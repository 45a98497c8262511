package com.youku.player2.plugin.screenshot2.request;

/**
 * Registers an uploaded clip (videoId) with the video it was cut from (fromVideoId); the answer's
 * "extend" tells its share link and whether it was shared.
 */
public class MtopCutVideoUploadRequest extends MtopBaseLoadRequest {
    public MtopCutVideoUploadRequest() {
        API_NAME = "mtop.youku.player.cutvideo.upload";
        VERSION = "1.0";
    }
}
