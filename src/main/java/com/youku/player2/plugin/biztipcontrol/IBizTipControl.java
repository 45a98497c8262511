package com.youku.player2.plugin.biztipcontrol;

/**
 * Decides whether a business tip (pay, VIP) may take its area over the video now.
 */
public interface IBizTipControl {
    boolean canShowBizArea();
}
