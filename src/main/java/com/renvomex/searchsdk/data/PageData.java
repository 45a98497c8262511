/*
 * Holds one page of search-result data and carries it between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two lists must always change together.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.ArrayList;
import java.util.List;

public class PageData implements Parcelable {

    public String page_text;
    public int is_youku = 0;
    public SearchResultUTEntity mUTEntity;
    public int source_id;
    public String title;
    public String real_showid;
    public String thumburl;
    public String desc;
    public List<SeriesItem> serisesList = null;

    /**
     * Starts with an empty list, so a newly built instance can take items without a null check.
     */
    public PageData() {
        serisesList = new ArrayList<SeriesItem>();
    }

    protected PageData(Parcel in) {
        page_text = in.readString();
        is_youku = in.readInt();
        mUTEntity = in.readParcelable(SearchResultUTEntity.class.getClassLoader());
        source_id = in.readInt();
        title = in.readString();
        real_showid = in.readString();
        thumburl = in.readString();
        desc = in.readString();
        // A list that was written as null by writeTypedList comes back as null here, not as an
        // empty list.
        serisesList = in.createTypedArrayList(SeriesItem.CREATOR);
    }

    public static final Creator<PageData> CREATOR = new Creator<PageData>() {

        @Override
        public PageData createFromParcel(Parcel in) {
            return new PageData(in);
        }

        @Override
        public PageData[] newArray(int size) {
            return new PageData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(page_text);
        dest.writeInt(is_youku);
        dest.writeParcelable(mUTEntity, flags);
        dest.writeInt(source_id);
        dest.writeString(title);
        dest.writeString(real_showid);
        dest.writeString(thumburl);
        dest.writeString(desc);
        dest.writeTypedList(serisesList);
    }
}
