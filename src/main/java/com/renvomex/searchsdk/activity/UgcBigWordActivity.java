/*
 * Shows a paged list of tag search results for a big word, with a filter bar that changes the tag
 * and reloads the list. lanuch picks a tag value from the UgcInfo, asks SearchRequestCache to
 * start fetching it, and starts the activity with the title, the UgcInfo and the default flag as
 * extras. onCreate reads those extras, builds the views, picks a column count from the orientation
 * and calls requestData, which either attaches to the cached request for this page name or issues
 * a new one. The callBack parses each answer and posts a message; mHandler merges the results into
 * caches and redraws, while page, isEnd and isRequestSearchVideoData steer paging.
 */
package com.renvomex.searchsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.adapter.SearchResultAdapter;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.statusbar.StatusBarUtils;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.UgcInfo;
import com.renvomex.searchsdk.data.ShowGroupInfo;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.network.RequestManager;
import com.renvomex.searchsdk.network.SearchRequestCache;
import com.renvomex.searchsdk.url.SearchUrlBuilder;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.ErrorEmptyView;
import com.renvomex.searchsdk.view.ScrollRecyclerView;
import com.renvomex.searchsdk.view.UgcFilterView;
import com.youku.pad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大词更多
 */
public class UgcBigWordActivity extends BaseActivity {
    /**
     * Static and set in onCreate from the orientation: 5 columns in landscape, 2 otherwise. It is
     * passed to groupIntoPages when results are drawn, and being static it is shared by all
     * instances.
     */
    public static int numColumns;
    public String title;
    private boolean isDefault;
    private String tagValue;
    private UgcInfo mUgcInfo;
    private ErrorEmptyView error_empty_view;
    private RelativeLayout loading_view;
    private UgcFilterView filterbar;
    private ScrollRecyclerView listview;
    private SearchResultAdapter mAdapter = null;
    /**
     * Results accumulated across pages; emptied on page-1 answers and on filter changes.
     * mParseCaches holds only the latest parsed answer until mHandler moves it into caches.
     */
    public ArrayList<SearchResultDataInfo> caches = null;
    List<SearchResultDataInfo> mParseCaches;

    private static final String EXTRA_UGC_DETAIL_TITLE = "ugcDetailTitle";
    private static final String EXTRA_UGC_DETAIL_UGC_INFO = "ugcDetailUgcInfo";
    private static final String EXTRA_UGC_DETAIL_IS_DEFAULT = "ugcDetailIsDefault";

    /**
     * Picks the tag the same way initFromIntent does (the default or the selected value of the
     * UgcInfo), so the prefetch started here and the later request use the same tag. Title and
     * UgcInfo extras are added only when present; the default flag is always added.
     */
    public static void lanuch(Context mContext, String title, boolean isDefault, UgcInfo mUgcInfo) {

        //在这个地方请求大词
        String tagValue = null;
        if (mUgcInfo != null) {
            if (isDefault) {
                tagValue = mUgcInfo.getDefaultValue();
            } else {
                tagValue = mUgcInfo.getSelectValue();
            }
        }
        // Starts the request before the activity exists, so requestData can find the entry in
        // SearchRequestCache and attach to it instead of building its own URL; onDestroy cancels
        // it.
        SearchRequestCache.getInstance().requestUgcWord(key_BaseActivity, tagValue);

        Intent ugcBigWordIntent = new Intent(mContext, UgcBigWordActivity.class);
        if (!TextUtils.isEmpty(title)) {
            ugcBigWordIntent.putExtra(EXTRA_UGC_DETAIL_TITLE, title);
        }
        if (mUgcInfo != null) {
            ugcBigWordIntent.putExtra(EXTRA_UGC_DETAIL_UGC_INFO, mUgcInfo);
        }
        ugcBigWordIntent.putExtra(EXTRA_UGC_DETAIL_IS_DEFAULT, isDefault);
        mContext.startActivity(ugcBigWordIntent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        SearchUtArgs.logArgsCall(this, "search_title", title);
        SearchUtArgs.reportAaid(this, SearchUtArgs.getAaid());
        SearchUtArgs.logArgsCall(this, "aaid", SearchUtArgs.getAaid());

        if (error_empty_view != null) {
            error_empty_view.onResume();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ugc_big_word_soku);

        initFromIntent();
        initCustomTitle();
        initView();

        // Set before requestData so numColumns is ready when the first answer is grouped into
        // rows.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            numColumns = 5;
        } else {
            numColumns = 2;
        }
        requestData();
    }

    private void initFromIntent() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            title = bundle.getString(EXTRA_UGC_DETAIL_TITLE);
            // A missing flag defaults to false, which selects getSelectValue as the tag.
            isDefault = bundle.getBoolean(EXTRA_UGC_DETAIL_IS_DEFAULT, false);
            mUgcInfo = bundle.getParcelable(EXTRA_UGC_DETAIL_UGC_INFO);
            if (mUgcInfo != null) {
                if (isDefault) {
                    tagValue = mUgcInfo.getDefaultValue();
                } else {
                    tagValue = mUgcInfo.getSelectValue();
                }
            }
        }
    }

    private void initView() {
        loading_view = (RelativeLayout) findViewById(R.id.loading_view);
        filterbar = (UgcFilterView) findViewById(R.id.filterbar);
        filterbar.setTitle(title);

        listview = (ScrollRecyclerView) findViewById(R.id.listview);
        // Only onShowLoading and onNextPage act: loading is shown only while a request is in
        // flight, and reaching the next page goes through the guards in requestNextPageData.
        listview.setOnScrollHideListener(new ScrollRecyclerView.OnScrollHideListener() {
            @Override
            public void onScroll(boolean isdown) {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onShowLoading() {
                if (isRequestSearchVideoData) {
                    showLoading();
                }
            }

            @Override
            public void onNextPage() {
                requestNextPageData();
            }
        });
        filterbar.setOnFilterListener(new UgcFilterView.OnFilterListener() {
            @Override
            public void doSelect(int dimensionPosition, int tagPosition) {
                // A new filter restarts paging at page 1 with the tag for the chosen dimension and
                // tag position, and it empties both caches and the adapter so old results do not
                // show under the new filter.
                page = 1;
                if (mUgcInfo != null) {
                    tagValue = mUgcInfo.getTagValue(dimensionPosition, tagPosition);
                }
                if (caches != null) {
                    caches.clear();
                }
                updateClearSearchUI();
                requestData();
            }
        });
    }

    private void initCustomTitle() {
        StatusBarUtils.applyStatusBarPadding(this, findViewById(R.id.custom_layout));
        ImageView back = (ImageView) findViewById(R.id.custom_back);
        back.setColorFilter(Color.WHITE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        TextView title_name = (TextView) findViewById(R.id.custom_title);
        if (!TextUtils.isEmpty(title))
            title_name.setText(title);
    }

    private void initErrorEmptyView() {
        // The error view lives in a ViewStub that can be inflated only once, so later calls just
        // make the existing view visible again. The listener is set on every call, replacing the
        // previous one.
        if (error_empty_view == null) {
            ViewStub mErrorViewStub = (ViewStub) findViewById(R.id.layout_error_emptyview);
            mErrorViewStub.inflate();
            error_empty_view = (ErrorEmptyView) findViewById(R.id.searchresult_error_emptyview_sokusf);
        } else {
            error_empty_view.setVisibility(View.VISIBLE);
        }
        error_empty_view.setOnRequestClickListener(new ErrorEmptyView.OnRequestClickListener() {
            @Override
            public void clickRequest(boolean isOnlyReset) {
                // A reset-only click returns the filter bar to its initial view and data without
                // requesting; any other click repeats the request for the current page and tag.
                if (isOnlyReset) {
                    filterbar.resetFilterView();
                    filterbar.resetFilterData();
                } else {
                    requestData();
                }
            }
        });
    }

    public void showErrorEmptyView(boolean isError, boolean isRequest, String errorCode) {
        initErrorEmptyView();
        if (error_empty_view != null) {
            error_empty_view.showView(isError, isRequest, errorCode);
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
     * isEnd holds the "isEnd" field from the last successful answer, and any nonzero value stops
     * requestNextPageData. isRequestSearchVideoData is true from requestData until the answer is
     * handled or the request fails.
     */
    private int isEnd = 0;
    public boolean isRequestSearchVideoData = false;
    private RequestManager requestManager = null;
    private static final int UPDATE_UGC_DETAIL_SUCCESS = 1001;
    /**
     * Equals 1002; the two codes let mHandler tell a parsed answer from a failure.
     */
    private static final int UPDATE_UGC_DETAIL_FAIL = UPDATE_UGC_DETAIL_SUCCESS + 1;

    /**
     * Draws only the first cached entry, and only when it is a ShowGroupInfo whose shows
     * groupIntoPages splits into rows for the given column count. Otherwise the list is cleared
     * and the error or empty view is shown.
     */
    private void updateSearchVideoUI(boolean isError, String errorCode, int columns) {
        hideLoading();
        updateFilter();
        boolean hasData = false;
        if (caches != null && caches.size() > 0) {
            SearchResultDataInfo data = caches.get(0);
            if (data instanceof ShowGroupInfo) {
                List<SearchResultDataInfo> result = ShowGroupInfo.groupIntoPages(((ShowGroupInfo) data).shows, columns);
                if (result != null && result.size() > 0) {
                    hideErrorEmptyView();
                    initAdatper(result);
                    hasData = true;
                }
            }
        }
        if (!hasData) {
            updateClearSearchUI();
            // The second argument to showErrorEmptyView is false when there is no network or the
            // filter bar still has its default selection. It is true otherwise, meaning online
            // with a non-default selection or no filter bar.
            if (!SearchSdkUtil.hasInternet()) {
                showErrorEmptyView(isError, false, errorCode);
            } else if (filterbar != null && filterbar.isSelectedDefault()) {
                showErrorEmptyView(isError, false, errorCode);
            } else {
                showErrorEmptyView(isError, true, errorCode);
            }
        }
    }

    public void updateClearSearchUI() {
        if (mAdapter != null) {
            mAdapter.setResults(null);
        }
    }

    private void initAdatper(List<SearchResultDataInfo> results) {
        if (results == null)
            return;
        // The adapter and a vertical LinearLayoutManager are created once; later calls replace the
        // adapter's results and reattach the adapter if the list has none.
        if (mAdapter == null) {
            mAdapter = new SearchResultAdapter(this);
            mAdapter.setResults(results);
            listview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            listview.setAdapter(mAdapter);
        } else {
            if (listview.getAdapter() == null) {
                listview.setAdapter(mAdapter);
            }
            mAdapter.setResults(results);
        }
        // Scrolls to the top only for a first page, so loading further pages keeps the current
        // position.
        if (page == 1) {
            listview.smoothScrollToPosition(0);
        }
    }

    private void updateFilter() {
        if (filterbar != null)
            filterbar.addFilterViews(mUgcInfo, isDefault);
    }

    private void requestData() {

        hideErrorEmptyView();
        // Created lazily so that mHandler always has a list to add into.
        if (caches == null) {
            caches = new ArrayList<SearchResultDataInfo>();
        }
        if (listview != null) {
            // For later pages the spinner shows only when the last visible item position equals
            // the current child count; a first page always shows it.
            if (page > 1) {
                LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) listview.getLayoutManager());
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition == listview.getChildCount()) {
                    showLoading();
                }
            } else {
                showLoading();
            }
        }

        // Set before the request starts so that the scroll listener's onShowLoading can show the
        // spinner while it runs.
        isRequestSearchVideoData = true;
        String pageName = PageInfoManager.getInstance().getPageName(UgcBigWordActivity.this);
        // If the prefetch from lanuch for this page name is held in SearchRequestCache, its answer
        // is routed to callBack. Otherwise a new RequestManager fetches the current page and
        // tagValue for key_BaseActivity.
        if (SearchRequestCache.getInstance().hasEntry(pageName)) {
            SearchRequestCache.getInstance().attachCallBack(pageName, callBack);
        } else {
            String url = SearchUrlBuilder.buildTagSearchUrl(key_BaseActivity, page, tagValue);
            requestManager = new RequestManager();
            requestManager.request(UgcBigWordActivity.this, url, callBack);
        }
    }

    RequestManager.RequestCallBack callBack = new RequestManager.RequestCallBack() {

        @Override
        public void onSuccess(String requestUrl) {
            // The code stays 0 when the answer lacks a "code" field; it is sent as the message
            // text either way.
            int code = 0;
            try {
                JSONObject root = JSONObject.parseObject(requestUrl);
                if (root.containsKey("code")) {
                    code = root.getIntValue("code");
                }
                // Only a "success" status updates page and isEnd and parses results. Any other
                // answer, or an exception while parsing, still posts a success message, so the
                // handler redraws with what caches already holds.
                if (root.containsKey("status") && root.getString("status").equals("success")) {
                    // The server's "pg" value replaces the local page counter, so the next
                    // requestNextPageData increments from the page actually returned.
                    page = root.getIntValue("pg");
                    isEnd = root.getIntValue("isEnd");

                    SearchResultUTEntity entity = new SearchResultUTEntity();
                    // group_num is one past the current cache size: with 3 cached entries the new
                    // results get "4", and with none they get "1".
                    if (caches != null && caches.size() > 0) {
                        entity.group_num = String.valueOf(caches.size() + 1);
                    } else {
                        entity.group_num = "1";
                    }
                    entity.aaid = SearchUtArgs.getAaid();
                    entity.search_title = title;
                    entity.srgroup_title = title;
                    if (mUgcInfo != null && filterbar != null)
                        entity.search_tab = mUgcInfo.getTabValue(filterbar.selectedDimPosition, filterbar.selectedTagPosition);
                    mParseCaches = SearchResultDataInfo.parseJson(requestUrl, entity);
                    SearchUtArgs.setSver(entity.sver);
                    SearchUtArgs.setEngine(entity.engine);
                }
            } catch (Exception e) {
            }

            // Parsing happens in this callback, but caches and the views are changed only in
            // mHandler.
            Message message = Message.obtain();
            message.obj = String.valueOf(code);
            message.what = UPDATE_UGC_DETAIL_SUCCESS;
            mHandler.sendMessage(message);
        }

        @Override
        public void onFailed(String code, String requestUrl) {
            // On failure the in-flight flag is cleared here directly, and page steps back so that
            // a retry asks for the same page. For example, a failed page 3 leaves page at 2, and
            // the next requestNextPageData raises it to 3 again. Page 1 is never lowered.
            isRequestSearchVideoData = false;
            requestManager = null;
            if (page > 1) {
                page--;
            }
            Message message = Message.obtain();
            message.obj = code;
            message.what = UPDATE_UGC_DETAIL_FAIL;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Constructed with no Looper argument while the activity is being created, so it runs on the
     * main thread, where caches, the adapter and the views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String code = (String) msg.obj;
            switch (msg.what) {
                case UPDATE_UGC_DETAIL_SUCCESS:
                    // Cleared only once this answer is handled, so no next page is requested
                    // before.
                    isRequestSearchVideoData = false;
                    // A first-page answer replaces all earlier results instead of appending to
                    // them; later pages add to the list before mergeShowGroups processes it.
                    if (page == 1) {
                        if (caches != null) {
                            caches.clear();
                        }
                    }
                    if (mParseCaches != null && mParseCaches.size() > 0) {
                        caches.addAll(mParseCaches);
                    }
                    mParseCaches = null;
                    ShowGroupInfo.mergeShowGroups(caches);
                    updateSearchVideoUI(/*isCache*/false, code, numColumns);
                    break;
                case UPDATE_UGC_DETAIL_FAIL:
                    // A failure keeps caches as they are and redraws with isError set to true.
                    updateSearchVideoUI(/*isCache*/true, code, numColumns);
                    break;
                default:
                    break;
            }
        }
    };

    private int page = 1;

    public void requestNextPageData() {
        // Stops when a request is already running, when nothing has loaded yet, or when the last
        // answer marked the end. Without the in-flight check, repeated scroll events would request
        // the same page several times.
        if (isRequestSearchVideoData || caches == null
                || caches.size() <= 0
                || isEnd != 0) {
            return;
        }
        if (!SearchSdkUtil.hasInternet()) {
            SearchSdkUtil.showTips(R.string.tips_no_network);
            return;
        }
        // Raised before requestData, which builds the URL from page; onFailed lowers it again if
        // the request fails.
        page++;
        requestData();
    }

    @Override
    public void goBack() {
        // The custom back arrow goes through onBackPressed so that the tracking arguments are also
        // put.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The tracking arguments are put after the superclass has handled the back press.
        SearchUtArgs.putSearchActivityArgs(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the big-word request that lanuch started in SearchRequestCache.
        SearchRequestCache.getInstance().cancelUgcWord();
    }
}
