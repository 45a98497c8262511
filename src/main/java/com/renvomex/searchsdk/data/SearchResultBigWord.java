/*
 * Represents one big-word search card: a header row, a lead program and a list of program videos,
 * shown with item view type 12. It is built in two ways. parse reads a JSON card whose "shows"
 * array parseArray turns into SearchResultThreeProgram entries stamped with the parent's tracking
 * data. The copying constructor instead takes a lead program whose videos
 * SearchResultDataInfo.concatBigWord then extends. writeToParcel and the Parcel constructor share
 * one field order, which includes the inherited view-type and tracking fields.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchResultBigWord extends SearchResultDataInfo implements Parcelable {
    public String title;
    public String showid;
    public String cats;
    public IconCorner icon_upper_right;
    public String vthumburl;
    public String thumburl;
    public String stripe_bottom;

    public double douban_reputation;

    public int position;
    public String desc;
    public int source_id;
    public String total_vv;
    public String source_name;
    public String source_img;
    public String playurl;
    public int cate_id;

    /**
     * Header row attached by SearchResultDataInfo.concatBigWord from the 1003 item just before the
     * videos; parse leaves it null.
     */
    public SearchResultAreaInfo mSearchResultCommonTitle;
    /**
     * Trailing 'more' row attached by concatBigWord when a 1007 item follows the run of 1006
     * items; otherwise it stays null.
     */
    public SearchResultTitleInfo2 mSearchResultMore;

    /**
     * Starts as an empty list so parseArray can append to it directly; the copying constructor
     * replaces it with the source program's own list.
     */
    public List<SearchResultThreeProgram> videos = new ArrayList<SearchResultThreeProgram>();
    public String real_showid;
    public double reputation;
    public String release_date;
    public String score;
    public String subtitle;
    /**
     * Stays -1 unless assigned; parseArray sets showid_valid on each child program, not on this
     * object.
     */
    public int showid_valid = -1;

    public SearchResultBigWord() {
        super();
        // init forces the item view type to 12 and sets is_youku to 1.
        init();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with the inherited ones last.
     * init is not called, so mItemViewType and is_youku keep the values read from the parcel.
     */
    protected SearchResultBigWord(Parcel in) {
        this.title = in.readString();
        this.showid = in.readString();
        this.cats = in.readString();
        this.icon_upper_right = in.readParcelable(IconCorner.class.getClassLoader());
        this.vthumburl = in.readString();
        this.thumburl = in.readString();
        this.stripe_bottom = in.readString();
        this.douban_reputation = in.readDouble();
        this.position = in.readInt();
        this.desc = in.readString();
        this.source_id = in.readInt();
        this.total_vv = in.readString();
        this.source_name = in.readString();
        this.source_img = in.readString();
        this.playurl = in.readString();
        this.cate_id = in.readInt();
        // createTypedArrayList rebuilds the videos through SearchResultThreeProgram.CREATOR,
        // matching writeTypedList on the write side.
        this.videos = in.createTypedArrayList(SearchResultThreeProgram.CREATOR);
        this.release_date = in.readString();
        this.mViewType = in.readInt();
        this.mItemViewType = in.readInt();
        this.mCateId = in.readInt();
        this.mHighlightWords = in.readString();
        this.count = in.readInt();
        this.is_youku = in.readInt();
        this.mUTEntity = in.readParcelable(SearchResultUTEntity.class.getClassLoader());
    }

    /**
     * Copies the lead program's fields by reference, so videos and mUTEntity are the same objects
     * as in the source program, and appending to videos later also grows the source's list.
     */
    public SearchResultBigWord(SearchResultThreeProgram searchResultThreeProgram) {
        this.title = searchResultThreeProgram.title;
        this.showid = searchResultThreeProgram.showid;
        this.cats = searchResultThreeProgram.cats;
        this.icon_upper_right = searchResultThreeProgram.icon_upper_right;
        this.vthumburl = searchResultThreeProgram.vthumburl;
        this.thumburl = searchResultThreeProgram.thumburl;
        this.stripe_bottom = searchResultThreeProgram.stripe_bottom;
        this.douban_reputation = searchResultThreeProgram.douban_reputation;
        this.position = searchResultThreeProgram.position;
        this.desc = searchResultThreeProgram.desc;
        this.source_id = searchResultThreeProgram.source_id;
        this.total_vv = searchResultThreeProgram.total_vv;
        this.source_name = searchResultThreeProgram.source_name;
        this.source_img = searchResultThreeProgram.source_img;
        this.playurl = searchResultThreeProgram.playurl;
        this.cate_id = searchResultThreeProgram.cate_id;
        this.videos = searchResultThreeProgram.videos;
        this.release_date = searchResultThreeProgram.release_date;
        this.mViewType = searchResultThreeProgram.mViewType;
        this.mItemViewType = searchResultThreeProgram.mItemViewType;
        this.mCateId = searchResultThreeProgram.mCateId;
        this.mHighlightWords = searchResultThreeProgram.mHighlightWords;
        this.count = searchResultThreeProgram.count;
        this.is_youku = searchResultThreeProgram.is_youku;
        this.mUTEntity = searchResultThreeProgram.mUTEntity;
        // Runs last so it overrides the copied mItemViewType and is_youku; a source with is_youku
        // 0 still yields an item with is_youku 1.
        init();
    }

    private void init() {
        mItemViewType = 12;
        is_youku = 1;
    }

    @Override
    public void parse(JSONObject parentJSONObject, String highlightWords, SearchResultDataInfo parent, SearchResultUTEntity searchResultUTEntity, List<SearchResultDataInfo> list) {
        // super.parse first fills the view type, highlight words and shared tracking fields;
        // parseArray then reads mHighlightWords from this object.
        super.parse(parentJSONObject, highlightWords, parent, searchResultUTEntity, list);
        JSONArray jsonArr_videos;
        if (parentJSONObject.containsKey("shows")) {
            jsonArr_videos = parentJSONObject.getJSONArray("shows");
            // The card is added to the output list only when "shows" holds at least one element;
            // otherwise nothing is appended and the card is dropped.
            if (null != jsonArr_videos && jsonArr_videos.size() > 0) {
                parseArray(jsonArr_videos, searchResultUTEntity, parent);
                list.add(this);
            }
        }
    }


    /**
     * Turns each non-null object in the array into a SearchResultThreeProgram and appends it to
     * videos. Null entries are skipped but still count toward the index i used for object
     * numbering.
     */
    public void parseArray(JSONArray jsonArr_videos, SearchResultUTEntity searchResultUTEntity, SearchResultDataInfo parent) {
        JSONObject jsonObj;
        SearchResultThreeProgram video;
        for (int i = 0; i < jsonArr_videos.size(); i++) {
            jsonObj = jsonArr_videos.getJSONObject(i);
            if (null == jsonObj) {
                continue;
            }

            video = new SearchResultThreeProgram();
            // parseUT runs first so that handledChildParams afterwards overwrites the child's
            // log_cate, item_log, view_type and cate_id tracking strings with the parent's values.
            video.parseUT(jsonObj);

            // 主子的ut回填一下
            if (parent != null) {
                // Object numbers continue across groups of three. With a tracking position of 2
                // the base is (2-1)*3 = 3, so the first video (i 0) gets object_num 4; a position
                // of 0 or less keeps the base at 0, and numbering starts from 1.
                int position = 0;
                if (searchResultUTEntity != null && searchResultUTEntity.position > 0) {
                    position = (searchResultUTEntity.position - 1) * 3;
                }
                parent.handledChildParams(video, position + i + 1);
            }
            // 节目ID
            if (jsonObj.containsKey("showid")) {
                video.showid = jsonObj.getString("showid");
            }
            // 节目ID是否有效
            if (jsonObj.containsKey("showid_valid")) {
                video.showid_valid = jsonObj.getIntValue("showid_valid");
            }
            // 节目真实ID
            if (jsonObj.containsKey("real_showid")) {
                video.real_showid = jsonObj.getString("real_showid");
            }
            if (jsonObj.containsKey("title")) {
                video.title = jsonObj.getString("title");
                // Setting srgroup_title here comes after handledChildParams, so the child's own
                // title replaces any group title copied from the parent.
                video.mUTEntity.srgroup_title = video.title;
            }

            if (jsonObj.containsKey("subtitle")) {
                video.subtitle = jsonObj.getString("subtitle");
            }

            // 竖版封面图
            if (jsonObj.containsKey("vthumburl")) {
                video.vthumburl = jsonObj.getString("vthumburl");
            }

            // 横版封面图
            if (jsonObj.containsKey("thumburl")) {
                video.thumburl = jsonObj.getString("thumburl");
            }

            if (jsonObj.containsKey("cats")) {
                video.cats = jsonObj.getString("cats");
            }

            // 豆瓣评分
            if (jsonObj.containsKey("douban_reputation")) {
                video.douban_reputation = jsonObj.getDoubleValue("douban_reputation");
            }

            // 评分
            if (jsonObj.containsKey("reputation")) {
                video.reputation = jsonObj.getDoubleValue("reputation");
            }

            if (jsonObj.containsKey("stripe_bottom")) {
                video.stripe_bottom = jsonObj.getString("stripe_bottom");
            }

            if (jsonObj.containsKey("total_vv")) {
                video.total_vv = jsonObj.getString("total_vv");
            }

            if (jsonObj.containsKey("desc")) {
                video.desc = jsonObj.getString("desc");
            }
            if (jsonObj.containsKey("source_id")) {
                video.source_id = jsonObj.getIntValue("source_id");
            }

            if (jsonObj.containsKey("cate_id")) {
                video.cate_id = jsonObj.getIntValue("cate_id");
            }


            if (jsonObj.containsKey("source_name")) {
                video.source_name = jsonObj.getString("source_name");
            }

            if (jsonObj.containsKey("source_img")) {
                video.source_img = jsonObj.getString("source_img");
            }

            if (jsonObj.containsKey("release_date")) {
                video.release_date = jsonObj.getString("release_date");
            }

            // Highlight words are copied only when non-empty; otherwise the child keeps its own
            // value.
            if (!TextUtils.isEmpty(mHighlightWords)) {
                video.mHighlightWords = mHighlightWords;
            }

            // 没有playurl时取第一集的第一个地址
            if (jsonObj.containsKey("playurl")) {
                video.playurl = jsonObj.getString("playurl");
            } else if (jsonObj.containsKey("episodes")) {
                JSONArray earray = jsonObj.getJSONArray("episodes");
                if (null != earray && earray.size() > 0) {
                    JSONObject episodes = earray.getJSONObject(0);
                    if (episodes != null && episodes.containsKey("series")) {
                        JSONArray sarray = episodes.getJSONArray("series");
                        if (null != sarray && sarray.size() > 0) {
                            JSONObject serie = sarray.getJSONObject(0);
                            if (serie != null && serie.containsKey("url")) {
                                video.playurl = serie.getString("url");
                            }
                        }
                    }
                }
            }

            // 是否是优酷的内容
            if (jsonObj.containsKey("is_youku")) {
                video.is_youku = jsonObj.getIntValue("is_youku");
            }

            if (jsonObj.containsKey("icon_upper_right")) {
                JSONObject iconObj = jsonObj.getJSONObject("icon_upper_right");
                if (iconObj != null) {
                    // Only keys present in icon_upper_right are set on the new IconCorner; if the
                    // key holds null, the child's icon stays unset.
                    IconCorner icon = new IconCorner();
                    if (iconObj.containsKey("display_name")) {
                        icon.display_name = iconObj.getString("display_name");
                    }

                    if (iconObj.containsKey("icon_type")) {
                        icon.icon_type = iconObj.getIntValue("icon_type");
                    }

                    if (iconObj.containsKey("background_color")) {
                        icon.background_color = iconObj.getString("background_color");
                    }

                    if (iconObj.containsKey("font_color")) {
                        icon.font_color = iconObj.getString("font_color");
                    }
                    video.icon_upper_right = icon;

                }
            }

            videos.add(video);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor field for field; the typed list and
        // nested parcelables are read back with their own creators or class loaders.
        dest.writeString(this.title);
        dest.writeString(this.showid);
        dest.writeString(this.cats);
        dest.writeParcelable(this.icon_upper_right, flags);
        dest.writeString(this.vthumburl);
        dest.writeString(this.thumburl);
        dest.writeString(this.stripe_bottom);
        dest.writeDouble(this.douban_reputation);
        dest.writeInt(this.position);
        dest.writeString(this.desc);
        dest.writeInt(this.source_id);
        dest.writeString(this.total_vv);
        dest.writeString(this.source_name);
        dest.writeString(this.source_img);
        dest.writeString(this.playurl);
        dest.writeInt(this.cate_id);
        dest.writeTypedList(this.videos);
        dest.writeString(this.release_date);
        dest.writeInt(this.mViewType);
        dest.writeInt(this.mItemViewType);
        dest.writeInt(this.mCateId);
        dest.writeString(this.mHighlightWords);
        dest.writeInt(this.count);
        dest.writeInt(this.is_youku);
        dest.writeParcelable(this.mUTEntity, flags);
    }

    public static final Parcelable.Creator<SearchResultBigWord> CREATOR = new Parcelable.Creator<SearchResultBigWord>() {
        @Override
        public SearchResultBigWord createFromParcel(Parcel source) {
            return new SearchResultBigWord(source);
        }

        @Override
        public SearchResultBigWord[] newArray(int size) {
            return new SearchResultBigWord[size];
        }
    };
}
