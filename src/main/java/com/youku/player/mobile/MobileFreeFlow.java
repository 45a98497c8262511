package com.youku.player.mobile;

/**
 * The mobile operator's free-flow (unmetered data) order that the play statistics report: 0 when
 * the user has none.
 */
public class MobileFreeFlow {
    public static int freeFlowType = 0;
}
