/*
 * Shows a pay tip during trial playback, built from the current video's VipPayInfo. On real video
 * start, showProperTip picks the trial_playing scene's title and button components and writes the
 * full text. For a full tip it schedules a nine-second close, and when that close animation ends
 * the short button-only text is swapped in. tipState and mVid persist across calls, error events
 * reset the state, and payTipEnabled gates re-showing from later events. Destroy drops pending
 * callbacks and unregisters.
 */
package com.youku.player2.plugin.paytip;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.animation.Animation;

import com.youku.analytics.AnalyticsApi;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.pad.R;
import com.youku.player2.plugin.biztipcontrol.BizTipController;
import com.youku.player2.plugin.biztipcontrol.IBizTipControl;
import com.youku.playerservice.Player;
import com.youku.upsplayer.module.Component;
import com.youku.upsplayer.module.Scene;
import com.youku.upsplayer.module.VipPayInfo;

import java.util.HashMap;
import java.util.Map;

public class PayTipPlugin extends AbsPlugin implements PayTipContract.Presenter {

  private Player mPlayer;
  /**
   * Vid whose tipState is being tracked; a different vid in showProperTip restarts at SHOW_FULL.
   */
  private String mVid;
  /**
   * True after a tip has been shown, false after release; pay_tip_show and control-show events
   * re-show only while it is true.
   */
  public boolean payTipEnabled;
  private IBizTipControl bizTipControl;
  /**
   * Becomes CLOSED when the nine-second close fires, SHOW_SIMPLE when short text is set, and
   * SHOW_FULL again on a new vid or an error.
   */
  private TipState tipState = TipState.SHOW_FULL;
  private Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * Both components are rewritten by every pickComponents call and are null when not found.
   */
  Component titleComponent = null;
  Component buttonComponent = null;
  private Activity mActivity;
  private PayTipContract.View tipView;

  public PayTipPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
    super(playerContext, pluginConfig);
    tipView = new PayTipView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
    mAttachToParent = true;
    mPlayer = playerContext.getPlayer();
    tipView.setPresenter(this);
    mActivity = playerContext.getActivity();
    bizTipControl = new BizTipController(playerContext);
    playerContext.getEventBus().register(this);
  }


  /**
   * Uses the first scene named trial_playing (case-insensitive). Within it the loop does not stop,
   * so the last title label and the last button win. Example: [label/title "A", button "B", button
   * "C"] gives title "A" and button "C".
   */
  private void pickComponents() {
    VipPayInfo vipPayInfo = getVipPayInfo();
    boolean isTitleParsed = false;
    boolean isBtnParsed = false;
    if (vipPayInfo != null && vipPayInfo.result != null && vipPayInfo.result.pay_scenes != null
        && vipPayInfo.result.pay_scenes.scenes != null) {
      Component[] components = null;
      for (Scene scene : vipPayInfo.result.pay_scenes.scenes) {
        if (scene != null && "trial_playing".equalsIgnoreCase(scene.scene)) {
          components = scene.components;
          break;
        }
      }
      if (components != null && components.length > 0) {
        for (Component component : components) {
          if ("label".equalsIgnoreCase(component.type)
              && "title".equalsIgnoreCase(component.code)) {
            isTitleParsed = true;
            titleComponent = component;
          }
          if ("button".equalsIgnoreCase(component.type)) {
            isBtnParsed = true;
            buttonComponent = component;
          }
        }

      }
    }
    // Clearing unmatched fields keeps the previous video's components from carrying over.
    if (!isBtnParsed) {
      buttonComponent = null;
    }
    if (!isTitleParsed) {
      titleComponent = null;
    }
  }

  /**
   * Builds the full text from the components when either exists, otherwise from the play_bar
   * fields, giving each piece its own colour span.
   */
  private void setFullText() {
    if (titleComponent != null || buttonComponent != null) {
      StringBuilder stringBuilder = new StringBuilder();
      ForegroundColorSpan foregroundColorSpan1 = null;
      ForegroundColorSpan foregroundColorSpan2 = null;
      if (titleComponent != null && !TextUtils.isEmpty(titleComponent.text)) {
        stringBuilder.append(titleComponent.text);
        foregroundColorSpan1 = new ForegroundColorSpan(
            mPlayerContext.getContext().getResources().getColor(R.color.yp_paytip_text_desc_vip_color));
      }
      if (buttonComponent != null && !TextUtils.isEmpty(buttonComponent.text)) {
        stringBuilder.append("    ").append(buttonComponent.text);
        foregroundColorSpan2 = new ForegroundColorSpan(
            mPlayerContext.getContext().getResources().getColor(R.color.yp_paytip_text_buy_vip_color));
      }
      SpannableStringBuilder ssb = new SpannableStringBuilder(stringBuilder);
      if (foregroundColorSpan1 != null) {
        ssb.setSpan(foregroundColorSpan1, 0, titleComponent.text.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (foregroundColorSpan2 != null) {
          ssb.setSpan(foregroundColorSpan2, titleComponent.text.length() + 1, stringBuilder.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      } else if (foregroundColorSpan2 != null) {
        ssb.setSpan(foregroundColorSpan2, 1, stringBuilder.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      tipView.setFull(ssb);
    } else {
      // Example: desc "Trial" (5 chars) with link text "Buy" becomes "Trial Buy", with the desc
      // span at 0–5 and the link span at 6–9. Without both link text and link, the plain desc is
      // set.
      VipPayInfo vipPayInfo = getVipPayInfo();
      if (vipPayInfo != null && vipPayInfo.result != null && vipPayInfo.result.play_bar_desc != null) {
        String normalText = vipPayInfo.result.play_bar_desc;
        String actionText = vipPayInfo.result.play_bar_link_text;
        String actionUrl = vipPayInfo.result.play_bar_link;
        StringBuilder stringBuilder = new StringBuilder(normalText);
        if (!TextUtils.isEmpty(actionText) && !TextUtils.isEmpty(actionUrl)) {
          stringBuilder.append(" ");
          stringBuilder.append(actionText);

          SpannableStringBuilder ssb = new SpannableStringBuilder(stringBuilder);
          ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(
              mPlayerContext.getContext().getResources().getColor(R.color.yp_paytip_text_desc_vip_color));
          ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(
              mPlayerContext.getContext().getResources().getColor(R.color.yp_paytip_text_buy_vip_color));

          ssb.setSpan(foregroundColorSpan1, 0, normalText.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          ssb.setSpan(foregroundColorSpan2, normalText.length() + 1, stringBuilder.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          tipView.setFull(ssb);
        } else {
          tipView.setFull(stringBuilder);
        }
      }
    }
  }

  private void showProperTip() {
    // The layer is shown before components are picked and hidden again when neither is found.
    tipView.show();
    pickComponents();
    if (titleComponent == null && buttonComponent == null) {
      tipView.hide();
    } else {
      // Same vid keeps its state, so a replay after the close goes straight to the simple text or
      // stays closed.
      if (!TextUtils.equals(mVid, mPlayer.getVideoInfo().getVid())) {
        tipState = TipState.SHOW_FULL;
        mVid = mPlayer.getVideoInfo().getVid();
      }
      // Returning here skips showTip, payTipEnabled, the close timer, the analytics event and the
      // offset refresh.
      if (tipState == TipState.CLOSED) {
        return;
      } else if (tipState == TipState.SHOW_FULL) {
        setFullText();
      } else if (tipState == TipState.SHOW_SIMPLE) {
        showSimpleText();
      }


      // The tip may come back (pay_tip_show, controls shown) until the player is released.
      payTipEnabled = true;
      tipView.showTip();
      if (tipState == TipState.SHOW_FULL) {
            /* 9s后关闭完整提示 */
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            // If the tip was hidden in the meantime nothing changes and the state stays SHOW_FULL.
            if (!mActivity.isFinishing()) {
              if (tipView.isShowing()) {
                // Set before the animation, so the tip stays closed when showSimpleText finds no
                // text; success changes the state to SHOW_SIMPLE.
                tipState = TipState.CLOSED;
                tipView.closeTip(new Animation.AnimationListener() {
                  @Override
                  public void onAnimationStart(Animation animation) {

                  }

                  @Override
                  public void onAnimationEnd(Animation animation) {
                    if (!mActivity.isFinishing() && showSimpleText()) {
                      tipView.showTip();
                    }
                  }

                  @Override
                  public void onAnimationRepeat(Animation animation) {

                  }
                });
              }
            }
          }
        }, 9000);
      }
      // Logs a display event with the button action's scm, sbm and spm, but only when those params
      // exist.
      if (buttonComponent != null && buttonComponent.action != null
          && buttonComponent.action.params != null) {
        HashMap<String, String> tmpParams = new HashMap<>();
        tmpParams.put("scm", buttonComponent.action.params.scm);
        tmpParams.put("sbm", buttonComponent.action.params.sbm);
        tmpParams.put("spm", buttonComponent.action.params.spm);
        AnalyticsApi.sendCustomEvent("vip_play_end_page", 2201,
            "showcontent", "", "", tmpParams);
      }
    }
    // Runs on both the hide and show paths so the vertical offset matches the current screen mode.
    tipView.refreshTransY(ModeManager.isFullScreen(getPlayerContext()));
  }

  @Subscribe(eventType = "kubus://pay/notification/pay_tip_hide", priority = 1, threadMode = ThreadMode.POSTING)
  public void hide(Event event) {
    if (tipView.isShowing()) {
      tipView.hide();
    }
  }

  @Subscribe(eventType = "kubus://pay/notification/pay_tip_show", priority = 1, threadMode = ThreadMode.POSTING)
  public void unhide(Event event) {
    // Re-shows only when a tip was enabled, is not already visible, and the business-tip
    // controller allows the area.
    if (payTipEnabled && !tipView.isShowing()) {
      if (bizTipControl.canShowBizArea()) {
        tipView.show();
      }
    }
  }

  @Override
  public void onVisibleChanged(boolean visible) {
    Event event = new Event("kubus://pay/notification/pay_tip_visible_changed");
    HashMap<Object, Object> objectObjectHashMap = new HashMap<Object, Object>();
    objectObjectHashMap.put("visible", visible);
    event.data = objectObjectHashMap;
    // Posted sticky so subscribers that register later still receive the last visibility.
    mPlayerContext.getEventBus().postSticky(event);
  }

  private VipPayInfo getVipPayInfo() {
    // Null when the player or its video info is missing.
    return mPlayer != null && mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVipPayInfo() : null;
  }

  @Override
  public void onOkClick() {
    if (mPlayerContext != null) {
      mPlayerContext.getEventBus().post(new Event("kubus://player/request/request_jump_vip_pay"));
    }
  }

  @Override
  public boolean isFullScreen() {
    return ModeManager.isFullScreen(mPlayerContext);
  }

  @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
  public void onScreenModeChange(Event event) {
    // Modes 1 and 2 get the full-screen offset and 0 the normal one; other values, or an
    // uninflated view, change nothing.
    Integer mode = (Integer) event.data;
    if (mode != null) {
      switch (mode) {
        case 1:
        case 2:
          if (tipView.isInflated()) {
            tipView.refreshTransY(true);
          }
          break;
        case 0:
          if (tipView.isInflated()) {
            tipView.refreshTransY(false);
          }
          break;
        default:
          break;
      }
    }
  }


  @Subscribe(eventType = "kubus://player/notification/notify_control_show_change", priority = 1, threadMode = ThreadMode.POSTING)
  public void onControlShowChange(Event event) {
    Boolean isShow = (Boolean) event.data;
    // Showing the controls re-shows an enabled tip; hiding them only notifies the view and leaves
    // the tip's visibility unchanged.
    if (isShow) {
      if (payTipEnabled) {
        tipView.show();
      }
      tipView.onShowUi();
    } else {
      tipView.onHideUi();
    }
  }

  /**
   * Sticky, so the quality tip's current visibility arrives even if it was posted before
   * registration.
   */
  @Subscribe(eventType = "kubus://quality/notification/quality_tip_visible_changed", priority = 1, threadMode = ThreadMode.POSTING, sticky = true)
  public void onPayTipVisibleChanged(Event event) {
    if (event != null && event.data != null) {
      Boolean visible = (Boolean) ((Map) event.data).get("visible");
      if (visible != null) {
        tipView.setQualityVisible(visible);
      }
    }
  }


  /**
   * Full text, short button-only text, or no text update at all.
   */
  public enum TipState {
    SHOW_FULL,
    SHOW_SIMPLE,
    CLOSED
  }

  /**
   * With a button component, only its text is used, and empty text gives false without falling
   * back. Otherwise the play_bar link text is used when both it and the link are non-empty. The
   * state becomes SHOW_SIMPLE only when text is set.
   */
  private boolean showSimpleText() {
    VipPayInfo vipPayInfo = getVipPayInfo();
    if (buttonComponent != null) {
      if (buttonComponent != null && !TextUtils.isEmpty(buttonComponent.text)) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
            buttonComponent.text);
        spannableStringBuilder.setSpan(
            new ForegroundColorSpan(mActivity.getResources().getColor(R.color.yp_paytip_text_buy_vip_color)), 0,
            buttonComponent.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipState = TipState.SHOW_SIMPLE;
        tipView.setSimple(spannableStringBuilder);
        return true;
      }
    } else {
      if (vipPayInfo != null && vipPayInfo.result != null
          && !TextUtils.isEmpty(vipPayInfo.result.play_bar_link_text)
          && !TextUtils.isEmpty(vipPayInfo.result.play_bar_link)) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
            vipPayInfo.result.play_bar_link_text);
        spannableStringBuilder.setSpan(
            new ForegroundColorSpan(mActivity.getResources().getColor(R.color.yp_paytip_text_buy_vip_color)), 0,
            vipPayInfo.result.play_bar_link_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipState = TipState.SHOW_SIMPLE;
        tipView.setSimple(spannableStringBuilder);
        return true;
      }
    }
    return false;
  }

  @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
  public void onRealVideoStart(Event event) {
    onRealVideoStart();
  }


  /**
   * Skipped while the activity is finishing.
   */
  public void onRealVideoStart() {
    if (!mActivity.isFinishing()) {
      showProperTip();
    }
  }

  @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
  public void onRelease(Event event) {
    onRelease();
  }

  public void onRelease() {
    // tipState is kept, so the same vid resumes where it left off.
    payTipEnabled = false;
    tipView.hide();
  }

  @Subscribe(eventType = "kubus://player/notification/on_player_error", priority = 1, threadMode = ThreadMode.POSTING)
  public void onError(Event event) {
    // Expects a map holding Integer values under what and extra.
    Map<Object, Object> map = (Map) event.data;
    Integer what = (Integer) map.get("what");
    Integer extra = (Integer) map.get("extra");
    onError(null, what, extra);
  }

  public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    if (!mActivity.isFinishing()) {
      // Resets to SHOW_FULL and hides on the UI thread; the method always returns false.
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          tipState = TipState.SHOW_FULL;
          tipView.hide();
        }
      });

    }
    return false;
  }


  @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
  public void onDestroy(Event event) {
    // Removes a pending close so it cannot run after destroy.
    mHandler.removeCallbacksAndMessages(null);
    if (mPlayerContext != null) {
      mPlayerContext.getEventBus().unregister(this);
    }
  }

  @Subscribe(eventType = "kubus://function/notification/func_show_visible_changed", priority = 1, threadMode = ThreadMode.POSTING)
  public void onFuncVisibilityChanged(Event event) {
    // Missing data or a false value leaves the tip alone; a visible function panel hides it
    // without touching payTipEnabled.
    Boolean show = false;
    if (event.data != null) {
      show = (Boolean) ((Map) event.data).get("visible");
    }
    if (show != null && show) {
      tipView.hide();
    }
  }

}
