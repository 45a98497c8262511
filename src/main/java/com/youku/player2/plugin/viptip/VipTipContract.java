/*
 * Pairs a text-only tip view with a presenter that adds nothing beyond BasePresenter.
 */
package com.youku.player2.plugin.viptip;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface VipTipContract {
    interface View extends BaseView<Presenter> {
        void setText(CharSequence text);
    }

    interface Presenter extends BasePresenter {

    }
}
