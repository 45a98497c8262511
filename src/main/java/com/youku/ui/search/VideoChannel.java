package com.youku.ui.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.youku.ui.search.data.SearchOtherGridviewResults;

import java.util.ArrayList;
import java.util.List;

/** The video results of a search, fetched page by page like ShowChannel's shows. */
public class VideoChannel implements Parcelable {
    public int totalVideo = 0;
    private int nowPage = 0;
    public int nowSize = 0;
    private int Pagesize = 30;
    public int isFetching = 0;

    public List<SearchOtherGridviewResults> results = new ArrayList<SearchOtherGridviewResults>();
    public String url;

    public VideoChannel() {
    }

    public VideoChannel(Parcel source) {
        totalVideo = source.readInt();
        nowPage = source.readInt();
        nowSize = source.readInt();
        Pagesize = source.readInt();
        isFetching = source.readInt();
        url = source.readString();
        results = source.readArrayList(SearchOtherGridviewResults.class.getClassLoader());
    }

    public boolean isgetnextPage() {
        return totalVideo == 0 || ((totalVideo + Pagesize - 1) / Pagesize) > nowPage;
    }

    public String nextPage() {
        nowPage++;
        return url + String.valueOf(nowPage);
    }

    public void clear() {
        totalVideo = 0;
        nowPage = 0;
        nowSize = 0;
        Pagesize = 30;
        isFetching = 0;
        results.clear();
    }

    public void rollBackPage() {
        nowPage--;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalVideo);
        dest.writeInt(nowPage);
        dest.writeInt(nowSize);
        dest.writeInt(Pagesize);
        dest.writeInt(isFetching);
        dest.writeString(url);
        dest.writeList(results);
    }

    public static final Parcelable.Creator<VideoChannel> CREATOR = new Parcelable.Creator<VideoChannel>() {
        @Override
        public VideoChannel createFromParcel(Parcel source) {
            return new VideoChannel(source);
        }

        @Override
        public VideoChannel[] newArray(int size) {
            return new VideoChannel[size];
        }
    };
}
