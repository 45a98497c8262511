/*
 * Holds a title/value pair for a genre result format option. It can be copied with a shallow clone
 * and sent as a Parcelable whose constructor reads fields in the order writeToParcel writes them.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchGenreResultsFormat implements Parcelable, Cloneable {
    public String title;
    public String value;

    @Override
    public SearchGenreResultsFormat clone() {
        // Returns a shallow copy of both string references; the result is null only if super.clone
        // throws.
        SearchGenreResultsFormat olds = null;
        try {
            olds = (SearchGenreResultsFormat) super.clone();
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
        // value is written before title, and the Parcel constructor reads them in that same order,
        // so both sides must change together.
        dest.writeString(this.value);
        dest.writeString(this.title);
    }

    public SearchGenreResultsFormat() {
    }

    protected SearchGenreResultsFormat(Parcel in) {
        this.value = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<SearchGenreResultsFormat> CREATOR = new Parcelable.Creator<SearchGenreResultsFormat>() {
        @Override
        public SearchGenreResultsFormat createFromParcel(Parcel source) {
            return new SearchGenreResultsFormat(source);
        }

        @Override
        public SearchGenreResultsFormat[] newArray(int size) {
            return new SearchGenreResultsFormat[size];
        }
    };
}
