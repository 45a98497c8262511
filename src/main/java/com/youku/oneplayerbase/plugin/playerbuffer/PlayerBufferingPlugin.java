/*
 * Shows and hides a buffering spinner in response to player bus events. Loading start shows it
 * unless an ad, screenshot mode or a Dolby animation or tip is showing; preparing shows it only
 * once isLoaded has been set by a real video start or ad start. Loading end, real start, new
 * request, release and ad starts hide it. Seek start hides a visible spinner and records that in
 * hiddenForSeek, so seek stop can bring it back. Every actual show and hide posts a bus
 * notification, and speed updates reach the view once it is inflated.
 */
package com.youku.oneplayerbase.plugin.playerbuffer;

import android.util.Log;

import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.playerservice.PlayVideoInfo2;

import java.util.Map;

public class PlayerBufferingPlugin extends AbsPlugin implements PlayerBufferingContract.Presenter {
    private final PlayerBufferingContract.View bufferView;
    /**
     * Set by a real video start or an ad start, cleared by a new request; onPreparing shows the
     * spinner only while it is true.
     */
    private boolean isLoaded;
    /**
     * True only after a seek hid a visible spinner; any non-seek hide and resumeBufferAfterSeek
     * clear it.
     */
    private boolean hiddenForSeek;

    public PlayerBufferingPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        bufferView = new PlayerBufferingView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
        // Registration is what routes the @Subscribe methods below; onDestroy undoes it when the
        // player is destroyed.
        mPlayerContext.getEventBus().register(this);
        mAttachToParent = true;
    }

    @Subscribe(eventType = "kubus://player/notification/on_loading_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartLoading(Event event) {
        onStartLoading();
    }

    public void onStartLoading() {
        // Defaults to false, so a non-200 response or an exception from the request counts as "no
        // ad" and does not block the spinner.
        boolean isAdShowing = false;
        Event event = new Event("kubus://advertisement/request/is_ad_showing");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200) {
                isAdShowing = (boolean) response.body;
            }
        } catch (Exception e) {
            Log.e("PlayerBufferingPlugin", "exception message : " + e.getMessage());
        } finally {
            // Released in finally so the request event is released on success, failure and
            // exception alike.
            mPlayerContext.getEventBus().release(event);
        }

        // The spinner appears only when none of screenshot mode, ad or Dolby animation is showing.
        if (!isScreenshotShowing(mPlayerContext) && !isAdShowing && !isDolbyAnimationShowing()) {
            showBufferView();
        }
    }

    private static boolean isScreenshotShowing(PlayerContext playerContext) {
        boolean isScreenshotShowing = false;
        // Read from the sticky event, so the last posted value is used; no event means not in
        // screenshot mode.
        Event event = playerContext.getEventBus().getStickyEvent("kubus://player/notification/on_screenshot_mode_change");
        if (event != null) {
            isScreenshotShowing = (Boolean) event.data;
        }
        return isScreenshotShowing;
    }

    private boolean isDolbyAnimationShowing() {
        boolean isDolbyShowing = false;
        Event event = new Event("kubus://player/request/is_dolby_animation_or_tip_showing");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200) {
                // Same pattern as the ad check: any failure leaves the answer false.
                isDolbyShowing = (boolean) response.body;
            }
        } catch (Exception e) {
            Log.e("PlayerBufferingPlugin", e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return isDolbyShowing;
    }

    private void showBufferView() {
        bufferView.show();
        Event event = new Event("kubus://player/notification/on_player_buffer_view_show");
        mPlayerContext.getEventBus().post(event);
    }

    @Subscribe(eventType = "kubus://player/notification/on_loading_end", priority = 1, threadMode = ThreadMode.POSTING)
    public void onEndLoading(Event event) {
        onEndLoading();
    }

    public void onEndLoading() {
        // Passing false also clears hiddenForSeek, so a seek ending after loading has finished
        // will not bring the spinner back.
        hideBufferView(false);
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_preparing", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPreParing(Event event) {
        onPreparing();
    }

    public void onPreparing() {
        // Before the first real or ad start after a new request, preparing shows nothing; the
        // Dolby check is repeated here, but the ad and screenshot checks are not.
        if (isLoaded && !isDolbyAnimationShowing()) {
            showBufferView();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        onRealVideoStart();
    }

    public void onRealVideoStart() {
        isLoaded = true;
        hideBufferView(false);
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        Map argsMap = (Map) event.data;
        PlayVideoInfo2 playVideoInfo = (PlayVideoInfo2) argsMap.get("play_video_info");
        onNewRequest(playVideoInfo);
    }

    public void onNewRequest(PlayVideoInfo2 playVideoInfo) {
        // Resetting isLoaded means preparing for the new video will not show the spinner until
        // playback has actually started once.
        isLoaded = false;
        hideBufferView(false);
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        hideBufferView(false);
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        mPlayerContext.getEventBus().unregister(this);
    }

    private void hideBufferView(boolean forSeek) {
        // A non-seek hide always clears hiddenForSeek. Otherwise does nothing unless the spinner is
        // visible, so the hide notification is posted only on an actual hide.
        if (!forSeek) hiddenForSeek = false;
        // Trace: seek start with spinner visible calls this with true, so the flag becomes true
        // and the spinner hides; seek stop then re-shows it. If loading ends during the seek, the
        // false call clears the flag first and seek stop does nothing.
        if (bufferView == null || !bufferView.isShowing()) return;
        hiddenForSeek = forSeek;
        // Resetting the speed hides the speed label, so a stale speed is not visible when the
        // spinner is next shown.
        bufferView.setNetSpeed(0);
        bufferView.hide();
        Event event = new Event("kubus://player/notification/on_player_buffer_view_hide");
        mPlayerContext.getEventBus().post(event);
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_stop", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekStop(Event event) {
        Map argsMap = (Map) event.data;
        // Both entries must be present: the Integer and Boolean are unboxed into int and boolean
        // parameters, and a null would throw.
        Integer position = (Integer) argsMap.get("progress");
        Boolean isGesture = (Boolean) argsMap.get("is_gesture");
        resumeBufferAfterSeek(position, isGesture);
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekStart(Event event) {
        Map argsMap = (Map) event.data;
        Integer position = (Integer) argsMap.get("progress");
        Boolean isGesture = (Boolean) argsMap.get("is_gesture");
        hideBufferForSeek(position, isGesture);
    }

    public void hideBufferForSeek(int position, boolean isGesture) {
        if (bufferView.isShowing()) {
            hideBufferView(true);
        }
    }

    public void resumeBufferAfterSeek(int position, boolean isGesture) {
        // Re-shows only a spinner that the seek itself hid, and not while screenshot mode is on.
        if (hiddenForSeek && !isScreenshotShowing(mPlayerContext)) {
            showBufferView();
            hiddenForSeek = false;
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_play_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayAD(Event event) {
        Map argsMap = (Map) event.data;
        Integer index = (Integer) argsMap.get("index");
        onStartPlayAD(index);
    }

    public boolean onStartPlayAD(int index) {
        // An ad start counts as loaded, so a later preparing event can show the spinner; the
        // boolean result is always false.
        isLoaded = true;
        hideBufferView(false);
        return false;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_mid_ad_play_start",
            "kubus://player/notification/on_after_ad_play_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayMidAD(Event event) {
        Map argsMap = (Map) event.data;
        argsMap.get("index");
        // Mid-roll and post-roll ad starts only hide the spinner and leave isLoaded unchanged.
        hideBufferView(false);
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_speed_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSpeedChange(Event event) {
        Map argsMap = (Map) event.data;
        Integer netSpeed = (Integer) argsMap.get("count");
        // setNetSpeed uses the speed label, which exists only after inflation, so updates before
        // that are dropped.
        if (bufferView != null && bufferView.isInflated()) {
            bufferView.setNetSpeed(netSpeed);
        }
    }
}
