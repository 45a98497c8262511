/*
 * Pairs an int error with a VipPayInfoResult payload as an Android Parcelable; its static CREATOR
 * routes createFromParcel to the Parcel constructor and newArray to a plain array allocation.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class VipPayInfo implements Parcelable {

	public static final Parcelable.Creator<VipPayInfo> CREATOR = new Parcelable.Creator<VipPayInfo>() {
		public VipPayInfo createVipPayInfo(Parcel in) {
			return new VipPayInfo(in);
		}

		public VipPayInfo[] createVipPayInfoArray(int size) {
			return new VipPayInfo[size];
		}

		@Override
		public VipPayInfo[] newArray(int size) {
			return createVipPayInfoArray(size);
		}

		@Override
		public VipPayInfo createFromParcel(Parcel in) {
			return createVipPayInfo(in);
		}
	};

	public int error;
	/**
	 * Null until assigned, since neither constructor creates it.
	 */
	public VipPayInfoResult result;

	public VipPayInfo() {

	}

	public VipPayInfo(Parcel in) {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
