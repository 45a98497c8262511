/*
 * Groups the view and presenter interfaces for the subscribe tip: the view exposes show and hide,
 * layout switching and a delayed show, and the presenter handles taps on the tip.
 */
package com.youku.player2.plugin.subscribetip;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.player2.data.PlayerData;

public class SubscribeTipContract {

    interface View extends BaseView<Presenter> {

        void onHideUi();

        void onShowUi();

        void setLayout(boolean isFullScreen);

        void postShowProperTip(PlayerData playerData);
        /**
         * Unlike a plain hide, this also cancels any tip show that is still pending.
         */
        void hideforever();
    }

    interface Presenter extends BasePresenter {

        void onTipClick();

    }
}
