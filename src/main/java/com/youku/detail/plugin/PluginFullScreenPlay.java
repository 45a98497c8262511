package com.youku.detail.plugin;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.youku.detail.api.IActivityInteraction;
import com.youku.detail.dao.PluginUserAction;
import com.youku.detail.ui.YoukuPlayerActivity;
import com.youku.detail.view.PluginFullScreenBottomView;
import com.youku.pad.R;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.PluginOverlay;
import com.youku.player2.view.PlayerSeekBar;

/**
 * The controls over the full-screen player of the detail page: the bottom bar (play state,
 * position, definition) and, while the video is cast to a TV, the casting mark. A tap shows them
 * and they hide again by themselves.
 */
public class PluginFullScreenPlay extends PluginOverlay {

    private YoukuPlayerActivity mActivity;
    private PluginFullScreenBottomView mBottomView;
    private View mDlnaLogo;
    private PluginUserAction mPluginUserAction;
    /** True while a screenshot is being drawn for sharing. */
    public boolean isDrawingScreenshotShare = false;

    public PluginFullScreenPlay(Context context, MediaPlayerDelegate mediaPlayerDelegate) {
        super(context, mediaPlayerDelegate);
        if (context instanceof YoukuPlayerActivity) {
            mActivity = (YoukuPlayerActivity) context;
        }
        LayoutInflater.from(context).inflate(R.layout.yp_plugin_fullscreen, this, true);
        mBottomView = (PluginFullScreenBottomView) findViewById(R.id.plugin_full_bottom_view);
        mDlnaLogo = findViewById(R.id.plugin_full_dlna_logo);
        mPluginUserAction = new PluginUserAction(mBottomView);
    }

    public YoukuPlayerActivity getActivity() {
        return mActivity;
    }

    public PluginFullScreenBottomView getFullScreenBottomView() {
        return mBottomView;
    }

    public PlayerSeekBar getSeekBar() {
        return mBottomView.plugin_full_seekbar;
    }

    /** This overlay has no screenshot panel of its own. */
    public boolean isScreenShotShow() {
        return false;
    }

    public boolean isAnyFragmentShowing() {
        return mActivity instanceof IActivityInteraction && ((IActivityInteraction) mActivity).isFloatShowing();
    }

    public void updatePlayPauseState() {
        if (mMediaPlayerDelegate != null) {
            mBottomView.setPlayBtnState(mMediaPlayerDelegate.isPlaying());
        }
    }

    public void dlnaUpdateProgress(int msec) {
        if (msec >= 0) {
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
                mMediaPlayerDelegate.videoInfo.setProgress(msec);
            }
            mBottomView.updateDlnaProgress(msec);
        }
    }

    public void onSetDlnaLogo(boolean show) {
        mDlnaLogo.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Casting started or ended: the mark follows, and with autoUpdateUI the bar shows while casting. */
    public void onShowDlnaPanel(boolean show, boolean autoUpdateUI) {
        onSetDlnaLogo(show);
        if (autoUpdateUI) {
            if (show) {
                mPluginUserAction.show();
            } else {
                mPluginUserAction.hide();
            }
        }
    }

    /** A message of the detail page (DetailDataHandler): the video's data changed, show it again. */
    public void handleMessage(Message msg) {
        updatePlayPauseState();
    }
}
