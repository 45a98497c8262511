/*
 * Runs a screen that lists a show's episodes. From it the user picks episodes to download, chooses
 * a definition and a language, watches free storage and turns on automatic pre-caching of coming
 * stages. Lifecycle callbacks load the series and its download-permission flags through
 * SeriesVideoManager and DetailHttpManager. Most replies, download-creation completion and the
 * delayed state refreshes all arrive as messages on mHandler, on the main thread. Selection state
 * is shared by four fields: mCacheQueue (video id mapped to a "stage : title" label),
 * mCacheSeriesList (the selected videos, used for size estimates), mCachedList (one flag per entry
 * of mSeriesVideos) and mSelectVideo (the entry last acted on). A tap goes from onItemClick
 * through doCacheVideo's network checks to message 502, then doCacheStartDownload, and finally
 * selectVideosClick, which hands the queue to DownloadManager.createDownload.
 */
package com.youku.pad.player.module.cache;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.utils.Logger2;
import com.draralor.utils.Util;
import com.taobao.android.nav.Nav;
import com.youku.detail.api.IDetailData;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.phone.detail.widget.UCDownloadTipsDialog;
import com.youku.pad.player.config.BundleUriParams;
import com.youku.pad.player.config.PlayerActivityChecker;
import com.youku.pad.player.config.PlayerInitializer;
import com.youku.pad.player.module.cache.adapter.SeriesCacheGridAdapter;
import com.youku.pad.player.module.cache.adapter.SeriesCacheListAdapter;
import com.youku.pad.player.module.cache.request.CacheRequestManager;
import com.youku.pad.player.module.cache.utils.CacheAnimationUtils;
import com.youku.pad.player.module.cache.utils.DownloadClickTracker;
import com.youku.pad.player.playermanager.DetailHolder;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.pad.widget.ToastUtils;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.SelectedPairs;
import com.youku.phone.detail.adapter.SeriesPreCacheGridAdapter;
import com.youku.phone.detail.dao.SeriesVideoManager;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.SeriesItem2;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.phone.detail.http.DetailHttpManager;
import com.youku.phone.detail.http.DetailUrlBuilder;
import com.youku.phone.detail.util.DetailTipsUtil;
import com.youku.phone.detail.util.DetailFontUtil;
import com.youku.phone.detail.util.DetailTypeUtil;
import com.youku.phone.detail.widget.PreloadCacheDialog;
import com.youku.phone.freeflow.FreeFlowDialog;
import com.youku.phone.freeflow.FreeFlowDialogManager;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.player.IAfterShowFloatListener;
import com.youku.player.goplay.Language;
import com.youku.series.adapter.OnDownloadPageScrollListener;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadInfoUtil;
import com.youku.service.download.DownloadLoginListener;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.OnChangeListener;
import com.youku.service.download.OnCreateDownloadListener;
import com.youku.service.download.model.DownloadItem;
import com.youku.service.download.stats.StorageDevice;
import com.youku.service.download.subscribe.SubscribeDownloadManager;
import com.youku.service.download.subscribe.SubscribeEvent;
import com.youku.service.download.tryout.DownloadAccManager;
import com.youku.service.download.tryout.VipAuthorityManager;
import com.youku.service.network.AppPreferences;
import com.youku.service.network.AppUtils;
import com.youku.service.track.EventTracker;
import com.youku.service.track.PlayerTrack;
import com.youku.usercenter.passport.api.Passport;
import com.youku.us.baseframework.util.DisplayUtils;
import com.youku.widget.DownloadWatchView;
import com.youku.widget.NotificationDisabledTipDialog;
import com.youku.oneplayerbase.view.PasswordInputDialog;
import com.youku.widget.GridViewWithHeaderAndFooter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailCacheSelectFragment extends DetailBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "DetailCacheSelectFragment";
    /**
     * One flag per entry of mSeriesVideos, true when DownloadManager already holds a download
     * record for that video id. updateCacheList rebuilds it and other code reads it by index, so
     * its positions must line up with mSeriesVideos whenever that list is replaced.
     */
    private ArrayList < Boolean > mCachedList = new ArrayList < Boolean > ();
    private DownloadManager mDownloadManager;
    private GridViewWithHeaderAndFooter mGridView;
    private ListView mListView;
    private DownloadSettingPopupWindow mDownloadSettingDialog;
    private StorageDevice mSDCardManager;
    private UCDownloadTipsDialog mUCDownloadTipsDialog;
    private View mCloseView;
    /**
     * Filled from DownloadManager.getDownloadingData().size() in updateCacheList; setCachingCount
     * adds the pre-cache subscription count to it to produce the badge on mTVDownloadVideo.
     */
    private int mCachingCount; //缓存中的数量
    private View mButtonBack; //返回键
    private View mEditSelectAllView, mEditCancelView, mEditConfirmButton, mEditCancelButton;
    private TextView mGoDownloadPageButton, mEditSelectAllButton, mTVDownloadVideo;
    private RelativeLayout mVideoStorage;
    private View mCacheWarn;
    private TextView mVideoStorageTxt, mCacheWarnAction;
    private ImageView mCacheWarnClose;
    /**
     * Formatted free-space text written by the background thread in setProgressValues and read by
     * getStorgeText; progressBarHandler sets it back to null when it receives message 0.
     */
    private String Free_mem;
    /**
     * The entry the current action applies to. onItemClick and both select-all loops set it, and
     * doCacheStartDownload, the delete dialog and doDeleteSingleVideo read it, so it must be
     * assigned before message 502 is handled.
     */
    private SeriesVideo mSelectVideo;

    /**
     * Saved by onItemClick's VIP branch so that onResume can replay startCache with the same
     * position, view and grid/list flag once member download authority has been granted.
     */
    private int mCurrentCachedPosition;
    private View mCurrentCachedView;
    private int mCurrentCachedType;

    /**
     * The pre-cache counterpart of the fields above: proCacheItenClick stores the tapped item and
     * view when it asks for VIP, and onResume replays doSubscribeDownload with them.
     */
    private View mCurrentProCachedView;
    private SeriesItem2 mCurrentProCacheSeriesVideo;
    /**
     * Last item tapped in the pre-cache grid; preCacheplayAnimation reads its stage number to
     * position the animation.
     */
    private SeriesItem2 proCacheSeriesVideo;

    private ArrayList < Language > mLanguageList;
    private DownloadWatchHandler mDownloadWatchHandler = null;
    private View mDownListView = null;
    private boolean mHasVipVideo = false;
    private String mCats = null;
    private String mSinger = null;
    private SeriesVideoManager mSeriesVideoManager;
    /**
     * Definitions delivered by GET_DOWNLOAD_STREAMS_SUCCESS. getSeriesListData requests streams
     * only while this is null or empty, so a stored value stops repeated requests on later
     * reloads.
     */
    private String[] defins;
    /**
     * Video id passed as "latest_created_vid"; once data has loaded, seekToLastTimeCache scrolls
     * to it.
     */
    private String mLatestCreatedVid = null;
    /**
     * Chosen once in onCreate. True shows mListView with SeriesCacheListAdapter, false shows
     * mGridView with SeriesCacheGridAdapter; onItemClick, seekToPlayingItem and updateColumns all
     * branch on it.
     */
    private boolean mIsShowTitleStyle = false;
    /**
     * The show id, or the video id when there is no show id; doRequestDownloadFlag sets it and
     * getSeriesListData copies it onto SeriesVideoManager.mShowId.
     */
    private String safeShowId;
    /**
     * Empty footer that inflateLayout adds to the grid before setting the adapter; addFooterView
     * later removes it and puts the pre-cache layout in its place.
     */
    private View preCacheGridViewFooterView;
    private int mVideoType;
    /**
     * Set in the detail source when the series holds more than 100 videos. It switches to a
     * windowed flag request by video id, installs OnDownloadPageScrollListener instead of
     * mSeriesVideoManager and greys out select-all.
     */
    private boolean isGetDownloadFlagByVid;

    /**
     * True after a select-all. While it holds, doCacheVideo skips the network checks and
     * doCacheStartDownload toggles an entry in or out of the queue instead of starting a single
     * download.
     */
    private boolean mIsClickAllVideos = false;
    /**
     * Lets only one storage-reading thread run at a time; the thread clears it on both the normal
     * and the exception path.
     */
    private boolean isRunning = false;

    /**
     * StorageAlarm is in MiB for isStorageAlarm; warnStorage is the same 300 MiB in bytes
     * (300*1024*1024 = 314,572,800, which fits in an int before widening to long) and is used by
     * both hasAvailableStorage methods.
     */
    private final int StorageAlarm = 300; //<300M报警
    private long warnStorage = 300 * 1024 * 1024;

    /**
     * Becomes true when the user confirms the cache dialog, so later executeCache calls start
     * downloads without asking again; onCreate resets it.
     */
    private boolean mShow3GDialog = false;

    /**
     * Set once the VIP acceleration toast has shown and cleared in onDestroyView, so showVipToast
     * fires at most once per view lifetime.
     */
    private boolean isFirstShowVipToast = false;

    /**
     * Main-thread dispatcher shared with SeriesVideoManager, DetailHttpManager,
     * CacheRequestManager and OnDownloadPageScrollListener, which all post results here. In this
     * class 502 is sent by sendStartCacheHandler, 509 by updateDownloadState and 610 when
     * createDownload completes. onDestroy clears its queue.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 502:
                    // sendStartCacheHandler packs position into arg1, the grid/list flag into
                    // arg2, the item view into obj and the video under "video". onActivityResult
                    // sends a bare 502, so in that case the view and the video are null and
                    // doCacheStartDownload relies on mSelectVideo.
                    doCacheStartDownload(msg.arg1, (View) msg.obj, (SeriesVideo) msg.getData().getSerializable("video"), msg.arg2);
                    break;
                case 509: //获取已缓存以及缓存中列表
                    doGetCachedList();
                    break;
                case 610:
                    doDownLoadSuccess();
                    break;
                case 611:
                    doDownLoadFailed();
                    break;
                case CHECK_SELECT_ALL_VIDEO:
                    showAllselectVideosButton();
                    break;
                case GET_SINGLE_VIDEO_SUCCESS:
                    // For a single video the one-entry list is built from the now-playing details
                    // before doSuccessGetData runs. In the detail source doSuccessGetData then
                    // keeps this value instead of reading msg.obj.
                    mSeriesVideoDataInfo = changeSmallCollectionData();
                    doSuccessGetData(msg);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.youku.action.UPDATE_DOWNLOAD_FLAG_SUCCESS"));
                    break;
                case GET_DOWNLOAD_STREAMS_SUCCESS:
                    // Stored even when the popup is missing, which also stops getSeriesListData
                    // from requesting streams again.
                    defins = msg.getData().getStringArray("streams");
                    if (mDownloadSettingDialog != null) {
                        mDownloadSettingDialog.setDefinitions(defins);
                    }
                    break;
                case GET_DOWNLOAD_LANGUAGE_SUCCESS:
                    // The detail source takes its languages from DetailHolder in onViewCreated and
                    // showSettingDialog, so languages fetched by request are applied only for the
                    // other sources.
                    if (!"detail".equals(mSource)) {
                        mLanguageList = msg.getData().getParcelableArrayList("languages");
                        if (mDownloadSettingDialog != null) {
                            mDownloadSettingDialog.setLanguageData(mLanguageList);
                            if (cacheChoose != null) {
                                cacheChoose.setText(replaceSettingData(mDownloadSettingDialog.getSettingData()));
                            }
                        }
                    }
                    break;
                case 2067:
                    closeLoading();
                    hideNextLoading();
                    break;
                case GET_PRELOAD_HASSUB_DATA_SUCCESS:
                    // When subscribeStatus is null the toggle keeps its current value; only an
                    // explicit has_sub result changes it.
                    if (DetailDataStore.subscribeStatus != null) {
                        if (DetailDataStore.subscribeStatus.has_sub) {
                            preload_cache_toggle_on = true;
                            checkPushToggle();
                        } else {
                            preload_cache_toggle_on = false;
                        }
                    }
                    break;
                case GET_PRELOAD_HASSUB_DATA_FAIL:
                    preload_cache_toggle_on = false;
                    break;
                case GET_PRELOAD_CREATE_DATA_SUCCESS:
                    preload_cache_toggle_on = true;
                    // The first-time flag is cleared even if showing the dialog throws, so a
                    // failed show is not retried; the show id is recorded whether or not the
                    // dialog appeared.
                    if (DetailUtil.isFirstAutoCache()) { //仅展示1次
                        try {
                            new PreloadCacheDialog(1, DetailCacheSelectFragment.this).show(getActivity().getSupportFragmentManager(), "PreloadCacheDialog");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger2.e(TAG, "preloadCacheDialog:" + e);
                        }
                        DetailUtil.setFirstAutoCacheDone();
                    }
                    DetailUtil.addAutoCacheShowId(mShowid);
                    PlayerTrack.trackDownloadAheadOfTime(mSource, true, mShowid, mCats);
                    break;
                case GET_PRELOAD_CREATE_DATA_FAIL:
                    preload_cache_toggle_on = false;
                    DetailTipsUtil.showTips(R.string.preload_cache_open_fail);
                    PlayerTrack.trackDownloadAheadOfTime(mSource, false, mShowid, mCats);
                    break;
                case GET_PRELOAD_CANCEL_DATA_SUCCESS:
                    preload_cache_toggle_on = false;
                    DetailUtil.removeAutoCacheShowId(mShowid);
                    PlayerTrack.trackDownloadAheadOfTime(mSource, false, mShowid, mCats);
                    break;
                case GET_PRELOAD_CANCEL_DATA_FAIL:
                    preload_cache_toggle_on = true;
                    DetailTipsUtil.showTips(R.string.preload_cache_close_fail);
                    PlayerTrack.trackDownloadAheadOfTime(mSource, true, mShowid, mCats);
                    break;
                case SUCCESS_GET_DATA:
                    doSuccessGetData(msg);
                    break;
                case FAIL_GET_DATA:
                    doFallGetData();
                    break;
                case SUCCESS_GET_NO_DATA:
                    doFallGetData();
                    break;
                case GET_SERIES_PRRCACHE_SUCCESS:
                    // Needs both the grid and the detached pre-cache layout built in initLayout.
                    // With at least one pre-cache item the footer is added; an empty result shows
                    // the no-data view.
                    if (mGridView != null && preload_cache_layout != null) {
                        if (DetailDataStore.preCacheInfo != null && !DetailDataStore.preCacheInfo.preCacheItems.isEmpty()) {
                            closeLoading();
                            hideNextLoading();
                            addFooterView();
                        } else {
                            showNoDataView();
                        }
                    }
                    break;
                case GET_SERIES_PRRCACHE_FAIL:
                    // A failed or empty pre-cache query replaces the screen only when no series
                    // entries are loaded; otherwise the episode list stays as it is.
                    if (mSeriesVideos == null || mSeriesVideos.isEmpty()) {
                        showNoNetView();
                    }
                    break;
                case GET_SERIES_PRRCACHE_NO_DATA:
                    if (mSeriesVideos == null || mSeriesVideos.isEmpty()) {
                        showNoDataView();
                    }
                    break;
                case UPDATE_PRECACHE_DATE: //预缓存数据变更通知
                    // Because the subscription count feeds the badge, the count is refreshed right
                    // after the pre-cache grid is updated.
                    if (msg.obj != null && msg.obj instanceof SubscribeEvent) {
                        refreshPrecacheList((SubscribeEvent) msg.obj);
                        setCachingCount();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver mDownloadBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            // On a finished download the cached flags are recomputed, the adapter updates the row
            // for that video id, and storage figures are read again after a short delay.
            if ("com.youku.service.download.ACTION_DOWNLOAD_FINISH".equals(aIntent.getAction())) {
                updateDownloadState();
                String videoId = aIntent.getStringExtra("videoid");
                if (mAdapter != null) {
                    mAdapter.update(videoId);
                }
                doGetStorage();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Parameters come from the fragment arguments, or from an empty bundle when there are
        // none, so every getString below falls back to its default.
        com.youku.pad.framework.params.Params params = getParams();
        PlayerInitializer.init(getContext());
        mShow3GDialog = false;
        isGoToVipProduct = false;
        mVideoid = params.getString("vid", "");
        mPlaylistid = params.getString("playlistid", "");
        // Show id and singer are read only when there is no playlist id. A playlist takes priority
        // here just as it does in getRequestId.
        if (TextUtils.isEmpty(mPlaylistid)) {
            mShowid = params.getString("sid", "");
            mSinger = params.getString("singer", "");
        }
        try {
            // A malformed videoType is caught and leaves mVideoType at its previous value (0 on a
            // fresh instance).
            if (!TextUtils.isEmpty(params.getString("videoType", ""))) {
                mVideoType = Integer.parseInt(params.getString("videoType", "0"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLatestCreatedVid = params.getString("latest_created_vid", "");
        // An explicit source wins. Without one, the source becomes "download" when the host is not
        // the player detail activity; otherwise mSource keeps whatever value it already holds.
        if (params.getString("source", null) != null) {
            mSource = params.getString("source", "");
        } else if(!PlayerActivityChecker.isPlayerDetailActivity(getContext())) {
            mSource = "download";
        }
        mCats = params.getString("cats", "");
        mSeriesVideoManager = new SeriesVideoManager(getActivity(), mHandler, "detail".equals(mSource));
        if (!TextUtils.isEmpty(mPlaylistid)) {
            mSeriesVideoManager.setPlaylistId(mPlaylistid);
        }
        if ("detail".equals(mSource)) {
            // In the detail source the list layout is used for the list-like detail types. For the
            // other three sources it is used only when mCats equals one of the listed category
            // strings, and any other category keeps the grid.
            if (DetailUtil.isVideoList2() || isSigleVideo() || isCollection() || DetailTypeUtil.isDetailType(39)) {
                mIsShowTitleStyle = true;
            }
        } else if ("download".equals(mSource) || "search".equals(mSource) || "subshow".equals(mSource)) {
            if (!TextUtils.isEmpty(mCats)) {
                if (getString(R.string.detail_movie).equals(mCats) || getString(R.string.detail_variety).equals(mCats) 
                        || getString(R.string.detail_special).equals(mCats) || getString(R.string.detail_memory).equals(mCats)
                        || getString(R.string.detail_education).equals(mCats) || getString(R.string.detail_entertainment).equals(mCats)
                        || getString(R.string.detail_movie).equals(mCats) || getString(R.string.detail_jishi).equals(mCats) 
                        || getString(R.string.detail_sports).equals(mCats) || getString(R.string.detail_news).equals(mCats)) {
                    mIsShowTitleStyle = true;
                }
            }
        }
        // A new SelectedPairs per creation means no selection survives recreation. The receivers
        // registered next are removed in onDestroy through unRegisterReceiver.
        mCacheQueue = new SelectedPairs();
        mCacheQueue.clear();
        super.onCreate(savedInstanceState);
        registerReceiver();
        initDefaultFormat();
    }

    /**
     * Turns an unset download format (0) into 1, which getDefaultDef maps to high definition; any
     * other stored format is left alone.
     */
    private void initDefaultFormat() {
        if (DownloadManager.getInstance().getDownloadFormat() == 0) {
            DownloadManager.getInstance().setDownloadFormat(1);
        }
    }
    
    @SuppressLint("StaticFieldLeak")
    private void seekToPlayingItem() {
        // Raw AsyncTask: the framework calls the Object overrides, which cast and forward to the
        // typed computeIndex and onPostExecute(Integer) overloads.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] a) {
                return computeIndex((String[]) a);
            }

            @Override
            protected void onPostExecute(Object result) {
                onPostExecute((Integer) result);
            }

            protected Integer computeIndex(String... args) {
                // Starts at 0, so when the playing video is missing or has no id the view scrolls
                // to the top.
                int index = 0;
                if (mAdapter != null) {
                    String currentVideoId = DetailDataStore.detailVideoInfo.videoId;
                    if (!TextUtils.isEmpty(currentVideoId) && mSeriesVideos != null) {
                        int len = mSeriesVideos.size();
                        for (int i = 0; i < len; i++) {
                            SeriesVideo sv = mSeriesVideos.get(i);
                            if (currentVideoId.equals(sv.videoId)) {
                                index = i;
                                break;
                            }
                        }
                    }
                    // Example: with the adapter holding 3 items and a match at index 5, the index
                    // becomes 2.
                    if (mAdapter.getCount() < index) {
                        index = mAdapter.getCount() - 1;
                    }
                }
                return index;
            }

            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Scrolls whichever view the chosen layout shows; the other one is hidden.
                if (mIsShowTitleStyle && mListView != null) {
                    mListView.setSelection(result);
                } else if (mGridView != null) {
                    mGridView.setSelection(result);
                }
            }
        }.execute(new String[0]);
    }
    
    @SuppressLint("StaticFieldLeak")
    private void seekToLastTimeCache() {
        // Runs only when a last-created video id was passed and the series list is not empty.
        if(!TextUtils.isEmpty(mLatestCreatedVid) && mSeriesVideos != null && !mSeriesVideos.isEmpty()){
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] a) {
                    return computeLastTimeIndex((String[]) a);
                }

                @Override
                protected void onPostExecute(Object result) {
                    onPostExecute((Integer) result);
                }

                protected Integer computeLastTimeIndex(String... args) {
                    return getLastTimeCacheIndex();
                }

                protected void onPostExecute(Integer result) {
                    super.onPostExecute(result);
                    // getLastTimeCacheIndex is 1-based and returns 0 for no match, so 0 leaves the
                    // scroll unchanged; a match at the third entry returns 3 and selects position
                    // 2.
                    if(result > 0){
                        result = result - 1;
                        if (mIsShowTitleStyle && mListView != null) {
                            mListView.setSelection(result);
                        } else if (mGridView != null) {
                            mGridView.setSelection(result);
                        }
                    }
                }
            }.execute(new String[]{mLatestCreatedVid});
        }
    }
    
    /**
     * Returns the 1-based position of mLatestCreatedVid, counting entries that are null or have no
     * id. When nothing matches, 0 is returned.
     */
    private int getLastTimeCacheIndex(){
        int index = 0;
        if(mSeriesVideos != null && !mSeriesVideos.isEmpty()){
            for(SeriesVideo sv : mSeriesVideos){
                index ++;
                if(sv != null && !TextUtils.isEmpty(sv.videoId)){
                    if(sv.videoId.equals(mLatestCreatedVid)) return index;
                }
            }
        }
        return 0;
    }

    /**
     * Works as a toggle. The subscribe downloads for this item's show are loaded into
     * subscribeDownloads first; if one already has the same stage it is removed, otherwise a
     * subscription is created and the fly-to-downloads animation plays. Example: tapping stage "5"
     * twice creates and then removes the subscription.
     */
    private void doSubscribeDownload(SeriesItem2 seriesItem2, View itemView) {
        getSubscribeDownloads(seriesItem2);
        if (subscribeDownloads == null || subscribeDownloads.isEmpty()) {
            createSubscribeDownload(seriesItem2);
            preCacheplayAnimation(itemView);
        } else {
            boolean isExist = isExistSubscribeDownloads(seriesItem2);
            if(isExist) {
                removeSubscribeDownload(seriesItem2);
            }else {
                createSubscribeDownload(seriesItem2);
                preCacheplayAnimation(itemView);
            }
        }
    }

    /**
     * The animation position is the stage number minus one, so stage "4" gives 3, while an
     * unparsable stage or no tapped item gives -1. An empty SeriesVideo and flag 1 are passed
     * because pre-cache items are not series entries.
     */
    private void preCacheplayAnimation(View itemView) {
        if (getActivity() != null) {
            SeriesVideo sv = new SeriesVideo();
            int stage = 0;
            if (proCacheSeriesVideo != null) {
                try {
                    stage = Integer.valueOf(proCacheSeriesVideo.stage);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            CacheAnimationUtils.playAnimation(getActivity(), stage - 1, itemView, mGoDownloadPageButton, mTVDownloadVideo, sv, 1);
        }
    }

    /**
     * Matches by exact stage string and ignores downloads with an empty stage. It reads the shared
     * subscribeDownloads field, so getSubscribeDownloads must run first.
     */
    private boolean isExistSubscribeDownloads(SeriesItem2 seriesItem2) {
        if (seriesItem2 != null && subscribeDownloads != null && !subscribeDownloads.isEmpty()) {
            for (DownloadItem downloadItem : subscribeDownloads) {
                if (downloadItem != null && !TextUtils.isEmpty(downloadItem.stage)) {
                    if (TextUtils.equals(downloadItem.stage, seriesItem2.stage)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Nothing is created unless both stage and show id are present; the new item copies the show's
     * display fields so the download list can show it before any episode exists.
     */
    private void createSubscribeDownload(SeriesItem2 seriesItem2) {
        if (seriesItem2 != null && !TextUtils.isEmpty(seriesItem2.stage) && !TextUtils.isEmpty(seriesItem2.showId)) {
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.category = seriesItem2.category;
            downloadItem.ownerId = seriesItem2.ownerId;
            downloadItem.showId = seriesItem2.showId;
            downloadItem.source = "detailBase"; // 这里必须传值detailBase
            downloadItem.stage = seriesItem2.stage;
            downloadItem.showName = seriesItem2.showName;//节目
            downloadItem.coverUrl = seriesItem2.coverUrl;//第一期的img
            downloadItem.title = seriesItem2.title;//某期的title
            SubscribeDownloadManager.getInstance().createSubscribeDownload(downloadItem);
        }
    }

    /**
     * Same guard as creation; removal is keyed by show id plus stage.
     */
    private void removeSubscribeDownload(SeriesItem2 seriesItem2) {
        if (seriesItem2 != null && !TextUtils.isEmpty(seriesItem2.stage) && !TextUtils.isEmpty(seriesItem2.showId)) {
            SubscribeDownloadManager.getInstance().removeSubscribeDownload(seriesItem2.showId, seriesItem2.stage);
        }
    }

    /**
     * Stores the result in the shared subscribeDownloads field instead of returning it. An item
     * without a show id, or a null item, loads every subscribe download.
     */
    private void getSubscribeDownloads(SeriesItem2 seriesItem2) {
        if (seriesItem2 != null && !TextUtils.isEmpty(seriesItem2.showId)) {
            subscribeDownloads = SubscribeDownloadManager.getInstance().getSubscribeDownloadsByShow(seriesItem2.showId);
        } else {
            subscribeDownloads = SubscribeDownloadManager.getInstance().getAllSubscribeDownloads();
        }
    }

    private List<DownloadItem> subscribeDownloads;

    /**
     * Called from showToggleOrNot each time pre-cache is allowed; onDestroy removes the listener.
     */
    private void registerSubscribeDownloadListener() {
        if (mOnSubscribeDownloadListener != null) {
            SubscribeDownloadManager.getInstance().addListener(mOnSubscribeDownloadListener);
        }
    }

    private void unRegisterSubscribeDownloadListener() {
        if (mOnSubscribeDownloadListener != null) {
            SubscribeDownloadManager.getInstance().removeListener(mOnSubscribeDownloadListener);
        }
    }

    private SubscribeDownloadManager.OnSubscribeDownloadListener mOnSubscribeDownloadListener = new SubscribeDownloadManager.OnSubscribeDownloadListener() {
        @Override
        public void OnSubscribeDownloadChanged(SubscribeEvent event) {
            // Successful events go through mHandler (message UPDATE_PRECACHE_DATE), so list updates run on its
            // thread. Failures show a tip, and error code 5 uses its own text.
            if (event != null && event.getResult()) {
                if (mHandler != null) {
                    Message message = new Message();
                    message.what = UPDATE_PRECACHE_DATE;
                    message.obj = event;
                    mHandler.sendMessage(message);
                }
            } else if (event != null) {
                String errtTips = "";
                if (getActivity() != null) {
                    errtTips = getActivity().getString(R.string.detail_base_precache_error_text);
                }
                int errorCode = event.errorCode;
                switch (errorCode) {
                    case 5:
                        if (getActivity() != null) {
                            errtTips = getActivity().getString(R.string.detail_base_precache_num_error_text);
                        }
                        break;
                }
                if (!TextUtils.isEmpty(errtTips)) {
                    DetailTipsUtil.showTips(errtTips);
                }
            }
        }
    };

    /**
     * For the changed stage, event type 1 marks the item cached and type 2 clears it, while other
     * types leave it alone. An event without a download item triggers a full mergePreCacheList
     * against the subscription store. The adapter then receives the list again.
     */
    private void refreshPrecacheList(SubscribeEvent event) {
        if (mSeriesPreCacheGridAdapter != null && event != null && DetailDataStore.preCacheInfo != null && DetailDataStore.preCacheInfo.preCacheItems != null) {
            int eventType = event.getEventType();
            DownloadItem downloadItem = event.downloadItem;
            if(downloadItem != null){
                for (SeriesItem2 seriesItem2 : DetailDataStore.preCacheInfo.preCacheItems) {
                    if (seriesItem2 != null) {
                        if (TextUtils.equals(seriesItem2.stage, downloadItem.stage)) {
                            if (eventType == 1) {
                                seriesItem2.isCache = true;
                            } else if (eventType == 2) {
                                seriesItem2.isCache = false;
                            }
                        }
                    }
                }
            }else{
                mergePreCacheList();
            }
            mSeriesPreCacheGridAdapter.setSeriesPreCacheList(DetailDataStore.preCacheInfo.preCacheItems);
            mSeriesPreCacheGridAdapter.notifyDataSetChanged();
        }
    }
    
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            // Local broadcast sent on cache deletion; it recomputes the cached flags and the
            // badge.
            if ("com.youku.pad.action.cache.delete".equals(aIntent.getAction())) {
                refreshDownloadingCount();
            }
        }
    };
    
    private BroadcastReceiver mNormalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            // After a login the series list is loaded again so that permission flags reflect the
            // new account.
            if ("com.youku.action.LOGIN".equals(aIntent.getAction())) {
                getSeriesListData();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The download-finish receiver registered here is removed in onDestroyView.
        setPopTips();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youku.service.download.ACTION_DOWNLOAD_FINISH");
        getActivity().registerReceiver(mDownloadBroadCastReceiver, filter);
        return inflater.inflate(R.layout.player_fragment_series_cache_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initLayout builds mDownloadSettingDialog, and the language data below is
        // pushed into it.
        super.onViewCreated(view, savedInstanceState);

        initObjs();

        initLayout(view);

        setListener();

        showLoading();

        // In the detail source the languages come from DetailHolder; otherwise they come from the
        // list fetched by request, which may still be null at this point.
        if ("detail".equals(mSource)) {
            ArrayList < Language > mDetailLanguageList = null;
            if (DetailHolder.getInstance().getDetailData() != null) {
                mDetailLanguageList = DetailHolder.getInstance().getDetailData().getLanguageList();
            }
            mDownloadSettingDialog.setLanguageData(mDetailLanguageList);
        } else {
            mDownloadSettingDialog.setLanguageData(mLanguageList);
        }
        // Reuses series data already held by the fragment, otherwise starts loading.
        if (mSeriesVideoDataInfo == null || mSeriesVideoDataInfo.getSeriesVideos() == null 
                || mSeriesVideoDataInfo.getSeriesVideos().size() == 0) {
            getSeriesListData();
        } else {
            inflateLayout();
        }
        // getSeriesListData may have just set isGetDownloadFlagByVid, so the scroll listener is
        // chosen after it runs. Large series page their flags through OnDownloadPageScrollListener
        // and the rest through mSeriesVideoManager.
        if (mIsShowTitleStyle) {
            if (mListView != null) {
                mListView.setOnItemClickListener(this);
            }
            if (mListView != null) {
                if (isGetDownloadFlagByVid) {
                    mListView.setOnScrollListener(new OnDownloadPageScrollListener(getActivity(), mHandler, true, mSeriesVideoDataInfo));
                } else {
                    mListView.setOnScrollListener(mSeriesVideoManager);
                }
            }
        } else {
            if (mGridView != null) {
                mGridView.setOnItemClickListener(this);
            }
            if (mGridView != null) {
                if (isGetDownloadFlagByVid) {
                    mGridView.setOnScrollListener(new OnDownloadPageScrollListener(getActivity(), mHandler, true, mSeriesVideoDataInfo));
                } else {
                    mGridView.setOnScrollListener(mSeriesVideoManager);
                }
            }
        }
        setPopTips();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youku.service.download.ACTION_DOWNLOAD_FINISH");
        getActivity().registerReceiver(mDownloadBroadCastReceiver, filter);
        
        // The tracking tag tells the half-screen player detail host apart from the full-screen
        // page.
        if(PlayerActivityChecker.isPlayerDetailActivity(getContext())){
            DownloadClickTracker.trackDownloadEvent(PlayerManager.getInstance().getVid(), PlayerManager.getInstance().getShowid(), "HalfDetailCacheSelectFragment");
        }else{
            DownloadClickTracker.trackDownloadEvent(PlayerManager.getInstance().getVid(), PlayerManager.getInstance().getShowid(), "DetailCacheSelectFragment");
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Enables the select-all button when checkAllVideos finds at least one entry that could still
     * be selected, otherwise greys it out.
     */
    public void showAllselectVideosButton() {
        if (checkAllVideos()) {
            setAllSelectable();
        } else {
            setAllUnSelectable();
        }
    }

    @Override
    protected void setNoResultView() {
        if (getActivity() != null) {
            super.setNoResultView();
            if (noresultTextView != null) {
                noresultTextView.setText("暂未获取到选集数据，点击图片可刷新。");
            }
        }
    }

    /**
     * Installs an OnChangeListener whose callbacks do nothing on the shared DownloadManager;
     * completion is observed through mDownloadBroadCastReceiver instead.
     */
    private void initObjs() {
        mDownloadManager = DownloadManager.getInstance();
        mDownloadManager.setOnChangeListener(new OnChangeListener() {
            @Override
            public void onChanged(DownloadInfo aDownloadInfo) {
            }

            @Override
            public void onFinish(DownloadInfo aDownloadInfo) {
            }

        });
    }

    @Override
    protected void initLayout(View containerView) {
        // The pre-cache layout is inflated detached and only attached later as a grid footer by
        // addFooterView. The setting popup is 140 by 180 dp and is widened in showSettingDialog
        // when several languages exist.
        super.initLayout(containerView);

        View settingBg = containerView.findViewById(R.id.setting);
        settingBg.setOnClickListener(this);

        TextView selectVideo = (TextView) containerView.findViewById(R.id.select_text);
        DetailFontUtil.applyCustomTitleFont(getActivity(), selectVideo);
        cacheChoose = (TextView) settingBg.findViewById(R.id.setting_text);
        mGridView = (GridViewWithHeaderAndFooter) containerView.findViewById(R.id.gv_series_cache);
        mListView = (ListView) containerView.findViewById(R.id.lv_series_cache);
        confirmDownLoadView = containerView.findViewById(R.id.select_videos);
        mCloseView = containerView.findViewById(R.id.close);

        mEditSelectAllView = containerView.findViewById(R.id.select_all_layout);
        mEditCancelView = containerView.findViewById(R.id.select_edit_layout);
        mEditConfirmButton = containerView.findViewById(R.id.edit_ok_layout);
        mEditCancelButton = mEditCancelView.findViewById(R.id.edit_cancel_layout);
        mEditSelectAllButton = (TextView) mEditSelectAllView.findViewById(R.id.tv_select);
        mGoDownloadPageButton = (TextView) mEditSelectAllView.findViewById(R.id.downloaded_video);
        mTVDownloadVideo = (TextView) mEditSelectAllView.findViewById(R.id.tv_downloaded_video);
        selectVideoCount = (TextView) mEditCancelView.findViewById(R.id.select_videos_count);

        mDownListView = containerView.findViewById(R.id.down_list);
        mCacheWarn = containerView.findViewById(R.id.detail_base_cache_warn);
        mCacheWarnAction = (TextView) containerView.findViewById(R.id.detail_base_fragment_series_cache_warn_action);
        mCacheWarnClose = (ImageView) containerView.findViewById(R.id.detail_base_fragment_series_cache_warn_close);

        preload_cache_layout = RelativeLayout.inflate(getActivity(), R.layout.detail_base_card_auto_cache_layout, null);
        preloadCacheText = (TextView) preload_cache_layout.findViewById(R.id.preload_cache_text);
        preloadCacheSubTitle = (TextView) preload_cache_layout.findViewById(R.id.preload_cache_sub_title);
        mYoukuGridViewWithHeaderAndFooter = (GridView) preload_cache_layout.findViewById(R.id.gv_series_procache_cache);
        preload_cache_explain = (ImageView) preload_cache_layout.findViewById(R.id.preload_cache_explain);

        mVideoStorage = (RelativeLayout) containerView.findViewById(R.id.video_storage);
        mVideoStorageTxt = (TextView) containerView.findViewById(R.id.video_storage_txt);
        if (!PlayerActivityChecker.isPlayerDetailActivity(getContext())) {// 如果是全屏才显示标题
            mButtonBack = containerView.findViewById(R.id.download_action_back);
            mButtonBack.setOnClickListener(this);
            mButtonBack.setVisibility(View.VISIBLE);
        }
        if (mIsShowTitleStyle) {
            mGridView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            updateColumns();
            mListView.setVisibility(View.GONE);
        }

        mGoDownloadPageButton.setVisibility(View.VISIBLE);

        mGoDownloadPageButton.setOnClickListener(this);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.player_download_setting, null);
        // A background drawable is set because PopupWindow needs one for outside touches to
        // dismiss it on older platform versions.
        mDownloadSettingDialog = new DownloadSettingPopupWindow(view, DisplayUtils.dip2px(getContext(), 140.0F), DisplayUtils.dip2px(getContext(), 180.0F));
        mDownloadSettingDialog.setOutsideTouchable(true);
        mDownloadSettingDialog.setBackgroundDrawable(new BitmapDrawable());

    }

    private void setListener() {
        if (confirmDownLoadView != null) {
            confirmDownLoadView.setOnClickListener(this);
        }
        if (mEditConfirmButton != null) {
            mEditConfirmButton.setOnClickListener(this);
        }
        if (mEditCancelButton != null) {
            mEditCancelButton.setOnClickListener(this);
        }
        if (mCloseView != null) {
            mCloseView.setOnClickListener(this);
        }
        if (preload_cache_explain != null) {
            preload_cache_explain.setOnClickListener(this);
        }
        if(layout_toggle != null){
            layout_toggle.setOnClickListener(this);
        }
        if (mDownListView != null) {
            mDownListView.setOnClickListener(this);
        }
        if (mEditSelectAllButton != null) {
            mEditSelectAllButton.setOnClickListener(this);
        }
        if(mYoukuGridViewWithHeaderAndFooter != null){
            mYoukuGridViewWithHeaderAndFooter.setOnItemClickListener(proCacheItenClick);
        }
        if (mCacheWarnAction != null) {
            mCacheWarnAction.setOnClickListener(this);
        }
        if (mCacheWarnClose != null) {
            mCacheWarnClose.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_ok_layout) {
            // checkClickEvent swallows rapid repeat taps. The storage check only shows a warning;
            // the download still proceeds through doSelectedVideos.
            if (DetailTipsUtil.checkClickEvent()) {
                if (!hasAvailableStorage(false, null)) { // 存储空间不足检测
                    showCacheWarn();
                }
                doSelectedVideos();
            }
        } else if (v.getId() == R.id.setting) {
            settingClick(v);
        } else if (v.getId() == R.id.down_list) {
            // The floating player is shown first, and navigation to the downloading page happens
            // in its callback.
            DetailHolder.getInstance().getShowFloatPlayCallback().showFloatPlay(new IAfterShowFloatListener() {
                @Override
                public void afterShowed() {
                    if (DetailTipsUtil.checkClickEvent()) {
                        gotoCachePageActivity(null);
                        if ("detail".equals(mSource)) {
                            PlayerTrack.detailDownloadButtonClick(DetailDataStore.detailVideoInfo.videoId);
                        }
                    }
                }
            });
        } else if (v.getId() == R.id.downloaded_video) {
            if (DetailTipsUtil.checkClickEvent()) {
                Bundle bundle = new Bundle();
                bundle.putString("go", "downloaded");
                gotoCachePageActivity(bundle);
                PlayerTrack.trackSightDownloadClick(mSource, mCats);
            }
        } else if (v.getId() == R.id.tv_select) {
            // Select-all does nothing in windowed-flag mode. When the selection contains a
            // VIP-flagged video, the buy dialog opens and the whole selection is undone at once.
            if (!isGetDownloadFlagByVid) {
                doSeletAllVideos();
                refreshSelectVideoStorage();
                if(mHasVipVideo) {
                    PlayerTrack.trackVipDownloadClick(DetailDataStore.detailVideoInfo.videoId, DetailDataStore.detailVideoInfo.showId, mSource);
                    showBuyVipDialog();
                    doCancelAllVideos();
                }
            }
            DownloadClickTracker.trackOpenCacheAllClick(mVideoid, PlayerActivityChecker.isPlayerDetailActivity(getContext()));
        } else if (v.getId() == R.id.edit_cancel_layout) {
            // Leaves edit mode: the select-all bar comes back, every queued pair is dropped and
            // the storage text is refreshed.
            mEditCancelView.setVisibility(View.GONE);
            mEditSelectAllView.setVisibility(View.VISIBLE);
            doCancelAllVideos();
            refreshSelectVideoStorage();
        } else if (v.getId() == R.id.close) {
            backClick();
        } else if(v.getId() == R.id.preload_cache_explain){
            try {
                new PreloadCacheDialog(1, this).show(getActivity().getSupportFragmentManager(), "PreloadCacheDialog");
            }catch (Exception e) {
               e.printStackTrace();
            }
        } else if(v.getId() == R.id.layout_toggle){
            // Tracks the state the switch is about to take, which is the inverse of the current
            // one. Turning it on first scans the series for a VIP-flagged video; if one is found,
            // the buy dialog opens instead of the create request.
            PlayerTrack.trackAutoDownloadSwitch(mSource, !preload_cache_toggle_on, "");
            if(!preload_cache_toggle_on){
                mHasVipVideo = false;
                for(int i=0;i<mSeriesVideos.size();i++){
                    SeriesVideo video = mSeriesVideos.get(i);
                    if(video != null){
                        if("1".equals(video.vipDownloadFlag)){
                            mHasVipVideo = true;
                            break;
                        }
                    }
                }
                if(mHasVipVideo){
                    showBuyVipDialog();
                }else {
                    requestPreloadCreate();
                }
            }else {
                requestPreloadCancel();
            }
        } else if(v.getId() == R.id.detail_base_fragment_series_cache_warn_action){
            goToDownloadedCleanActivity();
        } else if(v.getId() == R.id.detail_base_fragment_series_cache_warn_close){
            if(mCacheWarn != null){
                mCacheWarn.setVisibility(View.GONE);
            }
            // Saves today's day-of-year number; isShowedCacheWarn compares against it to keep the
            // warning hidden for the rest of the day.
            AppPreferences.getInstance().savePreference("key_clean_cache_tips_displayed_date", DetailUtil.getCurrentDayOfYear());
        } else if(v.getId() == R.id.download_action_back) {
            getActivity().finish();
        }
    }
    
    private void goToDownloadedCleanActivity() {
    }
    
    private void showCacheWarn() {
        // Shown only when it has not been closed today, is not already visible, and there are
        // finished downloads the user could clean up.
        if (mCacheWarn != null && !isShowedCacheWarn() && mCacheWarn.getVisibility() != View.VISIBLE && hasDownloadedList()) {
            mCacheWarn.setVisibility(View.VISIBLE);
        }
    }
    
    private boolean hasDownloadedList() {
        boolean bRet = false;
        if (mDownloadManager != null) {
            HashMap<String, DownloadInfo> list = mDownloadManager.getDownloadedData();
            if (list != null && !list.isEmpty()) {
                bRet = true;
            }
        }
        return bRet;
    }
    
    /**
     * Checks whether free space minus the estimated size stays above warnStorage (300 MiB).
     * Example: 1,073,741,824 bytes free minus a selection of 838,860,800 leaves 234,881,024, which
     * is below 314,572,800, so the result is false. With no storage device, or in single mode with
     * no video, it returns false.
     */
    private boolean hasAvailableStorage(boolean singleVideo, SeriesVideo selectVideo) {
        boolean bRet = false;
        if (mSDCardManager == null) {
            return false;
        }
        long freeSize = mSDCardManager.getFreeSize();
        if(singleVideo){
            if(selectVideo != null){
                long selectVideoSize = 0;
                // 默认格式
                String formatNameString = getDefaultDef();
                if (TextUtils.isEmpty(formatNameString)) {
                    formatNameString = getActivity().getString(R.string.standard_definition);
                }
                // Standard definition is tested first; a collection always uses the base size, and
                // only after that do high, super and 1080P pick their own size fields. A name that
                // matches none of them subtracts nothing.
                if (formatNameString.equals(getActivity().getString(R.string.standard_definition))) {
                    // "标清"
                    selectVideoSize = selectVideo.videoSize;
                } else if (isCollection()) {
                    selectVideoSize = selectVideo.videoSize;
                } else if (formatNameString.equals(getActivity().getString(R.string.high_definition))) {
                    // "高清"
                    selectVideoSize = selectVideo.videoSizeHD;
                } else if (formatNameString.equals(getActivity().getString(R.string.super_definition))) {
                    // "超清"
                    selectVideoSize = selectVideo.videoSizeHD2;
                } else if (formatNameString.equals(getActivity().getString(R.string.super_pic_1080))) {
                    // "1080P"
                    selectVideoSize = selectVideo.videoSize1080P;
                }
                freeSize -= selectVideoSize;
                bRet = freeSize > warnStorage;
            }
        } else {
            freeSize -= getSelectVideoSize();
            bRet = freeSize > warnStorage;
        }
        return bRet;
    }

    /**
     * Rebuilds mSDCardManager from the current download path. With nothing selected it compares
     * raw free space to warnStorage; otherwise it subtracts the selection estimate as the
     * two-argument form does.
     */
    private boolean hasAvailableStorage() {
        boolean bRet = false;
        if (mDownloadManager != null) {
            mSDCardManager = new StorageDevice(mDownloadManager.getCurrentDownloadSDCardPath());
        }
        if (mSDCardManager != null) {
            if (mCacheSeriesList == null || mCacheSeriesList.isEmpty()) {
                long freeSize = mSDCardManager.getFreeSize();
                if (freeSize > warnStorage) {
                    bRet = true;
                }
            } else {
                bRet = hasAvailableStorage(false, null);
            }
        }
        return bRet;
    }

    /**
     * Compares day-of-year numbers only, so a warning closed today stays hidden until the number
     * changes.
     */
    private boolean isShowedCacheWarn() {
        long currDayOfYear = DetailUtil.getCurrentDayOfYear();
        long lastShowCacheWranDayOfYear = AppPreferences.getInstance().getPreferenceLong("key_clean_cache_tips_displayed_date");
        return currDayOfYear == lastShowCacheWranDayOfYear;
    }

    /**
     * Batch path: queues the whole selection for download, clears the size list and refreshes the
     * storage text.
     */
    public void doSelectedVideosDownload() {
        doSelectVideosClick();
        if (mCacheSeriesList != null) {
            mCacheSeriesList.clear();
        }
        refreshSelectVideoStorage();
        showVipToast();
    }

    public void doSelectedVideos() {
        doCacheVideo(false, 0, null, 0, null);
    }

    /**
     * Chooses how a download starts. After select-all it starts directly. Otherwise the outcome
     * depends on the connection and carrier checks: a confirm dialog, a tip followed by a direct
     * start, or executeCache; with neither branch matching, it starts directly if the video is not
     * already recorded. needResult true means one tapped item routed through message 502, false
     * means the batch path.
     */
    private void doCacheVideo(final boolean needResult, final int position, final View itenView, final int requestIntFlag, final SeriesVideo sVideo) {
        if (mIsClickAllVideos) {
            doStartCache(needResult, position, itenView, requestIntFlag, sVideo);
        } else if (DetailTipsUtil.isWifiConnected(getContext()) && canUse3GDownload()) {
            if (isShowFreeFlowDialog()) {
                showSelectedCacheConfirmDialog(needResult, position, itenView, requestIntFlag, sVideo);
            } else if (isFreeFlow()) {
                DetailTipsUtil.showTips(R.string.detail_base_free_flow_liantong_tip);
                doStartCache(needResult, position, itenView, requestIntFlag, sVideo);
            } else {
                showVipToast();
                executeCache(needResult, position, itenView, requestIntFlag, sVideo);
            }
        } else if (DetailTipsUtil.isWifiConnected(getContext())) {
            executeCache(needResult, position, itenView, requestIntFlag, sVideo);            
        } else if (!existsDownloadInfo(sVideo)){
            showVipToast();
            doStartCache(needResult, position, itenView, requestIntFlag, sVideo);
        }
    }

    /**
     * The first call shows the confirm dialog; once it has been confirmed, mShow3GDialog lets
     * later calls start directly, skipping videos that already have a download record.
     */
    private void executeCache(boolean needResult, int position, View itenView, int requestIntFlag, SeriesVideo sVideo) {
        if (!mShow3GDialog) {
            showSelectedCacheConfirmDialog(needResult, position, itenView, requestIntFlag, sVideo);
        } else {
            if (!existsDownloadInfo(sVideo)) {
                doStartCache(needResult, position, itenView, requestIntFlag, sVideo);
            }
        }
    }

    /**
     * False when the manager or the video is missing, so such a video counts as not yet
     * downloaded.
     */
    private boolean existsDownloadInfo(SeriesVideo sVideo) {
        return mDownloadManager != null && sVideo != null && mDownloadManager.existsDownloadInfo(sVideo.videoId);
    }

    /**
     * A single item goes through message 502 to doCacheStartDownload; a batch goes straight to
     * doSelectedVideosDownload.
     */
    private void doStartCache(boolean needResult, int position, View itenView, int requestIntFlag, SeriesVideo sVideo) {
        if (needResult) {
            sendStartCacheHandler(position, requestIntFlag, itenView, sVideo);
        } else {
            doSelectedVideosDownload();
        }
    }

    /**
     * The positive button records the confirmation, closes the dialog, starts the cache and
     * schedules a cached-state refresh 500 ms later.
     */
    private void showSelectedCacheConfirmDialog(final boolean needResult, final int position, final View itenView, final int requestIntFlag, final SeriesVideo sVideo) {
        showCacheConfirmDialog(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShow3GDialog = true;
                if (mUCDownloadTipsDialog != null) {
                    mUCDownloadTipsDialog.dismiss();
                }
                doStartCache(needResult, position, itenView, requestIntFlag, sVideo);
                getCachedList();
            }
        });
    }

    private boolean isShowFreeFlowDialog() {
        // Requires one of the two FreeFlowManager product checks together with
        // DetailTipsUtil.isWifiConnected.
        return isUnicomStatus() && DetailTipsUtil.isWifiConnected(getContext());
    }

    private boolean canUse3GDownload() {
        return mDownloadManager != null && mDownloadManager.canUse3GDownload();
    }

    private void showCacheConfirmDialog(View.OnClickListener positiveListener) {
        String title = getString(R.string.detail_cache_modfiysetting_button);
        String leftBtnText = getString(R.string.detail_cache_modfiy_wifi);
        String tips = getString(R.string.detail_cache_modfiysetting_tips);
        // When 3G download is allowed, the left button and tip switch to the 3G text. The right
        // button always opens the settings screen, and positiveListener is the confirm action.
        if (canUse3GDownload()) {
            leftBtnText = getString(R.string.detail_cache_modfiy_3G);
            tips = getString(R.string.detail_base_cache_modfiysetting_3Gtips);
        }
        View.OnClickListener rightlistener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mUCDownloadTipsDialog != null) {
                    mUCDownloadTipsDialog.dismiss();
                }
                Nav.from(getContext()).toUri("youku://settings_activity");
            }
        };
        mUCDownloadTipsDialog = new UCDownloadTipsDialog(4, tips, title, leftBtnText, rightlistener, positiveListener);
        mUCDownloadTipsDialog.showDialog(getActivity());
    }

    private boolean isUnicomStatus() {
        // True if either of the two FreeFlowManager product checks passes.
        return FreeFlowManager.getInstance().isUnicomProduct21156() || FreeFlowManager.getInstance().isUnicomProduct22201();
    }

    private boolean isFreeFlow() {
        // True when any one of FreeFlowManager's three subscription checks passes.
        return FreeFlowManager.getInstance().isUnicomSubscribed() || FreeFlowManager.getInstance().isMobileSubscribed() || FreeFlowManager.getInstance().isTelecomSubscribed();
    }

    private void doGetStorage() {
        // The 100 ms delay lets the download state settle. The posted work starts the background
        // free-space read and then decides, on the main thread, whether to show the low-space
        // banner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setProgressValues();
                canShowCacheWarn();
            }
        }, 100);
    }

    private void canShowCacheWarn() {
        // Message 2 asks cacheWarnHandler to show the banner and 3 to hide it. The banner is shown
        // only when the no-argument hasAvailableStorage fails and a storage device object exists.
        if (!hasAvailableStorage() && mSDCardManager != null) {
            if (cacheWarnHandler != null) {
                cacheWarnHandler.sendEmptyMessage(2);
            }
        } else {
            if (cacheWarnHandler != null) {
                cacheWarnHandler.sendEmptyMessage(3);
            }
        }
    }

    private void setProgressValues() {
        // Reads free space on a new thread and posts 1 (show the text) or 0 (hide the bar) to
        // progressBarHandler. A second call while the thread is still running is ignored.
        if (!isRunning) {
            isRunning = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (mDownloadManager != null) {
                            mSDCardManager = new StorageDevice(mDownloadManager.getCurrentDownloadSDCardPath());
                        }
                        if (mDownloadManager != null && mSDCardManager.exist()) {
                            Free_mem = AppUtils.formatFileSize(mSDCardManager.getFreeSize());
                            if (progressBarHandler != null) {
                                progressBarHandler.sendEmptyMessage(1);
                            }
                        } else {
                            if (progressBarHandler != null) {
                                progressBarHandler.sendEmptyMessage(0);
                            }
                        }
                        isRunning = false;
                    } catch (Exception e) {
                        isRunning = false;
                        Logger2.e(TAG, e);
                    }

                    super.run();
                }
            }.start();
        }
    }

    /**
     * Does not read free space again: it reuses the existing mSDCardManager and Free_mem and only
     * redraws the text for the current selection.
     */
    private void refreshSelectVideoStorage() {
        if (mSDCardManager != null && mSDCardManager.exist()) {
            if (progressBarHandler != null) {
                progressBarHandler.sendEmptyMessage(1);
            }
        } else {
            if (progressBarHandler != null) {
                progressBarHandler.sendEmptyMessage(0);
            }
        }
    }
   
    @SuppressLint("HandlerLeak")
    private Handler progressBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {
                    Free_mem = null;
                    if (mVideoStorage != null) {
                        mVideoStorage.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    setSurplusStorageText();
                }
            } catch (Exception e) {
                Logger2.e(TAG,e);
            }
            super.handleMessage(msg);
        }
    };
    
    @SuppressLint("HandlerLeak")
    private Handler cacheWarnHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 3) {
                    if(mCacheWarn != null){
                        mCacheWarn.setVisibility(View.GONE);
                    }
                } else if (msg.what == 2) {
                    showCacheWarn();
                }
            } catch (Exception e) {
                Logger2.e(TAG,e);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Converts bytes to whole MiB by two integer divisions and raises the alarm below 300 MiB.
     * Example: 524,288,000 bytes gives 512,000 KiB and then 500 MiB, which is at least 300, so no
     * alarm; 200 MiB alarms; anything under 1,024 bytes alarms without dividing; 1,024 MiB or more
     * never alarms.
     */
    private boolean isStorageAlarm(long size) {
        boolean bRet = true;
        if (size >= 1024) {
            size = size / 1024;
            if (size >= 1024) {
                size = size / 1024;
                if (size < 1024) {
                    double available = size * 100;
                    available = available / 100;
                    if (available >= StorageAlarm) {
                        bRet = false;
                    }
                } else {
                    bRet = false;
                }
            }
        }
        return bRet;
    }

    private void setSurplusStorageText() {
        if (mSDCardManager != null && mVideoStorageTxt != null) {
            // On API 24 and later the two-argument fromHtml with legacy mode is used, because the
            // one-argument form is deprecated there.
            if (Build.VERSION.SDK_INT >= 24) {
                mVideoStorageTxt.setText(Html.fromHtml(getStorgeText(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mVideoStorageTxt.setText(Html.fromHtml(getStorgeText()));
            }
        }
    }

    private String getStorgeText() {
        // Builds the colored storage line. With nothing selected it shows free space, in red with
        // a low-space suffix when isStorageAlarm holds. With a selection it shows the estimate and
        // free space, and turns both red when the estimate exceeds free bytes.
        if (TextUtils.isEmpty(getSelectVideoText())) {
            if (mSDCardManager != null && isStorageAlarm(mSDCardManager.getFreeSize())) {
                return "<font color=#999999>可用空间</font><font color=#F82A19>" + Free_mem + "，空间少</font>";
            } else {
                return "<font color=#999999>可用空间</font><font color=#2692FF>" + Free_mem + "</font>";
            }
        } else {
            if (mSDCardManager == null) {
                return "<font color=#999999>预计占用" + getSelectVideoText() + "，</font><font color=#999999>可用空间</font><font color=#2692FF>" + Free_mem + "</font>";
            } else if (getSelectVideoSize() > mSDCardManager.getFreeSize()) {
                return "<font color=#999999>预计占用</font><font color=#F82A19>" + getSelectVideoText() + "</font><font color=#666666>，可用空间</font><font color=#F82A19>" + Free_mem + "，空间少</font>";
            } else {
                return "<font color=#999999>预计占用" + getSelectVideoText() + "，</font><font color=#999999>可用空间</font><font color=#2692FF>" + Free_mem + "</font>";
            }
        }
    }

    private String getSelectVideoText() {
        // Empty when nothing is selected; getStorgeText uses the empty value to pick the
        // free-space-only format.
        if (mCacheSeriesList == null || mCacheSeriesList.isEmpty()) {
            return "";
        } else {
            return getSelectVideoSizeMB();
        }
    }

    private String getSelectVideoSizeMB() {
        return AppUtils.formatFileSize(getSelectVideoSize());
    }

    private long getSelectVideoSize() {
        // Adds up the size field that matches the current definition for every selected video.
        // Example: format 8 without HD3 support maps to super definition, so each video adds
        // videoSizeHD2; collections always add videoSize. It returns 0 when nothing is selected or
        // the activity is gone.
        long sizeCount = 0;
        String formatNameString = null;
        if (mCacheSeriesList != null && !mCacheSeriesList.isEmpty()) {
            if (getActivity() == null) {
                return sizeCount;
            }
            formatNameString = getDefaultDef(); // 默认格式
            if (TextUtils.isEmpty(formatNameString)) {
                formatNameString = getActivity().getString(R.string.standard_definition);
            }
            for (SeriesVideo sv : mCacheSeriesList) {
                boolean isCollection = isCollection();
                // While the activity is detached, fixed literals stand in for the string resources
                // so the comparison still works.
                if (formatNameString.equals(getActivity()==null?"标清":getActivity().getString(R.string.standard_definition))) {
                    // "标清"
                    sizeCount += sv.videoSize;
                } else if (isCollection) {
                    sizeCount += sv.videoSize;
                } else if (formatNameString.equals(getActivity()==null?"高清":getActivity().getString(R.string.high_definition))) {
                    // "高清"
                    sizeCount += sv.videoSizeHD;
                } else if (formatNameString.equals(getActivity()==null?"超清":getActivity().getString(R.string.super_definition))) {
                    // "超清"
                    sizeCount += sv.videoSizeHD2;
                } else if (formatNameString.equals(getActivity()==null?"1080P":getActivity().getString(R.string.super_pic_1080))) {
                    // "1080P"
                    sizeCount += sv.videoSize1080P;
                }
            }
        }
        return sizeCount;
    }
    
    private String getDefaultDef() {
        // Maps the stored format to a definition name: 1 is high, 7 is super, 8 is 1080P only when
        // HD3 is supported and super otherwise, and every other value is standard.
        String formatNameString;
        int downloadFormat = DownloadManager.getInstance().getDownloadFormat();
        if (downloadFormat == 1) {
            formatNameString = getActivity()==null?"高清":getActivity().getString(R.string.high_definition);
        } else if (downloadFormat == 7) {
            formatNameString = getActivity()==null?"超清":getActivity().getString(R.string.super_definition);
        } else if (downloadFormat == 8) {
            if(DetailTipsUtil.isHd3Supported()){
                formatNameString = getActivity()==null?"1080P":getActivity().getString(R.string.super_pic_1080);
            }else {
                formatNameString = getActivity()==null?"超清":getActivity().getString(R.string.super_definition);
            }
        } else {
            formatNameString = getActivity()==null?"标清":getActivity().getString(R.string.standard_definition);
        }
        return formatNameString;
    }

    @Override
    public void showStorageWarnDialog() {
        // The confirm button closes the dialog only while the activity is alive, then opens the
        // cleanup page with the playing video id URL-encoded, or an empty id when there is no
        // detail info.
        mUCDownloadTipsDialog = new UCDownloadTipsDialog(4, getString(R.string.detail_card_storage_dialog_tips), getString(R.string.detail_card_storage_dialog_tips_button), "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (getActivity() != null && !getActivity().isFinishing()) {
            		if (mUCDownloadTipsDialog != null) {
            		    mUCDownloadTipsDialog.dismiss();
            		}
            	}
            	String videoId = DetailDataStore.detailVideoInfo != null ? URLEncoder.encode(DetailDataStore.detailVideoInfo.videoId) : "";
                PlayerTrack.trackPopClear();
            	Nav.from(getContext()).toUri("youku://downloadclean?vid=" + videoId);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (mUCDownloadTipsDialog != null) {
                        mUCDownloadTipsDialog.dismiss();
                    }
                }
                PlayerTrack.trackPopCancel();
            }
        });
        PlayerTrack.trackPopShow();
    	mUCDownloadTipsDialog.showDialog(getActivity());
    }
    
    private void gotoCachePageActivity(Bundle bundle) {
        // Inside the player detail activity the half-screen downloading page opens with the given
        // extras; elsewhere the full page opens and the bundle is not passed.
        if (PlayerActivityChecker.isPlayerDetailActivity(getContext())) {
            Nav.from(getActivity()).withExtras(bundle).toUri("youkuhd://player/video_half_downloading");
        } else {
            Nav.from(getActivity()).toUri("youkuhd://video/video_downloading");
        }
    }

    public void doSelectVideosClick() {
        // Clears the select-all mode, queues the whole selection as download type "2", leaves edit
        // mode and re-evaluates the select-all button; nothing happens when
        // checkPermissionBeforeJump fails.
        mIsClickAllVideos = false;
        if (checkPermissionBeforeJump()) {
            selectVideosClick("2");
            mEditCancelView.setVisibility(View.GONE);
            mEditSelectAllView.setVisibility(View.VISIBLE);
            if (checkAllVideos()) {
                setAllSelectable();
            } else {
                setAllUnSelectable();
            }
            adapterNotifyDataSetChanged();
        }
    }

    private void backClick() {
        // Finishes the activity only for the download, search and subshow sources; in the detail
        // source the close button does nothing.
        if (!"detail".equals(mSource)) {
            if ("download".equals(mSource)) {
                getActivity().finish();
            } else if ("search".equals(mSource)) {
                getActivity().finish();
            } else if ("subshow".equals(mSource)) {
                getActivity().finish();
            }
        }
    }

    private void settingClick(View v) {
        // Debounced. It records which source opened the definition popup, using a per-source code,
        // before tracking the click.
        if (DetailTipsUtil.checkClickEvent()) {
            showSettingDialog(v);
            if ("detail".equals(mSource)) {
                PlayerTrack.cacheDefinitionDialogFrom = 1;
            } else if ("download".equals(mSource)) {
                PlayerTrack.cacheDefinitionDialogFrom = 2;
            } else if ("search".equals(mSource)) {
                PlayerTrack.cacheDefinitionDialogFrom = 6;
            } else if ("subshow".equals(mSource)) {
                PlayerTrack.cacheDefinitionDialogFrom = 7;
            }
            PlayerTrack.trackBuyVipClick(DetailDataStore.detailVideoInfo.videoId, mShowid, 99, -1, mSource);
        }
    }

    public void dismissSettingDialog() {
    }

    private void showSettingDialog(View v) {
        // The popup is initialised again on every showing, and its language data is refreshed from
        // the same source-dependent places as in onViewCreated.
        mDownloadSettingDialog.init(mSource, mCats, this);
        if ("detail".equals(mSource)) {
            ArrayList < Language > mDetailLanguageList = null;
            if (DetailHolder.getInstance().getDetailData() != null) {
                mDetailLanguageList = DetailHolder.getInstance().getDetailData().getLanguageList();
            }
            mDownloadSettingDialog.setLanguageData(mDetailLanguageList);
        } else {
            mDownloadSettingDialog.setLanguageData(mLanguageList);
        }
        // Two or more languages need the wider 260 dp popup.
        if(mDownloadSettingDialog.getLangurageSize() >= 2){
            mDownloadSettingDialog.setWidth(DisplayUtils.dip2px(getContext(), 260.0F));
        }
        mDownloadSettingDialog.setOnchangedListener(new DownloadSettingPopupWindow.OnchangedListener() {
            @Override
            public void onChanged(String settingData) {
                if(getActivity() != null){
                    // Choosing 1080P without a login or HD authority opens the buy dialog and
                    // returns early, so the label and the storage estimate keep the previous
                    // choice.
                    if (!TextUtils.isEmpty(settingData) && settingData.equals(getActivity().getString(R.string.super_pic_1080))){
                        if(!Passport.isLogin() || !VipAuthorityManager.getInstance().hasHDAuthority()){
                            showBuyVipDialog();
                            return;
                        }
                    }
                    if (cacheChoose != null) {
                        cacheChoose.setText(replaceSettingData(settingData));
                    }
                    refreshSelectVideoStorage();
                }
            }
        });
        // 设置可以获取焦点
        mDownloadSettingDialog.setFocusable(true);
        // 点击空白区域隐藏控件
        mDownloadSettingDialog.setOutsideTouchable(true);
        mDownloadSettingDialog.update();

        mDownloadSettingDialog.showAsDropDown(v, 0, 0);
        DownloadClickTracker.trackOpenSharpnessClick(mVideoid, PlayerActivityChecker.isPlayerDetailActivity(getContext()));
    }

    /**
     * Shows a one-time guide bubble under the download-list button. Message 1111 shows it and
     * marks the tip as read; message 2222, sent 2000 ms later, dismisses it.
     */
    public class DownloadWatchHandler extends Handler {
        private DownloadWatchView mSubGuide = null;

        public DownloadWatchHandler() {
            mSubGuide = new DownloadWatchView(getActivity(), getActivity().getString(R.string.download_watch_tips), R.drawable.detail_card_download_watch, 1);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1111:
                    // If the anchor is not yet laid out (hidden or zero width) nothing is shown
                    // and no retry is scheduled; the tip stays unread for a later setPopTips.
                    if (mDownListView != null && mDownListView.isShown() && mDownListView.getWidth() > 0
                            && !mSubGuide.isShowing() && !DetailUtil.readFirstDownloadTips()) {
                        // The bubble's x offset is half the anchor width minus w, where w is the
                        // measured popup width less 38 dp, or 123 dp when that difference is zero
                        // or negative.
                        int cx = mSubGuide.getWidthMeasure() - Util.dip2px(38.0F);
                        int w = (cx <= 0) ? Util.dip2px(123.0F) : cx;
                        mSubGuide.showAsDropDown(mDownListView, mDownListView.getWidth() / 2 - w, -Util.dip2px(8.0F));

                        DetailUtil.writeFirstDownloadTips();
                        mDownloadWatchHandler.sendEmptyMessageDelayed(2222, 2000);
                    }
                    break;
                case 2222:
                    if (mSubGuide != null) {
                        mSubGuide.dismiss();
                    }
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mGridView != null) {
            // Saves only the grid's first visible position under "position"; the list layout has
            // no saved position.
            outState.putInt("position", mGridView.getFirstVisiblePosition());
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // mCacheFlag marks a pending single-video cache. If member download authority now holds
        // and permission checks pass, the tap saved by onItemClick is replayed after 500 ms while
        // the fragment is still visible. The flag is cleared whether or not the replay happens,
        // except when checkPermissionBeforeJump fails and the method returns early.
        if (mCacheFlag) {
            if (VipAuthorityManager.getInstance().hasMemberDownloadAuthority()) {
                if (!checkPermissionBeforeJump()) {
                    return;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The bounds check protects against the list having shrunk while the user
                        // was away.
                        if (getUserVisibleHint() && mSeriesVideos != null && mCurrentCachedPosition < mSeriesVideos.size()) {
                            startCache(mCurrentCachedPosition, mCurrentCachedView, mCurrentCachedType, mSeriesVideos.get(mCurrentCachedPosition));
                        }
                    }
                }, 500);
            }
            mCacheFlag = false;
        }
        
        if (mPreloadCacheFlag) {
            // Same replay for a pending pre-cache subscription, gated on subscribe-download
            // authority.
            if (VipAuthorityManager.getInstance().hasSubscribeDownloadAuthority()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getUserVisibleHint()) {
                            doSubscribeDownload(mCurrentProCacheSeriesVideo, mCurrentProCachedView);
                        }
                    }
                }, 500);
            }
            mPreloadCacheFlag = false;
        }
        
        // Then the selection highlight is cleared when the queue is empty, cached flags are
        // refreshed after a delay, and the setting label is rewritten because the language may
        // have changed elsewhere.
        clearSelectItem();
        checkConfirmBtn();
        getCachedList();
        if (isGoToVipProduct) {
            buyVipBackRefresh();
        }
        // 当语言改变时重新设置 setting_text
        if (cacheChoose != null && mDownloadSettingDialog != null) {
            cacheChoose.setText(replaceSettingData(mDownloadSettingDialog.getSettingData()));
        }
        doGetStorage();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Views and the adapter are dropped here, while handlers and other receivers live until
        // onDestroy; the download-finish receiver registered in onCreateView is removed here.
        mAdapter = null;
        mGridView = null;
        mListView = null;
        cacheChoose = null;
        confirmDownLoadView = null;
        isFirstShowVipToast = false;
        getActivity().unregisterReceiver(mDownloadBroadCastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pending mHandler messages and delayed runnables are removed first so none of them
        // touches the torn-down state.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mSeriesVideos != null) {
            mSeriesVideos.clear();
        }
        if (mEditCancelView != null) {
            mEditCancelView = null;
        }
        unRegisterSubscribeDownloadListener();
        unRegisterReceiver();
        super.onDestroy();
    }

    private void getSeriesListData() {
        // On page 1 the previous entries are cleared and loading is shown; later pages append to
        // the existing list.
        if (SeriesVideoManager.pageNum == 1) {
            if (mSeriesVideos != null) {
                mSeriesVideos.clear();
            }
            showLoading();
        }
        if (defins == null || defins.length == 0) {
            CacheRequestManager.getInstance().requestDownloadStreams(getRequestId(), mHandler);
        }
        if ("detail".equals(mSource)) {
            // A detail single video without a playlist needs only its download flag, because
            // GET_SINGLE_VIDEO_SUCCESS supplies the one-entry list. Outside detail, with neither
            // show nor playlist id, the load fails at once through FAIL_GET_DATA.
            if (TextUtils.isEmpty(mPlaylistid) && isSigleVideo()) {
                doRequestDownloadFlag();
                return;
            }
        } else if (TextUtils.isEmpty(mShowid) && TextUtils.isEmpty(mPlaylistid)) {
            mHandler.sendEmptyMessage(FAIL_GET_DATA);
            return;
        }
        if ("detail".equals(mSource)) {
            // Detail type 39 prefers the extra series data already stored and requests only when
            // that is empty; other detail types reuse DetailDataStore's series data the same way.
            if (DetailTypeUtil.isDetailType(39)) {
                if (DetailDataStore.extraSeriesVideoDataInfo != null && !DetailDataStore.extraSeriesVideoDataInfo.getSeriesVideos().isEmpty()) {
                    mSeriesVideoDataInfo = DetailDataStore.extraSeriesVideoDataInfo;
                } else {
                    mSeriesVideoManager.doRequestData(mCats, mShowid, mPlaylistid, mSinger);
                }
            } else {
                if (DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().isEmpty()) {
                    mSeriesVideoManager.doRequestData(mCats, mShowid, mPlaylistid, mSinger);
                } else {
                    mSeriesVideoDataInfo = DetailDataStore.mSeriesVideoDataInfo;
                }
            }
            SeriesVideoManager.mSeriesVideoDataInfoForOut = mSeriesVideoDataInfo;
            mSeriesVideoManager.mShowId = safeShowId;
            // More than 100 videos switches to the windowed flag request around the playing video;
            // 100 or fewer request flags page by page.
            if (mSeriesVideoDataInfo != null && mSeriesVideoDataInfo.getSeriesVideos().size() > 100) {
                isGetDownloadFlagByVid = true;
            } else {
                isGetDownloadFlagByVid = false;
            }
            if (isGetDownloadFlagByVid) {
                doRequestDownloadFlagByVid(mSeriesVideoDataInfo.seriesVideos, DetailDataStore.detailVideoInfo.videoId);
            } else {
                doRequestDownloadFlag();
            }
        } else {
            // Outside detail, the common series info and the series list are requested together,
            // and flags are requested by page.
            DetailHttpManager.getInstance().requestSeriesCommon(getRequestId(), mHandler);
            mSeriesVideoManager.doRequestData(mCats, mShowid, mPlaylistid, mSinger);
            SeriesVideoManager.mSeriesVideoDataInfoForOut = mSeriesVideoDataInfo;
            mSeriesVideoManager.mShowId = safeShowId;
            doRequestDownloadFlag();
        }
    }

    private SeriesVideo getNowPlayingVideo() {
        // Builds a one-entry series item from the playing video's details, including its sizes and
        // permission flags.
        SeriesVideo sv = new SeriesVideo();
        sv.stage_seq = "";
        sv.title = DetailDataStore.detailVideoInfo.getTitle();
        sv.img = DetailDataStore.detailVideoInfo.getImageString();
        sv.thumbnail = DetailDataStore.detailVideoInfo.getImageString();
        sv.total_pv_fmt = DetailDataStore.detailVideoInfo.show_subtitle;
        sv.videoId = DetailDataStore.detailVideoInfo.videoId;

        sv.videoSize = DetailDataStore.detailVideoInfo.videoSize;
        sv.videoSizeHD = DetailDataStore.detailVideoInfo.videoSizeHD;
        sv.videoSizeHD2 = DetailDataStore.detailVideoInfo.videoSizeHD2;
        sv.videoSize1080P = DetailDataStore.detailVideoInfo.videoSize1080P;
        sv.description = DetailDataStore.detailVideoInfo.newPermissions.description;
        try {
            // Parsing and re-stringifying normalizes the limit, so "007" becomes "7". If parsing
            // fails, neither limit nor newLimit is set, because newLimit is assigned inside the
            // same try.
            sv.limit = String.valueOf(Integer.parseInt(DetailDataStore.detailVideoInfo.newPermissions.limit));
            sv.newLimit = DetailDataStore.detailVideoInfo.newPermissions.limit;
        } catch (Exception e) {
            
        }
        sv.passwordDownloadFlag = DetailDataStore.detailVideoInfo.newPermissions.passwordDownloadFlag;
        sv.privateDownloadFlag = DetailDataStore.detailVideoInfo.newPermissions.privateDownloadFlag;
        sv.subScribeDownloadFlag = DetailDataStore.detailVideoInfo.newPermissions.subScribeDownloadFlag;
        sv.vipDownloadFlag = DetailDataStore.detailVideoInfo.newPermissions.vipDownloadFlag;
        sv.vipMark = DetailDataStore.detailVideoInfo.newPermissions.vipMark;
        return sv;
    }

    private String getRequestId() {
        // Priority is playlist id, then show id, then video id.
        if (!TextUtils.isEmpty(mPlaylistid)) {
            return mPlaylistid;
        }
        if (!TextUtils.isEmpty(mShowid)) {
            return mShowid;
        } else {
            return mVideoid;
        }
    }

    private void setAllUnSelectable() {
        // Greys the button and removes the click listener from the select-all container.
        mEditSelectAllButton.setTextColor(0xFFC8C8C8);
        mEditSelectAllView.setOnClickListener(null);
    }

    private void setAllSelectable() {
        // Windowed-flag mode keeps select-all disabled even when entries are selectable.
        if (isGetDownloadFlagByVid) {
            mEditSelectAllButton.setTextColor(0xFFC8C8C8);
            mEditSelectAllView.setOnClickListener(null);
        } else {
            mEditSelectAllButton.setTextColor(0xFFFFFFFF);
            mEditSelectAllView.setOnClickListener(this);
        }
    }

    private void doCancelAllVideos() {
        // Removes the queued pair for every entry not already marked cached, resets its highlight
        // and empties the size list. The loop stops at the shorter of mSeriesVideos and
        // mCachedList.
        mIsClickAllVideos = false;
        closeLoading();
        for (int i = 0; i < mSeriesVideos.size()&&i<mCachedList.size(); i++) {
            if(mCachedList.size() > 0){
                if(mCachedList.get(i)) continue;
            }
            mSelectVideo = mSeriesVideos.get(i);
            if (mSelectVideo != null) {
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(mSelectVideo.stage_seq)) {
                    sb.append(mSelectVideo.stage_seq + " : ");
                }
                if (!TextUtils.isEmpty(mSelectVideo.title)) {
                    sb.append(mSelectVideo.title);
                }
                // The label is rebuilt exactly as it was when added ("stage_seq : title", or the
                // title alone without a stage), because containsPair and removePair compare both
                // key and label.
                if (mCacheQueue.containsPair(mSelectVideo.videoId, sb.toString())) {
                    mCacheQueue.removePair(mSelectVideo.videoId, sb.toString());
                    removeCacheItem();
                }
            }
        }
        if (mCacheSeriesList != null) {
            mCacheSeriesList.clear();
        }
        adapterNotifyDataSetChanged();
        PlayerTrack.trackSelectAllClick(mSource, mCats, "2");
    }

    public boolean checkAllVideos() {
        // Returns true at the first entry that is not yet cached and either has no download limit
        // or is VIP-flagged. Example: flags [true, false] with the second entry unlimited returns
        // true; if every uncached entry is limited and not VIP-flagged, it returns false.
        boolean result = false;
        if (mCachedList == null || mCachedList.size() == 0 || mSeriesVideos == null || mSeriesVideos.size() == 0) {
            return result;
        } else {
            for (int i = 0; i < mCachedList.size()&&i<mSeriesVideos.size(); i++) {
                if(mCachedList.get(i)) continue;
                SeriesVideo sv = mSeriesVideos.get(i);
                if(sv == null) continue;
                if(sv.isCached()) continue;
                if(!sv.isNewLimitDownload()) return true;
                if("1".equals(sv.vipDownloadFlag)) return true;
                if(sv.isNewSubscribedPlay()) continue; //暂时将预约这块去掉, 点击时再次校验
            }
        }
        return result;
    }

    public void doSeletAllVideos() {
        // Selects every entry that can be downloaded now. Entries already recorded or cached are
        // skipped. Limited entries are never added, but a subscription or password limit triggers
        // the tip afterwards, and any VIP-flagged entry sets mHasVipVideo so onClick can show the
        // buy dialog.
        mIsClickAllVideos = true;
        boolean hasLimitDownload = false;
        mHasVipVideo = false;
        closeLoading();
        if (mCachedList == null || mCachedList.size() == 0) {
            return;
        }
        for (int i = 0; i < mCachedList.size(); i++) {
            if(mCachedList.get(i)) continue;
            if (mSeriesVideos != null) {
                mSelectVideo = mSeriesVideos.get(i);
            }
            if(mSelectVideo == null) continue;
            if("1".equals(mSelectVideo.vipDownloadFlag)){
                mHasVipVideo = true;
            }
            if(mSelectVideo.isCached()) continue;
            if(mSelectVideo.isNewLimitDownload()){
                if("1".equals(mSelectVideo.vipDownloadFlag)) continue;
                if(mSelectVideo.isNewSubscribedPlay()) // 暂时将预约这块去掉, 点击时再次校验
                    hasLimitDownload = true;
                else if(TextUtils.equals(mSelectVideo.passwordDownloadFlag, "1"))
                    hasLimitDownload = true;
                continue;
            }else {
                if (mSeriesVideos != null && mSelectVideo != null) {
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(mSelectVideo.stage_seq)) {
                        sb.append(mSelectVideo.stage_seq + " : ");
                    }
                    if (!TextUtils.isEmpty(mSelectVideo.title)) {
                        sb.append(mSelectVideo.title);
                    }
                    if (mCacheQueue.containsPair(mSelectVideo.videoId, sb.toString())) {
                        continue;
                    } else {
                        mCacheSeriesList.add(mSelectVideo);
                        mCacheQueue.addPair(mSelectVideo.videoId, sb.toString());
                        addCacheItem();
                    }
                }
            }
        }
        // Enters edit mode only when at least one pair was queued.
        if (mCacheQueue != null && !mCacheQueue.isEmpty()) {
            mEditCancelView.setVisibility(View.VISIBLE);
            enableConfirmBtn();
            adapterNotifyDataSetChanged();
        }
        if(hasLimitDownload){
            DetailTipsUtil.showTips("未选中视频需再次验证权限，请单击选择");
        }
        PlayerTrack.trackSelectAllClick(mSource, mCats, "1");
    }

    private void doSuccessGetData(Message msg) {
        // In the detail source a single video keeps the one-entry data built earlier; otherwise
        // the message carries the new SeriesVideoDataInfo.
        if ("detail".equals(mSource)) {
            if (!isSigleVideo()) {
                mSeriesVideoDataInfo = (SeriesVideoDataInfo) msg.obj;
            }
        } else {
            if (msg != null) {
                mSeriesVideoDataInfo = (SeriesVideoDataInfo) msg.obj;
            }
        }
        mSeriesVideos = getSeriesDatas();
        closeLoading();
        hideNextLoading();
        // Later pages refresh the existing adapter in place, and inflateLayout builds it when it
        // is missing; page 1 always inflates. The cached-flag refresh and the scroll to the
        // last-created video follow.
        if (SeriesVideoManager.pageNum > 1) {
            if (mAdapter == null) {
                inflateLayout();
            } else {
                adapterNotifyDataSetChanged();
            }
        } else {
            inflateLayout();
        }
        getCachedList();
        seekToLastTimeCache();
    }

    private ArrayList < SeriesVideo > getSeriesDatas() {
        // Returns a new list without null entries and trailers, so positions in mSeriesVideos can
        // differ from the source data.
        ArrayList < SeriesVideo > seriesVideoList = new ArrayList < SeriesVideo > ();
        if (mSeriesVideoDataInfo != null && !mSeriesVideoDataInfo.getSeriesVideos().isEmpty()) {
            try {
                for (SeriesVideo sv : mSeriesVideoDataInfo.getSeriesVideos()) {
                    if (sv != null && !sv.is_trailer)
                        seriesVideoList.add(sv);
                }

            } catch (Exception e) {
                Logger2.e(TAG,e);
            }

        }
        return seriesVideoList;
    }

    private void doFallGetData() {
        Logger2.e(TAG, "get series list failed!!");
        // With no pre-cache support and no entries the no-network view is shown; otherwise
        // showToggleOrNot may still load the pre-cache footer.
        if (!canShowPreCache() && (mSeriesVideos == null || mSeriesVideos.size() == 0)) {
            showNoNetView();
        } else {
            showToggleOrNot();
        }
    }

    private void showNoNetView() {
        closeLoading();
        hideNextLoading();
        setNoResultView();
    }

    private void showNoDataView() {
        closeLoading();
        hideNextLoading();
        setNoDataView();
    }

    private void doDownLoadSuccess() {
        // After a download is created, the queue and highlights are cleared and the cached flags
        // are refreshed 500 ms later.
        mCacheQueue.clear();
        checkConfirmBtn();
        clearSelectItem();
        getCachedList();
        adapterNotifyDataSetChanged();
    }

    private void doDownLoadFailed() {
        mCacheQueue.clear();
        checkConfirmBtn();
        clearSelectItem();
        getCachedList();
        adapterNotifyDataSetChanged();
    }

    private void doCacheStartDownload(int position, View itenView, SeriesVideo sVideo, int downFlag) {
        // Outside select-all mode this handles a single tap. The tap is debounced at 350 ms; if
        // the video has no download record it is added, animated and queued, and then the queue is
        // sent at once as type "1". In select-all mode the tap toggles the entry in or out of the
        // queue, leaving edit mode when the queue empties.
        StringBuilder sb;
        if (!mIsClickAllVideos) {
            if (DetailTipsUtil.checkClickEvent(350L)) {
                if (!mDownloadManager.existsDownloadInfo(mSelectVideo.videoId)) {
                    mCacheSeriesList.add(mSelectVideo);
                    if (!hasAvailableStorage(false, null)) {
                        showCacheWarn();
                    }
                    if (getActivity() != null) {
                        CacheAnimationUtils.playAnimation(getActivity(), position, itenView, mGoDownloadPageButton, mTVDownloadVideo, sVideo, downFlag);
                    }
                    sb = new StringBuilder();
                    if (!TextUtils.isEmpty(mSelectVideo.stage_seq)) {
                        sb.append(mSelectVideo.stage_seq + " : ");
                    }
                    if (!TextUtils.isEmpty(mSelectVideo.title)) {
                        sb.append(mSelectVideo.title);
                    }
                    mCacheQueue.addPair(mSelectVideo.videoId, sb.toString());
                    refreshSelectVideoStorage();
                }
                if (checkPermissionBeforeJump()) {
                    selectVideosClick("1");
                    if (checkAllVideos()) {
                        setAllSelectable();
                    } else {
                        setAllUnSelectable();
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            if (mSeriesVideos != null && mSelectVideo != null) {
                sb = new StringBuilder();
                if (!TextUtils.isEmpty(mSelectVideo.stage_seq)) {
                    sb.append(mSelectVideo.stage_seq + " : ");
                }
                if (!TextUtils.isEmpty(mSelectVideo.title)) {
                    sb.append(mSelectVideo.title);
                }
                if (mCacheQueue.containsPair(mSelectVideo.videoId, sb.toString())) {
                    mCacheSeriesList.remove(mSelectVideo);
                    mCacheQueue.removePair(mSelectVideo.videoId, sb.toString());
                    removeCacheItem();
                } else {
                    mCacheSeriesList.add(mSelectVideo);
                    mCacheQueue.addPair(mSelectVideo.videoId, sb.toString());
                    addCacheItem();
                }
            }
            if (mCacheQueue.isEmpty()) {
                mIsClickAllVideos = false;
                mEditCancelView.setVisibility(View.GONE);
                mEditSelectAllView.setVisibility(View.VISIBLE);
                showAllselectVideosButton();
            } else {
                mEditCancelView.setVisibility(View.VISIBLE);
            }
            checkConfirmBtn();
            refreshSelectVideoStorage();
        }
    }

    private void doGetCachedList() {
        // Copies each flag of mCachedList onto the matching series entry, for the shorter of the
        // two lengths, then refreshes the adapter and the select-all button.
        closeLoading();
        if (mCachedList == null || mCachedList.size() == 0) {
            return;
        }
        for (int i = 0; i < mCachedList.size()&&i<mSeriesVideos.size(); i++) {
            mSeriesVideos.get(i).setCached(mCachedList.get(i));
        }
        adapterNotifyDataSetChanged();
        showAllselectVideosButton();
    }

    /**
     * cache_state 0 clears an entry's selection highlight and 1 sets it; the adapter is refreshed
     * immediately.
     */
    private void removeCacheItem() {
        if (mSelectVideo != null) {
            mSelectVideo.setCache_state(0);
        }
        adapterNotifyDataSetChanged();
    }

    private void addCacheItem() {
        if (mSelectVideo != null) {
            mSelectVideo.setCache_state(1);
        }
        adapterNotifyDataSetChanged();
    }

    private void clearSelectItem() {
        // Clears the highlights only when the queue is empty, so pending selections keep their
        // marks.
        if (mCacheQueue.isEmpty()) {
            if (mSeriesVideos != null) {
                if (mSeriesVideos.size() > 0) {
                    for (int i = 0; i < mSeriesVideos.size(); i++) {
                        mSeriesVideos.get(i).setCache_state(0);
                    }
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows count in the adapter position. A list header takes one row, while a grid
        // header spans a full row of cells, so the column count is subtracted. Example: a 4-column
        // grid with a header maps tap position 6 to series index 2.
        if ((mListView != null && mListView.getHeaderViewsCount() > 0)) {
            position = position - 1;
        } else if (mGridView != null && mGridView.getHeaderViewCount() > 0) {
            position = position - mGridView.getNumColumns();
        }
        if(!DetailTipsUtil.hasInternet()){
            DetailTipsUtil.showTips(R.string.tips_no_network);
            return;
        }
        DownloadClickTracker.trackOpenContentClick(mVideoid, PlayerActivityChecker.isPlayerDetailActivity(getContext()));
        if (mSeriesVideos == null || mSeriesVideos.size() == 0) {
            return;
        }

        mSelectVideo = mSeriesVideos.get(position);
        if (mSelectVideo != null) {
            // A video that is cached and has a download record cannot be selected again: a
            // finished one shows a tip, the playing one cannot be removed, and others ask for
            // confirmation before deletion.
            if (mSelectVideo.isCached() && mDownloadManager.existsDownloadInfo(mSelectVideo.videoId)) {
                //已缓存中
                if (mDownloadManager.isDownloadFinished(mSelectVideo.videoId)) {//已缓存完成
                    DetailTipsUtil.showTips("该视频已缓存完成");
                    PlayerTrack.trackDownloadButtonClick(mShowid, mVideoid, mPlaylistid, getSettingData(), getLanguage(), "1", "1", mSource, "DOWN_DOWNLOADED");
                }else if(mSelectVideo.videoId != null && mSelectVideo.videoId.equals(PlayerManager.getInstance().getVid())){
                    ToastUtils.showToast("正在播放的视频不可以被取消哦");
                } else {
                    final int clickedPosition = position;
                    // Progress is rounded up, so 42.3 is shown as 43.
                    int progress = (int) Math.ceil(mDownloadManager.getDownloadInfo(mSelectVideo.videoId).getProgress());
                    mUCDownloadTipsDialog = new UCDownloadTipsDialog(3, "该视频已缓存" + progress + "%，确定删除已缓存？", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doDeleteSingleVideo(clickedPosition);
                            mUCDownloadTipsDialog.dismiss();
                            mCacheSeriesList.remove(mSelectVideo);
                            doGetStorage();
                            pagePlaypageStartCacheClick("1", "1", "DOWN_CANCELSELECT");
                        }
                    });
                    mUCDownloadTipsDialog.showDialog(getActivity());
                }
            } else { //未缓存
                // The flag tells the animation whether the tap came from the grid (1) or the list
                // (2).
                int downFlag = 0;
                if (parent.getId() == R.id.gv_series_cache) {
                    downFlag = 1;
                } else {
                    downFlag = 2;
                }
                if (mSelectVideo.isNewLimitDownload()) {
                    if("1".equals(mSelectVideo.vipDownloadFlag)){
                        if("detail".equals(mSource)){
                            PlayerTrack.cacheDefinitionDialogFrom = 4;
                            PlayerTrack.trackVipDownloadClick(mVideoid, mShowid, mSource);
                        }else if("download".equals(mSource)){
                            PlayerTrack.cacheDefinitionDialogFrom = 2;
                            PlayerTrack.trackVipDownloadClick(mSelectVideo.videoId, mShowid, mSource);
                        }else if("search".equals(mSource)){
                            PlayerTrack.trackVipDownloadClick(mVideoid, mShowid, mSource);
                        } else if ("subshow".equals(mSource)){
                            PlayerTrack.trackVipDownloadClick(mVideoid, mShowid, mSource);
                        }
                        // Saved so that onResume can replay this tap after a VIP purchase.
                        mCurrentCachedPosition = position;
                        mCurrentCachedView = view;
                        mCurrentCachedType = downFlag;
                        showAutoCloseBuyVipDialog();
                        pagePlaypageStartCacheClick("1", "1", "DOWN_VIP");
                    }else if (mSelectVideo.isNewSubscribedPlay() || "1".equals(mSelectVideo.subScribeDownloadFlag)) { //预约
                        DetailTipsUtil.showTips(R.string.download_need_subscribed);
                        pagePlaypageStartCacheClick("1", "1", "DOWN_SUBSCRIBE");
                    }else if ("1".equals(mSelectVideo.passwordDownloadFlag)) {
                        // Clears any previously entered password so selectVideosClick will not
                        // attach it to a later request.
                        videoPassword = "";
                        ToastUtils.showToast("暂不支持缓存");
                    } else {
                        DetailTipsUtil.showTips(R.string.download_unknown_error);
                        pagePlaypageStartCacheClick("1", "1", "DOWN_DISABLE");
                    }
                } else {
                    // Unlimited entries start through startCache once the permission check passes.
                    if(checkPermissionBeforeJump()){
                        startCache(position, view, downFlag, mSeriesVideos.get(position));
                    }
                }
            }
        }
    }

    private void showVipToast(){
        // Shown only to logged-in users whose account allows accelerated VIP downloads, and only
        // once per view.
        if(Passport.isLogin() && !isFirstShowVipToast) {
        	if (canDownloadAccForVipUser()) {
        		AppUtils.showErrorTips(R.string.detail_base_cache_vip_tip);
        		isFirstShowVipToast = true;
        	}
        }
    }
    
    private boolean canDownloadAccForVipUser() {
    	if (DownloadAccManager.getInstance() != null) {
    		return DownloadAccManager.getInstance().canDownloadAccForVipUser();
    	}
    	return false;
    }
    
    public void pagePlaypageStartCacheClick(String cachestate,String cachetype, String action){
        PlayerTrack.trackDownloadButtonClick(mShowid, mVideoid, mPlaylistid, getSettingData(), getLanguage(),cachestate,cachetype, mSource, action);
    }

    // 删除单个视频的缓存，并重置其缓存状态
    public void doDeleteSingleVideo(int position) {
        // A one-entry map is built because deleteDownloadingVideos takes a map of downloads.
        Map < String, DownloadInfo > downloadInfos = new HashMap < String, DownloadInfo > ();
        downloadInfos.put(mSelectVideo.videoId, mDownloadManager.getDownloadInfo(mSelectVideo.videoId));
        mDownloadManager.deleteDownloadingVideos(downloadInfos);
        // The position is checked against mCachedList because that list can be shorter than the
        // series list.
        if (position >= 0 && position < mCachedList.size()) {
            mCachedList.set(position, false);
        }

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(mSelectVideo.stage_seq)) {
            sb.append(mSelectVideo.stage_seq + " : ");
        }
        if (!TextUtils.isEmpty(mSelectVideo.title)) {
            sb.append(mSelectVideo.title);
        }
        mCacheQueue.removePair(mSelectVideo.videoId, sb.toString());

        mSelectVideo.setCached(false);
        mSeriesVideos.set(position, mSelectVideo);

        updateCached();
        adapterNotifyDataSetChanged();
    }

    @Override
    public void createPreloadCache() {
        // Called from the pre-cache dialog; it does nothing when pre-cache is already on, and it
        // asks for VIP instead when the last scan found a VIP video.
        if (!preload_cache_toggle_on) {
            if(mHasVipVideo){
                showBuyVipDialog();
            } else {
                requestPreloadCreate();
            }
        }
    }

    @Override
    public void cancelCacheDialog() {
        if (preload_cache_toggle_on) {
            requestPreloadCancel();
        }
    }

    private void inflateLayout() {
        // Builds the adapter once with the layout's style and reuses it on later calls, then
        // scrolls to the playing video and refreshes cached flags after a delay. With no entries
        // the no-result view is shown.
        if (getActivity() != null) {
            clearNoResultView();
            closeLoading();
            showToggleOrNot();
            if (mSeriesVideos != null && mSeriesVideos.size() != 0) {
                if (mAdapter == null) {
                    if (mIsShowTitleStyle) {
                        mAdapter = new SeriesCacheListAdapter(getActivity(), mSeriesVideos, true, false);
                    }else{
                        mAdapter = new SeriesCacheGridAdapter(getActivity(), mSeriesVideos, true, false);
                    }
                }
                if (mIsShowTitleStyle) {
                    if (mListView != null) {
                        mListView.setAdapter(mAdapter);
                    }
                } else {
                    if (mGridView != null) {
                        // An empty footer is added before setAdapter; addFooterView later swaps it
                        // for the pre-cache layout.
                        preCacheGridViewFooterView = new View(getActivity());
                        mGridView.addFooterView(preCacheGridViewFooterView);
                        mGridView.setAdapter(mAdapter);
                    }
                }
                seekToPlayingItem();
                updateCached();
            } else {
                setNoResultView();
            }
        }
    }

    private void startCache(final int position, View thisview, int mCacheType, SeriesVideo sVideo) {
        // Nothing happens unless mSelectVideo was set by the caller, because the rest of the chain
        // reads it.
        if (mSelectVideo != null) {
            doCacheVideo(true, position, thisview, mCacheType, sVideo);
        }
    }

    public void sendStartCacheHandler(int position, int downFlag, View thisview, SeriesVideo sVideo) {
        Message msg = new Message();
        msg.what = 502;
        msg.arg1 = position;
        msg.arg2 = downFlag;
        msg.obj = thisview;
        Bundle bd = new Bundle();
        bd.putSerializable("video", sVideo);
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }

    private void getCachedList() {
        // The 500 ms delay gives DownloadManager time to record new downloads before the flags are
        // read again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDownloadState();
            }
        }, 500);
    }

    private void updateCached() {
        // Rebuilds flags and the badge 500 ms later without going through message 509.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCacheList();
                setCachingCount();
                showAllselectVideosButton();
            }
        }, 500);
    }

    private void setCachingCount() {
        // The badge shows downloads in progress plus subscribe downloads for the show of the first
        // pre-cache item. Example: 2 downloading and 3 subscriptions show "5"; a total of 0 hides
        // it.
        if (mTVDownloadVideo != null) {
            int preCacheCount = 0;
            if(DetailDataStore.preCacheInfo == null || DetailDataStore.preCacheInfo.preCacheItems.isEmpty()){
                preCacheCount = 0;
            }else{
                getSubscribeDownloads(DetailDataStore.preCacheInfo.preCacheItems.get(0));
                preCacheCount = subscribeDownloads == null ? 0 : subscribeDownloads.size();
            }
            if(mCachingCount + preCacheCount>0){
                mTVDownloadVideo.setVisibility(View.VISIBLE); 
                mTVDownloadVideo.setText("" + (preCacheCount+mCachingCount));
            }else{
                mTVDownloadVideo.setVisibility(View.GONE);
            }
        }
    }

    private void updateDownloadState() {
        // Returns early when no entries are loaded; otherwise the flags are rebuilt and message
        // 509 applies them to the entries.
        if (mSeriesVideos == null || mSeriesVideos.size() == 0) {
            return;
        }
        updateCacheList();
        mHandler.sendEmptyMessage(509);
    }

    private void updateCacheList() {
        // Rebuilt in the same order as mSeriesVideos so that indexes match.
        mCachedList.clear();
        mCachingCount = mDownloadManager.getDownloadingData().size();
        for (SeriesVideo seriesVideo : mSeriesVideos) {
            mCachedList.add(mDownloadManager.existsDownloadInfo(seriesVideo.videoId));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful login (result -1) retries the pending start through a bare message 502; any
        // other result shows a failure toast.
        if (requestCode == RQC_CACHE_LOGIN) {
            if (resultCode == -1) {
                if (mSelectVideo != null) {
                    mHandler.sendEmptyMessage(502);
                }
            } else {
                ToastUtils.showToast("login failed");
            }
        } else if (requestCode == 2041) {
            Logger2.e(TAG, "onActivityResult back from local cache");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void refresh() {
        getSeriesListData();
    }

    private void adapterNotifyDataSetChanged() {
        // Passes the current list and queue selection to the adapter before redrawing, because
        // mSeriesVideos can be replaced by a new list.
        if (mAdapter != null && mCacheQueue != null) {
            mAdapter.setData(mSeriesVideos);
            mAdapter.setSelecteds(mCacheQueue.getSelecteds());
            mAdapter.notifyDataSetChanged();
        }
        setCachingCount();
    }

    private void buyVipBackRefresh(){
        // After returning from a VIP purchase with member authority, download flags are requested
        // again so VIP entries become selectable.
        if(Passport.isLogin() && VipAuthorityManager.getInstance().hasMemberDownloadAuthority()){
            doRequestDownloadFlag();
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count depends on orientation, so it is recomputed on rotation.
        dismissSettingDialog();
        updateColumns();
    }

    private void setPopTips() {
        // The guide handler is created and triggered only while the first-download tip is unread.
        if (!DetailUtil.readFirstDownloadTips()) {
            mDownloadWatchHandler = new DownloadWatchHandler();
            mDownloadWatchHandler.sendEmptyMessage(1111);
        }
    }

    /**
     * 预约
     */
    public void showToggleOrNot() {
        // Exceptions from the pre-cache request or listener registration are printed and do not
        // stop the caller.
        try {
            // 有预缓存权限时，打开按钮
            if (canShowPreCache()) {
                doRequestPreCache();
                registerSubscribeDownloadListener();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean canShowPreCache(){
        // Fills in a missing category from the detail info in the detail source, then maps three
        // category names to the codes that SubscribeDownloadManager.isSupport checks. Unknown
        // categories pass an empty code. Pre-cache also needs the global switch to be on.
        String supportedCat = "";
        if (mSeriesVideoDataInfo != null) {
            if(TextUtils.isEmpty(mSeriesVideoDataInfo.showcats) && "detail".equals(mSource) && DetailDataStore.detailVideoInfo != null){
                if(!TextUtils.isEmpty(DetailDataStore.detailVideoInfo.cats))
                    mSeriesVideoDataInfo.showcats = DetailDataStore.detailVideoInfo.cats;
            }
            if (mSeriesVideoDataInfo.showcats != null) {
                if (mSeriesVideoDataInfo.showcats.equals("电视剧")) {
                    supportedCat = "97";
                } else if (mSeriesVideoDataInfo.showcats.equals("综艺")) {
                    supportedCat = "85";
                } else if (mSeriesVideoDataInfo.showcats.equals("动漫")) {
                    supportedCat = "100";
                }
            }
        }
        SubscribeDownloadManager.getInstance();
        boolean isSupported = SubscribeDownloadManager.isSupport(supportedCat);
        boolean isSwitchOpen = SubscribeDownloadManager.getInstance().isSubscribeDownloadEnabled();
        if (isSupported && isSwitchOpen) {
            return true;
        }
        return false;
    }

    private void addFooterView() {
        // Skipped while SeriesVideoManager.isRequestFlag is set. The pre-cache layout replaces the
        // placeholder only when the grid has no footer, so it is attached and tracked once, and
        // the grid's main adapter is created if it is still missing.
        if(SeriesVideoManager.isRequestFlag == true) return;
        if (mGridView != null) {
            setProCacheAdapter();
            if (preloadCacheText != null && DetailDataStore.preCacheInfo != null && !TextUtils.isEmpty(DetailDataStore.preCacheInfo.text)) {
                Spanned text;
                if (Build.VERSION.SDK_INT >= 24) {
                    text = Html.fromHtml(DetailDataStore.preCacheInfo.text, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    text = Html.fromHtml(DetailDataStore.preCacheInfo.text);
                }
                preloadCacheText.setText(text);
            }
            if (preloadCacheSubTitle != null && DetailDataStore.preCacheInfo != null && !TextUtils.isEmpty(DetailDataStore.preCacheInfo.subTitle)) {
                preloadCacheSubTitle.setText(DetailDataStore.preCacheInfo.subTitle);
            }
            if(preCacheGridViewFooterView != null) mGridView.removeFooterView(preCacheGridViewFooterView);
            if(preload_cache_layout != null && mGridView.getFooterViewCount() <= 0){
                mGridView.addFooterView(preload_cache_layout);
                EventTracker.trackAppointmentReserve(mShowid, mSource);
            }
            setGridViewAdapter();
        }
    }
    
    private void setGridViewAdapter() {
        if (mAdapter == null) {
            mAdapter = new SeriesCacheGridAdapter(getActivity(), mSeriesVideos, true, false);
            if(mGridView != null) {
                mGridView.setAdapter(mAdapter);
            }
        }
    }

    private SeriesPreCacheGridAdapter mSeriesPreCacheGridAdapter;
    public AdapterView.OnItemClickListener proCacheItenClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
            // Debounced at 500 ms, with an out-of-range position ignored. An item not yet
            // subscribed that cannot be downloaded is remembered for the VIP replay in onResume;
            // otherwise the subscription is toggled.
            if(DetailTipsUtil.checkClickEvent(500L)){
                if (DetailDataStore.preCacheInfo == null || DetailDataStore.preCacheInfo.preCacheItems.isEmpty() || DetailDataStore.preCacheInfo.preCacheItems.size() <= pos) {
                    return;
                }
                proCacheSeriesVideo = DetailDataStore.preCacheInfo.preCacheItems.get(pos);
                if (proCacheSeriesVideo != null && !proCacheSeriesVideo.isCache && !proCacheSeriesVideo.canDownload) {
                    mCurrentProCacheSeriesVideo = proCacheSeriesVideo;
                    mCurrentProCachedView = view;
                    showPreCacheAutoCloseBuyVipDialog();
                } else {
                    doSubscribeDownload(proCacheSeriesVideo, view);
                    EventTracker.trackAppointmentDownload(mShowid, mSource);
                }
            }
        }
    };
    
    private void setProCacheAdapter() {
        // Subscription state is merged into the items first. The grid is created once with five
        // columns and a fixed height, because it sits inside a footer and cannot scroll.
        mergePreCacheList();
        if (mSeriesPreCacheGridAdapter == null) {
            mSeriesPreCacheGridAdapter = new SeriesPreCacheGridAdapter(getActivity(), DetailDataStore.preCacheInfo.preCacheItems);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mYoukuGridViewWithHeaderAndFooter.getLayoutParams();
            layoutParams.height = getProCacheItemHeight();
            mYoukuGridViewWithHeaderAndFooter.setLayoutParams(layoutParams);
            mYoukuGridViewWithHeaderAndFooter.setAdapter(mSeriesPreCacheGridAdapter);
            mYoukuGridViewWithHeaderAndFooter.setNumColumns(5);
        } else {
            mSeriesPreCacheGridAdapter.setSeriesPreCacheList(DetailDataStore.preCacheInfo.preCacheItems);
            mSeriesPreCacheGridAdapter.notifyDataSetChanged();
        }
    }

    private void mergePreCacheList(){
        // Each item's isCache is set from whether a subscribe download with its stage exists for
        // the show of the first item.
        if(DetailDataStore.preCacheInfo != null && !DetailDataStore.preCacheInfo.preCacheItems.isEmpty()){
            getSubscribeDownloads(DetailDataStore.preCacheInfo.preCacheItems.get(0));
            for (SeriesItem2 seriesItem2 : DetailDataStore.preCacheInfo.preCacheItems) {
                if (seriesItem2 != null) {
                    boolean isExist = isExistSubscribeDownloads(seriesItem2);
                    if (isExist) {
                        seriesItem2.isCache = true;
                    } else {
                        seriesItem2.isCache = false;
                    }
                }
            }
        }
    }

    private int getProCacheItemHeight() {
        // Height is rows times the two padding dimensions plus the item height, with rows =
        // ceil(count / 5). Example: 12 items give 12 / 5 = 2 full rows plus 1 partial row, so 3
        // rows.
        int paddingLeft = (int) getResources().getDimension(R.dimen.detail_base_15px);
        int paddingRight = (int) getResources().getDimension(R.dimen.detail_base_15px);
        int itemHeight = (int) getResources().getDimension(R.dimen.detail_base_109px);
        int rowCount = 0;
        rowCount = DetailDataStore.preCacheInfo.preCacheItems != null ? (DetailDataStore.preCacheInfo.preCacheItems.size()%5 > 0 ? 1 : 0) : 0;
        rowCount += (DetailDataStore.preCacheInfo.preCacheItems != null ? (DetailDataStore.preCacheInfo.preCacheItems.size() / 5) : 0);
        return (paddingLeft+paddingRight+itemHeight)*rowCount;
    }


    private void requestDetailInfo(String lastcreateVid) {
        // Parses "detail.audiolang" from the reply into a new language list and applies it only
        // when the label and popup both exist; JSON errors are logged and the old list is kept if
        // parsing stops early.
        IHttpRequest request = ServiceLocator.getService(IHttpRequest.class, true);
        String url = DetailUrlBuilder.getDetailUrl(lastcreateVid, mPlaylistid, false);
        HttpIntent httpIntent = new HttpIntent(url);
        request.request(httpIntent, new IHttpRequest.a() {
            @Override
            public void onSuccess(IHttpRequest request) {
                request.getDataString();
                if (!TextUtils.isEmpty(request.getDataString())) {
                    try {
                        JSONObject rootObject = new JSONObject(request.getDataString());
                        JSONObject detailobject = rootObject.optJSONObject("detail");
                        if (detailobject != null && detailobject.has("audiolang")) {
                            JSONArray jsonArray = detailobject.getJSONArray("audiolang");
                            JSONObject jsonObject;
                            Language language;
                            mLanguageList = new ArrayList < Language > ();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                language = new Language();
                                language.lang = jsonObject.optString("lang");
                                language.langCode = jsonObject.optString("langcode");
                                language.vid = jsonObject.optString("vid");
                                mLanguageList.add(language);
                            }
                        }
                        if (cacheChoose != null && mDownloadSettingDialog != null) {
                            mDownloadSettingDialog.setLanguageData(mLanguageList);
                            cacheChoose.setText(replaceSettingData(mDownloadSettingDialog.getSettingData()));
                        }
                    } catch (JSONException e) {
                        Logger2.e(TAG,e);
                    }
                }
            }

            @Override
            public void onFailed(String errMsg) {
                super.onFailed(errMsg);
            }
        });
    }

    /**
     * 判断单集，数据来源是否正确 true 不足够集数的电影，综艺 false 标准电视剧，普通节目
     */
    public boolean isSigleVideo() {
        return !DetailUtil.isVideoList2() && !DetailUtil.canShowGridSeries() && !isCollection() && !DetailTypeUtil.isDetailType(39);
    }

    public boolean isCollection() {
        // False when the host activity does not implement IDetailData.
        return (getActivity() != null && getActivity() instanceof IDetailData) ? ((IDetailData) getActivity()).hasCollection() : false;
    }

    /*
     * 生成一个单集数据
     */
    public SeriesVideoDataInfo changeSmallCollectionData() {
        // Returns null instead of a partial object when reading the playing video's details
        // throws.
        SeriesVideoDataInfo seriesVideoInfo = null;
        try {
            seriesVideoInfo = new SeriesVideoDataInfo();
            List < SeriesVideo > videoList = new ArrayList < SeriesVideo > ();
            videoList.add(getNowPlayingVideo());
            seriesVideoInfo.getSeriesVideos().addAll(videoList);
        } catch (Exception e) {
            e.printStackTrace();
            seriesVideoInfo = null;
        }
        return seriesVideoInfo;
    }

    public String replaceSettingData(String settingData) {
        // Removes the resolution suffixes and trims, so "高清 540P" becomes "高清"; null or empty
        // input gives "".
        if (!TextUtils.isEmpty(settingData)) {
            return settingData.replace("蓝光", "").replace("720P", "").replace("540P", "").replace("360P", "").trim();
        }
        return "";
    }

    private void doRequestDownloadFlag() {
        // The order defaults to "1" and comes from the series data only for playlists, so a
        // playlist group requests the flags of its own order.
        safeShowId = TextUtils.isEmpty(mShowid) ? mVideoid : mShowid;
        mSeriesVideoManager.mShowId = safeShowId;
        String order = "1";
        if (mSeriesVideoDataInfo != null && !TextUtils.isEmpty(mSeriesVideoDataInfo.order)) {
            if (!TextUtils.isEmpty(mPlaylistid)) { // 如果是播放列表的分组，需要取得当前分组的下载权限
                order = mSeriesVideoDataInfo.order;
            }
        }
        mSeriesVideoManager.setOrder(order);
        try {
            DetailHttpManager.getInstance().requestDownloadFlagPage(safeShowId, "1", mPlaylistid, order, "detail".equals(mSource), mHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger2.e(TAG, "doRequestDownloadFlag", e);
        }
    }
    
    private void doRequestDownloadFlagByVid(ArrayList<SeriesVideo> list, String currentVid) {
        // Requests flags for up to 100 ids around the playing video, from 39 before it to 60 after
        // it. Example: 150 entries with the match at 100 give start 61 and end 149; with no match
        // the index is 0, giving start 0 and end 60. Paging is reset to page 1.
        if (mSeriesVideoDataInfo != null && !list.isEmpty() && currentVid != null) {
            int size = list.size();
            int index = 0;
            for (int i = 0; i < size; i++) {
                if (currentVid.equals(list.get(i).videoId)) {
                    index = i;
                    break;
                }
            }
            StringBuilder ids = new StringBuilder();
            int start = index - 39 >= 0 ? (index-39) : 0;
            int end = index + 60 < list.size() ? (index+60) : (list.size()-1);
            for(int i=start;i<=end;i++){
                if(i == end){
                    ids.append(list.get(i).videoId);
                } else {
                    ids.append(list.get(i).videoId+",");
                }
            }
            SeriesVideoManager.pageNum = 1;
            try {
                DetailHttpManager.getInstance().requestDownloadFlag(ids.toString(), "1", "detail".equals(mSource), start ,end, mHandler);
            } catch (UnsupportedEncodingException e) {
                Logger2.e(TAG, "requestError", e);
            }
        }
    }

    /**
     * 下载按钮进行预缓存状态查询
     */
    private void doRequestPreCache() {
        // Uses the video id when there is no show id; the reply comes back through mHandler.
        String showId = TextUtils.isEmpty(mShowid) ? mVideoid : mShowid;
        try {
            DetailHttpManager.getInstance().requestPreCache(showId, mHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger2.e(TAG, "doRequestPreCache", e);
        }
    }

    @Override
    protected void requestPreloadCreate() {
        if (!AppUtils.hasInternet()) {
            DetailTipsUtil.showTips(R.string.tips_no_network);
        } else {
            // The switch is flipped before the request; the reply comes back through mHandler,
            // whose preload cases set preload_cache_toggle_on from the outcome.
            toggleSwitch(false, true);
            DetailHttpManager.getInstance().requestSubscribe(ServiceLocator.getService(IYoukuDataSource.class).getUtdid(), mShowid, "create", mSource, mHandler);
        }
    }

    @Override
    protected void requestPreloadCancel() {
        if (!AppUtils.hasInternet()) {
            DetailTipsUtil.showTips(R.string.tips_no_network);
        } else {
            // Mirror of requestPreloadCreate for switching pre-cache off.
            toggleSwitch(true, true);
            DetailHttpManager.getInstance().requestCancelSubscribe(ServiceLocator.getService(IYoukuDataSource.class).getUtdid(), mShowid, "cancel", mSource, mHandler);
        }
    }

    @Override
    protected void selectVideosClick(final String downloadType) {
        // Needs a network and a non-empty queue. The login check and free-flow dialog run before
        // anything is created. Type "2" adds every queued pair, while any other type sends only
        // the first pair, with videoPassword attached when it is set.
        if(!DetailTipsUtil.hasInternet()){
            DetailTipsUtil.showTips(R.string.tips_no_network);
            return;
        }
        if (mCacheQueue == null || mCacheQueue.isEmpty()) {
            DetailTipsUtil.showTips("请选择要下载的剧集");
            checkConfirmBtn();
            return;
        }
        DownloadInfoUtil.checkLoginAndRun(getActivity(), new DownloadLoginListener() {
            
            @Override
            public void doSomeThing() {
            }
            
            @Override
            public void doDownload() {
               FreeFlowDialogManager.getInstance().showActionDialog(getActivity(), 1212111, new FreeFlowDialog.FreeFlowClickListener() {

                    @Override
                    public void doClickEvent() {
                        //双登录成功后处理
                        String source = "";  
                        String showId = mShowid;
                        if (!TextUtils.isEmpty(showId)) {
                            showId = mShowid;
                            source = showId;
                        } else if (DetailDataStore.detailVideoInfo != null) {
                            showId = !TextUtils.isEmpty(DetailDataStore.detailVideoInfo.showId) ? DetailDataStore.detailVideoInfo.showId : (!TextUtils.isEmpty(DetailDataStore.detailVideoInfo.showid) ? DetailDataStore.detailVideoInfo.showid : "");
                            source = showId;
                        }
                        DownloadManager.CacheRequest request = new DownloadManager.CacheRequest();
                        String title = "";
                        String videoId = "";
                        if ("2".equals(downloadType)) {
                            //整季
                            if (mCacheQueue != null && mCacheQueue.getKeys() != null && mCacheQueue.getKeys().length > 0) {
                                for (int i = 0; i < mCacheQueue.getKeys().length; i++) {
                                    String key = mCacheQueue.getKeys()[i];
                                    title = mCacheQueue.getValues()[i];
                                    request.addVideo(key, title);
                                }
                            }
                        } else {
                            //选剧
                            if (mCacheQueue != null && mCacheQueue.getKeys() != null && mCacheQueue.getKeys().length > 0) {
                                videoId = mCacheQueue.getKeys()[0];
                            }
                            if (mCacheQueue != null && mCacheQueue.getValues() != null && mCacheQueue.getValues().length > 0) {
                                title = mCacheQueue.getValues()[0];
                            }
                            if (!TextUtils.isEmpty(videoPassword)) {
                                request.addVideo(videoId, title, videoPassword);
                            } else {
                                request.addVideo(videoId, title);
                            }
                        }
                        // The download source is the page's SPM value, and the show id is attached
                        // only when one is known.
                        request.setSource(getSPM());
                        if (!TextUtils.isEmpty(mShowid)) {
                            request.setShowId(mShowid);
                        }
                        DownloadManager.getInstance().createDownload(getActivity(), request, new OnCreateDownloadListener() {
                            @Override
                            public void onCompleted(boolean isShow) {
                                // Completion posts 610, which clears the queue and refreshes the
                                // flags.
                                mHandler.sendEmptyMessage(610);
                                NotificationDisabledTipDialog.showTipsIfNotificationDisabled(getActivity());
                            }
                        });
                        String language = getLanguage();
                        String formatNameString = getSettingData();
                        // Counts queued keys when the create request is made, before message 610
                        // clears the queue.
                        String cacheCount = String.valueOf(mCacheQueue.getKeys().length);
                        PlayerTrack.trackDownloadButtonClick(mShowid, videoId, mPlaylistid, formatNameString, language, downloadType, cacheCount, mSource, "DOWN_OK");
                    }

                    @Override
                    public void cancelClickEvent() {
                        // Cancelling the free-flow dialog empties the queue and clears the
                        // adapter's selection marks.
                        if (mCacheQueue != null) {
                            mCacheQueue.clear();
                            if (mAdapter != null) {
                                mAdapter.setSelecteds(mCacheQueue.getSelecteds());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });
    }

    private void showInputPassWordDialog(final int position, final View thisview, final int cacheType) {
        PasswordInputDialog.newInstance(R.string.player_error_dialog_password_required,
                new PasswordInputDialog.PasswordInputDialogInterface() {

                    @Override
                    public void onPositiveClick(String password) {
                        // The entered password is kept in videoPassword so that selectVideosClick
                        // can attach it when the single video is queued.
                        videoPassword = password;
                        startCache(position, thisview, cacheType, mSeriesVideos.get(position));
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                }).show(getActivity().getSupportFragmentManager(), PasswordInputDialog.TAG);
    }

    public com.youku.pad.framework.params.Params getParams(){
        // Missing arguments are treated as an empty bundle so callers never see null params.
        return getArguments() == null ? BundleUriParams.fromBundle(new Bundle()) : BundleUriParams.fromBundle(getArguments());
    }

    private void updateColumns(){
        // The grid uses 4 columns, or 8 in landscape outside the player detail activity; the list
        // layout is left untouched.
        int colNum = 4;
        if(!mIsShowTitleStyle){
            if(!PlayerActivityChecker.isPlayerDetailActivity(getContext()) && getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
                colNum = 8;
            }
            mGridView.setNumColumns(colNum);
        }
    }
    
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youku.pad.action.cache.delete");
        // The delete action arrives as a local broadcast and login as a global one, so each is
        // registered with a different receiver API; both are removed in unRegisterReceiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, filter);
        
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.youku.action.LOGIN");
        getContext().registerReceiver(mNormalBroadcastReceiver, filter2);
    }
    
    private void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        
        getContext().unregisterReceiver(mNormalBroadcastReceiver);
    }
    
    private void refreshDownloadingCount() {
        // Recomputes flags and the badge, then rebuilds mSeriesVideos from the stored data and
        // gives it to the adapter.
        updateCacheList();
        setCachingCount();
        mSeriesVideos = getSeriesDatas();
        adapterNotifyDataSetChanged();
    }

}
