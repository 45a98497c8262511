/*
 * Defines the buffering presenter, which receives loading, preparing, real-start, new-request,
 * seek and ad callbacks, and the view it drives, which shows a network speed and reports whether
 * it is showing.
 */
package com.youku.player2.plugin.playerbuffer;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.playerservice.PlayVideoInfo2;

public interface PlayerBufferingContract {
    interface Presenter extends BasePresenter {
        void onStartLoading();

        void onEndLoading();

        void onPreparing();

        void onRealVideoStart();

        void onNewRequest(PlayVideoInfo2 playVideoInfo);

        void handleSeekStart(int progress, boolean isGesture);

        void handleSeekStop(int progress, boolean isGesture);

        /** True when the ad start was handled here. */
        boolean onStartPlayAD(int index);
    }

    interface View extends BaseView<Presenter> {
        void setNetSpeed(int speed);
        boolean isShowing();
    }
}
