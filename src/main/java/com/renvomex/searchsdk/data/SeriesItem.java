/*
 * Holds one series item parsed from a JSON object and carries it across Android parcels. The
 * static parse factory copies only the keys that are present, so absent ones keep the field
 * defaults, and reads tag text only for a non-zero substage. writeToParcel and the Parcel
 * constructor must list the fields in the same order; uid, position and isCached are parceled but
 * never set by parse.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class SeriesItem implements Parcelable {
    public String url = null;
    public String rurl = null;
    public String title = null;
    public String videoid;
    public String feed_url;
    public int video_type = 0;
    public String show_videostage = null;
    public int downloadStatus;
    public String show_videoseq;
    /**
     * Null when the JSON has no limit key or a null value; an empty JSON array gives a zero-length
     * array.
     */
    public int[] limit;
    public String playlistid;
    public String thumburl;
    public int position;
    public String uid;
    public int substage = 0;
    public String tag_display_name;
    public String tag_font_color;
    public int tag_type = 0;
    public String total_vv;

    public String mon_img;
    public String vod_img;
    public String new_img;
    public String trailer_img;
    public boolean isCached = false;

    /**
     * Requires a non-null object. Each field is set only when its key exists, so a fresh item
     * keeps null strings, 0 ints and false for anything missing; getIntValue turns a present but
     * null value into 0.
     */
    public static SeriesItem parse(JSONObject object) {
        SeriesItem item = new SeriesItem();
        if (object.containsKey("video_type")) {
            item.video_type = object.getIntValue("video_type");
        }
        if (object.containsKey("url")) {
            item.url = object.getString("url");
        }
        if (object.containsKey("rurl")) {
            item.rurl = object.getString("rurl");
        }
        if (object.containsKey("show_videostage")) {
            item.show_videostage = object.getString("show_videostage");
        }
        if (object.containsKey("downloadStatus")) {
            item.downloadStatus = object.getIntValue("downloadStatus");
        }
        if (object.containsKey("title")) {
            item.title = object.getString("title");
        }
        if (object.containsKey("total_vv")) {
            item.total_vv = object.getString("total_vv");
        }
        if (object.containsKey("show_videoseq")) {
            item.show_videoseq = object.getString("show_videoseq");
        }
        if (object.containsKey("videoid")) {
            item.videoid = object.getString("videoid");
        }
        if (object.containsKey("feed_url")) {
            item.feed_url = object.getString("feed_url");
        }
        if (object.containsKey("thumburl")) {
            item.thumburl = object.getString("thumburl");
        }
        if (object.containsKey("playlistid")) {
            item.playlistid = object.getString("playlistid");
        }
        if (object.containsKey("tag_type")) {
            item.tag_type = object.getIntValue("tag_type");
        }
        if (object.containsKey("mon_img")) {
            item.mon_img = object.getString("mon_img");
        }
        if (object.containsKey("vod_img")) {
            item.vod_img = object.getString("vod_img");
        }
        if (object.containsKey("new_img")) {
            item.new_img = object.getString("new_img");
        }
        if (object.containsKey("trailer_img")) {
            item.trailer_img = object.getString("trailer_img");
        }

        if (object.containsKey("substage")) {
            item.substage = object.getIntValue("substage");
            // Tag text is read only for a non-zero substage; with substage 0 or no tag object both
            // tag fields stay null, and a tag object lacking either key leaves that field null.
            if (item.substage != 0) {
                if (object.containsKey("tag")) {
                    JSONObject tags = object.getJSONObject("tag");
                    if (tags != null) {
                        item.tag_display_name = tags.getString("display_name");
                        item.tag_font_color = tags.getString("font_color");
                    }
                }
            }
        }
        if (object.containsKey("limit")) {
            JSONArray array = object.getJSONArray("limit");
            if (array != null) {
                // Each element passes through getIntValue, so a null entry becomes 0: [3, null, 5]
                // gives {3, 0, 5}.
                int[] tmp = new int[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    tmp[i] = array.getIntValue(i);
                }
                item.limit = tmp;
            }
        }
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format read back by the Parcel constructor, so fields must be
        // added or moved on both sides together. writeIntArray also records a null limit, which
        // createIntArray restores as null.
        dest.writeString(this.url);
        dest.writeString(this.rurl);
        dest.writeString(this.title);
        dest.writeString(this.videoid);
        dest.writeString(this.feed_url);
        dest.writeInt(this.video_type);
        dest.writeString(this.show_videostage);
        dest.writeInt(this.downloadStatus);
        dest.writeString(this.show_videoseq);
        dest.writeIntArray(this.limit);
        dest.writeString(this.playlistid);
        dest.writeString(this.thumburl);
        dest.writeString(this.uid);
        dest.writeInt(this.substage);
        dest.writeString(this.tag_display_name);
        dest.writeString(this.tag_font_color);
        dest.writeInt(this.tag_type);
        dest.writeInt(this.position);
        dest.writeString(this.mon_img);
        dest.writeString(this.vod_img);
        dest.writeString(this.new_img);
        dest.writeString(this.trailer_img);
        dest.writeString(this.total_vv);
        // The boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte(isCached ? (byte) 1 : (byte) 0);
    }

    public SeriesItem() {
    }

    /**
     * Reads in writeToParcel's order; the final byte counts as true for any non-zero value.
     */
    protected SeriesItem(Parcel in) {
        this.url = in.readString();
        this.rurl = in.readString();
        this.title = in.readString();
        this.videoid = in.readString();
        this.feed_url = in.readString();
        this.video_type = in.readInt();
        this.show_videostage = in.readString();
        this.downloadStatus = in.readInt();
        this.show_videoseq = in.readString();
        this.limit = in.createIntArray();
        this.playlistid = in.readString();
        this.thumburl = in.readString();
        this.uid = in.readString();
        this.substage = in.readInt();
        this.tag_display_name = in.readString();
        this.tag_font_color = in.readString();
        this.tag_type = in.readInt();
        this.position = in.readInt();
        this.mon_img = in.readString();
        this.vod_img = in.readString();
        this.new_img = in.readString();
        this.trailer_img = in.readString();
        this.total_vv = in.readString();
        this.isCached = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SeriesItem> CREATOR = new Parcelable.Creator<SeriesItem>() {
        public SeriesItem createFromParcel(Parcel source) {
            return new SeriesItem(source);
        }

        public SeriesItem[] newArray(int size) {
            return new SeriesItem[size];
        }
    };
}
