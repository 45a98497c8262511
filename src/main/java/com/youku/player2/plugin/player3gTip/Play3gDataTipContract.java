/*
 * Declares the two roles of the data-usage toast: a view that shows text with a full-screen
 * offset, and its presenter.
 */
package com.youku.player2.plugin.player3gTip;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface Play3gDataTipContract {
    interface View extends BaseView<Presenter> {

        void show3gDataTip(CharSequence text, boolean dialogFull);

        void refreshTransY(boolean dialogFull);
    }

    interface Presenter extends BasePresenter {
    }
}
