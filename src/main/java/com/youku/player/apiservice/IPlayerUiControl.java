package com.youku.player.apiservice;

import com.youku.player.base.YoukuPlayerView;

/** What the older player's screen does for the player and its plugins. */
public interface IPlayerUiControl {
    YoukuPlayerView getYoukuPlayerView();

    IPreVideoStatusListener getPreVideoStatusListener();

    IAfterVideoStatusListener getAfterVideoStatusListener();

    void goFullScreen();

    boolean isVerticalFullScreen();

    boolean isOnPause();

    void updatePlugin(int type);

    void onError();

    void showLoadingView(boolean show);

    void saveCoverUrl(String url);

    void playNextById(String vid);

    boolean isWebViewShown();

    void hideWebView();

    boolean is3GTipShowing();

    boolean meet3GPlayCondition();

    boolean show3GTipNextTime();

    void show3gTipsView(int type, float size);

    void showChinaUnicomTipView();
}
