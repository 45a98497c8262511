package com.youku.player;

/**
 * 视频的一个分段：编号、文件编号、时长（秒）、地址。
 */
public class Seg {
	private String id;
	private String fileId;
	private int seconds;
	private String url;

	public Seg(String id, String fileId, String seconds, String url) {
		this(id, fileId, parseSeconds(seconds), url);
	}

	public Seg(String id, String fileId, int seconds, String url) {
		this.id = id;
		this.fileId = fileId;
		this.seconds = seconds;
		this.url = url;
	}

	/** 秒数可带小数，取整；不是数字为0 */
	private static int parseSeconds(String seconds) {
		try {
			return (int) Double.parseDouble(seconds);
		} catch (Exception e) {
			return 0;
		}
	}

	public String get_Id() {
		return id;
	}

	public String get_FileId() {
		return fileId;
	}

	public int get_Seconds() {
		return seconds;
	}

	public String get_Url() {
		return url;
	}
}
