/*
 * Pairs a view that shows a share-blocked playback error with a presenter that handles taps on the
 * message and on the share button, and hiding the prompt.
 */
package com.youku.player2.plugin.preventshare;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface PreventShareContract {
    interface View extends BaseView<Presenter> {
        /**
         * 设置错误信息
         */
        void setErrorMsg(String errorMsg);

        /**
         * 设置分享按钮是否显示
         */
        void setPreventShareButtonVisibility(boolean visible);
    }


    /**
     * Implemented by the plugin; the view forwards its clicks here.
     */
    interface Presenter extends BasePresenter {
        /**
         * 点击文本 点击后可能呼出拨号盘
         */
        void onErrorMsgClick();

        /**
         * 点击分享 点击后跳转分享网页
         */
        void onShareButtonClick();

        /**
         * 隐藏提示
         */
        void onHide();
    }
}
