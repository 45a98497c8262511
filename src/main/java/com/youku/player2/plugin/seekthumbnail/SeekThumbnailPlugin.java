/*
 * Drives a seek preview overlay from player event-bus notifications. The constructor builds the
 * SeekThumbnailView, binds itself as its presenter and registers on the bus so the annotated
 * handlers fire. A seek runs as on_seek_start, which shows the overlay and picks full-screen
 * thumbnail mode or inline progress-bar mode. on_seek_changed then pushes each position, and
 * on_seek_stop hides the overlay. Video info reaches the view when real playback starts; a screen
 * mode change hides the overlay, and player destroy or error recycles it.
 */
package com.youku.player2.plugin.seekthumbnail;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.R;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.plugin.cutad.EmbeddedStreamAdUtil;

import java.util.Map;

public class SeekThumbnailPlugin extends AbsPlugin implements ThumbnailContract.Presenter {

    private SeekThumbnailView thumbnailView;
    public SeekThumbnailPlugin(PlayerContext playerContext, PluginConfig converter) {
        super(playerContext, converter);

        // The view gets this plugin's layer id and placeholder but inflates lazily; the presenter
        // is bound right after, so inflation can read video info through getPlayContext.
        thumbnailView = new SeekThumbnailView(playerContext.getActivity(), playerContext.getLayerManager(),
                mLayerId, R.layout.fullscreen_thumbnail_view, playerContext.getPluginManager().getViewPlaceholder(mName));
        mAttachToParent=true;
        thumbnailView.bindPresenter(this);
        playerContext.getEventBus().register(this);
    }

    @Override
    public void hide() {
        thumbnailView.hide();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_destroy", "kubus://player/notification/on_player_error"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void recycleThumbnailView(Event event) {
        if (thumbnailView != null) {
            thumbnailView.recycle();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        if (thumbnailView != null && mPlayerContext != null) {
            thumbnailView.setVideoDetail(PlayerSupport.getVideoInfoFromBus(mPlayerContext));
        }
    }

    /**
     * Positions arrive in milliseconds and go to the view in whole seconds, e.g. 65400 becomes 65.
     * Negative positions, and calls while the overlay is hidden, are dropped, so only changes
     * after beginSeek reach the view.
     */
    public void updateSeekPreview(final int position, String time, boolean touchTrackingTips, int count) {
        if (position < 0) {
            return;
        }
        //浮层显示时才处理
        if (!thumbnailView.isShow()) {
            return;
        }

        //检测广告逻辑
        boolean isPlayingAdv = EmbeddedStreamAdUtil.isPlayingEmbeddedStreamAd(mPlayerContext.getEventBus(), position);
        // The ad state and the derived position come from EmbeddedStreamAdUtil; the derived
        // position is handed to the view as realTime, while the raw position still drives the
        // shown time.
        int validPosition = EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), position, isPlayingAdv);

        // In full screen thumbnails are shown; otherwise only the time label and progress bar
        // move.
        if (ModeManager.isFullScreen(mPlayerContext)) {
            thumbnailView.updateThumbnail(position / 1000, validPosition / 1000, count, isPlayingAdv);
        } else {
            thumbnailView.updateProgress(position / 1000);
        }
    }

    public void beginSeek(int seekPosition, boolean touchTrackingTips) {
        thumbnailView.show();

        // 1 selects thumbnail mode and 0 selects progress-bar mode, matching the split in
        // updateSeekPreview.
        int videoTypeValue = ModeManager.isFullScreen(getPlayerContext()) ? 1 : 0;
        thumbnailView.updateLoadingState(PlayerSupport.getVideoInfoFromBus(getPlayerContext()), videoTypeValue);
    }

    public void endSeek(int seekPosition, boolean touchTrackingTips) {
        hide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekStart(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        Integer progress = (Integer) data.get("progress");
        Boolean touchTrackingTips = (Boolean) data.get("is_gesture");
        beginSeek(progress, touchTrackingTips);
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekChanged(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        Integer progress = (Integer) data.get("progress");
        String time = (String) data.get("time");
        Boolean touchTrackingTips = (Boolean) data.get("is_gesture");
        // The event carries progress, time and a gesture flag; the ad count is read from the bus
        // again on every change.
        int count = EmbeddedStreamAdUtil.getAdvNumber(mPlayerContext.getEventBus());
        updateSeekPreview(progress, time, touchTrackingTips, count);
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_stop", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekStop(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        Integer progress = (Integer) data.get("progress");
        Boolean touchTrackingTips = (Boolean) data.get("is_gesture");
        endSeek(progress, touchTrackingTips);
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        hide();
    }


    @Override
    public PlayerContext getPlayContext() {
        return mPlayerContext;
    }
}
