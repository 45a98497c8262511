/*
 * Builds analytics parameter maps for treasure-box and live prompts in the full-screen player and
 * sends them, reportShowContent as custom event 2201 labelled showcontent and reportPageView as a
 * control event named after the prompt. The int type selects the prompt: 0 herald bubble, 1 to 3
 * acquire bubble, 4 treasure-box icon, 5 live bubble, 6 live icon, per getSpm and getPageName.
 * Both report methods fill the same common keys (spm, pvv_sid, pvv_vid, uid). Prize progress is
 * added for types up to 4, target fields come from the access info, and text and icon come from
 * the night-show info for types 5 and 6. The two methods differ only in how a zero
 * treasurebox_level is written and in which event is sent.
 */
package com.youku.player2.plugin.interests;

import android.text.TextUtils;

import com.youku.analytics.AnalyticsApi;
import com.youku.player.module.PlayerPrizeAccessInfo;
import com.youku.player.module.PlayerPrizeListInfo;
import com.youku.player.module.PlayerTmallNightInfo;
import com.youku.player2.data.PlayerData;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;

import java.util.HashMap;

public class PrizeStatistics {

    /**
     * Any of the info arguments may be null and their fields are then left out; when data is
     * non-null, getSdkVideoInfo() is dereferenced without a check.
     */
    public static void reportShowContent(int type,
            PlayerData data,
            PlayerPrizeAccessInfo currentAccessInfo,
            PlayerTmallNightInfo tmallNightInfo,
            PlayerPrizeListInfo prizeListInfo) {
        String spm = getSpm(type);
        String vid = "";
        if (data != null) {
            vid = data.getSdkVideoInfo().getVid();
        }
        // The user id is fetched through ServiceLocator on every call; no null check is applied to
        // the returned service.
        String uid = ServiceLocator.getService(IYoukuDataSource.class).getUserId();

        String showId = "";
        if (data != null) {
            showId = data.getSdkVideoInfo().getShowId();
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("spm", spm);
        map.put("pvv_sid", showId);
        map.put("pvv_vid", vid);

        map.put("uid", uid);
        if (null != prizeListInfo) {
            // The check is only an upper bound, so negative types also receive play_duration and
            // treasurebox_level; here a pickedNum of 0 is sent as "0".
            if (type <= 4) {
                map.put("play_duration", String.valueOf(prizeListInfo.watchedTime));
                map.put("treasurebox_level", String.valueOf(prizeListInfo.pickedNum));
            }
        }

        if (null != currentAccessInfo) {
            // Types 0 to 3 and 5 identify the target by jumpUrl, while types 4 and 6 below use
            // urlLocation; object_title is "live" only for 5 and 6.
            if (type == 0 || type == 1 || type == 2 || type == 3 || type == 5) {
                String objId = !TextUtils.isEmpty(currentAccessInfo.jumpUrl) ? currentAccessInfo.jumpUrl : "";
                map.put("object_id", objId);
                String objType = type == 5 ? "live" : "treasure";
                map.put("object_title", objType);
                String configId = !TextUtils.isEmpty(currentAccessInfo.configId) ? currentAccessInfo.configId : "";
                map.put("configId", configId);
                // Type 5 is always "url"; a treasure bubble is "url" only when its jumpUrl is a
                // live-play link. For example, type 2 with a jumpUrl containing
                // live.video.example/live/play gives "url", and any other jumpUrl gives "h5".
                String jumpType = (type == 5 || isLiveJumpUrl(currentAccessInfo)) ? "url" : "h5";
                map.put("jump_type", jumpType);

            } else if (type == 4 || type == 6) {
                String objId = !TextUtils.isEmpty(currentAccessInfo.urlLocation) ? currentAccessInfo.urlLocation : "";
                map.put("object_id", objId);
                String objType = type == 6 ? "live" : "treasure";
                map.put("object_title", objType);
                String configId = !TextUtils.isEmpty(currentAccessInfo.configId) ? currentAccessInfo.configId : "";
                map.put("configId", configId);
                // Only the exact value JUMP_TO_EXPAND_URL gives "h5"; an empty or different
                // redirect type gives "url".
                String jumpType = !TextUtils.isEmpty(currentAccessInfo.urlRedirectType) && (currentAccessInfo.urlRedirectType.equals("JUMP_TO_EXPAND_URL")) ? "h5"
                        : "url";
                map.put("jump_type", jumpType);
            }
        }

        // text and iconurl are added only when both info objects are present and type is 5 or 6;
        // the two branches write identical values.
        if (null != currentAccessInfo && null != tmallNightInfo) {
            if (type == 5) {
                String text = !TextUtils.isEmpty(tmallNightInfo.shorttext) ? tmallNightInfo.shorttext : "";
                map.put("text", text);
                String iconUrl = !TextUtils.isEmpty(tmallNightInfo.img) ? tmallNightInfo.img : "";
                map.put("iconurl", iconUrl);
            } else if (type == 6) {
                String text = !TextUtils.isEmpty(tmallNightInfo.shorttext) ? tmallNightInfo.shorttext : "";
                map.put("text", text);
                String iconUrl = !TextUtils.isEmpty(tmallNightInfo.img) ? tmallNightInfo.img : "";
                map.put("iconurl", iconUrl);
            }
        }

        String msg = "utCustomEvent vid = " + vid + ", uid = " + uid + ", spm=" + spm + "，type=" + type;
        // The map is sent on page_playpage under event code 2201 with the showcontent label and
        // two empty extra arguments.
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, "showcontent", "", "",
                map);
    }

    /**
     * Sends the same parameters as reportShowContent, but as a control event whose name comes from
     * getPageName, which is empty for types outside 0 to 6.
     */
    public static void reportPageView(int type,
            PlayerData data,
            PlayerPrizeAccessInfo currentAccessInfo,
            PlayerTmallNightInfo tmallNightInfo,
            PlayerPrizeListInfo prizeListInfo) {
        String spm = getSpm(type);
        String pageName = getPageName(type);

        String vid = "";
        if (data != null) {
            vid = data.getSdkVideoInfo().getVid();
        }
        String uid = ServiceLocator.getService(IYoukuDataSource.class).getUserId();

        String showId = "";
        if (data != null) {
            showId = data.getSdkVideoInfo().getShowId();
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("spm", spm);
        map.put("pvv_sid", showId);
        map.put("pvv_vid", vid);
        map.put("uid", uid);
        if (null != prizeListInfo) {
            if (type <= 4) {
                map.put("play_duration", String.valueOf(prizeListInfo.watchedTime));
                // Unlike reportShowContent, a pickedNum of 0 is sent as an empty string here; for
                // example, 0 gives "" and 3 gives "3".
                String pickedNum = prizeListInfo.pickedNum == 0 ? "" : String.valueOf(prizeListInfo.pickedNum);
                map.put("treasurebox_level", pickedNum);
            }
        }

        if (null != currentAccessInfo) {
            if (type == 0 || type == 1 || type == 2 || type == 3 || type == 5) {
                String objId = !TextUtils.isEmpty(currentAccessInfo.jumpUrl) ? currentAccessInfo.jumpUrl : "";
                map.put("object_id", objId);
                String objType = type == 5 ? "live" : "treasure";
                map.put("object_title", objType);
                String configId = !TextUtils.isEmpty(currentAccessInfo.configId) ? currentAccessInfo.configId : "";
                map.put("configId", configId);
                String jumpType = (type == 5 || isLiveJumpUrl(currentAccessInfo)) ? "url" : "h5";
                map.put("jump_type", jumpType);
            } else if (type == 4 || type == 6) {
                String objId = !TextUtils.isEmpty(currentAccessInfo.urlLocation) ? currentAccessInfo.urlLocation : "";
                map.put("object_id", objId);
                String objType = type == 6 ? "live" : "treasure";
                map.put("object_title", objType);
                String configId = !TextUtils.isEmpty(currentAccessInfo.configId) ? currentAccessInfo.configId : "";
                map.put("configId", configId);
                String jumpType = !TextUtils.isEmpty(currentAccessInfo.urlRedirectType) && (currentAccessInfo.urlRedirectType.equals("JUMP_TO_EXPAND_URL")) ? "h5"
                        : "url";
                map.put("jump_type", jumpType);
            }
        }

        if (null != currentAccessInfo && null != tmallNightInfo) {
            if (type == 5) {
                String text = !TextUtils.isEmpty(tmallNightInfo.shorttext) ? tmallNightInfo.shorttext : "";
                map.put("text", text);
                String iconUrl = !TextUtils.isEmpty(tmallNightInfo.img) ? tmallNightInfo.img : "";
                map.put("iconurl", iconUrl);
            } else if (type == 6) {
                String text = !TextUtils.isEmpty(tmallNightInfo.shorttext) ? tmallNightInfo.shorttext : "";
                map.put("text", text);
                String iconUrl = !TextUtils.isEmpty(tmallNightInfo.img) ? tmallNightInfo.img : "";
                map.put("iconurl", iconUrl);
            }
        }

        String msg = "arg1 = " + pageName + ", spm = " + spm + ", vid = " + vid + ", uid = " + uid;
        AnalyticsApi.sendControlEvent("page_playpage", pageName, map);
    }

    /**
     * Returns true only for a non-empty jumpUrl containing one of the two live-play path
     * fragments; a null info or empty url gives false.
     */
    public static boolean isLiveJumpUrl(PlayerPrizeAccessInfo currentAccessInfo) {
        if (currentAccessInfo != null) {
            if (!TextUtils.isEmpty(currentAccessInfo.jumpUrl)) {
                if (currentAccessInfo.jumpUrl.contains("live.video.example/live/newplay") || currentAccessInfo.jumpUrl.contains("live.video.example/live/play")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Types 1, 2 and 3 share the acquire-bubble spm; any value outside 0 to 6 yields an empty spm.
     */
    private static String getSpm(int type) {
        String spm = "";
        switch (type) {
            case 0://引导气泡
                spm = "a2h08.8165823.fullplayer.treasurebox_heraldbubble";
                break;
            case 1://领取气泡
            case 2:
            case 3:
                spm = "a2h08.8165823.fullplayer.treasurebox_acquirebubble";
                break;
            case 4://百宝箱ICON
                spm = "a2h08.8165823.fullplayer.treasurebox_icon";
                break;

            //天猫晚会（直播）
            case 5:
                spm = "a2h08.8165823.fullplayer.livebubble";
                break;
            case 6://直播ICON
                spm = "a2h08.8165823.fullplayer.liveicon";
                break;

            default:
                spm = "";
                break;
        }
        return spm;
    }

    /**
     * Uses the same type grouping as getSpm, so a type has a page name exactly when it has an spm.
     */
    private static String getPageName(int type) {
        String pageName = "";
        switch (type) {
            case 0://引导气泡
                pageName = "fullplayer_treasurebox_heraldbubble";
                break;
            case 1://领取气泡
            case 2:
            case 3:
                pageName = "fullplayer_treasurebox_acquirebubble";
                break;
            case 4://百宝箱ICON
                pageName = "fullplayer_treasurebox_icon";
                break;

            //天猫晚会（直播）
            case 5:
                pageName = "fullplayer_livebubble";
                break;
            case 6://直播ICON
                pageName = "fullplayer_liveicon";
                break;

            default:
                pageName = "";
                break;
        }
        return pageName;
    }

    /**
     * 判断当前奖品是否天猫晚会
     */
    public static boolean isTmallShowLive(PlayerPrizeAccessInfo info) {
        // The match is exact and case-sensitive; a null info or empty activityType gives false.
        return info != null && !TextUtils.isEmpty(info.activityType) && info.activityType.equals("TMALL_SHOW_LIVE");
    }
}
