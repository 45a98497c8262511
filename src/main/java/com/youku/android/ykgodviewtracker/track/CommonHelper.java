/*
 * Reads tracking data off view tags and applies startup configuration. The tag getters let
 * ClickProcessor pull a view's name and parameter map by resource id, and they return null when
 * the view or the tag is absent or has another type. parseInitConfig copies string flags from an
 * init property map into TrackerConfig's static fields and replaces the UT filter key list from a
 * JSON config.
 */
package com.youku.android.ykgodviewtracker.track;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.youku.android.ykgodviewtracker.R;
import com.youku.android.ykgodviewtracker.constants.ConfigDTO;
import com.youku.android.ykgodviewtracker.constants.TrackerConfig;
import com.youku.android.ykgodviewtracker.log.DebugLog;

import java.util.Map;

public class CommonHelper {

    /**
     * True for any non-null tag, whatever its type.
     */
    public static boolean hasViewName(View v) {
        Object o = v.getTag(R.id.viewName);
        return o != null ? true : false;
    }

    /**
     * A non-String tag is converted with String.valueOf, so Integer 5 becomes "5"; a null view or
     * a missing tag gives null.
     */
    public static String getViewName(View v) {
        if (null != v) {
            Object o = v.getTag(R.id.viewName);
            if (o instanceof String) {
                return (String) o;
            } else {
                return o != null ? String.valueOf(o) : null;
            }
        }
        return null;
    }

    public static Map<String, Object> getViewTagMap(View v, int tagId) {
        if (null != v) {
            Object o = v.getTag(tagId);
            if (o instanceof Map) {
                // The cast is unchecked, so callers rely on the tag holding a map with String
                // keys.
                return (Map<String, Object>) o;
            }
        }
        return null;
    }

    public static void parseInitConfig(Map<String, ?> initPropertyMap) {
        // Each value is cast to String, so a non-String value throws ClassCastException here; a
        // missing key gives null.
        String trackerOpenString = (String) initPropertyMap.get("trackerOpen");
        String trackerClickOpenString = (String) initPropertyMap.get("trackerClickOpen");
        String trackerExposureOpenString = (String) initPropertyMap.get("trackerExposureOpen");
        String omitOpenString = (String) initPropertyMap.get("omitOpen");
        String appMonitorOpenString = (String) initPropertyMap.get("appMonitorOpen");
        String configJson = (String) initPropertyMap.get("configJson");
        String pageListStr = (String) initPropertyMap.get("pageList");

        // parseBoolean returns true only for "true" in any case; a null or missing entry gives
        // false, so an absent key switches that flag off rather than keeping its default.
        TrackerConfig.trackerOpen = Boolean.parseBoolean(trackerOpenString);
        TrackerConfig.trackerClickOpen = Boolean.parseBoolean(trackerClickOpenString);
        TrackerConfig.trackerExposureOpen = Boolean.parseBoolean(trackerExposureOpenString);
        TrackerConfig.omitOpen = Boolean.parseBoolean(omitOpenString);
        TrackerConfig.appMonitorOpen = Boolean.parseBoolean(appMonitorOpenString);

        DebugLog.e("CommonHelper", "parseInitConfig trackerOpen: " + TrackerConfig.trackerOpen);
        DebugLog.e("CommonHelper","parseInitConfig trackerClickOpen: " + TrackerConfig.trackerClickOpen);
        DebugLog.e("CommonHelper","parseInitConfig trackerExposureOpen: " + TrackerConfig.trackerExposureOpen);
        DebugLog.e("CommonHelper","parseInitConfig omitOpen: " + TrackerConfig.omitOpen);
        DebugLog.e("CommonHelper","parseInitConfig appMonitorOpen: " + TrackerConfig.appMonitorOpen);
        DebugLog.e("CommonHelper","parseInitConfig configJson: " + configJson);
        DebugLog.e("CommonHelper","parseInitConfig pageListStr: " + pageListStr);

        if (!TextUtils.isEmpty(configJson)) {
            // fastjson maps configJson onto ConfigDTO; malformed JSON throws from this call to the
            // caller.
            ConfigDTO configDTO = JSON.parseObject(configJson, ConfigDTO.class);
            if (configDTO != null) {
                // Clearing and refilling the existing list replaces its contents in place, so code
                // holding this list reference sees the new keys.
                TrackerConfig.utFilterKeyList.clear();
                TrackerConfig.utFilterKeyList.addAll(configDTO.utFilterKeyList);
            }
        }

        if (!TextUtils.isEmpty(pageListStr)) {
            JSONArray jsonArray = JSON.parseArray(pageListStr);
            if (jsonArray != null && jsonArray.size() > 0) {
                for(Object o : jsonArray) {

                }
            }
        }
    }

}
