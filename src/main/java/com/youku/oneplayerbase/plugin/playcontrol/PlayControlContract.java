/*
 * Defines the presenter–view contract for the playback control bar. Views pass seek-bar drags and
 * button taps to the presenter. The presenter sends play/pause state, progress, duration and
 * visibility back into the view.
 */
package com.youku.oneplayerbase.plugin.playcontrol;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface PlayControlContract {

  interface Presenter<V extends View> extends BasePresenter {

    void onProgressChanged(int progress, boolean fromUser, boolean isAdPlaying);

    void onStartTrackingTouch(int progress,boolean isAdPlaying);

    void onStopTrackingTouch(int progress,boolean isAdPlaying);

    void playPauseClick();

    void onGoFullScreenClick();



  }

  interface View<P extends Presenter> extends BaseView<P> {

    void setPlayStatePause(boolean isPlaying);

    void setPlayStatePlay(boolean isPlaying);

    void setCurrentProgress(int progress);

    void setMaxProgress(int max);

    void hide(boolean isPlaying);

    void show(boolean isPlaying);
  }

}
