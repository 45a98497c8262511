/*
 * Builds and sends VIC tracking events for page_playpage. trackVicAll and the exposure events go
 * out as custom events with id 2201, with null name and args. Click and close events go out as
 * control events with their own control names. All plugin events share buildTrackParams for spm,
 * video id, sid, time, enter time and plugin name; only the fetch-failure event builds its own
 * smaller map. Every send goes through AnalyticsTracker, so send errors are swallowed there.
 */
package com.youku.vic.modules.analytics;

import android.text.TextUtils;

import java.util.HashMap;

public class VICTrackUtils {

    public static void trackVicAll(String videoId,String sid,String time,String enterTime,String pluginName){
        // With the event name and both args null, the spm entry in params is what tells this event
        // apart from the other 2201 events.
        AnalyticsTracker.sendEventWithId("page_playpage", 2201,
                null, null, null, buildTrackParams("a2h08.8165823.vic.vicall",videoId,sid,time,enterTime,pluginName));
    }

    /**
     * Each value is stored as given, null included. Only enterTime is normalised before it is
     * stored.
     */
    public static HashMap<String, String> buildTrackParams(String spm, String videoId,String sid,String time,String enterTime,String pluginName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("spm", spm);
        params.put("video_id", videoId);
        params.put("sid", sid);
        params.put("time", time);
        params.put("plugin_name",pluginName);
        // An empty or null enterTime is sent as "-1": enterTime "" gives enter_time=-1, while "12"
        // stays "12".
        if(TextUtils.isEmpty(enterTime)) {
            params.put("enter_time","-1");
        }else {
            params.put("enter_time",enterTime);
        }
        return params;
    }

    public static void trackVicPluginExposure(String videoId,String sid,String time,String enterTime,String pluginName){
        AnalyticsTracker.sendEventWithId("page_playpage", 2201,
                null, null, null, buildTrackParams("a2h08.8165823.vicplugin.exposure", videoId,sid,time,enterTime,pluginName));
    }

    public static void trackVicPluginClick(String videoId,String sid,String time,String enterTime,String pluginName){
        // The control name vicpluginclk is sent together with the spm, which ends in click.
        AnalyticsTracker.sendEvent("page_playpage", "vicpluginclk", buildTrackParams("a2h08.8165823.vicplugin.click", videoId,sid,time,enterTime,pluginName));
    }

    public static void trackVicPluginClose(String videoId,String sid,String time,String enterTime,String pluginName){
        AnalyticsTracker.sendEvent("page_playpage", "vicplugincloseclk", buildTrackParams("a2h08.8165823.vicpluginclose.click", videoId,sid,time,enterTime,pluginName));
    }

    /**
     * This event does not use the shared plugin fields; it sends only spm, video_id and the
     * device_time string supplied by the caller.
     */
    public static void trackDatamgrFetchFailure(String videoId,String deviceTime){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("spm", "a2h08.8165823.vicdatamgr.fetchfailure");
        params.put("video_id", videoId);
        params.put("device_time",deviceTime);
        AnalyticsTracker.sendEvent("page_playpage", "vic_datamgr_fetch_failure", params);
    }

    /**
     * The role interacts with the icon exposure event
     */
    public static void trackRoleInteractionExposure(String videoId,String sid,String time,String enterTime,String pluginName){
        AnalyticsTracker.sendEventWithId("page_playpage", 2201,
                null, null, null, buildTrackParams("a2h08.8165823.fullplayer.roleinteraction", videoId,sid,time,enterTime,pluginName));
    }

    /**
     * Click event for the role interaction icon
     */
    public static void trackRoleInteractionClick(String videoId,String sid,String time,String enterTime,String pluginName){
        // This spm is the same as the exposure event above; the two differ by event type and by
        // control name.
        AnalyticsTracker.sendEvent("page_playpage", "roleinteraction", buildTrackParams("a2h08.8165823.fullplayer.roleinteraction", videoId,sid,time,enterTime,pluginName));
    }

    /**
     * The role interacts with the tip exposure event
     */
    public static void trackRoleInteractionTipsExposure(String videoId,String sid,String time,String enterTime,String pluginName){
        AnalyticsTracker.sendEventWithId("page_playpage", 2201,
                null, null, null, buildTrackParams("a2h08.8165823.fullplayer.roleinteractiontips", videoId,sid,time,enterTime,pluginName));
    }

    /**
     * Click event for role interaction prompt
     */
    public static void trackRoleInteractionTipsClick(String videoId,String sid,String time,String enterTime,String pluginName){
        // Like the icon pair, the tips click shares its spm with the tips exposure and is told
        // apart by the control name.
        AnalyticsTracker.sendEvent("page_playpage", "roleinteractiontips", buildTrackParams("a2h08.8165823.fullplayer.roleinteractiontips", videoId,sid,time,enterTime,pluginName));
    }
}
