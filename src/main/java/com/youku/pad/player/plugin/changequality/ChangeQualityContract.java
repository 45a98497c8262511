/*
 * Pairs the quality picker's view with a presenter that takes the chosen row position, Dolby info
 * taps, refresh requests and hide notifications.
 */
package com.youku.pad.player.plugin.changequality;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public class ChangeQualityContract {

    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {

        void changeQuality(int position);

        void onDolbyInfoClick(android.view.View view);

        void refreshDefinitionData();

        void onHide();
    }

}
