/*
 * Declares the two halves of a view–presenter contract. The presenter exposes actions, tracking
 * calls, and access to the Player, its PlayerContext and a DanmakuManager. The view exposes only
 * setters and one query for its stereo, canvas and lock-play buttons, which lets the presenter
 * update them.
 */
package com.youku.player2.plugin.more;

import com.youku.danmaku.api.DanmakuManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.phone.favorite.manager.FavoriteManager;
import com.youku.playerservice.Player;

public interface MoreContract {

    interface Presenter extends BasePresenter {

        void doClickReportBtn();

        void showDanmakuSettingPanel();

        void openShare();

        void openDownload();

        DanmakuManager getDanmakuManager();

        void changeAudioMode();

        void changeUPlus();

        void updateLockPlayBtnState();

        boolean shouldShowReport();

        void trackCanvasSetting(int open);


        void danmaSettingClickTrack();

        void trackSettingClick(String type, String source, String extra);

        void trackShareClick(String type, String source);

        /**
         * The result is delivered through the listener rather than returned.
         */
        void changeKanDan(FavoriteManager.IOnCheckFavoriteListener listener);

        /**
         * The remove flag chooses between removing and adding, and the outcome comes back through
         * the listener.
         */
        void changeFavorite(boolean remove, FavoriteManager.IOnAddOrRemoveFavoriteListener listener);

        void trackSubtitleSwitchClick(String state, String subtitlesName);

        void changeCanvas(int canvasMode);

        Player getPlayer();

        boolean isLockPlaying();

        void doClickStereoChannelBtn();

        void initStereoBtn();

        void onHide();

        void trackExposure(String type, String url);

        void trackDownloadClick(int position);

        PlayerContext getPlayerContext();

        void downloadVipClick();
    }

    interface View extends BaseView<MoreContract.Presenter> {

        void setStereoBtnUnslected();

        void setStereoBtnSlected();

        void setStereoBtnGone();

        void setStereoBtnVisible();

        boolean isStereoBtnSelected();

        void updateCanvasBtn();

        /**
         * Receives both the lock state and the isUPsMode flag, so the button's look depends on the
         * two values together.
         */
        void updateLockPlayBtn(boolean lock, boolean isUPsMode);

        void setLockPlayBtnGone();

        void setLockPlayBtnVisible();
    }

}
