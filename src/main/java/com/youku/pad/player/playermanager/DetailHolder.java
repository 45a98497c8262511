/*
 * Stands in for the detail page when video plays outside it, so that player code asking for
 * detail-page services through IDetail or IDetailPresenter still gets an answer. Most methods do
 * nothing or return null, false or 0. The rest either go through PlayerManager (the player
 * context, clearing vid and showid) or use the activity given to bindActivity. With that activity
 * they send a local broadcast for series clicks and navigate to a half-screen web page.
 * bindActivity must run before onSeriesItemClick, showHalfScreenWebView or commentServiceProvider,
 * because those dereference the stored reference with no null check.
 */
package com.youku.pad.player.playermanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.animation.Animation;

import com.taobao.android.nav.Nav;
import com.youku.detail.api.IAutoCachePresenter;
import com.youku.detail.api.IDetail;
import com.youku.detail.api.IDetailControl;
import com.youku.detail.api.IDetailData;
import com.youku.detail.api.IDetailView;
import com.youku.detail.api.IUserOperationListener;
import com.youku.detail.api.cache.CardCache;
import com.youku.detail.plugin.PluginFullScreenPlay;
import com.youku.detail.plugin.PluginSmall;
import com.youku.oneplayer.PlayerContext;
import com.youku.pad.player.detail.DetailCache;
import com.youku.pad.player.detail.DetailDataImpl;
import com.youku.phone.detail.IDetailPresenter;
import com.youku.phone.detail.dao.DetailDataManager;
import com.youku.phone.detail.data.ContinuePlayInfo;
import com.youku.phone.detail.data.DetailVideoInfo;
import com.youku.phone.detail.data.Video;
import com.youku.player.IAfterShowFloatListener;
import com.youku.player.IShowFloatPlayCallback;
import com.youku.player.plugin.MediaPlayerDelegate;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 承载详情页功能，在非详情页播放时为播放器提供详情页相关功能支持
 */
public class DetailHolder implements IDetail, IDetailPresenter {

    /**
     * Created eagerly in the static block below and never replaced, so every getInstance call
     * returns the same holder for the life of the process.
     */
    private static DetailHolder sInstance;

    static {
        sInstance = new DetailHolder();
    }

    /**
     * Held weakly because the holder is static and outlives any one screen; once the activity is
     * collected, get() yields null instead of keeping it in memory.
     */
    private WeakReference<FragmentActivity> mActivity;

    /**
     * Stays null until bindActivity runs, and getDetailData hands out whatever instance the most
     * recent bind created.
     */
    protected IDetailData mDetailData = null;

    private DetailHolder() {
    }

    public static DetailHolder getInstance() {
        return sInstance;
    }

    /**
     * Feed playback requests are accepted and ignored here; callers get no error and nothing
     * plays.
     */
    @Override
    public void playFeedVideoStuffPlayer() {

    }

    @Override
    public void playFeedVideo() {

    }

    @Override
    public void playFeedNextVideo(int position) {

    }

    @Override
    public void goFeedFullClicked() {

    }

    @Override
    public void goFeedSmallClicked() {

    }

    /**
     * Each call replaces both the activity reference and the detail data, so data built for an
     * earlier activity is dropped rather than reused.
     */
    public void bindActivity(FragmentActivity activity) {
        mActivity = new WeakReference<>(activity);
        mDetailData = new DetailDataImpl(activity);
    }

    @Override
    public void startPlay() {

    }

    @Override
    public void pausePlay() {

    }

    @Override
    public void setStagePhoto(String url) {

    }

    @Override
    public void clearPoint() {

    }

    @Override
    public void clearData() {
        // The vid reset here also affects NextVideoHelper, which looks up the current vid through
        // PlayerManager when working out what plays next.
        if (PlayerManager.getInstance() != null) {
            PlayerManager.getInstance().setVid("");
            PlayerManager.getInstance().setShowid("");
        }
        DetailCache.clear();
    }

    @Override
    public void getDetailLayoutData() {

    }

    /**
     * No media player delegate exists on this path, so callers must handle a null result.
     */
    @Override
    public MediaPlayerDelegate getMediaPlayerDelegate() {
        return null;
    }

    @Override
    public void dismissCollection(Animation animationIn) {

    }

    @Override
    public void showCollection(Animation animationIn) {

    }

    @Override
    public void playVideo(Video video, boolean from3GTo) {

    }

    @Override
    public void playVideo(String vid, boolean from3GTo) {

    }

    @Override
    public boolean isExternalVideo() {
        return false;
    }

    @Override
    public void goRelatedVideo(String lastVid, boolean isFull, int screenBrightness) {

    }

    @Override
    public void showBottom() {

    }

    @Override
    public void hideBottom() {

    }

    @Override
    public void playVideo(String vid, String playlistId) {

    }

    @Override
    public void startH5(String url) {

    }

    @Override
    public String getPlaylistId() {
        return null;
    }

    @Override
    public boolean isFromCache() {
        return false;
    }

    /**
     * Delegates with no null check of its own, so it depends on PlayerManager.getInstance
     * returning an object.
     */
    @Override
    public PlayerContext getPlayerContext() {
        return PlayerManager.getInstance().getPlayerContext();
    }

    @Override
    public void goSmall() {

    }

    @Override
    public void goZpdPay(String vip, String zpdpay) {

    }

    @Override
    public void goTicketPay() {

    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getShowSubcateId() {
        return null;
    }

    @Override
    public int getCardIndex(int videoindex) {
        return 0;
    }

    @Override
    public void onSeriesVideoClick(String vid) {

    }

    @Override
    public void setmAppBarLayoutExpanded(boolean status) {

    }

    @Override
    public void on3gStartPlay(String vid) {

    }

    @Override
    public void showPlayCompletePage() {

    }

    @Override
    public void clearPlayCompletePage() {

    }

    @Override
    public void onSeriesItemClick(String vid, String playlistId) {
        // 跳转播放详情视频页
        Intent intent = new Intent();
        // Only the vid travels with the broadcast; playlistId is ignored. Receivers must be
        // registered through LocalBroadcastManager in this process to see the action.
        intent.setAction("JUMP_TO_VIDEO");
        intent.putExtra("action_id", vid);
        LocalBroadcastManager.getInstance(mActivity.get()).sendBroadcast(intent);
    }

    @Override
    public void getInsertFeed() {

    }

    @Override
    public FragmentActivity getActivity() {
        // Null both before any bind and after the bound activity has been collected; callers must
        // check.
        return mActivity == null ? null : mActivity.get();
    }

    @Override
    public IDetailView getDetailView() {
        return null;
    }

    @Override
    public IDetailData getDetailData() {
        return mDetailData;
    }

    @Override
    public IDetailControl getDetailControl() {
        return null;
    }

    @Override
    public DetailDataManager getDetailDataManager() {
        return null;
    }

    @Override
    public Handler getDetailHandler() {
        return null;
    }

    @Override
    public PluginSmall getPluginSmall() {
        return null;
    }

    @Override
    public PluginFullScreenPlay getPluginFullScreenPlay() {
        return null;
    }

    @Override
    public Object getDetailManager() {
        return null;
    }

    @Override
    public boolean isLandLayout() {
        return false;
    }

    @Override
    public Activity getDetailContext() {
        return null;
    }

    @Override
    public Video getNowPlayingVideo() {
        return null;
    }

    @Override
    public DetailVideoInfo getDetailVideoInfo() {
        return null;
    }

    @Override
    public void updateNowPlayingVideo() {

    }

    /**
     * Returns a new, stateless callback on every call, and a null listener is simply skipped.
     */
    @Override
    public IShowFloatPlayCallback getShowFloatPlayCallback() {
        // The pad player has no floating window: the page that asked opens at once.
        return new IShowFloatPlayCallback() {
            @Override
            public void showFloatPlay(IAfterShowFloatListener listener) {
                if (listener != null) {
                    listener.afterShowed();
                }
            }
        };
    }

    @Override
    public Fragment getDetailCMSMainFragment() {
        return null;
    }

    @Override
    public void onContinuePlayCardItemClick(
            ContinuePlayInfo continuePlayInfo, int position, String vid,
            long uploadTime) {

    }

    @Override
    public void onFocusCardItemClick(ContinuePlayInfo continuePlayInfo, int position,
                                     String vid,
                                     long uploadTime) {

    }

    @Override
    public IAutoCachePresenter getIAutoCachePresenter() {
        return null;
    }

    @Override
    public void doLogin(Map<String, Object> transparency, int loginPreAction) {

    }

    @Override
    public void goPlayCollection(String title, String playlistId, String vid) {

    }

    @Override
    public void changeDetailGoVerticalFullScreen() {

    }

    @Override
    public void changeDetailGoSmallFromVertical() {

    }

    @Override
    public void on3gStartPlay(String vid, boolean from3GTo, int screenBrightness) {

    }

    @Override
    public boolean checkPermissionBeforeJump() {
        return false;
    }

    @Override
    public void setNestedScrollingEnabled(boolean b) {

    }

    @Override
    public void goPay(String actionId) {

    }

    /**
     * The holder implements IDetailPresenter itself, so the presenter requested through IDetail is
     * this same singleton.
     */
    @Override
    public IDetailPresenter getDetailPresenter() {
        return this;
    }

    /** Opens the page in the half-screen web view of the bound activity. */
    @Override
    public void showHalfScreenWebView(String url, String title) {
        // Uri.encode escapes reserved characters such as '&' and '?' so that the whole target
        // address stays inside the single url parameter. The title argument is not used.
        Nav.from(mActivity.get()).toUri("youkuhd://player/video_half_web?isHalf=true&url=" + Uri.encode(url));
    }

    /** The comment service's page (its address comes as the last argument) opens like any other. */
    @Override
    public void commentServiceProvider(Context ctx, int idNumber, String title) {
        // The title is passed through as the url and an empty string as the title, which
        // showHalfScreenWebView ignores; ctx and idNumber play no part.
        showHalfScreenWebView(title, "");
    }

    @Override
    public void showHalfScreenCard(Fragment fragment, Bundle bundle) {
    }

    @Override
    public void showFanQuanCard(Bundle bundle) {
    }

    @Override
    public void hideAllPlayerFragment() {

    }

    @Override
    public void initBottomBar() {

    }

    @Override
    public void onGoRelatedVideo(Video video, boolean isfull) {

    }

    @Override
    public void onGoRelatedVideo(Video video) {

    }

    @Override
    public void setRevealFunctionBarSwitch(boolean bool) {

    }

    @Override
    public IUserOperationListener getUserOperationListener() {
        return null;
    }

    @Override
    public String getScgId() {
        return null;
    }

    @Override
    public CardCache getLianBoManager() {
        return null;
    }

    @Override
    public void gotoScheduleTab() {

    }

    @Override
    public void uploadPagePlayDifference() {

    }

    /**
     * Video changes, interaction web views and comment-count callbacks need no bookkeeping here,
     * so these calls return without effect.
     */
    @Override
    public void onVideoChanged(long historyPosition, String vid) {
    }

    @Override
    public void hideInteractionWeb() {
    }

    @Override
    public void unRegisterVideoCommentsNumberCallBack() {
    }
}
