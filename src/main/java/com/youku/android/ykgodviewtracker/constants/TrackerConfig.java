/*
 * Process-wide switches and filter lists held in mutable static fields;
 * CommonHelper.parseInitConfig overwrites them, and ClickProcessor and ViewDelegate read them.
 */
package com.youku.android.ykgodviewtracker.constants;

import java.util.ArrayList;
import java.util.List;

public class TrackerConfig {
    public static  boolean trackerOpen = true;//SDK是否生效
    public static  boolean trackerClickOpen = true;//点击事件是否track
    public static  boolean trackerExposureOpen = true;//曝光事件是否track
    public static  boolean omitOpen = false;
    public static  boolean appMonitorOpen = true;//appmonitor是否记录

    /**
     * ClickProcessor logs the milliseconds elapsed since this value, so at 0 the logged cost is
     * the full epoch time.
     */
    public static  long start = 0;
    public static  List<String> pageFilterList;
    public static  List<String> utFilterKeyList = new ArrayList<>();
}
