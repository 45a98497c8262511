package com.youku.detail.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;

/**
 * A panel of the player's function area. The plugin that shows it asks it to reload its content,
 * and may post to the panel's handler.
 */
public abstract class PluginBaseFragment extends Fragment {

    public abstract void refreshData();

    public abstract Handler getHandler();
}
