/*
 * Builds one DanmakuManager for the current video, or reuses it, and connects it to the player
 * through the presenter given to setPresenter. setPresenter must run before initDanmakuManager. On
 * the first call it creates an IPlayerController callback whose methods pause, restart or seek the
 * player and post event-bus events. Later calls reset the existing manager with the new video's
 * data and the converted ad list from getDanmuAdvInfo. After setup it posts a scenario-point event
 * with null data and asks the manager for interaction models; this object receives that list in
 * onListLoaded and reposts it as a sticky event.
 */
package com.youku.pad.player.plugin.danmaku;

import android.util.Log;

import com.draralor.utils.Logger2;
import com.youku.config.AppConfig;
import com.youku.config.YoukuConfig;
import com.youku.danmaku.api.DanmakuManager;
import com.youku.danmaku.api.IPlayerController;
import com.youku.danmaku.interact.dao.QAInteractList;
import com.youku.danmaku.interact.model.LoadQAListCallback;
import com.youku.danmaku.model.DanmakuAdvInfo;
import com.youku.danmaku.util.DanmakuSettings;
import com.youku.kubus.Event;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.phone.detail.IDetailPresenter;
import com.youku.player.PlayerConstants;
import com.youku.player.util.UrlUtils;
import com.youku.player.util.LoginUtil;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.track.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements LoadQAListCallback so the manager can hand the loaded interaction point list back
 * through onListLoaded.
 */
public class DanmakuController implements LoadQAListCallback {
    private static final String TAG = DanmakuController.class.getSimpleName();
    /**
     * Set only through setPresenter. Every path in initDanmakuManager dereferences it, while
     * getDanmuAdvInfo returns an empty list when it is null.
     */
    private DanmakuHolderPlugin presenter;
    /**
     * Null until the first initDanmakuManager call with danmaku enabled creates it; afterwards the
     * same instance is reset instead of rebuilt.
     */
    private DanmakuManager mDanmakuManager;

    //弹幕开关默认开(用于播放器的弹幕开关状态)
    private boolean danmakuEnabled = true;

    //弹幕开关（表示弹幕在此次播放是否开启，这是一个本地的开关变量，用于保存弹幕的开关状态
    private boolean danmuOpen = true;

    /**
     * Starts true and is refreshed from PlayerSupport.isDanmuSwitchOn each time the manager calls
     * notifyDanmuBtnStateChanged.
     */
    public boolean isDanmuOpen() {
        return danmuOpen;
    }

    /**
     * With danmakuEnabled false it only posts the holder-hide event and leaves the manager
     * untouched. Otherwise any exception in the setup block is logged with its stack trace and
     * skips the remaining steps.
     */
    public void initDanmakuManager(String videoId, String showId, int videoType, String needAd, String userFree) {
        if (!danmakuEnabled) {
            presenter.getPlayerContext().getEventBus().post(new Event("kubus://danmaku/notification/danmaku_holder_hide"));
        } else {

            String time_tag = PlayerConstants.TAG_TIME;

            try {

                // The first call builds the callback and the manager; later calls take the reset
                // branch.
                if (mDanmakuManager == null) {
                    // Callback through which the danmaku module drives the player: dialogs pause
                    // and restart playback, position changes seek, and button clicks become open
                    // or close request events.
                    IPlayerController mPlayerController = new IPlayerController() {

                        @Override
                        public boolean isLogin() {
                            return LoginUtil.isLogin();
                        }

                        @Override
                        public void showFullScreenWebView(String url, int position, String type) {
                            // The URL is encoded before the presenter opens it.
                            String final_url = UrlUtils.URLEncoder(url);
                            presenter.showFullScreenWebView(final_url, position, type);
                        }

                        @Override
                        public void showPanelIcon(int state, String iconUrl) {
                            String tag = TAG;
                            // State and icon URL travel in the event's data map under the two keys
                            // below, for whatever listens to this notification.
                            Event event = new Event("kubus://danmaku/notification/danmaku_activity_panel_btn_and_bubble_show");
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("danmaku_activity_status", state);
                            map.put("danmaku_activity_content", iconUrl);
                            event.data = map;
                            presenter.getPlayerContext().getEventBus().post(event);
                        }

                        @Override
                        public void dismissDanmakuDialog() {
                            String tag = TAG;
                            if (presenter.mPlayer != null) {
                                presenter.mPlayer.start();
                            }
                        }

                        // Pauses playback and hides the player controls and the function panel
                        // while the dialog is up; dismissDanmakuDialog restarts playback.
                        @Override
                        public void showDanmakuDialog() {
                            String tag = TAG;
                            if (presenter.mPlayer != null) {
                                presenter.mPlayer.pause();
                            }
                            if (presenter.getPlayerContext() != null) {
                                presenter.getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));
                                presenter.getPlayerContext().getEventBus().post(new Event("kubus://function/notification/func_hide"));
                            }
                        }

                        @Override
                        public void showUnboundAlertDialog() {
                            String tag = TAG;
                            if (presenter.mPlayer != null) {
                                presenter.mPlayer.pause();
                            }
                        }

                        @Override
                        public void dismissUnboundAlertDialog() {
                            String tag = TAG;
                            if (presenter.mPlayer != null) {
                                presenter.mPlayer.start();
                            }
                        }

                        @Override
                        public void onPositionChangeByDanmaku(long pos) {
                            String tag = TAG;
                            if (presenter.mPlayer != null) {
                                // The long position is narrowed to int for seekTo.
                                presenter.mPlayer.seekTo((int) pos);
                            }
                        }

                        @Override
                        public void doClickDanmuBtnOpen() {
                            String tag = TAG;
                            presenter.getPlayerContext().getEventBus().post(new Event("kubus://danmaku/request/danmaku_open"));
                        }

                        @Override
                        public void doClickDanmuBtnClose() {
                            String tag = TAG;
                            presenter.getPlayerContext().getEventBus().post(new Event("kubus://danmaku/request/danmaku_close"));
                        }

                        @Override
                        public void notifyDanmuBtnStateChanged() {

                            String danmakuTag = PlayerConstants.TAG_DANMAKU;
                            String danmakuTagAgain = PlayerConstants.TAG_DANMAKU;
                            // Re-reads the switch first, so isDanmuOpen matches the player before
                            // the views below are refreshed.
                            danmuOpen = PlayerSupport.isDanmuSwitchOn();

                            presenter.initDanmakuHolderView();
                            presenter.updateDanmakuButton();

                            presenter.postWordViewStateInit();
                            presenter.postActivityViewStateInit();

                            presenter.updatePlayerBackground();

                            // Resumes only when a manager exists and danmaku is available for this
                            // video. The track start event fires only if danmaku is also shown and
                            // allowed to show.
                            if (getDanmakuManager() != null && PlayerSupport.isDanmakuAvailable(getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(presenter.getPlayerContext()))) {
                                if (getDanmakuManager().isShown() && PlayerSupport.canShowDanmaku(getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(presenter.getPlayerContext()))) {
                                    ((Track) presenter.getPlayerContext().getPlayerTrack().getTrack()).onDanmakuStart();
                                }
                                getDanmakuManager().resumeDanmaku();
                            }
                        }
                    };

                    // Extra dependencies go to the manager keyed by interface class. The detail
                    // presenter is added only when the player context returns a service of that
                    // type under that name.
                    Map<Class<?>, Object> params = new HashMap<Class<?>, Object>();
                    params.put(IPlayerController.class, mPlayerController);
                    IPlayerService service = presenter.getPlayerContext().getServices("IDetailPresenter");
                    if (service != null && service instanceof IDetailPresenter) {
                        params.put(IDetailPresenter.class, service);
                    }

                    // The local flag is true when the SDK video info's play type equals "local".
                    // Duration comes from the player's video info, and the cut-ad list is passed
                    // as returned, without the start-time conversion used on reset.
                    mDanmakuManager = new DanmakuManager(AppConfig.pid, YoukuConfig.GUID,
                            videoId, showId, videoType, needAd, userFree, presenter.holderView.danmakuViewHolder, presenter.getPlayerContext().getActivity(),
                            params, (PlayerSupport.getVideoInfoFromBus(presenter.getPlayerContext()).getSdkVideoInfo().getPlayType().equals("local")), presenter.mPlayer.getVideoInfo().getDuration(), presenter.getCutAdDanmakuList());

                    String danmakuTag = PlayerConstants.TAG_DANMAKU;
                } else {
                    // Resets only when the player has video info, because the duration is read
                    // from it; otherwise the manager keeps its earlier video data.
                    if (presenter.mPlayer.getVideoInfo() != null) {
                        mDanmakuManager.resetDanmaku(videoId, showId, videoType, needAd, userFree, (PlayerSupport.getVideoInfoFromBus(presenter.getPlayerContext()).getSdkVideoInfo().getPlayType().equals("local")), presenter.mPlayer.getVideoInfo().getDuration(), getDanmuAdvInfo());
                        String danmakuTag = PlayerConstants.TAG_DANMAKU;
                    }
                }

                // Interaction display is switched off in the shared settings on every successful
                // setup pass.
                DanmakuSettings.getInstance().setShowInteract(false);

                // Suspension follows the isWorldCup flag of the current video info.
                mDanmakuManager.setDanmakuSuspended(PlayerSupport.getVideoInfoFromBus(presenter.getPlayerContext()).isWorldCup());

                if (mDanmakuManager != null) {
                    // A sticky event with null data goes out before the models are requested, so
                    // listeners see no points until onListLoaded posts the new list.
                    postScenarioPoints(null);
                    mDanmakuManager.getInteractModels(this);

                }
                // Reached only when nothing above threw, so danmakuReset stays as it was after a
                // failure.
                presenter.danmakuReset = false;
            } catch (Exception e) {
                Logger2.e(PlayerConstants.TAG_PLAYER, Log.getStackTraceString(e));
            }

            String time_tag_end = PlayerConstants.TAG_TIME;

        }
    }

    @Override
    public void onListLoaded(List<QAInteractList.PosObject> list) {
        postScenarioPoints(list);
        String message = "onListLoaded var1" + list;

    }

    /**
     * Sticky posting lets a subscriber that registers later still get the latest list; the list
     * may be null.
     */
    public void postScenarioPoints(List<QAInteractList.PosObject> list) {
        Event event = new Event("kubus://danmaku/notification/update_danmaku_scenario_point");
        event.data = list;
        presenter.getPlayerContext().getEventBus().postSticky(event);
        String message = "onListLoaded var1" + list;
    }

    /**
     * Takes the presenter's cut-ad list and replaces each entry's start time, in place through
     * setAdvStartTime, with the result of EmbeddedStreamAdUtil.getRealPosition.
     */
    public ArrayList<DanmakuAdvInfo> getDanmuAdvInfo() {

        ArrayList<DanmakuAdvInfo> mArrayList = new ArrayList<DanmakuAdvInfo>();
        if (presenter != null) {
            mArrayList = presenter.getCutAdDanmakuList();

            for (int i = 0; i < mArrayList.size(); i++) {
                String beforeMessage = "before transform starttime = " + mArrayList.get(i).getAdvStartTime();

                // The start time is truncated to int before conversion, and false is passed as the
                // last argument.
                mArrayList.get(i).setAdvStartTime(com.youku.player2.plugin.cutad.EmbeddedStreamAdUtil.getRealPosition(presenter.getPlayerContext().getEventBus(), (int) mArrayList.get(i).getAdvStartTime(), false));
                String afterMessage = "after transform starttime = " + mArrayList.get(i).getAdvStartTime();
            }
        }
        return mArrayList;
    }

    public DanmakuManager getDanmakuManager() {
        return mDanmakuManager;
    }

    /**
     * Must be called before initDanmakuManager, which uses the presenter on every path.
     */
    public void setPresenter(DanmakuHolderPlugin mPresenter) {
        presenter = mPresenter;
    }
}
