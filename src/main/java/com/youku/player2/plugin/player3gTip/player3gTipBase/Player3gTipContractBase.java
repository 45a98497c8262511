package com.youku.player2.plugin.player3gTip.player3gTipBase;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

/**
 * Contract shared by the mobile-data tips: the view shows the data the rest of the video takes,
 * the presenter continues playing, goes back, and reports what was shown.
 */
public interface Player3gTipContractBase {
    interface View<P extends Presenter> extends BaseView<P> {

        void show3GTipsDefault(boolean flow);

        /**
         * sizeCurrent is in MB; currentQuality is the stream quality, -1 when unknown.
         */
        void show3GTips(float sizeCurrent, int currentQuality, boolean flow);

        void setFull();

        void setSmall();

        void setDefaultBackground();
    }

    interface Presenter extends BasePresenter {

        /**
         * Plays on over mobile data; detailVideoId is the label shown on the button.
         */
        void do3gSave(String detailVideoId);

        void onBackClick();

        void exposureFor3gTip(String detailVideoId, String linkObjectCase);
    }
}
