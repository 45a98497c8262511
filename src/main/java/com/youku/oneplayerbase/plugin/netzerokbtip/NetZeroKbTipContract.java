/*
 * Pairs a presenter with a view whose showZeroKbTip receives a Handler from the presenter side.
 */
package com.youku.oneplayerbase.plugin.netzerokbtip;

import android.os.Handler;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface NetZeroKbTipContract {

    interface Presenter extends BasePresenter {}

    interface View extends BaseView<Presenter> {
        void showZeroKbTip(Handler mHandler);
    }
}
