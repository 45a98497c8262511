package com.youku.oneplayer;

import android.content.res.Configuration;
import android.view.KeyEvent;

import com.youku.oneplayer.api.ActivityLifeCycleListener;
import com.youku.oneplayer.api.ConfigurationChangeListener;
import com.youku.oneplayer.api.WindowFocusChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the player activity's callbacks on to the listeners of one player context. A back or key
 * press stops at the first listener that consumes it.
 */
public class ActivityCallbackManager {
    private final List<ActivityLifeCycleListener> mLifeCycleListeners = new CopyOnWriteArrayList<>();
    private final List<ConfigurationChangeListener> mConfigurationChangeListeners = new CopyOnWriteArrayList<>();
    private final List<WindowFocusChangeListener> mWindowFocusChangeListeners = new CopyOnWriteArrayList<>();
    private boolean mOnPause;

    public void addActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        if (listener != null && !mLifeCycleListeners.contains(listener)) {
            mLifeCycleListeners.add(listener);
        }
    }

    public void addConfigurationChangeListener(ConfigurationChangeListener listener) {
        if (listener != null && !mConfigurationChangeListeners.contains(listener)) {
            mConfigurationChangeListeners.add(listener);
        }
    }

    public void addWindowFocusChangeListener(WindowFocusChangeListener listener) {
        if (listener != null && !mWindowFocusChangeListeners.contains(listener)) {
            mWindowFocusChangeListeners.add(listener);
        }
    }

    public boolean isOnPause() {
        return mOnPause;
    }

    public void onCreate() {
        for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
            listener.onActivityCreate();
        }
    }

    public void onStart() {
        for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
            listener.onActivityStart();
        }
    }

    public void onResume() {
        mOnPause = false;
        for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
            listener.onActivityResume();
        }
    }

    public void onPause() {
        mOnPause = true;
        for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
            listener.onActivityPause();
        }
    }

    public void onStop() {
        for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
            listener.onActivityStop();
        }
    }

    public void onDestroy() {
        for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
            listener.onActivityDestroy();
        }
        mLifeCycleListeners.clear();
        mConfigurationChangeListeners.clear();
        mWindowFocusChangeListeners.clear();
    }

    public boolean onBackPressed() {
        for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
            if (listener.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
            if (listener.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    public void onActivityMultiWindowModeChanged(boolean isInMultiWindowMode) {
        for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
            listener.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        for (ConfigurationChangeListener listener : mConfigurationChangeListeners) {
            listener.onConfigurationChanged(configuration);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (WindowFocusChangeListener listener : mWindowFocusChangeListeners) {
            listener.onWindowFocusChanged(hasFocus);
        }
    }
}
