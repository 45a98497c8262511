// Stand-in for the libra helpers of the VirtualView SDK: dp to pixels on this display.
package com.libra;

public class d {
    public static int h(float dp) {
        return DisplayUtil.toPixels(dp);
    }
}
