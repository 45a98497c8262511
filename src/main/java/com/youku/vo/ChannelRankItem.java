/*
 * Describes one ranked entry that can be sent through a Parcel and sorted by numeric rank in
 * ascending order.
 */
package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelRankItem implements Parcelable, Comparable<ChannelRankItem> {
	public String name;
	public String type;
	public String rank;
	public int index;
	public String show_thumburl;
	public int trend;
	public String total_vv;
	/**
	 * Defaults to 1 for items built with the no-argument constructor.
	 */
	public int completed = 1;
	public String tid;
	
	public ChannelRankItem() {
	}
	
	/**
	 * Reads in the same order writeToParcel writes, which differs from the field declaration
	 * order. Changing one side without the other would assign values to the wrong fields.
	 */
	public ChannelRankItem(Parcel source) {
		name = source.readString();
		rank = source.readString();
		show_thumburl = source.readString();
		index = source.readInt();
		trend=source.readInt();
		total_vv=source.readString();
		completed=source.readInt();
		tid = source.readString();
		type = source.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(rank);
		dest.writeString(show_thumburl);
		dest.writeInt(index);
		dest.writeInt(trend);
		dest.writeString(total_vv);
		dest.writeInt(completed);
		dest.writeString(tid);
		dest.writeString(type);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator<ChannelRankItem> CREATOR = new Parcelable.Creator<ChannelRankItem>() {

		@Override
		public ChannelRankItem createFromParcel(Parcel source) {
			return new ChannelRankItem(source);
		}

		@Override
		public ChannelRankItem[] newArray(int size) {
			return new ChannelRankItem[size];
		}

	};

	/**
	 * Sorting puts rank 1 before rank 2. The comparison is numeric, so 10 follows 9 rather than 1.
	 */
	@Override
	public int compareTo(ChannelRankItem another) {
		// rank must parse as an integer, or NumberFormatException is thrown. Equal ranks compare
		// as 0.
		return Integer.compare(Integer.parseInt(this.rank), Integer.parseInt(another.rank));
	}
}
