package com.youku.phone.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment on a video: who wrote what, and when.
 */
public class VideoComment implements Parcelable {
    private String id;
    private String vid;
    private String userName;
    private String content;
    private String time;
    private int create_at;

    public VideoComment() {
    }

    protected VideoComment(Parcel in) {
        id = in.readString();
        vid = in.readString();
        userName = in.readString();
        content = in.readString();
        time = in.readString();
        create_at = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(vid);
        dest.writeString(userName);
        dest.writeString(content);
        dest.writeString(time);
        dest.writeInt(create_at);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoComment> CREATOR = new Creator<VideoComment>() {
        @Override
        public VideoComment createFromParcel(Parcel in) {
            return new VideoComment(in);
        }

        @Override
        public VideoComment[] newArray(int size) {
            return new VideoComment[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCreate_at(int create_at) {
        this.create_at = create_at;
    }
}
