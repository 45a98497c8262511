/*
 * Splits the pay tip into a view and a presenter. The view renders a full or short text, slides in
 * and out, shifts vertically for full screen and reports whether it is showing. The presenter
 * receives visibility changes and the OK click and answers whether the player is full screen.
 */
package com.youku.player2.plugin.paytip;

import android.text.Spannable;
import android.view.animation.Animation;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface PayTipContract {
  interface View extends BaseView<Presenter> {
    void setFull(CharSequence text);

    void setSimple(Spannable text);

    void refreshTransY(boolean isFullScreen);

    void showTip();

    void closeTip(Animation.AnimationListener listener);

    void setQualityVisible(boolean visible);

    void onHideUi();

    void onShowUi();

    void setImageUrl(String imageUrl);

    boolean isShowing();
  }

  interface Presenter extends BasePresenter {

    void onVisibleChanged(boolean isVisible);

    void onOkClick();

    boolean isFullScreen();
  }
}
