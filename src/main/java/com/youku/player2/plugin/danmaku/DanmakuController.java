/*
 * Creates the danmaku engine for the current video, or resets the engine it already has, and feeds
 * the engine's callbacks back into the player. On the first call it builds a DanmakuManager and
 * passes it an IPlayerController whose callbacks pause, restart or seek the player, or post events
 * on the player event bus. Later calls reuse that manager and reset it with the new video's ids
 * and ad list. Both paths then clear the scenario points with a sticky null event and ask the
 * manager for fresh points, which come back through onListLoaded. setPresenter must run before
 * initDanmakuManager, because almost every step dereferences presenter.
 */
package com.youku.player2.plugin.danmaku;

import android.util.Log;

import com.draralor.utils.Logger2;
import com.youku.config.AppConfig;
import com.youku.config.YoukuConfig;
import com.youku.danmaku.api.DanmakuManager;
import com.youku.danmaku.api.IPlayerController;
import com.youku.danmaku.interact.dao.QAInteractList;
import com.youku.danmaku.interact.model.LoadQAListCallback;
import com.youku.danmaku.model.DanmakuAdvInfo;
import com.youku.kubus.Event;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.phone.detail.IDetailPresenter;
import com.youku.player.PlayerConstants;
import com.youku.player.util.LoginUtil;
import com.youku.player.util.UrlUtils;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.cutad.EmbeddedStreamAdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DanmakuController implements LoadQAListCallback {

  private final static String TAG = DanmakuController.class.getSimpleName();

  private DanmakuManager mDanmakuManager;
  private DanmakuHolderPlugin presenter;

  /**
   * When false, initDanmakuManager only posts the holder-hide notification and leaves the engine
   * alone.
   */
  private boolean holderShown = true;

  /**
   * Cached switch state, reread from PlayerSupport.isDanmuSwitchOn() only when the engine reports
   * that its button state changed.
   */
  private boolean danmuBtnOn = true;

  public boolean isDanmuBtnOn() {
    return danmuBtnOn;
  }

  /**
   * Any exception in setup is caught and logged. mDanmakuManager then keeps its earlier value and
   * needDanmakuReload is not cleared.
   */
  public void initDanmakuManager(String showid, String videoId, int currentPosition, String userId, String extras) {
    if (!holderShown) {
      presenter.getPlayerContext().getEventBus().post(new Event("kubus://danmaku/notification/danmaku_holder_hide"));
      return;
    }
    /****通知弹幕引擎初始化*****/
    try {
      if (mDanmakuManager == null) {
        // Lets the engine drive the player. Showing a danmaku or unbound dialog pauses playback
        // and dismissing it restarts playback. The open and close buttons become request events on
        // the bus. Every mPlayer call is guarded by a null check.
        IPlayerController o = new IPlayerController() {
          @Override
          public boolean isLogin() {
            return LoginUtil.isLogin();
          }

          @Override
          public void showFullScreenWebView(String strUrl, int danmuLevel, String danmuCon) {
            // The URL is encoded before the presenter opens it in the full-screen web view.
            String url = UrlUtils.URLEncoder(strUrl);
            presenter.showFullScreenWebView(url, danmuLevel, danmuCon);
          }

          @Override
          public void showPanelIcon(int status, String prefixStr) {
            // The status and prefix text travel in the event data under two keys, for whatever
            // subscriber draws the activity button and bubble.
            Event danmakuActivityBtnAndBubbleShowEvent = new Event("kubus://danmaku/notification/danmaku_activity_panel_btn_and_bubble_show");
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("danmaku_activity_status", status);
            data.put("danmaku_activity_content", prefixStr);
            danmakuActivityBtnAndBubbleShowEvent.data = data;
            presenter.getPlayerContext().getEventBus().post(danmakuActivityBtnAndBubbleShowEvent);
          }

          @Override
          public void dismissDanmakuDialog() {
            if (presenter.mPlayer != null)
              presenter.mPlayer.start();
          }

          @Override
          public void showDanmakuDialog() {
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
            if (presenter.mPlayer != null) {
              presenter.mPlayer.pause();
            }
          }

          @Override
          public void dismissUnboundAlertDialog() {
            if (presenter.mPlayer != null)
              presenter.mPlayer.start();
          }

          @Override
          public void onPositionChangeByDanmaku(long position) {
            // The engine's long position is narrowed to int for seekTo.
            if (presenter.mPlayer != null)
              presenter.mPlayer.seekTo((int) position);
          }

          @Override
          public void doClickDanmuBtnOpen() {
            presenter.getPlayerContext().getEventBus().post(new Event("kubus://danmaku/request/danmaku_open"));
          }

          @Override
          public void doClickDanmuBtnClose() {
            presenter.getPlayerContext().getEventBus().post(new Event("kubus://danmaku/request/danmaku_close"));
          }

          @Override
          public void notifyDanmuBtnStateChanged() {
            // Rereads the switch, then rebuilds the holder, the button, the word and activity
            // views and the background. The engine resumes only when danmaku is available for the
            // bus video info. Tracking gets onDanmakuStart only if the manager is also shown and
            // canShowDanmaku agrees.
            danmuBtnOn = PlayerSupport.isDanmuSwitchOn();
            presenter.initDanmakuHolderView();
            presenter.initDanmakuBtnState();
            presenter.postDanmakuWordViewInit();
            presenter.postDanmakuActivityViewInit();
            presenter.updateDanmakuBackground();
            if (getDanmakuManager() != null
                && PlayerSupport.isDanmakuAvailable(getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(presenter.getPlayerContext()))
                ) {
              if (getDanmakuManager().isShown() && PlayerSupport.canShowDanmaku(getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(presenter.getPlayerContext())
              )) {
                ((Track) presenter.getPlayerContext().getPlayerTrack().getTrack()).onDanmakuStart();
              }
              getDanmakuManager().resumeDanmaku();
            }
          }
        };
        // Dependencies for the engine, keyed by interface class. IDetailPresenter is added only
        // when the service registered under that name really implements it.
        Map objectMap = new HashMap<>();
        objectMap.put(IPlayerController.class, o);
        IPlayerService services = presenter.getPlayerContext().getServices("IDetailPresenter");
        if (services != null && services instanceof IDetailPresenter) {
          objectMap.put(IDetailPresenter.class, services);
        }
        // First-time build. The flag says whether the SDK play type equals "local". The duration
        // comes from the player's video info. Here the presenter's cut-ad danmaku list is passed
        // unchanged, while the reset path passes getDanmuAdvInfo() with converted start times.
        mDanmakuManager = new DanmakuManager(AppConfig.pid, YoukuConfig.GUID, showid, videoId, currentPosition, userId, extras,
            presenter.danmakuHolderView.danmakuViewHolder, presenter.getPlayerContext().getActivity(), objectMap,
            PlayerSupport.getVideoInfoFromBus(presenter.getPlayerContext()).getSdkVideoInfo().getPlayType().equals("local"), presenter.mPlayer.getVideoInfo().getDuration(), presenter.getCutAdDanmakus());
      } else if (presenter.mPlayer.getVideoInfo() != null) {
        // Reset runs only when the player has video info. Without it, the existing manager keeps
        // its previous video.
        mDanmakuManager.resetDanmaku(showid, videoId, currentPosition, userId, extras, PlayerSupport.getVideoInfoFromBus(presenter.getPlayerContext()).getSdkVideoInfo().getPlayType().equals("local"), presenter.mPlayer.getVideoInfo().getDuration(), getDanmuAdvInfo());
      }
      // The suspended flag is applied again on every call, from the bus video info's world-cup
      // flag.
      mDanmakuManager.setDanmakuSuspended(PlayerSupport.getVideoInfoFromBus(presenter.getPlayerContext()).isWorldCup());

      if (mDanmakuManager != null) {
        // 先清空剧情点，再加载，结果在 onListLoaded 中回调
        postScenarioPoints(null);
        mDanmakuManager.getInteractModels(this);
      }

      // Reached only when every step above succeeded.
      presenter.needDanmakuReload = false;
    } catch (Exception e) {
      Logger2.e(PlayerConstants.TAG_PLAYER, Log.getStackTraceString(e));
    }
  }


  /**
   * 剧情点相关
   */
  @Override
  public void onListLoaded(List<QAInteractList.PosObject> objects) {
    postScenarioPoints(objects);
  }


  public void postScenarioPoints(List<QAInteractList.PosObject> objects) {
    Event danmakuScenarioPointShowEvent = new Event("kubus://danmaku/notification/update_danmaku_scenario_point");
    danmakuScenarioPointShowEvent.data = objects;
    // The event is posted sticky, so a subscriber that registers later still gets the latest list.
    // A null list clears the points.
    presenter.getPlayerContext().getEventBus().postSticky(danmakuScenarioPointShowEvent);
  }

  /**
   * Returns an empty list when there is no presenter. Otherwise each entry's start time is cast to
   * int, mapped through getRealPosition with the bus and a false flag, and written back into the
   * list the presenter returned.
   */
  public ArrayList<DanmakuAdvInfo> getDanmuAdvInfo() {
    ArrayList<DanmakuAdvInfo> list = new ArrayList<>();
    if (presenter != null) {
      list = presenter.getCutAdDanmakus();
      for (int i = 0; i < list.size(); i++) {
        list.get(i).setAdvStartTime(EmbeddedStreamAdUtil.getRealPosition(presenter.getPlayerContext().getEventBus(), (int) list.get(i).getAdvStartTime(), false));
      }
    }
    return list;
  }


  public DanmakuManager getDanmakuManager() {
    return mDanmakuManager;
  }

  public void setPresenter(DanmakuHolderPlugin presenter) {
    this.presenter = presenter;
  }
}
