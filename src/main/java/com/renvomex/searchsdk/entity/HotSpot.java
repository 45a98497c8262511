/*
 * Represents a hot search entry that is parsed from JSON and passed between Android components as
 * a Parcelable. The static parse turns a JSON array into a list, and writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.renvomex.searchsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.data.IconCorner;

import java.util.ArrayList;

public class HotSpot implements Parcelable {
	public String query_word;
	public String show_word;
	public IconCorner icon;
	public String url;

	/**
	 * Builds a list that keeps only entries whose query_word and show_word are both non-empty. For
	 * example, three objects where one lacks show_word give a list of two. Missing keys leave
	 * fields null.
	 */
	public static ArrayList<HotSpot> parse(JSONArray js) {
		ArrayList<HotSpot> hotSpots = new ArrayList<HotSpot>(js.size());
		int size = js.size();
		for (int i = 0; i < size; i++) {
			JSONObject o = js.getJSONObject(i);
			HotSpot spot = new HotSpot();
			if (o.containsKey("query_word")) {
				spot.query_word = o.getString("query_word");
			}
			if (o.containsKey("icon")) {
				JSONObject ss = o.getJSONObject("icon");
				// The icon is created only when "icon" holds an object; a null value leaves icon
				// null, and absent color or name keys leave those fields null.
				if (ss != null) {
					spot.icon = new IconCorner();
					if (ss.containsKey("background_color")) {
						spot.icon.background_color = ss
								.getString("background_color");
					}
					if (ss.containsKey("font_color")) {
						spot.icon.font_color = ss.getString("font_color");
					}
                    if (ss.containsKey("display_name")) {
                        spot.icon.display_name = ss.getString("display_name");
                    }
				}
			}
			if (o.containsKey("show_word")) {
				spot.show_word = o.getString("show_word");
			}
			if (o.containsKey("url")) {
				spot.url = o.getString("url");
			}
			if (!TextUtils.isEmpty(spot.query_word)
					&& !TextUtils.isEmpty(spot.show_word)) {
				hotSpots.add(spot);
			}
		}
		return hotSpots;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.query_word);
		dest.writeString(this.show_word);
		// Written as a nested Parcelable, so a null icon also reads back as null.
		dest.writeParcelable(this.icon, flags);
		dest.writeString(this.url);
	}

	public HotSpot() {
	}

	protected HotSpot(Parcel in) {
		this.query_word = in.readString();
		this.show_word = in.readString();
		// Reads the fields in the write order of query_word, show_word, icon and url; the
		// IconCorner class loader lets the nested icon be rebuilt.
		this.icon = in.readParcelable(IconCorner.class.getClassLoader());
		this.url = in.readString();
	}

	public static final Parcelable.Creator<HotSpot> CREATOR = new Parcelable.Creator<HotSpot>() {
		@Override
		public HotSpot createFromParcel(Parcel source) {
			return new HotSpot(source);
		}

		@Override
		public HotSpot[] newArray(int size) {
			return new HotSpot[size];
		}
	};
}
