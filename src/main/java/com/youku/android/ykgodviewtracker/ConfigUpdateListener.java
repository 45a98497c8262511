/*
 * Handles an Orange config update: it reads the "ykgodviewtracker_android_switch" namespace and
 * passes that map to CommonHelper.parseInitConfig. It then reports the update through an
 * AppMonitor alarm tagged with the app version and utdid from params plus startTime. Finally it
 * persists each key/value pair to the private "YKTrackerManager" shared preferences. The manager's
 * mContext must already be set when an update arrives.
 */
package com.youku.android.ykgodviewtracker;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.analytics.core.model.LogField;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.youku.android.ykgodviewtracker.log.DebugLog;
import com.youku.android.ykgodviewtracker.track.CommonHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class ConfigUpdateListener implements OrangeConfigListenerV1 {
    final YKTrackerManager manager;
    final Map params;
    final long startTime;

    ConfigUpdateListener(YKTrackerManager manager, Map params, long startTime){
        this.manager = manager;
        this.params = params;
        this.startTime = startTime;
    }

    @Override
    public void onConfigUpdate(String s, boolean b) {
        DebugLog.e("YKTrackerManager","-------------onConfigUpdate--------------");
        Map config = OrangeConfig.getInstance().getConfigs("ykgodviewtracker_android_switch");
        CommonHelper.parseInitConfig(config);

        // The alarm's message argument carries the utdid, startTime and the full config text of
        // this update.
        AppMonitor.Alarm.commitFail("youku_analytics", "YKGodViewTracker.orange.monitor", "OrangeConfigListenerV1",
                ((String) params.get(LogField.APPVERSION.toString())),
                "utdid is " + ((String) params.get(LogField.UTDID.toString())) + " tmp is " + startTime + " s is " + config.toString());
        SharedPreferences preferences = manager.mContext.getSharedPreferences("YKTrackerManager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Set entrys = config.entrySet();
        for (Iterator iter = entrys.iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Keys and values are cast to String, so the namespace is expected to hold only string
            // entries; apply() then writes them in the background without blocking the callback.
            editor.putString((String)entry.getKey(), (String)entry.getValue());
        }
        editor.apply();
    }
}
