/*
 * Base for detail pages where the user picks episodes to download and switches a pre-cache
 * subscription on or off. Subclasses fill mCacheQueue with selected video ids and titles.
 * selectVideosClick checks the network and the selection, runs a login check and a data-traffic
 * dialog, then builds a DownloadManager.CacheRequest and reports the click. The pre-cache switch
 * is put into a loading state before a subscribe or cancel request, whose results go to
 * detailContentHandler, the handler the hosting page supplies. vidVIP and showidVIP are static, so
 * every instance reads and writes the same pair.
 */
package com.youku.phone.detail;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.utils.AppContextHolder;
import com.taobao.android.nav.Nav;
import com.youku.pad.R;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.phone.detail.http.DetailHttpManager;
import com.youku.phone.detail.util.DetailTipsUtil;
import com.youku.phone.detail.widget.PreloadCacheDialog;
import com.youku.phone.detail.widget.UCDownloadTipsDialog;
import com.youku.phone.freeflow.FreeFlowDialog;
import com.youku.phone.freeflow.FreeFlowDialogManager;
import com.youku.player.util.DetailMessage;
import com.youku.pushsdk.control.PushManager;
import com.youku.runtimepermission.PermissionCompat;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.download.DownloadInfoUtil;
import com.youku.service.download.DownloadLoginListener;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.IDownload;
import com.youku.service.download.OnCreateDownloadListener;
import com.youku.service.network.AppUtils;
import com.youku.service.track.PlayerTrack;
import com.youku.vo.LanguageBean;
import com.youku.widget.Loading;
import com.youku.widget.NotificationDisabledTipDialog;

import java.util.ArrayList;

/**
 * Base for the cache-selection screens. It keeps the selected episodes in mCacheQueue, turns them
 * into a download request, and switches the shared loading, no-result and pre-cache toggle views.
 * The retry button on the no-network view calls refresh(), which selects the page again. The
 * detail page's tabs are told onSelected when shown, get their data from getBundleData and post to
 * the page's handler set by setDetailContentHandler.
 */
public abstract class DetailBaseFragment extends Fragment implements PreloadCacheDialog.PreloadCacheInterface, DetailMessage {

    /**
     * Result strings for download tracking; selectVideosClick passes DOWN_OK as the final tracking
     * argument.
     */
    public static final String DOWN_SUBSCRIBE = "DOWN_SUBSCRIBE";
    public static final String DOWN_CANCEL = "DOWN_CANCEL";
    public static final String DOWN_CANCELSELECT = "DOWN_CANCELSELECT";       //下载取消
    public static final String DOWN_DISABLE = "DOWN_DISABLE";
    public static final String DOWN_OK = "DOWN_OK";                 //成功
    public static final String DOWN_VIP = "DOWN_VIP";                 //会员
    public static final String DOWN_SPACEFULL = "DOWN_SPACEFULL";         //空间不足
    public static final String DOWN_DOWNLOADED = "DOWN_DOWNLOADED";        //已下载此视频
    //下载类型
    public static final String DOWN_TYPE_SINGLE = "1";                  //单个下载；
    /**
     * selectVideosClick compares its argument only with DOWN_TYPE_MAP, so any other value,
     * DOWN_TYPE_SINGLE included, takes the single-video branch.
     */
    public static final String DOWN_TYPE_MAP = "2";                     //多个下载；

    /**
     * Values for mSource. getSPM and the VIP dialogs map each one to a tracking string or number;
     * a source matching none of them gets an empty SPM and no VIP click tracking.
     */
    public static final String SOURCE_DETAIL = "detail";
    public static final String SOURCE_DOWNLOAD = "download";
    public static final String SOURCE_SEARCH = "search";
    public static final String SOURCE_SUBSHOW = "subshow";

    protected final static int RQC_CACHE_LOGIN = 2004;
    protected static final int CHECK_SELECT_ALL_VIDEO = 2007;
    public static final int GET_DOWNLOAD_STREAMS_SUCCESS = 2009;               //获取下载地址成功
    public static final int GET_DOWNLOAD_STREAMS_FAIL = 2010;               //获取下载地址失败
    //预缓存
    public static final int GET_PRELOAD_HASSUB_DATA_SUCCESS = 2202;               //hassub返回成功
    public static final int GET_PRELOAD_HASSUB_DATA_FAIL = 2203;               //hassub返回失败
    public static final int GET_PRELOAD_CREATE_DATA_SUCCESS = 2204;               //发送预缓存返回成功
    public static final int GET_PRELOAD_CREATE_DATA_FAIL = 2205;               //发送预缓存返回失败
    public static final int GET_PRELOAD_CANCEL_DATA_SUCCESS = 2206;               //取消预缓存返回成功
    public static final int GET_PRELOAD_CANCEL_DATA_FAIL = 2207;               //取消预缓存返回失败
    public static final int GET_SERIES_PRRCACHE_NO_DATA = 20032007;               //返回没有数据
    public static final int GET_SERIES_DATA_SUCCESS = 20032009;               //返回系列数据成功
    public static final int UPDATE_PRECACHE_DATE = 20032008;               //更新预缓存数据

    public static final int FAIL_GET_DATA = 20032003;               //返回失败

    /**
     * Column count for the episode grid, fixed at 5.
     */
    protected final int PRO_CACHE_GRIDVIEW_NUMCOLUMNS = 5;        //gridview显示列数

    public static final int SUCCESS_GET_DATA = 20022002;
    public static final int SUCCESS_GET_NO_DATA = 20032004;

    public static final int GET_SERIES_PRRCACHE_SUCCESS = 20032005;               //返回系列数据成功
    public static final int GET_SERIES_PRRCACHE_FAIL = 20032006;               //返回系列数据失败
    /**
     * Request code handed to the permission alert dialog that leads to the system settings.
     */
    protected static final int START_SETTING = 17;

    public static final int GET_SINGLE_VIDEO_SUCCESS = 2008;               //返回单个视频成功
    /**
     * Request code for the storage permission request; onRequestPermissionsResult acts only when
     * mRequestHandler reports this same code.
     */
    protected final static int PERMISSION_REQUEST = 0x0110;

    //是否上报过曝光
    protected boolean hasExposure;

    /**
     * enableConfirmBtn writes the number of selected episodes into this label.
     */
    protected TextView selectVideoCount; //显示选择数量
    protected TextView cacheChoose;
    protected TextView preloadCacheText;
    protected TextView preloadCacheSubTitle;
    /**
     * toggleSwitch shows exactly one of the on and off layouts, each with its own progress bar.
     */
    protected RelativeLayout layout_toggle;        //预缓存开关布局
    protected FrameLayout layout_toggle_on;        //预缓存开关开启布局
    protected FrameLayout layout_toggle_off;        //预缓存开关关闭布局
    protected ProgressBar progress_on;
    protected ProgressBar progress_off;
    /**
     * Cleared in onDestroy; selectVideosClick reads its size next to the selection count.
     */
    protected ArrayList<SeriesVideo> seriesList = new ArrayList<SeriesVideo>();
    protected ArrayList<SeriesVideo> cacheSeriesList = new ArrayList<SeriesVideo>();
    protected GridView mYoukuGridViewWithHeaderAndFooter;
    /**
     * Supplied by the hosting page. It receives 506 on resume while offline, 610 after a download
     * request completes, and the pre-cache request results.
     */
    protected Handler detailContentHandler;
    protected SeriesVideoDataInfo mSeriesVideoDataInfo;
    protected String mShowid;
    protected String mPlaylistid;
    protected String mVideoid;
    /**
     * Selected episodes. Keys are video ids and values are titles at the same index;
     * selectVideosClick reads both arrays by that shared index.
     */
    protected SelectedPairs mCacheQueue;
    /**
     * Attached only to single-video requests; multi-video requests never carry it.
     */
    protected String videoPassword;
    protected View loadingLayout;
    protected View nextLoading;
    protected View noResultLayoutView;
    protected Button noresultButton;
    protected TextView noresultTextView;
    protected ImageView noresultImageView;
    //是否跳转到会员页面
    public boolean isGoToVipProduct = false;

    /**
     * Both flags are reset in onCreate. The auto-close VIP dialogs set them true when the user
     * goes to payment, and their cancel buttons set them false. showBuyVipDialog sets both false.
     */
    public boolean mCacheFlag = false;
    public boolean mPreloadCacheFlag = false;

    protected UCDownloadTipsDialog mUCDownloadTipsDialog;//缓存VIP弹窗

    protected ImageView preload_cache_explain;

    protected View preload_cache_layout;

    /**
     * Read by createPreloadCache and cancelCacheDialog so that no request is sent for the state
     * the switch already has; nothing in this class assigns it.
     */
    public boolean preload_cache_toggle_on;

    /**
     * Both storage permissions must be granted for checkPermissionBeforeJump to return true.
     */
    public String[] NEED_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Kept so that the later permission result can be matched to this request and turned into a
     * PermissionResult.
     */
    protected PermissionCompat.PermissionRequest mRequestHandler = null;
    protected PermissionCompat.AlertHandler mAlertHandler = null;

    protected View confirmDownLoadView;

    /**
     * Static, so the pair is shared by every instance. onResume sets it only when both ids are
     * non-empty, and any instance's onDestroyView clears it.
     */
    public static String vidVIP;
    public static String showidVIP;

    protected String mSource = SOURCE_DETAIL;

    /** Whether the comment tab is the one shown; each tab sets it when it is selected. */
    public static boolean commentTabSelected;
    protected Loading loadingView;
    protected boolean firstLoad = true;
    /** When the user last picked an item on this page; 0 until then. */
    protected long lastInteractTime;

    /** The tab of this page was selected in the detail pager. */
    public void onSelected() {
    }

    /** The detail page's arguments (video_id, video, ...), read before the page is shown. */
    public void getBundleData(Bundle bundle) {
    }

    /**
     * Must be set before a download completes, because the completion callback posts 610 to this
     * handler.
     */
    public void setDetailContentHandler(Handler handler) {
        detailContentHandler = handler;
    }

    /** The page's listener; the episode pages reach it through the page's handler (message 301). */
    protected SeriesItemClickListener mSeriesItemClickListener;

    public void setSeriesItemClickListener(SeriesItemClickListener listener) {
        mSeriesItemClickListener = listener;
    }

    /** With no network the page shows the no-network view, whose button retries. */
    protected void showNoWifi() {
        // With a network nothing changes, so the loading view stays as it was.
        if (!DetailTipsUtil.hasInternet()) {
            closeLoading();
            setNoResultView();
        }
    }
    /**
     * Any of these ids may be missing from the inflated layout. Every view helper below
     * null-checks its field, so a layout without them simply shows nothing.
     */
    protected void initLayout(View view) {
        loadingLayout = view.findViewById(R.id.loadingview);
        nextLoading = view.findViewById(R.id.next_loading);
        noResultLayoutView = view.findViewById(R.id.layout_no_result);
        noresultTextView = (TextView) view.findViewById(R.id.detail_base_precache_no_result_text);
        noresultImageView = (ImageView) view.findViewById(R.id.detail_base_precache_no_result_iv);
        noresultButton = (Button) view.findViewById(R.id.detail_base_precache_no_result_again);
    }

    /**
     * The no-result view serves both the offline case and the empty case. Here it gets the
     * no-network image and text, and a visible retry button wired to refresh.
     */
    protected void setNoResultView() {
        if (noResultLayoutView != null) {
            if (noresultImageView != null) {
                noresultImageView.setImageResource(R.drawable.detail_base_no_net);
            }
            if (noresultButton != null) {
                noresultButton.setVisibility(View.VISIBLE);
                noresultButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh();
                    }
                });
            }

            if (noresultTextView != null) {
                noresultTextView.setText(R.string.detail_base_precache_no_net_text);
            }
            noResultLayoutView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The retry button is hidden and its listener removed, so a listener left over from the
     * offline state cannot fire on an empty result.
     */
    protected void setNoDataView() {
        if (noResultLayoutView != null) {
            if (noresultImageView != null) {
                noresultImageView.setImageResource(R.drawable.detail_base_no_data);
            }
            if (noresultButton != null) {
                noresultButton.setVisibility(View.GONE);
                noresultButton.setOnClickListener(null);
            }

            if (noresultTextView != null) {
                noresultTextView.setText(R.string.detail_base_precache_no_result_text);
            }
            noResultLayoutView.setVisibility(View.VISIBLE);
        }
    }

    protected void clearNoResultView() {
        if (noResultLayoutView != null) {
            noResultLayoutView.setVisibility(View.GONE);
        }
    }

    protected void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void closeLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    protected void showNextLoading() {
        if (nextLoading != null) {
            nextLoading.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNextLoading() {
        if (nextLoading != null) {
            nextLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flags are reset on each creation, so a recreated fragment starts with no pending VIP
        // or pre-cache intent.
        this.hasExposure = false;
        this.mCacheFlag = false;
        this.mPreloadCacheFlag = false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!checkPermissionBeforeJump()) {
        }
    }

    /**
     * Returns true only when the fragment is attached and both storage permissions are held. A
     * detached fragment returns false without asking. Missing permissions start a request, store
     * its handler for onRequestPermissionsResult, and return false.
     */
    public boolean checkPermissionBeforeJump() {

        if (getActivity() == null) {
            return false;
        }

        if (!PermissionCompat.hasPermissions(getActivity(), NEED_PERMISSIONS)) {
            mRequestHandler = PermissionCompat.requestPermissions(this, PERMISSION_REQUEST, NEED_PERMISSIONS);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any other request code, or arriving before a request was made, are ignored.
        if (mRequestHandler != null && mRequestHandler.getRequestCode() == requestCode) {
            PermissionCompat.PermissionResult result = mRequestHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (!result.isAllGranted()) {
                // When any permission is denied, a dialog offers the settings screen under
                // START_SETTING. Cancelling it only shows a toast that caching needs storage
                // access.
                mAlertHandler = result.showAlertDialog(getActivity(), "在设置-权限管理-优酷中开启文件设备读取权限，以正常使用优酷功能。", START_SETTING, new PermissionCompat.onCanceledListener() {

                    @Override
                    public void onCanceled() {
                        AppUtils.showTips("开启存储权限才能使用缓存哟~", 0L);
                    }
                });
            } else {
                // Once every permission is granted, an alert still open from an earlier denial is
                // dismissed.
                if (mAlertHandler != null && mAlertHandler.getDialog() != null && mAlertHandler.getDialog().isShowing()) {
                    mAlertHandler.getDialog().dismiss();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Publishes this page's ids to the shared statics, but only when both are known, so a
        // half-filled page cannot overwrite the pair.
        if (!TextUtils.isEmpty(mVideoid) && !TextUtils.isEmpty(mShowid)) {
            DetailBaseFragment.vidVIP = mVideoid;
            DetailBaseFragment.showidVIP = mShowid;
        }
        // While offline, the page is told with message 506 each time this fragment resumes.
        if (!DetailTipsUtil.hasInternet() && detailContentHandler != null) {
            detailContentHandler.sendEmptyMessage(506);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops pending messages tied to this fragment so the handler does not act on it after
        // it is destroyed.
        if (detailContentHandler != null)
            detailContentHandler.removeCallbacksAndMessages(this);
        // Pending messages are removed before the list is cleared, so no queued work runs against
        // an emptied list.
        if (seriesList != null)
            seriesList.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are nulled so that the show and hide helpers become no-ops once the view
        // is gone. The static VIP ids are cleared here as well.
        noResultLayoutView = null;
        nextLoading = null;
        loadingLayout = null;
        noresultTextView = null;
        vidVIP = null;
        showidVIP = null;
    }

    /** The pre-cache dialog's confirm: the switch turns on unless it is on. */
    @Override
    public void createPreloadCache() {
        if (!preload_cache_toggle_on) {
            requestPreloadCreate();
        }
    }

    /** The pre-cache dialog's cancel: the switch turns off if it is on. */
    @Override
    public void cancelCacheDialog() {
        if (preload_cache_toggle_on) {
            requestPreloadCancel();
        }
    }

    /**
     * Hides the no-result view, then calls onSelected again, which subclasses override to reload
     * their data.
     */
    public void refresh() {
        clearNoResultView();
        onSelected();
    }

    /**
     * Without a network or a selection it only shows a tip. Otherwise the request is built after
     * the login check and the traffic dialog's confirm, so a cancelled dialog sends nothing.
     * Example: with DOWN_TYPE_MAP and keys ["a","b"], both videos are added, vid is reset to "",
     * and tracking gets vid "" and count "2".
     */
    protected void selectVideosClick(final String downloadType) {
        if (!DetailTipsUtil.hasInternet()) {
            DetailTipsUtil.showTips(R.string.tips_no_network);
            return;
        }
        // An empty selection also refreshes the confirm button state before returning.
        if (mCacheQueue == null || mCacheQueue.isEmpty()) {
            DetailTipsUtil.showTips("请选择要下载的剧集");
            checkConfirmBtn();
            return;
        }

        DownloadInfoUtil.checkLoginAndRun(getActivity(), new DownloadLoginListener() {

            @Override
            public void doDownload() {
                FreeFlowDialogManager.getInstance().showActionDialog(getActivity(), 1212111, new FreeFlowDialog.FreeFlowClickListener() {
                    @Override
                    public void doClickEvent() {
                        // The show id is taken from mShowid, then from detailVideoInfo's showId,
                        // then from its showid, and is empty if none is set.
                        String videoid = "";
                        if (!TextUtils.isEmpty(mShowid)) {
                            videoid = mShowid;
                        } else if (DetailDataStore.detailVideoInfo != null) {
                            if (!TextUtils.isEmpty(DetailDataStore.detailVideoInfo.showId))
                                videoid = DetailDataStore.detailVideoInfo.showId;
                            else if (!TextUtils.isEmpty(DetailDataStore.detailVideoInfo.showid))
                                videoid = DetailDataStore.detailVideoInfo.showid;
                        }
                        String title = "";
                        String vid = "";
                        DownloadManager.CacheRequest mRequest = new DownloadManager.CacheRequest();
                        // Multi branch: every selected pair is added to one request, in queue
                        // order.
                        if (DetailBaseFragment.DOWN_TYPE_MAP.equals(downloadType)) {

                            if (mCacheQueue != null && mCacheQueue.getKeys() != null && mCacheQueue.getKeys().length > 0) {
                                for (int i = 0 ; i < mCacheQueue.getKeys().length ; i++) {
                                    vid = mCacheQueue.getKeys()[i];
                                    title = mCacheQueue.getValues()[i];
                                    mRequest.addVideo(vid, title);
                                }
                            }
                            // Reset so that tracking for a multi download receives an empty vid
                            // rather than the last id in the loop.
                            vid = "";
                        } else {
                            // Single branch: only the first key and first value are used. An empty
                            // array leaves vid or title as "".
                            if (mCacheQueue != null && mCacheQueue.getKeys() != null && mCacheQueue.getKeys().length > 0) {
                                vid = mCacheQueue.getKeys()[0];
                            }
                            if (mCacheQueue != null && mCacheQueue.getValues() != null && mCacheQueue.getValues().length > 0) {
                                title = mCacheQueue.getValues()[0];
                            }
                            if (!TextUtils.isEmpty(videoPassword)) {
                                mRequest.addVideo(vid, title, videoPassword);
                            } else {
                                mRequest.addVideo(vid, title);
                            }
                        }
                        // The request source is the SPM string for mSource, which is empty for an
                        // unknown source.
                        mRequest.setSource(getSPM());
                        if (!TextUtils.isEmpty(mShowid)) {
                            mRequest.setShowId(mShowid);
                        }

                        DownloadManager.getInstance().createDownload(getActivity(), mRequest, new OnCreateDownloadListener() {
                            @Override
                            public void onCompleted(boolean success) {
                                // Posts 610 whether or not creation succeeded, then prompts if
                                // notifications are disabled.
                                detailContentHandler.sendEmptyMessage(610);
                                NotificationDisabledTipDialog.showTipsIfNotificationDisabled(getActivity());
                            }
                        });

                        String language = getLanguage();
                        String formatNameString = getSettingData();
                        // Example: 10 episodes in seriesList with 3 selected gives dNumber 7 and
                        // NOcacheCount "3"; only the count is passed to the tracker.
                        int dNumber = seriesList.size() - mCacheQueue.getKeys().length;
                        String dNumberString = String.valueOf(dNumber);
                        String NOcacheCount = String.valueOf(mCacheQueue.getKeys().length);

                        PlayerTrack.trackDownloadButtonClick(mShowid, vid, mPlaylistid, formatNameString, language, downloadType, NOcacheCount, mSource, DetailBaseFragment.DOWN_OK);
                    }

                    @Override
                    public void cancelClickEvent() {
                        // Cancelling the traffic dialog drops the whole selection.
                        if (mCacheQueue != null )
                            mCacheQueue.clear();
                        return;
                    }
                });
            }

            @Override
            public void doSomeThing() {
            }
        });
    }

    /**
     * Maps mSource to a fixed tracking string; any other source returns "".
     */
    public String getSPM() {
        String result = "";
        if (SOURCE_DETAIL.equals(mSource)) {
            result = "a2h08.8165823.page.downloadbutton";
        } else if (SOURCE_DOWNLOAD.equals(mSource)) {
            result = "a2h09.8166716.page.downloadbutton";
        } else if (SOURCE_SEARCH.equals(mSource)) {
            result = "a2h0c.8166622.page.downloadbutton";
        } else if (SOURCE_SUBSHOW.equals(mSource)) {
            result = "a2h06.8168104.page.downloadbutton";
        }
        return result;
    }

    /**
     * Turns the stored download format into a label. Formats 1 and 7 map directly. Format 8 uses
     * the 1080 label only when HD3 is supported and otherwise the 7 label. Every other value falls
     * back to standard definition.
     */
    public String getSettingData() {
        int mSetting = DownloadManager.getInstance().getDownloadFormat();
        if (mSetting == 1) {
            return AppContextHolder.mContext.getString(R.string.high_definition);
        } else if (mSetting == 7) {
            return AppContextHolder.mContext.getString(R.string.super_definition);
        } else if (mSetting == 8) {
            return DetailTipsUtil.isHd3Supported() ? AppContextHolder.mContext.getString(R.string.super_pic_1080) : AppContextHolder.mContext.getString(R.string.super_definition);
        } else {
            return AppContextHolder.mContext.getString(R.string.standard_definition);
        }
    }
    /**
     * Returns the code of the language whose index in ALL_LANGAUGE is the stored download
     * language. Returns null when the download service is absent or the index is out of range.
     */
    public String getLanguage() {
        IDownload downloadManager = ServiceLocator.getService(IDownload.class);
        if (null != downloadManager) {
            LanguageBean language = getLanguageById(downloadManager.getDownloadLanguage());
            if (null != language) {
                return language.code;
            }
        }
        return null;
    }

    /**
     * Bounds check: with 5 languages, ids 0 to 4 resolve and id 5 or -1 gives null.
     */
    private LanguageBean getLanguageById(final int id) {
        if (id >= 0 && id < LanguageBean.ALL_LANGAUGE.length)
            return LanguageBean.ALL_LANGAUGE[id];
        else
            return null;
    }

    /**
     * Does nothing while mCacheQueue is null, so neither button state is applied before a queue
     * exists.
     */
    protected void checkConfirmBtn() {
        if (mCacheQueue != null) {
            if (mCacheQueue.isEmpty()) {
                disableConfirmBtn();
            } else {
                enableConfirmBtn();
            }
        }
    }

    /**
     * Empty here; subclasses override it to grey out their own confirm control.
     */
    protected void disableConfirmBtn() {

    }

    /**
     * Example: with 3 selected the label reads "确定缓存 （3）". The label is left unchanged when the
     * queue is null or empty.
     */
    protected void enableConfirmBtn() {
        if (confirmDownLoadView != null) { 
        	confirmDownLoadView.setVisibility(View.VISIBLE);
        }
        if (selectVideoCount != null && mCacheQueue!= null && !mCacheQueue.isEmpty())
            selectVideoCount.setText("确定缓存 （" + mCacheQueue.getKeys().length + "）");
    }

    /**
     * Offline it only shows a tip and the switch is untouched. Otherwise the off layout shows its
     * spinner until the handler gets the result. The request carries the device utdid, mShowid and
     * mSource.
     */
    protected void requestPreloadCreate() {
        if (!AppUtils.hasInternet()) {
            DetailTipsUtil.showTips(R.string.tips_no_network);
        } else {
            toggleSwitch(false, true);
            DetailHttpManager.getInstance().requestSubscribe(ServiceLocator.getService(IYoukuDataSource.class).getUtdid(), mShowid, "create", mSource, detailContentHandler);
        }
    }

    /**
     * Mirror of requestPreloadCreate: the on layout shows its spinner while the cancel request is
     * pending.
     */
    protected void requestPreloadCancel() {
        if (!AppUtils.hasInternet()) {
            DetailTipsUtil.showTips(R.string.tips_no_network);
        } else {
            toggleSwitch(true, true);
            DetailHttpManager.getInstance().requestCancelSubscribe(ServiceLocator.getService(IYoukuDataSource.class).getUtdid(), mShowid, "cancel", mSource, detailContentHandler);
        }
    }

    /**
     * Single-button VIP dialog. Its click is gated by checkClickEvent, clears both pending flags,
     * tracks the source as 1, 2, 6 or 7, opens payment, and dismisses. The dialog origin is
     * recorded for tracking before the dialog is shown.
     */
    public void showBuyVipDialog() {
        mUCDownloadTipsDialog = new UCDownloadTipsDialog(5,
                getString(R.string.detail_card_vip_dialog_tips), "登录/开通", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DetailTipsUtil.checkClickEvent()) {
                    isGoToVipProduct = true;
                    mCacheFlag = false;
                    mPreloadCacheFlag = false;
                    if (SOURCE_DETAIL.equals(mSource)) {
                        PlayerTrack.trackBuyVipClick(mVideoid, mShowid, 99, 1, null);
                    } else if (SOURCE_DOWNLOAD.equals(mSource)) {
                        PlayerTrack.trackBuyVipClick(mVideoid, mShowid, 99, 2, null);
                    } else if (SOURCE_SEARCH.equals(mSource)) {
                        PlayerTrack.trackBuyVipClick(mVideoid, mShowid, 99, 6, null);
                    } else if (SOURCE_SUBSHOW.equals(mSource)) {
                        PlayerTrack.trackBuyVipClick(mVideoid, mShowid, 99, 7, null);
                    }

                    Nav.from(getActivity()).toUri("youku://vipcenter/payment");

                    mUCDownloadTipsDialog.dismiss();
                }

            }
        });
        if (SOURCE_DETAIL.equals(mSource)) {
            PlayerTrack.cacheDefinitionDialogFrom = 1;
        } else if (SOURCE_DOWNLOAD.equals(mSource)) {
            PlayerTrack.cacheDefinitionDialogFrom = 2;
        } else if (SOURCE_SEARCH.equals(mSource)) {
            PlayerTrack.cacheDefinitionDialogFrom = 6;
        } else if (SOURCE_SUBSHOW.equals(mSource)) {
            PlayerTrack.cacheDefinitionDialogFrom = 7;
        }
        mUCDownloadTipsDialog.showDialog(getActivity());
    }
    /**
     * Like showBuyVipDialog, but going to payment sets mCacheFlag true and adds a fromPage query
     * to the payment link. The cancel button clears the flag and dismisses.
     */
    public void showAutoCloseBuyVipDialog() {
        mUCDownloadTipsDialog = new UCDownloadTipsDialog(5,
                getString(R.string.detail_card_vip_dialog_tips), "登录/开通", "取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DetailTipsUtil.checkClickEvent()) {
                    isGoToVipProduct = true;
                    mCacheFlag = true;

                    if (SOURCE_DETAIL.equals(mSource)) {
                        PlayerTrack.trackBuyVipClick(mVideoid, mShowid, 99, 1, null);
                    } else if (SOURCE_DOWNLOAD.equals(mSource)) {
                        PlayerTrack.trackBuyVipClick(mVideoid, mShowid, 99, 2, null);
                    } else if (SOURCE_SEARCH.equals(mSource)) {
                        PlayerTrack.trackBuyVipClick(mVideoid, mShowid, 99, 6, null);
                    } else if (SOURCE_SUBSHOW.equals(mSource)) {
                        PlayerTrack.trackBuyVipClick(mVideoid, mShowid, 99, 7, null);
                    }
                    Nav.from(getActivity()).toUri("youku://vipcenter/payment?fromPage=CACHE_DOWNLOAD_FROM_HOST");

                    mUCDownloadTipsDialog.dismiss();
                }

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCacheFlag = false;
                mUCDownloadTipsDialog.dismiss();
            }
        });
        if (SOURCE_DETAIL.equals(mSource)) {
            PlayerTrack.cacheDefinitionDialogFrom = 1;
        } else if (SOURCE_DOWNLOAD.equals(mSource)) {
            PlayerTrack.cacheDefinitionDialogFrom = 2;
        } else if (SOURCE_SEARCH.equals(mSource)) {
            PlayerTrack.cacheDefinitionDialogFrom = 6;
        } else if (SOURCE_SUBSHOW.equals(mSource)) {
            PlayerTrack.cacheDefinitionDialogFrom = 7;
        }
        mUCDownloadTipsDialog.showDialog(getActivity());
    }

    /**
     * Same as showAutoCloseBuyVipDialog, but the flag it sets or clears is mPreloadCacheFlag.
     */
    public void showPreCacheAutoCloseBuyVipDialog() {
        mUCDownloadTipsDialog = new UCDownloadTipsDialog(5,
                getString(R.string.detail_card_vip_dialog_tips), "登录/开通", "取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DetailTipsUtil.checkClickEvent()) {
                    isGoToVipProduct = true;
                    mPreloadCacheFlag = true;
                    if (SOURCE_DETAIL.equals(mSource)) {
                        PlayerTrack.trackBuyVipClick(mVideoid, mShowid, 99, 1, null);
                    } else if (SOURCE_DOWNLOAD.equals(mSource)) {
                        PlayerTrack.trackBuyVipClick(mVideoid, mShowid, 99, 2, null);
                    } else if (SOURCE_SEARCH.equals(mSource)) {
                        PlayerTrack.trackBuyVipClick(mVideoid, mShowid, 99, 6, null);
                    } else if (SOURCE_SUBSHOW.equals(mSource)) {
                        PlayerTrack.trackBuyVipClick(mVideoid, mShowid, 99, 7, null);
                    }
                    Nav.from(getActivity()).toUri("youku://vipcenter/payment?fromPage=CACHE_DOWNLOAD_FROM_HOST");

                    mUCDownloadTipsDialog.dismiss();
                }

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPreloadCacheFlag = false;
                mUCDownloadTipsDialog.dismiss();
            }
        });
        if (SOURCE_DETAIL.equals(mSource)) {
            PlayerTrack.cacheDefinitionDialogFrom = 1;
        } else if (SOURCE_DOWNLOAD.equals(mSource)) {
            PlayerTrack.cacheDefinitionDialogFrom = 2;
        } else if (SOURCE_SEARCH.equals(mSource)) {
            PlayerTrack.cacheDefinitionDialogFrom = 6;
        } else if (SOURCE_SUBSHOW.equals(mSource)) {
            PlayerTrack.cacheDefinitionDialogFrom = 7;
        }
        mUCDownloadTipsDialog.showDialog(getActivity());
    }

    /**
     * Storage dialog whose button dismisses it and, if still attached, opens the download page.
     */
    public void showStorageWarnDialog() {
        mUCDownloadTipsDialog = new UCDownloadTipsDialog(3,
                getString(R.string.detail_card_storage_dialog_tips), getString(R.string.detail_card_storage_dialog_tips_button), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DetailTipsUtil.checkClickEvent()) {
                    mUCDownloadTipsDialog.dismiss();
                    if (getActivity() != null)
                        Nav.from(getActivity()).toUri("youku://download");
                }
            }
        });
        mUCDownloadTipsDialog.showDialog(getActivity());
    }

    /**
     * isOn picks the visible layout, and isLoading sets only that layout's spinner; the hidden
     * layout's spinner keeps its state. Example: (false, true) shows the off layout with its
     * spinner running.
     */
    protected void toggleSwitch(boolean isOn, boolean isLoading) {
        if (isOn) {
            layout_toggle_on.setVisibility(View.VISIBLE);
            layout_toggle_off.setVisibility(View.GONE);

            if (isLoading) {
                progress_on.setVisibility(View.VISIBLE);
            } else {
                progress_on.setVisibility(View.GONE);
            }
        } else {
            layout_toggle_on.setVisibility(View.GONE);
            layout_toggle_off.setVisibility(View.VISIBLE);

            if (isLoading) {
                progress_off.setVisibility(View.VISIBLE);
            } else {
                progress_off.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only when push is switched off, a PreloadCacheDialog of type 2 is shown with this fragment
     * as its callback, so its confirm and cancel return to createPreloadCache and
     * cancelCacheDialog. Any exception while showing it is caught and printed.
     */
    protected void checkPushToggle() {

        if (!PushManager.getPushSwitch(ServiceLocator.context)) {

            try {
                PreloadCacheDialog preloadCacheDialog = new PreloadCacheDialog(2, this);
                preloadCacheDialog.show(getActivity().getSupportFragmentManager(), "PreloadCacheDialog");
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

}
