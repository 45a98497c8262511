/*
 * Builds a layer from its config; every config, including a null one or one without a name, yields
 * a GestureThroughLayer.
 */
package com.youku.vic.container.layer;

import android.content.Context;

import com.youku.vic.container.layer.model.LayerConfig;

/**
 * 按配置创建层级
 */

public class LayerFactory {
    public static VICLayer create(Context context, LayerConfig config) {
        // 没有配置时使用默认层级
        if (config == null || config.name == null) {
            return new GestureThroughLayer(context, config);
        }
        VICLayer layer;
        // "default_layer" and any unknown name fall through to the same layer type.
        switch (config.name) {
            case "default_layer":
            default:
                layer = new GestureThroughLayer(context, config);
                break;
        }

        return layer;
    }
}
