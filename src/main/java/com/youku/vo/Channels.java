package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A titled group of channels: the first line of the channel page. */
public class Channels implements Parcelable {
    public String title = "";
    public ArrayList<Channel> channels = new ArrayList<Channel>();

    public Channels() {
    }

    protected Channels(Parcel in) {
        title = in.readString();
        channels = in.createTypedArrayList(Channel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(channels);
    }

    public static final Creator<Channels> CREATOR = new Creator<Channels>() {
        @Override
        public Channels createFromParcel(Parcel in) {
            return new Channels(in);
        }

        @Override
        public Channels[] newArray(int size) {
            return new Channels[size];
        }
    };
}
