/*
 * Plugin identifiers of two kinds. The int values are single-bit flags that combine with OR and
 * are read by the builder's deprecated int setters. The string ids are keys for features,
 * parameters and the send map.
 */
package com.youku.planet.input;

public interface PluginId {

    @Deprecated
    int FEATURE_EMOJI = 1 << 1;
    @Deprecated
    int FEATURE_IMAGE = 1 << 2;
    @Deprecated
    int FEATURE_VIDEO = 1 << 3;
    @Deprecated
    int FEATURE_AUDIO = 1 << 4;
    @Deprecated
    int FEATURE_TOPIC = 1 << 5;

    String PLUGIN_TEXT_EMOJI = "text-emoji";
    String PLUGIN_IMG = "img";
    String PLUGIN_VIDEO = "video";
    String PLUGIN_AUDIO = "audio";
    String PLUGIN_TOPIC = "topic";
    String PLUGIN_GIF = "gif";
    String PLUIN_UT = "ut";

}
