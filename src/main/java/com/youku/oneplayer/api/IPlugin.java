package com.youku.oneplayer.api;

import android.view.View;

/**
 * A player plugin: a named part of the player that lives in one layer and talks over the bus.
 */
public interface IPlugin {
    String getName();

    String getLayerId();

    View getHolderView();

    /**
     * True when the plugin puts its view into its layer itself.
     */
    boolean isAttached();

    boolean isEnable();

    void setEnable(boolean enable);

    void release();
}
