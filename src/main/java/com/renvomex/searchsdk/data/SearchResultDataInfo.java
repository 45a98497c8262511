/*
 * Base type for search result items, and the parser that turns search JSON into a flat list of
 * them. parseJson reads the "results" array. For each entry with a view_type,
 * getSearchResultDataInfos creates the class registered for that type and calls its parse, which
 * appends zero or more items to a shared output list. One tracking entity carries position and
 * group number from entry to entry, and subclasses use handledChildParams to stamp parent tracking
 * data onto children. The concat methods then regroup adjacent items by mItemViewType into
 * combined cards.
 */
package com.renvomex.searchsdk.data;

import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.Logs;

import java.util.ArrayList;
import java.util.List;

public class SearchResultDataInfo {
    private static final int ISYOUKU_YES = 1;
    private static final int ISYOUKU_NO = 0;
    private static final int IS_NO_RESCORCES = -1;
    // view_type -> 数据类
    private static SparseArray<Class<?>> SEARCHRESULT_DATAINFO_LIST = new SparseArray<Class<?>>();

    static {
        SearchResultMockData.registerViewTypes(SEARCHRESULT_DATAINFO_LIST);
    }

    public int doc_source = 0;
    public int mViewType = 0;//返回数据展示样式
    /**
     * Item view type the concat methods use to recognise adjacent rows that belong together, such
     * as 1003, 1006 and 1007.
     */
    public int mItemViewType = 0;
    public int mCateId;
    public String mHighlightWords;
    public SearchResultUTEntity mUTEntity = new SearchResultUTEntity();
    public int position;
    public int count;
    public SpannableString mHighlightTitle;
    /**
     * 1 answers true to isYouku, 0 to isNoYouku and -1 to isNoResources; any other value answers
     * false to all three.
     */
    public int is_youku;
    public SearchResultDataInfo mRelativeSearchResultDataInfo;
    private OnParseListener mOnParseListener;

    /**
     * Returns null when the JSON has no "results" key or when an exception occurs, which is
     * logged; an empty results array yields an empty list. sver and engine are stored on the
     * caller's utEntity before the items are parsed.
     */
    public static List<SearchResultDataInfo> parseJson(String json, SearchResultUTEntity utEntity) {
        List<SearchResultDataInfo> models = null;
        try {
            JSONObject jsonObj = JSONObject.parseObject(json);
            if (jsonObj.containsKey("results")) {
                JSONArray jsonArr = jsonObj.getJSONArray("results");
                if (utEntity != null) {
                    utEntity.sver = jsonObj.getString("sver");
                    utEntity.engine = jsonObj.getString("engine");
                }
                models = parseJson(jsonArr, jsonObj.getString("highlightword"), null, utEntity);
            }
        } catch (Exception e) {
            Logs.error("Soku", "ParseJson#parseSearchDirectAllData()", e);
        }
        return models;
    }

    /**
     * One utEntity is shared across all entries, so each parse must copy what it needs before the
     * next entry resets position and group_num.
     */
    public static List<SearchResultDataInfo> parseJson(JSONArray jsonArray, String highlightWords, SearchResultDataInfo parentInfo, SearchResultUTEntity utEntity) {
        List<SearchResultDataInfo> models = new ArrayList<SearchResultDataInfo>(40);
        if (null != jsonArray && jsonArray.size() > 0) {
            int arrayCount = jsonArray.size();
            int group_num = 1;
            List<SearchResultDataInfo> result;
            // A null utEntity is replaced with a fresh one whose group number starts at 1; a
            // group_num that is not an integer also falls back to 1.
            if (utEntity == null) {
                utEntity = new SearchResultUTEntity();
                utEntity.group_num = "1";
            }

            try {
                group_num = Integer.parseInt(utEntity.group_num);
            } catch (Exception e) {
            }
            for (int i = 0; i < arrayCount; i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                if (null != json && json.containsKey("view_type")) {
                    utEntity.position = i;
                    utEntity.group_num = String.valueOf(group_num);
                    // getSearchResultDataInfos appends to models and returns that same list, so
                    // any growth past before means this entry produced items.
                    int before = models.size();
                    result = getSearchResultDataInfos(json, highlightWords, parentInfo, utEntity, models);
                    if (null != result && result.size() > before) {
                        // In nested lists, new children are numbered by entry position, i+1. At
                        // top level, each entry that produced items advances group_num instead: if
                        // entries 0 and 2 produce items and entry 1 produces none, they get groups
                        // 1 and 2.
                        if (parentInfo != null) {
                            for (SearchResultDataInfo item : result.subList(before, result.size())) {
                                parentInfo.handledChildParams(item, i + 1);
                            }
                        } else {
                            group_num++;
                        }
                    }

                }
            }
        }
        return models;
    }

    /**
     * Creates the registered class through its no-argument constructor; an unregistered view type
     * or a failing constructor is caught and returns null.
     */
    static SearchResultDataInfo getSearchResultDataInfo(int viewType) {
        SearchResultDataInfo data = null;
        Class<?> clazz = SEARCHRESULT_DATAINFO_LIST.get(viewType);
        try {
            data = (SearchResultDataInfo) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Parsing exceptions are swallowed, so a malformed entry leaves models with whatever was
     * appended before the failure.
     */
    public static List<SearchResultDataInfo> getSearchResultDataInfos(JSONObject childJsonObject, String highlightWords, SearchResultDataInfo parentInfo, SearchResultUTEntity utEntity, List<SearchResultDataInfo> models) {
        int viewType = 0;
        try {
            viewType = childJsonObject.getIntValue("view_type");
            //viewType 命中的DataInfo 的过滤
            SearchResultDataInfo dataInfo = getSearchResultDataInfo(viewType);
            if (dataInfo != null) {
                dataInfo.parse(childJsonObject, highlightWords, parentInfo, utEntity, models);
            }
        } catch (Exception e) {
        }
        return models;
    }

    /**
     * Copies the parent's tracking fields onto a child. group_id and srgroup_title are copied only
     * when the parent's are non-empty, so they never blank the child's values, and object_num is
     * stored as its decimal string.
     */
    public void handledChildParams(SearchResultDataInfo searchResult, int object_num) {
        searchResult.mUTEntity.mLogCate = mUTEntity.mLogCate;
        searchResult.mUTEntity.item_log = mUTEntity.item_log;
        searchResult.mUTEntity.view_type = mUTEntity.view_type;
        searchResult.mUTEntity.cate_id = mUTEntity.cate_id;
        searchResult.mUTEntity.group_num = mUTEntity.group_num;
        searchResult.mUTEntity.srid = mUTEntity.srid;
        searchResult.mUTEntity.k = mUTEntity.k;

        if (!TextUtils.isEmpty(mUTEntity.group_id)) {
            searchResult.mUTEntity.group_id = mUTEntity.group_id;
        }

        if (!TextUtils.isEmpty(mUTEntity.srgroup_title)) {
            searchResult.mUTEntity.srgroup_title = mUTEntity.srgroup_title;
        }

        searchResult.mUTEntity.search_title = mUTEntity.search_title;
        searchResult.mUTEntity.search_tab = mUTEntity.search_tab;

        searchResult.mUTEntity.searchtab = mUTEntity.searchtab;
        searchResult.mUTEntity.engine = mUTEntity.engine;
        searchResult.mUTEntity.aaid = mUTEntity.aaid;
        searchResult.mUTEntity.relatedsearch_k = mUTEntity.relatedsearch_k;
        searchResult.mUTEntity.object_num = String.valueOf(object_num);
    }

    public void parse(JSONObject parentJSONObject, String highlightWords, SearchResultDataInfo parent, SearchResultUTEntity searchResultUTEntity, List<SearchResultDataInfo> list) {
        // object_num defaults to "1"; it is replaced later if a parent calls handledChildParams on
        // this item.
        mUTEntity.object_num = "1";
        // A listener returning true takes over parsing, which skips the highlight words and
        // parseUT; the tracking copy below still runs.
        if (mOnParseListener == null || !mOnParseListener.onParse(this)) {
            mHighlightWords = highlightWords;
            parseUT(parentJSONObject);
        }

        if (searchResultUTEntity != null) {
            mUTEntity.group_num = searchResultUTEntity.group_num;
            mUTEntity.aaid = searchResultUTEntity.aaid;
            mUTEntity.srid = searchResultUTEntity.srid;
            mUTEntity.k = searchResultUTEntity.k;
            mUTEntity.sver = searchResultUTEntity.sver;
            mUTEntity.engine = searchResultUTEntity.engine;
            mUTEntity.searchtab = searchResultUTEntity.searchtab;
            mUTEntity.search_title = searchResultUTEntity.search_title;
            mUTEntity.search_tab = searchResultUTEntity.search_tab;
            mUTEntity.playlistId = searchResultUTEntity.playlistId;
            mUTEntity.ck = searchResultUTEntity.ck;
            mUTEntity.relatedsearch_k = searchResultUTEntity.relatedsearch_k;
            mUTEntity.position = searchResultUTEntity.position;

        }

        // ok and hint_k always come from the global SearchUtArgs, not from the JSON or the passed
        // entity.
        mUTEntity.ok = SearchUtArgs.getOk();
        mUTEntity.hint_k = SearchUtArgs.getHintK();
    }

    public void parseUT(JSONObject jsonObject) {
        doc_source = jsonObject.getIntValue("doc_source");
        mViewType = jsonObject.getIntValue("view_type");
        mCateId = jsonObject.getIntValue("cate_id");

        String log_cate = jsonObject.getString("log_cate");
        // A missing or empty log_cate is stored as an empty string, never as null.
        if (TextUtils.isEmpty(log_cate)) {
            mUTEntity.mLogCate = "";
        } else {
            mUTEntity.mLogCate = log_cate;
        }
        mUTEntity.item_log = jsonObject.getString("item_log");
        mUTEntity.view_type = jsonObject.getString("view_type");
        // A cate_id of 0, which getIntValue also returns when the key is absent, leaves the
        // tracking cate_id untouched.
        if (this.mCateId != 0) {
            mUTEntity.cate_id = String.valueOf(this.mCateId);
        }
    }

    /**
     * Appends a PlaceholderInfo separator unless the list already ends with one, so repeated calls
     * add at most one in a row. A null list is ignored, and an empty list gets one.
     */
    public void addBLine(List<SearchResultDataInfo> models) {
        if (models != null) {
            if (models.size() > 0) {
                int index = models.size() - 1;
                if (index >= 0 && !(models.get(index) instanceof PlaceholderInfo)) {
                    models.add(new PlaceholderInfo());
                }
            } else {
                models.add(new PlaceholderInfo());
            }
        }
    }

    public boolean needRelativeSearchResultDataInfo() {
        return false;
    }

    public boolean isYouku() {
        boolean bool = false;
        if (is_youku == ISYOUKU_YES) {
            bool = true;
        }
        return bool;
    }

    public boolean isNoYouku() {
        boolean bool = false;
        if (is_youku == ISYOUKU_NO) {
            bool = true;
        }
        return bool;
    }

    public boolean isNoResources() {
        boolean bool = false;
        if (is_youku == IS_NO_RESCORCES) {
            bool = true;
        }
        return bool;
    }

    public void setOnParseListener(OnParseListener listener) {
        mOnParseListener = listener;
    }


    public interface OnParseListener {
        public boolean onParse(SearchResultDataInfo model);
    }

    /**
     * Folds a 200002 series item or 200003 variety item into the 200001 program item just before
     * it and drops it from the output; for example, [P, S, X] becomes [P with series S, X].
     * Returns null for a null or empty input.
     */
    public static List<SearchResultDataInfo> concatInfoAndSeries(List<SearchResultDataInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return null;
        }
        List<SearchResultDataInfo> newInfos = new ArrayList<SearchResultDataInfo>();
        for (int i = 0; i < infos.size(); i++) {
            SearchResultDataInfo item = infos.get(i);
            if (item.mItemViewType == 200001 && i + 1 < infos.size()) {
                SearchResultDataInfo seriesItem = infos.get(i + 1);
                if (seriesItem.mItemViewType == 200002) {
                    i++;
                    SearchResultProgramSeries seriesData = (SearchResultProgramSeries) seriesItem;
                    ((SearchResultProgramInfo) item).mSearchResultProgramSeries = seriesData;
                } else if (seriesItem.mItemViewType == 200003) {
                    i++;
                    SearchResultProgramVariety seriesData = (SearchResultProgramVariety) seriesItem;
                    ((SearchResultProgramInfo) item).mSearchResultProgramVariety = seriesData;
                }
            }
            newInfos.add(item);
        }
        return newInfos;
    }

    /**
     * When a 1011 star item has a 1007 'more' item two places later, the 'more' item is attached
     * to the star and dropped, while the item between them is kept: [star, A, more, B] becomes
     * [star, A, B].
     */
    public static List<SearchResultDataInfo> concatStar(List<SearchResultDataInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return null;
        }
        List<SearchResultDataInfo> newInfos = new ArrayList<SearchResultDataInfo>();
        for (int i = 0; i < infos.size(); i++) {
            SearchResultDataInfo item = infos.get(i);
            if (item.mItemViewType == 1011 && i + 2 < infos.size()) {
                SearchResultDataInfo moreItem = infos.get(i + 2);
                if (moreItem.mItemViewType == 1007) {
                    SearchResultTitleInfo2 more = (SearchResultTitleInfo2) moreItem;
                    ((SearchResultStar) item).mSearchResultMore = more;
                    newInfos.add(item);
                    newInfos.add(infos.get(i + 1));
                    i += 2;
                    continue;
                }
            }
            newInfos.add(item);
        }
        return newInfos;
    }

    /**
     * Builds one SearchResultBigWord from a 1003 title followed by a run of 1006 program items and
     * an optional 1007 'more' item. For example, [T, V1, V2, M, X] becomes [big word from V1 with
     * title T, V1's and V2's videos and more M, X].
     */
    public static List<SearchResultDataInfo> concatBigWord(List<SearchResultDataInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return null;
        }
        List<SearchResultDataInfo> newInfos = new ArrayList<SearchResultDataInfo>();
        for (int i = 0; i < infos.size(); i++) {
            SearchResultDataInfo item = infos.get(i);
            if (item.mItemViewType == 1003 && i + 1 < infos.size()) {
                SearchResultDataInfo videoItem = infos.get(i + 1);
                if (videoItem.mItemViewType == 1006) {
                    i++;
                    SearchResultBigWord bigWord = new SearchResultBigWord((SearchResultThreeProgram) videoItem);
                    bigWord.mSearchResultCommonTitle = (SearchResultAreaInfo) item;
                    List<SearchResultThreeProgram> moreVideo = new ArrayList<SearchResultThreeProgram>();
                    // Starts from the item after the lead program and gathers videos until the
                    // first item that is not 1006; i then points at that item or past the end.
                    for (i++; i < infos.size(); i++) {
                        SearchResultDataInfo child = infos.get(i);
                        if (child.mItemViewType != 1006) {
                            break;
                        }
                        moreVideo.addAll(((SearchResultThreeProgram) child).videos);
                    }
                    bigWord.videos.addAll(moreVideo);
                    if (i < infos.size()) {
                        SearchResultDataInfo moreItem = infos.get(i);
                        if (moreItem.mItemViewType == 1007) {
                            bigWord.mSearchResultMore = (SearchResultTitleInfo2) moreItem;
                        } else {
                            // The item after the run is not a 'more' row, so i steps back and the
                            // outer loop's increment visits it normally.
                            i--;
                        }
                    }
                    newInfos.add(bigWord);
                    continue;
                }
            }
            newInfos.add(item);
        }
        return newInfos;
    }
}
