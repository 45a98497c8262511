/*
 * Declares the two halves of the full-screen player's top bar: a view that renders title, clock,
 * VR, casting and buy state, and a presenter that receives the bar's user actions. The view
 * reports the casting state through handleDlna, and the presenter answers isDlna when asked.
 */
package com.youku.player2.plugin.fullscreentop;

import android.content.Context;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface FullScreenPlayerTopContract {
    public interface View<P extends BasePresenter> extends BaseView<P> {

        void updateTimeValue(String timmStr);

        void setTitle(String title);

        Context getContext();

        void setVrBtnVisibility(boolean visibility);

        void setVrBtnSelected(boolean visibility);

        void showWorldCupTips();

        void hideWorldCupTips();

        void handleDlna(boolean isDlna);

        /**
         * useImage decides whether buyIcon is treated as an image source to load.
         */
        void updateBuyIcon(Boolean useImage,String buyIcon);
    }


    public interface Presenter<V extends View> extends BasePresenter<View> {
        void updateVrBtn();

        void onBackClick();

        void clickUserAction();

        void doClickVrBtn();

        void setControlBarHide();

        void buyExposure(boolean isVisible);

        /**
         * Lets a view that has just been built restore the casting button's selected state.
         */
        boolean isDlna();
    }
}
