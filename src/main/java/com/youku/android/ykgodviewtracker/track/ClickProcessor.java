/*
 * Turns a view click into an analytics hit. processClick reads the view's name and parameter map
 * from view tags and looks up the view's module config. When clicks are enabled for that module,
 * sendClickEvent keeps the String parameters and commits them through the manager's commit
 * implementation. A hit with no arg1 is also reported as a failure to AppMonitor, together with
 * the view's ancestor path. Every error inside processClick is caught and logged, so tracking
 * never throws into the click handling.
 */
package com.youku.android.ykgodviewtracker.track;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.ut.mini.UTPageHitHelper;
import com.youku.android.ykgodviewtracker.R;
import com.youku.android.ykgodviewtracker.YKTrackerManager;
import com.youku.android.ykgodviewtracker.constants.ModuleConfig;
import com.youku.android.ykgodviewtracker.constants.TrackerConfig;
import com.youku.android.ykgodviewtracker.log.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class ClickProcessor {

    /**
     * 处理点击事件上报
     */
    public static void processClick(View v) {
        try {
            //先得到tag map
            Map<String, Object> tagMap = CommonHelper.getViewTagMap(v, R.id.ut_params);
            //找viewname，为空则不上报
            String viewName = CommonHelper.getViewName(v);
            if (TextUtils.isEmpty(viewName)) {
                DebugLog.d("DataProcess", "processClickParams viewName is null");
            } else {
                //得到module config，如果没设置，则认为clickEnable=true，exposureEnable=true，needdelay=false
                String moduleName = (String) v.getTag(R.id.belongModule);
                // A module with no entry falls through to a default config below, which means
                // clicks are tracked by default.
                ModuleConfig moduleConfig = YKTrackerManager.getInstance().getModuleConfigs().get(moduleName);

                if (moduleConfig == null) {
                    moduleConfig = new ModuleConfig.Builder().build();
                }

                DebugLog.e("DataProcess", "processClickParams, config is " + moduleConfig.toString());
                //处理模块内的上点击事件
                if (moduleConfig.clickEnable) {
                    // If the view carries no ut_params Map, tagMap is null and sendClickEvent
                    // throws at tagMap.size(); the catch below logs the error and nothing is sent.
                    sendClickEvent(v, tagMap);
                }
            }
        } catch (Throwable e) {
            DebugLog.e("DataProcess", "processClickParams fail," + e.toString());
        }

    }

    /**
     * 获得tracker data, 并上报点击事件
     */
    private static synchronized void sendClickEvent(View v, Map<String, Object> tagMap) {
        DebugLog.d("DataProcess", "costTime=" + (System.currentTimeMillis() - TrackerConfig.start));
        String pageName = UTPageHitHelper.getInstance().getCurrentPageName();
        String arg1Param = "";
        String arg2Param = "";
        String arg3Param = "";
        Map<String, String> tracker_data = new HashMap<String, String>(tagMap.size());
        // 只保留String属性，arg1单独取出，clicktest和autotest不上报
        for (Map.Entry<String, Object> entry : tagMap.entrySet()) {
            if (entry.getValue() instanceof String) {
                if ("arg1".equalsIgnoreCase(entry.getKey())) {
                    arg1Param = (String) entry.getValue();
                } else if ("clicktest".equalsIgnoreCase(entry.getKey())) {

                } else if ("autotest".equalsIgnoreCase(entry.getKey())) {

                } else {
                    tracker_data.put(entry.getKey(), (String) entry.getValue());
                }
            }
        }

        // Added after the loop, so it overwrites any autoclk value that came from the tag map.
        tracker_data.put("autoclk", "1");
        // Checks the raw tag map with case-sensitive keys, unlike the loop. A clicktest or isWeex
        // key of any type sends custom event 19999 with arg1 "autoclk" and empty arg2 and arg3,
        // and arg1Param is not passed.
        if (tagMap.containsKey("clicktest") || tagMap.containsKey("isWeex")) {
            YKTrackerManager.getInstance().getCommitImpl().commitCustomEvent(pageName, 19999, "autoclk", arg2Param, arg3Param, tracker_data);
        } else {
            YKTrackerManager.getInstance().getCommitImpl().commitClickEvent(pageName, arg1Param, tracker_data);
        }

        // Runs after the commit, so the hit is still sent even when it is also reported as missing
        // data.
        if (TextUtils.isEmpty(arg1Param) || tracker_data.isEmpty()) {
            reportError(v, "-100", "all tracker data is null");
        }

    }


    /**
     * Passes an empty detail so that reportErrorDetail substitutes the view's ancestor path.
     */
    public static void reportError(View v, String errorCode, String errorMsg) {
        reportErrorDetail(v, "", errorCode, errorMsg);
    }

    public static void reportErrorDetail(View v, String detail, String errorCode, String errorMsg) {
        DebugLog.e("DataProcess", "uploadErrorMsg->" + v.toString() + "\nerrorCode is " + errorCode + "\nerrorMsg is " + errorMsg);
        // The debug log above is written either way; the AppMonitor failure is committed only when
        // appMonitorOpen is set.
        if (TrackerConfig.appMonitorOpen) {
            if (TextUtils.isEmpty(detail)) {
                detail = getViewPath(v);
            }
            DebugLog.e("DataProcess", UTPageHitHelper.getInstance().getCurrentPageName() + ":" + detail);
            AppMonitor.Alarm.commitFail("youku_analytics", "YKGodViewTracker.param.null", detail, errorCode, errorMsg);
        }
    }

    /**
     * Walks up the parents that are Views until one whose simple name is DecorView.
     * Example: "Button->LinearLayout->FrameLayout->DecorView".
     */
    private static String getViewPath(View v) {
        String s = v.getClass().getSimpleName();
        ViewParent parent = v.getParent();
        // Stops at the first parent that is not a View, or at null, when no DecorView is reached.
        while (parent instanceof View) {
            s += "->" + parent.getClass().getSimpleName();
            if ("DecorView".equalsIgnoreCase(parent.getClass().getSimpleName())) {
                break;
            }
            parent = parent.getParent();
        }
        return s;
    }
}
