/*
 * Holds one download entry's descriptive fields as public mutable values; toString prints only
 * show id, video id and stage as "showid:…|vid:…|stage:…".
 */
package com.youku.service.download.model;

/**
 * 下载条目的数据模型
 */
public class DownloadItem {

    public String showId;
    public String videoid;
    public String title;
    public String showName;
    public String coverUrl;
    public String stage;
    public String ownerId;
    public int status;
    public long createTime;
    public int episodeNo;
    public String category;
    public String source;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // A null field prints as the text null, because string concatenation is used.
        sb.append("showid:" + showId).append("|vid:" + videoid).append("|stage:" + stage);
        return sb.toString();
    }

}
