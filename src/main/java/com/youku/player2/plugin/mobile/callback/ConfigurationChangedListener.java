package com.youku.player2.plugin.mobile.callback;

import android.content.res.Configuration;

/**
 * Hears the configuration changes that a free-flow dialog's layout passes on.
 */
public interface ConfigurationChangedListener {
    void onConfigurationChanged(Configuration newConfig);
}
