/*
 * Pairs a view bound to one presenter with the calls that view drives: quality picks by list
 * position, dismissal, data refresh and Dolby info taps.
 */
package com.youku.player2.plugin.changequality;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public class ChangeQualityContract {

    // P层实现的接口
    interface Presenter extends BasePresenter {
        void changeQuality(int position);//修改清晰度

        void onHide();

        void refreshDefinitionData();

        void onDolbyInfoClick(android.view.View view);
    }

    // View层实现的方法
    interface View extends BaseView<Presenter> {
    }
}
