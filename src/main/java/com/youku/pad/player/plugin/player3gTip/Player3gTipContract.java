/*
 * Adds to the base 3G tip contract: the view can show a recommended-definition button and operator
 * ad content and can hide its background, while the presenter handles the recommend and data-plan
 * actions, each given the clicked button's label.
 */
package com.youku.pad.player.plugin.player3gTip;

import android.graphics.Bitmap;

import com.youku.player2.plugin.player3gTip.player3gTipBase.Player3gTipContractBase;

public interface Player3gTipContract {
    interface View<P extends Presenter> extends Player3gTipContractBase.View<P> {
        void showRecommendWatchUI(float flow,int videoid);

        void hideRecommendWatchUI();

        void showAdUI(String bottomRight, String top, Bitmap logo);

        void hideBackground();


    }

    interface Presenter extends Player3gTipContractBase.Presenter {

        void do3gRecommend(String text);

        void buyFreeFlow(String toString);

    }
}
