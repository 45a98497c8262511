package com.youku.player.apiservice;

/** Told of the player's state changes: position, start and pause, screen mode, quality, language, end and errors. */
public interface IPlayerStatusListener {
    void onCurrentPositionUpdate(int second);

    void onStart();

    void onPause();

    void onChangeConfiguration(boolean isFullScreen);

    void onQualityChange(boolean isHDon, String quality);

    void onChangeVideoLanguage(String lang, String language);

    void onComplete();

    void onError(int what, int extra);

    void onRealVideoStart();

    void onPrepared();
}
