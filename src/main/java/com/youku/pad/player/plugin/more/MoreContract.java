/*
 * Defines the view and presenter sides of the player's "more" settings panel. The view only
 * changes button state: eye protection, canvas, favorite, lock-play and stereo. The presenter
 * turns the user's choices into player actions and analytics events. MorePlugin is the shown
 * presenter; it creates the view, calls setPresenter on it, and then drives it from event-bus
 * notifications and from clicks.
 */
package com.youku.pad.player.plugin.more;

import com.youku.danmaku.api.DanmakuManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.phone.favorite.manager.FavoriteManager;
import com.youku.playerservice.Player;

import java.util.HashMap;

public interface MoreContract {

	/**
	 * Button updates are pushed in by the presenter; in MorePlugin they are only pushed once the
	 * view reports it is inflated.
	 */
	interface View extends BaseView<Presenter> {
		/**
		 * 根据模式设置按钮不同的图样
		 * 
		 * @param view_value
		 */
		void updateProtectEyesBtn(int view_value);

		void updateCanvasBtn();

		/**
		 * 更新看单按钮的状态显示
		 */
		void updateKandanFavorite();

		void setLockPlayBtnGone();

		void setLockPlayBtnVisible();

		/**
		 * MorePlugin passes the sticky lock-play state as lockPlay, and passes false as the second
		 * flag while DLNA mode is active.
		 */
		void updateLockPlayBtn(boolean lockPlay, boolean show);

		void setStereoBtnVisible();

		void setStereoBtnGone();

		void setStereoBtnSlected();

		void setStereoBtnUnslected();

		/**
		 * The presenter reads this to decide which way a stereo click toggles.
		 */
		boolean isStereoBtnSelected();

	}

	/**
	 * Implementations read the current video from the player they hold, so the tracking calls may
	 * send nothing while no video info is loaded.
	 */
	interface Presenter extends BasePresenter {

		void trackSettingClick(String pvid, String spm, String state);

		/**
		 * 改变画布
		 * 
		 * @param screenModeIndex
		 */
		void changeCanvas(int screenModeIndex);

		void changeProtectEyes(int mode);

		/**
		 * 看单操作
		 * 
		 * @param listener
		 */
		void changeKanDan(FavoriteManager.IOnCheckFavoriteListener listener);

		void changeFavorite(boolean mIsShow, FavoriteManager.IOnAddOrRemoveFavoriteListener listener);

		void trackShareClick(String pvid, String spm);

		void trackSubtitleSwitchClick(String pvid, String spm);

		void trackDownloadClick(int selectIndex);

		void downloadVipClick();

		/**
		 * 选择U+
		 */
		void changeUPlus();

		void doClickReportBtn();

		void changeAudioMode();

		Player getPlayer();

		boolean shouldShowReport();
		PlayerContext getPlayerContext();

		void onHide();

		void updateLockPlayBtnState();

		/**
		 * MorePlugin answers from the last sticky lock-play event and returns false before one has
		 * been posted.
		 */
		boolean isLockPlaying();

		void openDownload();

		void openShare();

		void initStereoBtn();

		void doClickStereoChannelBtn();

		void showDanmakuSettingPanel();

		/**
		 * arg1: danmusetting2 spm:a2h08.8165823.fullplayer.danmusetting2 vid:视频id
		 * uid:用户id abtest:弹幕ABTest分组
		 */
		void danmaSettingClickTrack();

		DanmakuManager getDanmakuManager();

		/**
		 * 曝光页面的
		 * 
		 * @param spm
		 * @param pageName
		 */
		public void trackExposure(String spm, String pageName, HashMap<String, String> params);

		/**
		 * track switch click, switchState 为空时不上报
		 * 
		 * @param spm
		 * @param trackName
		 * @param switchState
		 */
		public void trackSwitchClick(String spm, String trackName, String switchState);

		// 针对画布进行特化track 统一
		public void trackCanvasSetting(int mode);

	}
}
