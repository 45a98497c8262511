// Stand-in for the libra helpers of the VirtualView SDK: string checks.
package com.libra;

public class c {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
