/*
 * Shows the episode list of one program as tabbed pages of fragments. showView stores the program
 * and calls requestSeries, which sends a signed request. On success the response is parsed into
 * the program, changePage splits its episodes into PageData entries in caches, and a message to
 * mHandler runs initData. initData copies caches into pages, builds a SeriesPagerAdapter over them
 * and sets the title, top padding and tab strip. Failures go through the same handler to hide
 * loading and show a retryable error view. setFragmentManager must be called before the first
 * successful response, because initData hands that manager to the adapter.
 */
package com.renvomex.searchsdk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.data.HistoryManager;
import com.renvomex.searchsdk.data.PageData;
import com.renvomex.searchsdk.data.SearchResultProgram;
import com.renvomex.searchsdk.data.SeriesItem;
import com.renvomex.searchsdk.fragment.SeriesFragment;
import com.renvomex.searchsdk.fragment.VarietyFragment;
import com.renvomex.searchsdk.network.MtopRequestHelper;
import com.renvomex.searchsdk.network.RequestManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.statusbar.StatusBarUtils;
import com.renvomex.searchsdk.url.SearchUrlBuilder;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.widget.PagerTitleTabIndicator;
import com.youku.pad.R;
import com.youku.widget.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowSeriesView extends FrameLayout implements View.OnClickListener {

    /**
     * Pages of type VIEW_TYPE_TVSHOW are split by PAGESIZE_TVSHOW and rendered with
     * SeriesFragment; every other type uses PAGESIZE_SHOW and VarietyFragment.
     */
    public static final int VIEW_TYPE_SHOW = 1;
    public static final int VIEW_TYPE_TVSHOW = 2;

    private BaseActivity mBaseActivity;

    private PagerTitleTabIndicator series_b_tab;
    private ViewPager series_b_viewpager;

    private Loading mLoading;
    private ErrorEmptyView error_empty_view;

    /**
     * The TVSHOW type gets one tab per 100 episodes. Any other type stays on a single page unless
     * it has more than 100000 episodes.
     */
    private int PAGESIZE_TVSHOW = 100;
    private int PAGESIZE_SHOW = 100000;

    private SearchResultProgram mResult = null;
    @NonNull
    private FragmentManager mFragmentManager;

    /**
     * changePage writes caches from the request callback. The adapter reads only pages, which
     * initData refills from caches right before setAdapter, so the list the adapter sees changes
     * only on the handler's thread.
     */
    ArrayList<PageData> caches = new ArrayList();
    ArrayList<PageData> pages = new ArrayList();

    private TextView tv_title = null;
    private TextView tv_title_desc = null;
    private ValueAnimator mValueAnimator;
    private View line2;
    private int translationY;

    public static final int UPDATE_SERIES_CACHE_SUCCESS = 1001;
    public static final int UPDATE_SERIES_CACHE_FAIL = 1002;

    /**
     * A no-op listener that is handed to every page fragment.
     */
    OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(boolean scrollDown) {
        }
    };

    public interface OnScrollListener {
        void onScrolled(boolean scrollDown);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    public ShowSeriesView(Context context) {
        super(context);
        initLayoutView(context);
    }

    public ShowSeriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutView(context);
    }

    /**
     * The context must be a BaseActivity, or the cast throws ClassCastException.
     */
    private void initLayoutView(Context context) {
        mBaseActivity = (BaseActivity) context;
        LayoutInflater.from(getContext()).inflate(R.layout.search_result_b_series, this, true);
        StatusBarUtils.applyStatusBarPadding(mBaseActivity, findViewById(R.id.custom_layout));
        mLoading = (Loading) findViewById(R.id.loading);
        series_b_tab = (PagerTitleTabIndicator) findViewById(R.id.series_b_tab);
        line2 = findViewById(R.id.line2);
        series_b_viewpager = (ViewPager) findViewById(R.id.series_b_viewpager);
        tv_title = (TextView) findViewById(R.id.custom_title);
        tv_title_desc = (TextView) findViewById(R.id.tv_title_desc);
        ImageView custom_back = (ImageView) findViewById(R.id.custom_back);
        custom_back.setColorFilter(0xffffffff);
        custom_back.setOnClickListener(this);
    }

    public void showView(SearchResultProgram result) {
        mResult = result;
        requestSeries();
    }

    /**
     * Uses the type from getViewType and the video id that HistoryManager returns for real_showid.
     * This does nothing until showView has stored a program.
     */
    public void initData() {
        if (mResult != null) {
            initData(mResult, getViewType(mResult), HistoryManager.getInstance().getVideoIdByShowId(mResult.real_showid));
        }
    }

    public void initData(SearchResultProgram result, int viewType, String videoid) {
        tv_title.setVisibility(VISIBLE);
        tv_title.setText(result.title);
        int paddingtop;
        // A non-empty update_notice shows the description line and uses soku_size_30 as top
        // padding. Without it, type 2 (VIEW_TYPE_TVSHOW) gets soku_size_20 and any other type gets
        // soku_size_12. The padding is passed on to every page fragment.
        if (!TextUtils.isEmpty(result.update_notice)) {
            translationY = getResources().getDimensionPixelSize(R.dimen.soku_size_10);
            paddingtop = getResources().getDimensionPixelSize(R.dimen.soku_size_30);
            tv_title_desc.setVisibility(VISIBLE);
            tv_title_desc.setText(result.update_notice);
        } else {
            tv_title_desc.setVisibility(GONE);
            if (viewType == 2) {
                paddingtop = getResources().getDimensionPixelSize(R.dimen.soku_size_20);
            } else {
                paddingtop = getResources().getDimensionPixelSize(R.dimen.soku_size_12);
            }
        }
        // A new adapter is built on every call, so a retry or a new response replaces all page
        // fragments.
        SeriesPagerAdapter adapter = new SeriesPagerAdapter(mFragmentManager);
        adapter.setParams(viewType, paddingtop, videoid);
        pages.clear();
        pages.addAll(caches); // use caches
        series_b_viewpager.setAdapter(adapter);
        // The tab strip and its divider appear only when there are at least two pages; a single
        // page shows just the ViewPager.
        if (pages != null && pages.size() > 1) {
            line2.setVisibility(VISIBLE);
            series_b_tab.setVisibility(VISIBLE);
            series_b_tab.setViewPager(series_b_viewpager);
        } else {
            line2.setVisibility(GONE);
            series_b_tab.setVisibility(GONE);
        }
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        // Any click that passes checkClickEvent finishes the activity. The search activity args
        // are recorded afterwards, and only for the back button.
        if (SearchSdkUtil.checkClickEvent()) {
            mBaseActivity.finish();
            if (v.getId() == R.id.custom_back) {
                SearchUtArgs.putSearchActivityArgs(getContext());
            }
        }
    }

    /**
     * A Handler built without arguments is bound to the looper of the thread that constructs this
     * view. initData and the error display therefore run there, whatever thread the request
     * callback uses.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_SERIES_CACHE_SUCCESS:
                    initData();
                    break;
                case UPDATE_SERIES_CACHE_FAIL:
                    // When the status check fails, an empty message is sent, so obj is null and
                    // the error view gets a null message. onFailed passes failReason instead.
                    String errorMsg = (String) msg.obj;
                    hideLoading();
                    showErrorEmptyView(true, false, errorMsg);
                    break;
            }
        }
    };

    /**
     * This only switches the overlay from GONE to VISIBLE; an INVISIBLE overlay is left as it is.
     * hideLoading likewise only switches it from VISIBLE to GONE.
     */
    public void showLoading() {
        if (mLoading != null && mLoading.getVisibility() == View.GONE)
            mLoading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (mLoading != null && mLoading.getVisibility() == View.VISIBLE)
            mLoading.setVisibility(View.GONE);
    }

    private void requestSeries() {
        // Without a program or a real_showid, the error view is shown with retry disabled and no
        // request is sent.
        if (mResult == null || TextUtils.isEmpty(mResult.real_showid)) {
            showErrorEmptyView(false, false, null);
            return;
        }
        hideErrorEmptyView();
        showLoading();
        Map<String, String> params = new HashMap();
        params.put("showId", mResult.real_showid);
        // siteId comes from the sourceSite of the episode group at currentSelectSite when that
        // index is in range and its entry is non-null; otherwise the program's source_id is used.
        if (mResult.episodesList != null && mResult.currentSelectSite < mResult.episodesList.size() && mResult.episodesList.get(mResult.currentSelectSite) != null) {
            params.put("siteId", String.valueOf(mResult.episodesList.get(mResult.currentSelectSite).sourceSite));
        } else {
            params.put("siteId", String.valueOf(mResult.source_id));
        }
        // The same API name and version are passed to signing and to requestWithParams, so the two
        // have to stay equal.
        SearchUrlBuilder.addSignedParams("mtop.youku.soku.sdk.iseries", "1.0", params);
        SearchUtArgs.appendCommonArgs(false, params);
        SearchUrlBuilder.putUserType(params);
        new MtopRequestHelper().requestWithParams(getContext(), "page_searchresults", "mtop.youku.soku.sdk.iseries", "1.0", params, new RequestManager.RequestCallBack() {

            @Override
            public void onSuccess(String data) {
                JSONObject json = JSONObject.parseObject(data);
                // Only a status of "success" counts as success; any other response is reported as
                // a failure without a message.
                if (json.containsKey("status") && json.getString("status").equals("success")) {
                    // Parsing and paging run on the callback thread before the message is sent, so
                    // caches are complete when initData copies them.
                    mResult.parseSeriesData(json);
                    changePage(mResult);
                    mHandler.sendEmptyMessage(UPDATE_SERIES_CACHE_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(UPDATE_SERIES_CACHE_FAIL);
                }
            }

            @Override
            public void onFailed(String failReason, String resultCode) {
                Message msg = Message.obtain();
                msg.obj = failReason;
                msg.what = UPDATE_SERIES_CACHE_FAIL;
                mHandler.sendMessage(msg);
            }
        });
    }

    // Splits the series list into pages; the page size depends on the view type.
    private void changePage(SearchResultProgram result) {
        // The type starts as 1 (VIEW_TYPE_SHOW). For category 177 it becomes 2 when the first
        // episode's show_videostage is non-empty and at most 4 characters long. A stage like "12"
        // gives 2, and a 6-character stage keeps 1. The first episode is taken from the first
        // episode group, or from youkuSeriesList when isYouku() is true. Other categories take
        // their type from mViewType 200002 or 200003.
        int _type = 1;
        if (result.mCateId == 177) {
            if (!result.isYouku()) {
                int size = 0;
                boolean isForceMulti = false;
                SeriesItem tv = null;
                if (result.episodesList != null && result.episodesList.size() > 0 && result.episodesList.get(0) != null && result.episodesList.get(0).seriesList != null) {
                    size = result.episodesList.get(0).seriesList.size();
                    if (size > 0) {
                        tv = result.episodesList.get(0).seriesList.get(0);
                        // A completed program with exactly one episode is forced to stay type 1,
                        // even if its stage text is short.
                        if (result.completed == 1 && size == 1) {
                            isForceMulti = true;
                        }
                    }
                }
                if (!isForceMulti && tv != null && !TextUtils.isEmpty(tv.show_videostage) && tv.show_videostage.length() <= 4) {
                    _type = 2;
                }
            } else {
                if (result.youkuSeriesList != null && result.youkuSeriesList.size() > 0) {
                    int size = result.youkuSeriesList.size();
                    SeriesItem tv;
                    if (size > 0) {
                        boolean isForceMulti = false;
                        if (result.completed == 1 && size == 1) {
                            isForceMulti = true;
                        }
                        tv = result.youkuSeriesList.get(0);
                        if (!isForceMulti && tv != null && !TextUtils.isEmpty(tv.show_videostage) && tv.show_videostage.length() <= 4) {
                            _type = 2;
                        }
                    }
                }
            }
        } else if (result.mViewType == 200002) {
            _type = VIEW_TYPE_TVSHOW;
        } else if (result.mViewType == 200003) {
            _type = VIEW_TYPE_SHOW;
        }
        // This type only picks the page size. The fragment type the adapter uses comes from
        // getViewType instead.
        int pagesize = (_type == VIEW_TYPE_TVSHOW) ? PAGESIZE_TVSHOW : PAGESIZE_SHOW;
        int all = 0;
        // all counts youkuSeriesList when isYouku() is true, and otherwise the seriesList of the
        // group at currentSelectSite. A missing list counts as 0.
        if (result.isYouku()) {
            all = result.youkuSeriesList == null ? 0 : result.youkuSeriesList.size();
        } else if (result.episodesList != null) {
            if (result.episodesList.get(result.currentSelectSite) == null) {
                all = 0;
            } else {
                List<SeriesItem> series = result.episodesList.get(result.currentSelectSite).seriesList;
                all = series == null ? 0 : series.size();
            }
        }
        int pagecount = 0;
        // This is a ceiling division. With pagesize 100, all=250 gives 250/100=2 plus 1 for the
        // remainder 50, so 3 pages, and all=200 gives 2. all=0 gives 0 pages: neither branch below
        // adds anything, caches stays empty and no page is shown.
        if (all % pagesize == 0) {
            pagecount = all / pagesize;
        } else {
            pagecount = (all / pagesize) + 1;
        }
        caches.clear();
        // A single page holds the whole list and leaves page_text unset, which is fine because the
        // tab strip is hidden for one page.
        if (pagecount == 1) {
            PageData pg = new PageData();
            pg.is_youku = result.is_youku;
            pg.mUTEntity = result.mUTEntity;
            pg.source_id = result.source_id;
            pg.desc = result.desc;
            pg.real_showid = result.real_showid;
            pg.thumburl = result.thumburl;
            List<SeriesItem> temp = new ArrayList<>();
            if (result.isYouku()) {
                temp.addAll(result.youkuSeriesList);
            } else if (result.episodesList != null) {
                if (result.currentSelectSite < result.episodesList.size() && result.episodesList.get(result.currentSelectSite) != null) {
                    temp.addAll(result.episodesList.get(result.currentSelectSite).seriesList);
                }
            }
            pg.serisesList.addAll(temp);
            caches.add(pg);
        } else {
            int start = 0, end = 0;
            // end grows by pagesize, and the last page is clamped to all. With all=250 and
            // pagesize 100 the pages cover [0,100), [100,200) and [200,250).
            for (int i = 0; i < pagecount; i++) {
                PageData pg = new PageData();
                pg.is_youku = result.is_youku;
                pg.mUTEntity = result.mUTEntity;
                pg.source_id = result.source_id;
                pg.desc = result.desc;
                pg.real_showid = result.real_showid;
                pg.thumburl = result.thumburl;
                if (i == (pagecount - 1)) {
                    end = all;
                } else {
                    end += pagesize;
                }
                List<SeriesItem> temp = new ArrayList<>();
                String first = "", last = "";
                if (result.isYouku()) {
                    // subList is a view of the source list; addAll below copies its elements into
                    // the page's own list.
                    temp = result.youkuSeriesList.subList(start, end);
                    first = temp.get(0).show_videostage;
                    last = temp.get(temp.size() - 1).show_videostage;
                } else if (result.episodesList != null && result.episodesList.get(result.currentSelectSite) != null) {
                    List<SeriesItem> temp2 = result.episodesList.get(result.currentSelectSite).seriesList;
                    temp = temp2.subList(start, end);
                    first = temp.get(0).show_videostage;
                    last = temp.get(temp.size() - 1).show_videostage;
                }
                pg.serisesList.addAll(temp);
                // The tab title is built from the first and last stage of the page, such as
                // "1-100", and getPageTitle returns it.
                pg.page_text = first + "-" + last;
                caches.add(pg);
                start = end;
            }
        }
    }

    /**
     * Same one-time ViewStub inflation as in SeriesView; a retry tap reruns requestSeries.
     */
    private void initErrorEmptyView() {
        if (error_empty_view == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.layout_error_emptyview);
            stub.inflate();
            error_empty_view = (ErrorEmptyView) findViewById(R.id.searchresult_error_emptyview_sokuss);
        } else {
            error_empty_view.setVisibility(VISIBLE);
        }
        error_empty_view.setOnRequestClickListener(new ErrorEmptyView.OnRequestClickListener() {
            @Override
            public void clickRequest(boolean request) {
                requestSeries();
            }
        });
    }

    public void showErrorEmptyView(boolean enableClick, boolean isRefresh, String msg) {
        initErrorEmptyView();
        if (error_empty_view != null) {
            error_empty_view.showView(enableClick, isRefresh, msg);
        }
    }

    protected void hideErrorEmptyView() {
        if (error_empty_view != null) {
            error_empty_view.hideView();
        }
    }

    /**
     * Computes the fragment type with the same category 177 and mViewType rules as changePage. In
     * the non-isYouku() branch it does not consult completed or the single-episode case.
     */
    public int getViewType(SearchResultProgram result) {
        int _type = VIEW_TYPE_SHOW;
        if (result.mCateId == 177) {
            if (!result.isYouku()) {
                int size = 0;
                SeriesItem tv = null;
                if (result.episodesList != null && result.episodesList.size() > 0 && result.episodesList.get(0) != null && result.episodesList.get(0).seriesList != null) {
                    size = result.episodesList.get(0).seriesList.size();
                    if (size > 0) {
                        tv = result.episodesList.get(0).seriesList.get(0);
                    }
                }
                if (tv != null && !TextUtils.isEmpty(tv.show_videostage) && tv.show_videostage.length() <= 4) {
                    _type = VIEW_TYPE_TVSHOW;
                }
            } else {
                if (result.youkuSeriesList != null && result.youkuSeriesList.size() > 0) {
                    int size = result.youkuSeriesList.size();
                    SeriesItem tv;
                    if (size > 0) {
                        boolean isForceMulti = false;
                        if (result.completed == 1 && size == 1) {
                            isForceMulti = true;
                        }
                        tv = result.youkuSeriesList.get(0);
                        if (!isForceMulti && tv != null && !TextUtils.isEmpty(tv.show_videostage) && tv.show_videostage.length() <= 4) {
                            _type = VIEW_TYPE_TVSHOW;
                        }
                    }
                }
            }
        } else if (result.mViewType == 200002) {
            _type = VIEW_TYPE_TVSHOW;
        } else if (result.mViewType == 200003) {
            _type = VIEW_TYPE_SHOW;
        }
        return _type;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    /**
     * Count, titles and fragments are read straight from the outer pages list, so pages should
     * change only together with setAdapter, as initData does.
     */
    private class SeriesPagerAdapter extends FragmentPagerAdapter {
        private int viewType;
        private int paddingtop;
        private String historyVid;

        public SeriesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setParams(int viewType, int paddingtop, String historyVid) {
            this.viewType = viewType;
            this.paddingtop = paddingtop;
            this.historyVid = historyVid;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public int getCount() {
            // A null pages list gives 0 pages.
            int sise = pages != null ? pages.size() : 0;
            return sise;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = null;
            // A position beyond pages gives a null title.
            if (pages != null && position < pages.size()) {
                title = pages.get(position).page_text;
            }
            return title;
        }

        private Fragment createFragment(int position) {
            Fragment f;
            // TVSHOW pages use SeriesFragment with the literal 4. All other types use
            // VarietyFragment. Both get the page data, the top padding, the history video id and
            // the no-op scroll listener.
            if (viewType == VIEW_TYPE_TVSHOW) {
                f = SeriesFragment.newInstance(pages.get(position), 4, paddingtop, historyVid, onScrollListener);
            } else {
                f = VarietyFragment.newInstance(pages.get(position), paddingtop, historyVid, onScrollListener);
            }
            return f;
        }

    }
}
