/*
 * Results of RealNameChecker: check failed, or user certified.
 */
package com.youku.pad.planet.publish;

public interface BindMobileCallback {
    void checkFail();

    void callIfBound();
}
