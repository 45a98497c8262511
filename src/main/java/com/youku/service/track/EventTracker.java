/*
 * Builds and sends UT analytics events for the play page and the appointment buttons. Most events
 * assemble a string map whose track_info entry is a JSON object filled from the detail interface
 * and the static video data in DetailDataStore, with empty-valued keys pruned. The map also
 * carries vv_id, action_time, isvip and sometimes utparam, and is sent to AnalyticsApi as a
 * control or custom event. buildActionTrackInfo and buildTrackInfo are the shared builders.
 * sendPageTrack and trackExpandGraphic wrap builder output with an spm, trackLike and trackReport
 * add an spm to a map the caller passes in, and the appointment trackers build smaller maps from a
 * source name.
 */
package com.youku.service.track;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.draralor.utils.Logger2;
import com.youku.analytics.AnalyticsApi;
import com.youku.detail.api.IDetail;
import com.youku.detail.vo.Pit;
import com.youku.phone.detail.DetailInterface;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.data.CardData;
import com.youku.phone.detail.data.DetailDataStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 客户端事件ut打点
 */

public class EventTracker extends PlayerTrack {

    public static final Map<Long, Map<String, Object>> trackCache = new HashMap<>();

    /**
     * 卡片打点
     *
     * @param cardTitle 卡片类型，用于上报UT的card_title字段
     */
    public static void sendPageTrack(IDetail detailInterface, boolean isCache, Pit p, String cardTitle) {
        // The pit supplies the spm, the scm and the extra track_info JSON, while the card title
        // ends up inside track_info.
        sendTrack(isCache, p.spm, p.scm, buildActionTrackInfo(detailInterface, cardTitle, p.trackInfo));
    }

    private static void sendTrack(boolean isCache, String spmText, String scmText, HashMap<String, String> trackInfoMap) {
        // A null map is replaced so the spm, the scm and the optional expand flag can still be
        // sent.
        if(trackInfoMap == null){
            trackInfoMap = new HashMap<>();
        }
        if(isCache){
            trackInfoMap.put("expand","1");
        }
        // An empty spm falls back to getSpmAB() plus ".0.0". The event name below is cut from the
        // raw spmText, though, so in that case the name is the empty string.
        trackInfoMap.put("spm", TextUtils.isEmpty(spmText) ? (getSpmAB() + ".0.0") : spmText);
        trackInfoMap.put("scm", scmText);
        AnalyticsApi.sendControlEvent("page_playpage", getSpmSegment(spmText), trackInfoMap);
    }

    /**
     * 构建行为打点参数，空值的track_info字段会被去掉
     *
     * @param d      IDetail
     * @param cardTitle 卡片类型，用于上报UT的card_title字段
     * @param trackInfo 额外的track_info JSON字符串
     */
    public static HashMap<String, String> buildActionTrackInfo(DetailInterface d, String cardTitle, String trackInfo) {
        // Everything in the try is best effort: any exception, for example from parsing malformed
        // trackInfo JSON, is logged, and the keys put before it are kept.
        JSONObject track_infoMap = new JSONObject();
        HashMap<String, String> map = new HashMap<>();

        try {
            int pvvType = getPvvType((IDetail) d);
            // A pvv type of 0 becomes an empty string so the pruning loop drops it, while 3, for
            // instance, is stored as "3".
            track_infoMap.put("pvv_type", String.valueOf(pvvType == 0 ? "" : pvvType));
            track_infoMap.put("card_title", cardTitle);
            if (d != null) {
                track_infoMap.put("pvv_scgid", d.getScgId());
            }
            if (DetailDataStore.videoInfo != null) {
                track_infoMap.put("pvv_vid", DetailDataStore.videoInfo.videoId);
                track_infoMap.put("pvv_sid", DetailDataStore.videoInfo.showid);
                track_infoMap.put("pvv_playlistid", DetailDataStore.videoInfo.playlistId);
            }
            if (!TextUtils.isEmpty(trackInfo)) {
                JSONObject jsonObject = JSONObject.parseObject(trackInfo);
                if (jsonObject != null) {
                    // Merged last, so keys from the caller's JSON override same-named ones set
                    // above.
                    track_infoMap.putAll(jsonObject);
                }
            }
        } catch (Exception e) {
            Logger2.e("EventTracker", "getActionTrackInfoMap()", e);
        }

        synchronized (track_infoMap) {
            // Removing through the iterator avoids ConcurrentModificationException. Any key whose
            // value is null or reads as an empty string is dropped, such as a null cardTitle or an
            // empty pvv_type.
            Iterator<String> iterator = track_infoMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (TextUtils.isEmpty(track_infoMap.getString(key))) {
                    iterator.remove();
                }
            }
        }

        map.put("track_info", track_infoMap.toJSONString());
        // vv_id and action_time are added only when a detail is given, isvip is always set, and
        // utparam is added only when non-empty.
        if (d != null) {
            map.put("vv_id", getVvId((IDetail) d));
            map.put("action_time", getVvElapsedTime((IDetail) d));
        }
        map.put("isvip", getVipFlag());
        if(!TextUtils.isEmpty(getUtParam())) {
            map.put("utparam", getUtParam());
        }
        return map;
    }

    public static void trackExpandGraphic(DetailInterface d, int position) {
        // Builds the usual action map with the fixed intro-card title and no extra JSON, then
        // layers on the expand flag and an spm containing the position. For example, position 2
        // gives getSpmAB() followed by ".intro2.ex_graphic".
        HashMap<String, String> map = buildActionTrackInfo(d, "简介卡片", "");

        HashMap<String,String > map1 = new HashMap<>();
        map1.put("expand","1");
        map1.put("spm", getSpmAB()+".intro"+position+".ex_graphic");
        // putAll comes after expand and spm are set, and the builder's map has no such keys, so
        // both survive.
        map1.putAll(map);
        if(!"".equals(PlayerTrack.getUtParam())) {
            map1.put("utparam", PlayerTrack.getUtParam());
        }
        AnalyticsApi.sendControlEvent("page_playpage", "expand_graphic", map1);
    }

    public static void trackAppointmentDownload(String showid, String source) {
        HashMap<String, String> map = new HashMap<>();
        JSONObject track_infoMap = new JSONObject();
        String page = "", name = "";
        String spm = "";
        // Each known source picks a page name and a button spm. Any other source, including null,
        // leaves page, name and spm as empty strings, and the event is still sent.
        if ("detail".equals(source)) {
            page = "page_playpage";
            name = "appointmentdownload";
            spm = "a2h08.8165823.page.appointmentdownloadbutton";
        } else if ("download".equals(source)) {
            page = "page_download";
            name = "appointmentdownload";
            spm = "a2h0b.8297132.page.appointmentdownloadbutton";
        } else if ("search".equals(source)) {
            page = "page_searchresults";
            name = "appointmentdownload";
            spm = "a2h0c.8166622.page.appointmentdownloadbutton";
        } else if ("subshow".equals(source)) {
            page = "page_subshow";
            name = "appointmentdownload";
            spm = "a2h06.8168104.page.appointmentdownloadbutton";
        }
        map.put("spm", spm);

        // Unlike in the builders, this track_info is not pruned: a null showid is stored as "",
        // and isvip lives inside the JSON.
        track_infoMap.put("showid", showid == null ? "" : showid);
        track_infoMap.put("isvip", getVipFlag());

        map.put("track_info", track_infoMap.toJSONString());
        if(!"".equals(PlayerTrack.getUtParam())) {
            map.put("utparam", PlayerTrack.getUtParam());
        }
        AnalyticsApi.sendControlEvent(page, name, map);
    }


    public static void trackAppointmentReserve(String showid, String source) {
        HashMap<String, String> map = new HashMap<>();
        JSONObject track_infoMap = new JSONObject();
        String page = "", spm = "";
        // Same source mapping as trackAppointmentDownload, except that the spm lacks the button
        // suffix and there is no control name.
        if ("detail".equals(source)) {
            page = "page_playpage";
            spm = "a2h08.8165823.page.appointmentdownload";
        } else if ("download".equals(source)) {
            page = "page_download";
            spm = "a2h0b.8297132.page.appointmentdownload";
        } else if ("search".equals(source)) {
            page = "page_searchresults";
            spm = "a2h0c.8166622.page.appointmentdownload";
        } else if ("subshow".equals(source)) {
            page = "page_subshow";
            spm = "a2h06.8168104.page.appointmentdownload";
        }
        map.put("spm",spm);
        track_infoMap.put("showid", showid == null ? "" : showid);
        track_infoMap.put("isvip", getVipFlag());

        map.put("track_info", track_infoMap.toJSONString());
        if(!"".equals(PlayerTrack.getUtParam())) {
            map.put("utparam", PlayerTrack.getUtParam());
        }
        // Sent as a custom event with id 2201 and arg1 Showcontent, rather than as a control
        // event.
        AnalyticsApi.sendCustomEvent(page, 2201, "Showcontent", null, null, map);
    }

    /**
     * Checks run in priority order and the first match wins: SCG detail gives 98, a type-15 card
     * gives 3, a playlist or series video gives 2, a pending video with an id gives 1, and
     * anything else gives 0. So an SCG detail that also has a type-15 card reports 98.
     */
    private static int getPvvType(IDetail d) {
        int type = 0;

        if (isScgDetail((DetailInterface) d)) {
            type = 98;
        } else if (hasCollection()) {
            type = 3;
        } else if (DetailUtil.isPlaylistType(DetailDataStore.videoInfo) ||
                DetailUtil.isSeriesType(DetailDataStore.videoInfo)) {
            type = 2;
        } else if (DetailDataStore.pendingVideoInfo != null && DetailDataStore.pendingVideoInfo.videoId != null) {
            type = 1;
        }
        return type;
    }

    private static boolean isScgDetail(DetailInterface detailInterface) {
        return detailInterface != null && detailInterface instanceof IDetail && ((IDetail)detailInterface).getDetailData() != null
                && ((IDetail)detailInterface).getDetailData().IsSCG();
    }

    private static boolean hasCollection() {
        if (DetailDataStore.cardList != null) {
            for (CardData cardData : DetailDataStore.cardList) {
                // Any card of type 15 counts, and a null card list gives false.
                if (cardData.cardType == 15) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param spmLink spm全路径
     * @return 以"."分割后的第三段，不存在时为空串
     */
    public static String getSpmSegment(String spmLink){
        // Example: "a2h08.8165823.intro.ex" splits into four parts and yields "intro", while "a.b"
        // or an empty link yields "".
        String spmSegment = "";
        if(!TextUtils.isEmpty(spmLink)){
            String[] splitStrings = spmLink.split("\\.");
            if(splitStrings.length > 2){
                spmSegment = splitStrings[2];
            }
        }
        return spmSegment;
    }

    /**
     * @param d
     * @param object_type 点击卡片的类型，用于上报UT的object_type字段
     * @param object_id   用于上报UT的object_id字段
     * @param object_title
     * @param card_title  卡片类型，用于上报UT的card_title字段
     */
    @SuppressLint("ConcurrentModificationException")
    public static HashMap<String, String> buildTrackInfo(IDetail d, String object_type, String object_id, String object_title, String card_title) {
        // Delegates with no extra JSON, so track_info holds only the fields set by the
        // six-argument builder.
        return buildTrackInfo(d, object_type, object_id, object_title, card_title, null);
    }

    @SuppressLint("ConcurrentModificationException")
    public static HashMap<String, String> buildTrackInfo(IDetail d,
                                                         String object_type,
                                                         String object_id,
                                                         String object_title,
                                                         String card_title,
                                                         JSONObject extraTrackInfo) {
        JSONObject track_infoMap = new JSONObject();
        HashMap<String, String> map = new HashMap<>();

        try {
            int pvvType = getPvvType(d);

            // Same scheme as buildActionTrackInfo, plus object_type and object_id inside
            // track_info. extraTrackInfo is merged last and overrides any same-named key.
            track_infoMap.put("pvv_type", String.valueOf(pvvType == 0 ? "" : pvvType));
            track_infoMap.put("object_type", object_type);
            track_infoMap.put("object_id", object_id);
            track_infoMap.put("card_title", card_title);
            if (d != null) {
                track_infoMap.put("pvv_scgid", d.getScgId());
            }
            if (DetailDataStore.videoInfo != null) {
                track_infoMap.put("pvv_vid", DetailDataStore.videoInfo.videoId);
                track_infoMap.put("pvv_sid", DetailDataStore.videoInfo.showid);
                track_infoMap.put("pvv_playlistid", DetailDataStore.videoInfo.playlistId);
            }
            if (extraTrackInfo != null) {
                track_infoMap.putAll(extraTrackInfo);
            }
        } catch (Exception e) {
            Logger2.e("EventTracker", "getTrack_infoMap()", e);
        }

        synchronized (track_infoMap) {
            Iterator<String> iterator = track_infoMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (TextUtils.isEmpty(track_infoMap.getString(key))) {
                    iterator.remove();
                }
            }
        }

        // object_title goes at the top level, and only when non-empty. Unlike
        // buildActionTrackInfo, no utparam is added here.
        if (!TextUtils.isEmpty(object_title)) {
            map.put("object_title", object_title);
        }

        if (d != null) {
            map.put("vv_id", getVvId(d));
            map.put("action_time", getVvElapsedTime(d));
        }
        map.put("isvip", getVipFlag());

        map.put("track_info", track_infoMap.toJSONString());

        return map;
    }

    /**
     * 视频喜欢点击
     * @param map
     */
    public static void trackLike(HashMap<String, String> map) {
        String spmUrl = getSpmAB() + ".intro.ex_like";
        HashMap<String,String > map1 = new HashMap<>();
        map1.put("spm",spmUrl);
        // The caller's map is merged after spm is put, so an spm key in it replaces the intro like
        // spm.
        map1.putAll(map);
        AnalyticsApi.sendControlEvent("page_playpage", "expand_like", map1);
    }

    /**
     * 视频举报点击
     * @param map
     */
    public static void trackReport(HashMap<String, String> map) {
        String spmUrl = getSpmAB() + ".intro.ex_report";
        HashMap<String,String > map1 = new HashMap<>();
        map1.put("spm",spmUrl);
        // utparam is put before the caller's map is merged, so a utparam supplied by the caller
        // wins, and the same holds for spm.
        if(!"".equals(PlayerTrack.getUtParam())) {
            map1.put("utparam", PlayerTrack.getUtParam());
        }
        map1.putAll(map);
        AnalyticsApi.sendControlEvent("page_playpage", "expand_report", map1);
    }


}
