/*
 * Holds a language's name and code. parse builds it from JSON, and it is passed between components
 * as a Parcelable.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

public class Language implements Parcelable {
	public String name;
	public String code;

	/**
	 * Returns a new instance with code and name set only for keys that are present. Absent keys
	 * leave null, so callers must null-check code before comparing it.
	 */
	public static Language parse(JSONObject jo) {
        Language language = new Language();
        if (jo.containsKey("code")) {
            language.code  = jo.getString("code");
        }
        if (jo.containsKey("name")) {
            language.name  = jo.getString("name");
        }
        return language;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Code is written before name, the reverse of the declaration order. The Parcel
        // constructor reads them in this same order.
        dest.writeString(this.code);
        dest.writeString(this.name);
    }

    public Language() {
    }

    protected Language(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<Language> CREATOR = new Parcelable.Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel source) {
            return new Language(source);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
