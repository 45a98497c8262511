/*
 * Defines the view/presenter pair for the lock-screen button: the view reports its visibility and
 * takes a selected state, and the presenter reports the lock state and whether the button is
 * enabled, and toggles the lock.
 */
package com.youku.player2.plugin.lockscreen;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface LockScreenContract {

    interface View extends BaseView<Presenter> {

        boolean isShow();

        void setState(boolean isTrue);
    }

    interface Presenter extends BasePresenter {

        boolean isLockScreen();

        boolean isEnable();

        void changeState();
    }

}
