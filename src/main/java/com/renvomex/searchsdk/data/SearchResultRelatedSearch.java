/*
 * Models the related-search block. parse reads line_count and the words array into
 * RelatedSearchKey entries, then appends itself to the result list every time. Parcelling carries
 * only mViewType.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关搜索
 */
public class SearchResultRelatedSearch extends SearchResultDataInfo implements Parcelable {

    /**
     * The default of 3 is kept unless the JSON sets line_count.
     */
    public int line_count = 3;

    /**
     * parse only appends to this list and never clears it.
     */
    public List<RelatedSearchKey> keys = new ArrayList<RelatedSearchKey>(10);

    public SearchResultRelatedSearch() {
        super();
        mItemViewType = 1014;
    }

    /**
     * Restores only mViewType; keys and line_count come back at their initial values.
     */
    public SearchResultRelatedSearch(Parcel in) {
        this();

        mViewType = in.readInt();
    }

    @Override
    public void parse(JSONObject object, String keyword, SearchResultDataInfo parent, SearchResultUTEntity srugt, List<SearchResultDataInfo> list) {
        super.parse(object, keyword, parent, srugt, list);

        if (object.containsKey("line_count")) {
            line_count = object.getIntValue("line_count");
        }

        if (object.containsKey("words")) {
            JSONArray wordsA = object.getJSONArray("words");
            if (wordsA != null && wordsA.size() > 0) {
                RelatedSearchKey data = null;
                // Each element becomes one key in array order; query or value stays null when its
                // key is absent, e.g. {"query":"a"} gives query "a" and value null.
                for (int i = 0, s = wordsA.size(); i < s; ++i) {

                    data = new RelatedSearchKey();
                    JSONObject o = wordsA.getJSONObject(i);
                    if (o.containsKey("query")) {
                        data.query = o.getString("query");
                    }
                    if (o.containsKey("value")) {
                        data.value = o.getString("value");
                    }
                    keys.add(data);
                }
            }
        }

        // Added even when words is missing or empty, so the block is listed with an empty keys
        // list.
        list.add(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads back this single int.
        dest.writeInt(mViewType);
    }

    public static final Parcelable.Creator<SearchResultRelatedSearch> CREATOR = new Parcelable.Creator<SearchResultRelatedSearch>() {
        @Override
        public SearchResultRelatedSearch createFromParcel(Parcel source) {
            return new SearchResultRelatedSearch(source);
        }

        @Override
        public SearchResultRelatedSearch[] newArray(int size) {
            return new SearchResultRelatedSearch[size];
        }
    };

    /**
     * 相关搜索的key
     */
    public class RelatedSearchKey {
        public String query;
        public String value;
    }
}
