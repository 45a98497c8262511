/*
 * Holds the record of one video download: identity, save path, total and per-segment sizes,
 * durations and URLs, timing, progress and a notification. setState and setProgress notify up to
 * two listeners, the outer one then the inner one, only when the value actually changes. Format
 * codes index FORMAT_STRINGS and FORMAT_POSTFIX, which map hd variants to their base file
 * extension. stateMaybeChange is true for init, downloading, waiting, exception and pause, and
 * false for finish, cancel and any other value. Everything else is plain field access.
 */
package com.youku.po;

import android.app.Notification;

import com.youku.pad.DownloadListener;

public class DownloadInfo {
	
	/**
	 * Of these codes, only DOWNLOADING, PAUSE, FINISH, CANCEL, EXCEPTION and WAITING fire a
	 * listener callback in setState; INIT fires none.
	 */
	public static final int STATE_INIT = -1;
	public static final int STATE_DOWNLOADING = 0;
	public static final int STATE_FINISH = 1;
	public static final int STATE_EXCEPTION = 2;
	public static final int STATE_PAUSE = 3;
	public static final int STATE_CANCEL = 4;
	public static final int STATE_WAITING = 5;
    
	/**
	 * Each format code is an index into the two arrays below, where index 0 is an empty
	 * placeholder.
	 */
	public static final int FORMAT_MP4 = 1;
	public static final int FORMAT_3GP = 2;
	public static final int FORMAT_FLV = 3;
	public static final int FORMAT_3GPHD = 4;
	public static final int FORMAT_FLVHD = 5;
	public static final int FORMAT_M3U8 = 6;
	
	/**
	 * Format name by code: FORMAT_3GPHD (4) gives "3gphd".
	 */
	public static final String [] FORMAT_STRINGS = new String[]{"","mp4","3gp","flv","3gphd","flvhd","m3u8"};
	/**
	 * File extension by code; hd variants share their base extension, so FORMAT_FLVHD (5) gives
	 * "flv" and FORMAT_3GPHD (4) gives "3gp".
	 */
	public static final String [] FORMAT_POSTFIX = new String[]{"","mp4","3gp","flv","3gp","flv", "m3u8"};
	
	
	private String taskId;
	private String savePath;
	private String title;
	private String vid;
	private String showid;
	/**
	 * Total duration; VideoPlayURLTask.parseLocalMP4 uses it as the player duration for local
	 * playback.
	 */
	private int seconds;
	private String url;
	private long size;
	private long downloadedSize = 0;
	private long segDownloadedSize = 0;
	private long createTime = 0;
	private long startTime = 0;
	private long finishTime = 0;
	/**
	 * parseLocalMP4 reads segsSeconds[0] through segsSeconds[segCount-1], so when this is above 0
	 * that array must be at least this long.
	 */
	private int segCount = 0;	
	private int state = STATE_INIT;
	/**
	 * These three arrays are set and returned as the same array objects, with no copy made, so a
	 * caller's changes show through here.
	 */
	private int[] segsSeconds;
	private long[] segsSize;
	private String[] segsUrl;	
	private long segSize = 0;
	private int progress = 0;
	private int segStep = 1;
	private int format;
	private String exceptionInfo = "";
	private long lastUpdateTime = 0;
	private Notification notification;
	private boolean isCreatedFile = false;
	private boolean isSavedToDB = false;
	/**
	 * Both listeners are notified independently, and either may be null without stopping the
	 * other.
	 */
	private DownloadListener downloadListener;
	private DownloadListener downloadInnerListener;
		
	public DownloadListener getDownloadInnerListener() {
		return downloadInnerListener;
	}
	public void setDownloadInnerListener(DownloadListener downloadInnerListener) {
		this.downloadInnerListener = downloadInnerListener;
	}
	public DownloadListener getDownloadListener() {
		return downloadListener;
	}
	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}	
	/**
	 * The field is updated before any callback, so a listener that calls getState sees the new
	 * value. For example, going from PAUSE to DOWNLOADING calls onStart on the outer listener and
	 * then the inner one. Setting the current state again notifies nobody.
	 */
	public void setState(int state){
		if(this.state != state){
			this.state = state;
			if(state == STATE_DOWNLOADING){
				if(getDownloadListener() != null)
					getDownloadListener().onStart();
				if(getDownloadInnerListener() != null)
					getDownloadInnerListener().onStart();
			}else if(state == STATE_PAUSE){
				if(getDownloadListener() != null)
					getDownloadListener().onPause();
				if(getDownloadInnerListener() != null)
					getDownloadInnerListener().onPause();
			}else if(state == STATE_FINISH){					
				if(getDownloadListener() != null)
					getDownloadListener().onFinish();
				if(getDownloadInnerListener() != null)
					getDownloadInnerListener().onFinish();
			}else if(state == STATE_CANCEL){
				if(getDownloadListener() != null)
					getDownloadListener().onCancel();
				if(getDownloadInnerListener() != null)
					getDownloadInnerListener().onCancel();
			}else if(state == STATE_EXCEPTION){
				if(getDownloadListener() != null)
					getDownloadListener().onException();
				if(getDownloadInnerListener() != null)
					getDownloadInnerListener().onException();
			}else if(state == STATE_WAITING){
				if(getDownloadListener() != null)
					getDownloadListener().onWaiting();
				if(getDownloadInnerListener() != null)
					getDownloadInnerListener().onWaiting();
			}
		}else{
			this.state = state;			
		}
			
	}
	/**
	 * Same rule as setState: moving from 40 to 41 calls onProgressChange on both listeners, while
	 * setting 41 again calls nothing.
	 */
	public void setProgress(int progress){
		if(this.progress != progress){
			this.progress = progress;
			if(getDownloadListener() != null)
				getDownloadListener().onProgressChange();
			if(getDownloadInnerListener() != null)
				getDownloadInnerListener().onProgressChange();			
		}else{
			this.progress = progress;			
		}
	}
	public boolean stateMaybeChange(){		
		return (getState() == STATE_DOWNLOADING 
				|| getState() == STATE_WAITING 
				|| getState() == STATE_EXCEPTION 
				|| getState() == STATE_PAUSE 
				|| getState() == STATE_INIT);
	}
	
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int[] getSegsSeconds() {
		return segsSeconds;
	}
	public void setSegsSeconds(int[] segsSeconds) {
		this.segsSeconds = segsSeconds;
	}
	public long[] getSegsSize() {
		return segsSize;
	}
	public void setSegsSize(long[] segsSize) {
		this.segsSize = segsSize;
	}
	public String[] getSegsUrl() {
		return segsUrl;
	}
	public void setSegsUrl(String[] segsUrl) {
		this.segsUrl = segsUrl;
	}
	public int getFormat() {
		return format;
	}
	public void setFormat(int format) {
		this.format = format;
	}	
	public int getSegCount() {
		return segCount;
	}
	public void setSegCount(int segCount) {
		this.segCount = segCount;
	}
	public long getSegDownloadedSize() {
		return segDownloadedSize;
	}
	public void setSegDownloadedSize(long segDownloadedSize) {
		this.segDownloadedSize = segDownloadedSize;
	}
	public int getSegStep() {
		return segStep;
	}
	public void setSegStep(int segStep) {
		this.segStep = segStep;
	}
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public Notification getNotification() {
		return notification;
	}
	public void setNotification(Notification notification) {
		this.notification = notification;
	}	
	public long getSegSize() {
		return segSize;
	}
	public void setSegSize(long segSize) {
		this.segSize = segSize;
	}
	public boolean isSavedToDB() {
		return isSavedToDB;
	}
	public void setSavedToDB(boolean isSavedToDB) {
		this.isSavedToDB = isSavedToDB;
	}
	public int getProgress() {
		return progress;
	}	
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getSavePath() {
		return savePath;
	}
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}	
	public int getState() {
		return state;
	}
	public String getExceptionInfo() {
		return exceptionInfo;
	}
	public void setExceptionInfo(String exceptionInfo) {
		this.exceptionInfo = exceptionInfo;
	}
	public boolean isCreatedFile() {
		return isCreatedFile;
	}
	public void setCreatedFile(boolean isCreatedFile) {
		this.isCreatedFile = isCreatedFile;
	}	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public String getShowid() {
		return showid;
	}
	public void setShowid(String showid) {
		this.showid = showid;
	}
	public int getSeconds() {
		return seconds;
	}
	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}	
	public long getDownloadedSize() {
		return downloadedSize;
	}
	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}
}
