/*
 * Implements a five-tab bottom navigation bar as a LinearLayout. onCreate inflates the tabs,
 * builds a TabBarController for icon, text and skin state, registers a local broadcast receiver
 * and starts a red-dot request for the hotspot tab; onDestroy unregisters the receiver. Each tap
 * runs onClick, which sends an analytics event. On a new tab it updates the controller, broadcasts
 * the index and asks the HomeBottomNavImpl host to switch; on the tab already selected it triggers
 * a refresh. Show, hide, skin-change and home-state broadcasts arrive through the receiver, and
 * red-dot consumption is counted per day in RedDotPrefs.
 */
package com.youku.homebottomnav;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.service.Services;
import com.taobao.android.task.Coordinator;
import com.youku.analytics.AnalyticsApi;
import com.youku.config2.StringConstants;
import com.youku.homebottomnav.utils.MTopRequestUtil;
import com.youku.homebottomnav.utils.RedDotPrefs;
import com.youku.nobelsdk.NobelManagerImpl;
import com.youku.pad.R;
import com.youku.phone.aidl.IHotSpotAidlInterface;
import com.youku.phone.homecms.utils.IHomeCMSAidlInterface;
import com.youku.skinmanager.SkinManager;
import com.youku.vip.api.VipPayAPI;

import java.util.HashMap;

public class HomeBottomNav extends LinearLayout implements View.OnClickListener, HomeBottomNavBase {

    private static final String TAG = "HomeBottomCustomView";
    private View mLayoutHome;
    private View mLayoutHotSpot;
    private View mLayoutSubscribe;
    private View mLayoutUser;
    private View mLayoutDiscoverRedDot;
    private View mLayoutVip;
    private TabBarController mSkinHelper;
    /**
     * Host that performs the actual tab switch; it may be null, in which case taps only update
     * this bar.
     */
    private HomeBottomNavImpl mHomeBottomNavImpl;

    /**
     * Skin path read from SkinManager at the last load; loadSkin checks it to skip a reload when
     * both it and the requested path are empty.
     */
    private String lastSkinPath = "";
    /**
     * Whether the hotspot red dot should show. It is set from the red-dot request callback and
     * cleared when the hotspot tab is tapped.
     */
    public boolean mHasRedDot = false;

    public static final String HOMEPAGE_NAVI_BAR_PAGENAME = "page_bnavigate";
    /**
     * SPM prefix; generateSpm appends a tab key and a value, e.g. "hot" and "1" give
     * a2h0f.8166709.hot.1.
     */
    public static final String HOMEPAGE_NAVI_BAR_SPMAB = "a2h0f.8166709.";
    public static final String HOMEPAGE_NAVI_BAR_HOME_SPM = "home";
    public static final String HOMEPAGE_NAVI_BAR_STAR_SPM = "star";
    public static final String HOMEPAGE_NAVI_BAR_HOT_SPM = "hot";
    public static final String HOMEPAGE_NAVI_BAR_USER_SPM = "space";
    public static final String HOMEPAGE_NAVI_BAR_VIP_SPM = "vip";

    private static final String ACTION_HOME2BOTTOMNAV = "com.youku.home2bottomnav";
    /**
     * Index of the selected tab: 0 home, 1 hotspot, 2 vip, 3 subscribe, 4 user. It starts at 0 to
     * match the initial switchTabIcon(0).
     */
    public int mCurrentIndex = 0;

    public HomeBottomNav(Context context) {
        super(context);
    }

    public HomeBottomNav(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBottomNav(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View rootView, HomeBottomNavImpl homeBottomNavImpl) {
        // Order matters: initView creates mSkinHelper, which the skin load below and the
        // receiver's handlers use, so it must run before both.
        mHomeBottomNavImpl = homeBottomNavImpl;
        initView(rootView);
        registerLocalBroadcast();
        lastSkinPath = SkinManager.getInstance().getSkinPath();
        mSkinHelper.loadSkin(lastSkinPath);
        //加载发现tab红点状态
        getRedDotStatusOnDiscoverTab();
    }

    @Override
    public void showBottomTabView(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onResume() {
        // Resuming retries the red-dot exposure report, which sends only if the bar and the dot
        // are both visible at that moment.
        mSkinHelper.isPause = false;
        reportRedDotExposureIfNecessary();
    }

    @Override
    public void onPause() {
        mSkinHelper.isPause = true;
    }

    @Override
    public void onDestroy() {
        // Pairs with registerLocalBroadcast in onCreate so that broadcasts stop reaching this view
        // after destroy.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void callOnTabClick(int index) {
        // callOnClick routes through onClick, so a programmatic switch runs the same analytics and
        // switch-or-refresh logic as a tap; indices outside 0 to 4 are ignored.
        switch (index) {
            case 0:
                mLayoutHome.callOnClick();
                break;
            case 1:
                mLayoutHotSpot.callOnClick();
                break;
            case 2:
                mLayoutVip.callOnClick();
                break;
            case 3:
                mLayoutSubscribe.callOnClick();
                break;
            case 4:
                mLayoutUser.callOnClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadSkin(String path) {
        // Skips only when both the stored path and the requested path are empty. lastSkinPath is
        // refreshed from SkinManager, not from path, before loading.
        if (!TextUtils.isEmpty(lastSkinPath) || !TextUtils.isEmpty(path)) {
            lastSkinPath = SkinManager.getInstance().getSkinPath();
            mSkinHelper.loadSkin(path);
        }
    }

    public void switchTabIcon(final int index) {
        // Updates icon and text state first, then announces the selected index to local listeners
        // under the selectTabPos extra.
        mSkinHelper.updateTabStates(index);

        Intent intent = new Intent("com.youku.homebottomnav.switchtab.action");
        intent.putExtra("selectTabPos", index);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void registerLocalBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youku.skinmanager.action.changeskin");
        filter.addAction(HOME_BOTTOM_NAV_SHOW);
        filter.addAction(HOME_BOTTOM_NAV_HIDE);
        filter.addAction(ACTION_HOME2BOTTOMNAV);
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside
        // this app process reach it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String result = "Broadcast Action : " + action;
            // An intent without an action is dropped here, because a switch on a null String would
            // throw.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case HOME_BOTTOM_NAV_SHOW:
                    setVisibility(VISIBLE);
                    // Once the bar becomes visible the exposure check can pass, so it is retried
                    // here.
                    reportRedDotExposureIfNecessary();
                    break;
                case HOME_BOTTOM_NAV_HIDE:
                    setVisibility(GONE);
                    break;
                case "com.youku.skinmanager.action.changeskin":
                    loadSkin(SkinManager.getInstance().getSkinPath());
                    break;
                case ACTION_HOME2BOTTOMNAV:
                    if (mSkinHelper != null) {
                        // onClick also sends this action when moving to or from home, so the
                        // view's own broadcasts come back through this branch.
                        mSkinHelper.handleTabIntent(intent);
                    }
                    break;
            }
        }
    };

    private void initView(View view) {
        // The bar starts invisible and appears only through calls such as the show broadcast or
        // showBottomTabView(true); until then, red-dot exposure is not reported.
        setVisibility(View.INVISIBLE);

        LayoutInflater.from(getContext()).inflate(R.layout.hbv_include_tabs, this);
        mLayoutHome = findViewById(R.id.layout_home);
        mLayoutHotSpot = findViewById(R.id.layout_hotspot);
        mLayoutSubscribe = findViewById(R.id.layout_subscribe);
        mLayoutUser = findViewById(R.id.layout_user);
        mLayoutVip = findViewById(R.id.layout_vip);
        mLayoutDiscoverRedDot = findViewById(R.id.layout_hotspot_reddot);

        mLayoutHotSpot.setOnClickListener(this);
        mLayoutHome.setOnClickListener(this);
        mLayoutSubscribe.setOnClickListener(this);
        mLayoutUser.setOnClickListener(this);
        mLayoutVip.setOnClickListener(this);

        ImageView ivHome = findViewById(R.id.img_home);
        ImageView ivHotation = findViewById(R.id.img_hotspot);
        ImageView ivSubscribe = findViewById(R.id.img_subscribe);
        ImageView ivUser = findViewById(R.id.img_user);
        ImageView ivVip = findViewById(R.id.img_vip);

        TextView tvHome = findViewById(R.id.text_home);
        TextView tvDiscover = findViewById(R.id.text_hotspot);
        TextView tvUser = findViewById(R.id.text_planet);
        TextView tvSubscribe = findViewById(R.id.text_user);
        TextView tvVip = findViewById(R.id.text_vip);

        ImageView ivTabBg = findViewById(R.id.tab_bg);
        // The icon and text arrays follow tab index order 0 to 4 (home, hotspot, vip, subscribe,
        // user), matching mCurrentIndex and callOnTabClick.
        mSkinHelper = new TabBarController(this, ivTabBg, new ImageView[]{ivHome, ivHotation, ivVip, ivSubscribe, ivUser},
                new TextView[]{tvHome, tvDiscover, tvVip, tvUser, tvSubscribe});
        // Selecting tab 0 here also broadcasts selectTabPos 0, so listeners start in step with
        // mCurrentIndex.
        switchTabIcon(0);
    }

    @Override
    public void onClick(final View v) {
        String msg = v.getId() + " onClick";
        HashMap<String, String> map = new HashMap<String, String>(3);
        // newtabindex stays -1 when the tapped tab is already current. In that case no switch
        // happens and, except on the user tab, a refresh runs instead.
        int newtabindex = -1;
        String argValue1 = "";
        if (v.getId() == R.id.layout_user) {//个人中心页面
            map.put("spm", generateSpm(HOMEPAGE_NAVI_BAR_USER_SPM, "1"));
            argValue1 = generateArg1(HOMEPAGE_NAVI_BAR_USER_SPM, "1");
            if (mCurrentIndex != 4) {
                newtabindex = 4;
            }
            mCurrentIndex = 4;
        } else if (v.getId() == R.id.layout_home) {//首页
            map.put("spm", generateSpm(HOMEPAGE_NAVI_BAR_HOME_SPM, "1"));
            map.put("ifrefresh", "0");
            argValue1 = generateArg1(HOMEPAGE_NAVI_BAR_HOME_SPM, "1");
            // Moving to home from another tab broadcasts state "4". Tapping home while already
            // there refreshes and reselects icon 0 instead, which also rebroadcasts selectTabPos.
            if (mCurrentIndex != 0) {
                Intent intent = new Intent(ACTION_HOME2BOTTOMNAV);
                intent.putExtra("home_tab_state_changed", "4");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                newtabindex = 0;
            } else {
                clickToRefresh(0);
                switchTabIcon(0);
            }
            mCurrentIndex = 0;
        } else if (v.getId() == R.id.layout_subscribe) {//星球页面
            // Tapping the subscribe tab always resets these static StringConstants cache keys,
            // whether or not the tab changes.
            StringConstants.cacheKeyPrimary = "otherMsg";
            StringConstants.cacheKeySecondary = null;
            if (mCurrentIndex != 3) {
                newtabindex = 3;
            } else {
                clickToRefresh(3);
            }
            map.put("spm", generateSpm(HOMEPAGE_NAVI_BAR_STAR_SPM, "1"));
            argValue1 = generateArg1(HOMEPAGE_NAVI_BAR_STAR_SPM, "1");
            mCurrentIndex = 3;
        } else if (v.getId() == R.id.layout_hotspot) {//热点
            map.put("spm", generateSpm(HOMEPAGE_NAVI_BAR_HOT_SPM, "1"));
            argValue1 = generateArg1(HOMEPAGE_NAVI_BAR_HOT_SPM, "1");
            if (mCurrentIndex != 1) {
                newtabindex = 1;
            } else {
                clickToRefresh(1);
            }
            mCurrentIndex = 1;
            map.put("isred", mHasRedDot ? "1" : "0");
            map.put("nobelKey1", "reddot");
            // Consuming the dot hides it and records a per-day count. Example: a last consume
            // earlier today with count 2 stores 3, while no earlier record or a different day
            // stores 1.
            if (mHasRedDot) {
                mLayoutDiscoverRedDot.setVisibility(INVISIBLE);
                mHasRedDot = false;
                long lastTime = RedDotPrefs.getTabTipTime("red_dot_last_consume_time");
                long lastCount = RedDotPrefs.getTabTipTime("red_dot_consumed_count");
                long currentTime = System.currentTimeMillis();
                long consumeCount = 1L;
                if (lastTime != 0) {
                    if (RedDotPrefs.isSameDay(lastTime, currentTime)) {
                        consumeCount = lastCount + 1;
                    }
                }
                RedDotPrefs.putTabTipTime("red_dot_last_consume_time", currentTime);
                RedDotPrefs.putTabTipTime("red_dot_consumed_count", consumeCount);
            }
        } else if (v.getId() == R.id.layout_vip) {//vip
            map.put("spm", generateSpm(HOMEPAGE_NAVI_BAR_VIP_SPM, "1"));
            argValue1 = generateArg1(HOMEPAGE_NAVI_BAR_VIP_SPM, "1");
            if (mCurrentIndex != 2) {
                newtabindex = 2;
            } else {
                clickToRefresh(2);
            }
            mCurrentIndex = 2;
        }
        //send track
        AnalyticsApi.sendControlEvent(HOMEPAGE_NAVI_BAR_PAGENAME, argValue1, map);
        if (newtabindex != -1) {
            switchTabIcon(newtabindex);
            // A move to any tab but home broadcasts state "3"; the home case sent its "4" above,
            // so each switch sends exactly one of the two.
            if (newtabindex != 0) {
                Intent intent = new Intent(ACTION_HOME2BOTTOMNAV);
                intent.putExtra("home_tab_state_changed", "3");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
            if (mHomeBottomNavImpl != null) {
                mHomeBottomNavImpl.switchTab(newtabindex);
            }
        }
    }

    private void clickToRefresh(int index) {
        switch (index) {
            case 0:
                // 刷新首页
                Coordinator.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Services.get(getContext(), IHomeCMSAidlInterface.class).scrollTopAndRefresh();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case 1:
                Coordinator.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Services.get(getContext(), IHotSpotAidlInterface.class).scrollTopAndRefresh();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case 2:
                VipPayAPI.clickVipTab();
                break;
            case 3:
                //点击底部星球,发送通知
                Intent intent = new Intent("com.youku.key.ACTION_HOME_TAB_REFRESH");
                intent.putExtra("tab_name", "planet");
                LocalBroadcastManager.getInstance(RuntimeVariables.androidApplication).sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    public static String generateArg1(String spm, String value) {
        // Example: generateArg1("hot", "1") returns "hot_1".
        return spm + "_" + value;
    }

    public static String generateSpm(String conKey2, String conValue2) {
        return HOMEPAGE_NAVI_BAR_SPMAB + conKey2 + "." + conValue2;
    }

    /**
     * 获取发现tab的红点状态
     */
    private void getRedDotStatusOnDiscoverTab() {
        MTopRequestUtil.requestRedDotStatus(null, new MTopRequestUtil.OnRedDotStatusResponse() {
            @Override
            public void onSuccess(final boolean hasRedDot, final int frequency) {
                mHasRedDot = hasRedDot;
                String result = "get red dot status success, hasRedDot: " + mHasRedDot + ", frequency: " + frequency;
                // The server result is then checked locally: a frequency of 0 or less hides the
                // dot, and so does a count consumed today that has reached frequency. E.g.
                // frequency 3 with 3 taps today hides it, and 2 taps shows it.
                if (mHasRedDot) {
                    //频率不大于0时不显示红点
                    if (frequency <= 0) {
                        mHasRedDot = false;
                    }
                    //如果频率在有效期,并且当前消费次数超过了设置次数,同样不显示
                    else {
                        long lastTime = RedDotPrefs.getTabTipTime("red_dot_last_consume_time");
                        if (lastTime != 0) {
                            long currentTime = System.currentTimeMillis();
                            if (RedDotPrefs.isSameDay(lastTime, currentTime)) {
                                if (RedDotPrefs.getTabTipTime("red_dot_consumed_count") >= frequency) {
                                    mHasRedDot = false;
                                }
                            }
                        }
                    }
                }
                if (mHasRedDot) {
                    //切到UI线程显示红点
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mLayoutDiscoverRedDot.setVisibility(VISIBLE);
                            reportRedDotExposureIfNecessary();
                        }
                    });
                }
            }

            //失败判断为没有红点
            @Override
            public void onFail() {
                // A failed request is treated as no red dot; the dot view itself is not touched.
                mHasRedDot = false;
            }
        });
    }

    /**
     * 上报控件曝光
     */
    private void reportRedDotExposureIfNecessary() {
        // All three conditions must hold, so the report is retried from onResume, from the show
        // broadcast and from the post after the dot appears. Each retry that passes sends another
        // event.
        if (getVisibility() == VISIBLE && mHasRedDot && mLayoutDiscoverRedDot.getVisibility() == VISIBLE) {
            // pageName becomes "page_bnavigate_hot_1" and spm becomes "a2h0f.8166709.hot.1"; event
            // id 2201 is sent under page_bnavigate.
            String pageName = "page_bnavigate_" + generateArg1(HOMEPAGE_NAVI_BAR_HOT_SPM, "1");
            HashMap<String, String> controlProps = new HashMap<>();
            controlProps.put("spm", generateSpm(HOMEPAGE_NAVI_BAR_HOT_SPM, "1"));
            controlProps.put("isred", "1");
            controlProps.put("nobelKey1", "reddot");
            NobelManagerImpl.getInstance().addUtparam(controlProps);
            AnalyticsApi.sendCustomEvent("page_bnavigate", 2201, pageName, "", "", controlProps);
        }
    }
}
