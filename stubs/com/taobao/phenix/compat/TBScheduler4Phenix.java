// Stand-in for the Phenix scheduler adapter: sizes the pool of image loading threads.
package com.taobao.phenix.compat;

import com.taobao.phenix.intf.Phenix;

public class TBScheduler4Phenix {
    public static void setupScheduler(boolean useSharedPool, boolean decodeInParallel) {
        Phenix.instance().setThreadCount(decodeInParallel ? 4 : 2);
    }
}
