/*
 * Keeps one adapter instance per interface, keyed by the interface's fully qualified class name,
 * so other code can register an implementation once and then fetch it by interface type. An
 * adapter is registered either by class, which is instantiated here, or as a ready object.
 * Registering again under the same interface replaces the earlier entry. Looking up an interface
 * that was never registered throws, and destroy empties the map.
 */
package com.youku.vic.container.adapters;

import android.support.annotation.NonNull;

import com.youku.vic.container.VICContainer;
import com.youku.vic.container.VICContainerHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 以接口类名为键存放适配器实现
 */

public class AdapterRegistry extends VICContainerHolder {

    private Map<String, Object> adapterMap = new HashMap<>();

    public AdapterRegistry(VICContainer mVICContainer) {
        super(mVICContainer);
    }

    /**
     * 注册接口
     */
    public boolean registerAdapter(@NonNull Class cls, @NonNull Class realize) {
        boolean result = false;
        try {
            // newInstance needs an accessible no-argument constructor; if instantiation fails, the
            // map is left unchanged and false is returned.
            adapterMap.put(cls.getName(), realize.newInstance());
            result = true;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean registerAdapter(@NonNull Class cls, @NonNull Object realize) {
        try {
            adapterMap.put(cls.getName(), realize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    @NonNull
    public <T> T getAdapter(@NonNull Class<T> type) throws NullPointerException {
        String key = type.getName();
        if (!adapterMap.containsKey(key)) {
            throw new NullPointerException("no register " + key + " plz register it first!");
        }

        return (T) adapterMap.get(key);

    }


    public void destroy() {
        if (adapterMap != null) {
            adapterMap.clear();
            adapterMap = null;
        }
    }
}
