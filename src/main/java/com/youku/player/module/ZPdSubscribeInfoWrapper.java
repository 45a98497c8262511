package com.youku.player.module;

/**
 * Answer of the channel subscribe-state request: the call's status, the viewer's subscribe state
 * with the trial time of the video, and the channel owner's info.
 */
public class ZPdSubscribeInfoWrapper {

    public String status;
    public ZPdSubscribeInfo results;
    public OwnUserInfo own_user_info;

    public boolean isSuccess() {
        return "success".equals(status) && results != null;
    }

    public static class ZPdSubscribeInfo {
        public String status;
        public String content;
        /** Trial time in seconds; 0 when the video has none. */
        public int preview_time;
    }

    public static class OwnUserInfo {
        public String uid;
        public String username;
        public String avater;
        public String icon;
        public String followers_count;
        public String zpd_url;
    }
}
