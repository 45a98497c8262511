/*
 * Holds ranking results with their total count and source URL. It passes them through a Parcel as
 * total_count, results, url, in that order.
 */
package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChannelRank implements Parcelable {
	public int total_count;
	/**
	 * Starts as an empty list, so results can be added without a null check.
	 */
	public List<ChannelRankItem> results = new ArrayList<ChannelRankItem>();
	public String url;
	public boolean isFetching;
	
	public ChannelRank() {
	}
	
	public ChannelRank(Parcel source) {
		total_count = source.readInt();
		results = source.readArrayList(ChannelRankItem.class.getClassLoader());
		url = source.readString();
		// isFetching is not parceled, so a restored object starts as not fetching.
		isFetching = false;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(total_count);
		dest.writeList(results);
		dest.writeString(url);
		
	}
	public static final Parcelable.Creator<ChannelRank> CREATOR = new Parcelable.Creator<ChannelRank>() {

		@Override
		public ChannelRank createFromParcel(Parcel source) {
			return new ChannelRank(source);
		}

		@Override
		public ChannelRank[] newArray(int size) {
			return new ChannelRank[size];
		}

	};
}
