/*
 * Decides when to show the telecom free-flow badge over the player and drives the
 * TelecomFreeFlowView built in the constructor. Event bus notifications steer it: a new request
 * hides the badge, a screen mode change resizes it, and a change in control visibility re-checks
 * network and video state to show or hide it. The badge needs internet access, a non-Wi-Fi
 * connection, a ready telecom flow state and a video that is streamed online at least in part.
 */
package com.youku.player2.plugin.telecom;

import android.content.Context;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.player3gTip.Player3gFlowUtil;
import com.youku.playerservice.Player;

public class TelecomFreeFlowPlugin extends AbsPlugin implements TelecomFreeFlowContract.Presenter {

    private Player mPlayer;
    private Track track;
    private Context mContext;
    private TelecomFreeFlowContract.View view;

    public TelecomFreeFlowPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mPlayer = playerContext.getPlayer();
        mContext = playerContext.getContext();
        view = new TelecomFreeFlowView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
        // Registration on the bus comes after view is assigned, so the handlers below find a built
        // view.
        view.setPresenter(this);
        mAttachToParent = true;

        playerContext.getEventBus().register(this);
    }

    @Override
    public void setTrack(Track track) {
        this.track = track;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        if (view != null) view.hide();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // mode 0 uses the small-screen layout, modes 1 and 2 the full-screen one
        switch ((Integer) event.data) {
            case 1:
            case 2:
                view.update(true);
                break;
            case 0:
                view.update(false);
                break;
            // Any other mode value leaves the layout unchanged.
            default:
                break;
        }
    }

    @Override
    public boolean isTelecomFreeFlowImageShow() {
        // True only off Wi-Fi with the telecom flow ready, and when the video is not cached or, if
        // cached, still has online segments; for example, a fully cached video with no online
        // segments returns false.
        return !Player3gFlowUtil.isWifi(mContext)
                && Player3gFlowUtil.isTelecomFlowReady(mContext)
                && (!Player3gFlowUtil.getVideoInfoFrom(getPlayerContext()).getSdkVideoInfo().isCached() || Player3gFlowUtil.getVideoInfoFrom(getPlayerContext()).hasOnlineSeg());
    }

    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlShowChange(Event event) {
        // The event data is a Boolean: true when the controls appear, which triggers a fresh
        // check, and false, which hides the badge along with them.
        if ((boolean) event.data) {
            updateFreeFlowView();
        } else {
            if (view != null) {
                view.hide();
            }
        }
    }

    private void updateFreeFlowView() {
        // Without internet access the badge is hidden, whatever the other checks would say.
        if (Player3gFlowUtil.hasInternet(mContext)) {
            if (isTelecomFreeFlowImageShow()) {
                if (view != null) {
                    // The layout is set for the current screen mode before showing, and then the
                    // drawable is picked from the video info.
                    view.update(ModeManager.isFullScreen(mPlayerContext));
                    view.show();
                    view.setFreeFlowTxtOnly(Player3gFlowUtil.getVideoInfoFrom(getPlayerContext()).isFreeFlowTxtOnly());
                }
            } else {
                if (view != null) {
                    view.hide();
                }
            }

        } else {
            if (view != null) {
                view.hide();
            }
        }
    }
}
