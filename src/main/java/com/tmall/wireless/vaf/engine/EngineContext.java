package com.tmall.wireless.vaf.engine;

import android.content.Context;

import com.tmall.wireless.vaf.virtualview.registry.RegistryConfig;

/**
 * What the virtual views of one page share: the Android context and the registry config.
 */
public class EngineContext {
    private final Context mContext;
    private final RegistryConfig mRegistryConfig;

    public EngineContext(Context context, RegistryConfig registryConfig) {
        mContext = context;
        mRegistryConfig = registryConfig;
    }

    public RegistryConfig getRegistryConfig() {
        return mRegistryConfig;
    }
}
