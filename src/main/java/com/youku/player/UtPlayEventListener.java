/*
 * Receives tracking events as string key-value maps for user actions, play start and play end.
 */
package com.youku.player;

import java.util.Map;

public interface UtPlayEventListener {
    /***
     * 统计播放器的用户动作
     */
    void onUtPlayerUserBehavior(Map<String, String> maps);

    void onUtPlayStart(Map<String, String> maps);

    void onUtPlayEnd(Map<String, String> maps);
}
