package com.youku.oneplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.oneplayer.api.ActivityLifeCycleListener;
import com.youku.oneplayer.api.constants.PlayerEvent;
import com.youku.playerservice.OnChangeVideoQualityListener;
import com.youku.playerservice.PlayEventListener;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.PlayResult;
import com.youku.uplayer.AssSubtitle;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts what the player and the activity report on the bus of a player context, as the events
 * that the plugins subscribe to.
 */
public class EventPoster implements PlayEventListener, ActivityLifeCycleListener, OnChangeVideoQualityListener {
    private static final String PRE_ACTIVITY = "kubus://activity/notification/";
    private final EventBus mEventBus;

    public EventPoster(EventBus eventBus) {
        mEventBus = eventBus;
    }

    private boolean post(String type) {
        return post(type, null);
    }

    private boolean post(String type, Object data) {
        final Event event = new Event(type);
        event.data = data;
        // A play-info failure is reported from a worker thread; the subscribers draw, so it is
        // handed to the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mEventBus.post(event);
                }
            });
        }
        return mEventBus.post(event);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // The player

    @Override
    public void onNewRequest(PlayVideoInfo2 playVideoInfo) {
        Event event = new Event(PlayerEvent.ON_NEW_REQUEST);
        event.data = map("play_video_info", playVideoInfo);
        mEventBus.postSticky(event);
    }

    @Override
    public void onGetVideoInfoSuccess(SdkVideoInfo videoInfo) {
        post(PlayerEvent.ON_GET_VIDEO_INFO_SUCCESS, map("video_url_info", videoInfo));
    }

    @Override
    public void onGetVideoInfoFailed(PlayResult playResult) {
        post(PlayerEvent.ON_GET_VIDEO_INFO_FAILED, map("go_play_exception", playResult));
    }

    @Override
    public void onPreparing() {
        post(PlayerEvent.ON_PLAYER_PREPARING);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        post(PlayerEvent.ON_PLAYER_PREPARED);
    }

    @Override
    public void onRealVideoStart() {
        post(PlayerEvent.ON_PLAYER_REAL_VIDEO_START);
    }

    @Override
    public void onStart() {
        post(PlayerEvent.ON_PLAYER_START);
    }

    @Override
    public void onPause() {
        post(PlayerEvent.ON_PLAYER_PAUSE);
    }

    @Override
    public void onSeekTo() {
        post(PlayerEvent.ON_PLAYER_SEEK_TO);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        post(PlayerEvent.ON_PLAYER_SEEK_COMPLETE);
    }

    @Override
    public void onRePlay() {
        post(PlayerEvent.ON_PLAYER_REPLAY);
    }

    @Override
    public void onRelease() {
        post(PlayerEvent.ON_PLAYER_RELEASE);
    }

    @Override
    public void onPlayerDestroy() {
        post(PlayerEvent.ON_PLAYER_DESTROY);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        post(PlayerEvent.ON_PLAYER_COMPLETION);
    }

    @Override
    public void onRealVideoCompletion() {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        post(PlayerEvent.ON_PLAYER_ERROR, map("what", what, "extra", extra));
        return false;
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra, int type, Object object) {
        post(PlayerEvent.ON_ERROR_WITH_PARAMS, map("what", what, "extra", extra, "type", type, "object", object));
    }

    @Override
    public void onCurrentPositionUpdate(int position, int buffer) {
        post(PlayerEvent.PRE_PLAYER + "notification/on_current_position_change", map("currentPosition", position, "buffer", buffer));
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        post(PlayerEvent.ON_BUFFERING_CHANGE, percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        post(PlayerEvent.ON_VIDEO_SIZE_CHANGE, map("width", width, "height", height));
    }

    @Override
    public void onStartLoading() {
        post(PlayerEvent.ON_LOADING_START);
    }

    @Override
    public void onStartLoading(Object object) {
    }

    @Override
    public void onEndLoading(Object extra) {
        post(PlayerEvent.ON_LOADING_END, extra);
    }

    @Override
    public void onNoTrackStartLoading() {
    }

    @Override
    public void onNoTrackEndLoading() {
    }

    @Override
    public void onQualityChangeSuccess() {
        post(PlayerEvent.ON_VIDEO_QUALITY_CHANGE_SUCCESS);
    }

    @Override
    public void onQualitySmoothChangeFail() {
        post(PlayerEvent.ON_VIDEO_QUALITY_CHANGE_FAILED);
    }

    @Override
    public void onNotifyChangeVideoQuality() {
        post(PlayerEvent.ON_NOTIFY_CHANGE_VIDEO_QUALITY);
    }

    /**
     * The quality controller puts the change on the bus itself (on_change_quality).
     */
    @Override
    public void onChangeVideoQuality(int type, int lastQuality, int currentQuality) {
    }

    @Override
    public void onChangeLanguage(String from, String to) {
        post(PlayerEvent.ON_CHANGE_LANGUAGE, map("from", from, "to", to));
    }

    @Override
    public void onTimeOut() {
    }

    @Override
    public void onSpeedUpdate(int speed) {
    }

    @Override
    public void onPlayHeartSixtyInterval() {
        post(PlayerEvent.ON_PLAY_HEART_SIXTY);
    }

    @Override
    public void onPlayHeartTwentyInterval() {
        post(PlayerEvent.ON_PLAY_HEART_TWENTY);
    }

    @Override
    public void onCountUpdate(int seconds) {
        post(PlayerEvent.ON_AD_TIME_COUNT_CHANGE, map("count", seconds));
    }

    @Override
    public boolean onStartPlayAD(int index) {
        post(PlayerEvent.ON_AD_PLAY_START, map("index", index));
        return false;
    }

    @Override
    public boolean onEndPlayAD(int index) {
        post(PlayerEvent.ON_AD_PLAY_END, map("index", index));
        return false;
    }

    @Override
    public boolean onStartPlayMidAD(int index) {
        post(PlayerEvent.ON_MID_AD_PLAY_START, map("index", index));
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(int index) {
        post(PlayerEvent.ON_MID_AD_PLAY_END, map("index", index));
        return false;
    }

    @Override
    public void onLoadingMidADStart() {
        post(PlayerEvent.ON_MID_AD_LOADING_START);
    }

    @Override
    public boolean onStartPlayPostAD(int index) {
        post(PlayerEvent.ON_AFTER_AD_PLAY_START, map("index", index));
        return false;
    }

    @Override
    public boolean onEndPlayPostAD(int index) {
        post(PlayerEvent.ON_AFTER_AD_PLAY_END, map("index", index));
        return false;
    }

    @Override
    public void onVideoSliceStart(int index, int position) {
        post(PlayerEvent.ON_VIDEO_SLICE_START, map("index", index, "currentPosition", position));
    }

    @Override
    public void onVideoSliceEnd(int index, int position) {
        post(PlayerEvent.ON_VIDEO_SLICE_END, map("index", index, "currentPosition", position));
    }

    @Override
    public void onSubtitleUpdate(AssSubtitle subtitle) {
        post(PlayerEvent.ON_SUBTITLE_UPDATE, subtitle);
    }

    @Override
    public void onScreenShotFinished() {
    }

    @Override
    public void onScreenShotProgress(int progress) {
        post(PlayerEvent.ON_SCREEN_SHOT_PROGRESS_UPDATE, progress);
    }

    @Override
    public void onScreenShotError(int error) {
    }

    @Override
    public void onPreviewChange(Object object) {
    }

    @Override
    public void onPreviewEnd() {
    }

    @Override
    public void onCombineProgress(int progress) {
    }

    @Override
    public void onCombineVideoFinish() {
    }

    @Override
    public void onCombineError(int error) {
    }

    // The activity

    @Override
    public void onActivityCreate() {
        post(PRE_ACTIVITY + "on_activity_create");
    }

    @Override
    public void onActivityStart() {
        post(PRE_ACTIVITY + "on_activity_start");
    }

    @Override
    public void onActivityResume() {
        post(PRE_ACTIVITY + "on_activity_resume");
    }

    @Override
    public void onActivityPause() {
        post(PRE_ACTIVITY + "on_activity_pause");
    }

    @Override
    public void onActivityStop() {
        post(PRE_ACTIVITY + "on_activity_stop");
    }

    @Override
    public void onActivityDestroy() {
        post(PRE_ACTIVITY + "on_activity_destroy");
    }

    /**
     * True when a plugin handled the press (it released the event).
     */
    @Override
    public boolean onBackPressed() {
        return post(PRE_ACTIVITY + "on_activity_back_press");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return post(PRE_ACTIVITY + "on_activity_key_down", map("key_code", keyCode, "key_event", keyEvent));
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        Event event = new Event(PRE_ACTIVITY + "on_activity_multi_window_mode_changed");
        event.data = map("value", isInMultiWindowMode);
        mEventBus.postSticky(event);
    }
}
