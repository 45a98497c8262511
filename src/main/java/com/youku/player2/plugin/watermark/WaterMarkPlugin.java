/*
 * Drives the watermark layer from player events on the event bus, holding one WaterMarkView for
 * the plugin's lifetime. When real playback starts and the video info allows it, the view is shown
 * and either the plain or the exclusive image is chosen. The image is scaled to 9/10 with base
 * margins outside fullscreen, or to 1/1 with window-centred margins in fullscreen. Screen-mode
 * changes repeat that scaling, the playback position toggles the register and license text, and
 * request events are answered from the view. Mid-roll and post-roll ad starts and player release
 * hide the layer.
 */
package com.youku.player2.plugin.watermark;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.Player;

import java.util.Map;

public class WaterMarkPlugin extends AbsPlugin {

    private Player mPlayer;
    private WaterMarkContract.View waterMarkView;
    public WaterMarkPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        this.mPlayer = playerContext.getPlayer();
        waterMarkView = new WaterMarkView(mPlayerContext.getContext(), mPlayerContext.getLayerManager(), mLayerId);
        playerContext.getEventBus().register(this);
        mAttachToParent = true;
    }


    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode =
            ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        // All gates must pass before showing: the play info's waterMark() flag, then
        // hasWaterMark() false, isUseCache() false and a video type other than 2. show() runs
        // before showWaterMark and zoomWaterMark, because the view's image fields are only set
        // once it has inflated.
        if (getPlayerContext().getPlayer().getPlayVideoInfo().waterMark()) {
            PlayerData mPlayerData = (PlayerData) EventDispatcher.request(getPlayerContext(), new
                    Event("kubus://player/request/getyouku_video_info"));
            if (!mPlayerData.hasWaterMark() && !mPlayerData.isUseCache() && mPlayerData
                                                                                    .getVideoType() != 2) {
                waterMarkView.show();
                waterMarkView.showWaterMark(mPlayerData.isExclusive());
                if (!ModeManager.isFullScreen(mPlayerContext)) {
                    waterMarkView.zoomWaterMark(9, 10, true);
                } else {
                    waterMarkView.zoomWaterMark(1, 1, false);
                }
            }
        }
    }

    @Subscribe(eventType = "kubus//watermark/request/water_mark_bitmap", priority = 1, threadMode = ThreadMode
            .POSTING)
    public void requestWaterMarkBitMap(Event event) {
        // Replies null when no watermark image is visible or its drawing cache is unavailable.
        this.mPlayerContext.getEventBus().response(event, waterMarkView.getWaterMarkShot());
    }

    @Subscribe(eventType = "kubus//watermark/request/water_mark_margin_top", priority = 1, threadMode =
            ThreadMode.POSTING)
    public void requestWaterMarkMarginTop(Event event) {
        // Both margin replies return the values stored by the last zoomWaterMark call, or 0 before
        // any call.
        this.mPlayerContext.getEventBus().response(event, waterMarkView.getWaterMarkMarginTop());
    }

    @Subscribe(eventType = "kubus//watermark/request/water_mark_margin_right", priority = 1, threadMode =
            ThreadMode.POSTING)
    public void requestWaterMarkMarginRight(Event event) {
        this.mPlayerContext.getEventBus().response(event, waterMarkView.getWaterMarkMarginRight());
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode =
            ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Modes 1 and 2 get the full-size, window-centred scaling that fullscreen gets at video
        // start, and mode 0 gets the 9/10 base-margin scaling. Other values, and a view that is
        // not inflated, are ignored.
        Integer screenMode = (Integer) event.data;
        if (waterMarkView.isShowing() && screenMode != null) {
            switch (screenMode) {
                case 1:
                case 2:
                    waterMarkView.zoomWaterMark(1, 1, false);
                    break;
                case 0:
                    waterMarkView.zoomWaterMark(9, 10, true);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_mid_ad_play_start",
            "kubus://player/notification/on_after_ad_play_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayMidAD(Event event) {
        waterMarkView.hide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_current_position_change", priority = 1, threadMode = ThreadMode
            .POSTING)
    public void onCurrentPositionUpdate(Event event) {
        // While the position is at most 5000, the register and license text is refreshed from the
        // current video info on every update. Past 5000 it is hidden, so the text appears only
        // near the start.
        Map<String, Object> info = (Map<String, Object>) event.data;
        if (info != null) {
            int currentPosition = (Integer) info.get("currentPosition");
            if (currentPosition > 5000) {
                waterMarkView.hideRegisterAndLicenseNum();
            } else {
                PlayerData mPlayerData = (PlayerData) EventDispatcher.request(getPlayerContext(), new
                        Event("kubus://player/request/getyouku_video_info"));
                waterMarkView.showRegisterAndLicenseNum(mPlayerData);
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        waterMarkView.hide();
    }
}
