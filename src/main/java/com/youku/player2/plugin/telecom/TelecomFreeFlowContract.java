/*
 * Declares the view and presenter pair for the telecom free-flow badge: the view shows, hides,
 * resizes and picks the badge image, and the presenter decides when it should be visible.
 */
package com.youku.player2.plugin.telecom;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.player2.data.track.Track;

public interface TelecomFreeFlowContract {

    public interface View extends BaseView<Presenter> {
        void show();
        void hide();
        void update(boolean isFullScreen);
        /**
         * True selects a text-only look for the badge and false the image look.
         */
        void setFreeFlowTxtOnly(boolean txtOnly);
        void setPresenter(Presenter presenter);
    }

    public interface Presenter extends BasePresenter {
        boolean isTelecomFreeFlowImageShow();
        void setTrack(Track track);
    }

}
