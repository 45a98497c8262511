/*
 * Declares the view and presenter pair for the quality-switch tip: the view shows, closes,
 * enables, disables and moves a tip built from a PluginFuncTipTaskBean, and the presenter answers
 * whether an ad may be shown with it.
 */
package com.youku.player2.plugin.changequalitytip;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.player.plugin.PluginFuncTipTaskBean;

public interface ChangeQualityTipContract {
    interface View extends BaseView<Presenter> {
        /**
         * Reports whether the tip is visible now; the plugin checks it before its timed closes.
         */
        boolean isShowing();
        /**
         * 显示切换画质提示
         */
        void showQualityTipTask(PluginFuncTipTaskBean task);
        /**
         * 关闭切换画质提示
         */
        void closeQualityTipTask();
        /**
         * disable切换画质提示
         */
        void disableQualityTip();
        /**
         * enable切换画质提示
         */
        void enableQualityTip();
        /**
         * 切换画质提示:页面切换为显示
         */
        void onShowUi();
        /**
         * 切换画质提示:页面切换为隐藏
         */
        void onHideUi();
    }

    interface Presenter extends BasePresenter {
        /**
         * 是否显示广告
         */
        boolean canShowAd();
    }
}
