// Stand-in for the uikit feature views: the registry of feature classes by name, from which features are made.
package com.taobao.uikit.feature.features;

import java.util.HashMap;
import java.util.Map;

public class FeatureFactory {
    private static Map<String, Class<? extends AbsFeature>> featureMap = new HashMap<>();

    static {
        featureMap.put("com.taobao.uikit.extend.feature.features.ImageLoadFeature",
                com.taobao.uikit.extend.feature.features.ImageLoadFeature.class);
        featureMap.put("com.taobao.uikit.extend.feature.features.SmoothScrollFeature",
                com.taobao.uikit.extend.feature.features.SmoothScrollFeature.class);
        featureMap.put("com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature",
                com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature.class);
    }
}
