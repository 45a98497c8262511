/*
 * Creates and tracks the plugins described by a config and places their views into layers of the
 * layer manager. loadPluginConfig reads a map of PluginConfig by name, falling back to a bundled
 * raw resource when no URI is given. createRealPlugin sorts those configs by major then minor
 * level and, on the main thread, either adds a placeholder view or builds a plugin through
 * PluginFactory for each one. It posts begin, per-plugin and finish events on the context's event
 * bus along the way. Plugins are kept by name, and enablePlugin and disablePlugin toggle one,
 * using flag bits to change its bus subscription and view visibility.
 */
package com.youku.oneplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.youku.kubus.Event;
import com.youku.kubus.NoProguard;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.pluginconfig.PluginConfigLoader;
import com.youku.oneplayer.pluginconfig.PluginFactory;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.view.ViewPlaceholder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NoProguard
public class PluginManager {
    private static final String TAG = "PluginManager";
    private Context mContext;
    private PlayerContext mPlayerContext;
    /**
     * Plugins by name; a plugin added with an existing name replaces the earlier entry.
     */
    private HashMap<String, IPlugin> mPlugins;
    private PluginFactory mPluginFactory;
    private PluginConfigLoader mPluginConfigLoader;
    /**
     * Null until loadPluginConfig runs; createRealPlugin does nothing while it is null or empty.
     */
    private HashMap<String, PluginConfig> mPluginConfigs;
    /**
     * Bound to the main looper, so posted creation work runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Placeholder views by config name, which addPlugin2Layer reuses when a plugin has no holder
     * view of its own.
     */
    private HashMap<String, ViewPlaceholder> mFakeViews;
    /**
     * Never changed, so creation from a background thread goes to the front of the main queue.
     */
    private boolean urgent = true;
    /**
     * May be null at construction and set later through setLayerManager, as the async loading path
     * does.
     */
    private ILMLayerManager<ViewGroup> mLayerManager;

    public PluginManager(PlayerContext playerContext){
        mPlayerContext = playerContext;
        mContext = playerContext.getContext();
        mLayerManager = playerContext.getLayerManager();
        mPluginConfigLoader = new PluginConfigLoader(mContext);
        mPluginFactory = new PluginFactory();
        mPluginFactory.setDefaultCreator(playerContext.getDefaultCreator());
        mPlugins = new HashMap<>();
        mFakeViews = new HashMap<>();
    }

    public void loadPluginConfig() {
        loadPluginConfig(null);
    }

    public void loadPluginConfig(Uri configUri) {
        if(configUri == null)
            configUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/player_plugins_full");

        mPluginConfigs = mPluginConfigLoader.load(configUri);
    }

    public void createRealPlugin() {
        if (getPluginConfigs() != null && getPluginConfigs().size() > 0) {
            // Copied into a list because HashMap order is undefined; after sorting, creation order
            // depends only on the levels.
            final List<Map.Entry<String, PluginConfig>> pluginMapping = new ArrayList<>(getPluginConfigs().entrySet());
            // sort by major level, then by minor level
            Collections.sort(pluginMapping, new Comparator<Map.Entry<String, PluginConfig>>() {
                public int compare(Map.Entry<String, PluginConfig> o1, Map.Entry<String, PluginConfig> o2) {
                    // Ascending by major level, with ties broken by minor level; for example,
                    // (1,5) comes before (2,0), and (2,1) before (2,3).
                    return o1.getValue().getMajorLevel() == o2.getValue().getMajorLevel() ? o1.getValue().getMinorLevel() - o2.getValue().getMinorLevel() : o1.getValue().getMajorLevel() - o2.getValue().getMajorLevel();
                }
            });

            Runnable create = new Runnable() {
                // Taken when the Runnable is built, so the first timing text measures the wait for
                // the main thread.
                final long time = System.currentTimeMillis();
                @Override
                public void run() {
                    String.format("cost %5d ms for switch to main thread", System.currentTimeMillis() - time);
                    // Posted before any plugin is made, which resets the timers and counter in
                    // PlayerContext.
                    mPlayerContext.getEventBus().post(new Event("kubus://player/notification/on_plugins_create_begin"));
                    for (Map.Entry<String, PluginConfig> pm : pluginMapping) {
                        PluginConfig pluginConfig = pm.getValue();
                        // Placeholder configs get only an empty view in their layer; all others go
                        // through the factory.
                        if (pluginConfig.isPlaceholder()) {
                            addPlaceHolder(pluginConfig);
                        } else {
                            createPluginFromConfig(pluginConfig);
                        }
                    }
                    mPlayerContext.getEventBus().post(new Event("kubus://player/notification/on_plugins_create_finish"));
                }
            };

            // Runs in place on the main thread; from another thread it is posted, and this method
            // returns before any plugin exists.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                create.run();
            } else {
                if (urgent) {
                    mHandler.postAtFrontOfQueue(create);
                } else {
                    mHandler.post(create);
                }
            }
        }
    }

    public void addPlugin(IPlugin plugin) {
        if (plugin == null) return;
        // Stored by name before attaching, so the plugin can be found even if the layer lookup
        // fails.
        mPlugins.put(plugin.getName(), plugin);
        // Only detached plugins are attached; a layer lookup failure is caught, and the plugin
        // stays registered without a view.
        if (plugin.isAttached() == false) {
            try {
                addPlugin2Layer(plugin);
            } catch (LMLayerDataSourceException e) {
                String.format("addPlugin LMLayerDataSourceException %s", e.getLocalizedMessage());
            }
        }
    }

    public void addPlaceHolder(PluginConfig config) {
        if (config == null) return;
        try {
            String layerId = config.getLayerId();
            // Adds an empty ViewPlaceholder to the config's layer, keyed by config name so
            // addPlugin2Layer can find it later.
            ViewGroup layerContainer = (ViewGroup) mLayerManager.getLayerById(layerId, mContext).getUIContainer();
            ViewPlaceholder placeholderView = new ViewPlaceholder(mContext, 0);
            layerContainer.addView(placeholderView);
            mFakeViews.put(config.getName(), placeholderView);
        } catch (LMLayerDataSourceException e) {
            String.format("addPlugin LMLayerDataSourceException %s", e.getLocalizedMessage());
        }
    }

    public void removePlugin(IPlugin iPlugin) {
        mPlugins.remove(iPlugin.getName());
    }

    public HashMap<String, PluginConfig> getPluginConfigs() {
        return mPluginConfigs;
    }

    public ILMLayerManager<ViewGroup> getLayerManager() {
        return mLayerManager;
    }

    public void setLayerManager(ILMLayerManager<ViewGroup> layerManager) {
        mLayerManager = layerManager;
    }

    boolean addPlugin2Layer(IPlugin plugin) throws LMLayerDataSourceException {
        boolean result = false;
        String layerId = plugin.getLayerId();
        // Returns true when a view was added: the holder view if the plugin has one, otherwise its
        // placeholder.
        ViewGroup layerContainer = (ViewGroup) mLayerManager.getLayerById(layerId, mContext).getUIContainer();
        if (plugin.getHolderView() != null) {
            layerContainer.addView(plugin.getHolderView());
            result = true;
        } else {
            ViewPlaceholder placeholderView = mFakeViews.get(plugin.getName());
            // The placeholder is added only while it has no parent, since Android refuses to add a
            // view that already has one.
            if (placeholderView != null && placeholderView.getParent() == null) {
                layerContainer.addView(placeholderView);
                result = true;
            }
        }
        return result;
    }

    boolean removePlugin2Layer(IPlugin iPlugin) throws LMLayerDataSourceException {
        String layerId = iPlugin.getLayerId();
        ViewGroup layerContainer = (ViewGroup) mLayerManager.getLayerById(layerId, mContext).getUIContainer();
        // Removes the holder view from the plugin's layer container and returns true whenever the
        // layer lookup succeeds.
        layerContainer.removeView(iPlugin.getHolderView());
        return true;
    }

    public HashMap<String, IPlugin> getPlugins() {
        return mPlugins;
    }

    public IPlugin getPlugin(String name) {
        return mPlugins.get(name);
    }

    public boolean hasPlugin(String name) {
        return mPlugins.containsKey(name);
    }

    public PluginFactory getPluginFactory() {
        return mPluginFactory;
    }

    private void release() {
        // Releases each plugin, then clears both maps and drops the context references, after
        // which methods that post events can no longer be used.
        if (mPlugins != null) {
            if (!mPlugins.isEmpty()) {
                for (IPlugin plugin : mPlugins.values()) {
                    plugin.release();
                }
                mPlugins.clear();
            }
        }
        if (mPluginConfigs != null) {
            mPluginConfigs.clear();
        }
        mPlayerContext = null;
        mContext = null;
    }

    public void enablePlugin(String pluginName,int flags) {
        // Does nothing for an unknown name. With flags above zero, the bits also change
        // subscription and visibility, and the flags go into the event data with the name.
        IPlugin plugin = mPlugins.get(pluginName);
        if (plugin != null) {
            plugin.setEnable(true);
            if (flags > 0) {
                setEventSubscribe(plugin, flags);
                setVisibility(plugin.getHolderView(), flags);
            }

            Event event = new Event("kubus://player/notification/on_plugin_enable");
            Map<String, Object> data = new HashMap<>();
            data.put("name", pluginName);
            data.put("flag", flags);
            event.data = data;
            mPlayerContext.getEventBus().post(event);
        }
    }

    public void disablePlugin(String pluginName,int flags) {
        IPlugin plugin = mPlugins.get(pluginName);
        if (plugin != null) {
            // Mirrors enablePlugin, but clears the enable state and posts the disable event.
            plugin.setEnable(false);
            if (flags > 0) {
                setEventSubscribe(plugin, flags);
                setVisibility(plugin.getHolderView(), flags);
            }

            Event event = new Event("kubus://player/notification/on_plugin_disable");
            Map<String, Object> data = new HashMap<>();
            data.put("name", pluginName);
            data.put("flag", flags);
            event.data = data;
            mPlayerContext.getEventBus().post(event);
        }
    }

    private void setVisibility(View view, int flags) {
        if (view != null) {
            // Only the low four bits choose visibility, and they must equal one value exactly: 2
            // shows, 8 sets GONE and 4 sets INVISIBLE. For example, flags 0x12 gives 2, so the
            // view is shown, while 0x06 matches none and leaves the view unchanged.
            if ((flags & 0x0000000F) == 0x00000002) {
                view.setVisibility(View.VISIBLE);
            }
            if ((flags & 0x0000000F) == 0x00000008) {
                view.setVisibility(View.GONE);
            }
            if ((flags & 0x0000000F) == 0x00000004) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setEventSubscribe(IPlugin plugin, int flags) {
        try {
            // Bit 0x10 registers the plugin and bit 0x20 unregisters it; with both set it is
            // registered and then unregistered, and any exception from the bus is swallowed.
            if ((flags & 0x00000010) > 0) {
                mPlayerContext.getEventBus().register(plugin);
            }

            if ((flags & 0x00000020) > 0) {
                mPlayerContext.getEventBus().unregister(plugin);
            }
        } catch (Exception e) {
        }
    }

    public void createPluginFromConfig(PluginConfig pluginConfig) {
        // Skipped when a plugin with that name exists or the config is disabled. The created event
        // is still posted when the factory returns null, and PlayerContext.onPluginCreated then
        // raises IllegalStateException for that config.
        if (!hasPlugin(pluginConfig.getName()) && pluginConfig.isEnable()) {
            IPlugin plugin = mPluginFactory.create(mPlayerContext, pluginConfig);
            if (plugin != null) {
                addPlugin(plugin);
            }
            Event event = new Event("kubus://player/notification/on_plugin_created");
            Map<String, Object> data = new HashMap<>();
            data.put("plugin", plugin);
            data.put("config",pluginConfig);
            event.data = data;
            event.message = pluginConfig.getName();
            mPlayerContext.getEventBus().post(event);
        }
    }

    public ViewPlaceholder getViewPlaceholder(String name){
        return mFakeViews.get(name);
    }
}
