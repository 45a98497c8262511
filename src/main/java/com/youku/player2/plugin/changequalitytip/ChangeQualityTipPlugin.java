/*
 * Shows short HTML tips over the player when video quality changes and when Dolby playback starts,
 * driven entirely by event-bus subscriptions. A user quality change shows a start tip, and a later
 * success event replaces it, while still visible, with a finish tip that closes after 1500 ms;
 * Dolby tips close after 3000 ms. Both show paths set the shared tipText field, clear the
 * main-thread handler, then post showTipTask to the UI thread, which wraps tipText in a task for
 * ChangeQualityTipView and posts a visibility event. The fields pendingTipMode, pendingTipHtml and
 * suppressSuccessTip carry state from a change event to the success event that follows it.
 */
package com.youku.player2.plugin.changequalitytip;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.draralor.utils.Util;
import com.youku.detail.util.DetailUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.R;
import com.youku.player.config.PlayerConfig;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.plugin.PluginFuncTipTaskBean;
import com.youku.player.util.PreferenceUtil;
import com.youku.playerservice.Player;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.HashMap;

public class ChangeQualityTipPlugin extends AbsPlugin implements ChangeQualityTipContract.Presenter {
    private Activity mActivity;
    private Player mPlayer;
    /**
     * Read by showTipTask when its UI-thread runnable runs, so a later write made before that run
     * changes what is shown.
     */
    private CharSequence tipText;

    private boolean tipPending = false;
    /**
     * Set from the change event's arg1: -1 skips the next tip and suppresses one success tip, and
     * 1 with pendingTipHtml shows that HTML instead of built text. Any show call resets it to 0.
     */
    private int pendingTipMode;
    private String pendingTipHtml;
    /**
     * Kind of the latest quality tip; the 1500 ms close checks it at run time, so it does not
     * close a start tip that was shown after the finish tip was scheduled.
     */
    private boolean fromUserChange;
    private ChangeQualityTipView qualityTipView;
    /**
     * Main-looper handler, so the delayed close runnables run on the UI thread;
     * removeCallbacksAndMessages(null) drops any pending close before a new tip is scheduled.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * if suppress one success tip(ignore next one)
     */
    private boolean suppressSuccessTip;

    /**
     * 是否开启画质提示
     */
    private boolean enabled = true;

    /**
     * 记录切换前的画质,用于切换完成时的杜比提示
     */
    private int fromQuality = -1;


    /**
     * Builds the tip view on the plugin's layer and placeholder and links it back for canShowAd.
     * Registration on the event bus comes last, after the view and player fields the subscribers
     * use are set.
     */
    public ChangeQualityTipPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        this.mAttachToParent = true;
        this.mPlayerContext = playerContext;
        this.qualityTipView = new ChangeQualityTipView(mContext, playerContext.getLayerManager(), mLayerId, R.layout.yp_plugin_changequality_tip, playerContext.getPluginManager().getViewPlaceholder(mName));
        this.qualityTipView.setPlugin(this);
        this.mActivity = playerContext.getActivity();
        this.mPlayer = mPlayerContext.getPlayer();

        mPlayerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        Integer screenMode = (Integer) event.data;
        // A null screen mode is ignored; mode 0 hides the tip and every other mode leaves it as it
        // is.
        if (screenMode == null) {
            return;
        }
        switch (screenMode) {
            case 0:
                qualityTipView.hide();
                break;
            default:
                break;
        }
    }


    /**
     * 是否显示广告
     */
    @Override
    public boolean canShowAd() {
        // Asks the ad side synchronously; only code 200 returns the body, any exception (including
        // a null body failing the Boolean unboxing) gives false, and the finally releases the
        // event on every path.
        Event event = new Event("kubus://advertisement/request/quality_ad_show_able");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code != 200) {
                return false;
            }
            return (Boolean)response.body;
        } catch (Exception e) {
            Log.e("ChangeQualityTipPlugin",
                "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return false;
    }

    /**
     * Shows a Dolby tip from HTML: with no video info or an empty builder nothing happens;
     * otherwise the HTML is parsed into tipText, shown on the UI thread and closed 3000 ms later.
     */
    public void showTipText(final StringBuilder sb) {
        if (mPlayer.getVideoInfo() == null) {
            return;
        }
        if (TextUtils.isEmpty(sb)) {
            return;
        }

        String message = "show smooth quality,sb=" + sb.toString();

        tipText = Html.fromHtml(sb.toString());

        if (!mActivity.isFinishing()) {
            // Earlier callbacks are cleared here, on the calling thread, before the 3000 ms close
            // below is queued: a show queued from another thread must not clear that close.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTipTask();
                }
            });
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The timed close acts only if the tip is still visible, and posts the
                        // hidden state before closing the view.
                        if (qualityTipView.isShowing()) {
                            onVisibleChanged(false);
                            qualityTipView.closeQualityTipTask();
                        }
                    }
                }, 3000);
            }
        }
    }

    /**
     * 显示杜比影音引导提示
     */
    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 2, threadMode = ThreadMode.POSTING)
    public void showDolbyGuideTip(Event event) {
        suppressSuccessTip = false;
        // Dolby tips need a Dolby stream, HD3 support, no audio-only playback and no DLNA mode;
        // quality 99, the value buildTipText pairs with the Dolby text, selects the tips for Dolby
        // already being on.
        if (mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().hasDolbyStream() && MediaPlayerProxy.isHD3Supported() && !isPlayingAudio()
            && !ModeManager.isDlna(mPlayerContext)) {
            // Not on 99: the invitation tip shows only on Wi-Fi and is limited by a stored
            // counter. On 99: the Wi-Fi or mobile-data tip shows on every real start.
            if (mPlayer.getVideoInfo().getCurrentQuality() != 99) {
                if (Util.isWifi()) {
                    showDolbyTipIfNeeded("ToOpenDolbyTipNum", "ToOpenDolbyTipDate");
                }
            } else {
                if (Util.isWifi()) {
                    showTipText(buildDolbyTip("OpenedDolbypOnWifiTipNum"));
                } else {
                    if (Util.hasInternet() && !Util.isWifi()) {
                        showTipText(buildDolbyTip("OpenedDolbypOn3GTipNum"));
                    }
                }
            }
        }
    }

    public void showDolbyTipIfNeeded(String remindNum, String remindData) {
        // Runs DetailUtils.syncTipCounter on both keys first, then shows the tip only while the
        // stored count is 0 or below and saves count + 1, so a second call reads 1 and stays
        // silent until the count is set back to 0 or below.
        DetailUtils.syncTipCounter(remindNum, remindData);
        int num = PreferenceUtil.getPreferenceInt(remindNum, 0);
        if (num <= 0) {
            StringBuilder sb = buildDolbyTip(remindNum);
            showTipText(sb);
            PreferenceUtil.savePreference(remindNum, PreferenceUtil.getPreferenceInt(remindNum, 0) + 1);
        }
    }

    private StringBuilder buildDolbyTip(String remindNum) {
        StringBuilder sb = new StringBuilder();
        // An unknown key matches no case and returns an empty builder, which showTipText ignores.
        switch (remindNum) {
            case "ToOpenDolbyTipNum":
                sb.append("WiFi下建议用");
                sb.append("<font color=#c1a161>");
                sb.append("VIP尊享");
                sb.append("</font>");
                sb.append("杜比影音，感受更酷的视听体验");
                break;
            case "OpenedDolbypOnWifiTipNum":
                sb.append("已开启");
                sb.append("<font color=#c1a161>");
                sb.append("VIP尊享");
                sb.append("</font>");
                sb.append("杜比影音,来感受最酷视听体验吧");
                break;
            case "OpenedDolbypOn3GTipNum":
                sb.append("已开启");
                sb.append("<font color=#c1a161>");
                sb.append("VIP尊享");
                sb.append("</font>");
                sb.append("杜比影音,流量消耗较高,亲要慎重使用哦");
                break;
        }
        return sb;
    }

    /**
     * 切换画质提示
     *
     * @param userChange 是否为切换开始(否则为切换完成)
     * @param sysQuality 切换画质前的画质
     * @param selected   切换到画质
     */
    public void showQualityChangeTip(boolean userChange, final int sysQuality, final int selected) {
        if (mPlayer.getVideoInfo() == null) {
            return;
        }
        // Mode -1 shows nothing, resets the pending state and arms suppressSuccessTip, so the
        // matching success event is skipped as well.
        if (pendingTipMode == -1) {
            pendingTipMode = 0;
            pendingTipHtml = null;
            suppressSuccessTip = true;
            return;
        }

        // Mode 1 with HTML shows the supplied HTML as it is and also suppresses the next success
        // tip; in every other case the text is built from the arguments.
        if (pendingTipMode == 1 && pendingTipHtml != null) {
            tipText = Html.fromHtml(pendingTipHtml);
            suppressSuccessTip = true;
        } else {
            StringBuilder sb = buildTipText(userChange, sysQuality, selected);
            String message = "show smooth quality,sb=" + sb.toString();
            tipText = Html.fromHtml(sb.toString());
        }

        // The pending state is consumed here, so it affects only this one tip.
        pendingTipMode = 0;
        pendingTipHtml = null;
        this.fromUserChange = userChange;
        if (!mActivity.isFinishing()) {
            // Cleared on the calling thread, before the 1500 ms close below is queued.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTipTask();
                }
            });
            /**
             * 切换画质timeout:
             */
            if (!userChange && handler != null) {
                // Only finish tips close themselves, after 1500 ms; a start tip stays until
                // another path closes or replaces it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (qualityTipView.isShowing() && !fromUserChange) {
                            onVisibleChanged(false);
                            qualityTipView.closeQualityTipTask();
                        }
                    }
                }, 1500);
            }
        }
    }

    @NonNull
    private StringBuilder buildTipText(boolean userChange, int sysQuality, int selected) {
        StringBuilder sb = new StringBuilder();
        // The ad prefix is added only when canShowAd is true and PlayerConfig's resetCounter()
        // returns 1. ChangeQualityTipView uses the same test to show its ad logo.
        if (canShowAd() && PlayerConfig.getInstance().resetCounter() == 1) {
            if (userChange) {
                sb.append(mActivity.getResources().getString(R.string.adv_quality_change_remind_you));
            } else {
                sb.append(mActivity.getResources().getString(R.string.adv_quality_change_remind));
            }
        }

        if (userChange) {
            // Kept for the finish tip. Example: a user switch from 99 to 1 builds the Dolby
            // closing text and stores 99; the later success call (userChange false) names
            // GoPlayConfig.videoQuality and appends the from-Dolby finish string.
            fromQuality = sysQuality;
        }

        if (userChange && (sysQuality == 99)) {
            sb.append("正在关闭");
            sb.append("<font color=#c1a161>");
            sb.append("VIP尊享");
            sb.append("</font>");
            sb.append("杜比影音");

        } else {
            if (userChange) {
                sb.append(mActivity.getResources().getString(R.string.xianfeng_quality_change));
            } else {
                sb.append(mActivity.getResources().getString(R.string.xianfeng_quality_change_finish));
            }

            // A start tip names the selected quality and a finish tip names
            // GoPlayConfig.videoQuality, so the -1 arguments passed by onQualityChangeSuccess are
            // never read.
            int quality = userChange ? selected : GoPlayConfig.videoQuality;
            switch (quality) {
                // Listed values open a blue (#2fb3ff) or gold (#c1a161) font tag before the
                // resource name; any other value adds no name.
                case 0:
                    sb.append("<font color=#2fb3ff>");
                    sb.append(mActivity.getResources().getString(R.string.quality_text_hd2));
                    break;
                case 1:
                    sb.append("<font color=#2fb3ff>");
                    sb.append(mActivity.getResources().getString(R.string.quality_text_hd));
                    break;
                case 2:
                    sb.append("<font color=#2fb3ff>");
                    sb.append(mActivity.getResources().getString(R.string.quality_text_sd));
                    break;
                case 5:
                    sb.append("<font color=#2fb3ff>");
                    sb.append(mActivity.getResources().getString(R.string.quality_text_3gphd));
                    break;
                case 4:
                    sb.append("<font color=#c1a161>");
                    sb.append(mActivity.getResources().getString(R.string.player_vip_enjoy_quality_1080p));
                    break;
                case 99:
                    sb.append("<font color=#c1a161>");
                    sb.append(mActivity.getResources().getString(R.string.quality_text_dolby));
                    break;
                default:
                    break;
            }

            sb.append("</font>");

            if (userChange) {
                sb.append(mActivity.getResources().getString(R.string.xianfeng_quality_change_end));
            } else if (!userChange && fromQuality == 99) {
                sb.append(mActivity.getResources().getString(R.string.xianfeng_quality_change_from_dolby_finish));
            }
        }
        return sb;
    }

    /**
     * 切换画质提示:可见性改变
     */
    public void onVisibleChanged(boolean visible) {
        // Publishes the visibility in a map under the key "visible" through postSticky.
        // showTipTask, both timed closes and onRelease call it.
        Event event = new Event("kubus://quality/notification/quality_tip_visible_changed");
        HashMap<String, Object> data = new HashMap<>();
        data.put("visible", visible);
        event.data = data;
        mPlayerContext.getEventBus().postSticky(event);
    }

    /**
     * 创建功能提示任务,触发显示
     */
    private void showTipTask() {
        // Runs on the UI thread and reads tipText at that moment. It posts hide_scene_ad before
        // handing the task to the view, then reports the tip as visible.
        PluginFuncTipTaskBean task = new PluginFuncTipTaskBean();
        task.enabled = true;
        task.tipText = tipText;
        task.clickCallback = new PluginFuncTipTaskBean.IClickCallback() {
            @Override
            public void doClickTextAndArrow() {
            }

            @Override
            public void doClickCloseBtn() {
            }
        };
        mPlayerContext.getEventBus().post(new Event("kubus://advertisement/request/hide_scene_ad"));
        qualityTipView.showQualityTipTask(task);
        onVisibleChanged(true);
    }

    @Subscribe(eventType = "kubus://player/notification/on_change_quality", threadMode = ThreadMode.POSTING)
    public void onChangeVideoQuality(Event event) {
        // While disabled, change events are dropped before their data is read.
        if (!enabled) {
            return;
        }
        // The map must hold Integer values for quality_mode, from_quality and to_quality, because
        // the int casts unbox them; arg1 is read the same way when quality_mode is 2.
        HashMap<String, Object> data = (HashMap) event.data;
        int qualityType = (int) data.get("quality_mode");
        int fromVQuality = (int) data.get("from_quality");
        int toQuality = (int) data.get("to_quality");
        // Only quality_mode 2 produces a tip. The pending mode and HTML are stored first so that
        // showQualityChangeTip can read them.
        if (qualityType == 2) {
            pendingTipMode = (int) data.get("arg1");
            pendingTipHtml = (String) data.get("arg2");
            showQualityChangeTip(true, fromVQuality, toQuality);
        }
    }

    @Subscribe(eventType = "kubus://quality/request/quality_tip_enable", threadMode = ThreadMode.POSTING)
    public void setEnable(Event event) {
        // Gates only onChangeVideoQuality; success tips, Dolby tips and a tip already on screen
        // are not affected.
        this.enabled = (boolean)event.data;
    }

    public void onQualityChangeSuccess() {
        // Replaces only a tip that is still visible, so a success that arrives after the start tip
        // was closed or hidden shows nothing.
        if (qualityTipView.isShowing()) {
            showQualityChangeTip(false, -1, -1);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_change_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onQualityChangeSuccess(Event event) {
        // Swallows one success event when a -1 or HTML change tip armed suppressSuccessTip.
        if (suppressSuccessTip) {
            suppressSuccessTip = false;
        } else {
            onQualityChangeSuccess();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_smooth_change_fail", priority = 1, threadMode = ThreadMode.POSTING)
    public void onQualityChangeFail(Event event) {
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        // Closes the tip at once and posts the hidden state.
        qualityTipView.closeQualityTipTask();
        onVisibleChanged(false);
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        if (null != mPlayerContext) {
            // After unregistering, no further events reach this plugin.
            mPlayerContext.getEventBus().unregister(this);
        }
    }

    /**
     * 控制浮层隐藏和显示
     */
    public void setControlsVisible(boolean visible) {
        // Visible controls slide the tip up by mTransYPos1 and hidden controls move it back to 0;
        // before inflation the view does nothing.
        if (visible) {
            qualityTipView.slideOutTip();
        } else {
            qualityTipView.slideInTip();
        }
    }

    /**
     * 控制条显示隐藏动画通知
     */
    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change", "kubus://player/notification/notify_control_top_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlShowChange(Event event) {
        // event.data must be a Boolean, because the cast unboxes it.
        boolean isShow = (boolean) event.data;
        setControlsVisible(isShow);
    }

    /**
     * 是否正在播放音频
     */
    public boolean isPlayingAudio() {
        boolean isPlayingAudio = false;
        Event event = new Event("kubus://audio/request/is_playing_audio");
        try {
            // Any code other than 200, or an exception, leaves the default false, so a missing
            // answer from the audio side does not block Dolby tips.
            Response response = mPlayerContext.getEventBus().request(event, null);
            if (response.code == 200) {
                isPlayingAudio = (boolean) response.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPlayingAudio;
    }

    @Subscribe(eventType = "kubus://quality/request/is_showing_change_quality_tip", priority = 1, threadMode = ThreadMode.POSTING)
    public void isChangeQualityTipShowing(Event event) {
        // Answers the request synchronously with the view's current container visibility.
        mPlayerContext.getEventBus().response(event, qualityTipView.isShowing());
    }
}
