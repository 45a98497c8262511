package com.youku.service.download.response;

/**
 * Answer of a subscription merge, keyed by show: for each subscribed stage, its state (1 waiting,
 * 2 out, with the video id to cache) and display data.
 */
public class SubscribeMergeResponse {

    public static class MergeItem {
        public String showId;
        public String stage;
        public int status;
        public String vid;
        public String title;
        public String showImgV;
    }
}
