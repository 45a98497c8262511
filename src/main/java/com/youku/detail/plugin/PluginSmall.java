package com.youku.detail.plugin;

import android.content.Context;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.youku.analytics.AnalyticsApi;
import com.youku.detail.api.IActivityInteraction;
import com.youku.detail.dao.PluginFullScreenDlnaOpreate;
import com.youku.detail.dao.PluginUserAction;
import com.youku.detail.util.DetailUtils;
import com.youku.detail.view.PluginSmallBottomView;
import com.youku.detail.view.PluginSmallTopView;
import com.youku.pad.R;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.PluginOverlay;
import com.youku.player.util.PreferenceUtil;
import com.youku.player2.view.PlayerSeekBar;

/**
 * The controls over the small (not full-screen) player of the detail page: the top bar (back,
 * title, lock play, VR, casting) and the bottom bar (play state, position). A tap shows them and
 * they hide again by themselves. What lies outside the player (series and interaction panels,
 * buffering) belongs to the activity, through IActivityInteraction.
 */
public class PluginSmall extends PluginOverlay {

    protected FragmentActivity mActivity;
    public View player_plugin_small;
    public PluginSmallTopView pluginSmallTopView;
    public PluginSmallBottomView pluginSmallBottomView;
    private PluginUserAction mPluginUserAction;

    public PluginSmall(Context context) {
        super(context);
        init(context);
    }

    public PluginSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PluginSmall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context);
    }

    public PluginSmall(Context context, MediaPlayerDelegate mediaplayDelegate) {
        super(context, mediaplayDelegate);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
        LayoutInflater.from(context).inflate(R.layout.yp_plugin_small, this, true);
        player_plugin_small = findViewById(R.id.player_plugin_small);
        pluginSmallTopView = (PluginSmallTopView) findViewById(R.id.plugin_small_top_view);
        pluginSmallBottomView = (PluginSmallBottomView) findViewById(R.id.plugin_small_bottom_view);
        mPluginUserAction = new PluginUserAction(pluginSmallTopView, pluginSmallBottomView);
        pluginSmallTopView.setPluginSmall(this);
        pluginSmallTopView.setPluginUserAction(mPluginUserAction);
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public PluginSmallBottomView getPluginSmallBottomView() {
        return pluginSmallBottomView;
    }

    public PluginUserAction getPluginUserAction() {
        return mPluginUserAction;
    }

    public PlayerSeekBar getSeekBar() {
        return pluginSmallBottomView != null ? pluginSmallBottomView.plugin_small_seekbar : null;
    }

    public boolean isVideoInfoDataValid() {
        return mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null;
    }

    /** The small player casts only in its DLNA form. */
    public boolean isSupportDlna() {
        return asDlna() != null;
    }

    public PluginSmallWithDlna asDlna() {
        return this instanceof PluginSmallWithDlna ? (PluginSmallWithDlna) this : null;
    }

    public PluginFullScreenDlnaOpreate getDLNA() {
        return asDlna() != null ? asDlna().dlnaOpreate() : null;
    }

    /** The app that opened the player, when another app did ("third_app_name" of the intent). */
    public String getThirdAppName() {
        return mActivity != null && mActivity.getIntent() != null
                ? mActivity.getIntent().getStringExtra("third_app_name") : null;
    }

    public void showUI() {
        mPluginUserAction.show();
    }

    public boolean isAnyFragmentShowing() {
        return mActivity instanceof IActivityInteraction && ((IActivityInteraction) mActivity).isFloatShowing();
    }

    public void refreshData() {
        pluginSmallTopView.refreshData();
        updatePlayPauseState();
    }

    public void updatePlayPauseState() {
        if (mMediaPlayerDelegate != null && pluginSmallBottomView != null) {
            pluginSmallBottomView.setPlayBtnState(mMediaPlayerDelegate.isPlaying());
        }
    }

    /** A message of the detail page (DetailDataHandler): the video's data changed, show it again. */
    public void handleMessage(Message msg) {
        refreshData();
    }

    public void hideBufferingView() {
        if (mActivity instanceof IActivityInteraction) {
            ((IActivityInteraction) mActivity).hideBufferingView();
        }
    }

    public void hideRightSeriesView() {
        if (mActivity instanceof IActivityInteraction) {
            ((IActivityInteraction) mActivity).hideRightSeriesView();
        }
    }

    public void hideRightInteractDefaultIcon() {
        if (mActivity instanceof IActivityInteraction) {
            ((IActivityInteraction) mActivity).hideRightInteractViewWithoutAnim();
        }
    }

    /** The position shown in the middle of the bar while seeking: only the bottom bar's own. */
    public void hideSeekbarCenterTime() {
        if (pluginSmallBottomView != null && mMediaPlayerDelegate != null) {
            pluginSmallBottomView.setCurrentPosition(mMediaPlayerDelegate.getCurrentPosition(), true);
        }
    }

    /** Lock play: the sound goes on with the screen off. The choice is kept in the preferences. */
    public void doClickLockPlayBtn() {
        PreferenceUtil.savePreference(DetailUtils.KEY_LOCK_PLAY, !PreferenceUtil.getPreferenceBoolean(DetailUtils.KEY_LOCK_PLAY, false));
        pluginSmallTopView.updateLockPlayState();
    }

    /** VR view: the player draws the picture for both eyes. */
    public void doClickVRBtn() {
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isFullScreen == false) {
            mMediaPlayerDelegate.goFullScreen();
        }
    }

    public void trackOnVRClickEvent(boolean on) {
        AnalyticsApi.sendControlEvent("page_playpage", on ? "vr_on" : "vr_off", null);
    }
}
