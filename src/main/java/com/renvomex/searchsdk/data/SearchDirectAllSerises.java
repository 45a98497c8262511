/*
 * Describes one episode or clip entry of a show and makes it Parcelable. It holds stage and
 * sequence labels, a title, video and playlist ids, a thumbnail, a view count, tag display data
 * and flags. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. Booleans travel as single bytes, and the int array limit travels with its length. Apart
 * from parceling, the class only holds values through public fields, getters and setters.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class SearchDirectAllSerises implements Parcelable {

	private String show_videostage = null;
	private String title = null;
	public int substage = 0;
	public String tag_display_name;
	public String tag_font_color;
	private String show_videoseq = null;
	private String videoid = null;
    public String thumburl;
    public String totalvv;
    public String playlistid;
	/**
	 * May be null: Parcel.writeIntArray records a null and createIntArray returns null for it, so
	 * a null array survives a round trip.
	 */
	private int[] limit;
	protected boolean isCached = false;
	private boolean is_new = false;
	private int position = 0;

    private int tag_type = 0;
    /**
     * A new instance starts with try_type at 1, not 0; a parceled copy keeps whatever value was
     * written.
     */
    private int try_type = 1;

	public SearchDirectAllSerises() {
        super();
    }

    protected SearchDirectAllSerises(Parcel in) {
        show_videostage = in.readString();
        title = in.readString();
        substage = in.readInt();
        tag_display_name = in.readString();
        tag_font_color = in.readString();
        show_videoseq = in.readString();
        videoid = in.readString();
        thumburl = in.readString();
        totalvv = in.readString();
        playlistid = in.readString();
        limit = in.createIntArray();
        // Any nonzero byte reads as true, and writeToParcel only ever writes 0 or 1.
        isCached = in.readByte() != 0;
        is_new = in.readByte() != 0;
        position = in.readInt();
        tag_type = in.readInt();
        try_type = in.readInt();
    }

    public static final Creator<SearchDirectAllSerises> CREATOR = new Creator<SearchDirectAllSerises>() {

        @Override
        public SearchDirectAllSerises createFromParcel(Parcel in) {
            return new SearchDirectAllSerises(in);
        }

        @Override
        public SearchDirectAllSerises[] newArray(int size) {
            return new SearchDirectAllSerises[size];
        }
    };

    public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getShow_videostage() {
		return show_videostage;
	}

	public void setShow_videostage(String show_videostage) {
		this.show_videostage = show_videostage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShow_videoseq() {
		return show_videoseq;
	}

	public void setShow_videoseq(String show_videoseq) {
		this.show_videoseq = show_videoseq;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	/**
	 * Returns the stored array itself, so changes made to it show up in this object.
	 */
	public int[] getLimit() {
		return limit;
	}

	public void setLimit(int[] limit) {
		this.limit = limit;
	}

	public boolean isIs_new() {
		return is_new;
	}

	public void setIs_new(boolean is_new) {
		this.is_new = is_new;
	}

    public int getTag_type() {
        return tag_type;
    }

    public void setTag_type(int tag_type) {
        this.tag_type = tag_type;
    }

    public int getTry_type() {
        return try_type;
    }

    public void setTry_type(int try_type) {
        this.try_type = try_type;
    }

    public boolean isCached() {
		return isCached;
	}

	public void setIsCached(boolean isCached) {
		this.isCached = isCached;
	}

	/**
	 * Leaves out substage, tag_display_name, tag_font_color, thumburl, totalvv and playlistid.
	 * Arrays.toString prints the array's contents, or "null" when limit is null.
	 */
	@Override
	public String toString() {
		return "SearchDirectAllSerises{" +
				"show_videostage='" + show_videostage + '\'' +
				", title='" + title + '\'' +
				", show_videoseq='" + show_videoseq + '\'' +
				", videoid='" + videoid + '\'' +
				", limit=" + Arrays.toString(limit) +
				", isCached=" + isCached +
				", is_new=" + is_new +
				", position=" + position +
                ", tag_type=" + tag_type +
                ", try_type=" + try_type +
				'}';
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(show_videostage);
        dest.writeString(title);
        dest.writeInt(substage);
        dest.writeString(tag_display_name);
        dest.writeString(tag_font_color);
        dest.writeString(show_videoseq);
        dest.writeString(videoid);
        dest.writeString(thumburl);
        dest.writeString(totalvv);
        dest.writeString(playlistid);
        dest.writeIntArray(limit);
        dest.writeByte((byte) (isCached ? 1 : 0));
        dest.writeByte((byte) (is_new ? 1 : 0));
        dest.writeInt(position);
        dest.writeInt(tag_type);
        dest.writeInt(try_type);
    }
}
