/*
 * Shows one channel's videos in a pull-to-refresh grid, with paging on scroll, a filter and sort
 * popup, a popup for switching to another channel, and a favourite toggle. The current Channel
 * object holds the request URL, the paging counters and the video list. Each network callback
 * parses into it and then pushes channel.videoList into whichever of two adapters isPortMode
 * selects. Filter choices are kept in three Order fields, three line indexes, orderSelected and
 * ob, and become filterText only when the popup's confirm button is pressed. The static lists
 * Youku.filters and Youku.orders are cleared and refilled by getFilterData and read by every
 * filter-building method, while onSaveInstanceState and initVariableOnconfigRationChange carry
 * popup, favourite and filter state across recreation.
 */
package com.youku.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.youku.adapter.ChannelGridViewAdapter;
import com.youku.adapter.ChannelPortGridViewAdapter;
import com.youku.adapter.MoreChannelGridViewAdapter;
import com.youku.http.ParseJson;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.BaseActivity;
import com.youku.util.Logger;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.vo.Channel;
import com.youku.vo.Order;
import com.youku.vo.VideoInfo;
import com.youku.widget.YoukuLoading;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends BaseActivity {

    public static final String CHANNEL_ORDER = "order";

    /**
     * The channel being shown. It is replaced when the user picks another channel in the
     * more-channels popup, and it is saved under the key "Channel" when the activity is recreated.
     */
    private Channel channel;
    /**
     * Channel list passed in the launching intent. makeCurrentChannelList filters it to build the
     * more-channels grid.
     */
    private List<Channel> allChannelList;
    /**
     * allChannelList without the current channel and without cid "1001". It is rebuilt when the
     * channel changes and the popup is opened again.
     */
    private List<Channel> currentChannelList;
    private PopupWindow morePop;
    private PopupWindow filterPopView;
    private LinearLayout filterArea;
    private LinearLayout orderArea;
    private TextView subTitle;
    private RelativeLayout subtitleWrapper;
    private RelativeLayout channel_body;
    private LinearLayout filterWrapper;
    private ImageSwitcher filterBtnSwitcher;
    private ImageButton filterBtn;
    private LinearLayout filterFloatWrapper;
    private ImageView filterFloatCloseBtn;
    private LinearLayout filterFloatContent;
    private RelativeLayout moreChannelBtn;
    private MoreChannelGridViewAdapter moreGridViewAdapter;
    private ImageSwitcher heartView;
    private ImageSwitcher btnSwitcher;
    private ImageButton favBtn;
    private ImageButton cancelFavBtn;
    private TextView firstLineTV;
    private TextView secondLineTV;

    private Button cancelBtn;
    private Button confirmBtn;
    /**
     * Favourite state set by the last tap in this activity. It is only consulted when actionFav is
     * true; otherwise channel.isFav decides which heart is shown after creation.
     */
    private boolean faved;
    /**
     * Becomes true after any favourite or unfavourite tap while logged in. It survives recreation
     * and is handed back to the caller in onBackPressed.
     */
    private boolean actionFav;
    /**
     * isShowMore and isShowFilter are true while the matching popup is on screen. They are saved
     * so that the popup can be reopened after the activity is recreated.
     */
    private boolean isShowMore;
    private boolean isShowFilter;
    /**
     * Set once a filter request succeeds, so that fetchNextPage stops asking for filters again.
     */
    private boolean isGetFilter;
    /**
     * Label sent with the tracker events of this page.
     */
    private String pageName = "主界面大词页模块";
    /**
     * Set in onDestroy so that a late getChannelData response skips touching the views of a
     * destroyed instance.
     */
    private boolean isDestroyed = false;

    /**
     * Set in onCreate from the restored popup flags. onResume reopens each popup once from these
     * flags and then clears them.
     */
    private boolean showFilteronOrientationChange;
    private boolean showMoreonOrientationChange;
    /**
     * When true, showFilterFloat rebuilds the float bar's labels before showing it, and it is
     * reset to false after each rebuild.
     */
    private boolean refreshFloatView = false;
    /**
     * Set by tapping any filter or order item. It tells the confirm button whether a new request
     * is needed, and it is cleared whenever the filter popup closes.
     */
    private boolean clickFilterItem = false;
    /**
     * changeChannel and changeChannelFilter are set after a channel switch, so that the next open
     * of each popup rebuilds its content for the new channel.
     */
    private boolean changeChannel = false;
    private boolean changeChannelFilter = false;

    /**
     * Lets onDismiss tell a confirm-driven close from a cancel or outside-touch close. After
     * confirm, the request callbacks show the float bar themselves.
     */
    private boolean isDismissFromConfirm = false;

    /**
     * Chosen entry (title and value) of filter rows 0, 1 and 2. An empty title means nothing is
     * chosen in that row, as read by shouldShowFilterFloat and bindFilterFloatView.
     */
    private Order filterFirstOrder;
    private Order filterSecondOrder;
    private Order filterThirdOrder;
    /**
     * Sort parameter used until an order item is tapped. ob returns to it when the channel
     * changes, and also after a restore that finds no saved value.
     */
    private static final String OB_DEFAULT = "2";
    private String ob = OB_DEFAULT;

    /**
     * Index of the highlighted item in each filter row and in the order area. Index 0 is the first
     * item, which setDefaultFilterOrder highlights when nothing else is chosen.
     */
    private int firstLineIndex = 0;
    private int secondLineIndex = 0;
    private int thirdLineIndex = 0;
    private int orderSelected = 0;
    /**
     * URL-encoded filter string built by matchingFilterText on confirm and passed to
     * URLContainer.getChannelURL. It is empty when no filter is applied.
     */
    private String filterText = "";

    /**
     * Display width in pixels, read once in initVariable. The row-wrapping estimates in
     * bindOrderArea and bindFilterItems measure against it.
     */
    private int screenWidth;

    private PullToRefreshGridView gridViewPort;
    private ChannelGridViewAdapter gridViewAdapter;
    private ChannelPortGridViewAdapter portGridViewAdapter;
    private View emptyView;
    /**
     * True when the last full load returned no videos. In onCreate it keeps a restored, empty list
     * from being fetched again.
     */
    private boolean showEmptyView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The order of these calls matters. initVariable reads the intent, then the saved Bundle
        // overwrites channel and the filter state, so makeCurrentChannelList and initView work
        // from the restored channel. initAdapter needs gridViewPort, which initView looks up.
        setContentView(R.layout.activity_channel);
        initVariable();
        initVariableOnconfigRationChange(savedInstanceState);
        makeCurrentChannelList();
        initView();
        initAdapter();

        // A fresh start loads the videos and the filters. The heart switcher starts on child 0, so
        // one showNext switches it to the favourite image when the channel is already a favourite.
        if (savedInstanceState == null) {
            YoukuLoading.show(this);
            getChannelData(false);
            getFilterData();
            subTitle.setText(channel.channelName);
            if (channel.isFav == true) {
                heartView.showNext();
            }
        }
        Logger.d("lelouch", "onCreate()");
        if (savedInstanceState != null) {
            Logger.d("OnCreate outState", savedInstanceState.getParcelable("Channel").toString());
            // On recreation, a restored channel with no videos is fetched again unless the empty
            // list was a real empty result. Otherwise the parcelled video list is reused without
            // any request.
            if ((channel.videoList.size() == 0) && ! showEmptyView) {
                Logger.d("lelouch", "channel.videoList.size() == 0  重取数据");
                YoukuLoading.show(this);
                getChannelData(false);

                // A tap made in this activity (actionFav) takes precedence over channel.isFav,
                // which still holds the value from when the channel was loaded.
                if (actionFav) {
                    if (faved) {
                        heartView.showNext();
                    }
                } else {
                    if (channel.isFav == true) {
                        heartView.showNext();
                    }
                }

                subTitle.setText(channel.channelName);
            } else {
                if (isPortMode())
                    portGridViewAdapter.setList(channel.videoList);
                else
                    gridViewAdapter.setList(channel.videoList);
                subTitle.setText(channel.channelName);
                // The popups are not shown here. The flags go to onResume, which reopens each
                // popup by simulating a click on its button.
                if (isShowFilter)
                    showFilteronOrientationChange = true;
                if (isShowMore)
                    showMoreonOrientationChange = true;

                if (actionFav) {
                    if (faved) {
                        heartView.showNext();
                    }
                } else {
                    if (channel.isFav == true) {
                        heartView.showNext();
                    }
                }

                // The float bar's label views were lost with the old instance. refreshFloatView
                // makes showFilterFloat rebuild them from the restored Order fields.
                if (shouldShowFilterFloat()) {
                    refreshFloatView = true;
                    showFilterFloat();
                } else {
                    filterFloatWrapper.setVisibility(View.GONE);
                }

                // Records which way the screen turned, judged by the orientation after recreation.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("频道页竖屏切换横屏", pageName);
                } else {
                    YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("频道页横屏切换竖屏", pageName);
                }
            }
        }
    }

    @Override
    protected void onResume() {

        // The clicks are posted 500 ms later because the popups take their size from
        // channel_body.getWidth and getHeight, which stay zero until the layout pass has run. Each
        // flag is cleared at once, so a later onResume does not reopen the popup again.
        if (showFilteronOrientationChange) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    filterBtn.performClick();
                }
            }, 500);
            showFilteronOrientationChange = false;
        }
        if (showMoreonOrientationChange) {
            (new Handler()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    moreChannelBtn.performClick();
                }
            }, 500);
            showMoreonOrientationChange = false;
        }
        super.onResume();
    }

    /**
     * Runs only on recreation, before any view is built. Absent keys fall back to false for the
     * booleans and 0 for the ints, and an empty or missing "ob" falls back to OB_DEFAULT.
     */
    private void initVariableOnconfigRationChange(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            channel = (Channel) savedInstanceState.getParcelable("Channel");
            isShowFilter = savedInstanceState.getBoolean("isShowFilter", false);
            isShowMore = savedInstanceState.getBoolean("isShowMore", false);
            faved = savedInstanceState.getBoolean("faved", false);
            actionFav = savedInstanceState.getBoolean("actionFav", false);
            showEmptyView = savedInstanceState.getBoolean("showEmptyView", false);
            firstLineIndex = savedInstanceState.getInt("firstLineIndex");
            secondLineIndex = savedInstanceState.getInt("secondLineIndex");
            thirdLineIndex = savedInstanceState.getInt("thirdLineIndex");
            orderSelected = savedInstanceState.getInt("orderSelected");
            filterFirstOrder = (Order) savedInstanceState.getParcelable("firstOrder");
            filterSecondOrder = (Order) savedInstanceState.getParcelable("secondOrder");
            filterThirdOrder = (Order) savedInstanceState.getParcelable("thirdOrder");
            filterText = savedInstanceState.getString("filterText");
            ob = TextUtils.isEmpty(savedInstanceState.getString("ob")) ? ChannelActivity.OB_DEFAULT : savedInstanceState
                    .getString("ob");
        }
    }

    private void initView() {

        // Looks up the views and wires the grid listeners. The more-channels switcher is hidden
        // when the intent carried no channel list.
        subtitleWrapper = (RelativeLayout) findViewById(R.id.subtitle);
        subTitle = (TextView) findViewById(R.id.sub_title);
        channel_body = (RelativeLayout) findViewById(R.id.channel_body);
        filterWrapper = (LinearLayout) findViewById(R.id.filter_wrapper);
        filterBtnSwitcher = (ImageSwitcher) findViewById(R.id.left_button);
        filterBtn = (ImageButton) findViewById(R.id.filter_btn);
        filterFloatWrapper = (LinearLayout) findViewById(R.id.filter_float_wrapper);
        filterFloatContent = (LinearLayout) findViewById(R.id.filter_float_container);
        filterFloatCloseBtn = (ImageView) findViewById(R.id.filter_float_close_btn);
        // Fades the float bar out over 500 ms. Visibility becomes GONE at once, and the listener
        // only clears the finished animation.
        filterFloatCloseBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        filterFloatWrapper.clearAnimation();
                    }
                });
                alphaAnimation.setDuration(500);
                filterFloatWrapper.startAnimation(alphaAnimation);
                filterFloatWrapper.setVisibility(View.GONE);
            }
        });
        moreChannelBtn = (RelativeLayout) findViewById(R.id.more_channel_btn);
        // Youku.filters and Youku.orders are static, so they may still hold entries from an
        // earlier load when this runs. In that case the filter bar appears before getFilterData
        // returns.
        if ((Youku.filters.size() != 0) || (Youku.orders.size() != 0))
            filterWrapper.setVisibility(View.VISIBLE);

        heartView = (ImageSwitcher) findViewById(R.id.fav_switcher);

        favBtn = (ImageButton) findViewById(R.id.fav_btn);
        cancelFavBtn = (ImageButton) findViewById(R.id.cancel_fav_btn);

        // init more channel button
        btnSwitcher = (ImageSwitcher) findViewById(R.id.btn_switch);
        if ((allChannelList == null) || (allChannelList.size() <= 0)) {
            btnSwitcher.setVisibility(View.GONE);
        }

        // Must run after favBtn and cancelFavBtn are looked up, because it sets their images.
        setupSwitcherView();

        gridViewPort = (PullToRefreshGridView) findViewById(R.id.channel_port_gv);
        emptyView = findViewById(R.id.empty_view);
        firstLineTV = (TextView) emptyView.findViewById(R.id.first_line_tv);
        secondLineTV = (TextView) emptyView.findViewById(R.id.second_line_tv);

        gridViewPort.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // onScroll fires on every movement. When the last row is on screen (for example 24
                // + 6 == 30 items), the total count goes to fetchNextPage, whose guards ignore
                // repeats while channel.isFetching is true.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                if (lastVisibleItem == totalItemCount) {
                    fetchNextPage(totalItemCount);
                }
            }
        });

        // Pull-down reloads the first page. Pull-up does nothing, because paging goes through the
        // scroll listener.
        gridViewPort.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

                getChannelDataPullDownRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        });

        gridViewPort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The same grid hosts either adapter, so the item is read from the one isPortMode
                // selects. Two tracker events are sent: a general one and one whose name includes
                // the channel cid.
                if (isPortMode()) {
                    // gotodetail
                    Youku.goDetailByVid(ChannelActivity.this, ((VideoInfo) portGridViewAdapter.getItem(position)).vid);
                    YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("频道页视频点击", ((VideoInfo) portGridViewAdapter.getItem(position)).vid, "主界面大词页模块");
                    YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("频道页" + channel.channelCid + "视频点击", ((VideoInfo) portGridViewAdapter.getItem(position)).vid, "主界面大词页模块");
                } else {
                    // gotodetail
                    Youku.goDetailByVid(ChannelActivity.this, ((VideoInfo) gridViewAdapter.getItem(position)).vid);
                    YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("频道页视频点击", ((VideoInfo) gridViewAdapter.getItem(position)).vid, "主界面大词页模块");
                    YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("频道页" + channel.channelCid + "视频点击", ((VideoInfo) gridViewAdapter.getItem(position)).vid, "主界面大词页模块");
                }
            }
        });
    }

    /**
     * The float bar is wanted when any filter row has a chosen title or a sort order other than
     * the first is selected. When Youku.filters is non-empty, all three Order titles are read even
     * if there are fewer rows, so each title must be non-null. Example: titles "", "X", "" return
     * true at the second title; all empty with orderSelected 0 returns false.
     */
    private boolean shouldShowFilterFloat() {

        if (Youku.filters.size() != 0) {
            String[] filterArray = new String[3];
            filterArray[0] = filterFirstOrder.title;
            filterArray[1] = filterSecondOrder.title;
            filterArray[2] = filterThirdOrder.title;
            for (int i = 0; i < 3; i++) {
                if (!filterArray[i].equals(""))
                    return true;
            }
            return (orderSelected != 0);
        } else {
            return (orderSelected != 0);
        }
    }

    /**
     * Rebuilds the float bar's labels. It adds one label for each of up to three filter rows,
     * showing the chosen title or a fixed "all" text when the title is empty, and then one label
     * for Youku.orders.get(orderSelected).
     */
    private void bindFilterFloatView() {

        float margin = 0;
        try {
            margin = getResources().getDimension(R.dimen.filter_float_margin);
        } catch (Exception e) {
            Logger.d("lelouch", e);
            // Returning here skips removeAllViews, so the previous labels stay in place.
            return;
        }

        filterFloatContent.removeAllViews();
        int count = Youku.filters.size();
        for (int i = 0; i < count; i++) {
            TextView tv = new TextView(this);
            if (i == 0) {
                tv.setText(filterFirstOrder.title.equals("") ? "全部地区" : filterFirstOrder.title);
            }
            if (i == 1) {
                tv.setText(filterSecondOrder.title.equals("") ? "全部类型" : filterSecondOrder.title);
            }
            if (i == 2) {
                tv.setText(filterThirdOrder.title.equals("") ? "全部上映" : filterThirdOrder.title);
            }
            tv.setTextAppearance(this, R.style.detail_play_title);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.leftMargin = (int) margin;
            tv.setLayoutParams(params);
            filterFloatContent.addView(tv);
        }
        // orderSelected must be a valid index into Youku.orders at this point; it is reset to 0
        // whenever the channel changes.
        if (Youku.orders.size() > 0) {
            TextView tv = new TextView(this);
            tv.setTextAppearance(this, R.style.detail_play_title);
            tv.setText(Youku.orders.get(orderSelected).title);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.leftMargin = (int) margin;
            tv.setLayoutParams(params);
            filterFloatContent.addView(tv);

        }

    }

    /**
     * Chooses the heart images from channel.color. A color that matches none of the four checks
     * leaves the images the buttons already have. getChannelData(true) calls this again after a
     * channel switch.
     */
    private void setupSwitcherView() {

        // setup heart
        if (channel.color == -603267) {
            favBtn.setImageResource(R.drawable.btn_like_yellow);
            cancelFavBtn.setImageResource(R.drawable.btn_like_yellow_selected);
        } else if (channel.color == -9717283) {
            favBtn.setImageResource(R.drawable.btn_like_blue);
            cancelFavBtn.setImageResource(R.drawable.btn_like_blue_selected);
        } else if (channel.color == -9723020) {
            favBtn.setImageResource(R.drawable.btn_like_green);
            cancelFavBtn.setImageResource(R.drawable.btn_like_green_selected);
        } else if (channel.color == -1874073) {
            favBtn.setImageResource(R.drawable.btn_like_red);
            cancelFavBtn.setImageResource(R.drawable.btn_like_red_selected);
        }
    }

    /**
     * When logged in, the heart flips and faved becomes true before the POST is sent. onFailed
     * only shows a tip, chosen by comparing failReason with two fixed messages. When not logged
     * in, it opens LoginActivity and changes no state.
     */
    public void clickFavBtn(View view) {

        HttpRequestManager httpRequest = null;
        if (Youku.isLogined) {
            actionFav = true;
            heartView.showNext();
            faved = true;
            httpRequest = new HttpRequestManager();
            httpRequest.request(new HttpIntent(URLContainer.getAddFavouriteChannelURL(channel.channelCid), "POST", true), new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {

                    Logger.d("ChannelActivity", "收藏成功");
                    YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("频道页" + channel.channelCid + "喜欢", pageName);
                }

                @Override
                public void onFailed(String failReason) {

                    if (failReason.equals("咦，暂时没有获取到数据，请稍后再试。")) {
                        Util.showTips(R.string.weak_network);
                    } else if (failReason.equals("无网络连接，请检查后重试，先去本地视频看看吧。")) {
                        Util.showTips(R.string.common_no_network);
                    } else {
                        Util.showTips(R.string.network_error);
                    }
                }
            });
        } else {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        }
    }

    /**
     * Mirror of clickFavBtn for removing the favourite. It sets faved to false, and for the same
     * two failure messages it shows tips from different string resources.
     */
    public void clickCancleFavBtn(View view) {

        HttpRequestManager httpRequest = null;
        if (Youku.isLogined) {
            actionFav = true;
            heartView.showNext();
            faved = false;
            httpRequest = new HttpRequestManager();
            httpRequest.request(new HttpIntent(URLContainer.getDelFavouriteChannelURL(channel.channelCid), "POST", true), new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {

                }

                @Override
                public void onFailed(String failReason) {

                    if (failReason.equals("咦，暂时没有获取到数据，请稍后再试。")) {
                        Util.showTips(R.string.network_not_stable);
                    } else if (failReason.equals("无网络连接，请检查后重试，先去本地视频看看吧。")) {
                        Util.showTips(R.string.network_exception);
                    } else {
                        Util.showTips(R.string.network_error);
                    }
                }
            });
        } else {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        }
    }

    /**
     * Has four cases. First use builds the popup. The first open after a channel change rebuilds
     * the list for the new channel before showing. A later open shows a hidden popup, and a
     * visible popup is dismissed. btnSwitcher flips on every path that reaches the end.
     */
    public void clickMoreChannelBtn(View view) {

        if (morePop == null) {
            initMorePopup();
            // initMorePopup leaves morePop null when no other channels exist or the PopupWindow
            // constructor throws. The method then returns without flipping the switcher.
            if (morePop == null)
                return;
            morePop.showAsDropDown(subtitleWrapper);
            isShowMore = true;
        } else if ((changeChannel) && (!morePop.isShowing())) {
            makeCurrentChannelList();
            morePop.showAsDropDown(subtitleWrapper);
            moreGridViewAdapter.setList(currentChannelList);
            isShowMore = true;
            changeChannel = false;
        } else if (!morePop.isShowing()) {
            morePop.showAsDropDown(subtitleWrapper);
            isShowMore = true;
        } else {
            morePop.dismiss();
        }
        btnSwitcher.showNext();
    }

    /**
     * First use and the first open after a channel change both build the popup from Youku.filters
     * and Youku.orders and highlight the defaults. A later open only adds the order rows if they
     * were still missing, since orders may arrive after the first build. A visible popup is
     * dismissed.
     */
    public void clickFilterBtn(View view) {

        if (filterPopView == null) {
            initFilterPopView();
            bindFilterArea();
            if (Youku.orders.size() != 0)
                bindOrderArea();
            setDefaultFilterOrder();
            // The 0, 0 offsets place the popup directly below the subtitle bar.
            filterPopView.showAsDropDown(subtitleWrapper, 0, 0);
            isShowFilter = true;
            filterFloatWrapper.setVisibility(View.GONE);
        } else if ((changeChannelFilter) && (!filterPopView.isShowing())) {
            initFilterPopView();
            bindFilterArea();
            if (Youku.orders.size() != 0)
                bindOrderArea();
            // resetOrderTextColor whitens all order items, then setDefaultFilterOrder highlights
            // the first one, matching orderSelected, which was reset to 0 by the channel switch.
            resetOrderTextColor();
            setDefaultFilterOrder();
            filterPopView.showAsDropDown(subtitleWrapper, 0, 0);
            changeChannelFilter = false;
            isShowFilter = true;
        } else if (!filterPopView.isShowing()) {
            if ((orderArea.getChildCount() == 0) && (Youku.orders.size() != 0))
                bindOrderArea();
            filterPopView.showAsDropDown(subtitleWrapper, 0, 0);
            isShowFilter = true;
            filterFloatWrapper.setVisibility(View.GONE);
        } else {
            filterPopView.dismiss();
        }
        filterBtnSwitcher.showNext();
        // Tracked on every click, whether the popup opens or closes.
        YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("频道页" + channel.channelCid + "筛选条", pageName);
    }

    private void initVariable() {

        // The three Orders are created here so that item taps, matchingFilterText and
        // shouldShowFilterFloat always have objects to read and write. A restore may replace them
        // afterwards.
        filterFirstOrder = new Order();
        filterSecondOrder = new Order();
        filterThirdOrder = new Order();
        // channel must be present in the intent, because its cid is used right away.
        channel = getIntent().getParcelableExtra("channel");
        allChannelList = getIntent().getParcelableArrayListExtra("channelList");
        Logger.d("lelouch", "getParcelableExtra channel :" + channel.channelCid);
        // Starts with an empty filterText and the default ob. The value is rebuilt with the
        // restored values whenever a request is made.
        channel.url = URLContainer.getChannelURL(channel.channelCid, filterText, ob);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Taken once at creation. After rotation the recreated instance reads the new width.
        screenWidth = metric.widthPixels;

    }

    private void initAdapter() {

        // Port mode (cids 96, 97 and 100) uses the poster adapter with 5 columns in landscape and
        // 3 in portrait. Other channels use the standard adapter with 4 and 2 columns.
        if (isPortMode()) {
            // The adapter that will not be used is cleared, so a switch between modes does not
            // leave stale items. Each adapter is created once and cleared when reused.
            if (gridViewAdapter != null)
                gridViewAdapter.clearList();

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.gridViewPort.getRefreshableView().setNumColumns(5);
            } else {
                this.gridViewPort.getRefreshableView().setNumColumns(3);
            }
            if (portGridViewAdapter == null) {
                portGridViewAdapter = new ChannelPortGridViewAdapter(this, getImageWorker());
            } else
                portGridViewAdapter.clearList();
            if (channel.channelCid.equals("96")) { // 电影
                portGridViewAdapter.setMovie();
            } else {
                portGridViewAdapter.setNotMovie();
            }

            gridViewPort.setAdapter(portGridViewAdapter);
        } else {
            if (portGridViewAdapter != null)
                portGridViewAdapter.clearList();

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.gridViewPort.getRefreshableView().setNumColumns(4);
            } else {
                this.gridViewPort.getRefreshableView().setNumColumns(2);
            }

            if (gridViewAdapter == null) {
                gridViewAdapter = new ChannelGridViewAdapter(this, getImageWorker());
            } else
                gridViewAdapter.clearList();

            gridViewPort.setAdapter(gridViewAdapter);

        }

        // The empty view is attached to the grid and hidden for now.
        gridViewPort.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);
    }

    private void makeCurrentChannelList() {

        // Example: the full list has cids 96, 97, 1001 and 100 and the current cid is 97, which
        // gives 96 and 100. When allChannelList is null or empty, currentChannelList keeps its
        // previous value.
        if ((allChannelList != null) && (allChannelList.size() > 0)) {
            int length = allChannelList.size();
            List<Channel> tmpList = new ArrayList<Channel>();
            for (int i = 0; i < length; i++) {
                if ((!allChannelList.get(i).channelCid.equals(channel.channelCid)) && (!"1001".equals(allChannelList.get(i).channelCid))) {
                    tmpList.add(allChannelList.get(i));
                }
            }
            currentChannelList = tmpList;
        }
    }

    /**
     * Loads the first page for the current cid, filterText and ob, replacing channel.videoList.
     * isMore is true only after a channel switch, when the heart images and state must follow the
     * new channel. A one-time non-Wi-Fi notice is shown first if it has not been shown yet.
     */
    public void getChannelData(final boolean isMore) {

        if (!Youku.hasNotifyNotWifi) {
            Youku.notifyNotWifi();
        }
        HttpRequestManager httpRequest = new HttpRequestManager();
        httpRequest.request(new HttpIntent(URLContainer.getChannelURL(channel.channelCid, filterText, ob)), new IHttpRequest.IHttpRequestCallBack() {

            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {

                // isDestroyed stops a response that arrives after rotation from updating dead
                // views. The recreated instance reloads by itself if its restored list is empty.
                if (ChannelActivity.this != null && !ChannelActivity.this.isDestroyed) {
                    channel.videoList.clear();
                    Logger.d("lelouch", "channel.videoList.clear();");
                    Logger.d("lelouch", "responseString : " + httpRequestManager.getDataString());
                    ParseJson parseJson = new ParseJson(httpRequestManager.getDataString(), channel);
                    parseJson.parseChannel(true);
                    // nowSize and isFetching feed the guards in fetchNextPage.
                    channel.nowSize = channel.videoList.size();
                    channel.isFetching = false;
                    showEmptyView = (channel.videoList.size() == 0);
                    if (!showEmptyView) {
                        firstLineTV.setText(R.string.filter_no_result_top);
                        secondLineTV.setText(R.string.filter_no_result_bottom);
                    } else {
                        Util.showTips(R.string.weak_network);
                    }

                    if (isPortMode()) {
                        portGridViewAdapter.setList(channel.videoList);
                    } else
                        gridViewAdapter.setList(channel.videoList);

                    if (isMore) {
                        setupSwitcherView();
                        if (channel.isFav) {
                            // Child 1 is the favourite heart and child 0 the plain heart, which
                            // matches the showNext flips elsewhere.
                            heartView.setDisplayedChild(1);
                        } else
                            heartView.setDisplayedChild(0);
                    }
                    YoukuLoading.dismiss();
                    Logger.d("lelouch", "getChannelDataSuccess : " + channel.videoList.size());
                } else {
                    Logger.d("lelouch", "横竖屏切换 Activity == null");
                }

            }

            @Override
            public void onFailed(String failReason) {

                Logger.d("lelouch", "getChannelDataFail : " + failReason);
                // handleGetDataFail also closes the loading dialog opened before this call.
                handleGetDataFail(failReason);
            }
        });

    }

    /**
     * Same request as getChannelData, started by pull-down. onRefreshComplete runs in both
     * callbacks, so the grid never stays in the refreshing state.
     */
    public void getChannelDataPullDownRefresh() {

        if (!Youku.hasNotifyNotWifi) {
            Youku.notifyNotWifi();
        }
        HttpRequestManager httpRequest = new HttpRequestManager();
        httpRequest.request(new HttpIntent(URLContainer.getChannelURL(channel.channelCid, filterText, ob)), new IHttpRequest.IHttpRequestCallBack() {

            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {

                ParseJson parseJson = new ParseJson(httpRequestManager.getDataString(), channel);
                parseJson.parseChannel(true);
                channel.nowSize = channel.videoList.size();
                channel.isFetching = false;
                showEmptyView = (channel.videoList.size() == 0);
                if (isPortMode()) {
                    portGridViewAdapter.setList(channel.videoList);
                } else
                    gridViewAdapter.setList(channel.videoList);
                gridViewPort.onRefreshComplete();

            }

            @Override
            public void onFailed(String failReason) {

                handleGetDataFail(failReason);
                gridViewPort.onRefreshComplete();
            }
        });

    }

    /**
     * Clears the shared Youku.filters before the request, so filter-building code sees an empty
     * list until parseFilterAndOrder refills it. On success, isGetFilter stops fetchNextPage from
     * retrying and the filter bar is revealed.
     */
    private void getFilterData() {

        Youku.filters.clear();
        HttpRequestManager httpRequest = new HttpRequestManager();
        httpRequest.request(new HttpIntent(URLContainer.getFilterURL(channel.channelType, channel.channelCid)), new IHttpRequest.IHttpRequestCallBack() {

            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {

                ParseJson parseJson = new ParseJson(httpRequestManager.getDataString());
                parseJson.parseFilterAndOrder();
                isGetFilter = true;
                filterWrapper.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailed(String failReason) {

                handleGetDataFail(failReason);

            }
        });

    }

    /**
     * Starts the next page only when no fetch is running, the count passed in is within 2
     * (standard grid) or 3 (port grid) of nowSize, more videos exist, and at least 30 are loaded.
     * Example: nowSize 30, totalVideo 120, count 30 in the standard grid gives 30 >= 28, 30 < 120
     * and 30 >= 30, so a request starts. With nowSize 20, nothing happens.
     */
    public void fetchNextPage(int lastVisibleItem) {

        if (!isPortMode()) {
            if ((!channel.isFetching) && (lastVisibleItem >= Math.abs(channel.nowSize - 2)) && (channel.nowSize < channel.totalVideo)
            // 如果返回的数据小于30就不再上拉刷新了
                    && (channel.nowSize >= 30)) {
                YoukuLoading.show(this);
                fetchNextPage();
            }
        } else {
            if ((!channel.isFetching) && (lastVisibleItem >= Math.abs(channel.nowSize - 3)) && (channel.nowSize < channel.totalVideo)
            // 如果返回的数据小于30就不再上拉刷新了
                    && (channel.nowSize >= 30)) {
                YoukuLoading.show(this);
                fetchNextPage();
            }
        }
    }

    /**
     * Without a network connection, it only shows a tip and closes the loading dialog that the
     * caller opened.
     */
    private void fetchNextPage() {

        if (!Util.hasInternet()) {
            Util.showTips(R.string.common_no_network);
            YoukuLoading.dismiss();
        } else {
            // isFetching is set before the request, so scroll events that arrive meanwhile fail
            // the guard in fetchNextPage(int).
            channel.isFetching = true;
            String nextUrl = channel.nextPage();
            Logger.d("ChannelActivity fetchNextPage", nextUrl);
            HttpRequestManager httpRequest = new HttpRequestManager();
            httpRequest.request(new HttpIntent(nextUrl), new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {

                    ParseJson parseJson = new ParseJson(httpRequestManager.getDataString(), channel);
                    // This call passes false, while the first-page loads pass true.
                    parseJson.parseChannel(false);
                    channel.nowSize = channel.videoList.size();
                    channel.isFetching = false;
                    if (isPortMode()) {
                        portGridViewAdapter.setList(channel.videoList);
                    } else
                        gridViewAdapter.setList(channel.videoList);
                    YoukuLoading.dismiss();
                }

                @Override
                public void onFailed(String failReason) {

                    // rollBackPage runs and isFetching is cleared, so a later scroll can ask for a
                    // page again.
                    channel.rollBackPage();
                    channel.isFetching = false;
                    handleGetDataFail(failReason);
                }
            });
            // Filters that failed to load earlier are requested again alongside each new page
            // until one request succeeds.
            if (!isGetFilter) {
                getFilterData();
            }
        }

    }

    private void resetFilterPopView() {

        ScrollView sv = (ScrollView) filterPopView.getContentView();
        sv.scrollTo(0, 0);
    }

    @SuppressWarnings("deprecation")
    private void initFilterPopView() {

        // Each call builds a new focusable popup sized to channel_body. The size is zero if this
        // runs before layout, which is why onResume delays the reopen click.
        View v = LayoutInflater.from(this).inflate(R.layout.channel_filter, null);
        filterPopView = new PopupWindow(v, channel_body.getWidth(), (int) channel_body.getHeight(), true);

        Drawable bg = getResources().getDrawable(android.R.color.transparent);

        filterArea = (LinearLayout) v.findViewById(R.id.filter_area);
        orderArea = (LinearLayout) v.findViewById(R.id.order_area);
        filterPopView.setOutsideTouchable(true);
        // A PopupWindow needs a background drawable to close on outside touches and on the back
        // key, so a transparent one is set.
        filterPopView.setBackgroundDrawable(bg);

        cancelBtn = (Button) v.findViewById(R.id.cancel_view);
        confirmBtn = (Button) v.findViewById(R.id.confirm_view);

        // Both buttons' backgrounds get alpha 179 out of 255.
        confirmBtn.getBackground().setAlpha(179);
        cancelBtn.getBackground().setAlpha(179);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                filterPopView.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Set before dismiss so that onDismiss, which runs during dismiss, does not show
                // the float bar before the new data arrives.
                isDismissFromConfirm = true;
                // Without a tapped item there is nothing new to request, so the popup just closes.
                if (!clickFilterItem) {
                    filterPopView.dismiss();
                } else {
                    if (!Youku.hasNotifyNotWifi) {
                        Youku.notifyNotWifi();
                    }
                    filterPopView.dismiss();
                    // The ':' and '|' separators from matchingFilterText are escaped for the query
                    // string.
                    filterText = URLEncoder.encode(matchingFilterText());

                    Logger.d("Channel_request_filter", matchingFilterText());

                    channel.url = URLContainer.getChannelURL(channel.channelCid, filterText, ob);
                    // Paging restarts, because the filtered result is a new list.
                    channel.resetPage();
                    Logger.d("Channel_request_filter", channel.url);
                    YoukuLoading.show(ChannelActivity.this);

                    // The visible grid is emptied at once, so old results do not show while the
                    // filtered request runs.
                    if (isPortMode()) {
                        portGridViewAdapter.clearList();
                        portGridViewAdapter.notifyDataSetChanged();
                    } else {
                        gridViewAdapter.clearList();
                        gridViewAdapter.notifyDataSetChanged();
                    }

                    emptyView.setVisibility(View.GONE);

                    HttpRequestManager httpRequest = new HttpRequestManager();
                    httpRequest.request(new HttpIntent(channel.url), new IHttpRequest.IHttpRequestCallBack() {

                        @Override
                        public void onSuccess(HttpRequestManager httpRequestManager) {

                            ParseJson parseJson = new ParseJson(httpRequestManager.getDataString(), channel);
                            parseJson.parseChannel(true);
                            channel.nowSize = channel.videoList.size();
                            channel.isFetching = false;
                            if (isPortMode()) {
                                portGridViewAdapter.setList(channel.videoList);
                            } else
                                gridViewAdapter.setList(channel.videoList);
                            if (channel.videoList.size() == 0) {
                                showEmptyView = true;
                            }
                            YoukuLoading.dismiss();
                            // Setting refreshFloatView makes showFilterFloat rebuild its labels
                            // for the new selection.
                            refreshFloatView = true;
                            if (shouldShowFilterFloat()) {
                                showFilterFloat();
                            } else {
                                filterFloatWrapper.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onFailed(String failReason) {

                            // On failure refreshFloatView is not set, so the float bar shows the
                            // labels it already had.
                            handleGetDataFail(failReason);
                            if (shouldShowFilterFloat()) {
                                showFilterFloat();
                            } else {
                                filterFloatWrapper.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
        filterPopView.setOnDismissListener(new OnDismissListener() {

            // Runs after every close, whatever caused it. That makes it the place to reset
            // isShowFilter, isDismissFromConfirm and clickFilterItem and to flip the filter
            // button's switcher back.
            @Override
            public void onDismiss() {

                isShowFilter = false;
                if (!isDismissFromConfirm) {
                    if (shouldShowFilterFloat()) {
                        showFilterFloat();
                    }
                }
                isDismissFromConfirm = false;
                filterBtnSwitcher.showNext();
                clickFilterItem = false;
            }
        });
    }

    /**
     * Fades the bar in over 500 ms. If the bar has no labels (no filters and no orders), it stays
     * GONE.
     */
    private void showFilterFloat() {

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                filterFloatWrapper.clearAnimation();
            }
        });
        alphaAnimation.setDuration(500);
        if (refreshFloatView) {
            bindFilterFloatView();
            refreshFloatView = false;
        }
        if (filterFloatContent.getChildCount() == 0) {
            filterFloatWrapper.setVisibility(View.GONE);
        } else {
            filterFloatWrapper.setVisibility(View.VISIBLE);
            // The background gets alpha 186 out of 255.
            filterFloatWrapper.getBackground().setAlpha(186);
            filterFloatWrapper.startAnimation(alphaAnimation);
        }
    }

    private void initMorePopup() {

        // Does nothing when no other channels exist, which leaves morePop null.
        if ((currentChannelList != null) && (currentChannelList.size() > 0)) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            int CHANNEL_COLUMNS = getResources().getInteger(R.integer.numColumns);
            float margin = getResources().getDimension(R.dimen.gridview_pading_horizontal);
            float horizontalSpacing = getResources().getDimension(R.dimen.gridview_spacing);
            // The (int) cast applies to the whole float difference, and then integer division
            // follows. Example: width 1080, 3 columns, spacing 10, margin 20 gives (1080 - 20 -
            // 40) / 3 = 340; a width of 1081 gives 1021 / 3 = 340 after truncation.
            int itemHeight = (int) (dm.widthPixels - (CHANNEL_COLUMNS - 1) * horizontalSpacing - margin * 2) / CHANNEL_COLUMNS;
            moreGridViewAdapter = new MoreChannelGridViewAdapter(this, getImageWorker(), itemHeight);
            View v = LayoutInflater.from(this).inflate(R.layout.more_channel_popup, null);
            GridView gridView = (GridView) v.findViewById(R.id.more_channel_content_gridview);
            gridView.setAdapter(moreGridViewAdapter);
            try {
                // Zero-sized until channel_body has been laid out; an exception here leaves
                // morePop null.
                morePop = new PopupWindow(v, channel_body.getWidth(), channel_body.getHeight(), true);
            } catch (Exception e) {
                Logger.d("lelouch", e);
                return;
            }
            // The background drawable lets the popup close on outside touches and the back key, as
            // in the filter popup.
            Drawable bg = getResources().getDrawable(R.drawable.black_bg);
            morePop.setOutsideTouchable(true);
            morePop.setBackgroundDrawable(bg);

            moreGridViewAdapter.setList(currentChannelList);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // These three assignments happen before the cid check, so they take effect in
                    // both branches.
                    changeChannelFilter = true;
                    changeChannel = true;
                    channel = currentChannelList.get(position);
                    Logger.d("lelouch", "" + channel.videoList.size());
                    // 如果是大区排行榜Cid的频道的话 则不执行后面的逻辑
                    if ((channel != null) && (channel.channelCid != null) && ("1001".equals(channel.channelCid))) {
                        Intent intent = new Intent(ChannelActivity.this, ChannelRankActivity.class);
                        startActivity(intent);
                    } else {
                        // For other channels, the filter and sort state returns to its defaults.
                        // The filter bar stays hidden until getFilterData succeeds, and the grid
                        // is rebuilt for the new channel's mode before new data and filters are
                        // requested.
                        ob = OB_DEFAULT;
                        filterText = "";
                        channel.url = URLContainer.getChannelURL(channel.channelCid, filterText, ob);
                        morePop.dismiss();
                        filterWrapper.setVisibility(View.INVISIBLE);
                        subTitle.setText(currentChannelList.get(position).channelName);
                        YoukuLoading.show(ChannelActivity.this);
                        // The click count is kept per cid through the static helper.
                        Youku.increaseClickCount(channel.channelCid);
                        initAdapter();
                        getChannelData(true);
                        getFilterData();
                        filterFirstOrder.clearData();
                        filterSecondOrder.clearData();
                        filterThirdOrder.clearData();
                        firstLineIndex = 0;
                        secondLineIndex = 0;
                        thirdLineIndex = 0;
                        orderSelected = 0;
                        filterFloatWrapper.setVisibility(View.GONE);
                        filterFloatContent.removeAllViews();
                        YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("频道页切换频道", pageName);
                    }

                }
            });

            // Keeps isShowMore and the arrow switcher in step with every close, including outside
            // touches.
            morePop.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {

                    isShowMore = false;
                    btnSwitcher.showNext();
                }
            });

        }
    }

    private void bindFilterArea() {

        // Adds one inflated row per filter, each followed by a separator, so row k sits at child
        // index 2k of filterArea. resetFilterTextColor and setDefaultFilterOrder rely on that
        // index. Text is 18 sp on tablets and 14 sp otherwise.
        filterArea.removeAllViews();

        float textSize;
        if (UIUtils.isTablet(this)) {
            textSize = 18.0f;
        } else {
            textSize = 14.0f;
        }

        for (int i = 0; i < Youku.filters.size(); i++) {
            View filterRowView = LayoutInflater.from(this).inflate(R.layout.filter_item, null);
            TextView filterSubTitle = (TextView) filterRowView.findViewById(R.id.filter_subtitle);
            LinearLayout filterItemWrapper = (LinearLayout) filterRowView.findViewById(R.id.filter_items_wrapper);
            filterSubTitle.setText(Youku.filters.get(i).title);
            filterSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            float padding = getResources().getDimension(R.dimen.filter_item_padding);
            filterSubTitle.setPadding(0, Util.dip2px(padding), 0, 0);
            bindFilterItems(i, filterItemWrapper);
            filterArea.addView(filterRowView);

            View separatorView = LayoutInflater.from(this).inflate(R.layout.filter_separator, null);
            View sepratorBottomView = separatorView.findViewById(R.id.bottom_separator);
            // The separator line gets alpha 36 out of 255.
            sepratorBottomView.getBackground().setAlpha(36);
            filterArea.addView(separatorView);
        }
    }

    /**
     * Lays order items into horizontal rows and appends to orderArea without clearing it, so
     * callers only run it on an empty area. An item's estimated width is its title length times
     * sp2px(textSize, 0) plus a gap. The first item uses the smaller gap.
     */
    private void bindOrderArea() {

        float textSize;
        int spacing, spacingNormal;
        if (UIUtils.isTablet(ChannelActivity.this)) {
            textSize = 18.0f;
            spacing = 32;
            spacingNormal = 46;
        } else {
            textSize = 14.0f;
            spacing = 16;
            spacingNormal = 23;
        }

        float sumWidth = 0f, currentItemWidth = 0f;
        int width = screenWidth;
        LinearLayout rowView = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.leftMargin = Util.dip2px(7);
        params.rightMargin = Util.dip2px(7);
        rowView.setLayoutParams(params);
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        orderArea.addView(rowView);
        LinearLayout currentRowView = rowView;

        for (int i = 0; i < Youku.orders.size(); i++) {
            int currentIndex = i;
            if (i == 0) {
                currentItemWidth = Youku.orders.get(i).title.length() * Util.sp2px(textSize, 0) + Util.dip2px(spacing);
            } else {
                currentItemWidth = Youku.orders.get(i).title.length() * Util.sp2px(textSize, 0) + Util.dip2px(spacingNormal);
            }

            sumWidth += currentItemWidth;

            // Starts a new row when the running sum would pass screenWidth minus 14 dp. Example
            // with a 1000 px limit and items of 400, 400 and 300: the first two sum to 800, the
            // third makes 1100, so it opens a new row whose sum restarts at 300.
            if (sumWidth <= (width - Util.dip2px(14))) {
                currentRowView.addView(initOrderItemTextView(i, currentIndex));
            } else {
                sumWidth = currentItemWidth;
                LinearLayout newRowView = new LinearLayout(ChannelActivity.this);
                newRowView.setLayoutParams(params);
                newRowView.setOrientation(LinearLayout.HORIZONTAL);
                orderArea.addView(newRowView);
                currentRowView = newRowView;
                currentRowView.addView(initOrderItemTextView(i, currentIndex));
            }
        }
    }

    /**
     * Both int arguments receive the same loop index from bindOrderArea. A tap sets orderSelected,
     * ob and clickFilterItem. The request waits for the confirm button.
     */
    private TextView initOrderItemTextView(int i, final int currentIndex) {

        float textSize;
        int spacing;
        if (UIUtils.isTablet(ChannelActivity.this)) {
            textSize = 18.0f;
            spacing = 16;
        } else {
            textSize = 14.0f;
            spacing = 8;
        }

        TextView tv = new TextView(ChannelActivity.this);
        tv.setText(Youku.orders.get(i).title);
        if (orderSelected == currentIndex)
            tv.setTextColor(getResources().getColor(R.color.filter_text_selected));
        else
            tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(itemParams);
        float padding = getResources().getDimension(R.dimen.filter_item_padding);
        tv.setPadding(Util.dip2px(spacing), Util.dip2px(padding), Util.dip2px(spacing), Util.dip2px(padding));
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                clickFilterItem = true;
                orderSelected = currentIndex;
                resetOrderTextColor();
                ((TextView) v).setTextColor(getResources().getColor(R.color.filter_text_selected));
                ob = Youku.orders.get(currentIndex).value;
            }
        });
        return tv;
    }

    /**
     * Uses the same wrapping scheme as bindOrderArea for one filter's items, but the width
     * estimate depends on the title's characters. All rows share one params object (MATCH_PARENT
     * width, WRAP_CONTENT height).
     */
    private void bindFilterItems(int i, LinearLayout parent) {

        int rowIndex = i;
        float sumWidth = 0f, currentItemWidth = 0f;
        int width = screenWidth;

        float textSize;
        int spacing;
        if (UIUtils.isTablet(ChannelActivity.this)) {
            textSize = 18.0f;
            spacing = 24;// 3 * 8
        } else {
            textSize = 14.0f;
            spacing = 18;// 3 * 6
        }

        // The wrap limit is screenWidth minus 14 dp; the check below subtracts another 8 px.
        float filterItemWrapperWidth = width - Util.dip2px(14);
        final int size = Youku.filters.get(i).orders.size();
        LinearLayout rowView = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.gravity = Gravity.CENTER;
        rowView.setLayoutParams(params);
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(rowView);
        LinearLayout currentRowView = rowView;
        for (int j = 0; j < size; j++) {
            int type = 0;
            final int currentIndex = j;
            type = Util.judgeStringType(Youku.filters.get(i).orders.get(j).title);
            // type为0代表都是中文 1代表都是数字字母 其他的代表两种都有
            if (type == 0) {
                currentItemWidth = Youku.filters.get(i).orders.get(j).title.length() * Util.sp2px(textSize, 0) + Util.dip2px(spacing);
                sumWidth += currentItemWidth;
            } else if (type == 1) {
                currentItemWidth = Youku.filters.get(i).orders.get(j).title.length() * Util.sp2px(textSize, 1) + Util.dip2px(spacing);
                sumWidth += currentItemWidth;
            } else {
                int numberCount = Util.numbersCount(Youku.filters.get(i).orders.get(j).title);
                int chineseCount = Util.ChineseCount(Youku.filters.get(i).orders.get(j).title);
                // Mixed titles add each kind separately. Example: 4 digits and 1 Chinese character
                // cost 4 * sp2px(size, 1) + 1 * sp2px(size, 0) + dip2px(spacing).
                currentItemWidth = numberCount * Util.sp2px(textSize, 1) + chineseCount * Util.sp2px(textSize, 0) + Util.dip2px(spacing);
                sumWidth += currentItemWidth;
            }
            if (sumWidth <= (filterItemWrapperWidth - 8.f)) {
                currentRowView.addView(initItemTextView(i, j, rowIndex, currentIndex));
            } else {
                // Same row break as bindOrderArea: the item that overflows becomes the first
                // entry, and the first width, of a new row.
                sumWidth = currentItemWidth;
                LinearLayout newRowView = new LinearLayout(ChannelActivity.this);
                newRowView.setLayoutParams(params);
                newRowView.setOrientation(LinearLayout.HORIZONTAL);
                parent.addView(newRowView);
                currentRowView = newRowView;
                currentRowView.addView(initItemTextView(i, j, rowIndex, currentIndex));
            }
        }

    }

    /**
     * Highlights the item whose index equals the saved index of its row. Only rows 0 to 2 track an
     * index, so items in later rows get no color set here.
     */
    private TextView initItemTextView(int i, int j, final int rowIndex, final int currentIndex) {

        float textSize;
        int paddingHor;
        if (UIUtils.isTablet(ChannelActivity.this)) {
            textSize = 18.0f;
            paddingHor = 12;
        } else {
            textSize = 14.0f;
            paddingHor = 9;
        }

        TextView tv = new TextView(ChannelActivity.this);
        tv.setText(Youku.filters.get(i).orders.get(j).title);
        if (rowIndex == 0) {
            if (firstLineIndex == currentIndex) {
                tv.setTextColor(getResources().getColor(R.color.filter_text_selected));
            } else
                tv.setTextColor(getResources().getColor(R.color.filter_item_text));
        } else if (rowIndex == 1) {
            if (secondLineIndex == currentIndex) {
                tv.setTextColor(getResources().getColor(R.color.filter_text_selected));
            } else
                tv.setTextColor(getResources().getColor(R.color.filter_item_text));
        } else if (rowIndex == 2) {
            if (thirdLineIndex == currentIndex) {
                tv.setTextColor(getResources().getColor(R.color.filter_text_selected));
            } else
                tv.setTextColor(getResources().getColor(R.color.filter_item_text));
        }

        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(itemParams);
        float padding = getResources().getDimension(R.dimen.filter_item_padding);
        tv.setPadding(Util.dip2px(paddingHor), Util.dip2px(padding), Util.dip2px(paddingHor), Util.dip2px(padding));
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Recolors the whole row, highlights the tapped item and copies its title and
                // value into that row's Order. Nothing is requested until confirm.
                clickFilterItem = true;
                resetFilterTextColor(rowIndex);
                ((TextView) v).setTextColor(getResources().getColor(R.color.filter_text_selected));
                if (rowIndex == 0) {
                    firstLineIndex = currentIndex;
                    filterFirstOrder.title = Youku.filters.get(rowIndex).orders.get(currentIndex).title;
                    filterFirstOrder.value = Youku.filters.get(rowIndex).orders.get(currentIndex).value;
                } else if (rowIndex == 1) {
                    secondLineIndex = currentIndex;
                    filterSecondOrder.title = Youku.filters.get(rowIndex).orders.get(currentIndex).title;
                    filterSecondOrder.value = Youku.filters.get(rowIndex).orders.get(currentIndex).value;
                } else if (rowIndex == 2) {
                    thirdLineIndex = currentIndex;
                    filterThirdOrder.title = Youku.filters.get(rowIndex).orders.get(currentIndex).title;
                    filterThirdOrder.value = Youku.filters.get(rowIndex).orders.get(currentIndex).value;
                }
            }
        });

        return tv;
    }

    /**
     * Works on child 2 * rowIndex of filterArea, skipping the separators; the first branch's
     * rowIndex 0 is the same index. The subtitle in child 0 turns white, and every item in the
     * nested rows of child 1 returns to the normal item color.
     */
    private void resetFilterTextColor(int rowIndex) {

        if (rowIndex == 0) {
            LinearLayout firstRow = (LinearLayout) filterArea.getChildAt(rowIndex);

            LinearLayout rightPart = (LinearLayout) firstRow.getChildAt(1);

            ((TextView) firstRow.getChildAt(0)).setTextColor(this.getResources().getColor(R.color.white));

            for (int i = 0; i < rightPart.getChildCount(); i++) {
                LinearLayout itemRowView = (LinearLayout) rightPart.getChildAt(i);
                for (int j = 0; j < itemRowView.getChildCount(); j++) {
                    ((TextView) itemRowView.getChildAt(j)).setTextColor(this.getResources().getColor(R.color.filter_item_text));
                }
            }
        } else {
            LinearLayout currentRow = (LinearLayout) filterArea.getChildAt(rowIndex * 2);
            LinearLayout rightPart = (LinearLayout) currentRow.getChildAt(1);

            ((TextView) currentRow.getChildAt(0)).setTextColor(this.getResources().getColor(R.color.white));

            for (int i = 0; i < rightPart.getChildCount(); i++) {
                LinearLayout itemRowView = (LinearLayout) rightPart.getChildAt(i);
                for (int j = 0; j < itemRowView.getChildCount(); j++) {
                    ((TextView) itemRowView.getChildAt(j)).setTextColor(this.getResources().getColor(R.color.filter_item_text));
                }
            }
        }
    }

    /**
     * Turns every order item in every row white. The tapped item is highlighted right after.
     */
    private void resetOrderTextColor() {

        for (int i = 0; i < orderArea.getChildCount(); i++) {
            LinearLayout rowView = (LinearLayout) orderArea.getChildAt(i);
            for (int j = 0; j < rowView.getChildCount(); j++) {
                ((TextView) rowView.getChildAt(j)).setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Joins each filter's cat with its chosen value using ':' and '|'. Example: cats "a" and "b"
     * with values "1" and "" give "a:1|b:". Filters after the third are skipped, and an empty
     * Youku.filters returns "".
     */
    private String matchingFilterText() {

        String filterString = "";
        for (int i = 0; i < Youku.filters.size(); i++) {
            if (i == 0) {
                filterString = Youku.filters.get(i).cat + ":" + filterFirstOrder.value;
            } else if (i == 1) {
                filterString += "|" + Youku.filters.get(i).cat + ":" + filterSecondOrder.value;
            } else if (i == 2) {
                filterString += "|" + Youku.filters.get(i).cat + ":" + filterThirdOrder.value;
            }
        }
        return filterString;
    }

    /**
     * Highlights the first item of each filter row whose saved index is 0, and the first order
     * item when orderSelected is 0. Non-zero indexes were already colored when the items were
     * created. The child lookups rely on the row and separator layout from bindFilterArea.
     */
    private void setDefaultFilterOrder() {

        for (int i = 0; i < Youku.filters.size(); i++) {

            if (i == 0) {
                if (firstLineIndex == 0) {
                    LinearLayout firstRow = (LinearLayout) filterArea.getChildAt(i);
                    LinearLayout ll = (LinearLayout) ((LinearLayout) firstRow.getChildAt(1)).getChildAt(0);
                    ((TextView) ll.getChildAt(0)).setTextColor(getResources().getColor(R.color.filter_text_selected));
                }
            } else if (i == 1) {
                if (secondLineIndex == 0) {
                    LinearLayout currentRow = (LinearLayout) filterArea.getChildAt(i * 2);
                    LinearLayout ll = (LinearLayout) ((LinearLayout) currentRow.getChildAt(1)).getChildAt(0);
                    ((TextView) ll.getChildAt(0)).setTextColor(getResources().getColor(R.color.filter_text_selected));
                }
            } else if (i == 2) {
                if (thirdLineIndex == 0) {
                    LinearLayout currentRow = (LinearLayout) filterArea.getChildAt(i * 2);
                    LinearLayout ll = (LinearLayout) ((LinearLayout) currentRow.getChildAt(1)).getChildAt(0);
                    ((TextView) ll.getChildAt(0)).setTextColor(getResources().getColor(R.color.filter_text_selected));
                }
            }

        }
        if (orderSelected == 0) {
            LinearLayout rowView = (LinearLayout) orderArea.getChildAt(0);
            // orderArea has no rows when Youku.orders is empty, so the first row can be null.
            if (rowView != null)
                ((TextView) rowView.getChildAt(0)).setTextColor(getResources().getColor(R.color.filter_text_selected));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        Logger.d("lelouch", "onSaveInstanceState");
        // Holds everything onCreate needs to rebuild the page, including the parcelled channel
        // with its video list and the three Orders.
        outState.putParcelable("Channel", channel);
        outState.putBoolean("isShowFilter", isShowFilter);
        outState.putBoolean("isShowMore", isShowMore);
        outState.putBoolean("actionFav", actionFav);
        outState.putBoolean("faved", faved);
        outState.putBoolean("showEmptyView", showEmptyView);
        outState.putInt("firstLineIndex", firstLineIndex);
        outState.putInt("secondLineIndex", secondLineIndex);
        outState.putInt("thirdLineIndex", thirdLineIndex);
        outState.putInt("orderSelected", orderSelected);
        outState.putString("filterText", filterText);
        outState.putString("ob", ob);
        outState.putParcelable("firstOrder", filterFirstOrder);
        outState.putParcelable("secondOrder", filterSecondOrder);
        outState.putParcelable("thirdOrder", filterThirdOrder);

        // The loading dialog and the refresh spinner are closed here, because this instance's
        // views are not reused after recreation.
        YoukuLoading.dismiss();
        gridViewPort.onRefreshComplete();
        super.onSaveInstanceState(outState);

    }

    /**
     * Picks a tip from failReason, which must be non-null. For the no-network message it also
     * rewrites the empty view's two lines. The loading dialog is closed in every case.
     */
    private void handleGetDataFail(String failReason) {

        if (failReason.equals("咦，暂时没有获取到数据，请稍后再试。")) {
            Util.showTips(R.string.edit_text_weak_network);
        } else if (failReason.equals("无网络连接，请检查后重试，先去本地视频看看吧。")) {
            Util.showTips(R.string.common_no_network);
            firstLineTV.setText("无网络连接");
            secondLineTV.setText("请检查后重试，先去本地视频看看吧。");
        } else {
            Util.showTips(R.string.network_not_stable);
        }
        YoukuLoading.dismiss();
    }

    private boolean isPortMode() {

        // channel must already be set. Cids 96, 97 and 100 choose the port adapter and column
        // counts in initAdapter and in every list update.
        return (channel.channelCid.equals("96") || channel.channelCid.equals("97") || channel.channelCid.equals("100"));
    }

    @Override
    public void onBackPressed() {

        // The result is always RESULT_OK. "actionFav" is added only after a favourite tap, so the
        // caller can tell whether the favourites may have changed.
        Intent data = new Intent();
        if (actionFav) {
            data.putExtra("actionFav", actionFav);
        }
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        // Honeycomb and later inflate the full menu; older versions inflate a reduced one.
        // Home-as-up is enabled in both cases.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            getSupportMenuInflater().inflate(R.menu.home_mainpage, menu);
        } else {
            getSupportMenuInflater().inflate(R.menu.home_lowversion, menu);
        }

        setupSearchMenuItem(menu);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public String getPageName() {

        return "频道页";
    }

    public String getChannelCid() {

        return this.channel.channelCid;
    }

    @Override
    protected void onDestroy() {
        YoukuLoading.dismiss();
        Logger.d("lelouch", "onDestroy()");
        // Read by the getChannelData callback, which then leaves the views of this instance alone.
        isDestroyed = true;
        super.onDestroy();

    }

}
