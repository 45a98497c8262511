/*
 * Builds analytics events for the app's screens and hands them to the statistics layer. A lazily
 * created singleton, obtained through getInstance, stores the first Context it receives in a
 * static field, and later calls read a few per-instance values from it (aaid, krefValue, the share
 * source and the cid string). Most event methods fill a HashMap of extra fields and route it
 * through TrackCommonClickEvent. That method prefixes the refer code and may add an ifabtest field
 * before calling the inherited pageOnclickTrack. Other methods call trackExtendCustomEvent or go
 * straight to AnalyticsApi.sendControlEvent or sendCustomEvent, and initTrack needs getInstance to
 * have run first so init has a context.
 */
package com.youku.service.statics;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.youku.analytics.AnalyticsApi;
import com.youku.analytics.core.DeviceParams;
import com.youku.config.AppConfig;
import com.youku.core.app.AppUtil;
import com.youku.http.ApiUrls;
import com.youku.phone.AppEnvironment;
import com.youku.phone.detail.data.Video;
import com.youku.util.YoukuLog;
import com.youku.util.YoukuUtil;
import com.youku.vo.ChannelTabInfo;
import com.youku.vo.CommonVideoInfo;
import com.youku.vo.GameCenterVideoInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extends IStaticsImpl, whose pageOnclickTrack, trackExtendCustomEvent, startSession, endSession
 * and setter methods receive every event this class does not pass to AnalyticsApi itself; this
 * class only picks names, refer codes and field maps.
 */
public class IStaticsManager extends IStaticsImpl {
    private static final String ACTION_TYPE = "actionType";
    private static final String DETAIL_PAGE = "详情页";
    private static final String EVENT_TYPE = "eventType";
    private static final String NULL = "";
    private static final String REFRENCE_CODE = "refercode";
    private static final String TAG = "IStaticsManager";
    /**
     * Public mutable static; cacheVIPDialogCancel and cacheVIPDialogConfirm set it back to 0 after
     * they send their event, and no other method in this class writes it.
     */
    public static int cacheDefinitionDialogFrom = 0;
    /**
     * Set by the constructor, so it holds whichever Context reached getInstance first; later
     * getInstance calls with another Context do not replace it. Every tracking call that needs a
     * context passes this value on.
     */
    private static Context context = null;
    public static int currentFragment = 0;
    public static long endTimeTrack = 0;
    /**
     * The singleton, created lazily in getInstance; it is public and non-final, so any code that
     * assigns it changes the instance that every static helper below uses.
     */
    public static IStaticsManager iStaticsManager = null;
    /**
     * Sent as the ifabtest field with the value isType - 1, so the default 1 yields "0".
     * TrackCommonClickEvent and homePageGameDialogExposure send it for their cases whatever its
     * value, while pagePVStatics sends it only when isType differs from 1.
     */
    public static int isType = 1;
    public static final int other_type = 11;
    public static long startTimeTrack = 0;
    /**
     * Appended to the search query fragment only when getSearchInterfaceParatemter is asked for
     * it; starts empty.
     */
    private String aaid = "";
    /**
     * Sent as cid by trackShareClick, but only for the two share sources that method checks; set
     * through setCidStr.
     */
    private String cnIdStr = "";
    /**
     * Appended as kref by getSearchInterfaceParatemter; set through setKrefValue or directly
     * because the field is public.
     */
    public String krefValue = "";
    public String mainCategoryName = "";
    /**
     * Read by trackShareClick to choose the page name, event key and refer code. Nothing resets
     * it, so it keeps its last value across calls; the starting value "profileCard" matches
     * neither special case there.
     */
    private String shareFromSource = "profileCard";
    public String subCategoryName = "";

    public enum Apptype {
        YOUKU,
        TUDOU
    }

    public String getAaid() {
        return this.aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    /**
     * Private, so instances come only from getInstance; because getInstance builds the object
     * once, the static context field is written once, by the first caller.
     */
    private IStaticsManager(Context context, boolean tudou) {
        IStaticsManager.context = context;
    }

    /**
     * Delegates to the two-argument overload; both are synchronized on the class, so concurrent
     * first calls still end up with a single instance.
     */
    public static synchronized IStaticsManager getInstance(Context context) {
        return getInstance(context, false);
    }

    /**
     * Lazy creation under the class lock: the first caller's context is stored, and every later
     * caller gets the same object back whatever it passes.
     */
    public static synchronized IStaticsManager getInstance(Context context, boolean tudou) {
        if (iStaticsManager == null) {
            iStaticsManager = new IStaticsManager(context, tudou);
        }
        return iStaticsManager;
    }

    /**
     * Adds the current process name from AppEnvironment to the three given values and hands all
     * four to AnalyticsApi.initStatistics; initTrack supplies AppEnvironment.User_Agent as ser_pwd
     * and AppConfig.pid as UTDID.
     */
    @Override
    public void init(Context context, String ser_pwd, String UTDID) {
        AnalyticsApi.initStatistics(context, ser_pwd, UTDID, AppEnvironment.getCurProcessName(context));
    }

    /**
     * Copies the IStaticUtil switches into the inherited settings before init runs, so they are in
     * place when initialization starts. Passing true for isInitLocationService forces location
     * tracking off; passing false lets IStaticUtil.isLocationOpen decide.
     */
    public void initTrack(boolean isInitLocationService) {
        String showLogInfo = "=======IstaticManager========Youku.isShowLog==========" + AppEnvironment.isShowLog;
        String debugInfo = "=======IstaticManager========IStaticUtil.isDebugOpen==========" + IStaticUtil.isDebugOpen;
        String testInfo = "=======IstaticManager========IStaticUtil.isTestOpen==========" + IStaticUtil.isTestOpen;
        String testHostInfo = "=======IstaticManager========IStaticUtil.isTestHostOpen==========" + IStaticUtil.isTestHostOpen;
        String locationInfo = "=======IstaticManager========IStaticUtil.isLocationOpen==========" + IStaticUtil.isLocationOpen;
        setDebug(IStaticUtil.isDebugOpen);
        setTestHost(IStaticUtil.isTestHostOpen);
        setTest(IStaticUtil.isTestOpen);
        if (isInitLocationService) {
            setTrackLocation(false);
        } else {
            setTrackLocation(IStaticUtil.isLocationOpen);
        }
        // 600000 ms is ten minutes; the value goes to the inherited setContinueSessionMillis.
        setContinueSessionMillis(600000L);
        // Uses the static context captured by the first getInstance call.
        init(context, AppEnvironment.User_Agent, AppConfig.pid);
    }

    @Override
    public void startNewSession(Activity pageName) {
        startSession(pageName, getTrackNameByActivity(pageName));
    }

    @Override
    public void endNewSession(Activity pageName) {
        endSession(pageName);
    }

    @Override
    public void TrackCommonClickEvent(String page, String pageName, HashMap<String, String> extendMap, String referCode, String value) {
        pageOnclickTrack(context, page, pageName, referCode, value, extendMap);
    }

    @Override
    public void TrackCommonClickEvent(String page, String pageName, HashMap<String, String> extendMap, String referCode) {
        StringBuilder params = new StringBuilder();
        String value;
        HashMap<String, String> mCheckProtocolMap;
        if (!TextUtils.isEmpty(referCode)) {
            value = (AppEnvironment.isFirstLaunch ? "y4." : "y1.") + referCode;
        } else {
            value = referCode;
        }
        // pageName is dereferenced on every branch below, so a null pageName throws
        // NullPointerException.
        if (extendMap != null) {
            // When pageName equals, ignoring case, the name that getTrackNameByActivity returns
            // for HomePageActivity, ifabtest is written into the caller's own map, so the caller
            // sees the added key afterwards.
            if (pageName.equalsIgnoreCase("优酷首页")) {
                extendMap.put("ifabtest", String.valueOf(isType - 1));
            }
            for (Map.Entry<String, String> entry : extendMap.entrySet()) {
                params.append(entry.getKey()).append(" = ").append(entry.getValue()).append("  ");
            }
            mCheckProtocolMap = extendMap;
        } else if (pageName.equalsIgnoreCase("优酷首页")) {
            mCheckProtocolMap = new HashMap();
            mCheckProtocolMap.put("ifabtest", String.valueOf(isType - 1));
            params.append("ifabtest = " + String.valueOf(isType - 1));
        } else {
            mCheckProtocolMap = extendMap;
        }
        String info = "========统计信息==name== " + page + " ==page== " + pageName + " ==扩展参数== " + params.toString() + " ==加码示例== " + value;
        // The prefixed code goes in the refer-code position and an empty string in the value
        // position.
        pageOnclickTrack(context, page, pageName, value, "", mCheckProtocolMap);
    }

    /**
     * Builds an ordered map with refercode first, prefixed as in TrackCommonClickEvent, followed
     * by the caller's entries; a caller entry keyed "refercode" overwrites the prefixed one. The
     * result goes through trackExtendCustomEvent instead of pageOnclickTrack, and no ifabtest is
     * added.
     */
    public void TrackCommonClickEvenForA3(String page, String pageName, HashMap<String, String> extendMap, String referCode) {
        LinkedHashMap<String, String> mCheckProtocolMap = new LinkedHashMap();
        if (!TextUtils.isEmpty(referCode)) {
            mCheckProtocolMap.put(REFRENCE_CODE, (AppEnvironment.isFirstLaunch ? "y4." : "y1.") + referCode);
        }
        if (extendMap != null) {
            mCheckProtocolMap.putAll(extendMap);
        }
        trackExtendCustomEvent(context, page, pageName, "", mCheckProtocolMap);
    }

    /**
     * Passes the caller's map straight to trackExtendCustomEvent with an empty value and no refer
     * code. Many static helpers below use this for show, slide, download and exposure events.
     */
    public void trackCommonClickEventForA3(String page, String pageName, HashMap<String, String> extendMap) {
        trackExtendCustomEvent(context, page, pageName, "", extendMap);
    }

    /**
     * Orders the map as TrackCommonClickEvenForA3 does, but turns each key and value into a string
     * by concatenation, so a null value arrives as the text "null". The userNumberId preference is
     * read once for the log line and again for the uid argument.
     */
    public void TrackCommonClickEventWithUid(String page, String pageName, HashMap<String, String> extendMap, String referCode) {
        LinkedHashMap<String, String> mCheckProtocolMap = new LinkedHashMap();
        if (!TextUtils.isEmpty(referCode)) {
            mCheckProtocolMap.put(REFRENCE_CODE, (AppEnvironment.isFirstLaunch ? "y4." : "y1.") + referCode);
        }
        if (extendMap != null) {
            for (Map.Entry entry : extendMap.entrySet()) {
                mCheckProtocolMap.put("" + entry.getKey(), "" + entry.getValue());
            }
        }
        YoukuLog.logWithWzTag("LogIn and UID:" + AppEnvironment.getPreference("userNumberId"));
        trackExtendCustomEventWithUidImpl(context, page, pageName, "", mCheckProtocolMap, AppEnvironment.getPreference("userNumberId"));
    }

    /**
     * Seeds a fresh map with the actionType and eventType pair that many interaction events share;
     * callers then add their own keys to the returned map.
     */
    public static HashMap<String, String> getExtendMap(String actionType, String event_type) {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put(ACTION_TYPE, actionType);
        hashMap.put(EVENT_TYPE, event_type);
        return hashMap;
    }

    /**
     * Compares the activity's simple class name exactly, so any class name not listed here,
     * including a subclass with its own name, falls through to the empty string.
     */
    private String getTrackNameByActivity(Activity pageName) {
        String mTrackName = "";
        String mActivityName = pageName.getClass().getSimpleName();
        if (mActivityName.equals("ActivityWelcome")) {
            return "启动页";
        }
        if (mActivityName.equals("HomePageActivity")) {
            return "优酷首页";
        }
        if (mActivityName.equals("ChannelActivity")) {
            return "频道分类";
        }
        if (mActivityName.equals("ChannelMainActivity")) {
            return "频道页";
        }
        if (mActivityName.equals("RecommandActivity")) {
            return "专题页";
        }
        if (mActivityName.equals("DetailActivity")) {
            return DETAIL_PAGE;
        }
        if (mActivityName.equals("SearchUtil")) {
            return "搜索页";
        }
        if (mActivityName.equals("SearchResultActivity")) {
            return "搜索结果页";
        }
        if (mActivityName.equals("GameCenterHomeActivity")) {
            return "游戏中心";
        }
        if (mActivityName.equals("DownloadPageActivity")) {
            return "缓存";
        }
        if (mActivityName.equals("HistoryActivity")) {
            return "历史";
        }
        if (mActivityName.equals("MyUploadPageActivity")) {
            return "上传";
        }
        if (mActivityName.equals("CaptureActivity")) {
            return "扫一扫";
        }
        if (mActivityName.equals("SettingsActivity")) {
            return "常用设置";
        }
        if (mActivityName.equals("WebViewActivity")) {
            return "反馈帮助";
        }
        if (mActivityName.equals("WebViewActivity")) {
            return "为我评分";
        }
        if (mActivityName.equals("LoginRegistCardViewDialogActivity")) {
            return "登陆/注册";
        }
        if (mActivityName.equals("VipProductActivity")) {
            return "会员";
        }
        return mTrackName;
    }

    public HashMap<String, String> getHashMapPushVideoExtendPrameter(String title, String mid) {
        HashMap<String, String> mHashMap = new HashMap();
        mHashMap.put("title", title);
        mHashMap.put("mid", mid);
        return mHashMap;
    }

    /**
     * Builds "channelSelect.specialClick.<type>_<value>_<position>", where the value comes from
     * getCommonVideoValue; type 1 with video id "v9" at position 2 gives
     * "channelSelect.specialClick.1_v9_2". commonVideoInfo must be non-null because getType is
     * called on it directly.
     */
    public String getStringForChannelSpecial(int position, String channel, CommonVideoInfo commonVideoInfo) {
        return "channelSelect.specialClick." + commonVideoInfo.getType() + "_" + getCommonVideoValue(commonVideoInfo) + "_" + position;
    }

    /**
     * Position 3 gives "channelSelect.channelClick__3", with two underscores before the number.
     */
    public String getStringForChannelSubClick(int position, String channel) {
        return "channelSelect.channelClick__" + position;
    }

    /**
     * The home-page channel helpers wrap the group in a one-entry map keyed "cn", or "sp" for the
     * playlist variant below, through getHashMapStyleValue.
     */
    public HashMap<String, String> getHomePageChannelNameByGroup(String channelGroup) {
        return getHashMapStyleValue("cn", channelGroup);
    }

    public HashMap<String, String> getHomePageChannelNameByGroupForPlayList(String channelGroup) {
        return getHashMapStyleValue("sp", channelGroup);
    }

    @Override
    public HashMap<String, String> getCurrentNavigationActivityParameter(Activity pageName) {
        return new HashMap();
    }

    /**
     * Returns a new mutable HashMap, which is why callers such as the p2p helpers can add further
     * keys to the result.
     */
    public static HashMap<String, String> getHashMapStyleValue(String key, String value) {
        HashMap<String, String> mHashMap = new HashMap();
        mHashMap.put(key, value);
        return mHashMap;
    }

    /**
     * Picks the identifier reported for an item from its type. Types 4, 7, 8 and 9 report
     * getUrl(); 1, 10 and any unlisted type report getVideo_id(); 2 and 5 report getCid(); 3
     * reports getPlaylistid(). A null argument yields the empty string, and otherwise the result
     * is whatever the chosen getter returns.
     */
    public String getCommonVideoValue(CommonVideoInfo commonVideoInfo) {
        String value = "";
        if (commonVideoInfo != null) {
            int type = commonVideoInfo.getType();
            if (type == 4) {
                // For type 4 only, an exception from getUrl is printed and the value stays empty.
                try {
                    value = commonVideoInfo.getUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == 9 || type == 8 || type == 7) {
                GameCenterVideoInfo gameCenterVideoInfo = commonVideoInfo.getGameCenterVideoInfo();
                if (gameCenterVideoInfo != null) {
                    String mGameId = gameCenterVideoInfo.game_id;
                }
                value = commonVideoInfo.getUrl();
            } else if (type == 1) {
                value = commonVideoInfo.getVideo_id();
            } else if (type == 2) {
                value = commonVideoInfo.getCid();
            } else if (type == 3) {
                value = commonVideoInfo.getPlaylistid();
            } else if (type == 5) {
                value = commonVideoInfo.getCid();
            } else if (type == 10) {
                value = commonVideoInfo.getVideo_id();
            } else {
                value = commonVideoInfo.getVideo_id();
            }
        }
        return value;
    }

    /**
     * Turns a load-type key into a page label and reports the start time, end time and their
     * difference. An unrecognised key leaves the label empty but the event is still sent. With
     * stime 1000 and etime 1450, st is "1000", et is "1450" and s is "450".
     */
    public void trackPageLoadEvent(String startType, long stime, long etime) {
        String name = "";
        HashMap<String, String> data = new HashMap();
        if ("appload".equals(startType)) {
            name = "app启动";
        } else if ("homeload".equals(startType)) {
            name = "首页加载";
        } else if ("channelListLoad".equals(startType)) {
            name = "大词页加载";
        } else if ("channelload".equals(startType)) {
            name = "频道页加载";
        } else if ("usercenter".equals(startType)) {
            name = "用户中心加载";
        } else if ("searchLoad".equals(startType)) {
            name = "搜索页加载";
        } else if ("searchResultLoad".equals(startType)) {
            name = "搜索结果页加载";
        } else if ("detailload".equals(startType)) {
            name = "详情页加载";
        }
        data.put("pltype", startType);
        data.put("st", "" + stime);
        data.put("et", "" + etime);
        data.put("s", "" + (etime - stime));
        // pageName and value are both null here, unlike the click helpers that pass strings.
        trackExtendCustomEvent(context, name, null, null, data);
    }

    /**
     * Returns a query fragment that begins with '&', for appending to a URL that already has
     * parameters, such as "&aaid=A&brand=B&btype=T&kref=K" when needAAid is true. Values are
     * appended without URL encoding.
     */
    public String getSearchInterfaceParatemter(boolean needAAid) {
        StringBuilder sb = new StringBuilder();
        if (needAAid) {
            sb.append("&aaid=");
            sb.append(getAaid());
        }
        sb.append("&brand=").append(DeviceParams.brand);
        sb.append("&btype=").append(DeviceParams.btype);
        sb.append("&kref=").append(this.krefValue);
        return sb.toString();
    }

    public void setKrefValue(String value) {
        this.krefValue = value;
    }

    /**
     * A null showId sends nothing. Otherwise the refer code embeds the show id and index, so "s1"
     * and 3 give "payList.payVideoClick.2_s1_3" before TrackCommonClickEvent adds its prefix.
     */
    public static void haveBuyVideoStatics(String showId, int index) {
        if (showId != null) {
            HashMap<String, String> map = new HashMap();
            getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("付费视频" + index + "点击", "付费视频列表页", map, "payList.payVideoClick.2_" + showId + "_" + index);
        }
    }

    /**
     * Sends nothing if either argument is null. Otherwise it copies filterMap into a new map, so
     * the caller's map is left unchanged, then sets cn and cs from the tab, which overwrites any
     * such keys from the filters.
     */
    public static void channelFilterStatics(ChannelTabInfo tabInfo, HashMap<String, String> filterMap) {
        if (tabInfo != null && filterMap != null) {
            HashMap<String, String> map = new HashMap();
            map.putAll(filterMap);
            map.put("cn", tabInfo.getFirstChannelName());
            map.put("cs", tabInfo.getTitle());
            getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("筛选项点击", "频道页", map, "channel.videoSelect");
        }
    }

    /**
     * Pairs keys[i] with values[i]: values must be at least as long as keys or the loop throws
     * ArrayIndexOutOfBoundsException, and any extra values are ignored. Either array being null
     * skips the pairing but still returns a map, and ob is added only for a non-empty ordervalue.
     */
    public static HashMap<String, String> getChannelFilterStatics(String ordervalue, String[] values, String[] keys) {
        HashMap<String, String> map = new HashMap();
        if (!(keys == null || values == null)) {
            int i = 0;
            for (String key : keys) {
                map.put(key, values[i]);
                i++;
            }
        }
        if (!TextUtils.isEmpty(ordervalue)) {
            map.put("ob", ordervalue);
        }
        return map;
    }

    public static void channelPageSelectedStatics(ChannelTabInfo tabInfo, int position) {
        if (tabInfo != null) {
            // position is zero-based and the reported index one-based, so position 0 yields
            // "channel.subChannelTabClick_1".
            int tabIndex = position + 1;
            HashMap<String, String> map = new HashMap();
            map.put("cn", tabInfo.getFirstChannelName());
            map.put("cs", tabInfo.getTitle());
            getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("子频道tab" + tabIndex + "点击或滑动", "频道页", map, "channel.subChannelTabClick_" + tabIndex);
        }
    }

    public static void scoreDialogStatics(String refercode) {
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("评分功能", "评分", null, refercode);
    }

    public static void playerDownloadClickStatics(String showId) {
        HashMap<String, String> map = new HashMap();
        map.put(EVENT_TYPE, "interact");
        map.put("vid", showId);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("缓存按钮点击", "大屏播放", map, "player.downloadButtonClick");
    }

    /**
     * A non-empty liveId puts the event in live form: it adds liveid and videotype "10" and leaves
     * vid out. Otherwise showId goes under vid.
     */
    public static void shareThirdClickStatics(String showId, String liveId, String shareToPlatform, String cn) {
        HashMap<String, String> map = new HashMap();
        map.put(EVENT_TYPE, "interact");
        map.put(ACTION_TYPE, "shareClick");
        map.put("cn", cn);
        map.put("shareType", shareToPlatform);
        if (!TextUtils.isEmpty(liveId)) {
            map.put("liveid", liveId);
            map.put("videotype", "10");
        } else {
            map.put("vid", showId);
        }
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("分享列表点击", "大屏播放", map, "player.shareClick");
    }

    /**
     * Only one identifier is reported, checked in the order id, videoid, showId; the first
     * non-empty one wins. If all three are empty, only the base fields and from remain.
     */
    public void playerCollectClickStatics(String showId, String id, String videoid) {
        HashMap<String, String> map = getExtendMap("favorClick", "interact");
        map.put("from", getLoginFromValue());
        if (!TextUtils.isEmpty(id)) {
            map.put("showid", id);
        } else if (!TextUtils.isEmpty(videoid)) {
            map.put("playlistId", videoid);
        } else if (!TextUtils.isEmpty(showId)) {
            map.put("vid", showId);
        }
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("大播放器收藏点击", "大屏播放", map, "player.favorClick");
    }

    /**
     * date is sent under the key "sid" and showId under "vid"; the sid parameter appears only in
     * the refer code, so sid "42" at position 5 gives "player.changevideo.1_42_5".
     */
    public static void playerChangeVideoStatics(String date, String showId, String sid, int position) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", showId);
        map.put("sid", date);
        String key = "player.changevideo.1_" + sid + "_" + position;
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("大屏播放器剧集切换", "大屏播放", map, key);
    }

    public static void playerClarityClickStatics(String showId, int pre, int nex) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", showId);
        map.put("claritynow", String.valueOf(pre));
        map.put("clarityafter", String.valueOf(nex));
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("大播放器多清晰度选中", "大屏播放", map, "player.clarityClick");
    }

    public static void playerGoVipClickStatics(String showId) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", showId);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("会员立即开通点击", "大屏播放", map, "player.payClick");
    }

    /**
     * isRecommond selects between two refer-code stems; with showId "u1" and index 2, the
     * non-recommended form is "rssList.rssPersonClick.17_u1_2".
     */
    public static void rssPromulgatorClick(boolean isRecommond, int index, String showId) {
        String click = "发布者" + index + "点击";
        String refercode = isRecommond ? "rssList.rssRecomdPersonClick.17_" + showId + "_" + index : "rssList.rssPersonClick.17_" + showId + "_" + index;
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent(click, "订阅", null, refercode);
    }

    public static void rssPromulgatorSubscribeClick(int index, String showId) {
        String click = "发布者" + index + "点击订阅";
        String refercode = "rssList.rssRecomdButtonClick_" + index;
        HashMap<String, String> value = getHashMapStyleValue("uid", showId);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent(click, "订阅", value, refercode);
    }

    /**
     * unm1 is sent as uid, and unm2 goes into the refer code together with index; panteIndex only
     * shapes the event name.
     */
    public static void rssPromulgatorVideoClick(boolean isRecommond, int panteIndex, int index, String unm1, String unm2) {
        String click = "发布者" + panteIndex + "视频" + index + "点击";
        String keyValue = "uid";
        HashMap<String, String> extendMap = getHashMapStyleValue(keyValue, unm1);
        String value = isRecommond ? "rssList.rssRecomdVideoClick.1_" + unm2 + "_" + index : "rssList.rssVideoClick.1_" + unm2 + "_" + index;
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent(click, "订阅", extendMap, value);
    }

    /**
     * An empty videoId makes the refer code use the name with type 2 and sends no map. Otherwise
     * the id is used with type 1, and the name is sent as showid when present. Index 3 with id
     * "abc" gives "dldList.dldListVideoClick.1_abc_3".
     */
    public static void cachedVideoClick(int index, String videoId, String videoName) {
        String videoType;
        HashMap<String, String> map = null;
        if (IStaticUtil.isEmpty(videoId)) {
            videoType = "2_" + videoName + "_" + index;
        } else {
            if (!IStaticUtil.isEmpty(videoName)) {
                map = getHashMapStyleValue("showid", videoName);
            }
            videoType = "1_" + videoId + "_" + index;
        }
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("已缓存视频" + index + "点击", "缓存", map, "dldList.dldListVideoClick." + videoType);
    }

    /**
     * The refer code has an empty id slot, so index 4 gives "dldList.localVideoClick.1__4".
     */
    public static void localVideoClick(int index, String videoName) {
        HashMap<String, String> map = getHashMapStyleValue("vname", videoName);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("本地视频" + index + "点击", "缓存", map, "dldList.localVideoClick.1__" + index);
    }

    /**
     * The type follows videoName: an empty name reports "1_" plus the id, a non-empty one "2_"
     * plus the name. vid is sent either way.
     */
    public static void historyVideoClick(int index, String videoId, String videoName) {
        String videoType = TextUtils.isEmpty(videoName) ? "1_" + videoId + "_" + index : "2_" + videoName + "_" + index;
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("观看记录" + index + "点击", "历史", getHashMapStyleValue("vid", videoId), "historyList.historyVideoClick." + videoType);
    }

    /**
     * The accelerator events pass a null refer code, which TrackCommonClickEvent forwards without
     * adding a prefix.
     */
    public static void p2pStart() {
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("加速器启动", "加速器", null, null);
    }

    public static void p2pSuccess(String start, String version) {
        HashMap<String, String> map = getHashMapStyleValue("succStartP2p", start);
        map.put("p2pVersion", version);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("加速器成功", "加速器", map, null);
    }

    public static void p2pFail(String failType, String version) {
        HashMap<String, String> map = getHashMapStyleValue("restrictBy", failType);
        map.put("p2pVersion", version);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("加速器失败", "加速器", map, null);
    }

    public static void p2pCacheVideoState(String showId, int state, int playtype, String versionName) {
        HashMap<String, String> map = getHashMapStyleValue("vid", showId);
        map.put("state", String.valueOf(state));
        map.put("source", String.valueOf(playtype));
        String p2pVersion = "0.0.0.0";
        if (!TextUtils.isEmpty(versionName)) {
            p2pVersion = versionName;
        }
        map.put("p2pVersion", p2pVersion);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("视频片缓存加速器状态", "加速器", map, null);
    }

    public static void detailCallupStatics(String showId, String cookieId, String from) {
        HashMap<String, String> map = new HashMap();
        map.put("source", showId);
        map.put("cookieid", cookieId);
        String refercode = "detail.callupPlay.1_" + from;
    }

    public static void detailCall2CacheStatics(String showId, String cookieId, String from) {
        HashMap<String, String> map = new HashMap();
        map.put("source", showId);
        map.put("cookieid", cookieId);
        String refercode = "detail.call2Cache.1_" + from;
    }

    /**
     * The two right-side prompt helpers send the same four fields and differ only in event name
     * and refer code; isFullscreen goes out as its decimal value.
     */
    public static void playerRightInteractShowStatics(String videoid, String entID, String title, int isFullscreen) {
        HashMap<String, String> parameters = new HashMap();
        parameters.put("vid", videoid);
        parameters.put("entID", entID);
        parameters.put("title", title);
        parameters.put("fullscreen", String.valueOf(isFullscreen));
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("互动提示出现", "大屏播放", parameters, "player.entShowup");
    }

    public static void playerRightInteractClickStatics(String videoid, String entID, String title, int isFullscreen) {
        HashMap<String, String> parameters = new HashMap();
        parameters.put("vid", videoid);
        parameters.put("entID", entID);
        parameters.put("title", title);
        parameters.put("fullscreen", String.valueOf(isFullscreen));
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("互动提示点击", "大屏播放", parameters, "player.entClick");
    }

    /**
     * Shares event names and refer codes with the right-side prompt helpers above, but reports
     * time and pluginType instead of title and fullscreen.
     */
    public static void playerInteractPointShowStatics(String videoid, String entID, int time, String type) {
        HashMap<String, String> parameters = new HashMap();
        parameters.put("vid", videoid);
        parameters.put("entID", entID);
        parameters.put("time", String.valueOf(time));
        parameters.put("pluginType", type);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("互动提示出现", "大屏播放", parameters, "player.entShowup");
    }

    public static void playerInteractPointClickStatics(String videoid, String entID, int time, String type) {
        HashMap<String, String> parameters = new HashMap();
        parameters.put("vid", videoid);
        parameters.put("entID", entID);
        parameters.put("time", String.valueOf(time));
        parameters.put("pluginType", type);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("互动提示点击", "大屏播放", parameters, "player.entClick");
    }

    public static void playerInteractPointCloseStatics(String videoid, String entID, int time, String type) {
        HashMap<String, String> parameters = new HashMap();
        parameters.put("vid", videoid);
        parameters.put("entID", entID);
        parameters.put("time", String.valueOf(time));
        parameters.put("pluginType", type);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("互动提示关闭", "大屏播放", parameters, "player.entClose");
    }

    /**
     * buttonType and isPhoneStream are reported as decimal strings under actionarea and
     * is_phone_stream.
     */
    public static void playerClickPluginSmallFullscreenBtnStatics(String videoid, int buttonType, int isPhoneStream) {
        HashMap<String, String> parameters = new HashMap();
        parameters.put("vid", videoid);
        parameters.put("actionarea", String.valueOf(buttonType));
        parameters.put("is_phone_stream", String.valueOf(isPhoneStream));
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("半屏时点击全屏按钮", "大屏播放", parameters, "player.fullscreen");
    }

    public static void playerClickPluginFullscreenRotateBtnStatics(String videoid) {
        HashMap<String, String> parameters = new HashMap();
        parameters.put("vid", videoid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("全屏时点击旋转按钮", "大屏播放", parameters, "player.rotate");
    }

    public static void startTvControlFromAbs() {
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("打开TV遥控器", "TV遥控器", null, "navigate.tvControl");
    }

    public static void startTvControlFromSetting() {
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("打开TV遥控器", "设置", null, "setup.tvControl");
    }

    /**
     * Each state has its own event name and refer code; no map is sent.
     */
    public static void settingAutofindtv(boolean isOpen) {
        if (isOpen) {
            getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("打开自动发现多屏设备", "设置", null, "setup.openMultiscreen");
        } else {
            getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("关闭自动发现多屏设备", "设置", null, "setup.closeMultiscreen");
        }
    }

    public static void settingsAccountManagementClick(String containId) {
        HashMap<String, String> map = new HashMap();
        map.put("step", containId);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("账号管理功能", "设置", map, "setup.accountMg");
    }

    /**
     * A member is reported as "1" and a non-member as "2".
     */
    public static void settingsTelClick(boolean isMember) {
        HashMap<String, String> map = new HashMap();
        map.put("isMember", isMember ? "1" : "2");
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("拨打客服电话", "设置", map, "setup.callCenter");
    }

    /**
     * Sends straight to AnalyticsApi.sendControlEvent instead of TrackCommonClickEvent, so no
     * refer-code prefix is applied. A checked box is reported as skiptype "0" and an unchecked one
     * as "1".
     */
    public static void settingsSkipHeadClick(boolean isChecked) {
        HashMap<String, String> map = new HashMap();
        map.put("spm", "a2h09.8168142.1.skipend");
        map.put("skiptype", isChecked ? "0" : "1");
        AnalyticsApi.sendControlEvent("page_ucsetting", "settingclickskipend", map);
    }

    public static void settingsFeedBackClick() {
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("点击问题反馈", "设置", null, "setup.problem");
    }

    public static void settingsUpdateClick(String location) {
        HashMap<String, String> map = new HashMap();
        map.put("step", location);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("版本更新功能", "设置", map, "setup.setupUpdate");
    }

    public static void settingsDownloadNoticeClick() {
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("下载完成通知", "设置", null, "setup.downloadFinish");
    }

    /**
     * Reads the userNumberId preference for the uid field before sending, then reads it again for
     * the log line.
     */
    public static void settingsLogOutClick() {
        HashMap<String, String> map = new HashMap();
        map.put("uid", AppEnvironment.getPreference("userNumberId"));
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("退出登录", "设置", map, "setup.signout");
        YoukuLog.logWithWzTag("Log Out and UID:" + AppEnvironment.getPreference("userNumberId"));
    }

    /**
     * The caller's map is merged last, so any of its keys, spm included, override the fixed
     * fields; map must be non-null or putAll throws NullPointerException.
     */
    public void detailSubscribClick(String state, String title, String show_id, String userid, String cn, String playlistid, HashMap<String, String> map) {
        HashMap<String, String> extendMap = new HashMap();
        extendMap.put("spm", "a2h08.8165823.subscribe.sub");
        extendMap.put("state", state);
        extendMap.put("title", title);
        extendMap.put("vid", show_id);
        extendMap.put("uidBeen", userid);
        extendMap.put("cn", cn);
        extendMap.put("playListId", playlistid);
        extendMap.putAll(map);
        AnalyticsApi.sendControlEvent("page_playpage", "sub", extendMap);
    }

    /**
     * Sends the same fields as detailSubscribClick under a different spm and action name, with the
     * same non-null rule for map.
     */
    public void detailCardSubscribeClick(String state, String title, String show_id, String userid, String cn, String playlistid, HashMap<String, String> map) {
        HashMap<String, String> extendMap = new HashMap();
        extendMap.put("spm", "a2h08.8165823.page.intro_subscribe-binge");
        extendMap.put("state", state);
        extendMap.put("title", title);
        extendMap.put("vid", show_id);
        extendMap.put("uidBeen", userid);
        extendMap.put("cn", cn);
        extendMap.put("playListId", playlistid);
        extendMap.putAll(map);
        AnalyticsApi.sendControlEvent("page_playpage", "intro_subscribe-binge", extendMap);
    }

    /**
     * An instance method that still goes through getInstance, which returns this same singleton.
     */
    public void detailRecommendVideosClick(int index, String showId, HashMap<String, String> map) {
        String refercode = "detail.recommendCard.1_" + showId + "_" + index;
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("推荐卡片视频" + index + "点击", "详情页", map, refercode);
    }

    /**
     * shareToPlatform must parse as an integer, or Integer.valueOf throws NumberFormatException.
     * Only for platform 11 is the target added, URL-encoded through ApiUrls.URLEncoder.
     */
    public void detailShareClick(String showId, String shareToPlatform, String shareTo) {
        HashMap<String, String> map = new HashMap();
        map.put(EVENT_TYPE, "interact");
        map.put(ACTION_TYPE, "shareClick");
        map.put("vid", showId);
        map.put("shareType", shareToPlatform);
        if (11 == Integer.valueOf(shareToPlatform).intValue()) {
            map.put("shareto", ApiUrls.URLEncoder(shareTo));
        }
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("互动区视频分享", "视频详情Tab", map, "profileCard.shareClick");
    }

    /**
     * Uses the same parse rule as the three-argument overload, but for platform 11 the shared URL
     * is sent as given without encoding, and playlistid is always included.
     */
    public void detailShareClick(String showId, String shareToPlatform, String sharedUrl, String videoid) {
        HashMap<String, String> map = new HashMap();
        map.put(EVENT_TYPE, "interact");
        map.put(ACTION_TYPE, "shareClick");
        map.put("vid", showId);
        map.put("shareType", shareToPlatform);
        map.put("playlistid", videoid);
        String info = "##detailShareClick## playListid::" + videoid;
        if (11 == Integer.valueOf(shareToPlatform).intValue()) {
            map.put("shareto", sharedUrl);
        }
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("互动区视频分享", "视频详情Tab", map, "profileCard.shareClick");
    }

    /**
     * Stores the source that trackShareClick checks; it stays in effect for every later share
     * until it is set again.
     */
    public void setShareFromSource(String videoid) {
        this.shareFromSource = videoid;
    }

    public void setCidStr(String videoid) {
        this.cnIdStr = videoid;
    }

    /**
     * Starts from the StaticsConfigFile share defaults and switches them by the stored
     * shareFromSource. "player.video.endpage" adds cid and uses the end-page names from
     * StaticsConfigFile; "player.covershare" adds cid and uses literal names. setShareFromSource
     * and setCidStr must be called before this method for those cases to apply.
     */
    public void trackShareClick(String showId, String shareToPlatform, String sharedUrl, String videoid) {
        String pageName = StaticsConfigFile.SHARE_PAGE;
        String keyName = StaticsConfigFile.SHARE_CLICK;
        String refercode = StaticsConfigFile.SHARE_ENCODE_VALUE;
        HashMap<String, String> map = new HashMap();
        map.put(EVENT_TYPE, "interact");
        map.put(ACTION_TYPE, "shareClick");
        map.put("vid", showId);
        map.put("shareType", shareToPlatform);
        map.put("playlistid", videoid);
        String info = "##detailShareClick## playListid::" + videoid;
        // As in detailShareClick, a non-numeric shareToPlatform throws NumberFormatException
        // before anything is sent.
        if (11 == Integer.valueOf(shareToPlatform).intValue()) {
            map.put("shareto", sharedUrl);
        }
        if ("player.video.endpage".equals(this.shareFromSource)) {
            map.put("cid", this.cnIdStr);
        }
        if ("player.video.endpage".equals(this.shareFromSource)) {
            pageName = StaticsConfigFile.VIDEO_PLAY_ENDPAGE;
            keyName = StaticsConfigFile.VIDEO_PLAY_END_SHARE_CLICK;
            refercode = StaticsConfigFile.VIDEO_PLAY_END_SHARE_ENCODE_VALUE;
        }
        if ("player.covershare".equals(this.shareFromSource)) {
            map.put("cid", this.cnIdStr);
            pageName = "悬停界面";
            keyName = "悬停界面点击分享";
            refercode = "player.covershare";
        }
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent(keyName, pageName, map, refercode);
    }

    /**
     * sharefrom is read from the static StaticsConfigFile.shareFrom at call time.
     */
    public void html5ShareClick(String showId, String shareToPlatform) {
        HashMap<String, String> map = new HashMap();
        map.put(EVENT_TYPE, "interact");
        map.put(ACTION_TYPE, "shareClick");
        map.put("vid", showId);
        map.put("shareType", shareToPlatform);
        map.put("sharefrom", StaticsConfigFile.shareFrom);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("h5页拉起分享并成功", "内嵌页向外分享", map, "htmlShare.shareClick");
    }

    public void detailDownloadClick(String showId) {
        HashMap<String, String> map = getExtendMap("DownloadClick", "interact");
        map.put("vid", showId);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("互动区缓存点击", "视频详情Tab", map, "profileCard.downloadClick");
    }

    /**
     * A null videoid is sent as an empty playlistid rather than left out.
     */
    public void detailDownloadClick(String showId, String videoid) {
        HashMap<String, String> map = getExtendMap("DownloadClick", "interact");
        map.put("vid", showId);
        if (videoid == null) {
            videoid = "";
        }
        map.put("playlistid", videoid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("互动区缓存点击", "视频详情Tab", map, "profileCard.downloadClick");
    }

    /**
     * Uses the same precedence as playerCollectClickStatics, but the show key here is "showId"
     * where that method uses "showid".
     */
    public void detailFavorClick(String showId, String id, String videoid) {
        HashMap<String, String> map = getExtendMap("favorClick", "interact");
        map.put("from", getLoginFromValue());
        if (!TextUtils.isEmpty(id)) {
            map.put("showId", id);
        } else if (!TextUtils.isEmpty(videoid)) {
            map.put("playlistId", videoid);
        } else if (!TextUtils.isEmpty(showId)) {
            map.put("vid", showId);
        }
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("互动区收藏点击", "视频详情Tab", map, "profileCard.favorClick");
    }

    public static void detailUpClick(String showId) {
        HashMap<String, String> map = getExtendMap("updownClick", "interact");
        map.put("vid", showId);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("互动区顶点击", "视频详情Tab", map, "profileCard.upClick");
    }

    public HashMap<String, String> getHashMapDetailRecommendViedosParam(String title, String mid) {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("title", title);
        hashMap.put("vid", mid);
        return hashMap;
    }

    /**
     * Combines getExtendMap's subscribe pair with the item fields and the login-from string from
     * getLoginFromValue.
     */
    private HashMap<String, String> getHashMapDetailSubscribParam(String state, String title, String mid, String userId, String cn, String playlistId) {
        HashMap<String, String> hashMap = getExtendMap("subClick", "interact");
        hashMap.put("title", title);
        hashMap.put("vid", mid);
        hashMap.put("userid", userId);
        hashMap.put("state", state);
        hashMap.put("from", getLoginFromValue());
        hashMap.put("cn", cn);
        if (playlistId != "") {
            hashMap.put("playlistid", playlistId);
        }
        return hashMap;
    }

    /**
     * Joins eight fields with '|': "NA", the two StaticsConfigFile values, 6 when this is not the
     * first launch or 7 when it is, the version name, "NA", "NA" and the user agent. With values L
     * and O, version 1.0 and agent U on a repeat launch, the result is "NA|L|O|6|1.0|NA|NA|U".
     */
    private String getLoginFromValue() {
        StringBuilder builder = new StringBuilder();
        builder.append("NA").append("|").append(StaticsConfigFile.WIRELESS_LOGIN_FROM_VALUE).append("|").append(StaticsConfigFile.WIRELESS_USER_OPERATE_VALUE).append("|").append(!AppEnvironment.isFirstLaunch ? 6 : 7).append("|").append(AppEnvironment.versionName).append("|").append("NA").append("|").append("NA").append("|").append(AppEnvironment.User_Agent);
        return builder.toString();
    }

    public HashMap<String, String> getHashMapLoginFrom() {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("from", getLoginFromValue());
        return hashMap;
    }

    /**
     * Builds the same map as getHashMapLoginFrom, plus eventType "interact".
     */
    public HashMap<String, String> getHashMapLoginWindow() {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put(EVENT_TYPE, "interact");
        hashMap.put("from", getLoginFromValue());
        return hashMap;
    }

    /**
     * Reads StaticsConfigFile.registType at call time, so it must already be set when this event
     * is recorded.
     */
    public void registTrack() {
        HashMap<String, String> hashMap = getExtendMap("regSuccess", "interact");
        hashMap.put("regType", StaticsConfigFile.registType);
        hashMap.put("from", getLoginFromValue());
        TrackCommonClickEvent("登录页注册成功", "登录页", hashMap, "login.register");
    }

    public HashMap<String, String> payVipOrBugTrack(String showId) {
        HashMap<String, String> maps = new HashMap();
        maps.put("from", getLoginFromValue());
        maps.put("showid", showId);
        return maps;
    }

    /**
     * showId, urls and index are joined with underscores into the refer code; no map is sent.
     */
    public void recommentForMePosterClick(String showId, String urls, String index) {
        TrackCommonClickEvent("为我推荐轮播图视频" + index + "点击", "推荐页", null, "recommendForMe.PostervideoClick." + showId + "_" + urls + "_" + index);
    }

    public void recommentForMeItemVideoClick(String showId, String urls, String index) {
        TrackCommonClickEvent("为我推荐视频" + index + "点击", "推荐页", null, "recommendForMe.videoClick." + showId + "_" + urls + "_" + index);
    }

    public void liveTrackLoginClick() {
        HashMap<String, String> map = new HashMap();
        map.put("from", getLoginFromValue());
        TrackCommonClickEvent("点击登录按钮以参与弹幕互动", "弹幕直播", map, "Playerlivebg.loginClick");
    }

    public void trackMySubscribeEnter(String entryType) {
        TrackCommonClickEvent("进入h5订阅页", "h5订阅页", getHashMapStyleValue("pagetype", entryType), "hsub.hsubShow");
    }

    /**
     * state goes under pagetype and entryType under quitfrom.
     */
    public void trackMySubscribeQuit(String state, String entryType) {
        HashMap<String, String> map = new HashMap();
        map.put("pagetype", state);
        map.put("quitfrom", entryType);
        TrackCommonClickEvent("退出h5订阅页", "h5订阅页", map, "hsub.hsubQuit");
    }

    public void playerDlnaIconClick(String showId) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", showId);
        TrackCommonClickEvent("用户选择投射到某个设备", "大屏播放", map, "player.DLNAClick");
    }

    public void playerDlnaSuccessClick(String showId) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", showId);
        TrackCommonClickEvent("投射成功，开始播放", "大屏播放", map, "player.DLNASucc");
    }

    public static void detailRelatedVideoShowMoreButton(String vid) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", vid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("推荐卡片更多展现", DETAIL_PAGE, map, "detail.recommendCardMore");
    }

    public static void detailRelatedVideoMoreButtonClick(String vid) {
        HashMap<String, String> map = getExtendMap("subClick", "interact");
        map.put("vid", vid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("推荐卡片更多点击", "推荐卡片", map, "detail.recommendCardMoreClick");
    }

    /**
     * The two-argument variant adds playlistid; otherwise it matches the one-argument overload.
     */
    public static void detailRelatedVideoMoreButtonClick(String vid, String playlistid) {
        HashMap<String, String> map = getExtendMap("subClick", "interact");
        map.put("vid", vid);
        map.put("playlistid", playlistid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("推荐卡片更多点击", "推荐卡片", map, "detail.recommendCardMoreClick");
    }

    /**
     * index feeds both the event name and the refer code, so ctid "c7" at index 2 gives
     * "detail.recommendCard.1_c7_2".
     */
    public static void detailRelatedVideoClick(String vid, String cn, int index, String ctid) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", vid);
        map.put("cn", cn);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("推荐卡片视频" + index + "点击", "推荐卡片", map, "detail.recommendCard.1_" + ctid + "_" + index);
    }

    public static void detailRelatedVideoClick(String vid, String cn, int index, String showId, String cttype, String title, String screenShot) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", vid);
        map.put("cn", cn);
        map.put("cttype", cttype);
        map.put("title", title);
        map.put("ctid", screenShot);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("推荐卡片视频" + index + "点击", "推荐卡片", map, "detail.recommendCard");
    }

    /**
     * Builds both the spm and the control name from vid and index, so vid "v1" and index "2" give
     * spm "a2h08.8165823.strailer_drawerv1.2" and name "strailer_drawerv1_2". order is merged
     * last, so an spm key in it wins; order must be non-null.
     */
    public static void detailRelatedPartClick(String index, String vid, HashMap<String, String> order) {
        HashMap map = new HashMap();
        map.put("spm", "a2h08.8165823.strailer_drawer" + vid + "." + index);
        map.putAll(order);
        AnalyticsApi.sendControlEvent("page_playpage", "strailer_drawer" + vid + "_" + index, map);
    }

    /**
     * Follows the same pattern as detailRelatedPartClick, with the fixed suffix topright1 in place
     * of an index.
     */
    public static void detailRelatedPartMoreButtonClick(String videoId, HashMap<String, String> order) {
        HashMap map = new HashMap();
        map.put("spm", "a2h08.8165823.strailer_drawer" + videoId + ".topright1");
        map.putAll(order);
        AnalyticsApi.sendControlEvent("page_playpage", "strailer_drawer" + videoId + "_topright1", map);
    }

    public static void detailCommentCardMoreButtonClick(String vid) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", vid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("评论卡片切换", "视频评论卡片", map, "commentCard.commentDetailCard");
    }

    /**
     * The title and bottom-bar comment helpers send the same control name "comment" and differ
     * only in spm; the caller's map, merged last, must be non-null.
     */
    public static void detailCardTitleCommentsClick(String videoid, String showId, String playlistid, HashMap<String, String> map) {
        HashMap<String, String> parmas = new HashMap();
        parmas.put("vid", videoid);
        parmas.put("showid", showId);
        parmas.put("playlistid", playlistid);
        parmas.put("spm", "a2h08.8165823.intro.comment");
        parmas.putAll(map);
        AnalyticsApi.sendControlEvent("page_playpage", "comment", parmas);
    }

    public static void detailBottomBarCommentsClick(String videoid, String showId, String playlistid, HashMap<String, String> map) {
        HashMap<String, String> parmas = new HashMap();
        parmas.put("vid", videoid);
        parmas.put("showid", showId);
        parmas.put("playlistid", playlistid);
        parmas.put("spm", "a2h08.8165823.footer.comment");
        parmas.putAll(map);
        AnalyticsApi.sendControlEvent("page_playpage", "comment", parmas);
    }

    public static void detailCardCommentsButtonClick(String videoid, String showId, String playlistid) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", videoid);
        map.put("showid", showId);
        map.put("playlistid", playlistid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("详情卡片评论按钮点击", "详情卡片", map, "profileCard.commentbutton");
    }

    /**
     * Sends through AnalyticsApi directly, so this praise event carries no refer-code prefix,
     * unlike detailCardCommentsButtonClick above.
     */
    public static void detailCardPraiseButtonClick(String videoid, String showId, String playlistid) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", videoid);
        map.put("showid", showId);
        map.put("playlistid", playlistid);
        map.put("spm", "a2h08.8165823.page.action");
        AnalyticsApi.sendControlEvent("page_playpage", "profileCardgoodbutton", map);
    }

    public static void detailCardTitlShareClick(String shareSourceType) {
        new StringBuilder("clickShareBtn().spm").append("a2h0f.8198486.share.callshare").append(",arg1:").append("callshare");
        // shareSourceType is sent as sharesource alongside a fixed spm under the page_share page.
        HashMap<String, String> params = new HashMap();
        params.put("spm", "a2h0f.8198486.share.callshare");
        params.put("sharesource", shareSourceType);
        AnalyticsApi.sendControlEvent("page_share", "callshare", params);
    }

    /**
     * isShow only selects the event name; both branches send the same map and refer code.
     */
    public static void detailSeriesMoreButtonClick(String vid, String showId, String cn, boolean isShow) {
        HashMap<String, String> parmas = new HashMap();
        parmas.put("vid", vid);
        parmas.put("cn", cn);
        parmas.put(ACTION_TYPE, "moreClick");
        parmas.put(EVENT_TYPE, "interact");
        parmas.put("showId", showId);
        if (isShow) {
            getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("综艺选集浮层［更多］点击", "详情页", parmas, "seriesCard.seriesDetailCard");
        } else {
            getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("电视剧选集浮层［更多］点击", "详情页", parmas, "seriesCard.seriesDetailCard");
        }
    }

    /**
     * Always sends the banner show through TrackCommonClickEvent; memo shapes the refer code, so
     * memo "m3" gives "detail.bannerCardShow_m3_1".
     */
    public static void detailBannerCardShow(Activity activity, String vid, String modelId, String memo, String bannerId) {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("vid", vid);
        hashMap.put("title", modelId);
        hashMap.put("bannerid", bannerId);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("banner卡片展现", "详情页", hashMap, "detail.bannerCardShow_" + memo + "_1");
        // Only for bannerId "1055", a second event with its own actionType, eventType and moduleid
        // fields also goes to AnalyticsApi.sendCustomEvent.
        if ("1055".equals(bannerId)) {
            HashMap<String, String> extendMap = new HashMap();
            extendMap.put(ACTION_TYPE, "bannerCardShow");
            extendMap.put(EVENT_TYPE, "CardShow");
            extendMap.put("vid", vid);
            extendMap.put("moduleid", memo);
            extendMap.put("title", modelId);
            extendMap.put("bannerid", "1055");
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "", "", "", extendMap);
        }
    }

    public static void detailBannerCardClick(String vid, String modelId, String memo, String bannerId) {
        HashMap<String, String> hashMap = getExtendMap("subClick", "interact");
        hashMap.put("vid", vid);
        hashMap.put("title", modelId);
        hashMap.put("bannerid", bannerId);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("banner卡片点击", "详情页", hashMap, "detail.bannerCardClick_" + memo + "_1");
    }

    /**
     * Sends the same fields as detailBannerCardClick, plus jumpType as typeid.
     */
    public static void detailADCardClick(String vid, String modelId, String memo, String jumpType, String bannerId) {
        HashMap<String, String> hashMap = getExtendMap("subClick", "interact");
        hashMap.put("vid", vid);
        hashMap.put("title", modelId);
        hashMap.put("bannerid", bannerId);
        hashMap.put("typeid", jumpType);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("banner卡片点击", "详情页", hashMap, "detail.bannerCardClick_" + memo + "_1");
    }

    /**
     * Reports the same show twice: once through trackCommonClickEventForA3 with the page name, and
     * once as a custom event with its own actionType and eventType.
     */
    public static void detailH5CardShow(Activity activity, String vid) {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put(ACTION_TYPE, "entCardShow");
        hashMap.put("vid", vid);
        getInstance(AppUtil.getApplicationContext()).trackCommonClickEventForA3("互动卡片展现", DETAIL_PAGE, hashMap);
        HashMap<String, String> extendMap = new HashMap();
        extendMap.put(ACTION_TYPE, "entCardAdr");
        extendMap.put(EVENT_TYPE, "CardAdr");
        extendMap.put("vid", vid);
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, "", "", "", extendMap);
    }

    public static void detailVIPCardShow(String vid) {
        HashMap<String, String> hashMap = getExtendMap("vipCardShow", "CardShow");
        hashMap.put("vid", vid);
        getInstance(AppUtil.getApplicationContext()).trackCommonClickEventForA3("会员卡片展现", DETAIL_PAGE, hashMap);
    }

    /**
     * url is URL-encoded before being sent as "ur"; url and naviVid are added only when non-empty.
     */
    public static void detailGuideCardItemClick(String vid, String title, String navId, String url, String naviVid) {
        HashMap<String, String> hashMap = getExtendMap("iconClick", "detailNaviClick");
        hashMap.put("vid", vid);
        hashMap.put("navititle", title);
        hashMap.put("naviid", navId);
        if (!TextUtils.isEmpty(url)) {
            hashMap.put("ur", YoukuUtil.URLEncoder(url));
        }
        if (!TextUtils.isEmpty(naviVid)) {
            hashMap.put("navivid", naviVid);
        }
        getInstance(AppUtil.getApplicationContext()).trackCommonClickEventForA3("导航卡片点击", DETAIL_PAGE, hashMap);
    }

    /**
     * cid and ur are added only when non-empty, with ur URL-encoded. For cardId "1013", the refer
     * code and SignVid depend on video.idType: 1 and 3 use videoId, 2 uses showId, and any other
     * value keeps "signCard.signclick" without SignVid. idType 2 with show "s5" and modelIds "m"
     * gives "signCard.signclick.2_s5_m".
     */
    public static void detailFunctionCardItemClick(String cardId, String videoId, String signTitle, String signId, String ur, Video video, String modelIds, String cid) {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("vid", videoId);
        hashMap.put("SignTitle", signTitle);
        hashMap.put("Signid", signId);
        if (!TextUtils.isEmpty(cid)) {
            hashMap.put("cid", cid);
        }
        if (!TextUtils.isEmpty(ur)) {
            hashMap.put("ur", YoukuUtil.URLEncoder(ur));
        }
        // With cardId "1013" and a null video nothing is sent; every other cardId falls through to
        // the base refer code below.
        if ("1013".equals(cardId)) {
            if (video != null) {
                String refercode = "signCard.signclick";
                if (video.idType == 1) {
                    refercode = "signCard.signclick.1_" + video.videoId + "_" + modelIds;
                    hashMap.put("SignVid", video.videoId);
                } else if (video.idType == 2) {
                    refercode = "signCard.signclick.2_" + video.showId + "_" + modelIds;
                    hashMap.put("SignVid", video.showId);
                } else if (video.idType == 3) {
                    refercode = "signCard.signclick.3_" + video.videoId + "_" + modelIds;
                    hashMap.put("SignVid", video.videoId);
                }
                getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("功能卡片点击", "功能入口卡片", hashMap, refercode);
                return;
            }
            return;
        }
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("功能卡片点击", "功能入口卡片", hashMap, "signCard.signclick");
    }

    /**
     * Builds the spm and control name from videoId and index in the same way as
     * detailRelatedPartClick; order is merged last and must be non-null.
     */
    public static void detailFunctionCardItemClick(String index, String videoId, HashMap<String, String> order, int type) {
        HashMap map = new HashMap();
        map.put("spm", "a2h08.8165823.sign" + videoId + "." + index);
        map.putAll(order);
        AnalyticsApi.sendControlEvent("page_playpage", "sign" + videoId + "_" + index, map);
    }

    /**
     * Sends two events with different rules. The first map leaves out cid and cardtitle when they
     * are empty and contentcardtype when type is 0, and always sends an empty contentTitle. The
     * custom event always carries cid, vid and title, even when null, and contentcardtype "2".
     */
    public static void detailSideslipContentCardShow(Activity activity, String cId, String vid, String title, int type) {
        HashMap<String, String> hashMap = new HashMap();
        if (!TextUtils.isEmpty(cId)) {
            hashMap.put("cid", cId);
        }
        hashMap.put("vid", vid);
        hashMap.put("contentTitle", "");
        hashMap.put(ACTION_TYPE, "contentcardshow");
        if (!TextUtils.isEmpty(title)) {
            hashMap.put("cardtitle", title);
        }
        if (type != 0) {
            hashMap.put("contentcardtype", String.valueOf(type));
        }
        getInstance(AppUtil.getApplicationContext()).trackCommonClickEventForA3("内容运营卡片展现", DETAIL_PAGE, hashMap);
        HashMap<String, String> extendMap = new HashMap();
        extendMap.put("contentTitle", title);
        extendMap.put("cid", cId);
        extendMap.put("vid", vid);
        extendMap.put(ACTION_TYPE, "contentcardshow");
        extendMap.put("cardTitle", title);
        extendMap.put("contentcardtype", "2");
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, "", "", "", extendMap);
    }

    /**
     * The spm and control name are built from cateName and modelName; order must be non-null, and
     * its keys override the spm.
     */
    public static void detailContentCardItemClick(String modelName, String videoId, String cateName, HashMap<String, String> order) {
        HashMap<String, String> map = new HashMap();
        map.put("spm", "a2h08.8165823.operation_drawer" + cateName + "." + modelName);
        map.putAll(order);
        AnalyticsApi.sendControlEvent("page_playpage", "operation_drawer" + cateName + "_" + modelName, map);
    }

    public static void detailContentCardMoreClick(String vid, HashMap<String, String> order) {
        HashMap map = new HashMap();
        map.put("spm", "a2h08.8165823.operation_drawer" + vid + ".topright1");
        map.putAll(order);
        AnalyticsApi.sendControlEvent("page_playpage", "operation_drawer" + vid + "_topright1", map);
    }

    /**
     * The external-video helpers send to page_searchplayerpage; here vid is sent as showid and
     * index as action.
     */
    public static void detailExternalVideoClick(String vid, String index) {
        HashMap params = new HashMap();
        params.put("spm", "a2h0c.8225109.fakeplayer.playicon");
        params.put("showid", vid);
        params.put("action", index);
        AnalyticsApi.sendControlEvent("page_searchplayerpage", "searchpgfakeplayicon", params);
    }

    public static void detailExternalMiddlePageDialogSelect(String index) {
        HashMap params = new HashMap();
        params.put("spm", "a2h0c.8225109.fakeplayer.playmenu");
        params.put("action", index);
        AnalyticsApi.sendControlEvent("page_searchplayerpage", "searchpgfakeplaymenu", params);
    }

    public static void detailExternalInstallUC(String index) {
        HashMap params = new HashMap();
        params.put("spm", "a2h0c.8225109.fakeplayer.playinstall");
        params.put("action", index);
        AnalyticsApi.sendControlEvent("page_searchplayerpage", "searchpgfakeplayinstall", params);
    }

    /**
     * The custom events in these star and gift helpers use spm_item rather than spm; the shows
     * pass 2201 as the second sendCustomEvent argument, the slide passes 2211 and the gift click
     * 2101.
     */
    public static void detailStarCardShow(String vid) {
        HashMap hashMap = new HashMap();
        hashMap.put("vid", vid);
        hashMap.put("spm_item", "a2h08.8165823.page.starcardheadclick");
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, "", "", "", hashMap);
    }

    public static void detailStarCardScrollStateChanged(String vid) {
        HashMap hashMap = new HashMap();
        hashMap.put("vid", vid);
        hashMap.put("actiontype", "starslide");
        AnalyticsApi.sendCustomEvent("page_playpage", 2211, "", "", "", hashMap);
    }

    /**
     * index alone shapes the spm and control name, so index "3" gives an spm ending in "star.3"
     * and the name "star3".
     */
    public static void detailStarCardItemClick(String index, String vid, HashMap<String, String> order) {
        HashMap map = new HashMap();
        map.put("spm", "a2h08.8165823.star." + index);
        map.putAll(order);
        AnalyticsApi.sendControlEvent("page_playpage", "star" + index, map);
    }

    public static void detailPageGiftShwo(String vid) {
        HashMap hashMap = new HashMap();
        hashMap.put("spm_item", "a2h08.8165823.page.luckybag");
        hashMap.put("vid", vid);
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, "", "", "", hashMap);
    }

    /**
     * Unlike detailPageGiftShwo, this uses spm instead of spm_item and passes "pageluckybag" as
     * the third argument.
     */
    public static void detailPageGiftClick(String vid, String uid) {
        HashMap hashMap = new HashMap();
        hashMap.put("spm", "a2h08.8165823.page.luckybag");
        hashMap.put("vid", vid);
        hashMap.put("uid", uid);
        AnalyticsApi.sendCustomEvent("page_playpage", 2101, "pageluckybag", "", "", hashMap);
    }

    /**
     * Sends the A3 event, adding showid only when non-empty, then a custom event that always
     * carries sid, even when it is null.
     */
    public static void newRelatedCardShow(Activity activity, String vid, String showid) {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put(ACTION_TYPE, "strailerCardShow");
        hashMap.put(EVENT_TYPE, "CardShow");
        hashMap.put("vid", vid);
        if (!TextUtils.isEmpty(showid)) {
            hashMap.put("showid", showid);
        }
        getInstance(AppUtil.getApplicationContext()).trackCommonClickEventForA3("展现花絮卡片", DETAIL_PAGE, hashMap);
        HashMap<String, String> extendMap = new HashMap();
        extendMap.put(ACTION_TYPE, "strailerCardShow");
        extendMap.put(EVENT_TYPE, "CardShow");
        extendMap.put("vid", vid);
        extendMap.put("sid", showid);
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, "", "", "", extendMap);
    }

    public static void detailGuideCardScrollStateChanged(String vid) {
        HashMap<String, String> hashMap = getExtendMap("iconSlide", "naviSlide");
        hashMap.put("vid", vid);
        getInstance(AppUtil.getApplicationContext()).trackCommonClickEventForA3("导航卡片滑动", DETAIL_PAGE, hashMap);
    }

    public static void detailDetialCardClick(String vid) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", vid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("详情卡片点击", "视频详情Tab", map, "profileCard.profiledetailCard");
    }

    /**
     * Sends the fixed spm merged with the caller's map, which must be non-null.
     */
    public static void detailDetailCardClickNew(String videoid, String showid, HashMap<String, String> map) {
        HashMap<String, String> params = new HashMap();
        params.put("spm", "a2h08.8165823.intro.topright1");
        params.putAll(map);
        AnalyticsApi.sendControlEvent("page_playpage", "intro_topright1", params);
    }

    /**
     * Starts from the login-from map. uid is the stored uid preference only when
     * AppEnvironment.isLogined is set, otherwise empty, and showId is URL-encoded into url when
     * non-empty.
     */
    public static void userCenterSubscribeClick(String showId) {
        HashMap<String, String> map = getInstance(AppUtil.getApplicationContext()).getHashMapLoginFrom();
        map.put("uid", AppEnvironment.isLogined ? AppEnvironment.getPreference("uid") : "");
        if (!TextUtils.isEmpty(showId)) {
            map.put("url", YoukuUtil.URLEncoder(showId));
        }
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("【我的订阅】点击", "我的个人中心页", map, "MyCenter.rssCardClick");
    }

    /**
     * from is fixed to "detail", and url is URL-encoded and added only when non-empty.
     */
    public static void detailSubscribeUserClick(String showId, String userId, String url) {
        HashMap<String, String> map = new HashMap();
        map.put("uid", userId);
        map.put("vid", showId);
        map.put("from", "detail");
        if (!TextUtils.isEmpty(url)) {
            map.put("url", YoukuUtil.URLEncoder(url));
        }
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("订阅卡片进个人空间", DETAIL_PAGE, map, "detail.pchannel");
    }

    /**
     * The five-argument overload sends through sendControlEvent with a fixed spm and merges the
     * caller's map last.
     */
    public static void detailSubscribeUserClick(String videoid, String id, String showId, String playlistid, HashMap<String, String> map) {
        HashMap<String, String> params = new HashMap();
        params.put("spm", "a2h08.8165823.subscribe.userchannel");
        params.put("uid", id);
        params.put("vid", videoid);
        params.put("from", "detail");
        params.put("playlistid", playlistid);
        params.putAll(map);
        AnalyticsApi.sendControlEvent("page_playpage", "userchannel", params);
    }

    @Override
    public void trackOtherPersonInfoEnter(String uid, String isFromHtml) {
        HashMap<String, String> map = new HashMap();
        map.put("fromhtml", isFromHtml);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("进入他人空间页", "他人个人空间", map, "person.spaceShow.17_" + uid + "_1");
    }

    @Override
    public void trackH5CallUp(Uri uri, int pageType) {
        String source = uri.getQueryParameter("source");
        String ua = uri.getQueryParameter("ua");
        String refer = uri.getQueryParameter("refer");
        String activeby = uri.getQueryParameter("activeby");
        String cookieid = uri.getQueryParameter("cookieid");
        String tuid = uri.getQueryParameter("tuid");
        String special = uri.getQueryParameter("special");
        String referurl = uri.getQueryParameter("referurl");
        String url = uri.getQueryParameter("url");
        HashMap<String, String> extendMap = new HashMap();
        extendMap.put(EVENT_TYPE, "appactive");
        if (!TextUtils.isEmpty(source)) {
            extendMap.put("source", source);
        }
        if (!TextUtils.isEmpty(ua)) {
            extendMap.put("ua", ua);
        }
        extendMap.put("pagetype", "" + pageType);
        if (!TextUtils.isEmpty(refer)) {
            extendMap.put("refer", refer);
        }
        // A missing or empty activeby is reported as "1", so the field is always present.
        if (TextUtils.isEmpty(activeby)) {
            activeby = "1";
        }
        extendMap.put("activeby", activeby);
        if (!TextUtils.isEmpty(cookieid)) {
            extendMap.put("cookieid", cookieid);
        }
        if (!TextUtils.isEmpty(tuid)) {
            extendMap.put("tuid", tuid);
        }
        if (!TextUtils.isEmpty(special)) {
            extendMap.put("special", special);
        }
        if (!TextUtils.isEmpty(referurl)) {
            extendMap.put("referurl", referurl);
        }
        if (!TextUtils.isEmpty(url)) {
            extendMap.put("url", url);
        }
        // Sent with an empty page name straight to AnalyticsApi.sendCustomEvent, so no refer-code
        // prefix applies.
        AnalyticsApi.sendCustomEvent("", 12022, "", "", "", extendMap);
    }

    /**
     * The four download lifecycle helpers pair an actionType with an eventType from getExtendMap
     * and report vid and sid through trackCommonClickEventForA3; only the error case adds dlerror
     * and errortype.
     */
    public static void downloadBegin(String vid, String sid) {
        HashMap<String, String> hashMap = getExtendMap("downloadBegin", "eventBegin");
        hashMap.put("vid", vid);
        hashMap.put("sid", sid);
        getInstance(AppUtil.getApplicationContext()).trackCommonClickEventForA3("下载开始", "下载", hashMap);
    }

    public static void downloadCancel(String vid, String sid) {
        HashMap<String, String> hashMap = getExtendMap("downloadCancel", "eventCancel");
        hashMap.put("vid", vid);
        hashMap.put("sid", sid);
        getInstance(AppUtil.getApplicationContext()).trackCommonClickEventForA3("下载取消", "下载", hashMap);
    }

    public static void downloadSucc(String vid, String sid) {
        HashMap<String, String> hashMap = getExtendMap("downloadSuccess", "eventSuccess");
        hashMap.put("vid", vid);
        hashMap.put("sid", sid);
        getInstance(AppUtil.getApplicationContext()).trackCommonClickEventForA3("下载成功", "下载", hashMap);
    }

    public static void downloadError(String vid, String sid, String errorCode, String errorflag) {
        HashMap<String, String> hashMap = getExtendMap("downloadError", "eventError");
        hashMap.put("vid", vid);
        hashMap.put("sid", sid);
        hashMap.put("dlerror", errorCode);
        hashMap.put("errortype", errorflag);
        getInstance(AppUtil.getApplicationContext()).trackCommonClickEventForA3("下载失败", "下载", hashMap);
    }

    public static void downloadCardClick() {
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("【下载】点击", "我的个人中心", null, "MyCenter.downloadCardClick");
    }

    public static void detailDownloadButtonClick(String vid) {
        HashMap<String, String> map = getExtendMap("downloadClick", "interact");
        map.put("vid", vid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("下载浮层进入下载列表", "视频详情Tab", map, "profileCard.downloadButton");
    }

    public static void detailSeriesCardDownloadButtonClick(String vid) {
        HashMap<String, String> map = new HashMap();
        map.put(EVENT_TYPE, "interact");
        map.put("vid", vid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("缓存按钮点击", "视频剧集卡片", map, "seriesCard.DownloadButtonClick");
    }

    /**
     * Joins the video ids with '|', so {"a","b","c"} gives "a|b|c"; an empty array gives an empty
     * list, and a null array throws NullPointerException.
     */
    public static void detailCacheCardDownloadClick(String[] videolist, int clarity, String videoid) {
        int length = videolist.length;
        String videoid_list = "";
        for (int i = 0; i < length; i++) {
            if (i != 0) {
                videoid_list = videoid_list + "|";
            }
            videoid_list = videoid_list + videolist[i];
        }
        // Maps the download clarity to the reported clarity code
        String cacheClarity;
        switch (clarity) {
            case 1:
                cacheClarity = "2";
                break;
            case 5:
                cacheClarity = "1";
                break;
            case 7:
                cacheClarity = "3";
                break;
            case 8:
                cacheClarity = "4";
                break;
            // Any clarity other than 1, 5, 7 and 8 is reported as "1", the same code as 5.
            default:
                cacheClarity = "1";
                break;
        }
        HashMap<String, String> map = getExtendMap("downloadClick", "interact");
        map.put("videolist", videoid_list);
        map.put("clarity", cacheClarity);
        map.put("vid", videoid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("缓存卡片开始缓存", "缓存卡片", map, "cacheCard.cacheCardDownload");
    }

    public static void downloadCachingClick() {
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("正在下载区域点击", "缓存列表", null, "dldList.cachingClick");
    }

    /**
     * url is URL-encoded, and h5id also goes into the refer code, so "h1" gives
     * "home.h5Click_h1_1". Because the page name is the home page name, TrackCommonClickEvent adds
     * ifabtest to this map.
     */
    public static void homeH5CardClick(String ct, String h5id, String url) {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("ct", ct);
        hashMap.put("h5id", h5id);
        hashMap.put("url", YoukuUtil.URLEncoder(url));
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("h5点击", "优酷首页", hashMap, "home.h5Click_" + h5id + "_1");
    }

    public static void homeChannelnavigationClick(String navTitle) {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("title", navTitle);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("首页频道导航", "优酷首页", hashMap, "home_shome.ChannelnavigationClick");
    }

    public static void homeCardTrademarkClick(String cn, int index) {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("cn", cn);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("点击抽屉icon", "优酷首页", hashMap, "home.channelTrademarkClick_" + index + "_1");
    }

    /**
     * Sends nothing without a network connection. ifabtest is added only when isType is not 1, and
     * cs and cn only when non-null.
     */
    public static void pagePVStatics(String pageview, String cs, String cn) {
        if (YoukuUtil.hasInternet()) {
            HashMap<String, String> map = new HashMap();
            map.put("pageview", pageview);
            if (isType != 1) {
                map.put("ifabtest", String.valueOf(isType - 1));
            }
            if (cs != null) {
                map.put("cs", cs);
            }
            if (cn != null) {
                map.put("cn", cn);
            }
            // getInstance runs before the static context field is read as an argument, so context
            // is already set even on the very first call.
            getInstance(AppUtil.getApplicationContext()).trackExtendCustomEvent(context, "pageviewdata", "appall", null, map);
        }
    }

    /**
     * Works like the three-argument overload, plus pftTag as pulltype.
     */
    public static void pagePVStatics(String pageview, String cs, String cn, int pftTag) {
        if (YoukuUtil.hasInternet()) {
            HashMap<String, String> map = new HashMap();
            map.put("pageview", pageview);
            map.put("pulltype", String.valueOf(pftTag));
            if (isType != 1) {
                map.put("ifabtest", String.valueOf(isType - 1));
            }
            if (cs != null) {
                map.put("cs", cs);
            }
            if (cn != null) {
                map.put("cn", cn);
            }
            getInstance(AppUtil.getApplicationContext()).trackExtendCustomEvent(context, "pageviewdata", "appall", null, map);
        }
    }

    /**
     * Writes actionType "athena" into the caller's map, so the caller sees it afterwards; data
     * must be non-null.
     */
    public static void checkProtocolStatics(HashMap<String, String> data) {
        data.put(ACTION_TYPE, "athena");
        if (AppEnvironment.isShowLog) {
            for (String s : data.keySet()) {
                String entry = s + "=" + data.get(s);
            }
        }
        getInstance(AppUtil.getApplicationContext()).trackCommonClickEventForA3("athlist", "athena", data);
    }

    public static void topicClick(String title, String videoid) {
        HashMap<String, String> map = new HashMap();
        map.put("title", title);
        map.put("vid", videoid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("点击话题", DETAIL_PAGE, map, "profileCard.topicClick");
    }

    /**
     * vid is set before order is merged, so a vid in order replaces it.
     */
    public static void detailFavoriteClickClick(String videoId, HashMap<String, String> order) {
        HashMap map = new HashMap();
        map.put("spm", "a2h08.8165823.intro.favorite");
        map.put("vid", videoId);
        map.putAll(order);
        AnalyticsApi.sendControlEvent("page_playpage", "favorite", map);
    }

    /**
     * Sends nothing offline. Most fields are fixed values or empty strings; uid is empty unless
     * the user is logged in, and the session, order number, abTag, request id and channel list
     * come from the caller.
     */
    public static void recommendChannelScreenExposure(String sessionId, int orderNum, String channelIdList, String abTag, String orderStr, String requestId) {
        if (YoukuUtil.hasInternet()) {
            HashMap<String, String> extendMap = new HashMap();
            extendMap.put("pagerealview", "channel");
            extendMap.put("cn", "推荐");
            extendMap.put("cs", "");
            extendMap.put("subtype", "3");
            extendMap.put("sessionid", sessionId);
            extendMap.put("expsq", "" + orderNum);
            extendMap.put("version", "1");
            extendMap.put("sct", "");
            extendMap.put("sid", "");
            extendMap.put("vid", "");
            extendMap.put("uid", AppEnvironment.isLogined ? AppEnvironment.getPreference("uid") : "");
            extendMap.put("cookieid", AppEnvironment.GUID);
            extendMap.put("apt", "3");
            extendMap.put("pg", "27");
            extendMap.put("md", "10");
            extendMap.put("abver", abTag);
            extendMap.put("ord", orderStr);
            extendMap.put("reqid", requestId);
            extendMap.put("showlist", channelIdList);
            extendMap.put("ucookieid", "");
            extendMap.put("pid", AppConfig.pid);
            extendMap.put("ext", "");
            getInstance(AppUtil.getApplicationContext()).trackCommonClickEventForA3("分屏曝光", "推荐页", extendMap);
            String info = "========= recommendChannelScreenExposure:" + extendMap.toString();
        }
    }

    /**
     * info must be non-null. Its first channel name supplies both cn and the page name, which gets
     * a fixed suffix, and abTag is sent under pg.
     */
    public static void nonRecommendScreenExposure(String sessionId, int orderNum, String channelIdList, ChannelTabInfo info, String abTag) {
        if (YoukuUtil.hasInternet()) {
            HashMap<String, String> extendMap = new HashMap();
            extendMap.put("pagerealview", "channel");
            extendMap.put("cn", info.getFirstChannelName());
            extendMap.put("cs", info.getTitle());
            extendMap.put("subtype", "4");
            extendMap.put("sessionid", sessionId);
            extendMap.put("expsq", "" + orderNum);
            extendMap.put("sct", "94");
            extendMap.put("uid", AppEnvironment.isLogined ? AppEnvironment.getPreference("uid") : "");
            extendMap.put("cookieid", AppEnvironment.GUID);
            extendMap.put("apt", "3");
            extendMap.put("pg", abTag);
            extendMap.put("md", "99");
            extendMap.put("showlist", channelIdList);
            getInstance(AppUtil.getApplicationContext()).trackCommonClickEventForA3("分屏曝光", info.getFirstChannelName() + "页", extendMap);
            String exposureInfo = "========= non-recommendDataScreenExposure:" + extendMap.toString();
        }
    }

    /**
     * The personalized-tab helpers each send vid with a fixed event name and refer code;
     * homeRecNameClick also adds uid.
     */
    public static void homeRecScreenClick(String vid) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", vid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("全屏点击", "个性tab", map, "home_rec.screenclick");
    }

    public static void homeRecNameClick(String uid, String vid) {
        HashMap<String, String> map = new HashMap();
        map.put("uid", uid);
        map.put("vid", vid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("自频道头像点击", "个性tab", map, "home_rec.nameclick");
    }

    public static void homeRecCommentClick(String vid) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", vid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("评论点击", "个性tab", map, "home_rec.commentclick");
    }

    public static void homeRecThreeClick(String vid) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", vid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("三个点点击", "个性tab", map, "home_rec.clickThree");
    }

    public static void homeRecShareClick(String vid) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", vid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("分享点击", "个性tab", map, "home_rec.shareclick");
    }

    public static void homeRecCollectionClick(String vid) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", vid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("添加到我的收藏点击", "个性tab", map, "home_rec.Collectionclick");
    }

    public static void homeRecReportClick(String vid) {
        HashMap<String, String> map = new HashMap();
        map.put("vid", vid);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("举报点击", "个性tab", map, "home_rec.reportclick");
    }

    public static void personalizedPullDownRefresh() {
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("下拉刷新", "个性tab", null, "home_rec.pullRefresh");
    }

    public static void personalizedLoadMore() {
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("更多加载", "个性tab", null, "home_rec.moreRefresh");
    }

    public static void homeVideoMoreClick(int index, String channelName) {
        HashMap<String, String> map = new HashMap();
        map.put("cn", channelName);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("扩容扩展区点击", "优酷首页", map, "home.videomoreClick_" + index + "_1");
    }

    /**
     * Sent with an empty page name through trackCommonClickEventForA3; cellissdk goes under cid.
     */
    public static void initialDataUpload(String lac, String cellissdk, String simOpr, String timeZone, String irSdk) {
        HashMap<String, String> map = new HashMap();
        map.put("lac", lac);
        map.put("cid", cellissdk);
        map.put("sim_operator", simOpr);
        map.put("time_zone", timeZone);
        map.put("ir_sdk", irSdk);
        getInstance(AppUtil.getApplicationContext()).trackCommonClickEventForA3("初始化", "", map);
    }

    public static void guideNextClick() {
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("引导页", "领取点击", null, "yindaoye.lingquclick");
    }

    public static void guideSkipClick() {
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("引导页", "跳过点击", null, "yindaoye.tiaoguoclick");
    }

    /**
     * ifabtest is added here directly, since trackCommonClickEventForA3 passes the map on without
     * the home-page check that TrackCommonClickEvent makes.
     */
    public static void homePageGameDialogExposure(String title) {
        HashMap<String, String> map = new HashMap();
        map.put(ACTION_TYPE, "popupshow");
        map.put("title", title);
        map.put("ifabtest", String.valueOf(isType - 1));
        getInstance(AppUtil.getApplicationContext()).trackCommonClickEventForA3("首页弹窗展现", "优酷首页", map);
    }

    /**
     * url is sent under the key "uid", as it is in the close helper below.
     */
    public static void homePageGameDialogUrlClick(String url, String title) {
        HashMap<String, String> map = new HashMap();
        map.put("uid", url);
        map.put("title", title);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("首页弹窗url点击", "优酷首页", map, "home.popupactivityClick");
    }

    public static void homePageGameDialogCloseClick(String url, String title) {
        HashMap<String, String> map = new HashMap();
        map.put("uid", url);
        map.put("title", title);
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("首页弹窗关闭点击", "优酷首页", map, "home.popupclose");
    }

    public static void notiSettingDialogNoClick() {
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("“我偏偏不要”按钮点击", "推送", null, "push.cancel");
    }

    public static void notiSettingDialogYesClick() {
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("“那朕试试呗”按钮点击", "推送", null, "push.setting");
    }

    /**
     * The nine more-button helpers build the same suffix from three numbers, so page 1, card 2,
     * row 3 give "_1_2_3", appended directly to the refer-code stem. With a null map and the home
     * page name, TrackCommonClickEvent creates a map holding only ifabtest.
     */
    public static void slideVideoMoreClick(int pageNum, int cardNum, int rowNum) {
        String tag = "_" + pageNum + "_" + cardNum + "_" + rowNum;
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("首页轮播图更多按钮点击", "优酷首页", null, "home.posterVideoMoreClick" + tag);
    }

    public static void slideVideoMoreFavoriteClick(int pageNum, int cardNum, int rowNum) {
        String tag = "_" + pageNum + "_" + cardNum + "_" + rowNum;
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("首页轮播图更多按钮(收藏)点击", "优酷首页", null, "home.posterVideoMoreFavoriteClick" + tag);
    }

    public static void slideVideoMoreShareClick(int pageNum, int cardNum, int rowNum) {
        String tag = "_" + pageNum + "_" + cardNum + "_" + rowNum;
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("首页轮播图更多按钮(分享)点击", "优酷首页", null, "home.posterVideoMoreShareClick" + tag);
    }

    public static void channelVideoMoreClick(int pageNum, int cardNum, int rowNum) {
        String tag = "_" + pageNum + "_" + cardNum + "_" + rowNum;
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("首页抽屉视频更多按钮点击", "优酷首页", null, "home.channelVideosMoreClick" + tag);
    }

    public static void channelVideoMoreFavoriteClick(int pageNum, int cardNum, int rowNum) {
        String tag = "_" + pageNum + "_" + cardNum + "_" + rowNum;
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("首页抽屉视频更多按钮(收藏)点击", "优酷首页", null, "home.channelVideosMoreFavoriteClick" + tag);
    }

    public static void channelVideoMoreShareClick(int pageNum, int cardNum, int rowNum) {
        String tag = "_" + pageNum + "_" + cardNum + "_" + rowNum;
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("首页抽屉视频更多按钮(分享)点击", "优酷首页", null, "home.channelVideosMoreShareClick" + tag);
    }

    public static void posterVideoMoreClick(int pageNum, int cardNum, int rowNum) {
        String tag = "_" + pageNum + "_" + cardNum + "_" + rowNum;
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("首页抽屉海报更多按钮点击", "优酷首页", null, "home.channelPosterMoreClick" + tag);
    }

    public static void posterVideoMoreFavoriteClick(int pageNum, int cardNum, int rowNum) {
        String tag = "_" + pageNum + "_" + cardNum + "_" + rowNum;
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("首页抽屉海报更多按钮(收藏)点击", "优酷首页", null, "home.channelPosterMoreFavoriteClick" + tag);
    }

    public static void posterVideoMoreShareClick(int pageNum, int cardNum, int rowNum) {
        String tag = "_" + pageNum + "_" + cardNum + "_" + rowNum;
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("首页抽屉海报更多按钮(分享)点击", "优酷首页", null, "home.channelPosterMoreShareClick" + tag);
    }

    /**
     * The stem already ends in '_' and the tag starts with one, so card 2 and poster 5 give
     * "home.DrawerSubchannelClick__2_5".
     */
    public static void drawerSubchannelClick(String cn, String cs, int cardNum, int posterNum) {
        HashMap<String, String> map = new HashMap();
        map.put("cn", cn);
        map.put("cs", cs);
        String tag = "_" + cardNum + "_" + posterNum;
        getInstance(AppUtil.getApplicationContext()).TrackCommonClickEvent("抽屉底部子频道入口点击", "优酷首页", map, "home.DrawerSubchannelClick_" + tag);
    }

    /**
     * source is sent as url and browser as source.
     */
    public void trackCallupWebviewEnter(String source, String browser) {
        HashMap<String, String> map = new HashMap();
        map.put("url", source);
        map.put("source", browser);
        TrackCommonClickEvent("外部唤起到H5", "唤起", map, "callup.callupWebview");
    }

    /**
     * Joins the ids with commas and trims the trailing one, so {"a","b"} gives "a,b". vid must
     * have at least one element, or substring(0, -1) throws StringIndexOutOfBoundsException; uid
     * is sent under sid.
     */
    public HashMap<String, String> getHashMapDetailPragromCachePrameter(String uid, String[] vid) {
        HashMap<String, String> hashMap = new HashMap();
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < vid.length) {
            builder.append(vid[i]).append(",");
            i++;
        }
        hashMap.put("vid", builder.toString().substring(0, builder.length() - 1));
        hashMap.put("sid", uid);
        return hashMap;
    }

    @Override
    public void trackCommonBundleEvent(String page, String pageName, HashMap<String, String> propertyMap, String referCode) {
        TrackCommonClickEvent(page, pageName, propertyMap, referCode);
    }

    /**
     * Both recommendation helpers send vtype as action and differ only in spm and control name.
     */
    public static void detailRelatedUCClick(String vtype) {
        HashMap<String, String> map = new HashMap();
        map.put("spm", "a2h08.8165823.page.recommendnews");
        map.put("action", vtype);
        AnalyticsApi.sendControlEvent("page_playpage", "page_playpage_recommendnews", map);
    }

    public static void detailRelatedUCOpen(String vtype) {
        HashMap<String, String> map = new HashMap();
        map.put("spm", "a2h08.8165823.page.recommendnewsinstall");
        map.put("action", vtype);
        AnalyticsApi.sendControlEvent("page_playpage", "page_playpage_recommendnewsinstall", map);
    }

    /**
     * index feeds the spm as "ex_plot" plus index and the control name as "expand_plot" plus
     * index; order must be non-null.
     */
    public static void detailCardExternalVideoClick(int index, HashMap<String, String> order) {
        HashMap map = new HashMap();
        map.put("spm", "a2h08.8165823.intro.ex_plot" + index);
        map.putAll(order);
        AnalyticsApi.sendControlEvent("page_playpage", "expand_plot" + index, map);
    }

    /**
     * The bottom-bar helpers send vid, cid, time and activityIconType with their own spm and
     * control name; here showId goes under cid, and the caller's order is merged last.
     */
    public static void bottomBarCommentClick(String videoId, String showId, String videoType, String time, HashMap<String, String> order) {
        HashMap map = new HashMap();
        map.put("spm", "a2h08.8165823.footer.writecomms");
        map.put("vid", videoId);
        map.put("cid", showId);
        map.put("time", time);
        map.put("activityIconType", videoType);
        map.putAll(order);
        AnalyticsApi.sendControlEvent("page_playpage", "writecomms", map);
    }

    /**
     * name is sent as fanId and status as activityIconType.
     */
    public static void bottomBarFunClick(String vid, String cid, String name, String status, String time, HashMap<String, String> order) {
        HashMap map = new HashMap();
        map.put("spm", "a2h08.8165823.footer.planet");
        map.put("vid", vid);
        map.put("cid", cid);
        map.put("fanId", name);
        map.put("time", time);
        map.put("activityIconType", status);
        map.putAll(order);
        AnalyticsApi.sendControlEvent("page_playpage", "planet", map);
    }

    public static void bottomBarActivityClick(String videoId, String showId, String videoType, String time, HashMap<String, String> order) {
        HashMap map = new HashMap();
        map.put("spm", "a2h08.8165823.footer.activity");
        map.put("vid", videoId);
        map.put("cid", showId);
        map.put("time", time);
        map.put("activityIconType", videoType);
        map.putAll(order);
        AnalyticsApi.sendControlEvent("page_playpage", "activity", map);
    }

    /**
     * The spm parameter is sent under popup, while the spm key itself stays fixed unless order
     * supplies one.
     */
    public static void pagePlaypageCacheClick(String showId, String videoid, String spm, HashMap<String, String> order) {
        HashMap map = new HashMap();
        map.put("spm", "a2h08.8165823.intro.download");
        map.put("popup", spm);
        map.put("vid", videoid);
        map.put("show_id", showId);
        map.putAll(order);
        AnalyticsApi.sendControlEvent("page_playpage", "download", map);
    }

    /**
     * All values are sent as given, and no caller map is merged.
     */
    public static void pagePlaypageStartCacheClick(String showId, String videoId, String quality, String language, String cacheType, String noCacheCount) {
        HashMap map = new HashMap();
        map.put("spm", "a2h08.8165823.page.downloadbutton");
        map.put("quality", quality);
        map.put("language", language);
        map.put("cache_type", cacheType);
        map.put("no_cache_count", noCacheCount);
        map.put("vid", videoId);
        map.put("show_id", showId);
        AnalyticsApi.sendControlEvent("page_playpage", "page_playpage_detailsdetaildownloadbutton", map);
    }

    /**
     * With an argument, vid is sent as choice; the no-argument overload below uses a different spm
     * and control name.
     */
    public static void pagePlaypageSelectallClick(String vid) {
        HashMap map = new HashMap();
        map.put("spm", "a2h08.8165823.page.selectall");
        map.put("choice", vid);
        AnalyticsApi.sendControlEvent("page_playpage", "page_playpage_selectall", map);
    }

    public static void pagePlaypageSelectallClick() {
        HashMap map = new HashMap();
        map.put("spm", "a2h08.8165823.page.sightdownload");
        AnalyticsApi.sendControlEvent("page_playpage", "page_playpage_sightdownload", map);
    }

    /**
     * isShow true selects the tvshow spm and control name, false the variety pair.
     */
    public static void doMoreSeriesClick(int i, HashMap<String, String> order, boolean isShow) {
        String s;
        String ss;
        if (isShow) {
            s = "a2h08.8165823.episode.tvshow_topright1";
            ss = "tvshow_topright1";
        } else {
            s = "a2h08.8165823.episode.variety_topright1";
            ss = "variety_topright1";
        }
        HashMap map = new HashMap();
        map.put("spm", s);
        map.putAll(order);
        AnalyticsApi.sendControlEvent("page_playpage", ss, map);
    }

    public static void doMoreVideoSCGClick(HashMap<String, String> order) {
        HashMap map = new HashMap();
        map.put("spm", "a2h08.8165823.page.scgcardmore");
        map.putAll(order);
        AnalyticsApi.sendControlEvent("page_playpage", "scgcardmore", map);
    }

    /**
     * Sends nothing when either id is null or type is 0. Types 3 and 4 fill identical page, action
     * and spm values, and any other non-zero type sends with all three empty. vid and showid
     * travel as one JSON string under track_info.
     */
    public static void detailVIPSingleSeriesClick(String videoId, String showId, int type) {
        HashMap map = new HashMap();
        JSONObject track_info = new JSONObject();
        String spm = "";
        String action = "";
        String arg1 = "";
        if (!(videoId == null || showId == null || type == 0)) {
            if (type == 3) {
                spm = "page_playpage";
                action = "vipdownloadpage";
                arg1 = "a2h08.8165823.page.vipdownload";
            } else if (type == 4) {
                spm = "page_playpage";
                action = "vipdownloadpage";
                arg1 = "a2h08.8165823.page.vipdownload";
            }
            map.put("spm", arg1);
            track_info.put("vid", videoId);
            track_info.put("showid", showId);
            map.put("track_info", track_info.toJSONString());
            AnalyticsApi.sendControlEvent(spm, action, map);
        }
    }

    /**
     * Requires both ids, which are serialized with fastjson into the track_info string.
     */
    public static void DetailActivityVIP1080PClick(String vid, String showId) {
        HashMap map = new HashMap();
        JSONObject track_info = new JSONObject();
        if (!(vid == null || showId == null)) {
            map.put("spm", "a2h08.8165823.page.downloadbuttonvip");
            track_info.put("vid", vid);
            track_info.put("showid", showId);
            map.put("track_info", track_info.toJSONString());
            AnalyticsApi.sendControlEvent("page_playpage", "vipdownloadpage1080p", map);
        }
    }

    public static void CacheSeriesActivityVIP1080PClick(String vid, String showId) {
        HashMap map = new HashMap();
        JSONObject track_info = new JSONObject();
        if (!(vid == null || showId == null)) {
            map.put("spm", "a2h08.8165823.mydown.downloadbuttonvip");
            track_info.put("vid", vid);
            track_info.put("showid", showId);
            map.put("track_info", track_info.toJSONString());
            AnalyticsApi.sendControlEvent("page_download", "downloadbuttonvip", map);
        }
    }

    public static void personalCenterVIPSingleSeriesClick(String vid, String showId) {
        HashMap map = new HashMap();
        JSONObject track_info = new JSONObject();
        if (!(vid == null || showId == null)) {
            map.put("spm", "a2h09.8166731.mydown.vipdownload");
            track_info.put("vid", vid);
            track_info.put("showid", showId);
            map.put("track_info", track_info.toJSONString());
            AnalyticsApi.sendControlEvent("page_download", "vipdownloadmydown", map);
        }
    }

    /**
     * object_type holds videoPlayType boxed as an Integer, so it serializes as a JSON number. An
     * exception while filling the JSON is printed, and the event is still sent.
     */
    public static void historyVideoItemClick(String showId, int videoPlayType) {
        HashMap map = new HashMap();
        JSONObject track_info = new JSONObject();
        map.put("spm", "a2h0a.8166713.phone_video.1");
        try {
            track_info.put("object_id", showId);
            track_info.put("object_type", Integer.valueOf(videoPlayType));
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("track_info", track_info.toJSONString());
        AnalyticsApi.sendControlEvent("page_history", "phone_video", map);
    }

    /**
     * The hot helpers send the caller's map as the fields without copying it. The control name is
     * "hot" plus index plus a fixed suffix from _1 to _5, so index 2 in doDoubanLongCommentClick
     * gives "hot2_3".
     */
    public static void doMoreSideClick(int index, HashMap<String, String> order) {
        AnalyticsApi.sendControlEvent("page_playpage", "hot" + index + "_1", order);
    }

    public static void doMoreSideItemClick(int index, HashMap<String, String> order) {
        AnalyticsApi.sendControlEvent("page_playpage", "hot" + index + "_2", order);
    }

    public static void doDoubanLongCommentClick(int index, HashMap<String, String> order) {
        AnalyticsApi.sendControlEvent("page_playpage", "hot" + index + "_3", order);
    }

    /**
     * Nothing is sent if either id is null or index is 0. Index 1 to 5 pick the page, action and
     * spm, with 1 and 4 identical, and any other non-zero index sends with all three empty.
     */
    public static void cacheVIPDialogCancel(String videoId, String showId, int index) {
        HashMap map = new HashMap();
        JSONObject track_info = new JSONObject();
        String spm = "";
        String action = "";
        String args1 = "";
        if (!(videoId == null || showId == null || index == 0)) {
            if (index == 1) {
                spm = "page_playpage";
                action = "vipdownloadtoastnopage";
                args1 = "a2h08.8165823.page.vipdownloadtoastno";
            } else if (index == 2) {
                spm = "page_download";
                action = "vipdownloadtoastnomydown";
                args1 = "a2h09.8166731.mydown.vipdownloadtoastno";
            } else if (index == 3) {
                spm = "page_playpage";
                action = "vipdownloadtoastnosmallplayer";
                args1 = "a2h08.8165823.smallplayer.vipdownloadtoastno";
            } else if (index == 4) {
                spm = "page_playpage";
                action = "vipdownloadtoastnopage";
                args1 = "a2h08.8165823.page.vipdownloadtoastno";
            } else if (index == 5) {
                spm = "page_playpage";
                action = "vipdownloadtoastno";
                args1 = "a2h08.8165823.fullplayer.vipdownloadtoastno";
            }
            map.put("spm", args1);
            track_info.put("vid", videoId);
            track_info.put("showid", showId);
            map.put("track_info", track_info.toJSONString());
            AnalyticsApi.sendControlEvent(spm, action, map);
            // The reset happens only on the path that sends, so a skipped call leaves
            // cacheDefinitionDialogFrom as it was.
            cacheDefinitionDialogFrom = 0;
        }
    }

    /**
     * Mirrors cacheVIPDialogCancel with the yes variants, including the same index rules and the
     * reset of cacheDefinitionDialogFrom after sending.
     */
    public static void cacheVIPDialogConfirm(String videoId, String showId, int index) {
        HashMap map = new HashMap();
        JSONObject track_info = new JSONObject();
        String spm = "";
        String action = "";
        String ss = "";
        if (!(videoId == null || showId == null || index == 0)) {
            if (index == 1) {
                spm = "page_playpage";
                action = "vipdownloadtoastyespage";
                ss = "a2h08.8165823.page.vipdownloadtoastyes";
            } else if (index == 2) {
                spm = "page_download";
                action = "vipdownloadtoastyesmydown";
                ss = "a2h09.8166731.mydown.vipdownloadtoastyes";
            } else if (index == 3) {
                spm = "page_playpage";
                action = "vipdownloadtoastyessmallplayer";
                ss = "a2h08.8165823.smallplayer.vipdownloadtoastyes";
            } else if (index == 4) {
                spm = "page_playpage";
                action = "vipdownloadtoastyespage";
                ss = "a2h08.8165823.page.vipdownloadtoastyes";
            } else if (index == 5) {
                spm = "page_playpage";
                action = "vipdownloadtoastyes";
                ss = "a2h08.8165823.fullplayer.vipdownloadtoastyes";
            }
            map.put("spm", ss);
            track_info.put("vid", videoId);
            track_info.put("showid", showId);
            map.put("track_info", track_info.toJSONString());
            AnalyticsApi.sendControlEvent(spm, action, map);
            cacheDefinitionDialogFrom = 0;
        }
    }

    /**
     * Nothing is sent if either id is null. Index 1 picks the small-player action and spm, and
     * every other value, 0 included, picks the full-player pair.
     */
    public static void buyGoldenVIP(String videoid, String showId, int index) {
        HashMap map = new HashMap();
        JSONObject track_info = new JSONObject();
        if (!(videoid == null || showId == null)) {
            String action = "";
            String ss = "";
            if (index == 1) {
                action = "buyvip1small";
                ss = "a2h08.8165823.smallplayer.buyvip1";
            } else {
                action = "buyvip1";
                ss = "a2h08.8165823.fullplayer.buyvip1";
            }
            map.put("spm", ss);
            track_info.put("vid", videoid);
            track_info.put("showid", showId);
            map.put("track_info", track_info.toJSONString());
            AnalyticsApi.sendControlEvent("page_playpage", action, map);
        }
    }

    public static void doDoubanShortCommentClick(int index, HashMap<String, String> order) {
        AnalyticsApi.sendControlEvent("page_playpage", "hot" + index + "_4", order);
    }

    public static void doDoubanLongCommentJumpClick(int index, HashMap<String, String> order) {
        AnalyticsApi.sendControlEvent("page_playpage", "hot" + index + "_5", order);
    }

    /**
     * index is sent as tracking_state; prameters is merged last and must be non-null.
     */
    public static void doBingleWatchingClick(String index, HashMap<String, String> prameters) {
        HashMap map = new HashMap();
        map.put("spm", "a2h08.8165823.page.tracking_episodes");
        map.put("tracking_state", index);
        map.putAll(prameters);
        AnalyticsApi.sendControlEvent("page_playpage", "tracking_episodes", map);
    }

    /**
     * The state is "on" or "off" inside the JSON string stored under track_info.
     */
    public static void doPreloadCacheClick(boolean isOpen) {
        HashMap map = new HashMap();
        JSONObject track_info = new JSONObject();
        track_info.put("state", isOpen ? "on" : "off");
        map.put("spm", "a2h0b.8166716.3.download_ahead_of_time");
        map.put("track_info", track_info.toJSONString());
        AnalyticsApi.sendControlEvent("page_playpage", "download_ahead_of_time", map);
    }

    /**
     * track_info here is serialized from an empty JSONObject, and the control name is
     * "showcontent".
     */
    public static void doPreloadCachexposure(boolean isOpen) {
        HashMap map = new HashMap();
        JSONObject track_info = new JSONObject();
        map.put("spm", "a2h0b.8166716.3.download_ahead_of_time");
        map.put("track_info", track_info.toJSONString());
        AnalyticsApi.sendControlEvent("page_playpage", "showcontent", map);
    }
}
