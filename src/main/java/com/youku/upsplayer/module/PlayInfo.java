/*
 * Plain data holder for one playback session: user and session ids, the playing vid and its
 * source, the chosen audio and subtitle languages, payment flags and display details.
 */
package com.youku.upsplayer.module;

public class PlayInfo {
	public String uid;//用户id
	public String psid;//播放会话id
	public String antiTheftKey;
	/**
	 * vid:目前播放的vid
	 */
	public String vid;
	/**
	 * sourceId:目前播放分集所属source的vid
	 */
	public String sourceId;
	/**
	 * sourceName： 目前播放分集所属的source的名称
	 */
	public String sourceName;
	/**
	 * audioLang：目前播放会话的音频语言id
	 */
	public String audioLang;
	/**
	 * subtitleLang：目前播放会话的字幕id
	 */
	public String subtitleLang;
	/**
	 * isPaid: 是不是付费视频
	 */
	public boolean isPaid;
	public int vip;
	public String title;
	public String tagline;
	public String coverUrl;
	public int quality;
}
