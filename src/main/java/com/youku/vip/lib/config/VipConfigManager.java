/*
 * Wraps the OrangeConfig remote-config client so VIP code can read settings even when Orange has
 * nothing in memory. Reads try Orange first and fall back to maps persisted through
 * VipConfigSetting. Registering a listener is what fills that local copy: each pushed update is
 * saved before the caller's listener hears of it. A single shared instance is reached through
 * getInstance.
 */
package com.youku.vip.lib.config;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.youku.vip.lib.appcompat.VipAbstractManager;
import com.youku.vip.lib.config.listener.VipConfigListener;
import com.youku.vip.lib.config.model.VipConfigModel;
import com.youku.vip.lib.config.setting.VipConfigSetting;

import java.util.HashMap;
import java.util.Map;

public class VipConfigManager extends VipAbstractManager {
    private static VipConfigManager mInstance;
    private static final Object mLock = new Object();

    public static VipConfigManager getInstance() {
        if (null == mInstance) {
            synchronized (mLock) {
                if (null == mInstance) {
                    mInstance = new VipConfigManager();
                }
            }
        }

        return mInstance;
    }

    public void registerConfigListener(String[] namespaces, final VipConfigListener listener) {
        // Each update reads the namespace's full map from Orange and saves it before notifying the
        // listener. The local fallback therefore holds the last pushed map, and it is saved even
        // when listener is null.
        OrangeConfig.getInstance().registerListener(namespaces, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String s, boolean b) {
                // 存储至配置文件
                Map<String, String> configs = OrangeConfig.getInstance().getConfigs(s);
                VipConfigSetting.getInstance().saveConfigSetting(s, configs);
                // 分发变更
                if (null != listener) {
                    listener.onConfigUpdate(s, b);
                }
            }
        });
    }

    public void unRegisterConfigListener(String[] namespaces) {
        OrangeConfig.getInstance().unregisterListener(namespaces);
    }

    public void enterForeground() {
        OrangeConfig.getInstance().enterForeground();
    }

    public void enterBackground() {
        OrangeConfig.getInstance().enterBackground();
    }

    /**
     * Orange returns defaultValue when it has no value, so a result equal to the default triggers
     * the local lookup. A null default skips the fallback. A remote value that happens to equal
     * the default is also routed to local storage.
     */
    public String getConfig(String namespace, String key, String defaultValue) {
        String configValue = getConfigFromCache(namespace, key, defaultValue);

        // Cache only gave the default back, so fall back to the locally saved value
        if (null != defaultValue && defaultValue.equals(configValue)) {
            return getConfigFromLocal(namespace, key, defaultValue);
        }

        return configValue;
    }

    public Map<String, String> getConfigs(String namespace) {
        Map<String, String> configs = getConfigsFromCache(namespace);

        // A null or empty map from Orange counts as missing.
        if (null == configs || configs.isEmpty()) {
            return getConfigsFromLocal(namespace);
        }

        return configs;
    }

    public String getConfigFromCache(String namespace, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(namespace, key, defaultValue);
    }

    public Map<String, String> getConfigsFromCache(String namespace) {
        return OrangeConfig.getInstance().getConfigs(namespace);
    }

    /**
     * Yields defaultValue when nothing was saved for the namespace or when the saved value for key
     * is null or empty.
     */
    public String getConfigFromLocal(String namespace, String key, String defaultValue) {
        VipConfigModel model = VipConfigSetting.getInstance().getConfigSetting(namespace);

        if (null == model || null == model.getConfigMap()) {
            return defaultValue;
        }

        String variable = model.getConfigMap().get(key);

        if (!TextUtils.isEmpty(variable)) {
            return variable;
        }

        return defaultValue;
    }

    /**
     * Never returns null. When nothing was saved, it returns a fresh empty map that is not written
     * back to storage.
     */
    public Map<String, String> getConfigsFromLocal(String namespace) {
        VipConfigModel model = VipConfigSetting.getInstance().getConfigSetting(namespace);

        if (null == model) {
            model = new VipConfigModel();
            model.setConfigMap(new HashMap<String, String>());
        }

        if (null == model.getConfigMap()) {
            model.setConfigMap(new HashMap<String, String>());
        }

        return model.getConfigMap();
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
