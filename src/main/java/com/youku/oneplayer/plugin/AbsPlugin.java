package com.youku.oneplayer.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;

/**
 * The base of the player plugins: it keeps the player context, the plugin's name and layer from
 * its config, its view and whether it is enabled.
 */
public abstract class AbsPlugin implements IPlugin {
    protected PlayerContext mPlayerContext;
    protected Context mContext;
    protected Activity mActivity;
    protected PluginConfig mPluginConfig;
    protected String mName;
    protected String mLayerId;
    protected View mHolderView;
    /**
     * The view group of the plugin's layer, for a plugin that works on the layer itself.
     */
    protected ViewGroup mLayerContainer;
    /**
     * Set by a plugin that puts its view into its layer itself.
     */
    protected boolean mAttachToParent;
    protected boolean mEnable = true;

    public AbsPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        mPlayerContext = playerContext;
        mContext = playerContext.getContext();
        mActivity = playerContext.getActivity();
        mPluginConfig = pluginConfig;
        if (pluginConfig != null) {
            mName = pluginConfig.getName();
            mLayerId = pluginConfig.getLayerId();
            mEnable = pluginConfig.isEnable();
        }
    }

    public PlayerContext getPlayerContext() {
        return mPlayerContext;
    }

    public PluginConfig getPluginConfig() {
        return mPluginConfig;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getLayerId() {
        return mLayerId;
    }

    @Override
    public View getHolderView() {
        return mHolderView;
    }

    @Override
    public boolean isAttached() {
        return mAttachToParent;
    }

    @Override
    public boolean isEnable() {
        return mEnable;
    }

    @Override
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /**
     * A plugin acts on what it hears only while it is enabled.
     */
    public boolean isActive() {
        return isEnable();
    }

    /**
     * Takes the plugin off the bus.
     */
    @Override
    public void release() {
        if (mPlayerContext != null && mPlayerContext.getEventBus() != null) {
            mPlayerContext.getEventBus().unregister(this);
        }
    }
}
