/*
 * Shows a cellular-data prompt before playback and handles the choice to continue on mobile data.
 * When a pending-start request arrives while shouldShowTip is true, the player is released and the
 * view shows an estimate of the data the rest of the video would use. do3gSave clears
 * shouldShowTip, posts continue-play and data-tip requests and passes defaultQuality to the
 * subclass's changeQuality. A Wi-Fi connection or a new request hides the prompt, screen-mode
 * events switch its layout, and prompt, play and link exposures are each reported at most once per
 * layout.
 */
package com.youku.player2.plugin.player3gTip.player3gTipBase;

import android.app.Activity;

import com.youku.analytics.AnalyticsApi;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.VideoStream;

import java.util.HashMap;

public abstract class Player3gTipPlugin<V extends Player3gTipContractBase.View> extends AbsPlugin implements OnInflateListener, Player3gTipContractBase.Presenter {

    /**
     * Starts true so the first pending start shows the prompt; do3gSave sets it false, and after
     * that later pending starts skip the prompt and go straight to changeQuality(-1). Nothing in
     * this class sets it back to true.
     */
    protected boolean shouldShowTip = true;
    protected Player mPlayer;
    protected Activity mActivity;
    /**
     * Starts at 5 and is overwritten with the height of the stream chosen in show3gTipsView;
     * do3gSave passes it to changeQuality, so the prompt has to have been shown for the chosen
     * stream to be used.
     */
    protected int defaultQuality = 5;
    protected V view;

    public Player3gTipPlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
        mPlayer = context.getPlayer();
        mActivity = context.getActivity();
        mPlayerContext.getEventBus().register(this);
        // createView runs inside this constructor, before a subclass's field initializers and
        // constructor body, so implementations must not depend on subclass fields. Event bus
        // registration happens before the view exists.
        view = createView(context);
        view.setPresenter(this);
        mAttachToParent = true;
    }

    protected abstract V createView(PlayerContext context);

    @Subscribe(eventType = "kubus://player/notification/on_new_request", threadMode = ThreadMode.POSTING, priority = 1)
    public void onNewRequest(Event event) {
        view.hide();
    }

    @Subscribe(eventType = "kubus//flow/request/play_3g_tip_pengding_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onPendingStartIntercept(Event event) {

        String message = "onPendingStartIntercept:" + shouldShowTip;

        // Once do3gSave has cleared the flag, the prompt is not shown again; the data tip is
        // requested instead and changeQuality receives -1.
        if (shouldShowTip) {
            showPlayTip();
        } else {
            mPlayerContext.getEventBus().post(new Event("kubus//flow/request/show_3g_data_tip"));
            changeQuality(-1);
        }
    }

    protected void showPlayTip() {
        // The player is released before anything is shown, and the pending notification goes out
        // before the view appears.
        mPlayer.release();

        mPlayerContext.getEventBus().post(new Event("kubus//flow/notification/play_3g_tip_pending"));

        view.show();

        // Without a cover plugin, the view draws its own default background behind the prompt.
        if (!getPlayerContext().getPluginManager().hasPlugin("player_cover")) {
            view.setDefaultBackground();
        }

        show3gTipsView();
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChange(Event event) {
        int mode = (int) event.data;
        // Mode 0 selects the small layout and modes 1 and 2 the full layout; other values are
        // ignored. Changes before inflation are skipped because onInflate picks the layout at that
        // point.
        switch (mode) {
            case 0:
                if (view.isInflated()) {
                    view.setSmall();
                }
                break;
            case 1:
            case 2:
                if (view.isInflated()) {
                    view.setFull();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(eventType = "kubus//flow/notification/on_connect_wifi", sticky = true, threadMode = ThreadMode.POSTING, priority = 1)
    public void onConnectWifi(Event event) {
        // Acts only while the prompt is visible: it hides the view, asks the cover to hide and
        // passes -1 to changeQuality, as on the no-prompt path of onPendingStartIntercept.
        // shouldShowTip is left unchanged.
        if (null != view && view.getView().getVisibility() == android.view.View.VISIBLE) {
            view.hide();
            mPlayerContext.getEventBus().post(new Event("kubus//flow/request/hide_player_cover"));
            changeQuality(-1);
        }
    }

    @Override
    public void do3gSave(String detailVideoId) {
        view.hide();
        // Clearing the flag before posting means any pending start that follows takes the
        // no-prompt branch of onPendingStartIntercept.
        shouldShowTip = false;
        // The click is tagged with the full-player or small-player code, depending on the current
        // screen mode.
        trackClickFor3g4g(ModeManager.isFullScreen(mPlayerContext) ? "a2h08.8165823.fullplayer.cellular_play" : "a2h08.8165823.smallplayer.cellular_play",
                "cellular_play", null, detailVideoId);
        mPlayerContext.getEventBus().post(new Event("kubus//flow/request/play_3g_tip_continue_play"));
        mPlayerContext.getEventBus().post(new Event("kubus//flow/request/show_3g_data_tip"));
        // defaultQuality is the stream height picked by show3gTipsView, or its earlier value if no
        // stream was found there.
        changeQuality(defaultQuality);
    }

    @Override
    public void onInflate() {
        // Sets the layout to match the screen mode at inflation; later changes arrive through
        // onScreenModeChange.
        if (ModeManager.isSmallScreen(getPlayerContext())) {
            view.setSmall();
        } else {
            view.setFull();
        }
    }

    private boolean isDownloading() {
        // Returns false while the player has no video info.
        return null != mPlayer.getVideoInfo() ? mPlayer.getVideoInfo().isDownloading() : false;
    }

    @Override
    public void onBackClick() {
        // In full screen, back only returns to mode 0, the small layout; otherwise the hosting
        // activity, if any, is finished.
        if (ModeManager.isFullScreen(mPlayerContext)) {
            ModeManager.changeScreenMode(mPlayerContext, 0);
        } else if (null != mActivity) {
            mActivity.finish();
        }
    }

    protected abstract void changeQuality(int quality);

    protected void show3gTipsView() {

        // Video info must be present here, because every value below is read from it without a
        // null check.
        int currentQuality = mPlayer.getVideoInfo().getCurrentQuality();
        int progress = mPlayer.getVideoInfo().getProgress();
        int duration = mPlayer.getVideoInfo().getDuration();
        String currentLangCode = mPlayer.getVideoInfo().getCurrentLanguageCode();

        String message = "on3gPlay show3GTipsView currentQuality=" + currentQuality + " progress=" + progress + " duration=" + duration + " currentLangCode=" + currentLangCode;
        VideoStream videoStream = null;
        // Unless the current quality is 9, the estimate uses the stream selectBitStream returns
        // for 5 and the current language, falling back to the current stream when none matches. At
        // 9 the current stream is used directly.
        if (currentQuality != 9) {
            videoStream = mPlayer.getVideoInfo().selectBitStream(mContext, 5, currentLangCode);
            if (videoStream == null) {
                videoStream = mPlayer.getVideoInfo().getCurrentBitStream();
            }
        } else {
            videoStream = mPlayer.getVideoInfo().getCurrentBitStream();
        }
        float save = 0;
        if (videoStream == null) {
            view.show3GTipsDefault(isDownloading());
        } else {
            defaultQuality = videoStream.getHeight();
            // Scales the stream size by the unplayed fraction and divides by 1024 twice. Example:
            // duration 600000, progress 150000 and size 104857600 give 450000 × 104857600 / 600000
            // / 1048576 = 75.0. With duration 0 the float division yields Infinity or NaN instead
            // of throwing, and the check below catches that case.
            save = (float) ((duration - progress) * videoStream.getSize()) / duration / 1024 / 1024;
            String saveMessage = "on3gPlay show3GTipsView DefaultQuality=" + defaultQuality + " save=" + save;
            // Amounts below 0.1, or a zero duration, show the generic tip instead of a figure.
            if (duration == 0 || save < 0.1f) {
                view.show3GTipsDefault(isDownloading());
            } else {
                view.show3GTips(save, defaultQuality, isDownloading());
            }
        }
    }

    /**
     * Sends a control event carrying the given code and clarity, with vid and showid from the
     * video info. Nothing is sent when there is no video info.
     */
    protected void trackClickFor3g4gRecommand(String objectCase, String actionType, String q) {
        if (mPlayer.getVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("spm", objectCase);
            params.put("clarity", q);
            params.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            params.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
            AnalyticsApi.sendControlEvent("page_playpage", actionType, params);
        }
    }

    /**
     * Carries the video id as object_case and adds url only when it is non-null. Nothing is sent
     * without video info.
     */
    protected void trackClickFor3g4g(String fullObjectCase, String actionType, String url, String detailVideoId) {
        if (mPlayer.getVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("spm", fullObjectCase);
            params.put("object_case", detailVideoId);
            params.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            params.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
            if (url != null) {
                params.put("url", url);
            }

            AnalyticsApi.sendControlEvent("page_playpage", actionType, params);
        }
    }

    /**
     * Six once-only flags, one each for prompt, play and link exposure in the full and small
     * layouts. Nothing in this class resets them, so each exposure is sent at most once per plugin
     * instance.
     */
    protected boolean promptExposed = false;
    protected boolean fullLinkExposed = false;
    protected boolean fullPlayExposed = false;

    protected boolean smallPlayExposed = false;
    protected boolean smallLinkExposed = false;
    protected boolean smallPromptExposed = false;

    /**
     * Exposures go out as custom events rather than control events. object_case and url are added
     * only when they are non-null.
     */
    protected void trackExposureFor3g4g(String fullObjectCase, String actionType, String url, String detailVideoId) {
        if (mPlayer.getVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("spm", fullObjectCase);
            if (detailVideoId != null)
                params.put("object_case", detailVideoId);
            params.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            params.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
            if (url != null) {
                params.put("url", url);
            }

            AnalyticsApi.sendCustomEvent("page_playpage", 2201, actionType, "", "", params);
        }
    }
    @Override
    public void exposureFor3gTip(String detailVideoId, String linkObjectCase) {
        // Nothing is reported while the prompt is hidden, so calls made before it is visible set
        // no flag and are not counted.
        if (null != view && view.getView().getVisibility() == android.view.View.VISIBLE) {
            if (ModeManager.isFullScreen(mPlayerContext)) {
                if (!promptExposed) {
                    trackExposureFor3g4g("a2h08.8165823.fullplayer.cellular_prompt", "ShowContent", null, null);
                    promptExposed = true;
                }

                if (!fullPlayExposed) {
                    trackExposureFor3g4g("a2h08.8165823.fullplayer.cellular_play", "ShowContent", null, detailVideoId);
                    fullPlayExposed = true;
                }

                // The link exposure also needs a link code; a null linkObjectCase leaves its flag
                // false, so a later call can still send it.
                if (!fullLinkExposed && linkObjectCase != null) {
                    trackExposureFor3g4g("a2h08.8165823.fullplayer.cellular_link", "ShowContent",
                            "https://flow.example/wl/flowmallios?spm=a2h09.8166731.normalentrance.1", linkObjectCase);
                    fullLinkExposed = true;
                }

            } else {
                if (!smallPromptExposed) {
                    trackExposureFor3g4g("a2h08.8165823.smallplayer.cellular_prompt", "ShowContent", null, null);
                    smallPromptExposed = true;
                }

                if (!smallPlayExposed) {
                    trackExposureFor3g4g("a2h08.8165823.smallplayer.cellular_play", "ShowContent", null, detailVideoId);
                    smallPlayExposed = true;
                }

                if (!smallLinkExposed && linkObjectCase != null) {
                    trackExposureFor3g4g("a2h08.8165823.smallplayer.cellular_link", "ShowContent",
                            "https://flow.example/wl/flowmallios?spm=a2h09.8166731.normalentrance.1", linkObjectCase);
                    smallLinkExposed = true;
                }
            }
        }
    }
}
