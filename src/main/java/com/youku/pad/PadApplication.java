/*
 * Starts the application's initialization tasks in groups. Each group is handed to an e.b builder,
 * and the result of its kD call is started. attachBaseContext runs first with crash reporting and,
 * in the main process, online monitoring. In the main process, onCreate starts two groups at once
 * and holds DOWNLOAD, UPDATE, ACCS and TLOG for a group that starts when OnLineMonitor reports
 * boot finished. getSystemService returns a BasicInflater in place of the platform LayoutInflater
 * when layout debugging is on.
 */
package com.youku.pad;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.view.LayoutInflater;

import com.taobao.onlinemonitor.OnLineMonitor;
import com.tmall.wireless.alpha.Task;
import com.tmall.wireless.alpha.e;
import com.youku.pad.appconfig.AppInfo;
import com.youku.pad.appconfig.EnvConfig;
import com.youku.pad.appconfig.tasks.AccsTask;
import com.youku.pad.appconfig.tasks.AnalyticsTask;
import com.youku.pad.appconfig.tasks.AnalyticsTask2;
import com.youku.pad.appconfig.tasks.ApngTask;
import com.youku.pad.appconfig.tasks.CacheTask;
import com.youku.pad.appconfig.tasks.CrashReporterTask;
import com.youku.pad.appconfig.tasks.DownloadTask;
import com.youku.pad.appconfig.tasks.GlobalVariablesTask;
import com.youku.pad.appconfig.tasks.MtopTask;
import com.youku.pad.appconfig.tasks.OnlineMonitorTask;
import com.youku.pad.appconfig.tasks.OrangeTask;
import com.youku.pad.appconfig.tasks.PassportTask;
import com.youku.pad.appconfig.tasks.PhenixTask;
import com.youku.pad.appconfig.tasks.SearchTask;
import com.youku.pad.appconfig.tasks.TlogTask;
import com.youku.pad.appconfig.tasks.UpdateTask;
import com.youku.pad.appconfig.tasks.ViewPoolsTask;
import com.youku.pad.appconfig.tasks.WatchTask;
import com.youku.pad.appconfig.tasks.WebTask;
import com.youku.pad.appconfig.tasks.TrackerTask;
import com.youku.pad.util.DisplayBootstrap;
import com.youku.pad.viewpools.BasicInflater;

import java.util.HashMap;

/**
 * Startup depends on the process. The main process runs the full task set, while other processes
 * run only analytics, global variables and ACCS. It is a Youku application, which the screens of
 * the older version (Activity_First, TabBarActivity and its tabs) read through getApplication().
 */
public class PadApplication extends Youku {
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install runs right after super, so classes in secondary dex files can be loaded
        // before the startup tasks below are built.
        MultiDex.install(context);

        e.b builder = new e.b();
        builder.c(new CrashReporterTask(this, context, true));
        if (AppInfo.isMainProcess(context)) {
            builder.c(new OnlineMonitorTask(this, context, true));
        }
        builder.kD().start(true);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate() {
        super.onCreate();
        // EnvConfig and DisplayBootstrap are set up in every process, ahead of the process branch.
        EnvConfig.init(this);
        // The activities scale their display metrics from the values captured here.
        DisplayBootstrap.init(this);
        if (AppInfo.isMainProcess(this)) {
            // Method tracing runs only when the level is positive. The level becomes the sampling
            // interval in microseconds, and the trace buffer is capped at 30 * 1024 * 1024 =
            // 31,457,280 bytes.
            int level = AppInfo.getTraceMainLevel();
            if (level > 0) {
                Debug.startMethodTracingSampling("activity-" + AppInfo.getTimestamp(), 30 * 1024 * 1024, level);
            }

            // Final so the boot-finished callback can look up its tasks in the same map. Each of
            // the 18 tasks goes into exactly one of the three groups below, so a new entry here
            // does not run unless it is also added to a group.
            final HashMap<String, Task> taskMap = new HashMap<>();
            taskMap.put("ANALYTICS", new AnalyticsTask(this, true));
            taskMap.put("GLOBALVARIABLES", new GlobalVariablesTask(this, true));
            taskMap.put("YK_ANALYTICS", new AnalyticsTask2(this, false));
            taskMap.put("YK_TRACKER", new TrackerTask(this, true));
            taskMap.put("MTOP", new MtopTask(this, true));
            taskMap.put("PHENIX", new PhenixTask(this, true));
            taskMap.put("APNG", new ApngTask(this, false));
            taskMap.put("ACCS", new AccsTask(this, false));
            taskMap.put("TLOG", new TlogTask(this, false));
            taskMap.put("ORANGE", new OrangeTask(this, true));
            taskMap.put("WATCH", new WatchTask(this, true));
            taskMap.put("PASSPORT", new PassportTask(this, false));
            taskMap.put("WEB", new WebTask(this, true));
            taskMap.put("UPDATE", new UpdateTask(this, true));
            taskMap.put("SEARCH", new SearchTask(this, true));
            taskMap.put("CACHE", new CacheTask(this, true));
            taskMap.put("DOWNLOAD", new DownloadTask(this));
            taskMap.put("VIEWPOOLS", new ViewPoolsTask(this));

            // Registered before the two immediate groups start. Its group takes the four tasks
            // that no other group holds.
            OnLineMonitor.OnBootFinished onFinished = new OnLineMonitor.OnBootFinished() {
                public void onBootFinished(OnLineMonitor.OnLineStat onLineStat) {
                    e.b builder = new e.b();
                    builder.c(taskMap.get("DOWNLOAD"));
                    builder.c(taskMap.get("UPDATE"));
                    builder.c(taskMap.get("ACCS"));
                    builder.c(taskMap.get("TLOG")).d(taskMap.get("ACCS"));
                    builder.kD().start(true);
                    // Inside the callback, this is the anonymous listener, captured so that it can
                    // unregister itself.
                    final OnLineMonitor.OnBootFinished bootFinishedListener = this;
                    // Unregistration is posted to the main looper, so it runs after this callback
                    // has returned rather than during it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            OnLineMonitor.unregisterOnBootFinished(bootFinishedListener);
                        }
                    });
                }
            };
            OnLineMonitor.registerOnBootFinished(onFinished);

            // Runs at once: analytics, global variables, MTOP, Orange and view pools.
            e.b builder = new e.b();
            builder.c(taskMap.get("ANALYTICS"));
            builder.c(taskMap.get("GLOBALVARIABLES"));
            builder.c(taskMap.get("MTOP"));
            builder.c(taskMap.get("ORANGE"));
            builder.c(taskMap.get("VIEWPOOLS"));
            builder.kD().start(true);

            // A second group started right away, holding the remaining nine tasks not deferred to
            // boot finished.
            e.b buildMessage = new e.b();
            buildMessage.c(taskMap.get("YK_TRACKER"));
            buildMessage.c(taskMap.get("WATCH"));
            buildMessage.c(taskMap.get("PHENIX"));
            buildMessage.c(taskMap.get("SEARCH"));
            buildMessage.c(taskMap.get("CACHE"));
            buildMessage.c(taskMap.get("WEB"));
            buildMessage.c(taskMap.get("PASSPORT"));
            buildMessage.c(taskMap.get("YK_ANALYTICS"));
            buildMessage.c(taskMap.get("APNG"));
            buildMessage.kD().start(true);

        } else {
            // Non-main processes build only four tasks, and their second group is started with the
            // no-argument start.
            HashMap<String, Task> taskMap = new HashMap<>();
            taskMap.put("ANALYTICS", new AnalyticsTask(this, true));
            taskMap.put("GLOBALVARIABLES", new GlobalVariablesTask(this, true));
            taskMap.put("YK_ANALYTICS", new AnalyticsTask2(this, false));
            taskMap.put("ACCS", new AccsTask(this, false));

            e.b builder = new e.b();
            builder.c(taskMap.get("ANALYTICS"));
            builder.c(taskMap.get("GLOBALVARIABLES"));
            builder.kD().start(true);
            e.b buildMessage = new e.b();
            buildMessage.c(taskMap.get("YK_ANALYTICS"));
            buildMessage.c(taskMap.get("ACCS"));
            buildMessage.kD().start();
        }
    }

    /**
     * Created on the first inflater request while debugging is on, then returned for every later
     * request.
     */
    private LayoutInflater mLayoutInflaterProxy;

    @Override
    public Object getSystemService(@NonNull String name) {
        // The flag is checked on every call, so with debugging off every service, the inflater
        // included, comes straight from super.
        if (!AppInfo.isLayoutDebugEnabled()) {
            return super.getSystemService(name);
        }
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mLayoutInflaterProxy == null) {
                LayoutInflater inflater = (LayoutInflater) super.getSystemService(name);
                // The wrapped inflater comes from super.getSystemService, so this lookup does not
                // re-enter this override.
                mLayoutInflaterProxy = new BasicInflater(inflater, this);
            }
            return mLayoutInflaterProxy;
        } else {
            return super.getSystemService(name);
        }
    }
}
