package com.youku.phone.detail.cms.dto;

import java.util.List;

/**
 * One item of a component: a video, show, person, banner or link, with what it shows and what a tap
 * does.
 */
public class ItemDTO {
    public ActionDTO action;
    public List<String> area;
    public String arg1;
    public String desc;
    public List<String> directors;
    public String duration;
    public String fansCount;
    public String flag;
    public boolean hasSubscribed;
    public String id;
    public String img;
    public boolean isAliStar;
    public String itemId;
    public String label;
    public Mark mark;
    public String ownerUid;
    public List<String> performers;
    public int positionEnd;
    public int positionStart;
    public String postsCount;
    public String releaseInfo;
    public String scm;
    public String showId;
    public String spm;
    public String stage;
    public ItemPageResult<ItemDTO> starItems;
    public String subType;
    public String subject;
    public String subtitle;
    public String subtitleLabel;
    public List<SubtitlesDTO> subtitles;
    public String summary;
    public String text;
    public String thumbImg;
    public String title;
    public String titleLabel;
    public List<String> topics;
    public String totalUp;
    public String totalVv;
    public String trackInfo;
    public String type;
    public boolean verified;
    public String verifiedIconRect;
    public String videoImg;
    public long videoSize;
    public long videoSize1080;
    public long videoSizeHD;
    public long videoSizeHD2;
    public String videoType;
    public List<ItemDTO> videolist;
    public String youkuRate;
    public boolean expandSwitch;
    public boolean media;

    /** The corner mark of an item: its text, colour style and background picture. */
    public static class Mark {
        public String type;
        public String text;
        public String style;
        public String bgImg;
    }

    public ActionDTO getAction() {
        return action;
    }

    public List<String> getArea() {
        return area;
    }

    public String getArg1() {
        return arg1;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getDirectors() {
        return directors;
    }

    public String getDuration() {
        return duration;
    }

    public String getFansCount() {
        return fansCount;
    }

    public String getFlag() {
        return flag;
    }

    public boolean getHasSubscribed() {
        return hasSubscribed;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public boolean getIsAliStar() {
        return isAliStar;
    }

    public String getItemId() {
        return itemId;
    }

    public String getLabel() {
        return label;
    }

    public Mark getMark() {
        return mark;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public List<String> getPerformers() {
        return performers;
    }

    public int getPositionEnd() {
        return positionEnd;
    }

    public int getPositionStart() {
        return positionStart;
    }

    public String getPostsCount() {
        return postsCount;
    }

    public String getReleaseInfo() {
        return releaseInfo;
    }

    public String getScm() {
        return scm;
    }

    public String getShowId() {
        return showId;
    }

    public String getSpm() {
        return spm;
    }

    public String getStage() {
        return stage;
    }

    public ItemPageResult<ItemDTO> getStarItems() {
        return starItems;
    }

    public String getSubType() {
        return subType;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubtitleLabel() {
        return subtitleLabel;
    }

    public List<SubtitlesDTO> getSubtitles() {
        return subtitles;
    }

    public String getSummary() {
        return summary;
    }

    public String getText() {
        return text;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleLabel() {
        return titleLabel;
    }

    public List<String> getTopics() {
        return topics;
    }

    public String getTotalUp() {
        return totalUp;
    }

    public String getTotalVv() {
        return totalVv;
    }

    public String getTrackInfo() {
        return trackInfo;
    }

    public String getType() {
        return type;
    }

    public boolean getVerified() {
        return verified;
    }

    public String getVerifiedIconRect() {
        return verifiedIconRect;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public long getVideoSize1080() {
        return videoSize1080;
    }

    public long getVideoSizeHD() {
        return videoSizeHD;
    }

    public long getVideoSizeHD2() {
        return videoSizeHD2;
    }

    public String getVideoType() {
        return videoType;
    }

    public List<ItemDTO> getVideolist() {
        return videolist;
    }

    public String getYoukuRate() {
        return youkuRate;
    }

    public boolean isExpandSwitch() {
        return expandSwitch;
    }

    public boolean isMedia() {
        return media;
    }
}
