/*
 * Declares a view–presenter pair: the view shows, positions and shows or hides corner views for a
 * FeiMuPlugin.DisplayEntry, and the presenter receives entries through printTime.
 */
package com.youku.player2.plugin.feimu;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface FeiMuContract {
    interface View extends BaseView<FeiMuContract.Presenter> {

        void setDisplay(FeiMuPlugin.DisplayEntry display, boolean needLayout);

        boolean isVisible();

        void setPlayerContext(PlayerContext playerContext);

        void setPos(FeiMuPlugin.DisplayEntry display);

        void setCornerViewVisibility(FeiMuPlugin.DisplayEntry display);

        /**
         * Written fully qualified because the nested interface View shadows android.view.View in
         * this scope.
         */
        android.view.View getContainerView();
    }

    interface Presenter extends BasePresenter {
        void printTime(FeiMuPlugin.DisplayEntry entry);
    }
}
