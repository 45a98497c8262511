/*
 * Parcelable recommendation with a title and a list of Tags. writeToParcel and the Parcel
 * constructor move the fields in the same order, and CREATOR rebuilds instances from a Parcel.
 */
package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EditorRecommand implements Parcelable {
    public String title;

    public ArrayList<Tags> tags;

    /**
     * Only this constructor creates an empty tags list; the Parcel constructor takes whatever list
     * was read.
     */
    public EditorRecommand() {
        tags = new ArrayList<Tags>();
    }

    public EditorRecommand(Parcel source) {
        this.title = source.readString();
        // The Tags class loader lets the Tags entries that writeList stored be rebuilt; the title
        // is read first to match writeToParcel.
        this.tags = source
                .readArrayList(Tags.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeList(this.tags);
    }

    public static final Parcelable.Creator<EditorRecommand> CREATOR = new Parcelable.Creator<EditorRecommand>() {

        @Override
        public EditorRecommand[] newArray(int size) {
            return new EditorRecommand[size];
        }

        @Override
        public EditorRecommand createFromParcel(Parcel source) {

            return new EditorRecommand(source);
        }
    };
}
