package com.youku.player.http.api;

/**
 * The HLS (live stream) info request of the older player.
 */
public interface IHlsInfoRequest extends IBaseYoukuRequest {
}
