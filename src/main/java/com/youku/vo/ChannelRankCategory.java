/*
 * Holds a list of ranking category items and a fetch flag, and moves only the list through a
 * Parcel.
 */
package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChannelRankCategory implements Parcelable {
	/**
	 * Empty by default, so a new object never has null results.
	 */
	public ArrayList<ChannelRankCategoryItem> results = new ArrayList<ChannelRankCategoryItem>();
	public boolean isFetching;
	
	public ChannelRankCategory() {
	}
	
	public ChannelRankCategory(Parcel source) {
		// Items are rebuilt with ChannelRankCategoryItem's class loader; isFetching is reset
		// because it is not parceled.
		results = source.readArrayList(ChannelRankCategoryItem.class.getClassLoader());
		isFetching=false;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(results);
	}
	public static final Parcelable.Creator<ChannelRankCategory> CREATOR = new Parcelable.Creator<ChannelRankCategory>() {

		@Override
		public ChannelRankCategory createFromParcel(Parcel source) {
			return new ChannelRankCategory(source);
		}

		@Override
		public ChannelRankCategory[] newArray(int size) {
			return new ChannelRankCategory[size];
		}

	};
}
