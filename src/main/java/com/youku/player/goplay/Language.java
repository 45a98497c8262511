package com.youku.player.goplay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio language of a video: its name, its code, the video id of that version, and whether it
 * is the one shown.
 */
public class Language implements Parcelable {
    public String lang;
    public String langCode;
    public String vid;
    public boolean isDisplay;

    public Language() {
    }

    protected Language(Parcel in) {
        lang = in.readString();
        langCode = in.readString();
        vid = in.readString();
        isDisplay = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lang);
        dest.writeString(langCode);
        dest.writeString(vid);
        dest.writeInt(isDisplay ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
