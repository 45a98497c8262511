/*
 * Holds one play-history record as returned by the server or the local database, and can be sent
 * between Android components as a Parcel or serialized. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. Source and HWClass travel as their numeric ids and
 * are rebuilt through getSource and getHWClass. PlayHistory sets the cached flag from download
 * state and may replace point with the download's playback position.
 */
package com.youku.playhistory.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 观看历史信息
 *
 */
public class PlayHistoryInfo implements Parcelable, Serializable {
    public String videoId;
    public String title;
    public String img;
    public String hdImg;
    public String langName;

    public int lang = 1;
    public int hd = 0;
    public int tp = 0;//视频类型

    public long playPercent = 0;//播放百分比
    public String category;
    public String showId;
    public long point = 0;//观看点
    public long duration = 0;//总时长

    public long lastUpdate = 0;//最后观看时间
    public Source source = Source.DEFAULT_VIDEO;
    public HWClass hwClass = HWClass.PHONE;
    //播放单独需要的显示信息
    public String showKind;//专辑连载类型
    public String showImg;
    public String showVImg;
    public String showName;
    public String showVideoType;//专辑中视频所属类型（正片，预告等）
    public int showVideoSeq;//专辑中视频序号
    public int stage = 0;//第stage期

    public boolean hasNext;
    public String deviceName;
    public String deviceNameReal;
    public String pubDate;
    public boolean needPay;
    public String folderId;
    public int folderPlace = 0;
    public int folderVideoCount = 0;

    /**
     * Private and reached through isCached and setCached; PlayHistory sets it when a matching
     * download is in state 1.
     */
    private boolean isCached = false;

    public PlayHistoryInfo() {
    }

    /**
     * Each read must match writeToParcel's order and type; a field added in one place but not at
     * the same position in the other shifts every later read.
     */
    protected PlayHistoryInfo(Parcel in) {
        videoId = in.readString();
        title = in.readString();
        showId = in.readString();
        category = in.readString();
        img = in.readString();
        hdImg = in.readString();
        langName = in.readString();
        lang = in.readInt();
        hd = in.readInt();
        tp = in.readInt();
        playPercent = in.readLong();
        point = in.readLong();
        duration = in.readLong();
        lastUpdate = in.readLong();
        hasNext = in.readByte() != 0;
        showKind = in.readString();
        showImg = in.readString();
        showVImg = in.readString();
        showName = in.readString();
        showVideoType = in.readString();
        showVideoSeq = in.readInt();
        stage = in.readInt();
        pubDate = in.readString();
        needPay = in.readByte() != 0;
        folderId = in.readString();
        folderPlace = in.readInt();
        folderVideoCount = in.readInt();
        deviceName = in.readString();
        deviceNameReal = in.readString();
        isCached = in.readByte() != 0;
        // Ids outside the known sets come back as DEFAULT_VIDEO and PHONE.
        source = Source.getSource(in.readInt());
        hwClass = HWClass.getHWClass(in.readInt());
    }

    public boolean isCached() {
        return isCached;
    }

    public void setCached(boolean cached) {
        isCached = cached;
    }

    public String getHwclassStr() {
        // A null hwClass yields the phone label.
        return hwClass != null ? hwClass.getHwclassStr() : HWClass.PHONE.getHwclassStr();
    }

    /**
     * Example: duration 1500 and point 1450 leave 50, which is not more than 60, so it counts as
     * finished; a record with duration and point both 0 also counts as finished.
     */
    public boolean isPlayEnd() {
        //播放百分比为100或剩余时长不超过60时视为已看完
        return playPercent == 100 || duration - point <= 60;
    }

    @Override
    public int describeContents() {
        // The Parcel carries no file descriptors, so the flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(showId);
        dest.writeString(category);
        dest.writeString(img);
        dest.writeString(hdImg);
        dest.writeString(langName);
        dest.writeInt(lang);
        dest.writeInt(hd);
        dest.writeInt(tp);
        dest.writeLong(playPercent);
        dest.writeLong(point);
        dest.writeLong(duration);
        dest.writeLong(lastUpdate);
        dest.writeByte((byte) (hasNext ? 1 : 0));
        dest.writeString(showKind);
        dest.writeString(showImg);
        dest.writeString(showVImg);
        dest.writeString(showName);
        dest.writeString(showVideoType);
        dest.writeInt(showVideoSeq);
        dest.writeInt(stage);
        dest.writeString(pubDate);
        dest.writeByte((byte) (needPay ? 1 : 0));
        dest.writeString(folderId);
        dest.writeInt(folderPlace);
        dest.writeInt(folderVideoCount);
        dest.writeString(deviceName);
        dest.writeString(deviceNameReal);
        dest.writeByte((byte) (isCached ? 1 : 0));
        // A null source or hwClass is written as the DEFAULT_VIDEO or PHONE id, so the reader
        // always finds an int in these slots.
        if (source != null) {
            dest.writeInt(source.getId());
        } else {
            dest.writeInt(Source.DEFAULT_VIDEO.getId());
        }
        if (hwClass != null) {
            dest.writeInt(hwClass.getId());
        } else {
            dest.writeInt(HWClass.PHONE.getId());
        }
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PlayHistoryInfo> CREATOR = new Parcelable.Creator<PlayHistoryInfo>() {
        @Override
        public PlayHistoryInfo createFromParcel(Parcel in) {
            return new PlayHistoryInfo(in);
        }

        @Override
        public PlayHistoryInfo[] newArray(int size) {
            return new PlayHistoryInfo[size];
        }
    };
}
