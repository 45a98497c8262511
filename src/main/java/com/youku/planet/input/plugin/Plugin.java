package com.youku.planet.input.plugin;

import com.youku.planet.input.InputConfig;
import com.youku.planet.input.LifeCycle;

import java.util.Map;

/**
 * Contract shared by input plugins: lifecycle callbacks plus reset, data, config and style
 * updates.
 */
public interface Plugin extends LifeCycle {

    /**
     * 重置
     */
    void reset();

    /**
     * 更新数据
     *
     * @param data 数据
     */
    void updateData(Map<String, Object> data);

    /**
     * 设置配置
     *
     * @param inputConfig 配置
     */
    void setConfig(InputConfig inputConfig);

    /**
     * 修改主题
     */
    void updateStyle();


}
