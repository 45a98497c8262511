/*
 * Shows a paid-content tip over the player during trial playback, built from the current video's
 * VIP pay info and driven by player events from the event bus. On each real video start,
 * showProperTip picks the title and button components from the "trial_playing" scene. It then
 * shows either the full tip (title plus button text) or the short tip (button text only),
 * according to tipState. A main-thread handler closes a full tip after 9000 ms, and once the close
 * animation ends the short tip takes its place. tipState goes back to SHOW_FULL when showProperTip
 * sees a new video id or a player error occurs. Clicks on the tip branch on the button component's
 * action mode.
 */
package com.youku.pad.player.plugin.paytip;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;

import com.youku.analytics.AnalyticsApi;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.R;
import com.youku.pad.player.PlayerStateManager;
import com.youku.pad.player.request.IExchangeRequestListener;
import com.youku.pad.player.request.RequestManager2;
import com.youku.pad.widget.MaterialDialogBuilder;
import com.youku.pad.widget.ToastUtils;
import com.youku.player2.plugin.biztipcontrol.BizTipController;
import com.youku.player2.plugin.biztipcontrol.IBizTipControl;
import com.youku.playerservice.Player;
import com.youku.upsplayer.module.Component;
import com.youku.upsplayer.module.Scene;
import com.youku.upsplayer.module.VipPayInfo;
import com.youku.usercenter.passport.PassportManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter for the tip view, which calls back into isFullScreen, onVisibleChanged
 * and onOkClick. It registers itself on the player's event bus in the constructor and unregisters
 * in onDestroy.
 */
public class PayTipPlugin extends AbsPlugin implements PayTipContract.Presenter {

    /**
     * SHOW_FULL shows title and button text and SHOW_SIMPLE only the short text. CLOSED makes
     * showProperTip return before showing anything, until a new video id or an error resets it.
     */
    public enum TipState {
        SHOW_FULL, SHOW_SIMPLE, CLOSED
    }

    private Player mPlayer;
    private TipState tipState = TipState.SHOW_FULL;
    private Activity mActivity;
    /**
     * Video id that tipState belongs to. When showProperTip sees a different id, it resets the
     * state to SHOW_FULL, so each new video starts with the full tip.
     */
    private String mVid;
    /**
     * Bound to the main looper so the auto-close task runs on the UI thread.
     * removeCallbacksAndMessages(null) on it clears every pending message, not only the close
     * task.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Gates the show calls in unhide and onControlShowChange; onRelease clears it.
     */
    public boolean tipEnabled;
    /**
     * Filled by updateTipComponents and set back to null when the trial scene lacks them.
     * showSimpleTip falls back to the play_bar_* fields when buttonComponent is null, and
     * onOkClick ignores clicks in that case.
     */
    Component titleComponent = null;
    Component buttonComponent = null;
    /**
     * Asked by unhide whether the business tip area may be shown again.
     */
    private IBizTipControl bizTipControl;

    private PayTipContract.View tipView;

    /**
     * The view is created with this plugin's layer id and linked to this presenter before
     * registration, so tipView already exists when the first event arrives.
     */
    public PayTipPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        this.tipView = new PayTipView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
        this.mAttachToParent = true;
        this.mPlayer = playerContext.getPlayer();
        this.tipView.setPresenter(this);
        mActivity = playerContext.getActivity();


        bizTipControl = new BizTipController(playerContext);

        // From here on, every @Subscribe method below receives its event type until onDestroy
        // unregisters.
        playerContext.getEventBus().register(this);
    }


    /**
     * Takes the first scene whose name equals "trial_playing" (case ignored). From its components
     * it keeps the label whose code is "title" and any "button"; when several match, the last one
     * wins. Example: [label/title A, button B, button C] gives title A and button C.
     */
    private void updateTipComponents() {
        VipPayInfo info = getVipPayInfo();

        boolean hasTitleComponent = false;
        boolean hasButtonComponent = false;

        if (info != null && info.result != null && info.result.pay_scenes != null) {
            Component[] components = null;
            if (info.result.pay_scenes.scenes != null) {
                for (Scene scene : info.result.pay_scenes.scenes) {
                    if (scene != null && "trial_playing".equalsIgnoreCase(scene.scene)) {
                        components = scene.components;
                        break;
                    }
                }
            }

            if (components != null && components.length > 0) {
                for (Component component : components) {
                    if ("label".equalsIgnoreCase(component.type)
                            && "title".equalsIgnoreCase(component.code)) {
                        titleComponent = component;
                        hasTitleComponent = true;
                    }

                    if ("button".equalsIgnoreCase(component.type)) {
                        buttonComponent = component;
                        hasButtonComponent = true;
                    }
                }
            }
        }

        // Any component not found is cleared, so values from an earlier video never carry over,
        // including when info or its scenes are missing.
        if (!hasButtonComponent) {
            buttonComponent = null;
        }

        if (!hasTitleComponent) {
            titleComponent = null;
        }

    }

    /**
     * With either component present, the text is the title, then four spaces, then the button
     * text, each with its own color span. Otherwise it is play_bar_desc, with play_bar_link_text
     * after one space when both link text and link are set. setFull is skipped only when that
     * fallback has no description.
     */
    private void setFullText() {
        if (titleComponent != null || buttonComponent != null) {
            StringBuilder tipBuilder = new StringBuilder();
            ForegroundColorSpan titleColorSpan = null;
            ForegroundColorSpan buttonColorSpan = null;
            if (titleComponent != null) {
                if (!TextUtils.isEmpty(titleComponent.text)) {
                    tipBuilder.append(titleComponent.text);
                    titleColorSpan = new ForegroundColorSpan(mPlayerContext.getContext().getResources().getColor(R.color.yp_paytip_text_desc_vip_color));
                }
            }
            if (buttonComponent != null) {
                if (!TextUtils.isEmpty(buttonComponent.text)) {
                    tipBuilder.append("    ").append(buttonComponent.text);
                    buttonColorSpan = new ForegroundColorSpan(mPlayerContext.getContext().getResources().getColor(R.color.yp_paytip_text_buy_vip_color));
                }
            }
            // Example: title "Trial" and button "Buy" give "Trial    Buy" (12 chars); the title
            // span covers 0 to 5 and the button span covers 6 to 12.
            SpannableStringBuilder className = new SpannableStringBuilder(tipBuilder);
            // Stays 0 when no title text was appended, so the button span then starts at index 1.
            int buttonIndex = 0;

            if (titleColorSpan != null) {
                buttonIndex = titleComponent.text.length();
                className.setSpan(titleColorSpan, 0, buttonIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (buttonColorSpan != null) {
                className.setSpan(buttonColorSpan, (buttonIndex + 1), tipBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tipView.setFull(className);
        } else {
            VipPayInfo info = getVipPayInfo();

            if (info != null && info.result != null && info.result.play_bar_desc != null) {
                String tipText = info.result.play_bar_desc;
                String payText = info.result.play_bar_link_text;
                String payUrl = info.result.play_bar_link;
                StringBuilder tipBuilder = new StringBuilder(tipText);

                // Example: desc "Trial ends soon" (15 chars) and link text "Join" give "Trial ends
                // soon Join"; the desc span covers 0 to 15 and the link span 16 to 20, skipping
                // the space.
                if (!TextUtils.isEmpty(payText) && !TextUtils.isEmpty(payUrl)) {
                    tipBuilder.append(" ").append(payText);

                    SpannableStringBuilder className = new SpannableStringBuilder(tipBuilder);
                    ForegroundColorSpan descColorSpan = new ForegroundColorSpan(mPlayerContext.getContext().getResources().getColor(R.color.yp_paytip_text_desc_vip_color));
                    ForegroundColorSpan payColorSpan = new ForegroundColorSpan(mPlayerContext.getContext().getResources().getColor(R.color.yp_paytip_text_buy_vip_color));

                    className
                            .setSpan(descColorSpan, 0, tipText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    className.setSpan(payColorSpan, (tipText.length() + 1), tipBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tipView.setFull(className);
                } else {
                    // Without both link text and link, the description is shown uncolored.
                    tipView.setFull(tipBuilder);
                }
            }

        }
    }

    /**
     * Runs on each real video start. The view layer is shown first and hidden again when the trial
     * scene has neither component. The video id check comes before tipState is read, so a new
     * video always starts full; the text is set before showTip.
     */
    private void showProperTip() {
        tipView.show();
        updateTipComponents();

        if (titleComponent == null && buttonComponent == null) {
            tipView.hide();
        } else {
            if (!TextUtils.equals(mVid, mPlayer.getVideoInfo().getVid())) {
                tipState = TipState.SHOW_FULL;
                mVid = mPlayer.getVideoInfo().getVid();
            }

            // A tip already closed by the timer stays closed for this video. This return also
            // skips the offset refresh at the end.
            if (tipState == TipState.CLOSED) {
                return;
            }

            if (tipState == TipState.SHOW_FULL) {
                setFullText();
            } else if (tipState == TipState.SHOW_SIMPLE) {
                showSimpleTip();
            }
            tipView.showTip();

            if (tipState == TipState.SHOW_FULL) {
                // Drops any earlier timer, so repeated starts don't stack close tasks and the 9000
                // ms delay counts from this show.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The task runs later, so it checks the activity before touching any
                        // views.
                        if (mActivity.isFinishing()) {
                            return;
                        }

                        // Only a tip still visible is closed. CLOSED is set before the animation,
                        // so a restart during the animation does not bring back the full tip.
                        if (tipView.isShowing()) {
                            tipState = TipState.CLOSED;
                            tipView.closeTip(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The short tip replaces the full one. If showSimpleTip finds
                                    // no text, the state stays CLOSED and nothing more is shown.
                                    if (!mActivity.isFinishing()) {
                                        if (showSimpleTip()) {
                                            tipView.showTip();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, 9000);

            }


            // onShow
            if (buttonComponent != null && buttonComponent.action != null && buttonComponent.action.params != null) {
                // Exposure event carrying the button action's tracking parameters, sent for every
                // full or short tip shown here.
                HashMap<String, String> tags = new HashMap<String, String>();
                tags.put("scm", buttonComponent.action.params.scm);
                tags.put("sbm", buttonComponent.action.params.sbm);
                tags.put("spm", buttonComponent.action.params.spm);
                AnalyticsApi.sendCustomEvent("vip_play_end_page", 2201, "showcontent", "", "", tags);
            }
        }

        // Also runs after the tip was hidden for lack of components, so the view's vertical offset
        // is refreshed on every start that does not return early.
        tipView.refreshTransY(true);

    }

    /**
     * Hides the tip when another component asks, only if it is currently visible.
     */
    @Subscribe(eventType = "kubus://pay/notification/pay_tip_hide", priority = 1, threadMode = ThreadMode.POSTING)
    public void hide(Event event) {
        if (tipView.isShowing()) {
            tipView.hide();
        }
    }

    @Subscribe(eventType = "kubus://pay/notification/pay_tip_show", priority = 1, threadMode = ThreadMode.POSTING)
    public void unhide(Event event) {
        // Shows only the view layer again; it does not rebuild the text or restart the close
        // timer.
        if (tipEnabled && !tipView.isShowing() && bizTipControl.canShowBizArea()) {
            tipView.show();
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // Visibility is posted as a sticky event, with a "visible" boolean in its data map.
        Event event = new Event("kubus://pay/notification/pay_tip_visible_changed");
        HashMap<String, Object> map = new HashMap<>();
        map.put("visible", visible);
        event.data = map;
        mPlayerContext.getEventBus().postSticky(event);
    }

    /**
     * Returns null when there is no player or video info; every caller checks for null before
     * reading result.
     */
    private VipPayInfo getVipPayInfo() {
        if (mPlayer == null || mPlayer.getVideoInfo() == null) {
            return null;
        }
        return mPlayer.getVideoInfo().getVipPayInfo();
    }

    @Override
    public void onOkClick() {
        // Clicks are ignored without a button component, since onTipClick reads its action.
        if (buttonComponent != null) {
            onTipClick();
        }
    }

    @Override
    public boolean isFullScreen() {
        return ModeManager.isFullScreen(mPlayerContext);
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
    }

    /**
     * Refreshes the tip's vertical offset when the screen status changes, but only once the view
     * has been inflated.
     */
    @Subscribe(eventType = "kubus://series/notification/on_screen_status_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenStatusChange(Event event) {
        // 二级页显示播控的情况
        if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
            if (tipView.isInflated()) {
                tipView.refreshTransY(true);
            }
        } else {
            if (tipView.isInflated()) {
                tipView.refreshTransY(true);
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/notify_control_show_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlShowChange(Event event) {
        // event.data must be a Boolean; a null value would fail on unboxing.
        boolean showing = (boolean) event.data;
        if (showing) {
            // Showing the controls also shows the tip layer again while enabled; the view is told
            // of both show and hide.
            if (tipEnabled) {
                tipView.show();
            }
            tipView.onShowUi();
        } else {
            tipView.onHideUi();
        }
    }

    /**
     * Sets the short tip to the button text in the buy color. Without a button component, it uses
     * play_bar_link_text instead, provided both it and play_bar_link are set. It returns true and
     * switches to SHOW_SIMPLE only when text was set; otherwise tipState is left as it was.
     */
    private boolean showSimpleTip() {
        VipPayInfo info = getVipPayInfo();

        if (buttonComponent != null) {
            if (buttonComponent != null && !TextUtils.isEmpty(buttonComponent.text)) {
                SpannableStringBuilder className = new SpannableStringBuilder(buttonComponent.text);
                ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.yp_paytip_text_buy_vip_color));
                className.setSpan(span, 0, buttonComponent.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipState = TipState.SHOW_SIMPLE;
                tipView.setSimple(className);

                return true;
            }
        } else {
            if (info != null && info.result != null) {
                if (!TextUtils.isEmpty(info.result.play_bar_link_text) && !TextUtils.isEmpty(info.result.play_bar_link)) {
                    SpannableStringBuilder className = new SpannableStringBuilder(info.result.play_bar_link_text);
                    ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.yp_paytip_text_buy_vip_color));
                    className.setSpan(span, 0, info.result.play_bar_link_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tipState = TipState.SHOW_SIMPLE;
                    tipView.setSimple(className);
                    return true;
                }
            }
        }
        return false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        onRealVideoStart();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        onRelease();
    }

    /**
     * Clearing tipEnabled keeps later control-show and show-request events from bringing the tip
     * back after release.
     */
    public void onRelease() {
        tipEnabled = false;
        tipView.hide();
    }

    public void onRealVideoStart() {
        // Skipped once the activity is finishing, since showProperTip works on views.
        if (!mActivity.isFinishing()) {
            showProperTip();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_error", priority = 1, threadMode = ThreadMode.POSTING)
    public void onError(Event event) {
        // The data map must hold Integer "what" and "extra"; a missing key fails when unboxed into
        // the int parameters.
        Map<String, Object> data = (Map<String, Object>) event.data;
        Integer what = (Integer) data.get("what");
        Integer extra = (Integer) data.get("extra");

        onError(null, what, extra);
    }

    /**
     * Always returns false. The reset is posted to the UI thread, so the next real start shows the
     * full tip again.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (!mActivity.isFinishing()) {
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
        // Cancels the pending close timer before unregistering, so the delayed task does not run
        // against this plugin after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayerContext != null) {
            mPlayerContext.getEventBus().unregister(this);
        }
    }

    /**
     * Hides the tip while a function panel is visible; a missing or false "visible" leaves it as
     * it is.
     */
    @Subscribe(eventType = "kubus://function/notification/func_show_visible_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onFuncVisibilityChanged(Event event) {
        if (event.data != null) {
            Map<String, Object> map = (Map<String, Object>) event.data;
            Boolean visible = (Boolean) map.get("visible");
            if (visible != null && visible) {
                tipView.hide();
            }
        }
    }

    private void onTipClick() {
        // Mode 1 posts a request to open the VIP pay page and records a click, but only when
        // buy_link is set. Mode 2 asks a logged-in user to confirm using a coupon. Any other mode
        // shows a toast.
        switch (buttonComponent.action.mode) {
            case 1:
                if (mPlayerContext != null) {
                    VipPayInfo info = getVipPayInfo();
                    if (info != null && info.result != null && !TextUtils.isEmpty(info.result.buy_link)) {
                        Event event = new Event();
                        event.type = "kubus://player/request/request_jump_vip_pay";

                        String URL = "https://h5.vip.example/buy";
                        event.data = URL;

                        mPlayerContext.getEventBus().post(event);

                        String spm = "a2h08.8165823.vip.try";
                        String vip_tag = "vip";
                        trackClick(spm, vip_tag);
                    }
                }
                break;
            case 2:
                // 使用优惠券
                if (!PassportManager.getInstance().isLogin()) {
                    // A user who is not logged in is sent to login and this click ends; the dialog
                    // appears only on a later click.
                    PassportManager.getInstance().startLoginActivity(mActivity);
                    return;
                }
                final MaterialDialogBuilder dialogBuilder = new MaterialDialogBuilder(mActivity);
                dialogBuilder.setTitle2("提示")
                        .setMessage2("确定使用优惠券观看?")
                        .setPositiveButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                            }
                        }).setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses the dialog before starting the exchange request, whose result
                        // is reported by toast.
                        dialogBuilder.dismiss();
                        useTicketPay(buttonComponent);
                    }
                }).show();
                break;
            default:
                ToastUtils.showToast("请至pc端或手机端购买");
        }
    }


    /**
     * Sends the action's code and show id, plus a fixed channel, as a JSON string under the key
     * "req". On success it sends a local REFRESH_DETAIL_PAGE broadcast.
     */
    private void useTicketPay(Component component) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject reqJson = new JSONObject();
            // putOpt leaves out null values, so a missing code or show id is simply absent from
            // the JSON.
            reqJson.putOpt("code", component.action.params.code);
            reqJson.putOpt("showId", component.action.params.show_id);
            reqJson.putOpt("channel", "android@yk");
            // If building the JSON throws, the map has no "req" entry and the request is still
            // sent.
            map.put("req", reqJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager2.getInstance().requestExchange(map, new IExchangeRequestListener() {
            @Override
            public void onSuccess(String url) {
                ToastUtils.showToast("用券成功");
                Intent intent = new Intent();
                intent.setAction("REFRESH_DETAIL_PAGE");
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast("用券失败");
            }
        });
    }

    private void trackClick(String spm_a2h08, String tag) {
        // Sends the click with its spm, vid and show id, and only when video info exists.
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("spm", spm_a2h08);
            map.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            map.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            AnalyticsApi.sendControlEventWithMap("page_playpage", tag, map);
        }
    }
}
