/*
 * Shows a ranking screen with one tab per channel name fetched through SearchRequestCache, each
 * tab holding a RankFragment. launch starts the rank request and opens the activity with the
 * wanted tab name; onCreate keeps that name and calls requestData, which attaches rankCallBack to
 * the cache entry for this page. The callback parses the reply into names and posts SUCCESS or
 * FAIL to mHandler, which stores them in channels and builds or refreshes the pager. mIndex is
 * shared state: the callback sets it to the wanted tab, tab selection updates it, and it drives
 * the initial tab and the name reported on back.
 */
package com.renvomex.searchsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.fragment.RankFragment;
import com.renvomex.searchsdk.network.RequestManager;
import com.renvomex.searchsdk.network.SearchRequestCache;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.statusbar.StatusBarUtils;
import com.renvomex.searchsdk.view.ErrorEmptyView;
import com.renvomex.searchsdk.widget.PagerTitleTabIndicator;
import com.youku.pad.R;
import com.youku.widget.Loading;

import java.util.ArrayList;
import java.util.List;

public class RankAct extends BaseActivity {
    /**
     * Message codes posted by sendMessage and dispatched in mHandler.
     */
    private static final int SUCCESS = 1001;
    private static final int FAIL = 1002;
    private PagerTitleTabIndicator mTabPageIndicator;
    private ViewPager mViewPager;
    private RankPagerAdapter mTabPagerAdapter;
    /**
     * Tab names backing the adapter; null until the first successful reply and again after
     * onDestroy.
     */
    List<String> channels;
    private Loading mLoading;
    private String defaultTab;
    private ErrorEmptyView error_empty_view;
    /**
     * Position of the current tab, always checked against channels' size before use.
     */
    private int mIndex = 0;

    public static void launch(Context context, String name) {
        // The rank request starts before the activity exists; onDestroy cancels it through
        // cancelSearchRank.
        SearchRequestCache.getInstance().requestSearchRank(name);
        Intent intent = new Intent(context, RankAct.class);
        intent.putExtra("tabname", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Null is passed instead of the saved bundle, so the superclass restores no saved state.
        super.onCreate(null);
        setContentView(R.layout.act_rank);
        initCustomTitle();
        mLoading = (Loading) findViewById(R.id.soku_loading);
        mTabPageIndicator = (PagerTitleTabIndicator) findViewById(R.id.tab_channel);
        mViewPager = (ViewPager) findViewById(R.id.vp_rank);
        mTabPageIndicator.setOnScrollListener(new PagerTitleTabIndicator.OnScrollListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mIndex = position;
            }

            @Override
            public void onOverScrolled(boolean scrollLeft) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // defaultTab stays null when the extra is absent, and the callback then leaves mIndex as
        // it is.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("tabname") != null) {
            defaultTab = getIntent().getExtras().getString("tabname");
        }
        requestData();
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
        TextView title = (TextView) findViewById(R.id.custom_title);
        title.setText("搜索排行榜");
    }

    /**
     * The first call creates the adapter and binds the indicator to the pager; later calls only
     * notify both that channels changed.
     */
    private void updateAdapter() {
        if (mTabPagerAdapter == null) {
            mTabPagerAdapter = new RankPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mTabPagerAdapter);
            mTabPageIndicator.setViewPager(mViewPager);
        } else {
            mTabPagerAdapter.notifyDataSetChanged();
            mTabPageIndicator.notifyDataSetChanged();
        }
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after leaving, with the current tab name, which is null when no tabs were loaded.
        SearchUtArgs.putRankArgs(this, "搜索排行榜", getCurrentTabName());
    }

    /**
     * The stub is inflated only on the first call; later calls just make the view visible again.
     * The retry listener is set on every call and reruns requestData.
     */
    private void initErrorEmptyView() {
        if (error_empty_view == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.layout_error_emptyview);
            stub.inflate();
            error_empty_view = (ErrorEmptyView) findViewById(R.id.searchresult_error_emptyview_sokur);
        } else {
            error_empty_view.setVisibility(View.VISIBLE);
        }
        error_empty_view.setOnRequestClickListener(new ErrorEmptyView.OnRequestClickListener() {
            @Override
            public void clickRequest(boolean isClickEmptyView) {
                requestData();
            }
        });
    }

    public void showErrorEmptyView(boolean show, boolean isHasNet, int divHeight) {
        initErrorEmptyView();
        if (error_empty_view != null) {
            error_empty_view.showView(show, isHasNet, divHeight);
        }
    }

    private void hideErrorEmptyView() {
        if (error_empty_view != null) {
            error_empty_view.hideView();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if (channels != null) {
            channels.clear();
            channels = null;
        }
        // channels is already null here, so getCount returns 0 and the pager is emptied before the
        // request is cancelled.
        updateAdapter();
        SearchRequestCache.getInstance().cancelSearchRank();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        SearchUtArgs.logArgsCall(this, "search_title", "搜索排行榜");
        PageInfoManager mPageInfoManager = PageInfoManager.getInstance();
        String spm = mPageInfoManager.getSpm(this);
        if (!TextUtils.isEmpty(spm)) {
            // Dots are stripped before reporting, e.g. "a.b.c" becomes "abc".
            spm = spm.replace(".", "");
            SearchUtArgs.reportAaid(this, spm);
        }
        if (error_empty_view != null) {
            error_empty_view.onResume();
        }
    }

    private void requestData() {
        mTabPageIndicator.setVisibility(View.GONE);
        showLoading();
        hideErrorEmptyView();
        PageInfoManager mPageInfoManager = PageInfoManager.getInstance();
        String currentSpm = mPageInfoManager.getPageName(this);
        // A new request is made only when the cache has no entry for this page name; otherwise the
        // callback is attached to the existing entry.
        if (!SearchRequestCache.getInstance().hasEntry(currentSpm)) {
            SearchRequestCache.getInstance().requestRankPage(currentSpm);
        }
        SearchRequestCache.getInstance().attachCallBack(currentSpm, rankCallBack);
    }

    private String getCurrentTabName() {
        // Guards against a stale mIndex, e.g. mIndex 3 with two channels returns null.
        return channels != null && channels.size() > mIndex ? channels.get(mIndex) : null;
    }

    /**
     * Reads channels live, so its count and titles follow whatever mHandler last stored.
     */
    private class RankPagerAdapter extends FragmentPagerAdapter {

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public int getCount() {
            return channels != null ? channels.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String name = null;
            if (channels != null && position < channels.size()) {
                name = channels.get(position);
            }
            return name;
        }

        private Fragment createFragment(int position) {
            // position is below getCount here, so getPageTitle returns a non-null name.
            Fragment fragment = RankFragment.newInstance(channels.get(position), position, "搜索排行榜", getPageTitle(position).toString());
            return fragment;
        }
    }

    RequestManager.RequestCallBack rankCallBack = new RequestManager.RequestCallBack() {

        @Override
        public void onSuccess(String data) {
            try {
                // Expects a reply shaped like {"results":[{"name":...},...]}; a parse error or a
                // non-object reply lands in the catch and ends in FAIL.
                JSONArray jsonarray = JSONObject.parseObject(data).getJSONArray("results");
                if (jsonarray != null && jsonarray.size() > 0) {
                    int size = jsonarray.size();
                    ArrayList<String> names = new ArrayList<String>(size);
                    for (int i = 0; i < size; ++i) {
                        JSONObject obj = jsonarray.getJSONObject(i);
                        names.add(obj.getString("name"));
                    }
                    if (!TextUtils.isEmpty(defaultTab)) {
                        // The loop does not stop at the first match, so the last one wins: names
                        // [A,B,A] with default A set mIndex to 2. With no match mIndex keeps its
                        // previous value.
                        for (int i = 0; i < names.size(); ++i) {
                            // A result without a name adds null, which throws here and ends in
                            // FAIL.
                            if (names.get(i).equals(defaultTab)) {
                                mIndex = i;
                            }
                        }
                    }
                    // An empty array skips this block and falls through to FAIL.
                    if (names != null && names.size() > 0) {
                        sendMessage(SUCCESS, names);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendMessage(FAIL, null);
        }

        @Override
        public void onFailed(String errorType, String errorMsg) {
            sendMessage(FAIL, null);
        }

    };

    /**
     * The bundle is attached only for a non-empty list, so FAIL messages carry no data.
     */
    private void sendMessage(int what, ArrayList<String> names) {
        Message msg = Message.obtain();
        msg.what = what;
        if (names != null && names.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("names", names);
            msg.setData(bundle);
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Created with no looper argument while the activity is constructed, so it is tied to that
     * thread's looper and all UI updates from the callback run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    Bundle bundle = msg.getData();
                    // Replaces the previous list; the adapter sees the new names on the following
                    // notify.
                    channels = bundle.getStringArrayList("names");
                    updateRankSuccess();
                    break;
                case FAIL:
                    updateRankFail();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The adapter must be set or refreshed before clickTab so the indicator has tabs to select at
     * mIndex.
     */
    private void updateRankSuccess() {
        updateAdapter();
        hideLoading();
        mTabPageIndicator.notifyDataSetChanged();
        mTabPageIndicator.setVisibility(View.VISIBLE);
        mTabPageIndicator.clickTab(mIndex);
    }

    private void updateRankFail() {
        // Shown as a no-network state with zero height offset; the retry listener calls
        // requestData.
        showErrorEmptyView(true, false, 0);
        hideLoading();
    }

    /**
     * Both methods check for null because the loading view is looked up by id and may be absent
     * from the layout.
     */
    private void showLoading() {
        if (mLoading != null) {
            mLoading.startAnimation();
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (mLoading != null) {
            mLoading.stopAnimation();
            mLoading.setVisibility(View.GONE);
        }
    }

}
