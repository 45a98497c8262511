/*
 * Defines the two sides of the request-loading screen. The view offers setters for the title, logo
 * image, background and full or small layout. The presenter handles back-button clicks and reports
 * whether the player is in small-screen mode.
 */
package com.youku.oneplayerbase.plugin.requestloading;

import android.graphics.Bitmap;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface RequestLoadingContract {
    interface Presenter<V extends View> extends BasePresenter<View> {
        void onBackClick();
        boolean isSmallScreen();
    }

    interface View extends BaseView<Presenter> {
        void setConfigTitle(String title);
        void setConfigLoadingImage(Bitmap bitmap);
        void setVipDefaultEmptyTitle();
        void setDefaultEmptyTitle();
        void setVipDefaultTitle(String videoTitle);
        void setDefaultTitle(String videoTitle);
        void setDefaultLoadingImage();
        void setVipLoadingImage();
        void setVipBackground();
        void setDefaultBackground();
        void setFull();
        void setSmall();
    }
}
