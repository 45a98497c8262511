package com.youku.oneplayer.pluginconfig;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes a plugin from its config: by the creator registered under the plugin's name, else by the
 * default creator.
 */
public class PluginFactory {
    private final Map<String, IPluginCreator> mCreators = new HashMap<>();
    private IPluginCreator mDefaultCreator;

    public void register(String name, IPluginCreator creator) {
        mCreators.put(name, creator);
    }

    public void setDefaultCreator(IPluginCreator defaultCreator) {
        mDefaultCreator = defaultCreator;
    }

    public IPlugin create(PlayerContext playerContext, PluginConfig pluginConfig) {
        IPluginCreator creator = mCreators.get(pluginConfig.getName());
        if (creator == null) {
            creator = mDefaultCreator;
        }
        return creator == null ? null : creator.create(playerContext, pluginConfig);
    }
}
