/*
 * Holds the parameters of one ad request as public fields, filled from the current video and
 * playback state. The eleven-argument constructor derives the engine type, the pay details and the
 * 0/1 flags. The twelve-argument one delegates to it with sceneType 0 and speed 0.0, then adds
 * extraTag, playerType and adType.
 */
package com.youku.player2.ad;

import android.text.TextUtils;

import com.youku.player2.data.PlayerData;
import com.youku.uplayer.MediaPlayerProxy;

public class AdRequestParams {
    public int adType;
    public boolean isFullscreen;
    public boolean isOffline;
    public int isPreview;
    public int paid;
    public int playerEngineType;
    public String playerType;
    public String vid;
    public String extraTag;
    public String sessionId;
    public int sceneType;
    public double speed;
    public String trailType;
    public int position;
    /**
     * The constructors leave this as an empty string, not null, when the caller passes a null or
     * empty playlistId.
     */
    public String playlistId = "";
    public String playlistCode = "";
    public int autoPlay = 0;

    public AdRequestParams(String vid, int position, boolean isFullscreen, boolean isOffline, String playlistId, String sessionId, PlayerData videoUrlInfo, int sceneType, double speed, boolean autoPlay, boolean isPreview) {
        this.adType = 0;
        this.vid = vid;
        this.position = position;
        this.isFullscreen = isFullscreen;
        this.isOffline = isOffline;
        boolean isUplayerSupported = MediaPlayerProxy.isUplayerSupported();
        // 0 when the uplayer engine is supported on this device, otherwise 1.
        this.playerEngineType = isUplayerSupported ? 0 : 1;
        this.sessionId = sessionId;
        this.sceneType = sceneType;
        this.speed = speed;
        // Pay info is optional: with no PlayerData or no pay info, paid stays 0 and trailType
        // stays null, and the trail type is read only when a trail exists.
        if (videoUrlInfo != null && videoUrlInfo.getSdkVideoInfo().getPayInfo() != null) {
            this.paid = videoUrlInfo.getSdkVideoInfo().getPayInfo().paid;
            if (videoUrlInfo.getSdkVideoInfo().getPayInfo().trail != null) {
                this.trailType = videoUrlInfo.getSdkVideoInfo().getPayInfo().trail.type;
            }
        }
        if (!TextUtils.isEmpty(playlistId)) {
            this.playlistId = playlistId;
        }
        // Booleans are sent as ints, so autoPlay true gives 1 and false gives 0.
        this.autoPlay = autoPlay ? 1 : 0;
        this.isPreview = isPreview ? 1 : 0;
    }

    public AdRequestParams(String vid, int position, boolean isFullscreen, boolean isOffline, String extraTag, String playlistId, String sessionId, PlayerData videoUrlInfo, boolean autoPlay, boolean isPreview, String playerType, int adType) {
        // sceneType and speed are fixed at 0 and 0.0 on this path; adType is first set to 0 and
        // then overwritten below.
        this(vid, position, isFullscreen, isOffline, playlistId, sessionId, videoUrlInfo, 0, 0.0d, autoPlay, isPreview);
        this.extraTag = extraTag;
        this.playerType = playerType;
        this.adType = adType;
    }
}
