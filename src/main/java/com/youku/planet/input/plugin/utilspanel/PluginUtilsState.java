/*
 * Decides, from an InputConfig and the current edit data map, which tool icons are enabled and
 * whether the data is complete enough to send.
 */
package com.youku.planet.input.plugin.utilspanel;

import com.youku.planet.input.InputConfig;

import java.util.Map;

public interface PluginUtilsState {

    /**
     * 更新各个插件的状态
     */
    public Map<String, Boolean> updateUtilsIconSate(InputConfig inputConfig, final Map<String, Object> data, int inputIntent);

    /**
     * 是否有有效数据(用于判断发送按钮的状态)
     */
    public boolean isValidityData(final Map<String, Object> data,InputConfig inputConfig);

    /**
     * 轻量级发布是否有有效数据
     */
    public boolean isLightSend(final InputConfig inputConfig,final Map<String,Object> data);

}
