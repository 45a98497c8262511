/*
 * Describes one home channel tab for the pager: a fragment tag, a title, a channel ID and a
 * first-tab flag, which HomeTabPagerAdapter copies into the page fragment's arguments. Instances
 * are Parcelable, so writeToParcel and the private reading constructor must keep the same field
 * order: tag, title, channel ID, then the flag as one byte. The setters let HomeBaseFragment
 * refresh a descriptor it already holds instead of building a new one.
 */
package com.youku.pad.home.bizs.basehome.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.youku.pad.home.common.pager.PageDescriptor;

public class HomeTabPageDescriptor implements PageDescriptor{
    private String mTag;
    private String mTitle;
    private long mChannelId; // 频道ID
    private boolean mIsFirstTab;
    /**
     * Rebuilds descriptors from a parcel through the private constructor, so the first-tab flag is
     * restored along with the other fields.
     */
    public static final Parcelable.Creator<HomeTabPageDescriptor> CREATOR = new Parcelable.Creator<HomeTabPageDescriptor>() {
        @Override
        public HomeTabPageDescriptor createFromParcel(Parcel in) {
            return new HomeTabPageDescriptor(in);
        }
        @Override
        public HomeTabPageDescriptor[] newArray(int size) {
            return new HomeTabPageDescriptor[size];
        }
    };
    /**
     * Leaves the first-tab flag false; callers mark the leading tab with setFirstTab afterwards.
     */
    public HomeTabPageDescriptor(String tag, String title, long channelId) {
        this.mTag = tag;
        this.mTitle = title;
        this.mChannelId = channelId;
    }

    private HomeTabPageDescriptor(Parcel in) {
        mTag = in.readString();
        mTitle = in.readString();
        mChannelId = in.readLong();
        // Any nonzero byte reads as true, matching the 1 or 0 written in writeToParcel.
        mIsFirstTab = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTag);
        dest.writeString(mTitle);
        dest.writeLong(mChannelId);
        dest.writeByte((byte) (mIsFirstTab ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setChannelId(long channelId) {
        mChannelId = channelId;
    }

    @Override
    public String getFragmentTag() {
        return mTag;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public long getChannelId() {
        return mChannelId;
    }

    public boolean isFirstTab() {
        return mIsFirstTab;
    }

    public void setFirstTab(boolean firstTab) {
        mIsFirstTab = firstTab;
    }
}
