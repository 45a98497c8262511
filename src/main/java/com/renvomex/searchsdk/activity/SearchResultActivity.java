/*
 * Shows the results for the keyword held in BaseActivity.key_BaseActivity, with one ViewPager page
 * per category in mSearchFilters.cate. launch starts the result request through SearchRequestCache
 * and then opens this page. onCreate settles the keyword from saved state or intent extras and
 * builds the views, and initData wires up the first page. Tab switches, filter choices, new
 * intents and submitted queries all end in searchVideos, which cancels the requests of every
 * fragment and asks only the fragment at selectedCidPosition to load. resetSearchVideos discards
 * the tabs, filters and cached state before a fresh search. The filter bar and pager slide
 * together on translationY between -filterHeight (hidden) and 0 (shown), and pop-layer events
 * reach mHandler with a remotely configured delay.
 */
package com.renvomex.searchsdk.activity;

import android.animation.ValueAnimator;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.statusbar.StatusBarUtils;
import com.renvomex.searchsdk.dao.HolderRelatedActorsManager;
import com.renvomex.searchsdk.dao.HolderRelatedSearchManager;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.HistoryManager;
import com.renvomex.searchsdk.data.LikeClickInfo;
import com.renvomex.searchsdk.data.SearchDatabase;
import com.renvomex.searchsdk.data.SearchGenreResultsFilters;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultFilters;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.SubjectInfo;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.fragment.ProgramSeriesFragment;
import com.renvomex.searchsdk.fragment.SearchResultFragment;
import com.renvomex.searchsdk.network.MtopRequestHelper;
import com.renvomex.searchsdk.network.RequestManager;
import com.renvomex.searchsdk.network.SearchRequestCache;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.BitmapRecycleUtil;
import com.renvomex.searchsdk.util.DefaultEventBus;
import com.renvomex.searchsdk.util.PluginAnimationUtils;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.view.HotWordsView;
import com.renvomex.searchsdk.view.SearchResultFilterView;
import com.renvomex.searchsdk.view.SokuSearchView;
import com.renvomex.searchsdk.widget.NoSearchResultView;
import com.renvomex.searchsdk.widget.PagerTitleTabIndicator;
import com.renvomex.searchsdk.widget.ParentView;
import com.taobao.orange.OrangeConfig;
import com.youku.pad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = SearchResultActivity.class.getSimpleName();
    public static final String UT_EXPOSURE = "ut_exposure";
    /**
     * Set from the second argument of resetSearchVideos, next to the static isNoQc.
     */
    public boolean isClickQc = false;
    /**
     * Copied into the ck field of the tracking entity built when the user moves to another tab in
     * onPageScrollSelected.
     */
    public String ut_qc_str = "";
    public String qc_str = "";
    /**
     * Created on first use by getRecycledViewPool, so every caller of that getter shares one pool
     * of recycled item views; onDestroy clears it.
     */
    RecyclerView.RecycledViewPool mRecycledViewPool;
    RecyclerView.RecycledViewPool mUgcSeriesViewPool;
    public SokuSearchView searchresult_searchview = null;
    /**
     * Static, so its value is shared by every instance of this page. Each onNewIntent branch sets
     * it to false, and resetSearchVideos overwrites it from its first argument.
     */
    public static boolean isNoQc = false;
    /**
     * FROM_SEARCH_ACTIVITY and FROM_MYTAG serve both as values of the "from" extra and as request
     * codes. FROM_SEARCH_ACTIVITY is also the channel id used with DefaultEventBus.
     */
    public static final int FROM_MYTAG = 1000;
    public static final int FROM_SEARCH_ACTIVITY = 1001;
    public static final int REQUEST_CODE_WEBVIEW = 1002;
    public static final int REQUEST_CODE_UGC_WEBVIEW = 1003;

    /**
     * Message codes. Of these, mHandler only acts on UPDATE_SEARCH_REFRESH_POPLAYER.
     */
    public static final int UPDATE_SEARCH_FILTER_RESULT_VIDEO = 104;
    public static final int UPDATE_SEARCH_REFRESH_POPLAYER = 107;
    public static final int UPDATE_SEARCH_REFRESH_NORESULT = 108;
    private HolderRelatedActorsManager mHolderActorsManager;
    private HolderRelatedSearchManager mHolderRelatedSearchManager;

    private HotWordsView mHotWords;

    private ViewPager mViewPager;

    //每个页面对应的fragment
    private SparseArray<Fragment> fragments = null;

    /**
     * Its measure callback sizes the pager and right bar. showNoResultView and resetSearchVideos
     * switch its unspecified-height mode off and back on.
     */
    public ParentView searchresult_parentview;
    public SearchResultFilterView searchresult_filterbar = null;
    private RelativeLayout searchresult_tab = null;
    private PagerTitleTabIndicator searchresult_tab_channel = null;
    private View tab_right_shadow = null;
    private View search_line = null;
    /**
     * Emptied by resetSearchVideos, and its bitmaps are recycled in initData and onDestroy.
     */
    public SparseArray<SearchResultState> mCacheVideos = null;

    private SearchResultPagerAdapter mAdapter;
    /**
     * Supplies the tab count, titles and fragment types to the adapter. It is null until filters
     * for the current keyword are known, and clearSearchTab nulls it again.
     */
    public SearchResultFilters mSearchFilters;

    /**
     * The tab the indicator last reported. selectedCidPosition is the tab whose content was last
     * loaded; the two differ only until onPageScrollSelected catches up.
     */
    private int selectedPosition = 0;
    public int selectedCidPosition = 0;


    private TextView mTvFilter = null;

    private NoSearchResultView mNoSearchResultView = null;

    /**
     * Static and shared across instances; onPause stores it in the database next to the current
     * keyword.
     */
    public static String last_showid;

    /**
     * Measured height of the filter bar. It is the hidden offset for both the pager and the filter
     * bar, and it stays 0 until the parent view first reports a positive height.
     */
    public int filterHeight;

    public static final int UPDATE_SEARCH_TAB = 105;
    public static final int UPDATE_SEARCH_RESULT_FAIL = 103;
    public static final int UPDATE_SEARCH_REFRESH_STYLE = 106;

    public ArrayList<CommonVideoInfo> mPersonalList = null;
    public ArrayList<LikeClickInfo> mLikeClickInfoList = null;
    public ArrayList<SubjectInfo> mPersonalMiddleCommonList = new ArrayList<>();
    /**
     * Delay in milliseconds for pop-layer messages, parsed in initData from remote config. It
     * stays 0 when the value is missing or not a number.
     */
    private long delayPoplayer;

    /**
     * Starts the result request for the current keyword before the page opens. When called from
     * SearchActivity, it also decides whether the hint word was what the user searched.
     */
    public static void launch(Context context) {
        try {
            String sName = BaseActivity.key_BaseActivity;
            String splid = sName;
            SearchRequestCache.getInstance().requestSearchResults(splid);
            if (context instanceof SearchActivity) {
                SearchActivity activity = (SearchActivity) context;
                if (activity.getIntent() != null) {
                    String key = activity.getIntent().getStringExtra(SearchActivity.KEY_EXTRA_QUERY);
                    if (!TextUtils.isEmpty(key)) {
                        if(activity.getSearchView().getEditText() != null) {
                            String searchKey = activity.getSearchView().getEditText().getText().toString();
                            String hintKey = activity.getSearchView().getEditText().getHint() == null ? "" : activity.getSearchView().getEditText().getHint().toString();
                            // hint_k is kept only when the box is empty and the incoming query
                            // equals its hint. For example, with hint "abc", no typed text and
                            // query "abc", "abc" is recorded. If the user typed "abc", it is
                            // cleared.
                            if (TextUtils.isEmpty(searchKey) && !TextUtils.isEmpty(hintKey) && key.equals(hintKey)) {
                                //非空字符串并且真实搜索词为空的情况下，再记录hint_k，否则清空。
                                SearchUtArgs.setHintK(hintKey);
                            } else {
                                SearchUtArgs.clearHintK();
                            }
                        } else {
                            SearchUtArgs.clearHintK();
                        }
                    } else {
                        SearchUtArgs.clearHintK();
                    }
                } else {
                    SearchUtArgs.clearHintK();
                }

                // Opening from SearchActivity tags the intent with FROM_SEARCH_ACTIVITY, which
                // isFromSearchActivity reads back to pick the exit transition.
                Intent it = new Intent(context, SearchResultActivity.class);
                it.putExtra("from", FROM_SEARCH_ACTIVITY);
                activity.startActivity(it);
            } else {
                // Other callers get the custom action string that onNewIntent treats as a request
                // to reset and search again.
                Intent it = new Intent(context, SearchResultActivity.class);
                it.setAction("com.renvomex.searchsdk.activity.SearchResultActivity");
                context.startActivity(it);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keyword precedence: a saved key or the "key" extra is used first, and a non-empty "keyword"
     * extra overrides both. If none is present, the existing static key stays.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (savedInstanceState != null) {

            String key = savedInstanceState.getString("key_BaseActivity");
            if (!TextUtils.isEmpty(key)) {
                BaseActivity.key_BaseActivity = key;
            }

            // Restoring "from" keeps the isFromSearchActivity checks correct after the activity is
            // recreated.
            from = savedInstanceState.getInt("from", 0);
            SearchUtArgs.setAaid(savedInstanceState.getString("aaid"));
            SearchUtArgs.setSearchFrom(savedInstanceState.getString("sUTSearchFrom"));
        } else {

            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String key = bundle.getString("key");
                    if (!TextUtils.isEmpty(key)) {
                        BaseActivity.key_BaseActivity = key;
                    }
                    from = bundle.getInt("from", 0);
                }
            }

            if (isFromSearchActivity()) {
                overridePendingTransition(R.anim.passport_stay_out, R.anim.passport_stay_out);
            }
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("keyword"))) {
                String key = getIntent().getExtras().getString("keyword");
                if (!TextUtils.isEmpty(key)) {
                    BaseActivity.key_BaseActivity = key;
                }

                // An explicit "keyword" extra starts a new tracking session id, just as
                // resetSearchVideos does.
                SearchUtArgs.setAaid(SearchUtArgs.getMd5Token());
            }
        }

        // Only a fresh start clears these tracking values; a recreated page keeps them.
        if (savedInstanceState == null) {
            SearchUtArgs.resetSrid();
            SearchUtArgs.clearLastAaid();
            SearchUtArgs.clearSver();
            SearchUtArgs.clearEngine();
        }

        // initView must run before initData, because initData uses mViewPager and mHotWords, which
        // initView looks up.
        setContentView(R.layout.activity_searchresult_soku);

        initView();
        initData();


        // Results inserted later for the current search arrive here and go only to the current
        // tab's SearchResultFragment. The registration is released in onDestroy.
        DefaultEventBus.getInstance().register(FROM_SEARCH_ACTIVITY, new DefaultEventBus.CallBack() { //for continuous insert

            @Override
            public void onCallBack(Object object) {
                if (object != null && object instanceof SearchResultDataInfo) {
                    SearchResultDataInfo searchResultDataInfo = (SearchResultDataInfo) object;
                    requestInsertData(searchResultDataInfo);
                }
            }
        });

        overridePendingTransition(R.anim.search_result_stay_out, R.anim.search_result_stay_out);

    }


    /********
     * view start
     ********/

    private void initView() {

        //初始化searchView
        initSearchView();

        //初始化tabChannel
        initTabChannel();

        //初始化filterBarView
        initFilterBarView();

        //初始化bodyView
        initBodyView();

        //初始化屏幕方向
        initViewWithOrientation();
    }


    public SokuSearchView getSearchView() {
        return searchresult_searchview;
    }

    /**
     * 初始化搜索栏
     */
    private void initSearchView() {
        // A submitted query runs a full reset only when SearchSdkUtil.checkClickEvent() returns
        // true. Clearing the box returns to SearchActivity instead of staying here.
        searchresult_searchview = (SokuSearchView) findViewById(R.id.searchresult_searchview_soku);
        searchresult_searchview.setOnQueryChangeListener(new SokuSearchView.OnQueryChangeListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (SearchSdkUtil.checkClickEvent()) {
                    resetSearchVideos(false, false);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchresult_searchview.setOnSearchClickListener(new SokuSearchView.onSearchClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onClear() {
                // Reopens the search page with focus and an empty query. The VIP flag is true only
                // when the tracked caller is 1, and this result page then finishes.
                Intent intent = new Intent(SearchResultActivity.this, SearchActivity.class);
                intent.putExtra(SearchActivity.KEY_EXTRA_NEED_FOCUS, true);
                intent.putExtra(SearchActivity.KEY_EXTRA_QUERY, "");
                intent.putExtra(SearchActivity.KEY_EXTRA_FROM_VIP, SearchUtArgs.getCaller() == 1);
                intent.putExtra("from", FROM_SEARCH_ACTIVITY);
                // A search page below this one takes the intent in onNewIntent instead of a second
                // page being stacked on it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                SearchResultActivity.this.finish();
            }

            @Override
            public void onVoice() {
            }
        });
        // Shows the keyword that onCreate settled on.
        searchresult_searchview.setQuery(BaseActivity.key_BaseActivity);
    }

    /**
     * Gradient for the right-edge shadow of the tab row, drawn right to left from the current
     * background colour.
     */
    private GradientDrawable getShadowDrawable() {
        int mBgColor = StyleUtil.getInstance().getCurrentStyle().commonStyle.mBgColor;
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.RIGHT_LEFT;
        int[] colors = new int[]{mBgColor, 0x01000000 + mBgColor};
        GradientDrawable gd = new GradientDrawable(orientation, colors);
        gd.setShape(GradientDrawable.RECTANGLE);
        return gd;
    }


    /**
     * 初始化频道栏目
     */
    private void initTabChannel() {
        searchresult_tab = (RelativeLayout) findViewById(R.id.searchresult_tab);
        searchresult_tab_channel = (PagerTitleTabIndicator) findViewById(R.id.searchresult_tab_channel);
        tab_right_shadow = findViewById(R.id.tab_right_shadow);

        mTvFilter = (TextView) findViewById(R.id.tv_filter);
        int color_gray = getResources().getColor(R.color.color_9);
        mTvFilter.setTextColor(color_gray);
        mTvFilter.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.soku_size_5));

        // The filter icon is loaded at 13-unit size and tinted the same grey as the label with
        // SRC_ATOP, so only its drawn pixels take the colour.
        Drawable drawable = StyleUtil.loadDrawable(getResources(), null, R.drawable.sousuo_shaixuan, R.dimen.soku_size_13, R.dimen.soku_size_13);
        drawable.setColorFilter(color_gray, PorterDuff.Mode.SRC_ATOP);
        mTvFilter.setCompoundDrawables(drawable, null, null, null);
        mTvFilter.setOnClickListener(this);

        // onPageSelected passes 0, which equals ViewPager.SCROLL_STATE_IDLE, so the idle check in
        // onPageScrollSelected always passes for this caller.
        searchresult_tab_channel.setOnScrollListener(new PagerTitleTabIndicator.OnScrollListener() {
            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                onPageScrollSelected(0);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onOverScrolled(boolean isAtEnd) {
                // The right shadow hides once the tabs are scrolled to their end and shows again
                // otherwise.
                if (tab_right_shadow != null) {
                    if (isAtEnd) {
                        tab_right_shadow.setVisibility(View.GONE);
                    } else {
                        tab_right_shadow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Loads the newly selected tab and logs the switch. It does nothing when the selection equals
     * the tab already loaded.
     */
    private void onPageScrollSelected(int state) {
        if (selectedPosition >= 0 && selectedCidPosition != selectedPosition) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Holds the tab being left, with 0 used when the old position is negative. The
                // entity's searchtab therefore names the old tab, while object_num is the 1-based
                // new one. Example: moving from tab 0 to tab 2 gives object_num "3", the name of
                // cate[2], and searchtab set to the id of cate[0].
                int selectedCidPositionRecord = 0;

                if (selectedCidPosition >= 0) {
                    selectedCidPositionRecord = selectedCidPosition;
                }

                selectedCidPosition = selectedPosition;
                // The size check guards the cate.get calls below. Without filters no search runs
                // here, though selectedCidPosition has already moved.
                if (mSearchFilters != null && mSearchFilters.cate != null && mSearchFilters.cate.size() > selectedCidPosition) {

                    SearchResultUTEntity uTEntity = new SearchResultUTEntity();
                    try {
                        uTEntity.object_num = String.valueOf(selectedCidPosition + 1);
                        uTEntity.object_title = mSearchFilters.cate.get(selectedCidPosition).name;
                        uTEntity.searchtab = mSearchFilters.cate.get(selectedCidPositionRecord).id;
                        uTEntity.ck = ut_qc_str;

                        if (!TextUtils.isEmpty(key_relatedSearchUpString)) {
                            uTEntity.relatedsearch_k = key_relatedSearchUpString;
                        }
                    } catch (Exception e) {
                    }
                    SearchUtArgs.logArgsCall(SearchResultActivity.this, "searchtab", mSearchFilters.cate.get(selectedCidPosition).id);
                    // Tab switches load without the progress indicator. The entity is filled only
                    // after the request has started.
                    searchVideos(false);
                    SearchUtArgs.fillEntityConditional(SearchResultActivity.this, "searchtab", uTEntity);

                }
            }
        }
    }

    public void showTabChannel() {
        if (searchresult_tab != null) {
            if (searchresult_tab.getVisibility() == View.GONE) {
                searchresult_tab.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新频道栏目
     */
    public void updateTabChannel() {
        // The first call creates the adapter and binds it to the pager and indicator. Later calls
        // make both re-read the count and titles from mSearchFilters. Nothing happens when the tab
        // row is missing, as it is during onDestroy.
        if (searchresult_tab != null) {
            if (mAdapter == null) {
                mAdapter = new SearchResultPagerAdapter(getSupportFragmentManager());
                if (mViewPager != null) {
                    mViewPager.setAdapter(mAdapter);
                    if (searchresult_tab_channel != null) {
                        searchresult_tab_channel.setViewPager(mViewPager);
                    }
                }
            } else {
                mAdapter.notifyDataSetChanged();
                if (searchresult_tab_channel != null) {
                    searchresult_tab_channel.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 初始化BodyView
     */
    private void initBodyView() {
        // Both sidebar managers work on the same ll_sidebar view.
        View sidebar = findViewById(R.id.ll_sidebar);
        mHolderActorsManager = new HolderRelatedActorsManager(sidebar);
        mHolderRelatedSearchManager = new HolderRelatedSearchManager(sidebar);
        mRightBar = (ScrollView) findViewById(R.id.rv_right_bar);

        mHotWords = (HotWordsView) findViewById(R.id.hotwords_soku);
        mHotWords.setHotSpotColumn(1);

        // From Android M on, the search bar is pushed below the status bar by the bar's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchresult_searchview.getLayoutParams();
            layoutParams.topMargin = SearchSdkUtil.getStatusBarHeight(this);
        }

        //足球队伍
        String s = OrangeConfig.getInstance().getConfig("soku_android_orange", "football", "0");
        // The football background appears only when the remote flag is exactly "1"; the default is
        // "0".
        if (!TextUtils.isEmpty(s) && s.equals("1")) { //匹配成功
            findViewById(R.id.soku_search_football_bg).setVisibility(View.VISIBLE);
            findViewById(R.id.soku_search_football_bg).setBackgroundResource(R.drawable.soku_football_bg);
        }

        searchresult_parentview = (ParentView) findViewById(R.id.searchresult_parentview);
        searchresult_parentview.setHeightUnspecified(true);
        // Runs on each positive measurement. Both the pager and the filter bar start shifted up by
        // the filter height, which hides the filter. For example, if the parent measures 1000 px
        // and the two dimensions resolve to 40 and 50 px, the pager becomes 910 px tall and the
        // right bar 950 px.
        searchresult_parentview.setOnMeasureListener(new ParentView.OnMeasureListener() {
            @Override
            public void onMeasured(int height) {
                if (height > 0) {
                    if (searchresult_filterbar != null) {
                        filterHeight = searchresult_filterbar.getMeasuredHeight();

                        mViewPager.setTranslationY(-filterHeight);
                        searchresult_filterbar.setTranslationY(-filterHeight);

                        //重新设置ViewPager的高度
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
                        layoutParams.height = height - getResources().getDimensionPixelOffset(R.dimen.soku_size_39) - getResources().getDimensionPixelOffset(R.dimen.soku_size_48);
                        mViewPager.setLayoutParams(layoutParams);

                        ViewGroup.LayoutParams params = mRightBar.getLayoutParams();
                        params.height = height - getResources().getDimensionPixelOffset(R.dimen.soku_size_48);
                        mRightBar.setLayoutParams(params);

                        // In landscape, the pager height set just above is replaced 200 ms later.
                        resetViewPagerHeight();
                    }
                }
            }
        });
        // Looked up after the measure listener is set; the listener reads mViewPager only when a
        // measurement happens.
        mViewPager = (ViewPager) findViewById(R.id.searchresult_viewpager);
    }

    /**
     * In landscape only, and after a 200 ms delay, sizes the pager from the real screen height
     * minus three dimensions, instead of from the parent height.
     */
    private void resetViewPagerHeight() {
        if (SearchSdkUtil.isLandscape(this)) {
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mViewPager != null) {
                        //重新设置ViewPager的高度
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
                        layoutParams.height = SearchSdkUtil.getScreenRealHeight(mViewPager.getContext()) - getResources().getDimensionPixelOffset(R.dimen.soku_size_39) - getResources().getDimensionPixelOffset(R.dimen.soku_size_48) - getResources().getDimensionPixelOffset(R.dimen.soku_size_20);
                        mViewPager.setLayoutParams(layoutParams);
                    }
                }
            }, 200);
        }
    }

    public SearchResultFilterView getSearchResultFilterView() {
        return searchresult_filterbar;
    }


    /********
     * view end
     ********/


    /********
     * broadcast start
     ********/

    BroadcastReceiver OnScrollBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Triggered by local broadcasts with the UT_EXPOSURE action, registered in initData.
            // It asks only the current tab's SearchResultFragment to send exposure tracking.
            if (fragments != null) {
                if (searchresult_filterbar != null) {
                    Fragment fragment = fragments.get(selectedCidPosition);
                    if (fragment != null && fragment instanceof SearchResultFragment) {
                        ((SearchResultFragment) fragment).sendExposureUT();
                    }
                }
            }
        }
    };

    /********
     * broadcast end
     ********/

    private ValueAnimator mValueAnimator;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String newIntentInfo = "onNewIntent:" + intent;

        // Stores the new intent so later getIntent calls see it rather than the one that first
        // started the page.
        setIntent(intent);

        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {

                // For a view URI, only the first path segment is the keyword. For example, a path
                // of /abc/def searches "abc".
                List<String> segments = uri.getPathSegments();
                String key = null;
                if (segments != null && segments.size() > 0) {
                    key = segments.get(0);
                }

                BaseActivity.key_BaseActivity = TextUtils.isEmpty(key) ? "" : key;

                // An empty or whitespace-only keyword shows a tip and runs no search, although the
                // static key has already been set to it.
                if (!TextUtils.isEmpty(key) && TextUtils.getTrimmedLength(key) > 0) {
                    isNoQc = false;
                    if (searchresult_searchview != null) {
                        searchresult_searchview.setQuery(BaseActivity.key_BaseActivity);
                    }
                    searchVideos(true);
                } else {
                    SearchSdkUtil.showTips("请输入您想要的关键字");
                }
            }
        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // 搜索词通过extras获取
            isNoQc = false;
            // The search action reads its query from the SearchManager.QUERY extra and searches
            // even when that query is empty. Unlike the custom action, it keeps the current tabs.
            Bundle bundle = intent.getExtras();
            String query = bundle.getString(SearchManager.QUERY);
            BaseActivity.key_BaseActivity = TextUtils.isEmpty(query) ? "" : query;
            if (searchresult_searchview != null) {
                searchresult_searchview.setQuery(BaseActivity.key_BaseActivity);
            }
            searchVideos(true);
        } else if ("com.renvomex.searchsdk.activity.SearchResultActivity".equals(intent.getAction())) {
            // The custom action from launch keeps the keyword the caller already stored and runs a
            // full reset.
            isNoQc = false;


            if (searchresult_searchview != null) {
                searchresult_searchview.setQuery(BaseActivity.key_BaseActivity);
            }
            resetSearchVideos(false, false);
        }
    }

    private MtopRequestHelper redMtopRequestManager;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_filter:
                toggleFilterView();
                break;
        }
    }

    public void toggleFilterView() {
        // The translation doubles as the open or closed state. While the animation is mid-way, the
        // value matches neither -filterHeight nor 0, so taps are ignored.
        if (mViewPager.getTranslationY() == -filterHeight) {
            showFilterView(true);
        } else if (mViewPager.getTranslationY() == 0) {
            showFilterView(false);
        }
    }

    /**
     * A single ValueAnimator moves the pager and filter bar together. It is kept in mValueAnimator
     * so that resetMoveView can cancel it.
     */
    public void showFilterView(final boolean show) {
        if (searchresult_filterbar != null) {
            if (show) {
                if (mViewPager.getTranslationY() == -filterHeight) {
                    mValueAnimator = ValueAnimator.ofInt(-filterHeight, 0);
                    PluginAnimationUtils.animateTranslation(mViewPager, mValueAnimator);
                    PluginAnimationUtils.animateTranslation(searchresult_filterbar, mValueAnimator);
                    // Filter views are added only when opening, before the fragments are told to
                    // move.
                    searchresult_filterbar.addFilterViews();
                    moveView(show);
                }
            } else {
                if (mViewPager.getTranslationY() == 0) {
                    mValueAnimator = ValueAnimator.ofInt(0, -filterHeight);
                    PluginAnimationUtils.animateTranslation(mViewPager, mValueAnimator);
                    PluginAnimationUtils.animateTranslation(searchresult_filterbar, mValueAnimator);
                    moveView(show);
                }
            }
        }
    }

    /**
     * Tells every cached SearchResultFragment the new filter state. ProgramSeriesFragment pages
     * and empty slots are skipped.
     */
    private void moveView(boolean show) {
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                int key = fragments.keyAt(i);
                Fragment fragment = fragments.get(key);
                if (fragment != null && fragment instanceof SearchResultFragment) {
                    ((SearchResultFragment) fragment).moveView(show);
                }
            }
        }
    }

    private void resetMoveView() {
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                int key = fragments.keyAt(i);
                Fragment fragment = fragments.get(key);
                if (fragment != null && fragment instanceof SearchResultFragment) {
                    ((SearchResultFragment) fragment).resetMoveView();
                }
            }
        }

        // The animator is cancelled before both views snap to the hidden offset, so a later
        // animation frame cannot move them back.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }

        if (mViewPager != null) {
            mViewPager.setTranslationY(-filterHeight);
        }
        if (searchresult_filterbar != null) {
            searchresult_filterbar.setTranslationY(-filterHeight);
        }
    }

    /**
     * Converts the pager translation into an offset for the fragments. With filterHeight 120,
     * hidden (-120) gives 0 and shown (0) gives -120. With no pager it returns 0.
     */
    public float getMoveViewTranslationY() {
        return mViewPager != null ? -(filterHeight + mViewPager.getTranslationY()) : 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A return from FROM_MYTAG searches again, and the two
        // web view returns only log tracking, with "-1" for the UGC one.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == FROM_MYTAG) {
            resetSearchVideos(false, false);
        } else if (requestCode == REQUEST_CODE_WEBVIEW) {
            SearchUtArgs.logWebviewBack(null);
        } else if (requestCode == REQUEST_CODE_UGC_WEBVIEW) {
            SearchUtArgs.logWebviewBack("-1");
        }
    }


    /**
     * Discards everything tied to the previous search and then starts a new one. The new aaid
     * marks a new tracking session.
     */
    public void resetSearchVideos(boolean isNoQc, boolean isClickQc) {
        SearchUtArgs.setAaid(SearchUtArgs.getMd5Token());// 清空的时候修改
        if (mNoSearchResultView != null) {
            mNoSearchResultView.setVisibility(View.GONE);
            // Restores the unspecified-height mode that showNoResultView switched off.
            searchresult_parentview.setHeightUnspecified(true);
        }
        if (searchresult_tab != null && searchresult_tab.getVisibility() == View.VISIBLE) {
            searchresult_tab.setVisibility(View.GONE);
        }
        if (searchresult_tab_channel != null) {
            searchresult_tab_channel.resetView();
        }

        // Collapses the filter without animation before its data is reset.
        resetMoveView();

        if (searchresult_filterbar != null) {
            searchresult_filterbar.resetFilterData(true);
        }
        selectedPosition = 0;
        selectedCidPosition = 0;

        SearchResultActivity.isNoQc = isNoQc;
        this.isClickQc = isClickQc;


        //清空数据
        mAdapter = null;
        // Requests are cancelled before the fragments' bitmaps are recycled. Because mAdapter is
        // now null, the updateTabChannel call in clearSearchTab builds a new adapter.
        cancelRequests();
        BitmapRecycleUtil.recycle(fragments);
        if (mCacheVideos != null) {
            mCacheVideos.clear();
        }

        clearSearchTab();

        // Posted, so the search runs on a later turn of the main thread rather than inside this
        // call. searchVideos does nothing if the slot at position 0 is still empty at that point.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                searchVideos(true);// 加载页面
            }
        });
    }

    /**
     * Expects fragments to be non-null; initData sets it whenever a keyword is present. Only
     * SearchResultFragment pages have requests to cancel.
     */
    private void cancelRequests() {
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            int key = fragments.keyAt(i);
            Fragment fragment = fragments.get(key);
            if (fragment != null && fragment instanceof SearchResultFragment) {
                ((SearchResultFragment) fragment).cancelRequest();
            }
        }
    }

    /**
     * Loads only the current tab after cancelling every tab's request. Nothing happens without
     * fragments, the filter bar, or a fragment at selectedCidPosition.
     */
    private void searchVideos(boolean showpb) {
        if (fragments != null) {
            if (searchresult_filterbar != null) {
                Fragment fragment = fragments.get(selectedCidPosition);
                if (fragment != null) {
                    cancelRequests();
                    if (fragment instanceof SearchResultFragment) {
                        tab_right_shadow.setVisibility(View.VISIBLE);
                        mTvFilter.setVisibility(View.VISIBLE);
                        // The query is re-read from the search box. The second argument is true
                        // while filters are still unknown, which is the case on the first load
                        // after a reset.
                        key_BaseActivity = searchresult_searchview.getQuery();
                        ((SearchResultFragment) fragment).searchVideos(showpb, mSearchFilters == null);
                    } else if (fragment instanceof ProgramSeriesFragment) {
                        // Series pages have no filters, so the shadow and filter button are hidden
                        // and an open filter is closed.
                        tab_right_shadow.setVisibility(View.GONE);
                        mTvFilter.setVisibility(View.GONE);
                        showFilterView(false);
                        ((ProgramSeriesFragment) fragment).request(showpb);
                    }
                }
            }
        }
    }

    /**
     * 初始化FilterBarView
     */
    private void initFilterBarView() {
        searchresult_filterbar = (SearchResultFilterView) findViewById(R.id.searchresult_filterbar);
        searchresult_filterbar.refreshStyle();
        searchresult_filterbar.setOnFilterViewActionListener(mOnFilterViewActionListener);
    }

    /**
     * Stores the chosen positions in the filter bar, then searches with the progress indicator
     * only when all four filter lists are present.
     */
    SearchResultFilterView.OnFilterViewActionListener mOnFilterViewActionListener = new SearchResultFilterView.OnFilterViewActionListener() {

        @Override
        public void doSelect(int nowSelectedOrderPosition, int nowSelectedDurationPosition, int nowSelectedFormatPosition) {

            if (searchresult_filterbar != null) {
                searchresult_filterbar.setSelectedOrder(nowSelectedOrderPosition);
                searchresult_filterbar.setSelectedDuration(nowSelectedDurationPosition);
                searchresult_filterbar.setSelectedFormat(nowSelectedFormatPosition);
            }
            if (mSearchFilters != null && mSearchFilters != null &&
                    mSearchFilters.cate != null && mSearchFilters.order != null &&
                    mSearchFilters.duration != null && mSearchFilters.format != null) {
                searchVideos(true);// 筛选的时候需要显示加载中
            }
        }
    };

    /**
     * Logs the channel that was visible before the page closes.
     */
    @Override
    public void onBackPressed() {
        SearchResultUTEntity uTEntity = new SearchResultUTEntity();
        uTEntity.searchtab = getCurrentChannelId();
        SearchUtArgs.fillEntityPlayWithKey(this, uTEntity);
        super.onBackPressed();
    }

    /**
     * Carries the delayed pop-layer messages. onPause and onDestroy remove pending ones, so a pop
     * layer scheduled before the page pauses never shows.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_SEARCH_REFRESH_POPLAYER:
                    handlePopLayer(msg.getData());
                    break;
            }

        }
    };


    public String getPageName() {
        return "搜索结果页";
    }

    /**
     * Returns null once onDestroy has released the filter bar.
     */
    public String getCurrentChannelId() {
        return searchresult_filterbar != null ? searchresult_filterbar.getSelectedCid() : null;
    }

    private boolean isFromSearchActivity() {
        return from == FROM_SEARCH_ACTIVITY;
    }

    private ScrollView mRightBar;


    @Override
    public void finish() {
        // Tells SearchActivity to reload its history. The stay transition is used only when this
        // page was opened from SearchActivity.
        SearchActivity.isRefreshSearchHistory = true;
        super.finish();
        if (isFromSearchActivity()) {
            overridePendingTransition(R.anim.passport_stay_out, R.anim.passport_stay_out);
        }
    }

    @Override
    protected void onPause() {
        // The last show id is saved for the current keyword only when SearchActivity.mSearchType
        // is 0.
        if (SearchActivity.mSearchType == 0) {
            SearchDatabase.getInstance(this).updateLastShowid(key_BaseActivity, last_showid, 0);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    /**
     * Re-sends the session, keyword, ok, hint_k and entry-point arguments on every resume, so
     * tracking matches the current search.
     */
    public void onUTResume() {
        SearchUtArgs.logArgsCall(this, "aaid", SearchUtArgs.getAaid());// 区分进行时长
        SearchUtArgs.logArgsCall(this, "k", BaseActivity.key_BaseActivity);// 搜索词
        SearchUtArgs.logArgsCall(this, "ok", SearchUtArgs.getOk());// 重新设置ok参数
        SearchUtArgs.logArgsCall(this, "hint_k", SearchUtArgs.getHintK());// hint_k参数
        SearchUtArgs.logArgsCall(this, "search_from", SearchUtArgs.getSearchFrom());// 搜索入口
        SearchUtArgs.reportAaid(this, SearchUtArgs.getAaid());// 用于区分进行时长的aaid
    }

    @Override
    protected void onResume() {
        // History is warmed before super.onResume runs.
        HistoryManager.getInstance().prewarm();
        super.onResume();
        onUTResume();
    }

    /**
     * Saves the keyword, "from", aaid and search entry that onCreate restores when the page is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_BaseActivity", BaseActivity.key_BaseActivity);
        outState.putInt("from", from);
        outState.putInt("search_type", SearchActivity.mSearchType);
        outState.putString("aaid", SearchUtArgs.getAaid());
        outState.putString("sUTSearchFrom", SearchUtArgs.getSearchFrom());
    }

    @Override
    protected void onDestroy() {

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (searchresult_filterbar != null) {
            searchresult_filterbar.setOnFilterViewActionListener(null);
            searchresult_filterbar.removeAllViewsInLayout();
            searchresult_filterbar = null;
            mOnFilterViewActionListener = null;
        }
        // Undoes the receiver registration made in initData.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(OnScrollBroadcastReceiver);
        OnScrollBroadcastReceiver = null;

        SearchRequestCache.getInstance().cancelSearchResults();

        if (mHotWords != null) {
            mHotWords.removeAllViewsInLayout();
            mHotWords = null;
        }
        if (searchresult_searchview != null) {
            searchresult_searchview.removeAllViewsInLayout();
            searchresult_searchview = null;
        }

        if (mTvFilter != null) {
            mTvFilter.setCompoundDrawables(null, null, null, null);
        }

        if (searchresult_tab_channel != null) {
            searchresult_tab_channel.setOnScrollListener((PagerTitleTabIndicator.OnScrollListener) null);
            searchresult_tab_channel = null;
        }
        if (searchresult_tab != null) {
            searchresult_tab = null;
        }
        if (tab_right_shadow != null) {
            tab_right_shadow = null;
        }
        if (search_line != null) {
            search_line = null;
        }

        if (mTvFilter != null) {
            mTvFilter.setOnClickListener(null);
            mTvFilter = null;
        }

        // A page opened from FROM_MYTAG clears the shared keyword when it goes away.
        if (from == FROM_MYTAG) {
            BaseActivity.key_BaseActivity = "";
        }

        if (redMtopRequestManager != null) {
            redMtopRequestManager.cancel();
            redMtopRequestManager = null;
        }


        // By this point searchresult_tab is already null, so this only drops the filters, and
        // updateTabChannel does nothing.
        clearSearchTab();

        if (mAdapter != null) {
            mAdapter = null;
        }
        if (mViewPager != null) {
            mViewPager.setAdapter(null);
            mViewPager = null;
        }

        if (searchresult_parentview != null) {
            searchresult_parentview.setOnMeasureListener(null);
            searchresult_parentview.removeAllViewsInLayout();
            searchresult_parentview = null;
        }

        if (mRecycledViewPool != null) {
            mRecycledViewPool.clear();
            mRecycledViewPool = null;
        }

        // Releases the event bus channel registered in onCreate.
        DefaultEventBus.getInstance().release(FROM_SEARCH_ACTIVITY);

        BitmapRecycleUtil.recycle(fragments);
        fragments = null;
        BitmapRecycleUtil.recycle(mCacheVideos);
        mCacheVideos = null;

        super.onDestroy();
    }

    /**
     * Drops the filters and hides the tab row. updateTabChannel then reduces the adapter to one
     * default page, since getCount returns 1 when there are no filters.
     */
    private void clearSearchTab() {
        if (mSearchFilters != null) {
            mSearchFilters = null;
        }

        if (searchresult_tab != null) {
            searchresult_tab.setVisibility(View.GONE);
        }

        updateTabChannel();
    }


    /**
     * Entry source: 0 by default, or FROM_SEARCH_ACTIVITY or FROM_MYTAG when passed in or
     * restored.
     */
    private int from = 0;


    public void refreshStyle() {
        if (searchresult_searchview != null) {
            searchresult_searchview.refreshStyle();
        }

        StyleUtil.StyleSet currentStyle = StyleUtil.getInstance().getCurrentStyle();


        if (searchresult_tab_channel != null) {
            searchresult_tab_channel.refreshStyle();
        }

        // Status bar colour, page background and tab shadow change only for a non-default style.
        // In the default style they are left as they are.
        if (!StyleUtil.getInstance().isDefaultStyle()) {
            StatusBarUtils.setStatusBarColor(this, currentStyle.commonStyle.mBgColor);
            if (searchresult_parentview != null) {
                searchresult_parentview.setBackgroundColor(currentStyle.commonStyle.mBgColor);
            }

            if (tab_right_shadow != null) {
                tab_right_shadow.setBackgroundDrawable(getShadowDrawable());
            }
        }

        if (searchresult_filterbar != null) {
            searchresult_filterbar.refreshStyle();
        }

        // Only SearchResultFragment pages take the new style.
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                int key = fragments.keyAt(i);
                Fragment f = fragments.get(key);
                if (f != null && f instanceof SearchResultFragment) {
                    ((SearchResultFragment) f).refreshStyle();
                }
            }
        }
    }

    /**
     * One page per category in mSearchFilters, with the fragments cached in the outer fragments
     * array by position.
     */
    public class SearchResultPagerAdapter extends FragmentStatePagerAdapter {

        public SearchResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns an empty title for any position beyond the category list.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mSearchFilters == null || mSearchFilters.cate == null || mSearchFilters.cate.size() <= position ? "" : mSearchFilters.cate.get(position).name;
        }

        @Override
        public int getCount() {
            // Never fewer than one page. With no filters the count is 1, and with four categories
            // it is 4.
            return mSearchFilters == null || mSearchFilters.cate == null || mSearchFilters.cate.size() <= 0 ? 1 : mSearchFilters.cate.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments == null) {
                fragments = new SparseArray<Fragment>();
            }
            // A cached fragment for the position is reused. A slot nulled by destroyItem leads to
            // a new fragment.
            Fragment fragment = fragments.get(position);
            if (fragment == null) {
                if (mSearchFilters != null && mSearchFilters.cate != null && mSearchFilters.cate.size() > position) {
                    SearchGenreResultsFilters filters = mSearchFilters.cate.get(position);
                    // A category typed "series" gets a ProgramSeriesFragment; every other category
                    // gets a SearchResultFragment with its position and id. Without categories the
                    // single page uses id "0".
                    if (!TextUtils.isEmpty(filters.type) && filters.type.equals("series")) {
                        fragment = ProgramSeriesFragment.newInstance(mSearchFilters.cate.get(position).id);
                    } else {
                        fragment = SearchResultFragment.newInstance(position, mSearchFilters.cate.get(position).id);
                    }
                } else {
                    fragment = SearchResultFragment.newInstance(position, "0");
                }
                fragments.put(position, fragment);
            }
            return fragment;
        }

        /**
         * FragmentStatePagerAdapter may hand back a fragment restored from saved state without
         * calling getItem. Recording it here lets position lookups find it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != null) {
                if (fragments == null) {
                    fragments = new SparseArray<Fragment>();
                }

                if (fragments.indexOfValue(fragment) == -1) {
                    fragments.put(position, fragment);
                }
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (object != null) {
                Fragment fragment = (Fragment) object;
                if (fragments == null) {
                    fragments = new SparseArray<Fragment>();
                }
                // The slot is set to null rather than removed, so loops over keyAt still visit it.
                // Every reader checks for null.
                if (fragments.indexOfValue(fragment) != -1) {
                    fragments.put(position, null);
                }
            }
        }
    }

    /**
     * The stub is inflated only on the first call; later calls reuse the view. The parent leaves
     * unspecified-height mode until resetSearchVideos restores it.
     */
    public void showNoResultView(int nocount) {
        if (mNoSearchResultView == null) {
            ViewStub vSearchPI = (ViewStub) findViewById(R.id.layout_personal);
            View view = vSearchPI.inflate();
            mNoSearchResultView = (NoSearchResultView) view.findViewById(R.id.searchresult_personal_soku);
        }
        searchresult_parentview.setHeightUnspecified(false);
        mNoSearchResultView.setVisibility(View.VISIBLE);

        mNoSearchResultView.updateNoResultPersonal(nocount);
    }

    public void goPopLayer(Bundle data) {
        Message msg = Message.obtain();
        msg.what = UPDATE_SEARCH_REFRESH_POPLAYER;
        msg.setData(data);
        // Sent with the remotely configured delay, so it can be dropped if onPause clears the
        // handler first.
        mHandler.sendMessageDelayed(msg, delayPoplayer);
    }

    public void handlePopLayer(Bundle data) {
        if (data != null) {
            String event = data.getString("event");
            String param = data.getString("param");

            // Both event and param must be non-empty. One specific event goes to handleRed, and
            // every other event is rebroadcast locally.
            if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(param)) {
                if (isRed(event)) {
                    handleRed(param);
                } else {
                    handleStarRed(event, param);
                }
            }
        }
    }

    private boolean isRed(String event) {
        return event.equals("poplayer://search_red");
    }

    private void handleRed(String param) {
        Map<String, String> params = new HashMap<>();
        params.put("bizType", "ShareWithCode.shareCode.getInfo");
        // The param is placed unescaped inside a JSON string as the shareCode value.
        params.put("bizParam", "{\"shareCode\":\"" + param + "\"}");
        params.put("api_version", "1.0");
        // A single helper is reused across calls; onDestroy cancels it.
        if (redMtopRequestManager == null) {
            redMtopRequestManager = new MtopRequestHelper();
        }
        redMtopRequestManager.requestWithParams(this, PageInfoManager.getInstance().getPageName(this), "mtop.com.youku.aplatform.weakGet", "1.0", params, new RequestManager.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // Follows data, then conf, then url-back; any missing key ends the callback
                // without action. The URL is opened on the UI thread because the callback's thread
                // is not fixed here. Failures are ignored.
                final JSONObject jsonDocument = JSON.parseObject(result);
                if (jsonDocument.containsKey("data")) {
                    JSONObject data = jsonDocument.getJSONObject("data");
                    if (data.containsKey("conf")) {
                        JSONObject conf = data.getJSONObject("conf");
                        if (conf.containsKey("url-back")) {
                            final String url = conf.getString("url-back");
                            if (!TextUtils.isEmpty(url)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SearchSdkUtil.openForResult(SearchResultActivity.this, url);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(String errorType, String errorCode) {

            }
        });

    }

    /**
     * Passes the event and param through unchanged as a local broadcast.
     */
    private void handleStarRed(String event, String param) {
        Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
        intent.putExtra("event", event);
        intent.putExtra("param", param);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        if (mRecycledViewPool == null) {
            mRecycledViewPool = new RecyclerView.RecycledViewPool();
        }
        return mRecycledViewPool;
    }

    /**
     * Kept apart from the main pool, so the two kinds of lists never share recycled views.
     */
    public RecyclerView.RecycledViewPool getUgcSeriesViewPool() {
        if (mUgcSeriesViewPool == null) {
            mUgcSeriesViewPool = new RecyclerView.RecycledViewPool();
        }
        return mUgcSeriesViewPool;
    }

    /**
     * Selects the tab whose category id equals cate. When no id matches or there are no filters,
     * it falls back to tab 0. For example, with ids "0", "97" and "96", cate "96" selects index 2
     * and "85" selects index 0.
     */
    public void setCurrentItem(String cate) {
        if (TextUtils.isEmpty(cate))
            return;
        int index = 0;
        if (mSearchFilters != null && mSearchFilters.cate != null && mSearchFilters.cate.size() > 0) {
            int size = mSearchFilters.cate.size();
            for (int i = 0; i < size; i++) {
                String id = mSearchFilters.cate.get(i).id;
                if (!TextUtils.isEmpty(id) && id.equals(cate)) {
                    index = i;
                    break;
                }
            }
        }

        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }

    private void requestInsertData(SearchResultDataInfo searchResultDataInfo) {
        if (fragments != null) {
            if (searchresult_filterbar != null) {
                Fragment fragment = fragments.get(selectedCidPosition);
                if (fragment != null && fragment instanceof SearchResultFragment) {
                    ((SearchResultFragment) fragment).requestInsertData(searchResultDataInfo);
                }
            }
        }
    }

    /**
     * Parses the pop-layer delay, then finishes the page at once if there is no keyword.
     */
    private void initData() {
        String delay = OrangeConfig.getInstance().getConfig("soku_android_orange", "delayPoplayer", "0");
        if (!TextUtils.isEmpty(delay)) {
            try {
                delayPoplayer = Long.valueOf(delay);
            } catch (Exception e) {

            }
        }

        if (TextUtils.isEmpty(key_BaseActivity)) {
            finish();
        } else {
            if (fragments == null) {
                fragments = new SparseArray<Fragment>();
            } else {
                BitmapRecycleUtil.recycle(fragments);
            }

            BitmapRecycleUtil.recycle(mCacheVideos);
            // Leaves a single default page in the pager until filters arrive.
            clearSearchTab();

            // Posted so the pager has a chance to create its first fragment before the callback is
            // registered; registerCallBack does nothing if that slot is still empty.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    registerCallBack();
                }
            });
            LocalBroadcastManager.getInstance(this).registerReceiver(OnScrollBroadcastReceiver, new IntentFilter(UT_EXPOSURE));
            mHotWords.initVideoData();
        }
    }


    /**
     * The actor manager also receives a null result, while the related-search manager below skips
     * null.
     */
    public void updateRelatedActors(SearchResultDataInfo searchResultDataInfo) {
        if (mHolderActorsManager != null) {
            mHolderActorsManager.initData(searchResultDataInfo);
        }
    }

    public void updateRelatedSearch(SearchResultDataInfo searchResultDataInfo) {
        if (mHolderRelatedSearchManager != null && searchResultDataInfo != null) {
            mHolderRelatedSearchManager.initData(searchResultDataInfo);
        }
    }

    /**
     * Cancels every tab's request, then lets only the current SearchResultFragment register its
     * callback.
     */
    private void registerCallBack() {
        if (fragments == null) {
            return;
        }

        if (searchresult_filterbar != null) {
            Fragment fragment = fragments.get(selectedCidPosition);
            if (fragment != null && fragment instanceof SearchResultFragment) {
                cancelRequests();
                ((SearchResultFragment) fragment).registerCallBack();
            }
        }
    }

    /**
     * Android calls this only for configuration changes the activity declares it handles.
     * Otherwise the page is recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initViewWithOrientation();
    }

    /**
     * The right bar is shown only in landscape.
     */
    private void initViewWithOrientation() {
        if (SearchSdkUtil.isLandscape(this)) {
            mRightBar.setVisibility(View.VISIBLE);
        } else {
            mRightBar.setVisibility(View.GONE);
        }
    }
}
