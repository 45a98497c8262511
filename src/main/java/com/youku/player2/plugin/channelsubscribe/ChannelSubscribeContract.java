/*
 * Declares the view and presenter pair for the channel subscribe overlay: the view shows itself,
 * restyles for screen mode and tracks the subscribe button, while the presenter handles subscribe
 * and back actions.
 */
package com.youku.player2.plugin.channelsubscribe;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.player2.data.PlayerData;

public class ChannelSubscribeContract {

    interface View extends BaseView<Presenter> {
        void show(boolean isFullScreen,PlayerData playerData);

        void updateSubscribeBtnState(String action);

        void updateFullScreen(boolean isFullScreen);
    }

    interface Presenter extends BasePresenter {

        void doSubscribe(String uid);

        void onBackClick();
    }
}
