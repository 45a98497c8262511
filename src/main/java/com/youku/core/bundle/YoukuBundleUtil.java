/*
 * Holds two callback interfaces: bundle install and start events carrying an alive flag, and
 * dependency success or failure.
 */
package com.youku.core.bundle;

@SuppressWarnings("unused")
public class YoukuBundleUtil {
    public interface BundleLifeCircleListener {
        void onInstalled(boolean aliveFlag);
        void onStarted(boolean aliveFlag);
    }
    public interface BundleRuntimeDependencyListener {
        void onSuccess();
        void onFailed();
    }

}
