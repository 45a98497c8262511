/*
 * Extends the base 3g tip contract with a recommended-quality option, an operator ad area and a
 * purchase action, plus the presenter calls those buttons trigger.
 */
package com.youku.player2.plugin.player3gTip;

import android.graphics.Bitmap;

import com.youku.player2.plugin.player3gTip.player3gTipBase.Player3gTipContractBase;

public interface Player3gTipContract {
    interface View<P extends Presenter> extends Player3gTipContractBase.View<P> {

        void showRecommendWatchUI(float recSize, int quality);

        void hideRecommendWatchUI();

        void showAdUI(String adText, String adTitle, Bitmap bitmap);

        void hideBackground();
    }

    interface Presenter extends Player3gTipContractBase.Presenter {

        void buyFreeFlow(String buttonText);

        void do3gRecommend(String buttonText);
    }
}
