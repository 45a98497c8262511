/*
 * A plugin that also exposes its root view for a host layout to attach.
 */
package com.youku.planet.input.plugin;

import android.view.View;

public interface PluginPanel extends Plugin {

    /**
     * 返回根布局
     *
     * @return View
     */
    View getPanelView();
}
