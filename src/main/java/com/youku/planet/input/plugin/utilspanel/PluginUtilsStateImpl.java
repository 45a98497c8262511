/*
 * Computes toolbar icon states and send validity from the edit data map and the InputConfig.
 * updateUtilsIconSate rewrites one shared map and returns that same map on every call, so a map a
 * caller got earlier changes with later calls. Icon updates and validity checks both use
 * findFirstFilledPluginKey, which finds the first type-2 soft plugin whose data entry is filled.
 * isLightSend adds title and content checks in front of isValidityData.
 */
package com.youku.planet.input.plugin.utilspanel;

import android.text.TextUtils;

import com.youku.planet.input.InputConfig;
import com.youku.planet.input.plugin.softpanel.PluginSoftPanel;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginUtilsStateImpl implements PluginUtilsState {

    /**
     * Shared result map. Keys pile up across calls and are never removed; they are only switched
     * between true and false.
     */
    Map<String, Boolean> params = new HashMap<String, Boolean>(8);

    /**
     * 标记用于打开的功能
     */
    void markFeaturesEnabled(List<String> features) {
        // Keys from earlier calls are set to false first; features are then set to true.
        for (Map.Entry<String, Boolean> entry : params.entrySet()) {
            entry.setValue(false);
        }
        for (String key : features) {
            params.put(key, true);
        }
    }

    /**
     * @param inputIntent 2：收缩状态，其他：展开状态
     */
    @Override
    public Map<String, Boolean> updateUtilsIconSate(InputConfig inputConfig, final Map<String, Object> data, int inputIntent) {

        // With no data, only the content features from the config end up true.
        if (data == null) {
            markFeaturesEnabled(inputConfig.getContentFeature());
            return params;
        }

        //收缩状态
        if (inputIntent == 2) {

            //收缩状态仅仅控制工具条的显示及隐藏(收缩状态下，工具条上图标的类型)
            List<String> mTitleFeature = inputConfig.getTitleFeature();
            Map<String, PluginSoftPanel> softPlugins = inputConfig.getSoftPlugins();
            for (Map.Entry<String, PluginSoftPanel> entryPlugin : softPlugins.entrySet()) {
                String pluginKey = entryPlugin.getKey();
                // In collapsed state an icon is true only if the title feature list names it and
                // its plugin type is 1. Every other soft plugin is set to false. Keys outside
                // softPlugins keep their earlier values.
                boolean enable = mTitleFeature.contains(pluginKey) && softPlugins.get(pluginKey).getPluginType() == 1;
                params.put(pluginKey, enable);
            }
            return params;
        }

        //展开状态工具条上的显示逻辑
        Map<String, PluginSoftPanel> softPlugins = inputConfig.getSoftPlugins();//软键盘插件
        // If any type-2 plugin already holds data, the branch below runs. Otherwise the content
        // feature list decides.
        String filledPlugKey = findFirstFilledPluginKey(data, inputConfig.getSoftPlugins());
        //没有任何一个回填的插件数据，显示内容配置的所有插件图标
        if (TextUtils.isEmpty(filledPlugKey)) {
            markFeaturesEnabled(inputConfig.getContentFeature());
            return params;
        }

        // Once a type-2 plugin is filled, every type-1 soft plugin is set true and every other
        // soft plugin false.
        for (Map.Entry<String, PluginSoftPanel> entryPlugin : softPlugins.entrySet()) {
            if (entryPlugin.getValue().getPluginType() == 1) {
                params.put(entryPlugin.getKey(), true);
            } else if (!TextUtils.isEmpty(filledPlugKey)) {
                params.put(entryPlugin.getKey(), false);
            }
        }
        return params;
    }


    /**
     * 查找第一个有数据的、类型为2的插件
     */
    String findFirstFilledPluginKey(Map<String, Object> data, Map<String, PluginSoftPanel> plugins) {
        for (Map.Entry<String, PluginSoftPanel> entry : plugins.entrySet()) {
            if (entry.getValue().getPluginType() != 2) {
                continue;
            }
            String key = entry.getKey();
            Object value = data.get(key);

            // Non-null counts as filled unless it is an empty Collection, so an empty String still
            // counts. Plugins are checked in the map's iteration order.
            if (value != null && (!(value instanceof Collection) || !((Collection) value).isEmpty()))
                return key;

        }
        return null;
    }


    @Override
    public boolean isLightSend(InputConfig inputConfig, Map<String, Object> data) {
        if (null == data) {
            return false;
        }

        // Only a null title fails here; an empty title value passes this check.
        if (inputConfig.isTitleVisible()
                && inputConfig.isTitleCheck()
                && null == data.get("title")) {
            return false;
        }

        // content is cast to CharSequence, so a non-text value under that key throws
        // ClassCastException.
        if (inputConfig.isContentCheck()
                && TextUtils.isEmpty((CharSequence) data.get("content"))) {
            return false;
        }
        if (isValidityData(data, inputConfig)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isValidityData(final Map<String, Object> data, InputConfig inputConfig) {
        if (null == data) {
            return false;
        }
        //内容有
        if (!TextUtils.isEmpty((CharSequence) data.get("content"))) {
            return true;
        }

        //有一个插件有
        if (!TextUtils.isEmpty(findFirstFilledPluginKey(data, inputConfig.getSoftPlugins()))) {
            return true;
        }

        return false;
    }
}
