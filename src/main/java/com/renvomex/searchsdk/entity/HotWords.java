/*
 * Plain holder for one hot search word that callers fill directly and pass between components as a
 * Parcelable; this class does no JSON parsing.
 */
package com.renvomex.searchsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索热词实体
 */
public class HotWords implements Parcelable {
    /**
     * 热词在服务器排序
     */
    public int pos;
    /**
     * 热词对应的分类
     */
    public String tag;
    /**
     * 搜索热词
     */
    public String keyword;
    /**
     * icon角标
     */
    public String icon;
    /**
     * 上升和下降箭头
     */
    public int trend;
    /**
     * 搜索指数
     */
    public String total_sv;

    public HotWords() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of the two ints and four strings written here must match the Parcel
        // constructor exactly; adding a field in only one place shifts every later read.
        dest.writeInt(this.pos);
        dest.writeString(this.tag);
        dest.writeString(this.keyword);
        dest.writeString(this.icon);
        dest.writeInt(this.trend);
        dest.writeString(this.total_sv);
    }

    /**
     * Reads pos, tag, keyword, icon, trend and total_sv in the same order writeToParcel wrote
     * them.
     */
    protected HotWords(Parcel in) {
        this.pos = in.readInt();
        this.tag = in.readString();
        this.keyword = in.readString();
        this.icon = in.readString();
        this.trend = in.readInt();
        this.total_sv = in.readString();
    }

    public static final Parcelable.Creator<HotWords> CREATOR = new Parcelable.Creator<HotWords>() {
        @Override
        public HotWords createFromParcel(Parcel source) {
            return new HotWords(source);
        }

        @Override
        public HotWords[] newArray(int size) {
            return new HotWords[size];
        }
    };
}
