/*
 * Pages through one show's episode list inside the series view. showView resets to page 1, and
 * requestSeries builds the show-more URL and calls the parent's requestData unless a request is
 * already running. Scrolling to the end calls requestNextData, which advances the page until the
 * server reports the end. onParseData reads back the page number and end flag. For category 3 it
 * collects every page in caches, merges them, and rebuilds the shown list from the merged result.
 * For other categories it appends each new page to the shown list.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultProgramBigWordDetailContainer;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.url.SearchUrlBuilder;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;

import java.util.List;

//剧集列表View
public class DataSeriesView extends SeriesView {

    /**
     * Each successful response overwrites this with the server's "pg" value.
     */
    private int page = 0;//请求第几页数据
    private String showId;//专辑ID
    private String showName;//专辑名称
    /**
     * Used only when cateType is 3, where it holds the parsed items of every page so far.
     */
    List<SearchResultDataInfo> caches;

    private int cateType;

    /**
     * 0 means more pages exist; the value comes from the response and is 0 before the first
     * response.
     */
    private int isEnd;//是否是末尾

    public DataSeriesView(Context context) {
        super(context);
        this.setOnRequestLinstener(mOnRequestLinstener);
    }

    public DataSeriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnRequestLinstener(mOnRequestLinstener);
    }

    @Override
    protected void initLayoutView(Context context) {
        super.initLayoutView(context);

        series_listview.setOnScrollHideListener(new ScrollRecyclerView.OnScrollHideListener() {
            @Override
            public void onShowLoading() {
                // The loading indicator is only shown while a series request is pending.
                if (isRequestSeries) showLoading();
            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScroll(boolean scrolledToBottom) {

            }

            @Override
            public void onNextPage() {
                requestNextData();
            }
        });
    }

    public void showView(String showId, String showName, int cateType, String area_title) {
        this.showId = showId;
        this.showName = showName;
        this.cateType = cateType;
        this.area_title = area_title;
        request();
    }

    protected void request() {
        // Paging restarts at 1, and the old list and cache are dropped so the previous show's
        // items do not mix in.
        page = 1;
        if (mSearchResultDataInfos != null) mSearchResultDataInfos.clear();
        caches = null;
        requestSeries();
    }

    protected void requestNextData() {
        // 未到末尾才请求下一页
        if (isEnd == 0) {
            // The page only advances when no request is running and the network is up.
            // requestSeries is still called either way, so offline it shows the no-network tip and
            // while busy it does nothing.
            if (!isRequestSeries && SearchSdkUtil.hasInternet()) page++;
            requestSeries();
        }
    }

    protected void requestSeries() {
        // The whole request is skipped while isRequestSeries is true, so overlapping page loads
        // never start.
        if (!isRequestSeries) {
            if (!SearchSdkUtil.hasInternet()) {
                SearchSdkUtil.showTips(R.string.tips_no_network);
            } else {
                url = SearchUrlBuilder.buildShowMoreUrl(showId, showName, page, cateType);
                super.requestData();
            }
        }
    }

    OnRequestLinstener mOnRequestLinstener = new OnRequestLinstener() {

        @Override
        public void onParseData(JSONObject json) {
            // Only responses whose status is "success" change any state; any other response leaves
            // page, isEnd and the lists as they were.
            if (json != null && json.containsKey("status") && json.getString("status").equals("success")) {
                page = json.getIntValue("pg");
                isEnd = json.getIntValue("isEnd");
                List<SearchResultDataInfo> results = null;

                SearchResultUTEntity entity = new SearchResultUTEntity();
                entity.aaid = SearchUtArgs.getAaid();
                entity.group_id = showId;
                entity.search_title = showName;
                // 分类剧集：新一页的数据加入到同一个分组里面
                if (cateType == 3) {
                    if (caches != null && caches.size() > 0) {
                        entity.group_num = String.valueOf(caches.size() + 1);
                    } else {
                        entity.group_num = "1";
                    }
                    List<SearchResultDataInfo> mSearchResults = SearchResultDataInfo.parseJson(json.toJSONString(), entity);
                    if (caches != null) {
                        caches.addAll(mSearchResults);
                    } else {
                        caches = mSearchResults;
                    }
                    // 按照原先组合成一个datainfo
                    SearchResultProgramBigWordDetailContainer.merge2ProgramBigWordDetail(caches);
                    // 合并之后再到整理数据源parse2ChannelBigs
                    SearchResultDataInfo mResult = caches.get(0);
                    if (mResult instanceof SearchResultProgramBigWordDetailContainer) {
                        SearchResultProgramBigWordDetailContainer reuslt = (SearchResultProgramBigWordDetailContainer) mResult;
                        mSearchResultDataInfos = SearchResultProgramBigWordDetailContainer.parse2ChannelBigs(reuslt.shows, cateType);
                    }
                } else {
                    // 目前页面都是直接append
                    if (mSearchResultDataInfos != null && mSearchResultDataInfos.size() > 0) {
                        // Group numbers continue from the shown list. For example, 20 items
                        // already shown gives the new page group_num "21".
                        entity.group_num = String.valueOf(mSearchResultDataInfos.size() + 1);
                    } else {
                        entity.group_num = "1";
                    }
                    results = SearchResultDataInfo.parseJson(json.toJSONString(), entity);
                    if (mSearchResultDataInfos != null) {
                        mSearchResultDataInfos.addAll(results);
                    } else {
                        mSearchResultDataInfos = results;
                    }
                }
            }

        }
    };

}
