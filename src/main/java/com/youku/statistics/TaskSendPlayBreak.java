package com.youku.statistics;

import com.youku.player.util.UrlUtils;
import com.youku.http.ApiUrls;

/**
 * Reports that the play of a page broke off with an error: one statistics request for the video's
 * web address, not kept for a retry.
 */
public class TaskSendPlayBreak extends StatisticsTask {
    public TaskSendPlayBreak(String weburl) {
        super(ApiUrls.contentHost() + "/playbreak?weburl=" + UrlUtils.URLEncoder(weburl == null ? "" : weburl), false);
    }
}
