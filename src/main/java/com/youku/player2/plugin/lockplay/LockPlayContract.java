/*
 * Presenter and view contract for the lock-play button: the view forwards clicks, and the
 * presenter tracks them and switches lock mode.
 */
package com.youku.player2.plugin.lockplay;

import android.widget.ImageView;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.player2.data.track.Track;

public abstract interface LockPlayContract
{
  public static abstract interface Presenter extends BasePresenter
  {
	  public abstract boolean isShowLockPlayButton();
	    public abstract void setPlayButton(ImageView playButton);

      public abstract void trackCloseAudioPlay(boolean isFullScreen) ;
    /**
     * The argument says whether the full-screen or the small control bar was used.
     */
    public abstract void switchLock(boolean isFullScreen);
	  public abstract boolean isLockPlaying();
    public abstract void setTrack(Track track);
  }

  public static abstract interface View extends BaseView<LockPlayContract.Presenter>
  {
    public abstract void show(boolean isFullScreen);
  }
}
