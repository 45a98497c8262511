package com.youku.phone.detail.util;

/**
 * The current state of each part of the detail page, as the message code that last set it (0 before
 * any), and the page's switches.
 */
public class DetailConstants {
    public static int albumCountState = 0;
    public static int autoCacheState = 0;
    public static int cacheCardState = 0;
    public static int cacheRefreshState = 0;
    public static int commentsState = 0;
    public static int detailType = 0;
    public static int downloadState = 0;
    public static int episodeLoadStatus = 0;
    public static int fullScreenState = 0;
    public static int interestsState = 0;
    public static int landState = 0;
    public static int liveState = 0;
    public static int loadingState = 0;
    public static int pageState = 0;
    public static int payState = 0;
    public static int relatedDataState = 0;
    public static int relatedPartType = 0;
    public static int seriesCardState = 0;
    public static int subscribeState = 0;
    public static int trailerState = 0;
    public static boolean collectEnabled = true;
    public static boolean dataLoaded = false;
}
