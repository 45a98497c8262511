package com.youku.pad.data;

import android.graphics.Bitmap;

/**
 * 本地待上传的视频文件：路径、类型（扩展名）、标题、缩略图。
 */
public class Video {

	private String filePath;
	private String mimeType;
	private String title;
	private Bitmap thumbImg;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Bitmap getThumbImg() {
		return thumbImg;
	}

	public void setThumbImg(Bitmap thumbImg) {
		this.thumbImg = thumbImg;
	}

}
