/*
 * Builds a bottom-tab screen in code: a FragmentTabHost holding a weighted content frame above a
 * fixed-height tab strip. Its four tabs load their fragment classes by name and fall back to
 * BlankFragment when a class is missing. The root view is built once and reused when the view is
 * recreated, while initView binds the tab host to the current child fragment manager each time.
 * Tab changes drive page analytics: each tab id maps to a PageTrackInfo, and a switch reports the
 * old page gone, the new page shown and a tab click. An attach listener on the tab host relays
 * attach and detach events to the listener the activity sets, and selectTab maps hub URIs to tab
 * indexes.
 */
package com.youku.pad.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ut.mini.UTAnalytics;
import com.youku.analytics.AnalyticsApi;
import com.youku.analytics.utils.AnalyticsUtils;
import com.youku.pad.R;
import com.youku.pad.track.PageTrackInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home Fragment主界面
 */
public class MainFragment extends Fragment implements TabHost.OnTabChangeListener{

    /**
     * Tab ids; each serves as the tab spec tag, the page-tracking map key and the value that
     * onTabChanged receives.
     */
    private static final String ID_HOME = "\u9996\u9875";
    private static final String ID_DOWNLOAD = "\u7f13\u5b58";
    private static final String ID_SEARCH = "\u641c\u7d22";
    private static final String ID_USER = "\u6211\u7684";

    /**
     * Fully qualified class names resolved by getClass when tabs are added; any that fail to load
     * are replaced by BlankFragment.
     */
    private static final String VIP_HOME_FRAGMENT = "com.youku.pad.home.bizs.basehome.view.HomeBaseFragment";
    private static final String DOWNLOAD_FRAGMENT = "com.youku.pad.player.module.cache.DetailCacheAllListFragment";
    private static final String SEARCH_FRAGMENT = "com.renvomex.searchsdk.fragment.SearchFragment";
    private static final String USER_CENTET_FRAGMENT = "com.youku.pad.usercenter.fragment.UserCenterFragment";

    /**
     * Paths of youkuhd://hub that name a tab, in tab order.
     */
    private static final List<String> HUB_TAB_PATHS = Arrays.asList("/home", "/download", "/search", "/mine");

    /**
     * Set in initView from the root view; selectTab and onDestroyView also use it.
     */
    private FragmentTabHost mTabHost;

    /**
     * Maps tab id to tracking info; initPageAnalytic rebuilds it each time the view is
     * initialised.
     */
    private Map<String, PageTrackInfo> mPageAnalyticsVOMap;
    /**
     * Id of the tab last reported as appearing; getPageName and getSpm read it.
     */
    private String mCurrentTabId;
    /**
     * Outer listener supplied by the activity; while it is null, attach events are dropped.
     */
    private View.OnAttachStateChangeListener mTabHostListener;


    /**
     * Cached tab host, kept across onCreateView calls so the tabs are not rebuilt.
     */
    private View mRootView;

    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call builds the view tree; later calls reuse mRootView after
        // onDestroyView has detached it from its old parent.
        if (mRootView == null) {
            long startTime = System.currentTimeMillis();
            // The views are built with the application context rather than the activity.
            Context context = container.getContext().getApplicationContext();
            FragmentTabHost tabHost = new FragmentTabHost(context);
            // FragmentTabHost finds its parts by these framework ids (tabhost, tabcontent, tabs),
            // so the ids must stay as they are.
            tabHost.setId(android.R.id.tabhost);
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            tabHost.addView(linearLayout, new ViewGroup.LayoutParams(-1, -1));
            FrameLayout tabContent = new FrameLayout(context);
            tabContent.setId(android.R.id.tabcontent);
            // Height 0 with weight 1 gives the content frame all the height left after the
            // fixed-height tab strip.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, 0);
            lp.weight = 1;
            linearLayout.addView(tabContent, lp);
            TabWidget tabWidget = new TabWidget(context);
            tabWidget.setId(android.R.id.tabs);
            tabWidget.setBackgroundColor(0xb2171717);
            linearLayout.addView(tabWidget, new ViewGroup.LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.pad_tab_height)));
            mRootView = tabHost;
            // The layout resource name is used only in the timing log line below.
            String layoutName = getResources().getResourceName(R.layout.fragment_main);
            long endTime = System.currentTimeMillis();
            Log.e("OnLineMonitor", "ViewPools coding layout=" + layoutName + ", time=" + (endTime - startTime));
        }
        // Runs on every view creation so that setup binds the tab host to this fragment's current
        // child fragment manager.
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached root from its container lets the next onCreateView return it for a
        // new parent.
        ActivityUtils.removeFromParent(mRootView);
        // Removes the listener that initView adds, so repeated initView calls do not stack
        // duplicate listeners.
        mTabHost.removeOnAttachStateChangeListener(mTabHostInternalListener);
    }

    /**
     * Set this before the tab host attaches, or the first attach event is not relayed.
     */
    public void setTabHostListener(View.OnAttachStateChangeListener listener){
        mTabHostListener = listener;
    }

    /**
     * TabHost 内部监听
     */
    private View.OnAttachStateChangeListener mTabHostInternalListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (mTabHostListener != null) {
                mTabHostListener.onViewAttachedToWindow(v);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (mTabHostListener != null) {
                mTabHostListener.onViewDetachedFromWindow(v);
            }
        }
    };

    /**
     * 初始化控件
     */
    private void initView(View rootView) {
        long startTime = System.currentTimeMillis();
        // The same arguments bundle is passed to every tab fragment.
        Bundle args = getArguments();
        mTabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        // setup has to come before addTab and setCurrentTab, since it gives the host the child
        // fragment manager and the content container id.
        mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        //统计相关
        initPageAnalytic();
        // Reports the home page as shown on each view creation, matching the tab selected below.
        onPageAppear(ID_HOME);

        // The reused root view keeps its tabs, so they are added only once.
        if (mTabHost.getTabWidget().getTabCount() == 0) {
            //首页fragment
            mTabHost.addTab(getTabSpec(ID_HOME, R.drawable.ficon_home), getClass(VIP_HOME_FRAGMENT), args);

            //缓存fragment
            mTabHost.addTab(getTabSpec(ID_DOWNLOAD, R.drawable.ficon_download), getClass(DOWNLOAD_FRAGMENT), args);
            //搜索fragment
            mTabHost.addTab(getTabSpec(ID_SEARCH, R.drawable.ficon_search), getClass(SEARCH_FRAGMENT), args);
            //我的fragment
            mTabHost.addTab(getTabSpec(ID_USER, R.drawable.ficon_my), getClass(USER_CENTET_FRAGMENT), args);
        }


        mTabHost.setCurrentTab(0);
        // mCurrentTabId is reset to home so that later onTabChanged calls compare against the tab
        // actually shown.
        mCurrentTabId = ID_HOME;
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.setOnTabChangedListener(this);
        // Relays attach and detach of the tab host to mTabHostListener; onDestroyView removes it
        // again.
        mTabHost.addOnAttachStateChangeListener(mTabHostInternalListener);
        long endTime = System.currentTimeMillis();
        Log.e("OnLineMonitor", "MainFragment initView:" + (endTime - startTime));
    }

    /**
     * Selects the tab that a youkuhd://hub path names; false when the URI names no tab.
     */
    public boolean selectTab(Uri uri) {
        int tab = "youkuhd".equals(uri.getScheme()) && "hub".equals(uri.getHost()) ? HUB_TAB_PATHS.indexOf(uri.getPath()) : -1;
        if (tab >= 0) {
            // This goes through the tab change listener, so switching away from the current tab
            // sends the same analytics as a tap.
            mTabHost.setCurrentTab(tab);
        }
        return tab >= 0;
    }

    /**
     * 初始化统计代码
     */
    private void initPageAnalytic() {
        // The map is cleared and refilled on every initView, so all four entries are fresh
        // PageTrackInfo objects; the mPageName and spm read later are whatever PageTrackInfo holds
        // after setTabPage.
        if (mPageAnalyticsVOMap == null) {
            mPageAnalyticsVOMap = new HashMap<>();
        }
        mPageAnalyticsVOMap.clear();
        PageTrackInfo home = new PageTrackInfo();
        home.setTabPage(ID_HOME);
        mPageAnalyticsVOMap.put(ID_HOME, home);

        PageTrackInfo download = new PageTrackInfo();
        download.setTabPage(ID_DOWNLOAD);
        mPageAnalyticsVOMap.put(ID_DOWNLOAD, download);

        PageTrackInfo search = new PageTrackInfo();
        search.setTabPage(ID_SEARCH);
        mPageAnalyticsVOMap.put(ID_SEARCH, search);

        PageTrackInfo user = new PageTrackInfo();
        user.setTabPage(ID_USER);
        mPageAnalyticsVOMap.put(ID_USER, user);
    }

    private View getTabItemView(String tabId, int imageId) {
        // Each indicator is an icon-only horizontal row, centred in its tab, with a square icon
        // whose side comes from pad_tab_icon; it needs an attached activity.
        Activity context = (Activity) getActivity();
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        wrapper.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.tab_icon);
        imageView.setImageResource(imageId);
        int imageWidth = (int) context.getResources().getDimension(R.dimen.pad_tab_icon);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        params.gravity = Gravity.CENTER_VERTICAL;
        wrapper.addView(imageView, params);
        return wrapper;
    }

    private TabHost.TabSpec getTabSpec(String name, int imageId) {
        // The tab name becomes the tag that onTabChanged receives and the key used for tracking.
        return mTabHost.newTabSpec(name).setIndicator(getTabItemView(name, imageId));
    }


    /**
     * Returns BlankFragment.class for an empty name or a class that cannot be found, so addTab
     * always gets a class; for example, a missing search class gives a blank search tab.
     */
    private static Class getClass(String name) {
        Class cls = null;
        if (!TextUtils.isEmpty(name)) {
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        cls = cls == null ? BlankFragment.class : cls;
        return cls;
    }

    /**
     * 生命周期统计函数
     */
    @Override
    public void onResume() {
        super.onResume();
        // Fragment-level lifecycle reports use the activity together with the current tab's page
        // name and spm.
        AnalyticsApi.pageAppearDonotSkip(getActivity());
        AnalyticsApi.startLegacyPageSession(getActivity(), getPageName(), getSpm(), null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause the tracker gets the current tab's page name and its spm, under both spm-cnt
        // and spm, before the page is reported as gone.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), getPageName());

        Map<String, String> mHashMap = new HashMap<>();
        mHashMap.put("spm-cnt", getSpm());
        mHashMap.put("spm", getSpm());
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(getActivity(), mHashMap);
        AnalyticsApi.pageDisAppear(getActivity());
    }


    @Override
    public void onTabChanged(String tabId) {
        // Example: switching from home to search reports home gone, reports search shown, then
        // sends tab_click for search; reselecting the current tab sends nothing.
        String lastTabId = mCurrentTabId;
        mCurrentTabId = tabId;
        if (!TextUtils.isEmpty(lastTabId) && !TextUtils.isEmpty(lastTabId)) {
            if (!lastTabId.equals(mCurrentTabId)) {
                onPageDisappear(lastTabId);
                onPageAppear(mCurrentTabId);
                onClickEvent(mCurrentTabId);
            }
        }
    }

    private void onClickEvent(String tabId) {
        // Nothing is sent for an id missing from the map; spm is added only when non-empty.
        PageTrackInfo pageTrackInfo = getPageAnalyticsVO(tabId);
        if (pageTrackInfo != null) {
            final Map<String, String> mParam = new HashMap<>();
            if (!TextUtils.isEmpty(pageTrackInfo.spm)) {
                mParam.put("spm", pageTrackInfo.spm);
            }
            AnalyticsApi.sendControlEventWithMap(pageTrackInfo.mPageName, "tab_click", mParam);
        }
    }

    private String getPageName() {
        PageTrackInfo pageTrackInfo = getPageAnalyticsVO(mCurrentTabId);
        // Empty string when there is no current tab or its tracking info is missing.
        return pageTrackInfo != null ? pageTrackInfo.mPageName : "";
    }

    private String getSpm() {
        PageTrackInfo pageTrackInfo = getPageAnalyticsVO(mCurrentTabId);
        return pageTrackInfo != null ? pageTrackInfo.spm : "";
    }

    private void onPageDisappear(String tabId) {
        // Reports on this fragment; the tab id is not passed on.
        AnalyticsApi.pageDisAppear(this);
    }

    private void onPageAppear(String tabId) {
        PageTrackInfo pageTrackInfo = getPageAnalyticsVO(tabId);
        // Marks the page as resumed, then pushes the page name to AnalyticsUtils and the default
        // tracker, and finally merges the page properties.
        if (pageTrackInfo != null) {
            //给新页面加上页面Resume标记
            AnalyticsApi.pageAppearDonotSkip(this);
            Map<String, String> mParam = setCommonParam(pageTrackInfo);
            AnalyticsUtils.setPageName(pageTrackInfo.mPageName);

            //寻找对应的 Tracker，updatePageName
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, pageTrackInfo.mPageName);
            // Starts from the properties the tracker already holds for this fragment, or an empty
            // map, and then overlays spm-cnt and the common params.
            Map<String, String> mHashMap = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(this);
            if (mHashMap == null) {
                mHashMap = new HashMap<>();
            }
            if (!TextUtils.isEmpty(pageTrackInfo.spm)) {
                mHashMap.put("spm-cnt", pageTrackInfo.spm);
            }
            String mUtparamCnt = "";
            if (mParam != null && mParam.size() > 0) {
                mHashMap.putAll(mParam);
                // utparam-cnt is taken out of the params and sent on its own through
                // updatePageUtparam rather than with the page properties.
                mUtparamCnt = mParam.get("utparam-cnt");
                mParam.remove("utparam-cnt");
            }
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, mHashMap);
            UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(this, mUtparamCnt);
        }
    }

    private PageTrackInfo getPageAnalyticsVO(String tabId) {
        // Null for a null id or an empty or unbuilt map.
        if (tabId != null && mPageAnalyticsVOMap != null && mPageAnalyticsVOMap.size() > 0) {
            return mPageAnalyticsVOMap.get(tabId);
        }
        return null;
    }

    private Map<String, String> setCommonParam(PageTrackInfo pageTrackInfo) {

        // Holds only spm, so the utparam-cnt lookup in onPageAppear finds no entry.
        Map<String, String> mParam = new HashMap<>();
        mParam.put("spm", pageTrackInfo.spm);
        return mParam;
    }

    /**
     * Static nested fragment that shows a 50-row list of the numbers 0 to 49 in large red text.
     */
    public static class ListFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            ListView listView = new ListView(getActivity());
            final List<String> list = new ArrayList<>();
            for (int i = 0; i < 50; i++) {
                list.add(String.valueOf(i));
            }
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return list.size();
                }

                @Override
                public Object getItem(int position) {
                    return list.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView t = null;
                    // Reuses the recycled row when the list passes one back and creates a TextView
                    // only when there is none.
                    if (convertView == null) {
                        t = new TextView(getActivity());
                    } else {
                        t = (TextView) convertView;
                    }
                    t.setText(String.valueOf(getItem(position)));
                    t.setTextSize(30);
                    t.setTextColor(Color.RED);
                    return t;
                }
            });
            return listView;
        }
    }
}
