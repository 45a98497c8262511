package com.youku.player2.plugin.autosleep;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

/**
 * Contract between the auto-sleep tip and the plugin that times it.
 */
public interface AutoSleepContract {
    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
        boolean isFullScreen();
    }
}
