/*
 * Defines the contract between the player error screen and its presenter: the view exposes setters
 * for error text, a clickable retry span, error code, retry label, icon, button visibility and
 * full/small layouts, while the presenter handles retry, span retry, back and suggestion clicks
 * and is also an OnInflateListener.
 */
package com.youku.oneplayerbase.plugin.playererror;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.oneplayer.view.OnInflateListener;

public interface PlayErrorContract extends BasePresenter {

    interface Presenter<V extends View> extends BasePresenter<View>, OnInflateListener {
        void spannableRetry();

        void retry();

        void onBackClick();

        void doClickSuggestionBtn();
    }

    interface View extends BaseView<Presenter> {


        void setSpannableText(String txtError, int start, int end);


        void setErrorText(String txtError);

        void setErrorCode(String txtErrorCode);

        void setRetryText(String txtRetry);

        void setErrorImage(int resId);

        //设置是否显示 反馈按钮
        void setSuggestionVisibility(boolean isShow);

        //设置是否显示  刷新按钮
        void setRetryVisibility(boolean isShow);

        void setFull();

        void setSmall();
    }

}
