/*
 * Describes one tab of person search results: its key, title, result count, default flag and the
 * PersonDirectResult rows shown under it. It travels between components as a Parcelable. The
 * default flag lives in two fields, the boolean is_default and its 0/1 copy int_is_default.
 * setIs_default and writeToParcel keep the int in step with the boolean, and the Parcel
 * constructor rebuilds the boolean from the int. image_state decides isImageVertical and is
 * recomputed through SearchNavigator only when setKey receives a different key.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renvomex.searchsdk.util.SearchNavigator;

import java.util.ArrayList;

public class PersonDirectTabInfo implements Parcelable {
    public static final int IMAGE_STATE_HORIZONTAL = 0;
    public static final int IMAGE_STATE_VERTICAL = 1;

    public static final String TAB_KEY_ALL = "all";
    public static final String TAB_KEY_MOVIE = "movie";
    public static final String TAB_KEY_TELEPLAY = "teleplay";
    public static final String TAB_KEY_VARIETY = "variety";
    public static final String TAB_KEY_ANIME = "anime";
    public static final String TAB_KEY_POINT = "point";
    public static final String TAB_KEY_MUSIC = "music";
    public static final String TAB_KEY_NEWS = "news";
    public static final String TAB_KEY_INFORMATION = "information";
    public static final String TAB_KEY_UPLOAD = "upload";

    private String key = null;
    private boolean is_default = false;
    public int int_is_default = 0;
    private int count = 0;
    private String title = null;
    public String keyword;
    private String person = null;

    public int image_state = IMAGE_STATE_HORIZONTAL;

    private ArrayList<PersonDirectResult> personDirectResults = new ArrayList<PersonDirectResult>();

    /**
     * Assigns key directly instead of through setKey, so image_state stays IMAGE_STATE_HORIZONTAL.
     * int_is_default is not set here either and stays 0 until setIs_default or writeToParcel
     * brings it in step.
     */
    public PersonDirectTabInfo(String key, boolean is_default, int count, String title, String person) {
        super();
        this.key = key;
        this.is_default = is_default;
        this.count = count;
        this.title = title;
        this.person = person;
    }

    /**
     * Resets the tab for reuse but keeps keyword and image_state. The result list is emptied in
     * place, so anyone holding it from getPersonDirectResults sees it empty.
     */
    public void clear(){
        key = null;
        is_default = false;
        int_is_default = 0;
        count = 0;
        title = null;
        person = null;
        personDirectResults.clear();
    }

    public PersonDirectTabInfo() {
    }

    public PersonDirectTabInfo(Parcel in) {
        key = in.readString();
        count = in.readInt();
        title = in.readString();
        keyword = in.readString();
        person = in.readString();
        this.int_is_default = in.readInt();
        // Only a stored value of exactly 1 means default; any other int reads as false.
        is_default = (this.int_is_default == 1)? true:false;
        image_state = in.readInt();
        // Fills the list created by the field initializer, which has already run before this
        // constructor body.
        in.readTypedList(personDirectResults, PersonDirectResult.CREATOR);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {

        // TextUtils.equals treats two nulls as equal, so setting the same key again, or null on a
        // null key, skips the lookup.
        if (!TextUtils.equals(key, this.key)) {
            this.key = key;
            this.image_state = SearchNavigator.getSearchType(this.key);
        }

    }

    public boolean isIs_default() {
        return this.is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
        this.int_is_default = is_default? 1:0;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public boolean isImageVertical() {
        return this.image_state == IMAGE_STATE_VERTICAL;
    }

    /**
     * Returns the list itself, so adding or removing rows through it changes this tab's contents
     * directly.
     */
    public ArrayList<PersonDirectResult> getPersonDirectResults() {
        return personDirectResults;
    }

    @Override
    public String toString() {
        return "PersonDirectTabInfo [key=" + key + ", is_default=" + is_default + ", int_is_default="
                + int_is_default + ", count=" + count + ", title=" + getTitle() + ", person="
                + person + ", image_state=" + image_state + ", personDirectResults=" + personDirectResults + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(count);
        dest.writeString(title);
        dest.writeString(keyword);
        dest.writeString(person);
        // Recomputed from the boolean before writing, so the boolean decides the written value
        // even if int_is_default was assigned directly.
        this.int_is_default = is_default? 1:0;
        dest.writeInt(int_is_default);
        dest.writeInt(image_state);
        dest.writeTypedList(personDirectResults);
    }

    public static final Creator<PersonDirectTabInfo> CREATOR = new Creator<PersonDirectTabInfo>() {

        @Override
        public PersonDirectTabInfo createFromParcel(Parcel in) {
            return new PersonDirectTabInfo(in);
        }

        @Override
        public PersonDirectTabInfo[] newArray(int size) {
            return new PersonDirectTabInfo[size];
        }
    };
}
