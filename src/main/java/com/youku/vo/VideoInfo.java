package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个视频：列表展示用的标题、图片、角标、评分，以及本地播放记录（播放位置、时长、最后播放时间、剧集）。
 */
public class VideoInfo implements Parcelable {
	public String vid;
	public String showid;
	public String title;
	public String imageURL;
	public String imageVUrl;
	public String stripe_middle;
	public String stripe_bottom;
	public double rating;
	/** 播放位置（秒） */
	public int playTime;
	/** 时长（秒） */
	public String duration;
	public long lastPlayTime;
	public int isStage;
	public int stage;

	public VideoInfo() {
	}

	private VideoInfo(Parcel in) {
		vid = in.readString();
		showid = in.readString();
		title = in.readString();
		imageURL = in.readString();
		imageVUrl = in.readString();
		stripe_middle = in.readString();
		stripe_bottom = in.readString();
		rating = in.readDouble();
		playTime = in.readInt();
		duration = in.readString();
		lastPlayTime = in.readLong();
		isStage = in.readInt();
		stage = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(vid);
		dest.writeString(showid);
		dest.writeString(title);
		dest.writeString(imageURL);
		dest.writeString(imageVUrl);
		dest.writeString(stripe_middle);
		dest.writeString(stripe_bottom);
		dest.writeDouble(rating);
		dest.writeInt(playTime);
		dest.writeString(duration);
		dest.writeLong(lastPlayTime);
		dest.writeInt(isStage);
		dest.writeInt(stage);
	}

	public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
		@Override
		public VideoInfo createFromParcel(Parcel source) {
			return new VideoInfo(source);
		}

		@Override
		public VideoInfo[] newArray(int size) {
			return new VideoInfo[size];
		}
	};
}
