/*
 * Holds one genre filter entry as four strings. It can be passed across Android process or bundle
 * boundaries as a Parcelable, and copied shallowly through clone.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchGenreResultsFilters implements Parcelable, Cloneable {

    public String id;
    public String name;
    public String url;
    public String type;

    @Override
    public SearchGenreResultsFilters clone() {
        // super.clone copies the four field references. The class implements Cloneable, so the
        // catch branch is not expected to run; if it did, the method would return null.
        SearchGenreResultsFilters olds = null;
        try {
            olds = (SearchGenreResultsFilters) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return olds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, name, url, type is the order the Parcel constructor reads back, so
        // reordering one side without the other swaps field values.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeString(this.type);
    }

    public SearchGenreResultsFilters() {
    }

    /**
     * Reads must follow the exact order writeToParcel uses: id, name, url, type.
     */
    protected SearchGenreResultsFilters(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.url = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<SearchGenreResultsFilters> CREATOR = new Parcelable.Creator<SearchGenreResultsFilters>() {
        @Override
        public SearchGenreResultsFilters createFromParcel(Parcel source) {
            return new SearchGenreResultsFilters(source);
        }

        @Override
        public SearchGenreResultsFilters[] newArray(int size) {
            return new SearchGenreResultsFilters[size];
        }
    };
}
