/*
 * Pairs the control bar's presenter and view: the presenter takes taps, seek callbacks and
 * tracking calls, and the view only displays time, progress and play state.
 */
package com.youku.player2.plugin.playcontrol;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.player2.OnSeekListener;

public interface PlayControlContract {
    interface Presenter<V extends View> extends BasePresenter, OnSeekListener {
        void playPauseClick();

        void goFullScreen();

        boolean isLockScreen();

        void trackExposure(String spm, String s);

        void trackClick(String spm, String s);
    }

    interface View<P extends Presenter> extends BaseView<P> {
        void show(boolean autoHide);

        void hide(boolean b);

        void setCurrentTime(String formatTime);

        void setCurrentProgress(int position);

        void setTotalTime(String formatTime);

        void setMaxProgress(int duration);

        /**
         * BasePlayControlPresenter passes true for a user tap and false when it syncs the icon
         * with the player.
         */
        void setPlayStatePause(boolean b);

        void setPlayStatePlay(boolean b);

        void  updatePlayerIcon(Boolean isPlaying, String key);
    }
}
