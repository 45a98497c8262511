/*
 * Pairs a presenter, which decides whether the play-next tip may appear, supplies its text and
 * starts the next video, with a view that shows, hides, enables and disables that tip.
 */
package com.youku.player2.plugin.playnext;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface PlayNextTipContract {
	public interface Presenter extends BasePresenter{
		public CharSequence getTipText();
		public void playNext();
		public boolean isFullScreen();
		public boolean canTipShow();
		public void disposePlaysoonTip();
	}
	public interface View extends BaseView<Presenter> {
		public void disableTip() ;
		public void enableTip();
		public boolean isShowing();
		public void closeTipTask();
		public void onShowUi();
		public void onHideUi();
	}
}
