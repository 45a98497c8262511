/*
 * Declares a callback that receives statistics events with a page and parameters.
 */
package com.youku.pad.planet;

import java.util.Map;

public interface UtListener {

    /**
     * 统计事件回调
     */
    void onUtEvent(String eventType, String currentPage, Map<String, String> params);
}
