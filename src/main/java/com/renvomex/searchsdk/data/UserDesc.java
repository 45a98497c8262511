/*
 * String key/value pair that can pass through a Parcel. The key is written first and the value
 * second, and both are read back in that same order.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDesc implements Parcelable {
    public String mKey;
    public String mValue;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mKey);
        dest.writeString(this.mValue);
    }

    public UserDesc() {
    }

    /**
     * The read order must mirror writeToParcel, or key and value come back swapped.
     */
    public UserDesc(Parcel in) {
        this.mKey = in.readString();
        this.mValue = in.readString();
    }

    public static final Creator<UserDesc> CREATOR = new Creator<UserDesc>() {
        @Override
        public UserDesc createFromParcel(Parcel source) {
            return new UserDesc(source);
        }

        @Override
        public UserDesc[] newArray(int size) {
            return new UserDesc[size];
        }
    };
}
