/*
 * Holds one video's metadata and playback location as filled by Task_getVideoUrl: title, image,
 * rating, show id, size in megabytes, duration kept both as seconds text and as formatted text, a
 * single playback URL string and an optional, lazily created list of segments.
 */
package com.youku.player;

import java.util.Vector;

/**
 * 视频类
 */
public class VideoDetail{
	private String imageURL; 		//图片地址
	private String videoId; 		//视频id
	private String title; 			//视频标题
	private String fomatTime; 		//视频时长
	private String totalseconds; 	//视频时长 秒
	private float startNum; 		//视频评分
	private String url; 			//视频链接
	private int code; 				//播放信息
	private String showid; 			//相关视频
	private int filesize; 			//文件大小
	private Vector<Seg> vSeg;		//分段url

	/**
	 * 获取视频评分
	 */
	public float getStartNum() {
		return startNum;
	}

	/**
	 * 设置视频评分
	 */
	public void setStartNum(String reputation) {
		// The reputation is halved, so "8.6" gives 4.3; an unparsable or null value gives 2.5.
		try {
			startNum = Float.valueOf(reputation);
			startNum = (float) startNum / 2;
		} catch (Exception e) {
			e.printStackTrace();
			startNum = 2.5f;
		}
	}

	/**
	 * 获取视频图片
	 */
	public String getImageURL() {
		return imageURL;
	}

	/**
	 * 设置视频图片
	 */
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	
	
	/**
	 * 获取视频标题
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * 设置视频标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	
	/**
	 * 设置视频id
	 */
	public void setVideoId(String VideoId){
		videoId = VideoId;
	}
	
	
	/**
	 * 设置相关视频id
	 */
	public void setShowId(String showid){
		this.showid = showid;
	}
	
	/**
	 * 获取相关视频id
	 */
	public String getShowId(){
		return showid;
	}
	
	/**
	 * 获取视频文件大小
	 */
	public int getFileSize(){
		return filesize;
	}
	
	/**
	 * 设置视频文件大小
	 */
	public void setFileSize(int filesize){
		this.filesize = filesize;
	}
	
	/**
	 * 获取视频id
	 */
	public String getVideoId(){
		return videoId;
	}

	/**
	 * 设置视频时长，可传入秒数或格式化的时长
	 */
	
	public void setDuration(String Seconds){
		// A colon selects the formatted form, so "02:05" is kept as formatted text and its seconds
		// come from F.getSecond, while "125" is kept as seconds and formatted by F.formatTime;
		// null or failing input sets both to null.
		try {
			if (Seconds.contains(":")) {
				this.fomatTime = Seconds;
				this.totalseconds = F.getSecond(Seconds);
			} else {
				this.totalseconds = Seconds;
				this.fomatTime = F.formatTime(Seconds);
			}
		} catch (Exception e) { 
			totalseconds = null;
			fomatTime = null;
			System.out.println("ERROR F.setSeconds()!!!");
		}
	}
	

	public int getDuration() {
		int i = 0;
		try{
			// Drops any fractional part and stores the truncated text back, so "125.7" returns
			// 125; a null or non-numeric value returns 0.
			if (totalseconds.indexOf(".") > -1) {
				totalseconds = totalseconds.substring(0, totalseconds.indexOf("."));
			}
			i = Integer.parseInt(totalseconds);
		}catch(Exception e){
			System.out.println("Exception totalseconds="+totalseconds);
		}
		return i;
	}

	/**
	 * 获取格式化的时长
	 */
	public String getFomatTime() {
		return fomatTime;
	}
	
	/**
	 * 获取视频链接
	 */
	public String getVideoUrl(){
		return url;
	}
	
	/**
	 * 设置视频链接
	 */
	public void setVideoUrl(String Url){
		this.url = Url;
	}
	
	/**
	 * 获取播放信息
	 */
	public int getCode(){
		return code;
	}
	
	/**
	 * 设置播放信息
	 */
	public void setCode(int Code){
		this.code = Code;
	}
	
	public void addSeg(Seg s){
		// The list is created on the first add, so getvSeg returns null until a segment is added.
		if(vSeg == null)
			vSeg = new Vector<Seg>();
		vSeg.add(s);
	}
	
	public Vector<Seg> getvSeg(){
		return vSeg;
	}
	
	/**
	 * Clears only the seconds, the URL and the segments; the other fields keep their values.
	 */
	public void destroy(){
				totalseconds = null;
		url = null;
		try{
			if(vSeg!=null){
				vSeg.removeAllElements();
			}
		}catch(Exception e){
			
		}
			vSeg = null;
	}
	
}
