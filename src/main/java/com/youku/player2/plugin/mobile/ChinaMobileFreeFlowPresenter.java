/*
 * Decides, before a pending playback start, whether the remaining free-flow quota calls for an
 * alert, and shows or hides the free-flow indicator in step with the player controls. A
 * pending-start event triggers a quota request through the shared FreeFlowManager. The reported
 * value picks one of three paths: a low-quota dialog, a used-up dialog, or resuming at once. The
 * dialog paths release the player and post a pending event, and playback resumes through
 * Player3gManager when the user continues. The last reported quota is kept in remainingFreeFlow,
 * and it also decides whether the indicator may appear.
 */
package com.youku.player2.plugin.mobile;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.phone.freeflow.YKFreeFlowResult;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.phone.freeflow.callback.FreeFlowResultUpdateCallBack;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.mobile.callback.ChinaMobileFinishCallback;
import com.youku.player2.plugin.mobile.callback.ChinaMobileFreeFlowRequestCallback;
import com.youku.player2.plugin.mobile.dialog.ChinaMobileFlowLessFiftyAlertDialog;
import com.youku.player2.plugin.mobile.dialog.ChinaMobileFlowUsedUpAlertDialog;
import com.youku.player2.plugin.player3gTip.Player3gManager;
import com.youku.player2.plugin.player3gTip.Player3gFlowUtil;
import com.youku.playerservice.Player;

/**
 * 中国移动提示插件
 */
public class ChinaMobileFreeFlowPresenter extends AbsPlugin implements
        ChinaMobileFreeFlowContract.Presenter {

    /**
     * Holds the last quota reported by a request. It stays 0 until the first result, which keeps
     * the indicator hidden, and holds -1 after a missing or unparsable result.
     */
    private int remainingFreeFlow = 0;
    private Activity mActivity;
    private ChinaMobileFreeFlowContract.View freeFlowView;
    /**
     * Both flags are static, so once set they suppress their dialog for every presenter in the
     * process, not only this one.
     */
    private static boolean sUsedUpAcknowledged = false;//流量用尽是否处理确认
    private static boolean sLessFiftyAcknowledged = false;//流量小于50MB是否处理过确认
    /**
     * Set by a player release and cleared at the start of each request; a result that arrives
     * while it is set is dropped without calling the finish callback.
     */
    private boolean isCancel;
    private Player mPlayer;
    private Track track;
    private Player3gManager player3gManager;

    public ChinaMobileFreeFlowPresenter(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        // The view is created and given this presenter before registration. Registering on the
        // event bus is what makes the @Subscribe methods below receive player events.
        freeFlowView = new ChinaMobileFreeFlowView(mContext, playerContext.getLayerManager(), mLayerId);
        freeFlowView.setPresenter(this);
        mAttachToParent = true;
        this.track = (Track) playerContext.getPlayerTrack().getTrack();
        mPlayer = playerContext.getPlayer();
        mActivity = playerContext.getActivity();
        // Resuming playback in continuePlay goes through this service, so it must be present in
        // the player context.
        player3gManager = (Player3gManager) playerContext.getServices("player_3g_manager");
        playerContext.getEventBus().register(this);
    }

    @Override
    public void setTrack(Track t) {
        this.track = t;
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
    }

    /**
     * 新请求来的时候，隐藏掉免流量的控件
     */
    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        if (freeFlowView != null) {
            freeFlowView.hide();
        }
    }


    /**
     * 剩余流量小于50MB时的处理，已缓存的视频不处理
     */
    private void handleLessFiftyFlow() {
        // Cached playback skips the dialog but still resumes through continuePlay, so the tip
        // check there still runs.
        if (mPlayer != null && mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().isCached()) {
            continuePlay();
            return;
        }
        if (!sLessFiftyAcknowledged)//判断是否处理过小于50MB的状态
        {
            showLessFiftyDialogOnUi();
        } else {
            continuePlay();
        }
    }

    /**
     * Follows the same order as the low-quota path: cached videos resume, and otherwise the
     * used-up dialog appears until the user has acknowledged it once.
     */
    private void handleUsedUpFlow() {
        if (mPlayer != null && mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().isCached()) {
            continuePlay();
            return;
        }
        if (!sUsedUpAcknowledged) {
            showUsedUpDialogOnUi();
        } else {
            continuePlay();
        }
    }

    private void showLessFiftyDialogOnUi() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is shown first and the player released right after, so playback stays
                // stopped until a dialog button calls continuePlay or closes the activity.
                showLessFiftyDialog();
                mPlayer.release();
                mPlayerContext.getEventBus().post(new Event("kubus//flow/notification/play_3g_tip_pending"));
            }
        });
    }

    private void showUsedUpDialogOnUi() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUsedUpDialog();
                mPlayer.release();
                mPlayerContext.getEventBus().post(new Event("kubus//flow/notification/play_3g_tip_pending"));
            }
        });
    }

    private void showLessFiftyDialog() {
        // Returns without a dialog when the activity is gone or finishing, because showing a
        // dialog needs a live activity window.
        if (mActivity == null || mPlayer == null || mActivity.isFinishing())
            return;
        final ChinaMobileFlowLessFiftyAlertDialog lessFiftyDialog = new ChinaMobileFlowLessFiftyAlertDialog(mActivity);
        // Not cancelable, so the dialog can only be closed through its continue button.
        lessFiftyDialog.setCancelable(false);
        lessFiftyDialog.setMobileContinueBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lessFiftyDialog.dismiss();
                continuePlay();
            }
        });
        // Marked as acknowledged when the dialog is shown rather than on click, so the low-quota
        // dialog appears at most once per process, whatever the user does.
        sLessFiftyAcknowledged = true;
        lessFiftyDialog.show();
    }

    private void showUsedUpDialog() {
        if (mActivity == null || mPlayer == null || mActivity.isFinishing())
            return;
        final ChinaMobileFlowUsedUpAlertDialog usedUpDialog = new ChinaMobileFlowUsedUpAlertDialog(mActivity);
        // Not cancelable, so the user must pick either continue or exit.
        usedUpDialog.setCancelable(false);
        usedUpDialog.setMobileContinueBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the low-quota case, the flag is set only on a button click, so the dialog
                // reappears on later starts until one of its buttons is pressed.
                sUsedUpAcknowledged = true;
                usedUpDialog.dismiss();
                continuePlay();
            }
        });
        usedUpDialog.setMobileExitBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sUsedUpAcknowledged = true;
                usedUpDialog.dismiss();
                if (mActivity != null) {
                    // Exit closes the hosting activity instead of resuming playback.
                    mActivity.finish();
                }
            }
        });
        usedUpDialog.show();

    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Mode 0 uses the small-screen layout and modes 1 and 2 the full-screen one; any other
        // value leaves the layout unchanged.
        switch ((Integer) event.data) {
            case 0:
                freeFlowView.update(false);
                break;
            case 1:
            case 2:
                freeFlowView.update(true);
                break;
        }
    }


    /**
     * 请求中国移动剩余免流量，无结果或解析失败时返回-1
     */
    @Override
    public synchronized void requestChinaMobileSatisfyFreeFlow(final ChinaMobileFinishCallback finishCallback) {
        // Cleared first so that a cancel from an earlier release does not drop this request's
        // result.
        isCancel = false;
        // The callback is registered before update() is called, so a result reported by that
        // update is not missed.
        FreeFlowManager.getInstance().setResultUpdateCallBack(new FreeFlowResultUpdateCallBack() {
            @Override
            public void onUpdate(int page, String id, YKFreeFlowResult result) {
                String info = " 播放页:" + page + ", id:" + id + ", result:" + (result == null ? "null" : result.toString());
                if (isCancel) {
                    // A cancelled request unregisters itself and never calls finishCallback, so no
                    // dialog and no resume follow.
                    FreeFlowManager.getInstance().clearResultUpdateCallBack(this);
                    return;
                }
                // -1 stands for no usable result: a null result, or restData that Integer.valueOf
                // cannot parse such as non-numeric text, leaves it at -1, which later resumes
                // playback without any dialog.
                int freeFlow = -1;
                try {
                    if (result != null) {
                        freeFlow = Integer.valueOf(result.restData);
                        String tmp = "restData:" + freeFlow;
                    }
                } catch (Exception e) {
                    // restData 无法解析时保持 -1
                } finally {
                    // Runs on success and on parse failure alike, so the callback is removed and
                    // finishCallback is called once for each result that is not cancelled.
                    FreeFlowManager.getInstance().clearResultUpdateCallBack(this);
                    finishCallback.onFinished(freeFlow);
                }
            }
        });
        FreeFlowManager.getInstance().update();
    }

    public void cancelRequest() {
        isCancel = true;
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        // Marks an in-flight quota request as cancelled so its late result cannot open a dialog or
        // resume a released player.
        cancelRequest();
    }

    /**
     * 拦截待开始的播放，按剩余免流量处理
     */
    @Subscribe(eventType = "kubus//flow/request/china_mobile_pengding_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPendingStartIntercept(Event event) {
        // The default callback resumes playback; it is used when the quota needs no alert.
        onPendingStartIntercept(new ChinaMobileFreeFlowRequestCallback() {
            @Override
            public void onFinished() {
                continuePlay();
            }
        });
    }

    @Override
    public void onPendingStartIntercept(final ChinaMobileFreeFlowRequestCallback requestCallback) {
        requestChinaMobileSatisfyFreeFlow(new ChinaMobileFinishCallback() {
            @Override
            public void onFinished(int chinaMobileSatisfyFreeFlow) {
                String info = "移动免流接口请求完成,当前剩余流量restData:" + chinaMobileSatisfyFreeFlow;
                // Stored before branching so that continuePlay and the indicator check see this
                // result.
                remainingFreeFlow = chinaMobileSatisfyFreeFlow;
                // For example, 30 takes the low-quota path, 0 takes the used-up path, and 51 or
                // the failure value -1 resume through requestCallback.
                if (chinaMobileSatisfyFreeFlow > 0 && chinaMobileSatisfyFreeFlow <= 50) {
                    handleLessFiftyFlow();
                } else if (chinaMobileSatisfyFreeFlow == 0) {
                    handleUsedUpFlow();
                } else {
                    requestCallback.onFinished();
                }
            }
        });
    }

    private boolean isFreeFlowIconVisible(Context context) {
        String info = "isChinaMobileFreeFlowImageShow:" + remainingFreeFlow;
        // The indicator needs mobile data rather than Wi-Fi, a positive stored quota and mobile
        // flow readiness. The video must also be uncached or have online segments.
        return !Player3gFlowUtil.isWifi(context)
                && remainingFreeFlow > 0
                && Player3gFlowUtil.isMobileFlowReady(context)
                && (!mPlayer.getVideoInfo().isCached() || Player3gFlowUtil.getVideoInfoFrom(getPlayerContext()).hasOnlineSeg());
    }

    @Subscribe(eventType = "kubus://player/notification/notify_control_show_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlShowChange(Event event) {
        // True means the controls became visible; the indicator follows the controls and hides
        // with them.
        if ((Boolean) event.data) {
            handleChinaMobileFreeFlowIcon();
        } else if (freeFlowView != null) {
            freeFlowView.hide();
        }
    }

    private void handleChinaMobileFreeFlowIcon() {
        if (Player3gFlowUtil.hasInternet(mContext)) {
            if (isFreeFlowIconVisible(mContext)) {
                if (freeFlowView != null) {
                    // The layout is updated for the current screen mode before the view is shown,
                    // and the image variant is chosen afterwards.
                    freeFlowView.update(ModeManager.isFullScreen(mPlayerContext));
                    freeFlowView.show();
                    freeFlowView.setFreeFlowTxtOnly(Player3gFlowUtil.getVideoInfoFrom(getPlayerContext()).isFreeFlowTxtOnly());
                }
            } else {
                if (freeFlowView != null) {
                    freeFlowView.hide();
                }
            }
        } else {
            if (freeFlowView != null) {
                freeFlowView.hide();
            }
        }
    }

    /**
     * 继续播放
     */
    private void continuePlay() {
        // When the indicator conditions fail, a mobile-data tip event is posted before playback
        // resumes. When the indicator would show, the tip is skipped.
        if (!isFreeFlowIconVisible(mContext)) {
            mPlayerContext.getEventBus().post(new Event("kubus//flow/request/show_3g_data_tip"));
        }
        player3gManager.continuePlay();
    }


}
