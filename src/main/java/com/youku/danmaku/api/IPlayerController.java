package com.youku.danmaku.api;

/**
 * What the danmaku module asks of the player that hosts it: the user's sign-in, its dialogs and
 * web pages, the danmaku button and seeking.
 */
public interface IPlayerController {

    boolean isLogin();

    void showFullScreenWebView(String url, int position, String type);

    void showPanelIcon(int state, String iconUrl);

    void dismissDanmakuDialog();

    void showDanmakuDialog();

    void showUnboundAlertDialog();

    void dismissUnboundAlertDialog();

    void onPositionChangeByDanmaku(long pos);

    void doClickDanmuBtnOpen();

    void doClickDanmuBtnClose();

    void notifyDanmuBtnStateChanged();
}
