package com.youku.vic.container.lifecycle;

/**
 * The host page's lifecycle, passed down to plugins and their layers.
 */
public interface VICILifeCycle {

    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();
}
