/*
 * Drives the small-screen play control: it decides when the shared control bar is shown or hidden,
 * depending on multi-window mode, screen mode and DLNA. The base presenter supplies playback
 * wiring, and this class adds the view factory, the fullscreen button and seekbar extras. Those
 * extras are the watch-someone time marks, fetched synchronously over the event bus, and an
 * optional seekbar thumb image read from the user-operation service's JSON. Both extras need an
 * inflated view, so they are refreshed again from onInflate.
 */
package com.youku.player2.plugin.smallplaycontrol;

import android.os.Build;
import android.text.TextUtils;

import com.youku.detail.api.IUserOperationListener;
import com.youku.detail.data.WatchSomeoneInfo;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.pad.R;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.plugin.playcontrol.PlayControlContract;
import com.youku.player2.plugin.playcontrol.BasePlayControlPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class SmallPlayControlPresenter extends BasePlayControlPresenter implements OnInflateListener {

    @Override
    protected PlayControlContract.View createView(PlayerContext playerContext) {
        // The base class obtains its view through this hook; the constructor cast below depends on
        // it returning a SmallPlayControlView.
        return createSmallPlayControlView(playerContext);
    }

    public SmallPlayControlPresenter(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        ((SmallPlayControlView) getView()).setOnInflateListener(this);
    }

    protected SmallPlayControlView createSmallPlayControlView(PlayerContext context) {
        return new SmallPlayControlView(
                mContext,
                context.getLayerManager(),
                mLayerId,
                R.layout.player_overlay_play_control,
                mPlayerContext.getPluginManager().getViewPlaceholder(mName));
    }

    @Override
    public void applyControlShow(boolean isShow) {
        // Multi-window on API 24 and above takes its own path: the fullscreen button stays hidden,
        // and hiding is skipped while casting over DLNA.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N&&getPlayerContext().getActivity().isInMultiWindowMode()){
            if(isShow){
                super.applyControlShow(isShow);
                ((SmallPlayControlView) view).setGoFullScreenVisibility(false);
            } else {
                if (!ModeManager.isDlna(getPlayerContext())) {
                    ((SmallPlayControlView) view).hide();
                }
            }
        }else {
            // Outside multi-window, show and hide only take effect in small-screen mode, but the
            // thumb icon below is refreshed in every mode.
            if (ModeManager.isSmallScreen(getPlayerContext())) {
                if (isShow) {
                    super.applyControlShow(isShow);
                    ((SmallPlayControlView) view).setGoFullScreenVisibility(true);
                } else {
                    ((SmallPlayControlView) view).hide();
                }
            }
            refreshPlayerIcon();
        }
    }

    @Override
    public void applyScreenMode(int screenMode) {
        // The sticky show-state event holds the last control visibility; with no event, old stays
        // false and nothing is changed.
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        boolean old = false;
        if (event != null) {
            old = (Boolean) event.data;
        }

        if (!old) {
            return;
        }

        // As in applyControlShow, multi-window shows the bar without animation and removes the
        // fullscreen button whatever the mode.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N&&getPlayerContext().getActivity().isInMultiWindowMode()){
            ((SmallPlayControlView) view).show(false);
            refreshView();
            ((SmallPlayControlView) view).setGoFullScreenVisibility(false);
        }else {
            // Mode 0 re-shows and refreshes without animation; modes 1 and 2 hide without
            // animation; any other value leaves the view as is.
            switch (screenMode) {
                case 0:
                    ((SmallPlayControlView) view).show(false);
                    refreshView();
                    break;
                case 1:
                case 2:
                    ((SmallPlayControlView) view).hide(false);
                    break;
            }
        }
    }

    @Override
    public void onInflate() {
        ((SmallPlayControlView) getView()).setGoFullScreenVisibility(getPlayerContext().getPluginManager().hasPlugin("player_full_control"));
        // 当收到OnInflate回调时，刷新一这个进度状态
        updateWatchSomeoneState();
    }

    /**
     * 刷新一下"正在围观"的信息
     */
    @Subscribe(eventType = "kubus://player/request/on_refresh_watch_someone_info", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetWatchSomeoneInfo(Event event) {
        updateWatchSomeoneState();
    }

    /**
     * Does nothing until inflated, because the seekbar does not exist before that.
     */
    public void updateWatchSomeoneState() {
        if (((SmallPlayControlView) view).isInflated()) {
            Event request = new Event("kubus://player/request/get_watch_someone_info");
            WatchSomeoneInfo info = null;
            try {
                // Synchronous bus request; only a 200 response body is used, and any exception
                // leaves info null.
                Response response = getPlayerContext().getEventBus().request(request);
                if (response.code == 200) {
                    info = (WatchSomeoneInfo) response.body;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Releases the request in finally, so it is freed on success, non-200 and
                // exception alike.
                getPlayerContext().getEventBus().release(request);
            }

            // Time marks are passed only when the person list is non-empty; otherwise null clears
            // any earlier marks before the seekbar redraws.
            if (info != null && info.getmWatchSomeonePersonList() != null && info.getmWatchSomeonePersonList().size() > 0) {
                ((SmallPlayControlView) view).setWatchSomeoneTimeInfo(info.getmWatchSomeoneTimeList());
            } else {
                ((SmallPlayControlView) view).setWatchSomeoneTimeInfo(null);
            }
            ((SmallPlayControlView) view).refreshSeekBar();
        }
    }

    @Override
    public void onControlShowChange(Event event) {
        super.onControlShowChange(event);
    }

    /**
     * Derives the thumb image state, starting from hidden with no URL; whenever mPlayerContext is
     * set, the view is updated, so a missing service or bad JSON clears the thumb.
     */
    private void refreshPlayerIcon() {
        boolean isShow = false;
        String url = null;
        if (mPlayerContext != null) {
            IUserOperationListener userOperationListener = (IUserOperationListener) getPlayerContext().getServices("user_operation_manager");
            if (userOperationListener != null) {
                String json = userOperationListener.getPlayerShotTaoAndPlayerPrize();
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        if (jsonObj != null) {
                            JSONObject playerControlImg = jsonObj.optJSONObject("PLAYER_CONTROL_IMG");
                            if (playerControlImg != null) {
                                if (TextUtils.equals("PLAYER_CONTROL_IMG", playerControlImg.optString("type"))) {
                                    // controlSwitch defaults to false; e.g.
                                    // {"PLAYER_CONTROL_IMG":{"type":"PLAYER_CONTROL_IMG","controlSwitch":true}}
                                    // gives true here before the gates below.
                                    isShow = playerControlImg.optBoolean("controlSwitch", false);
                                    if (mPlayer.getVideoInfo() != null) {
                                        Event tempEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
                                        // With video info present, the thumb also needs no true
                                        // audio-lock sticky event, a non-panorama video and a bus
                                        // video info with control image enabled.
                                        isShow = isShow && (tempEvent == null || !(Boolean) tempEvent.data) && !mPlayer.getVideoInfo().isPanorama() && PlayerSupport.getVideoInfoFromBus(mPlayerContext) != null && PlayerSupport.getVideoInfoFromBus(mPlayerContext).isControlImgEnabled();
                                    }
                                }
                                // The URL is read even when the type does not match; optString
                                // yields an empty string if the key is missing.
                                url = playerControlImg.optString("seekNormalImg");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            ((SmallPlayControlView) view).updatePlayerIcon(isShow, url);
        }
    }
}
