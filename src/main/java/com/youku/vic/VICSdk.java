/*
 * Static entry point that owns one VICContainer for the host activity and guards all access to it
 * with the remote switch. Callers run init with the activity, then checkSwitchAndInit, which asks
 * VICConfig.isSwitchOn and only then initializes the container. Until that succeeds, every
 * forwarding method does nothing or returns false or null. destroy tears the container down and
 * resets the state so init can start over.
 */
package com.youku.vic;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.taobao.tao.log.TLog;
import com.youku.vic.container.VICContainer;
import com.youku.vic.container.adapters.AdapterRegistry;
import com.youku.vic.container.event.VICEvent;
import com.youku.vic.container.event.observer.VICObserver;
import com.youku.vic.container.plugin.VICPluginManager;
import com.youku.vic.container.stage.StageManager;
import com.youku.vic.container.router.PluginRouter;
import com.youku.vic.modules.ui.views.VICBaseView;
import com.youku.vic.modules.util.DeviceUtils;

public class VICSdk {
    public static long startTime;
    public static boolean isPad;
    /**
     * Set in init from isPad: "android_pad" on tablets, otherwise "android".
     */
    public static String deviceType;
    private static VICContainer mVICContainer;
    /**
     * True only after checkSwitchAndInit has initialized the current container. Together with a
     * non-null container, it guards every forwarding method.
     */
    private static boolean initialized = false;

    /**
     * Calls destroy first to tear down a previously initialized container. A container from an
     * earlier init that was never initialized is only replaced, because destroy skips it. The new
     * container is not usable until checkSwitchAndInit runs.
     */
    public static void init(Activity activity) {
        destroy();
        startTime = System.currentTimeMillis();
        isPad = DeviceUtils.isPad(activity);
        mVICContainer = new VICContainer(activity);
        if (isPad) {
            deviceType = "android_pad";
        } else {
            deviceType = "android";
        }

        TLog.logd("YoukuVICSDK", "YoukuVICSDK---initConfig--");
    }

    /**
     * Reads the remote switch again on each call. When the switch is off, it returns false without
     * touching the container or the initialized flag.
     */
    public static boolean checkSwitchAndInit() {
        //在这里确认开关
        boolean sdkOn = isSdkSwitchOn();
        TLog.logd("YoukuVICSDK", "YoukuVICSDK---checkSwitchOn--sdkOn--" + sdkOn);
        if (!sdkOn) {
            return false;
        }

        if (mVICContainer != null) {
            mVICContainer.init();
            initialized = true;
        }
        TLog.logd("YoukuVICSDK", "YoukuVICSDK---initSDK--" + initialized);
        return initialized;
    }

    /**
     * Removes the base view from any current parent before returning it, because Android refuses
     * to add a view that already has a parent. The caller can then attach it to its own layout.
     * This works before initialization too; it returns null when there is no container.
     */
    public static View getVICView() {
        if (mVICContainer == null) {
            return null;
        }
        VICBaseView baseView = mVICContainer.getBaseView();
        if (baseView != null) {
            ViewParent parent = baseView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) parent;
                parentView.removeView(baseView);
            }
        }
        return baseView;
    }

    /**
     * Returns false, and registers nothing, before a successful initialization.
     */
    public static boolean registerAdapter(@NonNull Class cls, @NonNull Object object) {
        if (mVICContainer != null && initialized) {
            return mVICContainer.registerAdapter(cls, object);
        }
        return false;
    }

    public static void startLoading() {
        if (mVICContainer != null && initialized) {
            mVICContainer.startLoading();
        }
    }

    public static void stopLoading() {
        if (mVICContainer != null && initialized) {
            mVICContainer.stopLoading();
        }
    }

    public static void registerEvent(String name, VICObserver observer) {
        if (mVICContainer != null && initialized) {
            mVICContainer.registerEvent(name, observer);
        }
    }

    public static void postEvent(VICEvent vicEvent) {
        if (mVICContainer != null && initialized) {
            mVICContainer.postEvent(vicEvent);
        }
    }

    /**
     * This and the following accessors expose container fields and return null until
     * checkSwitchAndInit has succeeded.
     */
    public static AdapterRegistry getAdapterManager() {
        if (mVICContainer != null && initialized) {
            return mVICContainer.adapterManager;
        }
        return null;
    }

    public static PluginRouter getDataManager() {
        if (mVICContainer != null && initialized) {
            return mVICContainer.pluginLoader;
        }
        return null;
    }

    public static VICPluginManager getPluginManager() {
        if (mVICContainer != null && initialized) {
            return mVICContainer.pluginManager;
        }
        return null;
    }

    public static StageManager getContainerHelper() {
        if (mVICContainer != null && initialized) {
            return mVICContainer.stageManager;
        }
        return null;
    }

    /**
     * Acts only when a container was initialized. Afterwards forwarding methods do nothing until
     * init and checkSwitchAndInit run again.
     */
    public static void destroy() {
        if (mVICContainer != null && initialized) {
            mVICContainer.destroy();
            mVICContainer = null;
            initialized = false;
        }
    }

    /**
     * Delegates to VICConfig, which reads the remote configuration again on each call.
     */
    public static boolean isSdkSwitchOn() {
        return VICConfig.getInstance().isSwitchOn();
    }

    public static boolean isInitialized(){
        return  mVICContainer != null && initialized;
    }
}
