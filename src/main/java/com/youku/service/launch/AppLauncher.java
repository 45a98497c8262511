/*
 * Implements ILaunch as a lazily created singleton that turns navigation requests into screen
 * launches. Many methods collect extras in an Intent or Bundle and pass them to Nav with a route
 * URI. A few start an Activity directly. The rest forward to helpers such as PassportManager2,
 * WebViewUtils, YoukuUtil, SearchLauncher or LaiFengManager. Shorter overloads delegate to a
 * fuller one and fill defaults such as an empty tips string or a null playlist id. The only shared
 * state is the static instance. Home-page and login launches are gated on
 * AppUtils.isClickIntervalElapsed(500) and do nothing when that check returns false.
 */
package com.youku.service.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.atlas.versionInfo.BaselineInfoManager;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.youku.config.YoukuSwitch;
import com.youku.core.egg.EggDialog;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.pad.R;
import com.youku.phone.search.SearchLauncher;
import com.youku.service.ServiceLocator;
import com.youku.service.network.AppUtils;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;
import com.youku.service.login.ILogin;
import com.youku.service.passport.PassportManager2;
import com.youku.util.YoukuUtil;
import com.youku.util.LaiFengManager;
import com.youku.vip.api.VipPayAPI;
import com.youku.weex.YKWXUtils;

public class AppLauncher implements ILaunch {

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static AppLauncher instance;

    private AppLauncher() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot each build an
     * instance. The private constructor leaves this as the only way to get one.
     */
    public static synchronized AppLauncher getInstance() {
        if (instance == null) {
            instance = new AppLauncher();
        }
        return instance;
    }

    /**
     * Extra key under which the detail-route branch of goPlayLive stores video_channel_type.
     */
    public final String channelTypeKey = "video_channel_type";

    /**
     * @Title: launchHomePage
     * @Description: go to the homepage
     * @param context
     * @see ILaunch.launchHomePage
     */
    @Override
    public void launchHomePage(Context context) {
        // When the interval check fails the call is dropped without any launch or feedback.
        if (AppUtils.isClickIntervalElapsed(500)) {
            Intent it = new Intent();
            it.setClassName(context, "com.youku.ui.activity.HomePageActivity");

            // CLEAR_TOP with SINGLE_TOP makes Android reuse an existing HomePageActivity in the
            // task and finish the activities above it. NEW_TASK lets a non-Activity context start
            // it.
            int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
            it.setFlags(flags);
            context.startActivity(it);
        }
    }

    @Override
    public void initHomePage() {

    }

    /**
     * @Title: goLogin
     * @Description: go to the login logic
     * @param context
     * @see ILaunch.goLogin
     */
    @Override
    public void goLogin(Context context) {
        // Delegates with an empty tips string, so this overload goes through the same
        // click-interval gate.
        goLogin(context, "");
    }

    /**
     * @Title: goLogin
     * @Description: go to the login logic with a tips
     * @param context
     * @param loginTips
     * @see ILaunch.goLogin
     */
    @Override
    public void goLogin(Context context, String loginTips) {
        if (AppUtils.isClickIntervalElapsed(500)) {
            PassportManager2.getInstance().startLoginActivity(context, loginTips);
        }
    }

    /**
     * @Title: goLoginForResult
     * @Description: go to the login logic from the activity
     * @param context
     * @param requestCode
     * @see ILaunch.goLoginForResult
     */
    @Override
    public void goLoginForResult(Activity context, int requestCode) {
        // Same default as goLogin: an empty tips string, forwarded together with the caller's
        // request code.
        goLoginForResult(context, requestCode, "");
    }

    /**
     * @Title: goLoginForResult
     * @Description: go to the login logic from the activity with a tips
     * @param context
     * @param requestCode
     * @param loginTips
     *            登录提示的tips,可为空，为空 为默认
     * @see ILaunch.goLoginForResult
     */
    @Override
    public void goLoginForResult(Activity context, int requestCode, String loginTips) {
        // The request code and tips are handed to PassportManager2 unchanged once the interval
        // check passes.
        if (AppUtils.isClickIntervalElapsed(500)) {
            PassportManager2.getInstance().startLoginActivityForResult(context, requestCode, loginTips);
        }
    }

    /**
     * @Title: goLoginForResult
     * @Description: go to the login logic from the fragment
     * @param context
     * @param requestCode
     * @see ILaunch.goLoginForResult
     */
    @Deprecated
    @Override
    public void goLoginForResult(Fragment context, int requestCode) {
        if (AppUtils.isClickIntervalElapsed(500)) {
            PassportManager2.getInstance();
        }
    }

    /**
     * @Title: goLoginForResult
     * @Description: go to the login logic from the fragment with a tips
     * @param context
     * @param requestCode
     * @param loginTips
     *            登录提示的tips,可为空，为空 为默认
     * @see ILaunch.goLoginForResult
     */
    @Deprecated
    @Override
    public void goLoginForResult(Fragment context, int requestCode, String loginTips) {
        if (AppUtils.isClickIntervalElapsed(500)) {
            // Passes the fragment itself, so the login flow is tied to the fragment rather than to
            // its host activity.
            PassportManager2.getInstance().showFragmentTips(context, requestCode, loginTips);
        }
    }

    /**
     * @Title: goPlayLive
     * @Description: go to play the video
     * @param context
     * @param liveid
     * @param liveurl
     * @param liveimg
     */
    @Override
    public void goPlayLive(Context context, String liveid, String liveurl, String liveimg) {
        // Forwards all four values unchanged to YoukuUtil.playLive.
        YoukuUtil.playLive(context, liveid, liveurl, liveimg);
    }

    /**
     * @Title: goPlayLive
     * @Description: go to play the video
     * @param context
     * @param liveid
     * @param liveurl
     * @param liveimg
     * @param isPay
     * @param playlist_id
     *            null需要合法处理
     * @param video_channel_type
     */
    @Override
    public void goPlayLive(Context context, String liveid, String liveurl, String liveimg, boolean isPay,
            String playlist_id, int video_channel_type) {
        // A non-empty liveid goes to YoukuUtil.playLive, and isPay, playlist_id and
        // video_channel_type are not passed on. A null or empty liveid falls through to the
        // video_player route with every value as an extra. For example, liveid "" stores liveid ""
        // along with the rest.
        if (!TextUtils.isEmpty(liveid)) {
            YoukuUtil.playLive(context, liveid, liveurl, liveimg);
        } else {
            // The Intent serves as a container for the extras: only it.getExtras() is handed to
            // Nav, and the route URI picks the destination.
            Intent it = new Intent();
            it.setClassName(context, "com.youku.ui.activity.DetailActivity");
            int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
            it.setFlags(flags);
            it.putExtra("liveid", liveid);
            it.putExtra("liveurl", liveurl);
            it.putExtra("liveimg", liveimg);
            it.putExtra("isPay", isPay);
            // Stored under channelTypeKey ("video_channel_type") as an int extra.
            it.putExtra(channelTypeKey, video_channel_type);
            it.putExtra("playlist_id", playlist_id);
            // playlist_id is written even when null, so the key is present with a null value.
            Nav.from(context).withExtras(it.getExtras()).toUri("youkuhd://video/video_player");
        }

    }

    /**
     * @Title: goPlay
     * @param context
     * @param vid
     *            video's id
     */
    @Override
    public void goPlay(Context context, String vid) {
        // Delegates with a null playlist id.
        goPlay(context, vid, null);
    }

    /**
     * @Title: goPlay
     * @param context
     * @param vid
     *            video's id
     * @param playlist_id
     *            null需要合法处理
     */
    @Override
    public void goPlay(Context context, String vid, String playlist_id) {
        Intent it = new Intent();
        it.setClassName(context, "com.youku.ui.activity.DetailActivity");
        // putExtra returns the Intent, so the calls chain. Unlike the other goPlay overloads,
        // playlist_id is stored here even when it is null or empty.
        it.putExtra("video_id", vid).putExtra("playlist_id", playlist_id);
        Nav.from(context).withExtras(it.getExtras()).toUri("youkuhd://video/video_player");
    }

    /**
     * @Title: goPlayToComment
     * @param context
     * @param vid
     *            video's id
     * @param playlist_id
     *            null需要合法处理
     */
    @Override
    public void goPlayToComment(Context context, String vid, String playlist_id) {
        Intent it = new Intent();
        it.setClassName(context, "com.youku.ui.activity.DetailActivity");
        // Tags the launch with detail_action "startComment". This is the only difference from a
        // plain goPlay with the same vid.
        it.putExtra("video_id", vid).putExtra("detail_action", "startComment");
        // The playlist keys are added only for a non-empty id. For example, playlist_id null or ""
        // adds neither key. "p1" adds playlist_id "p1" and lastViewVid equal to vid.
        if (!TextUtils.isEmpty(playlist_id)) {
            it.putExtra("playlist_id", playlist_id).putExtra("lastViewVid", vid);
        }
        Nav.from(context).withExtras(it.getExtras()).toUri("youkuhd://video/video_player");
    }

    /**
     * @Title: goPlayToComment
     * @param context
     * @param vid
     *            video's id
     * @param video_name
     * @param playlist_id
     *            null需要合法处理
     * @param video_source
     */
    @Override
    public void goPlayToComment(Context context, String vid, String video_name, String playlist_id, int video_source) {
        Intent it = new Intent();
        it.setClassName(context, "com.youku.ui.activity.DetailActivity");
        // video_source travels under the "point" key, and the title under "title".
        it.putExtra("video_id", vid).putExtra("title", video_name).putExtra("detail_action", "startComment")
                .putExtra("point", video_source);
        if (!TextUtils.isEmpty(playlist_id)) {
            it.putExtra("playlist_id", playlist_id).putExtra("lastViewVid", vid);
        }
        Nav.from(context).withExtras(it.getExtras()).toUri("youkuhd://video/video_player");
    }

    /**
     * @Title: goPlayToComment
     * @param context
     * @param vid
     *            video's id
     * @param video_name
     * @param playlist_id
     *            null需要合法处理
     * @param video_source
     * @param isNoAdv
     * @param isNoMid
     */
    @Override
    public void goPlayToComment(Context context, String vid, String video_name, String playlist_id, int video_source,
            boolean isNoAdv, boolean isNoMid) {
        Intent it = new Intent();
        it.setClassName(context, "com.youku.ui.activity.DetailActivity");
        it.putExtra("video_id", vid).putExtra("title", video_name).putExtra("detail_action", "startComment")
                .putExtra("point", video_source);
        if (!TextUtils.isEmpty(playlist_id)) {
            it.putExtra("playlist_id", playlist_id).putExtra("lastViewVid", vid);
        }
        // The two flags are written only when true. A receiver reading them with a false default
        // sees the same value whether the key is absent or false.
        if (isNoAdv) {
            it.putExtra("isNoAdv", isNoAdv);
        }
        if (isNoMid) {
            it.putExtra("isNoMid", isNoMid);
        }
        Nav.from(context).withExtras(it.getExtras()).toUri("youkuhd://video/video_player");
    }

    /**
     * @Description: This method can go to the play video activity.
     * @param context
     *            当前上下文
     * @param vid
     *            视频vid
     * @param video_name
     *            视频标题
     * @param video_source
     *            播放位置
     * @param isPay
     *            是否付费
     */
    @Override
    public void goPlay(Context context, String vid, String video_name, int video_source, boolean isPay) {
        // Passes a null playlist id, so the six-argument overload adds no playlist keys.
        goPlay(context, vid, video_name, null, video_source, isPay);
    }

    @Override
    public void goPlay(Context context, String vid, String video_name, String playlist_id, int video_source,
            boolean isPay) {
        Intent it = new Intent();
        it.setClassName(context, "com.youku.ui.activity.DetailActivity");
        // isPay is always written, unlike the optional flags in other overloads.
        it.putExtra("title", video_name).putExtra("video_id", vid).putExtra("point", video_source)
                .putExtra("isPay", isPay);
        if (!TextUtils.isEmpty(playlist_id)) {
            // lastViewVid repeats the vid so the destination gets it alongside the playlist id.
            it.putExtra("playlist_id", playlist_id).putExtra("lastViewVid", vid);
        }

        Nav.from(context).withExtras(it.getExtras()).toUri("youkuhd://video/video_player");
    }

    /**
     * @Title: goPlay
     * @param context
     * @param bundle
     *            传入bundle
     */
    @Override
    public void goPlay(Context context, Bundle bundle) {
        Intent it = new Intent();
        it.setClassName(context, "com.youku.ui.activity.DetailActivity");
        // All entries of the caller's bundle are copied into the Intent's extras, and those extras
        // are what Nav receives.
        it.putExtras(bundle);
        Nav.from(context).withExtras(it.getExtras()).toUri("youkuhd://video/video_player");
    }

    /**
     * Title: goPlay
     *
     * @param context
     * @param video_name
     * @param vid
     * @param isDirectHorizontal
     *            是否竖版直接到横版直接播放的入口
     * @param isNoAdv
     *            竖转横广告开关：true 不出广告
     * @param isNoMid
     *            竖转横结束自动播放开关：true 不自播
     */
    @Override
    public void goPlay(Context context, String vid, String video_name, int video_source, boolean isPay,
            boolean isDirectHorizontal, boolean isNoAdv, boolean isNoMid) {
        // Delegates with from set to an empty string.
        goPlay(context, vid, video_name, video_source, isPay, isDirectHorizontal, isNoAdv, isNoMid, "");
    }

    /**
     * Title: goPlay
     *
     * @param context
     * @param video_name
     * @param vid
     * @param isDirectHorizontal
     *            是否竖版直接到横版直接播放的入口
     * @param isNoAdv
     *            竖转横广告开关：true 不出广告
     * @param isNoMid
     *            竖转横结束自动播放开关：true 不自播
     * @param from
     */
    @Override
    public void goPlay(Context context, String vid, String video_name, int video_source, boolean isPay,
            boolean isDirectHorizontal, boolean isNoAdv, boolean isNoMid, String from) {
        Intent it = new Intent();
        it.setClassName(context, "com.youku.ui.activity.DetailActivity");
        it.putExtra("title", video_name).putExtra("video_id", vid).putExtra("point", video_source)
                .putExtra("isPay", isPay);
        // isDirectHorizontal, isNoAdv and isNoMid are each added only when true. No playlist keys
        // are set in this overload.
        if (isDirectHorizontal) {
            it.putExtra("isDirectHorizontal", isDirectHorizontal);
        }
        if (isNoAdv) {
            it.putExtra("isNoAdv", isNoAdv);
        }
        if (isNoMid) {
            it.putExtra("isNoMid", isNoMid);
        }
        // from is always written, even when it is the empty default.
        it.putExtra("from", from);
        Nav.from(context).withExtras(it.getExtras()).toUri("youkuhd://video/video_player");
    }

    /**
     * @Title: goPlayerWithvideoStage
     * @param context
     *            当前上下文
     * @param video_name
     *            视频名称
     * @param vid
     *            视频的vid
     * @param video_source
     *            视频剧集
     * @param isPay
     *            是否付费
     */
    @Override
    public void goPlayerWithvideoStage(Context context, String video_name, String vid, String playlist_id,
            int video_source, boolean isPay) {
        Intent it = new Intent();
        it.setClassName(context, "com.youku.ui.activity.DetailActivity");
        // Unlike the other play overloads, video_source is stored under "video_stage" rather than
        // "point".
        it.putExtra("title", video_name).putExtra("video_id", vid).putExtra("video_stage", video_source)
                .putExtra("isPay", isPay);
        if (!TextUtils.isEmpty(playlist_id)) {
            it.putExtra("playlist_id", playlist_id).putExtra("lastViewVid", vid);
        }

        Nav.from(context).withExtras(it.getExtras()).toUri("youkuhd://video/video_player");
    }

    /**
     * @Title: goLocalPlayerWithPoint
     * @param context
     * @param video_name
     * @param vid
     * @param video_source
     */
    @Override
    public void goLocalPlayerWithPoint(Context context, String video_name, String vid, int video_source) {
        // Delegates with a null playlist id. The five-argument version still writes the
        // playlist_id key, with a null value.
        goLocalPlayerWithPoint(context, video_name, vid, null, video_source);
    }

    /**
     * @Title: goLocalPlayerWithPoint
     * @param context
     * @param video_name
     * @param vid
     * @param playlist_id
     *            null需要合法处理
     * @param video_source
     */
    @Override
    public void goLocalPlayerWithPoint(Context context, String video_name, String vid, String playlist_id,
            int video_source) {
        // Looks up the download record for vid. When none exists, the method returns without
        // launching anything and without telling the caller.
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(vid);
        if (null != info) {
            Intent it = new Intent();
            it.setClassName(context, "com.youku.ui.activity.DetailActivity");
            it.putExtra("isFromLocal", true);
            it.putExtra("video_id", vid);
            it.putExtra("title", video_name);
            it.putExtra("point", video_source);
            it.putExtra("playlist_id", playlist_id);
            // Copies the orientation from the download record so the player gets it without a
            // second lookup.
            it.putExtra("isVerticalVideo", info.isVerticalVideo);
            String uri = "youkuhd://video/video_player?isFromLocal=true&video_id=" + vid + "&point=" + video_source;
            Nav.from(context).withExtras(it.getExtras()).toUri(uri);
        }
    }

    // 播放本地视频
    @Override
    public void goPlayLocalVideo(Context context, String video_name, String video_url, int video_source) {
        // Plays by file path with no video id. The flag key is "isfromLocalVideo", spelled
        // differently from the "isFromLocal" key used for downloaded videos.
        Intent it = new Intent();
        it.setClassName(context, "com.youku.ui.activity.DetailActivity");
        it.putExtra("videoPath", video_url);
        it.putExtra("point", video_source);
        it.putExtra("title", video_name);
        it.putExtra("isfromLocalVideo", true);
        Nav.from(context).withExtras(it.getExtras()).toUri("youkuhd://video/video_player");
    }

    @Override
    public void launchGameCenterHomeActivity(Context context) {
    }

    @Override
    public void launchInteractionWebView(Context context, String url, Bundle bundle) {
        // Forwards url and bundle unchanged to WebViewUtils.
        WebViewUtils.launchInteractionWebView(context, url, bundle);
    }

    @Override
    public void launchHaveBuyActivity(Context context) {
    }

    @Override
    public void launchCaptureActivity(Context context) {
        // Opens the capture route with no extras. The score, history and settings launchers below
        // follow the same pattern.
        Nav.from(context).toUri("youku://capture");
    }

    @Override
    public void launchScoreActivity(Context context) {
        Nav.from(context).toUri("youku://score");
    }

    @Override
    public void launchHistoryActivity(Context context) {
        Nav.from(context).toUri("youku://history");
    }

    @Override
    public void launchSettingsActivity(Context context) {
        Nav.from(context).toUri("youku://settings_activity");
    }

    @Override
    public void goScore(Activity act) {
        // Forwards the activity to YoukuUtil.goScore.
        YoukuUtil.goScore(act);
    }

    @Override
    public void showEggDialog(Context context) {
        boolean isDevVersion = BaselineInfoManager.instance().currentVersionName().split("\\.").length > 3;
        int type = 0;
        // publish_type is a string resource parsed as an int. A non-numeric value, or any other
        // exception, leaves type at 0.
        try {
            type = Integer.parseInt(context.getResources().getString(R.string.publish_type));
        } catch (Exception e) {
            type = 0;
        }
        boolean isBetalVersion = type != 0;
        if (!isBetalVersion || isDevVersion) {
            EggDialog.showEggDialog(context);
        }
    }

    @Override
    public void goInteractionWebView(Context context, String url) {
        // Delegates with a null bundle.
        openInteractionWebView(context, url, null);
    }

    /**
     * 内页WebView
     *
     * @param context 上下文
     * @param url     内页地址
     * @param bundle  附加参数
     */
    public void openInteractionWebView(Context context, String url, Bundle bundle) {
        WebViewUtils.launchInteractionWebView(context, url, bundle);
    }


    @Override
    public void goWebView(Context context, String url) {
        // Fills the defaults: no title, no share icon and not an ad.
        goWebView(context, url, null, false, false);
    }

    @Override
    public void goWebViewWithParameter(Context context, String url, String parameter) {
        // The parameter string is passed in the title position of the five-argument overload.
        goWebView(context, url, parameter, false, false);
    }

    @Override
    public void goWebView(Context context, String url, String title, boolean showShareIcon) {
        // showShareIcon is accepted by the five-argument overload but does not appear in its body.
        goWebView(context, url, title, showShareIcon, false);
    }

    @Override
    public void goWebView(Context context, String url, String title, boolean showShareIcon, boolean isAdver) {
        Bundle bundle = new Bundle();
        // Weex URLs go to YKWXUtils.launchWeex with the title only. The Bundle is filled only in
        // the other branch, so isAdver reaches only the web view.
        if (YKWXUtils.isWeexUrl(url)) {
            YKWXUtils.launchWeex(context, url, title, null);
        } else {
            // The url is both stored in the bundle and passed as a separate argument to
            // launchInteractionWebView.
            bundle.putString("url", url);
            bundle.putString("title", title);
            bundle.putBoolean("isAdver", isAdver);
            WebViewUtils.launchInteractionWebView(context, url, bundle);
        }
    }

    @Override
    public void goBrowser(Context context, String url) {
        try {
            // An implicit ACTION_VIEW intent lets the system choose the handler. If none exists,
            // or the start fails for any other reason, the exception is caught and only printed.
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(url));
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void lanchPaidActivity(Context context) {
    }

    @Override
    public void goCommunityActivity(Context context) {
        // A null context makes this a no-op. The other community and channel launchers below use
        // the same check.
        if (context != null) {
            Nav.from(context).toUri("youku://community");
        }
    }

    @Override
    public void goCommunityActivity(Context context, Bundle bundle) {
        if (context != null) {
            // The bundle is passed to Nav as given, including null.
            Nav.from(context).withExtras(bundle).toUri("youku://community");
        }

    }

    @Override
    public void goCommunityHotListActivityy(Context context) {
        if (context != null) {
            Nav.from(context).toUri("youku://communityhot");
        }
    }

    @Deprecated
    @Override
    public void goTopicActivity(Context context, String topicId) {

    }

    //我的收藏
    @Override
    public void goFavoritePageActivity(Context context) {
        // Delegates with a null bundle, which is passed straight to Nav.
        goFavoritePageActivity(context, null);
    }

    @Override
    public void goFavoritePageActivity(Context context, Bundle bundle) {
        Nav.from(context).withExtras(bundle).toUri("youku://favorite_page_activity");
    }

    //合集我的
    @Override
    public void goMyCollectionsActivity(Context context) {
        // Delegates with a null bundle, as goFavoritePageActivity does.
        goMyCollectionsActivity(context, null);
    }

    @Override
    public void goMyCollectionsActivity(Context context, Bundle bundle) {
        Nav.from(context).withExtras(bundle).toUri("youku://collection/me");
    }

    @Override
    public void enterLaifengRoom(Context context, String uid, String extendString) {
        // The context is not passed on. Only uid and extendString reach LaiFengManager.
        LaiFengManager.getInstance().enterLaifengRoom(uid, extendString);
    }

    /**
     * 进入来疯直播间
     *
     * @param context
     * @param uid
     * @param extendString
     * @param playbackStatus
     */
    @Override
    public void enterLaifengRoom(Context context, String uid, String extendString, int playbackStatus) {
        // playbackStatus is forwarded as the room type argument.
        LaiFengManager.getInstance().enterLaifengRoomWithType(uid, extendString, playbackStatus);
    }

    /**
     * 进入用户主播中心页面
     *
     * @param uid
     */
    @Override
    public void enterLaifengHomePage(String uid) {
        // Forwards uid alone. No context is needed.
        LaiFengManager.getInstance().enterLaifengHomePage(uid);
    }

    /**
     * 进入开播页面
     *
     * @param uid
     */
    @Override
    public void enterLaifenBeginShow(String uid) {
        LaiFengManager.getInstance().enterLaifenBeginShow(uid);
    }

    /**
     * 进入用户频道
     *
     * @param context
     * @param channelId
     * @param channelName
     * @param showType
     */
    @Override
    public void goUserChannel(Context context, String channelId, String channelName, String showType) {
        // Forwards all four values unchanged to YoukuUtil.goUserChannel.
        YoukuUtil.goUserChannel(context, channelId, channelName, showType);
    }

    /**
     * 进入直播空间
     *
     * @param context
     * @param uid
     */
    @Override
    public void goZpdLive(Context context, String uid) {
        Bundle mBundle = new Bundle();
        mBundle.putString("uid", uid);
        // The uid is the only extra on the userlive route.
        Nav.from(context).withExtras(mBundle).toUri("youku://userlive");
    }

    @Override
    public void gotoMyUploadVideoPageActivityForResult(Activity context, String uid, int requestCode) {
        // Login state comes from the IYoukuDataSource service. The logged-in branch opens the
        // profile route without extras. If Nav throws, a failure tip is shown instead.
        if(ServiceLocator.getService(IYoukuDataSource.class).isLogined()) {
            try{
                Nav.from(context).toUri("usercenter://userprofile");
            }catch(Exception e){
                e.printStackTrace();
                YoukuUtil.showTips("抱歉，打开页面失败");
            }
        }else{
            YoukuUtil.showTips("上传请先登录");
            // A logged-out user gets a tip and then the login flow, through the ILogin service
            // with the caller's request code and empty tips.
            ServiceLocator.getService(ILogin.class).goLoginForResult(context, requestCode, "");
        }
    }

    @Override
    public void goSearchActivity(Context context) {
        SearchLauncher.launch(context);
    }

    @Override
    public void goSearchActivity(Context context, boolean isFromVip) {
        // Forwards the vip flag to SearchLauncher.launchFromVip.
        SearchLauncher.launchFromVip(context, isFromVip);
    }

    @Override
    public void goChannelActivity(Context context, String categoryId, String title) {
        // An empty Bundle is sent, so categoryId and title do not reach the channelmain route.
        Bundle bundle = new Bundle();
        Nav.from(context).withExtras(bundle).toUri("channelsdk://channelmain");
    }

    @Override
    public void goChannelActivity(Context context, String categoryId, String title, int firstTab) {
        Bundle bundle = new Bundle();
        // firstTab travels as the int extra sub_channel_id.
        bundle.putInt("sub_channel_id", firstTab);
        Nav.from(context).withExtras(bundle).toUri("channelsdk://channelmain");
    }

    @Override
    public void launchPay(Context context, String url, Bundle bundle) {
        // Forwards to WebViewUtils.launchPay unchanged.
        WebViewUtils.launchPay(context, url, bundle);
    }

    @Override
    public void skipAd(Activity context) {
        // When the switch config carries an ad message, its direct_url is opened in the configured
        // way. Otherwise the pay URL opens in a web view with an empty Bundle.
        if (YoukuSwitch.hasAdvMessage()) {
            YoukuUtil.openUrlByWay(context, YoukuSwitch.initial.adv_message.url_open_way,
                    YoukuSwitch.initial.adv_message.direct_url);
        } else {
            WebViewUtils.launchPay(context, YoukuUtil.getPayUrl(), new Bundle());
        }
    }

    @Deprecated
    @Override
    public void launchFillActivity(Context context) {

    }

    @Override
    public void goVipProductPayActivity(Activity act) {
        // Forwards the activity to VipPayAPI.
        VipPayAPI.goVipProductPayActivty(act);
    }

    @Override
    public void goDownloadPage(Context context) {
        Nav.from(context).toUri("youku://download");
    }

    @Override
    public void goDownloadPageInner(Context context, String go, String showid) {
        // go and showid are stored as string extras on the same download route that goDownloadPage
        // opens without extras.
        Bundle bundle = new Bundle();
        bundle.putString("go", go);
        bundle.putString("showid", showid);
        Nav.from(context).withExtras(bundle).toUri("youku://download");
    }

    @Override
    public void launchChannelRankActivity(Context context) {
        if (context != null) {
            Nav.from(context).toUri("channelsdk://channelrank");
        }
    }

    @Override
    public void launchChannelActivity(Context context, String categoryid, String categoryName) {
        if (context != null) {
            // Delegates after the null check, so it sends the same empty Bundle as
            // goChannelActivity.
            goChannelActivity(context, categoryid, categoryName);
        }
    }

    @Override
    public void launchChannelActivity(Context context, String categoryId, String categoryName, String filter,
                                      int isall) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("filter", filter);
            // isall is stored as an int next to the filter string. The category arguments are not
            // placed in the bundle.
            bundle.putInt("isall", isall);
            Nav.from(context).withExtras(bundle).toUri("channelsdk://channelmain");
        }
    }

    @Override
    public void launchChannelActivity(Context context, String categoryid, String categoryName, String filter) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("filter", filter);
            Nav.from(context).withExtras(bundle).toUri("channelsdk://channelmain");
        }
    }

    @Override
    public void launchChannelActivity(Context context, Bundle bundle) {
        if (context != null) {
            // Uses the channelall route instead of channelmain and passes the caller's bundle
            // unchanged.
            Nav.from(context).withExtras(bundle).toUri("channelsdk://channelall");
        }
    }


    @Override
    public void launchExploreCollectionsActivity(Context context) {
        if (context != null) {
            Nav.from(context).toUri("youku://explore_collections_activity");
        }
    }

    @Override
    public void launchHomePageActivity(Context context) {
        // Unlike launchHomePage, this routes through Nav with a null bundle, with no
        // click-interval gate and no Intent flags.
        openHomePage(context, null);
    }

    public void openHomePage(Context context, Bundle bundle) {
        Nav.from(context).withExtras(bundle).toUri("youku://homepage");
    }
}
