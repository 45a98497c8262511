// Stand-in for the Passport sign-in SDK: one account that a sign-in recommends.
package com.youku.usercenter.passport.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.youku.usercenter.passport.result.SNSBindInfo;

public class PassportMergeData implements Parcelable {
    public String mUserKey;
    public String mNickName;
    public String mPortrait;
    public String mLoginMobile;
    public String mEmailAddress;
    public boolean isMember;
    /** Seconds since the epoch. */
    public long mExpireDate;
    /** The third-party account of this user, or null. */
    public SNSBindInfo.BindInfo mSNSInfo;

    public PassportMergeData() {
    }

    protected PassportMergeData(Parcel in) {
        mUserKey = in.readString();
        mNickName = in.readString();
        mPortrait = in.readString();
        mLoginMobile = in.readString();
        mEmailAddress = in.readString();
        isMember = in.readInt() != 0;
        mExpireDate = in.readLong();
        mSNSInfo = (SNSBindInfo.BindInfo) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUserKey);
        dest.writeString(mNickName);
        dest.writeString(mPortrait);
        dest.writeString(mLoginMobile);
        dest.writeString(mEmailAddress);
        dest.writeInt(isMember ? 1 : 0);
        dest.writeLong(mExpireDate);
        dest.writeSerializable(mSNSInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PassportMergeData> CREATOR = new Creator<PassportMergeData>() {
        @Override
        public PassportMergeData createFromParcel(Parcel in) {
            return new PassportMergeData(in);
        }

        @Override
        public PassportMergeData[] newArray(int size) {
            return new PassportMergeData[size];
        }
    };
}
