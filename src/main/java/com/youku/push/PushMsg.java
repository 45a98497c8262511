/*
 * Serializable data holder for one push notification: a type code plus title and content, with one
 * group of fields for an app update and another for a video or show. Nothing here ties the groups
 * to the type; callers decide which fields to read.
 */
package com.youku.push;

import java.io.Serializable;

public class PushMsg implements Serializable{
	/**
	 * Codes for type; setType accepts any int and does not check it against these four values.
	 */
	public final static int TYPE_UPDATE=1;//更新
	public final static int TYPE_NEWVIDEO=2;//新剧上线
	public final static int TYPE_CUSTOM=3;//自定义通知
	
	/**
	 * Defaults to 0, which matches none of the TYPE_ codes until setType runs.
	 */
	private int type;//通知类型 
	
	private String title;
	private String content;
	
	//更新
	private String updateurl;
	private String updateversion;
	private String updatecontent;
	
	//新剧上线
	private String videoid;
	private String imageurl;
	private String mid;
	private String showId;
	private String showname;
	/**
	 * Episode number as an int; 0 when never set, unlike the String fields, which stay null.
	 */
	private int ep;
	private String desc;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUpdateurl() {
		return updateurl;
	}

	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}

	public String getUpdateversion() {
		return updateversion;
	}

	public void setUpdateversion(String updateversion) {
		this.updateversion = updateversion;
	}

	public String getUpdatecontent() {
		return updatecontent;
	}

	public void setUpdatecontent(String updatecontent) {
		this.updatecontent = updatecontent;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getShowId() {
		return showId;
	}

	public void setShowId(String showId) {
		this.showId = showId;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public int getEp() {
		return ep;
	}

	public void setEp(int ep) {
		this.ep = ep;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Fourth type code, for playback completion, declared apart from the other three.
	 */
	public final static int TYPE_AFTERPLAY=4;//播放完成
	
}
