/*
 * Forwards to DisplayScaler.init, which must run before DisplayScaler's conversions are used.
 */
package com.youku.pad.util;

import android.content.Context;

public class DisplayBootstrap {
    public static void init(Context context) {
        DisplayScaler.init(context);
    }
}
