package com.youku.phone.detail.util;

import com.youku.phone.detail.data.NoStopInfo;

import java.util.HashMap;

/**
 * The "watch without stopping" cards of the detail page, by component id.
 */
public class NoStopInfoStore {
    public static HashMap<Long, NoStopInfo> infoMap = new HashMap<Long, NoStopInfo>();
}
