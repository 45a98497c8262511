/*
 * Builds the query parameter maps for channel requests, each factory returning a new mutable
 * HashMap of string values so callers can add or override keys. All maps share debug false and the
 * pad device; the richer ones add layout version and root, and the first two also switch between
 * fetching the channel list and fetching modules.
 */
package com.youku.pad.home.common.support;

import java.util.HashMap;

/**
 * Channel请求参数统一.
 *
 */

public class ChannelParams {

    /**
     * Asks for the channel list without modules, starting at module page 1.
     */
    public static HashMap<String, String> defaultWithChannelList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("debug", "false");
        params.put("layout_ver", "100000");
        params.put("root", "MAIN");
        params.put("device", "ANDROID_PAD");
        params.put("show_channel_list", "true");
        params.put("show_modules", "false");
        params.put("modules_page_no", "1");
        return params;
    }

    /**
     * Inverse of the channel-list flags; no page number is set here.
     */
    public static HashMap<String, String> defaultWithModules() {
        HashMap<String, String> params = new HashMap<>();
        params.put("debug", "false");
        params.put("layout_ver", "100000");
        params.put("root", "MAIN");
        params.put("device", "ANDROID_PAD");
        params.put("show_channel_list", "false");
        params.put("show_modules", "true");
        return params;
    }

    public static HashMap<String, String> basicParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("debug", "false");
        params.put("layout_ver", "100000");
        params.put("root", "MAIN");
        params.put("device", "ANDROID_PAD");
        return params;
    }

    public static HashMap<String, String> minimalParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("debug", "false");
        params.put("device", "ANDROID_PAD");
        return params;
    }

    /**
     * Produces the same four entries as basicParams.
     */
    public static HashMap<String, String> layoutParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("debug", "false");
        params.put("layout_ver", "100000");
        params.put("root", "MAIN");
        params.put("device", "ANDROID_PAD");
        return params;
    }

}
