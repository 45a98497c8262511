package com.draralor.basecard.impl;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.youku.phone.detail.IDetailPresenter;
import com.youku.phone.detail.data.DetailVideoInfo;
import com.youku.phone.detail.data.Video;
import com.youku.player.IShowFloatPlayCallback;

/**
 * The activity (or holder) that the detail page's cards live in; cards take it as their context.
 */
public interface IDetailActivity {

    void startPlay();

    void pausePlay();

    String getPlaylistId();

    void goSmall();

    Object getDetailManager();

    boolean isLandLayout();

    Activity getDetailContext();

    Video getNowPlayingVideo();

    DetailVideoInfo getDetailVideoInfo();

    void updateNowPlayingVideo();

    IShowFloatPlayCallback getShowFloatPlayCallback();

    Fragment getDetailCMSMainFragment();

    IDetailPresenter getDetailPresenter();

    void hideInteractionWeb();
}
