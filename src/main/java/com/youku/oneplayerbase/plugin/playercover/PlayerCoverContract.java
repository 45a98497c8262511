/*
 * Pairs the cover view with its presenter: the view shows a normal or 3G cover and switches
 * between full and small layouts, while the presenter answers the screen-size query and handles
 * back and cover-click actions.
 */
package com.youku.oneplayerbase.plugin.playercover;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface PlayerCoverContract {

    interface Presenter<V extends View> extends BasePresenter<View> {

        boolean isSmallScreen();
        
        void onBackClick();
        
        void trackCoverClick();
    }

    interface View extends BaseView<Presenter> {

        void showCover(String url);

        void show3gCover();

        void setFull();
        
        void setSmall();
    }
}
