/*
 * Shows a brief toast while a video plays over mobile data, with an estimate of the data the rest
 * of the video will use. A show request displays the toast at once if the player is playing;
 * otherwise it sets pendingShow, which the next real video start consumes. A new request clears
 * that flag and hides the toast. showTip builds HTML text that depends on the size, reports an
 * exposure event, passes the text to the view and schedules a hide on the main-thread handler.
 * Screen mode changes only move a toast that is already visible.
 */
package com.youku.player2.plugin.player3gTip;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;

import com.youku.analytics.AnalyticsApi;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.playerservice.Player;

import java.util.HashMap;

public class Play3gDataTipPlugin extends AbsPlugin implements Play3gDataTipContract.Presenter {
    private Play3gDataTipContract.View tipView;
    private Player mPlayer;

    /**
     * Set when a show request arrives while the player is not playing. It is read and cleared on
     * the next real video start, and cleared on every new request.
     */
    private boolean pendingShow = false;
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread whichever thread posted
     * it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public Play3gDataTipPlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
        tipView = new Play3gDataTipView(context.getContext(), context.getLayerManager(), mLayerId);
        tipView.setPresenter(this);
        mPlayer = context.getPlayer();
        // Registration makes the @Subscribe methods below receive bus events; tipView is created
        // first because those handlers use it.
        context.getEventBus().register(this);
        mAttachToParent = true;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onNewRequest(Event event) {
        // Clearing the flag keeps a show request from the previous video from surfacing once the
        // new one starts.
        pendingShow = false;
        if (tipView != null) {
            tipView.hide();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onRealVideoStart(Event event) {
        if (pendingShow) {
            showTip();
            pendingShow = false;
        }
    }

    @Subscribe(eventType = {"kubus://flow/request/show_3g_data_tip", "kubus//flow/request/show_3g_data_tip"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void show3gDataTip(Event event) {
        // A null player takes the pending path instead of showing immediately.
        if (mPlayer != null && mPlayer.isPlaying()) {
            showTip();
        } else {
            pendingShow = true;
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChange(Event event) {
        // The event data is the screen mode as an Integer: 1 and 2 get the full-screen offset, 0
        // resets it, and other values or null do nothing. A hidden toast is left alone, because
        // show3gDataTip sets the offset again when it is next shown.
        Integer dialogMode = (Integer) event.data;
        if (dialogMode != null) {
            switch (dialogMode) {
                case 1:
                case 2:
                    if (tipView.getView().getVisibility() == View.VISIBLE) {
                        tipView.refreshTransY(true);
                    }
                    break;
                case 0:
                    if (tipView.getView().getVisibility() == View.VISIBLE) {
                        tipView.refreshTransY(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showTip() {
        // When the current quality equals 99 and the change-quality tip reports it is showing, the
        // toast is skipped entirely: no exposure event and no scheduled hide.
        if (mPlayer.getVideoInfo().getCurrentQuality() == 99 && isShowingChangeQualityTip()) {
            return;
        }

        int currentQuality = mPlayer.getVideoInfo().getCurrentQuality();
        int progress = mPlayer.getVideoInfo().getProgress();
        int duration = mPlayer.getVideoInfo().getDuration();
        long sizeCurrent = 0;
        if (mPlayer.getVideoInfo().getCurrentBitStream() != null) {
            sizeCurrent = mPlayer.getVideoInfo().getCurrentBitStream().getSize();
        }

        String s = "show3gDataTip currentQuality=" + currentQuality + " progress=" + progress + " duration=" + duration + " sizeCurrent=" + sizeCurrent;

        // remaining data for the rest of the video, in MB
        float sizeHas = (float) (sizeCurrent * (duration - progress)) / duration;
        sizeHas = sizeHas / 1024 / 1024;
        CharSequence text;
        // Full-screen wraps the message in big text and uses its own spm. A size of zero or less
        // (no bit stream, or progress at or past the duration) falls back to a message without a
        // figure.
        if (ModeManager.isFullScreen(mPlayerContext)) {
            if (sizeHas > 0) {
                text = Html.fromHtml("<big>正在使用移动流量,当前视频消耗<font color=#2692ff>" + Player3gFlowUtil.value2String(sizeHas) + "M</font></big>");
            } else {
                text = Html.fromHtml("正在使用移动流量观看");
            }
            trackExposureFor3g4g("a2h08.8165823.fullplayer.cellular_toast", "ShowContent", text.toString());
        } else {
            if (sizeHas > 0) {
                text = Html.fromHtml("正在使用移动流量,当前视频消耗<font color=#2692ff>" + Player3gFlowUtil.value2String(sizeHas) + "M</font>");
            } else {
                text = Html.fromHtml("正在使用移动流量观看");
            }
            trackExposureFor3g4g("a2h08.8165823.smallplayer.cellular_toast", "ShowContent", text.toString());
        }
        // Full-screen mode is read again here and passed along so the view can pick its vertical
        // offset.
        tipView.show3gDataTip(text, ModeManager.isFullScreen(mPlayerContext));
        // Hides after 3000 ms on the main looper; an earlier pending hide is replaced.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.hide();
            }
        }, 3000);
    }

    /**
     * Sends nothing when the player or its video info is null. The displayed text is reported as
     * object_case, together with the video and show ids.
     */
    private void trackExposureFor3g4g(String spm, String key, String text) {
        if (mPlayer != null && mPlayer.getVideoInfo() != null) {
            HashMap<String, String> p = new HashMap<>();
            p.put("spm", spm);
            p.put("object_case", text);
            p.put("vid", mPlayer.getVideoInfo().getVid());
            p.put("showid", mPlayer.getVideoInfo().getShowId());
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, key, "", "", p);
        }
    }

    /**
     * Asks the bus synchronously whether the change-quality tip is showing. Only a 200 response
     * yields its body. Any other code, or an exception such as a null body failing to unbox,
     * returns false.
     */
    public boolean isShowingChangeQualityTip() {
        Event event = new Event("kubus://audio/request/is_showing_change_quality_tip");
        try {
            Response response = mPlayerContext.getEventBus().request(event, null);
            if (response.code == 200) {
                return (Boolean) response.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
