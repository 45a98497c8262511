package com.lorravio.view;

/**
 * The player events that an ad overlay follows.
 */
public interface MediaPlayerObserver {

    void OnCurrentPositionChangeListener(int currentPosition);

    void onCompletionListener();

    boolean onErrorListener(int what, int extra);

    void onLoadedListener();

    void onLoadingListener();
}
