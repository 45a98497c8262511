/*
 * Controls the danmaku input entry. It shows or hides the edit word view, and opens the engine's
 * comment dialog after checking network and login. The DanmakuManager is fetched through an
 * event-bus request on each use, so an action quietly stops when no manager answers. Opening the
 * dialog hides the controls, disables orientation changes and asks for a pause if playback is
 * running. Dismissing it restarts playback only if the user had not paused before, then hides the
 * system UI and enables orientation again. Edit clicks are reported to analytics with the video
 * and user ids.
 */
package com.youku.player2.plugin.danmaku;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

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
import com.youku.player.apiservice.UserHelper;
import com.youku.player.util.LoginUtil;
import com.youku.player2.util.PlayerSupport;
import com.youku.playerservice.Player;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;

import java.util.HashMap;
import java.util.Map;

public class DanmakuWordPlugin extends AbsPlugin implements DanmakuEditWordViewContract.Presenter {

  private final static String TAG = DanmakuWordPlugin.class.getSimpleName();

  private DanmakuEditWordViewContract.View wordView;

  public Player mPlayer;
  private Activity mActivity;
  /**
   * Recorded on each showDanmakuDialog call. The dismiss listener reads it to decide whether to
   * resume.
   */
  private boolean mUserPauseBeforeDanmu = false;
  /**
   * True from showDanmakuDialog until the dialog's dismiss listener runs.
   */
  private boolean isDanmakuDialogShowing = false;

  public DanmakuWordPlugin(PlayerContext playerContext, PluginConfig config) {
    super(playerContext, config);
    mPlayer = playerContext.getPlayer();
    mActivity = playerContext.getActivity();
    wordView = new DanmakuEditWordView(playerContext.getContext(), mPlayerContext.getLayerManager(), mLayerId);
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

  @Override
  public void doClickDanmuWordBtn() {
    mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control_continue"));
    checkAndEditDanmaku();
  }

  /**
   * Checks run in order. With no network a toast is shown. If the user is not logged in, login
   * opens through ILaunch when that service exists. Only then is the click tracked and the dialog
   * opened at time 0.
   */
  public void checkAndEditDanmaku() {
    if (!Util.hasInternet()) {
      Toast.makeText(mPlayerContext.getContext(), mPlayerContext.getContext().getResources().getString(R.string.not_hasInternet_can_not_edit_danmaku), Toast.LENGTH_SHORT).show();
    } else {
      if (!LoginUtil.isLogin()) {
        if (ServiceLocator.getService(ILaunch.class) != null) {
          ServiceLocator.getService(ILaunch.class).goLogin(mActivity);
        }
      } else {
        trackEditClick(ModeManager.isFullScreen(mPlayerContext), false);
        showDanmakuDialog(0);
      }
    }
  }

  public void showDanmakuDialog(final int touchDanmakuTime) {
    if (mPlayer.getCurrentState() == 8)
      return;
    // Each getDanmakuManager call is a bus request. Null means no engine answered, and nothing is
    // shown.
    DanmakuManager danmakuManager = getDanmakuManager() == null ? null : getDanmakuManager();
    if (danmakuManager == null) {
      return;
    }

    // 弹幕编辑前是否已暂停播放，关闭弹幕编辑框时据此决定是否恢复播放
    mUserPauseBeforeDanmu = !mPlayer.isPlaying();
    /**
     * danmaku dialog 第一次弹出时需初始化
     */
    if (danmakuManager.getDanmakuDialog() == null) {
      // The listener is attached only when the dialog is first created. Because it reads the field
      // at dismiss time, it still sees the mUserPauseBeforeDanmu value from the latest show.
      danmakuManager.createDanmakuDialog(mActivity, new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
          if (!mPlayer.isPlaying() && !mUserPauseBeforeDanmu) {
            // While the activity is paused, resume is asked for through a bus event whose data
            // maps "value" to true, instead of starting the player directly.
            if (mPlayerContext.getActivityCallbackManager().isOnPause()) {
              Event event = new Event("kubus://player/request/request_player_resume_play_change");
              Map<String, Object> mData = new HashMap<>();
              mData.put("value", true);
              event.data = mData;
              mPlayerContext.getEventBus().post(event);
            } else {
              mPlayer.start();
            }
          }
          isDanmakuDialogShowing = false;
          mPlayerContext.getEventBus().post(new Event("kubus://systemui/notification/system_ui_hide"));
          mPlayerContext.getEventBus().post(new Event("kubus://screen/notification/orientation_enable"));
        }
      });
    }

    // Controls are hidden and orientation is locked for the whole time the dialog is open. The
    // dismiss listener posts orientation_enable to undo the lock.
    mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
    danmakuManager.showDanmakuDialogAt(touchDanmakuTime);
    isDanmakuDialogShowing = true;
    mPlayerContext.getEventBus().post(new Event("kubus://screen/notification/orientation_disable"));
    // A pause is requested only if playback is still running after the dialog opened.
    if (mPlayer.isPlaying()) {
      mPlayerContext.getEventBus().post(new Event("kubus://advertisement/request/pause_no_ad"));
    }
  }

  @Subscribe(eventType = "kubus://danmaku/notification/danmaku_word_view_state_init", priority = 1, threadMode = ThreadMode.POSTING)
  public void initDamakuWordViewState(Event event) {
    initDamakuWordViewState();
  }

  @Subscribe(eventType = "kubus://danmaku/request/full_control_danmaku_click", priority = 1, threadMode = ThreadMode.POSTING)
  public void showDanmakuCreateDialog(Event event) {
    if (!Util.hasInternet()) {
      Toast.makeText(mPlayerContext.getContext(), mPlayerContext.getContext().getResources().getString(R.string.not_hasInternet_can_not_edit_danmaku), Toast.LENGTH_SHORT).show();
    } else {
      if (!LoginUtil.isLogin()) {
        if (ServiceLocator.getService(ILaunch.class) != null) {
          ServiceLocator.getService(ILaunch.class).goLogin(mActivity);
        }
      } else {
        // event.data is unboxed to int, so a null or non-Integer value throws. For example, data 1
        // sends the danmuhotclick2 event instead of an edit click and opens the dialog with
        // touchDanmakuTime 1. Any other value is tracked as an edit click.
        if ((int) event.data == 1) {
          String vid = mPlayer.getVideoInfo() == null ? "" : mPlayer.getVideoInfo().getVid();
          String uid = UserHelper.getUserID() != null ? UserHelper.getUserID() : "";
          HashMap<String, String> trackMap = new HashMap<String, String>();
          trackMap.put("vid", vid);
          trackMap.put("uid", uid);
          trackMap.put("spm", "a2h08.8165823.fullplayer.danmuhotclick2");
          AnalyticsApi.sendControlEvent("page_playpage", "danmuhotclick2", trackMap);
        } else {
          trackEditClick(ModeManager.isFullScreen(mPlayerContext), false);
        }
        showDanmakuDialog((int) event.data);
      }
    }
  }

  @Subscribe(eventType = "kubus://danmaku/notification/update_danmaku_word_view", priority = 1, threadMode = ThreadMode.POSTING)
  public void updateDamakuWordView(Event event) {
    /**
     * Dlna模式下不在此处更新弹幕输入框的显示状态。
     */
    if (!ModeManager.isDlna(mPlayerContext)) {
      // The data is unboxed to boolean, so null would throw. In DLNA mode the event is ignored.
      setWordViewVisible((boolean) event.data);
    }
  }

  @Override
  public void initDamakuWordViewState() {
    // Visibility follows canShowDanmaku for the current manager and the bus video info. Each
    // branch also posts the matching notification carrying the view.
    if (PlayerSupport.canShowDanmaku(getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(getPlayerContext()))) {
      wordView.show();
      postWordViewShow();
    } else {
      wordView.hide();
      postWordViewHide();
    }
  }

  public void setWordViewVisible(boolean visiable) {
    if (visiable) {
      wordView.show();
      postWordViewShow();
    } else {
      wordView.hide();
      postWordViewHide();
    }
  }

  private void postWordViewShow() {
    Event event = new Event("kubus://danmaku/notification/notice_danmaku_word_view_show");
    // The button image is updated for the current screen mode before the view is posted.
    wordView.setEditWordBtnImg(ModeManager.isFullScreen(mPlayerContext));
    event.data = wordView.getView();
    getPlayerContext().getEventBus().post(event);
  }

  private void postWordViewHide() {
    Event event = new Event("kubus://danmaku/notification/notice_danmaku_word_view_hide");
    event.data = wordView.getView();
    getPlayerContext().getEventBus().post(event);
  }


  /**
   * Returns null when the response code is not 200 or the request throws, in which case the
   * message is logged. The request event is released in every case.
   */
  public DanmakuManager getDanmakuManager() {
    Event getDanmuManagerEvent = new Event("kubus://danmaku/notification/get_danmaku_manager");
    DanmakuManager danmakuManager = null;
    try {
      Response response = mPlayerContext.getEventBus().request(getDanmuManagerEvent);
      if (response.code != 200)
        return null;
      danmakuManager = (DanmakuManager) response.body;
    } catch (Exception e) {
      Log.e(TAG, "exception message : " + e.getMessage());
    } finally {
      mPlayerContext.getEventBus().release(getDanmuManagerEvent);
    }
    return danmakuManager;
  }

  public void trackEditClick(boolean isFullScreen, boolean isRecommend) {
    // The spm depends on the screen mode. Type is "2" for recommend and "1" otherwise. A missing
    // video info or user id is sent as an empty string.
    String spm = isFullScreen ? "a2h08.8165823.fullplayer.danmueditclick" : "a2h08.8165823.smallplayer.danmueditclick";
    String vid = (mPlayer.getVideoInfo() == null ? "" : mPlayer.getVideoInfo().getVid());
    String uid = (UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("vid", vid);
    map.put("uid", uid);
    map.put("type", isRecommend ? "2" : "1");
    map.put("spm", spm);
    String log = "arg1 = danmakueditclick, spm = " + spm + ", vid = " + vid + ", uid = " + uid;
    AnalyticsApi.sendControlEvent("page_playpage", "danmakueditclick", map);
  }

  @Subscribe(eventType = "kubus://activity/notification/on_activity_pause", priority = 1, threadMode = ThreadMode.POSTING)
  public void hideDanmakuDialog(Event event) {
    // On activity pause this only refreshes the danmaku view and does not close any dialog.
    DanmakuManager danmakuManager = getDanmakuManager() == null ? null : getDanmakuManager();
    if (danmakuManager != null)
      danmakuManager.refreshDanmakuView();
  }

}
