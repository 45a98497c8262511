/*
 * Defines the two roles of the VR countdown: a view that can show, hide, report whether it is
 * visible and display text, and a presenter that starts the countdown or handles its close button.
 */
package com.youku.player2.plugin.vrcountdown;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

/**
 * VR倒数计时的 Contract
 */
public interface VrCountDownContract {

    interface View extends BaseView<Presenter> {
        /**
         * 设置文本
         */
        void setText(String str);

        /**
         * 显示
         */
        void show();

        /**
         * 隐藏
         */
        void hide();

        /**
         * VR倒数是否显示
         */
        boolean isShowing();
    }

    interface Presenter extends BasePresenter {
        /**
         * VR倒数开始
         */
        void showVRCountDown();

        /**
         * VR倒数取消
         */
        void clickCloseBtn();
    }

}
