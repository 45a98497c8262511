package com.youku.oneplayer.api;

import android.view.KeyEvent;

/**
 * Told of the player activity's lifecycle. onBackPressed and onKeyDown return true when they
 * consumed the press.
 */
public interface ActivityLifeCycleListener {
    void onActivityCreate();

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();

    boolean onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);
}
