package com.youku.phone.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A marked moment of a video (a highlight): where it starts, in milliseconds, and its title.
 */
public class DetailVideoPoint implements Parcelable {
    private int start;
    private String title;

    public DetailVideoPoint() {
    }

    protected DetailVideoPoint(Parcel in) {
        start = in.readInt();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DetailVideoPoint> CREATOR = new Creator<DetailVideoPoint>() {
        @Override
        public DetailVideoPoint createFromParcel(Parcel in) {
            return new DetailVideoPoint(in);
        }

        @Override
        public DetailVideoPoint[] newArray(int size) {
            return new DetailVideoPoint[size];
        }
    };

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
