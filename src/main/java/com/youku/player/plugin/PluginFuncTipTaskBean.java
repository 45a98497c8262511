package com.youku.player.plugin;

/**
 * One tip for the player's tip bar: whether it may show, its text, and what its clicks do.
 */
public class PluginFuncTipTaskBean {

    public boolean enabled;
    public CharSequence tipText;
    public IClickCallback clickCallback;

    public interface IClickCallback {
        void doClickTextAndArrow();

        void doClickCloseBtn();
    }
}
