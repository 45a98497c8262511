/*
 * Defines the two sides of the player cover: the presenter handles back, play and replay clicks
 * and answers screen-mode and 3G-tip queries, while the view shows the cover, its layouts and play
 * button.
 */
package com.youku.player2.plugin.playercover;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface PlayerCoverContract {

    public interface Presenter<V extends View> extends BasePresenter<View> {

        void onBackClick();

        boolean isShowinPlayer3gTip();

        void postHidePlayer3gTipBg();

        boolean isSmallScreen();

        void trackCoverClick();

        void replayPlayOnClick();

        void playOnClick();

    }

    public interface View extends BaseView<Presenter> {

        void showCover(String url);

        void show3gCover();

        void setFull();

        void setSmall();

        void hidePlayBtn();

    }

}
