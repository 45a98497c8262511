/*
 * Declares the contract between the ad plugin's presenter, its view and the ad event listeners.
 * The view exposes its container so ad content can be placed in it. AdListener lists the ad
 * callbacks that AdListenerGroup fans out and ImageAdInterceptor handles.
 */
package com.youku.pad.player.plugin.advertisement;

import com.lorravio.base.model.ad.AdvInfo;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface PluginAdContract {
    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView<Presenter> {
        android.view.View getContainerView();
    }

    interface AdListener {
        void onAdvInfoGetted(boolean success);

        void onMidAdLoadingStartListener();

        void onMidAdLoadingEndListener();

        void onSkipAdClicked(String skipInfo);

        void updatePlugin(int state);

        void onAdDismiss(int type);

        void onAdFail(int type, int error, int great, AdvInfo advInfo);

        void onAdClicked(int type);
    }
}
