/*
 * Holds one video's detail fields as a serializable bean, with a getter and a setter for each
 * private field; the fragment passes it through a Bundle and saved state. Every field starts at
 * the Java default value except complete, which starts at 1. The one public field has no accessor.
 */
package com.youku.phone.detail;

import java.io.Serializable;

public class DetailLayout implements Serializable {
	private int complete=1;//是否完结
	private float rate;//评分
	private String teacher;
	private String genre;
	private String publisher;
	private String original;
	private String area;
	private String voice;
	private String username;
	private int duation;
	/**
	 * An unset douban_rate stays 0, which passes the fragment's non-negative check, so it is shown
	 * as "0.0" for types 301 to 304.
	 */
	private float douban_rate;
	private String singers;
	private String host;
	private String format;
	private int limit;

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getComplete() {
		return complete;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public float getDouban_rate() {
		return douban_rate;
	}

	public void setDouban_rate(float douban_rate) {
		this.douban_rate = douban_rate;
	}

	/**
	 * directors and actors are each a single string, and the fragment shows each as one text value
	 * only when it is not empty.
	 */
	private String directors;
	private String actors;

	public String getDirectors() {
		return directors;
	}
	public void setDirectors(String directors) {
		this.directors = directors;
	}
	public String getActors() {
		return actors;
	}
	public void setActors(String actors) {
		this.actors = actors;
	}

	private String imageString;
	public String getImageString() {
		return imageString;
	}

	public void setImageString(String imageString) {
		this.imageString = imageString;
	}

	private String fetch_id;
	public String getFetch_id() {
		return fetch_id;
	}

	public void setFetch_id(String fetch_id) {
		this.fetch_id = fetch_id;
	}

	/**
	 * Nulls six fields (id, tag_type, showid, desc, playIdString and title) and leaves every other
	 * field untouched, including the rates, type, counts, names and playList_id. A cleared object
	 * passed to the fragment therefore still keeps its type branch and its row values, but its
	 * description and title are gone.
	 */
	public void clearDetailLayout() {
		id = null;
		tag_type = null;
		showid = null;
		desc = null;
		playIdString = null;
		title = null;

	}

	/**
	 * desc is the introduction text that the fragment shows in its content view and copies into
	 * its own contentString field.
	 */
	private String desc;
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	private String playIdString;

	public String getPlayIdString() {
		return playIdString;
	}

	public void setPlayIdString(String playIdString) {
		this.playIdString = playIdString;
	}

	private int playPos;

	public int getPlayPos() {
		return playPos;
	}

	public void setPlayPos(int playPos) {
		this.playPos = playPos;
	}

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private int searchTimes;

	public int getSearchTimes() {
		return searchTimes;
	}

	public void setSearchTimes(int searchTimes) {
		this.searchTimes = searchTimes;
	}

	/**
	 * playTimes is held as a String, and the fragment shows it exactly as stored, with no number
	 * formatting.
	 */
	private String playTimes;

	public String getPlayTimes() {
		return playTimes;
	}

	public void setPlayTimes(String playTimes) {
		this.playTimes = playTimes;
	}

	private int favTimes;

	public int getFavTimes() {
		return favTimes;
	}

	public void setFavTimes(int favTimes) {
		this.favTimes = favTimes;
	}

	private int commentTimes;

	public int getCommentTimes() {
		return commentTimes;
	}

	public void setCommentTimes(int commentTimes) {
		this.commentTimes = commentTimes;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	private String id;

	private String tag_type;

	/**
	 * type drives DetailIntroductionFragment.changeViewByType, which handles the codes 301 to 309
	 * and 400 to 406 and ignores any other value.
	 */
	private int type;

	private int episode_total;

	private int currentTab;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTag_type() {
		return tag_type;
	}

	public void setTag_type(String tag_type) {
		this.tag_type = tag_type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getEpisode_total() {
		return episode_total;
	}

	public void setEpisode_total(int episode_total) {
		this.episode_total = episode_total;
	}

	public int getCurrentTab() {
		return currentTab;
	}
	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}

	private String showid;
	public String getShowid() {
		return showid;
	}

	public void setShowid(String showid) {
		this.showid = showid;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getGenre() {
		return genre;
	}

	/**
	 * The value passed in as types is stored in genre.
	 */
	public void setGenre(String types) {
		this.genre = types;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getDuation() {
		return duation;
	}

	public void setDuation(int duation) {
		this.duation = duation;
	}

	public String getSingers() {
		return singers;
	}

	public void setSingers(String singers) {
		this.singers = singers;
	}

	/**
	 * playList_id is read and written directly, has no getter or setter, and is left untouched by
	 * clearDetailLayout.
	 */
	public String playList_id;

}
