/*
 * Runs the player's download-to-cache panel. It builds the episode list the panel shows, fetches
 * downloadable definitions through a network request, and reads the language list. It checks each
 * episode against its download state, its permissions and free storage, then starts single,
 * password or batch downloads through the download manager service. Event-bus subscriptions open,
 * refresh and tear down the panel; showBuy registers a download-finished receiver that the destroy
 * event unregisters. Request results and other posted codes return through mHandler, while
 * mSelecteds, the series lists and the storage manager are state the view reads and changes
 * through the getters.
 */
package com.youku.player2.plugin.cache;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.draralor.utils.Logger2;
import com.draralor.utils.Util;
import com.taobao.android.nav.Nav;
import com.youku.analytics.AnalyticsApi;
import com.youku.config.YoukuConfig;
import com.youku.detail.api.IDownloadManager;
import com.youku.detail.util.YoukuUtil;
import com.youku.detail.widget.YoukuPlayerTipDialog;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.R;
import com.youku.phone.detail.data.NowPlayingVideo;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.goplay.Language;
import com.youku.player.http.AppConfigRequest;
import com.youku.player.module.LanguageBean;
import com.youku.player.util.UrlUtils;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.util.PlayerTrackUtil;
import com.youku.playerservice.Player;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.IDownload;
import com.youku.service.launch.ILaunch;
import com.youku.common.SDCardManager;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.vip.api.VipPayAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter side of the cache contract: the CacheView built in the constructor receives this
 * instance through setPresenter and calls back into it for data, checks and download actions.
 */
public class CachePlugin extends AbsPlugin implements CacheContract.Presenter {
    /**
     * Message codes the definition request posts to mHandler; the handler's switch also reacts to
     * other codes posted from outside through getMHandler.
     */
    private final int GET_DEFINITION_DATA_SUCCESS = 123;
    private final int GET_DEFINITION_DATA_FAIL = 124;
    private CacheContract.View cacheView;
    private SDCardManager mSDCardManager;
    /**
     * Guards setProgressValues so only one storage-probing thread starts at a time; the thread
     * itself clears it on success or on an exception.
     */
    private boolean isRunning;
    private Activity mActivity;
    private List<String> definitions;
    private ArrayList<String> languages;
    /**
     * Written by the view through setSelectAllCount and reset to 0 after a batch download is
     * started.
     */
    private int mSelectAllCount = 0;
    private List<SeriesVideo> seriesVideos;
    /**
     * seriesVideosList holds the full list from the download manager, or a one-item fallback for
     * the current video; seriesVideos is the filtered copy the panel shows.
     */
    private List<SeriesVideo> seriesVideosList;
    private SeriesVideoDataInfo mSeriesVideoDataInfo;
    /**
     * Set on every panel show; the first download by a VIP user with top-speed caching consumes
     * it, so the top-speed tip appears at most once per show.
     */
    public boolean showVipTip = false;
    /**
     * Latch for refreshFlag: the refresh-flag event and message 2068 refresh only while it is
     * false, and activity resume clears it when the panel is showing.
     */
    public boolean isRequstedFlag = false;
    private IDownloadManager mDownloadManager;
    private Player mPlayer;
    private YoukuPlayerTipDialog mStorageWarnDialog;
    /**
     * Tracks whether broadCastReceiver is currently registered, so teardown unregisters only what
     * showBuy registered.
     */
    private boolean mReceiverRegistered;

    /**
     * Registers on the event bus last among the wiring steps, so every subscribed handler sees an
     * initialized view and player; the download manager looked up here is fetched again in
     * updateSeriesData when it is null.
     */
    public CachePlugin(PlayerContext context, PluginConfig pluginConfig) {
        super(context, pluginConfig);
        cacheView = new CacheView(mContext, context.getLayerManager(), mLayerId);
        mAttachToParent = true;
        mActivity = context.getActivity();
        mPlayer = context.getPlayer();
        cacheView.setPresenter(this);
        mPlayerContext.getEventBus().register(this);
        mDownloadManager = getDownloader();
    }

    /**
     * Registers the download-finished receiver each time the show event arrives and re-arms the
     * one-time VIP top-speed tip before showing the view.
     */
    @Subscribe(eventType = "kubus://cache/request/request_cache_show", priority = 1, threadMode = ThreadMode.POSTING)
    public void showBuy(Event event) {
        //注册下载完成的广播
        final IntentFilter intentFilter = new IntentFilter();
        // The finish action is read through the download service instance, so the service must be
        // available when the panel is shown.
        intentFilter.addAction(ServiceLocator.getService(IDownload.class).ACTION_DOWNLOAD_FINISH);
        getActivity().registerReceiver(broadCastReceiver, intentFilter);
        mReceiverRegistered = true;
        showVipTip = true;
        cacheView.show();
    }

    @Subscribe(eventType = "kubus://cache/request/request_cache_refresh", priority = 1, threadMode = ThreadMode.POSTING)
    public void cacheRefresh(Event event) {
        refreshData();
    }

    @Subscribe(eventType = "kubus://cache/request/request_cache_refresh_flag", priority = 1, threadMode = ThreadMode.POSTING)
    public void cacheRefreshFlag(Event event) {
        // Only the first request after the latch is cleared triggers a refresh; later requests are
        // ignored until onActivityResume resets the flag.
        if (!isRequstedFlag) {
            refreshFlag();
            isRequstedFlag = true;
        }
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_resume", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityResume(Event event) {
        // Resume reloads only a showing panel: clearing the latch re-arms refreshFlag, initData
        // rebuilds the list and redraws with the full flag, and doGetStorage re-reads free space.
        if (((CacheView) cacheView).isShow()) {
            isRequstedFlag = false;
            initData();
            doGetStorage();
        }
    }

    /**
     * This and onDestroy subscribe to the same event. Handler messages and the receiver are always
     * cleaned up, and the view is destroyed only if the panel is showing. The receiver is nulled
     * after unregistering so a repeated event does not unregister it twice.
     */
    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event) {
        if (mHandler != null) {
            // Dropping queued messages keeps pending definition results or refresh codes from
            // reaching the view after teardown.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (broadCastReceiver != null && mReceiverRegistered) {
            getActivity().unregisterReceiver(broadCastReceiver);
            broadCastReceiver = null;
            mReceiverRegistered = false;
        }
        if (((CacheView) cacheView).isShow()) {
            cacheView.destroyView();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        // After this no subscribed event reaches the plugin, including a later show or refresh
        // request.
        mPlayerContext.getEventBus().unregister(this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // The event carries an Integer screen mode; mode 0 hides the panel and all other modes, or
        // a null payload, leave it as it is.
        Integer screenMode = (Integer) event.data;
        if (screenMode != null) {
            switch (screenMode) {
                case 0:
                    cacheView.hide();
                    break;
                default:
                    break;
            }
        }
    }

    public void refreshFlag() {
        refreshData();
    }

    @Override
    public void refreshData() {
        // Does nothing until the view reports that its first initialization succeeded; passes
        // false to updateUI, whereas initData passes true and skips this check.
        if(cacheView.getIsInitViewSuccess()) {
            updateSeriesData();
            cacheView.updateUI(false);
        }
    }

    /**
     * Rebuilds the episode list, then clears the selection so ids picked from a previous list are
     * not counted in size checks or sent in a batch download, and finally restarts the definition
     * request and language load.
     */
    private void updateSeriesData() {
        initNoTrailerSeriesVideoList();
        if (mDownloadManager == null) {
            mDownloadManager = getDownloader();
        }
        mSelecteds.clear();
        initSecondData();
    }

    private void doGetStorage() {
        // The Handler binds to the calling thread's looper, and the probe starts 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setProgressValues();
            }
        }, 100);
    }

    @Override
    public void setProgressValues() {
        // Builds the storage manager on a background thread for the current download path; until
        // it is assigned, doCanCache returns false for every request.
        if (!isRunning) {
            isRunning = true;
            Thread thread = new Thread() {
                public void run() {
                    try {
                        // The storage manager is created only when the download manager service
                        // exists; otherwise mSDCardManager keeps its previous value.
                        if (getDownloader() != null) {
                            mSDCardManager = new SDCardManager(ServiceLocator.getService(IDownload.class).getCurrentDownloadSDCardPath());
                        }
                        isRunning = false;
                    } catch (Exception e) {
                        isRunning = false;
                        Logger2.e("test_cache", e);
                    }
                    super.run();
                }
            };
            thread.start();
        }
    }

    /**
     * For each finish broadcast, the finished-download UI is refreshed after a 500 ms delay and
     * free storage is re-probed, since a completed download changes both.
     */
    private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //延时执行更新数据
            Handler handler = new Handler() {
                public void handleMessage(android.os.Message msg) {
                    cacheView.updateDownloadFinishedUI();
                    super.handleMessage(msg);
                }
            };
            // The message code is ignored; handleMessage reacts to any message it receives.
            handler.sendEmptyMessageDelayed(1, 500);
            doGetStorage();
        }
    };

    @Override
    public IDownloadManager getDownloader() {
        // Returns null when there is no player context or no service is registered under the
        // download_manager key.
        IDownloadManager ddm = null;
        if (null != mPlayerContext) {
            ddm = (IDownloadManager) mPlayerContext.getServices("download_manager");
        }
        return ddm;
    }

    //初始化无预告片的剧场list
    @Override
    public void initNoTrailerSeriesVideoList() {
        // When the manager gives no episodes, a single SeriesVideo is built from the now-playing
        // permissions and the player's current video and marked as playing, so the panel always
        // has at least one entry.
        seriesVideosList = getSeriesVideoList();
        if (seriesVideosList == null) {
            seriesVideosList = new ArrayList<>();
        }
        if (seriesVideosList.size() == 0) {
            SeriesVideo video = new SeriesVideo();
            NowPlayingVideo nowPlayingVideo = null;
            if (mDownloadManager != null) {
                nowPlayingVideo = mDownloadManager.getNowPlayingVideo();
            }
            if (nowPlayingVideo != null && nowPlayingVideo.permissions != null) {
                // Permission values are stored as strings on SeriesVideo, and
                // checkDownloadCondition later compares flags such as vipDownloadFlag with "1".
                video.limit = String.valueOf(nowPlayingVideo.permissions.limit);
                video.vip_down_flag = String.valueOf(nowPlayingVideo.permissions.vip_down_flag);
            }
            if (nowPlayingVideo != null && nowPlayingVideo.newPermissions != null) {
                // 新权益管理
                video.newLimit = String.valueOf(nowPlayingVideo.newPermissions.limit);
                video.vipDownloadFlag = String.valueOf(nowPlayingVideo.newPermissions.vipDownloadFlag);
                video.vipMark = String.valueOf(nowPlayingVideo.newPermissions.vipMark);
                video.subScribeDownloadFlag = String.valueOf(nowPlayingVideo.newPermissions.subScribeDownloadFlag);
                video.passwordDownloadFlag = String.valueOf(nowPlayingVideo.newPermissions.passwordDownloadFlag);
                video.privateDownloadFlag = String.valueOf(nowPlayingVideo.newPermissions.privateDownloadFlag);
            }

            video.setPlaying(true);
            if (mPlayer != null && mPlayer.getVideoInfo() != null) {
                video.videoId = mPlayer.getVideoInfo().getVid();
                video.setShowid(mPlayer.getVideoInfo().getShowId());
                video.setCached(mPlayer.getVideoInfo().isCached());
                video.title = mPlayer.getVideoInfo().getTitle();
            }
            seriesVideosList.add(video);
        }

        seriesVideos = new ArrayList<>();
        if (seriesVideosList != null) {
            for (SeriesVideo video : seriesVideosList) {
                // When the show category equals the localized film string, every non-null episode
                // is kept; otherwise trailers are dropped, so a list of three episodes and one
                // trailer shows three.
                if (mSeriesVideoDataInfo != null && mSeriesVideoDataInfo.showcats.equals(mContext.getString(R.string.film))
                        && video != null) {
                    //当为film时，显示所有剧集
                    seriesVideos.add(video);
                } else if (video != null && !video.is_trailer) {
                    seriesVideos.add(video);
                }
            }
        }
    }

    /**
     * As a side effect, this caches mSeriesVideoDataInfo, which the film filter and the
     * subscription checks in checkDownloadCondition read.
     */
    private List<SeriesVideo> getSeriesVideoList() {
        List<SeriesVideo> seriesVideos = null;
        if (mDownloadManager != null) {
            mSeriesVideoDataInfo = mDownloadManager.getSeriesVideoDataInfo();
            if (mSeriesVideoDataInfo != null) {
                seriesVideos = (List<SeriesVideo>) mSeriesVideoDataInfo.getSeriesVideos();
            }
        }
        return seriesVideos;
    }

    private void initSecondData() {
        initDefinitionData();
        initLanguageData();
    }

    private void initDefinitionData() {
        doRequestDefinitionData();
    }

    /**
     * Requests the downloadable stream types for the id from getSeriesId. A non-empty parsed list
     * posts the success code; any other outcome posts the fail code, whose handler fills the
     * default definition list.
     */
    public void doRequestDefinitionData() {
        Map mtopParamMap = AppConfigRequest.buildSystemParams("");
        mtopParamMap.put("id", getSeriesId());
        AppConfigRequest.loadConfigWithApiAndExtra("", new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object object) {
                MtopResponse mtopResponse = event.getMtopResponse();
                // On API success with nothing usable, definitions becomes an empty list before the
                // fail code fills it with defaults.
                if (mtopResponse.isApiSuccess()) {
                    String dataJson = mtopResponse.getDataJsonObject().toString();
                    definitions = parseDefinitionDataList(dataJson);
                    if (mHandler != null) {
                        if (definitions == null || definitions.isEmpty()) {
                            definitions = new ArrayList<>();
                            //失败后默认初始化数据
                            mHandler.sendEmptyMessage(GET_DEFINITION_DATA_FAIL);
                        } else {
                            mHandler.sendEmptyMessage(GET_DEFINITION_DATA_SUCCESS);
                        }
                    }
                } else if (mtopResponse.isSessionInvalid()) {
                    Logger2.e("test_cache", "session error");
                    if (mHandler != null) {
                        //失败后默认初始化数据
                        mHandler.sendEmptyMessage(GET_DEFINITION_DATA_FAIL);
                    }
                } else if (mtopResponse.isSystemError() || mtopResponse.isNetworkError() || mtopResponse.isExpiredRequest()
                        || mtopResponse.is41XResult() || mtopResponse.isApiLockedResult() || mtopResponse.isMtopSdkError()) {
                    Logger2.e("test_cache", "mTop network error");
                    if (mHandler != null) {
                        //失败后默认初始化数据
                        mHandler.sendEmptyMessage(GET_DEFINITION_DATA_FAIL);
                    }
                } else {
                    Logger2.e("test_cache", "other error");
                    if (mHandler != null) {
                        //失败后默认初始化数据
                        mHandler.sendEmptyMessage(GET_DEFINITION_DATA_FAIL);
                    }
                }
            }
        }, "mtop.youku.haidai.downloadstreams.get", "1.0", false, null, mtopParamMap);
    }

    /**
     * Expects an object with data.streamTypes as a string array. For example,
     * {"data":{"streamTypes":["a","b"]}} yields ["a","b"]. A missing key, an empty array or a
     * parse error yields null, which the caller treats like an empty list.
     */
    public List<String> parseDefinitionDataList(String json) {
        List<String> definitionData = null;
        try {
            JSONObject obj = new JSONObject(json);
            if (obj != null) {
                JSONObject data = obj.optJSONObject("data");
                if (data != null && data.has("streamTypes")) {
                    JSONArray streamTypes = data.getJSONArray("streamTypes");
                    if (streamTypes != null && streamTypes.length() > 0) {
                        definitionData = new ArrayList<String>();
                        for (int i = 0; i < streamTypes.length(); i++) {
                            definitionData.add(streamTypes.getString(i));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.e("test_cache", "ParseJson#parseSeriesVideoDataInfo()", e);
        }
        return definitionData;
    }

    /**
     * Picks the first non-empty of the video id, show id and playlist id; returns an empty string
     * when there is no player, no video info or all three are empty.
     */
    private String getSeriesId() {
        String seriesId = "";
        if (null != mPlayer) {
            if (mPlayer.getVideoInfo() == null)
                return seriesId;
            if (!TextUtils.isEmpty(mPlayer.getVideoInfo().getVid())) {
                seriesId = mPlayer.getVideoInfo().getVid();
            } else if (!TextUtils.isEmpty(mPlayer.getVideoInfo().getShowId())) {
                seriesId = mPlayer.getVideoInfo().getShowId();
            } else if (!TextUtils.isEmpty(mPlayer.getVideoInfo().getPlaylistId())) {
                seriesId = mPlayer.getVideoInfo().getPlaylistId();
            }
        }
        return seriesId;
    }

    /**
     * Uses the languages of the video info from the bus. When there are none, the list holds only
     * the description of the LanguageBean whose id matches the configured download language, and
     * it is empty if none matches. Without player or video info, languages is left unchanged and
     * may still be null.
     */
    private void initLanguageData() {
        if (null != mPlayer && mPlayer.getVideoInfo() != null) {
            ArrayList<Language> list = PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getLanguage();
            if (list == null || list.size() == 0) {
                if (languages == null) {
                    languages = new ArrayList<String>();
                }
                languages.clear();
                int language = ServiceLocator.getService(IDownload.class).getDownloadLanguage();
                for (LanguageBean languageBean : LanguageBean.ALL_LANGAUGE) {
                    if (language == languageBean.id) {
                        languages.add(languageBean.desc);
                    }
                }
            } else {
                if (languages == null) {
                    languages = new ArrayList<String>();
                }
                languages.clear();
                for (final Language lan : list) {
                    languages.add(lan.lang);
                }
            }
        }
    }

    /**
     * Snapshot of the manager's auto-download state, filled by getAutoDownLoadData; the previous
     * values remain when there is no manager.
     */
    public boolean showAutoDownload = false;
    public boolean autoDownloadStatus = false;
    public boolean autoDownloadLoading = false;

    @Override
    public void getAutoDownLoadData() {
        if (mDownloadManager != null) {
            showAutoDownload = mDownloadManager.showAutoDownload();
            autoDownloadStatus = mDownloadManager.getAutoDownloadState();
            autoDownloadLoading = mDownloadManager.isAutoDownloadLoading();
        }
    }

    @Override
    public boolean isShowSeriesGrid() {
        if (mDownloadManager != null) {
            return mDownloadManager.isShowSeriesGrid();
        }
        return false;
    }

    @Override
    public AbsListView.OnScrollListener getSeriesScrollListener() {
        if (mDownloadManager != null) {
            return mDownloadManager.getSeriesScrollListener();
        }
        return null;
    }

    @Override
    public int getSeriesDataState() {
        if (mDownloadManager != null) {
            return mDownloadManager.getSeriesDataState();
        }
        return -1;
    }

    @Override
    public void requestSeriesData() {
        if (mDownloadManager != null) {
            mDownloadManager.requestSeriesData();
        }
    }

    @Override
    public void gotoCachePageActivity() {
        PlayerTrackUtil.trackGoCachePage();
        ServiceLocator.getService(ILaunch.class).goDownloadPage(mActivity);
        cacheView.hide();
    }

    @Override
    public int checkDownloadCondition(SeriesVideo seriesVideo, boolean isShowTips, boolean isSelectAll) {
        // Result 6 covers a null video; the branches below replace it. A video that is neither
        // already downloaded nor limited stays at 0.
        int result = 6;
        if (seriesVideo != null) {
            result = 0;//表示选中，可以缓存
            // For an existing download: finished gives 2, unfinished gives 7 for a single pick,
            // and unfinished gives 1 with a toast during select-all.
            if (mDownloadManager != null && mDownloadManager.existsDownloadInfo(seriesVideo.getVideoid())) {
                if (mDownloadManager.isDownloadFinished(seriesVideo.getVideoid())) {
                    result = 2;
                    if (isShowTips)
                        YoukuUtil.showToast(mContext, R.string.detail_card_down_load_done);
                } else {
                    if (!isSelectAll && !mDownloadManager.isDownloadFinished(seriesVideo.getVideoid())) {
                        result = 7;
                    } else if (isSelectAll && !mDownloadManager.isDownloadFinished(seriesVideo.getVideoid())) {
                        if (isShowTips)
                            YoukuUtil.showToast(mContext, R.string.download_exist_not_finished);
                        result = 1;
                    } else {
                        result = 0;
                    }
                }
            } else {
                //新权益管理判断，对是否为vip权益进行过滤
                if (seriesVideo.isNewLimitDownload()) {
                    // Under the new permission rules, checks run in a fixed order: the VIP flag
                    // "1" gives 3, a required subscription the user lacks gives 4, the password
                    // flag "1" gives 5, and anything else gives 6 with an error toast.
                    if ("1".equals(seriesVideo.vipDownloadFlag)) {
                        result = 3;
                    } else if (seriesVideo.isNewSubscribedPlay() && mSeriesVideoDataInfo != null && !mSeriesVideoDataInfo.isSubscribed) {
                        result = 4;
                        if (isShowTips)
                            YoukuUtil.showToast(mContext, R.string.download_need_subscribed);
                    }else if ("1".equals(seriesVideo.passwordDownloadFlag)){
                        // The password case shows its toast only during select-all with tips
                        // enabled; single picks get 5 silently.
                        result = 5;
                        if(isSelectAll && isShowTips){
                            YoukuUtil.showToast(mContext, R.string.player_cache_password_cancel_select_all);
                        }
                    } else {
                        if (isShowTips)
                            YoukuUtil.showToast(mContext, R.string.download_unknown_error);
                        result = 6;
                    }
                } else if (seriesVideo.isNewSubscribedPlay() && mSeriesVideoDataInfo != null && !mSeriesVideoDataInfo.isSubscribed) {
                    result = 4;
                    if (isShowTips)
                        YoukuUtil.showToast(mContext, R.string.download_need_subscribed);
                }
            }
        }
        return result;
    }

    @Override
    public String getDownloadProgress(DownloadInfo info) {
        // Values strictly between 0 and 1 show as "1", so a started download never reads 0.
        // Otherwise the decimal text is cut at the dot: 37.8 becomes "37" and 0.0 becomes "0".
        String cacheStr = "0";
        if (info == null) {
            cacheStr = "0";
        } else if (info.getProgress() > 0 && info.getProgress() < 1) {
            cacheStr = "1";
        } else {
            cacheStr = String.valueOf(info.getProgress());
            cacheStr = cacheStr.substring(0, cacheStr.indexOf("."));
        }
        return cacheStr;
    }

    @Override
    public void createSingleDownload(SeriesVideo video) {
        // Wraps one video into one-element arrays for the batch download API. The show id falls
        // back to an empty string without video info, and the VIP top-speed tip consumes
        // showVipTip.
        String[] videoIds = new String[1];
        String[] videoTitles = new String[1];
        videoIds[0] = video.getVideoid();
        videoTitles[0] = video.getTitle();
        if (mDownloadManager != null) {
            if (UserHelper.isVip() && mDownloadManager.topSpeedCache() && mPlayer != null && showVipTip) {
                showVipTip = false;
                mDownloadManager.showTopSpeedTip();
            }
            mDownloadManager.download(videoIds, videoTitles, "a2h08.8165823.fullplayer.fullscreenstartcache",
                    mPlayer != null && mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "", null);
        }
    }

    @Override
    public void createPasswordVideoDownload(SeriesVideo video,String password) {
        String[] videoIds = new String[1];
        String[] videoTitles = new String[1];
        videoIds[0] = video.getVideoid();
        videoTitles[0] = video.getTitle();
        if (mDownloadManager != null) {
            mDownloadManager.passwordVideoDownload(videoIds,
                    videoTitles,
                    "a2h08.8165823.fullplayer.fullscreenstartcache",
                    mPlayer != null && mPlayer.getVideoInfo() != null?mPlayer.getVideoInfo().getShowId():"",
                    password,
                    null);
        }
    }

    @Override
    public void startAllDownload() {
        //3G缓存提示
        if (cacheView.doCanShowWarnDialog(false, null)) {

        } else {
            if (Util.hasInternet() && !Util.isWifi()) {
                cacheView.show3gCacheDialog(false, null);
            } else {
                if(cacheView.getIsShowAuthorityTip()){
                    YoukuUtil.showToast(mContext, R.string.player_cache_authority_tip);
                }
                createAllDownload();
                cacheView.hide();
                // Tracking runs after createAllDownload, which leaves mSelecteds intact, so the
                // count reported is the number of ids sent.
                trackStartDownloadClick(2, null, mSelecteds.size(), 0);
                //点击缓存，重置全选状态
                mSelectAllCount = 0;
            }
        }
    }

    @Override
    public void createAllDownload() {
        // LinkedHashMap iteration keeps ids and titles paired at the same index and in selection
        // order; an empty or null selection shows a toast instead of downloading.
        if (mSelecteds != null && mSelecteds.size() != 0) {
            String[] videoIds = new String[mSelecteds.size()];
            String[] videoTitles = new String[mSelecteds.size()];
            int i = 0;
            for (Map.Entry<String, String> entry : mSelecteds.entrySet()) {
                videoIds[i] = entry.getKey();
                videoTitles[i] = entry.getValue();
                i++;
            }
            if (mDownloadManager != null) {
                if (UserHelper.isVip() && mDownloadManager.topSpeedCache() && mPlayer != null && showVipTip) {
                    showVipTip = false;
                    mDownloadManager.showTopSpeedTip();
                }
                mDownloadManager.download(videoIds, videoTitles, "a2h08.8165823.fullplayer.fullscreenstartcache",
                        mPlayer != null && mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "", null);
            }
        } else {
            YoukuUtil.showToast(mContext, R.string.please_download_need_series);
        }
    }

    @Override
    public boolean doCanCache(boolean isSingle, SeriesVideo video) {
        if (mSDCardManager == null) {
            return false;
        }
        long videoSize = 0;
        if (isSingle) {
            if (video != null) {
                String def = getDefaultDef();
                if (TextUtils.isEmpty(def)) {
                    def = mContext.getString(R.string.standard_definition);
                }

                // Standard definition or a collection uses the base size. A definition string
                // matching none of the branches leaves the size at 0, which passes whenever any
                // space is free.
                if (def.equals(mContext.getString(R.string.standard_definition)) ||
                        mDownloadManager.isCollection()) {
                    videoSize = video.videoSize;
                } else if (def.equals(mContext.getString(R.string.high_definition))) {
                    videoSize = video.videoSizeHD;
                } else if (def.equals(mContext.getString(R.string.super_definition))) {
                    videoSize = video.videoSizeHD2;
                } else if (def.equals(mContext.getString(R.string.super_pic_1080))) {
                    videoSize = video.videoSize1080P;
                }
            } else {
                return false;
            }
        } else {
            videoSize = getSelectVideoSize();
        }
        long freeSize = mSDCardManager.getFreeSize();
        return videoSize < freeSize;
    }

    /**
     * Sums only over the shown seriesVideos, so a selected id that is not in the filtered list
     * adds nothing; for example, two selected HD episodes of 200 and 300 give 500.
     */
    private long getSelectVideoSize() {
        if (mSelecteds == null || mSelecteds.size() == 0) {
            return 0;
        }
        long videoSizes = 0;
        String def = getDefaultDef();
        if (TextUtils.isEmpty(def)) {
            def = mContext.getString(R.string.standard_definition);
        }
        for (SeriesVideo seriesVideo : seriesVideos) {
            if (mSelecteds.containsKey(seriesVideo.getVideoid())) {
                if (def.equals(mContext.getString(R.string.standard_definition)) ||
                        mDownloadManager.isCollection()) {
                    videoSizes += seriesVideo.videoSize;
                } else if (def.equals(mContext.getString(R.string.high_definition))) {
                    videoSizes += seriesVideo.videoSizeHD;
                } else if (def.equals(mContext.getString(R.string.super_definition))) {
                    videoSizes += seriesVideo.videoSizeHD2;
                } else if (def.equals(mContext.getString(R.string.super_pic_1080))) {
                    videoSizes += seriesVideo.videoSize1080P;
                }
            }
        }
        return videoSizes;
    }

    /**
     * Maps the download-format code: 1 to high, 7 to super, 8 to 1080p when the player supports
     * HD3 (otherwise super), and any other value to standard.
     */
    private String getDefaultDef() {
        int def = ServiceLocator.getService(IDownload.class).getDownloadFormat();
        if (def == 1) {
            return mContext.getString(R.string.high_definition);
        } else if (def == 7) {
            return mContext.getString(R.string.super_definition);
        } else if (def == 8) {
            if (MediaPlayerProxy.isHD3Supported()) {
                return mContext.getString(R.string.super_pic_1080);
            } else {
                return mContext.getString(R.string.super_definition);
            }
        } else {
            return mContext.getString(R.string.standard_definition);
        }
    }

    @Override
    public void initData() {
        updateSeriesData();
        cacheView.updateUI(true);
    }

    /**
     * Selected video id mapped to title in insertion order; the view edits it through
     * getSelecteds, and updateSeriesData clears it.
     */
    private LinkedHashMap<String, String> mSelecteds = new LinkedHashMap();

    /**
     * Bound to the looper of the thread that constructs the plugin. Besides the definition
     * results, outside callers post refresh, latch and failure codes through getMHandler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DEFINITION_DATA_SUCCESS:
                {
                    if (cacheView.getIsInitViewSuccess()) {
                        cacheView.initSecondUI();
                    }
                } break;
                case GET_DEFINITION_DATA_FAIL:
                {
                    // The fail path fills default definitions and builds the second-stage UI on
                    // the activity's UI thread. Nothing happens without an activity or before the
                    // view's initialization has succeeded.
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cacheView.getIsInitViewSuccess()) {
                                    getDefaultDefinitionData();
                                    cacheView.initSecondUI();
                                }
                            }
                        });
                    }
                } break;
                case 1001:
                case 1007:
                case 2066: {
                    if(msg.obj instanceof Boolean) {
                        boolean needUpdatePayInfo = (boolean) msg.obj;
                    }
                    refreshData();
                } break;
                case 1010: {
                    refreshData();
                } break;
                case 2068: {
                    // Same one-time latch as cacheRefreshFlag, so the event and this message
                    // together cause at most one refresh per latch cycle.
                    if (!isRequstedFlag) {
                        refreshFlag();
                        isRequstedFlag = true;
                    }
                } break;
                case 1002:
                case 1008:
                case 1011: {
                    // These codes switch the view to its failure state without reloading any data.
                    cacheView.updateFailUI();
                } break;
                default:
                    break;
            }
        }
    };


    /**
     * Rebuilds the list from highest to lowest: 1080p if the data source allows it, HD2 if
     * supported, HD on high-end devices, and SD always, so the list is never empty afterwards.
     */
    private synchronized void getDefaultDefinitionData() {
        if (definitions == null) {
            definitions = new ArrayList<String>();
        }
        if (definitions != null) {
            definitions.clear();
            if (ServiceLocator.getService(IYoukuDataSource.class) != null && ServiceLocator.getService(IYoukuDataSource.class).isShow1080P()) {
                definitions.add(mContext.getString(R.string.quality_text_hd3));
            }
            if (ServiceLocator.getService(IYoukuDataSource.class) != null && ServiceLocator.getService(IYoukuDataSource.class).isHD2Supported()) {
                definitions.add(mContext.getString(R.string.quality_text_hd2));
            }
            if (YoukuConfig.isHighEnd) {
                definitions.add(mContext.getString(R.string.quality_text_hd));
            }
            definitions.add(mContext.getString(R.string.quality_text_sd));
        }
    }

    @Override
    public void definition1080pClick(String spm, String controlId) {
        if (mPlayer != null && mPlayer.getVideoInfo() != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("spm", spm);
            hashMap.put("vid", mPlayer.getVideoInfo().getVid());
            hashMap.put("showid", mPlayer.getVideoInfo().getShowId());
            hashMap.put("isvip", String.valueOf(UserHelper.isVip()?1:0));
            AnalyticsApi.sendControlEvent("page_playpage", controlId, hashMap);
        }
    }

    @Override
    public void exposure1080P(String spm) {
        if (mPlayer != null && mPlayer.getVideoInfo() != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("spm", spm);
            hashMap.put("vid", mPlayer.getVideoInfo().getVid());
            hashMap.put("showid", mPlayer.getVideoInfo().getShowId());
            hashMap.put("isvip", String.valueOf(UserHelper.isVip()?1:0));
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "", "", "", hashMap);
        }
    }

    @Override
    public void showAutoTip() {
        if(mDownloadManager!=null) {
            mDownloadManager.showAutoTip();
        }
    }

    @Override
    public void showStorageWarnDialog() {
        // Confirming dismisses the dialog and opens the download-clean page, adding the encoded
        // video id when video info exists; the cancel action comes from the view.
        mStorageWarnDialog = new YoukuPlayerTipDialog(mContext.getString(R.string.storage_warn_dialog_title), mContext.getString(R.string.storage_warn_dialog_ok), "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStorageWarnDialog != null) {
                    mStorageWarnDialog.dismiss();
                }
                if(mPlayer!=null&&mPlayer.getVideoInfo()!=null) {
                    Nav.from(mContext).toUri("youku://downloadclean?vid="+ UrlUtils.getTextEncoder(mPlayer.getVideoInfo().getVid()));
                }else {
                    Nav.from(mContext).toUri("youku://downloadclean");
                }
            }
        }, cacheView.getStorageWarnDialogCancelListener());
        mStorageWarnDialog.showDialog(mActivity);
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public Handler getMHandler() {
        return mHandler;
    }

    @Override
    public boolean isPlayPlayList() {
        Event event = new Event("kubus://series/request/request_is_playlist");
        try {
            Response response = getPlayerContext().getEventBus().request(event);
            if (response.code == 200 && response.body != null) {
                boolean boolValue = (boolean) response.body;
                return boolValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getPlayerContext().getEventBus().release(event);
        }
        return false;
    }

    @Override
    public boolean canShowOppo() {
        return true;
    }

    @Override
    public void goVipProductPayActivty() {
        VipPayAPI.goVipProductPayActivty(mActivity);
    }

    @Override
    public void trackStartDownloadClick(int num, SeriesVideo seriesVideo, int selectNum, int selectVIPNum) {
        PlayerTrackUtil.trackStartDownloadClick(PlayerSupport.getVideoInfoFromBus(getPlayerContext()), num, seriesVideo, selectNum, selectVIPNum);
    }

    @Override
    public boolean isVideoInfoDataValid() {
        // Several methods here read the player's video info only after this same null check.
        return mPlayer != null && mPlayer.getVideoInfo() != null;
    }

    @Override
    public String getShowVideostageTitle() {
        String title = "";
        if (mPlayer != null && mPlayer.getVideoInfo() != null) {
            // String concatenation turns the video stage value into text; without video info the
            // title stays empty.
            title = "" + mPlayer.getVideoInfo().getVideoStage();
        }
        return title;
    }

    @Override
    public List<String> getDefinitions() {
        // Returns the live list, not a copy; it is null until the definition request or the
        // default fill first assigns it.
        return definitions;
    }

    @Override
    public ArrayList<String> getLanguages() {
        // Live list that initLanguageData clears and refills in place once created; null until the
        // first load with valid video info.
        return languages;
    }

    @Override
    public List<SeriesVideo> getSeriesVideos() {
        // Live filtered list, replaced with a new instance on each initNoTrailerSeriesVideoList
        // call.
        return seriesVideos;
    }

    @Override
    public void setSelectAllCount(int count) {
        mSelectAllCount = count;
    }

    @Override
    public List<SeriesVideo> getSeriesVideosList() {
        return seriesVideosList;
    }

    @Override
    public boolean getShowAutoDownload() {
        return showAutoDownload;
    }

    @Override
    public boolean getAutoDownloadStatus() {
        return autoDownloadStatus;
    }

    @Override
    public boolean getAutoDownloadLoading() {
        return autoDownloadLoading;
    }

    @Override
    public LinkedHashMap<String, String> getSelecteds() {
        // Returns the live map, so selections the view makes are exactly what createAllDownload
        // and getSelectVideoSize read.
        return mSelecteds;
    }
}
