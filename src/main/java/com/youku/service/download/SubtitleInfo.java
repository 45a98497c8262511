/*
 * Holds one subtitle track's name, language and download URL and lets it travel in an Android
 * Parcel.
 */
package com.youku.service.download;

import android.os.Parcel;
import android.os.Parcelable;

public class SubtitleInfo implements Parcelable {
    public String name;
    public String lang;
    public String downloadUrl;

    public SubtitleInfo(String name, String lang, String downloadUrl) {
        this.name = name;
        this.lang = lang;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CREATOR, because a Parcel holds only values
        // with no field names.
        dest.writeString(name);
        dest.writeString(lang);
        dest.writeString(downloadUrl);
    }

    public static final Creator<SubtitleInfo> CREATOR = new Creator<SubtitleInfo>() {
        @Override
        public SubtitleInfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the three reads fill name, lang and
            // downloadUrl in the order they were written.
            return new SubtitleInfo(source.readString(),source.readString(),source.readString());
        }

        @Override
        public SubtitleInfo[] newArray(int size) {
            return new SubtitleInfo[size];
        }
    };
}
