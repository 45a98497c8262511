package com.youku.player.goplay;

/**
 * Flags of the older player's play flow that live across requests.
 */
public class GoplayFlags {
    /** Whether the after-video (post-roll) part is due; a play error clears it. */
    public static boolean afterVideoFlag = false;
}
