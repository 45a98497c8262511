/*
 * Shows and removes the small-screen player's projection (DLNA) control panel and keeps the small
 * player's bars in step with a remote playback. onSetDlnaLogo adds or removes a
 * PlayerProjCtrlFragment2 in the small container. The fragment calls back through mProjPlugin2,
 * which opens a definition popup backed by mProjDefinitionListener or a device picker backed by
 * mDevsListener. Progress, duration, play-state and volume callbacks from IDLNAListener are
 * forwarded to the bottom view or to the fragment. Projection actions go through mDlnaOperate, so
 * setDlnaOperate must be called before any callback that uses it runs.
 */
package com.youku.detail.plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.youku.detail.api.IDLNAListener;
import com.youku.detail.dao.PluginFullScreenDlnaOpreate;
import com.youku.detail.ui.YoukuPlayerActivity;
import com.youku.multiscreen.Client;
import com.youku.pad.R;
import com.youku.player.goplay.BasePlugin;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player2.view.PlayerSeekBar;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.activities.DevpickerActivity;
import com.yunos.tvhelper.ui.bridge.definition.ProjDefinitionsPopup;
import com.yunos.tvhelper.ui.bridge.playerprojctrl.PlayerProjCtrlFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * 小屏幕DLNA播放界面
 */
public class PluginSmallWithDlna extends PluginSmall implements IDLNAListener {
    /**
     * Non-null only between onSetDlnaLogo(true) and onSetDlnaLogo(false); the volume handlers do
     * nothing while it is null.
     */
    private PlayerProjCtrlFragment2 mProjCtrlFragment;
    /**
     * Shared with the full-screen plugin; it holds the projection active flag and performs
     * projection start and definition changes.
     */
    private PluginFullScreenDlnaOpreate mDlnaOperate;
	
	/**
	 * Receives the projection panel fragment's actions; it is attached to each fragment created in
	 * onSetDlnaLogo.
	 */
	private UiBridgeDef.IPlayerProjPlugin2 mProjPlugin2 = new UiBridgeDef.IPlayerProjPlugin2() {
        @Override
        public void onProjDefinitionPicker() {
            ProjDefinitionsPopup popup = new ProjDefinitionsPopup(mProjDefinitionListener);
            // getContext() is cast to Activity here and in onProjDevPicker, so the plugin must be
            // built with an Activity context.
            popup.setCaller((Activity) getContext());
            popup.prepare();
            popup.showAsPopup();
        }

		@Override
        public void onProjDevPicker() {
            DevpickerActivity.open((Activity) getContext(), mDevsListener);
        }

        @Override
        public void onCloseProjPanel() {
            // Closing the panel removes it, clears the active flag, resumes local playback when a
            // delegate exists, and hides the full-screen plugin's panel so both views agree.
            onSetDlnaLogo(false);
            mDlnaOperate.setDlnaActiveState(false);

            if (null != mMediaPlayerDelegate) {
                mMediaPlayerDelegate.start();
            }
            
            mDlnaOperate.getFullScreenPlay().onSetDlnaLogo(false);
        }
    };

    private UiBridgeDef.IDevpickerListener mDevsListener = new UiBridgeDef.IDevpickerListener() {
        @Override
        public void onDevSelected(@Nullable Client dev_) {
            // dev_ may be null and is passed to startProjection unchanged.
            mDlnaOperate.startProjection(dev_);
        }
    };

    /**
     * Supplies the definition popup; a cached video exposes a single local entry, reported as
     * index 0.
     */
    private UiBridgeDef.IProjDefinitionsPickerListener mProjDefinitionListener = new UiBridgeDef.IProjDefinitionsPickerListener() {
        @Override
        public int getCurrentDefinitionIdx() {
            // Stays -1 when the delegate or its videoInfo is missing, or when the definition list
            // is null.
            int curr_definition_idx = -1;

            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
                if (mMediaPlayerDelegate.videoInfo.isCached()) {
                    curr_definition_idx = 0;
                } else {
                    List<String> deftList = BasePlugin.getDefinitionList(mMediaPlayerDelegate);
                    if (null != deftList) {
                        curr_definition_idx = BasePlugin.getCurrentDefinitionIndex(deftList, mMediaPlayerDelegate, true);
                    }
                }
            }

            return curr_definition_idx;
        }

        @Override
        public List<String> getDefinitions() {
            return getMediaDefinitionList();
        }

        @Override
        public void onDefinitionSelected(int idx_) {
            // The do/while(false) lets each guard break to one shared exit without nesting.
            do {
                // Picking the entry that is already current does nothing, e.g. current index 2 and
                // idx_ 2 breaks at once.
                if (getCurrentDefinitionIdx() == idx_) {
                    break;
                }

                if (null == mMediaPlayerDelegate || null == mMediaPlayerDelegate.videoInfo) {
                    break;
                }

                List<String> list = getMediaDefinitionList();
                // An index at or past the end leaves without a change, e.g. a list of size 3 with
                // idx_ 3.
                if (null == list || list.size() <= idx_) {
                    break;
                }

                String cur_deft = list.get(idx_);
                boolean needVip = false;
                // The "1080p" entry opens the host activity's VIP pay page instead when getvSeg(8)
                // returns null; every other entry is switched through mDlnaOperate.
                if (cur_deft.equals("1080p")) {
                    if (null == mMediaPlayerDelegate.videoInfo.getvSeg(8)) {
                        needVip = true;
                    }
                }
                if (needVip) {
                    ((YoukuPlayerActivity) getContext()).goVipProductPayActivty();
                } else {
                    mDlnaOperate.changeDefinition(cur_deft);
                }
            } while (false);
        }
    };

    public PluginSmallWithDlna(Context context) {
        super(context);
        constructor();
    }

    public PluginSmallWithDlna(Context context, AttributeSet attrs) {
        super(context, attrs);
        constructor();
    }

    /**
     * Shared init hook that every constructor calls after its super constructor; it does nothing.
     */
    private void constructor() {

    }

    public PluginSmallWithDlna(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        constructor();
    }

    public PluginSmallWithDlna(Context context, MediaPlayerDelegate mediaplayDelegate) {
        super(context, mediaplayDelegate);
        constructor();
    }

	@Override
    public void onVolumnUp() {
        // Volume keys reach the projection only when the panel exists and projection is active;
        // otherwise they are ignored.
        if (null == mProjCtrlFragment) {
            return;
        }
        if (!mDlnaOperate.isDlnaActive()) {
            return;
        }
        mProjCtrlFragment.volumeUp(false);
    }

	@Override
    public void onVolumnDown() {
        if (null == mProjCtrlFragment) {
            return;
        }
        if (!mDlnaOperate.isDlnaActive()) {
            return;
        }
        mProjCtrlFragment.volumeDown(false);
    }

	@Override
    public void onSetDlnaLogo(boolean bShow_) {
        // No fragment transaction is made without a host activity or while it is finishing.
        if (mActivity == null) return;

        if (mActivity.isFinishing())
            return;

        if (bShow_) {
            // A panel is created only when none is held, so repeated show calls do not stack
            // panels.
            if (null == mProjCtrlFragment) {
                hideBufferingView();
                mProjCtrlFragment = PlayerProjCtrlFragment2.create(false);
                mProjCtrlFragment.setPlugin(mProjPlugin2);
                // commitAllowingStateLoss lets the change go through even after the activity has
                // saved its state, though the change can then be lost on restore.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.proj_ctrl_container_small, mProjCtrlFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            if (null != mProjCtrlFragment) {
                if (mProjCtrlFragment.stat().haveView()) {
                    // The view is hidden at once because the removal commit runs later, not during
                    // this call.
                    mProjCtrlFragment.view().setVisibility(GONE);
                }
                mActivity.getSupportFragmentManager().beginTransaction()
                        .remove(mProjCtrlFragment)
                        .commitAllowingStateLoss();
                mProjCtrlFragment = null;
            } else {
                // With no held reference, a panel still sitting in the container, for example one
                // restored by the fragment manager, is looked up by container id and removed.
                PlayerProjCtrlFragment2 frg_ = (PlayerProjCtrlFragment2) mActivity
                        .getSupportFragmentManager().findFragmentById(R.id.proj_ctrl_container_small);
                if (null != frg_) {
                    mActivity.getSupportFragmentManager().beginTransaction()
                            .remove(frg_)
                            .commitAllowingStateLoss();
                }
            }
        }
    }

	@Override
	public void onDlnaPlayStateChange(boolean isPlaying) {
		if (getPluginSmallBottomView() != null) {
            getPluginSmallBottomView().setPlayBtnState(isPlaying);
        }
	}

	@Override
    public PlayerSeekBar getSeekBar() {
        return getPluginSmallBottomView() != null ?
                getPluginSmallBottomView().plugin_small_seekbar : null;
    }

	@Override
    public void dlnaUpdateProgress(int msec) {
        // Negative positions are ignored; a valid one is also written into videoInfo before the
        // bottom bar and its seek bar are updated.
        if (msec >= 0) {
            if (null != mMediaPlayerDelegate && null != mMediaPlayerDelegate.videoInfo) {
                mMediaPlayerDelegate.videoInfo.setProgress(msec);
            }
            if (getPluginSmallBottomView() != null) {
                getPluginSmallBottomView().updateDlnaProgress(msec);
                getPluginSmallBottomView().plugin_small_seekbar.setProgress(msec);
            }
        }
    }

	@Override
	public void dlnaUpdateDuration(int duration) {
        // Negative durations are ignored.
        if (duration >= 0) {
            if (getPluginSmallBottomView() != null) {
                getPluginSmallBottomView().updateDlnaDuration(duration);
            }
        }
	}

	@Override
	public void dlnaShowUI() {
		showUI();
	}

	@Override
	public void updateDLNAHandlerState(boolean is_dlna_active_) {
		// Active projection sets a black background and hides the series view and interact icon;
		// inactive sets a transparent background and reinitialises the top and bottom views.
		if (is_dlna_active_) {
            player_plugin_small.setBackgroundColor(Color.BLACK);
            refreshData();
            hideRightSeriesView();
            // The cast needs the host to be a YoukuPlayerActivity.
            if (isSupportDlna()) {
                ((YoukuPlayerActivity) getActivity()).hideRightInteractView(false);
            }
            hideRightInteractDefaultIcon();
        } else {
            player_plugin_small.setBackgroundColor(Color.TRANSPARENT);
            refreshData();
            if (getPluginSmallBottomView() != null) {
                getPluginSmallBottomView().initData();
            }
            pluginSmallTopView.initData();
        }
	}

	@Override
	public void setVisible(boolean visiable_) {
        // Only calls the parent method.
        super.setVisible(visiable_);
    }

	public void setDlnaOperate(PluginFullScreenDlnaOpreate dlnaOperate) {
        mDlnaOperate = dlnaOperate;
    }

	public PluginFullScreenDlnaOpreate dlnaOpreate() {
        return mDlnaOperate;
    }

	public void onShowDlnaPanel(boolean bShow_, boolean autoUpdateUI_) {
        // The panel is always toggled; autoUpdateUI_ additionally syncs the layout state and shows
        // or hides the top and bottom bars to match.
        onSetDlnaLogo(bShow_);
        if (autoUpdateUI_) {
            updateDLNAHandlerState(bShow_);
            if (pluginSmallBottomView != null) {
                if (bShow_) {
                    pluginSmallBottomView.showNoAnimation();
                } else {
                    pluginSmallBottomView.hide();
                }
            }
            if (pluginSmallTopView != null) {
                if (!bShow_) {
                    pluginSmallTopView.hide();
                } else {
                    pluginSmallTopView.show();
                }
                pluginSmallTopView.updateDLNAState();
                pluginSmallTopView.updateLockPlayState();
                hideSeekbarCenterTime();
            }
        }
    }

    /**
     * Returns null without a delegate or videoInfo; a cached video gets one localized entry in
     * place of the server list, which lines up with index 0 from getCurrentDefinitionIdx.
     */
    private List<String> getMediaDefinitionList() {
        List<String> defst_list = null;

        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            if (!mMediaPlayerDelegate.videoInfo.isCached()) {
                defst_list = BasePlugin.getDefinitionList(mMediaPlayerDelegate);
            } else {
                defst_list = new ArrayList<String>();
                defst_list.add(getContext().getString(R.string.dlna_definition_local));
            }
        }
        return defst_list;
    }
}
