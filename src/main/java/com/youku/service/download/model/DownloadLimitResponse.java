/*
 * Models a response whose data holds a list of limit items, each with string limit and VIP
 * download flag.
 */
package com.youku.service.download.model;

import java.util.List;

public class DownloadLimitResponse {

    public LimitData data;

    public static class LimitData {
        public List<LimitItem> limits;
    }

    public static class LimitItem {
        public String limit;
        public String vipDownloadFlag;
    }
}
