/*
 * Declares the contract for the small-screen "more" panel. The presenter gives the player and its
 * context, handles the report and audio-mode actions, answers lock-play state and logging, and
 * reacts to the panel closing. The view can show, hide or update the lock-play button.
 */
package com.youku.player2.plugin.playersmallmore;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.playerservice.Player;

public interface MoreContract {

	public interface Presenter extends BasePresenter{
        Player getPlayer();
        PlayerContext getPlayerContext();
        void doClickReportBtn();
        boolean isLockPlaying();
        boolean shouldShowReport();
        void changeAudioMode();
        void updateLockPlayBtnState();
        void trackExposure(String eventId, String args);
        void onHide();
    }

    public interface View extends BaseView<Presenter> {
        public void setLockPlayBtnVisible();
        public void setLockPlayBtnGone();
        /**
         * isLockPlaying sets the selected look and enable sets whether the button can be used.
         */
        public void updateLockPlayBtn(boolean isLockPlaying, boolean enable);
    }
}
