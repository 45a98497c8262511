/*
 * Builds a fresh plugin from a plugin configuration. create reads the configured name, picks the
 * matching plugin class by exact string comparison, and constructs it with the same player context
 * and configuration it was given. Nothing is cached between calls, so each call yields a new
 * instance. A name with no matching case yields null, which the caller has to handle.
 */
package com.youku.oneplayerbase.plugin;

import com.youku.kubus.NoProguard;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayerbase.plugin.brightness.BrightnessPlugin;
import com.youku.oneplayerbase.plugin.backkey.BackKeyPlugin;
import com.youku.oneplayerbase.plugin.playskip.PlaySkipPlugin;
import com.youku.oneplayerbase.plugin.systemui.SystemUiPlugin;
import com.youku.pad.player.plugin.volume.VolumePlugin;
import com.youku.oneplayerbase.plugin.gesture.GesturePlugin;
import com.youku.oneplayerbase.plugin.netzerokbtip.NetZeroKbTipPlugin;
import com.youku.oneplayerbase.plugin.orientation.OrientationPlugin;
import com.youku.oneplayerbase.plugin.playerbottom.PlayerBottomFullPlugin;
import com.youku.oneplayerbase.plugin.playerbottom.PlayerBottomSmallPlugin;
import com.youku.oneplayerbase.plugin.playerbuffer.PlayerBufferingPlugin;
import com.youku.oneplayerbase.plugin.playercontrolmanager.ControlVisibilityPlugin;
import com.youku.oneplayerbase.plugin.playererror.PlayErrorPlugin;
import com.youku.oneplayerbase.plugin.playertop.FullScreenTopPlugin;
import com.youku.oneplayerbase.plugin.playertop.SmallScreenTopPlugin;
import com.youku.oneplayerbase.plugin.requestloading.RequestLoadingPresenter;
import com.youku.oneplayerbase.plugin.stereo.StereoPlugin;
import com.youku.player2.plugin.advertisement.AdvertisementPlugin;
import com.youku.player2.plugin.baseplayer.PlayerCorePlugin;
import com.youku.player2.plugin.chinaunicomtip.ChinaUnicomTipPlugin;
import com.youku.player2.plugin.replay.ReplayPlugin;
import com.youku.player2.plugin.mobile.ChinaMobileFreeFlowPresenter;
import com.youku.player2.plugin.player3gTip.Play3gDataTipPlugin;
import com.youku.player2.plugin.player3gTip.Player3gTipSimplePresenter;
import com.youku.player2.plugin.telecom.TelecomFreeFlowPlugin;
import com.youku.player2.plugin.watermark.WaterMarkPlugin;

/**
 * IPluginCreator 的默认实现
 * <p>
 * 根据插件配置的名称创建对应的插件
 */

@NoProguard
public class OnePlayerBaseDefaultCreator implements IPluginCreator {
    @Override
    public IPlugin create(PlayerContext playerContext, PluginConfig config) {
        // Stays null unless a case matches; there is no default branch, so an unknown name falls
        // through and null is returned.
        AbsPlugin newPlugin = null;
        // A switch on a String compares with equals, so names are case-sensitive and must match
        // exactly; a null name throws NullPointerException before any case is tried.
        switch (config.getName()) {
            case "player":
                // Core playback plugin; every other branch follows the same pattern of passing the
                // context and config straight to the constructor.
                newPlugin = new PlayerCorePlugin(playerContext, config);
                break;
            case "advertisement":
                newPlugin = new AdvertisementPlugin(playerContext, config);
                break;
            case "player_water_mark":
                newPlugin = new WaterMarkPlugin(playerContext, config);
                break;
            case "player_control_manager":
                newPlugin = new ControlVisibilityPlugin(playerContext, config);
                break;
            case "player_top":
                // The plain name player_top maps to the small-screen top bar, while the
                // full-screen bar has its own name below, so the two can be configured separately.
                newPlugin = new SmallScreenTopPlugin(playerContext, config);
                break;
            case "player_full_screen_top":
                newPlugin = new FullScreenTopPlugin(playerContext, config);
                break;
            case "player_gesture":
                newPlugin = new GesturePlugin(playerContext, config);
                break;
            case "player_small_control":
                // Small and full bottom controls likewise use separate names, so a configuration
                // may enable either one or both.
                newPlugin = new PlayerBottomSmallPlugin(playerContext, config);
                break;
            case "player_full_control":
                newPlugin = new PlayerBottomFullPlugin(playerContext, config);
                break;
            case "orientation_control":
                newPlugin = new OrientationPlugin(playerContext, config);
                break;

            case "player_back":
                newPlugin = new BackKeyPlugin(playerContext, config);
                break;
            case "player_replay":
                newPlugin = new ReplayPlugin(playerContext, config);
                break;
            case "player_system_ui":
                newPlugin = new SystemUiPlugin(playerContext, config);
                break;
            case "player_error":
                newPlugin = new PlayErrorPlugin(playerContext, config);
                break;
            case "player_3g_data_tip":
                newPlugin = new Play3gDataTipPlugin(playerContext, config);
                break;
            case "china_mobile_free_flow":
                // Presenter types are accepted because the variable is typed AbsPlugin, so every
                // class built here must extend it to compile.
                newPlugin = new ChinaMobileFreeFlowPresenter(playerContext, config);
                break;
            case "telecom_free_flow":
                newPlugin = new TelecomFreeFlowPlugin(playerContext, config);
                break;
            case "china_unicom_tip":
                newPlugin = new ChinaUnicomTipPlugin(playerContext, config);
                break;
            case "player_request_loading":
                newPlugin = new RequestLoadingPresenter(playerContext, config);
                break;
            case "player_skip":
                newPlugin = new PlaySkipPlugin(playerContext, config);
                break;
            case "player_stereo":
                newPlugin = new StereoPlugin(playerContext, config);
                break;
            case "net_zero_kb_tip":
                newPlugin = new NetZeroKbTipPlugin(playerContext, config);
                break;
            case "player_3g_tip":
                newPlugin = new Player3gTipSimplePresenter(playerContext, config);
                break;
            case "player_volume":
                newPlugin = new VolumePlugin(playerContext, config);
                break;
            case "player_brightness":
                // BrightnessPlugin registers itself on the event bus inside its constructor, so
                // creating it already connects it to gesture events.
                newPlugin = new BrightnessPlugin(playerContext, config);
                break;
            case "player_buffering":
                newPlugin = new PlayerBufferingPlugin(playerContext, config);
                break;
            case "player_root":
                // The root plugin also registers on the event bus when built, and on real video
                // start it asks the plugin manager to create every configured plugin.
                newPlugin = new PlayerRootPlugin(playerContext, config);
                break;
        }
        // Returned through the IPlugin interface; null for unmatched names.
        return newPlugin;
    }
}
