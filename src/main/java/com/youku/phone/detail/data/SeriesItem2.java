package com.youku.phone.detail.data;

/**
 * An episode in the list of episodes that can be cached ahead (subscribed before it is out).
 */
public class SeriesItem2 {
    public String showId;
    public String showName;
    public String stage;
    public String title;
    public String type;
    public String category;
    public String thumb;
    public String coverUrl;
    public String ownerId;
    public String playVV;
    public String releaseDate;
    public boolean preDownFlag;
    public boolean canDownload;
    public boolean isCache;
}
