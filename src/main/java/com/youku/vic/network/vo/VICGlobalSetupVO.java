/*
 * Serializable holder for script-wide settings: a stage mutuality strategy and a minimum show
 * seconds value. Both are kept as raw strings, so callers parse the seconds themselves and handle
 * null.
 */
package com.youku.vic.network.vo;

import java.io.Serializable;

public class VICGlobalSetupVO implements Serializable {
    private String stageMutualityStrategy;
    private String minimumShowSeconds;

    public String getStageMutualityStrategy() {
        return stageMutualityStrategy;
    }

    public void setStageMutualityStrategy(String stageMutualityStrategy) {
        this.stageMutualityStrategy = stageMutualityStrategy;
    }

    public String getMinimumShowSeconds() {
        return minimumShowSeconds;
    }

    public void setMinimumShowSeconds(String minimumShowSeconds) {
        this.minimumShowSeconds = minimumShowSeconds;
    }
}
