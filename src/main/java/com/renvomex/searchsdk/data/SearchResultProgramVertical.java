/*
 * Holds one vertical search result card. parseData fills the public fields from a fastjson object
 * after the base parse runs, and the Parcel constructor and writeToParcel move the same nineteen
 * fields in one fixed order. getDirector and getActor derive their text from notice, which is read
 * as slash-separated parts. Most fields are overwritten only when their key is present, so absent
 * keys keep the values set at construction.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.List;

/**
 * Vertical搜索结果
 */
public class SearchResultProgramVertical extends SearchResultDataInfo implements Parcelable {
    /**
     * Passed to String.split as a regex; a slash has no special meaning there, so notice is cut at
     * each literal '/'.
     */
    private static final String SPLIT = "/";
    public String showid;
    public String real_showid;
    /**
     * Stays -1 when the JSON has no showid_valid key.
     */
    public int showid_valid = -1;
    public String title;
    public String vthumburl;
    public String cats;
    public double reputation;
    public double douban_reputation;
    public String stripe_bottom;
    public IconCorner icon_upper_left;
    public IconCorner icon_upper_right;
    public String subtitle;
    public String total_vv;
    public String source_img;
    public String source_name;
    public int source_id;
    public String thumburl;
    public String playurl;
    public String notice;
    public SearchResultProgramVertical() {
        super();
        mItemViewType = 100021;
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or reordering a field in
     * one without the other shifts every later read. Only the view type is reset here, to 100021.
     */
    protected SearchResultProgramVertical(Parcel in) {
        mItemViewType = 100021;
        showid = in.readString();
        real_showid = in.readString();
        showid_valid = in.readInt();
        title = in.readString();
        vthumburl = in.readString();
        cats = in.readString();
        reputation = in.readDouble();
        douban_reputation = in.readDouble();
        stripe_bottom = in.readString();
        icon_upper_left = in.readParcelable(IconCorner.class.getClassLoader());
        icon_upper_right = in.readParcelable(IconCorner.class.getClassLoader());
        subtitle = in.readString();
        total_vv = in.readString();
        source_img = in.readString();
        source_name = in.readString();
        source_id = in.readInt();
        thumburl = in.readString();
        playurl = in.readString();
        notice = in.readString();
    }

    public String getDirector() {
        if (this.notice == null) {
            return "";
        }
        // Example: notice "A / B" splits into ["A ", " B"], giving director "A" and actor "B". A
        // notice of just "/" splits to an empty array because trailing empty strings are dropped,
        // hence the length-0 check.
        String[] split = this.notice.split(SPLIT);
        return split.length == 0 ? "" : split[0].trim();
    }

    public String getActor() {
        if (this.notice == null) {
            return "";
        }
        String[] split = this.notice.split(SPLIT);
        // Needs at least two parts; "A" alone or "A/" (its trailing empty part is dropped) yields
        // "" for the actor.
        return split.length < 2 ? "" : split[1].trim();
    }

    /**
     * Only forwards to parseData; the base parse runs inside parseData, not here.
     */
    @Override
    public void parse(JSONObject object, String keyword, SearchResultDataInfo parent, SearchResultUTEntity srugt, List<SearchResultDataInfo> list) {
        parseData(object, keyword, parent, srugt, list);
    }

    public void parseData(JSONObject object, String keyword, SearchResultDataInfo parent, SearchResultUTEntity srugt, List<SearchResultDataInfo> list) {
        // Base parse runs first, so the group_id and srgroup_title assignments below overwrite
        // anything it put in mUTEntity.
        super.parse(object, keyword, parent, srugt, list);

        // Read without a containsKey check; fastjson's getString returns null for a missing key,
        // so real_showid becomes null then.
        this.real_showid = object.getString("real_showid");
        if (object.containsKey("showid_valid")) {
            this.showid_valid = object.getIntValue("showid_valid");
        }
        // getIntValue yields 0 when cate_id is missing, so mCateId is always overwritten.
        mCateId = object.getIntValue("cate_id");
        if (object.containsKey("is_youku")) {
            is_youku = object.getIntValue("is_youku");
        }
        if (object.containsKey("showid")) {
            this.showid = object.getString("showid");
            mUTEntity.group_id = this.showid;
        }
        // real_showid wins over showid for group_id: showid "s1" with real_showid "r1" ends as
        // "r1", while an empty or null real_showid leaves "s1".
        if (!TextUtils.isEmpty(real_showid)) {
            mUTEntity.group_id = real_showid;
        }
        if (object.containsKey("cats")) {
            this.cats = object.getString("cats");
        }
        if (object.containsKey("title")) {
            this.title = object.getString("title");
            mUTEntity.srgroup_title = this.title;
        }
        if (object.containsKey("vthumburl")) {
            this.vthumburl = object.getString("vthumburl");
        }
        if (object.containsKey("thumburl")) {
            this.thumburl = object.getString("thumburl");
        }
        if (object.containsKey("stripe_bottom")) {
            this.stripe_bottom = object.getString("stripe_bottom");
        }
        if (object.containsKey("reputation")) {
            this.reputation = object.getDoubleValue("reputation");
        }
        if (object.containsKey("douban_reputation")) {
            this.douban_reputation = object.getDoubleValue("douban_reputation");
        }
        if (object.containsKey("subtitle")) {
            this.subtitle = object.getString("subtitle");
        }
        if (object.containsKey("total_vv")) {
            this.total_vv = object.getString("total_vv");
        }
        if (object.containsKey("source_img")) {
            this.source_img = object.getString("source_img");
        }
        if (object.containsKey("source_name")) {
            this.source_name = object.getString("source_name");
        }
        if (object.containsKey("source_id")) {
            this.source_id = object.getIntValue("source_id");
        }
        if (object.containsKey("playurl")) {
            this.playurl = object.getString("playurl");
        }
        //右上角ICON
        if (object.containsKey("icon_upper_right")) {
            JSONObject iconC = object.getJSONObject("icon_upper_right");
            // getJSONObject returns null for a JSON null value, so a present but null icon leaves
            // the field as it was.
            if (iconC != null) {
                icon_upper_right = IconCorner.parse(iconC);
            }
        }
        if (object.containsKey("icon_upper_left")) {
            JSONObject iconC = object.getJSONObject("icon_upper_left");
            if (iconC != null) {
                icon_upper_left = IconCorner.parse(iconC);
            }
        }
        if (object.containsKey("notice")) {
            this.notice = object.getString("notice");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes this class's fields in the order the Parcel constructor reads them; either icon may
     * be null, which writeParcelable records and readParcelable restores as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.showid);
        dest.writeString(this.real_showid);
        dest.writeInt(this.showid_valid);
        dest.writeString(this.title);
        dest.writeString(this.vthumburl);
        dest.writeString(this.cats);
        dest.writeDouble(this.reputation);
        dest.writeDouble(this.douban_reputation);
        dest.writeString(this.stripe_bottom);
        dest.writeParcelable(this.icon_upper_left, flags);
        dest.writeParcelable(this.icon_upper_right, flags);
        dest.writeString(this.subtitle);
        dest.writeString(this.total_vv);
        dest.writeString(this.source_img);
        dest.writeString(this.source_name);
        dest.writeInt(this.source_id);
        dest.writeString(this.thumburl);
        dest.writeString(this.playurl);
        dest.writeString(this.notice);
    }

    public static final Parcelable.Creator<SearchResultProgramVertical> CREATOR = new Parcelable.Creator<SearchResultProgramVertical>() {
        @Override
        public SearchResultProgramVertical createFromParcel(Parcel source) {
            return new SearchResultProgramVertical(source);
        }

        @Override
        public SearchResultProgramVertical[] newArray(int size) {
            return new SearchResultProgramVertical[size];
        }
    };
}
