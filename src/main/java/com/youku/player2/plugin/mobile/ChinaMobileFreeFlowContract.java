/*
 * Declares the presenter and view pair for the free-flow indicator: the presenter takes the
 * current track, requests the remaining free-flow quota and intercepts pending playback starts,
 * while the view shows, hides, resizes and swaps the indicator image.
 */
package com.youku.player2.plugin.mobile;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.mobile.callback.ChinaMobileFinishCallback;
import com.youku.player2.plugin.mobile.callback.ChinaMobileFreeFlowRequestCallback;

public interface ChinaMobileFreeFlowContract {

    interface Presenter extends BasePresenter {

        void setTrack(Track track);

        void requestChinaMobileSatisfyFreeFlow(ChinaMobileFinishCallback callback);

        void onPendingStartIntercept(final ChinaMobileFreeFlowRequestCallback requestCallback);

    }

    interface View extends BaseView<Presenter> {

        @Override
        void show();

        @Override
        void hide();

        void setFreeFlowTxtOnly(boolean flag);

        void setPresenter(Presenter presenter);

        /**
         * True selects the full-screen size and margins, and false the small-screen ones.
         */
        void update(boolean isFullScreen);

    }

}
