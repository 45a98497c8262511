package com.youku.player.module;

import com.lorravio.base.constant.PlayType;
import com.youku.player.network.PreUpsNetworkTask;

/**
 * What the player is asked to play: the video id and the options of the play-info request
 * (password, language, stage, start point, playlist, album...). Built with {@link Builder}.
 */
public class PlayVideoInfo {
    public String vid;
    public String showid;
    public String password;
    public String languageCode;
    public int videoStage;
    public int point;
    public boolean isCache;
    public boolean noAdv;
    public boolean isFromYouku = true;
    public boolean isTudouAlbum;
    public int tudouquality;
    public String playlistCode;
    public String playlistId;
    public String albumID;
    public boolean isSubject;
    public boolean isEnableVoice = true;
    public boolean playDirectly;
    public String src;
    public int playerType;
    /** The quality asked for, or -1 for the one the settings give. */
    public int mRequestQuality = -1;
    /** A live show's play-back or preview. */
    public boolean isLivePlayBackOrPreview;
    public AutoPlayInfo autoPlayInfo;
    public PreUpsNetworkTask.PreUpsNetworkParaBean preUpsNetworkParaBean;
    private PlayType playType = PlayType.ONLINE;
    private String url;
    private int source;
    private String adExt;

    public PlayType getPlayType() {
        return isCache ? PlayType.LOCAL_DOWNLOAD : playType;
    }

    /** A downloaded or user file plays from the device. */
    public boolean isLocalPlay() {
        PlayType type = getPlayType();
        return type == PlayType.LOCAL_DOWNLOAD || type == PlayType.LOCAL_USER_FILE;
    }

    public String getUrl() {
        return url;
    }

    public int getSource() {
        return source;
    }

    public String getAdExt() {
        return adExt;
    }

    /** Why a play started by itself (the next episode, a preload...). */
    public static class AutoPlayInfo {
        private String type;

        public AutoPlayInfo(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public static class Builder {
        private final PlayVideoInfo info = new PlayVideoInfo();

        public Builder(String vid) {
            info.vid = vid;
        }

        public Builder setNoAdv(boolean noAdv) {
            info.noAdv = noAdv;
            return this;
        }

        public Builder setSrc(String src) {
            info.src = src;
            return this;
        }

        public Builder setLanguageCode(String languageCode) {
            info.languageCode = languageCode;
            return this;
        }

        public PlayVideoInfo build() {
            return info;
        }
    }
}
