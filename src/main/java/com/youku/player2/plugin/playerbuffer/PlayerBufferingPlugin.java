/*
 * Shows and hides a buffering overlay in response to player lifecycle events from the kubus event
 * bus, with one handler per event type that delegates to a presenter method. Loading start shows
 * the overlay only when screenshot mode is off, no ad is showing and no Dolby animation or tip is
 * showing; the last two are asked for through request events. Loading end, real video start, new
 * requests, release and ad starts all hide it. The isLoaded flag decides whether a preparing
 * notification may re-show the overlay, and bufferPending carries a hide made by seek start over
 * to seek stop.
 */
package com.youku.player2.plugin.playerbuffer;

import android.util.Log;

import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player2.plugin.screenshot.ScreenShotModeUtils;
import com.youku.playerservice.PlayVideoInfo2;

import java.util.Map;

public class PlayerBufferingPlugin extends AbsPlugin implements PlayerBufferingContract.Presenter {
    private final PlayerBufferingContract.View bufferView;

    private boolean bufferPending;

    private boolean isLoaded;


    public PlayerBufferingPlugin(PlayerContext context, PluginConfig pluginConfig) {
        super(context, pluginConfig);

        // The overlay is placed in the layer manager under this plugin's layer id.
        bufferView = new PlayerBufferingView(context.getActivity(), context.getLayerManager(), mLayerId);

        // Registration lets the @Subscribe handlers below receive events until onDestroy
        // unregisters this plugin.
        mPlayerContext.getEventBus().register(this);
        mAttachToParent = true;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_loading_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartLoading(Event event) {
        onStartLoading();
    }

    @Override
    public void onStartLoading() {
        Event isAdShowingRequest = new Event("kubus://advertisement/request/is_ad_showing");
        boolean isAdShowing = false;
        try {
            Response response = mPlayerContext.getEventBus().request(isAdShowingRequest);
            // A non-200 code leaves isAdShowing false. Any exception from the request or the
            // boolean cast is logged and also counts as no ad.
            if (response.code == 200) {
                isAdShowing = (boolean) response.body;
            }
        } catch (Exception e) {
            Log.e("PlayerBufferingPlugin", "exception message : " + e.getMessage());
        } finally {
            // The request event is released in finally, so it is released whether the request
            // succeeds, returns another code or throws.
            mPlayerContext.getEventBus().release(isAdShowingRequest);
        }

        //截屏模式不显示正在缓冲
        boolean showBuffering = !ScreenShotModeUtils.isScreenShotModeOn(mPlayerContext)
                && !isAdShowing
                && !isDolbyTipShowing();
        if (showBuffering) {
            showBufferView();
        }
    }

    /**
     * Returns true only when the request answers 200 with a true body. Any other code, or an
     * exception, yields false.
     */
    private boolean isDolbyTipShowing() {
        Event isDolbyShowingRequest = new Event("kubus://player/request/is_dolby_animation_or_tip_showing");
        try {
            Response response = mPlayerContext.getEventBus().request(isDolbyShowingRequest);
            if (response.code == 200) {
                return (boolean) response.body;
            }
        } catch (Exception e) {
            Log.e("PlayerBufferingPlugin", e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(isDolbyShowingRequest);
        }
        return false;
    }

    private void showBufferView() {
        bufferView.show();
        // mHolderView is refreshed from the view each time the overlay is shown.
        mHolderView = bufferView.getView();
        Event onPlayerBufferViewShow = new Event("kubus://player/notification/on_player_buffer_view_show");
        mPlayerContext.getEventBus().post(onPlayerBufferViewShow);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_loading_end"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onEndLoading(Event event) {
        onEndLoading();
    }

    @Override
    public void onEndLoading() {
        hideBufferView(false);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_preparing"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onPreParing(Event event) {
        onPreparing();
    }

    @Override
    public void onPreparing() {
        // isLoaded is cleared by onNewRequest and set by real video start or ad start. A preparing
        // notification before either of those never shows the overlay. Unlike onStartLoading, this
        // path checks only the Dolby tip, not screenshot mode or ads.
        if (isLoaded) {
            boolean isDolbyTip = isDolbyTipShowing();
            if (!isDolbyTip) {
                showBufferView();
            }
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        onRealVideoStart();
    }

    @Override
    public void onRealVideoStart() {
        isLoaded = true;
        hideBufferView(false);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        PlayVideoInfo2 playVideoInfo = (PlayVideoInfo2) map.get("play_video_info");
        onNewRequest(playVideoInfo);
    }

    @Override
    public void onNewRequest(PlayVideoInfo2 playVideoInfo) {
        isLoaded = false;
        hideBufferView(false);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_release"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        hideBufferView(false);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_destroy"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        mPlayerContext.getEventBus().unregister(this);
    }

    private void hideBufferView(boolean isPending) {
        // A non-seek hide always clears bufferPending, so a loading end that arrives after a seek
        // start cancels the pending re-show. Otherwise does nothing while the overlay is hidden.
        if (!isPending) bufferPending = false;
        if (bufferView != null && bufferView.isShowing()) {
            bufferPending = isPending;
            // Setting the speed to 0 hides the speed text, so a later show starts without a stale
            // speed.
            bufferView.setNetSpeed(0);
            bufferView.hide();
            Event onPlayerBufferViewHide = new Event("kubus://player/notification/on_player_buffer_view_hide");
            mPlayerContext.getEventBus().post(onPlayerBufferViewHide);
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_seek_stop"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekStop(Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        // Event data must hold both entries. A missing progress or is_gesture would fail on
        // unboxing.
        int progress = (Integer) map.get("progress");
        boolean isGesture = (Boolean) map.get("is_gesture");
        handleSeekStop(progress, isGesture);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_seek_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekStart(Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        int progress = (Integer) map.get("progress");
        boolean isGesture = (Boolean) map.get("is_gesture");
        handleSeekStart(progress, isGesture);
    }

    @Override
    public void handleSeekStart(int progress, boolean isGesture) {
        // If the overlay is already hidden, nothing is marked pending, so seek stop will not show
        // it.
        if (bufferView.isShowing()) {
            hideBufferView(true);
        }
    }

    @Override
    public void handleSeekStop(int progress, boolean isGesture) {
        // Trace: loading start shows the overlay, seek start hides it with bufferPending true, and
        // seek stop shows it again and clears the flag. In screenshot mode the flag stays set
        // until a non-seek hide clears it.
        if (bufferPending) {
            boolean isScreenShotModeOn = ScreenShotModeUtils.isScreenShotModeOn(mPlayerContext);
            if (!isScreenShotModeOn) {
                showBufferView();
                bufferPending = false;
            }
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_ad_play_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayAD(Event event) {
        int index = (int) ((Map) event.data).get("index");
        onStartPlayAD(index);
    }

    @Override
    public boolean onStartPlayAD(int index) {
        // An ad start counts as loaded, so a later preparing notification may show the overlay.
        isLoaded = true;
        hideBufferView(false);
        return false;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_mid_ad_play_start", "kubus://player/notification/on_after_ad_play_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayMidAD(Event event) {
        ((Map) event.data).get("index");
        hideBufferView(false);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_speed_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onSpeedChange(Event event) {
        Integer count = (Integer) ((Map) event.data).get("count");
        // setNetSpeed uses a text view that exists only after inflation, so speed updates before
        // the first show are dropped.
        if (bufferView != null && bufferView.isInflated()) {
            bufferView.setNetSpeed(count);
        }
    }
}
