/*
 * Pairs the presenter, which PlayNextPlugin implements to decide visibility, text and taps, with
 * the view, which PlayNextTipView implements to lay out and show the tip.
 */
package com.youku.pad.player.plugin.playnext;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface PlayNextTipContract {
    interface Presenter extends BasePresenter {
        boolean canTipShow();
        boolean isFullScreen();
        void playNext();
        void disposePlaysoonTip();
        CharSequence getTipText();
    }

    interface View extends BaseView<Presenter> {
        void enableTip();
        void disableTip();
        void setLayout(boolean isHorizontal);
        boolean isShowing();
        void closeTipTask();

        void onShowUi();

        void onHideUi();
    }
}
