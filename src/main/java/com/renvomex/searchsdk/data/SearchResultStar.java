/*
 * Models a star or user card in search results. parse copies present keys from the JSON into the
 * public fields, sets tracking titles and ids on mUTEntity, ties the parent result to this card
 * and appends it to the list. user_name also drives mHighlightTitle through
 * SearchSdkUtil.highlightKeywords. writeToParcel and the Parcel constructor move nineteen fields
 * in one shared order, leaving out mSearchResultMore.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;

import java.util.List;

public class SearchResultStar extends SearchResultDataInfo implements Parcelable {

    //搜索结果,显示更多的数据封装
    public SearchResultTitleInfo2 mSearchResultMore;
    /**
     * 设置默认选中的条目
     */
    public int default_index;
    public int flag;
    public String aliasHit;
    public String area_bottom_title;
    public String area_title;
    public String btntext;
    public String cats;
    public float cut_begin;
    public String detail_brief;
    public String desc;
    public String feature;
    public String h5_url;
    public String info;
    public String user_id;
    public String thumburl;
    public String user_face;
    public String user_name;
    public String star_name;
    /**
     * parse never reads cate_id; it travels only through parcelling, so it stays 0 on a freshly
     * parsed card.
     */
    public int cate_id;
    public String circle_id;
    public String level;


    public SearchResultStar() {
        super();
        mItemViewType = 1011;
    }

    /**
     * 明星数据解析
     */
    @Override
    public void parse(JSONObject object, String keyword, SearchResultDataInfo parent, SearchResultUTEntity srugt, List<SearchResultDataInfo> list) {
        // Base parse runs first, so any srgroup_title or group_id it put in mUTEntity is
        // overwritten below when the matching key is present.
        super.parse(object, keyword, parent, srugt, list);

        if (object.containsKey("flag")) {
            flag = object.getIntValue("flag");
        }

        if (object.containsKey("area_title")) {
            area_title = object.getString("area_title");
        }
        if (object.containsKey("cats")) {
            cats = object.getString("cats");
        }
        if (object.containsKey("btntext")) {
            btntext = object.getString("btntext");
        }
        if (object.containsKey("user_face")) {
            user_face = object.getString("user_face");
        }
        if (object.containsKey("aliasHit")) {
            aliasHit = object.getString("aliasHit");
        }
        if (object.containsKey("circle_id")) {
            circle_id = object.getString("circle_id");
        }
        if (object.containsKey("level")) {
            level = object.getString("level");
        }
        if (object.containsKey("desc")) {
            desc = object.getString("desc");
        }
        if (object.containsKey("info")) {
            info = object.getString("info");
        }
        if (object.containsKey("h5_url")) {
            h5_url = object.getString("h5_url");
        }
        if (object.containsKey("thumburl")) {
            thumburl = object.getString("thumburl");
        }
        if (object.containsKey("cut_begin")) {
            // getFloatValue converts the JSON number to a float; an absent key leaves cut_begin at
            // 0.
            cut_begin = object.getFloatValue("cut_begin");
        }
        if (object.containsKey("user_name")) {
            user_name = object.getString("user_name");
            // The parent's tracking title is set from user_name only; star_name below changes this
            // card's title but not the parent's.
            mUTEntity.srgroup_title = user_name;
            if (parent != null) {
                parent.mUTEntity.srgroup_title = mUTEntity.srgroup_title;
            }
            // Highlights the words in mHighlightWords, passed with "," as separator, inside
            // user_name, using the default style's video highlight color.
            mHighlightTitle = SearchSdkUtil.highlightKeywords(user_name, mHighlightWords, ",", StyleUtil.getInstance().getDefaultStyle().videoStyle.mHighlightColor);
        }
        if (object.containsKey("star_name")) {
            star_name = object.getString("star_name");
            // Set after user_name, so star_name wins: user_name "A" with star_name "B" leaves
            // srgroup_title "B" here while the parent keeps "A".
            mUTEntity.srgroup_title = star_name;
        }
        if (object.containsKey("user_id")) {
            user_id = object.getString("user_id");
            // group_id comes only from user_id; without that key it keeps whatever it held.
            mUTEntity.group_id = user_id;
        }
        if (object.containsKey("detail_brief")) {
            detail_brief = object.getString("detail_brief");
        }
        if (object.containsKey("area_bottom_title")) {
            area_bottom_title = object.getString("area_bottom_title");
        }
        if (object.containsKey("feature")) {
            feature = object.getString("feature");
        }

        if (parent != null) {
            // Links the parent to this card, whether or not any of the keys above were present.
            parent.mRelativeSearchResultDataInfo = this;
        }

        // Appended unconditionally, even if the JSON carried none of the keys above.
        list.add(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field; changing one without
        // the other misreads every later value.
        dest.writeString(this.user_face);
        dest.writeString(this.user_name);
        dest.writeString(this.star_name);
        dest.writeInt(this.cate_id);
        dest.writeString(this.circle_id);
        dest.writeString(this.level);
        dest.writeString(this.desc);
        dest.writeString(this.info);
        dest.writeString(this.aliasHit);
        dest.writeString(this.user_id);
        dest.writeFloat(this.cut_begin);
        dest.writeInt(this.flag);
        dest.writeString(this.h5_url);
        dest.writeString(this.cats);
        dest.writeString(this.area_title);
        dest.writeString(this.area_bottom_title);
        dest.writeString(this.thumburl);
        dest.writeString(this.feature);
        dest.writeInt(this.default_index);
    }

    /**
     * Reads in the same order as writeToParcel.
     */
    protected SearchResultStar(Parcel in) {
        this.user_face = in.readString();
        this.user_name = in.readString();
        this.star_name = in.readString();
        this.cate_id = in.readInt();
        this.circle_id = in.readString();
        this.level = in.readString();
        this.desc = in.readString();
        this.info = in.readString();
        this.aliasHit = in.readString();
        this.user_id = in.readString();
        this.cut_begin = in.readFloat();
        this.flag = in.readInt();
        this.h5_url = in.readString();
        this.cats = in.readString();
        this.area_title = in.readString();
        this.area_bottom_title = in.readString();
        this.thumburl = in.readString();
        this.feature = in.readString();
        this.default_index = in.readInt();
    }

    public static final Parcelable.Creator<SearchResultStar> CREATOR = new Parcelable.Creator<SearchResultStar>() {
        @Override
        public SearchResultStar createFromParcel(Parcel source) {
            return new SearchResultStar(source);
        }

        @Override
        public SearchResultStar[] newArray(int size) {
            return new SearchResultStar[size];
        }
    };
}
