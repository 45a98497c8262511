/*
 * Lazily inflated top bar for the small player that wires its buttons to a presenter and animates
 * itself in and out. onInflate finds the title and the VR, danmaku, lock-play, DLNA and more
 * buttons, and onClick sends their clicks to the presenter given by setPresenter, which must be
 * set before any click. Every view field stays null until inflation, so the setters either
 * null-check or go through base-class helpers. show and hide animate only on a real visibility
 * change; they also report a DLNA icon exposure and dismiss the DLNA device tips.
 */
package com.youku.player2.plugin.smallplaytop;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.player2.plugin.dlna.DlnaDevTipsView;

public class SmallPlayerTopView
		extends LazyInflatedView
		implements View.OnClickListener {
	private TextView plugin_small_top_view_title = null;
	private View small_top_title_margin_left_threadapp = null;
	private ImageView lock_play_btn = null;
	private ImageView plugin_small_vr_btn = null;
	private ImageView dlna_btn = null;
	private ImageView mDanmu;
	private ImageView mPluginFullscreenTopBtnMore;
	/**
	 * Popup created by showDlnaNotify; hide() dismisses it and drops the reference.
	 */
	private DlnaDevTipsView mDevTipsView = null;
	private SmallPlayerTopPlugin2 mPresenter;

	public SmallPlayerTopView(Context context, ILMLayerManager<ViewGroup> layerManager, String lazyLayerId) {
		super(context, layerManager, lazyLayerId, R.layout.player_overlay_top);
	}

	public SmallPlayerTopView(Context context, ILMLayerManager<ViewGroup> layerManager, String lazyLayerId,
							  int layerPosition, ViewPlaceholder viewPlaceholder) {
		super(context, layerManager, lazyLayerId, layerPosition, viewPlaceholder);
	}

	public void setPresenter(SmallPlayerTopPlugin2 presenter) {
		this.mPresenter = presenter;
	}

	@Override
	protected void onInflate(View rootView) {
		plugin_small_top_view_title = (TextView) rootView.findViewById(R.id.plugin_small_top_view_title);
		small_top_title_margin_left_threadapp = rootView.findViewById(R.id.small_top_title_margin_left_threadapp);
		plugin_small_vr_btn = (ImageView) rootView.findViewById(R.id.plugin_small_vr_btn);
		mDanmu = (ImageView) rootView.findViewById(R.id.plugin_small_danmu_btn);
		lock_play_btn = (ImageView) rootView.findViewById(R.id.plugin_lock_play_btn);
		dlna_btn = (ImageView) rootView.findViewById(R.id.plugin_small_top_dlna_btn);
		mPluginFullscreenTopBtnMore = (ImageView) rootView.findViewById(R.id.plugin_fullscreen_top_btn_more);
		mDanmu.setOnClickListener(this);
		plugin_small_vr_btn.setOnClickListener(this);
		lock_play_btn.setOnClickListener(this);
		dlna_btn.setOnClickListener(this);
		mPluginFullscreenTopBtnMore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The lock, VR and DLNA buttons are matched by id and the danmaku and more buttons by
		// reference; a view matching none of them is ignored.
		int vid = v.getId();
		if (vid == R.id.plugin_lock_play_btn) {
			mPresenter.doClickLockPlayBtn();
		} else if (vid == R.id.plugin_small_vr_btn) {
			mPresenter.doClickVRBtn();
		} else if (vid == R.id.plugin_small_top_dlna_btn) {
			mPresenter.doClickDLNABtn();
		} else if (v == mDanmu) {
			mPresenter.doClickDanmakuBtn();
		} else if (v == mPluginFullscreenTopBtnMore) {
			mPresenter.requestMoreShow();
		}
	}


	public void setTitle(String title) {
		if (plugin_small_top_view_title != null) {
			// A null or empty title clears the text.
			plugin_small_top_view_title.setText(TextUtils.isEmpty(title) ? "" : title);
		}
	}

	public void setTitleVisibility(boolean isShow) {
		if (plugin_small_top_view_title != null) {
			plugin_small_top_view_title.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	public void setVrBtnVisibility(boolean visible) {
		if (plugin_small_vr_btn != null) {
			plugin_small_vr_btn.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setVrBtnSelected(boolean isSelected) {
		if (plugin_small_vr_btn != null) {
			if (isSelected) {
				plugin_small_vr_btn.setImageResource(R.drawable.top_vr_btn_selected);
			} else {
				plugin_small_vr_btn.setImageResource(R.drawable.vr);
			}
		}
	}

	public void setDlnaBtnVisibity(boolean enable) {
		if (dlna_btn == null) {
			return;
		}
		if(enable){
			dlna_btn.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the DLNA button's layout space, unlike the GONE used for the other
			// buttons, so nearby views do not shift.
			dlna_btn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void show() {
		// Records whether the bar was already on screen before super.show() changes it; an
		// uninflated view counts as hidden.
		int visibility = View.GONE;
		if (isInflated() && mInflatedView.getVisibility() == View.VISIBLE){
			visibility = View.VISIBLE;
		}
		super.show();
		// The animation and DLNA exposure tracking run only on a hidden-to-shown change, so
		// repeated show() calls neither re-animate nor count twice.
		if (visibility == View.GONE) {
			PluginAnimationUtils.animateIn(mInflatedView, null);
			if (dlna_btn != null
					&& dlna_btn.getVisibility() == View.VISIBLE) {
				mPresenter.trackExposure("a2h08.8165823.smallplayer.tp_icon_click", "ShowContent");
			}
		}

	}

	/**
	 * Unlike show(), this tracks the DLNA exposure on every call and animates only when reset is
	 * true.
	 */
	public void show(boolean reset) {
		super.show();
		if (reset) {
			PluginAnimationUtils.animateIn(mInflatedView, null);
		}
		if (dlna_btn != null
				&& dlna_btn.getVisibility() == View.VISIBLE) {
			mPresenter.trackExposure("a2h08.8165823.smallplayer.tp_icon_click", "ShowContent");
		}
	}

	@Override
	public void hide() {
		// An uninflated view has nothing to hide, but any tips popup is still dismissed below.
		if (isInflated()) {
			int visibility = View.GONE;
			if (mInflatedView.getVisibility() == View.VISIBLE){
				visibility = View.VISIBLE;
			}
			super.hide();
			// Animates out only if the bar was visible before super.hide().
			if (visibility == View.VISIBLE) {
				PluginAnimationUtils.animateOut(mInflatedView, null);
			}
		}
		if (mDevTipsView != null) {
			mDevTipsView.hideTips();
			mDevTipsView = null;
		}
	}

	/**
	 * Unlike hide(), this leaves the DLNA tips popup showing.
	 */
	public void hide(boolean reset) {
		if (isInflated()) {
			super.hide();
			if (reset) {
				PluginAnimationUtils.animateOut(mInflatedView, null);
			}
		}
	}

	public void setAudioButtonVisibility(boolean visible) {
		// The audio visibility switch acts on the lock-play button.
		setVisibility(lock_play_btn, visible?View.VISIBLE:View.GONE);
	}

	public void setMoreButtonVisibility(boolean visible) {
		setVisibility(mPluginFullscreenTopBtnMore, visible ? View.VISIBLE : View.GONE);
	}

	public void setLockPlaySelected(boolean selected) {
		setSelected(lock_play_btn, selected);
	}

	public void setDlnaEnabled(boolean enabled) {
		setEnabled(dlna_btn, enabled);
	}

	public void setDlnaSelected(boolean selected) {
		setSelected(dlna_btn, selected);
	}

	/**
	 * Inflates first so the tips can anchor to dlna_btn. The popup appears only while the root
	 * view is visible, and the return value tells the caller whether it did.
	 */
	public boolean showDlnaNotify(Activity activity, boolean isDlna) {
		if (!isInflated()) {
			inflate();
		}
		boolean notify = false;
		if (mInflatedView.getVisibility() == View.VISIBLE) {
			mDevTipsView = new DlnaDevTipsView(activity, isDlna);
			mDevTipsView.show(mInflatedView, dlna_btn);
			notify = true;
		}
		return notify;
	}

	public void setDanmuVisibility(int visibility) {
		setVisibility(mDanmu, visibility);
	}

	public void setDanmuSelected(boolean selected) {
		setSelected(mDanmu, selected);
	}

}
