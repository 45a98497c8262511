package com.youku.player.module;

/**
 * The VIP offer of a paid video, as the older player's detail data names it.
 */
public class VipPayInfo extends com.youku.upsplayer.module.VipPayInfo {
}
