/*
 * A BlockCanary configuration context keeping the given Context, with static switches for enabling
 * and a 50 ms block threshold.
 */
package com.youku.pad.perf;

import android.content.Context;

import com.github.moduth.blockcanary.BlockCanaryContext;

public class BlockCanaryConfig extends BlockCanaryContext {

    public static boolean enabled = true;

    public static int blockThresholdMs = 50;
    private final Context mContext;

    public BlockCanaryConfig(Context context) {
        mContext = context;
    }
}
