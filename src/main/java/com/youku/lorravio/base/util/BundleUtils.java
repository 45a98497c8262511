/*
 * Makes an Atlas bundle available to the ad container. If the bundle is not installed yet, it
 * installs it along with its dependencies, then adds it as a runtime dependency of the class
 * loader of "com.youku.ad.container". loadBundle does this asynchronously and reports success
 * through Callback; loadBundleSync blocks the calling thread and only logs the outcome.
 */
package com.youku.lorravio.base.util;

import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.framework.BundleClassLoader;
import android.taobao.atlas.framework.BundleImpl;
import android.taobao.atlas.framework.BundleInstaller;
import android.taobao.atlas.framework.BundleInstallerFetcher;

import org.osgi.framework.Bundle;

/**
 * 加载bundle的工具类.
 */
public class BundleUtils {

    /**
     * 异步加载bundle.
     *
     * @param bundleName bundle的名称.
     * @param callback   回掉接口.
     */
    public static void loadBundle(final String bundleName, final Callback callback) {

        // For an installed bundle, the callback runs on the caller's thread before loadBundle
        // returns. Otherwise it runs from the install listener once installation finishes.
        final Bundle bundle = Atlas.getInstance().getBundle(bundleName);
        AdLog.debug("BundleUtils", "loadBundle: bundleName = " + bundleName + ", bundle = " + bundle);
        if (bundle == null) {
            // 如果bundle为空，先安装bundle
            Atlas.getInstance().installBundleTransitivelyAsync(new String[]{bundleName}, new BundleInstaller.InstallListener() {
                @Override
                public void onFinished() {
                    // 查看bundle是否安装成功
                    BundleImpl newBundle = (BundleImpl) Atlas.getInstance().getBundle(bundleName);
                    // Success is judged by whether Atlas can now return the bundle, not by
                    // anything the listener is passed.
                    if (newBundle != null) {
                        addBundleRuntimeDependency(bundleName);
                        notifyBundleLoadFinished(callback, true);
                    } else {
                        AdLog.warn("BundleUtils", "loadBundle: failed.");
                        notifyBundleLoadFinished(callback, false);
                    }
                }
            });
        } else {
            // 如果bundle已经安装好，添加runtime依赖
            addBundleRuntimeDependency(bundleName);
            notifyBundleLoadFinished(callback, true);
        }
    }

    public static void loadBundleSync(String bundleName) {
        AdLog.debug("BundleUtils", "loadBundleSync enter: bundleName = " + bundleName);
        long start = System.currentTimeMillis();
        BundleImpl bundle = (BundleImpl) Atlas.getInstance().getBundle(bundleName);
        if (bundle == null) {
            // Installs the bundle and its dependencies on the calling thread.
            BundleInstaller installer = BundleInstallerFetcher.obtainInstaller();
            installer.installTransitivelySync(new String[]{bundleName});
        }

        // The bundle is looked up again after installing, because only a fresh lookup shows
        // whether the install worked. Failure is only logged; the caller gets no result.
        bundle = (BundleImpl) Atlas.getInstance().getBundle(bundleName);
        if (bundle == null) {
            AdLog.error("BundleUtils", "loadBundleSync error: Install " + bundleName + "failed");
        } else {
            addBundleRuntimeDependency(bundleName);
        }
        AdLog.debug("BundleUtils", "loadBundleSync: totalTime = " + (System.currentTimeMillis() - start) + " ms");
    }

    /**
     * 通知调用方插件加载完成.
     *
     * @param callback 回掉接口.
     * @param isSucess 插件是否加载成功.
     */
    private static void notifyBundleLoadFinished(Callback callback, boolean isSucess) {
        // A null callback is allowed; the result is then dropped.
        if (callback != null) {
            callback.onBundleLoadFinished(isSucess);
        }
    }

    /**
     * 添加bundle的runtime依赖关系.
     */
    private static void addBundleRuntimeDependency(String bundleName) {
        // Expects the container bundle to be installed and its class loader to be a
        // BundleClassLoader.
        final BundleImpl adImpl = (BundleImpl) Atlas.getInstance().getBundle("com.youku.ad.container");
        BundleClassLoader adLoader = (BundleClassLoader) adImpl.getClassLoader();
        adLoader.addRuntimeDependency(bundleName);
        AdLog.debug("BundleUtils", "addRuntimeDependency: " + "adImpl = " + adImpl + ", bundleName = " + bundleName);
    }

    /**
     * 异步加载bundle的回调接口.
     */
    public interface Callback {
        /**
         * 加载bundle完成时调用该方法.
         *
         * @param success 加载是否成功.
         */
        void onBundleLoadFinished(boolean success);
    }
}
