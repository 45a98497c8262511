/*
 * Pairs a pay-page view that accepts loadUrl with a presenter that reports exposure and click
 * events, each by spm and name.
 */
package com.youku.pad.player.plugin.pay;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public class PayPageContract {
    interface View extends BaseView<Presenter> {
        void loadUrl(String url, String showid, String playMode);
    }

    interface Presenter extends BasePresenter {
        void trackExposure(String spm, String name);
        void trackClick(String spm, String name);
    }
}
