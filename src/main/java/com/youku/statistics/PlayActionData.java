/*
 * Collects the fields of one playback statistics record: video and session ids, durations, stall
 * counts, per-quality play counts, channel placement, pay and P2P state, and UI gestures. Callers
 * fill a PlayActionDataBuilder through chained setters, then pass it to the PlayActionData
 * constructor, which copies every field of its own from the builder field of the same name. Some
 * setters normalise their input on the way in: formatDouble rounds numeric strings to a fixed
 * number of decimals, and evaluate turns a non-numeric vid into a numeric one. Builder fields keep
 * their declared defaults, either "" or null, until a setter replaces them.
 */
package com.youku.statistics;

import android.util.Base64;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Most fields hold values as strings, including durations and counts, so formatting and rounding
 * happen once in the builder rather than when the record is read. The three booleans, replay,
 * isVip and isP2P, default to false unless the builder sets them.
 */
public class PlayActionData {

	protected String playSid;// 播放sid
	protected String mVid;// 视频id

	String playType;// 播放类型

	protected String playCode;// 播放状态码

	protected String complete;// 是否播放完成

	protected String adUrl;// Ad url
	protected String advBeforeDuration; // 广告播放时长

	protected String beforeDuration; // 视频首次播放时长
	protected String videoTime; // 视频时长
	protected String duration; // 视频播放总时长
	protected String playLoadEvents; // 卡顿次数
	protected String playRates; // 卡顿率
	// 标清视频质量
	protected String playSDTimes; // 标清播放次数
	protected String playSDDuration; // 标清播放时长
	// 高清视频质量
	protected String playHDTimes; // 高清播放次数
	protected String playHDDuration; // 高清播放时长
	// 超清视频质量
	protected String playHD2Times; // 超清播放次数
	protected String playHD2Duration; // 超清播放时长

	protected String mSource;

	protected String mSid;
	protected String ctype;
	protected String ev;
	protected String mToken;
	protected String oip;

	protected String full;
	protected String currentFormat;
	protected String currentPlaytime;
	protected String continuePlay;
	protected String startPlaytime;
	protected String videoOwner;
	protected boolean replay; // 是否重播

	// 频道统计字段
	protected String mChannelId;// 频道id
	protected String sChannelId;// 在频道中的排序

	protected String mPlaylistId;// 专辑ID
	protected String playlistChannelId;// 专辑频道ID
	protected String sPlaylistChannelId;// 专辑在频道中的排序
	protected String mShowId;// SHOWID
	protected String showChannelId;// SHOWID频道ID
	protected String sShowChannelId;// SHOWID在频道中的排序

	protected String mLanguage;

	protected String screenState; // 横竖屏状态

	protected boolean isVip; //点播视频是否是会员视频
	protected String payState; //点播视频是否已付费

	protected String playState; // 播放状态
	protected String copyright; //版权类型
	protected String tailers; //贴片广告
	protected String playExperience; //播放体验

	protected String p2pVersion; // P2P版本
	protected boolean isP2P; // 是否使用了P2P加速

	protected String event; // 事件

	protected String playGestures; //观看视频过程中的界面操作

	protected String actionBegin; //一个播放周期开始时间戳
	protected String actionEnd; //一个播放周期结束时间戳

	protected String freeTime;//试用时长

	/**
	 * Gesture kinds seen while watching; each constant carries the short token to report instead
	 * of the Java constant name.
	 */
	public static enum PlayGesture {
		CLICK("click"), SLIDE_LEFT("leftTouch"), SLIDE_RIGHT("rightTouch"), SLIDE_UP(
				"topTouch"), SLIDE_DOWN("downTouch");

		private String mGesture;

		private PlayGesture(String name) {
			mGesture = name;
		}

		/**
		 * Returns the token rather than the constant name, so string concatenation writes
		 * "leftTouch" for SLIDE_LEFT; name() still returns "SLIDE_LEFT".
		 */
		@Override
		public String toString() {
			return mGesture;
		}
	}

	/**
	 * The copy is shallow and keeps nulls: a builder field with no "" default that was never set,
	 * such as adUrl, mSid, mChannelId or actionBegin, stays null here. Builder settings changed
	 * after this call do not reach the new object.
	 */
	public PlayActionData(PlayActionDataBuilder builder) {
		this.playSid = builder.playSid;
		this.mVid = builder.mVid;
		this.playType = builder.playType;
		this.playCode = builder.playCode;
		this.complete = builder.complete;
		this.adUrl = builder.adUrl;
		this.advBeforeDuration = builder.advBeforeDuration;
		this.beforeDuration = builder.beforeDuration;
		this.videoTime = builder.videoTime;
		this.duration = builder.duration;
		this.playLoadEvents = builder.playLoadEvents;
		this.playRates = builder.playRates;
		this.playSDTimes = builder.playSDTimes;
		this.playSDDuration = builder.playSDDuration;
		this.playHDTimes = builder.playHDTimes;
		this.playHDDuration = builder.playHDDuration;
		this.playHD2Times = builder.playHD2Times;
		this.playHD2Duration = builder.playHD2Duration;

		this.mSource = builder.mSource;

		this.mSid = builder.mSid;
		this.ctype = builder.ctype;
		this.ev = builder.ev;
		this.mToken = builder.mToken;
		this.oip = builder.oip;

		// 全屏播放
		this.full = builder.full;
		// 切换清晰度
		this.currentFormat = builder.currentFormat;
		// 切换画质时的播放时间
		this.currentPlaytime = builder.currentPlaytime;
		// 是否连播
		this.continuePlay = builder.continuePlay;
		// 起播时间
		this.startPlaytime = builder.startPlaytime;
		// 视频上传者类型
		this.videoOwner = builder.videoOwner;
		// 是否重播
		this.replay = builder.replay;
		// 频道统计
		// 频道id
		this.mChannelId = builder.mChannelId;
		// 在频道中的排序
		this.sChannelId = builder.sChannelId;

		// 专辑ID
		this.mPlaylistId = builder.mPlaylistId;
		// 专辑频道ID
		this.playlistChannelId = builder.playlistChannelId;
		// 专辑在频道中的排序
		this.sPlaylistChannelId = builder.sPlaylistChannelId;
		// SHOWID
		this.mShowId = builder.mShowId;
		// SHOWID频道ID
		this.showChannelId = builder.showChannelId;
		// SHOWID在频道中的排序
		this.sShowChannelId = builder.sShowChannelId;
		this.mLanguage = builder.mLanguage;
		
		// 横竖屏状态
		this.screenState = builder.screenState;

		this.isVip = builder.isVip;
		this.payState = builder.payState;
		this.playState = builder.playState;

		this.copyright = builder.copyright;
		this.tailers = builder.tailers;
		this.playExperience = builder.playExperience;

		this.p2pVersion = builder.p2pVersion;
		this.isP2P = builder.isP2P;

		this.event = builder.event;

		this.playGestures = builder.playGestures;

		this.actionBegin = builder.actionBegin;
		this.actionEnd = builder.actionEnd;

		this.freeTime = builder.freeTime;
	}

	/**
	 * Parses the text as a BigDecimal and rounds it half-up to the given number of decimals. For
	 * example, "12.345" with 2 gives "12.35", "7" with 2 gives "7.00", and "3.5" with 0 gives "4".
	 * The result is "" rather than null for an unparsable or null input.
	 */
	private static String formatDouble(String time, int digit) {
		String result = "";
		// A null time makes the BigDecimal constructor throw, and a non-numeric one throws
		// NumberFormatException; both end in the catch blocks, which leave result as "".
		try {
			BigDecimal decimal = new BigDecimal(time);
			result = String.valueOf(decimal
					.setScale(digit, BigDecimal.ROUND_HALF_UP));
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
		return result;
	}

	// 非纯数字的vid：去掉首字符后Base64解码，再右移2位
	private static String evaluate(String vid) {
		// A null vid passes through as null, unlike the catch paths below, which return "".
		if (vid == null) {
			return null;
		}
		// Stays true only when every character is a digit. An empty vid leaves the loop unrun, so
		// it counts as numeric and comes back unchanged.
		boolean temp = true;
		String str = "";
		// Walks from the last character down to index 0 and does not stop early; one non-digit
		// anywhere is enough to take the decoding path.
		for (int i = vid.length(); --i >= 0;) {
			int chr = vid.charAt(i);
			// Character.isDigit accepts any Unicode decimal digit, not just ASCII 0 to 9, so such
			// a vid also passes through unchanged.
			if (!Character.isDigit(chr)) {
				temp = false;
			}
		}
		if (!temp) {
			// The decoded bytes must read as a decimal long. For example, if they spell "400",
			// shifting right by 2 divides by four and gives "100". A vid of length 1 leaves an
			// empty string to decode, and parseLong of that throws.
			try {
				str = str
						+ ((Long.parseLong(new String(Base64.decode(
								vid.substring(1, vid.length()), Base64.DEFAULT))) >> 2));
			} catch (Exception e) {
				e.printStackTrace();
				str = "";
			}catch (Error e) {
				e.printStackTrace();
				str = "";
			}
			return str;
		} else {
			return vid;
		}
	}

	/**
	 * Mutable builder with fluent setters that return this so calls can be chained. Only some
	 * setters transform their input; the rest store the argument as given, null included.
	 */
	public static class PlayActionDataBuilder {
		/**
		 * Fields given "" here carry an empty string into PlayActionData when left unset. Fields
		 * with no initialiser carry null.
		 */
		private String playSid = "";
		private String mVid = "";

		// 自动播放
		private String autoPlay;

		public String getAutoPlay() {
			return autoPlay;
		}

		public void setAutoPlay(String autoPlay) {
			this.autoPlay = autoPlay;
		}

		private String playType = "";

		private String playCode = "";
		private String complete = "";

		private String mSource = "";

		private String adUrl;// AD URL
		private String advBeforeDuration; // 广告播放时长

		private String beforeDuration; // 视频首次播放时长
		private String videoTime = ""; // 视频时长
		private String duration = ""; // 视频播放总时长
		private String playLoadEvents = ""; // 卡顿次数
		private String playRates = ""; // 卡顿率

		// 标清视频质量
		private String playSDTimes; // 标清播放次数
		private String playSDDuration; // 标清播放时长

		// 高清视频质量
		private String playHDTimes; // 高清播放次数
		private String playHDDuration; // 高清播放时长

		// 超清视频质量
		private String playHD2Times; // 超清播放次数
		private String playHD2Duration; // 超清播放时长

		private String mSid;
		private String ctype;
		private String ev;
		private String mToken;
		private String oip;
		private String full = "";
		private String currentFormat = "";
		private String currentPlaytime = "";
		private String continuePlay = "";
		// 起播时间
		private String startPlaytime = "";
		private String videoOwner = "";
		private boolean replay; // 是否重播

		// 频道统计字段
		// 频道id
		private String mChannelId;
		// 在频道中的排序
		private String sChannelId;

		// 专辑ID
		private String mPlaylistId;
		// 专辑频道ID
		private String playlistChannelId;
		// 专辑在频道中的排序
		private String sPlaylistChannelId;
		// SHOWID
		private String mShowId;
		// SHOWID频道ID
		private String showChannelId;
		// SHOWID在频道中的排序
		private String sShowChannelId;

		private String mLanguage;

		private String screenState = ""; // 横竖屏状态

		private boolean isVip; //点播视频是否是会员视频
		private String payState = ""; //点播视频是否已付费
		private String playState = ""; // 播放状态
		private String copyright = ""; //版权类型
		private String tailers = ""; //贴片广告
		private String playExperience = ""; //播放体验

		private String p2pVersion = ""; // p2p版本
		private boolean isP2P; // 是否使用了P2P加速

		private String event = ""; // 事件类型
		private String playGestures; //观看视频过程中的界面操作
		private String actionBegin; //一个播放周期开始时间戳
		private String actionEnd; //一个播放周期结束时间戳

		private String freeTime = "";//试用时长

		private HashMap<String, String> extMap = new HashMap<String, String>();

		/**
		 * Stores the vid exactly as given, without the evaluate conversion that setVid applies;
		 * call setVid afterwards to get the numeric form.
		 */
		public PlayActionDataBuilder(String vid) {
			this.mVid = vid;
		}

		public PlayActionDataBuilder setPlayCode(String playCode) {
			this.playCode = playCode;
			return this;
		}

		public PlayActionDataBuilder setPlayType(String playType) {
			this.playType = playType;
			return this;
		}

		public PlayActionDataBuilder setComplete(String complete) {
			this.complete = complete;
			return this;
		}

		/**
		 * Rounds to two decimals through formatDouble, so "125.5" is stored as "125.50" and an
		 * unparsable value as "". setPlayStatistics writes the same field, and whichever runs last
		 * wins.
		 */
		public PlayActionDataBuilder setVideoTime(String videoTime) {
			this.videoTime = formatDouble(videoTime, 2);
			return this;
		}

		/**
		 * Duration arguments go through formatDouble to two decimals. Stall counts, stall rate and
		 * the SD, HD and HD2 play counts are stored unchanged. Every call replaces all twelve
		 * values, so a null duration becomes "" and a null count stays null.
		 */
		public PlayActionDataBuilder setPlayStatistics(String advBeforeDuration,
				String beforeDuration, String videoTime, String duration,
				String playLoadEvents, String playRates,
				String playSDTimes, String playSDDuration,
				String playHDTimes, String playHDDuration,
				String playHD2Times, String playHD2Duration) {
			this.advBeforeDuration = formatDouble(advBeforeDuration, 2);
			this.beforeDuration = formatDouble(beforeDuration, 2);
			this.videoTime = formatDouble(videoTime, 2);
			this.duration = formatDouble(duration, 2);
			this.playLoadEvents = playLoadEvents;
			this.playRates = playRates;
			this.playSDTimes = playSDTimes;
			this.playSDDuration = formatDouble(playSDDuration, 2);
			this.playHDTimes = playHDTimes;
			this.playHDDuration = formatDouble(playHDDuration, 2);
			this.playHD2Times = playHD2Times;
			this.playHD2Duration = formatDouble(playHD2Duration, 2);
			return this;
		}

		/**
		 * Sets the five session fields together; each one is overwritten even when its argument is
		 * null.
		 */
		public PlayActionDataBuilder setSession(String sid, String ctype,
				String ev, String token, String oip) {
			this.mSid = sid;
			this.ctype = ctype;
			this.ev = ev;
			this.mToken = token;
			this.oip = oip;
			return this;
		}

		/**
		 * Runs the vid through evaluate: an all-digit vid is kept, any other is decoded, and it
		 * becomes "" if decoding fails or stays null if null is passed.
		 */
		public PlayActionDataBuilder setVid(String vid) {
			this.mVid = evaluate(vid);
			return this;
		}

		public PlayActionDataBuilder setFull(String full) {
			this.full = full;
			return this;
		}

		public PlayActionDataBuilder setContinuePlay(String continuePlay) {
			this.continuePlay = continuePlay;
			return this;
		}

		public PlayActionDataBuilder setCurrentFormat(String currentFormat) {
			this.currentFormat = currentFormat;
			return this;
		}

		/**
		 * Rounds to whole units half-up, so "61.5" is stored as "62" and "61.49" as "61".
		 * Non-numeric input is stored as "".
		 */
		public PlayActionDataBuilder setCurrentPlaytime(String currentPlaytime) {
			this.currentPlaytime = formatDouble(currentPlaytime, 0);
			return this;
		}

		public PlayActionDataBuilder setStartPlaytime(String startPlaytime) {
			this.startPlaytime = startPlaytime;
			return this;
		}

		public PlayActionDataBuilder setVideoOwner(String videoOwner) {
			this.videoOwner = videoOwner;
			return this;
		}

		/**
		 * Only this flag, isVip and isP2P are primitives. They cannot be left unset and read as
		 * false by default.
		 */
		public PlayActionDataBuilder setReplay(boolean replay) {
			this.replay = replay;
			return this;
		}

		// 频道
		public PlayActionDataBuilder setChannelId(String mChannelId) {
			this.mChannelId = mChannelId;
			return this;
		}

		public PlayActionDataBuilder setSChannelId(String sChannelId) {
			this.sChannelId = sChannelId;
			return this;
		}

		// 专辑ID
		public PlayActionDataBuilder setPlaylistId(String mPlaylistId) {
			this.mPlaylistId = mPlaylistId;
			return this;
		}

		// 专辑频道ID
		public PlayActionDataBuilder setPlaylistChannelId(
				String playlistChannelId) {
			this.playlistChannelId = playlistChannelId;
			return this;
		}

		// 专辑在频道中的排序
		public PlayActionDataBuilder setSPlaylistChannelId(
				String sPlaylistChannelId) {
			this.sPlaylistChannelId = sPlaylistChannelId;
			return this;
		}

		// SHOWID
		public PlayActionDataBuilder setShowId(String mShowId) {
			this.mShowId = mShowId;
			return this;
		}

		// SHOWID频道ID
		public PlayActionDataBuilder setShowChannelId(String showChannelId) {
			this.showChannelId = showChannelId;
			return this;
		}

		// SHOWID在频道中的排序
		public PlayActionDataBuilder setSShowChannelId(String sShowChannelId) {
			this.sShowChannelId = sShowChannelId;
			return this;
		}

		public PlayActionDataBuilder setVip(boolean vip) {
			this.isVip = vip;
			return this;
		}

		public PlayActionDataBuilder setPayState(String payState) {
			this.payState = payState;
			return this;
		}

		public PlayActionDataBuilder setPlayState(String playState) {
			this.playState = playState;
			return this;
		}

		public PlayActionDataBuilder setCopyright(String copyright) {
			this.copyright = copyright;
			return this;
		}

		public PlayActionDataBuilder setTailers(String tailers) {
			this.tailers = tailers;
			return this;
		}

		public PlayActionDataBuilder setPlayExperience(String playExperience) {
			this.playExperience = playExperience;
			return this;
		}

		public PlayActionDataBuilder setP2PVersion(String p2pVersion) {
			this.p2pVersion = p2pVersion;
			return this;
		}

		public PlayActionDataBuilder setP2P(boolean isP2P) {
			this.isP2P = isP2P;
			return this;
		}

		public PlayActionDataBuilder setFreeTime(String freeTime) {
			this.freeTime = freeTime;
			return this;
		}

		/**
		 * The getters return what the setters stored, so duration values come back already rounded
		 * by formatDouble.
		 */
		public String getPlayType() {
			return this.playType;
		}

		public String getPlayCode() {
			return this.playCode;
		}

		public String getComplete() {
			return this.complete;
		}

		public String getBeforeDuration() {
			return this.beforeDuration;
		}

		public String getDuration() {
			return this.duration;
		}

		public String getPlaySDTimes() {
			return this.playSDTimes;
		}

		public String getPlaySDDuration() {
			return this.playSDDuration;
		}

		public String getPlayHDTimes() {
			return this.playHDTimes;
		}

		public String getPlayHDDuration() {
			return this.playHDDuration;
		}

		public String getPlayHD2Times() {
			return this.playHD2Times;
		}

		public String getPlayHD2Duration() {
			return this.playHD2Duration;
		}

		public String getSid() {
			return this.mSid;
		}

		public String getCtype() {
			return this.ctype;
		}

		public String getFull() {
			return this.full;
		}

		public boolean isReplay() {
			return this.replay;
		}

		/**
		 * Lists every builder field, including autoPlay and the contents of extMap, with null
		 * fields printed as "null", for use in logging.
		 */
		@Override
		public String toString() {
			return "Builder [mPlaysid="
					+ playSid
					+ ", mVid="
					+ mVid
					+ ", mPlaytype="
					+ playType
					+ ", mPlaycode="
					+ playCode
					+ ", mComplete="
					+ complete
					+ ", mAdUrl="
					+ adUrl
					+ ", mSource="
					+ mSource
					+ ", mAdvBeforeDuration="
					+ advBeforeDuration
					+ ", mBeforeDuration="
					+ beforeDuration
					+ ", mVideoTime="
					+ videoTime
					+ ", mDuration="
					+ duration
					+ ", mPlayLoadEvents="
					+ playLoadEvents
					+ ", mPlayRates="
					+ playRates
					+ ", mPlaySDTimes="
					+ playSDTimes
					+ ", mPlaySDDuration="
					+ playSDDuration
					+ ", mPlayHDTimes="
					+ playHDTimes
					+ ", mPlayHDDuration="
					+ playHDDuration
					+ ", mPlayHD2Times="
					+ playHD2Times
					+ ", mPlayHD2Duration="
					+ playHD2Duration
					+ ", mSid="
					+ mSid
					+ ", mCtype="
					+ ctype
					+ ", mEv="
					+ ev
					+ ", mToken="
					+ mToken
					+ ", mOip="
					+ oip
					+ ", mFull="
					+ full
					+ ", mCurrentFormat="
					+ currentFormat
					+ ", mCurrentPlaytime="
					+ currentPlaytime
					+ ", mContinuePlay="
					+ continuePlay
					+ ", mStartPlaytime="
					+ startPlaytime
					+ ", mVideoOwner="
					+ videoOwner
					+ ", mReplay="
					+ replay
					+ ", mChannelId="
					+ mChannelId
					+ ", mSChannelId="
					+ sChannelId
					+ ", mPlaylistId="
					+ mPlaylistId
					+ ", mPlaylistChannelId="
					+ playlistChannelId
					+ ", mSPlaylistChannelId="
					+ sPlaylistChannelId
					+ ", mShowId="
					+ mShowId
					+ ", mShowChannelId="
					+ showChannelId
					+ ", mSShowChannelId="
					+ sShowChannelId
					+ ", mLanguage=" 
					+ mLanguage
					+ ", mScreenState="
					+ screenState
					+", isVip="+ isVip
					+", mPayState="+ payState
					+", mPlayState="+ playState
					+", mCopyright="+ copyright
					+", mTailers="+ tailers
					+", mPlayExperience="+ playExperience
					+", mP2PVersion="+ p2pVersion
					+", isP2P="+isP2P
					+", mEvent="+ event
					+", mPlayGestures=" + playGestures
					+", mActionBegin=" + actionBegin
					+", mActionEnd="+ actionEnd
					+", mFreeTime="+ freeTime
					+", mAutoPlay=" + autoPlay
					+", extMap=" + extMap
					+ "]";
		}
	}
}
