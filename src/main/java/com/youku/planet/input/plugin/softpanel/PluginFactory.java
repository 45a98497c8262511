/*
 * Registry that builds plugins by string key through reflection. register stores a soft-panel
 * class under a key, and createSoftPanel later creates an instance with the class's public
 * constructor that takes a Context. createPlugin does the same for its own map, using a public
 * no-argument constructor. Both maps are static, so registrations are shared across the process,
 * and a second register with the same key replaces the earlier class.
 */
package com.youku.planet.input.plugin.softpanel;

import android.content.Context;

import com.youku.planet.input.plugin.Plugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class PluginFactory {
    /**
     * Maps each key to a soft-panel class; filled by register and read by createSoftPanel.
     */
    private static final Map<String, Class<? extends AbstractPluginSoft<?>>> softPluginClasses =
        new HashMap<String, Class<? extends AbstractPluginSoft<?>>>();

    /**
     * Maps each key to a plain Plugin class; read by createPlugin.
     */
    private static final Map<String, Class<? extends Plugin>> pluginClasses =
        new HashMap<String, Class<? extends Plugin>>();

    /**
     * 注册Plugin
     *
     * @param key         key
     * @param pluginClass pluginClass
     */
    public static void register(final String key,
                                final Class<? extends AbstractPluginSoft<?>> pluginClass) {
        softPluginClasses.put(key, pluginClass);
    }


    /**
     * 创建Plugin
     *
     * @param key     key
     * @param context context
     * @param <T>     T extends Plugin
     * @return Plugin
     */
    public static <T extends Plugin> T createPlugin(final String key, Context context) {
        // An unknown key, or any reflective failure below, returns null after the stack trace is
        // printed.
        if (pluginClasses.containsKey(key)) {
            Class<? extends Plugin> clazz = pluginClasses.get(key);
            Class[] arrayOfClass = new Class[0];
            try {
                // getConstructor finds only public constructors, so the class needs a public
                // no-argument one.
                Constructor<? extends Plugin> con = clazz.getConstructor(arrayOfClass);
                Object[] arrayOfObject = new Object[0];
                con.setAccessible(true);

                return (T) con.newInstance(arrayOfObject);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 创建SoftPanel
     *
     * @param key     key
     * @param context context
     * @param <T>     AbstractPluginSoft
     * @return AbstractPluginSoft
     */
    public static <T extends AbstractPluginSoft> T createSoftPanel(final String key, Context context) {
        // For example, after register("audio", PluginAudio.class), createSoftPanel("audio", ctx)
        // runs new PluginAudio(ctx); a key that was never registered returns null.
        if (softPluginClasses.containsKey(key)) {
            Class<? extends AbstractPluginSoft<?>> clazz = softPluginClasses.get(key);
            // The class must declare a public constructor that takes exactly one Context, matching
            // AbstractPluginSoft's constructor.
            Class[] arrayOfClass = new Class[]{Context.class};
            try {
                Constructor<? extends AbstractPluginSoft<?>> con = clazz.getConstructor(arrayOfClass);
                Object[] arrayOfObject = new Object[]{context};
                con.setAccessible(true);

                // This cast is unchecked: if the caller's T differs from the registered class, the
                // ClassCastException is thrown at the caller's assignment, not here.
                return (T) con.newInstance(arrayOfObject);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


}
