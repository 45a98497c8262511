// Stand-in for the libra helpers of the VirtualView SDK: dp to pixels on this display.
package com.libra;

import android.content.res.Resources;

public class DisplayUtil {
    public static int toPixels(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
