package com.youku.service.launch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface ILaunch {
    void launchHomePage(Context context);

    void initHomePage();

    void goLogin(Context context);

    void goLogin(Context context, String loginTips);

    void goLoginForResult(Activity context, int requestCode);

    void goLoginForResult(Activity context, int requestCode, String loginTips);

    void goLoginForResult(Fragment context, int requestCode);

    void goLoginForResult(Fragment context, int requestCode, String loginTips);

    void goPlayLive(Context context, String liveid, String liveurl, String liveimg);

    void goPlayLive(Context context, String liveid, String liveurl, String liveimg, boolean isPay, String playlist_id, int video_channel_type);

    void goPlay(Context context, String vid);

    void goPlay(Context context, String vid, String playlist_id);

    void goPlayToComment(Context context, String vid, String playlist_id);

    void goPlayToComment(Context context, String vid, String video_name, String playlist_id, int video_source);

    void goPlayToComment(Context context, String vid, String video_name, String playlist_id, int video_source, boolean isNoAdv, boolean isNoMid);

    void goPlay(Context context, String vid, String video_name, int video_source, boolean isPay);

    void goPlay(Context context, String vid, String video_name, String playlist_id, int video_source, boolean isPay);

    void goPlay(Context context, Bundle bundle);

    void goPlay(Context context, String vid, String video_name, int video_source, boolean isPay, boolean isDirectHorizontal, boolean isNoAdv, boolean isNoMid);

    void goPlay(Context context, String vid, String video_name, int video_source, boolean isPay, boolean isDirectHorizontal, boolean isNoAdv, boolean isNoMid, String from);

    void goPlayerWithvideoStage(Context context, String video_name, String vid, String playlist_id, int video_source, boolean isPay);

    void goLocalPlayerWithPoint(Context context, String video_name, String vid, int video_source);

    void goLocalPlayerWithPoint(Context context, String video_name, String vid, String playlist_id, int video_source);

    void goPlayLocalVideo(Context context, String video_name, String video_url, int video_source);

    void launchGameCenterHomeActivity(Context context);

    void launchInteractionWebView(Context context, String url, Bundle bundle);

    void launchHaveBuyActivity(Context context);

    void launchCaptureActivity(Context context);

    void launchScoreActivity(Context context);

    void launchHistoryActivity(Context context);

    void launchSettingsActivity(Context context);

    void goScore(Activity act);

    void showEggDialog(Context context);

    void goInteractionWebView(Context context, String url);

    void goWebView(Context context, String url);

    void goWebViewWithParameter(Context context, String url, String parameter);

    void goWebView(Context context, String url, String title, boolean showShareIcon);

    void goWebView(Context context, String url, String title, boolean showShareIcon, boolean isAdver);

    void goBrowser(Context context, String url);

    void lanchPaidActivity(Context context);

    void goCommunityActivity(Context context);

    void goCommunityActivity(Context context, Bundle bundle);

    void goCommunityHotListActivityy(Context context);

    void goTopicActivity(Context context, String topicId);

    void goFavoritePageActivity(Context context);

    void goFavoritePageActivity(Context context, Bundle bundle);

    void goMyCollectionsActivity(Context context);

    void goMyCollectionsActivity(Context context, Bundle bundle);

    void enterLaifengRoom(Context context, String uid, String extendString);

    void enterLaifengRoom(Context context, String uid, String extendString, int playbackStatus);

    void enterLaifengHomePage(String uid);

    void enterLaifenBeginShow(String uid);

    void goUserChannel(Context context, String channelId, String channelName, String showType);

    void goZpdLive(Context context, String uid);

    void gotoMyUploadVideoPageActivityForResult(Activity context, String uid, int requestCode);

    void goSearchActivity(Context context);

    void goSearchActivity(Context context, boolean isFromVip);

    void goChannelActivity(Context context, String categoryId, String title);

    void goChannelActivity(Context context, String categoryId, String title, int firstTab);

    void launchPay(Context context, String url, Bundle bundle);

    void skipAd(Activity context);

    void launchFillActivity(Context context);

    void goVipProductPayActivity(Activity act);

    void goDownloadPage(Context context);

    void goDownloadPageInner(Context context, String go, String showid);

    void launchChannelRankActivity(Context context);

    void launchChannelActivity(Context context, String categoryid, String categoryName);

    void launchChannelActivity(Context context, String categoryId, String categoryName, String filter, int isall);

    void launchChannelActivity(Context context, String categoryid, String categoryName, String filter);

    void launchChannelActivity(Context context, Bundle bundle);

    void launchExploreCollectionsActivity(Context context);

    void launchHomePageActivity(Context context);
}
