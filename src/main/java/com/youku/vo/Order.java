package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 频道筛选的一个排序/筛选项：显示名和请求值。
 */
public class Order implements Parcelable {
	public String title;
	public String value;

	public Order() {
	}

	private Order(Parcel source) {
		title = source.readString();
		value = source.readString();
	}

	public void clearData() {
		title = null;
		value = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
		@Override
		public Order createFromParcel(Parcel source) {
			return new Order(source);
		}

		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}
	};
}
