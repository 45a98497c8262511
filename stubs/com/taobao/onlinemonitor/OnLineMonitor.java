// Stand-in for the online performance monitor SDK: follows the activities and reports the end of boot (first activity resumed and main looper idle).
package com.taobao.onlinemonitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.ArrayList;
import java.util.List;

public class OnLineMonitor {

    public interface OnBootFinished {
        void onBootFinished(OnLineStat onLineStat);
    }

    public interface OnAccurateBootListener {
        void OnAccurateBootFinished(OnLineStat onLineStat, int bootType);
    }

    public interface OnActivityLifeCycle {
        void onActivityCreate(Activity activity, OnLineStat onLineStat);

        void onActivityStarted(Activity activity, OnLineStat onLineStat);

        void onActivityResume(Activity activity, OnLineStat onLineStat);

        void onActivityPaused(Activity activity, OnLineStat onLineStat);

        void onActivityStoped(Activity activity, OnLineStat onLineStat);

        void onActivityIdle(Activity activity, OnLineStat onLineStat);

        void onActivityDestroyed(Activity activity, OnLineStat onLineStat);
    }

    /** What the monitor knows of the app when it calls back. */
    public static class OnLineStat {
        public boolean isInBackGround = true;
    }

    /** bootType passed to OnAccurateBootListener for the first boot of the process. */
    public static final int BOOT_TYPE_COLD = 1;

    private static final OnLineMonitor sInstance = new OnLineMonitor();
    private static final List<OnBootFinished> sBootListeners = new ArrayList<>();
    private static final List<OnAccurateBootListener> sAccurateBootListeners = new ArrayList<>();
    private static final List<OnActivityLifeCycle> sLifeCycles = new ArrayList<>();
    private static final OnLineStat sStat = new OnLineStat();
    private static Application sApplication;
    private static int sStartedActivities;
    private static boolean sBootFinished;

    public static OnLineMonitor getInstance() {
        hook();
        return sInstance;
    }

    /** A score of 0..100 for the device, from its processors and the memory the VM may use. */
    public int getDeviceScore() {
        int cores = Runtime.getRuntime().availableProcessors();
        long maxMemoryMb = Runtime.getRuntime().maxMemory() >> 20;
        int score = cores * 10 + (int) (maxMemoryMb / 16);
        return Math.max(0, Math.min(100, score));
    }

    public static synchronized void registerOnBootFinished(OnBootFinished listener) {
        hook();
        if (listener != null && !sBootListeners.contains(listener)) {
            sBootListeners.add(listener);
        }
    }

    public static synchronized void unregisterOnBootFinished(OnBootFinished listener) {
        sBootListeners.remove(listener);
    }

    public static synchronized void registerOnAccurateBootListener(OnAccurateBootListener listener) {
        hook();
        if (listener != null && !sAccurateBootListeners.contains(listener)) {
            sAccurateBootListeners.add(listener);
        }
    }

    public static synchronized boolean registerOnActivityLifeCycle(OnActivityLifeCycle lifeCycle) {
        hook();
        if (lifeCycle == null || sLifeCycles.contains(lifeCycle)) {
            return false;
        }
        sLifeCycles.add(lifeCycle);
        return true;
    }

    /** Follows the activities of the running application, once it exists. */
    private static synchronized void hook() {
        if (sApplication != null) {
            return;
        }
        Application app = currentApplication();
        if (app == null) {
            return;
        }
        sApplication = app;
        app.registerActivityLifecycleCallbacks(new Callbacks());
    }

    private static Application currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Exception ex) {
            return null;
        }
    }

    private static synchronized List<OnActivityLifeCycle> lifeCycles() {
        return new ArrayList<>(sLifeCycles);
    }

    private static void finishBoot() {
        List<OnBootFinished> bootListeners;
        List<OnAccurateBootListener> accurateListeners;
        synchronized (OnLineMonitor.class) {
            if (sBootFinished) {
                return;
            }
            sBootFinished = true;
            bootListeners = new ArrayList<>(sBootListeners);
            accurateListeners = new ArrayList<>(sAccurateBootListeners);
        }
        for (OnBootFinished listener : bootListeners) {
            listener.onBootFinished(sStat);
        }
        for (OnAccurateBootListener listener : accurateListeners) {
            listener.OnAccurateBootFinished(sStat, BOOT_TYPE_COLD);
        }
    }

    private static class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            for (OnActivityLifeCycle lifeCycle : lifeCycles()) {
                lifeCycle.onActivityCreate(activity, sStat);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            sStartedActivities++;
            sStat.isInBackGround = false;
            for (OnActivityLifeCycle lifeCycle : lifeCycles()) {
                lifeCycle.onActivityStarted(activity, sStat);
            }
        }

        @Override
        public void onActivityResumed(final Activity activity) {
            for (OnActivityLifeCycle lifeCycle : lifeCycles()) {
                lifeCycle.onActivityResume(activity, sStat);
            }
            // The activity is idle once the main queue has nothing left to do; the first idle ends the boot.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                        @Override
                        public boolean queueIdle() {
                            for (OnActivityLifeCycle lifeCycle : lifeCycles()) {
                                lifeCycle.onActivityIdle(activity, sStat);
                            }
                            finishBoot();
                            return false;
                        }
                    });
                }
            });
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (OnActivityLifeCycle lifeCycle : lifeCycles()) {
                lifeCycle.onActivityPaused(activity, sStat);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            sStartedActivities = Math.max(0, sStartedActivities - 1);
            sStat.isInBackGround = sStartedActivities == 0;
            for (OnActivityLifeCycle lifeCycle : lifeCycles()) {
                lifeCycle.onActivityStoped(activity, sStat);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (OnActivityLifeCycle lifeCycle : lifeCycles()) {
                lifeCycle.onActivityDestroyed(activity, sStat);
            }
        }
    }
}
