package com.yunos.lego;

/**
 * A module that LegoBundleMgr loads by class name: created, started, stopped and destroyed with
 * the app frame.
 */
public abstract class LegoBundle {

    protected void onBundleCreate() {
    }

    protected void onBundleStart() {
    }

    protected void onBundleStop() {
    }

    protected void onBundleDestroy() {
    }
}
