package com.youku.upsplayer.module;

/**
 * The "pay" part of a UPS play info: whether the user may play it, its price and rental days.
 */
public class Pay {
    public boolean can_play;
    public double price;
    public int duration;
}
