/*
 * Pairs a loading-screen view with its presenter: the presenter chooses which title, logo and
 * background variant to show, and the view applies them and asks the presenter about screen size
 * and back clicks.
 */
package com.youku.pad.player.plugin.requestloading;

import android.graphics.Bitmap;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface RequestLoadingContract {

    interface View extends BaseView<Presenter> {
        void setDefaultEmptyTitle();

        void setVipDefaultEmptyTitle();

        void setDefaultTitle(String title);

        void setVipDefaultTitle(String title);

        void setConfigTitle(String title);

        void setDefaultLoadingImage();

        void setVipLoadingImage();

        void setConfigLoadingImage(Bitmap bitmap);

        void setDefaultBackground();

        void setVipBackground();

        void setFull();

        void setSmall();
    }

    /**
     * Implementations bind to the plain View interface; V is not used by either method.
     */
    interface Presenter<V extends View> extends BasePresenter<View> {
        void onBackClick();

        boolean isSmallScreen();
    }
}
