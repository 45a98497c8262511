package com.youku.player.http.adv;

/**
 * The HLS info request of a vertical (portrait) live stream.
 */
public class HlsVerticleInfoRequest extends HlsInfoRequest {
}
