/*
 * Central singleton that tags Android views with tracking parameters and registers them with the
 * UT analytics exposure tracker. Callers register a ModuleConfig per module and then tag views.
 * Each tag call runs the scan plugins and requires a non-empty "spm". It then either stores the
 * view as pending (needDelay) or writes its tags and accessibility delegate at once, optionally
 * adding an exposure tag. Pending views are replayed when setModuleConfig later installs a config
 * without needDelay for that module. After init, a lifecycle listener starts exposure tracking for
 * whitelisted activities.
 */
package com.youku.android.ykgodviewtracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTTeamWork;
import com.youku.android.ykgodviewtracker.constants.ModuleConfig;
import com.youku.android.ykgodviewtracker.constants.TrackerConfig;
import com.youku.android.ykgodviewtracker.log.DebugLog;
import com.youku.android.ykgodviewtracker.model.ExposureInfo;
import com.youku.android.ykgodviewtracker.track.IDataCommit;
import com.youku.android.ykgodviewtracker.track.UtDataCommit;
import com.youku.android.ykgodviewtracker.track.ViewDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YKTrackerManager implements IYKTrackerManager {
    /**
     * Application context; null until init or addToTrack runs, and also read by
     * ConfigUpdateListener for shared preferences.
     */
    Context mContext;

    /**
     * Simple class names, not fully qualified ones, of activities whose exposure tracking is
     * started on creation.
     */
    List<String> activityWhitelist = new ArrayList<>();

    private static ViewDelegate viewDelegate = new ViewDelegate();
    /**
     * Views tagged while their module's config has needDelay, keyed by module name, waiting for a
     * setModuleConfig call that replays them.
     */
    static Map<String, List<ExposureInfo>> pendingExposures = new HashMap<>(10);
    private static List<IScanStaticsParamPlugin> scanParamPlugins = new ArrayList<>();
    private IDataCommit commitImpl;
    private boolean mDebug = false;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread safe.
     */
    private static class SingletonHolder {
        private static final YKTrackerManager INSTANCE = new YKTrackerManager();
    }

    /**
     * Runs once; adds pagename and arg1 to the shared UT filter list so exposeView drops them from
     * exposure params.
     */
    private YKTrackerManager() {
        TrackerConfig.utFilterKeyList.add("pagename");
        TrackerConfig.utFilterKeyList.add("arg1");
        activityWhitelist.add("HomePageEntry");
        activityWhitelist.add("HomeMovieRankActivity");
        activityWhitelist.add("HomeSecondLevelActivity");
        activityWhitelist.add("FeatureActivity");
        activityWhitelist.add("ChannelPageActivity");
        activityWhitelist.add("HomeSCGListActivity");
        activityWhitelist.add("ChannelMovieRankActivity");
        activityWhitelist.add("SpecialTopicActivity");
        activityWhitelist.add("ChannelListActivity");
        activityWhitelist.add("ChannelFashionListActivity");
        activityWhitelist.add("ChannelFashionTopicPlayActivity");
        activityWhitelist.add("ChannelFeedActivity");
        activityWhitelist.add("HotSpotActivity");
        activityWhitelist.add("FeedActivity");
    }

    public static YKTrackerManager getInstance() {
        return YKTrackerManager.SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Application application, boolean isDebug) {
        // Only the first call made while mContext is unset takes effect, so later calls neither
        // change the debug flag nor register the lifecycle callbacks again.
        if (mContext == null) {
            mContext = application;
            mDebug = isDebug;
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        }
    }

    private static Map<String, ModuleConfig> moduleConfigs = new HashMap<>(10);

    @Override
    public void setModuleConfig(String moduleName, ModuleConfig moduleConfig) {
        if (moduleConfigs == null) {
            moduleConfigs = new HashMap<>(10);
        }
        moduleConfigs.put(moduleName, moduleConfig);

        // 1。setModuleConfig之前要保存所有曝光的数据，
        // 2。setModuleConfig应该要清理这一次的数据
        List<ExposureInfo> exposureInfos = pendingExposures.get(moduleName);
        // Replay happens only when the new config has needDelay off, so each stored view goes back
        // through setTrackerTagParamWithIndex and now takes the immediate path. Views already
        // garbage collected are skipped, and the list is emptied afterwards so they are not tagged
        // twice.
        if (exposureInfos != null && exposureInfos.size() != 0
                && !moduleConfig.needDelay) {
            for (ExposureInfo info : exposureInfos) {
                if (info.getView() != null) {
                    setTrackerTagParamWithIndex(info.getView(), info.getIndex(), info.getParams(), info.getModuleName());
                }
            }

            try {
                pendingExposures.get(moduleName).clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTrackerTagParam(View view, Map<String, String> params, final String moduleName) {
        // An empty index gives a viewName tag of spm + "_" and an exposure spm with no suffix.
        setTrackerTagParamWithIndex(view, "", params, moduleName);
    }

    @Override
    public void setTrackerTagParamWithIndex(View view, String index, Map<String, String> params, String moduleName) {
        if (!TrackerConfig.trackerOpen) {
            DebugLog.e("YKTrackerManager", "trackerOpen is false");
            return;
        }
        // Plugins run before the spm check, so they receive params even for views that are later
        // rejected.
        for (IScanStaticsParamPlugin plugin : scanParamPlugins) {
            plugin.scanParam(view, index, params);
        }

        String spm = params.get("spm");
        if (TextUtils.isEmpty(spm)) {
            DebugLog.e("YKTrackerManager", "setTrackerTagParamAll spm is null!!!!");
            return;
        }
        ModuleConfig config = moduleConfigs.get(moduleName);
        if (config == null) {
            config = new ModuleConfig.Builder().build();
        }

        // Test markers are written into the caller's map, which therefore must be mutable; a value
        // already present is left as is.
        if (config.verifyClickEnable && !params.containsKey("clicktest")) {
            params.put("clicktest", "1");
        }

        if (config.verifyExposureEnable && !params.containsKey("autotest")) {
            params.put("autotest", "1");
        }

        // Delayed views are held only by WeakReference, so pending entries never keep a view
        // alive.
        if (config.needDelay) {
            if (pendingExposures.get(moduleName) == null) {
                pendingExposures.put(moduleName, new ArrayList<ExposureInfo>(30));
            }
            ExposureInfo info = new ExposureInfo();
            info.setViewRef(new WeakReference<>(view));
            info.setIndex(index);
            info.setParams(params);
            info.setModuleName(moduleName);

            pendingExposures.get(moduleName).add(info);
        } else {
            // For example, spm "a.b" with index "2" gives viewName "a.b_2"; the delegate set below
            // is the one shared static instance.
            view.setTag(R.id.viewName, spm + "_" + index);
            view.setTag(R.id.ut_params, params);
            view.setTag(R.id.belongModule, moduleName);
            view.setAccessibilityDelegate(viewDelegate);
            // Exposure is set only when both the module config and the global exposure switch
            // allow it.
            if (config.exposureEnable && TrackerConfig.trackerExposureOpen) {
                exposeView(view, spm, index, params);
            }
        }
    }

    @Override
    public boolean addToTrack(Activity activity) {
        // A null activity returns false; if init was never called, the activity's application is
        // used to initialize with the current debug flag.
        if (activity != null) {
            if (null == mContext) {
                init(activity.getApplication(), mDebug);
            }
            if (TrackerConfig.trackerExposureOpen) {
                // The UT result is returned only when exposure tracking is globally on; otherwise
                // the result is false.
                return UTTeamWork.getInstance().startExpoTrack(activity);
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void refreshExposureData() {
        // Both the global tracker and exposure switches must be on; exceptions from UT are logged
        // and swallowed, as in the two overloads below.
        if (TrackerConfig.trackerOpen && TrackerConfig.trackerExposureOpen) {
            try {
                UTAnalytics.getInstance().getDefaultTracker().refreshExposureData();
            } catch (Exception e) {
                DebugLog.e("YKTrackerManager", "refreshExposureData error");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refreshExposureData(String ytid) {
        if (TrackerConfig.trackerOpen && TrackerConfig.trackerExposureOpen) {
            try {
                UTAnalytics.getInstance().getDefaultTracker().refreshExposureData(ytid);
            } catch (Exception e) {
                DebugLog.e("YKTrackerManager", "refreshExposureData error");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refreshExposureDataByViewId(String pageName, String viewId) {
        if (TrackerConfig.trackerOpen && TrackerConfig.trackerExposureOpen) {
            try {
                UTAnalytics.getInstance().getDefaultTracker().refreshExposureDataByViewId(pageName, viewId);
            } catch (Exception e) {
                DebugLog.e("YKTrackerManager", "refreshExposureData error");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setIgnoreTagForExposureView(View view) {
        UTTeamWork.getInstance().setIgnoreTagForExposureView(view);
    }

    @Override
    public void clearIgnoreTagForExposureView(View view) {
        UTTeamWork.getInstance().clearIgnoreTagForExposureView(view);
    }

    @Override
    public void addScanParamPlugin(IScanStaticsParamPlugin plugin) {
        scanParamPlugins.add(plugin);
    }

    @Override
    public void removeScanParamPlugin(IScanStaticsParamPlugin plugin) {
        scanParamPlugins.remove(plugin);
    }

    @Override
    public void setCommitImpl(IDataCommit impl) {
        commitImpl = impl;
    }

    @Override
    public IDataCommit getCommitImpl() {
        // Falls back to a UtDataCommit created on first use; after setCommitImpl(null) the next
        // call creates that default again.
        if (commitImpl == null) {
            commitImpl = new UtDataCommit();
        }
        return commitImpl;
    }

    /**
     * Builds exposure params from a filtered copy, leaving the caller's map unchanged. Example:
     * params {spm:"a.b", arg1:"x", clicktest:"1", foo:"y"} with index "3" and a filter list of
     * pagename and arg1 give utParams {spm:"a.b", foo:"y", autoexp:"1", autotest:"0"}, arg1 "x"
     * and spm "a.b_3".
     */
    private static void exposeView(View view, String spm, String index, Map<String, String> params) {
        Map<String, String> utParams = new HashMap<>(8);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // UT's own keys and the click test marker are not passed on to the exposure tag
            if (TrackerConfig.utFilterKeyList != null && TrackerConfig.utFilterKeyList.contains(entry.getKey())
                    || "clicktest".equalsIgnoreCase(entry.getKey())) {
                continue;
            }
            utParams.put(entry.getKey(), entry.getValue());
        }
        utParams.put("autoexp", "1");
        // An autotest of "1" set from verifyExposureEnable is kept; otherwise it is recorded as
        // "0".
        if(!utParams.containsKey("autotest")){
            utParams.put("autotest", "0");
        }

        index = TextUtils.isEmpty(index) ? "" : ("_" + index);

        String arg1 = params.get("arg1");
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, arg1, spm + index, utParams);
    }

    /**
     * Registered by init; onActivityCreated calls addToTrack for activities whose simple class
     * name is in activityWhitelist.
     */
    private class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity == null)
                return;

            String name = activity.getClass().getSimpleName();
            if (activityWhitelist.contains(name)) {
                addToTrack(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (TrackerConfig.trackerExposureOpen) {
                String name = activity.getClass().getSimpleName();

                activityWhitelist.contains(name);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            String name = activity.getClass().getSimpleName();
            activityWhitelist.contains(name);
        }
    }

    /**
     * Returns the live static map rather than a copy, so changes made through it affect the
     * lookups in setTrackerTagParamWithIndex.
     */
    public Map<String, ModuleConfig> getModuleConfigs() {
        return moduleConfigs;
    }
}
