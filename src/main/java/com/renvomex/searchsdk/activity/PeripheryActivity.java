/*
 * Shows a paged, filterable list of search results for a category. onCreate reads ids, title and
 * type from the intent, builds the title bar, the list, a filter bar fixed in the layout and a
 * second filter bar added as the list header, then requests page 1. One shared callback parses
 * each response into mParseCaches and posts messages to mHandler, which fills the filters, appends
 * rows and refreshes the adapter or the error/empty view. Scrolling to the end requests more pages
 * while no request is in flight and isEnd is 0. A filter change cancels the running request and
 * restarts at page 1.
 */
package com.renvomex.searchsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.adapter.SearchResultAdapter;
import com.renvomex.searchsdk.data.Filter;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SpacerInfo;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.network.MtopRequestHelper;
import com.renvomex.searchsdk.network.RequestManager;
import com.renvomex.searchsdk.network.SearchRequestCache;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.statusbar.StatusBarUtils;
import com.renvomex.searchsdk.url.SearchUrlBuilder;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.ErrorEmptyView;
import com.renvomex.searchsdk.view.FilterView;
import com.renvomex.searchsdk.view.ScrollRecyclerView;
import com.renvomex.searchsdk.view.SpotTextView;
import com.youku.pad.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PeripheryActivity extends BaseActivity {

    public static final String EXTRA_PERIPHERY_CATEID = "peripheryCateId";
    public static final String EXTRA_PERIPHERY_TITLE = "peripheryTitle";
    public static final String EXTRA_PERIPHERY_TYPE = "peripheryType";

    protected int type;
    protected String cate_ids;
    public String title;
    private ErrorEmptyView error_empty_view;
    private RelativeLayout loading_view;
    public String search_tab;
    /**
     * Sort value sent as the ob parameter of the search URL; starts at "1" and becomes the id of
     * the last filter picked in updateFilterTips.
     */
    private String selectOb = "1";
    /**
     * filter_view is the bar fixed in the layout over the list, mFilterView the copy added as list
     * header; both get the same items, and setSelect keeps their selection equal.
     */
    private FilterView filter_view;
    private FilterView mFilterView;
    private ScrollRecyclerView listview;
    private RelativeLayout filter_tips_layout;
    private SpotTextView filter_tips;
    /**
     * Pixel size of the soku_size_40 dimension, the threshold the scroll listener uses to decide
     * whether the filter tips show.
     */
    private int dp40 = 0;
    /**
     * Set when the tips bar is tapped, so the scroll listener leaves the tips alone until the next
     * move clears it.
     */
    private boolean isClick = false;

    protected SearchResultAdapter mAdapter;
    private MtopRequestHelper mtopRequestManager;
    /**
     * Filter groups from the first successful response that has an order array; null means none
     * yet, and the tips bar then never shows.
     */
    private List<List<Filter>> filter_list = null;
    /**
     * Page being requested; replaced by the server's pg on success and stepped back after a failed
     * later page.
     */
    private int page = 1;
    /**
     * Server's isEnd flag; any value other than 0 stops requestNextPageData.
     */
    private int isEnd = 0;

    /**
     * True from the start of requestData until the answer is handled, so requestNextPageData
     * cannot ask for a page twice.
     */
    public boolean isRequestSearchVideoData = false;
    protected List<SearchResultDataInfo> mSearchResultDataInfos;
    /**
     * Rows from the latest response, filled in the callback and appended to mSearchResultDataInfos
     * by the handler; each onSuccess resets it to null first so a failed parse appends nothing.
     */
    List<SearchResultDataInfo> mParseCaches;

    /**
     * Shared by both filter bars. A new selection refreshes the tips, goes back to page 1 and
     * cancels the running request before asking again, so an older answer is not appended to the
     * new list; doSycSelected copies a selection to both bars.
     */
    FilterView.OnFilterListener onFilterListener = new FilterView.OnFilterListener() {
        @Override
        public void doSelect(SparseArray<Filter> selectFilters) {
            updateFilterTips(selectFilters);
            page = 1;
            cancleRequest();
            requestData();
        }

        @Override
        public void doSycSelected(int group, int child) {
            setSelect(group, child);
        }
    };

    public static void launch(final Context context, String cate_ids, String title, int type) {
        // Starts the request in the cache before the screen opens; requestData later attaches to
        // it when the cache has an entry for this page's name.
        SearchRequestCache.getInstance().requestPeriphery("page_dajuzhoubian", cate_ids, type);
        Intent intent = new Intent(context, PeripheryActivity.class);
        // Empty ids or title are left out, so the activity reads them as null; type is always put.
        if (!TextUtils.isEmpty(cate_ids)) {
            intent.putExtra(EXTRA_PERIPHERY_CATEID, cate_ids);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(EXTRA_PERIPHERY_TITLE, title);
        }
        intent.putExtra(EXTRA_PERIPHERY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SearchUtArgs.logArgsCall(this, "search_title", title);
        SearchUtArgs.reportAaid(this, SearchUtArgs.getAaid());
        SearchUtArgs.logArgsCall(this, "aaid", SearchUtArgs.getAaid());
        // The error view exists only after it was first shown, hence the null check.
        if (error_empty_view != null) {
            error_empty_view.onResume();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initHeaderView must run before requestData, because filter updates call setSelect on
        // mFilterView.
        setContentView(R.layout.activity_periphery_soku);
        initFromIntent();
        initCustomTitle();
        initView();
        initListener();
        initHeaderView();
        requestData();
    }

    /**
     * type, cate_ids and title come from the extras written by launch; cate_ids and title are null
     * when they were passed empty.
     */
    private void initFromIntent() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            cate_ids = bundle.getString(EXTRA_PERIPHERY_CATEID);
            title = bundle.getString(EXTRA_PERIPHERY_TITLE);
            type = bundle.getInt(EXTRA_PERIPHERY_TYPE);
        }
    }

    private void initView() {
        loading_view = (RelativeLayout) findViewById(R.id.loading_view);
        filter_view = (FilterView) findViewById(R.id.filterbar);
        listview = (ScrollRecyclerView) findViewById(R.id.listview);
        filter_tips_layout = (RelativeLayout) findViewById(R.id.filter_tips_layout);
        filter_tips = (SpotTextView) findViewById(R.id.filter_tips);
        filter_tips.setPaintFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        dp40 = getResources().getDimensionPixelSize(R.dimen.soku_size_40);
    }

    private void initListener() {
        listview.setOnScrollHideListener(new ScrollRecyclerView.OnScrollHideListener() {

            @Override
            public void onScroll(boolean down) {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onShowLoading() {
                // The loading view is shown on this event only while a request is in flight.
                if (isRequestSearchVideoData) {
                    showLoading();
                }
            }

            @Override
            public void onNextPage() {
                requestNextPageData();
            }
        });
        listview.setOnScrollListener(new ScrollRecyclerView.OnScrollListener() {

            @Override
            public void onScroll(int state) {
                // Changes are skipped after a tap on the tips until onMove resets isClick. While
                // item 0 is first visible, the tips hide when the second child's top is more than
                // dp40 down: with dp40 of 80 px, a top of 120 hides them and 60 shows them.
                // Further down, the tips show only while the floating filter bar is hidden.
                if (!isClick) {
                    if (listview != null && listview.getChildCount() > 1) {
                        LinearLayoutManager lm = (LinearLayoutManager) listview.getLayoutManager();
                        int firstVisiblePosition = lm.findFirstVisibleItemPosition();
                        if (firstVisiblePosition == 0) {
                            View view = listview.getChildAt(1);
                            if (view.getTop() > dp40) {
                                filter_tips_layout.setVisibility(View.GONE);
                            } else {
                                showTipsLayout();
                            }
                        } else {
                            if (filter_view.getVisibility() == View.VISIBLE) {
                                filter_tips_layout.setVisibility(View.GONE);
                            } else {
                                showTipsLayout();
                            }
                        }
                    }
                }
            }

            @Override
            public void onMove() {
                // Any move clears isClick and folds the floating filter bar away, once filters
                // exist.
                isClick = false;
                if (filter_list != null) {
                    filter_view.setVisibility(View.GONE);
                }
            }
        });
        filter_view.setOnFilterListener(onFilterListener);

        filter_tips_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tips opens the floating filter bar in their place and keeps the
                // scroll listener from undoing that until the next move.
                isClick = true;
                if (filter_list != null) {
                    filter_view.setVisibility(View.VISIBLE);
                }
                hideTipsLayout();
            }
        });
    }

    private void hideTipsLayout() {
        // Both this and showTipsLayout act only once filters exist, and flip the visibility only
        // when it is in the other state.
        if (filter_list != null && filter_tips_layout.getVisibility() == View.VISIBLE) {
            filter_tips_layout.setVisibility(View.GONE);
        }
    }

    private void showTipsLayout() {
        if (filter_list != null && filter_tips_layout.getVisibility() == View.GONE) {
            filter_tips_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects names for the tips text. A group's pick is listed for the first group, or when it
     * is not the same object as that group's first filter; this relies on position i of
     * selectFilters matching group i of filter_list. The last non-null pick also sets selectOb,
     * which the next request sends as ob, and search_tab, which tracking reports.
     */
    private void updateFilterTips(SparseArray<Filter> selectFilters) {
        int size = selectFilters.size();
        ArrayList<String> arrayList = new ArrayList<String>(size);
        StringBuilder type_sb = new StringBuilder();
        StringBuilder name_sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            Filter filter = selectFilters.get(selectFilters.keyAt(i));
            if (filter != null) {
                if (i == 0 || filter != filter_list.get(i).get(0)) {
                    arrayList.add(filter.name);
                }
                StringBuilder type = new StringBuilder();
                type.append(filter.type).append("~").append(filter.id);
                if (i == 0) {
                    type_sb.append(type);
                    name_sb.append(filter.name);
                } else {
                    name_sb.append("~").append(filter.name);
                    type_sb.append(";").append(type);
                }
                //记住最后选中的id
                selectOb = filter.id;
                search_tab = filter.name;
            }
        }
        filter_tips.setSpotText(arrayList);
    }

    /**
     * Applies one selection to both bars so the header copy and the floating copy agree.
     */
    private void setSelect(int group, int child) {
        mFilterView.setSelected(group, child);
        filter_view.setSelected(group, child);
    }

    private void initCustomTitle() {
        StatusBarUtils.applyStatusBarPadding(this, findViewById(R.id.custom_layout));
        ImageView button = (ImageView) findViewById(R.id.custom_back);
        button.setColorFilter(Color.WHITE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goBack();
            }
        });
        TextView textView = (TextView) findViewById(R.id.custom_title);
        // With an empty title the title view keeps the text from the layout.
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
        }
    }

    private void initHeaderView() {
        mFilterView = new FilterView(this);
        listview.addHeaderView(mFilterView);
        mFilterView.setOnFilterListener(onFilterListener);
    }

    /**
     * Inflates the view stub on first use and later only makes the view visible again. The click
     * listener is set again on each call: for an empty result it resets the floating filter bar,
     * for an error it retries the request.
     */
    private void initErrorEmptyView() {
        if (error_empty_view == null) {
            ((ViewStub) findViewById(R.id.layout_error_emptyview)).inflate();
            error_empty_view = (ErrorEmptyView) findViewById(R.id.searchresult_error_emptyview_sokusf);
        } else {
            error_empty_view.setVisibility(View.VISIBLE);
        }

        error_empty_view.setOnRequestClickListener(new ErrorEmptyView.OnRequestClickListener() {
            @Override
            public void clickRequest(boolean isEmpty) {
                if (isEmpty) {
                    filter_view.resetFilterView();
                } else {
                    requestData();
                }
            }
        });
    }

    public void showErrorEmptyView(boolean isError, boolean isUseFilter, String showTips) {
        initErrorEmptyView();
        if (error_empty_view != null) {
            error_empty_view.showView(isError, isUseFilter, showTips);
        }
    }

    public void hideErrorEmptyView() {
        if (error_empty_view != null) {
            error_empty_view.hideView();
        }
    }

    private void showLoading() {
        if (loading_view != null) {
            loading_view.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loading_view != null) {
            loading_view.setVisibility(View.GONE);
        }
    }

    /**
     * Used when there is no connection: the error view shows with a null tip and the list is
     * cleared.
     */
    private void updateErrorUI(String errorMsg) {
        hideLoading();
        showErrorEmptyView(true, false, errorMsg);
        updateClearSearchUI();
    }

    /**
     * Rows win over errors: if any rows are held, for example earlier pages after a failed next
     * page, the list is shown and the error view hidden. With no rows the adapter is cleared, and
     * isUseFilter is true only for a non-error empty result while a non-default filter is
     * selected.
     */
    private void updateSearchVideoUI(boolean isError, String errorMsg) {
        hideLoading();
        if (mSearchResultDataInfos != null && mSearchResultDataInfos.size() > 0) {
            hideErrorEmptyView();
            initAdatper(mSearchResultDataInfos);
        } else {
            updateClearSearchUI();
            if (!isError) {
                if (filter_view != null && filter_view.isSelectDefault()) {
                    showErrorEmptyView(isError, false, errorMsg);
                } else {
                    showErrorEmptyView(isError, true, errorMsg);
                }
            } else {
                showErrorEmptyView(isError, false, errorMsg);
            }
        }
    }

    public void updateClearSearchUI() {
        if (mAdapter != null) {
            mAdapter.setResults(null);
        }
    }

    /**
     * Creates the adapter and vertical layout manager on first use; later calls only reattach the
     * adapter if the list has lost it, then pass the rows. A null list changes nothing.
     */
    private void initAdatper(List<SearchResultDataInfo> mSearchResultDataInfos) {
        if (mSearchResultDataInfos != null) {
            if (mAdapter == null) {
                mAdapter = new SearchResultAdapter(this);
                mAdapter.setResults(mSearchResultDataInfos);
                listview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                listview.setAdapter(mAdapter);
            } else {
                if (listview.getAdapter() == null) {
                    listview.setAdapter(mAdapter);
                }
                mAdapter.setResults(mSearchResultDataInfos);
            }
        }
    }

    /**
     * Runs on the handler once filters are parsed. Both bars get the same groups, then group 0
     * item 1 is selected and the tips are rebuilt from that selection, which also sets selectOb
     * for later requests.
     */
    private void updateFilter() {
        if (filter_view != null && mFilterView != null) {
            if (filter_list != null) {
                mFilterView.setVisibility(View.VISIBLE);
                filter_view.addItems(filter_list);
                mFilterView.addItems(filter_list);
                setSelect(0, 1);
                updateFilterTips(mFilterView.getSelectFilters());
            } else {
                filter_view.setVisibility(View.GONE);
                mFilterView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Without a connection it shows the error view at once and leaves isRequestSearchVideoData as
     * it was. Otherwise it marks a request in flight and, for page 1, empties both the held rows
     * and the adapter before asking.
     */
    private void requestData() {
        if (!SearchSdkUtil.hasInternet()) {
            updateErrorUI(null);
        } else {
            isRequestSearchVideoData = true;
            hideErrorEmptyView();
            if (mSearchResultDataInfos == null) {
                mSearchResultDataInfos = new ArrayList<SearchResultDataInfo>();
            }
            if (page == 1) {
                mSearchResultDataInfos.clear();
                updateClearSearchUI();
            }
            if (listview != null) {
                // The first page always shows the loading view; a later page shows it only when
                // the last visible position equals the list's child count.
                if (page > 1) {
                    LinearLayoutManager lm = (LinearLayoutManager) listview.getLayoutManager();
                    int lastVisiblePosition = lm.findLastVisibleItemPosition(); //获取最后一个可见view的位置
                    if (lastVisiblePosition == listview.getChildCount()) {
                        showLoading();
                    }
                } else {
                    showLoading();
                }
            }

            String url;
            String key_BaseActivity;
            String cate_ids;
            String key_ob;
            String key_es;
            int key_pg;
            String version;
            String api;
            String domain;
            Map<String, String> params;

            // If the cache holds a request for this page's name, as one started by launch may, the
            // callback is attached to it and nothing new is sent. Otherwise a helper is built on
            // demand (cancleRequest drops it), and the URL carries cate_ids, selectOb as ob, page
            // as pg and es of "0".
            String pageName = PageInfoManager.getInstance().getPageName(this);
            if (SearchRequestCache.getInstance().hasEntry(pageName)) {
                SearchRequestCache.getInstance().attachCallBack(pageName, callBack);
            } else {
                if (mtopRequestManager == null) {
                    mtopRequestManager = new MtopRequestHelper();
                }
                key_BaseActivity = BaseActivity.key_BaseActivity;
                cate_ids = this.cate_ids;
                key_ob = selectOb;
                key_es = "0";
                key_pg = page;
                domain = SearchUrlBuilder.searchDomain;
                url = SearchUrlBuilder.buildSearchUrl(key_BaseActivity, cate_ids, key_ob, "0", key_pg, key_es, "0", false, domain, type, null);
                // API name, version and parameters are all read back from the built URL.
                api = mtopRequestManager.getApiName(url);
                version = mtopRequestManager.getVersion(url);
                params = mtopRequestManager.buildParams(api, version, url);
                mtopRequestManager.requestTracked(null, pageName, null, api, version, params, callBack);
            }
        }
    }

    /**
     * Serves both fresh and cached requests. Parsing happens here and the result goes to mHandler
     * as messages, so list and view changes run on the handler's thread.
     */
    RequestManager.RequestCallBack callBack = new RequestManager.RequestCallBack() {
        @Override
        public void onSuccess(String result) {
            // code stays 0 when the response has none; it travels as the message object and
            // reaches the empty view as its tip string, e.g. "0".
            int code = 0;
            mParseCaches = null;
            try {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.containsKey("code")) {
                    code = jsonObject.getIntValue("code");
                }
                // Only a status of "success" updates the page, end flag, filters and rows; any
                // other status still posts the success message, with mParseCaches null.
                if (jsonObject.containsKey("status") && jsonObject.getString("status").equals("success")) {
                    //记录滚动加载更多的页码
                    page = jsonObject.getIntValue("pg");
                    //记录加载更多是否还有下一页
                    isEnd = jsonObject.getIntValue("isEnd");

                    //获取筛选
                    if (filter_list == null) {
                        // Filters are read while filter_list is null: the "order" array becomes a
                        // single group whose filters take title as name and value as id. An empty
                        // array leaves filter_list null, so a later response is read again.
                        JSONObject filter = jsonObject.getJSONObject("filter");
                        if (filter != null) {
                            JSONArray filter_order = filter.getJSONArray("order");
                            int size = filter_order.size();
                            if (size > 0) {
                                filter_list = new ArrayList<List<Filter>>(1);
                                List<Filter> filter_orders = new ArrayList<Filter>(size);
                                for (int i = 0; i < size; i++) {
                                    JSONObject obj = filter_order.getJSONObject(i);
                                    if (obj != null) {
                                        Filter filter_item = new Filter();
                                        filter_item.name = obj.getString("title");
                                        filter_item.id = obj.getString("value");
                                        filter_orders.add(filter_item);
                                    }
                                }
                                // search_tab falls back to the first order title when no pick has
                                // set it yet.
                                if (TextUtils.isEmpty(search_tab) && filter_orders != null && filter_orders.size() > 0) {
                                    search_tab = filter_orders.get(0).name;
                                }
                                filter_list.add(filter_orders);
                                // Posted before the rows message, so the handler fills the filter
                                // bars before the list updates.
                                sendMessage(GET_FILTER_SUCCESS, false);
                            }
                        }
                    }

                    SearchResultUTEntity utEntity = new SearchResultUTEntity();
                    if (mSearchResultDataInfos != null && mSearchResultDataInfos.size() > 0) {
                        // group_num counts on from the rows already held: with 20 rows it is "21",
                        // with none it is "1".
                        utEntity.group_num = String.valueOf(mSearchResultDataInfos.size() + 1);
                    } else {
                        utEntity.group_num = "1";
                    }
                    utEntity.search_tab = search_tab;
                    utEntity.aaid = SearchUtArgs.getAaid();
                    utEntity.search_title = title;
                    utEntity.srgroup_title = title;
                    mParseCaches = SearchResultDataInfo.parseJson(result, utEntity);
                    // On page 1 a SpacerInfo row is inserted ahead of the parsed rows.
                    if (page == 1 && mParseCaches != null) {
                        SpacerInfo info = new SpacerInfo();
                        mParseCaches.add(0, info);
                    }
                }
            } catch (Exception e) {
                // a malformed response still reports the result below
            }

            sendMessage(UPDATE_UGC_DETAIL_SUCCESS, code);
        }

        @Override
        public void onFailed(String errCode, String errMsg) {
            // The error code becomes the empty view's tip text. A failed next page is asked
            // again on the next scroll.
            if (page > 1) {
                page--;
            }
            sendMessage(UPDATE_UGC_DETAIL_FAIL, errCode);
            isRequestSearchVideoData = false;
        }
    };

    /**
     * Cancels the helper's request and drops the helper so the next requestData builds a fresh
     * one, then cancels the cached request that launch started.
     */
    private void cancleRequest() {
        if (mtopRequestManager != null) {
            mtopRequestManager.cancel();
            mtopRequestManager = null;
        }
        SearchRequestCache.getInstance().cancelPeriphery();
    }

    private void sendMessage(int tag, Object obj) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(tag, obj);
            msg.sendToTarget();
        }
    }

    /**
     * Message codes for mHandler: GET_FILTER_SUCCESS fills the filter bars, the other two redraw
     * the list.
     */
    private static final int GET_FILTER_SUCCESS = 1000;
    private static final int UPDATE_UGC_DETAIL_SUCCESS = 1001;
    private static final int UPDATE_UGC_DETAIL_FAIL = 1002;

    /**
     * Made without a looper argument, so it runs on the thread that creates the activity; every
     * view change after a response passes through here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_FILTER_SUCCESS:
                    updateFilter();
                    break;
                case UPDATE_UGC_DETAIL_SUCCESS:
                    // Cleared only once this answer is handled, so no next page is requested
                    // before.
                    isRequestSearchVideoData = false;
                    if (mParseCaches != null && mParseCaches.size() > 0) {
                        // mSearchResultDataInfos is non-null here because requestData creates it
                        // before any request is sent or attached.
                        mSearchResultDataInfos.addAll(mParseCaches);
                    }
                    updateSearchVideoUI(false, msg.obj == null ? null : String.valueOf(msg.obj));
                    break;
                case UPDATE_UGC_DETAIL_FAIL:
                    // A failure only redraws: earlier pages stay visible, and with no rows the
                    // error view shows errCode as its tip.
                    updateSearchVideoUI(true, msg.obj == null ? null : String.valueOf(msg.obj));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs from the list's next-page event. It asks only when no request is in flight, some rows
     * are held and isEnd is 0; e.g. after the server answered pg 2, page becomes 3. Without a
     * connection it only shows a tip, and page stays the same.
     */
    public void requestNextPageData() {
        if (!isRequestSearchVideoData && mSearchResultDataInfos != null && mSearchResultDataInfos.size() > 0 && isEnd == 0) {
            if (!SearchSdkUtil.hasInternet()) {
                SearchSdkUtil.showTips(R.string.tips_no_network);
            } else {
                page++;
                requestData();
            }
        }
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    /**
     * Tracking gets the title and the last tab name after the back navigation runs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SearchUtArgs.putRankArgs(this, title, search_tab);
    }

    /**
     * Cancels both the helper's request and the cached one when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleRequest();
    }

}
