package com.youku.player2.plugin.seekthumbnail;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

/**
 * Contract between the seek preview (thumbnail above the progress bar) and its plugin.
 */
public interface ThumbnailContract {
    interface View extends BaseView<Presenter> {
        /**
         * Drops the decoded thumbnails.
         */
        void recycle();
    }

    interface Presenter extends BasePresenter {
        void hide();

        PlayerContext getPlayContext();
    }
}
