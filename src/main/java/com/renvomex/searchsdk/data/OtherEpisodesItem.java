/*
 * Holds one episodes item: counts and flags, source name and image, bottom stripe text, corner
 * labels, a play button and a list of SeriesItem episodes. parse builds an instance from a JSON
 * object and calls parseSeries for the series array. writeToParcel and the Parcel constructor let
 * the item travel as a Parcelable. The upper-left corner is kept only as three flat strings. The
 * upper-right corner is kept both as flat strings and as an IconCorner, and both copies are read
 * from the same JSON object.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OtherEpisodesItem implements Parcelable {

    /**
     * parse fills this from play_btn with the same key handling as IconCorner.parse. It stays null
     * when the key is absent or its value is null.
     */
    public IconCorner play_btn;
    /**
     * Built from the same icon_upper_right object as the upper_right_* strings, with icon_type
     * added.
     */
    public IconCorner icon_upper_right;
	/**
	 * total and sourceSite start at 0 and stay 0 when the JSON lacks them. paid and completed also
	 * default to 0 because they are ints.
	 */
	public int total = 0;
	public int paid;
	public String stripe_bottom_no_status;
	public int sourceSite = 0;
    public int completed;
	public String sourceName = null;
	public String sourceImg = null;
	public String stripe_bottom;
	/**
	 * Stays null when series is missing or empty. Otherwise it holds one SeriesItem for each
	 * non-null array entry.
	 */
	public List<SeriesItem> seriesList = null;
    public String upper_left_display_name;
    public String upper_left_background_color;
    public String upper_left_font_color;

    public String upper_right_display_name;
    public String upper_right_background_color;
    public String upper_right_font_color;

	/**
	 * Copies each top-level field only when its key is present, so otherwise the field
	 * initializers' defaults remain.
	 */
	public static OtherEpisodesItem parse(JSONObject jo) {
        OtherEpisodesItem otherEpisodesItem = new OtherEpisodesItem();
        if (jo.containsKey("total")) {
            otherEpisodesItem.total  = jo.getIntValue("total");
        }
        if (jo.containsKey("paid")) {
            otherEpisodesItem.paid  = jo.getIntValue("paid");
        }
        if (jo.containsKey("sourceSite")) {
            otherEpisodesItem.sourceSite  = jo.getIntValue("sourceSite");
        }
        if (jo.containsKey("completed")) {
            otherEpisodesItem.completed  = jo.getIntValue("completed");
        }
        if (jo.containsKey("stripe_bottom_no_status")) {
            otherEpisodesItem.stripe_bottom_no_status  = jo.getString("stripe_bottom_no_status");
        }
        if (jo.containsKey("sourceName")) {
            otherEpisodesItem.sourceName  = jo.getString("sourceName");
        }
        if (jo.containsKey("sourceImg")) {
            otherEpisodesItem.sourceImg  = jo.getString("sourceImg");
        }
        if (jo.containsKey("stripe_bottom")) {
            otherEpisodesItem.stripe_bottom  = jo.getString("stripe_bottom");
        }
        if (jo.containsKey("icon_upper_left")) {
            // getJSONObject gives null for an explicit null value, so the check guards the three
            // reads below.
            JSONObject upper_left_jo = jo.getJSONObject("icon_upper_left");
            if (upper_left_jo != null) {
                otherEpisodesItem.upper_left_display_name = upper_left_jo.getString("display_name");
                otherEpisodesItem.upper_left_font_color = upper_left_jo.getString("font_color");
                otherEpisodesItem.upper_left_background_color = upper_left_jo.getString("background_color");
            }
        }
        if (jo.containsKey("icon_upper_right")) {
            JSONObject upper_right_jo = jo.getJSONObject("icon_upper_right");
            if (upper_right_jo != null) {
                otherEpisodesItem.upper_right_display_name = upper_right_jo.getString("display_name");
                otherEpisodesItem.upper_right_font_color = upper_right_jo.getString("font_color");
                otherEpisodesItem.upper_right_background_color = upper_right_jo.getString("background_color");
            }
        }
        if (jo.containsKey("play_btn")) {
            JSONObject play_btn_jo = jo.getJSONObject("play_btn");
            if (play_btn_jo != null) {
                // Does the same field-by-field copy as IconCorner.parse, written inline. icon_type
                // stays 0 if it is absent.
                IconCorner play_btn = new IconCorner();
                if (play_btn_jo.containsKey("display_name")) {
                    play_btn.display_name  = play_btn_jo.getString("display_name");
                }
                if (play_btn_jo.containsKey("icon_type")) {
                    play_btn.icon_type  = play_btn_jo.getIntValue("icon_type");
                }
                if (play_btn_jo.containsKey("background_color")) {
                    play_btn.background_color  = play_btn_jo.getString("background_color");
                }
                if (play_btn_jo.containsKey("font_color")) {
                    play_btn.font_color  = play_btn_jo.getString("font_color");
                }
                otherEpisodesItem.play_btn = play_btn;
            }
        }
        // Reads icon_upper_right a second time to build an IconCorner. The flat upper_right_*
        // strings set above are left unchanged.
        if (jo.containsKey("icon_upper_right")) {
            JSONObject icon_upper_right_jo = jo.getJSONObject("icon_upper_right");
            if (icon_upper_right_jo != null) {
                IconCorner icon_upper_right = new IconCorner();
                if (icon_upper_right_jo.containsKey("display_name")) {
                    icon_upper_right.display_name  = icon_upper_right_jo.getString("display_name");
                }
                if (icon_upper_right_jo.containsKey("icon_type")) {
                    icon_upper_right.icon_type  = icon_upper_right_jo.getIntValue("icon_type");
                }
                if (icon_upper_right_jo.containsKey("background_color")) {
                    icon_upper_right.background_color  = icon_upper_right_jo.getString("background_color");
                }
                if (icon_upper_right_jo.containsKey("font_color")) {
                    icon_upper_right.font_color  = icon_upper_right_jo.getString("font_color");
                }
                otherEpisodesItem.icon_upper_right = icon_upper_right;
            }
        }
        if (jo.containsKey("series")) {
            JSONArray seriesJSONArray = jo.getJSONArray("series");
            // An empty array is treated like a missing one, so seriesList stays null rather than
            // becoming an empty list.
            if (seriesJSONArray != null && seriesJSONArray.size() > 0) {
                otherEpisodesItem.parseSeries(seriesJSONArray);
            }
        }

		return otherEpisodesItem;
	}

	/**
	 * Replaces seriesList with a new list, so calling this again discards the earlier entries.
	 * Null array entries are skipped, so the list can be shorter than the array. For example, with
	 * three entries where the second is null, seriesList ends with two items.
	 */
	public void parseSeries(JSONArray series) {
		// The array length is used only as the initial capacity, and the list starts empty.
		seriesList = new ArrayList<SeriesItem>(series.size());
		for (int i = 0; i < series.size(); i++) {
			JSONObject jo = series.getJSONObject(i);

			if (jo != null) {
                SeriesItem seriesItem = new SeriesItem();
                if (jo.containsKey("video_type")) {
                    seriesItem.video_type  = jo.getIntValue("video_type");
                }
                if (jo.containsKey("tag_type")) {
                    seriesItem.tag_type  = jo.getIntValue("tag_type");
                }
                if (jo.containsKey("videoid")) {
                    seriesItem.videoid  = jo.getString("videoid");
                }
                if (jo.containsKey("mon_img")) {
                    seriesItem.mon_img  = jo.getString("mon_img");
                }
                if (jo.containsKey("vod_img")) {
                    seriesItem.vod_img  = jo.getString("vod_img");
                }
                if (jo.containsKey("new_img")) {
                    seriesItem.new_img  = jo.getString("new_img");
                }
                if (jo.containsKey("trailer_img")) {
                    seriesItem.trailer_img  = jo.getString("trailer_img");
                }
                if (jo.containsKey("show_videostage")) {
                    seriesItem.show_videostage  = jo.getString("show_videostage");
                }
                if (jo.containsKey("url")) {
                    seriesItem.url  = jo.getString("url");
                }
                if (jo.containsKey("rurl")) {
                    seriesItem.rurl  = jo.getString("rurl");
                }
                if (jo.containsKey("name")) {
                    // The JSON key name is stored in the title field.
                    seriesItem.title  = jo.getString("name");
                }

				seriesList.add(seriesItem);
			}
		}
	}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor exactly: total, paid,
     * stripe_bottom_no_status, sourceSite, completed, sourceName, sourceImg, stripe_bottom,
     * seriesList, play_btn, icon_upper_right, then the six upper-left/right strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeInt(this.paid);
        dest.writeString(this.stripe_bottom_no_status);
        dest.writeInt(this.sourceSite);
        dest.writeInt(this.completed);
        dest.writeString(this.sourceName);
        dest.writeString(this.sourceImg);
        dest.writeString(this.stripe_bottom);
        // writeTypedList records a null list as a marker, and createTypedArrayList turns that
        // marker back into null. A missing series list therefore stays null after a round trip.
        dest.writeTypedList(this.seriesList);
        // writeParcelable writes the class name before the object, or a null marker, so play_btn
        // and icon_upper_right may be null.
        dest.writeParcelable(this.play_btn, flags);
        dest.writeParcelable(this.icon_upper_right, flags);
        dest.writeString(this.upper_left_display_name);
        dest.writeString(this.upper_left_background_color);
        dest.writeString(this.upper_left_font_color);
        dest.writeString(this.upper_right_display_name);
        dest.writeString(this.upper_right_background_color);
        dest.writeString(this.upper_right_font_color);
    }

    public OtherEpisodesItem() {
    }

    protected OtherEpisodesItem(Parcel in) {
        this.total = in.readInt();
        this.paid = in.readInt();
        this.stripe_bottom_no_status = in.readString();
        this.sourceSite = in.readInt();
        this.completed = in.readInt();
        this.sourceName = in.readString();
        this.sourceImg = in.readString();
        this.stripe_bottom = in.readString();
        // Needs SeriesItem.CREATOR. The list is read in the same position it was written.
        this.seriesList = in.createTypedArrayList(SeriesItem.CREATOR);
        // The IconCorner class loader resolves the class name that writeParcelable wrote. A null
        // written there reads back as null.
        this.play_btn = in.readParcelable(IconCorner.class.getClassLoader());
        this.icon_upper_right = in.readParcelable(IconCorner.class.getClassLoader());
        this.upper_left_display_name = in.readString();
        this.upper_left_background_color = in.readString();
        this.upper_left_font_color = in.readString();
        this.upper_right_display_name = in.readString();
        this.upper_right_background_color = in.readString();
        this.upper_right_font_color = in.readString();
    }

    public static final Parcelable.Creator<OtherEpisodesItem> CREATOR = new Parcelable.Creator<OtherEpisodesItem>() {
        @Override
        public OtherEpisodesItem createFromParcel(Parcel source) {
            return new OtherEpisodesItem(source);
        }

        @Override
        public OtherEpisodesItem[] newArray(int size) {
            return new OtherEpisodesItem[size];
        }
    };
}
