package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排行榜的一个分类：分类id和名称。
 */
public class ChannelRankCategoryItem implements Parcelable {
	public String cid;
	public String title;

	public ChannelRankCategoryItem() {
	}

	private ChannelRankCategoryItem(Parcel source) {
		cid = source.readString();
		title = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cid);
		dest.writeString(title);
	}

	public static final Parcelable.Creator<ChannelRankCategoryItem> CREATOR = new Parcelable.Creator<ChannelRankCategoryItem>() {
		@Override
		public ChannelRankCategoryItem createFromParcel(Parcel source) {
			return new ChannelRankCategoryItem(source);
		}

		@Override
		public ChannelRankCategoryItem[] newArray(int size) {
			return new ChannelRankCategoryItem[size];
		}
	};
}
