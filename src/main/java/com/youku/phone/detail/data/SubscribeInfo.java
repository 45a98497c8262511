package com.youku.phone.detail.data;

import com.youku.detail.vo.Pit;

/**
 * The uploader of a video, who can be followed.
 */
public class SubscribeInfo extends Pit {
    public String uid;
    public String name;
    public String iconUrl;
    public String showId;
    public String followers_count;
    public String flag;
    public boolean isfriend;
    public boolean isCertified;
    public String certifiedUrl;
    public boolean is_media;
}
