package com.youku.player2.plugin.playerbuffer;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

/**
 * Contract between the buffering view and its presenter.
 */
public interface PlayerBufferingContract {
    interface Presenter extends BasePresenter {
        void onStartLoading();

        void onEndLoading();

        void onPreparing();
    }

    interface View extends BaseView<Presenter> {
        void setNetSpeed(int speed);
        boolean isShowing();
    }
}
