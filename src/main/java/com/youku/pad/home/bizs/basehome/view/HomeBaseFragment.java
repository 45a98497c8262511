/*
 * Hosts the pad home screen: a tab strip over a ViewPager with one channel page per tab, plus a
 * search bar. On creation it starts HomeBasePresenter loading tabs from cache; onSuccess stores
 * the HomeTabsData, builds or rebuilds the pager adapter, sends analytics for the first page and
 * shows that channel's search hint, while onError switches the state view to failed, whose refresh
 * asks for an uncached load. Page changes move the analytics page name, spm and scm values from
 * the old channel to the new one, and a local CHANGE_TAB broadcast carrying a channelId jumps to
 * that channel's tab. mHomeVO, mCurrentIndex and mParams are shared by these paths.
 */
package com.youku.pad.home.bizs.basehome.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavUri;
import com.ut.mini.UTAnalytics;
import com.youku.analytics.AnalyticsApi;
import com.youku.analytics.utils.AnalyticsUtils;
import com.youku.pad.R;
import com.youku.pad.framework.fragment.BaseFragment;
import com.youku.pad.framework.fragment.StateViewFragment;
import com.youku.pad.home.bizs.basehome.adapter.HomeTabPageDescriptor;
import com.youku.pad.home.bizs.basehome.adapter.HomeTabPagerAdapter;
import com.youku.pad.home.bizs.basehome.presenter.HomeBasePresenter;
import com.youku.pad.home.bizs.basehome.model.ChannelInfo;
import com.youku.pad.home.bizs.basehome.model.HomeTabsData;
import com.youku.pad.home.common.pager.ArrayPagerAdapter;
import com.youku.pad.home.common.pager.PageDescriptor;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.home.domain.model.ReportInfo;
import com.youku.pad.main.ActivityUtils;
import com.youku.pad.viewpools.ViewPools;
import com.youku.pad.viewpools.ViewPoolsDebug;
import com.youku.pad.widget.StateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeBaseFragment extends StateViewFragment implements ViewPager.OnPageChangeListener,View.OnClickListener,IBaseHomeView{

    private HomeBasePresenter mHomeBasePresenter;//获取Tab等数据

    private SmartTabLayout mSmartTabLayout;

    private ViewPager mViewPager;

    /**
     * Null until the first successful load; initTabHost uses that to choose between building the
     * pager and refreshing its tabs.
     */
    private ArrayPagerAdapter<BaseFragment> mArrayPagerAdapter = null;

    /**
     * Index of the selected tab; it also picks the channel whose search key and analytics values
     * are used.
     */
    private int mCurrentIndex;

    private TextView mSearchKey;

    /**
     * Last successful tab data; null until onSuccess, and originalState uses it to show content
     * when the view is rebuilt.
     */
    private HomeTabsData mHomeVO;

    /**
     * Analytics parameters collected for the page being shown; onPageAppear sends them and then
     * starts a fresh map, and onPageDisappear stores the leaving page's spm as spm-pre for the
     * next appearance.
     */
    private Map<String, String> mParams;

    private View mRootView;

    /**
     * Registered in onCreate and unregistered in onDestroy with the local broadcast manager.
     */
    private BroadcastReceiver mChangeTab = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeTab(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PadDimens.init(getActivity());
        mHomeBasePresenter = new HomeBasePresenter(this);
        registerPageLifecycle(mHomeBasePresenter);
        // Uses the cached response where available; a refresh from the failed state reloads
        // without cache.
        mHomeBasePresenter.loadTabs(true);

        IntentFilter intentFilter = new IntentFilter("com.youku.action.CHANGE_TAB");
        // Any component in the process can switch tabs by sending this action locally with a long
        // channelId extra.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mChangeTab, intentFilter);
    }

    /**
     * Built once and returned again when the tab host attaches this tab anew: the channel pages
     * live in the activity's fragment manager and keep their views in this pager, and the tabs
     * are loaded only once, in onCreate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned for the new one.
        ActivityUtils.removeFromParent(mRootView);
        return mRootView;
    }

    /**
     * A view shown again keeps the loaded tabs.
     */
    @Override
    protected StateView.State originalState() {
        return mHomeVO != null ? StateView.State.SUCCESS : super.originalState();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = null;
        // With view-pool debugging on, a pooled layout is tried first; inflation is the fallback
        // when the pool returns nothing or debugging is off.
        if (ViewPoolsDebug.isDebugEnabled()) {
            contentView = ViewPools.obtainView(inflater,R.layout.fragment_youku_pad_base_home,container,false);
        }

        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_youku_pad_base_home, container, false);
        }

        mSmartTabLayout = (SmartTabLayout)contentView.findViewById(R.id.pad_home_smart_tab_layout);
        mViewPager = (ViewPager)contentView.findViewById(R.id.pad_home_viewpager);
        // Keeps up to four pages on each side of the current one alive, so swiping among nearby
        // channels does not recreate their fragments.
        mViewPager.setOffscreenPageLimit(4);
        mSearchKey = (TextView)contentView.findViewById(R.id.pad_home_search_title);

        contentView.findViewById(R.id.pad_home_search_layout).setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    private void initTabHost() {
        // Skipped when detached, since both adapters are built on the activity's fragment manager.
        if (getActivity() == null) {
            return;
        }

        // The first success builds the adapter and wires the listener and tab strip once; later
        // successes only rebuild the tab list, so the page-change listener is added a single time.
        if(mArrayPagerAdapter == null) {
            mArrayPagerAdapter = buildAdapter();

            // Resets mCurrentIndex to 0, so the pager opens on the first tab.
            setCurrentIndex("", mArrayPagerAdapter.getCount());

            mViewPager.setAdapter(mArrayPagerAdapter);
            mViewPager.setCurrentItem(mCurrentIndex);

            mViewPager.addOnPageChangeListener(this);
            mSmartTabLayout.setViewPager(mViewPager);
        } else {
            updateTabs();
        }
    }

    /**
     * Rebuilds the descriptor list from the newest channels, keyed by channel ID as fragment tag.
     * A channel already in the adapter keeps its descriptor object with refreshed fields, a new
     * channel gets a fresh descriptor, null entries and channels no longer present drop out, and a
     * match whose descriptor is of another type is left out too. A new adapter then replaces the
     * old one and mCurrentIndex goes back to 0.
     */
    private void updateTabs() {
        if (mHomeVO == null || mHomeVO.channels == null) {
            return;
        }
        final List<PageDescriptor> descriptors = new ArrayList<>();

        for (ChannelInfo channelInfo : mHomeVO.channels) {
            if(channelInfo == null) {
                continue;
            }
            String channelId = String.valueOf(channelInfo.mChannelId);
            // Lookup is by tag, which is the channel ID as text: channel 97 has the tag "97".
            int position = mArrayPagerAdapter.indexOfTag(channelId);

            // A match at any valid position reuses the old descriptor object. Any other
            // result creates a new descriptor.
            if(position >= 0) {
                PageDescriptor descriptor = mArrayPagerAdapter.getDescriptorAt(position);
                if (descriptor instanceof HomeTabPageDescriptor) {
                    HomeTabPageDescriptor pageDescriptor = (HomeTabPageDescriptor) descriptor;
                    pageDescriptor.setTag(String.valueOf(channelInfo.mChannelId));
                    pageDescriptor.setTitle(channelInfo.mTitle);
                    pageDescriptor.setChannelId(channelInfo.mChannelId);
                    // Cleared here because the first-tab flag is set afresh below on whichever
                    // descriptor ends up first.
                    pageDescriptor.setFirstTab(false);

                    descriptors.add(descriptor);
                }
            } else {
                HomeTabPageDescriptor pageDescriptor = new HomeTabPageDescriptor(String.valueOf(channelInfo.mChannelId),
                    channelInfo.mTitle,channelInfo.mChannelId);
                descriptors.add(pageDescriptor);
            }
        }

        // Every entry here is a HomeTabPageDescriptor, so the cast holds; with channels A then B,
        // A's descriptor gets true and B's stays false.
        if (descriptors.size() > 0) {
            HomeTabPageDescriptor pageDescriptor =(HomeTabPageDescriptor)descriptors.get(0);
            pageDescriptor.setFirstTab(true);
        }

        mArrayPagerAdapter = new HomeTabPagerAdapter(getActivity().getSupportFragmentManager(), descriptors);
        setCurrentIndex("", mArrayPagerAdapter.getCount());
        mViewPager.setAdapter(mArrayPagerAdapter);
        // The tab strip is bound again so its tabs follow the new adapter.
        mSmartTabLayout.setViewPager(mViewPager);
    }

    private void setCurrentIndex(String initTag, int adapterCount) {
        mCurrentIndex = 0; // always starts at the first tab
    }

    /**
     * Builds the first adapter: one descriptor per channel in response order, or, with no
     * channels, a single fallback tab with tag "0" and channel ID 0, titled from a string
     * resource. The leading descriptor is flagged as the first tab.
     */
    private ArrayPagerAdapter<BaseFragment> buildAdapter() {
        final List<PageDescriptor> descriptors = new ArrayList<>();
        if (mHomeVO != null && mHomeVO.channels != null && mHomeVO.channels.size() > 0) {
            for (ChannelInfo channelInfo : mHomeVO.channels) {
                HomeTabPageDescriptor pageDescriptor = new HomeTabPageDescriptor(String.valueOf(channelInfo.mChannelId),
                        channelInfo.mTitle,channelInfo.mChannelId);
                descriptors.add(pageDescriptor);
            }
        } else {
            Resources res = getResources();
            HomeTabPageDescriptor pageDescriptor = new HomeTabPageDescriptor("0",res.getString(R.string.home_carefully_chosen),0);
            descriptors.add(pageDescriptor);
        }

        if (descriptors.size() > 0) {
            HomeTabPageDescriptor pageDescriptor =(HomeTabPageDescriptor)descriptors.get(0);
            pageDescriptor.setFirstTab(true);
        }

        return new HomeTabPagerAdapter(getActivity().getSupportFragmentManager(), descriptors);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mChangeTab != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mChangeTab);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The previously selected page is reported as gone and the new one as shown; selecting the
        // same index again sends nothing, but the search hint is refreshed every time.
        int oldPosition = mCurrentIndex;
        mCurrentIndex = position;
        if (oldPosition != mCurrentIndex && oldPosition != -1) {
            onPageDisappear(oldPosition);
            onPageAppear(mCurrentIndex);
        }
        updateSearchKey();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * onPageSelected cannot report the initial tab on the first build because initTabHost adds the
     * listener only after setting the current item, so the appearance is sent here.
     */
    private void setFirstPageAnalytics() {
        onPageAppear(mCurrentIndex);
    }

    private void onPageDisappear(int position) {
        // The leaving channel's spm is kept and sent as spm-pre with the next page's properties.
        mParams.put("spm-pre", getSpmUrl(position));
        AnalyticsApi.pageDisAppear(this);
    }

    /**
     * Marks the page as shown, fills mParams with the channel's ID, spm and scm, renames the page
     * to the channel's page name and merges mParams into the tracker's page properties.
     * utparam-cnt, if present, is taken out and sent on its own. Afterward mParams is replaced, so
     * each key is sent for one appearance only.
     */
    private void onPageAppear(int position) {
        AnalyticsApi.pageAppearDonotSkip(this);
        setCommonParam(position);
        AnalyticsUtils.updateCurrentPageName(getPageName(position));
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, getPageName(position));
        Map<String, String> pageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(this);
        if (pageProperties == null) {
            pageProperties = new HashMap<String, String>();
        }

        // spm-cnt uses the channel's spm, or the fragment's page spm when the channel has no
        // report data, and is left unset when that value is empty.
        if (!TextUtils.isEmpty(getChannelPageSpm(position))) {
            pageProperties.put("spm-cnt", getChannelPageSpm(position));
        }

        // Stays empty when mParams is null or empty; otherwise it is whatever mParams holds under
        // utparam-cnt, which can be null.
        String utParam = "";
        if (mParams != null && mParams.size() > 0) {
            pageProperties.putAll(mParams);
            utParam = mParams.get("utparam-cnt");
            mParams.remove("utparam-cnt");
        }

        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, pageProperties);
        UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(this, utParam);
        mParams = new HashMap<String, String>();
    }

    private void setCommonParam(int position) {
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }

        // For a position outside the channel list, channel_id and the spm and scm values become
        // empty strings.
        mParams.put("channel_id", getChannelId(position));
        mParams.put("spm", getSpmUrl(position));
        mParams.put("spm-url", getSpmUrl(position));
        mParams.put("scm", getSpmScm(position));
    }

    private String getChannelId(int position) {
        ChannelInfo homePageVO = getHomePageVO(position);
        if (homePageVO == null) {
            return "";
        } else {
            return String.valueOf(homePageVO.mChannelId);
        }
    }

    private String getSpmScm(int position) {
        ReportInfo reportExtend = getCurrentReportExtend(position);
        if (reportExtend == null) {
            return "";
        } else {
            return reportExtend.mScm;
        }
    }

    private String getSpmUrl(int position) {
        ReportInfo reportExtend = getCurrentReportExtend(position);
        if (reportExtend == null) {
            return "";
        } else {
            return reportExtend.spm;
        }
    }

    /**
     * Falls back to getAliPage() when the channel has no report data.
     */
    private String getPageName(int position) {
        ReportInfo reportExtend = getCurrentReportExtend(position);
        if (reportExtend == null) {
            return getAliPage();
        } else {
            return reportExtend.mPageName;
        }
    }

    public String getChannelPageSpm(int position) {
        ReportInfo reportExtend = getCurrentReportExtend(position);
        if (reportExtend == null) {
            return getPageSpm();
        } else {
            return reportExtend.spm;
        }
    }

    private ReportInfo getCurrentReportExtend(int position) {
        ChannelInfo homePageVO = getHomePageVO(position);
        if (homePageVO == null || homePageVO.reportExtend == null) {
            return null;
        } else {
            return homePageVO.reportExtend;
        }
    }

    /**
     * Returns null for a negative or too-large index, or before any data arrives, which each
     * analytics getter turns into its fallback value.
     */
    private ChannelInfo getHomePageVO(int position) {
        if (position < 0 || mHomeVO == null || mHomeVO.channels == null || mHomeVO.channels.size() <= position) {
            return null;
        } else {
            return mHomeVO.channels.get(position);
        }
    }

    @Override
    public boolean needAnalytics() {
        return false;
    }

    /*****
     * ---------------------- Search Method------------------------
     ******/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pad_home_search_layout:
                // The search bar opens the soku/search route through the Nav router.
                Nav.from(getActivity()).toUri(NavUri.scheme("youku").host("soku").path("search"));
                break;
            default:
                break;
        }
    }

    /*****
     * ---------------------- View LifeCycle------------------------
     ******/
    @Override
    public void onSuccess(HomeTabsData tabsData) {
        // mHomeVO must be set before initTabHost, which reads it for the descriptors, and before
        // the analytics and search-hint steps that look up the current channel.
        setState(StateView.State.SUCCESS);
        mHomeVO = tabsData;
        initTabHost();
        setFirstPageAnalytics();
        updateSearchKey();
    }

    @Override
    protected void onRefreshRequested() {
        // A refresh from the failed state requests the tabs without cache.
        mHomeBasePresenter.loadTabs(false);
    }

    @Override
    public void onError() {
        setState(StateView.State.FAILED);
    }

    /**
     * Shows the selected channel's search key as the search hint, falling back to the default text
     * when the index is out of range or the key is empty.
     */
    private void updateSearchKey() {
        if (mSearchKey != null) {
            mSearchKey.setText(R.string.pad_home_search);
            if (mHomeVO != null && mHomeVO.channels != null && mHomeVO.channels.size() > mCurrentIndex) {
                ChannelInfo channelInfo = mHomeVO.channels.get(mCurrentIndex);
                if (channelInfo != null && !TextUtils.isEmpty(channelInfo.searchKey)) {
                    mSearchKey.setText(channelInfo.searchKey);
                }
            }
        }
    }

    /*****
     * ---------------------- Change Tab Method------------------------
     ******/
    // 切换tab
    private void changeTab(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        long channelId = intent.getExtras().getLong("channelId", 0);
        // A zero, negative or missing channelId, or no loaded channels, leaves the current tab as
        // it is.
        if (channelId <= 0 || mHomeVO == null || mHomeVO.channels == null || mHomeVO.channels.size() <= 0) {
            return;
        }

        for (ChannelInfo category : mHomeVO.channels) {
            if (category != null && category.mChannelId == channelId) {
                // ChannelInfo has no equals override, so indexOf returns this object's own
                // position in the list.
                int position = mHomeVO.channels.indexOf(category);
                mViewPager.setCurrentItem(position);
                return;
            }
        }
    }
}
