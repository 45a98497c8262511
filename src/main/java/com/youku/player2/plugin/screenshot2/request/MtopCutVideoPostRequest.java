package com.youku.player2.plugin.screenshot2.request;

/**
 * Posts a clipped video (videoId) under the post it was shared in (postId).
 */
public class MtopCutVideoPostRequest extends MtopBaseLoadRequest {
    public MtopCutVideoPostRequest() {
        API_NAME = "mtop.youku.player.cutvideo.post";
        VERSION = "1.0";
    }
}
