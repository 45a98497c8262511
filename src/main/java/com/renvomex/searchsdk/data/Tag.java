/*
 * Carries a selectable tag parsed from JSON and passed across Android parcels in a fixed field
 * order.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

public class Tag implements Parcelable {
    public int select;
    public String tagName;
    public String cli_value;

    /**
     * Fills this instance in place and returns it for chaining; json must be non-null, a missing
     * select reads as 0 and missing strings as null.
     */
    public Tag parseJson(JSONObject json) {
        select = json.getIntValue("select");
        tagName = json.getString("tagName");
        cli_value = json.getString("cli_value");
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the order the Parcel constructor reads.
        dest.writeInt(this.select);
        dest.writeString(this.tagName);
        dest.writeString(this.cli_value);
    }

    public Tag() {
    }

    protected Tag(Parcel in) {
        this.select = in.readInt();
        this.tagName = in.readString();
        this.cli_value = in.readString();
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        public Tag createFromParcel(Parcel source) {
            return new Tag(source);
        }

        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
