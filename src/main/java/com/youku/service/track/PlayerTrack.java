/*
 * Builds analytics payloads for the play, download, search-results and sub-show screens and hands
 * them to AnalyticsApi as control events or custom events. Many methods work the same way: they
 * map a page-type string or int code to a page name, a control name and an spm string, and fill a
 * HashMap. Some of them also serialize vid, showid and the inherited VIP flag into one JSON
 * track_info entry. Many then add utparam when TrackUtils returns a non-empty one. The
 * getExtendMap callers instead go through TrackCommonClickEvent and pageOnclickTrack, which prefix
 * the args key and add the stored uid. The two VIP dialog trackers share one static field and
 * reset it after sending.
 */
package com.youku.service.track;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.draralor.utils.AppContextHolder;
import com.youku.analytics.AnalyticsApi;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.util.DetailUtil;
import com.youku.service.network.AppUtils;
import com.youku.usercenter.passport.api.Passport;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static helpers that lean on getUtParam, getSpmAB and getVipFlag from TrackUtils;
 * the only state is the one static field below.
 */
@Deprecated
public class PlayerTrack extends TrackUtils {

    /**
     * 清晰度对话框来源，VIP下载对话框确认或取消后重置为0
     */
    public static int cacheDefinitionDialogFrom = 0;

    /**
     * Prefixes a non-empty playerArgsKey with "y4." on tablets and "y1." elsewhere, so
     * "player.downloadClick" becomes "y1.player.downloadClick" on a phone; a null or empty key
     * passes through unchanged. mapInfo is then handed to pageOnclickTrack, which writes into that
     * same map, so the caller's map gains entries from this call.
     */
    public static void TrackCommonClickEvent(String pageName, String controlName, HashMap<String, String> mapInfo, String playerArgsKey) {
        StringBuilder sbTemp = new StringBuilder();
        String argsKey = playerArgsKey;
        if (!TextUtils.isEmpty(playerArgsKey))
            argsKey = DetailUtil.isTablet() ? "y4." + playerArgsKey : "y1." + playerArgsKey;
        if (mapInfo != null) {
            for (Map.Entry<String, String> entry : mapInfo.entrySet()) {
                sbTemp.append(entry.getKey()).append(" = ").append(entry.getValue()).append("  ");
            }
        }
        pageOnclickTrack(AppContextHolder.mContext, pageName, controlName, argsKey, "", mapInfo);
    }

    /**
     * Returns a new mutable map that callers extend with their own keys before passing it to
     * TrackCommonClickEvent, where more entries are added before sending.
     */
    public static HashMap<String, String> getExtendMap(String actionType, String eventType) {
        HashMap<String, String> mapExt = new HashMap<String, String>();
        mapExt.put("actionType", actionType);
        mapExt.put("eventType", eventType);
        return mapExt;
    }

    /**
     * 订阅按钮点击
     *
     * @param isSubcribe 订阅后状态
     * @param title      视频名称
     * @param vid        视频id
     * @param isLogin    用户id
     * @param cn         频道
     */
    public static void detailSubscribClick(String isSubcribe, String title, String vid, String isLogin, String cn, String pl, HashMap<String, String> extendMaps) {
        HashMap<String, String> map = new HashMap<>();
        // The fixed prefix plus "sub" gives the spm "a2h08.8165823.subscribe.sub".
        String spm = "a2h08.8165823.subscribe.";
        map.put("spm", spm + "sub");
        map.put("state", isSubcribe); //订阅后的状态
        map.put("title", title); //视频名称
        map.put("vid", vid);
        map.put("uidBeen", isLogin);
        map.put("cn", cn);
        // playListId is only added when non-empty, unlike detailCardSubscribeClick, which always
        // puts it.
        if (!TextUtils.isEmpty(pl)) {
            map.put("playListId", pl);//专辑playListId
        }
        // utparam is added unless getUtParam returns an empty string; the same check recurs in
        // most methods below.
        if (!"".equals(TrackUtils.getUtParam())) {
            map.put("utparam", TrackUtils.getUtParam());
        }

        // extendMaps must be non-null, because HashMap.putAll throws NullPointerException on null.
        // It is merged last, so any key it shares with the entries above, spm or utparam included,
        // replaces them.
        map.putAll(extendMaps);
        AnalyticsApi.sendControlEvent("page_playpage", "sub", map);

    }

    public static void detailCardSubscribeClick(String isSubcribe, String title, String vid, String isLogin, String cn, String playListId, HashMap<String, String> extendMaps) {
        HashMap<String, String> map = new HashMap<>();
        String spm = "a2h08.8165823.";
        // The spm becomes "a2h08.8165823.page.intro_subscribe-binge"; playListId below is put even
        // when null or empty.
        map.put("spm", spm + "page.intro_subscribe-binge");//订阅的spm
        map.put("state", isSubcribe); //订阅后的状态
        map.put("title", title); //视频名称
        map.put("vid", vid); //视频id
        map.put("uidBeen", isLogin); //用户id
        map.put("cn", cn);
        map.put("playListId", playListId);
        // extendMaps is merged before utparam here, so a non-empty utparam from TrackUtils
        // overrides one in extendMaps; this is the reverse order of detailSubscribClick.
        // extendMaps must be non-null.
        map.putAll(extendMaps);
        if (!"".equals(TrackUtils.getUtParam())) {
            map.put("utparam", TrackUtils.getUtParam());
        }
        AnalyticsApi.sendControlEvent("page_playpage", "intro_subscribe-binge", map);
    }


    public static void detailExternalInstallUC(String actionName) {
        HashMap<String, String> map = new HashMap<>();
        String spm = "a2h0c.8225109.fakeplayer.";
        String eventId = "searchpg";
        // The spm resolves to "a2h0c.8225109.fakeplayer.playinstall", and the control name below
        // resolves to "searchpgfakeplayinstall".
        map.put("spm", spm + "playinstall"); //ucspm
        map.put("action", actionName);
        if (!"".equals(TrackUtils.getUtParam())) {
            map.put("utparam", TrackUtils.getUtParam());
        }
        AnalyticsApi.sendControlEvent("page_searchplayerpage", eventId + "fakeplayinstall", map);
    }

    //UC外投切换中间页弹窗选项
    public static void detailExternalMiddlePageDialogSelect(String actionName) {
        HashMap<String, String> map = new HashMap<>();
        String spm = "a2h0c.8225109.fakeplayer.";
        String eventId = "searchpg";
        map.put("spm", spm + "playmenu"); //ucspm
        map.put("action", actionName);
        // Unlike detailExternalInstallUC, no utparam is attached; the control name resolves to
        // "searchpgfakeplaymenu".
        AnalyticsApi.sendControlEvent("page_searchplayerpage", eventId + "fakeplaymenu", map);
    }

    //UC打开
    public static void detailRelatedUCOpen(String actionName) {
        HashMap<String, String> map = new HashMap<>();
        String spm = "a2h08.8165823.";
        String eventId = "page_playpage_";
        map.put("spm", spm + "page.recommendnewsinstall"); //ucspm
        map.put("action", actionName);
        if (!"".equals(TrackUtils.getUtParam())) {
            map.put("utparam", TrackUtils.getUtParam());
        }
        // The control name resolves to "page_playpage_recommendnewsinstall" and the spm to
        // "a2h08.8165823.page.recommendnewsinstall".
        AnalyticsApi.sendControlEvent("page_playpage", eventId + "recommendnewsinstall", map);
    }

    /**
     * The pageType values "detail", "download", "search" and "subshow" each pick a page name and
     * spm, with the control name "page_downloadbutton" for all four. Any other pageType, null
     * included, leaves page and controlName empty and puts no spm, yet the event is still sent.
     */
    public static void trackDownloadButtonClick(String showId, String vid, String playListId, String quality, String language, String cacheType, String cacheCount, String pageType, String state) {
        HashMap<String, String> map = new HashMap<>();
        String page = "", controlName = "";
        if ("detail".equals(pageType)) {
            page = "page_playpage";
            controlName = "page_downloadbutton";
            map.put("spm", "a2h08.8165823.page.downloadbutton");
        } else if ("download".equals(pageType)) {
            page = "page_download";
            controlName = "page_downloadbutton";
            map.put("spm", "a2h09.8166716.page.downloadbutton");
        } else if ("search".equals(pageType)) {
            page = "page_searchresults";
            controlName = "page_downloadbutton";
            map.put("spm", "a2h0c.8166622.page.downloadbutton");
        } else if ("subshow".equals(pageType)) {
            page = "page_subshow";
            controlName = "page_downloadbutton";
            map.put("spm", "a2h06.8168104.page.downloadbutton");
        }
        // These five values are put exactly as given, so a null argument is stored as a null
        // value, which HashMap allows.
        map.put("quality", quality);
        map.put("language", language);
        map.put("cache_type", cacheType);
        map.put("cache_count", cacheCount);
        map.put("state", state);

        // Null ids become "" so vid, show_id, sid and playlistid never hold null, while empty
        // strings are kept. The same showId is sent under both show_id and sid.
        if (vid == null) vid = "";
        map.put("vid", vid);
        if (showId == null) showId = "";
        map.put("show_id", showId);//媒资的id， showId
        map.put("sid", showId);//媒资的id ，showId
        if (playListId == null) playListId = "";
        map.put("playlistid", playListId);//专辑的id，playListId
        if (!"".equals(TrackUtils.getUtParam())) {
            map.put("utparam", TrackUtils.getUtParam());
        }
        AnalyticsApi.sendControlEvent(page, controlName, map);
    }

    //VIP下载点击
    public static void trackVipDownloadClick(String vid, String showId, String pageType) {
        HashMap<String, String> map = new HashMap<>();
        String page = "", controlName = "";
        // Here vid, showid and the VIP flag go into a JSON object that is serialized into the
        // single track_info entry, rather than into separate map keys.
        JSONObject jsonObject = new JSONObject();
        String spm = "";
        if ("detail".equals(pageType)) {
            page = "page_playpage";
            controlName = "vipdownloadpage";
            spm = "a2h08.8165823.page.vipdownload";
        } else if ("download".equals(pageType)) {
            page = "page_download";
            // Only the download page uses a distinct control name, "vipdownloadmydown"; the others
            // share "vipdownloadpage".
            controlName = "vipdownloadmydown";
            spm = "a2h08.8166716.page.vipdownload";
        } else if ("search".equals(pageType)) {
            page = "page_searchresults";
            controlName = "vipdownloadpage";
            spm = "a2h08.8166622.page.vipdownload";
        } else if ("subshow".equals(pageType)) {
            page = "page_subshow";
            controlName = "vipdownloadpage";
            spm = "a2h06.8168104.page.vipdownload";
        }
        // spm is put even when pageType matched nothing, in which case it is an empty string and
        // page and controlName are empty too.
        map.put("spm", spm);
        if (vid == null) vid = "";
        jsonObject.put("vid", vid);
        if (showId == null) showId = "";
        jsonObject.put("showid", showId);
        jsonObject.put("isvip", getVipFlag());
        map.put("track_info", jsonObject.toJSONString());
        if (!"".equals(TrackUtils.getUtParam())) {
            map.put("utparam", TrackUtils.getUtParam());
        }
        AnalyticsApi.sendControlEvent(page, controlName, map);

    }

    //vip下载点击取消
    public static void cacheVIPDialogCancel(String vid, String showId, int pageType) {
        HashMap<String, String> map = new HashMap<>();
        String page = "", controlName = "";
        JSONObject jsonObject = new JSONObject();
        String spm = "";
        // pageType is an int code. Codes 1 and 4 give identical page-level values, 2 the download
        // list, 3 the small player, 5 the full player and 6 search results. Any other code leaves
        // page, control name and spm empty.
        if (pageType == 1) {
            page = "page_playpage";
            controlName = "vipdownloadtoastnopage";
            spm = "a2h08.8165823.page.vipdownloadtoastno";
        } else if (pageType == 2) {
            page = "page_download";
            controlName = "vipdownloadtoastnomydown";
            spm = "a2h09.8166716.mydown.vipdownloadtoastno";
        } else if (pageType == 3) {
            page = "page_playpage";
            controlName = "vipdownloadtoastnosmallplayer";
            spm = "a2h08.8165823.smallplayer.vipdownloadtoastno";
        } else if (pageType == 4) {
            page = "page_playpage";
            controlName = "vipdownloadtoastnopage";
            spm = "a2h08.8165823.page.vipdownloadtoastno";
        } else if (pageType == 5) {
            page = "page_playpage";
            controlName = "vipdownloadtoastno";
            spm = "a2h08.8165823.fullplayer.vipdownloadtoastno";
        } else if (pageType == 6) {
            page = "page_searchresults";
            controlName = "vipdownloadtoastnopage";
            spm = "a2h08.8166622.page.vipdownloadtoastno";
        }
        map.put("spm", spm);

        // TextUtils.isEmpty treats null and "" alike, so both are sent as "".
        if (TextUtils.isEmpty(vid)) vid = "";
        jsonObject.put("vid", vid);
        if (TextUtils.isEmpty(showId)) showId = "";
        jsonObject.put("showid", showId);
        jsonObject.put("isvip", getVipFlag());
        map.put("track_info", jsonObject.toJSONString());
        if (!"".equals(TrackUtils.getUtParam())) {
            map.put("utparam", TrackUtils.getUtParam());
        }
        AnalyticsApi.sendControlEvent(page, controlName, map);
        // The dialog source is cleared only after the event is sent, so it stays set if
        // sendControlEvent throws.
        cacheDefinitionDialogFrom = 0;
    }

    //vip下载点击确认
    public static void trackVipDownloadToastYes(String vid, String showId, int pageType, String videoState) {
        HashMap<String, String> map = new HashMap<>();
        String page = "", controlName = "";
        JSONObject jsonObject = new JSONObject();
        String spm = "";
        // Uses the same codes as cacheVIPDialogCancel plus 7 for the sub-show page. Code 6 uses
        // the control name "vipdownloadtoastyes", while the cancel path uses
        // "vipdownloadtoastnopage".
        if (pageType == 1) {
            page = "page_playpage";
            controlName = "vipdownloadtoastyespage";
            spm = "a2h08.8165823.page.vipdownloadtoastyes";
        } else if (pageType == 2) {
            page = "page_download";
            controlName = "vipdownloadtoastyesmydown";
            spm = "a2h09.8166716.mydown.vipdownloadtoastyes";
        } else if (pageType == 3) {
            page = "page_playpage";
            controlName = "vipdownloadtoastyessmallplayer";
            spm = "a2h08.8165823.smallplayer.vipdownloadtoastyes";
        } else if (pageType == 4) {
            page = "page_playpage";
            controlName = "vipdownloadtoastyespage";
            spm = "a2h08.8165823.page.vipdownloadtoastyes";
        } else if (pageType == 5) {
            page = "page_playpage";
            controlName = "vipdownloadtoastyes";
            spm = "a2h08.8165823.fullplayer.vipdownloadtoastyes";
        } else if (pageType == 6) {
            page = "page_searchresults";
            controlName = "vipdownloadtoastyes";
            spm = "a2h08.8166622.page.vipdownloadtoastyes";
        } else if (pageType == 7) {
            page = "page_subshow";
            controlName = "vipdownloadtoastyes";
            spm = "a2h06.8168104.page.vipdownloadtoastyes";
        }
        map.put("spm", spm);
        if (TextUtils.isEmpty(vid)) vid = "";
        jsonObject.put("vid", vid);
        if (TextUtils.isEmpty(showId)) showId = "";
        jsonObject.put("showid", showId);
        jsonObject.put("isvip", getVipFlag());
        map.put("track_info", jsonObject.toJSONString());
        if (!"".equals(TrackUtils.getUtParam())) {
            map.put("utparam", TrackUtils.getUtParam());
        }
        AnalyticsApi.sendControlEvent(page, controlName, map);
        // As in the cancel path, the dialog source returns to 0 after sending, so a later dialog
        // starts from the default.
        cacheDefinitionDialogFrom = 0;
    }

    // 带用户id发送页面点击事件
    static void pageOnclickTrack(Context context, String pageName, String controlName, String argsKey, String clickValue, HashMap<String, String> mapInfo) {
        // A non-null mapInfo is used directly, so the argsKey and uid entries are written into the
        // caller's map; only a null mapInfo gets a fresh map. A null argsKey becomes a null key,
        // which HashMap accepts, and the uid is read from the "userNumberId" preference at send
        // time.
        HashMap<String, String> properties = mapInfo == null ? new HashMap<String, String>() : mapInfo;
        properties.put(argsKey, clickValue);
        properties.put("uid", AppUtils.getPreference("userNumberId"));
        AnalyticsApi.sendControlEvent(pageName, controlName, properties);
    }

    //下载页面VIP下载按钮点击
    public static void trackDownloadButtonVipClick(String pageType, String videoSate, String vid, String showId) {
        HashMap<String, String> map = new HashMap<>();
        String page = "";
        String controlName = "";
        JSONObject jsonObject = new JSONObject();
        // Handles the same four page types as trackDownloadButtonClick, but the control names
        // differ: "download" uses "downloadbuttonvip" and the others use "vipdownloadpage1080p".
        // An unmatched type sends with empty names and no spm.
        if ("detail".equals(pageType)) {
            page = "page_playpage";
            controlName = "vipdownloadpage1080p";
            map.put("spm", "a2h08.8165823.page.downloadbuttonvip");
        } else if ("download".equals(pageType)) {
            page = "page_download";
            controlName = "downloadbuttonvip";
            map.put("spm", "a2h08.8166716.mydown.downloadbuttonvip");
        } else if ("search".equals(pageType)) {
            page = "page_searchresults";
            controlName = "vipdownloadpage1080p";
            map.put("spm", "a2h08.8166622.page.downloadbuttonvip");
        } else if ("subshow".equals(pageType)) {
            page = "page_subshow";
            controlName = "vipdownloadpage1080p";
            map.put("spm", "a2h06.8168104.page.downloadbuttonvip");
        }
        if (vid == null) vid = "";
        jsonObject.put("vid", vid);
        if (showId == null) showId = "";
        jsonObject.put("showid", showId);
        // isvip is fixed to "0" here instead of coming from getVipFlag, and no utparam is attached
        // before sending.
        jsonObject.put("isvip", "0");
        map.put("track_info", jsonObject.toJSONString());
        AnalyticsApi.sendControlEvent(page, controlName, map);
    }

    public static void trackSelectAllClick(String pageType, String state, String choice) {
        HashMap<String, String> map = new HashMap<>();
        // page starts as "page_playpage", so an unmatched pageType still sends under that page,
        // but without an spm entry. The control name is "page_playpage_selectall" for every page
        // type.
        String page = "page_playpage";
        if ("detail".equals(pageType)) {
            page = "page_playpage";
            map.put("spm", "a2h08.8165823.download.selectall");
        } else if ("download".equals(pageType)) {
            page = "page_download";
            map.put("spm", "a2h08.8166716.download.selectall");
        } else if ("search".equals(pageType)) {
            page = "page_searchresults";
            map.put("spm", "a2h08.8166622.download.selectall");
        } else if ("subshow".equals(pageType)) {
            page = "page_subshow";
            map.put("spm", "a2h06.8168104.download.selectall");
        }
        // choice is stored as given; a null choice is stored as a null value.
        map.put("choice", choice);
        AnalyticsApi.sendControlEvent(page, "page_playpage_selectall", map);

    }

    public static void trackSightDownloadClick(String pageType, String state) {
        HashMap<String, String> map = new HashMap<>();
        // Follows the same pattern as trackSelectAllClick with the "sightdownload" spm suffix. The
        // map holds only spm, and holds nothing when pageType is unmatched.
        String page = "page_playpage";
        if ("detail".equals(pageType)) {
            page = "page_playpage";
            map.put("spm", "a2h08.8165823.download.sightdownload");
        } else if ("download".equals(pageType)) {
            page = "page_download";
            map.put("spm", "a2h08.8166716.download.sightdownload");
        } else if ("search".equals(pageType)) {
            page = "page_searchresults";
            map.put("spm", "a2h08.8166622.download.sightdownload");
        } else if ("subshow".equals(pageType)) {
            page = "page_subshow";
            map.put("spm", "a2h06.8168104.download.sightdownload");
        }
        AnalyticsApi.sendControlEvent(page, "page_playpage_sightdownload", map);
    }

    //开始下载按钮点击
    public static void R(int vnum, int definition) {
        // The extend map starts with actionType "downloadClick" and eventType "interact", and n is
        // vnum as a decimal string, for example "3".
        HashMap<String, String> extendMap = getExtendMap("downloadClick", "interact");
        extendMap.put("n", String.valueOf(vnum));
        // clarity defaults to "1". The switch maps definition 1 to "2", 5 to "1", 7 to "3" and 8
        // to "4"; any other value, such as 2, keeps "1".
        String clarity = "1";
        switch (definition) {
            case 1:
                clarity = "2";
                break;
            case 5:
                clarity = "1";
                break;
            case 7:
                clarity = "3";
                break;
            case 8:
                clarity = "4";
                break;
        }
        extendMap.put("clarity", clarity);

        // vid falls back to "" only when DetailDataStore.videoInfo is null. A non-null videoInfo
        // whose videoId is null puts null.
        extendMap.put("vid", DetailDataStore.videoInfo == null ? "" : DetailDataStore.videoInfo.videoId);
        // Sent through TrackCommonClickEvent, so on a phone the map also gets the key
        // "y1.player.downloadClick" mapped to "" and a uid entry.
        TrackCommonClickEvent("开始缓存", "大屏播放", extendMap, "player.downloadClick");
    }

    //用户通过点击【浮层下载按钮】进入下载中心方法
    public static void detailDownloadButtonClick(String vid) {
        // vid is put as given. The key "profileCard.downloadButton" gets its tablet or phone
        // prefix inside TrackCommonClickEvent.
        HashMap<String, String> extendMap = getExtendMap("downloadClick", "interact");
        extendMap.put("vid", vid);
        TrackCommonClickEvent("下载浮层进入下载列表", "视频详情Tab", extendMap, "profileCard.downloadButton");
    }

    //预下载
    public static void trackDownloadAheadOfTime(String pageType, boolean isSwitchOn, String playListId, String videoId) {
        // The whole body sits in a catch-all, so any exception is printed and the event is dropped
        // instead of reaching the caller. One example is a NullPointerException on the detail path
        // when DetailDataStore.videoInfo is null.
        try {
            HashMap<String, String> map = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            String page = "", spm = "";
            if ("detail".equals(pageType)) {
                page = "page_playpage";
                spm = "a2h08.8165823.download.download_ahead_of_time";
                // Only the detail path adds pvv_vid, and it reads the id from the shared
                // DetailDataStore.
                jsonObject.put("pvv_vid", DetailDataStore.videoInfo.videoId);
            } else if ("download".equals(pageType)) {
                page = "page_download";
                spm = "a2h0b.8166716.download.download_ahead_of_time";
            } else if ("search".equals(pageType)) {
                page = "page_searchresults";
                spm = "a2h0c.8166622.download.download_ahead_of_time";
            } else if ("subshow".equals(pageType)) {
                page = "page_subshow";
                spm = "a2h06.8168104.download.download_ahead_of_time";
            } else {
                // Any unmatched pageType, null included, is tracked as the download page with a
                // ".3." spm segment.
                page = "page_download";
                spm = "a2h0b.8166716.3.download_ahead_of_time";
            }

            String isSub = "off";
            if (isSwitchOn) {
                isSub = "on";
            }
            // pvv_sid carries playListId as given, so it may be null.
            jsonObject.put("pvv_sid", playListId);//专辑id
            jsonObject.put("isvip", getVipFlag());
            map.put("state", isSub);//开关状态
            // Passport.isLogin is concatenated to a string, so login is "true" or "false"; state
            // is "on" or "off" from isSwitchOn.
            map.put("login", Passport.isLogin() + "");
            map.put("spm", spm);
            map.put("track_info", jsonObject.toJSONString());
            AnalyticsApi.sendControlEvent(page, "download_ahead_of_time", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示框曝光
     * page_name = page_download
     * event_id=2201
     * arg1="ShowContent"
     */
    public static void trackPopShow() {
        HashMap<String, String> map = new HashMap<>(); // 创建存放扩展参数的容器，key-value形式
        map.put("spm", "a2h0b.8166716.pop.1");
        AnalyticsApi.sendCustomEvent("page_download", 2201, "ShowContent", null, null, map);
    }

    /**
     * Sends a control event on page_download with the spm suffix "pop.clear". It pairs with the
     * exposure event in trackPopShow and with trackPopCancel.
     */
    public static void trackPopClear() {
        HashMap<String, String> map = new HashMap<>(); // 创建存放扩展参数的容器，key-value形式
        map.put("spm", "a2h0b.8166716.pop.clear");
        AnalyticsApi.sendControlEvent("page_download", "page_download_pop_clear", map);
    }

    /**
     * The cancel counterpart of trackPopClear, differing only in spm suffix and control name.
     */
    public static void trackPopCancel() {
        HashMap<String, String> map = new HashMap<>(); // 创建存放扩展参数的容器，key-value形式
        map.put("spm", "a2h0b.8166716.pop.cancel");
        AnalyticsApi.sendControlEvent("page_download", "page_download_pop_cancel", map);
    }

    // H5调起应用时上报uri中的参数
    public static void trackH5CallUp(Uri uri, int from) {
        // uri must be non-null and hierarchical, since Android's getQueryParameter is called on it
        // directly and throws UnsupportedOperationException for opaque URIs such as mailto: ones.
        // Each lookup returns null when the parameter is absent.
        String ali_id = uri.getQueryParameter("source");
        String appId = "12022";
        String ali_ua = uri.getQueryParameter("ua");
        String ali_refer = uri.getQueryParameter("refer");
        String ali_activeby = uri.getQueryParameter("activeby");
        String ali_cookieid = uri.getQueryParameter("cookieid");
        String ali_tuid = uri.getQueryParameter("tuid");
        String ali_special = uri.getQueryParameter("special");
        String ali_referurl = uri.getQueryParameter("referurl");
        String ali_Url = uri.getQueryParameter("url");

        HashMap<String, String> map = new HashMap<>();
        // eventType is always "appactive" and pagetype is always the decimal form of from. Every
        // other key is added only when its query parameter is non-empty.
        map.put("eventType", "appactive");

        if (!TextUtils.isEmpty(ali_id)) {
            map.put("source", ali_id);
        }

        if (!TextUtils.isEmpty(ali_ua)) {
            map.put("ua", ali_ua);
        }
        map.put("pagetype", "" + from);

        if (!TextUtils.isEmpty(ali_refer)) {
            map.put("refer", ali_refer);
        }
        // activeby defaults to "1" when missing or empty, so it is always present. For example,
        // "?source=s&activeby=" sends source "s" and activeby "1", with no ua, refer or other
        // optional keys.
        if (TextUtils.isEmpty(ali_activeby)) {
            ali_activeby = "1";
        }
        map.put("activeby", ali_activeby);

        if (!TextUtils.isEmpty(ali_cookieid)) {
            map.put("cookieid", ali_cookieid);
        }

        if (!TextUtils.isEmpty(ali_tuid)) {
            map.put("tuid", ali_tuid);
        }

        if (!TextUtils.isEmpty(ali_special)) {
            map.put("special", ali_special);
        }
        if (!TextUtils.isEmpty(ali_referurl)) {
            map.put("referurl", ali_referurl);
        }
        if (!TextUtils.isEmpty(ali_Url)) {
            map.put("url", ali_Url);
        }

        // appId is parsed from its constant string into the int that sendCustomEvent takes second,
        // the slot that trackPopShow fills with 2201. The page name and the other string arguments
        // are empty.
        AnalyticsApi.sendCustomEvent("", Integer.parseInt(appId), "", "", "", map);
    }

    public static void detailCardExternalVideoClick(int num, HashMap<String, String> extMap) {
        HashMap<String, String> map = new HashMap<>();
        // For num 2 the control name is "expand_plot2" and the spm is getSpmAB() followed by
        // ".intro.ex_plot2".
        String eventId = "expand_plot" + num;
        String spm = TrackUtils.getSpmAB();
        map.put("spm", spm + ".intro.ex_plot" + num);
        if (!"".equals(TrackUtils.getUtParam())) {
            map.put("utparam", TrackUtils.getUtParam());
        }
        // extMap is merged after spm and utparam, so its entries win on key clashes. It must be
        // non-null, since putAll on null throws.
        map.putAll(extMap);
        AnalyticsApi.sendControlEvent("page_playpage", eventId, map);
    }

    public static void trackAutoDownloadSwitch(String pageType, boolean isSwitchOn, String state) {

        // pageSpm is what reaches sendControlEvent as the page name, and pageName is passed as the
        // control name.
        String action = "";
        String pageName = "";
        String pageSpm = "";
        String spm = "";
        if ("detail".equals(pageType)) {
            pageName = "page_autodownload";
            spm = "a2h08.8165823.page.autodownload";
            pageSpm = "page_playpage";
        } else if ("download".equals(pageType)) {
            pageName = "page_autodownload";
            spm = "a2h09.8166716.page.autodownload";
            pageSpm = "page_download";
        } else if ("search".equals(pageType)) {
            pageName = "page_autodownload";
            spm = "a2h0c.8166622.page.autodownload";
            pageSpm = "page_searchresults";
        } else if ("subshow".equals(pageType)) {
            pageName = "page_autodownload";
            spm = "a2h06.8168104.page.autodownload";
            pageSpm = "page_subshow";
        } else if ("player".equals(pageType)) {
            pageName = "fullplayer_autodownload";
            spm = "a2h08.8165823.fullplayer.autodownload";
            pageSpm = "page_playpage";
        } else {
            // Unmatched types keep the detail spm but leave pageSpm empty, so the event goes out
            // with an empty page name.
            pageName = "page_autodownload";
            spm = "a2h08.8165823.page.autodownload";
        }
        if (isSwitchOn) {
            action = "on";
        } else {
            action = "off";
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("spm", spm);
        map.put("switch", action);
        // switch is always "on" or "off", while state is only added when non-empty.
        if (!TextUtils.isEmpty(state)) {
            map.put("state", state);
        }

        AnalyticsApi.sendControlEvent(pageSpm, pageName, map);
    }

    public static void trackBuyVipClick(String videoId, String isShowId, int clarity, int fullplayer, String pageType) {
        HashMap<String, String> map = new HashMap<>();
        String page = "", controlName = "";
        JSONObject jsonObject = new JSONObject();
        String spm = "";
        // clarity 99 picks page and spm from pageType with an empty control name; an unmatched
        // pageType then leaves all three empty. clarity 1 selects the small player, and every
        // other clarity, such as 0 or 5, selects the full player; pageType is ignored in both of
        // those cases.
        if (clarity == 99) {
            if ("detail".equals(pageType)) {
                page = "page_playpage";
                controlName = "";
                spm = "a2h08.8165823.page.downloadclarity";
            } else if ("download".equals(pageType)) {
                page = "page_download";
                controlName = "";
                spm = "a2h08.8166716.page.downloadclarity";
            } else if ("search".equals(pageType)) {
                page = "page_searchresults";
                controlName = "";
                spm = "a2h08.8166622.page.downloadclarity";
            } else if ("subshow".equals(pageType)) {
                page = "page_subshow";
                controlName = "";
                spm = "a2h06.8168104.page.downloadclarity";
            }
        } else if (clarity == 1) {
            page = "page_playpage";
            controlName = "buyvip1small";
            spm = "a2h08.8165823.smallplayer.buyvip1";
        } else {
            page = "page_playpage";
            controlName = "buyvip1";
            spm = "a2h08.8165823.fullplayer.buyvip1";
        }
        map.put("spm", spm);
        //PVV
        if (TextUtils.isEmpty(videoId)) videoId = "";
        jsonObject.put("vid", videoId);
        if (TextUtils.isEmpty(isShowId)) isShowId = "";
        jsonObject.put("showid", isShowId);
        jsonObject.put("isvip", getVipFlag());
        // fullplayer only counts when positive. For 3, the JSON gets the literal key
        // "vipPayInfo.display_template" with value "3" as one dotted key, not a nested object.
        if (fullplayer > 0) {
            jsonObject.put("vipPayInfo.display_template", String.valueOf(fullplayer));
        }
        map.put("track_info", jsonObject.toJSONString());
        // Unlike the other VIP trackers, this one is sent as custom event 2201 with no utparam.
        // The control name goes in the position that trackPopShow documents as arg1.
        AnalyticsApi.sendCustomEvent(page, 2201, controlName, null, null, map);
    }

}
