// Stand-in for the Orange remote-config SDK: no remote values, so every read returns the default that callers pass; keeps the registered listeners.
package com.taobao.orange;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrangeConfig {
    private static final OrangeConfig sInstance = new OrangeConfig();

    private final Map<String, List<Object>> mListeners = new HashMap<>();
    private Context mContext;
    private OConfig mConfig;
    private boolean mForeground = true;

    public static OrangeConfig getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, OConfig config) {
        mContext = context == null ? null : context.getApplicationContext();
        mConfig = config;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> configs = getConfigs(namespace);
        String value = configs.get(key);
        return value != null ? value : defaultValue;
    }

    /** The values of a namespace: none are fetched, so the map is empty. */
    public Map<String, String> getConfigs(String namespace) {
        return new HashMap<>();
    }

    public void registerListener(String[] namespaces, OrangeConfigListenerV1 listener) {
        add(namespaces, listener);
    }

    /** With notifyNow the listener is called at once with the current values of each namespace. */
    public void registerListener(String[] namespaces, OConfigListener listener, boolean notifyNow) {
        add(namespaces, listener);
        if (notifyNow && namespaces != null && listener != null) {
            for (String namespace : namespaces) {
                listener.onConfigUpdate(namespace, getConfigs(namespace));
            }
        }
    }

    public void unregisterListener(String[] namespaces, OrangeConfigListenerV1 listener) {
        remove(namespaces, listener);
    }

    public void unregisterListener(String[] namespaces, OConfigListener listener) {
        remove(namespaces, listener);
    }

    public synchronized void unregisterListener(String[] namespaces) {
        if (namespaces == null) {
            return;
        }
        for (String namespace : namespaces) {
            mListeners.remove(namespace);
        }
    }

    public synchronized void enterForeground() {
        mForeground = true;
    }

    public synchronized void enterBackground() {
        mForeground = false;
    }

    private synchronized void add(String[] namespaces, Object listener) {
        if (namespaces == null || listener == null) {
            return;
        }
        for (String namespace : namespaces) {
            List<Object> list = mListeners.get(namespace);
            if (list == null) {
                list = new ArrayList<>();
                mListeners.put(namespace, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    private synchronized void remove(String[] namespaces, Object listener) {
        if (namespaces == null) {
            return;
        }
        for (String namespace : namespaces) {
            List<Object> list = mListeners.get(namespace);
            if (list != null) {
                list.remove(listener);
            }
        }
    }
}
