/*
 * Holds one channel's paging state and loaded videos, and carries them between Android components
 * as a Parcelable. nextPage, nowPage, rollBackPage and resetPage move nowPage and build page URLs
 * by appending it to url. isgetnextPage compares nowPage with totalVideo. The parcel constructor
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目
 */
public class Channel implements Parcelable {
	public String channelName;
	public String channelType;
	public String channelCid;
	/**
	 * -1 means the total is not yet known, which lets isgetnextPage allow another page.
	 */
	public int totalVideo = -1;
	public int nowPage = 1;
	public int nowSize = 0;
	public int Pagesize = 30;
	public int type;
	public String url;
	public List<VideoInfo> videoList;
	public boolean isFetching;
	public int bgColor;
	public int color;
	public String icon;
	public boolean isFav;
	public int isFavInt;
	public String favIcon;
	public int clickCount;

	public static final String CHANNEL_RANK_CID = "1001";
	public static final String CHANNEL_ALL_CID = "1002";
	public static final int MAX_ITEM = 100;

	public boolean isgetnextPage() {
		// With 95 videos and 30 per page, another page is allowed while the pages loaded so far
		// (nowPage * Pagesize) hold fewer than 95 videos, so the partial fourth page is fetched.
		if (totalVideo == -1 || totalVideo > nowPage * Pagesize) {
			return true;
		} else {
			return false;
		}
	}

	public String nextPage() {
		// Increments before building the URL, so from page 1 it returns url followed by 2;
		// rollBackPage undoes this step.
		nowPage++;
		return url + String.valueOf(nowPage);
	}

	public String nowPage() {
		return url + String.valueOf(nowPage);
	}

	public void resetPage() {
		nowPage = 1;
	}

	public void rollBackPage() {
		nowPage--;
	}

	public Channel() {
		this.videoList = new ArrayList<VideoInfo>();
	}

	public Channel(String channelName) {
		this.channelName = channelName;
		this.videoList = new ArrayList<VideoInfo>();
	}
	
	public Channel(Parcel source) {
		channelName = source.readString();
		channelType = source.readString();
		channelCid = source.readString();
		totalVideo = source.readInt();
		nowPage = source.readInt();
		nowSize = source.readInt();
		url = source.readString();
		Pagesize = source.readInt();
		// The video list needs VideoInfo's class loader to rebuild its items.
		videoList = source.readArrayList(VideoInfo.class.getClassLoader());
		// isFetching is not written to the parcel, so a restored channel always starts as not
		// fetching.
		isFetching = false;
		color=source.readInt();
		icon=source.readString();
        this.isFavInt = source.readInt();
        // Only a stored 1 maps to true; any other value means not a favourite.
        this.isFav = this.isFavInt == 1;
        favIcon = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(channelName);
		dest.writeString(channelType);
		dest.writeString(channelCid);
		dest.writeInt(totalVideo);
		dest.writeInt(nowPage);
		dest.writeInt(nowSize);
		dest.writeString(url);
		dest.writeInt(Pagesize);
		dest.writeList(videoList);
		dest.writeInt(color);
		dest.writeString(icon);
        dest.writeInt(isFavInt);
        dest.writeString(favIcon);
	}
	public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {

		@Override
		public Channel createFromParcel(Parcel source) {
			return new Channel(source);
		}

		@Override
		public Channel[] newArray(int size) {
			return new Channel[size];
		}

	};
}
