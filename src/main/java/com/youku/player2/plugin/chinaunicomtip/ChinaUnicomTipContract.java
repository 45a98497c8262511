/*
 * Defines the two sides of the tip feature. The Presenter takes the user's actions and, as an
 * Interceptor over Integer chains, can hold up a player data-source switch. The View shows or
 * hides the free-flow badge and the changshi tip and switches between small and full layouts.
 */
package com.youku.player2.plugin.chinaunicomtip;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.playerservice.Interceptor;

public interface ChinaUnicomTipContract {

    interface Presenter extends BasePresenter, Interceptor<Integer> {

        void continuePlay();

        void changeToQualitySD();

        void onBackClick();

        void setNeedShowChangshiTip(boolean needShowChangshiTip);

        boolean isSmallScreen();

    }
    interface View extends BaseView<Presenter> {

        void setFreeFlowTxtOnly(boolean show);

        void setFullLayout();

        void setSmallLayout();

        void showFreeFlowTip();

        void hideFreeFlowTip();

        void showChangShiTip();

        void hideChangShiTip();

        boolean isChangShiTipVisible();

        void setSmall();

        void setFull();
    }
}
