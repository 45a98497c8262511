/*
 * Parses the "words" field of a search result into groups of query/value pairs. It adds itself to
 * the shared result list, followed by the line from addBLine, only when at least one group was
 * parsed. Only mViewType is written to a Parcel, so an object rebuilt from a Parcel has an empty
 * keyLists.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchResultKindSearch extends SearchResultDataInfo implements Parcelable {

    /**
     * Holds one inner list per non-empty inner array of "words", in response order; 2 is only the
     * starting capacity.
     */
    public List<List<SearchWord>> keyLists = new ArrayList<List<SearchWord>>(2);

    /**
     * 自定义的ViewType
     */
    public SearchResultKindSearch() {
        //设置finalViewType
        mItemViewType = 1023;
    }

    /**
     * Calling this() first sets the item view type before mViewType is read from the Parcel.
     */
    public SearchResultKindSearch(final Parcel in) {
        this();
        mViewType = in.readInt();
    }

    @Override
    public void parse(final JSONObject result, final String group_title, final SearchResultDataInfo mParent, final SearchResultUTEntity utentity, final List<SearchResultDataInfo> mSearchResultDataInfoList) {
        super.parse(result, group_title, mParent, utentity, mSearchResultDataInfoList);
        if (result.containsKey("words")) {
            JSONArray words = result.getJSONArray("words");
            if (words != null && words.size() > 0) {
                List<SearchWord> list = null;
                int length = words.size();
                // Null or empty inner arrays are skipped, so keyLists can be shorter than "words".
                // Example: [[a],[],[b,c]] gives two lists, of sizes 1 and 2.
                for (int i = 0; i < length; i++) {
                    JSONArray jsonArray = words.getJSONArray(i);
                    if (jsonArray != null && jsonArray.size() > 0) {
                        list = new ArrayList<SearchWord>();
                        int lengthVValue = jsonArray.size();
                        for (int j = 0; j < lengthVValue; j++) {
                            SearchWord word = new SearchWord();
                            JSONObject jsonData = jsonArray.getJSONObject(j);
                            // A missing "query" or "value" key leaves that field null, but the
                            // word is still added.
                            if (jsonData.containsKey("query")) {
                                word.query = jsonData.getString("query");
                            }
                            if (jsonData.containsKey("value")) {
                                word.value = jsonData.getString("value");
                            }
                            list.add(word);
                        }
                        keyLists.add(list);
                    }
                }
            }
        }

        // With no parsed groups, nothing is added to mSearchResultDataInfoList, not even this
        // object.
        if (keyLists != null && keyLists.size() > 0) {
            mSearchResultDataInfoList.add(this);
            addBLine(mSearchResultDataInfoList);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Must stay in step with the Parcel constructor, which reads this single int back.
        dest.writeInt(this.mViewType);
    }

    public static final Parcelable.Creator<SearchResultKindSearch> CREATOR = new Parcelable.Creator<SearchResultKindSearch>() {

        @Override
        public SearchResultKindSearch createFromParcel(final Parcel source) {
            return newKindSearch(source);
        }

        @Override
        public SearchResultKindSearch[] newArray(final int size) {
            return newKindSearchArray(size);
        }

        public SearchResultKindSearch newKindSearch(final Parcel source) {
            return new SearchResultKindSearch(source);
        }

        public SearchResultKindSearch[] newKindSearchArray(final int size) {
            return new SearchResultKindSearch[size];
        }
    };

    /**
     * A non-static inner class, so each SearchWord keeps a reference to the SearchResultKindSearch
     * that created it.
     */
    public class SearchWord {
        public String query;
        public String value;
    }
}
