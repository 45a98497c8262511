/*
 * Maps a plugin configuration's name to a new player plugin instance. create reads
 * pluginConfig.getName(), matches it against fixed string keys in one switch, and builds the
 * matching class with the same PlayerContext and PluginConfig it was given. Nothing is kept
 * between calls, so each call yields a fresh object and the creator itself holds no per-player
 * data. A name with no matching key yields null rather than an error, leaving the caller to decide
 * how to treat an unknown plugin.
 */
package com.youku.player2.config;

import com.youku.kubus.NoProguard;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.player2.plugin.PlaybackEventPlugin;
import com.youku.player2.plugin.advertisement.AdvertisementPlugin;
import com.youku.player2.plugin.aftervideo.AfterVideoPlugin;
import com.youku.player2.plugin.autosleep.AutoSleepPlugin;
import com.youku.player2.plugin.baseplayer.PlayerCorePlugin;
import com.youku.player2.plugin.brightness.BrightnessPlugin;
import com.youku.pad.player.plugin.pay.PayPagePlugin;
import com.youku.player2.plugin.cache.CachePlugin;
import com.youku.player2.plugin.cache.CacheTipPlugin;
import com.youku.player2.plugin.changequality.ChangeQualityPlugin;
import com.youku.player2.plugin.changequalitytip.ChangeQualityTipPlugin;
import com.youku.player2.plugin.channelsubscribe.ChannelSubscribePlugin;
import com.youku.player2.plugin.mobile.ChinaMobileFreeFlowPresenter;
import com.youku.player2.plugin.chinaunicomtip.ChinaUnicomTipPlugin;
import com.youku.player2.plugin.collection.CollectionPlugin;
import com.youku.player2.plugin.danmaku.DanmakuActivityPresenter;
import com.youku.player2.plugin.danmaku.DanmakuHolderPlugin;
import com.youku.player2.plugin.danmaku.DanmakuSettingPlugin;
import com.youku.player2.plugin.danmaku.DanmakuWordPlugin;
import com.youku.player2.plugin.dlnadefinition.DlnaDefinitionPresenter;
import com.youku.player2.plugin.dlna.DlnaPlugin;
import com.youku.player2.plugin.dolby.DolbyPlugin;
import com.youku.player2.plugin.fullscreenplaycontorl.FullScreenPlayControlPresenter;
import com.youku.player2.plugin.fullscreentop.FullScreenTopPlugin;
import com.youku.player2.plugin.interests.InterestsPlugin;
import com.youku.player2.plugin.interests.InterestsTabPlugin;
import com.youku.player2.plugin.language.LanguagePlugin;
import com.youku.player2.plugin.lockplay.LockPlayPlugin;
import com.youku.player2.plugin.lockscreen.LockScreenPlugin;
import com.youku.player2.plugin.more.MorePlugin;
import com.youku.player2.plugin.playersmallmore.MorePresenter;
import com.youku.player2.plugin.netzerokbtip.NetZeroKbTipPlugin;
import com.youku.player2.plugin.player3gTip.Play3gDataTipPlugin;
import com.youku.player2.plugin.player3gTip.Player3gTipPresenter;
import com.youku.player2.plugin.playerror.PlayErrorPlugin;
import com.youku.player2.plugin.playnext.PlayNextTipPlugin;
import com.youku.player2.plugin.playerbuffer.PlayerBufferingPlugin;
import com.youku.player2.plugin.playercover.PlayerCoverPlugin;
import com.youku.player2.plugin.playspeed.PlaySpeedPlugin;
import com.youku.player2.plugin.prevideo.PreVideoPlugin;
import com.youku.player2.plugin.preventshare.PreventSharePlugin;
import com.youku.player2.plugin.related.RelatedPresenter;
import com.youku.player2.plugin.replay.ReplayPlugin;
import com.youku.player2.plugin.seekthumbnail.SeekThumbnailPlugin;
import com.youku.player2.plugin.series.SeriesPlugin;
import com.youku.player2.plugin.share.SharePlugin;
import com.youku.player2.plugin.smallplaycontrol.SmallPlayControlPresenter;
import com.youku.player2.plugin.smallplaytop.SmallPlayerTopPlugin2;
import com.youku.player2.plugin.subscribetip.SubscribeTipPresenter;
import com.youku.player2.plugin.subtitle.SubtitlePlugin;
import com.youku.player2.plugin.telecom.TelecomFreeFlowPlugin;
import com.youku.player2.plugin.trial.TrialPlugin;
import com.youku.player2.plugin.viptip.VipTipPlugin;
import com.youku.player2.plugin.vr.VrPlugin;
import com.youku.player2.plugin.watchsomeone.WatchSomeonePlugin;
import com.youku.player2.plugin.watermark.WaterMarkPlugin;
import com.youku.player2.plugin.feimu.FeiMuPlugin;
import com.youku.player2.plugin.paytip.PayTipPlugin;
import com.youku.player2.plugin.screenshot2.ScreenShotOptPlugin;
import com.youku.player2.plugin.vrcountdown.VrCountDownPlugin;
import com.youku.player2.plugin.cutad.CutAdPlugin;
import com.youku.player2.plugin.vic.VicPlayerPlugin;
import com.youku.player2.plugin.volume.VolumeGesturePlugin;
import com.youku.oneplayerbase.plugin.backkey.BackKeyPlugin;
import com.youku.oneplayerbase.plugin.playskip.PlaySkipPlugin;
import com.youku.oneplayerbase.plugin.systemui.SystemUiPlugin;
import com.youku.oneplayerbase.plugin.gesture.GesturePlugin;
import com.youku.oneplayerbase.plugin.orientation.OrientationPlugin;
import com.youku.oneplayerbase.plugin.playercontrolmanager.ControlVisibilityPlugin;
import com.youku.oneplayerbase.plugin.requestloading.RequestLoadingPresenter;
import com.youku.oneplayerbase.plugin.stereo.StereoPlugin;

/**
 * Holds no fields, so the result of create depends only on its two arguments and one instance can
 * serve any number of players.
 */
@NoProguard
public class DefaultCreator implements IPluginCreator {

    /**
     * Builds the plugin named by pluginConfig, or returns null when the name matches no key. Each
     * branch passes both arguments straight to the constructor, so the plugin receives the exact
     * config object whose name selected it.
     */
    @Override
    public IPlugin create(PlayerContext playerContext, PluginConfig pluginConfig) {
        // Starts as null so that a name falling through every case is returned as null; there is
        // no default branch to catch it.
        AbsPlugin plugin = null;
        // A Java string switch compares with equals, so keys are case-sensitive and must match
        // exactly; for example "Player" or "player " selects nothing. A null name throws
        // NullPointerException here before any case is tried.
        switch (pluginConfig.getName()) {
            // The core plugin is keyed by the bare name "player"; the many keys sharing the
            // "player_" prefix are distinct strings, so a name such as "player_top" never reaches
            // this branch.
            case "player":
                plugin = new PlayerCorePlugin(playerContext, pluginConfig);
                break;
            // Presenter classes are assigned to the same AbsPlugin variable as the plugins, so
            // each of them must be an AbsPlugin subtype for this to compile.
            case "player_small_control":
                plugin = new SmallPlayControlPresenter(playerContext, pluginConfig);
                break;
            case "player_full_control":
                plugin = new FullScreenPlayControlPresenter(playerContext, pluginConfig);
                break;
            // The key does not echo the class name: "player_audio" builds LockPlayPlugin, so
            // renaming either the key or the class means checking every config that uses this
            // name.
            case "player_audio":
                plugin = new LockPlayPlugin(playerContext, pluginConfig);
                break;
            case "player_subtitle":
                plugin = new SubtitlePlugin(playerContext, pluginConfig);
                break;
            case "feimu":
                plugin = new FeiMuPlugin(playerContext, pluginConfig);
                break;
            // SystemUiPlugin is one of the classes imported from com.youku.oneplayerbase rather
            // than com.youku.player2; the switch builds both groups in the same way.
            case "player_system_ui":
                plugin = new SystemUiPlugin(playerContext, pluginConfig);
                break;
            case "player_error":
                plugin = new PlayErrorPlugin(playerContext, pluginConfig);
                break;
            case "player_buffering":
                plugin = new PlayerBufferingPlugin(playerContext, pluginConfig);
                break;
            case "player_gesture":
                plugin = new GesturePlugin(playerContext, pluginConfig);
                break;
            case "player_control_manager":
                plugin = new ControlVisibilityPlugin(playerContext, pluginConfig);
                break;
            case "player_stereo":
                plugin = new StereoPlugin(playerContext, pluginConfig);
                break;
            case "lock_screen":
                plugin = new LockScreenPlugin(playerContext, pluginConfig);
                break;
            case "player_full_screen_top":
                plugin = new FullScreenTopPlugin(playerContext, pluginConfig);
                break;
            case "prevent_share":
                plugin = new PreventSharePlugin(playerContext, pluginConfig);
                break;
            // "player_3g_tip" builds the presenter, while the separate key "player_3g_data_tip"
            // further down builds Play3gDataTipPlugin from the same package; neither key matches
            // the other.
            case "player_3g_tip":
                plugin = new Player3gTipPresenter(playerContext, pluginConfig);
                break;
            case "player_vr_time_count":
                plugin = new VrCountDownPlugin(playerContext, pluginConfig);
                break;
            // "player_top" selects SmallPlayerTopPlugin2, whereas the full-screen top uses its own
            // key "player_full_screen_top"; both can be configured side by side.
            case "player_top":
                plugin = new SmallPlayerTopPlugin2(playerContext, pluginConfig);
                break;
            case "player_request_loading":
                plugin = new RequestLoadingPresenter(playerContext, pluginConfig);
                break;
            case "player_back":
                plugin = new BackKeyPlugin(playerContext, pluginConfig);
                break;
            case "china_unicom_tip":
                plugin = new ChinaUnicomTipPlugin(playerContext, pluginConfig);
                break;
            case "thumb_nail":
                plugin = new SeekThumbnailPlugin(playerContext, pluginConfig);
                break;
            case "player_volume":
                plugin = new VolumeGesturePlugin(playerContext, pluginConfig);
                break;
            case "player_brightness":
                plugin = new BrightnessPlugin(playerContext, pluginConfig);
                break;
            // Three danmaku keys are spelled "danmuku_" (edit word, activity view, setting) while
            // the holder uses "danmaku_holder"; each must be kept exactly as written, since names
            // are matched character by character.
            case "danmuku_edit_word":
                plugin = new DanmakuWordPlugin(playerContext, pluginConfig);
                break;
            case "danmuku_activity_view":
                plugin = new DanmakuActivityPresenter(playerContext, pluginConfig);
                break;
            // "cache_fragment" builds CachePlugin; the tip shown for caching comes from a
            // different key, "cache_tip", near the end of the switch.
            case "cache_fragment":
                plugin = new CachePlugin(playerContext, pluginConfig);
                break;
            case "danmaku_holder":
                plugin = new DanmakuHolderPlugin(playerContext, pluginConfig);
                break;
            case "danmuku_setting":
                plugin = new DanmakuSettingPlugin(playerContext, pluginConfig);
                break;
            // "pay_tip" builds the tip plugin, while the purchase page comes from "player_buy"
            // below, whose class is imported from the com.youku.pad.player package instead.
            case "pay_tip":
                plugin = new PayTipPlugin(playerContext, pluginConfig);
                break;
            case "china_mobile_free_flow":
                plugin = new ChinaMobileFreeFlowPresenter(playerContext, pluginConfig);
                break;
            case "telecom_free_flow":
                plugin = new TelecomFreeFlowPlugin(playerContext, pluginConfig);
                break;
            // "advertisement" and "embedded_stream_ad" are separate keys; the latter builds
            // CutAdPlugin, so configs that want both need both names.
            case "advertisement":
                plugin = new AdvertisementPlugin(playerContext, pluginConfig);
                break;
            case "player_change_quality_tip":
                plugin = new ChangeQualityTipPlugin(playerContext, pluginConfig);
                break;
            case "player_quality_settings":
                plugin = new ChangeQualityPlugin(playerContext, pluginConfig);
                break;
            case "player_language_settings":
                plugin = new LanguagePlugin(playerContext, pluginConfig);
                break;
            // The key "screen_shot_hot_seat" shares no words with the class it builds,
            // ScreenShotOptPlugin from the screenshot2 package.
            case "screen_shot_hot_seat":
                plugin = new ScreenShotOptPlugin(playerContext, pluginConfig);
                break;
            case "player_replay":
                plugin = new ReplayPlugin(playerContext, pluginConfig);
                break;
            case "player_skip":
                plugin = new PlaySkipPlugin(playerContext, pluginConfig);
                break;
            case "player_cover":
                plugin = new PlayerCoverPlugin(playerContext, pluginConfig);
                break;
            case "player_water_mark":
                plugin = new WaterMarkPlugin(playerContext, pluginConfig);
                break;
            // This class comes from com.youku.pad.player.plugin.pay, the only import from that
            // package; the key "player_buy" gives no hint of it.
            case "player_buy":
                plugin = new PayPagePlugin(playerContext, pluginConfig);
                break;
            // "player_more" builds MorePlugin, while "player_small_more" at the end builds a
            // different class, MorePresenter, from the playersmallmore package.
            case "player_more":
                plugin = new MorePlugin(playerContext, pluginConfig);
                break;
            case "series":
                plugin = new SeriesPlugin(playerContext, pluginConfig);
                break;
            case "player_next":
                plugin = new PlayNextTipPlugin(playerContext, pluginConfig);
                break;
            case "share":
                plugin = new SharePlugin(playerContext, pluginConfig);
                break;
            case "player_dlna":
                plugin = new DlnaPlugin(playerContext, pluginConfig);
                break;
            // "player_dlna_device_picker" builds DlnaDefinitionPresenter from the dlnadefinition
            // package, a different class from the DlnaPlugin that "player_dlna" builds.
            case "player_dlna_device_picker":
                plugin = new DlnaDefinitionPresenter(playerContext, pluginConfig);
                break;
            case "orientation_control":
                plugin = new OrientationPlugin(playerContext, pluginConfig);
                break;
            case "collection":
                plugin = new CollectionPlugin(playerContext, pluginConfig);
                break;
            case "related":
                plugin = new RelatedPresenter(playerContext, pluginConfig);
                break;
            // "interests_tab" and "interests" are matched whole, not by prefix, so each builds its
            // own class.
            case "interests_tab":
                plugin = new InterestsTabPlugin(playerContext, pluginConfig);
                break;
            case "subscribe_tip":
                plugin = new SubscribeTipPresenter(playerContext, pluginConfig);
                break;
            case "interests":
                plugin = new InterestsPlugin(playerContext, pluginConfig);
                break;
            // The key "embedded_stream_ad" maps to CutAdPlugin.
            case "embedded_stream_ad":
                plugin = new CutAdPlugin(playerContext, pluginConfig);
                break;
            case "trial":
                plugin = new TrialPlugin(playerContext, pluginConfig);
                break;
            case "player_3g_data_tip":
                plugin = new Play3gDataTipPlugin(playerContext, pluginConfig);
                break;
            case "net_zero_kb_tip":
                plugin = new NetZeroKbTipPlugin(playerContext, pluginConfig);
                break;
            case "vip_tip":
                plugin = new VipTipPlugin(playerContext, pluginConfig);
                break;
            case "cache_tip":
                plugin = new CacheTipPlugin(playerContext, pluginConfig);
                break;
            case "channel_subscribe":
                plugin = new ChannelSubscribePlugin(playerContext, pluginConfig);
                break;
            case "player_speed":
                plugin = new PlaySpeedPlugin(playerContext, pluginConfig);
                break;
            case "player_vr":
                plugin = new VrPlugin(playerContext, pluginConfig);
                break;
            case "watch_someone":
                plugin = new WatchSomeonePlugin(playerContext, pluginConfig);
                break;
            case "auto_sleep_tip":
                plugin = new AutoSleepPlugin(playerContext, pluginConfig);
                break;
            // The key "video_interact" maps to VicPlayerPlugin from the vic package.
            case "video_interact":
                plugin = new VicPlayerPlugin(playerContext, pluginConfig);
                break;
            case "pre_video":
                plugin = new PreVideoPlugin(playerContext, pluginConfig);
                break;
            case "after_video":
                plugin = new AfterVideoPlugin(playerContext, pluginConfig);
                break;
            case "dolby_plugin":
                plugin = new DolbyPlugin(playerContext, pluginConfig);
                break;
            // "player_root" builds PlaybackEventPlugin, the only class here imported from the
            // com.youku.player2.plugin package itself rather than a subpackage.
            case "player_root":
                plugin = new PlaybackEventPlugin(playerContext, pluginConfig);
                break;
            // "player_small_more" builds MorePresenter, separate from the MorePlugin built for
            // "player_more".
            case "player_small_more":
                plugin = new MorePresenter(playerContext, pluginConfig);
                // A new plugin is added as another case in this switch; the compiler rejects a
                // second case with the same string, so each key maps to exactly one class.
                break;
        }
        // Null here means the name matched no case; callers must check for it before use, because
        // nothing in this method throws for an unknown name.
        return plugin;
    }
}
