/*
 * Adapter interface reporting the player's screen mode as a key-value map.
 */
package com.youku.vic.container.adapters.protocol;

import java.util.Map;

/**
 * 播放器当前模式
 */
public interface VICPlayerScreenModeProtocol {
    Map<String, Object> currentScreenMode();
}
