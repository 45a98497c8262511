package com.youku.player.module;

/**
 * What a video costs and what may be watched of it, as the older player's detail data names it:
 * the play info's pay part.
 */
public class PayInfo extends com.youku.playerservice.data.PayInfo {
}
