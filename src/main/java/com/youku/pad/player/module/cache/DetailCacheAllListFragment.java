/*
 * Shows the cached-video screen. A grid lists running downloads first and finished downloads after
 * them, with each finished series folded into one entry per showid. Around it are storage usage
 * text, a low-storage tip, an auto-delete switch and snackbar, and an edit mode for multi-select
 * deletion. onViewCreated runs onInit, which wires the views, loads the lists, registers a
 * broadcast receiver and, after a delay, attaches a change listener to DownloadManager. Change
 * callbacks, broadcasts and background delete or storage threads all report back through handler,
 * whose handlerInfo rebuilds the lists with initData and pushes them into the adapter. Playing a
 * finished item may first ask MtopRequestManager for a download flag, raced against a timeout on
 * timeOutHandler, and parseFlag then either plays or offers a VIP purchase.
 */
package com.youku.pad.player.module.cache;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.DeviceUtil2;
import com.draralor.utils.Logger2;
import com.taobao.android.nav.Nav;
import com.youku.pad.R;
import com.youku.pad.player.config.PlayerActivityChecker;
import com.youku.pad.player.config.PlayerNavigator;
import com.youku.pad.player.module.cache.adapter.DownloadAllAdapter;
import com.youku.pad.player.module.cache.adapter.DownloadingListAdapter;
import com.youku.pad.player.module.cache.utils.CacheUtil;
import com.youku.pad.player.module.cache.utils.DownloadClickTracker;
import com.youku.pad.player.module.cache.utils.DownloadImageManager;
import com.youku.pad.player.module.cache.utils.DownloadTracker;
import com.youku.pad.player.module.cache.utils.EditProxy;
import com.youku.pad.player.module.cache.view.AutoDeleteListDialog;
import com.youku.pad.player.module.cache.view.AutoDeleteToast;
import com.youku.pad.player.module.cache.view.BuyVipGuideView;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.runtimepermission.PermissionCompat;
import com.youku.service.ServiceLocator;
import com.youku.service.download.DeleteErrorReporter;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.DownloadService;
import com.youku.service.download.OnChangeListener;
import com.youku.service.download.PlayErrorReporter;
import com.youku.service.download.model.DownloadItem;
import com.youku.service.download.response.VipDownloadLegalData;
import com.youku.service.download.stats.DownloadStatistics;
import com.youku.service.download.stats.StorageDevice;
import com.youku.service.download.subscribe.SubscribeDownloadManager;
import com.youku.service.download.subscribe.SubscribeEvent;
import com.youku.service.download.tryout.AutoDownloadManager;
import com.youku.service.download.tryout.DownloadAccManager;
import com.youku.service.download.tryout.DownloadVipLegalManager;
import com.youku.service.download.tryout.MtopRequestManager;
import com.youku.service.download.tryout.VipAuthorityManager;
import com.youku.service.download.v2.DownloadConfig;
import com.youku.service.download.v2.DownloadRecovery;
import com.youku.service.download.v2.FileUtils2;
import com.youku.service.download.v2.PrefsHelper;
import com.youku.service.launch.ILaunch;
import com.youku.service.network.AppPreferences;
import com.youku.service.network.AppUtils;
import com.youku.widget.DLMemberCacheTipDialog;
import com.youku.widget.DownloadWatchView;
import com.youku.widget.GridViewWithHeaderAndFooter;
import com.youku.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class DetailCacheAllListFragment extends DownloadBaseFragment
        implements View.OnClickListener {

    private static final String TAG = "DownloadPageActivity";

    /**
     * Static, so every instance shares it. setRequestTimeout clears it and the TIMEOUT_MESSAGE
     * case sets it; once set, the flag request callbacks drop their result.
     */
    static boolean timeOutFlag = false;
    /**
     * Message codes for timeOutHandler: the flag request timeout, its success and failure results,
     * and the timed snackbar hide.
     */
    public static final int TIMEOUT_MESSAGE = 22003001;
    public static final int GET_DOWNLOAD_FLAG_SUCCESS_MESSAGE = 22003002;
    public static final int GET_DOWNLOAD_FLAG_FAIL_MESSAGE = 22003003;
    public static final int TIMEOUT_SNACKBAR_HIDE = 22003004;
    /**
     * Key passed to isGoOn to throttle repeated delete presses.
     */
    public static final String DELETE_VIDEO = "deleteVideo";

    private static final int UPDATE_VIDEO_INTERVAL_TIME = 500;

    /**
     * Static, so it outlives the instance that set it; onDestroy sets it back to null.
     */
    private static TextView tv_selected_count;

    private boolean isLocalVideoView = false;

    /**
     * When true, select-all leaves running downloads out, and deleteVideo deletes a series entry
     * alone instead of expanding it to its whole group.
     */
    private boolean isInner = false;
    /**
     * showId picks the group used by setInnerData and is passed on to the adapter; showName is
     * taken from the first item of that group.
     */
    private String showId;
    private String showName;

    /**
     * When true, deletes go through deleteDownloadingVideos, and a reload that finds nothing
     * running calls back().
     */
    private boolean isDownloadingView = false;

    /**
     * 正在下载
     */
    private ArrayList<DownloadInfo> downloadingList = new ArrayList<>();


    /**
     * Subscription downloads. They count as running for the emptiness checks, edit enabling and
     * select-all totals, and onSubscribeDownloadListener refreshes them on every event.
     */
    private List<DownloadItem> mSubscribeInfos = new ArrayList<>();

    /**
     * 已经下载完成
     */
    private ArrayList<DownloadInfo> downloadedList_show = new ArrayList<>();
    /**
     * Maps a showid to all finished episodes of that series. The first item of each sorted group
     * stands for the series in downloadedList_show, and initData rebuilds this map on every
     * reload.
     */
    private ConcurrentHashMap<String, ArrayList<DownloadInfo>> downloadedList_Map = new ConcurrentHashMap<>();

    /**
     * Reassigned from DownloadManager.getInstance() in onInit, in the delayed setup runnable and
     * in initData.
     */
    private DownloadManager download;

    private CheckBox mAutoDelete;
    private LinearLayout mAutoDeleteSwitch;
    private TextView mAutoDeleteTitle;
    /**
     * The auto-delete task in flight, or null; doAutoDeleteTast reads it so that a second pass is
     * not started.
     */
    private AsyncTask<Void, Void, Void> mAutoDeleteTask;

    /**
     * Snackbar that reports the result of an auto-delete pass; showSnackBar fills and shows it,
     * and timeOutHandler hides it.
     */
    private RelativeLayout mAutoDeleteSnackbarLayout;
    private TextView mAutoDeleteSnackbarTV;

    private TextView mButtonEdit;
    private TextView mButtonCancle;

    private TextView mButtonTopDelete;
    private TextView mButtonTopSelectAll;

    /** {True：可以编辑，此时为编辑状态} {False：肯定不是编辑状态} */
    private boolean mIsEditable = false;
    /**
     * Whether the edit button may be used. initEditableState sets it from whether anything is
     * cached, and deleting everything through select-all clears it.
     */
    private boolean canEdit = false;


    /**
     * True until the delayed first-start runnable in onInit runs; onCreate restores it from
     * savedInstanceState.
     */
    private boolean isFirstStart = true;


    public DownloadWatchView subGuide;

    private EditProxy mEditProxy;

    private RelativeLayout container;
    private View empty_layout;
    private View download_layout;
    private View progressBarView;

    private GridViewWithHeaderAndFooter mGridviewDownload;
    private DownloadAllAdapter mDownloadedListAdapter;

    private boolean editisshow = true;
    private int tempItem = 0;
    /**
     * Holds the first visible grid position, updated whenever scrolling stops.
     */
    private int scrollPos = 0;

    /**
     * Storage numbers filled by setProgressValues on a worker thread and read by
     * setDefauleProgressValues. The strings are formatted sizes and stay null until a storage
     * device is found.
     */
    private int progress;
    private int secondaryProgress;

    private String Total_mem;
    private String used_mem;
    private String Free_mem;
    /**
     * Free bytes on the download storage, compared with MIN_AVAILABLE_SIZE to decide on the
     * low-space suffix.
     */
    private long mFreeMemSize;
    /**
     * 300 × 1024 × 1024 = 314,572,800 bytes. Below this the storage text gets a red suffix and the
     * clean-storage tip may appear.
     */
    private static final long MIN_AVAILABLE_SIZE = 300 * 1024 * 1024;

    /**
     * Set in onInit when storage is usable and the intent carried no vid. Only then does the
     * delayed first-start runnable choose between the empty layout and the list layout.
     */
    private boolean isNoFrom = false;

    /**
     * The pattern 0.# prints at most one decimal. It is fed whole megabytes, so it prints
     * integers.
     */
    private final DecimalFormat df = new DecimalFormat("0.#");

    /**
     * Set when the buy-VIP dialog opens the purchase page; onResume then retries mCurrentPlayInfo
     * at mCurrentPlayItem.
     */
    private boolean isVipcenterJumped = false;
    private DownloadInfo mCurrentPlayInfo;
    private int mCurrentPlayItem;

    public DownloadWatchHandler downloadWatchHandler;

    /**
     * Receives the outcome of the flag request and the timed snackbar hide. It is built while the
     * fragment itself is constructed.
     */
    TimeOutHandler timeOutHandler = new TimeOutHandler(getActivity());
    private BuyVipGuideView mBuyVipGuideView;

    private View mCleanStorageTips;
    private View mCleanStorageTipsClean;
    private View mCleanStorageTipsClose;
    /**
     * Preference key holding the day-of-year on which the user closed the clean-storage tip.
     */
    private static final String KEY_CLEAN_TIPS_DISPLAYED_DATE = "key_clean_cache_tips_displayed_date";
    /**
     * Suffix added to the storage text when free space is below MIN_AVAILABLE_SIZE;
     * setDefauleProgressValues finds it again with indexOf to colour it.
     */
    private static final String FREE_MEM_LESS = "空间少";
    private AsyncTask<Void, Void, Long> mUpdateAvailableStorageSizeTask;

    /**
     * COLOR_DULL_RED is COLOR_RED with a lower alpha and marks the delete label while nothing is
     * selected. The two EDIT colours mark the edit button as usable or not.
     */
    private String COLOR_DULL_RED = "#88fa533d";
    private String COLOR_RED = "#fffa533d";
    private String COLOR_EDIT_TRUE = "#2692FF";
    private String COLOR_EDIT_FALSE = "#C8C8C8";

    /**
     * These overrides of DownloadBaseFragment do no work on this screen.
     */
    @Override
    public void createPreloadCache() {
    }

    @Override
    public void cancelCacheDialog() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the values saved under these keys. The editable flag is read only when the
        // download_tab key is present as well.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("download_tab")
                    && savedInstanceState.containsKey("download_editable")) {
                mIsEditable = savedInstanceState.getBoolean("download_editable");
            }
            if (savedInstanceState.containsKey("isFirstStart")) {
                isFirstStart = savedInstanceState.getBoolean("isFirstStart");
            }

            if (savedInstanceState.containsKey("progress")) {
                progress = savedInstanceState.getInt("progress");
            }

            if (savedInstanceState.containsKey("secondaryProgress")) {
                secondaryProgress = savedInstanceState.getInt("secondaryProgress");
            }

            if (savedInstanceState.containsKey("Total_mem")) {
                Total_mem = savedInstanceState.getString("Total_mem");
            }

            if (savedInstanceState.containsKey("used_mem")) {
                used_mem = savedInstanceState.getString("used_mem");
            }

            if (savedInstanceState.containsKey("Free_mem")) {
                Free_mem = savedInstanceState.getString("Free_mem");
            }
        }

        // Requests the storage permissions when they are missing. The answer arrives in
        // onRequestPermissionsResult, and onCreate carries on either way.
        boolean hasPermission = checkSDcardWritePermission();
        if (!hasPermission) {
        }
    }

    /**
     * Request code handed to the permission alert that opens the settings screen.
     */
    protected static final int START_SETTING = 17;


    /**
     * Called from onViewCreated. The layout lookups must come first, because later steps touch the
     * grid, the buttons and the auto-delete views.
     */
    void onInit(View mainView) {
        initFragmentLayout(mainView);
        initEditView(mainView);

        // DownloadManager is fetched before initEditableState, which reads its data sizes together
        // with mSubscribeInfos.
        download = DownloadManager.getInstance();
        mSubscribeInfos = SubscribeDownloadManager.getInstance().getAllSubscribeDownloads();
        initEditableState();
        intent = getActivity().getIntent();

        // The loading dialog opened here is closed by handlerInfo on the first list reload.
        if (isFirstStart) {
            LoadingDialog.show(getContext());

            if (DownloadManager.getInstance() != null && DownloadManager.getInstance().isStorageAvailable()) {
                if (intent == null || !isFromH5(intent)) {
                    isNoFrom = true;
                } else {
                    toDownload(intent);
                }
            } else {
                AppUtils.showTips(R.string.download_no_sdcard);
            }

            ServiceLocator.getService(ILaunch.class).initHomePage();
        }


        // Runs the auto-delete pass once per DownloadManager session. When a pass runs, its
        // completion sends the first reload; otherwise the delayed runnable below sends it.
        if (isAutoDeleteTast()) {
            doAutoDeleteTast();
        }

        // Draws any storage text restored in onCreate before fresh numbers arrive.
        setDefauleProgressValues();

        // Seeds downloadingList so the emptiness checks that follow see running downloads before
        // initData has run.
        updateDownloadingList();
        initDownloadingInfo(true);

        // Registered against the activity and unregistered in onDestroy.
        registBroadCastReciver();

        // This runs 500 ms after setup, and the first-start layout choice, the change listener and
        // startNewTask all wait for it. Without storage, isFirstStart is still cleared so this
        // branch does not repeat, and the lists still load once, which ends the loading dialog.
        timeOutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                download = DownloadManager.getInstance();
                if (download.isStorageAvailable()) {
                    if (isFirstStart) {
                        isFirstStart = false;
                        if (isNoFrom) {
                            HashMap<String, DownloadInfo> downloadingMap = download.getDownloadingData();
                            HashMap<String, DownloadInfo> downloadedMap = download.getDownloadedData();
                            if (((downloadedMap == null || downloadedMap.isEmpty()) &&
                                    (downloadingMap == null || downloadingMap.isEmpty()))&&
                                    (mSubscribeInfos == null || mSubscribeInfos.isEmpty())) {
                                download_layout.setVisibility(View.GONE);
                                empty_layout.setVisibility(View.VISIBLE);
                                AppUtils.showTips(R.string.tips_no_cache);

                            } else {
                                if ((downloadedMap == null || downloadedMap.isEmpty())
                                        || (downloadingMap == null || downloadingMap.isEmpty())) {
                                    download_layout.setVisibility(View.GONE);
                                } else {
                                    download_layout.setVisibility(View.VISIBLE);
                                }
                                empty_layout.setVisibility(View.GONE);
                            }
                        }
                    }


                    if (!isAutoDeleteTast()) {
                        // An auto-delete pass sends its own reload when it ends, so this reload is
                        // queued only when no pass is pending.
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_VIDEO, 100);
                    }
                    download.addChangeListener(downloadOnChangeListener);

                    download.startNewTask();
                } else {
                    isFirstStart = false;
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_VIDEO, 100);
                }
            }
        }, 500);

        // Reads the storage numbers shortly after setup; setProgressValues returns at once if a
        // read is already running.
        timeOutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setProgressValues();
            }
        }, 200);

        ArrayList<StorageDevice.StorageDir> dirs = StorageDevice.getExternalStorageDirectory();

        // On KitKat or later with more than one storage directory, a notice is shown once and
        // remembered in the 44ExternalSDCardTips preference.
        if (DeviceUtil2.hasKitKat()) {
            if (dirs != null && dirs.size() > 1) {
                if (!AppUtils.getPreferenceBoolean("44ExternalSDCardTips")) {
                    AppUtils.showTips("此前在外置SD卡中下载的视频无法观看，建议到电脑上删除后重新下载");
                    AppUtils.savePreference("44ExternalSDCardTips", true);
                }
            }
        }

        setPopTips();
        // Keeps the screen on while this view is shown if DownloadManager has that setting
        // enabled.
        container.setKeepScreenOn(DownloadManager.getInstance().isScreenAwakeEnabled());

        checkDownloadLegal();

        // The listener is removed again in onDestroy.
        SubscribeDownloadManager.getInstance().addListener(onSubscribeDownloadListener);
        startSubscribeDownload();

        // With auto download off, the switch is hidden and auto delete is forced off. Otherwise
        // the checkbox mirrors the setting, and a pass that already finished shows its snackbar.
        if (!AutoDownloadManager.getInstance().isAutoDownloadEnabled()) {
            setAutoDeleteSwitchVisible(false);
            download.setAutoDeleteEnabled(false);
        } else {
            updateAutoDeleteStatus();
            if (download.isAutoDeleteDone()) {
                showSnackBar();
            }
        }

        // The tracking event is tagged differently when the fragment is hosted by the player
        // detail activity.
        if(PlayerActivityChecker.isPlayerDetailActivity(getContext())){
            DownloadClickTracker.trackDownloadEvent(PlayerManager.getInstance().getVid(), PlayerManager.getInstance().getShowid(), "HalfDetailCacheAllListFragment");
        }else{
            DownloadClickTracker.trackDownloadEvent(PlayerManager.getInstance().getVid(), PlayerManager.getInstance().getShowid(), "DetailCacheAllListFragment");
        }

    }

    protected static final int PERMISSION_REQUEST = 0x110;

    /**
     * Request handle returned by PermissionCompat; onRequestPermissionsResult handles only results
     * whose code matches it.
     */
    private PermissionCompat.PermissionRequest mRequestHandler;

    /**
     * Appends every running download to downloadingList without clearing it first; initData later
     * rebuilds the list from scratch.
     */
    private void updateDownloadingList() {
        Map<String, DownloadInfo> map = download.getDownloadingData();
        if (map != null) {
            for (DownloadInfo mDownloadInfo : map.values()) {
                downloadingList.add(mDownloadInfo);
            }
        }
    }

    /**
     * Binds the edit bar. Cancel leaves edit mode through back(), edit enters it through
     * onMenuEditClick, and the two top buttons run select-all and delete.
     */
    private void initEditView(View view) {
        mButtonCancle = (TextView) view.findViewById(R.id.download_edit_cancel);
        mButtonEdit = (TextView) view.findViewById(R.id.download_action_edit_tv);

        mEditProxy = new EditProxy(view.findViewById(R.id.layout_edit));
        mEditProxy.init();

        mButtonTopDelete = (TextView) view.findViewById(R.id.download_delete);
        mButtonTopSelectAll = (TextView) view.findViewById(R.id.download_select_all);

        mButtonTopDelete.setOnClickListener(mOnDeleteClickListener);
        mButtonTopSelectAll.setOnClickListener(mOnSelectAllClickListener);

        mButtonCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        mButtonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuEditClick();
            }
        });
    }

    /**
     * Switches between selecting everything and clearing the selection. Clearing happens only when
     * the selected count equals getDeleteVideoSumCount, so a partial selection while isSelectAll
     * is true stays as it is.
     */
    private View.OnClickListener mOnSelectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isSelectAll) {
                DownloadStatistics.trackMyDownloadCancelAll();
                // Example: 2 finished entries holding 4 files, 1 running download and no
                // subscriptions give a total of 5, so clearing runs only when 5 are selected.
                if (getCountSelectedDownload() > 0
                        && getCountSelectedDownload() == getDeleteVideoSumCount(downloadedList_show)) {
                    mDownloadedListAdapter.cancelAllSelect();
                    mDownloadedListAdapter.notifyDataSetChanged();
                    mDownloadedListAdapter.clearSelectedDownload();
                    isSelectAll = false;
                    initBottomInEdit();
                    initDeleteStatus();
                }
            } else {
                DownloadStatistics.trackMyDownloadAll();
                // Selects every finished entry, expanding each series to its group through
                // addToSelectedList. Each grid position is marked in downloadedSeleted so that
                // deleteList knows finished items are included.
                mDownloadedListAdapter.setAllSelect();
                isSelectAll = true;
                mDownloadedListAdapter.notifyDataSetChanged();
                if (downloadedList_show != null && downloadedList_show.size() > 0) {
                    int position = 0;
                    for (DownloadInfo info : downloadedList_show) {
                        if (!mDownloadedListAdapter.isExistItem(info.videoid)) {
                            addToSelectedList(info, false);
                        }
                        downloadedSeleted.put(position, true);
                        position++;
                    }
                } else {
                    isDeleteDownloaded = false;
                }
                // Running downloads join the selection unless this is the inner list. Setting
                // isDeleteDownloading also makes subscription downloads count toward the selected
                // total.
                if (!downloadingListIsEmpty() && !isInner) {
                    isDeleteDownloading = true;
                    for (DownloadInfo info : downloadingList) {
                        if (!mDownloadedListAdapter.isExistItem(info.videoid)) {
                            addToSelectedList(info, true);
                        }
                    }
                } else {
                    isDeleteDownloading = false;
                }
                mButtonTopSelectAll.setText("取消全选");
                mButtonTopDelete.setClickable(true);
                // The label shows the count from getCountSelectedDownload, which includes
                // subscriptions once isDeleteDownloading is set.
                mButtonTopDelete.setText("删除 (" + getCountSelectedDownload() + ")");
                mButtonTopDelete.setTextColor(Color.parseColor(COLOR_RED));
            }
        }
    };

    /**
     * Deletes the selected running downloads first, then the finished ones, and then restores the
     * non-edit look. The lists reload when the background deletes post their messages.
     */
    private View.OnClickListener mOnDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteDownloadingList();
            deleteDownloadedList();
            hideEditState();
            mDownloadedListAdapter.setEdit(false);
        }
    };

    /**
     * INVISIBLE keeps the switch's space in the layout. The switch shows only when asked to and
     * auto download is enabled, and its checked state is refreshed either way.
     */
    private void setAutoDeleteSwitchVisible(Boolean isVisible) {
        boolean isSwitchOpen = AutoDownloadManager.getInstance().isAutoDownloadEnabled();
        if (mAutoDeleteSwitch != null) {
            mAutoDeleteSwitch.setVisibility(isVisible && isSwitchOpen ? View.VISIBLE : View.INVISIBLE);
            updateAutoDeleteStatus();
        }
    }

    /**
     * True when the user enabled deleting watched videos and DownloadManager has not yet recorded
     * a finished pass.
     */
    private boolean isAutoDeleteTast() {
        String s = "isAutoDeleteTast: download.getAutoDeleteTastDone()" + download.isAutoDeleteDone();
        return PrefsHelper.isAutoDeleteWatchedVideo() && !download.isAutoDeleteDone();
    }

    /**
     * At most one pass runs at a time. A running, uncancelled task makes this return, and a
     * finished or cancelled task is dropped before a new one starts.
     */
    private void doAutoDeleteTast() {
        if (mAutoDeleteTask != null) {
            if (mAutoDeleteTask.getStatus() == AsyncTask.Status.RUNNING && !mAutoDeleteTask.isCancelled()) {
                return;
            }
            mAutoDeleteTask = null;
        }
        // The checkbox is disabled and a loading dialog is shown for the pass; onPostExecute or
        // onCancelled restores both.
        mAutoDeleteTask = new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPreExecute() {
                mAutoDelete.setEnabled(false);
                LoadingDialog.show(getActivity());
            }

            @Override
            protected Void doInBackground(Void... params) {
                // runAutoDelete runs off the main thread. A failure is printed, and the pass still
                // counts as done in onPostExecute.
                try {
                    download.runAutoDelete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Marking the pass done stops isAutoDeleteTast from starting it again on resume.
                // The reload then shows the remaining files, and the snackbar follows 500 ms
                // later.
                download.setAutoDeleteTaskDone(true);
                handler.sendEmptyMessage(MSG_UPDATE_VIDEO);
                LoadingDialog.dismiss();
                mAutoDelete.setEnabled(true);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSnackBar();
                    }
                }, 500);
                mAutoDeleteTask = null;
            }

            @Override
            public void onCancelled() {
                // Only the current task resets the shared state, so a stale task's cancellation
                // cannot undo a newer one.
                if (mAutoDeleteTask == this) {
                    LoadingDialog.dismiss();
                    mAutoDelete.setEnabled(true);
                    mAutoDeleteTask = null;
                }
            }
        };
        mAutoDeleteTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * cancel(false) lets runAutoDelete finish but routes completion to onCancelled. The done flag
     * is therefore not set, and the pass runs again on the next resume.
     */
    public void stopAutoDeleteTast() {
        if (mAutoDeleteTask != null
                && mAutoDeleteTask.getStatus() == AsyncTask.Status.RUNNING) {
            mAutoDeleteTask.cancel(false);
        }
    }


    protected PermissionCompat.AlertHandler mAlertHandler = null;

    /**
     * Both the read and the write storage permissions are required.
     */
    public String[] NEED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    /**
     * Returns true when both permissions are granted. Otherwise it starts a request and keeps the
     * handle for matching the result.
     */
    public boolean checkSDcardWritePermission() {
        if (!PermissionCompat.hasPermissions(getContext(), NEED_PERMISSIONS)) {
            mRequestHandler = PermissionCompat.requestPermissions(this, PERMISSION_REQUEST, NEED_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for other request codes are ignored. If any permission is refused, an alert
        // points to the settings screen with START_SETTING as its request code, and cancelling the
        // alert shows a tip.
        if (null != mRequestHandler && mRequestHandler.getRequestCode() == requestCode) {
            PermissionCompat.PermissionResult permissionResult = mRequestHandler.onRequestPermissionsResult(
                    requestCode, permissions, grantResults
            );

            if (!permissionResult.isAllGranted()) {
                mAlertHandler = permissionResult.showAlertDialog(getActivity(), "在设置-权限管理-优酷中开启文件设备读取权限，以正常使用优酷功能。",
                        START_SETTING, new PermissionCompat.onCanceledListener() {
                            @Override
                            public void onCanceled() {
                                AppUtils.showTips("开启存储权限才能使用缓存哟~", 0L);
                            }
                        });
            }
        }
    }

    /**
     * Asks SubscribeDownloadManager to merge subscription data; the changes then arrive through
     * onSubscribeDownloadListener.
     */
    private void startSubscribeDownload() {
        SubscribeDownloadManager.getInstance().mergeSubscribeInfo();
    }

    /**
     * Four columns in landscape and two in portrait, the same rule initFragmentLayout applies when
     * the view is built.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGridviewDownload.setNumColumns(4);
            mDownloadedListAdapter.notifyDataSetChanged();
        } else {
            mGridviewDownload.setNumColumns(2);
            mDownloadedListAdapter.notifyDataSetChanged();
        }
        mEditProxy.onConfigurationChanged(newConfig);
    }

    /**
     * True between onPause and onResume; onChanged drops progress updates while it is set.
     */
    private boolean mIsPaused = false;

    @Override
    public void onResume() {
        mIsPaused = false;
        // A pending auto-delete pass reloads the lists when it ends. Otherwise the lists reload
        // now, but only once the adapter exists.
        if (isAutoDeleteTast()) {
            doAutoDeleteTast();
        } else if (mDownloadedListAdapter != null) {
            handler.sendEmptyMessage(MSG_UPDATE_VIDEO);
        }

        // The buy-VIP guide stays hidden on the inner list and on the downloading-only list.
        if (isInner || isDownloadingView) {
            initBuyVipGuideUI(View.GONE);
        } else {
            initBuyVipGuideUI(View.VISIBLE);
        }

        // Back from the purchase page, the pending video plays only when the screen is not in edit
        // mode and the play authority is now present. The flag is cleared either way.
        if (isVipcenterJumped) {
            if (!mIsEditable && VipAuthorityManager.getInstance().hasPlayVipDownloadAuthority()) {
                playVideo(mCurrentPlayInfo, mCurrentPlayItem);
            }
            isVipcenterJumped = false;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPaused = true;
    }

    /**
     * True when the intent URI carries a vid query parameter. Any intent with data is counted by
     * DownloadStatistics, even when it has no vid.
     */
    private boolean isFromH5(Intent intent) {
        if (intent != null && intent.getData() != null) {
            DownloadStatistics.trackH5CallUp(intent.getData(), 3);
            String vid = intent.getData().getQueryParameter("vid");
            if (vid != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the download-watch guide only until the is_download_tips preference is set. Message
     * 1111 reaches the default branch of DownloadWatchHandler, which takes no action; only 2222
     * dismisses the guide.
     */
    private void setPopTips() {
        if (!readFirstDownloadTips()) {
            String tips = getString(R.string.download_watch_tips);
            subGuide = new DownloadWatchView(getActivity(), tips, R.drawable.activity_download_watch, 1);
            downloadWatchHandler = new DownloadWatchHandler();
            downloadWatchHandler.sendEmptyMessage(1111);
        }
    }

    /**
     * Reads the first_download_watch_tips preference file; the result is false when the key was
     * never written.
     */
    public boolean readFirstDownloadTips() {
        SharedPreferences mSharedPreferences = ServiceLocator.context.getSharedPreferences(
                "first_download_watch_tips", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("is_download_tips", false);
    }

    /**
     * On message 2222 it dismisses subGuide if it is showing and drops the reference.
     */
    public class DownloadWatchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2222:
                    if (null != subGuide && subGuide.isShowing()) {
                        subGuide.dismiss();
                        subGuide = null;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * The host activity's intent, read in onInit.
     */
    Intent intent = null;

    /**
     * Reads vid, title, source and cookieid from the intent URI. A download is created through
     * DownloadService only when source is present, named with the decoded title or an empty name.
     */
    private void toDownload(Intent intent) {
        String vid = intent.getData().getQueryParameter("vid");
        String videoName = intent.getData().getQueryParameter("title");
        String source = intent.getData().getQueryParameter("source");
        String cookieId = intent.getData().getQueryParameter("cookieid");

        String title = URLDecoder(videoName);
        if (!TextUtils.isEmpty(source)) {
            Intent downloadIntent = new Intent(getContext(), DownloadService.class);
            downloadIntent.setAction("create");
            downloadIntent.putExtra("videoId", vid);
            downloadIntent.putExtra("videoName", title == null ? "" : title);
            getActivity().startService(downloadIntent);
            DownloadStatistics.detailCall2CacheStatics(source, cookieId, vid);
        }
    }

    /**
     * Decodes percent-escapes as UTF-8, so a%20b becomes a b and a plus sign becomes a space. Null
     * or empty input, and input that fails to decode, give an empty result.
     */
    private String URLDecoder(String str) {
        String result = "";
        if (str == null || str.length() == 0) {
            return result;
        }
        try {
            result = java.net.URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        } catch (NullPointerException e) {
        } catch (IllegalArgumentException e) {
        }
        return result;
    }

    /**
     * Refreshes the low-storage tip and the storage numbers each time the screen becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateCleanStorageTips();
        setProgressValues();
    }

    /**
     * Cancels the storage check. An auto-delete pass is cancelled only when the setting is on.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopUpdatingCleanStorageTips();

        if (PrefsHelper.isAutoDeleteWatchedVideo()) {
            stopAutoDeleteTast();
        }
    }

    /**
     * 释放多余资源
     */
    @Override
    public void onDestroy() {
        // Once the handler is null, a setProgressValues thread that is still running skips posting
        // its result.
        progressBarHandler = null;
        LoadingDialog.dismiss();
        // Unregistering can throw; the failure is logged and teardown continues.
        try {
            if (broadCastReceiver != null) {
                getActivity().unregisterReceiver(broadCastReceiver);
                broadCastReceiver = null;
            }
        } catch (Exception e) {
            Logger2.e(TAG, e);
        }

        try {
            if (download != null) {
                download.removeChangeListener(downloadOnChangeListener);
            }
            downloadOnChangeListener = null;

            SubscribeDownloadManager.getInstance().removeListener(onSubscribeDownloadListener);

            if (null != subGuide) {
                subGuide.dismiss();
            }
            tv_selected_count = null;

            DownloadImageManager.getInstance().clear();
            downloadOnItemClickListener = null;
            downloadOnScrollListener = null;
            mGridviewDownload.setOnItemClickListener(null);
            mGridviewDownload.setOnScrollListener(null);

            // Pending reloads, delayed runnables and the flag timeout are removed so that nothing
            // reaches the views after destruction.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (timeOutHandler != null) {
                timeOutHandler.removeCallbacksAndMessages(null);
            }
            mDownloadedListAdapter = null;

            mLastUpdateVideosMap.clear();
            mDownloadingMaps.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Listens for storage state and path changes, thumbnail completion, download completion and
     * two more actions. The receiver is unregistered in onDestroy.
     */
    private void registBroadCastReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youku.service.download.ACTION_SDCARD_CHANGED");// sd卡状态改变通知
        filter.addAction("com.youku.service.download.ACTION_SDCARD_PATH_CHANGED");// sd卡路径改变通知
        filter.addAction("com.youku.service.download.ACTION_THUMBNAIL_COMPLETE");// 下载图片完成通知
        filter.addAction("com.youku.service.download.ACTION_DOWNLOAD_FINISH");// 下载完成通知
        filter.addAction("com.youku.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY");
        filter.addAction("youku_finish_historypage");
        getActivity().registerReceiver(broadCastReceiver, filter);
    }

    private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                // Each action maps to a code. Codes 4 and 5 reach the default branch and take no
                // action. Storage-related codes refresh the tip and the numbers, and thumbnail or
                // card-state changes reload the list after 100 ms.
                int message = 0;
                if (TextUtils.isEmpty(action)) {
                    return;
                } else if ("com.youku.service.download.ACTION_SDCARD_CHANGED".equals(action)) {
                    message = 1;
                } else if ("com.youku.service.download.ACTION_SDCARD_PATH_CHANGED".equals(action)) {
                    message = 2;
                } else if ("com.youku.service.download.ACTION_THUMBNAIL_COMPLETE".equals(action)) {
                    message = 3;
                } else if ("com.youku.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY".equals(action)) {
                    message = 4;
                } else if ("youku_finish_historypage".equals(action)) {
                    message = 5;
                } else if ("com.youku.service.download.ACTION_DOWNLOAD_FINISH".equals(action)) {
                    message = 0;
                } else {
                    return;
                }

                switch (message) {
                    case 0:// 下载完成通知
                        updateCleanStorageTips();
                        setProgressValues();
                        break;

                    case 1:// sd卡状态改变通知
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_VIDEO, 100);
                        updateCleanStorageTips();
                        setProgressValues();
                        break;

                    case 2:// sd卡路径改变通知
                        updateCleanStorageTips();
                        setProgressValues();
                        break;

                    case 3:// 下载图片的回调。
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_VIDEO, 100);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only inflates the layout; setup happens in onViewCreated through onInit.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youku.service.download.ACTION_DOWNLOAD_FINISH");
        return layoutInflater.inflate(R.layout.download_fragment_downloaded_list,
                viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInit(view);
    }

    /**
     * Looks up the views that the rest of the class uses. The grid gets the click and scroll
     * listeners and a column count based on the current orientation.
     */
    private void initFragmentLayout(View view) {
        container = (RelativeLayout) view.findViewById(R.id.download_content_container);
        empty_layout = view.findViewById(R.id.empty_layout);
        download_layout = view.findViewById(R.id.download_layout);
        progressBarView = view.findViewById(R.id.used_layout);
        mGridviewDownload = (GridViewWithHeaderAndFooter) view
                .findViewById(R.id.gridview_download);
        if (mGridviewDownload != null) {
            mGridviewDownload.setOnItemClickListener(downloadOnItemClickListener);
            mGridviewDownload.setOnScrollListener(downloadOnScrollListener);

            int colSize = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 2;
            mGridviewDownload.setNumColumns(colSize);
        }

        mBuyVipGuideView = (BuyVipGuideView) view.findViewById(R.id.download_buy_vip_guide_layout);
        mBuyVipGuideView.setActivity(getActivity());
        mBuyVipGuideView.setPageSpm("a2h09.8166716");

        mCleanStorageTips = view.findViewById(R.id.clean_storage_tips);
        mCleanStorageTipsClean = view.findViewById(R.id.clean_storage_tips_clean);
        mCleanStorageTipsClose = view.findViewById(R.id.clean_storage_tips_close);

        /* Init auto delete layout */
        mAutoDeleteSwitch = (LinearLayout) view.findViewById(R.id.ll_auto_delete_switch);
        mAutoDeleteTitle = (TextView) view.findViewById(R.id.tv_auto_delete_title);
        // The title embeds the auto-delete interval in hours, taken from DownloadConfig.
        mAutoDeleteTitle.setText(String.format(getString(R.string.download_autodelete_videos_tips_title), getAutoDeleteInterval()));
        mAutoDelete = (CheckBox) view.findViewById(R.id.cb_auto_delete);

        // A CheckBox toggles itself before calling its click listener, so isChecked is already the
        // new state. Turning it on lists the watched videos that will be removed, or shows a short
        // notice when there are none, and then enables auto delete.
        mAutoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAutoDelete.isChecked()) {
                    ArrayList<DownloadInfo> list = getFinishedWatchVideos();
                    int listSize = list.size();
                    if (list != null && listSize > 0) {
                        int autoDeleteInterval = getAutoDeleteInterval();
                        AutoDeleteListDialog dialog =
                                new AutoDeleteListDialog(getActivity(), "开启自动清理",
                                        Html.fromHtml(String.format("已看完的视频 <font color='#2692ff'>%d</font> 小时后自动清理", autoDeleteInterval)),
                                        "已看完视频 (" + listSize + "个)",
                                        String.format("%d小时后自动清理", autoDeleteInterval));
                        dialog.getGridViewAdapter().setData(list);
                        dialog.show(getActivity().getSupportFragmentManager(), "AutoDeleteList");
                    } else {
                        AutoDeleteToast dialog = new AutoDeleteToast(
                                Html.fromHtml(String.format(
                                        "已看完的视频 <font color='#2692ff'>%d</font> 小时后自动清理",
                                        getAutoDeleteInterval()
                                )));
                        dialog.show(getActivity().getSupportFragmentManager(), "AutoDeleteToast");
                    }
                    DownloadTracker.trackAutoDeleteSwitch("1");
                    DownloadManager.getInstance().setAutoDeleteEnabled(true);
                } else {
                    DownloadTracker.trackAutoDeleteSwitch("0");
                    DownloadManager.getInstance().setAutoDeleteEnabled(false);
                }
            }
        });

        mAutoDeleteSnackbarLayout = (RelativeLayout) view.findViewById(R.id.rl_autodelete_snackbar);
        mAutoDeleteSnackbarTV = (TextView) view.findViewById(R.id.tv_autodelete_snackbar);
        // Taps on the snackbar are handled by this class's onClick.
        mAutoDeleteSnackbarTV.setOnClickListener(this);
    }

    /**
     * The adapter puts running items first. Positions below getDownloadingCount go to the
     * downloading handler, and the rest are shifted down; for example, with 1 running item,
     * position 3 becomes finished index 2.
     */
    private AdapterView.OnItemClickListener downloadOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (position < mDownloadedListAdapter.getDownloadingCount()) {
                onDownloadingItemClick(position, view);
            } else {
                int pos = position - mDownloadedListAdapter.getDownloadingCount();
                onDownloadedItemClick(pos, view);
            }
        }
    };

    /**
     * Adds every running download to the adapter's selection, or removes them all by videoid.
     * Items with a null videoid are skipped when removing.
     */
    private void initDownloadingSelectData(boolean isOpenEdit) {
        if (isOpenEdit) {
            isDeleteDownloading = true;
            for (DownloadInfo downloadInfo : downloadingList) {
                mDownloadedListAdapter.addSelectedDownload(downloadInfo);
            }
        } else {
            isDeleteDownloading = false;
            for (DownloadInfo downloadInfo : downloadingList) {
                if (downloadInfo.videoid != null) {
                    mDownloadedListAdapter.removeSelectedDownloadItem(downloadInfo.videoid);
                }
            }
        }
    }
    /**
     * Sets the delete and select-all labels from the selection count while editing. Nothing
     * selected disables delete, everything counted by getDeleteVideoSumCount selected offers
     * cancel-all, and anything in between offers select-all.
     */
    private void initBottomInEdit() {
        if (mIsEditable && mDownloadedListAdapter != null) {
            if (getCountSelectedDownload() == 0) {
                isSelectAll = false;
                mButtonTopDelete.setText("删除");
                mButtonTopDelete.setTextColor(Color.parseColor(COLOR_DULL_RED));
                mButtonTopDelete.setClickable(false);
                mButtonTopSelectAll.setText("全选");
            } else if (getCountSelectedDownload() > 0 && getCountSelectedDownload() == getDeleteVideoSumCount(downloadedList_show)) {
                isSelectAll = true;
                mButtonTopDelete.setText("删除 (" + getCountSelectedDownload() + ")");
                mButtonTopDelete.setTextColor(Color.parseColor(COLOR_RED));
                mButtonTopDelete.setClickable(true);
                mButtonTopSelectAll.setText("取消全选");
            } else {
                isSelectAll = false;
                mButtonTopDelete.setText("删除 (" + getCountSelectedDownload() + ")");
                mButtonTopDelete.setTextColor(Color.parseColor(COLOR_RED));
                mButtonTopDelete.setClickable(true);
                mButtonTopSelectAll.setText("全选");
            }
        }
    }
    /**
     * Outside edit mode, switches to the downloading-only view, hides the VIP guide and drops the
     * finished selection.
     */
    private void goToDownloadingPage() {
        if (!mIsEditable) {
            initBuyVipGuideUI(View.GONE);
            isDownloadingView = true;
            initEditableState();
            if (mDownloadedListAdapter != null
                    && mDownloadedListAdapter.getSelectedDownload() != null) {
                mDownloadedListAdapter.getSelectedDownload().clear();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Outside edit mode, a click passes only when AppUtils.checkClickEvent allows it.
        if (mIsEditable || AppUtils.checkClickEvent()) {
            switch (v.getId()) {
                case R.id.btn_delete:
                    // Delete presses within 500 ms of the last accepted one are ignored.
                    // timeDetelte is static, so this window carries across instances.
                    long timeStamp = System.currentTimeMillis();
                    if (Math.abs(timeStamp - timeDetelte) >= 500) {
                        timeDetelte = timeStamp;
                    } else {
                        break;
                    }
                    if (isGoOn(DELETE_VIDEO, 1000)) {
                        deleteList(mDownloadedListAdapter.getSelectedDownload());
                    }
                    break;
                // Tapping the snackbar hides it without clearing the auto-delete list, so the
                // dialog can list what was removed, most recently played first. Confirming the
                // dialog clears the list.
                case R.id.tv_autodelete_snackbar:
                    DownloadTracker.trackAutoDeleteNotice();
                    hideSnackBarImmediately();
                    List<DownloadInfo> list = DownloadManager.getInstance().getAutoDeleteList();
                    Collections.sort(list, getComparator());
                    int listSize = list.size();
                    if (list != null && listSize > 0) {
                        AutoDeleteListDialog dialog = new
                                AutoDeleteListDialog(getContext(), "自动清理完成",
                                Html.fromHtml(String.format("已为您释放 <font color='#2692ff'>%s</font> 可用空间", getAutoDeleteDataSize())),
                                "已看完视频 (" + listSize + "个)", "已删除", new AutoDeleteListDialog.AutoDeletenterface() {
                            @Override
                            public void onClickOk() {
                                DownloadManager.getInstance().clearAutoDeleteList();
                            }
                        });
                        dialog.getGridViewAdapter().setData(list);
                        dialog.show(getActivity().getSupportFragmentManager(), "AutoDeleteList");
                    }
                    break;
            }
        }
    }


    /**
     * Number of videos the last auto-delete pass removed, or 0 if reading the list fails.
     */
    public int getAutoDeleteCount() {
        int count = 0;
        try {
            count = DownloadManager.getInstance().getAutoDeleteList().size();
        } catch (Exception e) {
            Logger2.e(TAG, "getAutoDeleteCount error：" + e);
        }
        return count;
    }

    /**
     * Sums the byte sizes of the auto-deleted videos and formats the total with
     * CacheUtil.formatSize. A failure keeps whatever was summed up to that point.
     */
    public String getAutoDeleteDataSize() {
        long size = 0;
        try {
            List<DownloadInfo> autodeleteList = DownloadManager.getInstance().getAutoDeleteList();
            if (autodeleteList != null && !autodeleteList.isEmpty()) {
                for (DownloadInfo info : autodeleteList) {
                    size += info.size;
                }
            }
        } catch (Exception e) {
            Logger2.e(TAG, "getAutoDeleteDataSize error：" + e);
        }
        return CacheUtil.formatSize(size);
    }

    /**
     * Joins the auto-deleted videoids with a bar and drops the trailing bar, so ids a and b give
     * a|b. With an empty list the trim throws, the catch logs it, and the result is empty.
     */
    public String getAutoDeleteDataVids() {
        String vids = "";
        try {
            List<DownloadInfo> autodeleteList = DownloadManager.getInstance().getAutoDeleteList();
            if (autodeleteList != null && !autodeleteList.isEmpty()) {
                for (DownloadInfo info : autodeleteList) {
                    vids += info.videoid + "|";
                }
            }
            vids = vids.substring(0, vids.length() - 1);
        } catch (Exception e) {
            Logger2.e(TAG, "getAutoDeleteDataVids error：" + e);
        }
        return vids;
    }

    /**
     * Collects finished downloads with a nonzero size whose playTime lies within the last 60
     * seconds of their length. Example: seconds 1500 and playTime 1450 pass, since 1450 > 1440.
     * The result is sorted most recently played first, and a failure while iterating keeps what
     * was already collected.
     */
    public ArrayList<DownloadInfo> getFinishedWatchVideos() {
        ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
        try {
            HashMap<String, DownloadInfo> downloadedMap = download.getDownloadedData();
            if (downloadedMap != null && !downloadedMap.isEmpty()) {
                for (DownloadInfo downloadInfo : downloadedMap.values()) {
                    if (downloadInfo != null
                            && downloadInfo.playTime > downloadInfo.seconds - 60
                            && downloadInfo.size > 0) {
                        list.add(downloadInfo);
                    }
                }
                if (!list.isEmpty()) {
                    Collections.sort(list, getComparator());
                }
            }
        } catch (Exception e) {
            Logger2.e(TAG, "getWatchedVideo hashmap 线程不安全：" + e);
        }
        return list;
    }

    /**
     * Example: lastPlayTime 100 compared with 200 returns 1, so the 200 entry sorts first; equal
     * times compare as 0.
     */
    @NonNull
    private Comparator<DownloadInfo> getComparator() {
        return new Comparator<DownloadInfo>() {
            @Override
            public int compare(DownloadInfo lhs, DownloadInfo rhs) {
                return compareLastPlayTime(lhs, rhs);
            }

            // most recently played first
            public int compareLastPlayTime(DownloadInfo first, DownloadInfo second) {
                return first.lastPlayTime < second.lastPlayTime ? 1 : first.lastPlayTime == second.lastPlayTime ? 0 : -1;
            }
        };
    }

    /**
     * Mirrors the DownloadManager setting onto the checkbox; it does nothing before the checkbox
     * is bound.
     */
    private void updateAutoDeleteStatus() {
        if (mAutoDelete != null) {
            if (DownloadManager.isAutoDeleteEnabled()) {
                mAutoDelete.setChecked(true);
            } else {
                mAutoDelete.setChecked(false);
            }
        }
    }

    /**
     * Shows the auto-delete result only when the pass removed something. The text gives the count
     * and the freed size, and TIMEOUT_SNACKBAR_HIDE hides the snackbar after 5 seconds.
     */
    private void showSnackBar() {
        int len = getAutoDeleteCount();
        if (len > 0) {
            DownloadTracker.trackAutoDeleteToastShow();
            String dataSize = getAutoDeleteDataSize();
            mAutoDeleteSnackbarTV.setText(Html.fromHtml(String.format(
                    "已为您自动清理了 <font color='#2692ff'>%d</font> 个看完的视频, 释放了<font color='#2692ff'>%s</font>空间",
                    len,
                    dataSize
            )));
            mAutoDeleteSnackbarLayout.bringToFront();
            mAutoDeleteSnackbarLayout.setVisibility(View.VISIBLE);
            mAutoDeleteSnackbarLayout.setAnimation(
                    AnimationUtils.loadAnimation(getContext(), R.anim.pop_enter_anim)
            );
            timeOutHandler.sendEmptyMessageDelayed(TIMEOUT_SNACKBAR_HIDE, 5000);
            DownloadTracker.trackAutoDeleteResult(String.valueOf(len), dataSize, getAutoDeleteDataVids());
        }
    }

    /**
     * The timed hide also clears the auto-delete list, so the same result is not reported again.
     */
    private void hideSnackBar() {
        mAutoDeleteSnackbarLayout.setVisibility(View.INVISIBLE);
        mAutoDeleteSnackbarLayout.setAnimation(
                AnimationUtils.loadAnimation(getContext(), R.anim.pop_exit_anim)
        );
        DownloadManager.getInstance().clearAutoDeleteList();
    }

    /**
     * Hides at once and cancels the timed hide, keeping the auto-delete list for the dialog.
     */
    private void hideSnackBarImmediately() {
        timeOutHandler.removeMessages(TIMEOUT_SNACKBAR_HIDE);
        mAutoDeleteSnackbarLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Remembers the first visible position whenever scrolling stops; onScroll does nothing.
     */
    private AbsListView.OnScrollListener downloadOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                scrollPos = mGridviewDownload.getFirstVisiblePosition();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

    };

    /**
     * Rebuilds the three lists from DownloadManager. All running downloads are sorted; finished
     * items that are not series are added as they are; finished series are grouped by showid, and
     * the first item of each sorted group stands for its series.
     */
    private void initData() {
        downloadingList.clear();
        downloadedList_show.clear();
        downloadedList_Map.clear();

        download = DownloadManager.getInstance();
        for (DownloadInfo downloadInfo : download.getDownloadingData()
                .values()) {
            downloadingList.add(downloadInfo);
        }

        if (!downloadingList.isEmpty()) {
            Collections.sort(downloadingList);
        }

        HashMap<String, DownloadInfo> hashmap = new HashMap<>();
        try {
            // Iterates a shallow clone of the finished map. If cloning fails, the empty map above
            // is used and no finished items appear.
            hashmap = (HashMap<String, DownloadInfo>) download.getDownloadedData().clone();
        } catch (Exception e) {
            Logger2.e(TAG, "hashmap 线程不安全：" + e);
        }


        for (DownloadInfo downloadInfo : hashmap.values()) {
            if (downloadInfo != null) {
                String.format("Group showId=%s, vid=%s, series=%s", downloadInfo.showid, downloadInfo.videoid, downloadInfo.isSeries());
                String key = downloadInfo.showid;
                // Example: three episodes with showid s plus one single video give
                // downloadedList_Map {s: 3 items} and, after the loop below, a show list of 2
                // entries.
                if (downloadInfo.isSeries()) {
                    if (downloadedList_Map.containsKey(key)) {
                        downloadedList_Map.get(key).add(downloadInfo);
                    } else {
                        ArrayList<DownloadInfo> scidlist = new ArrayList<>();
                        scidlist.add(downloadInfo);
                        downloadedList_Map.put(key, scidlist);
                    }
                } else {
                    downloadedList_show.add(downloadInfo);
                }
            }
        }
        Iterator<ArrayList<DownloadInfo>> Iterator = downloadedList_Map.values().iterator();
        while (Iterator.hasNext()) {
            ArrayList<DownloadInfo> scidlist = Iterator.next();
            if (scidlist != null && scidlist.size() > 0) {
                // DownloadInfo.compareBy is static, so it is set right before each sort;
                // setInnerData sets a different value for its own sort.
                DownloadInfo.compareBy = 2;
                Collections.sort(scidlist);
                downloadedList_show.add(scidlist.get(0));
            }
        }
        DownloadInfo.compareBy = 2;
        Collections.sort(downloadedList_show);
    }

    /**
     * 内页获取数据
     */
    private void setInnerData() {
        // With no group for showId, the show list is emptied. Otherwise the show list becomes that
        // very group list, so a change to one shows in the other, and showName comes from its
        // first item.
        if (downloadedList_Map.get(showId) == null) {
            downloadedList_show.clear();
        } else {
            downloadedList_show = downloadedList_Map.get(showId);
            showName = downloadedList_show.get(0).showname;
            DownloadInfo.compareBy = 0;
            try {
                Collections.sort(downloadedList_show);
            } catch (Exception e) {
                Logger2.e(TAG, e);
            }

        }
    }

    /**
     * True only when DownloadInfo.getTypeId(cats, 1) returns 301.
     */
    private boolean isCategoryMovie(String cats) {
        int dcatid = DownloadInfo.getTypeId(cats, 1);
        return dcatid == 301;
    }

    /**
     * Outside edit mode this opens the downloading page, using the half-screen route inside the
     * player detail activity. In edit mode the running items toggle as one block: the checkbox
     * state decides whether they are all added or all removed.
     */
    private void onDownloadingItemClick(int position, View view) {
        if (!mIsEditable) {
            if(PlayerActivityChecker.isPlayerDetailActivity(getContext())){
                Nav.from(getActivity()).toUri("youkuhd://player/video_half_downloading");
            }else{
                Nav.from(getActivity()).toUri("youkuhd://video/video_downloading");
            }
        } else {
            mDownloadedListAdapter.cancelAllSelect();
            CheckBox mCheckbox = (CheckBox) view.findViewById(R.id.checkbox_delete);
            if (mCheckbox.isChecked()) {
                mCheckbox.setChecked(false);
                mDownloadedListAdapter.removeSelectedDownloadingItems();
            } else {
                mCheckbox.setChecked(true);
                mDownloadedListAdapter.addSelectedDownloadingItems();
            }
            initBottomInEdit();
        }
        Logger2.e(TAG, "OnItemClickListener——updateEditState");
    }

    /**
     * Checks, in order, the network, the storage, and then Wi-Fi or permission to download over
     * mobile data. The first failure shows its tip and returns false.
     */
    private boolean isStartDownloadEnabled() {
        boolean isEnabled = true;
        if (!AppUtils.hasInternet()) {
            AppUtils.showTips(R.string.tips_no_network);
            isEnabled = false;
        } else if (!DownloadManager.getInstance().isStorageAvailable()) {
            AppUtils.showTips(R.string.download_no_sdcard);
            isEnabled = false;
        } else if (!(AppUtils.isWifi() || download.canUse3GDownload())) {
            AppUtils.showTips(R.string.download_cannot_ues_3g);
            isEnabled = false;
        }
        return isEnabled;
    }

    /**
     * A null item is ignored; otherwise the download restarts by its taskId.
     */
    private void startDownloadTask(DownloadInfo download_info) {
        if (download_info == null)
            return;

        download.startDownload(download_info.taskId);
        DownloadTracker.trackSuspendClickSecond();
    }

    /**
     * Static time of the last accepted play tap; outside edit mode, taps within 500 ms of it are
     * dropped.
     */
    private static long time2 = 0;

    private void onDownloadedItemClick(int pos, View view) {
        long timeStamp = System.currentTimeMillis();
        if (!mIsEditable) {
            if (Math.abs(timeStamp - time2) < 500) {
                return;
            } else {
                time2 = timeStamp;
            }
        }

        try {
            // Play path. playItem is the 1-based position reported to statistics.
            if (!mIsEditable) {
                DownloadInfo download_info = downloadedList_show.get(pos);
                int playItem = pos + 1;
                // A series opens its inner list, unless it is a category-301 item with at most one
                // downloaded file; such items play directly.
                if (download_info.isSeries()) {
                    ArrayList<DownloadInfo> downloads = downloadedList_Map
                            .get(download_info.showid);
                    if (!isCategoryMovie(download_info.cats)
                            || (downloads != null && downloads.size() > 1)) {
                        goInner(download_info.showid);

                        DownloadStatistics.cachedVideoClick(playItem, null,
                                download_info.showid);
                        DownloadClickTracker.trackCachedVideoClick(mVideoid, mShowid, download_info.title);
                        return;
                    }
                }

                // Plays are throttled to one per second through isGoOn.
                if (isGoOn("downloadFlag", 1000)) {
                    // State 2 with exception 400002 restarts the download and reloads the list;
                    // state 2 with 240005 does nothing.
                    if (download_info.getState() == 2
                            && download_info.getExceptionId() == 400002) {
                        restartDownloadTask(download_info);
                        AppUtils.showTips(R.string.tips_goto_caching);
                        handler.sendEmptyMessage(MSG_UPDATE_VIDEO);
                        return;
                    }
                    if (download_info.getState() == 2
                            && download_info.getExceptionId() == 240005) {
                        return;
                    }
                    // Online, the play waits for the flag request, raced against
                    // setRequestTimeout; whichever finishes first posts to timeOutHandler, and
                    // once the timeout sets timeOutFlag a late callback is dropped. Offline,
                    // parseFlag gets flags 0 and 0 and plays at once.
                    if (AppUtils.hasInternet()) {
                        // Saved here because the handler messages carry no DownloadInfo.
                        mCurrentPlayInfo = download_info;
                        mCurrentPlayItem = playItem;
                        setRequestTimeout(download_info);
                        MtopRequestManager.getInstance().loadDownloadFlag(getContext(), download_info.videoid, new MtopRequestManager.Callback() {
                            @Override
                            public void onGetDataFail(String errorCode) {
                                if (!timeOutFlag) {
                                    timeOutHandler.removeMessages(TIMEOUT_MESSAGE);
                                    timeOutHandler.obtainMessage(GET_DOWNLOAD_FLAG_FAIL_MESSAGE).sendToTarget();
                                }
                            }

                            @Override
                            public void onGetDataSuccess(int flag, int vipDownFlag) {
                                if (!timeOutFlag) {
                                    timeOutHandler.removeMessages(TIMEOUT_MESSAGE);
                                    timeOutHandler.obtainMessage(GET_DOWNLOAD_FLAG_SUCCESS_MESSAGE, vipDownFlag, flag).sendToTarget();
                                }
                            }
                        });
                    } else {
                        parseFlag(0, 0, download_info, playItem);
                        DownloadClickTracker.trackCachedVideoTap(download_info.videoid, mShowid, download_info.title);
                    }
                }

            } else {
                // Edit path. The checkbox toggles, the grid position is recorded in
                // downloadedSeleted for deleteList, and a series entry adds or removes its whole
                // group.
                mDownloadedListAdapter.cancelAllSelect();
                DownloadInfo downloadinfo = downloadedList_show.get(pos);
                CheckBox mCheckbox = (CheckBox) view.findViewById(R.id.checkbox_delete);
                if (mCheckbox.isChecked()) {
                    downloadedSeleted.put(pos, false);
                    mCheckbox.setChecked(false);
                    removeFromSelectedList(downloadinfo);
                } else {
                    downloadedSeleted.put(pos, true);
                    mCheckbox.setChecked(true);
                    addToSelectedList(downloadinfo, false);
                }
                initBottomInEdit();
            }
        } catch (Exception e) {
            // Any failure in either path is logged, and the tap is ignored.
            Logger2.e("CachedFragment", e);
        }
    }

    /**
     * Clears timeOutFlag for the new request and posts TIMEOUT_MESSAGE after the configured number
     * of milliseconds.
     */
    private void setRequestTimeout(DownloadInfo downloadInfo) {
        int timeout = DownloadConfig.getVipRequestTimeout(getContext());
        String s = "setRequestTimeout : " + timeout;
        timeOutFlag = false;
        DownloadTracker.trackVipDownTimeout(downloadInfo.videoid, downloadInfo.showid, timeout);
        timeOutHandler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, timeout);
    }

    /**
     * A null item is ignored, and exceptions from restartDownload are dropped.
     */
    private void restartDownloadTask(DownloadInfo download_info) {
        if (download_info == null)
            return;

        try {
            download.restartDownload(download_info);
        } catch (Exception e) {
        }
    }

    /**
     * Static time of the last accepted delete press, shared by all instances.
     */
    private static long timeDetelte = 0;

    /**
     * Does nothing when the total selected count is 0. Deletes the selected finished items when
     * there are any, then removes the subscription downloads if running items were part of the
     * selection.
     */
    private void deleteList(
            ConcurrentHashMap<String, DownloadInfo> downloadedSelectMap) {

        if (getCountSelectedDownload() == 0) {
            return;
        }

        int len = 0;
        if (downloadedSelectMap != null && !downloadedSelectMap.isEmpty()) {
            // isDeleteDownloaded becomes true as soon as one recorded grid position is selected;
            // for example, {0: false, 2: true} sets it on the second entry. With no recorded
            // positions the loop does not run, and the flag keeps its earlier value.
            len = downloadedSeleted.size();
            for (int i = 0; i < len; i++) {
                if (downloadedSeleted.valueAt(i)) {
                    isDeleteDownloaded = true;
                    break;
                }
                isDeleteDownloaded = false;
            }
            deleteVideo(downloadedSelectMap);
        }

        if (isDeleteDownloading && mSubscribeInfos.size() > 0) {
            SubscribeDownloadManager.getInstance().removeSubscribeDownloads(mSubscribeInfos);
        }
    }

    /**
     * Deletes the given running downloads on a new thread behind a loading dialog, then posts
     * MSG_DELETE_VIDEO, which refreshes the adapter's running data and reloads the lists.
     */
    private void deleteDownloadingList(final ConcurrentHashMap<String, DownloadInfo> downloadingSelectMap) {
        if (downloadingSelectMap == null || downloadingSelectMap.isEmpty()) {
            return;
        }
        LoadingDialog.show(getContext());
        new Thread() {

            @Override
            public void run() {
                super.run();
                if (download != null) {
                    boolean isDeleteSuccess = download
                            .deleteDownloadingVideos(downloadingSelectMap);
                    String temp = "isDeleteSuccess:" + isDeleteSuccess + "  downloadingSelectMap.size():"
                            + downloadingSelectMap.size();
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_DELETE_VIDEO);
                    }

                }

            }
        }.start();
    }

    /**
     * 是否外置SD卡出现过或者，出现外置SD卡切没有写权限的异常情况
     *
     * @param downloadSelectMap
     * @return true:出现过,false:没有出现过
     */
    private boolean sdTrouble(Map<String, DownloadInfo> downloadSelectMap) {
        // 外置SD卡无写权限
        ArrayList<StorageDevice.StorageDir> dirs = StorageDevice.getExternalStorageDirectory();
        // Having no storage directories at all counts as trouble.
        if (dirs == null || dirs.size() == 0) {
            return true;
        }
        List<StorageDevice.StorageDir> exSDcardDirs = new ArrayList<StorageDevice.StorageDir>();
        // True when any selected file's savePath starts with the path of an external directory
        // that cannot be written.
        for (StorageDevice.StorageDir dir : dirs) {
            if (dir.isExternal && !FileUtils2.canWritePath(dir.path)) {
                exSDcardDirs.add(dir);
            }
        }
        if (!exSDcardDirs.isEmpty()) {
            for (DownloadInfo info : downloadSelectMap.values()) {

                for (StorageDevice.StorageDir dir : exSDcardDirs) {
                    if (info.savePath != null
                            && info.savePath.startsWith(dir.path)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs the delete on a new thread and posts MSG_DELETE_COMPLETED whether the delete call
     * reports success or not. If an exception is thrown instead, it is reported and no message is
     * posted.
     */
    private void deleteVideo(final ConcurrentHashMap<String, DownloadInfo> downloadSelectMap) {
        // 删除
        String msg = "deleteVideo downloadSelectMap.size() == " + downloadSelectMap.size();
        // The selection is copied before the thread starts, so later changes to the adapter's
        // selection, such as hideEditState clearing it right after, do not reach this delete.
        final Map<String, DownloadInfo> map = new HashMap<>();
        map.putAll(downloadSelectMap);

        new Thread() {
            @Override
            public void run() {
                super.run();
                Message message;
                try {
                    int count = map.size();
                    boolean isDeleteSuccess;
                    // The downloading-only view deletes the selection as running downloads.
                    if (isDownloadingView) {
                        isDeleteSuccess = download.deleteDownloadingVideos(map);
                    } else {
                        ArrayList<DownloadInfo> vs = new ArrayList<DownloadInfo>();
                        Set<Map.Entry<String, DownloadInfo>> set = map.entrySet();

                        // When running items are selected, every running download known to
                        // DownloadManager is deleted, not only the entries in the selected map.
                        if (isDeleteDownloading) {
                            isDeleteSuccess = download.deleteDownloadingVideos(download.getDownloadingData());
                            String temp = "deleteVideo deleteDownloadingVideos : " + isDeleteSuccess;
                        }

                        for (Iterator<Map.Entry<String, DownloadInfo>> iterator = set.iterator(); iterator
                                .hasNext(); ) {
                            Map.Entry<String, DownloadInfo> item = iterator.next();
                            // Finished files are gathered only when deleteList found a selected
                            // grid position. Outside the inner list a series entry expands to its
                            // whole group from downloadedList_Map; other entries are added as they
                            // are.
                            if (isDeleteDownloaded) {
                                if (!isInner && item.getValue().isSeries()) {
                                    if (downloadedList_Map.get(item.getValue().showid) != null) {
                                        vs.addAll(downloadedList_Map.get(item
                                                .getValue().showid));
                                    }
                                } else {
                                    vs.add(item.getValue());
                                }
                            }
                        }
                        // Gathering fewer files than selected entries is reported to
                        // DeleteErrorReporter.
                        if (vs.size() < map.size()) {
                            DeleteErrorReporter.reportError("", "DownloadPageActivity#deleteList",
                                    "vs.size() < downloadSelectMap.size()", "");
                        }
                        isDeleteSuccess = download.deleteDownloadeds(vs);
                        String temp = "deleteVideo deleteDownloadedVideos : " + isDeleteSuccess;
                    }
                    String result = "isDeleteSuccess:" + isDeleteSuccess + "  downloadSelectMap.size():"
                            + downloadSelectMap.size();
                    // On failure, sdTrouble picks the tip: external storage that is missing or not
                    // writable, or else a general delete error.
                    if (!isDeleteSuccess) {
                        if (sdTrouble(map)) {
                            AppUtils.showTips(R.string.download_external_sdcard_video_delete_failure, 1);
                        } else {
                            AppUtils.showTips(
                                    R.string.download_delete_video_error, 1);
                        }
                    }
                    message = new Message();
                    message.what = MSG_DELETE_COMPLETED;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    DeleteErrorReporter.reportError("", "DownloadPageActivity#deleteList",
                            e.getClass().getName(), e.getMessage());
                }

            }
        }.start();
    }

    /**
     * Opens the inner list for one show through Nav, passing the showid as sid.
     */
    private void goInner(String showId) {
        String inner_url = "youkuhd://video/video_cache_inner?sid=" + showId;
        Nav.from(getContext()).toUri(inner_url);
    }

    /**
     * The handler accepts this code and takes no action.
     */
    private final static int MSG_INIT_REQUESTION = 3000;

    /**
     * The what codes for handler. Most of them reach handlerInfo, which branches on them again.
     */
    private static final int MSG_UPDATE_VIDEO = 0;
    private static final int MSG_DELETE_ONE_VIDEO_SUCCESS = 1;
    private static final int MSG_DELETE_ALL_VIDEO_SUCCESS = 2;
    private static final int MSG_DELETE_COMPLETED = 3;
    private static final int MSG_UPDATE_DOWNLOADING_VIDEO = 4;
    private static final int MSG_DELETE_VIDEO = 11;

    private static final int MSG_UPDATE_SUBSCRIBE_DOWNLOAD = 13;
    private static final int MSG_DELETE_SUBSCRIBE_DOWNLOAD = 14;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * fragment; the activity argument is not kept.
     */
    private Handler handler = new DownloadMessageHandler(getActivity());

    private class DownloadMessageHandler extends Handler {

        public DownloadMessageHandler(FragmentActivity activity) {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // After a delete outside the downloading-only view, edit mode ends, the selection
                // is cleared, and downloadingList is emptied if running items were deleted. The
                // message is then retagged so handlerInfo refreshes the storage numbers before
                // reloading.
                case MSG_DELETE_COMPLETED:
                    if (isDownloadingView) {
                        msg.what = MSG_UPDATE_VIDEO;
                        handlerInfo(msg);
                    } else {
                        if (mDownloadedListAdapter == null) {
                            break;
                        }
                        mIsEditable = false;
                        mDownloadedListAdapter.setEdit(false);
                        mDownloadedListAdapter.clearSelectedDownload();
                        mDownloadedListAdapter.notifyDataSetChanged();

                        if (isDeleteDownloading) {
                            if (downloadingList != null) {
                                downloadingList.clear();
                            }
                        }
                        msg.what = MSG_DELETE_ONE_VIDEO_SUCCESS;
                        handlerInfo(msg);
                    }
                    updateCleanStorageTips();
                    break;

                // Deletes of running or subscription items refresh the adapter's running data
                // first.
                case MSG_DELETE_VIDEO:
                case MSG_DELETE_SUBSCRIBE_DOWNLOAD:
                    refreshDownloadingAdapter(getActivity());
                    // falls through to reload the lists as well
                case MSG_UPDATE_VIDEO:
                case MSG_DELETE_ONE_VIDEO_SUCCESS:
                case MSG_UPDATE_DOWNLOADING_VIDEO:
                case MSG_DELETE_ALL_VIDEO_SUCCESS:
                default:
                    handlerInfo(msg);
                    break;

                // Refreshes only the adapter's running data, without rebuilding the lists.
                case MSG_UPDATE_SUBSCRIBE_DOWNLOAD:
                    refreshDownloadingAdapter(getActivity());
                    break;

                case MSG_INIT_REQUESTION:
                    break;
            }
        }

        /**
         * Ignores its argument and asks the adapter to refresh its running data.
         */
        public void refreshDownloadingAdapter(FragmentActivity activity) {
            mDownloadedListAdapter.updateDownloadingData();
        }
    }

    /**
     * Does the per-code work first. Then, for every code except MSG_UPDATE_DOWNLOADING_VIDEO, it
     * rebuilds the lists, picks the empty or list layout, and creates or refreshes the adapter;
     * the first such reload creates the adapter and closes the loading dialog opened in onInit.
     */
    private void handlerInfo(Message msg) {
        String s = "handlerInfo: " + msg.what;
        switch (msg.what) {
            // Deleting everything also leaves edit mode and re-checks whether editing is possible.
            case MSG_DELETE_ALL_VIDEO_SUCCESS:
                setProgressValues();
                setEditable(false);
                initEditableState();
                break;
            case MSG_DELETE_ONE_VIDEO_SUCCESS:
                setProgressValues();
                break;
            case MSG_UPDATE_DOWNLOADING_VIDEO:
                DownloadInfo downloadingInfo = null;
                if (msg.obj != null && msg.obj instanceof DownloadInfo) {
                    downloadingInfo = (DownloadInfo) msg.obj;
                }
                initDownloadingInfo(false, downloadingInfo);
                break;
        }
        if (msg.what != MSG_UPDATE_DOWNLOADING_VIDEO) {
            initData();
            if (downloadingListIsEmpty()) {
                if (isDownloadingView) {
                    back();
                }
                hideDownloadingLayoutView();
            }
            if (msg.obj != null && msg.obj instanceof DownloadInfo) {
                initDownloadingInfo(false, (DownloadInfo) msg.obj);
            }

            // The empty layout shows only when both lists are empty. It is hidden again if
            // subscriptions exist, and in that case the list layout stays hidden as well.
            if (downloadedList_show != null && (downloadedList_show.size() == 0) && downloadingList != null && downloadingList.size() == 0) {
                empty_layout.setVisibility(View.VISIBLE);

                if ((downloadingList != null && !downloadingList.isEmpty())
                        || (mSubscribeInfos != null && !mSubscribeInfos.isEmpty())) {
                    empty_layout.setVisibility(View.GONE);
                }

                download_layout.setVisibility(View.GONE);
            } else {
                empty_layout.setVisibility(View.GONE);
                download_layout.setVisibility(View.VISIBLE);
            }

            // The adapter is created lazily here, so code that can run before the first reload
            // must check it for null.
            if (mDownloadedListAdapter == null) {
                mDownloadedListAdapter = new DownloadAllAdapter();
                mDownloadedListAdapter.initDownloadedListAdapter(getContext(),
                        downloadedList_show, downloadedList_Map, null, showId, showName, null, 0, 0, mGridviewDownload);
                mDownloadedListAdapter.setEdit(mIsEditable);
                mGridviewDownload.setAdapter(mDownloadedListAdapter);
            } else {
                mDownloadedListAdapter.setDownloadedData(downloadedList_show,
                        downloadedList_Map, null, showId, showName, null, 0, 0);
                mDownloadedListAdapter.setDownloadingData(downloadingList);

                mDownloadedListAdapter.notifyDataSetChanged();
            }
            initBottomInEdit();
            LoadingDialog.dismiss();
        }

    }

    /**
     * 记录播放失败的vid
     */
    private void checkVideoPlayErrorStat(int flag, int vipDownFlag, String vid) {
        // Reports the flag values only for users who have the VIP download play authority.
        if (VipAuthorityManager.getInstance().hasPlayVipDownloadAuthority()) {
            PlayErrorReporter.VipPlayInfo vipPlayInfo = new PlayErrorReporter.VipPlayInfo();
            vipPlayInfo.vid = vid;
            vipPlayInfo.isVip = "true";
            vipPlayInfo.vipDownFlag = String.valueOf(vipDownFlag);
            vipPlayInfo.limit = String.valueOf(flag);
            vipPlayInfo.cookie = AppContextHolder.COOKIE;
            vipPlayInfo.url = "mtop.youku.leibao.downloadflag.load&id=" + vid;
            PlayErrorReporter.commitVipError(vipPlayInfo);
        }
    }

    /**
     * Reads the storage numbers for the current download path on a new thread; isRunning makes
     * calls made during a read return at once. A missing device posts 0, which clears the bar and
     * the text; otherwise the fields are filled and 1 is posted to redraw the text.
     */
    public void setProgressValues() {
        if (!isRunning) {
            isRunning = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        DownloadManager download = DownloadManager.getInstance();
                        if (download != null && download.getCurrentDownloadSDCardPath() != null) {
                            StorageDevice device = new StorageDevice(download.getCurrentDownloadSDCardPath());
                            if (!device.exist()) {
                                if (progressBarHandler != null
                                        ) {
                                    progressBarHandler.sendEmptyMessage(0);
                                }
                            } else {
                                progress = device.getProgress();
                                secondaryProgress = device
                                        .getYoukuProgrss();
                                Total_mem = AppUtils.formatFileSize(device
                                        .getTotalSize());
                                used_mem = AppUtils.formatFileSize(device
                                        .getYoukuOfflinedataSpace());
                                Free_mem = AppUtils.formatFileSize(device
                                        .getFreeSize());
                                mFreeMemSize = device.getFreeSize();
                                // Positive when free space is below MIN_AVAILABLE_SIZE. Example:
                                // 200 MiB free gives 314,572,800 − 209,715,200 = 104,857,600, so
                                // the free size is drawn in red.
                                diff = MIN_AVAILABLE_SIZE - device.getFreeSize();
                                if (progressBarHandler != null
                                        ) {
                                    progressBarHandler.sendEmptyMessage(1);
                                }
                            }
                        }
                        // Cleared on both paths so that later calls can start a new read; a
                        // missing download path also ends here.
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

    boolean isRunning = false;

    private long diff = 0;
    /**
     * Message 0 resets every storage value and clears the bar and text; any other message redraws
     * the text. Failures are logged.
     */
    private Handler progressBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                ProgressBar progressbar = (ProgressBar) getView()
                        .findViewById(R.id.mem_used);
                TextView textview = (TextView) getView()
                        .findViewById(R.id.tv_used);
                // The bar's scale runs from 0 to 1000.
                progressbar.setMax(1000);

                if (msg.what == 0) {
                    progress = 0;
                    secondaryProgress = 0;
                    progressbar.setProgress(0);
                    progressbar.setSecondaryProgress(0);
                    Total_mem = null;
                    Free_mem = null;
                    used_mem = null;
                    textview.setText(null);
                    return;
                }
                setDefauleProgressValues();

            } catch (Exception e) {
                Logger2.e(TAG, e);
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Builds the storage line from the saved strings and does nothing until Total_mem is known. A
     * used size starting with 0, or having no finished downloads, shows only the free space and
     * leaves the used span empty. The free size is blue, or red when diff is positive, and below
     * MIN_AVAILABLE_SIZE the low-space suffix is added in red.
     */
    private void setDefauleProgressValues() {
        if (Total_mem != null) {
            TextView textview = (TextView) getView().findViewById(R.id.tv_used);
            String result = "";
            String usedMem = used_mem;

            if (!TextUtils.isEmpty(used_mem)) {
                if (!used_mem.startsWith("0") && download.getDownloadedData().size() > 0) {
                    result = "已使用 " + used_mem + "，可用空间 " + Free_mem;
                } else {
                    result = "可用空间 " + Free_mem;
                    usedMem = "";
                }
            }
            if (mFreeMemSize < MIN_AVAILABLE_SIZE) {
                result += "，" + FREE_MEM_LESS;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(result);

            int low_stoage_color = Color.parseColor("#FF0000");

            ForegroundColorSpan redColor = new ForegroundColorSpan(low_stoage_color);
            ForegroundColorSpan usedColor = new ForegroundColorSpan(Color.parseColor("#2692FF"));
            ForegroundColorSpan freeColor = new ForegroundColorSpan(Color.parseColor("#2692FF"));
            builder.setSpan(usedColor, result.indexOf(usedMem),
                    result.indexOf(usedMem) + usedMem.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (diff > 0) {
                builder.setSpan(redColor, result.indexOf(Free_mem),
                        result.indexOf(Free_mem) + Free_mem.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(freeColor, result.indexOf(Free_mem),
                        result.indexOf(Free_mem) + Free_mem.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (mFreeMemSize < MIN_AVAILABLE_SIZE) {
                int start = result.indexOf(FREE_MEM_LESS);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),
                        start, start + FREE_MEM_LESS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textview.setText(builder);
        }
    }

    /**
     * Estimates the grid's leftover height: window height minus the status bar, the running
     * section if present, the finished header, one row per finished entry, the usage line and the
     * action bar. Example with sizes 1920, 50, 0, 80, 5 rows of 168, 46 and 112: 792 remains, more
     * than a 140 bottom, so the result is true. An exception leaves false.
     */
    private boolean isShowBottom() {
        boolean isShow = false;
        try {
            int windowHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            int downloadedSize = downloadedList_show == null ? 0 : downloadedList_show.size();

            int downloadedItemHeight = getResources().getDimensionPixelOffset(R.dimen.video_download_144px) + getResources().getDimensionPixelOffset(R.dimen.video_download_24px);
            int downloadedHeadHeight = getResources().getDimensionPixelOffset(R.dimen.video_download_80px);
            int downloadingHeight = downloadingListIsEmpty() ? 0 : getResources().getDimensionPixelOffset(R.dimen.video_download_84px) + getResources().getDimensionPixelOffset(R.dimen.video_download_144px) + getResources().getDimensionPixelOffset(R.dimen.video_download_24px);
            int statusBarHeight = getStatusBarHeight();
            int useLayoutHeight = getResources().getDimensionPixelOffset(R.dimen.video_download_46px);
            int listSpaceHeight = windowHeight - statusBarHeight - downloadingHeight - downloadedHeadHeight - (downloadedItemHeight * downloadedSize) - useLayoutHeight - getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height);

            int bottomHeight = getResources().getDimensionPixelOffset(R.dimen.video_download_140px);

            String log = "windowHeight  : " + windowHeight;
            String log1 = "downloadedSize  : " + downloadedSize;
            String log2 = "downloadedItemHeight  : " + downloadedItemHeight;
            String log3 = "downloadedHeadHeight  : " + downloadedHeadHeight;
            String log4 = "downloadingHeight  : " + downloadingHeight;
            String log5 = "statusBarHeight  : " + statusBarHeight;
            String log6 = "useLayoutHeight  : " + useLayoutHeight;
            String log7 = "listSpaceHeight  : " + listSpaceHeight;

            isShow = listSpaceHeight > bottomHeight;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShow;
    }

    /**
     * Looks up the platform status_bar_height dimension; the result is 0 when it is absent or the
     * lookup fails.
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * State text for an item, as computed by DownloadingListAdapter.
     */
    private String getDownloadMsg(DownloadInfo download) {
        return DownloadingListAdapter.getDownloadState(download, getContext()).stateText;
    }

    /**
     * Interval in hours, truncated to an int.
     */
    private int getAutoDeleteInterval() {
        return (int) DownloadConfig.getAutoDeleteInterval();
    }

    private OnChangeListener downloadOnChangeListener = new OnChangeListener() {
        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // A finished file, with a nonzero downloadedSize of at least size, schedules a full
            // rebuild one second later.
            if (downloadInfo.downloadedSize > 0
                    && downloadInfo.downloadedSize >= downloadInfo.size) {
                delayUpdateDownloading();
            }
            // While editing, the finished item leaves the running selection and joins the finished
            // one if the adapter says it should.
            if (mDownloadedListAdapter != null && downloadInfo.downloadedSize > 0
                    && downloadInfo.downloadedSize >= downloadInfo.size) {

                mDownloadedListAdapter.removeSelectedDownloadItem(downloadInfo.videoid);
                String s = "VideoonFinish... size : " + mDownloadedListAdapter.getSelectedDownload().size();
                boolean needAdd = mDownloadedListAdapter.downloadingVideoNeedAddToSelectMap(downloadInfo);
                String s2 = "VideoonFinish... needAdd : " + needAdd;
                if (needAdd) {
                    mDownloadedListAdapter.addSelectedDownload(downloadInfo);
                }
            }

            // Two reloads are queued. The second carries the item, so handlerInfo also passes it
            // to initDownloadingInfo.
            handler.sendEmptyMessage(MSG_DELETE_ONE_VIDEO_SUCCESS);
            handler.obtainMessage(MSG_UPDATE_VIDEO, downloadInfo).sendToTarget();

            // Drops the item from the throttle map and the running map so it is no longer picked
            // as the first running item.
            if (null != downloadInfo) {
                mLastUpdateVideosMap.remove(downloadInfo.videoid);
                if (!TextUtils.isEmpty(downloadInfo.videoid)) {
                    mDownloadingMaps.remove(downloadInfo.videoid);
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateCleanStorageTips();
                }
            });
        }

        @Override
        public void onChanged(DownloadInfo downloadInfo) {
            // Updates are ignored entirely while the fragment is paused.
            if (!mIsPaused) {
                long lastUpdateTime = 0;
                // Example: a running item last updated 300 ms ago is dropped. At 500 ms or more,
                // or for any state other than running, the update passes and its time is recorded.
                if (downloadInfo != null && mLastUpdateVideosMap.containsKey(downloadInfo.videoid)) {
                    lastUpdateTime = mLastUpdateVideosMap.get(downloadInfo.videoid);
                }

                // throttle progress updates of a running download
                if (null == downloadInfo || downloadInfo.state != 0 || System.currentTimeMillis() - lastUpdateTime >= 500) {
                    if (null != downloadInfo) {
                        long updateTime = System.currentTimeMillis();
                        mLastUpdateVideosMap.put(downloadInfo.videoid, updateTime);

                        // mDownloadingMaps keeps only state-0 items, keyed by videoid.
                        if (!TextUtils.isEmpty(downloadInfo.videoid)) {
                            if (downloadInfo.getState() == 0) {
                                mDownloadingMaps.put(downloadInfo.videoid, downloadInfo);
                            } else {
                                mDownloadingMaps.remove(downloadInfo.videoid);
                            }
                        }
                    }

                    if (downloadInfo != null) {

                        // Only the first running item in videoid order posts the header update.
                        // Updates for other running items only refresh the adapter through
                        // setDownloadingUpdate.
                        DownloadInfo info = null;
                        info = getFirstDownloadingInfo();

                        setDownloadingUpdate(downloadInfo);

                        if (info != null) {
                            if (!TextUtils.isEmpty(info.videoid) && info.videoid.equals(downloadInfo.videoid)) {
                                handler.obtainMessage(MSG_UPDATE_DOWNLOADING_VIDEO, downloadInfo).sendToTarget();
                            }
                        } else {
                            if (downloadInfo != null) {
                                setUpdate(downloadInfo);
                                // Before the first reload makes the adapter, that reload shows
                                // the downloading data itself.
                                if (mDownloadedListAdapter != null) {
                                    mDownloadedListAdapter.updateDownloadingData();
                                }
                            }
                            handler.obtainMessage(MSG_UPDATE_DOWNLOADING_VIDEO, downloadInfo).sendToTarget();
                        }
                    }

                    // Re-evaluates the edit button when the cached count crosses zero.
                    updateEditState();
                }
            }

        }
    };

    /**
     * Refreshes mSubscribeInfos on every event. Event types 2 and 3 are handled like a completed
     * delete; others are handled as a running update.
     */
    private SubscribeDownloadManager.OnSubscribeDownloadListener onSubscribeDownloadListener = new SubscribeDownloadManager.OnSubscribeDownloadListener() {
        @Override
        public void OnSubscribeDownloadChanged(SubscribeEvent event) {
            if (event == null) return;

            mSubscribeInfos = SubscribeDownloadManager.getInstance().getAllSubscribeDownloads();

            int eventType = event.getEventType();
            if (eventType != 2 && eventType != 3) {
                handler.obtainMessage(MSG_UPDATE_DOWNLOADING_VIDEO).sendToTarget();
            } else {
                handler.obtainMessage(MSG_DELETE_COMPLETED).sendToTarget();
            }
        }
    };

    /**
     * Running items are added one at a time. A finished entry with a series group adds every
     * episode; otherwise it adds just itself. Entries with a null showid are ignored.
     */
    private void addToSelectedList(DownloadInfo info, boolean isDownloading) {
        if (info.showid != null) {
            if (isDownloading) {
                mDownloadedListAdapter.addSelectedDownloading(info);
            } else {
                ArrayList<DownloadInfo> downloads = downloadedList_Map.get(info.showid);
                if (downloads == null) {
                    mDownloadedListAdapter.addSelectedDownload(info);
                } else {
                    for (int i = 0, len = downloads.size(); i < len; i++) {
                        mDownloadedListAdapter.addSelectedDownload(downloads.get(i));
                    }
                }
            }
        }
    }

    /**
     * Mirror of addToSelectedList for finished entries: a series entry removes its whole group by
     * videoid, and a null showid does nothing.
     */
    private void removeFromSelectedList(DownloadInfo info) {
        if (info.showid != null) {
            ArrayList<DownloadInfo> downloads = downloadedList_Map.get(info.showid);
            if (downloads == null) {
                mDownloadedListAdapter.removeSelectedDownloadItem(info.videoid);
            } else {
                for (int i = 0, len = downloads.size(); i < len; i++) {
                    mDownloadedListAdapter.removeSelectedDownloadItem(downloads.get(i).videoid);
                }
            }
        }
    }


    /**
     * Counts the files behind the entries. A series entry counts its whole group, other entries
     * count 1, and a null showid counts nothing; for example, one single video and one series of 3
     * give 4.
     */
    private int getDownloadedVideoCount(ArrayList<DownloadInfo> downloadedList) {
        int downVideoCount = 0;
        for (int i = 0, len = downloadedList.size(); i < len; i++) {
            DownloadInfo info = downloadedList.get(i);
            if (info.showid != null) {
                ArrayList<DownloadInfo> downloads = downloadedList_Map.get(downloadedList.get(i).showid);
                if (downloads == null) {
                    downVideoCount += 1;
                } else {

                    for (int j = 0; j < downloads.size(); j++) {
                        downVideoCount += 1;
                    }
                }
            }

        }
        return downVideoCount;
    }

    /**
     * The total select-all can reach: finished files plus running downloads plus subscription
     * downloads.
     */
    private int getDeleteVideoSumCount(ArrayList<DownloadInfo> downloadedList) {
        return getDownloadedVideoCount(downloadedList) + downloadingList.size() + mSubscribeInfos.size();
    }

    /**
     * Selection flags read by deleteList and deleteVideo. downloadedSeleted maps the grid
     * positions of finished entries to their checked state.
     */
    private boolean isDeleteDownloading = false;
    private boolean isDeleteDownloaded = false;
    private SparseArray<Boolean> downloadedSeleted = new SparseArray<Boolean>();

    private boolean isSelectAll = false;

    /**
     * Resets both delete flags and forgets the selected positions; it is called on entering and
     * leaving edit mode.
     */
    private void initDeleteStatus() {
        isDeleteDownloading = false;
        isDeleteDownloaded = false;
        if (downloadedSeleted != null) {
            downloadedSeleted.clear();
        }
    }

    /**
     * Rebuilds the lists one second later on the view's thread and pushes them into the adapter.
     */
    private void delayUpdateDownloading() {
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
                mDownloadedListAdapter.setDownloadedData(downloadedList_show,
                        downloadedList_Map, null, showId, showName, null, 0, 0);
                mDownloadedListAdapter.setDownloadingData(downloadingList);
                mDownloadedListAdapter.notifyDataSetChanged();
            }
        }, 1000);

    }

    /**
     * Turns the outcome of the flag request into a play decision for mCurrentPlayInfo. Failure and
     * timeout play with flags 0, success passes the received values to parseFlag and reports them,
     * and TIMEOUT_SNACKBAR_HIDE hides the snackbar.
     */
    private class TimeOutHandler extends Handler {

        WeakReference<FragmentActivity> activityRef = null;

        public TimeOutHandler(FragmentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            boolean canShowVipDialog = DownloadConfig.isShowVipDialog(getContext());
            String s = "TimeOutHandler handleMessage timeOutFlag =  " + timeOutFlag;
            switch (msg.what) {
                case GET_DOWNLOAD_FLAG_FAIL_MESSAGE:
                    parseFlag(0, 0, mCurrentPlayInfo, mCurrentPlayItem);
                    DownloadTracker.trackVipDownFlag(mCurrentPlayInfo.videoid, mCurrentPlayInfo.showid, null, null, "failed", canShowVipDialog, "other");
                    break;
                case TIMEOUT_MESSAGE:
                    LoadingDialog.dismiss();
                    // Setting the flag makes a late success or failure callback drop its result.
                    timeOutFlag = true;
                    parseFlag(0, 0, mCurrentPlayInfo, mCurrentPlayItem);
                    DownloadTracker.trackVipDownFlag(mCurrentPlayInfo.videoid, mCurrentPlayInfo.showid, null, null, "failed", DownloadConfig.isShowVipDialog(getContext()), "timeout");
                    break;

                case GET_DOWNLOAD_FLAG_SUCCESS_MESSAGE:
                    int flag = msg.arg1;
                    int vipDownFlag = msg.arg2;
                    String vid = mCurrentPlayInfo.videoid;
                    parseFlag(flag, vipDownFlag, mCurrentPlayInfo, mCurrentPlayItem);
                    DownloadTracker.trackVipDownFlag(vid, mCurrentPlayInfo.showid, String.valueOf(flag), String.valueOf(vipDownFlag), "success", canShowVipDialog, null);
                    checkVideoPlayErrorStat(flag, vipDownFlag, vid);
                    break;
                case TIMEOUT_SNACKBAR_HIDE:
                    hideSnackBar();
                    break;
                default:
                    break;
            }
        }

    }

     /**
      * Recovers the file through DownloadRecovery and notes the vid for play error reports. Only
      * flag 1 with vipDownFlag 1, and the dialog enabled in config, offers the purchase dialog and
      * keeps the item for onResume; every other case plays.
      */
     void parseFlag(int flag, int vipDownFlag, DownloadInfo info, int positon) {
        if (info != null) {
            DownloadRecovery.recover(info);
            PlayErrorReporter.pendingVid = info.videoid;

            boolean canShowVipDialog = DownloadConfig.isShowVipDialog(getContext());
            String s = "parseFlag canShowVipDialog : " + canShowVipDialog;
            if (flag == 1 && vipDownFlag == 1 && canShowVipDialog) {
                mCurrentPlayInfo = info;
                mCurrentPlayItem = positon;
                showAutoCloseBuyVipDialog();
            } else {
                playVideo(info, positon);
            }
        }

    }

     /**
      * Starts from 0 when the video was never played or was played to within its last 60 seconds;
      * otherwise it resumes at playTime, converted from seconds to milliseconds. Example: with
      * seconds 1500, playTime 600 resumes at 600000 ms and playTime 1450 restarts at 0. The video
      * is then marked as played.
      */
     void playVideo(DownloadInfo info, int positon) {
        if (info.playTime == 0) {
            playByType(info.videoid, info.showid, 0);

            DownloadStatistics.cachedVideoClick(positon,
                    info.videoid, info.showid);
        } else {
            if(info.playTime > info.seconds - 60){
                playByType(info.videoid, info.showid, 0);
                DownloadStatistics.cachedVideoClick(positon, info.videoid,
                        info.showid);
            }else{
                playByType(info.videoid, info.showid, info.playTime * 1000);
                DownloadStatistics.cachedVideoClick(positon, info.videoid,
                        info.showid);
            }
        }
        DownloadManager.getInstance().markPlayed(info.videoid);
    }

    private void playByType(String videoid, String showid, int playTIme) {
        PlayerNavigator.openVideo(getContext(), videoid, showid, playTIme, true);
    }

    /**
     * The positive button opens the VIP purchase page and sets isVipcenterJumped, so onResume can
     * play the pending video.
     */
    @Override
    public void showAutoCloseBuyVipDialog() {
        new DLMemberCacheTipDialog(getContext()) {

            @Override
            protected void onPositiveButtonClicked() {
                try {
                    PlayerNavigator.openVipPurchase(getContext());
                    isVipcenterJumped = true;
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.show();
    }

    public void updateMenuEditState() {
    }

    public void setEditable(boolean editable) {
        mIsEditable = editable;
    }

    public boolean getEditable() {
        return mIsEditable;
    }


    public void exitEdit() {

    }

    /**
     * Editing shows the cancel button; editable but not editing shows an enabled edit button;
     * neither shows a grey, disabled edit button. The third test reduces to both flags being
     * false, so canEdit false with mIsEditable true changes nothing.
     */
    public void setCancleButtonState(boolean canEdit, boolean mIsEditable) {
        if (mButtonEdit == null || mButtonCancle == null) {
            return;
        }
        if (canEdit && mIsEditable) {
            mButtonEdit.setVisibility(View.GONE);
            mButtonCancle.setVisibility(View.VISIBLE);
            mButtonCancle.setClickable(true);
        } else if (canEdit && !mIsEditable) {
            mButtonEdit.setVisibility(View.VISIBLE);
            mButtonEdit.setClickable(true);
            mButtonEdit.setTextColor(Color.parseColor(COLOR_EDIT_TRUE));
            mButtonCancle.setVisibility(View.GONE);
        } else if ((!canEdit || mIsEditable) && !canEdit && !mIsEditable) {
            mButtonCancle.setVisibility(View.GONE);
            mButtonEdit.setVisibility(View.VISIBLE);
            mButtonEdit.setClickable(false);
            mButtonEdit.setTextColor(Color.parseColor(COLOR_EDIT_FALSE));
        }
    }

    /**
     * In the downloading-only view the button is only ever enabled, and only in portrait.
     * Otherwise it is enabled when any finished, running or subscription download exists, and
     * disabled, with canEdit cleared, when none does.
     */
    private void initEditableState() {
        if (isDownloadingView) {
            int mOrientation = getResources().getConfiguration().orientation;
            if (mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                if (mButtonEdit != null) {
                    mButtonEdit.setTextColor(Color.parseColor(COLOR_EDIT_TRUE));
                    mButtonEdit.setClickable(true);
                    canEdit = true;
                }
            }
            return;
        }

        if ((download != null && (download.getDownloadedData().size() > 0 || download.getDownloadingData().size() > 0))
                || (mSubscribeInfos != null && mSubscribeInfos.size() > 0)) {
            if (mButtonEdit != null) {
                mButtonEdit.setTextColor(Color.parseColor(COLOR_EDIT_TRUE));
                mButtonEdit.setClickable(true);
                canEdit = true;
            }
        } else if (mButtonEdit != null) {
            mButtonEdit.setTextColor(Color.parseColor(COLOR_EDIT_FALSE));
            mButtonEdit.setClickable(false);
            canEdit = false;
        }
    }

    /**
     * Restores the non-edit look only; mIsEditable is left for the caller to change.
     */
    private void hideEditState() {
        if (progressBarView != null) {
            progressBarView.setVisibility(View.VISIBLE);
        }

        mButtonTopDelete.setVisibility(View.GONE);
        mButtonTopSelectAll.setVisibility(View.GONE);

        LinearLayout.LayoutParams pLp = (LinearLayout.LayoutParams) mGridviewDownload.getLayoutParams();
        pLp.setMargins(0,0,0,0);
        mGridviewDownload.setLayoutParams(pLp);

        if (mDownloadedListAdapter != null) {
            mDownloadedListAdapter.cancelAllSelect();
            mDownloadedListAdapter.notifyDataSetChanged();
            mDownloadedListAdapter.clearSelectedDownload();
        }

        isSelectAll = false;
        mButtonTopSelectAll.setText("全选");
        mButtonTopDelete.setText("删除");

        mButtonTopDelete.setTextColor(Color.parseColor(COLOR_DULL_RED));

    }

    /**
     * Does work only in edit mode. It clears the delete flags, shows the auto-delete switch,
     * restores the buttons and the selection, then reloads the lists and re-checks storage.
     */
    private void back() {
        initDeleteStatus();
        if (mIsEditable) {
            mIsEditable = false;
            setAutoDeleteSwitchVisible(true);
            canEdit = true;
            setCancleButtonState(canEdit, mIsEditable);
            hideEditState();
            mDownloadedListAdapter.setEdit(false);
            initEditableState();
            mDownloadedListAdapter.clearSelectedDownload();
            mDownloadedListAdapter.notifyDataSetChanged();
            handler.sendEmptyMessage(MSG_UPDATE_VIDEO);
            updateCleanStorageTips();
        }
    }

    /**
     * Enters edit mode only when canEdit is true. It hides the switch and the clean-storage tip,
     * clears the selection, and shows a disabled delete button until something is picked.
     */
    public void onMenuEditClick() {
        Logger2.e(TAG, "onMenuEditClick for PHONE=====" + " can mIsEditable:" + canEdit);

        if (canEdit) {
            mIsEditable = true;
            setAutoDeleteSwitchVisible(false);
            initDeleteStatus();
            setCancleButtonState(canEdit, mIsEditable);

            mIsEditable = true;
            mDownloadedListAdapter.setEdit(true);
            mDownloadedListAdapter.clearSelectedDownload();
            mDownloadedListAdapter.notifyDataSetChanged();

            mButtonTopDelete.setClickable(false);

            mButtonTopDelete.setVisibility(View.VISIBLE);
            mButtonTopDelete.setTextColor(Color.parseColor(COLOR_DULL_RED));
            mButtonTopSelectAll.setVisibility(View.VISIBLE);

            if (mCleanStorageTips != null) {
                mCleanStorageTips.setVisibility(View.GONE);
            }

            mIsEditable = true;
        }
    }

    /**
     * 删除已完成
     */
    private void deleteDownloadedList() {
        // Throttled to once per second. After a select-all delete outside the inner list nothing
        // is left, so the edit button is disabled; otherwise the button returns to its enabled,
        // non-editing state.
        if (isGoOn(DELETE_VIDEO, 1000)) {
            DownloadStatistics.trackMyDownloadDelete();

            setAutoDeleteSwitchVisible(true);

            deleteList(mDownloadedListAdapter.getSelectedDownload());
            Logger2.e(TAG, "isSelectAll:" + isSelectAll);

            if (isSelectAll && !isInner) {
                canEdit = false;
                mIsEditable = false;
                setCancleButtonState(false, mIsEditable);
            } else {
                setCancleButtonState(true, false);
            }
        }
    }


    /**
     * 删除正在下载
     */
    private void deleteDownloadingList() {

        // With no running items selected, this reports through DeleteErrorReporter and returns;
        // the finished delete that follows in the click listener still runs.
        int downloadingCount = mDownloadedListAdapter.getCountSelectedDownloading();
        if (downloadingCount == 0) {
            DeleteErrorReporter.reportError("", "DownloadingFragment#onClick",
                    "DownloadPageActivity.instance == null",
                    Log.getStackTraceString(new Throwable()));
            return;
        }
        ConcurrentHashMap<String, DownloadInfo> downloadingSelectMap;
        downloadingSelectMap = getSelectedDownloadingInfos();

        if (downloadingSelectMap == null || downloadingSelectMap.isEmpty()) {
            return;
        }
        deleteDownloadingList(downloadingSelectMap);
    }

    /**
     * 返回选中的正在下载的信息
     */
    public ConcurrentHashMap<String, DownloadInfo> getSelectedDownloadingInfos() {
        // Copies the adapter's selected running items into a new map keyed by videoid. Values that
        // are not DownloadInfo are skipped, and a repeated videoid keeps the last item.
        ConcurrentHashMap<String, DownloadInfo> mDownloadingSelectMap =
                new ConcurrentHashMap<String, DownloadInfo>();
        Collection<Object> infos = mDownloadedListAdapter.getSelectedDownloading().values();
        if (infos != null && !infos.isEmpty()) {
            for (Iterator<Object> iterator = infos.iterator(); iterator.hasNext(); ) {
                Object info = iterator.next();
                if (info instanceof DownloadInfo) {
                    DownloadInfo downloadInfo = (DownloadInfo) info;
                    if (downloadInfo != null) {
                        mDownloadingSelectMap.put(downloadInfo.videoid,
                                downloadInfo);
                    }
                }
            }
        }
        return mDownloadingSelectMap;
    }

    public void setIsDownloadingView(boolean isDownloadingView) {
        this.isDownloadingView = isDownloadingView;
    }

    public void hideDownloadingLayoutView() {
    }

    /**
     * Returns the running item with the smallest videoid in TreeMap order, or null when nothing is
     * running.
     */
    private DownloadInfo getFirstDownloadingInfo() {
        DownloadInfo info = null;
        if (!mDownloadingMaps.isEmpty()) {
            try {
                String initialKey = mDownloadingMaps.firstKey();
                if (!TextUtils.isEmpty(initialKey)) {
                    info = mDownloadingMaps.get(initialKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    private void initDownloadingInfo(boolean isInit) {
    }

    /**
     * An empty running list only leads to hideDownloadingLayoutView. The first call also sets up
     * the watch guide, and the inner and downloading-only views stop there.
     */
    private void initDownloadingInfo(boolean isInit, DownloadInfo info) {
        if (downloadingListIsEmpty()) {
            hideDownloadingLayoutView();
        } else {
            if (isInit) {
                setPopTips();
            }

            if (isInner || isDownloadingView) {
                return;
            }

            if (downloadingList != null && !downloadingList.isEmpty()) {
                initDownloadingViewForDownloadInfo(info);
            } else if (mSubscribeInfos != null && !mSubscribeInfos.isEmpty()) {
                initDownloadingViewForSubscribeInfo(mSubscribeInfos.get(0));
            }
        }
    }

    private void initDownloadingViewForSubscribeInfo(DownloadItem subscribeInfo) {
        String s = "initDownloadingViewForSubscribeInfo , subscribeInfo : " + subscribeInfo;
        if (subscribeInfo != null) {
            initDownloadSizeText();
        }
    }

    private void initDownloadingViewForDownloadInfo(DownloadInfo info) {
    }

    private void loadDownloadingImage(DownloadInfo info, String imgPath) {
        if (!CacheUtil.fileIsValidate(imgPath) && TextUtils.isEmpty(info.imgUrl)) {
            TextUtils.isEmpty(DownloadImageManager.getInstance().getImageUrl(info.videoid));
        }
    }

    /**
     * True when no item is current, the current item has no id, the argument is null, or the two
     * ids differ.
     */
    private boolean downloadVideoIsChanged(DownloadInfo downloadInfo) {
        return mCurrentDownloadInfo == null ||
                TextUtils.isEmpty(mCurrentDownloadInfo.videoid)
                || downloadInfo == null
                || !mCurrentDownloadInfo.videoid.equals(downloadInfo.videoid);
    }

    /**
     * Empty means there are neither running downloads nor subscription downloads.
     */
    private boolean downloadingListIsEmpty() {
        if ((downloadingList == null || downloadingList.isEmpty()) &&
                (mSubscribeInfos == null || mSubscribeInfos.isEmpty())) {
            return true;
        }
        return false;
    }

    /* Store normal downloading video */
    private Map<String, Long> mLastUpdateVideosMap = new HashMap<>();
    /**
     * A TreeMap, so firstKey gives a stable choice of which running item the header shows.
     */
    private TreeMap<String, DownloadInfo> mDownloadingMaps = new TreeMap<>();

    /**
     * Rebuilds mDownloadingMaps from downloadingList, keeping only state-0 items that have a
     * videoid.
     */
    private void initDownloadingVideoMap() {
        mDownloadingMaps.clear();
        if (null != downloadingList && !downloadingList.isEmpty()) {
            for (DownloadInfo info : downloadingList) {
                if (null != info) {
                    if (!TextUtils.isEmpty(info.videoid)) {
                        if (info.getState() == 0) {
                            mDownloadingMaps.put(info.videoid, info);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first running item in the given state that has downloaded bytes or an image URL,
     * or null if there is none.
     */
    private DownloadInfo getMemberDownloadInfo(int state) {
        DownloadInfo memberCacheDownloadingInfo = null;
        if (downloadingList != null && downloadingList.size() > 0) {
            for (DownloadInfo downloadInfo : downloadingList) {
                if (downloadInfo != null
                        && downloadInfo.state == state
                        && (downloadInfo.downloadedSize > 0 || !TextUtils
                        .isEmpty(downloadInfo.imgUrl))) {
                    memberCacheDownloadingInfo = downloadInfo;
                    break;
                }
            }
        }
        return memberCacheDownloadingInfo;
    }

    private void initDownloadSizeText() {
    }

    /**
     * size >> 20 turns bytes into whole megabytes by truncating: 157,286,400 bytes give 150M and
     * 1,572,864 give 1M.
     */
    private String getProgressTotal(DownloadInfo downloadInfo) {
        return df.format(downloadInfo.size >> 20) + "M";
    }

    /**
     * The same conversion for downloaded bytes; 0 or less prints 0M.
     */
    private String getProgessDownloading(DownloadInfo downloadInfo) {
        return (downloadInfo.downloadedSize > 0 ? df
                .format(downloadInfo.downloadedSize >> 20) : "0") + "M";
    }

    private DownloadInfo mCurrentDownloadInfo;

    /**
     * Refreshes only when the flag disagrees with the count, for example canEdit true with nothing
     * cached. The count covers finished and running downloads but not subscriptions.
     */
    private void updateEditState() {
        if ((canEdit && getAllCount() <= 0) || (!canEdit && getAllCount() > 0)) {
            initEditableState();
        }
    }

    private int getAllCount() {
        int mAllCount = 0;
        if (download != null) {
            mAllCount = download.getDownloadedData().size()
                    + download.getDownloadingData().size();
        }
        return mAllCount;
    }

    /**
     * When the list does not already contain the new object, it replaces the entry with the same
     * taskId. The adapter is then refreshed on the view's thread.
     */
    public void setDownloadingUpdate(final DownloadInfo info) {
        if (downloadingList != null
                && !downloadingList.contains(info)) {
            for (int i = 0; i < downloadingList.size(); i++) {
                Object object = downloadingList.get(i);
                if (object instanceof DownloadInfo) {
                    DownloadInfo downloadInfo = (DownloadInfo) object;
                    if (info.taskId.equals(downloadInfo.taskId)) {
                        downloadingList.set(i, info);
                        break;
                    }
                }

            }
        }

        getView().post(new Runnable() {
            @Override
            public void run() {
                if (mDownloadedListAdapter != null) {
                    mDownloadedListAdapter.setDownloadingData(downloadingList);
                    mDownloadedListAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Any value other than VISIBLE hides the guide. VISIBLE shows it only when acceleration is
     * available, and its try-button hint appears 1.5 s later if the guide allows it.
     */
    private void initBuyVipGuideUI(int show) {

        DownloadAccManager downloadAccManager = DownloadAccManager.getInstance();
        if (show != View.VISIBLE) {
            mBuyVipGuideView.setVisibility(View.GONE);
            return;
        }

        if (downloadAccManager.isAccAvailable()) {
            mBuyVipGuideView.setVisibility(View.VISIBLE);
            mBuyVipGuideView.initDownloadTryOutCounterView();

            if (mBuyVipGuideView.canShowTryButtonGuide()) {
                mBuyVipGuideView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBuyVipGuideView.showTryButtonGuide();
                    }
                }, 1500);
            }
        } else {
            mBuyVipGuideView.setVisibility(View.GONE);
        }
    }


    /**
     * 请求是否有合法权限
     */
    private void checkDownloadLegal() {
        // Skipped when the user has acceleration authority, and also when the stored acc info's
        // localPath already equals DownloadAccManager's current date. Otherwise acc info is
        // requested, and success shows the guide again on the handler thread.
        if (!VipAuthorityManager.getInstance().hasAcceleraterDownloadAuthority()) {
            String userName = DownloadVipLegalManager.loadLocalAccInfo().localPath;
            if (!DownloadAccManager.getInstance().getCurrentDate().equals(userName)) {
                DownloadAccManager.getInstance().requestAccInfo(new DownloadVipLegalManager.MtopResultListener() {
                    @Override
                    public void onGetDataFail(String errorMsg) {
                    }

                    @Override
                    public void onGetDataSuccess(Object legalData, String userName) {
                        handleLegalData((VipDownloadLegalData) legalData, userName);
                    }

                    public void handleLegalData(VipDownloadLegalData ret, String mCurrentDate) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                initBuyVipGuideUI(View.VISIBLE);
                            }
                        });
                    }
                }, null);
            }
        }
    }

    /**
     * Like setDownloadingUpdate, it swaps in the new object by taskId unless the list already
     * contains it, but it does not touch the adapter.
     */
    private void setUpdate(DownloadInfo info) {
        Logger2.e(TAG, "setUpdate==updateEditState");
        if (downloadingList != null) {

            if (downloadingList.contains(info)) {
                return;
            } else {

                for (int i = 0; i < downloadingList.size(); i++) {
                    DownloadInfo downloadInfo = downloadingList.get(i);
                    if (info.taskId.equals(downloadInfo.taskId)) {
                        downloadingList.set(i, info);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Selected finished plus selected running items, plus all subscription downloads once
     * isDeleteDownloading is set.
     */
    private int getCountSelectedDownload() {
        int selectedDownload = mDownloadedListAdapter.getCountSelectedDownload();
        int selectedDownloading = mDownloadedListAdapter.getCountSelectedDownloading();
        int subscribeSize = isDeleteDownloading ? mSubscribeInfos.size(): 0;
        return selectedDownload + selectedDownloading + subscribeSize;
    }

    /**
     * Cancels a running check, then reads the free space on the serial executor. Long.MIN_VALUE
     * marks a missing path, a missing device or a failure, and any such result hides the tip.
     */
    public void updateCleanStorageTips() {
        stopUpdatingCleanStorageTips();

        mUpdateAvailableStorageSizeTask = new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... arg0) {
                long availableSize;
                try {
                    DownloadManager download = DownloadManager.getInstance();
                    String currentDownloadSDCardPath = null;
                    if (download != null && download.getCurrentDownloadSDCardPath() != null) {
                        currentDownloadSDCardPath = download.getCurrentDownloadSDCardPath();
                    }
                    if (currentDownloadSDCardPath == null || TextUtils.isEmpty(currentDownloadSDCardPath)) {
                        Logger2.e(TAG, "- invalid path:" + currentDownloadSDCardPath);
                        availableSize = Long.MIN_VALUE;
                    } else {
                        StorageDevice device = new StorageDevice(currentDownloadSDCardPath);
                        if (device.exist()) {
                            availableSize = device.getFreeSize();
                        } else {
                            availableSize = Long.MIN_VALUE;
                        }
                    }
                } catch (Exception e) {
                    availableSize = Long.MIN_VALUE;
                }

                return availableSize;
            }

            @Override
            public void onPostExecute(Long result) {
                long availableSize = result;

                if (Logger2.DEBUG) {
                    String s = "- availableSize:" + availableSize;
                }

                // The tip shows when free space is positive but under 300 MiB, the stored close
                // day differs from today's day-of-year, and finished items exist. Example: 200 MiB
                // free, closed on day 45 and opened on day 46 shows it.
                if (availableSize > 0 && availableSize < MIN_AVAILABLE_SIZE) {
                    AppPreferences preferences = AppPreferences.getInstance();
                    long lastDisplayedDate = preferences.getPreferenceLong(KEY_CLEAN_TIPS_DISPLAYED_DATE);
                    final long dateToday = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

                    String s = "lastDisplayedDate:" + lastDisplayedDate + " dateToday:" + dateToday;
                    boolean condition1 = (dateToday != lastDisplayedDate);
                    boolean condition2 = downloadedList_show.size() != 0;
                    if (condition1 && condition2) {
                        mCleanStorageTips.setVisibility(View.VISIBLE);

                        // 点击“去清理”
                        mCleanStorageTipsClean.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        // 点击“x”
                        mCleanStorageTipsClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Storing today's day number keeps the tip hidden until the
                                // day-of-year changes.
                                mCleanStorageTips.setVisibility(View.GONE);
                                AppPreferences preferences = AppPreferences.getInstance();
                                preferences.savePreference(KEY_CLEAN_TIPS_DISPLAYED_DATE, dateToday);
                            }
                        });
                    }
                }else{
                    mCleanStorageTips.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled() {
            }
        };
        mUpdateAvailableStorageSizeTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Only a RUNNING task is cancelled. cancel(false) lets the background read finish but skips
     * onPostExecute.
     */
    public void stopUpdatingCleanStorageTips() {
        if (mUpdateAvailableStorageSizeTask != null
                && mUpdateAvailableStorageSizeTask.getStatus() == AsyncTask.Status.RUNNING) {
            mUpdateAvailableStorageSizeTask.cancel(false);
        }
    }
}
