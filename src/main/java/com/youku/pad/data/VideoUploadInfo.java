package com.youku.pad.data;

import android.app.Notification;
import android.graphics.Bitmap;
import com.youku.pad.ActivityUploadMain;

/**
 * 一个上传任务：填写的信息、服务器分配的编号、进度和状态（状态值见ActivityUploadMain）。
 */
public class VideoUploadInfo {
	/** 通知栏进度线程 */
	public ActivityUploadMain.UploadNotifyThread uploadNotifyThread;

	private String taskId;
	private String userName;
	private String titleInfo;
	private String descInfo;
	private String tagInfo;
	private int categoryInfo;
	private String filePath;
	private Bitmap thumbImg;
	private String targetHost;
	private String targetIpAddr;
	private int sid;
	private String fileId;
	private long size;
	private String md5;
	private long uploadedSize;
	private int offset;
	private int segmentSize;
	private int status;
	private boolean paused;
	private boolean created;
	private Notification notification;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitleInfo() {
		return titleInfo;
	}

	public void setTitleInfo(String titleInfo) {
		this.titleInfo = titleInfo;
	}

	public String getDescInfo() {
		return descInfo;
	}

	public void setDescInfo(String descInfo) {
		this.descInfo = descInfo;
	}

	public String getTagInfo() {
		return tagInfo;
	}

	public void setTagInfo(String tagInfo) {
		this.tagInfo = tagInfo;
	}

	public int getCategoryInfo() {
		return categoryInfo;
	}

	public void setCategoryInfo(int categoryInfo) {
		this.categoryInfo = categoryInfo;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Bitmap getThumbImg() {
		return thumbImg;
	}

	public void setThumbImg(Bitmap thumbImg) {
		this.thumbImg = thumbImg;
	}

	public String getTargetHost() {
		return targetHost;
	}

	public void setTargetHost(String targetHost) {
		this.targetHost = targetHost;
	}

	public String getTargetIpAddr() {
		return targetIpAddr;
	}

	public void setTargetIpAddr(String targetIpAddr) {
		this.targetIpAddr = targetIpAddr;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public long getUploadedSize() {
		return uploadedSize;
	}

	public void setUploadedSize(long uploadedSize) {
		this.uploadedSize = uploadedSize;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getSegmentSize() {
		return segmentSize;
	}

	public void setSegmentSize(int segmentSize) {
		this.segmentSize = segmentSize;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isCreated() {
		return created;
	}

	public void setCreated(boolean created) {
		this.created = created;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

}
