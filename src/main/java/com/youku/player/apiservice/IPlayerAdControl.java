package com.youku.player.apiservice;

import com.youku.player.ad.AdState;
import com.youku.player.goplay.VideoInfoError;

/** The ads over the older player: the player and its plugins hand them the play events. */
public interface IPlayerAdControl {
    boolean isAdvShowFinished();

    boolean isMidAdShowing();

    void onMidAdLoadingEndListener();

    void setAdState(AdState state);

    void onCurrentPositionChange(int position);

    void onLoadingListener();

    void onLoadedListener();

    void onPause();

    void onStop();

    void onRealVideoStart();

    void onVideoChange();

    void onVideoInfoGetting();

    void onVideoInfoGetFail(boolean needRetry, VideoInfoError error);

    boolean onError(int what, int extra);

    boolean onPlayerError(int what, int extra);
}
