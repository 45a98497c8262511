/*
 * Wraps BlockCanary setup in a Runnable so a caller can defer it or run it elsewhere, using the
 * context and config captured at construction.
 */
package com.youku.pad.perf;

import android.content.Context;
import android.util.Log;

import com.github.moduth.blockcanary.BlockCanary;

final class BlockCanaryInstallTask implements Runnable {
    final Context appContext; final BlockCanaryConfig blockCanaryContext;

    BlockCanaryInstallTask(Context context, BlockCanaryConfig blockCanaryConfig) {
        this.appContext = context;
        this.blockCanaryContext = blockCanaryConfig;
    }

    @Override
    public void run() {
        // install builds the BlockCanary instance from the config, and start then begins block
        // monitoring on it.
        BlockCanary.install(this.appContext, this.blockCanaryContext).start();
        Log.e(BlockCanaryTag.TAG, "BlockCanary install");
    }
}
