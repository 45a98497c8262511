// Stand-in for the HA (crash and log) adapter SDK: records the plugins started and the tlog service settings.
package com.alibaba.ha.adapter;

import java.util.EnumSet;
import java.util.Set;

public class AliHaAdapter {
    private static final AliHaAdapter sInstance = new AliHaAdapter();

    public final TLogService tLogService = new TLogService();
    private final Set<Plugin> mStarted = EnumSet.noneOf(Plugin.class);
    private AliHaConfig mConfig;

    public static AliHaAdapter getInstance() {
        return sInstance;
    }

    /** Starts a plugin with the app's HA config; a plugin starts once. */
    public synchronized boolean startWithPlugin(AliHaConfig config, Plugin plugin) {
        mConfig = config;
        return plugin != null && mStarted.add(plugin);
    }

    /** Where the remote log service would send its logs. */
    public static class TLogService {
        private String mAccsTag;
        private String mRemoteDebugOssBucket;
        private String mAccsServiceId;
        private String mRasPublishKey;

        public synchronized void changeAccsTag(String accsTag) {
            mAccsTag = accsTag;
        }

        public synchronized void changeRemoteDebugOssBucket(String bucket) {
            mRemoteDebugOssBucket = bucket;
        }

        public synchronized void changeAccsServiceId(String serviceId) {
            mAccsServiceId = serviceId;
        }

        public synchronized void changeRasPublishKey(String publishKey) {
            mRasPublishKey = publishKey;
        }
    }
}
