package com.youku.player2.ad;

import com.youku.player2.data.PlayerData;

/**
 * The ad request of the pad player: the player's ad request parameters with the video's ad
 * extension (adExt). The player type comes as the player's number.
 */
public class AdRequestInfo extends AdRequestParams {
    public String adExt;

    public AdRequestInfo(String vid, int position, boolean isFullscreen, boolean isOffline, String extraTag,
                         String playlistId, String adExt, PlayerData videoUrlInfo, boolean autoPlay,
                         boolean isPreview, int playerType, int adType) {
        super(vid, position, isFullscreen, isOffline, extraTag, playlistId, null, videoUrlInfo, autoPlay,
                isPreview, String.valueOf(playerType), adType);
        this.adExt = adExt;
    }
}
