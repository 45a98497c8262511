/*
 * Parcelable tag record with id, title, type, icon, color, channel and first video id.
 * writeToParcel and the Parcel constructor move the fields in one fixed order, and CREATOR
 * rebuilds single instances and arrays.
 */
package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class Tags implements Parcelable {
    public String tid;

    public String title;

    public int type;

    public String icon;

    public int color;
    
    public int channelId;

    public String playlistFirstVid;

    /**
     * Leaves strings null and ints zero.
     */
    public Tags() {

    }

    /**
     * Reads must follow the exact order of writeToParcel, string, string, int, string, int, int,
     * string; swapping any pair shifts every later field.
     */
    public Tags(Parcel source) {
        this.tid = source.readString();
        this.title = source.readString();
        this.type = source.readInt();
        this.icon = source.readString();
        this.color = source.readInt();
        this.channelId = source.readInt();
        this.playlistFirstVid = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tid);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeString(this.icon);
        dest.writeInt(this.color);
        dest.writeInt(this.channelId);
        dest.writeString(this.playlistFirstVid);
    }

    /**
     * Android looks up this static field by name when unparceling, including when EditorRecommand
     * reads its tags list.
     */
    public static final Parcelable.Creator<Tags> CREATOR = new Parcelable.Creator<Tags>() {

        @Override
        public Tags[] newArray(int size) {
            return new Tags[size];
        }

        @Override
        public Tags createFromParcel(Parcel source) {

            return new Tags(source);
        }
    };
}
