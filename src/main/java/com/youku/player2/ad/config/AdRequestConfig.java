/*
 * Gathers the video facts sent with an ad request. The channel, show, playlist, uploader and title
 * come from the PlayerData's SdkVideoInfo, the vip flag from the login state, and booleans become
 * 0/1 ints.
 */
package com.youku.player2.ad.config;

import com.youku.player2.util.LoginUtils;
import com.youku.player2.data.PlayerData;

import java.util.Locale;

public class AdRequestConfig {
    public int adFormat = 0;
    /**
     * 17 matches AdPosition.OPERATOR.
     */
    public int adPosition = 17;
    public String adVersion = "a";
    public String d;
    public String channelId;
    public int paid;
    public int autoStart;
    public String deviceType = "mdevice";
    public String durationText;
    public int isSubtitle;
    public String k = "0";
    public String s;
    public String subChannelId;
    public String u;
    public String v;
    public String videoTitle;
    public int vip;

    public AdRequestConfig(String videoId, PlayerData data, boolean autoPlay, String channelId, boolean isSubtitle) {
        // Duration in seconds with two decimals; for example, 95500 ms gives "95.50". A fixed
        // locale keeps the decimal point from following the device language.
        this.durationText = String.format(Locale.CHINA, "%.2f", new Object[]{Float.valueOf(((float) data.getDurationMills()) / 1000.0f)});
        this.autoStart = autoPlay ? 1 : 0;
        this.channelId = data.getSdkVideoInfo().getChannelId();
        this.subChannelId = data.getSdkVideoInfo().getSchannelid();
        this.d = data.getSdkVideoInfo().getPlaylistId();
        // paid keeps its default 0 when there is no pay info.
        if (!(data == null || data.getSdkVideoInfo().getPayInfo() == null)) {
            this.paid = data.getSdkVideoInfo().getPayInfo().paid;
        }
        this.s = data.getSdkVideoInfo().getShowId();
        this.v = videoId;
        // 1 when LoginUtils reports a VIP user, otherwise 0.
        this.vip = LoginUtils.isVip() ? 1 : 0;
        this.u = data.getSdkVideoInfo().getUid();
        this.videoTitle = data.getSdkVideoInfo().getTitle();
        this.isSubtitle = isSubtitle ? 1 : 0;
    }
}
