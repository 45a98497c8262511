/*
 * Holds back playback of a video that needs a channel subscription and lets it continue once the
 * user subscribes. The constructor builds the view, registers the plugin on the player event bus
 * and adds a PendingStartInterceptor to the player. That interceptor posts the pending-start
 * event, and this plugin answers it by showing the view. A subscribe click returns through
 * doSubscribe, which drives the button state and, on success, hides the view and releases the held
 * start through the same interceptor instance. New requests and player destruction hide the view,
 * and screen mode changes restyle it.
 */
package com.youku.player2.plugin.channelsubscribe;

import android.os.Handler;
import android.os.Looper;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.phone.subscribe.ISubscribe;
import com.youku.phone.subscribe.manager.SubscribeManager;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.Player;

public class ChannelSubscribePlugin extends AbsPlugin implements ChannelSubscribeContract.Presenter {

    private ChannelSubscribeContract.View view;

    private PendingStartInterceptor pendingStartInterceptor;

    private Player mPlayer;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public ChannelSubscribePlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        view = new ChannelSubscribeView(playerContext.getContext(), playerContext.getLayerManager(), mLayerId);
        view.setPresenter(this);
        mPlayer = playerContext.getPlayer();
        // Registration is what routes the @Subscribe methods below to this plugin, including the
        // pending-start event that shows the overlay.
        playerContext.getEventBus().register(this);
        mAttachToParent = true;

        pendingStartInterceptor = new PendingStartInterceptor(playerContext);
        // The interceptor is kept in a field so that doSubscribe can later release the start it
        // holds.
        mPlayer.addPendingStartInterceptor(pendingStartInterceptor);
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        hide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_zpd_pending_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onZpdPendingStart(Event event) {
        show(ModeManager.isFullScreen(mPlayerContext), PlayerSupport.getVideoInfoFromBus(getPlayerContext()));
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event) {
        hide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Mode 0 is treated as not full screen and modes 1 and 2 as full screen; any other value
        // leaves the back button as it is.
        switch ((Integer) event.data) {
            case 0:
                view.updateFullScreen(false);
                break;
            case 1:
            case 2:
                view.updateFullScreen(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick() {
        // Switches to mode 0, the value that onScreenModeChange maps to not full screen.
        ModeManager.changeScreenMode(mPlayerContext, 0);
    }

    @Override
    public void doSubscribe(String uid) {
        // Shows the in-progress button layout before the request starts; onFailed and onError put
        // the resting button back.
        view.updateSubscribeBtnState("com.youku.action.SUBSCRIBE_EXECUTE");
        SubscribeManager.getInstance(mContext).requestCreateRelate(uid, "app-player", false, "", new ISubscribe.Callback() {
            @Override
            public void onSuccess() {
                // The success work is posted to the main looper with a 200 ms delay. It then marks
                // success, hides the overlay and releases the held start, or calls start directly
                // if no start is held.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.updateSubscribeBtnState("com.youku.action.SUBSCRIBE_SUCCESS");
                        hide();
                        pendingStartInterceptor.continuePlay();
                    }
                }, 200);
            }

            @Override
            public void onFailed() {
                view.updateSubscribeBtnState("com.youku.action.SUBSCRIBE_FAILED");
            }

            @Override
            public void onError(int errorCode) {
                view.updateSubscribeBtnState("com.youku.action.SUBSCRIBE_FAILED");
            }
        }, true);
    }

    private void hide() {
        view.hide();
    }

    private void show(boolean isFullScreen, PlayerData playerData) {
        view.show(isFullScreen, playerData);
    }
}
