package com.youku.service.download.response;

import java.util.List;

/**
 * Answer of the subscription list: the episodes (show and stage) the user waits for.
 */
public class SubscribeListResponse {
    public List<SubscribeItem> result;

    public static class SubscribeItem {
        public String showId;
        public String stage;
        public String title;
        public String showTitle;
        public String showImgV;
    }
}
