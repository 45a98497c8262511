/*
 * Carries the like and dislike counts of a video as an Android Parcelable, with a static CREATOR
 * whose createFromParcel and newArray hand off to helpers that call the Parcel constructor or
 * allocate the array.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoLike implements Parcelable {
	public static final Parcelable.Creator<VideoLike> CREATOR = new Parcelable.Creator<VideoLike>() {
		public VideoLike createVideoLike(Parcel in) {
			return new VideoLike(in);
		}

		public VideoLike[] createVideoLikeArray(int size) {
			return new VideoLike[size];
		}

		@Override
		public VideoLike[] newArray(int size) {
			return createVideoLikeArray(size);
		}

		@Override
		public VideoLike createFromParcel(Parcel in) {
			return createVideoLike(in);
		}
	};

	public int like;
	public int dislike;

	public VideoLike() {

	}

	public VideoLike(Parcel in) {

	}

	@Override
	public int describeContents() {
		// Returning 0 flags no special contents such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
