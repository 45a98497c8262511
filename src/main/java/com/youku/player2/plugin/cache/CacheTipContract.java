/*
 * Pairs a tip presenter, which decides whether the tip may show and handles clicks on it, with a
 * view that can be enabled, disabled, closed and moved when the player UI is shown or hidden.
 */
package com.youku.player2.plugin.cache;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface CacheTipContract {
  interface Presenter extends BasePresenter {
    boolean canTipShow();
    void onClickTip();
    boolean isFullScreen();
  }

  interface View extends BaseView<Presenter> {
    void enableTip();
    void disableTip();
    void closeTipTask();
    boolean isShowing();
    void onHideUi();
    void onShowUi();
  }
}
