/*
 * Callbacks for an implementer, one per lifecycle stage from creation to destruction.
 */
package com.youku.planet.input;

public interface LifeCycle {

    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestory();
}
