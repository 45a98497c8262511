package com.youku.phone.detail.data;

/**
 * An episode of the series card: what the episode list shows (stage, marks, pay state), its
 * download sizes per quality and the download rights that the download-flag request fills in.
 */
public class SeriesVideo extends Video implements java.io.Serializable {
    public String vid;
    public String img;
    public String stage_seq;
    public String show_videostage;
    public String total_pv_fmt;
    public String summary;
    public String ugc_title;
    public String desc;
    public String description;
    public String thumbnail;
    public String fullScreenUrl;
    public String halfScreenUrl;
    public String size;
    public String publicType;

    public boolean is_new;
    public boolean is_trailer;
    public boolean isFrature;
    public boolean isKidEdu;
    public boolean isPaid;
    public boolean isVipTrailer;
    /** 1: a paid episode */
    public int pay_state;

    public long videoSize;
    public long videoSizeHD;
    public long videoSizeHD2;
    public long videoSize1080P;

    public boolean isDownloadFlagAssigned;
    public String limit;
    public String newLimit;
    public String vipDownloadFlag;
    public String passwordDownloadFlag;
    public String privateDownloadFlag;
    public String subScribeDownloadFlag;
    public String vipMark;
    public String vip_down_flag;

    private boolean cached;
    private int cache_state;
    private boolean playing;

    public String getShow_videostage() {
        return show_videostage;
    }

    public boolean isPay() {
        return pay_state == 1;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setCache_state(int cache_state) {
        this.cache_state = cache_state;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoid(String videoId) {
        this.videoId = videoId;
    }

    public void setShowid(String showId) {
        this.showId = showId;
    }

    /** "1": only VIP members may download this episode */
    public boolean isShowVipMark() {
        return "1".equals(vipMark);
    }

    /** "1": the download limit of the new rights applies */
    public boolean isNewLimitDownload() {
        return "1".equals(newLimit);
    }

    /** "1": downloadable once the show is subscribed */
    public boolean isNewSubscribedPlay() {
        return "1".equals(subScribeDownloadFlag);
    }

    /** The download rights of one episode, as the download-flag request answers them. */
    public static class SeriesVideoPermission {
        public String vid;
        public String title;
        public String description;
        public String limit;
        public String vipMark;
        public String vipDownloadFlag;
        public String passwordDownloadFlag;
        public String privateDownloadFlag;
        public String subScribeDownloadFlag;
    }
}
