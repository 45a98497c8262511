/*
 * Holds a label's display text, font and background color strings and an int icon type. parse
 * builds it from JSON, and it is passed between components as a Parcelable.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

public class IconCorner implements Parcelable {

	public String display_name;
	public String font_color;
	public int icon_type;
	public String background_color;

	/**
	 * Builds a new instance and sets only the fields whose keys are present. Missing keys leave
	 * the strings null and icon_type at 0. For example, {"display_name":"New"} gives display_name
	 * New, icon_type 0 and null colors.
	 */
	public static IconCorner parse(JSONObject jo) {
        IconCorner iconCorner = new IconCorner();
        if (jo.containsKey("display_name")) {
            iconCorner.display_name  = jo.getString("display_name");
        }
        if (jo.containsKey("icon_type")) {
            iconCorner.icon_type  = jo.getIntValue("icon_type");
        }
        if (jo.containsKey("background_color")) {
            iconCorner.background_color  = jo.getString("background_color");
        }
        if (jo.containsKey("font_color")) {
            iconCorner.font_color  = jo.getString("font_color");
        }
        return iconCorner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order display_name, icon_type, background_color, font_color differs from the
        // declaration order, but it must match the Parcel constructor below.
        dest.writeString(this.display_name);
        dest.writeInt(this.icon_type);
        dest.writeString(this.background_color);
        dest.writeString(this.font_color);
    }

    public IconCorner() {
    }

    protected IconCorner(Parcel in) {
        this.display_name = in.readString();
        this.icon_type = in.readInt();
        this.background_color = in.readString();
        this.font_color = in.readString();
    }

    public static final Parcelable.Creator<IconCorner> CREATOR = new Parcelable.Creator<IconCorner>() {
        @Override
        public IconCorner createFromParcel(Parcel source) {
            return new IconCorner(source);
        }

        @Override
        public IconCorner[] newArray(int size) {
            return new IconCorner[size];
        }
    };
}
