package com.youku.vo;

/**
 * One watched video of the play history: where it was left (point, in seconds), its show and
 * episode, and when it was last played.
 */
public class HistoryVideoInfo {
    public static final int PLAY = 0;
    public static final int REPLAY = 1;
    public static final int PLAY_NEXT = 2;

    public String title;
    public String videoId;
    public String showId;
    public int point;
    public int duration;
    public long lastupdate;
    public int isstage;
    public int stage;
    public String playlistId;
    public int album_video_count;
    public int is_panorama;
    public int tp;
    public String cg;
    public int lang;
    public String showKind;
    public String showName;
    public String showThumbUrl;
    public String showVThumbUrl;
    /** Name of the device class it was last watched on, if another one. */
    public String hwclass;
    private String img_hd;
    private boolean cached;

    public String getTitle() {
        return title;
    }

    public String getVideoid() {
        return videoId;
    }

    public String getShowid() {
        return showId;
    }

    public int getPoint() {
        return point;
    }

    public int getStage() {
        return stage;
    }

    public int getIsstage() {
        return isstage;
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

    public void setPoint(int point) {
        this.point = point;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIsstage(int isstage) {
        this.isstage = isstage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public long getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(long lastupdate) {
        this.lastupdate = lastupdate;
    }

    public String getImg_hd() {
        return img_hd;
    }

    public void setImg_hd(String img_hd) {
        this.img_hd = img_hd;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public String getHwclassStr() {
        return hwclass;
    }

    /** Watched to the end: at most a minute left. */
    public boolean getIsPlaytEnd() {
        return duration > 0 && duration - point <= 60;
    }

    /** Continue where it was left, watch again, or go on with the next episode. */
    public int getPlaytype() {
        if (!getIsPlaytEnd()) {
            return PLAY;
        }
        return isstage > 0 ? PLAY_NEXT : REPLAY;
    }

    /** The point as "mm:ss", or "h:mm:ss" past an hour. */
    public String getPointStr() {
        int h = point / 3600;
        int m = point % 3600 / 60;
        int s = point % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
