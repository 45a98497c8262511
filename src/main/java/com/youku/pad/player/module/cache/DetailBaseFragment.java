/*
 * Base fragment for series caching screens: it holds the shared state (selected episodes in
 * mCacheQueue, the series list, ids, the source tag) and the loading, empty and no-network views
 * that subclasses bind through initLayout. A multi-episode download runs from selectVideosClick
 * through a network check, a login check and a data-usage dialog into createDownloadTask. That
 * method builds one cache request from mCacheQueue, hands it to the download manager and records a
 * tracking event. Storage permissions are checked once the activity exists. The preload
 * subscription requests and the VIP and storage dialogs post to the subclass-supplied
 * detailContentHandler or set the public flags mCacheFlag, mPreloadCacheFlag and isGoToVipProduct.
 */
package com.youku.pad.player.module.cache;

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
import com.youku.phone.detail.widget.UCDownloadTipsDialog;
import com.youku.pad.player.config.PlayerNavigator;
import com.youku.pad.player.module.cache.adapter.SeriesBaseAdapter;
import com.youku.phone.detail.SelectedPairs;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.phone.detail.http.DetailHttpManager;
import com.youku.phone.detail.util.DetailTipsUtil;
import com.youku.phone.detail.widget.PreloadCacheDialog;
import com.youku.phone.freeflow.FreeFlowDialog;
import com.youku.phone.freeflow.FreeFlowDialogManager;
import com.lorravio.util.DetailMessage;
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
import com.youku.widget.NotificationDisabledTipDialog;

import java.util.ArrayList;

/**
 * Declared abstract, so subclasses must supply refresh, which the retry button of the no-network
 * view calls, and whatever the two implemented interfaces require beyond what is written here.
 */
public abstract class DetailBaseFragment extends Fragment
        implements PreloadCacheDialog.PreloadCacheInterface, DetailMessage {

    public static final int SUCCESS_GET_DATA = 20022002;
    public static final int FAIL_GET_DATA = 20032003;


    //action点 start
    public static final String DOWN_DISABLE = "DOWN_DISABLE";
    public static final String DOWN_SPACEFULL = "DOWN_SPACEFULL";
    public static final String DOWN_DOWNLOADED = "DOWN_DOWNLOADED";
    /**
     * Download types compared in createDownloadTask: "2" adds every selected pair to one request,
     * and any other value, "1" included, takes only the first selected pair.
     */
    public static final String DOWN_TYPE_SINGLE = "1";
    public static final String DOWN_TYPE_MAP = "2";
    public static final String DOWN_VIP = "DOWN_VIP";
    public static final String DOWN_CANCEL = "DOWN_CANCEL";
    public static final String DOWN_CANCELSELECT = "DOWN_CANCELSELECT";
    public static final String DOWN_OK = "DOWN_OK";
    public static final String DOWN_SUBSCRIBE = "DOWN_SUBSCRIBE";
    //action点 end


    //source来源标识：下载管理、搜索、订阅号、详情页
    public static final String SOURCE_SEARCH = "search";
    public static final String SOURCE_DOWNLOAD = "download";
    public static final String SOURCE_DETAIL = "detail";
    public static final String SOURCE_SUBSHOW = "subshow";


    public static final int SUCCESS_GET_NO_DATA = 20032004;
    protected static final int RQC_CACHE_LOGIN = 2004;
    public static final int GET_SINGLE_VIDEO_SUCCESS = 2008;
    public static final int GET_DOWNLOAD_STREAMS_SUCCESS = 2009;
    public static final int GET_DOWNLOAD_STREAMS_FAIL = 2010;
    public static final int GET_DOWNLOAD_LANGUAGE_SUCCESS = 2011;
    protected static final int CHECK_SELECT_ALL_VIDEO = 2007;

    public static final int GET_SERIES_DATA_SUCCESS = 20032009;

    public static final int GET_SERIES_PRRCACHE_SUCCESS = 20032005;
    public static final int GET_SERIES_PRRCACHE_FAIL = 20032006;

    public static final int GET_SERIES_PRRCACHE_NO_DATA = 20032007;
    public static final int UPDATE_PRECACHE_DATE = 20032008;

    public static final int GET_PRELOAD_HASSUB_DATA_SUCCESS = 2202;
    public static final int GET_PRELOAD_HASSUB_DATA_FAIL = 2203;
    public static final int GET_PRELOAD_CREATE_DATA_SUCCESS = 2204;
    public static final int GET_PRELOAD_CREATE_DATA_FAIL = 2205;
    public static final int GET_PRELOAD_CANCEL_DATA_SUCCESS = 2206;
    public static final int GET_PRELOAD_CANCEL_DATA_FAIL = 2207;


    /**
     * Static, so it is shared by every instance: the most recently resumed fragment with both ids
     * set wins, and any instance whose view is destroyed sets both back to null.
     */
    public static String vidVIP;//Vip按钮的vid
    public static String showidVIP;//Vip按钮的showid

    protected String mVideoid;
    protected String mShowid;
    protected String videoPassword;
    protected SeriesVideoDataInfo mSeriesVideoDataInfo;

    protected final int PRO_CACHE_GRIDVIEW_NUMCOLUMNS = 5;
    protected String mPlaylistid;
    /**
     * Keys and values are read as parallel arrays in createDownloadTask: key i is a video id and
     * value i is its title, so the two must stay the same length and order.
     */
    protected SelectedPairs mCacheQueue;
    /**
     * Cleared in onDestroy; its size is the total episode count that the selection count is
     * measured against when a download is created.
     */
    protected ArrayList<SeriesVideo> mSeriesVideos = new ArrayList<>();
    protected ArrayList<SeriesVideo> mCacheSeriesList = new ArrayList<>();
    protected SeriesBaseAdapter mAdapter;

    /**
     * Not created here; subclasses must assign it. onResume and onDestroy check it for null, but
     * the download completion callback and the preload requests use it directly, so it has to be
     * set before those run.
     */
    protected Handler detailContentHandler;
    protected View confirmDownLoadView;
    protected TextView selectVideoCount;
    protected boolean hasExposure;
    protected TextView cacheChoose;
    protected UCDownloadTipsDialog mUCDownloadTipsDialog;

    protected GridView mYoukuGridViewWithHeaderAndFooter;
    protected View preload_cache_layout;
    public boolean isGoToVipProduct = false;
    public boolean mCacheFlag = false;
    public boolean mPreloadCacheFlag = false;

    // 预约相关
    protected TextView preloadCacheText;
    protected TextView preloadCacheSubTitle;
    protected RelativeLayout layout_toggle;
    protected FrameLayout layout_toggle_on;
    protected FrameLayout layout_toggle_off;
    protected ProgressBar progress_on;
    protected ProgressBar progress_off;
    protected ImageView preload_cache_explain;
    public boolean preload_cache_toggle_on;

    /**
     * Kept so onRequestPermissionsResult can tell whether a result belongs to the request this
     * fragment made.
     */
    protected PermissionCompat.PermissionRequest mRequestHandler = null;
    protected final static int PERMISSION_REQUEST = 272;
    public String[] NEED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    // loading
    protected View loadingLayout;
    protected View nextLoading;
    protected View noResultLayoutView;
    protected ImageView noresultImageView;
    protected TextView noresultTextView;
    protected Button noresultButton;

    /**
     * Kept so that a later all-granted result can dismiss the settings alert if it is still
     * showing.
     */
    protected PermissionCompat.AlertHandler mAlertHandler = null;
    protected final static int START_SETTING = 17;

    /**
     * Defaults to the detail source; getSPM, the VIP dialogs and the tracking calls all branch on
     * it.
     */
    protected String mSource = SOURCE_DETAIL;

    /**
     * Subclasses call this with their inflated root. Until it runs, the view fields stay null and
     * every show, hide and no-result method below silently does nothing.
     */
    protected void initLayout(View rootView) {
        loadingLayout = rootView.findViewById(R.id.loadingview);
        nextLoading = rootView.findViewById(R.id.next_loading);
        noResultLayoutView = rootView.findViewById(R.id.layout_no_result);
        noresultTextView = (TextView) rootView.findViewById(R.id.detail_base_precache_no_result_text);
        noresultImageView = (ImageView) rootView.findViewById(R.id.detail_base_precache_no_result_iv);
        noresultButton = (Button) rootView.findViewById(R.id.detail_base_precache_no_result_again);
    }

    /**
     * No-network state: it shows the retry button and wires it to refresh. Each view is
     * null-checked, so a layout that lacks one of them still shows the rest.
     */
    protected void setNoResultView() {
        if (noResultLayoutView != null) {
            if (noresultImageView != null)
                noresultImageView.setImageResource(R.drawable.detail_base_no_net);
            if (noresultButton != null) {
                noresultButton.setVisibility(View.VISIBLE);
                noresultButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh();
                    }
                });
            }
            if (noresultTextView != null)
                noresultTextView.setText(R.string.detail_base_precache_no_net_text);

            noResultLayoutView.setVisibility(View.VISIBLE);
        }
    }

    public abstract void refresh();

    /**
     * No-data state: the retry button is hidden and its listener removed, so a listener left over
     * from setNoResultView can no longer trigger refresh.
     */
    protected void setNoDataView() {
        if (noResultLayoutView != null) {
            if (noresultImageView != null)
                noresultImageView.setImageResource(R.drawable.detail_base_no_data);
            if (noresultButton != null) {
                noresultButton.setVisibility(View.GONE);
                noresultButton.setOnClickListener(null);
            }
            if (noresultTextView != null)
                noresultTextView.setText(R.string.detail_base_precache_no_result_text);

            noResultLayoutView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the container; the image, text and button keep whatever the last set call gave
     * them.
     */
    protected void clearNoResultView() {
        if (noResultLayoutView != null) {
            noResultLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * These null guards matter because onDestroyView nulls the layouts, and calls that arrive
     * after that point would otherwise throw.
     */
    protected void showLoading() {
        if (loadingLayout != null)
            loadingLayout.setVisibility(View.VISIBLE);
    }

    protected void closeLoading() {
        if (loadingLayout != null)
            loadingLayout.setVisibility(View.GONE);
    }

    /**
     * A second, separate indicator from loadingLayout, so the two can be shown and hidden
     * independently.
     */
    protected void showNextLoading() {
        if (nextLoading != null)
            nextLoading.setVisibility(View.VISIBLE);
    }

    protected void hideNextLoading() {
        if (nextLoading != null)
            nextLoading.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the exposure and VIP-return flags to their defaults when the fragment is created.
        hasExposure = false;
        mCacheFlag = false;
        mPreloadCacheFlag = false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs here rather than earlier because checkPermissionBeforeJump returns false without
        // requesting anything while no activity is attached.
        super.onActivityCreated(savedInstanceState);
        // 没有存储权限时，checkPermissionBeforeJump 内部会发起权限请求
        if (!checkPermissionBeforeJump()) {
        }
    }

    /**
     * Returns true only when both storage permissions are already held. It returns false in two
     * cases: with no activity, where no request is made, or after starting a request under
     * PERMISSION_REQUEST, whose handler it stores in mRequestHandler for the result callback.
     */
    public boolean checkPermissionBeforeJump() {
        if (getActivity() == null) return false;
        if (!PermissionCompat.hasPermissions(getActivity(), NEED_PERMISSIONS)) {
            mRequestHandler = PermissionCompat.requestPermissions(this,
                    PERMISSION_REQUEST, NEED_PERMISSIONS);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes, or arriving when this fragment never requested, are
        // ignored entirely.
        if (mRequestHandler != null && mRequestHandler.getRequestCode() == requestCode) {
            PermissionCompat.PermissionResult dispatcher = mRequestHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // If any permission is denied, an alert pointing to system settings is shown under
            // START_SETTING, and cancelling it only shows a tip. If all are granted, a settings
            // alert left over from an earlier denial is closed.
            if (!dispatcher.isAllGranted()) {
                mAlertHandler = dispatcher.showAlertDialog(getActivity(), "在设置-权限管理-示例视频中开启文件设备读取权限，以正常使用示例视频功能。", START_SETTING, new PermissionCompat.onCanceledListener() {
                    @Override
                    public void onCanceled() {
                        AppUtils.showTips("开启存储权限才能使用缓存哟~", 0L);
                    }
                });
            } else {
                if (mAlertHandler != null && mAlertHandler.getDialog() != null && mAlertHandler.getDialog().isShowing()) {
                    mAlertHandler.getDialog().dismiss();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both ids must be non-empty; otherwise the static VIP ids keep whatever value they
        // already had.
        if(!TextUtils.isEmpty(mVideoid) && !TextUtils.isEmpty(mShowid)) {
            vidVIP = mVideoid;
            showidVIP = mShowid;
        }
        // Without a connection, message 506 is posted to the subclass handler on every resume; the
        // check is skipped if no handler has been set.
        if (!DetailTipsUtil.hasInternet()) {
            if (detailContentHandler != null)
                detailContentHandler.sendEmptyMessage(506);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detailContentHandler != null) {
            // A null token removes every pending callback and message, so nothing queued can run
            // against a destroyed fragment.
            detailContentHandler.removeCallbacksAndMessages(null);
        }
        if (mSeriesVideos != null)
            mSeriesVideos.clear();
    }

    @Override
    public void onDestroyView() {
        // Views are nulled so late calls to the show and hide helpers become no-ops. The static
        // VIP ids are cleared too, for every instance.
        super.onDestroyView();
        loadingLayout = null;
        noResultLayoutView = null;
        nextLoading = null;
        noresultTextView = null;
        vidVIP = null;
        showidVIP = null;
    }

    /**
     * 将选集中选中的视频全部加入缓存,点击多视频下载时使用
     */
    protected void selectVideosClick(final String downType) {
        if (!DetailTipsUtil.hasInternet()) {
            DetailTipsUtil.showTips(R.string.tips_no_network);
            return;
        }
        if (mCacheQueue == null || mCacheQueue.isEmpty()) {
            DetailTipsUtil.showTips("请选择要下载的剧集");
            // Re-evaluates the confirm button so it reflects the empty selection.
            checkConfirmBtn();
            return;
        }
        DownloadInfoUtil.checkLoginAndRun(getActivity(), new DownloadLoginListener() {
            @Override
            public void doDownload() {
                FreeFlowDialogManager.getInstance().showActionDialog(getActivity(), 1212111,
                        new FreeFlowDialog.FreeFlowClickListener() {
                            @Override
                            public void doClickEvent() {
                                createDownloadTask(downType);
                            }

                            @Override
                            public void cancelClickEvent() {
                                // Cancelling empties the whole selection and pushes the now-empty
                                // selected set into the adapter, so the grid drops its checked
                                // marks.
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

            @Override
            public void doSomeThing() {
            }
        });
    }

    /**
     * Builds one cache request from the selection. Example: keys [a, b, c] with type "2" adds all
     * three videos, id stays "" and title ends as c's title. Any other type adds only a with its
     * title, plus the password when one is set.
     */
    private void createDownloadTask(final String downType) {
        DownloadManager.CacheRequest request = new DownloadManager.CacheRequest();
        String id = "";
        String title = "";
        if (DOWN_TYPE_MAP.equals(downType)) {
            if (mCacheQueue != null && mCacheQueue.getKeys() != null && mCacheQueue.getKeys().length > 0) {
                for (int i = 0; i < mCacheQueue.getKeys().length; i++) {
                    String key = mCacheQueue.getKeys()[i];
                    title = mCacheQueue.getValues()[i];
                    request.addVideo(key, title);
                }
                id = "";
            }
        } else {
            if (mCacheQueue != null && mCacheQueue.getKeys() != null && mCacheQueue.getKeys().length > 0) {
                id = mCacheQueue.getKeys()[0];
            }

            if (mCacheQueue != null && mCacheQueue.getValues() != null && mCacheQueue.getValues().length > 0) {
                title = mCacheQueue.getValues()[0];
            }
            // The password is attached only to the single-video form; the map form never passes
            // it.
            if (!TextUtils.isEmpty(videoPassword)) {
                request.addVideo(id, title, videoPassword);
            } else {
                request.addVideo(id, title);
            }
        }
        String log = "createDownloadWithLoginAndFreeFlowDialog-->title:" + title;

        // The request source comes from getSPM, so an unknown mSource sends an empty string. The
        // show id is set only when known.
        request.setSource(getSPM());
        if (!TextUtils.isEmpty(mShowid)) {
            request.setShowId(mShowid);
        }
        DownloadManager.getInstance().createDownload(getActivity(), request, new OnCreateDownloadListener() {

            // Once creation finishes, message 610 goes to the subclass handler, and a tip is shown
            // if notifications are disabled.
            @Override
            public void onCompleted(boolean hasNewTask) {
                detailContentHandler.sendEmptyMessage(610);
                NotificationDisabledTipDialog.showTipsIfNotificationDisabled(getActivity());
            }
        });

        String languageString = getLanguage();
        String formatNameString = getSettingData();
        String count = String.valueOf(mSeriesVideos.size() - mCacheQueue.getKeys().length);
        // The number of selected videos as a string, for example "3" for three keys. It is
        // reported as the download count whatever the download type.
        String downCount = String.valueOf(mCacheQueue.getKeys().length);
        String trackInfo = "SeriesCacheCard--language->" + languageString + "/formatNameString->" + formatNameString + "/noCacheCount->" + count;
        // The final argument is the same text as the DOWN_OK constant; the video id is "" for map
        // downloads.
        PlayerTrack.trackDownloadButtonClick(mShowid, id, mPlaylistid,
                formatNameString, languageString, downType, downCount, mSource, "DOWN_OK");
    }

    /**
     * Maps each of the four known sources to its fixed tracking string. Any other source returns
     * "".
     */
    public String getSPM() {
        String spm = "";
        if (SOURCE_DETAIL.equals(mSource)) {
            spm = "a2h08.8165823.page.downloadbutton";
        } else if (SOURCE_DOWNLOAD.equals(mSource)) {
            spm = "a2h09.8166716.page.downloadbutton";
        } else if (SOURCE_SEARCH.equals(mSource)) {
            spm = "a2h0c.8166622.page.downloadbutton";
        } else if (SOURCE_SUBSHOW.equals(mSource)) {
            spm = "a2h06.8168104.page.downloadbutton";
        }

        return spm;
    }

    /**
     * Turns the download manager's format code into a display label: 1 gives high definition and 7
     * gives super definition. 8 gives the 1080 label only when DetailTipsUtil.isHd3Supported() is
     * true, and otherwise falls back to super definition. Any other code gives standard
     * definition.
     */
    public String getSettingData() {
        String formatNameString = "";
        int format = DownloadManager.getInstance().getDownloadFormat();
        if (format == 1) {
            formatNameString = AppContextHolder.mContext.getString(R.string.high_definition);
        } else if (format == 7) {
            formatNameString = AppContextHolder.mContext.getString(R.string.super_definition);
        } else if (format == 8) {
            if (DetailTipsUtil.isHd3Supported()) {
                formatNameString = AppContextHolder.mContext.getString(R.string.super_pic_1080);
            } else {
                formatNameString = AppContextHolder.mContext.getString(R.string.super_definition);
            }
        } else {
            formatNameString = AppContextHolder.mContext.getString(R.string.standard_definition);
        }
        return formatNameString;
    }

    /**
     * Returns null when the download service is missing or its language index has no entry. The
     * result is passed on to tracking as it is.
     */
    public String getLanguage() {
        String language = null;
        IDownload download = ServiceLocator.getService(IDownload.class);
        if (download != null) {
            LanguageBean languageBean = getLanguageById(download.getDownloadLanguage());
            if (languageBean != null) {
                language = languageBean.code;
            }
        }
        return language;
    }

    /**
     * Bounds-checked lookup: with N languages, indexes 0 to N-1 return an entry, while -1 or N
     * return null.
     */
    private LanguageBean getLanguageById(int index) {
        return index >= 0 && index < LanguageBean.ALL_LANGAUGE.length ? LanguageBean.ALL_LANGAUGE[index] : null;
    }

    /**
     * Does nothing while the queue is null, so the button keeps its current state.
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

    protected void disableConfirmBtn() {

    }

    /**
     * Shows the confirm view and puts the selection count in the label, for example three keys
     * make the count read 3. The label is left unchanged when nothing is selected.
     */
    protected void enableConfirmBtn() {
        if (confirmDownLoadView != null) {
            confirmDownLoadView.setVisibility(View.VISIBLE);
        }
        if (selectVideoCount != null && mCacheQueue != null && !mCacheQueue.isEmpty()) {
            selectVideoCount.setText("确定缓存(" + mCacheQueue.getKeys().length + ")");
        }
    }

    /**
     * Moves the switch to the off side with its spinner showing while the create request is
     * pending. The response arrives through detailContentHandler, which subclasses handle.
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
     * Mirror of requestPreloadCreate: the switch stays on the on side with a spinner until the
     * cancel response reaches the handler.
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
     * Single-button VIP dialog. Confirming only proceeds when DetailTipsUtil.checkClickEvent()
     * returns true; it then clears both pending flags, tracks with the source code (detail 1,
     * download 2, search 6, subshow 7) and opens the purchase page.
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
                    PlayerNavigator.openVipPurchase(getContext());
                    mUCDownloadTipsDialog.dismiss();
                }
            }
        });
        // The same source code is stored on PlayerTrack before the dialog is shown; an unknown
        // source leaves the previous value in place.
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
     * 缓存时的 Vip 弹窗，确认后记录 mCacheFlag
     */
    public void showAutoCloseBuyVipDialog() {
        // Two-button variant for caching: confirm sets mCacheFlag and leaves mPreloadCacheFlag
        // untouched, while cancel clears only mCacheFlag.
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
                    PlayerNavigator.openVipPurchase(getContext());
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
     * 预约缓存的 Vip 弹窗，确认后记录 mPreloadCacheFlag
     */
    public void showPreCacheAutoCloseBuyVipDialog() {
        // Two-button variant for preload caching: confirm sets mPreloadCacheFlag and leaves
        // mCacheFlag untouched, while cancel clears only mPreloadCacheFlag.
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
                    PlayerNavigator.openVipPurchase(getContext());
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
     * Storage warning dialog. Its button closes the dialog and opens the download URI, but only
     * while an activity is still attached.
     */
    public void showStorageWarnDialog() {
        mUCDownloadTipsDialog = new UCDownloadTipsDialog(3,
                getString(R.string.detail_card_storage_dialog_tips),
                getString(R.string.detail_card_storage_dialog_tips_button),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DetailTipsUtil.checkClickEvent()) {
                            mUCDownloadTipsDialog.dismiss();
                            if (getActivity() != null) {
                                Nav.from(getActivity()).toUri("youku://download");
                            }
                        }
                    }
                });
        mUCDownloadTipsDialog.showDialog(getActivity());
    }

    //切换按钮样式，是否开启loading
    protected void toggleSwitch(boolean preLoadToggleOn, boolean hasLoading) {
        // Example: (false, true) shows the off layout with progress_off visible, and leaves
        // progress_on as it was. These views are not null-checked, so subclasses must bind them
        // before any preload request.
        if (preLoadToggleOn) {
            layout_toggle_on.setVisibility(View.VISIBLE);
            layout_toggle_off.setVisibility(View.GONE);
            if (hasLoading) {
                progress_on.setVisibility(View.VISIBLE);
            } else {
                progress_on.setVisibility(View.GONE);
            }
        } else {
            layout_toggle_on.setVisibility(View.GONE);
            layout_toggle_off.setVisibility(View.VISIBLE);
            if (hasLoading) {
                progress_off.setVisibility(View.VISIBLE);
            } else {
                progress_off.setVisibility(View.GONE);
            }
        }
    }

    protected void checkPushToggle() {

    }
}
