/*
 * Declares what a hosting screen must offer the player layer: starting, pausing and completing
 * playback, HLS play, the pause on a mobile (3G) network, live-stream data and views, pay and
 * purchase-tip views, fragments shown or hidden by int id, and the hiding of side and popup
 * panels. The boolean getters report state that the implementer keeps. setRealPlay and getRealPlay
 * are the one matching set/get pair declared here.
 */
package com.youku.detail.api;

import com.youku.detail.dao.PluginFullScreenDlnaOpreate;
import com.youku.detail.fragment.ReplayFragment;
import com.youku.detail.fragment.YoukuPayFragment;
import com.youku.player.module.PayInfo;
import com.youku.player.plugin.PluginOverlay;

public interface IActivityInteraction {

	public void setPlayVideoOn3GStatePause(boolean isPause);

	public String getFrom();

	public void doClickLiveLoginBtn();

	public YoukuPayFragment createPayFragment(boolean showTip,
			PayInfo payInfo, boolean fromChannel);

	public PluginFullScreenDlnaOpreate getDLNAOperator();

	public void onCompletion();

	public void requestOperatorAd();

	public void onGoFullClicked();

	/**
	 * Takes the caller's PluginOverlay along with the full-screen flag and a ScreenSize value, so
	 * the caller supplies everything the replay fragment is built from in one call.
	 */
	public ReplayFragment createPlayCompleteFragment(boolean fullScreen, ReplayFragment.ScreenSize screenSize, PluginOverlay mPluginOverlay);

	public boolean isLivePad();

	public String getLiveid();

	public String getLiveimg();

	public String getLiveurl();

	public boolean isPlayLive();

	public void set3GTips();

	public boolean isFloatShowing();

	/**
	 * Not the same contract as IDetailControl.on3gStartPlay: that method's String is a vid, while
	 * this one is named on3gContinue.
	 */
	public void on3gStartPlay(String on3gContinue);

	public void onVideoInfoGetted();

	public void playHLS(String desc);

	public void onPayClick();

	public void onPauseClicked();

	public void userStartPlay();

	public void setRealPlay(boolean real_play);

	public boolean getRealPlay();

	public boolean is3GPause();

	public void hideLiveCenterView();

	public void showPurchaseTipView();

	public void hidePurchaseTipView();

	public void hideBufferingView();

	public void showBufferingView();

	public void onStartClicked();

	public void updatePlayPauseState();

	/**
	 * Fragment ids are plain ints, and showFragment and hideFragment take the same id form, so the
	 * two calls should be given matching values.
	 */
	public void showFragment(int fragment_id);

	public void hideFragment(int fragment_id);

	public void showLoadingView(boolean immediately);

	public void showDrmView(boolean isDrm);

	public void refreshLiveView();

	public void goBack();

	public void hideRightInteractView(boolean immediately); //隐藏

	public void hideRightInteractViewWithoutAnim(); //隐藏

	public void hideRightSeriesView();

	public void hideInteractPointWebView(); //隐藏

	public void hideAllSettingView();

	public void hideAllPopView();

	public boolean canBackCloseWhenFull();

	public void initLiveData(int w, int h);

	public void unHideTipsPlugin();

	public void showH5FullView(String OpenH5Fullview);

	public void showLivePlayCompletePage();

	public void saveSmallBubbleTag();

	public boolean canShowSmallBubble();
}
