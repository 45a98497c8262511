/*
 * Holds one tab of hot words (a title, an int selected flag and a list of HotWords) and passes it
 * between components as a Parcelable.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvomex.searchsdk.entity.HotWords;

import java.util.ArrayList;

public class HotWordTab implements Parcelable {
	public String title;
	public ArrayList<HotWords> hotWordses;
	public int isSelected;

    public HotWordTab() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.isSelected);
        // writeList writes each element together with its type so that readList can rebuild it.
        // HotWords must therefore be a type that Parcel can write, such as a Parcelable.
        dest.writeList(this.hotWordses);
    }

    protected HotWordTab(Parcel in) {
        this.title = in.readString();
        this.isSelected = in.readInt();
        // readList appends into a list that already exists, so one is created first. A null list
        // that was written comes back as this empty list.
        this.hotWordses = new ArrayList<HotWords>();
        // The HotWords class loader lets the Parcel find the element class when reading.
        in.readList(this.hotWordses,HotWords.class.getClassLoader());
    }

    public static final Parcelable.Creator<HotWordTab> CREATOR = new Parcelable.Creator<HotWordTab>() {
        @Override
        public HotWordTab createFromParcel(Parcel source) {
            return new HotWordTab(source);
        }

        @Override
        public HotWordTab[] newArray(int size) {
            return new HotWordTab[size];
        }
    };
}
