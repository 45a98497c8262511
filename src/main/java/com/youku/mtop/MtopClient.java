package com.youku.mtop;

import mtopsdk.mtop.intf.Mtop;

/**
 * The app's one mtop instance ("INNER") and the ttid that its calls carry.
 */
public class MtopClient {
    public static final String INSTANCE_ID = "INNER";

    /** Created on first use; the start's mtop task may create it earlier with the application context. */
    public static Mtop getMtopInstance() {
        return Mtop.instance(INSTANCE_ID, null);
    }

    /** The ttid that the last call was built with. */
    public static String getTtid() {
        return getMtopInstance().getTtid();
    }
}
