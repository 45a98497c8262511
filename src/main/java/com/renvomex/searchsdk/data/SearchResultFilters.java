/*
 * Turns the "filter" object of a search response into four lists of filter options, each entry
 * holding plain strings. parseJson builds the object, clone gives a copy whose lists can be edited
 * on their own, and the Parcel methods carry the four lists across process boundaries.
 * writeToParcel and the Parcel constructor must handle the lists in the same order: duration,
 * cate, format, order. isEmpty lets callers reject a result that lacks the options it needs.
 */
package com.renvomex.searchsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchResultFilters implements Parcelable, Cloneable {

    public ArrayList<SearchGenreResultsDuration> duration;
    public ArrayList<SearchGenreResultsFilters> cate;
    public ArrayList<SearchGenreResultsFormat> format;
    /**
     * Sort options reuse the duration entry type, since both are parsed from the same "title" and
     * "value" keys.
     */
    public ArrayList<SearchGenreResultsDuration> order;


    /**
     * Copies the four lists, so adding or removing entries on the copy leaves this object's lists
     * alone; a null list stays null on the copy. The entries are shared because ArrayList.clone is shallow. The class implements
     * Cloneable, so super.clone() is not expected to throw; if it did, null would be returned.
     */
    @Override
    public SearchResultFilters clone() {
        // Stays null if super.clone() throws, so that is what the caller receives in that case.
        SearchResultFilters filters = null;
        try {
            filters = (SearchResultFilters) super.clone();
            filters.duration = this.duration == null ? null : (ArrayList<SearchGenreResultsDuration>) this.duration.clone();
            filters.cate = this.cate == null ? null : (ArrayList<SearchGenreResultsFilters>) this.cate.clone();
            filters.format = this.format == null ? null : (ArrayList<SearchGenreResultsFormat>) this.format.clone();
            filters.order = this.order == null ? null : (ArrayList<SearchGenreResultsDuration>) this.order.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return filters;
    }

    /**
     * 是否为无效数据
     */
    public boolean isEmpty() {
        // True as soon as any one of duration, cate or order is null or empty; format is never
        // checked. Example: duration with 2 entries, cate empty and order with 1 entry gives true.
        return (duration == null || duration.isEmpty()) || (cate == null || cate.isEmpty()) || (order == null || order.isEmpty());
    }

    /**
     * jsonResult must not be null. Returns null when there is no "filter" key. Otherwise each list
     * stays null unless its own key is present, so a filter holding only "cate" yields null
     * duration, format and order.
     */
    public static SearchResultFilters parseJson(com.alibaba.fastjson.JSONObject jsonResult) {
        SearchResultFilters filters = null;
        if (jsonResult.containsKey("filter")) {
            filters = new SearchResultFilters();
            com.alibaba.fastjson.JSONObject filter = jsonResult.getJSONObject("filter");
            if (filter.containsKey("duration")) {
                com.alibaba.fastjson.JSONArray duration = filter.getJSONArray("duration");
                // Sized to the JSON array so the list does not have to grow while entries are
                // added one by one.
                ArrayList<SearchGenreResultsDuration> tDurations = new ArrayList<>(duration.size());
                for (int i = 0; i < duration.size(); i++) {
                    com.alibaba.fastjson.JSONObject tDuration = duration.getJSONObject(i);
                    SearchGenreResultsDuration rDuration = new SearchGenreResultsDuration();
                    rDuration.title = tDuration.getString("title");
                    rDuration.value = tDuration.getString("value");
                    tDurations.add(rDuration);
                }
                filters.duration = tDurations;
            }
            if (filter.containsKey("cate")) {
                com.alibaba.fastjson.JSONArray fcate = filter.getJSONArray("cate");
                ArrayList<SearchGenreResultsFilters> tFcates = new ArrayList<SearchGenreResultsFilters>(fcate.size());
                for (int i = 0; i < fcate.size(); i++) {
                    com.alibaba.fastjson.JSONObject tFcate = fcate.getJSONObject(i);
                    SearchGenreResultsFilters rFcate = new SearchGenreResultsFilters();
                    rFcate.name = tFcate.getString("name");
                    rFcate.id = tFcate.getString("id");
                    rFcate.url = tFcate.getString("url");
                    rFcate.type = tFcate.getString("type");
                    // Drops an entry only when its name is "图文" and its id is "wc_3" together; an
                    // entry that matches just one of the two is kept.
                    if (!("图文".equals(rFcate.name) && "wc_3".equals(rFcate.id))) {
                        tFcates.add(rFcate);
                    }
                }
                filters.cate = tFcates;
            }
            if (filter.containsKey("format")) {
                com.alibaba.fastjson.JSONArray format = filter.getJSONArray("format");
                // Format entries carry the same two keys, "title" and "value", as duration
                // entries.
                ArrayList<SearchGenreResultsFormat> tFormat = new ArrayList<>(format.size());
                for (int i = 0; i < format.size(); i++) {
                    com.alibaba.fastjson.JSONObject tFormat1 = format.getJSONObject(i);
                    SearchGenreResultsFormat rFormat = new SearchGenreResultsFormat();
                    rFormat.title = tFormat1.getString("title");
                    rFormat.value = tFormat1.getString("value");
                    tFormat.add(rFormat);
                }
                filters.format = tFormat;
            }
            if (filter.containsKey("order")) {
                com.alibaba.fastjson.JSONArray order = filter.getJSONArray("order");
                ArrayList<SearchGenreResultsDuration> tOrder = new ArrayList<>(order.size());
                for (int i = 0; i < order.size(); i++) {
                    com.alibaba.fastjson.JSONObject tDuration = order.getJSONObject(i);
                    SearchGenreResultsDuration rDuration = new SearchGenreResultsDuration();
                    rDuration.title = tDuration.getString("title");
                    rDuration.value = tDuration.getString("value");
                    tOrder.add(rDuration);
                }
                filters.order = tOrder;
            }
        }
        return filters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list as a null marker, and createTypedArrayList reads that
        // marker back as null, so null lists survive the round trip.
        dest.writeTypedList(this.duration);
        dest.writeTypedList(this.cate);
        dest.writeTypedList(this.format);
        dest.writeTypedList(this.order);
    }

    public SearchResultFilters() {
    }

    protected SearchResultFilters(Parcel in) {
        // Reads the lists in exactly the order writeToParcel wrote them; reordering either side
        // would feed one list's bytes to another list's CREATOR.
        this.duration = in.createTypedArrayList(SearchGenreResultsDuration.CREATOR);
        this.cate = in.createTypedArrayList(SearchGenreResultsFilters.CREATOR);
        this.format = in.createTypedArrayList(SearchGenreResultsFormat.CREATOR);
        this.order = in.createTypedArrayList(SearchGenreResultsDuration.CREATOR);
    }

    /**
     * Both overrides delegate to the helper methods below, which build the object from the Parcel
     * or allocate an empty array.
     */
    public static final Parcelable.Creator<SearchResultFilters> CREATOR = new Parcelable.Creator<SearchResultFilters>() {

        @Override
        public SearchResultFilters createFromParcel(Parcel source) {
            return newFilters(source);
        }

        @Override
        public SearchResultFilters[] newArray(int size) {
            return newFiltersArray(size);
        }

        public SearchResultFilters newFilters(Parcel source) {
            return new SearchResultFilters(source);
        }

        public SearchResultFilters[] newFiltersArray(int size) {
            return new SearchResultFilters[size];
        }

    };

}
