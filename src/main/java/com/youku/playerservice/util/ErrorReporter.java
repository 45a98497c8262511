package com.youku.playerservice.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last steps of the play in progress, so that a play error can be reported with them.
 */
public class ErrorReporter {
    private static final String TAG = "YKPlayer.Steps";
    private static final int MAX_STEPS = 100;
    private static final List<String> sSteps = new ArrayList<>();

    public static synchronized void report(String step) {
        if (sSteps.size() == MAX_STEPS) {
            sSteps.remove(0);
        }
        sSteps.add(step);
        Log.d(TAG, String.valueOf(step));
    }

    public static void log(String step) {
        report(step);
    }
}
