/*
 * Identifying fields of one history record, copied from a PlayHistoryInfo before server and local
 * deletes.
 */
package com.youku.playhistory.data;

/**
 * 删除观看历史时所需的信息
 *
 */
public class DeleteHistoryInfo {
    public String videoId;
    public Source source = Source.DEFAULT_VIDEO;
    public String showId;
    public int tp = 0;
    public String category;
    public String folderId;
    public String showKind;

}
