/*
 * Integer codes for ad positions; the six values are distinct and not contiguous.
 */
package com.youku.player2.ad;

public interface AdPosition {
    public static final int CORNER = 11;
    public static final int MID = 8;
    public static final int OPERATOR = 17;
    public static final int PAUSE = 10;
    public static final int PRE = 7;
    public static final int SD = 16;
}
