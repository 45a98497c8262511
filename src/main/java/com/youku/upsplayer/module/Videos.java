/*
 * Groups three ItemVideo references, next, previous and an array named list, as an Android
 * Parcelable whose static CREATOR builds instances through the Parcel constructor and allocates
 * arrays in newArray.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.youku.player.ItemVideo;

public class Videos implements Parcelable {
	public static final Parcelable.Creator<Videos> CREATOR = new Parcelable.Creator<Videos>() {
		public Videos createVideos(Parcel in) {
			return new Videos(in);
		}

		public Videos[] createVideosArray(int size) {
			return new Videos[size];
		}

		@Override
		public Videos[] newArray(int size) {
			return createVideosArray(size);
		}

		@Override
		public Videos createFromParcel(Parcel in) {
			return createVideos(in);
		}
	};


	public ItemVideo next;
	public ItemVideo previous;
	/**
	 * Null until assigned, since neither constructor sets it, so readers must check before
	 * indexing.
	 */
	public ItemVideo[] list;

	public Videos() {
	}


	public Videos(Parcel in) {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
