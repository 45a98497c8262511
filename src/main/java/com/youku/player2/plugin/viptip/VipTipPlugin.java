/*
 * Shows a short tip when the real video starts, telling VIP or experience VIP users that they may
 * skip pre-roll ads. Bus events keep preVideoStarted: a new request clears it and an ad start sets
 * it, and either tip is suppressed once an ad has played. Each tip type is counted under a per-uid
 * preference key and is shown only while that count is zero or below. It also needs no quality tip
 * on screen, a video that is not downloading and has no trial, and either cached playback on Wi-Fi
 * or a play type of net. A shown tip is animated and hidden after 3 seconds.
 */
package com.youku.player2.plugin.viptip;

import android.os.Handler;
import android.text.Html;
import android.text.Spanned;

import com.draralor.utils.Util;
import com.youku.detail.util.DetailUtils;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.R;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.util.PreferenceUtil;
import com.youku.playerservice.Player;

import java.util.Random;

public class VipTipPlugin extends AbsPlugin implements VipTipContract.Presenter {

    private static final String TAG = VipTipPlugin.class.getSimpleName();
    private final Player mPlayer;
    private final VipTipContract.View skipTipView;
    private Handler mHandler = new Handler();
    /**
     * Set when an ad starts for the current request; while it is true, neither tip is shown.
     */
    private boolean preVideoStarted = false;

    public VipTipPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        mPlayer = playerContext.getPlayer();
        skipTipView = new VipTipView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
        skipTipView.setPresenter(this);
        mAttachToParent = true;

        playerContext.getEventBus().register(this);

    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        preVideoStarted = false;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_ad_play_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayPreVideo(Event event) {
        preVideoStarted = true;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void showSkipTip(Event event) {
        // Both checks run, but their isExperienceVip tests exclude each other, so at most one of
        // the two tips appears.
        showVipSkipTip();
        showExperienceVipSkipTip();
    }

    private void showVipSkipTip() {

        // Called before the count is read, with the same per-uid key that the counter uses.
        DetailUtils.saveDateToPreference(mPlayer.getVideoInfo().getUid() + "_VipSkipTipNum", "VipSkipTipDate");
        // && binds tighter than ||, so the cache clause reads (cached and on Wi-Fi) or play type
        // net; for example, a cached video off Wi-Fi still qualifies if its play type is net.
        if (UserHelper.isVip()
                && !isExperienceVip()
                && !mPlayer.getVideoInfo().isDownloading()
                && !isQualityTipShowing()
                && !preVideoStarted
                && (mPlayer.getVideoInfo().isCached() && Util.isWifi()
                || "net".equals(mPlayer.getVideoInfo().getPlayType()))
                && null == mPlayer.getVideoInfo().getTrial()
                && 0 >= PreferenceUtil.getPreferenceInt(mPlayer.getVideoInfo().getUid() + "_VipSkipTipNum", 0)) {
            Spanned tipText;
            // nextInt(2) returns 0 or 1 with equal odds, choosing one of the two tip strings.
            if (new Random().nextInt(2) == 0) {
                tipText = Html.fromHtml(mContext.getString(R.string.player_vip_enjoy_skip_pre_ad_tip_one));
            } else {
                tipText = Html.fromHtml(mContext.getString(R.string.player_vip_enjoy_skip_pre_ad_tip_two));
            }

            String logText = "tipText=====" + tipText;

            skipTipView.show();
            skipTipView.setText(tipText);
            // The tip is hidden 3000 ms later through the Handler created with the plugin.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipTipView.hide();
                }
            }, 3000);
            // Increments the per-uid count, so the zero-or-below check fails on later starts for
            // the same uid.
            PreferenceUtil.savePreference(mPlayer.getVideoInfo().getUid() + "_VipSkipTipNum", PreferenceUtil.getPreferenceInt(mPlayer.getVideoInfo().getUid() + "_VipSkipTipNum", 0) + 1);
            PluginAnimationUtils.animateTip(skipTipView.getView(), mHandler);
        }

    }

    private void showExperienceVipSkipTip() {

        DetailUtils.saveDateToPreference(mPlayer.getVideoInfo().getUid() + "_ExperienceVipSkipTipNum", "ExperienceVipSkipTipDate");
        // Same gating as the VIP tip, but for experience VIP users and with its own counter key,
        // so the two tip types are tracked separately.
        if (isExperienceVip()
                && !mPlayer.getVideoInfo().isDownloading()
                && !isQualityTipShowing()
                && !preVideoStarted
                && (mPlayer.getVideoInfo().isCached() && Util.isWifi()
                || "net".equals(mPlayer.getVideoInfo().getPlayType()))
                && null == mPlayer.getVideoInfo().getTrial()
                && 0 >= PreferenceUtil.getPreferenceInt(mPlayer.getVideoInfo().getUid() + "_ExperienceVipSkipTipNum", 0)) {
            Spanned tipText = Html.fromHtml(mContext.getString(R.string.player_experience_vip_enjoy_skip_pre_ad_tip));
            String logText = "tipText=====" + tipText;

            skipTipView.show();
            skipTipView.setText(tipText);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipTipView.hide();
                }
            }, 3000);
            PreferenceUtil.savePreference(mPlayer.getVideoInfo().getUid() + "_ExperienceVipSkipTipNum", PreferenceUtil.getPreferenceInt(mPlayer.getVideoInfo().getUid() + "_ExperienceVipSkipTipNum", 0) + 1);
            PluginAnimationUtils.animateTip(skipTipView.getView(), mHandler);
        }


    }

    private boolean isExperienceVip() {
        boolean result = false;
        try {
            // Any exception from the chained getters leaves result false, so missing video or user
            // info counts as not being an experience VIP.
            if (null != mPlayer.getVideoInfo().getVideoInfo().getUser()) {
                String logText = "mPlayer.getVideoInfo().getVideoInfo().getUser().depths" + mPlayer.getVideoInfo().getVideoInfo().getUser().depths;
            }

            // depths 8 marks an experience (trial) VIP user
            if (null != mPlayer.getVideoInfo().getVideoInfo().getUser() && 8 == mPlayer.getVideoInfo().getVideoInfo().getUser().depths) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    public boolean isQualityTipShowing() {

        boolean result = false;
        Event event = new Event("kubus://quality/request/is_showing_change_quality_tip");
        try {
            // Asks over a synchronous bus request whether a change-quality tip is showing. Only a
            // 200 response sets the result from its Boolean body; any other code, or an exception,
            // returns false.
            Response response = mPlayerContext.getEventBus().request(event, null);
            if (response.code == 200) {
                result = (boolean) response.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }


}
