/*
 * Groups the view, presenter and listener contracts of the ad plugin. View only adds access to a
 * container view, and Presenter adds nothing to BasePresenter. AdListener carries the ad lifecycle
 * callbacks that CompositeAdListener fans out and ImageAdInterceptor partly handles.
 */
package com.youku.player2.plugin.advertisement;

import com.lorravio.base.model.ad.AdvInfo;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface PluginAdContract {
    public interface View extends BaseView<Presenter> {
        public android.view.View getContainerView();
    }

    public interface Presenter extends BasePresenter {
    }

    public interface AdListener {

        public void onAdvInfoGetted(boolean isLocalVideo);

        public void onMidAdLoadingStartListener();

        public void onMidAdLoadingEndListener();

        public void onSkipAdClicked(String nextVid);

        public void updatePlugin(int type);

        public void onAdDismiss(int type);

        public void onAdFail(int adType, int showCount, int videoCount, AdvInfo advInfo);

        public void onAdClicked(int type);
    }
}
