package com.youku.player2.plugin.subtitle;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

/**
 * Contract between the subtitle lines on the video and the plugin that loads and times them: one
 * line for a single track, a first and a second line for two languages.
 */
public interface PlayerSubtitleContract {
    interface View extends BaseView<Presenter> {
        void setFirstSubtitle(String text);

        void dismissFirstSubtitle();

        void setSecondSubtitle(String text);

        void dismissSecondSubtitle();

        void setSingleSubtitle(String text);

        void dismissSingleSubtitle();

        void onRelease();
    }

    interface Presenter extends BasePresenter {
        void onSubtitlePrepared();

        void addSubtitleListener(PlayerSubtitleListener playerSubtitleListener);
    }
}
