/*
 * Turns one search-result group whose JSON carries a "shows" array into a container card with one
 * child SearchResultThreeProgram per show, and moves that tree across Android parcels. parse runs
 * the base parsing, hands the array to parseArray, and adds the container to the shared result
 * list only when at least one show is present. parseArray creates each child, numbers it for
 * tracking through the parent info, copies the show fields that are present, and appends it to
 * videos. writeToParcel and the Parcel constructor must keep the same field order, and nested
 * videos are rebuilt through the same CREATOR.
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

public class SearchResultThreeProgram extends SearchResultDataInfo implements Parcelable {

    public String title;
    public String showid;
    public String real_showid;
    /**
     * Stays -1 when the show JSON has no showid_valid key, so -1 marks an absent value.
     */
    public int showid_valid = -1;
    public String cats;
    public IconCorner icon_upper_right;
    public String vthumburl;
    public String thumburl;
    public String stripe_bottom;
    public String subtitle;
    public String score;
    public String total_vv;
    public String desc;
    public int source_id;
    public int cate_id;
    public String source_name;
    public String source_img;
    public String playurl;
    public String release_date;
    public double douban_reputation;
    public double reputation;
    public int position;

    /**
     * Children built by parseArray, which only appends, so parsing the same container twice keeps
     * the earlier children as well.
     */
    public List<SearchResultThreeProgram> videos = new ArrayList<SearchResultThreeProgram>();

    /**
     * Defaults for every instance made this way, children included; a child's is_youku stays 1
     * unless its show has an is_youku key. The Parcel constructor skips this, so both values come
     * from the parcel there.
     */
    public SearchResultThreeProgram() {
        mItemViewType = 1006;
        is_youku = 1;
    }

    @Override
    public void parse(JSONObject result, String keyWord, SearchResultDataInfo info, SearchResultUTEntity entity, List<SearchResultDataInfo> information) {
        // Container parsing comes first; parseArray later copies this object's mHighlightWords
        // into each child, so that value must already be settled.
        super.parse(result, keyWord, info, entity, information);
        if (result.containsKey("shows")) {
            JSONArray shows = result.getJSONArray("shows");
            // A missing or empty array returns before information.add, so no card appears for this
            // group; a result without a "shows" key is likewise never added.
            if (shows == null || shows.size() <= 0) {
                return;
            }
            parseArray(shows, entity, info);
            // Only the container joins the shared list; the children are reached through videos,
            // not as separate entries.
            information.add(this);
        }
    }

    /**
     * Builds a child for each non-null entry and appends it to videos. entity gives the group's
     * position for numbering, and info, when non-null, applies the per-child tracking parameters;
     * either may be null. Keys absent from a show leave that field at its default.
     */
    public void parseArray(JSONArray shows, SearchResultUTEntity entity, SearchResultDataInfo info) {

        int size = shows.size();
        for (int i = 0; i < size; i++) {
            JSONObject object = shows.getJSONObject(i);
            // Null entries are skipped but still use up an index, so the numbering below leaves a
            // gap for them.
            if (object != null) {
                SearchResultThreeProgram program = new SearchResultThreeProgram();
                program.parseUT(object);
                if (null != info) {
                    int index = 0;
                    // Numbers children as if every earlier group held three: with entity.position
                    // 2, index is 1, so children at i 0, 1, 2 get 4, 5, 6; a null entity or a
                    // position of 0 or less numbers them from 1.
                    if (entity != null && entity.position > 0) {
                        index = entity.position - 1;
                    }
                    info.handledChildParams(program, i + 1 + index * 3);
                }
                if (object.containsKey("showid")) {
                    program.showid = object.getString("showid");
                }
                if (object.containsKey("showid_valid")) {
                    program.showid_valid = object.getIntValue("showid_valid");
                }
                if (object.containsKey("real_showid")) {
                    program.real_showid = object.getString("real_showid");
                }
                if (object.containsKey("title")) {
                    program.title = object.getString("title");
                    program.mUTEntity.srgroup_title = program.title;
                }
                if (object.containsKey("subtitle")) {
                    program.subtitle = object.getString("subtitle");
                }
                if (object.containsKey("vthumburl")) {
                    program.vthumburl = object.getString("vthumburl");
                }
                if (object.containsKey("thumburl")) {
                    program.thumburl = object.getString("thumburl");
                }
                if (object.containsKey("cats")) {
                    program.cats = object.getString("cats");
                }

                if (object.containsKey("douban_reputation")) {
                    program.douban_reputation = object.getDoubleValue("douban_reputation");
                }

                if (object.containsKey("reputation")) {
                    program.reputation = object.getDoubleValue("reputation");
                }


                if (object.containsKey("stripe_bottom")) {
                    program.stripe_bottom = object.getString("stripe_bottom");
                }
                if (object.containsKey("total_vv")) {
                    program.total_vv = object.getString("total_vv");
                }
                if (object.containsKey("desc")) {
                    program.desc = object.getString("desc");
                }
                if (object.containsKey("source_id")) {
                    program.source_id = object.getIntValue("source_id");
                }
                if (object.containsKey("cate_id")) {
                    program.cate_id = object.getIntValue("cate_id");
                }
                if (object.containsKey("source_name")) {
                    program.source_name = object.getString("source_name");
                }
                if (object.containsKey("source_img")) {
                    program.source_img = object.getString("source_img");
                }
                if (object.containsKey("release_date")) {
                    program.release_date = object.getString("release_date");
                }
                // Children take the container's highlight words only when these are non-empty;
                // otherwise the child keeps its own.
                if (!TextUtils.isEmpty(mHighlightWords)) {
                    program.mHighlightWords = mHighlightWords;
                }
                // A playurl key wins even when its value is null; the episodes fallback runs only
                // when the key is absent, and if any step of that path is missing playurl stays
                // null.
                if (object.containsKey("playurl")) {
                    program.playurl = object.getString("playurl");
                } else if (object.containsKey("episodes")) {
                    JSONArray list = object.getJSONArray("episodes");
                    if (list != null && list.size() > 0) {
                        // fall back to the url of the first series entry of the first episode
                        JSONObject obj = list.getJSONObject(0);
                        if (obj != null && obj.containsKey("series")) {
                            list = obj.getJSONArray("series");
                            if (list != null && list.size() > 0) {
                                obj = list.getJSONObject(0);
                                if (obj != null && obj.containsKey("url")) {
                                    program.playurl = obj.getString("url");
                                }
                            }
                        }
                    }
                }

                if (object.containsKey("is_youku")) {
                    program.is_youku = object.getIntValue("is_youku");
                }
                if (object.containsKey("icon_upper_right")) {
                    JSONObject obj = object.getJSONObject("icon_upper_right");
                    // An icon is built only for a non-null object; keys missing from it leave the
                    // new IconCorner's defaults in place.
                    if (obj != null) {
                        IconCorner corner = new IconCorner();
                        if (obj.containsKey("display_name")) {
                            corner.display_name = obj.getString("display_name");
                        }
                        if (obj.containsKey("icon_type")) {
                            corner.icon_type = obj.getIntValue("icon_type");
                        }
                        if (obj.containsKey("background_color")) {
                            corner.background_color = obj.getString("background_color");
                        }
                        if (obj.containsKey("font_color")) {
                            corner.font_color = obj.getString("font_color");
                        }
                        program.icon_upper_right = corner;
                    }
                }
                videos.add(program);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the Parcel constructor reads the same fields in the same
        // order, and changing one side alone shifts every later read. Inherited fields such as
        // mViewType, mItemViewType and mUTEntity come after release_date.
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
        // Each child goes through its own writeToParcel, so nested videos lists are written
        // recursively.
        dest.writeTypedList(this.videos);
        dest.writeString(this.release_date);
        dest.writeInt(this.mViewType);
        dest.writeInt(this.mItemViewType);
        dest.writeInt(this.mCateId);
        dest.writeString(this.mHighlightWords);
        dest.writeInt(this.count);
        dest.writeInt(this.is_youku);
        dest.writeParcelable(this.mUTEntity, flags);
        dest.writeString(this.subtitle);
        dest.writeString(this.real_showid);
        dest.writeInt(this.showid_valid);
        dest.writeDouble(this.reputation);
    }

    /**
     * Reads in writeToParcel's order and recurses through CREATOR for the children.
     */
    protected SearchResultThreeProgram(Parcel in) {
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
        this.videos = in.createTypedArrayList(CREATOR);
        this.release_date = in.readString();
        this.mViewType = in.readInt();
        this.mItemViewType = in.readInt();
        this.mCateId = in.readInt();
        this.mHighlightWords = in.readString();
        this.count = in.readInt();
        this.is_youku = in.readInt();
        this.mUTEntity = in.readParcelable(SearchResultUTEntity.class.getClassLoader());
        this.subtitle = in.readString();
        this.real_showid = in.readString();
        this.showid_valid = in.readInt();
        this.reputation = in.readDouble();
    }

    public static final Creator<SearchResultThreeProgram> CREATOR = new Creator<SearchResultThreeProgram>() {
        public SearchResultThreeProgram createFromParcel(Parcel source) {
            return new SearchResultThreeProgram(source);
        }

        public SearchResultThreeProgram[] newArray(int size) {
            return new SearchResultThreeProgram[size];
        }
    };
}
