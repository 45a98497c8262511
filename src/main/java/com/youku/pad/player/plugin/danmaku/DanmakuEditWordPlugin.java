/*
 * A player plugin that puts a write-danmaku button on its layer and opens the danmaku input dialog
 * when the button is tapped or when the event bus asks for it. It binds itself as presenter of a
 * DanmakuEditWordView and registers on the player's event bus, so its @Subscribe methods receive
 * init, visibility, full-screen click and activity-pause events. Opening the dialog first checks
 * network and login, sends a tracking event, then fetches the DanmakuManager through a synchronous
 * bus request and shows its dialog. The dialog's dismiss listener restores playback, system UI and
 * orientation. Each visibility change is announced to other plugins by posting a show or hide
 * notification that carries the view.
 */
package com.youku.pad.player.plugin.danmaku;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.draralor.utils.Util;
import com.youku.analytics.AnalyticsApi;
import com.youku.danmaku.api.DanmakuManager;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.R;
import com.youku.pad.widget.ToastUtils;
import com.youku.player.PlayerConstants;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.util.LoginUtil;
import com.youku.player2.util.PlayerSupport;
import com.youku.playerservice.Player;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;

import java.util.HashMap;
import java.util.Map;

public class DanmakuEditWordPlugin extends AbsPlugin implements
        DanmakuEditWordViewContract.Presenter {

    private static final String TAG = DanmakuEditWordPlugin.class
            .getSimpleName();
    public Player mPlayer;
    private DanmakuEditWordViewContract.View wordView;
    /**
     * Records whether playback was already stopped when the dialog opened, so the dismiss listener
     * restarts only playback that the dialog interrupted.
     */
    private boolean mUserPauseBeforeDanmu = false;
    private boolean isDanmakuDialogShowing = false;
    private Activity mActivity;

    /**
     * The view is created and bound before the plugin registers on the bus, so subscriber methods
     * always find wordView set.
     */
    public DanmakuEditWordPlugin(PlayerContext playerContext,
                                 PluginConfig config) {
        super(playerContext, config);
        mPlayer = playerContext.getPlayer();
        mActivity = playerContext.getActivity();
        wordView = new DanmakuEditWordView(playerContext.getContext(),
                playerContext.getLayerManager(), mLayerId);
        wordView.setPresenter(this);
        mAttachToParent = true;
        mPlayerContext.getEventBus().register(this);
    }

    @Override
    public Player getPlayer() {
        return mPlayer;
    }

    @Override
    public PlayerContext getPlayerContext() {
        return mPlayerContext;
    }

    /**
     * Called from the view's click listener; it posts show_control_continue first and then takes
     * the same guarded path as openDanmakuEditor.
     */
    @Override
    public void doClickDanmuWordBtn() {
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control_continue"));
        openDanmakuEditor();
    }

    /**
     * With no network this shows a toast and stops; when the user is not logged in it starts the
     * login flow, if the launch service is registered, and stops. Only a logged-in, online user
     * gets the tracking event and the dialog at time 0.
     */
    public void openDanmakuEditor() {
        if (!Util.hasInternet()) {
            ToastUtils
                    .showToast(mPlayerContext
                            .getContext()
                            .getResources()
                            .getString(R.string.not_hasInternet_can_not_edit_danmaku));
            return;
        }
        if (!LoginUtil.isLogin()) {
            // 直接调用登录
            if (ServiceLocator.getService(ILaunch.class) != null) {
                ServiceLocator.getService(ILaunch.class).goLogin(mActivity);
            }
            return;
        }
        trackDanmakuEditClick(ModeManager.isFullScreen(mPlayerContext),false);
        showDanmakuDialog(0);
    }

    /**
     * Does nothing when the player's current state is 8 or when no DanmakuManager is returned. The
     * dialog is created once per manager, so the dismiss listener is attached on the first call
     * only, and later calls just re-show the dialog at the given time. After showing it, the
     * method hides the controls and disables orientation changes, and it posts pause_no_ad only if
     * the player is still playing.
     */
    public void showDanmakuDialog(int time) {
        if (mPlayer.getCurrentState() != 8) {
            DanmakuManager danmakuManager = getDanmakuManager() == null ? null : getDanmakuManager();
            if (danmakuManager != null) {
                // Sampled before the pause request below is posted, so the flag reflects the
                // user's own pause and not the pause this method causes.
                mUserPauseBeforeDanmu = !mPlayer.isPlaying();
                if (danmakuManager.getDanmakuDialog() == null) {
                    danmakuManager.createDanmakuDialog(
                            mActivity,
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Resumes only when playback is stopped now and was running
                                    // before the dialog. While the activity is paused, it posts a
                                    // resume-play-change request with value true instead of
                                    // starting the player directly.
                                    if (!mPlayer.isPlaying()
                                            && !mUserPauseBeforeDanmu) {
                                        if (mPlayerContext
                                                .getActivityCallbackManager()
                                                .isOnPause()) {
                                            Event event = new Event("kubus://player/request/request_player_resume_play_change");
                                            Map<String, Boolean> params = new HashMap<>();
                                            params.put("value", true);
                                            event.data = params;
                                            mPlayerContext.getEventBus().post(event);
                                        } else {
                                            mPlayer.start();
                                        }
                                    }
                                    // These resets run on every dismissal, whether or not
                                    // playback resumes.
                                    isDanmakuDialogShowing = false;
                                    mPlayerContext
                                            .getEventBus()
                                            .post(new Event(
                                                    "kubus://systemui/notification/system_ui_hide"));
                                    mPlayerContext.getEventBus().post(new Event("kubus://screen/notification/orientation_enable"));
                                }
                            });
                }
                mPlayerContext.getEventBus().post(
                        new Event("kubus://player/request/hide_control"));
                // openDanmakuEditor passes 0 here; the full-screen click handler passes the
                // event's integer data.
                danmakuManager.showDanmakuDialogAt(time);
                isDanmakuDialogShowing = true;
                mPlayerContext.getEventBus().post(
                        new Event("kubus://screen/notification/orientation_disable"));
                if (mPlayer.isPlaying()) {
                    mPlayerContext.getEventBus().post(
                            new Event("kubus://advertisement/request/pause_no_ad"));
                }
            }
        }
    }

    @Subscribe(eventType = {"kubus://danmaku/notification/danmaku_word_view_state_init"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void initDamakuWordViewState(Event event) {
        String logTag = PlayerConstants.LOG_TAG;
        initDamakuWordViewState();
    }

    /**
     * Uses the same network and login guards as openDanmakuEditor. event.data must be a non-null
     * Integer: when it is 1, the hot-click event is sent instead of the edit-click event. The same
     * integer then becomes the dialog's start time.
     */
    @Subscribe(eventType = {"kubus://danmaku/request/full_control_danmaku_click"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void showDanmakuCreateDialog(Event event) {
        String logTag = PlayerConstants.LOG_TAG;
        if (!Util.hasInternet()) {
            ToastUtils.showToast(mPlayerContext
                    .getContext()
                    .getResources()
                    .getString(R.string.not_hasInternet_can_not_edit_danmaku));
            return;
        }
        if (!LoginUtil.isLogin()) {
            // 直接调用登录
            if (ServiceLocator.getService(ILaunch.class) != null) {
                ServiceLocator.getService(ILaunch.class).goLogin(mActivity);
            }
            return;
        }
        if ((Integer) event.data == 1) {
            // A missing video info or user ID becomes an empty string, so the tracking map never
            // holds null.
            String vid = mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "";
            String uid = UserHelper.getUserID() != null ? UserHelper.getUserID() : "";
            HashMap<String, String> trackMap = new HashMap<String, String>();
            trackMap.put("vid", vid);
            trackMap.put("uid", uid);
            trackMap.put("spm", "a2h08.8165823.fullplayer.danmuhotclick2");
            AnalyticsApi.sendControlEvent("page_playpage", "danmuhotclick2", trackMap);
        } else {
            trackDanmakuEditClick(ModeManager.isFullScreen(mPlayerContext), false);
        }
        showDanmakuDialog((Integer) event.data);
    }

    /**
     * Ignored in DLNA mode; otherwise event.data must be a non-null Boolean that picks show or
     * hide.
     */
    @Subscribe(eventType = {"kubus://danmaku/notification/update_danmaku_word_view"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void updateDamakuWordView(Event event) {
        String logTag = PlayerConstants.LOG_TAG;
        if (ModeManager.isDlna(mPlayerContext)) {
            return;
        }
        updateWordViewVisibility((Boolean) event.data);
    }

    /**
     * Shows the button only when PlayerSupport.canShowDanmaku accepts the current manager and the
     * video info read from the bus. Each branch updates the view first and then posts the matching
     * notification.
     */
    @Override
    public void initDamakuWordViewState() {
        String logTag = PlayerConstants.LOG_TAG;
        if (PlayerSupport.canShowDanmaku(getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(getPlayerContext()))) {
            String showTag = PlayerConstants.LOG_TAG;
            wordView.show();
            showWordView();
        } else {
            wordView.hide();
            hideWordView();
        }
    }

    public void updateWordViewVisibility(boolean on) {
        String logTag = PlayerConstants.LOG_TAG;
        if (on) {
            String showTag = PlayerConstants.LOG_TAG;
            wordView.show();
            showWordView();
        } else {
            wordView.hide();
            hideWordView();
        }
    }

    /**
     * The button image is set for the current screen mode before the show notice goes out, and the
     * view object itself is the event data.
     */
    private void showWordView() {
        Event mEvent = new Event("kubus://danmaku/notification/notice_danmaku_word_view_show");
        wordView.setEditWordBtnImg(ModeManager.isFullScreen(mPlayerContext));
        mEvent.data = wordView.getView();
        getPlayerContext().getEventBus().post(mEvent);
    }

    private void hideWordView() {
        Event mEvent = new Event("kubus://danmaku/notification/notice_danmaku_word_view_hide");
        mEvent.data = wordView.getView();
        getPlayerContext().getEventBus().post(mEvent);
    }

    /**
     * A synchronous bus request. Any code other than 200, or any exception, yields null, and the
     * event is released in finally on every path, so callers must handle null.
     */
    public DanmakuManager getDanmakuManager() {
        Event event = new Event("kubus://danmaku/notification/get_danmaku_manager");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200) {
                return (DanmakuManager) response.body;
            }
        } catch (Exception e) {
            Log.e(TAG, "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return null;
    }

    /**
     * spm depends on isFullScreen, type is "2" only when isKuYiKan is true, and a missing vid or
     * uid becomes an empty string. Both calls in this class pass false for isKuYiKan, giving type
     * "1".
     */
    public void trackDanmakuEditClick(boolean isFullScreen, boolean isKuYiKan) {
        String spm = isFullScreen ? "a2h08.8165823.fullplayer.danmueditclick" : "a2h08.8165823.smallplayer.danmueditclick";
        String vid = mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "";
        String uid = UserHelper.getUserID() != null ? UserHelper.getUserID() : "";
        HashMap<String, String> trackMap = new HashMap<String, String>();
        trackMap.put("vid", vid);
        trackMap.put("uid", uid);
        trackMap.put("type", isKuYiKan ? "2" : "1");
        trackMap.put("spm", spm);
        String msg = "arg1 = danmueditclick, spm = " + spm + ", vid = " + vid
                + ", uid = " + uid;
        AnalyticsApi.sendControlEvent("page_playpage", "danmueditclick", trackMap);
    }

    /**
     * On activity pause this only asks the manager, when one is returned, to refresh the danmaku
     * view; it does not dismiss the dialog.
     */
    @Subscribe(eventType = {"kubus://activity/notification/on_activity_pause"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void hideDanmakuDialog(Event event) {
        DanmakuManager danmakuManager = getDanmakuManager() == null ? null : getDanmakuManager();
        if (danmakuManager != null) {
            danmakuManager.refreshDanmakuView();
        }
    }

}
