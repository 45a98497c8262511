/*
 * Package-private hooks for VR ads: gesture setup on a Context, gyroscope sensor registration,
 * panning and player mode switching.
 */
package com.youku.lorravio.pluginad.interfaces;

import android.content.Context;

/**
 * 控制VR
 */
interface IAdVrListener {

    void initPluginGestureVR(Context mRoot);

    void registerGyroscopeSensor();

    void unregisterGyroscopeSensor();

    void quitGyroscopeReaderThread(boolean isLoading);

    void panGuesture(int i, float distanceX, float distanceY);

    void switchPlayerMode(int mode);
}
