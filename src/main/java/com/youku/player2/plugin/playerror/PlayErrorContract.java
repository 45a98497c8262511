/*
 * Declares the contract between the play-error overlay view and its presenter. The view pushes
 * retry, suggestion, back and inline-link clicks to the presenter. The presenter fills in the
 * view's text, image and visibility and switches it between full and small layouts.
 */
package com.youku.player2.plugin.playerror;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.oneplayer.view.OnInflateListener;

public interface PlayErrorContract extends BasePresenter {
    /**
     * Each method here answers one clickable area the view wires up once it is inflated.
     */
    interface Presenter<V extends View> extends BasePresenter<View>, OnInflateListener {
        void retry();
        void spannableRetry();
        void doClickSuggestionBtn();

		void onBackClick();
    }

    /**
     * Setters touch inflated widgets, so the presenter should call them only after inflation.
     */
    interface View extends BaseView<PlayErrorContract.Presenter> {
        void setErrorText(String text);
        void setErrorCode(String text);
        void setRetryText(String text);
        void setErrorImage(int res);
        void setSuggestionVisibility(boolean show);
        void setRetryVisibility(boolean show);
        
		void setFull();
		void setSmall();
		
        void setSpannableText(String content, int startIndex, int endIndex);
    }
}
