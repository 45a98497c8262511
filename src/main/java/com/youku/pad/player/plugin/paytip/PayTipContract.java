/*
 * The two sides of the pay tip's view–presenter pair. The view shows, fills, closes and shifts the
 * full or short tip text and follows the player controls' visibility. The presenter reports
 * full-screen mode, rebroadcasts visibility changes and handles the tip's confirm click.
 */
package com.youku.pad.player.plugin.paytip;

import android.text.Spannable;
import android.view.animation.Animation;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface PayTipContract {
    interface View extends BaseView<Presenter> {
        void showTip();

        void setFull(CharSequence text);

        void setSimple(Spannable text);

        void setQualityVisible(boolean visible);

        boolean isShowing();

        void setImageUrl(String imageUrl);

        void closeTip(Animation.AnimationListener listener);

        void refreshTransY(boolean refresh);

        void onHideUi();

        void onShowUi();
    }

    interface Presenter extends BasePresenter {
        boolean isFullScreen();

        void onVisibleChanged(boolean visible);

        void onOkClick();
    }
}
