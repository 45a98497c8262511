/*
 * Callback fired when a boot ad finishes, with a flag saying whether it completed.
 */
package com.youku.xadsdk.bootad.interfaces;

public interface IBootAdLifeCycleListener {
    void onAdFinished(boolean isComplete);
}
