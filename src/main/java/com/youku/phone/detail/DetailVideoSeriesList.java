package com.youku.phone.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One episode in the old episode list: its id, title, stage and number, and whether it is new, limited, playing or cached.
 */
public class DetailVideoSeriesList implements Parcelable {
    private String id;
    private String title;
    private String desc;
    private String show_videostage;
    private int show_videoseq;
    private int isNew;
    private int limited;
    private int isplaying;
    private int cached;
    private int cache_state;
    private Integer play_history;
    private ArrayList<String> guest;

    public DetailVideoSeriesList() {
    }

    protected DetailVideoSeriesList(Parcel in) {
        id = in.readString();
        title = in.readString();
        desc = in.readString();
        show_videostage = in.readString();
        show_videoseq = in.readInt();
        isNew = in.readInt();
        limited = in.readInt();
        isplaying = in.readInt();
        cached = in.readInt();
        cache_state = in.readInt();
        play_history = in.readInt();
        guest = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(show_videostage);
        dest.writeInt(show_videoseq);
        dest.writeInt(isNew);
        dest.writeInt(limited);
        dest.writeInt(isplaying);
        dest.writeInt(cached);
        dest.writeInt(cache_state);
        dest.writeInt(play_history == null ? 0 : play_history);
        dest.writeStringList(guest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DetailVideoSeriesList> CREATOR = new Creator<DetailVideoSeriesList>() {
        @Override
        public DetailVideoSeriesList createFromParcel(Parcel in) {
            return new DetailVideoSeriesList(in);
        }

        @Override
        public DetailVideoSeriesList[] newArray(int size) {
            return new DetailVideoSeriesList[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShow_videostage() {
        return show_videostage;
    }

    public void setShow_videostage(String show_videostage) {
        this.show_videostage = show_videostage;
    }

    public int getShow_videoseq() {
        return show_videoseq;
    }

    public void setShow_videoseq(int show_videoseq) {
        this.show_videoseq = show_videoseq;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getLimited() {
        return limited;
    }

    public void setLimited(int limited) {
        this.limited = limited;
    }

    public int isIsplaying() {
        return isplaying;
    }

    public void setIsplaying(int isplaying) {
        this.isplaying = isplaying;
    }

    public int isCached() {
        return cached;
    }

    public void setCached(int cached) {
        this.cached = cached;
    }

    public int getCache_state() {
        return cache_state;
    }

    public void setCache_state(int cache_state) {
        this.cache_state = cache_state;
    }

    public int getPlay_history() {
        return play_history == null ? 0 : play_history;
    }

    public void setPlay_history(Integer play_history) {
        this.play_history = play_history;
    }

    public void setGuest(ArrayList<String> guest) {
        this.guest = guest;
    }
}
