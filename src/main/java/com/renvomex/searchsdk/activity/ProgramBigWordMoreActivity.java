/*
 * Shows a filterable, paged list of programs for one keyword and category, and rebuilds it
 * whenever the user changes a filter. launch asks SearchRequestCache to preload the first page and
 * then starts the screen. onCreate reads the extras, and initData requests page 1. Every response
 * goes through callBack, which fills mCache and filter_list and then posts messages to mHandler;
 * the handler builds the filter bars, rebinds the adapter or shows the error/empty view. The
 * isRequestProgramVideos flag is set when a request starts and cleared only by the handler, so
 * paging never overlaps a pending request.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.adapter.SearchResultAdapter;
import com.renvomex.searchsdk.statusbar.StatusBarUtils;
import com.renvomex.searchsdk.data.Filter;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultProgramBigWordDetailContainer;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.network.RequestManager;
import com.renvomex.searchsdk.network.SearchRequestCache;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.url.SearchUrlBuilder;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.ErrorEmptyView;
import com.renvomex.searchsdk.view.FilterView;
import com.renvomex.searchsdk.view.ScrollRecyclerView;
import com.renvomex.searchsdk.view.SpotTextView;
import com.youku.pad.R;
import com.youku.widget.Loading;

import java.util.ArrayList;
import java.util.List;

public class ProgramBigWordMoreActivity extends BaseActivity {

    public static final String TAG = ProgramBigWordMoreActivity.class.getSimpleName();
    /**
     * Message codes for mHandler. The two data messages carry a Boolean obj that is true when
     * mCache.page is 1.
     */
    public static final int GET_DATA_SUCCESS = 100;//获取数据成功
    public static final int GET_DATA_FAIL = 101;//获取数据失败
    public static final int GET_FILTER_SUCCESS = 102;//获取筛选条件成功
    public String title = null;
    private String keyword = null;
    /**
     * Example: selections of type "t" with id "0" and type "y" with id "5" give "t~0;y~5".
     */
    public String showbig_select = null;// 筛选类型~筛选id,以;分隔
    public String search_tab = null;// Tab~筛选1名~筛选2名~筛选3名
    /**
     * Holds the pages loaded so far. page and isEnd are taken from the most recent successful
     * response.
     */
    public SearchResultState mCache;
    private String cid;
    /**
     * Row width passed to parse2ChannelBigs: 6 when SearchSdkUtil.isEnabled() is true, otherwise
     * 3.
     */
    private int numColumns;
    private ScrollRecyclerView mListView = null;
    private FilterView filter_view = null;//悬浮的筛选栏
    private FrameLayout filter_tips_layout = null;//提示切换栏
    private SpotTextView filter_tips = null;//提示Textview
    /**
     * Set by tapping the tips bar and cleared in onMove. While it is set, onScroll leaves both
     * bars alone.
     */
    private boolean isClick = false;//切换filter_view,过滤OnScroll事件
    private RequestManager searchFilterHttpRequest = null;//大,筛选,列表,获取数据
    private FilterView mFilterView;
    private Loading mLoading;
    /**
     * Pixel threshold the scroll logic compares with the visible height of the header filter.
     */
    private int dp40 = 0;
    /**
     * Built only once, from the showbig_filter array of the first page 1 response, and left null
     * if that array is missing. Group i must line up with selection i in updateFilterTips.
     */
    private List<List<Filter>> filter_list = null;//恒定
    private ErrorEmptyView error_empty_view;
    private int totalNum = 0;
    private SearchResultAdapter mAdapter;
    private boolean isRequestProgramVideos = false;//标示:免得请求数据,多次触发,需要数据返回之前,不再请求

    /**
     * Does nothing when the title is null or empty. A title of "Movies(12)" is trimmed to "Movies"
     * before it is shown.
     */
    public static void launch(Context context, String title, String keyword, String cid) {
        if (!TextUtils.isEmpty(title)) {
            if (title.contains("(")) {//去掉lettr(0)
                title = title.substring(0, title.indexOf("("));
            }
            SearchRequestCache.getInstance().requestShowWord(keyword, cid);//大 预加载首页
            Intent intent = new Intent(context, ProgramBigWordMoreActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("keyword", keyword);
            intent.putExtra("cid", cid);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras read just below are read every time and overwrite these values.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            keyword = savedInstanceState.getString("keyword");
            cid = savedInstanceState.getString("cid");
        }
        Bundle mBundle = getIntent().getExtras();
        title = mBundle.getString("title");
        keyword = mBundle.getString("keyword");
        cid = mBundle.getString("cid");
        // 2 * 3 gives six columns, otherwise three. It must be set before initView, which leads to
        // the first request.
        numColumns = SearchSdkUtil.isEnabled() ? 2 * 3 : 3;
        setContentView(R.layout.activity_programbigword_detail);
        initView();
    }

    /**
     * Views are looked up first because initHeaderView, initListener and initData all use them.
     * initData runs last because it sends the first request.
     */
    private void initView() {
        dp40 = getResources().getDimensionPixelSize(R.dimen.soku_size_40);
        mLoading = (Loading) findViewById(R.id.loading);
        mListView = (ScrollRecyclerView) findViewById(R.id.soku_programbigword_listview);
        filter_view = (FilterView) findViewById(R.id.filter_view);
        filter_tips_layout = (FrameLayout) findViewById(R.id.filter_tips_layout);
        filter_tips = (SpotTextView) findViewById(R.id.filter_tips);
        filter_tips.setPaintFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        initHeaderView();
        initCustomTitle();
        initListener();
        initData();
    }

    /**
     * The header copy of the filter scrolls with the list, while filter_view is a floating copy.
     * Both share onFilterListener and are kept in step through doSycSelected.
     */
    private void initHeaderView() {
        mFilterView = new FilterView(this);
        mListView.addHeaderView(mFilterView);
    }

    private void initCustomTitle() {
        StatusBarUtils.applyStatusBarPadding(this, findViewById(R.id.custom_layout));
        ImageView iv_soku_title_back = (ImageView) findViewById(R.id.custom_back);
        iv_soku_title_back.setColorFilter(Color.WHITE);
        iv_soku_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgramBigWordMoreActivity.this.goBack();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.custom_title);
        tv_title.setText(title);
    }

    private void initListener() {
        filter_tips_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the floating filter bar in place of the tips bar. isClick stops onScroll
                // from hiding it again until the user moves the list.
                isClick = true;
                filter_view.setVisibility(View.VISIBLE);
                filter_tips_layout.setVisibility(View.GONE);
            }
        });
        mFilterView.setOnFilterListener(onFilterListener);
        filter_view.setOnFilterListener(onFilterListener);
    }

    /**
     * Shared by both filter bars. Its two callbacks either reload the list for a new selection or
     * mirror a selection onto both bars.
     */
    FilterView.OnFilterListener onFilterListener = new FilterView.OnFilterListener() {
        @Override
        public void doSelect(SparseArray<Filter> mSelectFilters) {
            // Order matters. The old request is cancelled first so its late result cannot land in
            // the cleared cache. updateFilterTips then rebuilds showbig_select before page 1 is
            // requested with it.
            cancelRequest();
            updateFilterTips(mSelectFilters);
            updateClearData();
            requestProgramVideos(keyword, cid, showbig_select, 1);
        }

        @Override
        public void doSycSelected(int keyPostion, int filterPosition) {
            mFilterView.setSelected(keyPostion, filterPosition);
            filter_view.setSelected(keyPostion, filterPosition);
        }
    };

    /**
     * Walks the selections in key order and builds three outputs: the tip labels, showbig_select
     * and search_tab. Selections named "A" (type t, id 0) and "B" (type y, id 5) give "t~0;y~5"
     * and "A~B". With no selections both strings become empty rather than null.
     */
    private void updateFilterTips(SparseArray<Filter> mSelectFilters) {
        int size = mSelectFilters.size();
        ArrayList<String> filter_tips_list = new ArrayList<String>(size);
        showbig_select = null;//由于没有选,置空显示
        StringBuilder showbig_select_builder = new StringBuilder();
        StringBuilder search_tab_builder = new StringBuilder();
        Filter filter;
        for (int i = 0; i < size; i++) {
            filter = mSelectFilters.get(mSelectFilters.keyAt(i));
            if (filter != null) {
                // 第一项和非默认项,加入filter_tips_list显示出来
                if (i == 0 || filter != filter_list.get(i).get(0)) {
                    filter_tips_list.add(filter.name);
                }
                StringBuilder builder_select = new StringBuilder();
                builder_select.append(filter.type).append("~").append(filter.id);
                if (i == 0) {
                    showbig_select_builder.append(builder_select);
                    search_tab_builder.append(filter.name);
                } else {
                    search_tab_builder.append("~").append(filter.name);
                    showbig_select_builder.append(";").append(builder_select);
                }
            }
        }
        showbig_select = showbig_select_builder.toString();
        search_tab = search_tab_builder.toString();
        filter_tips.setSpotText(filter_tips_list);
    }

    /**
     * Logs the title and aaid tracking arguments on every resume, and forwards the resume to the
     * error view if it has been inflated.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SearchUtArgs.logArgsCall(this, "search_title", title);
        SearchUtArgs.reportAaid(this, SearchUtArgs.getAaid());
        SearchUtArgs.logArgsCall(this, "aaid", SearchUtArgs.getAaid());
        if (error_empty_view != null)
            error_empty_view.onResume();
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        SearchRequestCache.getInstance().cancelShowWord();
        cancelRequest();
        super.onDestroy();
    }

    //初始化筛选条件
    private void updateFilter() {
        if (filter_list != null && filter_list.size() > 0) {
            mFilterView.setVisibility(View.VISIBLE);
            mFilterView.addItems(filter_list);
            filter_view.setVisibility(View.VISIBLE);
            filter_view.addItems(filter_list);
            // Seeds showbig_select and the tips from the default selection, so later page requests
            // carry those defaults.
            updateFilterTips(mFilterView.getSelectFilters());
        } else {
            mFilterView.setVisibility(View.GONE);
            filter_view.setVisibility(View.GONE);
            filter_tips_layout.setVisibility(View.VISIBLE);
        }
    }

    //初始化适配器:显示数据
    private void initAdatper() {
        if (mCache != null && mCache.caches != null && mCache.caches.size() > 0) {
            SearchResultDataInfo resultDataInfo = mCache.caches.get(0);
            if (resultDataInfo instanceof SearchResultProgramBigWordDetailContainer) {
                SearchResultProgramBigWordDetailContainer containers = ((SearchResultProgramBigWordDetailContainer) resultDataInfo);
                if (mAdapter == null) {
                    mAdapter = new SearchResultAdapter(this);
                    mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    mListView.setAdapter(mAdapter);
                    mAdapter.setResults(SearchResultProgramBigWordDetailContainer.parse2ChannelBigs(containers.shows, numColumns));
                } else {
                    if (mListView.getAdapter() == null) {
                        mListView.setAdapter(mAdapter);
                    }
                    mAdapter.setResults(SearchResultProgramBigWordDetailContainer.parse2ChannelBigs(containers.shows, numColumns));
                }
            }
        } else {
            // An empty result shows the view as (first page, no error) while the filters are at
            // their defaults. With any other selection the error flag is passed as true.
            if (mFilterView != null && mFilterView.isSelectDefault()) {
                showErrorEmptyView(true, false, null);
            } else {
                showErrorEmptyView(true, true, null);
            }
        }
    }

    /**
     * Installs the scroll listeners before the first request. That request goes out with
     * showbig_select still null, because the filters are not yet known.
     */
    private void initData() {
        if (mCache == null) {
            mCache = new SearchResultState();
        }
        mListView.setOnScrollHideListener(new ScrollRecyclerView.OnScrollHideListener() {
            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScroll(boolean isIdle) {

            }

            @Override
            public void onShowLoading() {
                // The bottom loading indicator appears only while a request is pending.
                if (isRequestProgramVideos)
                    showLoading();
            }

            @Override
            public void onNextPage() {
                // requestNextPageData decides whether another page is actually fetched.
                requestNextPageData();
            }
        });
        mListView.setOnScrollListener(new ScrollRecyclerView.OnScrollListener() {
            @Override
            public void onScroll(int first) {
                // At least two children are needed because the second child is read below. For
                // example, if the second child's top is 120 px and dp40 is 80 px, enough of the
                // header filter is visible and the tips bar is hidden.
                if (!isClick && mListView != null && mListView.getChildCount() > 1) {
                    int firstVisibility = ((LinearLayoutManager) mListView.getLayoutManager()).findFirstVisibleItemPosition();//第一个View
                    int secondView_top = 0;
                    if (firstVisibility == 0) {
                        secondView_top = mListView.getChildAt(1).getTop();//第2个View的上边坐标，即第1个View所占ListView的高度，即偏移量
                        if (secondView_top > dp40) {
                            filter_tips_layout.setVisibility(View.GONE);
                        } else {
                            showTipsLayout();
                        }
                    } else if (filter_view.getVisibility() == View.VISIBLE) {
                        filter_tips_layout.setVisibility(View.GONE);
                    } else {
                        showTipsLayout();
                    }
                }
            }

            @Override
            public void onMove() {
                isClick = false;
                filter_view.setVisibility(View.GONE);
            }
        });
        requestProgramVideos(keyword, cid, showbig_select, 1);//进入该页面,直接请求,获得真正数据
    }

    /**
     * Shown only when filter groups exist, and only when the bar is currently GONE.
     */
    private void showTipsLayout() {
        if (filter_tips_layout.getVisibility() == View.GONE && filter_list != null && filter_list.size() > 0)
            filter_tips_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Used on a filter change so that the new results do not get appended to the old rows.
     */
    public void updateClearData() {
        if (mCache != null && mCache.caches != null) {
            mCache.caches.clear();//切换筛选条件,数据得先清空
        }
        if (mAdapter != null) {
            mAdapter.setResults(null);
        }
    }

    //请求节目数据,有预加载的请求则沿用
    private void requestProgramVideos(final String keyword, final String cid, final String select, int page) {
        hideErrorEmptyView();//有加载,隐藏错误显示
        if (mCache == null) {
            mCache = new SearchResultState();
        }
        if (page == 1) {
            showLoading();
        }
        isRequestProgramVideos = true;
        String pageKey = PageInfoManager.getInstance().getPageName(this);
        if (SearchRequestCache.getInstance().hasEntry(pageKey)) {
            SearchRequestCache.getInstance().attachCallBack(pageKey, callBack);
        } else {
            String url_show = SearchUrlBuilder.buildShowbigSearchUrl(keyword, select, page, cid);
            searchFilterHttpRequest = new RequestManager();
            searchFilterHttpRequest.request(this, url_show, callBack);
        }
    }

    /**
     * Receives the result of every list request, whether preloaded or direct. It reports back only
     * by posting messages to mHandler.
     */
    RequestManager.RequestCallBack callBack = new RequestManager.RequestCallBack() {
        @Override
        public void onSuccess(String result) {
            JSONObject json = JSONObject.parseObject(result);
            // Anything but status "success" leaves the cache untouched. GET_DATA_SUCCESS is still
            // sent so that loading ends and initAdatper can show the empty view.
            if (json.containsKey("status") && json.getString("status").equals("success")) {
                // fastjson's getIntValue reads a missing key as 0, so a response without isEnd
                // counts as not finished.
                totalNum = json.getIntValue("total");
                mCache.page = json.getIntValue("pg");
                mCache.isEnd = json.getIntValue("isEnd");
                if (totalNum > 0) {
                    SearchResultUTEntity uTEntity = new SearchResultUTEntity();
                    uTEntity.group_num = "1";
                    List<SearchResultDataInfo> list = SearchResultDataInfo.parseJson(result, uTEntity);
                    if (list != null && list.size() > 0) {
                        if (mCache.page == 1) {//第一页,需获取筛选条件,并缓存
                            // Page 1 replaces everything cached, so a new filter never mixes with
                            // rows from the previous one.
                            mCache.caches.clear();//第一页需要清空,保证使用筛选后端都是最新
                            // Filter groups are parsed only once. Later page 1 responses under
                            // other selections keep the original groups.
                            if (filter_list == null) {
                                JSONArray array = json.getJSONArray("showbig_filter");
                                if (array != null) {
                                    int size = array.size();
                                    filter_list = new ArrayList<List<Filter>>(size);
                                    JSONObject filter;
                                    JSONArray array2;
                                    String type;
                                    int size2;
                                    Filter filter_object;
                                    for (int i = 0; i < size; i++) {
                                        filter = (JSONObject) array.get(i);
                                        array2 = filter.getJSONArray("list");
                                        type = filter.getString("type");
                                        size2 = array2.size();
                                        List<Filter> filters = new ArrayList<Filter>(size2);
                                        for (int j = 0; j < size2; j++) {
                                            filter_object = new Filter();
                                            filter_object.parse((JSONObject) array2.get(j));
                                            // Each Filter takes its group's type, which
                                            // updateFilterTips writes before the "~" in
                                            // showbig_select.
                                            filter_object.type = type;
                                            filters.add(filter_object);
                                        }
                                        filter_list.add(filters);
                                    }
                                    // Posted before GET_DATA_SUCCESS on the same handler, so the
                                    // bars are built before the adapter is filled.
                                    sendMessage(GET_FILTER_SUCCESS, false);
                                }
                            }
                        }
                        mCache.caches.addAll(list);
                        SearchResultProgramBigWordDetailContainer.merge2ProgramBigWordDetail(mCache.caches);//card合并
                    }
                }
            }
            // Sent whether or not rows were added.
            sendMessage(GET_DATA_SUCCESS, mCache.page == 1);
        }

        @Override
        public void onFailed(String requestUrl, String errText) {
            if (mCache == null || mCache.caches == null || mCache.caches.size() <= 0) {
                sendMessage(GET_DATA_FAIL, mCache.page == 1);
            } else {
                sendMessage(GET_DATA_SUCCESS, mCache.page == 1);
            }
        }
    };

    //请求下页数据
    public void requestNextPageData() {
        if (!isRequestProgramVideos
                && mCache.caches != null && mCache.caches.size() > 0 && mCache.isEnd == 0) {
            // Without a network connection only a tip is shown. The pending flag stays false, so a
            // later scroll can try again.
            if (!SearchSdkUtil.hasInternet()) {
                SearchSdkUtil.showTips(R.string.tips_no_network);
            } else {
                requestProgramVideos(keyword, cid, showbig_select, mCache.page + 1);
            }
        }
    }


    /**
     * Silently drops the message once onDestroy has nulled the handler.
     */
    private void sendMessage(int type, Object obj) {
        if (mHandler == null)
            return;
        mHandler.obtainMessage(type, obj).sendToTarget();
    }

    /**
     * Created while the activity is constructed, so it runs on that thread's looper and is where
     * all UI updates from callBack happen. Both data cases clear isRequestProgramVideos so paging
     * can resume.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    isRequestProgramVideos = false;
                    hideLoading();
                    initAdatper();
                    break;
                case GET_DATA_FAIL:
                    isRequestProgramVideos = false;
                    hideLoading();
                    // The obj of the data messages is a Boolean that is true when the page is 1.
                    boolean first_page = (Boolean) msg.obj;
                    showErrorEmptyView(first_page, false, "");
                    break;
                case GET_FILTER_SUCCESS:
                    updateFilter();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The ViewStub is inflated on first use only; later calls just make the view visible again. On
     * retry, firstList true resets the header filters, and false reloads page 1 with the current
     * selection.
     */
    private void initErrorEmptyView() {
        if (error_empty_view == null) {
            ViewStub error_empty_sokupd_view = (ViewStub) findViewById(R.id.layout_error_emptyview);
            error_empty_sokupd_view.inflate();
            error_empty_view = (ErrorEmptyView) findViewById(R.id.searchresult_error_emptyview_sokupd);
        } else {
            error_empty_view.setVisibility(View.VISIBLE);
        }
        error_empty_view.setOnRequestClickListener(new ErrorEmptyView.OnRequestClickListener() {
            @Override
            public void clickRequest(boolean firstList) {
                if (firstList) {
                    mFilterView.resetFilterView();
                } else {
                    requestProgramVideos(keyword, cid, showbig_select, 1);
                }
            }
        });
    }

    /**
     * Shifted down by half the header filter's height while that header is visible. first_page,
     * is_error and tips are passed on unchanged.
     */
    public void showErrorEmptyView(boolean first_page, boolean is_error, String tips) {
        initErrorEmptyView();
        if (error_empty_view != null) {
            int translationY = 0;
            if (mFilterView != null && mFilterView.getVisibility() == View.VISIBLE) {
                translationY = mFilterView.getHeight() / 2;
            }
            error_empty_view.setTranslationY(translationY);
            error_empty_view.showView(first_page, is_error, tips);
        }
    }

    /**
     * Does nothing until the error view has been inflated.
     */
    private void hideErrorEmptyView() {
        if (error_empty_view != null)
            error_empty_view.hideView();
    }

    private void showLoading() {
        if (mLoading != null)
            mLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (mLoading != null)
            mLoading.setVisibility(View.GONE);
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SearchUtArgs.putSearchActivityArgs(this);
    }

    /**
     * Cancels only the request this screen created. A callback attached to a preloaded request is
     * not stopped here. Nulling the field makes repeated calls do nothing.
     */
    public void cancelRequest() {
        if (searchFilterHttpRequest != null) {
            searchFilterHttpRequest.cancel();
            searchFilterHttpRequest = null;
        }
    }
}
