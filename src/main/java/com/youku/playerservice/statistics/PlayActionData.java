/*
 * Holds the reporting fields of one playback action, copied field by field from a Builder. The
 * Builder starts from a video id, defaults many string fields to an empty string and leaves the
 * rest null or false. Its toString dumps every value for logging. PlayGesture supplies the string
 * codes used for gesture values.
 */
package com.youku.playerservice.statistics;

import java.util.HashMap;

public class PlayActionData {
	protected String mVid;
	protected String playsId;
	/**
	 * Package-private, unlike its neighbours, so only same-package code can read it directly.
	 */
	String playType;
	/**
	 * These start null here; whether each arrives null or empty depends on the Builder's defaults
	 * below.
	 */
	protected String playCode, complete,adUrl, advBeforeDuration,
			beforeDuration, videoTime, duration, playLoadEvents, playRates,
			playSdTimes, playSdDuration, 
			playHdTimes, playHdDuration,playHd2Times, playHd2Duration, 
			 mSource,mSid, ctype, ev,mToken, oip;
	protected String continuePlay, currentFormat, currentPlaytime, full, startPlaytime,videoOwner;
	/**
	 * Copied from the builder, so it is false unless the builder's flag was set.
	 */
	protected boolean replay;
    protected String mChannelId;
    protected String sChannelId;

    /**
     * 播放列表id
     */
    protected String mPlaylistId;
    protected String playlistChannelId;
    protected String sPlaylistChannelId;

    protected String mShowId;
    protected String showChannelId;
    protected String sShowChannelId;

    /**
     * 语言
     */
    protected String mLanguage;

    /**
     * 播放器屏幕状态
     */
    protected String screenState;
    /**
     * 是否是VIP用户
     */
    protected boolean isVip;
    /**
     * 扣费状态
     */
    protected String payState;

    /**
     * 播放状态
     */
    protected String playState;

	/**
	 * These initialisers are overwritten by the constructor, which copies the builder's values;
	 * the Builder also defaults them to an empty string.
	 */
	protected String copyright = "",tailers="", playExperience="", p2pVersion="";
	protected boolean isP2P;
	protected String event;
	protected String playGestures; // 播放界面的手势
	protected String actionBegin; // 行为开始时间
	protected String actionEnd; // 行为结束时间
	protected String freeTime;

	/**
	 * Reads Builder's private fields directly, which Java allows because Builder is nested in this
	 * class. A null builder throws NullPointerException at the first read. Only fields declared
	 * here are copied, so Builder's mAutoPlay and extMap have no counterpart.
	 */
	public PlayActionData(Builder builder) {
		mVid = builder.mVid;
		playsId = builder.playsId;
		playType = builder.playType;
		playCode = builder.playCode;
		complete = builder.complete;
		adUrl = builder.adUrl;
		advBeforeDuration = builder.advBeforeDuration;
		beforeDuration = builder.beforeDuration;
		videoTime = builder.videoTime;
		duration = builder.duration;
		playLoadEvents = builder.playLoadEvents;
		playRates = builder.playRates;
		playSdTimes = builder.playSdTimes;
		playSdDuration = builder.playSdDuration;
		playHdTimes = builder.playHdTimes;
		playHdDuration = builder.playHdDuration;
		playHd2Times = builder.playHd2Times;
		playHd2Duration = builder.playHd2Duration;
		mSource = builder.mSource;
		mSid = builder.mSid;
		ctype = builder.ctype;
		ev = builder.ev;
		mToken = builder.mToken;
		oip = builder.oip;
		continuePlay = builder.continuePlay;
		currentFormat = builder.currentFormat;
		currentPlaytime = builder.currentPlaytime;
		full = builder.full;
		startPlaytime = builder.startPlaytime;
		videoOwner = builder.videoOwner;
		replay = builder.replay;
		mChannelId = builder.mChannelId;
		sChannelId = builder.sChannelId;
		mPlaylistId = builder.mPlaylistId;
		playlistChannelId = builder.playlistChannelId;
		sPlaylistChannelId = builder.sPlaylistChannelId;
		mShowId = builder.mShowId;
		showChannelId = builder.showChannelId;
		sShowChannelId = builder.sShowChannelId;
		mLanguage = builder.mLanguage;
		screenState = builder.screenState;
		isVip = builder.isVip;
		payState = builder.payState;
		playState = builder.playState;
		copyright = builder.copyright;
		tailers = builder.tailers;
		 playExperience = builder.playExperience;
		 p2pVersion = builder.p2pVersion;
		isP2P = builder.isP2P;
		event = builder.event;
		playGestures = builder.playGestures;
		actionBegin = builder.actionBegin;
		actionEnd = builder.actionEnd;
		freeTime = builder.freeTime;
		
	}

	/**
	 * Maps each gesture to the code that toString returns, e.g. SLIDE_LEFT gives "leftTouch";
	 * name() still yields the constant name.
	 */
	public static enum PlayGesture {
		CLICK("click"),
		SLIDE_LEFT("leftTouch"),
		SLIDE_RIGHT("rightTouch"),
		SLIDE_UP("topTouch"), 
		SLIDE_DOWN("downTouch");
		private String mGesture;

		private PlayGesture(String gesture) {
			mGesture = gesture;
		}

		@Override
		public String toString() {
			return mGesture;
		}
	}

	/**
	 * Collects values before construction; the constructor only reads it, so one builder can feed
	 * several PlayActionData instances.
	 */
	public static class Builder {
		/**
		 * These start as empty strings, so a fresh builder passes empty rather than null values
		 * for them.
		 */
		private String playsId = "", mVid = "", playType = "",
				playCode = "", complete = "", mSource = "",
				videoTime = "", duration = "",
				playLoadEvents = "", playRates = "",
				full = "",
				currentFormat = "",
				currentPlaytime = "", continuePlay = "",
				startPlaytime = "",  videoOwner = "",
				screenState = "", payState = "",
				playState = "", copyright = "",tailers="",
				playExperience="", p2pVersion="",freeTime="";

		/**
		 * These start null and reach PlayActionData as null unless assigned.
		 */
		private String adUrl;
		private String advBeforeDuration;
		private String beforeDuration;
		private String mAutoPlay;
		private String playSdTimes, playSdDuration, playHdTimes,
				playHdDuration, playHd2Times, playHd2Duration, mSid, ctype, ev,
				mToken, oip;
		private String mChannelId;
		private String sChannelId;
		private String mPlaylistId;
		private String playlistChannelId;
		private String sPlaylistChannelId;
		private boolean isVip;
		private String mShowId;
		private String showChannelId;
		private String sShowChannelId;
		private String mLanguage;
		private boolean replay;
		private boolean isP2P;
		/**
		 * Defaults to an empty string, unlike the other fields in this group.
		 */
		private String event = "";
		private String playGestures;
		private String actionBegin;
		private String actionEnd;

		/**
		 * Only the video id is taken at construction; a null vid is stored as is.
		 */
		public Builder(String vid) {
			this.mVid = vid;
		}
		
		
		/**
		 * Extra key-value pairs, shown only by toString.
		 */
		private HashMap<String,String> extMap = new HashMap<String, String>();
		
		

		/**
		 * Lists every builder field, including mAutoPlay and extMap; labels differ from field
		 * names, e.g. mPlaysid for playsId, and null fields print as "null".
		 */
		@Override
		public String toString() {
			return "Builder [mPlaysid=" + playsId + ", mVid="
					+ mVid + ", mPlaytype=" + playType + ", mPlaycode="
					+ playCode + ", mComplete=" + complete + ", mAdUrl=" + adUrl
					+ ", mSource=" + mSource + ", mAdvBeforeDuration="
					+ advBeforeDuration + ", mBeforeDuration=" + beforeDuration
					+ ", mVideoTime=" + videoTime + ", mDuration=" + duration
					+ ", mPlayLoadEvents=" + playLoadEvents + ", mPlayRates="
					+ playRates + ", mPlaySDTimes=" + playSdTimes
					+ ", mPlaySDDuration=" + playSdDuration + ", mPlayHDTimes="
					+ playHdTimes + ", mPlayHDDuration=" + playHdDuration
					+ ", mPlayHD2Times=" + playHd2Times + ", mPlayHD2Duration="
					+ playHd2Duration + ", mSid=" + mSid + ", mCtype=" + ctype
					+ ", mEv=" + ev + ", mToken=" + mToken + ", mOip=" + oip
					+ ", mFull=" + full + ", mCurrentFormat=" + currentFormat
					+ ", mCurrentPlaytime=" + currentPlaytime
					+ ", mContinuePlay=" + continuePlay + ", mStartPlaytime="
					+ startPlaytime + ", mVideoOwner=" + videoOwner
					+ ", mReplay=" + replay + ", mChannelId=" + mChannelId
					+ ", mSChannelId=" + sChannelId + ", mPlaylistId="
					+ mPlaylistId + ", mPlaylistChannelId="
					+ playlistChannelId + ", mSPlaylistChannelId="
					+ sPlaylistChannelId + ", mShowId=" + mShowId
					+ ", mShowChannelId=" + showChannelId
					+ ", mSShowChannelId=" + sShowChannelId + ", mLanguage="
					+ mLanguage + ", mScreenState=" + screenState + ", isVip="
					+ isVip + ", mPayState=" + payState + ", mPlayState="
					+ playState + ", mCopyright=" + copyright + ", mTailers="+tailers
					+ ", mPlayExperience=" + playExperience + ", mP2PVersion=" +p2pVersion
					+ ", isP2P=" + isP2P + ", mEvent=" + event
					+ ", mPlayGestures="
					+ playGestures
					+ ", mActionBegin=" + actionBegin + ", mActionEnd="
					+ actionEnd + ", mFreeTime=" + freeTime
					+ ", mAutoPlay=" + mAutoPlay+", extMap="+extMap+"]";
		}
}
	}
