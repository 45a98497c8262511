/*
 * Rate-limits actions per string key, using uptime stamps in the shared static TimeMap. isGoOn
 * answers true and stamps the current uptime when the key is new or more than `during`
 * milliseconds have passed since its stamp; otherwise it answers false.
 */
package com.youku.pad.player.module.cache;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public abstract class DownloadBaseFragment extends DetailBaseFragment {
    
    public static boolean isGoOn(String key, long during) {
        return isGoOn(key, during, true);
    }
    
    public static Map<String, String> TimeMap = new HashMap<String,String>();
    private static boolean isGoOn(String key, long during, boolean isChange) {
        boolean ret = true;
        if (TimeMap.containsKey(key)) {
            long last = Long.parseLong(TimeMap.get(key));
            long now = SystemClock.uptimeMillis();
            if (now - last > during) {
                ret = true;
                if (isChange) {
                    // Clearing drops every other key's stamp, so those keys pass on their next
                    // call.
                    TimeMap.clear();
                    TimeMap.put(key, "" + SystemClock.uptimeMillis());
                }
            } else {
                ret = false;
            }
        } else {
            if (isChange) {
                TimeMap.put(key, "" + SystemClock.uptimeMillis());
            }
            ret = true;
        }
        return ret;
    }
}
