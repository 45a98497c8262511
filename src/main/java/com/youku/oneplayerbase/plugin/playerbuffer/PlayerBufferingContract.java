/*
 * Contract between the buffering overlay and its presenter: the view reports visibility and
 * displays a network speed.
 */
package com.youku.oneplayerbase.plugin.playerbuffer;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface PlayerBufferingContract {

    interface View extends BaseView<PlayerBufferingContract.Presenter> {
        boolean isShowing();

        void setNetSpeed(int speed);
    }

    interface Presenter extends BasePresenter {

    }
}
