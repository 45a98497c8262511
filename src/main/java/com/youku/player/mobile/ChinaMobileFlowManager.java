/*
 * Decides whether playback on China Mobile free-flow data may go on, by showing a less-than-half
 * or used-up prompt (a dialog or the floating player's limit handling) and by broadcasting to the
 * free-flow service. Two static flags carry state between calls: playAllowed is cleared while a
 * dialog is up and set again by its buttons, and flowUsedUpHandled becomes true once the used-up
 * dialog is answered. Prompts are posted to the UI thread and release the player, so playback
 * resumes through a dialog button or a later check call.
 */
package com.youku.player.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Util;
import com.youku.detail.util.DetailUtils;
import com.youku.phone.freeflow.FreeFlowStatusEnum;
import com.youku.phone.freeflow.YKFreeFlowResult;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.player.floatPlay.FloatPlayManager;
import com.youku.player.mobile.dialog.ChinaMobileFlowLessFiftyAlertDialog;
import com.youku.player.mobile.dialog.ChinaMobileFlowUsedUpAlertDialog;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;

public class ChinaMobileFlowManager {

  /**
   * Guards against stacking dialogs: each show method returns early while it is false.
   */
  public static boolean playAllowed = true; // 没有提示框在显示时为 true
  /**
   * Set only by the used-up dialog's buttons and never cleared in this class, so after the first
   * answer playWithFlowCheck starts playback without prompting.
   */
  private static boolean flowUsedUpHandled = false; // 流量包用完提示框是否被处理过

  /**
   * Writes the shared level; ChinaMobileFlowChecker passes 0 to 4 according to the remaining data.
   */
  public static void setFreeFlowState(int state) {
    FreeFlowState.flowState = state;
  }

  /**
   * 发送广播通知免流服务，更新免流信息
   */
  private static void sendUpdateFreeFlowBroadcast(Context mContext) {
    mContext.sendBroadcast(new Intent("action_update_china_mobile_free_flow")
        .setPackage("com.youku.phone"));
  }

  /**
   * 发送关闭免流的广播
   * 
   * @param mContext
   */
  public static void sendCloseFreeFlowBroadcast(Context mContext) {
    mContext.sendBroadcast(new Intent("action_close_china_mobile_free_flow")
        .setPackage("com.youku.phone"));
  }

  /**
   * 发送提示有少于50%流量，点击播放广播 notify the mobile flow less fifty prompt
   */
  public static void sendFlowLessFiftyBroadcast(Context context, int playQuality) {
    context.sendBroadcast(new Intent("action_china_mobile_free_flow_less_50")
        .setPackage("com.youku.phone").putExtra("playQuality", playQuality).putExtra("className",
            context.getClass().getName()));
  }

  /**
   * 发送提示流量用完了，点击播放广播 notify the mobile flow used up out prompt
   */
  public static void sendFlowUsedUpBroadcast(Context context, int playQuality) {
    context.sendBroadcast(new Intent("action_china_mobile_free_flow_used_up")
        .setPackage("com.youku.phone").putExtra("playQuality", playQuality).putExtra("className",
            context.getClass().getName()));
  }

  /**
   * 当前网络是否为中国移动免流订购状态
   */
  public static boolean isChinaMobileFreeFlow() {
    // True only when a result exists, its carrier string matches exactly and its status is
    // subscribed; any other carrier or status gives false.
    YKFreeFlowResult result = FreeFlowManager.getInstance().getResult();
    if (null != result && "中国移动".equals(result.carrier)
        && FreeFlowStatusEnum.FreeFlowStatusSubscribed == result.status) {
      return true;
    }
    return false;
  }

  /**
   * 中国移动提示框处理
   * 
   * @param act
   * @param mediaPlayerDelegate
   */
  public static void checkFlowBeforePlay(Activity act,
      MediaPlayerDelegate mediaPlayerDelegate) {
    // The delegate must be non-null, since its videoInfo is read before checkChinaMobileFlow's
    // null checks.
    checkChinaMobileFlow(act, mediaPlayerDelegate, mediaPlayerDelegate.videoInfo);
  }

  /**
   * 流量少于50%时的播放处理，playQuality 为 -1 时直接开始播放
   * 
   * @param act
   * @param mediaPlayerDelegate
   * @param playQuality
   */
  public static void checkFlowBeforePlayAt(Activity act,
      MediaPlayerDelegate mediaPlayerDelegate, int playQuality) {

    // Cached videos return at once, with neither a prompt nor a start.
    if (mediaPlayerDelegate.videoInfo != null && mediaPlayerDelegate.videoInfo.isCached()) {
      return;
    }

    // With no dialog showing, the prompt is posted and the player released; while a dialog is
    // already up, playback starts at once, at the default quality for -1 or at playQuality
    // otherwise.
    if (playAllowed) {
      showFlowLessFiftyPrompt(act, mediaPlayerDelegate);
    } else {
      if (playQuality == -1) {
        mediaPlayerDelegate.start();
      } else {
        mediaPlayerDelegate.startWithQuality(playQuality);
      }
    }
  }

  /**
   * 流量用完处理
   * 
   * @param act
   * @param mediaPlayerDelegate
   * @param playQuality
   */
  public static void playWithFlowCheck(Activity act,
      MediaPlayerDelegate mediaPlayerDelegate, int playQuality) {

    if (mediaPlayerDelegate.videoInfo != null && mediaPlayerDelegate.videoInfo.isCached()) {
      return;
    }

    // flowUsedUpHandled changes only on a button click, so right after posting it is normally
    // still false and playback waits for the continue button.
    if (!flowUsedUpHandled) {
      showFlowUsedUpPrompt(act, mediaPlayerDelegate);
    }

    // Once answered, every call starts playback directly, with -1 meaning the default start.
    if (flowUsedUpHandled) {
      if (playQuality == -1) {
        mediaPlayerDelegate.start();
      } else {
        mediaPlayerDelegate.startWithQuality(playQuality);
      }

    }
  }

  private static void checkChinaMobileFlow(final Activity activity,
      final MediaPlayerDelegate mediaPlayerDelegate, final VideoUrlInfo vu) {
    // One-shot skip: the flag is consumed here, so only the next check is bypassed.
    if (FlowCheckSkip.skipNextCheck) {
      FlowCheckSkip.skipNextCheck = false;
      return;
    }
    if (activity != null && mediaPlayerDelegate != null && vu != null) {
      // On a mobile network the close broadcast is always sent; the update broadcast follows only
      // once the real video has started and the flow counts as limited.
      if (DetailUtils.getNetworkType(activity).equals("mobile")) {
        ChinaMobileFlowManager.sendCloseFreeFlowBroadcast(activity);
        if (mediaPlayerDelegate != null
            && mediaPlayerDelegate.getPlayerUiControl() != null
            && mediaPlayerDelegate.getPlayerUiControl().getYoukuPlayerView() != null
            && mediaPlayerDelegate.getPlayerUiControl().getYoukuPlayerView().isRealVideoStart()) {
          if (isChinaMobileFlowLimited(mediaPlayerDelegate)) {
            // 发广播更新免流信息
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                ChinaMobileFlowManager
                    .sendUpdateFreeFlowBroadcast(activity.getApplicationContext());
              }
            });

          }
        }
      }
    }
  }

  /**
   * 是否为有效的限制中的中国移动流量
   * 
   * @param mediaPlayerDelegate
   */
  public static boolean isChinaMobileFlowLimited(MediaPlayerDelegate mediaPlayerDelegate) {
    // For example a subscribed user streaming an uncached video on mobile data without Wi-Fi gets
    // true; a cached video gives true only if it still has online segments.
    if (FreeFlowManager.getInstance().isMobileSubscribed()
        && mediaPlayerDelegate != null) {

      if (mediaPlayerDelegate.videoInfo != null) {

        if ((!DetailUtils.isLocalPlay(mediaPlayerDelegate)
            && !mediaPlayerDelegate.videoInfo.isCached()) || mediaPlayerDelegate.videoInfo.hasOnlineSeg()) {
          if (DetailUtils.getNetworkType(AppContextHolder.mContext).equals("mobile")) {
            if (!Util.isWifi()) {
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  private static void showFlowLessFiftyPrompt(final Activity activity,
      final MediaPlayerDelegate mediaPlayerDelegate) {
    // Runs on the UI thread and releases the player whether the floating window or the dialog
    // handles the limit.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (FloatPlayManager.getInstance().isShowing()
            && mediaPlayerDelegate != null
            && mediaPlayerDelegate.isFloatPlay()) {
          FloatPlayManager.getInstance().handleFlowLimit();
        } else {
          ChinaMobileFlowManager.showLessFiftyDialog(activity, mediaPlayerDelegate);
        }
        // Runs after the dialog is shown; the dialog's continue button later calls start() on the
        // same delegate.
        mediaPlayerDelegate.release();
      }
    });
  }

  private static void showFlowUsedUpPrompt(final Activity activity,
      final MediaPlayerDelegate mediaPlayerDelegate) {
    // Same flow as the less-than-half prompt, but with the used-up dialog.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (FloatPlayManager.getInstance().isShowing()
            && mediaPlayerDelegate != null
            && mediaPlayerDelegate.isFloatPlay()) {
          FloatPlayManager.getInstance().handleFlowLimit();
        } else {
          ChinaMobileFlowManager.showUsedUpDialog(activity, mediaPlayerDelegate);
        }
        mediaPlayerDelegate.release();
      }
    });
  }

  /**
   * 流量只剩不到50%的提示
   * 
   * @param activity
   * @param mediaPlayerDelegate
   */
  public static void showLessFiftyDialog(final Activity activity,
      final MediaPlayerDelegate mediaPlayerDelegate) {
    if (activity != null && !activity.isFinishing()) {
      if (mediaPlayerDelegate != null) {
        // Works as a test-and-set: the first caller claims the flag, and later callers return
        // until a button sets it back.
        if (playAllowed) {
          playAllowed = false;
        } else {
          return;
        }

        final ChinaMobileFlowLessFiftyAlertDialog lessFiftyDialog =
            new ChinaMobileFlowLessFiftyAlertDialog(activity);
        // Not cancelable, so the back key does not close it and playAllowed is restored only
        // through the button.
        lessFiftyDialog.setCancelable(false);
        // The listener must be set before show(), since the dialog attaches it in onCreate.
        lessFiftyDialog.setMobileContinueBtnListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            playAllowed = true;
            lessFiftyDialog.dismiss();
            mediaPlayerDelegate.start();
          }
        });
        if (null != activity && !activity.isFinishing()) {
          lessFiftyDialog.show();
        }
      }
    }
  }

  /**
   * 流量用完的提示
   * 
   * @param activity
   * @param mediaPlayerDelegate
   */
  private static void showUsedUpDialog(final Activity activity,
      final MediaPlayerDelegate mediaPlayerDelegate) {
    if (activity != null && !activity.isFinishing()) {
      if (mediaPlayerDelegate != null) {
        if (playAllowed) {
          playAllowed = false;
        } else {
          return;
        }

        final ChinaMobileFlowUsedUpAlertDialog usedUpDialog =
            new ChinaMobileFlowUsedUpAlertDialog(activity);
        usedUpDialog.setCancelable(false);
        // Either button marks the used-up prompt as answered, but only continue restarts playback.
        usedUpDialog.setMobileContinueBtnListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            playAllowed = true;
            flowUsedUpHandled = true;
            usedUpDialog.dismiss();
            mediaPlayerDelegate.start();
          }
        });
        // Exit only clears the dialog state; the player stays released by the prompt.
        usedUpDialog.setMobileExitBtnListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            playAllowed = true;
            flowUsedUpHandled = true;
            usedUpDialog.dismiss();
          }
        });
        if (null != activity && !activity.isFinishing()) {
          usedUpDialog.show();
        }
      }
    }
  }
}
