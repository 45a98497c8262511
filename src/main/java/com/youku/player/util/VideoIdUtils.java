package com.youku.player.util;

import android.text.TextUtils;

import com.youku.playerservice.util.PlayUtils;

/**
 * Tells a video id from a show id: a video id is of the video-id form (PlayUtils.isVideoId), any
 * other non-empty id is a show id.
 */
public class VideoIdUtils {
    public static boolean isVid(String id) {
        return PlayUtils.isVideoId(id);
    }

    public static boolean isShowId(String id) {
        return !TextUtils.isEmpty(id) && !isVid(id);
    }
}
