/*
 * Record passed to PlayHistory.addPlayHistory, which uploads it when online and always writes it
 * to the local database. Fields left unset keep their defaults, such as lang 1, logType 1 and
 * source DEFAULT_VIDEO.
 */
package com.youku.playhistory.data;

/**
 * 上传的观看历史信息
 *
 */
public class UploadHistoryInfo {
	public String videoId;
	public String title;
	public String showId;
	public int tp = 0;//视频类型
	public int lang = 1;
	public String category;
	public long duration;//总时长
	public long point;//观看点
	public long lastUpdate;//最后观看时间
	public Source source = Source.DEFAULT_VIDEO;
	public int logType = 1;//日志类型
	public int autoPlay = 0;//自动播放
	public int stage;//第stage期
	public int hd = 0;//是否有高清格式
	public String showVImg;
	public boolean hasNext;
	public String showImg;//缩略图
	public String showName;
	public String showKind;//专辑连载类型
	public String ytid;
	public int folderPlace = 0;
	public String folderId;
}
