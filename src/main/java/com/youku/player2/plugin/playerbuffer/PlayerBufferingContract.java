package com.youku.player2.plugin.playerbuffer;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

/**
 * Contract between the buffering view and its presenter.
 */
public interface PlayerBufferingContract {
    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<Presenter> {
        void setNetSpeed(int speed);
        boolean isShowing();
    }
}
