/*
 * Defines the view and presenter pair for the stereo audio feature. The presenter reads and
 * persists the user's switch, holds the current Track, and turns the player's audio enhancement on
 * or off.
 */
package com.youku.oneplayerbase.plugin.stereo;

import android.content.Context;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.player2.data.track.Track;

public interface StereoContract {

    public interface View extends BaseView<Presenter> {
    }

    public interface Presenter extends BasePresenter {
        public boolean isStereoEnabled(Context context);
        public void saveStereoSwitch(Context context, boolean isStereoEnabled);
        public void setTrack(Track track);
        public Track getTrack();
        public void setAudioEnhance(boolean isEnable);
    }
}
