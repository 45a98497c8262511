/*
 * Builds and shows the list of search suggestions for the text in the search box, and turns taps
 * on its rows into navigation and tracking calls. onRequestSuggestion sends a signed request
 * through MtopRequestHelper, and the reply is posted to the UI thread. parseData then reads the
 * reply with fastjson and rebuilds every child row in a fixed order: a direct or PGC card, a
 * program card, a live card, and then the keyword list, which holds one history completion plus
 * topic and "scg" rows placed by their position fields. Each row builder stores its entity in
 * entityList under the row's 1-based position, and getOthertipsinfo reads that map at click time
 * to describe the other rows. The one CountDownTimer is cancelled on new results, on failure and
 * on detach, and mSearch must be set, by the host activity or by setSearch, before any request or
 * click, because most paths use it without a null check.
 */
package com.renvomex.searchsdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.HistoryManager;
import com.renvomex.searchsdk.data.SearchDatabase;
import com.renvomex.searchsdk.data.SearchHistoryItem;
import com.renvomex.searchsdk.entity.OtherTipsEntity;
import com.renvomex.searchsdk.network.MtopRequestHelper;
import com.renvomex.searchsdk.network.RequestManager;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.url.SearchUrlBuilder;
import com.renvomex.searchsdk.util.BitmapRecycleUtil;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.widget.CateTextView;
import com.renvomex.searchsdk.widget.RoundImageView;
import com.renvomex.searchsdk.widget.SokuCircleImageView;
import com.renvomex.searchsdk.widget.SokuImageView;
import com.youku.httpcommunication.StringUtils2;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;
import com.youku.vo.HistoryVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索建议组件
 */
public class SuggestionView extends LinearLayout implements SokuSearchView.OnSuggestionListener {

    /**
     * Host activity, taken from the context. It is used to post network results to the UI thread,
     * to read resources and colours, and as the first argument of every tracking call.
     */
    private Activity activity;
    /**
     * Search host, which supplies the current query, the pause state and the search actions. Only
     * dispatchTouchEvent checks it for null, so the other paths need it set before they run.
     */
    private ISearchView mSearch;
    /**
     * Maps each visible row's 1-based position to the entity it was built from. Every add* method
     * fills it in the order rows are added, and getOthertipsinfo reads keys 1 to size() from it.
     */
    private SparseArray<OtherTipsEntity> entityList;
    /**
     * Engine value from the most recent parsed response. It is passed unchanged into every click's
     * recommend tracking arguments.
     */
    private String engine;
    /**
     * The single countdown used by a live row whose reservation starts today. Starting a new one
     * cancels the old one first, and parseData, failure and detach all cancel it.
     */
    private CountDownTimer timer;

    /**
     * Delegates to the two-argument constructor with no attributes, so the same Activity and
     * ISearchView lookup applies.
     */
    public SuggestionView(Context context) {
        this(context, null);
    }

    public SuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity. The search page is its host, or the search tab sets
        // itself through setSearch.
        this.activity = (Activity) getContext();
        // When the host Activity doesn't implement ISearchView, mSearch stays null until setSearch
        // is called.
        if (getContext() instanceof ISearchView) {
            this.mSearch = (ISearchView) getContext();
        }
        // An empty listener still marks the view clickable, so a tap on the gaps between rows is
        // consumed here instead of falling through to views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Replaces the search host used for queries, pause checks and click actions. Call it before
     * the first suggestion request when the host Activity isn't an ISearchView.
     */
    public void setSearch(ISearchView search) {
        this.mSearch = search;
    }

    /**
     * Any drag inside the list hides the soft keyboard. The event is still handed to super, so
     * scrolling and row clicks keep working.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (MotionEvent.ACTION_MOVE == ev.getAction()) {
            if (mSearch != null) {
                mSearch.hideIme();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called by the search box with the text to complete. It only starts the request, and all
     * rendering happens later in parseData on the UI thread.
     */
    @Override
    public void onRequestSuggestion(final String query) {
        // Nothing is requested while the host is paused or the box is empty.
        if (mSearch.isPause() || TextUtils.isEmpty(mSearch.getSearchView().getQuery())) {
            return;
        }
        // A stale query is dropped here only while the list is showing. Example: with "abc" in the
        // box, a call for "ab" returns at once when the view is visible, but goes out when it is
        // GONE, and parseData then discards the reply because "ab" no longer matches.
        if (!query.equals(mSearch.getSearchView().getQuery()) && getVisibility() != View.GONE) {
            return;
        }

        // The query is URL-encoded before it goes into the map. "site" is sent as the fixed value
        // given here.
        Map<String, String> params = new HashMap<>();
        params.put("query", SearchSdkUtil.URLEncoder(query));
        params.put("site", "53");
        // Signing, common tracking arguments and the user type are all written into the same map.
        // The finished map is then passed whole to requestWithParams.
        SearchUrlBuilder.addSignedParams("mtop.youku.soku.suggest.appSearch", "1.0", params);
        SearchUtArgs.appendCommonArgs(false, params);
        SearchUrlBuilder.putUserType(params);

        // The helper is created lazily and reused for later requests. onDetachedFromWindow cancels
        // it and clears the field, so the next request after re-attach builds a new one.
        if (requestManager == null) {
            requestManager = new MtopRequestHelper();
        }
        requestManager.requestWithParams(activity, PageInfoManager.getInstance().getPageName(activity), "mtop.youku.soku.suggest.appSearch", "1.0", params, new RequestManager.RequestCallBack() {
            @Override
            public void onSuccess(final String result) {
                // Both callbacks go through runOnUiThread, because parseData and the timer work
                // with views. If the callback already runs on the UI thread, the runnable runs
                // straight away.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseData(query, result);
                    }
                });
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request only stops the running countdown. The rows from the
                        // previous result stay on screen unchanged.
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                });
            }
        });
    }

    /**
     * 解析数据
     */
    private void parseData(String query, String information) {
        // The countdown is stopped first, so a live row from the previous result stops ticking
        // even when this reply is then discarded.
        if (null != timer)
            timer.cancel();
        // A reply is discarded if the host has paused or the box now holds other text.
        // TextUtils.equals also treats two nulls as equal.
        if (mSearch.isPause() || !TextUtils.equals(query, mSearch.getSearchView().getQuery())) {
            return;
        }
        // The view is made visible before parsing. The final visibility is set at the end from
        // whether any section produced data.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }

        // Any exception in the block, such as malformed JSON, a missing element or a number that
        // fails to parse, ends rendering at that point. Rows already added stay in place and the
        // countdown is cancelled.
        try {
            JSONObject object = JSON.parseObject(information);
            // When parseObject gives null, nothing is cleared and the previous rows stay visible.
            if (object != null) {
                // Old rows are removed and the pending topic and scg entries are reset, so entries
                // from an earlier reply can't be placed into this one.
                mSearch.scrollToTop();
                removeAllViews(); // 移除所有的suggestion数据
                huati_entity = null;
                scg_entity = null;
                engine = object.getString("engine");
                // The map is created on the first reply. On later replies the existing map is
                // handed to BitmapRecycleUtil.recycle before new rows are written to it.
                if (entityList == null) {
                    entityList = new SparseArray<>();
                } else {
                    BitmapRecycleUtil.recycle(entityList);
                }
                // childCount always holds the 1-based position of the next row. It becomes both
                // the entityList key and the tracked position, and it goes up by one after each
                // row is added. Example: a "d" card, a "p" card and two keywords get positions 1,
                // 2, 3 and 4.
                int childCount = 1;
                boolean isHaveData = false;
                // Only the first element of "d" is used. An empty array throws on
                // getJSONObject(0), and the catch ends rendering.
                if (object.containsKey("d")) {
                    JSONArray d = object.getJSONArray("d");
                    JSONObject jsonObject = d.getJSONObject(0);
                    OtherTipsEntity entity = new OtherTipsEntity();
                    entity.cardType = jsonObject.getIntValue("k"); // 卡片类型
                    entity.title = jsonObject.getString("n"); // 标题
                    entity.subjectId = jsonObject.getString("i");
                    entity.searchKq = jsonObject.getString("kq");
                    entity.searchKct = jsonObject.getString("kct");

                    // Card type 14 builds a PGC row (tipsType 2). Every other type builds a direct
                    // row (tipsType 0), and both count as data.
                    if (entity.cardType == 14) {// pgc结果
                        entity.tipsType = 2;
                        entity.dataSource = jsonObject.getString("d");
                        entity.feedId = jsonObject.getString("f");
                        entity.specialValue = jsonObject.getString("lp");
                        if (jsonObject.containsKey("uid")) {
                            entity.uid = jsonObject.getString("uid");
                        }
                        if (jsonObject.containsKey("flag")) {
                            entity.flag = jsonObject.getIntValue("flag");
                        }
                        addSuggestionItemPgc(activity, query, entity, childCount);
                        childCount = childCount + 1;
                    } else {
                        // In the direct row, "hi" becomes the row image and "s" or "si" becomes
                        // the id the click opens. The optional "b", "g", "ic" and "ds" keys fill
                        // in the corner badge, the summary choice and the status text.
                        entity.tipsType = 0;
                        entity.channelName = jsonObject.getString("c");
                        entity.yearText = jsonObject.getString("y");
                        entity.speakerName = jsonObject.getString("hi");
                        entity.mediaId = jsonObject.getString("s");
                        entity.sequenceNo = jsonObject.getString("si");
                        if (jsonObject.containsKey("b")) {
                            entity.extraText = jsonObject.getString("b");
                        }
                        if (jsonObject.containsKey("g")) {
                            entity.groupName = jsonObject.getString("g");
                        }
                        if (jsonObject.containsKey("ic")) {
                            entity.typeFlag = jsonObject.getIntValue("ic");
                        }
                        if (jsonObject.containsKey("ds")) {
                            entity.sectionName = jsonObject.getString("ds");
                        }
                        addSuggestionItemDirect(activity, query, entity, childCount);
                        childCount = childCount + 1;
                    }
                    isHaveData = true;
                }

                // Program card, tipsType 3. Sub-types 0 and 1 read a play label, a show id and a
                // program id. Other sub-types read a data source, a video id and an optional
                // label, and addSuggestionItemDirect switches on the same sub-type test.
                if (object.containsKey("p")) {
                    JSONObject jsonObject = object.getJSONObject("p");
                    OtherTipsEntity entity = new OtherTipsEntity();
                    entity.tipsType = 3;
                    entity.subType = jsonObject.getIntValue("t");
                    entity.title = jsonObject.getString("n"); // 标题名
                    entity.subjectId = jsonObject.getString("i"); // 图片
                    entity.searchKq = jsonObject.getString("kq");
                    entity.searchKct = jsonObject.getString("kct");
                    if (entity.subType == 0 || entity.subType == 1) {
                        entity.versionName = jsonObject.getString("v");
                        entity.showId = jsonObject.getString("vi");
                        entity.programId = jsonObject.getString("u");
                    } else {
                        if (jsonObject.containsKey("d")) {
                            entity.dataSource = jsonObject.getString("d");
                        }
                        entity.videoId = jsonObject.getString("m");
                        if (jsonObject.containsKey("cps")) {
                            entity.rankYear = jsonObject.getString("cps");
                        }
                        if (jsonObject.containsKey("v")) {
                            entity.versionName = jsonObject.getString("v");
                        }
                    }
                    if (jsonObject.containsKey("k")) {
                        entity.cardType = jsonObject.getIntValue("k"); // 卡片类型
                    }
                    addSuggestionItemDirect(activity, query, entity, childCount);
                    isHaveData = true;
                    childCount = childCount + 1;
                }

                // The topic entry is only parsed here and not added yet. It is placed while the
                // "r" keywords are walked, so without a non-empty "r" array it is never shown.
                if (object.containsKey("ht")) {
                    JSONObject jsonObject = object.getJSONObject("ht");
                    huati_entity = new OtherTipsEntity();
                    huati_entity.tipsType = 4;
                    huati_entity.title = jsonObject.getString("n"); // 话题标题
                    huati_entity.subjectId = jsonObject.getString("i"); // 话题ID
                    huati_entity.fallbackId = jsonObject.getString("h");
                    huati_entity.sortWeight = jsonObject.getIntValue("s"); // 排序位置
                    huati_entity.tagText = jsonObject.getString("t");
                    if (jsonObject.containsKey("k")) {
                        huati_entity.cardType = jsonObject.getIntValue("k"); // 卡片类型
                    }
                    huati_entity.searchKq = jsonObject.getString("kq");
                    huati_entity.searchKct = jsonObject.getString("kct");
                }

                // Live card, tipsType 5. Every field is optional except the two times, which are
                // needed to compute liveStatus.
                if (object.containsKey("live")) {
                    JSONObject jsonObject = object.getJSONObject("live");
                    OtherTipsEntity entity = new OtherTipsEntity();
                    entity.tipsType = 5;
                    if (jsonObject.containsKey("k")) {
                        entity.liveKey = jsonObject.getString("k");
                    }
                    if (jsonObject.containsKey("kct")) {
                        entity.searchKct = jsonObject.getString("kct");
                    }
                    if (jsonObject.containsKey("zb_stime")) {
                        entity.liveStartTime = jsonObject.getString("zb_stime"); // 开始时间
                    }
                    if (jsonObject.containsKey("zb_etime")) {
                        entity.liveEndTime = jsonObject.getString("zb_etime"); // 结束时间
                    }
                    if (jsonObject.containsKey("zb_web_play")) {
                        entity.fallbackChId = jsonObject.getString("zb_web_play"); // 播放地址
                    }
                    // Both times are converted with parseDateToTimestamp and then Long.parseLong.
                    // If either result isn't a decimal number, the parse throws and the catch
                    // stops rendering.
                    String startTime = SearchSdkUtil.parseDateToTimestamp(entity.liveStartTime);
                    String endTime = SearchSdkUtil.parseDateToTimestamp(entity.liveEndTime);
                    // The current time in seconds, plus StringUtils2.TIMESTAMP, is compared
                    // against the two converted times.
                    long timestamp = System.currentTimeMillis() / 1000 + StringUtils2.TIMESTAMP;
                    long sTimestamp = Long.parseLong(startTime);
                    long eTimestamp = Long.parseLong(endTime);
                    // Status 0 means at or before the start, 2 means strictly between start and
                    // end, and 1 means at or after the end. Example: with start 1000 and end 2000,
                    // a time of 1000 gives 0, 1500 gives 2 and 2000 gives 1.
                    if (timestamp <= sTimestamp) {
                        entity.liveStatus = 0;
                    } else if (timestamp > sTimestamp && timestamp < eTimestamp) {
                        entity.liveStatus = 2;
                    } else if (timestamp >= eTimestamp) {
                        entity.liveStatus = 1;
                    }
                    if (jsonObject.containsKey("zb_id")) {
                        entity.chId = jsonObject.getString("zb_id");
                    }
                    if (jsonObject.containsKey("zb_name")) {
                        entity.chTitle = jsonObject.getString("zb_name"); // 直播名称
                    }
                    if (jsonObject.containsKey("zb_poster")) {
                        entity.livePoster = jsonObject.getString("zb_poster"); // 直播封面
                    }
                    if (jsonObject.containsKey("zb_desc")) {
                        entity.liveDesc = jsonObject.getString("zb_desc");
                    }
                    if (jsonObject.containsKey("zb_re_num")) {
                        entity.tipsCount = jsonObject.getIntValue("zb_re_num"); // 预约数量
                    }
                    if (jsonObject.containsKey("zb_online_num")) {
                        entity.tipsIndex = jsonObject.getIntValue("zb_online_num"); // 在线人数
                    }
                    addLiveItem(activity, entity, childCount);
                    isHaveData = true;
                    childCount = childCount + 1;
                }

                // The scg entry, like the topic, is only stored here. It is placed among the "r"
                // rows by tipsId, and its title may be truncated later with versionCount shown in
                // parentheses.
                if (object.containsKey("scg")) {
                    JSONObject jsonObject = object.getJSONObject("scg");
                    scg_entity = new OtherTipsEntity();
                    scg_entity.tipsType = 6;
                    if (jsonObject.containsKey("n")) {
                        scg_entity.tipsTitle = jsonObject.getString("n");
                    }
                    if (jsonObject.containsKey("i")) {
                        scg_entity.sourceName = jsonObject.getString("i");
                    }
                    if (jsonObject.containsKey("c")) {
                        scg_entity.sourceTag = jsonObject.getString("c");
                    }
                    // tipsId is the scg row's slot: 0 means first in the keyword section, -1 means
                    // after the last keyword, and a positive value is a slot counted as the
                    // topic's is.
                    scg_entity.tipsId = jsonObject.getIntValue("s"); // 排序位置
                    scg_entity.versionCount = jsonObject.getIntValue("v");
                }

                // The keyword section is built only for a non-empty "r" array, and that array
                // alone marks this section as data.
                if (object.containsKey("r")) {
                    JSONArray artists = object.getJSONArray("r");
                    if (artists != null && artists.size() > 0) {
                        isHaveData = true;
                        boolean isContain = false;
                        // A slot of 0 puts the topic, then the scg row, ahead of the history row
                        // and every keyword.
                        if (null != this.huati_entity && this.huati_entity.sortWeight == 0) {
                            addSuggestionItemHuati(activity, this.huati_entity, childCount);
                            childCount = childCount + 1;
                        }
                        if (null != this.scg_entity && this.scg_entity.tipsId == 0) {
                            addSuggestionItemScg(activity, this.scg_entity, childCount);
                            childCount = childCount + 1;
                        }
                        // 历史搜索记录的补全逻辑
                        ArrayList<SearchHistoryItem> searchHistories = SearchDatabase.getInstance(activity).getSearchHints(0);
                        // After the loop, keyword holds the matched history entry when isContain
                        // is true. Otherwise it holds the last entry scanned, or null for an empty
                        // history, and the duplicate check below only reads it when isContain is
                        // true.
                        String keyword = null;
                        // Adds at most one history row: the first stored keyword that starts with
                        // the query. Example: for the query "ab", the entry "abc" matches because
                        // its first two characters equal "ab". The entry "a" does not match,
                        // because its prefix is only "a".
                        for (int i = 0; i < searchHistories.size(); i++) {
                            keyword = searchHistories.get(i).keyword;
                            int searchLen = query.length() > keyword.length() ? keyword.length() : query.length();
                            String lightKeyword = keyword.substring(0, searchLen);
                            if (query.equals(lightKeyword)) {
                                isContain = true;

                                OtherTipsEntity entity = new OtherTipsEntity();
                                entity.tipsType = 1;
                                entity.word = keyword; // 关键字
                                entity.channelName = getResources().getString(R.string.soku_kubox_history_txt);
                                entity.searchKq = "2";

                                addSuggestionItemKey(activity, entity, query, childCount);
                                childCount = childCount + 1;
                                break;
                            }
                        }

                        // A positive slot is counted over the keyword section. With a history row
                        // present, index = i + 1 is compared, and without one, i is compared.
                        // Example: with a slot of 2, the entry goes in before artists[1] after the
                        // history row, or before artists[2] without it, so two section rows come
                        // first either way. A slot beyond the list never matches, and the entry is
                        // not shown.
                        for (int i = 0; i < artists.size(); i++) {
                            if (null != this.huati_entity && this.huati_entity.sortWeight != -1 &&
                                    this.huati_entity.sortWeight != 0) {
                                if (isContain) {
                                    int index = i + 1;
                                    if (index == this.huati_entity.sortWeight) {
                                        addSuggestionItemHuati(activity, this.huati_entity, childCount);
                                        childCount = childCount + 1;
                                    }
                                } else {
                                    if (i == this.huati_entity.sortWeight) {
                                        addSuggestionItemHuati(activity, this.huati_entity, childCount);
                                        childCount = childCount + 1;
                                    }
                                }
                            }

                            if (null != this.scg_entity && this.scg_entity.tipsId != -1 &&
                                    this.scg_entity.tipsId != 0) {
                                if (isContain) {
                                    int index = i + 1;
                                    if (index == this.scg_entity.tipsId) {
                                        addSuggestionItemScg(activity, this.scg_entity, childCount);
                                        childCount = childCount + 1;
                                    }
                                } else {
                                    if (i == this.scg_entity.tipsId) {
                                        addSuggestionItemScg(activity, this.scg_entity, childCount);
                                        childCount = childCount + 1;
                                    }
                                }

                            }

                            // Each "r" element becomes a keyword row with tipsType 1, and its
                            // tracking fields come from "kq" and "kct".
                            JSONObject jsonObject = artists.getJSONObject(i);
                            OtherTipsEntity entity = new OtherTipsEntity();
                            entity.tipsType = 1;
                            entity.word = jsonObject.getString("w"); // 关键字
                            entity.searchKq = jsonObject.getString("kq");
                            entity.searchKct = jsonObject.getString("kct");

                            // The card type is read before the duplicate check because type 9 is
                            // exempt from it. Example: with the history row "abc" shown, a keyword
                            // "abc" is skipped unless its type is 9, and the skipped element still
                            // takes part in slot placement and the last-element check.
                            if (jsonObject.containsKey("k")) {
                                entity.cardType = jsonObject.getIntValue("k"); // 卡片类型
                            }

                            // 与历史记录补全重复的关键字不再显示
                            if (entity.cardType == 9 || !isContain || !keyword.equals(entity.word)) {
                                if (jsonObject.containsKey("c")) {
                                    entity.channelName = jsonObject.getString("c");
                                }
                                if (jsonObject.containsKey("y")) {
                                    entity.yearText = jsonObject.getString("y");
                                }
                                if (jsonObject.containsKey("k")) {
                                    entity.cardType = jsonObject.getIntValue("k");
                                }
                                if (jsonObject.containsKey("id")) {
                                    entity.id = jsonObject.getString("id");
                                }
                                if (jsonObject.containsKey("t")) {
                                    entity.tagText = jsonObject.getString("t");
                                }
                                if (jsonObject.containsKey("i")) {
                                    entity.cardTip = String.valueOf(jsonObject.getIntValue("i"));
                                }
                                if (jsonObject.containsKey("s")) {
                                    entity.sortIndex = jsonObject.getIntValue("s");
                                }
                                if (jsonObject.containsKey("p")) {
                                    entity.iconUrl = jsonObject.getString("p"); // 游戏图标url
                                }
                                if (jsonObject.containsKey("h")) {
                                    entity.cardId = jsonObject.getString("h");
                                }
                                // Type 26 rows are game-channel entries. Their summary is replaced
                                // by the enter-channel string, and addSuggestionItemKey gives them
                                // a different layout and click path.
                                if (entity.cardType == 26) {// 游戏频道卡片
                                    entity.channelName = getResources().getString(R.string.soku_kubox_enter_channel);
                                }
                                addSuggestionItemKey(activity, entity, query, childCount);
                                childCount = childCount + 1;
                            }

                            // A slot of -1 adds the topic, and then the scg row, after the last
                            // element of "r". This happens even when that last keyword was skipped
                            // as a duplicate.
                            if (null != this.huati_entity && this.huati_entity.sortWeight == -1 && i == (artists.size() - 1)) {
                                addSuggestionItemHuati(activity, this.huati_entity, childCount);
                                childCount = childCount + 1;
                            }

                            if (null != this.scg_entity && this.scg_entity.tipsId == -1 && i == (artists.size() - 1)) {
                                addSuggestionItemScg(activity, this.scg_entity, childCount);
                                childCount = childCount + 1;
                            }

                        }
                    }
                }

                // The view is hidden when no section added data. The topic and scg entries never
                // count on their own, because they are only added inside the keyword section.
                setVisibility(isHaveData ? VISIBLE : GONE);
            }
        } catch (Exception e) {
            // On any parse failure the countdown started for a live row in this reply is stopped
            // too.
            if (null != timer) {
                timer.cancel();
            }
        }

    }

    /**
     * 生成每行联想条目的布局，直属搜索
     */
    private void addSuggestionItemDirect(Context context, String query, final OtherTipsEntity entity, final int number) {
        // The entity is registered under its position before the row is built, so getOthertipsinfo
        // sees every row, including this one, which it skips by number. The layout is inflated
        // without a parent, and addView supplies the layout params.
        entityList.put(number, entity);
        View layoutView = LayoutInflater.from(context).inflate(R.layout.soku_item_suggestion_direct, null);
        View layout_item = layoutView.findViewById(R.id.suggestion_item_layout);
        SokuImageView suggestionImageView = (SokuImageView) layoutView.findViewById(R.id.suggestion_item_img);
        TextView suggestionTitle = (TextView) layoutView.findViewById(R.id.suggestion_item_title);
        TextView summary = (TextView) layoutView.findViewById(R.id.suggestion_item_summary);
        TextView status = (TextView) layoutView.findViewById(R.id.suggestion_item_status);
        final TextView watchprogress = (TextView) layoutView.findViewById(R.id.suggestion_item_watchprogress);
        final TextView tv_play = (TextView) layoutView.findViewById(R.id.suggestion_item_play);
        // Rows from "d" (tipsType 0) show status, summary, badge and watch progress. Program cards
        // from "p" hide those and use the play label or the summary instead.
        if (entity.tipsType == 0) {
            status.setVisibility(View.VISIBLE);
            tv_play.setVisibility(View.GONE);
            if (entity.typeFlag == 1) {
                summary.setVisibility(View.VISIBLE);
                summary.setText(entity.channelName + entity.yearText);
            } else if (entity.cardType == 2) {
                summary.setVisibility(View.VISIBLE);
                summary.setText(entity.channelName + entity.yearText);
            } else {
                summary.setVisibility(View.VISIBLE);
                summary.setText(entity.channelName);
            }

            // The corner badge prefers groupName with style 3, then extraText with style 4. With
            // neither, the badge is cleared.
            if (!TextUtils.isEmpty(entity.groupName)) {
                suggestionImageView.setTopRight(entity.groupName, 3);
            } else if (!TextUtils.isEmpty(entity.extraText)) {
                suggestionImageView.setTopRight(entity.extraText, 4);
            } else {
                suggestionImageView.clearTopRight();
            }
            if (!TextUtils.isEmpty(entity.speakerName)) {
                suggestionImageView.displayVideoImg(entity.speakerName);
            }

            // Whether the progress text ends up visible later decides which id the click opens.
            setLastWatchProgress(entity, watchprogress);
            if (entity.sectionName != null) {
                status.setText(entity.sectionName);
            }
        } else {
            // The program-card branch starts by hiding the progress, summary and status. Each is
            // shown again only if the sub-type has text for it.
            watchprogress.setVisibility(View.GONE);
            summary.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(entity.subjectId)) {
                suggestionImageView.displayVideoImg(entity.subjectId);
            }
            // Sub-types 0 and 1 show only the play label. Other sub-types prefer the data source
            // as the summary and fall back to the play label.
            if (entity.subType == 0 || entity.subType == 1) {
                if (!TextUtils.isEmpty(entity.versionName)) {
                    tv_play.setVisibility(View.VISIBLE);
                    tv_play.setText(entity.versionName);
                }
            } else {
                if (!TextUtils.isEmpty(entity.dataSource)) {
                    summary.setVisibility(View.VISIBLE);
                    summary.setText(entity.dataSource);
                } else if (!TextUtils.isEmpty(entity.versionName)) {
                    tv_play.setVisibility(View.VISIBLE);
                    tv_play.setText(entity.versionName);
                }
            }

        }
        // With an empty query, lightString stays null and the title is set to empty text. Without
        // a title, the layout's default text is kept.
        if (!TextUtils.isEmpty(entity.title)) {
            CharSequence lightString = null;
            if (!TextUtils.isEmpty(query)) {
                lightString = lightResult(entity.title, query);
            }
            suggestionTitle.setText(lightString);
        }
        layout_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is dropped when SearchSdkUtil.checkClickEvent returns false. The same
                // gate opens every row click in this class.
                if (!SearchSdkUtil.checkClickEvent()) {
                    return;
                }
                mSearch.setKuboxClick(true);
                // The box is set to its own current text before that text is reported to setOk.
                mSearch.getSearchView().setQuery(mSearch.getSearchView().getQuery());
                SearchUtArgs.setOk(mSearch.getSearchView().getQuery());
                CommonVideoInfo videoInfo = new CommonVideoInfo();
                videoInfo.setTitle(entity.title);
                if (entity.tipsType == 0) {
                    videoInfo.setType(2);
                    // Progress is shown only when a history entry was found by sequenceNo, so that
                    // id is opened to resume. Otherwise mediaId is opened.
                    if (watchprogress.getVisibility() == View.VISIBLE) {
                        videoInfo.setVideo_id(entity.sequenceNo);
                    } else {
                        videoInfo.setVideo_id(entity.mediaId);
                    }
                    SearchSdkUtil.openVideo(context, videoInfo);

                    // UT相关参数 每个Item点击都要设置新的aaid值
                    String aaid = SearchUtArgs.getMd5Token();
                    SearchUtArgs.setAaid(aaid);

                    // UT打点埋点参数
                    if (entity.typeFlag == 1) {
                        // The tracked item type is "2" for typeFlag 1 and "1" otherwise. The id,
                        // position and "11" stay the same.
                        SearchUtArgs.putRecommendArgs(activity, "2", entity.mediaId, String.valueOf(number), entity.title,
                                entity.searchKq, entity.searchKct, "11",
                                engine, getOthertipsinfo(number));
                    } else {
                        SearchUtArgs.putRecommendArgs(activity, "1", entity.mediaId, String.valueOf(number), entity.title,
                                entity.searchKq, entity.searchKct, "11",
                                engine, getOthertipsinfo(number));
                    }
                } else {
                    // UT相关参数 每个Item点击都要设置新的aaid值
                    String aaid = SearchUtArgs.getMd5Token();
                    // For sub-types other than 0 and 1, only a new aaid is set here. Nothing is
                    // opened and no recommend arguments are recorded.
                    SearchUtArgs.setAaid(aaid);

                    // 卡片类型
                    if (entity.subType == 0 || entity.subType == 1) {
                        // A show id opens a type 1 video, tracked as "1" with "11". Without one,
                        // the program id is opened as a type 4 URL, tracked as "4" with "3".
                        if (!TextUtils.isEmpty(entity.showId)) {
                            videoInfo.setType(1);
                            videoInfo.setVideo_id(entity.showId);
                            SearchUtArgs.putRecommendArgs(activity, "1", entity.showId, String.valueOf(number), entity.title, entity.searchKq, entity.searchKct, "11",
                                    engine, getOthertipsinfo(number));
                        } else {
                            videoInfo.setType(4);
                            videoInfo.setUrl(entity.programId);
                            SearchUtArgs.putRecommendArgs(activity, "4", entity.programId, String.valueOf(number), entity.title, entity.searchKq, entity.searchKct, "3",
                                    engine, getOthertipsinfo(number));
                        }
                        SearchSdkUtil.openVideo(context, videoInfo);
                    }
                }
            }
        });

        addView(layoutView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 生成每行联想条目的布局，直属直播
     */
    private void addLiveItem(Context context, final OtherTipsEntity entity, final int number) {
        // Registered under its position like every row, so its click can report the other rows.
        entityList.put(number, entity);
        View layoutView = LayoutInflater.from(context).inflate(R.layout.soku_item_suggestion_live, null);
        RoundImageView imageView = (RoundImageView) layoutView.findViewById(R.id.suggestion_live_item_img_layout);
        CateTextView liveTitle = (CateTextView) layoutView.findViewById(R.id.suggestion_live_item_title);
        TextView replay = (TextView) layoutView.findViewById(R.id.suggestion_live_item_replay);
        TextView playing = (TextView) layoutView.findViewById(R.id.suggestion_live_item_playing);
        LinearLayout reservation = (LinearLayout) layoutView.findViewById(R.id.suggestion_live_reservation_layout);
        TextView reservationTime = (TextView) layoutView.findViewById(R.id.suggestion_live_reservation_time);
        TextView reservationTxt = (TextView) layoutView.findViewById(R.id.suggestion_live_reservation_txt);
        if (!TextUtils.isEmpty(entity.livePoster)) {
            imageView.displayVideoImg(entity.livePoster);
        }
        StringBuilder appendTitle = new StringBuilder();
        // A live row (status 2) gets the live-now badge and a plain title. Other statuses get the
        // live badge and a bracketed prefix.
        if (entity.liveStatus == 2) {
            imageView.setTopRight("直播中", 3);
            appendTitle.append(entity.chTitle);
            if (!TextUtils.isEmpty(appendTitle.toString())) {
                liveTitle.setRealLineCount(2);
                liveTitle.setTitleText(appendTitle.toString());
            }
        } else {
            imageView.setTopRight("直播", 3);
            if (entity.liveStatus == 0) {
                appendTitle.append("[准备中]");
            } else if (entity.liveStatus == 1) {
                appendTitle.append("[回看]");
            }
            appendTitle.append(entity.chTitle);
            String content = appendTitle.toString();
            if (!TextUtils.isEmpty(content)) {
                liveTitle.setRealLineCount(2);
                SpannableString spanString = new SpannableString(content);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff999999"));
                // The grey span runs from "[" through "]". Example: for "[AB]Title", indexOf gives
                // 0 and 3, so the span covers positions 0 to 3, the whole tag.
                spanString.setSpan(span, content.indexOf("["),
                        content.indexOf("]") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                liveTitle.setText(spanString);
            }
        }
        // Before the start (status 0), the reservation block replaces the replay and online texts.
        if (entity.liveStatus == 0) {
            replay.setVisibility(View.GONE);
            playing.setVisibility(View.GONE);
            reservation.setVisibility(View.VISIBLE);
            // 预约显示逻辑
            if (!TextUtils.isEmpty(entity.liveStartTime)) {
                // A start time that falls on today gets a live countdown. Any other day gets a
                // formatted start time instead.
                boolean isToday = SearchSdkUtil.isToday(entity.liveStartTime);
                String time = SearchSdkUtil.parseDateToTimestamp(entity.liveStartTime);
                if (isToday) {
                    // Only one countdown can exist, so the previous one is cancelled before the
                    // field is overwritten.
                    if (null != timer) {
                        timer.cancel();
                    }
                    long timestamp = System.currentTimeMillis() / 1000;
                    // The seconds until the start are computed here against the plain current
                    // time. A negative result is clamped to 0, which makes the timer finish at
                    // once and show zeros.
                    long diffTime = Long.parseLong(time) - timestamp;
                    if (diffTime < 0) {
                        diffTime = 0;
                    }
                    // The timer runs for diffTime seconds with one tick per second. Example: 90
                    // seconds gives a 90000 ms timer.
                    timer = new CountDownTimer(diffTime * 1000, 1000) {
                        @Override
                        public void onFinish() {
                            // When it finishes, the text shows all zeros, with the three digit
                            // pairs coloured like each tick.
                            timer.cancel();
                            SpannableString spanBoxString = new SpannableString("00时00分00秒");
                            spanBoxString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffec2006")), 0,
                                    "00时00分00秒".indexOf("时"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanBoxString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffec2006")),
                                    "00时00分00秒".indexOf("时") + 1,
                                    "00时00分00秒".indexOf("分"),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanBoxString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffec2006")),
                                    "00时00分00秒".indexOf("分") + 1,
                                    "00时00分00秒".indexOf("秒"),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            reservationTime.setText(spanBoxString);
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // One count unit is 1000 ms here. 3600000 is 3600 units and 60000 is 60
                            // units, so hour, minute and second split the remaining units
                            // consistently. Example: 3661000 ms = 3661 units, which gives
                            // 01时01分01秒.
                            int hour = (int) millisUntilFinished / 1000 / 3600;
                            // Worked example with 125000 ms left: 125000 % 3600000 = 125000, which
                            // gives 2 minutes, and 125000 % 60000 = 5000, which gives 5 seconds.
                            int minute = (int) (millisUntilFinished % 3600000L) / 1000 / 60;
                            int second = (int) (millisUntilFinished % 60000L) / 1000;
                            StringBuilder sb = new StringBuilder();
                            // Values below 10 get a leading zero. Hours of 10 or more are printed
                            // in full, so they can run past two digits.
                            if (hour >= 0 && hour < 10) {
                                sb.append(0).append(hour).append("时");
                            } else if (hour >= 10) {
                                sb.append(hour).append("时");
                            }
                            if (minute >= 0 && minute < 10) {
                                sb.append(0).append(minute).append("分");
                            } else if (minute >= 10) {
                                sb.append(minute).append("分");
                            }
                            if (second >= 0 && second < 10) {
                                sb.append(0).append(second).append("秒");
                            } else if (second >= 10) {
                                sb.append(second).append("秒");
                            }
                            // Only the digit groups are coloured: from 0 to the hour unit, and
                            // then between each unit and the next. The unit characters keep the
                            // default colour.
                            SpannableString spanBox = new SpannableString(sb);
                            spanBox.setSpan(new ForegroundColorSpan(Color.parseColor("#ffec2006")), 0,
                                    sb.indexOf("时"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanBox.setSpan(new ForegroundColorSpan(Color.parseColor("#ffec2006")), sb.indexOf("时") + 1,
                                    sb.indexOf("分"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanBox.setSpan(new ForegroundColorSpan(Color.parseColor("#ffec2006")), sb.indexOf("分") + 1,
                                    sb.indexOf("秒"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            reservationTime.setText(spanBox);
                        }
                    };
                    timer.start();
                } else {
                    // For another day, the five characters after the first space are coloured. If
                    // the text has no space, indexOf gives -1 and the span covers characters 0 to
                    // 5.
                    String title = SearchSdkUtil.formatTimestamp(time);
                    SpannableString spanString = new SpannableString(title);
                    if (!TextUtils.isEmpty(title) && title.length() > 0) {
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffec2006"));
                        spanString.setSpan(span, title.indexOf(" ") + 1,
                                title.indexOf(" ") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    reservationTime.setText(spanString);
                }
            }
            // The reservation count is preferred over the description, and the line is hidden when
            // both are missing.
            if (entity.tipsCount > 0) {
                reservationTxt.setVisibility(View.VISIBLE);
                reservationTxt.setText(SearchSdkUtil.formatCount(entity.tipsCount) + "人预约");
            } else if (!TextUtils.isEmpty(entity.liveDesc)) {
                reservationTxt.setVisibility(View.VISIBLE);
                reservationTxt.setText(entity.liveDesc);
            } else {
                reservationTxt.setVisibility(View.GONE);
            }
        } else if (entity.liveStatus == 1) {
            // After the end (status 1), only the replay line can show, with the description or
            // nothing.
            replay.setVisibility(View.VISIBLE);
            playing.setVisibility(View.GONE);
            reservation.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(entity.liveDesc)) {
                replay.setText(entity.liveDesc);
            } else {
                replay.setVisibility(View.GONE);
            }
        } else if (entity.liveStatus == 2) {
            // While live (status 2), the online count is preferred over the description, and the
            // line is hidden without either.
            replay.setVisibility(View.GONE);
            playing.setVisibility(View.VISIBLE);
            reservation.setVisibility(View.GONE);
            if (entity.tipsIndex > 0) {
                playing.setText(SearchSdkUtil.formatCount(entity.tipsIndex) + "人正在观看");
            } else if (!TextUtils.isEmpty(entity.liveDesc)) {
                playing.setText(entity.liveDesc);
            } else {
                playing.setVisibility(View.GONE);
            }
        }
        layoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row is clickable. The click opens fallbackChId through openForResult
                // and tracks it as type "4" with "13".
                if (!SearchSdkUtil.checkClickEvent()) {
                    return;
                }
                mSearch.setKuboxClick(true);
                mSearch.getSearchView().setQuery(mSearch.getSearchView().getQuery());
                SearchUtArgs.setOk(mSearch.getSearchView().getQuery());

                // UT相关参数 每个Item点击都要设置新的aaid值
                String aaid = SearchUtArgs.getMd5Token();
                SearchUtArgs.setAaid(aaid);
                SearchSdkUtil.openForResult(context, entity.fallbackChId);
                SearchUtArgs.putRecommendArgs(activity, "4", entity.fallbackChId, String.valueOf(number),
                        entity.chTitle, entity.searchKq, entity.searchKct, "13",
                        engine, getOthertipsinfo(number));

            }
        });
        addView(layoutView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 生成每行联想条目的布局，pgc
     */
    private void addSuggestionItemPgc(Context context, String query, final OtherTipsEntity entity, final int number) {
        // A PGC row: the highlighted title, an avatar from subjectId and a second line formatted
        // from feedId.
        entityList.put(number, entity);
        View layoutView = LayoutInflater.from(context).inflate(R.layout.soku_item_suggestion_pgc, null);

        SokuCircleImageView logoImageView = (SokuCircleImageView) layoutView.findViewById(R.id.suggestion_item_logo_img);
        TextView suggestionTitle_first = (TextView) layoutView.findViewById(R.id.suggestion_item_title_first);
        TextView suggestionTittle_second = (TextView) layoutView.findViewById(R.id.suggestion_item_title_second);

        if (!TextUtils.isEmpty(entity.title)) {
            CharSequence lightString = null;
            if (!TextUtils.isEmpty(query)) {
                lightString = lightResult(entity.title, query);
            }
            suggestionTitle_first.setText(lightString);
        }
        // The same drawable is passed as both placeholder arguments of loadWithPlaceholder.
        int placeholderRes = R.drawable.soku_touxiang;
        ImageLoader.loadWithPlaceholder(entity.subjectId, logoImageView, placeholderRes, placeholderRes);
        logoImageView.setBackgroundColor(Color.WHITE);
        suggestionTittle_second.setText(context.getResources().getString(R.string.pgc_item_title_second, entity.feedId));

        addView(layoutView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 生成每行联想条目的布局，搜索词
     */
    private void addSuggestionItemScg(Context context, final OtherTipsEntity entity, final int number) {
        // Uses the keyword layout. The title is fitted to the width and followed by the count in
        // parentheses.
        entityList.put(number, entity);
        View theItemView = LayoutInflater.from(context).inflate(R.layout.soku_item_suggestion_key, null);
        View rootView = theItemView.findViewById(R.id.soku_item_searchview_suggestion_clickable);
        TextView keywordTxt = (TextView) theItemView.findViewById(R.id.soku_tv_item_searchview_suggestion_keyword);
        final TextView tv_summary = (TextView) theItemView.findViewById(R.id.soku_tv_item_searchview_suggestion_summary);
        if (!TextUtils.isEmpty(entity.tipsTitle)) {
            final StringBuilder builderName = new StringBuilder();
            Paint namePaint = new Paint();
            // Both widths are measured with the keyword TextView's own text size, so they match
            // what it will draw.
            namePaint.setTextSize(keywordTxt.getTextSize());
            Rect rectName = new Rect();
            namePaint.getTextBounds(entity.tipsTitle, 0, entity.tipsTitle.length(), rectName);
            String version = null;
            Rect rectVersion = new Rect();
            if (entity.versionCount > 0) {
                version = "(" + entity.versionCount + "部)";
                namePaint.getTextBounds(version, 0, version.length(), rectVersion);
            }

            // 标题过长时按字符平均宽度截断，最多占屏幕宽度的60%
            float result = SearchSdkUtil.getScreenWidth(context) * 0.6F;
            // When the title plus the count exceed 60% of the screen, the title is cut using an
            // integer average glyph width, minus three characters. Example: for a 1000 px screen,
            // the limit is 600. With a 20-character title 800 px wide and a count 100 px wide, the
            // cut is (600 - 100) / 40 = 12, minus 3 = 9 characters plus "...". If the cut is 0 or
            // less, only the count is shown.
            if (result < (rectName.width() + rectVersion.width())) {
                int showCount = (int) ((result - rectVersion.width()) / (rectName.width() / entity.tipsTitle.length())) - 3;
                if (showCount > 0) {
                    builderName.append(entity.tipsTitle.substring(0, showCount));
                    builderName.append("...");
                }
            } else {
                builderName.append(entity.tipsTitle);
            }
            // The count suffix is appended only when versionCount is positive.
            if (!TextUtils.isEmpty(version)) {
                builderName.append(version);
            }
            keywordTxt.setText(builderName.toString());
        }
        // The summary line shows the "c" value and is hidden without it.
        if (!TextUtils.isEmpty(entity.sourceTag)) {
            tv_summary.setVisibility(VISIBLE);
            tv_summary.setText(entity.sourceTag);
        } else {
            tv_summary.setVisibility(GONE);
        }
        addView(theItemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 生成每行联想条目的布局，搜索话题
     */
    private void addSuggestionItemHuati(final Context context, final OtherTipsEntity entity, final int number) {
        // A topic row. Its click runs huatiViewClick with the same entity and position.
        entityList.put(number, entity);
        View theItemView = LayoutInflater.from(context).inflate(R.layout.soku_item_suggestion_huati, null);
        LinearLayout scectView = (LinearLayout) theItemView.findViewById(R.id.soku_item_suggestion_huati_clickable);
        TextView keywordTxt = (TextView) theItemView.findViewById(R.id.soku_tv_item_suggestion_huati_keyword);
        if (!TextUtils.isEmpty(entity.title)) {
            keywordTxt.setText(entity.title);
        }
        // Only the inner clickable layout gets the listener, not the inflated root.
        scectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                huatiViewClick(context, entity, number);
            }
        });
        addView(theItemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens the topic target and records tracking. It stores the entity under its position again
     * before the click gate.
     */
    private void huatiViewClick(final Context context, final OtherTipsEntity entity, final int number) {
        entityList.put(number, entity);
        if (!SearchSdkUtil.checkClickEvent()) {
            return;
        }
        mSearch.getSearchView().setQuery(mSearch.getSearchView().getQuery());
        mSearch.setKuboxClick(true);
        SearchUtArgs.setOk(mSearch.getSearchView().getQuery());

        // UT相关参数 每个Item点击都要设置新的aaid值
        String aaid = SearchUtArgs.getMd5Token();
        SearchUtArgs.setAaid(aaid);
        // A topic id opens the community page with "tid" and a cleaned "tname". Without an id, the
        // "h" value is opened as a type 4 URL, and with neither, only the aaid is refreshed.
        if (!TextUtils.isEmpty(entity.subjectId)) {
            Bundle bundle = new Bundle();
            bundle.putString("tid", entity.subjectId);
            String shareTitle = entity.title.trim();
            // 去掉话题标题两端的 #
            if (shareTitle.startsWith("#")) {
                // A leading '#' is always cut, and a trailing one too when present, before
                // trimming again. Example: "#abc#" becomes "abc", and "#abc" becomes "abc".
                int endIndex = shareTitle.length();
                if (shareTitle.endsWith("#")) {
                    endIndex = shareTitle.length() - 1;
                }

                shareTitle = shareTitle.substring(1, endIndex);
            }
            bundle.putString("tname", shareTitle.trim());
            ServiceLocator.getService(ILaunch.class).goCommunityActivity(context, bundle);
            SearchUtArgs.putRecommendArgs(activity, "21", entity.subjectId, String.valueOf(number), entity.title, entity.searchKq, entity.searchKct, "3",
                    engine, getOthertipsinfo(number));
        } else if (!TextUtils.isEmpty(entity.fallbackId)) {
            // The fallback path tracks type "4" with the fallback id as the item.
            CommonVideoInfo videoInfo = new CommonVideoInfo();
            videoInfo.setType(4);
            videoInfo.setUrl(entity.fallbackId);
            SearchSdkUtil.openVideo(context, videoInfo);

            SearchUtArgs.putRecommendArgs(activity, "4", entity.fallbackId, String.valueOf(number), entity.title, entity.searchKq, entity.searchKct, "3",
                    engine, getOthertipsinfo(number));
        }
    }

    /**
     * 生成每行联想条目的布局，搜索词
     */
    private void addSuggestionItemKey(Context context, final OtherTipsEntity entity, final String query, final int number) {
        // Keyword rows cover the history completion and every "r" entry. Type 26 gets a
        // game-channel layout and click, and every other type gets a highlighted word and a new
        // search.
        entityList.put(number, entity);
        View theItemView = LayoutInflater.from(context).inflate(R.layout.soku_item_suggestion_key, null);
        View rootView = theItemView.findViewById(R.id.soku_item_searchview_suggestion_clickable);
        TextView keywordTxt = (TextView) theItemView.findViewById(R.id.soku_tv_item_searchview_suggestion_keyword);
        final TextView tv_summary = (TextView) theItemView.findViewById(R.id.soku_tv_item_searchview_suggestion_summary);
        final ImageView gameIcon = (ImageView) theItemView.findViewById(R.id.soku_game_icon);
        // For type 26 the icon is shown only with a URL, the word isn't highlighted, and the
        // summary is the channel text set in parseData.
        if (entity.cardType == 26) {// 游戏频道落地页
            if (!TextUtils.isEmpty(entity.iconUrl)) {// 游戏图标
                gameIcon.setVisibility(View.VISIBLE);
                ImageLoader.load2(entity.iconUrl, gameIcon);
            }
            keywordTxt.setTextColor(Color.WHITE);
            CharSequence lightString = entity.word;
            keywordTxt.setText(lightString);
            if (!TextUtils.isEmpty(entity.channelName)) {
                tv_summary.setVisibility(VISIBLE);
                tv_summary.setText(entity.channelName);
            } else {
                tv_summary.setVisibility(GONE);
            }
            // Game-channel click: "i" (cardTip) wins and opens the channel, with sortIndex passed
            // only when non-zero. Otherwise "h" (cardId) is opened as a type 4 URL, and afterwards
            // focus and the keyboard are dropped.
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {// 跳转至游戏频道落地页
                    if (!SearchSdkUtil.checkClickEvent()) {
                        return;
                    }

                    mSearch.getSearchView().setQuery(mSearch.getSearchView().getQuery());
                    mSearch.setKuboxClick(true);
                    SearchUtArgs.setOk(mSearch.getSearchView().getQuery());

                    // UT相关参数 每个Item点击都要设置新的aaid值
                    String aaid = SearchUtArgs.getMd5Token();
                    SearchUtArgs.setAaid(aaid);
                    // This branch records tracking with no item type or id, the same as plain
                    // keyword clicks.
                    if (!TextUtils.isEmpty(entity.cardTip)) {
                        if (entity.sortIndex != 0) {
                            ServiceLocator.getService(ILaunch.class).goChannelActivity(context, entity.tagText, entity.cardTip, entity.sortIndex);
                        } else {
                            ServiceLocator.getService(ILaunch.class).goChannelActivity(context, entity.tagText, entity.cardTip);
                        }
                        SearchUtArgs.putRecommendArgs(activity, null, null, String.valueOf(number), entity.word, entity.searchKq,
                                entity.searchKct, "3", engine, getOthertipsinfo(number));
                    } else if (!TextUtils.isEmpty(entity.cardId)) {
                        CommonVideoInfo videoInfo = new CommonVideoInfo();
                        videoInfo.setType(4);
                        videoInfo.setUrl(entity.cardId);
                        SearchSdkUtil.openVideo(context, videoInfo);
                        // UT打点埋点参数
                        SearchUtArgs.putRecommendArgs(activity, "4", entity.cardId, String.valueOf(number), entity.word, entity.searchKq,
                                entity.searchKct, "3", engine, getOthertipsinfo(number));
                    }

                    if (mSearch.getSearchView() != null) {
                        mSearch.getSearchView().setEditFocus(false);
                        mSearch.getSearchView().setImeVisibility(false);
                    }
                }
            });
        } else {
            // The icon is hidden in plain keyword rows. The summary is channel plus year when both
            // are set, the channel alone, or hidden.
            gameIcon.setVisibility(View.GONE);
            keywordTxt.setTextColor(Color.WHITE);
            CharSequence lightString = entity.word;
            // The word is highlighted only for a non-empty query, which lightResult requires.
            if (!TextUtils.isEmpty(query)) {
                lightString = lightResult(entity.word, query);
            }
            keywordTxt.setText(lightString);
            if (!TextUtils.isEmpty(entity.channelName) && !TextUtils.isEmpty(entity.yearText)) {
                tv_summary.setVisibility(VISIBLE);
                tv_summary.setText(entity.channelName + entity.yearText);
            } else if (!TextUtils.isEmpty(entity.channelName)) {
                tv_summary.setVisibility(VISIBLE);
                tv_summary.setText(entity.channelName);
            } else {
                tv_summary.setVisibility(GONE);
            }

            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SearchSdkUtil.checkClickEvent()) {
                        return;
                    }
                    // The word is placed in the box and the result page is launched. The word is
                    // also written to the static BaseActivity.key_BaseActivity field.
                    mSearch.setQueryAndLaunchSearchResultActivity(true, entity.word);
                    BaseActivity.key_BaseActivity = entity.word;
                    SearchUtArgs.setOk(mSearch.getSearchView().getQuery());
                    // UT相关参数 每个Item点击都要设置新的aaid值
                    String aaid = SearchUtArgs.getMd5Token();
                    SearchUtArgs.setAaid(aaid);

                    // UT打点埋点参数
                    SearchUtArgs.putRecommendArgs(activity, null, null, String.valueOf(number), entity.word, entity.searchKq,
                            entity.searchKct, "3", engine, getOthertipsinfo(number));

                }
            });
        }

        addView(theItemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 给文字加上颜色，关键字高亮使用
     */
    public CharSequence lightResult(String result, String query) {
        // Collects the start of every non-overlapping match, but colours only the first. Example:
        // "abab" with "ab" finds 0 and 2, and colours 0 to 2.
        SpannableStringBuilder sb = new SpannableStringBuilder(result);
        int[] indexs = new int[0];
        int pos = 0;
        // Searching resumes just past each match. With an empty query, pos never advances, so
        // callers must pass a non-empty query, as every caller here checks.
        while ((pos = result.indexOf(query, pos)) != -1) {
            int[] newIndexs = new int[indexs.length + 1];
            System.arraycopy(indexs, 0, newIndexs, 0, indexs.length);
            newIndexs[indexs.length] = pos;
            indexs = newIndexs;
            pos = pos + query.length();
        }
        // With no match, the text is returned unstyled in a SpannableStringBuilder.
        if (indexs.length > 0) {
            sb.setSpan(
                    new ForegroundColorSpan(activity.getResources().getColor(R.color.search_result_filter_color_selected)),
                    indexs[0], indexs[0] + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * Clears and hides the list only when it is visible, and returns whether it did. A hidden list
     * is left as it is and false is returned.
     */
    public boolean removeAllViewsAndGone() {
        if (getVisibility() == VISIBLE) {
            removeAllViews();
            setVisibility(GONE);
            return true;
        }
        return false;
    }

    /**
     * Fills the progress line from the history entry for sequenceNo, and hides the line when
     * getLastWatchProgress gives empty text.
     */
    public void setLastWatchProgress(OtherTipsEntity mEntity, TextView watchprogress) {
        HistoryVideoInfo lastHistory = HistoryManager.getInstance().getHistoryByShowId(mEntity.sequenceNo);
        String lastStr = getLastWatchProgress(mEntity.cardType, lastHistory).toString();
        if (!TextUtils.isEmpty(lastStr)) {
            // 根据文本不同长度处理
            float suggestionWidth = SearchSdkUtil.getDimensionPixelSize2(activity, R.dimen.soku_size_132);
            // The continue-play hint is appended only when it fits. The limit is the screen width
            // minus the soku_size_132 dimension minus three times soku_size_15. Example: if those
            // are 396 and 45 px on a 1080 px screen, text up to 549 px wide gets the hint.
            float maxWidth = SearchSdkUtil.getScreenWidth(activity) - suggestionWidth - SearchSdkUtil.getDimensionPixelSize2(activity, R.dimen.soku_size_15) * 3;
            float textWidth = watchprogress.getPaint().measureText(lastStr + " 点击继续播放");
            if (maxWidth >= textWidth) {
                lastStr = lastStr + " 点击继续播放";
            }

            watchprogress.setVisibility(View.VISIBLE);
            watchprogress.setText(lastStr);
        } else {
            watchprogress.setVisibility(View.GONE);
        }
    }

    /**
     * 根据节目类型获取相应的历史记录上次播放信息
     */
    public StringBuilder getLastWatchProgress(int cardType, HistoryVideoInfo historyVideoInfo) {
        // Returns an empty builder unless the type allows history, a video id is set and stage,
        // point and duration are all positive.
        StringBuilder stringBuilder = new StringBuilder();
        if (historyVideoInfo != null && isShowHistory(cardType)) {
            if (!TextUtils.isEmpty(historyVideoInfo.videoId) && historyVideoInfo.stage > 0 && historyVideoInfo.point > 0 && historyVideoInfo.duration > 0) {
                // 历史记录上一次播放进度
                int lastPlayPercent = historyVideoInfo.point * 100 / historyVideoInfo.duration;
                // The percentage uses integer division and must be strictly between 0 and 100.
                // Example: point 1234 and duration 2468 give 50, so stage 5 of type 1 shows the
                // stage, the episode unit and "50%".
                String lastStageNum = String.valueOf(historyVideoInfo.stage);
                if (!TextUtils.isEmpty(lastStageNum) && lastPlayPercent > 0 && lastPlayPercent < 100) {
                    stringBuilder.append("已观看至").append(lastStageNum);
                    // Types 1 and 5 use one unit suffix and every other allowed type uses the
                    // other. The suffix is skipped when the stage text already ends with it.
                    if (cardType == 1 || cardType == 5) {
                        if (!lastStageNum.endsWith("集")) {
                            stringBuilder.append("集");
                        }
                    } else {
                        if (!lastStageNum.endsWith("期")) {
                            stringBuilder.append("期");
                        }
                    }

                    stringBuilder.append(lastPlayPercent).append("%");
                }
            }
        }
        return stringBuilder;
    }

    /**
     * Exactly eight card types (1, 3, 4, 5, 8, 9, 17 and 35) can show watch progress.
     */
    private boolean isShowHistory(int cardType) {
        if (cardType == 1 || cardType == 5
                || cardType == 3 || cardType == 17
                || cardType == 8 || cardType == 35
                || cardType == 9 || cardType == 4) {
            return true;
        }
        return false;
    }

    /**
     * other tips, 拼接除当前条目外的其他条目信息
     */
    private String getOthertipsinfo(int number) {
        // Returns null before the first reply has created the map, and an empty string when no
        // other row has info.
        if (entityList == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        int count = entityList.size();
        // Reads keys 1 to size() in order and skips the clicked position. Example: with rows 1 to
        // 4 and a click on row 2, the info of rows 1, 3 and 4 is joined, each followed by ";".
        int noIndex = number - 1;
        for (int i = 0; i < count; i++) {
            if (i == noIndex) {
                continue;
            }
            // Each entity is asked for its info with its own 1-based position. Missing or empty
            // entries are skipped.
            OtherTipsEntity entity = entityList.get(i + 1);
            if (entity != null) {
                String item = entity.getOthertipsinfo(i + 1);
                if (!TextUtils.isEmpty(item)) {
                    stringBuilder.append(item).append(";");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * On detach the countdown stops and any pending request is cancelled.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
        // The helper is cleared after cancel so a later request builds a fresh one.
        if (requestManager != null) {
            requestManager.cancel();
            requestManager = null;
        }
    }

    /**
     * Created lazily by onRequestSuggestion and released on detach.
     */
    private MtopRequestHelper requestManager;
    /**
     * Topic entry from the current reply's "ht". It waits here until the keyword section places it
     * by sortWeight, and it is reset on each reply.
     */
    private OtherTipsEntity huati_entity;
    /**
     * Scg entry from the current reply. It is placed by tipsId the same way as the topic and reset
     * on each reply.
     */
    private OtherTipsEntity scg_entity;
}
