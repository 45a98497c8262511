/*
 * Static access point for the app-wide config, package metadata, a shared Handler, the bundle
 * manager and the activity currently in the foreground. init must run before anything else: it
 * stores the LegoCfg that ctx(), env(), ttid() and the cfg getters dereference. It then registers
 * the lifecycle callback that tracks activities, creates the LegoBundleMgr and loads the bundles.
 * freeIf undoes these steps in reverse order and clears the config last.
 */
package com.yunos.lego;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.WeakReferenceEx;

@SuppressLint("StaticFieldLeak")
public class LegoApp {
    /**
     * A no-argument Handler binds to the Looper of the thread that first loads this class, so that
     * thread must already have a Looper.
     */
    private static Handler mHandler = new Handler();

    private static LegoCfg mCfg;
    private static PackageInfo mPkgInfo;

    /**
     * Set on resume and cleared on pause, so it is non-null only while some tracked activity is in
     * the foreground.
     */
    private static Activity mTopActivity;
    /**
     * Holds the activity that paused most recently; onActivityDestroyed clears it when that same
     * activity is destroyed.
     */
    private static WeakReferenceEx<Activity> mPreActivity;

    public static void init(final LegoCfg aiCfg) {
        AssertEx.logic(null != aiCfg);
        LogEx.i("", "hit");

        mCfg = aiCfg;

        // ctx() reads mCfg, so the assignment above must come first.
        final Application app = ctx();

        app.registerActivityLifecycleCallbacks(mLifecycleCb);

        // start bundle mgr
        LegoBundleMgr.createInst();
        LegoBundleMgr.getInst().load();
    }

    public static void freeIf() {
        LogEx.i("", "hit");

        // stop bundle mgr
        if (LegoBundleMgr.haveInst()) {
            LegoBundleMgr.getInst().unload();
            LegoBundleMgr.freeInstIf();
        }

        // This runs before mCfg is cleared, because ctx() needs the config to reach the
        // Application.
        final Application app = ctx();

        app.unregisterActivityLifecycleCallbacks(mLifecycleCb);

        mCfg = null;
    }

    @NonNull
    public static Application ctx() {
        return mCfg.ctx();
    }

    public static int verCode() {
        final PackageInfo aiPkgInfo = pkgInfo();
        // Falls back to a fixed constant when the package info cannot be read.
        return null != aiPkgInfo ? aiPkgInfo.versionCode : 2109988877;
    }

    public static String verName() {
        final PackageInfo aiPkgInfo = pkgInfo();
        return null != aiPkgInfo ? aiPkgInfo.versionName : "NULL";
    }

    public static String appName() {
        final Application app = ctx();
        return app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString();
    }

    public static boolean isBetaVer() {
        // When package info is missing, verName gives "NULL", which contains no ".beta", so the
        // result is false.
        return verName().contains(".beta");
    }

    public static int appIcon() {
        final Application app = ctx();
        return app.getApplicationInfo().icon;
    }

    public static LegoAppDef.LegoAppEnv env() {
        return mCfg.env();
    }

    /**
     * Only ONLINE is switched, to PREPARE; any other env is left unchanged, so repeated calls have
     * no further effect.
     */
    public static void forcePrepareEnv() {
        final LegoAppDef.LegoAppEnv aiEnv = mCfg.env();
        if (LegoAppDef.LegoAppEnv.ONLINE == aiEnv) {
            LogEx.i("", "force to prepare env");
            mCfg.setEnv(LegoAppDef.LegoAppEnv.PREPARE);
        }
    }

    public static String ttid() {
        return mCfg.ttid();
    }

    public static LegoAppDef.LegoModStat mstat(final String aiModName) {
        return mCfg.mstat(aiModName);
    }

    public static String cfgAsStr(final String aiKey) {
        return mCfg.cfg(aiKey, String.class);
    }

    /**
     * Config values are read as strings and parsed here, so a non-numeric or absent value makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static int cfgAsInt(final String aiKey) {
        return Integer.parseInt(mCfg.cfg(aiKey, String.class));
    }

    public static Handler handler() {
        return mHandler;
    }

    /**
     * A bundle that init loaded, by its class name; the ApiBu classes reach their bundle here.
     */
    public static LegoBundle bundle(final String aiBundleName) {
        return LegoBundleMgr.getInst().getBundle(aiBundleName);
    }

    public static boolean haveTopActivity() {
        return null != mTopActivity;
    }

    @Nullable
    public static Activity preActivity() {
        return null != mPreActivity ? mPreActivity.get() : null;
    }

    /**
     * The result is cached after the first successful lookup. On NameNotFoundException the cache
     * stays null, so the next call tries the lookup again.
     */
    @Nullable
    private static PackageInfo pkgInfo() {
        if (null == mPkgInfo) {
            try {
                final Application aiApp = ctx();
                mPkgInfo = aiApp.getPackageManager().getPackageInfo(aiApp.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException aiEx) {
                LogEx.e("", "get package info failed: " + aiEx.toString());
                mPkgInfo = null;
            }
        }
        return mPkgInfo;
    }

    private static Application.ActivityLifecycleCallbacks mLifecycleCb = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mTopActivity = activity;
        }

        // Pausing moves the activity from top into mPreActivity. When A opens B, A pauses (top
        // becomes null, previous becomes A) and then B resumes (top becomes B), so preActivity()
        // returns A while B is shown.
        @Override
        public void onActivityPaused(Activity activity) {
            mTopActivity = null;

            mPreActivity = new WeakReferenceEx<>(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        // The reference is dropped only when the destroyed activity is the remembered one, so
        // destroying any other activity leaves preActivity() unchanged.
        @Override
        public void onActivityDestroyed(Activity activity) {
            if ((null != mPreActivity) && (mPreActivity.get() == activity)) {
                mPreActivity.clear();
                mPreActivity = null;
            }
        }
    };

}
