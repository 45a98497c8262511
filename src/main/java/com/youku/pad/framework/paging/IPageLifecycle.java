package com.youku.pad.framework.paging;

/**
 * The page lifecycle that a page hands on to its presenters, adapters and groups.
 */
public interface IPageLifecycle {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
