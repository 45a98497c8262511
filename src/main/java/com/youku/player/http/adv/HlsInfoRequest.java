package com.youku.player.http.adv;

import com.youku.player.http.YoukuHttpRequest;
import com.youku.player.http.api.IHlsInfoRequest;

/**
 * The HLS info request: a plain request whose answer is parsed into the class the caller names.
 */
public class HlsInfoRequest extends YoukuHttpRequest implements IHlsInfoRequest {
}
