/*
 * Persists one config map per namespace through VipAbstractSetting's model storage, under the
 * storage name VIP_CONFIG_SETTING_NAME. The shared instance is built from the application context
 * in RuntimeVariables.
 */
package com.youku.vip.lib.config.setting;

import android.content.Context;
import android.taobao.atlas.runtime.RuntimeVariables;

import com.youku.vip.lib.appcompat.VipAbstractSetting;
import com.youku.vip.lib.config.model.VipConfigModel;

import java.util.Map;

public class VipConfigSetting extends VipAbstractSetting {

    private static final String VIP_CONFIG_SETTING_NAME = "vip_config_setting_name";
    private static final String VIP_CONFIG_SETTING = "VIP_CONFIG_SETTING";

    private static VipConfigSetting mInstance;
    private static Object mLock = new Object();

    public static VipConfigSetting getInstance() {
        if (null == mInstance) {
            synchronized (mLock) {
                if (null == mInstance) {
                    mInstance = new VipConfigSetting(RuntimeVariables.androidApplication, VIP_CONFIG_SETTING_NAME);
                }
            }
        }

        return mInstance;
    }

    private VipConfigSetting(Context context, String setting) {
        super(context, setting);
    }

    /**
     * Prefixing keeps namespaces in separate entries: "home" maps to "VIP_CONFIG_SETTING_home".
     */
    private String getConfigKey(String namespace) {
        return VIP_CONFIG_SETTING + "_" + namespace;
    }

    /**
     * May return null when no model is stored, and callers check for that.
     */
    public VipConfigModel getConfigSetting(String namespace) {
        return getModel(getConfigKey(namespace), VipConfigModel.class);
    }

    /**
     * Replaces the whole stored entry for the namespace, so keys missing from configMap are
     * dropped rather than merged.
     */
    public void saveConfigSetting(String namespace, Map<String, String> configMap) {
        VipConfigModel model = new VipConfigModel();
        model.setConfigMap(configMap);
        putModel(getConfigKey(namespace), model);
    }
}
