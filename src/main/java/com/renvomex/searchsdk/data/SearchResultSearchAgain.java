/*
 * Models the search-again block as groups of keyword pairs. parse turns each inner array of words
 * into one SearchAgainKey list and adds this object to the result list only when some group was
 * built. As in the related-search block, only mViewType survives parcelling.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchResultSearchAgain extends SearchResultDataInfo implements Parcelable {

    /**
     * The outer list holds one entry per non-empty inner array of words; the initial capacity of 2
     * is only a sizing hint.
     */
    public List<List<SearchAgainKey>> keyLists = new ArrayList<List<SearchAgainKey>>(2);

    /**
     * 再次搜索
     */
    public SearchResultSearchAgain() {
        super();
        mItemViewType = 1025;
    }

    /**
     * Reads back the single int writeToParcel writes; keyLists starts empty again.
     */
    public SearchResultSearchAgain(Parcel in) {
        this();

        mViewType = in.readInt();
    }

    @Override
    public void parse(JSONObject object, String keyword, SearchResultDataInfo parent, SearchResultUTEntity srugt, List<SearchResultDataInfo> list) {
        super.parse(object, keyword, parent, srugt, list);

        if (object.containsKey("words")) {
            JSONArray words = object.getJSONArray("words");
            if (words != null && words.size() > 0) {
                List<SearchAgainKey> again = null;
                SearchAgainKey key = null;
                // Example: words [[{query:a}], [], [{query:b},{query:c}]] yields two groups of
                // sizes 1 and 2, because null or empty inner arrays are skipped and never add an
                // empty group.
                for (int i = 0, s = words.size(); i < s; ++i) {
                    JSONArray array = words.getJSONArray(i);
                    if (array != null && array.size() > 0) {
                        again = new ArrayList<SearchAgainKey>();
                        for (int j = 0, ss = array.size(); j < ss; ++j) {
                            key = new SearchAgainKey();
                            // Each object must be non-null; a missing query or value key leaves
                            // that field null.
                            JSONObject o = array.getJSONObject(j);
                            if (o.containsKey("query")) {
                                key.query = o.getString("query");
                            }
                            if (o.containsKey("value")) {
                                key.value = o.getString("value");
                            }
                            again.add(key);
                        }
                        keyLists.add(again);
                    }
                }
            }
        }

        if (keyLists != null && keyLists.size() > 0) {
            // only shown when at least one keyword group was parsed
            list.add(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mViewType);
    }

    public static final Parcelable.Creator<SearchResultSearchAgain> CREATOR = new Parcelable.Creator<SearchResultSearchAgain>() {
        @Override
        public SearchResultSearchAgain createFromParcel(Parcel source) {
            return new SearchResultSearchAgain(source);
        }

        @Override
        public SearchResultSearchAgain[] newArray(int size) {
            return new SearchResultSearchAgain[size];
        }
    };

    /**
     * 再次搜索的item
     */
    public class SearchAgainKey {
        /**
         * Filled per entry by parse; either field may be null.
         */
        public String query;
        public String value;
    }
}
