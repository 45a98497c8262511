package com.youku.player.module;

/**
 * One treasure box of the watch-time promotion: its place, when it can be picked, and its state.
 */
public class PrizeBox {
    public int boxIdx;
    public int pickTime;
    public int state;
}
