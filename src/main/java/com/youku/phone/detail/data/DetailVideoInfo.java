package com.youku.phone.detail.data;

/**
 * The video and show of the detail page, as the detail response gives them: ids, titles, the
 * info panel texts (cast, area, category...), rights and switches, download sizes, tracking.
 */
public class DetailVideoInfo {
    public String videoId;
    public String showId;
    public String showid;
    public String playlistId;
    public String fetch_id;
    public String userId;
    public String title;
    public String desc;
    public String cats;
    public int cats_id;
    public String genre;
    public String area;
    public String actors;
    public String directors;
    public String host;
    public String singers;
    public String voice;
    public String original;
    public String publisher;
    public String showdate;
    public String topics;
    public String show_subtitle;
    public String secondLine;
    public String thirdLineSummary;
    public String tag_type;
    public String global;
    public String imgShow;
    public String reportUrl;
    public String[] animeEdition;
    public String[] hasvideotype;
    public String videoType;
    public int videoTypeCode;
    public String videoTypeIcon;
    public String videoRightType;
    public int episode_total;
    public int total_up;
    public int like_disabled;
    public int bingeWatchingStatus;
    public boolean embedded;
    public boolean isFavorite;
    public boolean showCompleted;
    public boolean allowDownload;
    public boolean allowShare;
    public boolean allowTrack;
    public boolean alreadyTRack;
    public boolean hasTRackNotice;
    public boolean revealFunctionBarSwitch;
    public boolean isShowAllVideoDetail;
    public String trackNotice;
    public String trackAllowStatus;
    public int videoSize;
    public int videoSizeHD;
    public int videoSizeHD2;
    public int videoSize1080P;
    public String abtest;
    public String abtestMark;
    public String spmA;
    public String spmB;
    public String utparam;

    /** download rights of the video (old and new form) */
    public Permissions permissions = new Permissions();
    public NewPermissions newPermissions = new NewPermissions();
    public String show_videotype;

    private int type;
    private String rate;
    private String douban_rate;
    private String playTimes;
    private String imageString;
    private boolean allowLike = true;
    private boolean expandSwitch;

    public String getVideoId() {
        return videoId;
    }

    public String getVideoid() {
        return videoId;
    }

    public String getShow_videotype() {
        return show_videotype;
    }

    public String getShowid() {
        return showid != null ? showid : showId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setDouban_rate(String douban_rate) {
        this.douban_rate = douban_rate;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public boolean isAllowLike() {
        return allowLike;
    }

    public void setAllowLike(boolean allowLike) {
        this.allowLike = allowLike;
    }

    public void setExpandSwitch(boolean expandSwitch) {
        this.expandSwitch = expandSwitch;
    }

    @Override
    public String toString() {
        return "DetailVideoInfo{videoId=" + videoId + ", showId=" + showId + ", title=" + title
                + ", type=" + type + ", cats=" + cats + ", rate=" + rate + ", playTimes=" + playTimes
                + ", douban_rate=" + douban_rate + ", expandSwitch=" + expandSwitch + "}";
    }

    public static class Permissions {
        public String vid;
        public int limit;
        public int vip_down_flag;
    }

    /** The download rights in the new form (the same fields as an episode's). */
    public static class NewPermissions {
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
