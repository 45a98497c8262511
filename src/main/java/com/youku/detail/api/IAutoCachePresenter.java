package com.youku.detail.api;

import android.support.v4.app.FragmentManager;

import com.youku.detail.plugin.PluginFullScreenPlay;

/**
 * The screen that switches caching ahead (subscribing to coming episodes) for a show: told when
 * the switch was turned on or off on the server.
 */
public interface IAutoCachePresenter {
    String getShowId();

    void createDataSuccess(FragmentManager fragmentManager);

    void cancelDataSuccess();

    /** Shows the new state of the switch in the full-screen player (null when there is none). */
    void refreshAutoCacheToPlayer(PluginFullScreenPlay fullScreenPlay);
}
