/*
 * Response model for the video basic-info query; DownloadImageManager reads its logo URL and
 * title.
 */
package com.youku.pad.player.module.cache.utils;

public class VideoBaseInfoResponse {
    public static class BaseInfo {
        public String logo;
        public String title;
    }

    public BaseInfo baseInfo;

}
