/*
 * Lazily inflated view for the play-next tip: inflation wires two click targets, where tapping the
 * text closes the tip and tapping the play-next label calls the presenter's playNext. show asks
 * the presenter whether the tip may appear, fills in its text and reports the first display
 * through disposePlaysoonTip. hide and disableTip share one flag that decides whether hiding
 * restores the inner layout, and onShowUi and onHideUi slide that layout between two vertical
 * offsets.
 */
package com.youku.player2.plugin.playnext;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.player.plugin.PluginFuncTip;

public class PlayNextTipView extends LazyInflatedView implements com.youku.player2.plugin.playnext.PlayNextTipContract.View {
	private static final String TAG = PlayNextTipView.class.getSimpleName();
	private LinearLayout mTipPlaysoonLayout;
	private TextView mTipPlaysoonText;
	private TextView mTipPlaysoonPlayNext;
	/**
	 * Offset used by onHideUi, read from a dimension resource at inflation; mTransYPos2, at 0, is
	 * the offset used by onShowUi.
	 */
	private float mTransYPos1;
	private float mTransYPos2 = 0.0f;
	private View mContainerView;
	/**
	 * True while disabled; stops hide from making the inner layout visible again.
	 */
	private boolean isDisplayDisabledQualityTip = false;
	private PlayNextTipContract.Presenter presenter;
	private boolean isHideUi; //是否隐藏了ui

	public PlayNextTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
		super(context, layerManager, layerId, R.layout.plugin_func_playnext_tip);
	}

	public PlayNextTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId, int layoutId,
			ViewPlaceholder viewPlaceholder) {
		super(context, layerManager, layerId, layoutId, viewPlaceholder);
	}

	@Override
	protected void onInflate(View inflatedView) {
		mContainerView = inflatedView;
		mTransYPos1 = mContainerView.getContext().getResources()
				.getDimension(R.dimen.yp_player_weibo_top_more_wrapper_width);
		mTipPlaysoonText = (TextView) mContainerView.findViewById(R.id.functip_playsoon_text);
		mTipPlaysoonPlayNext = (TextView) mContainerView.findViewById(R.id.functip_playsoon_play_next);
		mTipPlaysoonLayout = (LinearLayout) mContainerView.findViewById(R.id.content_layout_playsoon);
		mTipPlaysoonText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the tip without starting the next video.
				closePlaysoonTip(null);
			}
		});
		mTipPlaysoonPlayNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.playNext();
			}
		});
	}

	@Override
	public void disableTip() {
		isDisplayDisabledQualityTip = true;
		// Before inflation the layout is null, so only the flag changes.
		if (mTipPlaysoonLayout != null) {
			mTipPlaysoonLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void enableTip() {
		isDisplayDisabledQualityTip = false;
	}
	
	@Override
	public boolean isShowing() {
		// False before inflation, and false whenever the container or any ancestor is not visible,
		// as View.isShown reports.
		return mContainerView != null && mContainerView.isShown();
	}

	@Override
	public void closeTipTask() {
		// Does nothing unless the tip is showing.
		if (isShowing()) {
			closePlaysoonTip(null);
		}
	}

	/**
	 * Reached only after inflation: the click listener exists only on inflated views, and
	 * closeTipTask checks isShowing, which is false while mContainerView is null.
	 */
	private void closePlaysoonTip(final PluginFuncTip.IDoAfterCloseAnim doAfterCloseAnim) {
		String debug = "closeQualityTip listener="+doAfterCloseAnim;
		mTipPlaysoonLayout.setVisibility(View.GONE);
		mContainerView.setVisibility(View.GONE);
		if (doAfterCloseAnim != null) {
			doAfterCloseAnim.doAfterCloseAnim();
		}
	}

	@Override
	public void show() {
		// When canTipShow is false nothing changes here; hiding is left to hide.
		if (presenter.canTipShow()) {
			if(!isInflated){
				inflate();
			}
			// getTipText is called twice, so a non-empty result costs two title requests on the
			// bus.
			if(!TextUtils.isEmpty(presenter.getTipText())){
				mTipPlaysoonText.setText(presenter.getTipText());
				// The display report is sent only on the change from hidden to visible, not on
				// each text refresh.
				if(!mInflatedView.isShown()){
					mInflatedView.setVisibility(View.VISIBLE);
					presenter.disposePlaysoonTip();
				}
			}else{
				// An empty title hides the tip even though canTipShow passed.
				mInflatedView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void setPresenter(PlayNextTipContract.Presenter presenter) {
		setPlayNextPresenter(presenter);		
	}
	
	public void setPlayNextPresenter(PlayNextTipContract.Presenter presenter){
		this.presenter = presenter;
	}

	@Override
	public void hide() {
		super.hide();
		// Brings back the content that a tap on the text closed, so the next show displays it.
		if (mTipPlaysoonLayout != null && !isDisplayDisabledQualityTip) {
			mTipPlaysoonLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onShowUi() {
		if (mTipPlaysoonLayout != null) {
			mTipPlaysoonLayout.clearAnimation();
			// Cancels any running slide first so the new one starts from the current position.
			PluginAnimationUtils.animateTranslationY(mTipPlaysoonLayout, mTransYPos2);
		}
		isHideUi = false;
	}

	@Override
	public void onHideUi() {
		if (mTipPlaysoonLayout != null) {
			mTipPlaysoonLayout.clearAnimation();
			PluginAnimationUtils.animateTranslationY(mTipPlaysoonLayout, mTransYPos1);
		}
		isHideUi = true;
	}

}
