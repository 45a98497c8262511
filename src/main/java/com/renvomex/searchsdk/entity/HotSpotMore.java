/*
 * Holds a single "more" entry for hot searches, built from one JSON object by parse and carried
 * between components as a Parcelable.
 */
package com.renvomex.searchsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

public class HotSpotMore implements Parcelable {
	public String image_url;
	public String url;
	public String query_word;

	/**
	 * Copies image_url, url and query_word when their keys exist, and any missing key leaves that
	 * field null. No entry is rejected, so a new object is always returned. js must be non-null.
	 */
	public static HotSpotMore parse(JSONObject js) {
		HotSpotMore moreSpot = new HotSpotMore();
		if (js.containsKey("image_url")) {
			moreSpot.image_url = js.getString("image_url");
		}
		if (js.containsKey("url")) {
			moreSpot.url = js.getString("url");
		}
		if (js.containsKey("query_word")) {
			moreSpot.query_word = js.getString("query_word");
		}
		return moreSpot;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel holds image_url, then url, then query_word.
		dest.writeString(this.image_url);
		dest.writeString(this.url);
		dest.writeString(this.query_word);
	}

	public HotSpotMore() {
	}

	protected HotSpotMore(Parcel in) {
		// Must read the same three strings in the same order as writeToParcel.
		this.image_url = in.readString();
		this.url = in.readString();
		this.query_word = in.readString();
	}

	public static final Creator<HotSpotMore> CREATOR = new Creator<HotSpotMore>() {
		@Override
		public HotSpotMore createFromParcel(Parcel source) {
			return new HotSpotMore(source);
		}

		@Override
		public HotSpotMore[] newArray(int size) {
			return new HotSpotMore[size];
		}
	};
}
