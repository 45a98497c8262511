/*
 * Holds the data for one media entry as mostly string fields plus an int type code and an int
 * site, and lets Android pass it between components as a Parcelable. The type code says which of
 * the TYPE_ constants the entry is, and isPlayList, isLive and isShow only compare against it.
 * CREATOR calls the Parcel constructor, which must read fields in the same order that
 * writeToParcel writes them.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频信息
 */
public class CommonVideoInfo implements Parcelable {

    /**
     * These are the values for type. A new instance has type 0, which matches none of them, so
     * every is* check returns false until setType or a parcel sets the type.
     */
    public static final int TYPE_PLAYLIST = 3;
    public static final int TYPE_SHOW = 2;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_URL = 4;
    public static final int TYPE_SEARCH_BG = 11;
    public static final int TYPE_USER = 17;
    public static final int TYPE_LIVE = 10;

    public static final int URL_OPEN_WAY_IN = 1; // 站内
    public static final int URL_OPEN_WAY_OUT = 2; // 站外
    public static final int URL_OPEN_WAY_INTERACT = 3;
    public static final int URL_OPEN_WAY_ALI = 4;

    /**
     * Counts and times such as seconds, total_vv and publish_time are kept as strings, so callers
     * must parse them before doing any arithmetic on them.
     */
    private String video_id = null;
    private int type = 0;
    private String title = null;
    private String publish_time = null;
    private String seconds = null;
    private String total_vv = null;
    private String playlistid = null;
    private String url = null;
    private String url_imge = null;
    private String url_live = null;
    private String cid = null;
    private String language = null;
    /**
     * site is an int with a default of 0, unlike the string fields around it, which default to
     * null.
     */
    private int site;
    private String siteName;
    private String sourceImg;
    private String game_page_id;

    public CommonVideoInfo() {}

    /**
     * Parcel reads are positional, so the order here must match writeToParcel exactly. If a field
     * is added or moved on one side only, every later value shifts, for example an int is read
     * where a string was written.
     */
    protected CommonVideoInfo(Parcel in) {
        video_id = in.readString();
        type = in.readInt();
        title = in.readString();
        seconds = in.readString();
        total_vv = in.readString();
        playlistid = in.readString();
        url = in.readString();
        url_imge = in.readString();
        url_live = in.readString();
        cid = in.readString();
        site = in.readInt();
        siteName = in.readString();
        sourceImg = in.readString();
        game_page_id = in.readString();
    }

    /**
     * The platform calls this to rebuild instances from a Parcel. newArray only allocates an array
     * of nulls of the requested size.
     */
    public static final Creator<CommonVideoInfo> CREATOR = new Creator<CommonVideoInfo>() {
        @Override
        public CommonVideoInfo createFromParcel(Parcel in) {
            return new CommonVideoInfo(in);
        }

        @Override
        public CommonVideoInfo[] newArray(int size) {
            return new CommonVideoInfo[size];
        }
    };

    /**
     * Returns true only when type is 3. For example, after setType(TYPE_SHOW) isShow returns true
     * while this and isLive return false.
     */
    public boolean isPlayList() {
        return TYPE_PLAYLIST == type;
    }

    public boolean isLive() {
        return TYPE_LIVE == type;
    }

    public boolean isShow() {
        return TYPE_SHOW == type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl_imge() {
        return url_imge;
    }

    public void setUrl_imge(String url_imge) {
        this.url_imge = url_imge;
    }

    public String getUrl_live() {
        return url_live;
    }

    public void setUrl_live(String url_live) {
        this.url_live = url_live;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public String getTotal_vv() {
        return total_vv;
    }

    public void setTotal_vv(String total_vv) {
        this.total_vv = total_vv;
    }

    public String getPlaylistid() {
        return playlistid;
    }

    public void setPlaylistid(String playlistid) {
        this.playlistid = playlistid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }


    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSourceImg() {
        return sourceImg;
    }

    public void setSourceImg(String sourceImg) {
        this.sourceImg = sourceImg;
    }

    public String getGame_page_id() {
        return game_page_id;
    }

    public void setGame_page_id(String game_page_id) {
        this.game_page_id = game_page_id;
    }

    @Override
    public String toString() {
        // Intended for logging. String values are printed inside quotes, and a null field prints
        // as the text null because of string concatenation.
        return "CommonVideoInfo{" +
                "video_id='" + video_id + '\'' +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", seconds='" + seconds + '\'' +
                ", playlistid='" + playlistid + '\'' +
                ", url='" + url + '\'' +
                ", url_imge='" + url_imge + '\'' +
                ", url_live='" + url_live + '\'' +
                ", total_vv='" + total_vv + '\'' +
                ", cid='" + cid + '\'' +
                ", site=" + site +
                ", siteName='" + siteName + '\'' +
                ", game_page_id='" + game_page_id + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null. writeString records a null so that readString gives null back in
        // the constructor.
        dest.writeString(video_id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(seconds);
        dest.writeString(total_vv);
        dest.writeString(playlistid);
        dest.writeString(url);
        dest.writeString(url_imge);
        dest.writeString(url_live);
        dest.writeString(cid);
        dest.writeInt(site);
        dest.writeString(siteName);
        dest.writeString(sourceImg);
        dest.writeString(game_page_id);
    }
}
