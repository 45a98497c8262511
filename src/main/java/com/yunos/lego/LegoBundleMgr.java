/*
 * Singleton that reads lego_bundles.json from assets and picks the list of bundle class names for
 * the current process, falling back to the default_proc entry. It creates each bundle by
 * reflection, calling onBundleCreate as each one loads, then onBundleStart on every loaded bundle
 * in load order once loading ends. unload calls onBundleStop and then onBundleDestroy, both in
 * reverse order. LegoApp drives the sequence createInst, load, unload, freeInstIf. closeObj
 * asserts that both collections are empty, so unload has to run before freeInstIf.
 */
package com.yunos.lego;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ProcUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class LegoBundleMgr {
    private static final String LEGO_BUNDLES = "lego_bundles.json";
    private static final String LEGO_DEFAULT_PROC = "default_proc";

    private static LegoBundleMgr mInst;
    /**
     * Maps each loaded class name to its instance for lookup by getBundle.
     */
    private HashMap<String, LegoBundle> mBundles;
    /**
     * Keeps the load order, which the HashMap does not preserve. It is updated together with
     * mBundles, so both always hold the same names.
     */
    private LinkedList<String> mBundleClsList;

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new LegoBundleMgr();
    }

    public static void freeInstIf() {
        if (null != mInst) {
            final LegoBundleMgr aiInst = mInst;
            mInst = null;
            aiInst.closeObj();
        }
    }

    public static LegoBundleMgr getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    public static boolean haveInst() {
        return null != mInst;
    }

    /**
     * Example: with {"proc_a":["A"],"default_proc":["C"]} running in process proc_b, the name is
     * not listed, so the list ["C"] is used. If the asset cannot be read or parses to an empty
     * map, nothing loads and the last log line reports a null process name and a count of 0.
     */
    public void load() {
        String curProcname = null;
        final String procArrsStr = StrUtil.readStringFromAssets(LegoApp.ctx(), LEGO_BUNDLES);
        if (!StrUtil.isValidStr(procArrsStr)) {
            LogEx.e(tag(), "failed to read assets");
        } else {
            // The cast assumes the top level is a JSON object whose values are arrays of
            // class-name strings.
            Map<String, List<String>> procArrs = (Map<String, List<String>>)JSON.parse(procArrsStr);
            if ((null == procArrs) || (procArrs.isEmpty())) {
                LogEx.e(tag(), "parse " + LEGO_BUNDLES + " failed");
            } else {
                curProcname = ProcUtil.getMyProcName();
                LogEx.i(tag(), "process name: " + curProcname);

                if (!StrUtil.isValidStr(curProcname) || !procArrs.containsKey(curProcname)) {
                    LogEx.i(tag(), "no preset bundle for process: " + curProcname);
                    curProcname = LEGO_DEFAULT_PROC;
                }
                // After the fallback, this asserts that the asset actually has a default_proc
                // entry.
                AssertEx.logic("no preset for default proc", procArrs.containsKey(curProcname));

                List<String> bundleList = procArrs.get(curProcname);
                for (String bundleName : bundleList) {
                    loadOneBundle(bundleName);
                }

                AssertEx.logic(mBundles.size() == mBundleClsList.size());
                // A bundle that fails to load is skipped, so fewer bundles than listed may be
                // present. For example, ["A","B","C"] with B missing gives create A, create C,
                // then start A, start C.
                AssertEx.logic(mBundles.size() <= procArrs.get(curProcname).size());

                LogEx.i(tag(), "will start bundle");
                for (String bundleName : mBundleClsList) {
                    mBundles.get(bundleName).onBundleStart();
                }
                LogEx.i(tag(), "all bundle start");
            }
        }
        LogEx.i(tag(), "process name: " + curProcname + ", bundle count: " + mBundleClsList.size());
    }

    public void unload() {
        LogEx.i(tag(), "hit");

        // The array snapshot gives index access for the reverse loops. With A and C loaded, the
        // calls run stop C, stop A, destroy C, destroy A.
        if (!mBundleClsList.isEmpty()) {
            Object [] bundles = mBundleClsList.toArray();

            // stop in reverse load order, then destroy in reverse load order
            LogEx.i(tag(), "will stop bundle");
            int index;
            for (index = bundles.length - 1; index >= 0; index--) {
                String bundleName = (String)bundles[index];
                mBundles.get(bundleName).onBundleStop();
            }
            LogEx.i(tag(), "all bundle stop");

            for (index = bundles.length - 1; index >= 0; index--) {
                String bundleName = (String)bundles[index];
                LogEx.d(tag(), "unload bundle: " + bundleName);
                mBundles.get(bundleName).onBundleDestroy();
                mBundles.remove(bundleName);
                LogEx.d(tag(), "bundle destroyed: " + bundleName);
            }
            mBundleClsList.clear();
        }
        AssertEx.logic(mBundles.isEmpty());
    }

    /**
     * Asserts that the name is a valid string and that the bundle was loaded for this process.
     */
    public LegoBundle getBundle(final String aiBundleName) {
        AssertEx.logic(StrUtil.isValidStr(aiBundleName));
        LegoBundle aiBundle = mBundles.get(aiBundleName);
        AssertEx.logic("bundle not existed: " + aiBundleName, null != aiBundle);
        return aiBundle;
    }

    private String tag() {
        return LogEx.tag(this);
    }

    private LegoBundleMgr() {
        mBundles = new HashMap<>();
        mBundleClsList = new LinkedList<>();

        LogEx.i(tag(), "hit");
    }

    private void closeObj() {
        LogEx.i(tag(), "hit");
        AssertEx.logic(mBundleClsList.isEmpty());
        AssertEx.logic(mBundles.isEmpty());
    }

    /**
     * The class must be visible to this class's loader, extend LegoBundle and have a no-argument
     * constructor. That constructor may be private, because setAccessible lifts the access check.
     * Each caught failure is logged and leaves aiDstBundle null, and an exception thrown inside
     * the bundle's constructor arrives wrapped in InvocationTargetException.
     */
    private void loadOneBundle(final String aiBundleName) {
        AssertEx.logic(StrUtil.isValidStr(aiBundleName));
        // A name listed twice for one process hits this assertion.
        AssertEx.logic(!mBundles.containsKey(aiBundleName));
        LegoBundle aiDstBundle = null;
        Class<?> cls;

        try {
            ClassLoader loader = getClass().getClassLoader();
            cls = loader.loadClass(aiBundleName);
            Constructor<? extends LegoBundle> aiCtor = cls.asSubclass(LegoBundle.class).getDeclaredConstructor();
            aiCtor.setAccessible(true);
            aiDstBundle = aiCtor.newInstance();
        } catch (ClassNotFoundException aiEx) {
            LogEx.e(tag(), aiEx.toString() + ":" + aiBundleName);
        } catch (NoSuchMethodException aiEx) {
            LogEx.e(tag(), aiEx.toString() + ":" + aiBundleName);
        } catch (InstantiationException aiEx) {
            LogEx.e(tag(), aiEx.toString() + ":" + aiBundleName);
        } catch (IllegalAccessException aiEx) {
            LogEx.e(tag(), aiEx.toString() + ":" + aiBundleName);
        } catch (InvocationTargetException aiEx) {
            LogEx.e(tag(), aiEx.toString() + ":" + aiBundleName);
        } catch (ClassCastException aiEx) {
            LogEx.e(tag(), aiEx.toString() + ":" + aiBundleName);
        }

        // The bundle is registered in both collections before onBundleCreate runs, so it is
        // already in the map when its create hook is called.
        if (null != aiDstBundle) {
            LogEx.d(tag(), "load bundle succ: " + aiBundleName);
            mBundles.put(aiBundleName, aiDstBundle);
            mBundleClsList.add(aiBundleName);
            aiDstBundle.onBundleCreate();
        } else {
            LogEx.e(tag(), "load bundle failed: " + aiBundleName);
        }
    }
}
