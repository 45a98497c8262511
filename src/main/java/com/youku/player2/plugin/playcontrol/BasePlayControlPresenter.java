/*
 * Base presenter for the playback control bar. It turns play/pause taps, seek bar drags and
 * full-screen requests into player calls or bus events, and turns player notifications from
 * PlayControlPlugin's hooks into view updates. The constructor registers on the event bus, builds
 * the view through createView and links the view back to itself. Between the start and stop of a
 * seek bar touch, the dragging flag keeps position updates from overwriting the bar. Position,
 * duration and play-state updates all read mPlayer's video info.
 */
package com.youku.player2.plugin.playcontrol;

import android.content.Context;
import android.media.MediaPlayer;

import com.youku.analytics.AnalyticsApi;
import com.youku.detail.util.DetailUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.player.apiservice.UserHelper;
import com.youku.player2.SeekEventPoster;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.Player;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePlayControlPresenter<V extends PlayControlContract.View> extends PlayControlPlugin implements PlayControlContract.Presenter {
    protected Context mContext;
    public Player mPlayer;
    protected V view;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch.
     */
    private boolean dragging = false;

    public BasePlayControlPresenter(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mContext = playerContext.getContext();
        mPlayer = playerContext.getPlayer();
        mPlayerContext.getEventBus().register(this);


        // createView runs inside this constructor, so a subclass override runs before that
        // subclass's own fields are initialised and before its constructor body.
        view = createView(playerContext);
        view.setPresenter(this);

        mAttachToParent = true;
    }

    protected abstract V createView(PlayerContext playerContext);

    public V getView() {
        return view;
    }

    @Override
    public void playPauseClick() {
        // In DLNA mode the local player is left alone and a toggle request goes out on the bus
        // instead.
        if (!ModeManager.isDlna(mPlayerContext)) {
            if (mPlayer.isPlaying()) {
                // The view is switched before the player call and gets true for a user tap;
                // refreshPlayState and the player notifications pass false.
                view.setPlayStatePause(true);
                mPlayer.pause();
            } else {
                view.setPlayStatePlay(true);
                mPlayer.start();
            }
            postShowControlContinue();
        } else {
            postDlnaToggle();
        }
    }

    private void postDlnaToggle() {
        mPlayerContext.getEventBus().post(new Event("kubus://dlna/request/toggle_dlna_play_pause_status"));
    }

    private void postShowControlContinue() {
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control_continue"));
    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser, boolean isGesture) {
        // Only user-originated changes update the view here; normal playback progress arrives
        // through setCurrentPosition.
        if (fromUser) {
            String formatTime = DetailUtils.getFormatTime(progress);
            view.setCurrentTime(formatTime);
            view.setCurrentProgress(progress);

            postShowControlContinue();

            // Gesture seeks come in through the bus handlers below, which call back with isGesture
            // true, so only seek bar changes are posted again.
            if (!isGesture) {
                SeekEventPoster.postSeekChanged(mPlayerContext.getEventBus(), progress, false);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(int progress, boolean isGesture) {
        dragging = true;
        if (!isGesture) {
            SeekEventPoster.postSeekStart(mPlayerContext.getEventBus(), progress, false);
        }
    }

    @Override
    public void onStopTrackingTouch(int progress, boolean isGesture) {
        dragging = false;
        view.setPlayStatePlay(false);
        if (!isGesture) {
            SeekEventPoster.postSeekStop(mPlayerContext.getEventBus(), progress, false);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onProgressChanged(Event event) {
        // The payload must hold progress and is_gesture, and a missing is_gesture throws on
        // unboxing. Only gesture notifications are handled, because seek bar changes have already
        // updated the view directly.
        Map<String, Object> data = (Map) event.data;
        Integer progress = (Integer) data.get("progress");
        Boolean is_gesture = (Boolean) data.get("is_gesture");
        if (is_gesture) {
            onProgressChanged(progress, true, is_gesture);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_stop", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStopTrackingTouch(Event event) {
        Map<String, Object> data = (Map) event.data;
        Integer progress = (Integer) data.get("progress");
        Boolean is_gesture = (Boolean) data.get("is_gesture");
        if (is_gesture) {
            onStopTrackingTouch(progress, is_gesture);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartTrackingTouch(Event event) {
        Map<String, Object> data = (Map) event.data;
        Integer progress = (Integer) data.get("progress");
        Boolean is_gesture = (Boolean) data.get("is_gesture");
        if (is_gesture) {
            onStartTrackingTouch(progress, is_gesture);
        }
    }

    @Override
    public void goFullScreen() {
        // Vertical and panorama videos request screen mode 2, and all others request mode 1.
        if (getPlayerContext().getPlayer().getVideoInfo().isVerticalVideo() || getPlayerContext().getPlayer().getVideoInfo().isPanorama()) {
            ModeManager.changeScreenMode(mPlayerContext, 2);
        } else {
            ModeManager.changeScreenMode(mPlayerContext, 1);
        }
    }

    @Override
    public boolean isLockScreen() {
        return ModeManager.isLockScreen(mPlayerContext);
    }

    @Override
    public void onCurrentPositionUpdate(int currentPosition, int buffer) {
        setCurrentPosition(currentPosition);
    }

    @Override
    public void onRealVideoStart() {
        // Skipped in feeds mode or when there is no video info, because refreshView reads the
        // duration without a null check.
        if (mPlayer.getVideoInfo() != null && !mPlayer.isFeedsMode()) {
            refreshView();
        }
    }

    @Override
    public void handleSeekComplete() {
        // A finished seek shows the play state, the same as a player start.
        onStart();
    }

    @Override
    public void onStart() {
        view.setPlayStatePlay(false);
    }

    @Override
    public void onPause() {
        view.setPlayStatePause(false);
    }

    public void setCurrentPosition(int time) {
        if (mPlayer.getVideoInfo() != null) {
            if (!dragging) {
                // Clamps to the duration: with a duration of 5000 and a reported time of 5020, the
                // bar and the label both show 5000.
                if (time >= mPlayer.getVideoInfo().getDuration()) {
                    view.setCurrentProgress(mPlayer.getVideoInfo().getDuration());
                    view.setCurrentTime(DetailUtils.getFormatTime(mPlayer.getVideoInfo().getDuration()));
                } else {
                    view.setCurrentProgress(time);
                    view.setCurrentTime(DetailUtils.getFormatTime(time));
                }
            }
        }

    }

    @Override
    public void applyControlShow(boolean isShow) {
        if (isShow) {
            view.show();
            // Refreshes the total time, the maximum and the play icon each time the bar appears,
            // so the player's video info must be non-null here.
            refreshView();
        } else {
            view.hide();
        }
    }

    public void refreshPlayState() {
        // In DLNA mode the icon is left as it is.
        if (!ModeManager.isDlna(mPlayerContext)) {
            if (mPlayer.isPlaying()) {
                view.setPlayStatePlay(false);
            } else {
                view.setPlayStatePause(false);
            }
        }
    }

    protected void refreshView() {
        // The maximum progress and the total time both come from the same duration, so the bar
        // scale and the label match.
        String formatTime = DetailUtils.getFormatTime(mPlayer.getVideoInfo().getDuration());
        view.setTotalTime(formatTime);
        view.setMaxProgress(mPlayer.getVideoInfo().getDuration());
        refreshPlayState();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return super.onError(mp, what, extra);
    }

    @Override
    public boolean onStartPlayMidAD(int duration) {
        return super.onStartPlayMidAD(duration);
    }

    @Override
    protected void onNewRequest(PlayVideoInfo2 playVideoInfo) {
        // A new request and a replay both put the bar and the label back to zero.
        reset();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_replay", priority = 1, threadMode = ThreadMode.POSTING)
    public void onReplay(Event event) {
        reset();
    }

    private void reset() {
        view.setCurrentProgress(0);
        view.setCurrentTime(DetailUtils.getFormatTime(0L));
    }

    @Override
    public void trackExposure(String spm, String type) {
        // Nothing is sent without video info; a null vid, user id or show id is sent as an empty
        // string.
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> props = new HashMap<String, String>();
            props.put("spm", spm);
            props.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            props.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
            props.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
            // Exposures go out as a custom event with type as its argument, while trackClick sends
            // a control event named by action.
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, type, "", "", props);
        }
    }

    @Override
    public void trackClick(String spm, String action) {
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> props = new HashMap<String, String>();
            props.put("spm", spm);
            props.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            props.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
            props.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
            AnalyticsApi.sendControlEvent("page_playpage", action, props);
        }
    }
}
