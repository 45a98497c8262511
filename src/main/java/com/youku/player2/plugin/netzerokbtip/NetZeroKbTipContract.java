/*
 * Links the zero-speed tip presenter, which adds no methods, with a view that shows the tip using
 * a given Handler.
 */
package com.youku.player2.plugin.netzerokbtip;

import android.os.Handler;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface NetZeroKbTipContract {

  interface Presenter extends BasePresenter{

  }

  interface View extends BaseView<NetZeroKbTipContract.Presenter>{
    void showZeroKbTip(Handler handler);
  }
}
