package com.youku.vic.container.layer.model;

/**
 * 层级配置
 */

public class LayerConfig {

    // 层级类型，通过不同的name来区分
    public String name;
}
