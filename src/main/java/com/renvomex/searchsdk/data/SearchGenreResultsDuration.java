/*
 * Holds one duration filter option, a value paired with a display title, that can be parceled and
 * copied. Both fields travel as strings, value first and then title, and the Parcel constructor
 * reads them in that order.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchGenreResultsDuration implements Parcelable, Cloneable {

    public String value;
    public String title;

    @Override
    public SearchGenreResultsDuration clone() {
        SearchGenreResultsDuration clone = null;
        try {
            clone = (SearchGenreResultsDuration) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        dest.writeString(this.title);
    }

    public SearchGenreResultsDuration() {
    }

    protected SearchGenreResultsDuration(Parcel in) {
        this.value = in.readString();
        this.title = in.readString();
    }

    public static final Creator<SearchGenreResultsDuration> CREATOR = new Creator<SearchGenreResultsDuration>() {

        @Override
        public SearchGenreResultsDuration createFromParcel(Parcel source) {
            return new SearchGenreResultsDuration(source);
        }

        @Override
        public SearchGenreResultsDuration[] newArray(int size) {
            return new SearchGenreResultsDuration[size];
        }
    };
}
