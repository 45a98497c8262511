/*
 * Holds a filter entry with a name, an id and a type, which can be read from JSON and passed
 * between components as a Parcelable.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

public class Filter implements Parcelable {
	public String type;
	public String name, id;

	/**
	 * name and id are overwritten only when their keys are present, so parsing into an existing
	 * Filter keeps earlier values for any missing key. type is not read from JSON here and keeps
	 * whatever was assigned directly.
	 */
	public void parse(JSONObject json) {
		if (json.containsKey("name")) {
			name = json.getString("name");
		}
		if (json.containsKey("id")) {
			id = json.getString("id");
		}
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name, id, then type; the Parcel constructor reads them in the same order.
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.type);
    }

    public Filter() {
    }

    /**
     * Rebuilds the three strings in the order they were written. Any of them may come back null.
     */
    protected Filter(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel source) {
            return new Filter(source);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };
}
