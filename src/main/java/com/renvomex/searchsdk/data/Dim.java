/*
 * Holds one selectable filter dimension (a display name, a select flag and a value), fills it from
 * a JSON object, and passes it between components as a Parcelable.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

public class Dim implements Parcelable {
	public String cli_value;
	public String dimName;
	public int select;

    /**
     * Fills this instance and returns it, so a caller can write new Dim().parseJson(jo). The
     * display name comes from the tagName key. A missing select becomes 0 through getIntValue, and
     * missing strings become null.
     */
    public Dim parseJson(JSONObject jo) {
        dimName = jo.getString("tagName");
        select = jo.getIntValue("select");
        cli_value = jo.getString("cli_value");
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order dimName, select, cli_value must match the Parcel constructor below.
        dest.writeString(this.dimName);
        dest.writeInt(this.select);
        dest.writeString(this.cli_value);
    }

    public Dim() {
    }

    protected Dim(Parcel in) {
        this.dimName = in.readString();
        this.select = in.readInt();
        this.cli_value = in.readString();
    }

    public static final Parcelable.Creator<Dim> CREATOR = new Parcelable.Creator<Dim>() {
        @Override
        public Dim createFromParcel(Parcel source) {
            return new Dim(source);
        }

        @Override
        public Dim[] newArray(int size) {
            return new Dim[size];
        }
    };
}
