package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.util.Log;

/**
 * Checks of the library's own rules. A broken rule is logged with its stack; the caller goes on.
 */
public class AssertEx {
    private static final String TAG = "AssertEx";

    public static void logic(boolean condition) {
        logic("", condition);
    }

    public static void logic(String desc, boolean condition) {
        if (!condition) {
            Log.e(TAG, "assert failed: " + desc, new IllegalStateException(desc));
        }
    }

    /** The array is expected to be empty, e.g. no listener left at teardown. */
    public static void checkEmptyArr(Object[] arr, String desc) {
        logic(desc + " not empty", arr == null || arr.length == 0);
    }
}
