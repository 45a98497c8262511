/*
 * Builds reporting fields from an item's JSON: channel page and spm names come from its "extra"
 * object, and the remaining tracking values come from its "reportExtend" object. Either object may
 * be absent, in which case its fields stay null.
 */
package com.youku.pad.home.domain.model;

import org.json.JSONObject;

public class ReportInfo {
    public String reportArg1;
    public String channelPageName;
    public String channelSpmId;

    public String mPageName;
    public String mScm;
    public String spm;
    public String trackInfo;
    public String utParam;

    /**
     * A null input yields a ReportInfo with every field null rather than throwing.
     */
    public static ReportInfo fromJson(JSONObject itemsData) {
        ReportInfo reportInfo = new ReportInfo();
        if (itemsData == null) {
            return reportInfo;
        }
        JSONObject extra = itemsData.optJSONObject("extra");
        if (extra != null) {
            String parentChKey = extra.optString("parentChannelKey");
            String chKey = extra.optString("channelKey");

            // optString returns an empty string for an absent key, so the length checks are what
            // skip the block when either key is missing.
            if (parentChKey != null && parentChKey.length() > 0 && chKey != null && chKey.length() > 0) {
                // Prefix the parent key unless the channel key already starts with it
                String suffix = "";
                // For example, parent "movie" with channel "movie_hot" keeps an empty suffix, and
                // parent "movie" with channel "hot" gets the suffix "_movie". Both give
                // "page_channelmain_movie_hot" and the spm id "a2h05.8165803_movie_hot.0.0".
                if (!chKey.startsWith(parentChKey + "_")) {
                    suffix = "_" + parentChKey;
                }
                reportInfo.channelPageName = String.format("page_channelmain%1$s_%2$s",suffix,chKey);
                reportInfo.channelSpmId = String.format("a2h05.8165803%1$s_%2$s.0.0", suffix, chKey);
            }
        }

        JSONObject reportExtend = itemsData.optJSONObject("reportExtend");
        if (reportExtend != null) {
            // A key missing from reportExtend becomes an empty string here, not null.
            reportInfo.reportArg1 = reportExtend.optString("arg1");
            reportInfo.mPageName = reportExtend.optString("pageName");
            reportInfo.mScm = reportExtend.optString("scm");
            reportInfo.spm = reportExtend.optString("spm");
            reportInfo.trackInfo = reportExtend.optString("trackInfo");
            reportInfo.utParam = reportExtend.optString("utParam");
        }
        return reportInfo;
    }
}
