/*
 * Parses layer configs from a JSON string and hands out layers by name. configWithParams reads the
 * "layers" array and stores each config under its name, so a later entry with the same name
 * replaces an earlier one. getLayer builds a layer through LayerFactory. It falls back to the
 * default layer when the name is unknown or after destroy has nulled the map.
 */
package com.youku.vic.container.layer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.TLog;
import com.youku.vic.VICSdk;
import com.youku.vic.container.VICContainerHolder;
import com.youku.vic.container.layer.model.LayerConfig;
import com.youku.vic.container.VICContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 层级配置管理
 */

public class LayerManager extends VICContainerHolder {


    private Map<String, LayerConfig> layerMap = new HashMap<>();

    public LayerManager(VICContainer mVICContainer) {
        super(mVICContainer);
    }

    public void configWithParams(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = JSON.parseObject(json);
                // A missing "layers" key throws here and is caught below, which leaves earlier
                // configs in place; the timing log still runs.
                String layers = jsonObject.getString("layers").toString();
                List<LayerConfig> list = JSON.parseArray(layers, LayerConfig.class);
                if (list != null && list.size() > 0) {
                    for (LayerConfig config : list) {
                        // Recreates the map if destroy has already nulled it, so configuration can
                        // still follow a destroy.
                        if (layerMap == null) {
                            layerMap = new HashMap<>();
                        }
                        layerMap.put(config.name, config);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            TLog.logd("YoukuVICSDK", "YoukuVICSDK-Monitor-LAYER_PARSER_SUCCESS--" + (System.currentTimeMillis() - VICSdk.startTime));
        }
    }

    public VICLayer getLayer(String layerName) {

        LayerConfig layerConfig = layerMap != null ? layerMap.get(layerName) : null;
        if (layerConfig != null) {
            return LayerFactory.create(mVICContainer.mContext, layerConfig);
        } else {
            return LayerFactory.create(mVICContainer.mContext, null);
        }

    }

    public void destroy() {
        if (layerMap != null) {
            layerMap.clear();
            layerMap = null;
        }
    }
}
