/*
 * Contract between the play-error view and its presenter. The view exposes setters for the error
 * message, code, image, button visibility and full or small layout; the presenter receives retry,
 * suggestion and back clicks.
 */
package com.youku.pad.player.plugin.playererror;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.oneplayer.view.OnInflateListener;

public interface PlayErrorContract extends BasePresenter {
    interface View extends BaseView<Presenter> {
        /**
         * PlayErrorView treats the second int as the exclusive end of the clickable range, not a
         * length.
         */
        void setSpannableText(String format, int start, int length);

        void setErrorText(String errorText);

        void setErrorCode(String errorCode);

        void setRetryText(String errorText);

        void setErrorImage(int id);

        void setSuggestionVisibility(boolean visibility);

        void setRetryVisibility(boolean visibility);

        void setFull();

        void setSmall();
    }

    interface Presenter<V extends PlayErrorContract.View> extends BasePresenter<PlayErrorContract.View>, OnInflateListener {
        void retry();

        void spannableRetry();

        void doClickSuggestionBtn();

        void onBackClick();
    }
}
