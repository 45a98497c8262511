/*
 * Runs the lock-play mode, in which the player treats quality 9 as lock play, by reacting to
 * player, activity and pay events on the player event bus. The constructor builds the
 * LockPlayView, registers this object on the bus and initialises a LockController with the
 * "video_quality_manager" service. Toggling goes through switchLockPlay, which starts or restores
 * the controller, shows or hides the view, and posts a sticky lock-play change event. The field
 * lastQuality is shared by the handlers: onQualityChange records it, onNewRequest applies it to
 * the next request, onRelease saves it, and replay uses it to pick a bit stream.
 */
package com.youku.player2.plugin.lockplay;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.layermanager.ILMLayerManager;
import com.draralor.utils.Logger;
import com.youku.detail.ui.YoukuPlayerActivity;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.VideoQualityController;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.statistics.PlayerStatisticsPlugin;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.util.PlayerTrackUtil;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.VideoStream;
import com.youku.playerservice.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;

public class LockPlayPlugin extends AbsPlugin implements LockPlayContract.Presenter {

    /**
     * Taken from the player context; playAudioOn3g is forwarded only when this is a
     * YoukuPlayerActivity.
     */
    private final Activity mActivity;
    protected LockController lockController = new LockController();
    private LockPlayContract.View lockPlayView;

    /**
     * -1 means nothing recorded; onQualityChange sets it only when the quality switches to 9.
     */
    private int lastQuality = -1;//记录上次缓存用户清晰度

    public LockPlayPlugin(PlayerContext context, PluginConfig config) {
        super(context, config);

        ILMLayerManager layerManager = context.getLayerManager();
        Context viewContext = context.getContext();
        // The view is placed on this plugin's layer and gets this object as presenter, so its
        // actions come back through the Presenter methods here.
        lockPlayView = new LockPlayView(viewContext, layerManager, mLayerId);
        lockPlayView.setPresenter(this);
        mActivity = context.getActivity();
        // Registration is what delivers the bus events to every @Subscribe method below.
        mPlayerContext.getEventBus().register(this);
        mAttachToParent = true;

        // The onStatusChange callback only builds a message string; playAudioOn3g hands off to the
        // activity.
        lockController.init(mActivity, mPlayerContext, (VideoQualityController) mPlayerContext.getServices("video_quality_manager"), new IPlayStatus() {
            @Override
            public void onStatusChange(boolean lockPlaying) {
                String msg = "Lock onStatusChange " + lockPlaying;
            }

            @Override
            public void playAudioOn3g() {
                if (mActivity != null && mActivity instanceof YoukuPlayerActivity) {
                    ((YoukuPlayerActivity) mActivity).playAudioOn3g();
                }
            }
        });

        // The statistics plugin's Track is passed to the controller; if there is no tracking
        // plugin, no track is set.
        PlayerStatisticsPlugin playerTrack = (PlayerStatisticsPlugin) getPlayerContext().getPlayerTrack();
        if (playerTrack != null)
            setTrack(playerTrack.getTrack());
    }

    @Override
    public View getHolderView() {
        return lockPlayView.getView();
    }

    @Override
    public void setTrack(Track track) {
        if (lockController != null)
            lockController.setTrack(track);
    }

    /**
     * Shows the view only while lock play is active, so a screen-mode change alone never reveals
     * it.
     */
    public void showLockView(boolean isFullScreen) {
        if (isLockPlaying())
            lockPlayView.show(isFullScreen);
    }

    @Override
    public void setPlayButton(ImageView playBtn) {
        // A null button is ignored. If lock play is unavailable the button is hidden; otherwise it
        // is made visible, selected when lock play is on, and always enabled.
        if (playBtn == null) return;

        if (isShowLockPlayButton()) {
            boolean isLockplaying = isLockPlaying();
            String msg = "updateLockPlayState: open=" + isLockplaying + " enable=true";
            updateButtonState(playBtn, isLockplaying, true);
        } else {
            playBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void trackCloseAudioPlay(boolean isOpen) {
        PlayerData videoinfo = PlayerSupport.getVideoInfoFromBus(getPlayerContext());
        PlayerTrackUtil.trackCloseAudioPlay(isOpen, videoinfo);
    }

    @Override
    public void switchLock(boolean isFullScreen) {
        switchLockPlay(isFullScreen);
    }

    private void updateButtonState(ImageView button, boolean open, boolean enable) {
        button.setVisibility(View.VISIBLE);
        if (open) {
            button.setSelected(true);
        } else {
            button.setSelected(false);
        }
        button.setEnabled(enable);
    }

    @Override
    public boolean isShowLockPlayButton() {
        // Any exception from canLockPlay is logged and counts as false, which hides the button.
        boolean result = false;
        try {
            result = lockController.canLockPlay();
        } catch (Exception e) {
            Logger.e("PlayerAudioPlugin", e);
        }

        return result;
    }

    @Override
    public boolean isLockPlaying() {
        return lockController.isPlaying();
    }

    @Subscribe(eventType = {"kubus://audio/request/change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void lockChange(Event event) {
        // Toggles lock play using the screen mode as it is now.
        boolean isFullScreen = ModeManager.isFullScreen(mPlayerContext);
        switchLockPlay(isFullScreen);
    }

    //查询是否在如果独播
    @Subscribe(eventType = {"kubus://audio/request/is_playing_audio"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void isLockPlaying(Event event) {
        // Answers the query on the bus with the controller's playing state.
        mPlayerContext.getEventBus().response(event, isLockPlaying());
    }

    //查询当前是否需独播条件
    @Subscribe(eventType = {"kubus://audio/request/is_player_audio_enable"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void isPlayerAudioEnable(Event event) {
        PlayerData playerData = PlayerSupport.getVideoInfoFromBus(getPlayerContext());
        // Without player data no response is sent, so the asker gets no answer.
        if (playerData == null) return;

        boolean result = PlayerSupport.isLocallyPlayable(playerData.getSdkVideoInfo());
        mPlayerContext.getEventBus().response(event, result);
    }

    /**
     * Returns the new state. For example, if current is false, lock play starts, the view shows in
     * the present screen mode, true is posted and true is returned. The view uses ModeManager's
     * mode rather than the isFullScreen argument.
     */
    public boolean switchLockPlay(boolean isFullScreen) {
        boolean current = isLockPlaying();
        String msg = "switchLockPlay current=" + current;
        if (current == false) {
            lockController.startLockPlay(isFullScreen);
            lockPlayView.show(ModeManager.isFullScreen(mPlayerContext));
        } else {
            lockController.restoreFromLockPlay(isFullScreen);
            lockPlayView.hide();
        }

        postLockPlayChange(!current);
        return !current;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Mode 0 shows the view as not full screen, modes 1 and 2 as full screen, and any other
        // value does nothing; showLockView still requires lock play to be active.
        Integer mode = (Integer) event.data;
        if (mode != null) {
            switch (mode.intValue()) {
                case 0:
                    showLockView(false);
                    break;
                case 1:
                case 2:
                    showLockView(true);
                    break;
            }
        }
    }

    //每次播放开始之前注意hide，关闭定阅锁屏.
    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        // The event data must be a map holding "play_video_info" under that key.
        HashMap m = (HashMap) event.data;
        PlayVideoInfo2 playVideoInfo = (PlayVideoInfo2) m.get("play_video_info");

        // Every new request first announces that lock play is off. A recorded quality, for example
        // 2, then becomes both this request's quality and GoPlayConfig.requestQuality.
        postLockPlayChange(false);
        if (lastQuality != -1) {
            playVideoInfo.setRequestQuality(lastQuality);
            GoPlayConfig.requestQuality = lastQuality;
        }

        lockPlayView.hide();
        lockController.resetQuality();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onPlayerRealVideoStart(Event event) {
        // onRealVideoStart subscribes to the same event; this handler only posts whether the
        // current quality is 9.
        boolean isLockPlay = mPlayerContext.getPlayer().getVideoInfo().getCurrentQuality() == 9 ? true : false;
        postLockPlayChange(isLockPlay);
    }

    /**
     * Posted sticky, so subscribers that register later still get the latest value.
     */
    private void postLockPlayChange(boolean isLockPlay) {
        Event changeEvent = new Event("kubus://audio/request/response_lock_play_change");
        changeEvent.data = isLockPlay;
        mPlayerContext.getEventBus().postSticky(changeEvent);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_error"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onError(Event event) {
        lockPlayView.hide();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_destroy"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        // Releases the player before the controller is torn down.
        Player p = mPlayerContext.getPlayer();
        p.release();
        lockController.destory();
    }

    @Subscribe(eventType = {"kubus://activity/notification/on_activity_pause"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityPause(Event event) {
        // The controller is paused only when lock play is on and the player is actually playing.
        if (isLockPlaying() && mPlayerContext.getPlayer().isPlaying()) {
            lockController.onPause();
        }
    }

    @Subscribe(eventType = {"kubus://activity/notification/on_activity_resume"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityResume(Event event) {
        lockController.onResume();
    }

    // remembers the quality in use before switching to audio-only (9)
    @Subscribe(eventType = {"kubus://player/notification/on_change_quality"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onQualityChange(Event event) {
        // The map carries "from_quality" and "to_quality". Only switches into 9 are recorded: 2 to
        // 9 sets lastQuality to 2, while 9 to 2 leaves it unchanged.
        HashMap map = (HashMap) event.data;
        int fromQuality = (int) map.get("from_quality");
        int toQuality = (int) map.get("to_quality");
        if (toQuality == 9) {
            lastQuality = fromQuality;
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_release"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        // Persists the recorded quality unless nothing was recorded or it is 9 itself.
        if (lastQuality != -1 && lastQuality != 9) {
            GoPlayConfig.saveQuality(lastQuality);
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        // At quality 9 the view is shown in the current screen mode; otherwise the view is hidden,
        // lock play is posted as off and the controller is cleared.
        boolean bAudioPlay = false;
        if (mPlayerContext.getPlayer().getVideoInfo().getCurrentQuality() == 9) {
            bAudioPlay = true;
        }

        if (bAudioPlay == true) {
            boolean isFullScreen = ModeManager.isFullScreen(mPlayerContext);
            lockPlayView.show(isFullScreen);
        } else {
            lockPlayView.hide();

            postLockPlayChange(false);
            lockController.clear();
        }
    }

    //播放完成恢复为锁播
    @Subscribe(eventType = {"kubus://player/notification/on_player_completion"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onCompletion(Event event) {
        // After completion during lock play, the controller's onResume runs again.
        if (isLockPlaying()) {
            lockController.onResume();
        }
    }

    @Subscribe(eventType = {"kubus://pay/request:/pay_page_show"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onShowPayPage(Event event) {
        // Same as completion: a pay page shown during lock play calls the controller's onResume.
        if (isLockPlaying()) {
            lockController.onResume();
        }
    }

    //重播
    @Subscribe(eventType = {"kubus://player/notification/on_player_replay"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void replay(Event event) {
        // Acts only when replaying at quality 9. The target is lastQuality, or for 3 the value
        // GoPlayConfig maps from the stream mode. The first stream whose height equals that target
        // and whose HLS URL matches the current stream's becomes the current one. When lastQuality
        // is 3, the current quality is then set back to 3.
        PlayerData mPlayerData = PlayerSupport.getVideoInfoFromBus(getPlayerContext());
        if (mPlayerData.getSdkVideoInfo() != null) {
            int quality = mPlayerData.getSdkVideoInfo().getCurrentQuality();
            if (quality == 9) {
                int last = lastQuality;
                if (lastQuality == 3) {
                    last = GoPlayConfig.getQualityForStreamMode(mPlayerData.getSdkVideoInfo().getStreamMode());
                }

                List<VideoStream> vsList = mPlayerData.getSdkVideoInfo().getBitStreams();//查找lastQuality对应的
                VideoStream newSelectedStream = mPlayerData.getSdkVideoInfo().getCurrentBitStream();
                if (!CollectionUtils.isEmpty(vsList)) {
                    for (VideoStream vs : vsList) {
                        if (vs.getHeight() == last && vs.getHlsUrl().equals(newSelectedStream.getHlsUrl())) {
                            mPlayerData.getSdkVideoInfo().setCurrentBitStream(vs);
                            break;
                        }
                    }
                }

                if (lastQuality == 3) {
                    mPlayerData.getSdkVideoInfo().setCurrentQuality(3);
                }
            }
        }
    }

}
