package com.youku.oneplayer.api;

import android.content.res.Configuration;

/**
 * Told when the activity's configuration changes.
 */
public interface ConfigurationChangeListener {
    void onConfigurationChanged(Configuration configuration);
}
