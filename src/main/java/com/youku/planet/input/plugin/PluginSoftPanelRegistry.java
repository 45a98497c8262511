/*
 * Static entry point for soft-panel plugins: register maps a name to a class, and create builds an
 * instance for that name, both through PluginFactory.
 */
package com.youku.planet.input.plugin;

import android.content.Context;

import com.youku.planet.input.plugin.softpanel.AbstractPluginSoft;
import com.youku.planet.input.plugin.softpanel.PluginFactory;

/**
 * 软键盘面板注册
 */
public class PluginSoftPanelRegistry {
    public static void register(String name, Class<? extends AbstractPluginSoft<?>> clazz) {
        PluginFactory.register(name, clazz);
    }

    /**
     * A name must be registered before create is called with it.
     */
    public static <T extends AbstractPluginSoft> T create(String name, Context context) {
        return PluginFactory.createSoftPanel(name, context);
    }

}
