package com.youku.http;

/**
 * The URLs of the app's HTTP API: a host of ApiUrls, a path with the common query
 * (getStatisticsParameter), then the request's own parameters. The history URLs come from the
 * play-history container.
 */
public class URLContainer extends com.youku.playhistory.http.URLContainer {
    /** The app-store page for rating the app, set from the start configuration. */
    public static String REVIEW_URL = "";

    private static String get(String host, String path) {
        return host + getStatisticsParameter("GET", path);
    }

    private static String post(String host, String path) {
        return host + getStatisticsParameter("POST", path);
    }

    public static String getInitURL() {
        return get(YOUKU_DOMAIN, "/app/init");
    }

    public static String getAdStartpageUrl() {
        return get(YOUKU_AD_DOMAIN, "/adv/startpage");
    }

    public static String getHomePageRecommendURL() {
        return get(YOUKU_HOME_DOMAIN, "/home/recommend");
    }

    public static String getHomePageLikeURL() {
        return get(YOUKU_GUESS_URL, "/home/like");
    }

    public static String getRecommandUrl(String cid) {
        return get(YOUKU_DOMAIN, "/channels/recommend") + "&cid=" + ApiUrls.URLEncoder(cid);
    }

    /** Ends with the page parameter, whose number Channel.nextPage appends (none: the first page). */
    public static String getChannelURL(String cid, String filter, String ob) {
        return get(YOUKU_DOMAIN, "/channels/videos") + "&cid=" + ApiUrls.URLEncoder(cid)
                + "&filter=" + ApiUrls.URLEncoder(filter) + "&ob=" + ApiUrls.URLEncoder(ob) + "&pg=";
    }

    public static String getFilterURL(String channelType, String cid) {
        return get(YOUKU_DOMAIN, "/channels/filters") + "&type=" + ApiUrls.URLEncoder(channelType) + "&cid=" + ApiUrls.URLEncoder(cid);
    }

    public static String getChannelRankCategoryURL() {
        return get(YOUKU_DOMAIN, "/rank/categories");
    }

    public static String getChannelRankURL(int category, int count) {
        return get(YOUKU_DOMAIN, "/rank/videos") + "&cid=" + category + "&pz=" + count;
    }

    public static String getAddFavouriteChannelURL(String cid) {
        return post(YOUKU_USER_DOMAIN, "/user/channels/add") + "&cid=" + ApiUrls.URLEncoder(cid);
    }

    public static String getDelFavouriteChannelURL(String cid) {
        return post(YOUKU_USER_DOMAIN, "/user/channels/delete") + "&cid=" + ApiUrls.URLEncoder(cid);
    }

    public static String getDetailLayout(String id) {
        return get(YOUKU_DETAIL_DOMAIN, "/detail/layout") + "&id=" + ApiUrls.URLEncoder(id);
    }

    public static String getDetailSpecialLayout(String id, String playListId) {
        return getDetailLayout(id) + "&playlist_id=" + ApiUrls.URLEncoder(playListId);
    }

    public static String getSeriesDescURL(String id, int page, int pageSize) {
        return get(YOUKU_DETAIL_DOMAIN, "/shows/series/desc") + "&id=" + ApiUrls.URLEncoder(id) + "&pg=" + page + "&pz=" + pageSize;
    }

    public static String getShowSeriesListURL(String id, int page, int pageSize, int order) {
        return get(YOUKU_DETAIL_DOMAIN, "/shows/series") + "&id=" + ApiUrls.URLEncoder(id) + "&pg=" + page + "&pz=" + pageSize + "&order=" + order;
    }

    public static String getVarietySeriesListURL(String id, int page, int pageSize, int order) {
        return get(YOUKU_DETAIL_DOMAIN, "/shows/variety") + "&id=" + ApiUrls.URLEncoder(id) + "&pg=" + page + "&pz=" + pageSize + "&order=" + order;
    }

    public static String getNextSeries(String showid, String vid) {
        return get(YOUKU_DETAIL_DOMAIN, "/shows/next") + "&showid=" + ApiUrls.URLEncoder(showid) + "&vid=" + ApiUrls.URLEncoder(vid);
    }

    public static String getAlbumsURL(String playListId, int page, int pageSize) {
        return get(YOUKU_DOMAIN, "/playlists/videos") + "&playlist_id=" + ApiUrls.URLEncoder(playListId) + "&pg=" + page + "&pz=" + pageSize;
    }

    public static String getRelatedVideoURL(String id, int type) {
        return get(YOUKU_DOMAIN, "/videos/related") + "&id=" + ApiUrls.URLEncoder(id) + "&type=" + type;
    }

    public static String getVideoPointURL(String vid) {
        return get(YOUKU_DOMAIN, "/videos/points") + "&vid=" + ApiUrls.URLEncoder(vid);
    }

    public static String getVideoDownloadDetailUrl(String vid) {
        return get(YOUKU_DOWNLOAD_DOMAIN, "/videos/download/detail") + "&vid=" + ApiUrls.URLEncoder(vid);
    }

    public static String getUpVideoURL(String vid) {
        return post(YOUKU_HUDONG_DOMAIN, "/videos/up") + "&vid=" + ApiUrls.URLEncoder(vid);
    }

    public static String getDownVideoURL(String vid) {
        return post(YOUKU_HUDONG_DOMAIN, "/videos/down") + "&vid=" + ApiUrls.URLEncoder(vid);
    }

    /** type 0 asks for the counts of ups, 1 for the counts of downs. */
    public static String getUpAndDownURL(String vid, int type) {
        return get(YOUKU_HUDONG_DOMAIN, "/videos/updown") + "&vid=" + ApiUrls.URLEncoder(vid) + "&type=" + type;
    }

    public static String getVideoCommentURL(String vid, int page) {
        return get(YOUKU_HUDONG_DOMAIN, "/comments") + "&vid=" + ApiUrls.URLEncoder(vid) + "&pg=" + page;
    }

    public static String getAddCommentURL(String vid) {
        return post(YOUKU_HUDONG_DOMAIN, "/comments/add") + "&vid=" + ApiUrls.URLEncoder(vid);
    }

    public static String getAddCommentURL(String vid, String text) {
        return getAddCommentURL(vid) + "&content=" + ApiUrls.URLEncoder(text);
    }

    public static String getCommentCaptchaUrl(int width, int height) {
        return get(YOUKU_HUDONG_DOMAIN, "/comments/captcha") + "&width=" + width + "&height=" + height;
    }

    public static String getCaptchaUrl() {
        return get(YOUKU_USER_DOMAIN, "/user/captcha");
    }

    public static String getAddFavURL(String vid) {
        return post(YOUKU_FAVORITE_DOMAIN, "/user/favorites/add") + "&vid=" + ApiUrls.URLEncoder(vid);
    }

    public static String getDelFavoriteURL(String vid) {
        return post(YOUKU_FAVORITE_DOMAIN, "/user/favorites/delete") + "&vid=" + ApiUrls.URLEncoder(vid);
    }

    /** Ends with the page parameter, whose value the caller appends. */
    public static String getFavoriteURLHD(String pageSize) {
        return get(YOUKU_FAVORITE_DOMAIN, "/user/favorites") + "&pz=" + ApiUrls.URLEncoder(pageSize) + "&pg=";
    }

    public static String getAddHistoryURL(String vid, String showid, int point) {
        return getAddHistoryURL(vid, showid, null, point);
    }

    public static String getDeleteHistory(String vid, String showid) {
        return post(YOUKU_USER_DOMAIN, "/user/history/delete") + "&vid=" + ApiUrls.URLEncoder(vid) + "&showid=" + ApiUrls.URLEncoder(showid);
    }

    public static String getUserTags() {
        return get(YOUKU_USER_DOMAIN, "/user/tags");
    }

    public static String addUserTag(String tag) {
        return post(YOUKU_USER_DOMAIN, "/user/tags/add") + "&tag=" + ApiUrls.URLEncoder(tag);
    }

    public static String getDelUserTagURL(String tid) {
        return post(YOUKU_USER_DOMAIN, "/user/tags/delete") + "&tid=" + ApiUrls.URLEncoder(tid);
    }

    public static String getSearchKeys(String keys) {
        return get(YOUKU_SEARCH_DOMAIN, "/search/suggest") + "&keywords=" + ApiUrls.URLEncoder(keys);
    }

    public static String getSearchGenre() {
        return get(YOUKU_SEARCH_DOMAIN, "/search/genres");
    }

    public static String getSearchVideosUrl() {
        return get(YOUKU_SEARCH_DOMAIN, "/search/hot");
    }

    public static String getUrlSearch(String keyword, String cid, int ob, String starttime, String endtime) {
        return search("/search/shows", keyword, cid, ob, starttime, endtime);
    }

    /** Ends with the page parameter, whose number VideoChannel.nextPage appends. */
    public static String getUrlVideoSearch(String keyword, String cid, int ob, String starttime, String endtime) {
        return search("/search/videos", keyword, cid, ob, starttime, endtime) + "&pg=";
    }

    private static String search(String path, String keyword, String cid, int ob, String starttime, String endtime) {
        return get(YOUKU_SEARCH_DOMAIN, path) + "&keyword=" + ApiUrls.URLEncoder(keyword) + "&cid=" + ApiUrls.URLEncoder(cid)
                + "&ob=" + ob + "&starttime=" + ApiUrls.URLEncoder(starttime) + "&endtime=" + ApiUrls.URLEncoder(endtime);
    }

    public static String getUploadCategoryURL() {
        return get(YOUKU_DOMAIN, "/upload/categories");
    }

    /** state null leaves the setting of that type as it is and only reads it. */
    public static String getPushCollectionURL(int type, String state) {
        String url = post(YOUKU_DOMAIN, "/push/settings") + "&type=" + type;
        return state == null ? url : url + "&state=" + ApiUrls.URLEncoder(state);
    }

    public static String getPushFeedbackForOpenURL(String mid) {
        return post(YOUKU_DOMAIN, "/push/feedback") + "&mid=" + ApiUrls.URLEncoder(mid) + "&action=open";
    }

    public static String getPushFeedbackForReceiveURL(String mid) {
        return post(YOUKU_DOMAIN, "/push/feedback") + "&mid=" + ApiUrls.URLEncoder(mid) + "&action=receive";
    }
}
