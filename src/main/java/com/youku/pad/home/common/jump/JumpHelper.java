/*
 * Turns item JSON into typed action objects and then carries them out: parseAction picks a
 * BaseAction subclass from the "type" field, fills it from the "extra" object and attaches a
 * ReportInfo built from the whole item. dispatchJump either broadcasts a local tab-change intent
 * or builds a youkuhd URI through openUri and hands it to Nav, while dispatchComponentEvent posts
 * a Tangram bus event instead. The navigation paths also send a click analytics event through
 * trackPageClick, and buildTrackParams supplies the same spm, scm, track_info and utparam values
 * both to the URI and to the analytics call.
 */
package com.youku.pad.home.common.jump;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;

import com.libra.c;
import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavUri;
import com.tmall.wireless.tangram.eventbus.BusSupport;
import com.tmall.wireless.tangram.eventbus.Event;
import com.youku.analytics.AnalyticsApi;
import com.youku.pad.home.domain.model.JsonAction;
import com.youku.pad.home.domain.model.ReportInfo;
import com.youku.pad.home.domain.model.action.BaseAction;
import com.youku.pad.home.domain.model.action.ChannelAction;
import com.youku.pad.home.domain.model.action.ItemAction;
import com.youku.pad.home.domain.model.action.ToggleAction;
import com.youku.pad.home.domain.model.action.UrlAction;
import com.youku.pad.home.domain.model.action.VideoAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JumpHelper {
    /**
     * 根据 Action 类型分发跳转
     */
    public static void dispatchJump(Context context, BaseAction action) {
        // The action is expected to come from parseAction, whose subclass matches mType; the casts
        // below throw ClassCastException if another subclass arrives carrying that type.
        if (action == null || c.isEmpty(action.mType)) {
            return;
        }
        Intent intent = null;
        // A type that matches no case does nothing and tracks nothing.
        switch (action.mType) {
            case "JUMP_TO_CHANNEL":
                intent = new Intent("com.youku.action.CHANGE_TAB");
                // channelId travels as a Long, so mValue must be numeric; Long.valueOf throws
                // NumberFormatException for a value such as "abc".
                intent.putExtra("channelId", Long.valueOf(action.mValue));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                // This branch broadcasts instead of calling openUri, so the click has to be
                // tracked here directly.
                trackPageClick(action.reportInfo);
                break;
            case "JUMP_TO_SUB_CHANNEL":
                ChannelAction channelAction = (ChannelAction) action;
                Map<String, String> subParams = new HashMap<>();
                subParams.put("channelId", channelAction.mValue);
                subParams.put("parentChannelId", channelAction.channelKey);
                subParams.put("parentChannelTitle", channelAction.mParentChannelTitle);
                // nextPageName and nextPageSpm are only put when reportInfo and the field are
                // non-null.
                if (action.reportInfo != null) {
                    if (action.reportInfo.channelPageName != null)
                        subParams.put("nextPageName", action.reportInfo.channelPageName);
                    if (action.reportInfo.channelSpmId != null)
                        subParams.put("nextPageSpm", action.reportInfo.channelSpmId);
                }
                openUri(context, "cms", "sub_channel", subParams, action.reportInfo);
                break;
            case "JUMP_TO_RANK_PAGE":
                JsonAction jsonAction = (JsonAction) action;
                Map<String, String> jsonParam = new HashMap<>();
                // The entire extra object, itemId included, is serialized into one string
                // parameter named param.
                jsonParam.put("param", jsonAction.extraJson.toString());
                openUri(context, "cms", "rank", jsonParam, action.reportInfo);
                break;
            case "JUMP_TO_SHOW":
            case "JUMP_TO_VIDEO":
            case "JUMP_TO_PLAY_LIST":
                VideoAction videoAction = (VideoAction) action;
                Map<String, String> vparam = new HashMap<>();
                // Picks the id keys per type: a play list sends playlist_id plus vid, a show sends
                // sid, a video sends vid; all three open the same video_player path.
                switch (action.mType) {
                    case "JUMP_TO_PLAY_LIST":
                        vparam.put("playlist_id", videoAction.mPlayListId);
                        vparam.put("vid", videoAction.mVideoId);
                        break;
                    case "JUMP_TO_SHOW":
                        vparam.put("sid", videoAction.mShowId);
                        break;
                    case "JUMP_TO_VIDEO":
                        vparam.put("vid", videoAction.mVideoId);
                        break;
                }
                openUri(context, "video", "video_player", vparam, action.reportInfo);
                break;
            case "JUMP_TO_URL":
                ToggleAction urlAction = (ToggleAction) action;
                Map<String, String> uparam = new HashMap<>();
                uparam.put("url", urlAction.mValue);
                // isHalf carries the ToggleAction's enabled flag as "true" or "false"; parseAction
                // does not set enabled.
                uparam.put("isHalf", String.valueOf(urlAction.enabled));
                openUri(context, "web", "open", uparam, action.reportInfo);
                break;
            case "JUMP_TO_SCG":
                ItemAction itemAction = (ItemAction) action;
                Map<String, String> scgParam = new HashMap<>();
                scgParam.put("scg_id", itemAction.mValue);
                scgParam.put("item_id", itemAction.itemId);
                openUri(context, "cms", "cube_scg", scgParam, action.reportInfo);
                break;
        }
    }

    /**
     * 默认为Tangram组件内部事件分发
     *
     * @param action 事件数据
     * @param bus    Tangram组件内部event bus
     */
    public static void dispatchComponentEvent(Context context, BaseAction action, BusSupport bus) {
        if (action == null || c.isEmpty(action.mType)) {
            return;
        }
        // Only CHANGE_COMPONENT_ITEM posts an event; any other type falls to default, and nothing
        // is posted or tracked.
        switch (action.mType) {
            case "CHANGE_COMPONENT_ITEM":
                UrlAction urlAction = (UrlAction) action;
                // The event comes from BusSupport.obtainEvent rather than a constructor; its type
                // is the action type string and its args carry the target component id under
                // componentId.
                Event event = BusSupport.obtainEvent();
                // 设置事件类型
                event.type = urlAction.mType;
                // 设置Source
                event.sourceId = urlAction.url;
                // 设置扩展参数
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("componentId", urlAction.mValue);
                event.args = params;
                // 发送事件
                bus.post(event);
                // The click is tracked after posting, even though no page navigation happens.
                trackPageClick(action.reportInfo);
                break;
            default:
                break;
        }
    }

    /**
     * 根据 item 的json 内容封装不同的 Action 给上层
     */
    public static BaseAction parseAction(JSONObject jsonObject) {
        // Returns null for null input, for an extra that is missing or not an object, and for an
        // unrecognized type.
        BaseAction action = null;
        if (jsonObject == null) {
            return action;
        }
        // optString returns a default instead of null when type is missing, so such items reach
        // the switch, match no case and yield null.
        String type = jsonObject.optString("type");
        // optJSONObject returns null when extra is absent or not a JSON object, which skips all
        // parsing.
        JSONObject extra = jsonObject.optJSONObject("extra");
        if (type != null && extra != null) {
            switch (type) {
                case "JUMP_TO_CHANNEL":
                // Both channel types share ChannelAction; the parent fields are read for
                // JUMP_TO_CHANNEL as well, but only the sub-channel jump passes them on.
                case "JUMP_TO_SUB_CHANNEL":
                    action = new ChannelAction();
                    action.mType = type;
                    action.mValue = extra.optString("value");
                    ((ChannelAction) action).channelKey = extra.optString("parentChannelId");
                    ((ChannelAction) action).mParentChannelTitle = extra.optString("parentChannelTitle");
                    break;
                case "JUMP_TO_SHOW":
                    action = new VideoAction();
                    action.mType = type;
                    ((VideoAction) action).mShowId = extra.optString("value");
                    break;
                case "JUMP_TO_VIDEO":
                    action = new VideoAction();
                    action.mType = type;
                    ((VideoAction) action).mVideoId = extra.optString("value");
                    break;
                case "JUMP_TO_PLAY_LIST":
                    action = new VideoAction();
                    action.mType = type;
                    ((VideoAction) action).mPlayListId = extra.optString("value");
                    ((VideoAction) action).mVideoId = extra.optString("videoId");
                    break;
                case "JUMP_TO_URL":
                    action = new ToggleAction();
                    action.mType = type;
                    action.mValue = extra.optString("value");
                    break;
                case "JUMP_TO_SCG":
                    action = new ItemAction();
                    action.mType = type;
                    action.mValue = extra.optString("value");
                    ((ItemAction) action).itemId = extra.optString("itemId");
                    break;
                case "CHANGE_COMPONENT_ITEM":
                    action = new UrlAction();
                    action.mType = type;
                    action.mValue = extra.optString("value");
                    ((UrlAction) action).url = "";
                    break;
                case "JUMP_TO_RANK_PAGE":
                    JsonAction jsonAction = new JsonAction();
                    action = jsonAction;
                    jsonAction.mType = type;
                    // itemId is stored as itemType, and the full extra is kept so dispatchJump can
                    // forward it unchanged.
                    jsonAction.itemType = extra.optString("itemId");
                    jsonAction.extraJson = extra;
                    break;
            }
        }
        if (action != null) {
            // ReportInfo reads the whole item object, not extra, and is attached only when a
            // recognized action was built.
            action.reportInfo = ReportInfo.fromJson(jsonObject);
        }
        return action;
    }

    private static void openUri(Context context, String host, String path, Map<String, String> params, ReportInfo reportInfo) {
        if (c.isEmpty(host) || c.isEmpty(path))
            return;
        // Builds a youkuhd URI from host and path, then adds the caller's params followed by the
        // tracking params through param.
        NavUri uri = NavUri.scheme("youkuhd")
                .host(host)
                .path(path);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet())
                uri.param(entry.getKey(), entry.getValue());
        }
        Map<String, String> trackParams = buildTrackParams(reportInfo);
        if (trackParams != null && trackParams.size() > 0) {
            for (Map.Entry<String, String> entry : trackParams.entrySet())
                uri.param(entry.getKey(), entry.getValue());
        }
        // The click is tracked before navigating, with the same tracking values that were put on
        // the URI.
        trackPageClick(reportInfo);
        Nav.from(context).toUri(uri);
    }

    // 跳转点击埋点
    private static void trackPageClick(ReportInfo reportInfo) {
        // A null reportInfo sends nothing; otherwise the page name and reportArg1 are passed as
        // fixed arguments and the tracking fields as the map.
        if (reportInfo != null) {
            Map<String, String> trackParams = buildTrackParams(reportInfo);
            AnalyticsApi.sendControlEventWithMap(reportInfo.mPageName, reportInfo.reportArg1, trackParams);
        }
    }

    private static Map<String, String> buildTrackParams(ReportInfo reportInfo) {
        // Always returns a non-null map, empty when reportInfo is null; each field goes in only
        // when c.isEmpty is false for it, so spm set and scm missing gives a map holding only spm.
        Map<String, String> trackParams = new HashMap<>();
        if (reportInfo != null) {
            String spm = reportInfo.spm;
            if (!c.isEmpty(spm)) {
                trackParams.put("spm", spm);
            }
            String scm = reportInfo.mScm;
            if (!c.isEmpty(scm)) {
                trackParams.put("scm", scm);
            }
            String trackInfo = reportInfo.trackInfo;
            if (!c.isEmpty(trackInfo)) {
                trackParams.put("track_info", trackInfo);
            }
            String utParam = reportInfo.utParam;
            if (!c.isEmpty(utParam)) {
                trackParams.put("utparam", utParam);
            }
        }
        return trackParams;
    }

    // 页面曝光
    public static void trackPageExposure(Context context, ReportInfo reportInfo) {
        // Uses the same null rule and tracking map as trackPageClick but sends through
        // sendCustomEvent with the fixed id 2201 and two empty string arguments.
        if (reportInfo != null) {
            Map<String, String> trackParams = buildTrackParams(reportInfo);
            AnalyticsApi.sendCustomEvent(reportInfo.mPageName, 2201, reportInfo.reportArg1, "", "", trackParams);
        }
    }
}
