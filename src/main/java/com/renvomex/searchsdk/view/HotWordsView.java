/*
 * Shows a search landing panel of ranked hot search words grouped into category tabs, plus a
 * hot-spot grid, a "more" image and an ad text line. initVideoData installs the word adapter and
 * calls requestHotWords, which either posts a failure at once or attaches mRequestCallBack to a
 * rank request kept by SearchRequestCache. The callback parses the JSON into HotWordTab lists and
 * hands them through sendMessage to mHandler, which swaps mHotWordTabs and rebuilds the tab strip
 * and hot-spot grid. mHotWordTabs and mHotSearchLineSelectedPosition are shared state read by both
 * adapters and the click handlers, and onDestroy nulls them along with the grids and callbacks.
 */
package com.renvomex.searchsdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.SearchActivity;
import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.ad.AdEntity;
import com.renvomex.searchsdk.ad.AdManager;
import com.renvomex.searchsdk.ad.TrackEntity;
import com.renvomex.searchsdk.adapter.HotSearchLineGridViewAdapter;
import com.renvomex.searchsdk.data.HotWordTab;
import com.renvomex.searchsdk.entity.HotSpot;
import com.renvomex.searchsdk.entity.HotSpotMore;
import com.renvomex.searchsdk.entity.HotWords;
import com.renvomex.searchsdk.network.RequestManager;
import com.renvomex.searchsdk.network.SearchRequestCache;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.ScreenAdapter;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.widget.LineGridView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;
import com.youku.widget.Loading;

import java.util.ArrayList;
import java.util.List;

public class HotWordsView extends RelativeLayout {

    /**
     * Fallback target for hot-word clicks when the host activity is neither SearchActivity nor
     * SearchResultActivity; may stay null, in which case such clicks only log.
     */
    private ISearchView mSearch;


    public void setSearch(ISearchView mSearch) {
        this.mSearch = mSearch;
    }

    /**
     * Message codes for mHandler: success carries the parsed tabs and hot spots in the message
     * Bundle, failure carries nothing and shows the retry text.
     */
    public static final int UPDATE_SUCCESS = 1001;
    public static final int UPDATE_FAIL = 1002;

    private GridView mGridView;
    private LineGridView mHotSearchLineGridView;
    private HotWordsAdapter mAdapter;
    private HotSearchLineGridViewAdapter mHotSearchLineAdapter;
    /**
     * Index into mHotWordTabs of the tab whose words fill mGridView; both adapters and the click
     * handlers read it, so it must stay below mHotWordTabs.size() whenever the list is non-empty.
     */
    private int mHotSearchLineSelectedPosition;

    private TextView empty_textview;
    private TextView hotspot_txt;
    private TUrlImageView hotspot_more_img;
    private ImageView hotspot_jump_more_img;
    private GridView hotspot_gridview;
    private View hot_spot_line;
    private Loading hot_words_loading;
    private VarietyTextView hot_words_ad;
    private View bottom_more_line;

    /**
     * Starts empty so the tab strip has zero columns until data arrives; mHandler replaces the
     * whole list reference on success, which is why initHotWords must build a new tab adapter.
     */
    private ArrayList<HotWordTab> mHotWordTabs = new ArrayList<>(6);
    private Activity activity;

    public HotWordsView(Context context) {
        this(context, null);
    }

    public HotWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, otherwise this cast throws ClassCastException during
        // construction.
        this.activity = (Activity) this.getContext();
        this.initView();
    }


    private void initView() {
        // Picks one of two layouts by screen type; both must contain every id looked up below, or
        // the later findViewById casts return null.
        if (ScreenAdapter.isNotMainActivity(getContext())) {
            LayoutInflater.from(getContext()).inflate(R.layout.search_content, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.search_content_fragment, this, true);
        }
        this.hotspot_txt = (TextView) findViewById(R.id.hotspot_txt);
        this.hotspot_more_img = (TUrlImageView) findViewById(R.id.hotspot_more_img);
        this.hotspot_jump_more_img = (ImageView) findViewById(R.id.hotspot_jump_more_img);
        this.hotspot_gridview = (GridView) findViewById(R.id.hotspot_gridview);
        this.hot_spot_line = findViewById(R.id.hot_spot_line);
        this.mGridView = (GridView) findViewById(R.id.gv_hot_words_content);
        this.empty_textview = (TextView) findViewById(R.id.vg_card_serarch_last_empty_soku);
        String text = getResources().getString(R.string.soku_hotkey_fail);
        SpannableString tipSpannableString = new SpannableString(text);
        // Colours only the last two characters of the failure text, so the string resource must be
        // at least two characters long or setSpan throws.
        tipSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_result_filter_color_selected)), text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.empty_textview.setText(tipSpannableString);
        this.empty_textview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the failure text retries the whole request through the same path as the
                // first load.
                requestHotWords();
            }
        });
        this.hot_words_loading = (Loading) this.findViewById(R.id.hot_words_loading);
        this.hot_words_ad = (VarietyTextView) this.findViewById(R.id.hot_words_ad);
        mHotSearchLineGridView = (LineGridView) this.findViewById(R.id.gv_hot_title_layout);
        mHotSearchLineGridView.setExpandableHeight(true);
        mHotSearchLineGridView.setIsDrawHLine(false);
        mHotSearchLineGridView.setIsDrawVLine(false);
        mHotSearchLineAdapter = new HotSearchLineGridViewAdapter(activity, mHotWordTabs);
        // mHotWordTabs is still empty here, so this gives zero columns; the real column count is
        // set again in initHotWords once tabs exist.
        mHotSearchLineGridView.setNumColumns(mHotWordTabs.size());
        mHotSearchLineGridView.setAdapter(mHotSearchLineAdapter);
        mHotSearchLineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!SearchSdkUtil.checkClickEvent()) {
                    return;
                }
                // Switches tabs only when there are several tabs, the position is in range and the
                // tab is not already selected, so repeated taps on the current tab do nothing.
                if (mHotWordTabs.size() != 1 && mHotWordTabs.size() > position && mHotWordTabs.get(position).isSelected != 1) {
                    mHotWordTabs.get(position).isSelected = 1;
                    // Clears the flag on the previously selected tab before moving the index,
                    // keeping exactly one tab with isSelected == 1.
                    mHotWordTabs.get(mHotSearchLineSelectedPosition).isSelected = 0;
                    mHotSearchLineSelectedPosition = position;
                    mHotSearchLineAdapter.notifyDataSetChanged();
                    // The word adapter reads the selected index on every call, so refreshing it
                    // after the index changes swaps the grid to the new tab's words.
                    mAdapter.notifyDataSetChanged();
                    if (activity instanceof SearchActivity) {
                        ((SearchActivity) activity).hideIme();
                    }
                    SearchUtArgs.putObjectIdOnlyArgs(activity, null, null, mHotWordTabs.get(mHotSearchLineSelectedPosition).title, "3");
                }
            }
        });
        bottom_more_line = this.findViewById(R.id.bottom_more_line);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the word in the currently selected tab, the same list HotWordsAdapter
                // drew from, so position matches the visible cell.
                HotWords hotWords = mHotWordTabs.get(mHotSearchLineSelectedPosition).hotWordses.get(position);
                if (activity instanceof SearchActivity) {
                    ((SearchActivity) activity).setQueryAndLaunchSearchResultActivity(false, hotWords.keyword);
                } else if (activity instanceof SearchResultActivity) {
                    // SearchResultActivity is relaunched with the keyword passed through the
                    // static BaseActivity field rather than an Intent extra, so the field must be
                    // set before launch.
                    BaseActivity.key_BaseActivity = hotWords.keyword;
                    SearchResultActivity.launch(activity);
                } else {
                    if (mSearch != null) {
                        mSearch.setQueryAndLaunchSearchResultActivity(false, hotWords.keyword);
                    }
                }
                // Logs the 1-based rank stored in pos, not the adapter position; for the third
                // cell pos is 3 while position is 2.
                SearchUtArgs.putObjectNumArgs(activity, "search", String.valueOf(hotWords.pos), hotWords.keyword, mHotWordTabs.get(mHotSearchLineSelectedPosition).title);
            }
        });
    }

    /**
     * Sets the column count of the hot-word grid mGridView; the hot-spot grid is fixed at two
     * columns in initHotSpots.
     */
    public void setHotSpotColumn(int num) {
        this.mGridView.setNumColumns(num);
    }

    /**
     * Must run before any success message is handled, because initHotWords and the tab click
     * handler call mAdapter.notifyDataSetChanged without a null check.
     */
    public void initVideoData() {
        this.mAdapter = new HotWordsAdapter();
        this.mGridView.setAdapter(mAdapter);
        this.requestHotWords();
    }

    private void requestHotWords() {
        // With no network the failure message is posted straight away, so the retry text appears
        // without any request or loading spinner.
        if (!SearchSdkUtil.hasInternet()) {
            this.sendMessage(UPDATE_FAIL, null, null, null);
        } else {
            this.empty_textview.setVisibility(GONE);
            this.showLoading();
            String pageName = "";
            // A new rank request is started only when the cache has no entry for this key; the
            // callback is attached in both cases, and pageName is read only for that new request.
            if (!SearchRequestCache.getInstance().hasEntry(SearchActivity.KEY_EXTRA_FILTER_RANK)) {
                pageName = PageInfoManager.getInstance().getPageName(activity);
                SearchRequestCache.getInstance().requestHomeRank(pageName);
            }
            SearchRequestCache.getInstance().attachCallBack(SearchActivity.KEY_EXTRA_FILTER_RANK, mRequestCallBack);
        }
    }

    private void requestHotWordsAd() {
        SearchRequestCache.getInstance().attachCallBack(SearchActivity.KEY_EXTRA_FILTER_HOTWORDSAD, adCallBack);
    }

    /**
     * Turns the rank response into tab, hot-spot and hot-spot-more objects and always ends in
     * exactly one sendMessage call, either success or failure.
     */
    RequestManager.RequestCallBack mRequestCallBack = new RequestManager.RequestCallBack() {
        @Override
        public void onSuccess(String result) {
            try {
                if (TextUtils.isEmpty(result)) {
                    sendMessage(UPDATE_FAIL, null, null, null);
                    return;
                }
                JSONObject jsonObject = JSONObject.parseObject(result);
                // A missing status key or any value other than "success" counts as failure, just
                // like an empty body.
                if (!jsonObject.containsKey("status") || !jsonObject.getString("status").equals("success")) {
                    sendMessage(UPDATE_FAIL, null, null, null);
                    return;
                }
                ArrayList<HotWordTab> hotWordTabsNew = new ArrayList<>(6);
                ArrayList<HotSpot> hotSpotsNew = null;
                // Hot spots are optional: absent or empty arrays leave hotSpotsNew null, which
                // later hides the hot-spot section.
                if (jsonObject.containsKey("hotspots")) {
                    JSONArray hotspots = jsonObject.getJSONArray("hotspots");
                    if (hotspots != null && hotspots.size() > 0) {
                        hotSpotsNew = HotSpot.parse(hotspots);
                    }
                }
                //热点信息
                HotSpotMore hotSpotMoreNew = null;
                if (jsonObject.containsKey("hotspotsmore")) {
                    hotSpotMoreNew = HotSpotMore.parse(jsonObject.getJSONObject("hotspotsmore"));
                }

                if (jsonObject.containsKey("results")) {
                    JSONArray results = jsonObject.getJSONArray("results");
                    if (results != null && results.size() > 0) {
                        // Resets the selection to the first tab in the new list, which the loop
                        // below marks as selected.
                        mHotSearchLineSelectedPosition = 0;
                        int selectedPosition = 0;
                        for (int i = 0; i < results.size(); i++) {
                            JSONObject json = (JSONObject) results.get(i);
                            HotWordTab mHotWordTab = new HotWordTab();
                            if (json.containsKey("cate_name")) {
                                mHotWordTab.title = json.getString("cate_name");
                            }
                            // selectedPosition is bumped once for each skipped category, so the
                            // first category actually kept gets isSelected = 1; with ranks empty,
                            // full, full, index 1 is marked and becomes element 0 of
                            // hotWordTabsNew.
                            if (i == selectedPosition) {
                                mHotWordTab.isSelected = 1;
                            } else {
                                mHotWordTab.isSelected = 0;
                            }
                            if (json.containsKey("rank")) {
                                JSONArray items = json.getJSONArray("rank");
                                if (items != null && items.size() > 0) {
                                    // A tab is added only when its rank array has items, so tabs
                                    // with missing or empty ranks never appear and never leave
                                    // empty grids.
                                    hotWordTabsNew.add(mHotWordTab);
                                } else {
                                    selectedPosition++;
                                    continue;
                                }
                                ArrayList<HotWords> hotWordsesNew = new ArrayList<>(items.size());
                                for (int j = 0; j < items.size(); j++) {
                                    JSONObject item = items.getJSONObject(j);
                                    HotWords mHotWords = new HotWords();
                                    // Stores a 1-based rank within the tab, used for display and
                                    // for click logging.
                                    mHotWords.pos = j + 1;
                                    if (item.containsKey("icon")) {
                                        mHotWords.icon = item.getString("icon");
                                    }
                                    if (item.containsKey("tag")) {
                                        mHotWords.tag = item.getString("tag");
                                    }
                                    if (item.containsKey("keyword")) {
                                        mHotWords.keyword = item.getString("keyword");
                                    }
                                    if (item.containsKey("total_sv")) {
                                        mHotWords.total_sv = item.getString("total_sv");
                                    }
                                    if (item.containsKey("trend")) {
                                        // getIntValue yields 0 when trend is not
                                        // numeric-convertible in the usual fastjson way; only
                                        // present keys are copied, others keep the HotWords
                                        // defaults.
                                        mHotWords.trend = item.getIntValue("trend");
                                    }
                                    hotWordsesNew.add(mHotWords);
                                }
                                mHotWordTab.hotWordses = hotWordsesNew;
                            } else {
                                selectedPosition++;
                            }
                        }
                    }
                }
                // A response without a results key still reports success with an empty tab list,
                // which clears the tab strip instead of showing the retry text.
                sendMessage(UPDATE_SUCCESS, hotWordTabsNew, hotSpotsNew, hotSpotMoreNew);
                return;
            } catch (Exception e) {
            }

            // Reached only when parsing threw, for example when a results entry is not a JSON
            // object.
            sendMessage(UPDATE_FAIL, null, null, null);
        }

        @Override
        public void onFailed(String statusCode, String error) {
            sendMessage(UPDATE_FAIL, null, null, null);
        }
    };

    // 请求广告
    RequestManager.RequestCallBack adCallBack = new RequestManager.RequestCallBack() {
        // Reads only the first element of the HTML array; a missing array or element throws and is
        // treated the same as an empty or failed response by hiding the ad line.
        @Override
        public void onSuccess(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = JSONObject.parseObject(result);
                    JSONArray jsonArray = json.getJSONArray("HTML");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    AdEntity adEntity = AdEntity.parse(jsonObject);
                    if (hot_words_ad.getVisibility() == View.GONE) {
                        hot_words_ad.setVisibility(View.VISIBLE);
                    }
                    refreshGameUI(adEntity);
                    // Logs that the ad text area was shown, only after refreshGameUI finished
                    // without throwing.
                    SearchUtArgs.logArgsCall(activity, "search_adtextarea", "1");
                } catch (Exception e) {
                    if (hot_words_ad.getVisibility() == View.VISIBLE) {
                        hot_words_ad.setVisibility(View.GONE);
                    }
                    return;
                }
            } else {
                if (hot_words_ad.getVisibility() == View.VISIBLE) {
                    hot_words_ad.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailed(String statusCode, String error) {
            if (hot_words_ad.getVisibility() == View.VISIBLE) {
                hot_words_ad.setVisibility(View.GONE);
            }
        }
    };

    private void refreshGameUI(final AdEntity adEntity) {
        // CUF is passed to the text view as well as deciding the click action below.
        hot_words_ad.setAdText(adEntity.TX, adEntity.CUF);
        final AdManager adManager = AdManager.getInstance();
        // AdManager is initialised with the application context before any track is sent, so the
        // SUS tracks below can be dispatched.
        adManager.init(activity.getApplicationContext());
        // Every SUS track is sent once each time the ad is refreshed, while CUM tracks are sent on
        // each click.
        for (TrackEntity track : adEntity.SUS) {
            adManager.sendTrack(track);
        }
        hot_words_ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (TrackEntity track : adEntity.CUM) {
                    adManager.sendTrack(track);
                }
                // CUF selects the click action: 0 opens CU with a system ACTION_VIEW intent, 1
                // opens it in the in-app web view via ILaunch, any other value only logs.
                if (adEntity.CUF == 0) {
                    Uri uri = Uri.parse(adEntity.CU);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    SearchUtArgs.putObjectIdOnlyArgs(activity, "4", adEntity.CU, adEntity.TX, "3");
                } else if (adEntity.CUF == 1) {
                    ILaunch launch = ServiceLocator.getService(ILaunch.class);
                    launch.goWebView(activity, adEntity.CU);
                    SearchUtArgs.putObjectIdOnlyArgs(activity, "4", adEntity.CU, adEntity.TX, "3");
                } else {
                    SearchUtArgs.putObjectIdOnlyArgs(activity, null, null, null, "3");
                }
            }
        });
    }

    //更新界面视图
    private void initHotWords() {
        if (mHotSearchLineGridView != null) {
            // A new adapter is required because mHandler replaced mHotWordTabs with a new list
            // object that the old adapter does not hold.
            mHotSearchLineAdapter = new HotSearchLineGridViewAdapter(this.activity, mHotWordTabs);
            // One column per tab keeps all tabs on one row; four tabs give four columns.
            mHotSearchLineGridView.setNumColumns(mHotWordTabs.size());
            mHotSearchLineGridView.setAdapter(mHotSearchLineAdapter);
            bottom_more_line.setVisibility(View.VISIBLE);
            // mAdapter reads mHotWordTabs through the outer field, so a notify is enough to show
            // the new selected tab's words.
            mAdapter.notifyDataSetChanged();
            this.empty_textview.setVisibility(GONE);
            this.hideLoading();

            SearchUtArgs.logArgsCall(activity, "search_hotkeyword", "1");
        }
    }

    private void initHotSpots(ArrayList<HotSpot> hotSpots, final HotSpotMore hotSpotMore) {
        // With no hot spots the whole hot-spot block, its divider, both more-buttons and the ad
        // line are hidden.
        if (hotSpots != null && hotSpots.size() > 0) {
            hotspot_txt.setVisibility(View.VISIBLE);
            hotspot_gridview.setVisibility(View.VISIBLE);
            hot_spot_line.setVisibility(View.VISIBLE);
            hotspot_gridview.setNumColumns(2);
            hotspot_gridview.setAdapter(new HotSpotAdapter(hotSpots));
            SearchUtArgs.logArgsCall(activity, "search_hotpoint", "1");
            if (hotSpotMore != null) {
                // The more-image and the jump arrow are shown only together and only when an image
                // URL is present; both get identical click behaviour.
                if (!TextUtils.isEmpty(hotSpotMore.image_url)) {
                    hotspot_more_img.setVisibility(View.VISIBLE);
                    hotspot_more_img.setImageUrl(hotSpotMore.image_url);
                    hotspot_more_img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no URL the more action runs a search for query_word, but only
                            // inside SearchActivity; elsewhere the click just logs.
                            if (TextUtils.isEmpty(hotSpotMore.url)) {
                                SearchUtArgs.putObjectFromArgs(activity, "image", null, null, "1", hotSpotMore.query_word, "3");
                                if (activity instanceof SearchActivity) {
                                    ((SearchActivity) activity).setQueryAndLaunchSearchResultActivity(false, hotSpotMore.query_word);
                                }
                            } else {
                                SearchUtArgs.putObjectFromArgs(activity, "image", null, hotSpotMore.url, "1", hotSpotMore.query_word, "3");
                                SearchSdkUtil.openUri(activity, hotSpotMore.url);
                            }
                        }
                    });
                    hotspot_jump_more_img.setVisibility(View.VISIBLE);
                    hotspot_jump_more_img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(hotSpotMore.url)) {
                                SearchUtArgs.putObjectFromArgs(activity, "image", null, null, "1", hotSpotMore.query_word, "3");
                                if (activity instanceof SearchActivity) {
                                    ((SearchActivity) activity).setQueryAndLaunchSearchResultActivity(false, hotSpotMore.query_word);
                                }
                            } else {
                                SearchUtArgs.putObjectFromArgs(activity, "image", null, hotSpotMore.url, "1", hotSpotMore.query_word, "3");
                                SearchSdkUtil.openUri(activity, hotSpotMore.url);
                            }
                        }
                    });
                } else {
                    hotspot_more_img.setVisibility(View.GONE);
                    hotspot_jump_more_img.setVisibility(View.GONE);
                }
            } else {
                hotspot_more_img.setVisibility(View.GONE);
                hotspot_jump_more_img.setVisibility(View.GONE);
            }
        } else {
            hotspot_txt.setVisibility(View.GONE);
            hotspot_gridview.setVisibility(View.GONE);
            hot_words_ad.setVisibility(View.GONE);
            hot_spot_line.setVisibility(View.GONE);
            hotspot_more_img.setVisibility(View.GONE);
            hotspot_jump_more_img.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the parsed data to mHandler's thread by packing it into a Bundle; a null list or
     * object is simply not stored, so the handler reads null for it.
     */
    public void sendMessage(int what, ArrayList<HotWordTab> hotWordTabs, ArrayList<HotSpot> hotSpots, HotSpotMore hotSpotMore) {
        // After onDestroy mHandler is null, which turns late network callbacks into no-ops.
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            Bundle bundle = new Bundle();
            if (hotWordTabs != null) {
                bundle.putParcelableArrayList("mHotWordTabs", hotWordTabs);
            }

            if (hotSpots != null) {
                bundle.putParcelableArrayList("mHotSpots", hotSpots);
            }
            if (hotSpotMore != null) {
                bundle.putParcelable("mHotSpotMore", hotSpotMore);
            }
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructed the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_SUCCESS:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // Replaces the shared list before initHotWords and the adapters read it;
                        // the success path always stores this key, so the list is non-null here.
                        mHotWordTabs = bundle.getParcelableArrayList("mHotWordTabs");

                        initHotWords();
                        ArrayList<HotSpot> hotSpots = bundle.getParcelableArrayList("mHotSpots");
                        HotSpotMore hotSpotMore = bundle.getParcelable("mHotSpotMore");
                        initHotSpots(hotSpots, hotSpotMore);
                    }
                    break;
                case UPDATE_FAIL:
                    // Failure shows the tappable retry text, stops the spinner and hides the
                    // bottom divider, leaving any earlier words on screen.
                    empty_textview.setVisibility(VISIBLE);
                    hideLoading();
                    bottom_more_line.setVisibility(View.GONE);
                    break;
            }
        }
    };

    public void onDestroy() {
        if (mHandler != null) {
            // Drops pending messages first so no queued result touches views being cleared below.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Cancels the outstanding rank request held by the shared cache so it does not report back
        // after teardown.
        SearchRequestCache.getInstance().cancelHomeRequests();
        if (hot_words_loading != null) {
            hideLoading();
            hot_words_loading = null;
        }
        if (mRequestCallBack != null) {
            mRequestCallBack = null;
        }
        if (mGridView != null) {
            mGridView.removeAllViewsInLayout();
            mGridView = null;
        }
        if (mHotSearchLineGridView != null) {
            mHotSearchLineGridView.removeAllViewsInLayout();
            mHotSearchLineGridView = null;
        }
        // The list is cleared and nulled before the adapters are notified, so getCount sees null
        // and reports zero items.
        if (mHotWordTabs != null) {
            mHotWordTabs.clear();
            mHotWordTabs = null;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                mAdapter = null;
            }
            if (mHotSearchLineAdapter != null) {
                mHotSearchLineAdapter.notifyDataSetChanged();
                mHotSearchLineAdapter = null;
            }
        }
        if (adCallBack != null) {
            adCallBack = null;
        }
        // Removes the inflated layout without a layout pass; after this the view cannot be reused
        // and initVideoData would fail on the null grid.
        this.removeAllViewsInLayout();
    }

    /**
     * Serves the words of the selected tab, reading mHotWordTabs and
     * mHotSearchLineSelectedPosition from the outer view on every call.
     */
    private class HotWordsAdapter extends BaseAdapter {


        public HotWordsAdapter() {
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty tab list, which is the state after onDestroy or before
            // the first successful load.
            if (mHotWordTabs != null && mHotWordTabs.size() > 0 && mHotWordTabs.get(mHotSearchLineSelectedPosition) != null) {
                return mHotWordTabs.get(mHotSearchLineSelectedPosition).hotWordses.size();
            }
            return 0;
        }

        @Override
        public String getItem(int position) {
            if (mHotWordTabs != null && mHotWordTabs.size() > 0 && mHotWordTabs.get(mHotSearchLineSelectedPosition) != null) {
                return mHotWordTabs.get(mHotSearchLineSelectedPosition).hotWordses.get(position).keyword;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HotWordsViewHolder holder = null;
            // Each cell is a SimpleHotTextView used directly as the row view, with the holder
            // stored in its tag for recycling.
            if (null == convertView) {
                holder = new HotWordsViewHolder();
                holder.simpleHotTextView = new SimpleHotTextView(activity, null);
                convertView = holder.simpleHotTextView;
                convertView.setTag(holder);
            } else {
                holder = (HotWordsViewHolder) convertView.getTag();
            }

            HotWords hotWords = mHotWordTabs.get(mHotSearchLineSelectedPosition).hotWordses.get(position);

            // Passes rank, keyword, tag and trend so the cell can render the rank number and trend
            // marker.
            holder.simpleHotTextView.setHotText(hotWords.pos, hotWords.keyword, hotWords.tag, hotWords.trend);

            return convertView;
        }

        private class HotWordsViewHolder {
            private SimpleHotTextView simpleHotTextView;
        }


    }

    /**
     * Holds its own list reference, so each call to initHotSpots builds a fresh adapter for the
     * new data.
     */
    private class HotSpotAdapter extends BaseAdapter {
        ArrayList<HotSpot> mHotSpots;

        public HotSpotAdapter(ArrayList<HotSpot> mHotSpots) {
            this.mHotSpots = mHotSpots;
        }

        @Override
        public int getCount() {
            return mHotSpots == null ? 0 : mHotSpots.size();
        }

        @Override
        public HotSpot getItem(int position) {
            return mHotSpots == null ? null : mHotSpots.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HotSpotViewHolder holder = null;
            if (null == convertView) {
                holder = new HotSpotViewHolder();
                holder.hotSpotTextView = new HotSpotTextView(activity, null);
                convertView = holder.hotSpotTextView;
                convertView.setTag(holder);
            } else {
                holder = (HotSpotViewHolder) convertView.getTag();
            }

            // The click listener is rebound on every getView because recycled cells may now show a
            // different hot spot.
            final HotSpot hotSpot = mHotSpots.get(position);
            holder.hotSpotTextView.setText(hotSpot.icon, hotSpot.show_word);
            holder.hotSpotTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a URL the hot spot searches for query_word, only inside
                    // SearchActivity; with a URL it opens the link and logs the 1-based cell
                    // index.
                    if (TextUtils.isEmpty(hotSpot.url)) {
                        SearchUtArgs.putObjectFromArgs(activity, "title", null, null, String.valueOf(position + 1), hotSpot.show_word, "3");
                        if (activity instanceof SearchActivity) {
                            ((SearchActivity) activity).setQueryAndLaunchSearchResultActivity(false, hotSpot.query_word);
                        }
                    } else {
                        SearchUtArgs.putObjectFromArgs(activity, "title", null, hotSpot.url, String.valueOf(position + 1), hotSpot.show_word, "3");
                        SearchSdkUtil.openUri(activity, hotSpot.url);
                    }
                }
            });
            return convertView;
        }

        private class HotSpotViewHolder {

            private HotSpotTextView hotSpotTextView;
        }


    }

    /**
     * Both helpers check for null because onDestroy nulls the loading view after hiding it.
     */
    private void showLoading() {
        if (hot_words_loading != null) {
            hot_words_loading.setVisibility(VISIBLE);
            hot_words_loading.startAnimation();
        }
    }

    private void hideLoading() {
        if (hot_words_loading != null) {
            hot_words_loading.stopAnimation();
            hot_words_loading.setVisibility(GONE);
        }
    }

    /**
     * Builds a newline-separated hint from up to four keywords of the first tab, not the selected
     * one; with six words it uses the first four, with two it uses both.
     */
    public String getVoiceErrorTips() {
        if (this.mHotWordTabs != null && this.mHotWordTabs.size() > 0 && this.mHotWordTabs.get(0) != null) {
            List<HotWords> hotWordses = this.mHotWordTabs.get(0).hotWordses;
            if (hotWordses != null && hotWordses.size() > 0) {
                StringBuilder builder = new StringBuilder();
                int size = 4;
                if (hotWordses.size() <= 4) {
                    size = hotWordses.size();
                }
                for (int i = 0; i < size; i++) {
                    HotWords word = hotWordses.get(i);
                    // Empty keywords are skipped, so fewer than four lines may be returned, and an
                    // empty string when none has text.
                    if (!TextUtils.isEmpty(word.keyword)) {
                        if (i == 0) {
                            builder.append(word.keyword);
                        } else {
                            builder.append("\n" + word.keyword);
                        }
                    }
                }
                return builder.toString();
            }
        }
        // Null means there are no tabs or the first tab has no words.
        return null;
    }
}
