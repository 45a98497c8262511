/*
 * Shows the downloaded episodes of one show, picked by the "sid" argument or an intent "showid",
 * and lets the user play them, multi-select and delete them, and watch storage usage. Data flows
 * from DownloadManager's downloaded map through initData, which groups series episodes by showid,
 * and setInnerData, which keeps only the current show's group, into DownloadedInnerListAdapter.
 * Download callbacks, broadcasts, subscribe events and delete threads post codes to handler, whose
 * messages end in handlerInfo reloading the list. Taps on an episode query a download flag with a
 * timeout on timeOutHandler before playing. onViewCreated must run onInit so views are bound
 * before anything else touches them.
 */
package com.youku.pad.player.module.cache;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.DeviceUtil2;
import com.draralor.utils.Logger2;
import com.youku.pad.R;
import com.youku.pad.framework.params.Params;
import com.youku.pad.player.module.cache.adapter.DownloadedInnerListAdapter;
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
import com.youku.pad.player.config.BundleUriParams;
import com.youku.pad.player.config.PlayerActivityChecker;
import com.youku.pad.player.config.PlayerNavigator;
import com.youku.runtimepermission.PermissionCompat;
import com.youku.service.ServiceLocator;
import com.youku.service.download.DeleteErrorReporter;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadInfoUtil;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.DownloadService;
import com.youku.service.download.OnChangeListener;
import com.youku.service.download.PlayErrorReporter;
import com.youku.service.download.model.DownloadItem;
import com.youku.service.download.response.VipDownloadLegalData;
import com.youku.service.download.subscribe.SubscribeEvent;
import com.youku.service.download.subscribe.SubscribeDownloadManager;
import com.youku.service.download.tryout.AutoDownloadManager;
import com.youku.service.download.tryout.DownloadAccManager;
import com.youku.service.download.tryout.DownloadVipLegalManager;
import com.youku.service.download.tryout.MtopRequestManager;
import com.youku.service.download.tryout.VipAuthorityManager;
import com.youku.service.download.stats.DownloadStatistics;
import com.youku.service.download.stats.StorageDevice;
import com.youku.service.download.stats.StorageDevice.StorageDir;
import com.youku.service.download.v2.DownloadConfig;
import com.youku.service.download.v2.DownloadRecovery;
import com.youku.service.download.v2.FileUtils2;
import com.youku.service.download.v2.PrefsHelper;
import com.youku.service.launch.ILaunch;
import com.youku.service.network.AppPreferences;
import com.youku.service.network.AppUtils;
import com.youku.widget.DLMemberCacheTipDialog;
import com.youku.widget.DownloadWatchView;
import com.youku.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Also the click listener for the auto-delete snackbar text and btn_delete, both dispatched in
 * onClick.
 */
public class DetailCacheInnerListFragment extends DownloadBaseFragment implements OnClickListener {
	/**
	 * True while the multi-select delete mode is active; restored from saved state and reset after
	 * each delete.
	 */
	private boolean editable = false;
	/**
	 * Gates onMenuEditClick; an edit click does nothing while this is false.
	 */
	private boolean canEdit = false;
	private TextView cancle;
	private TextView edit;
	/**
	 * Selects the first-launch path in onInit; the delayed readiness runnable clears it so later
	 * runs skip the empty-state check.
	 */
	private boolean isFirstStart = true;
	/**
	 * Set when the page was not opened from a link carrying a vid; only then does the delayed
	 * check choose between the empty and download layouts.
	 */
	private boolean isNoFrom = false;
	/**
	 * Only read here; while it is false handlerInfo is free to show menu item 101 for a non-empty
	 * list.
	 */
	private boolean isLocalVideoView = false;
	/**
	 * Only read here; while false, deleteVideo takes the downloaded-video branch and handlerInfo
	 * may show menu item 101.
	 */
	private boolean isDownloadingView = false;
	private DownloadManager download;
	/**
	 * ARGB strings with an alpha byte first; the dull red marks the delete button while it is
	 * disabled.
	 */
	private String COLOR_DULL_RED = "#88fa533d";
	private String COLOR_RED = "#fffa533d";
	private String COLOR_EDIT_TRUE = "#2692FF";
	private String COLOR_EDIT_FALSE = "#C8C8C8";
	/**
	 * Formatted size strings written by the setProgressValues worker thread and read by
	 * setDefauleProgressValues; also saved and restored across recreation.
	 */
	private String Total_mem;
	private String used_mem;
	private String Free_mem;
	/**
	 * Equals 300 × 1024 × 1024 bytes; free space below it adds the low-space marker to the usage
	 * text and allows the clean-storage tips.
	 */
	private static final long MIN_AVAILABLE_SIZE = 314572800L; // 300M
	/**
	 * Raw free bytes from the last storage read, compared with MIN_AVAILABLE_SIZE.
	 */
	private long mFreeMemSize;

	/**
	 * Restored from saved state and reset to 0 when the download storage is missing.
	 */
	private int progress;
	private int secondaryProgress;
	/**
	 * Only message 2222 does anything: it dismisses and drops a showing tip view; every other
	 * code, including the 1111 sent by setPopTips, falls through.
	 */
	public class DownloadWatchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2222:
				if (subGuide != null && subGuide.isShowing()) {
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
	 * Created by setPopTips only when the first-use tip has not been recorded yet.
	 */
	public DownloadWatchHandler downloadWatchHandler;
	public DownloadWatchView subGuide;
	/**
	 * Codes for handler; RefreshHandler passes all but MSG_DELETE_COMPLETED and
	 * MSG_INIT_REQUESTION to handlerInfo.
	 */
	private static final int MSG_UPDATE_VIDEO = 0;
	private static final int MSG_DELETE_ONE_VIDEO_SUCCESS = 1;
	private static final int MSG_DELETE_ALL_VIDEO_SUCCESS = 2;
	private static final int MSG_DELETE_COMPLETED = 3;
	private static final int MSG_UPDATE_DOWNLOADING_VIDEO = 4;
	private static final int MSG_INIT_REQUESTION = 3000;
	/**
	 * Codes handled by TimeOutHandler for the download-flag request and the snackbar auto-hide.
	 */
	public static final int GET_DOWNLOAD_FLAG_SUCCESS_MESSAGE = 22003002;
	public static final int GET_DOWNLOAD_FLAG_FAIL_MESSAGE = 22003003;
	public static final int TIMEOUT_MESSAGE = 22003001;
	public static final int TIMEOUT_SNACKBAR_HIDE = 22003004;
	/**
	 * Static, so the 500 ms click debounce is shared by every instance of this fragment.
	 */
	private static long time2 = 0;
	private static long timeDetelte = 0;
	/**
	 * Static reference cleared in onDestroy so the view is not held after the fragment goes away.
	 */
	private static TextView tv_selected_count;
	/**
	 * onChanged records a new timestamp for a running task only after this many milliseconds have
	 * passed.
	 */
	private static final int UPDATE_VIDEO_INTERVAL_TIME = 500; // 500ms;
	/**
	 * Suffix appended to the storage text when free space is low and colored red.
	 */
	private static final String FREE_MEM_LESS = "空间少";
	private RelativeLayout container;

	private View downloaded_title_layout;
	private View progressBarView;
	private RecyclerView mGridviewDownload;
	private View empty_layout;
	protected static final int PERMISSION_REQUEST = 0x110;
	/**
	 * Both storage permissions must be granted before checkSDcardWritePermission reports success.
	 */
	public String[] NEED_PERMISSIONS = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
	private View download_layout;
	private TextView mDownloadedTitleView;

	Intent intent = null;

	private View mCleanStorageTips;
	private View mCleanStorageTipsClean;
	private View mCleanStorageTipsClose;

	/**
	 * Stores the day-of-year on which the user closed the clean-storage tips.
	 */
	private static final String KEY_CLEAN_TIPS_DISPLAYED_DATE = "key_clean_cache_tips_displayed_date";

	private static final String TAG = "DownloadPageActivity";

	Menu menu;

	/**
	 * Key passed to isGoOn with a 1000 window so a delete click is not acted on twice.
	 */
	public static final String DELETE_VIDEO = "deleteVideo";

	private TextView mButtonTopSelectAll;
	private TextView mButtonTopDelete;
	/**
	 * Receives configuration changes in onConfigurationChanged.
	 */
	private EditProxy mEditProxy;

	/**
	 * Kept so onRequestPermissionsResult can match the request code and read the grant results.
	 */
	private PermissionCompat.PermissionRequest mRequestHandler;
	protected PermissionCompat.AlertHandler mAlertHandler = null;

	/**
	 * Returns true when both storage permissions are held; otherwise it starts a request under
	 * PERMISSION_REQUEST, stores the handle and returns false, and the outcome arrives later in
	 * onRequestPermissionsResult.
	 */
	public boolean checkSDcardWritePermission() {
		if (!PermissionCompat.hasPermissions(getContext(), NEED_PERMISSIONS)) {
			mRequestHandler = PermissionCompat.requestPermissions(this, PERMISSION_REQUEST, NEED_PERMISSIONS);
			return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results for any other request, or before a request was made, are ignored.
		if (mRequestHandler == null || mRequestHandler.getRequestCode() != requestCode) {
			return;
		}
		PermissionCompat.PermissionResult result = mRequestHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// On any denial an alert offers the settings screen under START_SETTING, and cancelling it
		// shows a short tip.
		if (!result.isAllGranted()) {
			mAlertHandler = result.showAlertDialog(getActivity(), "在设置-权限管理-视界中开启文件设备读取权限，以正常使用视界功能。", START_SETTING,
					new PermissionCompat.onCanceledListener() {
						@Override
						public void onCanceled() {
							AppUtils.showTips("开启存储权限才能使用缓存哟~", 0L);
						}
					});
		}
	}

	private void startSubscribeDownload() {
		SubscribeDownloadManager.getInstance().mergeSubscribeInfo();
	}

	/**
	 * Refreshed by the subscribe listener; deleteList hands the whole list to
	 * removeSubscribeDownloads whenever it is non-empty.
	 */
	private List<DownloadItem> mSubscribeInfos = new ArrayList<DownloadItem>();

	/**
	 * The list the adapter displays; after setInnerData it is the same object as the showId entry
	 * of downloadedList_Map, so changes to one show in the other.
	 */
	private ArrayList<DownloadInfo> downloadedList_show = new ArrayList<DownloadInfo>();

	/**
	 * showid to the downloaded episodes of that series, rebuilt on every initData.
	 */
	private ConcurrentHashMap<String, ArrayList<DownloadInfo>> downloadedList_Map = new ConcurrentHashMap<String, ArrayList<DownloadInfo>>();

	/**
	 * Set when the VIP purchase page is opened; onResume replays the pending play once the user
	 * holds VIP play authority.
	 */
	private boolean isVipcenterJumped = false;

	/**
	 * deleteVideo adds downloaded items only while this is true; deleteList derives it from
	 * downloadedSeleted.
	 */
	private boolean isDeleteDownloaded = false;

	/**
	 * Adapter position to selected state; deleteList scans it for any true entry.
	 */
	private SparseArray<Boolean> downloadedSeleted = new SparseArray<Boolean>();

	/**
	 * Video id to the last time onChanged accepted an update; entries are dropped on finish and
	 * cleared in onDestroy.
	 */
	private Map<String, Long> mLastUpdateVideosMap = new HashMap<String, Long>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("download_tab") && savedInstanceState.containsKey("download_editable")) {
				editable = savedInstanceState.getBoolean("download_editable");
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
		if (!checkSDcardWritePermission()) {
			return;
		}
	}

	/**
	 * At most one storage-size task runs; updateCleanStorageTips cancels the previous one first.
	 */
	private AsyncTask<Void, Void, Long> mUpdateAvailableStorageSizeTask;

	private RelativeLayout mAutoDeleteSnackbarLayout;
	private TextView mAutoDeleteSnackbarTV;

	/**
	 * Single-flight handle for auto-delete; set to null when the task ends or is cancelled.
	 */
	private AsyncTask<Void, Void, Void> mAutoDeleteTask;

	private TextView mAutoDeleteTitle;

	private View mDownloadQuestionTips;

	private CheckBox mAutoDelete;

	private BuyVipGuideView mBuyVipGuideView;

	private DownloadedInnerListAdapter mDownloadedListAdapter;

	/**
	 * Stored before the asynchronous flag request because TimeOutHandler and the VIP replay in
	 * onResume read them later.
	 */
	private DownloadInfo mCurrentPlayInfo;

	private int mCurrentPlayItem;

	/**
	 * Key into downloadedList_Map; an empty value matches no group, which leaves the displayed
	 * list empty.
	 */
	private String showId;

	/**
	 * Once true, goInner returns at once, so the first show id applied wins.
	 */
	private boolean isInner = false;

	private String showName;

	private LinearLayout mAutoDeleteSwitch;

	private View mButtonBack;

	private View mFooterDownloadQuestionTips;

	/**
	 * Static flag set when the flag request times out so late success or failure callbacks are
	 * dropped; setRequestTimeout resets it.
	 */
	static boolean timeOutFlag = false;

	/**
	 * Handles download-flag results, the request timeout and the snackbar auto-hide.
	 */
	TimeOutHandler timeOutHandler = new TimeOutHandler(getActivity());
	/**
	 * Routes list refresh, delete-completed and subscribe messages to handlerInfo.
	 */
	private Handler handler = new RefreshHandler(getActivity());
	private String downloadTitle;

	/**
	 * Layout and edit views are bound first because initEditableState writes to the edit button.
	 * The 500 ms runnable waits for DownloadManager to be ready before deciding the empty state,
	 * registering the change listener and starting new tasks; the 200 ms runnable loads storage
	 * statistics.
	 */
	void onInit(View view) {
		initFragmentLayout(view);
		initEditView(view);
		download = DownloadManager.getInstance();
		mSubscribeInfos = SubscribeDownloadManager.getInstance().getAllSubscribeDownloads();

		initEditableState();
		intent = getActivity().getIntent();

		// The loading dialog shown here is dismissed by handlerInfo after the first list load.
		if (isFirstStart) {
			LoadingDialog.show(getContext());
			if (DownloadManager.getInstance() != null && DownloadManager.getInstance().isReady()) {
				if (intent == null) {
					isNoFrom = true;
				} else {
					if (!isFromH5(intent)) {
						isNoFrom = true;
					} else {
						toDownload(intent);
					}
				}
			} else {
				AppUtils.showTips(R.string.download_no_sdcard);
			}

			ServiceLocator.getService(ILaunch.class).initHomePage();
		}

		// When an auto-delete is pending it runs now, and the delayed runnable below skips its own
		// refresh while it is still pending because onPostExecute refreshes the list itself.
		if (isAutoDeleteTast()) {
			doAutoDeleteTast();
		}
		setDefauleProgressValues();
		registBroadCastReciver();
		// DownloadManager is fetched again because it may become ready only after onInit.
		timeOutHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				download = DownloadManager.getInstance();
				if (download.isReady()) {
					if (isFirstStart) {
						isFirstStart = false;
						if (isNoFrom) {
							HashMap<String, DownloadInfo> hash = download.getDownloadingData();
							HashMap<String, DownloadInfo> hash2 = download.getDownloadedData();
							// All three sources empty shows the empty layout and a tip; otherwise
							// the download layout appears only when there are downloaded videos.
							if (((hash2 == null || hash2.isEmpty()) && (hash == null || hash.isEmpty()) && (mSubscribeInfos == null || mSubscribeInfos.isEmpty()))) {
								download_layout.setVisibility(View.GONE);
								empty_layout.setVisibility(View.VISIBLE);
								AppUtils.showTips(R.string.tips_no_cache);
							} else {
								if (hash2 == null || hash2.isEmpty()) {
									download_layout.setVisibility(View.GONE);
								} else {
									download_layout.setVisibility(View.VISIBLE);
								}
								empty_layout.setVisibility(View.GONE);
							}
						}
					}
					// Without a pending auto-delete the list is loaded 100 ms later through
					// MSG_UPDATE_VIDEO.
					if (!isAutoDeleteTast()) {
						handler.sendEmptyMessageDelayed(MSG_UPDATE_VIDEO, 100);
					}
					download.setOnChangeListener(downloadOnChangeListener);
					download.startNewTask();
				} else {
					isFirstStart = false;
				}
			}
		}, 500);

		timeOutHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setProgressValues();
			}
		}, 200);

		// On KitKat and later with more than one storage directory, a one-time tip is shown; the
		// saved preference keeps it from appearing again.
		ArrayList<StorageDir> externalSD = StorageDevice.getExternalStorageDirectory();
		if (DeviceUtil2.hasKitKat() && externalSD != null && externalSD.size() > 1 && !AppUtils.getPreferenceBoolean("44ExternalSDCardTips")) {
			AppUtils.showTips("此前在外置SD卡中下载的视频无法观看，建议到电脑上删除后重新下载");
			AppUtils.savePreference("44ExternalSDCardTips", true);
		}

		setPopTips();
		// An intent with "go" set to "inner" and a non-empty "showid" opens that show's list;
		// "downloading" is excluded up front.
		if (intent != null) {
			if (intent.hasExtra("go") && !("downloading".equals(intent.getStringExtra("go")))) {
				if ("inner".equals(intent.getStringExtra("go"))) {
					if (intent.hasExtra("showid")) {
						String showid = intent.getStringExtra("showid");
						if (!TextUtils.isEmpty(showid)) {
							goInner(showid);
						}
					}
				}
			}

			intent.hasExtra("go_click");
		}
		// Screen-awake follows the download manager's setting.
		container.setKeepScreenOn(DownloadManager.getInstance().isScreenAwakeEnabled());

		checkDownloadLegal();
		// Registered here and removed in onDestroy.
		SubscribeDownloadManager.getInstance().addListener(onSubscribeDownloadListener);
		startSubscribeDownload();

		// With auto-download disabled the switch is hidden and auto-delete is forced off;
		// otherwise the checkbox is synced, and a finished auto-delete task shows its result
		// snackbar.
		if (!AutoDownloadManager.getInstance().isAutoDownloadEnabled()) {
			setAutoDeleteSwitchVisible(false);
			download.setAutoDeleteEnabled(false);
		} else {
			updateAutoDeleteStatus();
			if (download.isAutoDeleteTaskDone()) {
				showSnackBar();
			}
		}
		// Runs after the intent handling, so when an intent "showid" was already applied, goInner
		// ignores the "sid" argument.
		initInnerData();

		// The tracked page name differs when hosted in the player detail activity.
		if (PlayerActivityChecker.isPlayerDetailActivity(getContext())) {
			DownloadClickTracker.trackDownloadEvent(PlayerManager.getInstance().getVid(), PlayerManager.getInstance().getShowid(), "HalfDetailCacheInnerListFragment");
		}else{
			DownloadClickTracker.trackDownloadEvent(PlayerManager.getInstance().getVid(), PlayerManager.getInstance().getShowid(), "DetailCacheInnerListFragment");
		}
	}

	/**
	 * Without arguments an empty bundle is wrapped so the lookup defaults still apply.
	 */
	public Params getParams() {
		return getArguments() == null ? BundleUriParams.fromBundle(new Bundle()) : BundleUriParams.fromBundle(getArguments());
	}

	private void initInnerData() {
		// Missing "sid" yields "", which skips goInner.
		showId = getParams().getString("sid", "");
		if (!TextUtils.isEmpty(showId)) {
			goInner(showId);
		}
	}

	/**
	 * Cancel leaves edit mode through back and edit enters it. The back button stays hidden until
	 * goInner shows it, and the delete button starts unclickable until something is selected.
	 */
	private void initEditView(View view) {
		cancle = (TextView) view.findViewById(R.id.download_edit_cancel);
		edit = (TextView) view.findViewById(R.id.download_action_edit_tv);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onMenuEditClick();
			}
		});

		mButtonBack = view.findViewById(R.id.download_action_back);
		mButtonBack.setVisibility(View.GONE);
		mButtonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		mEditProxy = new EditProxy(view.findViewById(R.id.layout_edit));
		mEditProxy.setup();
		mButtonTopSelectAll = (TextView) view.findViewById(R.id.download_select_all);
		mButtonTopDelete = (TextView) view.findViewById(R.id.download_delete);
		mButtonTopSelectAll.setOnClickListener(mOnSelectAllClickListener);
		mButtonTopDelete.setOnClickListener(mOnDeleteClickListener);
		mButtonTopDelete.setClickable(false);
	}

	/**
	 * The switch shows only when both requested and auto-download is enabled; INVISIBLE keeps its
	 * layout space. The checkbox is re-synced each time.
	 */
	private void setAutoDeleteSwitchVisible(Boolean visible) {
		boolean isAvailable = AutoDownloadManager.getInstance().isAutoDownloadEnabled();

		if (mAutoDeleteSwitch != null) {
			mAutoDeleteSwitch.setVisibility(visible && isAvailable ? View.VISIBLE : View.INVISIBLE);
			updateAutoDeleteStatus();
		}

	}

	/**
	 * True when the user enabled auto-deleting watched videos and the manager has not yet recorded
	 * the task as done for this run.
	 */
	private boolean isAutoDeleteTast() {
		String debug = "isAutoDeleteTast: download.getAutoDeleteTastDone()" + download.isAutoDeleteTaskDone();
		return PrefsHelper.isAutoDeleteWatchedVideo() && !download.isAutoDeleteTaskDone();
	}

	/**
	 * Runs at most one auto-delete on the serial executor. The checkbox is disabled and a loading
	 * dialog shown meanwhile. When the task finishes, it is marked done so isAutoDeleteTast turns
	 * false, the list reloads and the result snackbar follows 500 ms later.
	 */
	private void doAutoDeleteTast() {
		if (mAutoDeleteTask != null) {
			// Only a RUNNING, non-cancelled task blocks a new one; a finished or cancelled handle
			// is replaced.
			if (mAutoDeleteTask.getStatus() == Status.RUNNING && !mAutoDeleteTask.isCancelled()) {
				return;
			}
			mAutoDeleteTask = null;
		}

		mAutoDeleteTask = new AsyncTask<Void, Void, Void>() {

			@Override
			public void onPreExecute() {
				mAutoDelete.setEnabled(false);
				LoadingDialog.show(getActivity());
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Exceptions are printed and swallowed, so onPostExecute still marks the task
					// done.
					download.runAutoDelete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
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
				// Only the current task cleans up, so a cancelled older task cannot re-enable the
				// UI under a newer one.
				if (mAutoDeleteTask == this) {
					LoadingDialog.dismiss();
					mAutoDelete.setEnabled(true);
					mAutoDeleteTask = null;
				}
			}

		}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	/**
	 * cancel(false) does not interrupt runAutoDelete; AsyncTask then calls onCancelled instead of
	 * onPostExecute, so the task is not marked done and the next onResume starts it again.
	 */
	public void stopAutoDeleteTast() {
		if (mAutoDeleteTask != null) {
			if (mAutoDeleteTask.getStatus() == Status.RUNNING) {
				mAutoDeleteTask.cancel(false);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mEditProxy.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		// Either reloads the list or, if auto-delete is still pending, runs it, which reloads on
		// completion.
		if (!isAutoDeleteTast()) {
			handler.sendEmptyMessage(MSG_UPDATE_VIDEO);
		} else {
			doAutoDeleteTast();
		}

		if (mDownloadedListAdapter != null) {
			mDownloadedListAdapter.notifyDataSetChanged();
		}

		// The VIP buy guide never shows on the inner list.
		if (isInner || isDownloadingView) {
			initBuyVipGuideUI(View.GONE);
		}

		// Returning from the purchase page replays the remembered play when the user now has VIP
		// play authority and is not editing; the flag is cleared either way.
		if (isVipcenterJumped) {
			if (!editable && VipAuthorityManager.getInstance().hasPlayVipDownloadAuthority()) {
				playVideo(mCurrentPlayInfo, mCurrentPlayItem);
			}
			isVipcenterJumped = false;
		}

		super.onResume();
	}

	private boolean isFromH5(Intent intent) {
		// Any data URI is counted in statistics, but only one with a "vid" query parameter counts
		// as coming from a link.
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
	 * The tip view is built only until the first-use flag is written.
	 */
	private void setPopTips() {
		boolean flag = readFirstDownloadTips();
		if (!flag) {
			subGuide = new DownloadWatchView(getActivity(), getString(R.string.download_watch_tips), R.drawable.activity_download_watch, 1);
			downloadWatchHandler = new DownloadWatchHandler();
			downloadWatchHandler.sendEmptyMessage(1111);
		}
	}

	public boolean readFirstDownloadTips() {
		// Reads the first-use flag from a private preferences file; false when never written.
		SharedPreferences sp = ServiceLocator.context.getSharedPreferences("first_download_watch_tips", Context.MODE_PRIVATE);
		return sp.getBoolean("is_download_tips", false);
	}

	public void writeFirstDownloadTips() {
		SharedPreferences sp = ServiceLocator.context.getSharedPreferences("first_download_watch_tips", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean("is_download_tips", true);
		e.apply();
	}

	/**
	 * A download starts only when "source" is non-empty. It sends the "create" action to
	 * DownloadService with the id and decoded title, substituting "" for a null title.
	 */
	private void toDownload(Intent intent) {
		String videoId = intent.getData().getQueryParameter("vid");
		String videoName = intent.getData().getQueryParameter("title");
		String from = intent.getData().getQueryParameter("source");
		String cookieid = intent.getData().getQueryParameter("cookieid");
		videoName = URLDecoder(videoName);
		if (!TextUtils.isEmpty(from)) {
			Intent intentService = new Intent(getContext(), DownloadService.class);
			intentService.setAction("create");
			intentService.putExtra("videoId", videoId);
			intentService.putExtra("videoName", videoName == null ? "" : videoName);
			getActivity().startService(intentService);
			DownloadStatistics.detailCall2CacheStatics(from, cookieid, videoId);
		}
	}

	/**
	 * Returns "" for null or empty input and for any decode failure; URLDecoder also turns "+"
	 * into a space, so "a%20b+c" becomes "a b c".
	 */
	private String URLDecoder(String videoName) {
		String result = "";
		if (videoName != null && videoName.length() != 0) {
			try {
				result = URLDecoder.decode(videoName, "UTF-8");
			} catch (UnsupportedEncodingException unsupportedencodingexception) {

			} catch (NullPointerException nullpointerexception) {

			} catch (IllegalArgumentException illegalargumentexception) {

			}
			return result;
		} else {
			return "";
		}
	}

	@Override
	public void onDestroy() {
		progressBarHandler = null;
		LoadingDialog.dismiss();
		try {
			if (broadCastReceiver != null) {
				getActivity().unregisterReceiver(broadCastReceiver);
				broadCastReceiver = null;
			}
		} catch (Exception e) {
			Logger2.e(TAG, e);
		}
		try {
			downloadOnChangeListener = null;
			if (download != null) {
				download.setOnChangeListener(null);
			}
			SubscribeDownloadManager.getInstance().removeListener(onSubscribeDownloadListener);
			if (subGuide != null) {
				subGuide.dismiss();
			}
			tv_selected_count = null;
			DownloadImageManager.getInstance().clear();
			downloadOnItemClickListener = null;
			mGridviewDownload.setOnScrollListener(null);
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			if (timeOutHandler != null) {
				timeOutHandler.removeCallbacksAndMessages(null);
			}
			mDownloadedListAdapter = null;
			mLastUpdateVideosMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Six actions are received here; onDestroy unregisters the receiver.
	 */
	private void registBroadCastReciver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.youku.service.download.ACTION_SDCARD_CHANGED");
		intentfilter.addAction("com.youku.service.download.ACTION_SDCARD_PATH_CHANGED");
		intentfilter.addAction("com.youku.service.download.ACTION_THUMBNAIL_COMPLETE");
		intentfilter.addAction("com.youku.service.download.ACTION_DOWNLOAD_FINISH");
		intentfilter.addAction("com.youku.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY");
		intentfilter.addAction("youku_finish_historypage");
		getActivity().registerReceiver(broadCastReceiver, intentfilter);
	}

	protected static final int START_SETTING = 17;

	/**
	 * Maps each action to a code: SD card changed reloads the list and storage info, path changed
	 * and download finish refresh storage tips and progress, thumbnail complete only reloads the
	 * list, and the history-page and all-ready actions do nothing.
	 */
	private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {

			String action = intent.getAction();
			// Broadcasts without an action are ignored.
			if (!TextUtils.isEmpty(action)) {
				try {
					int what = 0;
					switch (action) {
					case "youku_finish_historypage":
						what = 5;
						break;
					case "com.youku.service.download.ACTION_SDCARD_CHANGED":
						what = 1;
						break;
					case "com.youku.service.download.ACTION_SDCARD_PATH_CHANGED":
						what = 2;
						break;
					case "com.youku.service.download.ACTION_THUMBNAIL_COMPLETE":
						what = 3;
						break;
					case "com.youku.service.download.ACTION_DOWNLOAD_FINISH":
						// what stays 0 here, which the second switch treats as a storage refresh.
						break;
					case "com.youku.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY":
						what = 4;
						break;
					default:
						what = -1;
						break;
					}

					switch (what) {
					case 1:
						handler.sendEmptyMessageDelayed(MSG_UPDATE_VIDEO, 100);
						updateCleanStorageTips();
						setProgressValues();
						break;
					case 3:
						handler.sendEmptyMessageDelayed(MSG_UPDATE_VIDEO, 100);
						break;
					case 2:
						updateCleanStorageTips();
						setProgressValues();
						break;
					case 0:
						updateCleanStorageTips();
						setProgressValues();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.youku.service.download.ACTION_DOWNLOAD_FINISH");
		View view = inflater.inflate(R.layout.download_fragment_downloaded_inner_list, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onInit(view);
	}

	private void initFragmentLayout(View view) {
		downloadTitle = "缓存";
		container = (RelativeLayout) view.findViewById(R.id.download_content_container);
		downloaded_title_layout = view.findViewById(R.id.downloaded_title_layout);
		empty_layout = view.findViewById(R.id.empty_layout);
		download_layout = view.findViewById(R.id.download_layout);

		mDownloadedTitleView = (TextView) view.findViewById(R.id.downloaded_title_textview);
		progressBarView = view.findViewById(R.id.used_layout);
		/**
		 * 缓存页面的列表
		 */
		mGridviewDownload = (RecyclerView) view.findViewById(R.id.gridview_download);
		if (mGridviewDownload != null) {
			// Four columns in landscape, two in portrait; for example a tablet held sideways shows
			// four items per row.
			int spanCount = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 2;
			GridLayoutManager gridlayoutmanager = new GridLayoutManager(getContext(), spanCount);
			gridlayoutmanager.setOrientation(GridLayoutManager.VERTICAL);
			mGridviewDownload.setLayoutManager(gridlayoutmanager);
		}

		mBuyVipGuideView = (BuyVipGuideView) view.findViewById(R.id.download_buy_vip_guide_layout);
		mBuyVipGuideView.setActivity(getActivity());
		mBuyVipGuideView.setPageSpm("a2h09.8166716");
		mCleanStorageTips = view.findViewById(R.id.clean_storage_tips);
		mCleanStorageTipsClean = view.findViewById(R.id.clean_storage_tips_clean);
		mCleanStorageTipsClose = view.findViewById(R.id.clean_storage_tips_close);

		mAutoDeleteSwitch = (LinearLayout) view.findViewById(R.id.ll_auto_delete_switch);
		mAutoDeleteTitle = (TextView) view.findViewById(R.id.tv_auto_delete_title);
		// The title embeds the auto-delete interval in hours from DownloadConfig.
		mAutoDeleteTitle.setText(String.format(getString(R.string.download_autodelete_videos_tips_title), getAutoDeleteInterval()));
		mAutoDelete = (CheckBox) view.findViewById(R.id.cb_auto_delete);
		mAutoDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// isChecked already holds the new state. Turning it on lists the watched videos in
				// a dialog, or shows a toast when there are none, then enables auto-delete;
				// turning it off disables it.
				if (mAutoDelete.isChecked()) {
					ArrayList<DownloadInfo> watchedVideos = getFinishedWatchVideos();
					int watchedVideoCount = watchedVideos.size();

					if (watchedVideos != null && watchedVideoCount > 0) {
						int autoDeleteInterval = getAutoDeleteInterval();
						AutoDeleteListDialog dialog = new AutoDeleteListDialog(getActivity(), "开启自动清理", //
								Html.fromHtml(String.format("已看完的视频 <font color='#2692ff'>%d</font> 小时后自动清理", autoDeleteInterval)), //
								"已看完视频 (" + watchedVideoCount + "个)", String.format("%d小时后自动清理", autoDeleteInterval));
						dialog.getGridViewAdapter().setData(watchedVideos);
						dialog.show(getActivity().getSupportFragmentManager(), "AutoDeleteList");
					} else {
						AutoDeleteToast toast = new AutoDeleteToast(Html.fromHtml(String.format("已看完的视频 <font color='#2692ff'>%d</font> 小时后自动清理", getAutoDeleteInterval())));
						toast.show(getActivity().getSupportFragmentManager(), "AutoDeleteToast");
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
		mAutoDeleteSnackbarTV.setOnClickListener(this);
	}

	/**
	 * Three states: nothing selected disables delete, all items selected enables it with the count
	 * and switches the select label to cancel-all, and a partial selection enables it with the
	 * count. For example 2 of 5 episodes selected gives a delete label ending "(2)" and
	 * isSelectAll false.
	 */
	private void initBottomInEdit() {
		if (editable && mDownloadedListAdapter != null && mButtonTopDelete != null && mButtonTopSelectAll != null) {
			if (getCountSelectedDownload() == 0) {
				mButtonTopDelete.setText("删除");
				mButtonTopDelete.setTextColor(Color.parseColor(COLOR_DULL_RED));
				mButtonTopDelete.setClickable(false);
				isSelectAll = false;
				mButtonTopSelectAll.setText("全选");
			} else if (getCountSelectedDownload() > 0 && (getCountSelectedDownload() == getDeleteVideoSumCount(downloadedList_show))) {
				mButtonTopDelete.setText("删除 (" + getCountSelectedDownload() + ")");
				mButtonTopDelete.setTextColor(Color.parseColor(COLOR_RED));
				isSelectAll = true;
				mButtonTopDelete.setClickable(true);
				mButtonTopSelectAll.setText("取消全选");
			} else {
				mButtonTopDelete.setText("删除 (" + getCountSelectedDownload() + ")");
				mButtonTopDelete.setTextColor(Color.parseColor(COLOR_RED));
				mButtonTopDelete.setClickable(true);
				isSelectAll = false;
				mButtonTopSelectAll.setText("全选");
			}
		}
	}

	/**
	 * Toggles between select-all and cancel-all based on isSelectAll.
	 */
	private OnClickListener mOnSelectAllClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (isSelectAll) {
				DownloadStatistics.trackMyDownloadCancelAll();
				int countSelectedDownload = getCountSelectedDownload();
				int count = getDeleteVideoSumCount(downloadedList_show);
				// Cancel-all acts only when the selection still covers the whole list.
				if (countSelectedDownload > 0 && countSelectedDownload == count) {
					mDownloadedListAdapter.cancelAllSelect();
					mDownloadedListAdapter.notifyDataSetChanged();
					mDownloadedListAdapter.clearSelectedDownload();
					isSelectAll = false;
					mButtonTopSelectAll.setText("全选");
					mButtonTopDelete.setText("删除");
					mButtonTopDelete.setClickable(false);
					initDeleteStatus();
					mButtonTopDelete.setTextColor(Color.parseColor(COLOR_DULL_RED));
				}
			} else {
				DownloadStatistics.trackMyDownloadAll();
				mDownloadedListAdapter.setAllSelect();
				isSelectAll = true;
				mDownloadedListAdapter.notifyDataSetChanged();
				// Every position is marked in downloadedSeleted as well, because deleteVideo
				// deletes downloaded items only when deleteList finds a true entry there. An empty
				// list leaves isDeleteDownloaded false.
				if (downloadedList_show != null && downloadedList_show.size() > 0) {
					int i = 0;
					for (DownloadInfo oneinfo : downloadedList_show) {
						if (!mDownloadedListAdapter.isExistItem(oneinfo.videoid)) {
							addToSelectedList(oneinfo);
						}
						downloadedSeleted.put(i, true);
						i++;
					}
				} else {
					isDeleteDownloaded = false;
				}
				mButtonTopSelectAll.setText("取消全选");
				mButtonTopDelete.setClickable(true);
				mButtonTopDelete.setText("删除" + " " + "(" + getCountSelectedDownload() + ")");
				mButtonTopDelete.setTextColor(Color.parseColor(COLOR_RED));
			}
		}
	};

	/**
	 * The switch is shown again and the selection handed to deleteList. The adapter item count
	 * read below is from click time, since deletion runs on a background thread.
	 */
	private OnClickListener mOnDeleteClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (isGoOn(DELETE_VIDEO, 1000)) {
				DownloadStatistics.trackMyDownloadDelete();
				setAutoDeleteSwitchVisible(true);
				deleteList(mDownloadedListAdapter.getSelectedDownload());
				Logger2.e(TAG, "isSelectAll:" + isSelectAll);
				if (isSelectAll) {
					if (mDownloadedListAdapter.getItemCount() > 0) {
						canEdit = true;
						editable = false;
						setCancleButtonState(true, false);
					} else {
						canEdit = false;
						editable = false;
						setCancleButtonState(false, false);
					}
				} else {
					setCancleButtonState(true, false);
				}
				hideEditState();
			}
		}
	};

	/**
	 * Receives DownloadManager callbacks; registered in the delayed onInit runnable and removed in
	 * onDestroy.
	 */
	private OnChangeListener downloadOnChangeListener = new OnChangeListener() {
		@Override
		public void onFinish(DownloadInfo info) {
			// Only a fully finished download reshuffles the selection: it is removed by id and
			// re-added when the adapter reports it belongs in the selected map.
			if (mDownloadedListAdapter != null && info.downloadedSize > 0 && info.downloadedSize >= info.size) {
				mDownloadedListAdapter.removeSelectedDownloadItem(info.videoid);
				String sizeBefore = "VideoonFinish... size : " + mDownloadedListAdapter.getSelectedDownload().size();
				boolean needAdd = mDownloadedListAdapter.downloadingVideoNeedAddToSelectMap(info);
				String needAddMsg = "VideoonFinish... needAdd : " + needAdd;
				if (needAdd) {
					mDownloadedListAdapter.addSelectedDownload(info);
				}
				String sizeAfter = "VideoonFinish... after, size : " + mDownloadedListAdapter.getSelectedDownload().size();
			}
			// Triggers a storage refresh and a list reload, then drops the video's throttle entry.
			handler.sendEmptyMessage(MSG_DELETE_ONE_VIDEO_SUCCESS);
			handler.obtainMessage(MSG_UPDATE_VIDEO, info).sendToTarget();
			if (info != null) {
				mLastUpdateVideosMap.remove(info.videoid);
			}
			// Posted so the tips update runs on the handler's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateCleanStorageTips();
				}
			});
		}

		@Override
		public void onChanged(DownloadInfo info) {
			// Records a timestamp only; it triggers no refresh. With state 0, updates at 1000 ms
			// and 1300 ms are 300 ms apart, so only the first is recorded, and the next at 1600 ms
			// is; any non-zero state is always recorded.
			long lastUpdateTime = info != null && mLastUpdateVideosMap.containsKey(info.videoid)
					? mLastUpdateVideosMap.get(info.videoid) : 0;
			// only records the time when the update interval has passed for a running task
			if (info != null && (info.state != 0 || System.currentTimeMillis() - lastUpdateTime >= UPDATE_VIDEO_INTERVAL_TIME)) {
				mLastUpdateVideosMap.put(info.videoid, System.currentTimeMillis());
			}
		}
	};

	private int getCountSelectedDownload() {
		return mDownloadedListAdapter.getCountSelectedDownload();
	}

	@Override
	public void onClick(View v) {
		if (!editable && !AppUtils.checkClickEvent()) {
			return;
		}
		int viewId = v.getId();
		switch (viewId) {
		case R.id.btn_delete:
			long delete2 = System.currentTimeMillis();
			// A second delete within 500 ms of the last, tracked in the static timeDetelte, is
			// dropped.
			if (Math.abs(delete2 - timeDetelte) >= 500) {
				timeDetelte = delete2;
			} else {
				break;
			}
			if (isGoOn(DELETE_VIDEO, 1000)) {
				deleteList(mDownloadedListAdapter.getSelectedDownload());
			}
			break;
		case R.id.tv_autodelete_snackbar:
			DownloadTracker.trackAutoDeleteNotice();
			hideSnackBarImmediately();
			// The auto-deleted videos are listed most recently played first; pressing OK clears
			// the list.
			List<DownloadInfo> autoDeleteVideos = DownloadManager.getInstance().getAutoDeleteList();
			Collections.sort(autoDeleteVideos, getComparator());

			int autoDeleteCount = autoDeleteVideos.size();
			if (autoDeleteVideos != null && autoDeleteCount > 0) {
				AutoDeleteListDialog dialog = new AutoDeleteListDialog(getContext(), "自动清理完成", //
						Html.fromHtml(String.format("已为您释放 <font color='#2692ff'>%s</font> 可用空间", getAutoDeleteDataSize())), //
						"已看完视频 (" + autoDeleteCount + "个)", "已删除", new AutoDeleteListDialog.AutoDeletenterface() {
							@Override
							public void onClickOk() {
								DownloadManager.getInstance().clearAutoDeleteList();
							}
						});
				dialog.getGridViewAdapter().setData(autoDeleteVideos);
				dialog.show(getActivity().getSupportFragmentManager(), "AutoDeleteList");
			}

			break;
		default:
			break;
		}
	}

	@NonNull
	private Comparator<DownloadInfo> getComparator() {
		return new Comparator<DownloadInfo>() {
			@Override
			public int compare(DownloadInfo lhs, DownloadInfo rhs) {
				if (lhs.lastPlayTime < rhs.lastPlayTime) {
					return 1;
				}

				if (lhs.lastPlayTime == rhs.lastPlayTime) {
					return 0;
				}

				return -1;
			}
		};
	}

	/**
	 * Returns 0 when the list cannot be read.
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
	 * Sums the recorded sizes of auto-deleted videos and formats the total.
	 */
	public String getAutoDeleteDataSize() {
		long spaceFreed = 0;
		try {
			List<DownloadInfo> autoDeleteList = DownloadManager.getInstance().getAutoDeleteList();

			if (autoDeleteList != null && !autoDeleteList.isEmpty()) {
				for (DownloadInfo info : autoDeleteList) {
					spaceFreed += info.size;
				}

			}
		} catch (Exception e) {
			Logger2.e(TAG, "getAutoDeleteDataSize error：" + e);
		}
		return CacheUtil.formatSize(spaceFreed);
	}

	/**
	 * Joins ids with "|" and trims the trailing separator, so ids v1 and v2 give "v1|v2". With no
	 * ids the trim throws, which the catch logs, leaving "".
	 */
	public String getAutoDeleteDataVids() {
		String vids = "";
		try {
			List<DownloadInfo> autoDeleteList = DownloadManager.getInstance().getAutoDeleteList();

			if (autoDeleteList != null && !autoDeleteList.isEmpty()) {
				for (DownloadInfo info : autoDeleteList) {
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
	 * A video counts as watched when its play position is within the last minute and its size is
	 * positive. For example with seconds 1200 the threshold is 1140, so playTime 1150 qualifies.
	 * The result is sorted most recent first, and on an exception the part collected so far is
	 * returned.
	 */
	public ArrayList<DownloadInfo> getFinishedWatchVideos() {
		ArrayList<DownloadInfo> autoDeleteList = new ArrayList<DownloadInfo>();
		try {
			HashMap<String, DownloadInfo> map = download.getDownloadedData();
			if (map != null && !map.isEmpty()) {
				Collection<DownloadInfo> downloadedList_all = map.values();
				for (DownloadInfo info : downloadedList_all) {
					if (info != null) {
						int adjustedTime = info.seconds - 60; //adjust 1 min
						if (info.playTime > adjustedTime && info.size > 0) {
							autoDeleteList.add(info);
						}
					}
				}

				if (!autoDeleteList.isEmpty()) {
					Collections.sort(autoDeleteList, getComparator());
				}

			}
		} catch (Exception e) {
			Logger2.e(TAG, "getWatchedVideo hashmap 线程不安全：" + e);
		}
		return autoDeleteList;
	}

	/**
	 * Mirrors the manager's static auto-delete setting onto the checkbox.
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
	 * Shows only when videos were auto-deleted, then schedules TIMEOUT_SNACKBAR_HIDE after 5
	 * seconds.
	 */
	private void showSnackBar() {
		int autoDeleteCount = getAutoDeleteCount();

		if (autoDeleteCount > 0) {

			DownloadTracker.trackAutoDeleteToastShow();

			String autoDeleteDataSize = getAutoDeleteDataSize();

			mAutoDeleteSnackbarTV.setText(Html.fromHtml(String.format("已为您自动清理了 <font color='#2692ff'>%d</font> 个看完的视频, 释放了<font color='#2692ff'>%s</font>空间", autoDeleteCount, autoDeleteDataSize)));

			mAutoDeleteSnackbarLayout.bringToFront();
			mAutoDeleteSnackbarLayout.setVisibility(View.VISIBLE);
			mAutoDeleteSnackbarLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pop_enter_anim));

			timeOutHandler.sendEmptyMessageDelayed(TIMEOUT_SNACKBAR_HIDE, 5000);

			DownloadTracker.trackAutoDeleteResult(String.valueOf(autoDeleteCount), autoDeleteDataSize, getAutoDeleteDataVids());
		}

	}

	/**
	 * Clearing the auto-delete list makes the count 0, so the snackbar is not shown again for the
	 * same run.
	 */
	private void hideSnackBar() {
		mAutoDeleteSnackbarLayout.setVisibility(View.INVISIBLE);
		mAutoDeleteSnackbarLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pop_exit_anim));
		DownloadManager.getInstance().clearAutoDeleteList();
	}

	/**
	 * Removes the pending auto-hide so hideSnackBar does not clear the list the dialog is about to
	 * show; the dialog's OK clears it instead.
	 */
	private void hideSnackBarImmediately() {
		timeOutHandler.removeMessages(TIMEOUT_SNACKBAR_HIDE);
		mAutoDeleteSnackbarLayout.setVisibility(View.INVISIBLE);
	}

	private int getDownloadedVideoCount(ArrayList<DownloadInfo> downloadInfoList) {
		return downloadInfoList.size();

	}

	private int getDeleteVideoSumCount(ArrayList<DownloadInfo> downloadInfoList) {
		return getDownloadedVideoCount(downloadInfoList);
	}

	private void initDeleteStatus() {
		isDeleteDownloaded = false;
		if (downloadedSeleted != null) {
			downloadedSeleted.clear();
		}

	}

	/**
	 * Non-series videos go straight to the display list; series episodes are grouped by showid and
	 * each group, sorted with compareBy 2, contributes its first element. setInnerData then
	 * replaces the display list with the current show's group.
	 */
	private void initData() {

		downloadedList_show.clear();
		downloadedList_Map.clear();
		download = DownloadManager.getInstance();

		HashMap<String, DownloadInfo> downloadedHashMap = new HashMap<String, DownloadInfo>();

		try {
			// Works on a clone so iteration is not disturbed by changes to the manager's map; on
			// failure the empty map created above is used.
			downloadedHashMap = (HashMap<String, DownloadInfo>) download.getDownloadedData().clone();
		} catch (Exception e) {
			Logger2.e(TAG, "hashmap 线程不安全：" + e);
		}

		Collection<DownloadInfo> downloadedList = downloadedHashMap.values();
		for (DownloadInfo info : downloadedList) {
			if (info == null) {
				continue;
			}

			String groupInfo = String.format("Group showId=%s, vid=%s, series=%s", info.showid, info.videoid, info.isSeries());

			String showid = info.showid;
			if (info.isSeries()) {
				if (downloadedList_Map.containsKey(showid)) {
					downloadedList_Map.get(showid).add(info);
				} else {
					ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
					list.add(info);
					downloadedList_Map.put(showid, list);
				}
			} else {
				downloadedList_show.add(info);
			}
		}

		for (ArrayList<DownloadInfo> mDownloadedList : downloadedList_Map.values()) {
			if (mDownloadedList != null && mDownloadedList.size() > 0) {
				// compareBy is a static switch on DownloadInfo, so it is set immediately before
				// each sort that depends on it.
				DownloadInfo.compareBy = 2;
				Collections.sort(mDownloadedList);
				downloadedList_show.add(mDownloadedList.get(0));
			}
		}

		setInnerData();
	}

	/**
	 * No group for showId leaves an empty list and the title unchanged; otherwise the display list
	 * becomes that group, showName comes from its first item, and it is sorted with compareBy 0.
	 */
	private void setInnerData() {
		if (downloadedList_Map.get(showId) == null) {
			downloadedList_show.clear();
		} else {
			// This shares the map's list object rather than copying it.
			downloadedList_show = downloadedList_Map.get(showId);
			showName = downloadedList_show.get(0).showname;
			DownloadInfo.compareBy = 0;
			try {
				Collections.sort(downloadedList_show);
			} catch (Exception e) {
				Logger2.e(TAG, e);
			}

			mDownloadedTitleView.setText(showName);
		}
	}

	private boolean isCategoryMovie(String type) {
		if (DownloadInfo.getTypeId(type, 1) == 301) {
			return true;
		}
		return false;
	}

	/**
	 * Resets timeOutFlag and schedules TIMEOUT_MESSAGE after the configured milliseconds; a flag
	 * response arriving first removes it.
	 */
	private void setRequestTimeout(DownloadInfo info) {
		int timeout = DownloadConfig.getVipRequestTimeout(getContext());
		String debug = "setRequestTimeout : " + timeout;
		timeOutFlag = false;
		DownloadTracker.trackVipDownTimeout(info.videoid, info.showid, timeout);
		timeOutHandler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, timeout);
	}

	/**
	 * Any exception from restartTask is swallowed.
	 */
	private void restartDownloadTask(DownloadInfo info) {
		if (info != null) {
			try {
				download.restartTask(info);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Resets edit mode and re-attaches the adapter; does nothing before handlerInfo has created
	 * the adapter.
	 */
	private void refreshData() {
		if (mDownloadedListAdapter != null) {
			mDownloadedListAdapter.setData(downloadedList_show, downloadedList_Map, null, showId, showName, null, 0, 0);
			editable = false;
			mDownloadedListAdapter.setEdit(editable);
			mGridviewDownload.setAdapter(mDownloadedListAdapter);
		}
	}

	/**
	 * Items without a showid never enter the adapter's selection.
	 */
	private void addToSelectedList(DownloadInfo info) {
		if(info.showid!= null){
			mDownloadedListAdapter.addSelectedDownload(info);
		}
	}

	private void removeFromSelectedList(DownloadInfo info) {
		if(info.showid!=null){
			mDownloadedListAdapter.removeSelectedDownloadItem(info.videoid);
		}
	}

	/**
	 * Nothing happens when the selection is empty, not even the loading dialog.
	 */
	private void deleteList(final ConcurrentHashMap<String, DownloadInfo> downloadSelectMap) {
		if (getCountSelectedDownload() == 0)
			return;

		if(mButtonTopDelete!=null && mButtonTopDelete.getContext() != null){
			LoadingDialog.show(getContext());
		}
		if (downloadSelectMap != null && !downloadSelectMap.isEmpty()) {
			// isDeleteDownloaded ends true on the first true entry and false otherwise; with
			// entries {0: false, 1: true} it becomes true. An empty array leaves it unchanged.
			int size = downloadedSeleted.size();
			for (int i = 0; i < size; i++) {
				if (downloadedSeleted.valueAt(i)) {
					isDeleteDownloaded = true;
					break;
				} else {
					isDeleteDownloaded = false;
				}
			}
			deleteVideo(downloadSelectMap);
		}
		// Every known subscribe download is removed whenever this point is reached with a
		// non-empty list.
		if (mSubscribeInfos.size() > 0) {
			SubscribeDownloadManager.getInstance().removeSubscribeDownloads(mSubscribeInfos);
		}

	}

	/**
	 * 外置sd卡异常，不能写文件
	 */
	private boolean sdTrouble(Map<String, DownloadInfo> downloadSelectMap) {
		ArrayList<StorageDir> devices = StorageDevice.getExternalStorageDirectory();

		if (devices == null || devices.size() == 0) {
			return true;
		}

		List<StorageDir> exDevices = new ArrayList<StorageDir>();
		for (StorageDir dir : devices) {
			if (dir.isExternal && !FileUtils2.canWritePath(dir.path)) {
				exDevices.add(dir);
			}
		}

		if (exDevices.isEmpty()) {
			return false;
		}

		for (DownloadInfo info : downloadSelectMap.values()) {
			for (StorageDir dir : exDevices) {
				if (info.savePath != null && info.savePath.startsWith(dir.path)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The selection is copied first so later changes to the adapter's map do not affect the
	 * running thread.
	 */
	private void deleteVideo(final ConcurrentHashMap<String, DownloadInfo> downloadSelectMap) {
		String msg = "deleteVideo downloadSelectMap.size() == " + downloadSelectMap.size();
		final Map<String, DownloadInfo> map = new HashMap<String, DownloadInfo>();
		map.putAll(downloadSelectMap);
		new Thread() {
			@Override
			public void run() {
				super.run();

				boolean isDeleteSuccess;
				try {
					int count = map.size();
					if (isDownloadingView) {
						isDeleteSuccess = download.deleteDownloadingVideos(map);
					}else {
						List<DownloadInfo> vs = new ArrayList<DownloadInfo>();

						for (Map.Entry<String, DownloadInfo> entry : map.entrySet()) {
							// Items are added only while isDeleteDownloaded is true, and series
							// episodes are skipped unless this is the inner list.
							if (isDeleteDownloaded) {
								if (!isInner && entry.getValue().isSeries()) {
									continue;
								}
								vs.add(entry.getValue());
							} else {
								continue;
							}
						}
						
						// A shortfall between the collected list and the selection is reported
						// with the reporter's tag.
						if(vs.size()<map.size()){
							DeleteErrorReporter.reportError("", "DownloadPageActivity#deleteList", "vs.size() < downloadSelectMap.size()", "");
						}

						isDeleteSuccess = download.deleteDownloadeds(vs);
						
						String msgDeleteSuccess = "deleteVideo deleteDownloadedVideos : " + isDeleteSuccess;
					}

					String msg2 = "isDeleteSuccess:" + isDeleteSuccess + "  downloadSelectMap.size():"
							+ downloadSelectMap.size();

					// The failure tip depends on whether an unwritable external card holds any of
					// the selected files.
					if (!isDeleteSuccess) {
						if (sdTrouble(map)) {
							AppUtils.showTips(R.string.download_external_sdcard_video_delete_failure, 1L);
						} else {
							AppUtils.showTips(R.string.download_delete_video_error, 1L);
						}
					}

					// MSG_DELETE_COMPLETED makes RefreshHandler leave edit mode and reload the
					// list; an exception skips it and is reported instead.
					Message message = new Message();
					message.what = MSG_DELETE_COMPLETED;
					handler.sendMessage(message);

				} catch (Exception e) {
					DeleteErrorReporter.reportError("", "DownloadPageActivity#deleteList", e.getClass().getName(), e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Runs once per fragment. It records the show id, shows the back button, and marks each
	 * displayed downloaded item as exposed, writing its info file the first time. Then it rebuilds
	 * the show's list and hides the VIP guide and clean tips.
	 */
	private void goInner(String id) {
		if (!isInner) {
			isInner = true;
			showId = id;
			initEditableState();
			mButtonBack.setVisibility(View.VISIBLE);
			if (downloadedList_show != null && downloadedList_show.size() > 0) {
				for (int i = 0; i < downloadedList_show.size(); i++) {
					DownloadManager download = DownloadManager.getInstance();
					if (download.getDownloadedData().containsKey(downloadedList_show.get(i).videoid)) {
						DownloadInfo down = download.getDownloadedData().get(downloadedList_show.get(i).videoid);
						if (!down.isExposure) {
							down.isExposure = true;
							DownloadInfoUtil.makeDownloadInfoFile(down);
						}
					}
				}
			}
			setInnerData();
			refreshData();
			initBuyVipGuideUI(View.GONE);
			if (mCleanStorageTips != null) {
				mCleanStorageTips.setVisibility(View.GONE);
			}
		}
	}

	boolean isRunning = false;
	/**
	 * what 0 means the storage is missing and clears all statistics; any other code re-renders the
	 * usage text.
	 */
	private Handler progressBarHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				ProgressBar memBar = (ProgressBar) getView().findViewById(R.id.mem_used);
				TextView memTextView = (TextView) getView().findViewById(R.id.tv_used);
				memBar.setMax(1000);
				if (msg.what == 0) {
					progress = 0;
					secondaryProgress = 0;
					memBar.setProgress(progress);
					memBar.setSecondaryProgress(secondaryProgress);
					Total_mem = null;
					Free_mem = null;
					used_mem = null;
					memTextView.setText(used_mem);
					return;
				} else {
					setDefauleProgressValues();
				}
			} catch (Exception e) {
				Logger2.e(TAG, e);
			}
			super.handleMessage(msg);
		}
	};

	private boolean isSelectAll = false;

	// Shows the used and free storage text, marking low free space in red
	private void setDefauleProgressValues() {
		if (Total_mem != null) {
			TextView memTextView = (TextView) getView().findViewById(R.id.tv_used);
			String leftString = "";
			String usedString = used_mem;

			// The used part is dropped when the used size starts with "0" or no downloads exist,
			// leaving only the free space.
			if (!TextUtils.isEmpty(used_mem)) {
				if (used_mem.startsWith("0") || download.getDownloadedData().size() <= 0) {
					usedString = "";
					leftString = "可用空间 " + Free_mem;
				} else {
					leftString = "已使用 " + used_mem + "，" + "可用空间 " + Free_mem;
				}
			}
			// Free space under 300 MB appends the low-space marker.
			if (mFreeMemSize < MIN_AVAILABLE_SIZE) {
				leftString = leftString + "，" + FREE_MEM_LESS;
			}
			SpannableStringBuilder style = new SpannableStringBuilder(leftString);
			ForegroundColorSpan colorRed = new ForegroundColorSpan(Color.parseColor("#FF0000"));
			ForegroundColorSpan colorBule1 = new ForegroundColorSpan(Color.parseColor("#2692FF"));
			ForegroundColorSpan colorBule2 = new ForegroundColorSpan(Color.parseColor("#2692FF"));
			// When usedString is "", indexOf returns 0 and the span is zero-length.
			int indexUsed = leftString.indexOf(usedString);

			style.setSpan(colorBule1, indexUsed, indexUsed + usedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// diff is positive when free space is under the threshold, which colors the free
			// figure red instead of blue.
			if (diff > 0) {
				style.setSpan(colorRed, leftString.indexOf(Free_mem), leftString.indexOf(Free_mem) + Free_mem.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				style.setSpan(colorBule2, leftString.indexOf(Free_mem), leftString.indexOf(Free_mem) + Free_mem.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if (mFreeMemSize < MIN_AVAILABLE_SIZE) {
				int indexOfLess = leftString.indexOf(FREE_MEM_LESS);
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), indexOfLess, indexOfLess + FREE_MEM_LESS.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			memTextView.setText(style);
		}
	}

	/**
	 * isRunning keeps one statistics thread at a time. The worker fills the fields and sets diff
	 * to MIN_AVAILABLE_SIZE minus free bytes, so 200 MB free gives a positive diff. It then posts
	 * 1 to progressBarHandler, or 0 when the storage is missing.
	 */
	public void setProgressValues() {
		if (!isRunning) {
			isRunning = true;
			new Thread() {

				@Override
				public void run() {
					try {
						DownloadManager download = DownloadManager.getInstance();
						if (download != null) {
							StorageDevice storageDevice = new StorageDevice(download.getCurrentDownloadSDCardPath());
							if (!storageDevice.exist()) {
								if (progressBarHandler != null) {
									progressBarHandler.sendEmptyMessage(0);
								}
							} else {
								progress = storageDevice.getProgress();
								secondaryProgress = storageDevice.getYoukuProgrss();
								Total_mem = AppUtils.formatFileSize(storageDevice.getTotalSize());
								used_mem = AppUtils.formatFileSize(storageDevice.getYoukuOfflinedataSpace());
								Free_mem = AppUtils.formatFileSize(storageDevice.getFreeSize());
								mFreeMemSize = storageDevice.getFreeSize();
								diff = MIN_AVAILABLE_SIZE - storageDevice.getFreeSize();
								if (progressBarHandler != null) {
									progressBarHandler.sendEmptyMessage(1);
								}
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

	@Override
	public void onStart() {
		super.onStart();
		updateCleanStorageTips();
		setProgressValues();
	}

	@Override
	public void onStop() {
		super.onStop();
		stopUpdatingCleanStorageTips();
		if (PrefsHelper.isAutoDeleteWatchedVideo()) {
			stopAutoDeleteTast();
		}
	}

	/**
	 * Reads free space off the main thread, returning Long.MIN_VALUE when the path or device is
	 * unavailable.
	 */
	public void updateCleanStorageTips() {
		stopUpdatingCleanStorageTips();
		mUpdateAvailableStorageSizeTask = new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... params) {
				long availableSize = Long.MIN_VALUE;
				try {
					DownloadManager download = DownloadManager.getInstance();
					String path = download != null ? download.getCurrentDownloadSDCardPath() : null;
					if (path != null && !TextUtils.isEmpty(path)) {
						StorageDevice dev = new StorageDevice(path);
						if (dev.exist()) {
							availableSize = dev.getFreeSize();
						}
					} else {
						Logger2.e(TAG, "- invalid path:" + path);
					}
				} catch (Exception e) {
				}
				return availableSize;
			}

			@Override
			public void onPostExecute(Long availableSize) {
				if (Logger2.DEBUG) {
					String msg = "- availableSize:" + availableSize;
				}
				// Unknown or non-positive sizes and sizes of 300 MB or more hide the tips.
				if (availableSize > 0 && availableSize < MIN_AVAILABLE_SIZE) {
					long lastDisplayedDate = AppPreferences.getInstance().getPreferenceLong(KEY_CLEAN_TIPS_DISPLAYED_DATE);
					final Calendar today = Calendar.getInstance();
					long dateToday = today.get(Calendar.DAY_OF_YEAR);
					String debug = "lastDisplayedDate:" + lastDisplayedDate + " dateToday:" + dateToday;
					// Shown at most once per day-of-year after being closed, never on the inner
					// list, and only when the list is non-empty. For example, closed on day 45,
					// they stay hidden for the rest of day 45 and can reappear on day 46.
					if (dateToday != lastDisplayedDate && !isInner && downloadedList_show.size() != 0) {
						mCleanStorageTips.setVisibility(View.VISIBLE);
						mCleanStorageTipsClean.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						mCleanStorageTipsClose.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mCleanStorageTips.setVisibility(View.GONE);
								AppPreferences.getInstance().savePreference(KEY_CLEAN_TIPS_DISPLAYED_DATE, dateToday);
							}
						});
					}
				} else {
					mCleanStorageTips.setVisibility(View.GONE);
				}
			}

			@Override
			public void onCancelled() {
			}

		}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	/**
	 * cancel(false) stops onPostExecute from running; the background read itself finishes.
	 */
	public void stopUpdatingCleanStorageTips() {
		if (mUpdateAvailableStorageSizeTask != null) {
			if (mUpdateAvailableStorageSizeTask.getStatus() == Status.RUNNING) {
				mUpdateAvailableStorageSizeTask.cancel(false);
			}
		}
	}
	
	/**
	 * In edit mode this leaves it and clears the selection. Otherwise, unless the intent asked for
	 * the inner page, it reloads the list and tips.
	 */
	private void back(){
		initDeleteStatus();
		if (getEditable()) {
			setEditable(false);
			setAutoDeleteSwitchVisible(true);
			mDownloadedListAdapter.setEdit(false);
			canEdit = true;
			editable = false;
			if (edit != null) {
				edit.setClickable(true);
			}
			setCancleButtonState(canEdit, editable);
			hideEditState();

			mDownloadedListAdapter.clearSelectedDownload();
			mDownloadedListAdapter.notifyDataSetChanged();
		} else if (intent == null || !intent.hasExtra("go") || !"inner".equals(intent.getStringExtra("go"))) {
			initEditableState();
			downloadTitle = "缓存";
			handlerInfo(handler.obtainMessage(MSG_UPDATE_VIDEO));
			updateCleanStorageTips();
		}
	}

	public void setEditable(boolean mIsDeleteOrHistoryEditable) {
		editable = mIsDeleteOrHistoryEditable;
	}

	public boolean getEditable() {
		return editable;
	}

	public void exitEdit() {
	}

	/**
	 * (true, true) shows cancel; (true, false) shows an enabled edit; (false, false) shows a
	 * greyed, unclickable edit; (false, true) changes nothing.
	 */
	public void setCancleButtonState(boolean isEdit, boolean isCancel) {
		if (edit != null && cancle != null) {
			if (isEdit && isCancel) {
				// Change to EDIT
				edit.setVisibility(View.GONE);
				cancle.setVisibility(View.VISIBLE);
				cancle.setClickable(true);

				cancle.setTextColor(Color.parseColor(COLOR_EDIT_TRUE));
			} else if (isEdit && !isCancel) {
				edit.setVisibility(View.VISIBLE);
				edit.setClickable(true);
				edit.setTextColor(Color.parseColor(COLOR_EDIT_TRUE));
				cancle.setVisibility(View.GONE);
			} else if (!isEdit && !isCancel) {
				cancle.setVisibility(View.GONE);
				edit.setVisibility(View.VISIBLE);
				edit.setClickable(false);
				edit.setTextColor(Color.parseColor(COLOR_EDIT_FALSE));
			}
		}

	}

	/**
	 * Needs initEditView to have bound edit first.
	 */
	private void initEditableState() {
		edit.setTextColor(Color.parseColor(COLOR_EDIT_TRUE));
		edit.setClickable(true);
		canEdit = true;
	}

	/**
	 * Leaves the delete UI: the storage bar returns, the top buttons hide and every selection and
	 * label is reset.
	 */
	private void hideEditState() {
		if (progressBarView != null) {
			progressBarView.setVisibility(View.VISIBLE);
		}

		mButtonTopDelete.setVisibility(View.GONE);
		mButtonTopSelectAll.setVisibility(View.GONE);

		if (mDownloadedListAdapter != null) {
			mDownloadedListAdapter.cancelAllSelect();

			mDownloadedListAdapter.notifyDataSetChanged();
			mDownloadedListAdapter.clearSelectedDownload();
		}
		isSelectAll = false;

		if (mButtonTopSelectAll != null && mButtonTopDelete != null) {
			mButtonTopSelectAll.setText("全选");
			mButtonTopDelete.setText("删除");
			mButtonTopDelete.setTextColor(Color.parseColor(COLOR_DULL_RED));
		}

	}

	/**
	 * Enters edit mode only when canEdit is true. It hides the auto-delete switch and clean tips,
	 * and keeps delete unclickable until something is selected.
	 */
	public void onMenuEditClick() {
        Logger2.e(TAG, "onMenuEditClick for PHONE===== can editable:" + canEdit);
		if (canEdit) {
			editable = true;
			setAutoDeleteSwitchVisible(false);
			initDeleteStatus();
			setCancleButtonState(canEdit, editable);
			editable = true;
			mDownloadedListAdapter.setEdit(editable);
			mDownloadedListAdapter.clearSelectedDownload();
			mDownloadedListAdapter.notifyDataSetChanged();

			mButtonTopDelete.setVisibility(View.VISIBLE);
			mButtonTopDelete.setTextColor(Color.parseColor(COLOR_DULL_RED));
			mButtonTopSelectAll.setVisibility(View.VISIBLE);
			mButtonTopDelete.setClickable(false);
			if(mCleanStorageTips != null){
				mCleanStorageTips.setVisibility(View.GONE);
			}
			editable = true;

		}
	}

	/**
	 * Compared by downloadVideoIsChanged; null counts as changed.
	 */
	private DownloadInfo mCurrentDownloadInfo;

	/**
	 * Looks up the system status bar dimension; 0 when it is absent or the lookup fails.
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
	 * Both flags equal to 1 with the VIP dialog enabled remembers the item and shows the dialog;
	 * any other combination plays at once, which is how timeouts and failures, passing 0 and 0,
	 * still play.
	 */
	void parseFlag(int freeFlag, int vipFlag, DownloadInfo info, int position) {
		if (info != null) {
			DownloadRecovery.recover(info);
			PlayErrorReporter.pendingVid = info.videoid;
			boolean canShow = DownloadConfig.isShowVipDialog(getContext());
			String debug = "parseFlag canShowVipDialog : " + canShow;
			if (freeFlag == 1 && vipFlag == 1 && canShow) {
				mCurrentPlayInfo = info;
				mCurrentPlayItem = position;
				showAutoCloseBuyVipDialog();
			} else {
				playVideo(info, position);
			}
		}
	}

	/**
	 * Starts from 0 when never played or within the last minute, otherwise resumes in
	 * milliseconds. With seconds 1800, playTime 600 starts at 600000, while playTime 1750 exceeds
	 * 1740 and starts from 0.
	 */
	void playVideo(DownloadInfo info, int position) {
		if (info.playTime == 0) {
			playByType(info.videoid, info.showid, 0);
			DownloadStatistics.cachedVideoClick(position, info.videoid, info.showid);
		} else if (info.playTime > (info.seconds - 60)) {
			playByType(info.videoid, info.showid, 0);
			DownloadStatistics.cachedVideoClick(position, info.videoid, info.showid);
		} else {
			playByType(info.videoid, info.showid, info.playTime * 1000);
			DownloadStatistics.cachedVideoClick(position, info.videoid, info.showid);
		}
		DownloadManager.getInstance().updatePlayTime(info.videoid);
	}


	private void playByType(String vid, String showid, int startTime) {
        PlayerNavigator.openVideo(getContext(), vid, showid, startTime, true);
	}

	@Override
	public void showAutoCloseBuyVipDialog() {
		new DLMemberCacheTipDialog(getContext()){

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

	/**
	 * True when either side is missing or has no id, or the ids differ.
	 */
	private boolean downloadVideoIsChanged(DownloadInfo info) {
		if (mCurrentDownloadInfo == null) {
			return true;
		}

		if (TextUtils.isEmpty(mCurrentDownloadInfo.videoid)) {
			return true;
		}

		if (info == null) {
			return true;
		}

		return !mCurrentDownloadInfo.videoid.equals(info.videoid);
	}

	private String getDownloadMsg(DownloadInfo info) {
		return DownloadingListAdapter.getDownloadState(info, getContext()).stateText;
	}

	/**
	 * Narrows the configured interval to int for the formatted labels.
	 */
	private int getAutoDeleteInterval() {
		return (int) DownloadConfig.getAutoDeleteIntervalTime();
	}

	/**
	 * Any value other than VISIBLE hides the guide. VISIBLE shows it only when acceleration is
	 * available, and starts the try-button guide 1.5 seconds later if allowed.
	 */
	private void initBuyVipGuideUI(int visibility) {
		DownloadAccManager accManager = DownloadAccManager.getInstance();
		if (visibility != View.VISIBLE) {
			mBuyVipGuideView.setVisibility(View.GONE);
			return;
		}
		if (accManager.isAccAvailable()) {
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
	 * Runs only without acceleration authority and when the stored localPath value differs from
	 * the current date string. A successful response shows the buy guide on the handler's thread;
	 * failures are ignored.
	 */
	private void checkDownloadLegal() {
		if (!VipAuthorityManager.getInstance().hasAcceleraterDownloadAuthority()) {
			String localDate = DownloadVipLegalManager.loadLocalAccInfo().localPath;
			String currentDate = DownloadAccManager.getInstance().getCurrentDate();
			if (!currentDate.equals(localDate)) {
				DownloadAccManager.getInstance().requestAccInfo(new DownloadVipLegalManager.MtopResultListener() {
					@Override
					public void onGetDataSuccess(Object entity, String tag) {
						handleLegalData((VipDownloadLegalData) entity, tag);
					}

					public void handleLegalData(VipDownloadLegalData data, String reqVersion) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								initBuyVipGuideUI(View.VISIBLE);
							}
						});
					}

					@Override
					public void onGetDataFail(String msg) {
					}
				}, null);
			}
		}
	}

	/**
	 * MSG_DELETE_COMPLETED leaves edit mode and is re-dispatched as MSG_DELETE_ONE_VIDEO_SUCCESS
	 * so storage and list both refresh; without an adapter it does nothing. MSG_INIT_REQUESTION is
	 * ignored.
	 */
	private class RefreshHandler extends Handler {
		public RefreshHandler(FragmentActivity activity) {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DELETE_COMPLETED:
				if (mDownloadedListAdapter != null) {
					editable = false;
					mDownloadedListAdapter.setEdit(false);
					mDownloadedListAdapter.clearSelectedDownload();
					mDownloadedListAdapter.notifyDataSetChanged();
					msg.what = MSG_DELETE_ONE_VIDEO_SUCCESS;
					handlerInfo(msg);
				}
				break;
			case MSG_INIT_REQUESTION:
				break;
			default:
				handlerInfo(msg);
				break;
			}
		}
	}

	/**
	 * Results use mCurrentPlayInfo and mCurrentPlayItem stored by the item click before the
	 * request.
	 */
	private class TimeOutHandler extends Handler {
		WeakReference<FragmentActivity> activityRef;

		public TimeOutHandler(FragmentActivity activity) {
			activityRef = new WeakReference<FragmentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			boolean canShow = DownloadConfig.isShowVipDialog(getContext());

			String debug = "TimeOutHandler handleMessage timeOutFlag =  " + timeOutFlag;
			switch (msg.what) {
			case GET_DOWNLOAD_FLAG_SUCCESS_MESSAGE:
				// arg1 becomes parseFlag's freeFlag and arg2 its vipFlag.
				int vipDownFlag = msg.arg1;
				int limit = msg.arg2;
				String vid = mCurrentPlayInfo.videoid;

				parseFlag(vipDownFlag, limit, mCurrentPlayInfo, mCurrentPlayItem);
				DownloadTracker.trackVipDownFlag(vid, mCurrentPlayInfo.showid, String.valueOf(limit),
						String.valueOf(vipDownFlag), "success", canShow, null);
				checkVideoPlayErrorStat(vipDownFlag, limit, vid);
				break;
			case GET_DOWNLOAD_FLAG_FAIL_MESSAGE:
				parseFlag(0, 0, mCurrentPlayInfo, mCurrentPlayItem);
				DownloadTracker.trackVipDownFlag(mCurrentPlayInfo.videoid, mCurrentPlayInfo.showid, null, null, "failed", canShow,
						"other");

				break;

			// The timeout sets timeOutFlag so a response arriving later is dropped, then plays
			// without the VIP check.
			case TIMEOUT_MESSAGE:
				LoadingDialog.dismiss();
				timeOutFlag = true;
				parseFlag(0, 0, mCurrentPlayInfo, mCurrentPlayItem);
				DownloadTracker.trackVipDownFlag(mCurrentPlayInfo.videoid, mCurrentPlayInfo.showid, null, null, "failed",
						DownloadConfig.isShowVipDialog(getContext()), "timeout");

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
	 * Only users with VIP play authority produce a report, carrying the flags, cookie and request
	 * description.
	 */
	private void checkVideoPlayErrorStat(int downloadFlag, int limitFlag, String videoId) {
		if (VipAuthorityManager.getInstance().hasPlayVipDownloadAuthority()) {
			PlayErrorReporter.VipPlayInfo playInfo = new PlayErrorReporter.VipPlayInfo();
			playInfo.vid = videoId;
			playInfo.isVip = "true";
			playInfo.vipDownFlag = String.valueOf(downloadFlag);
			playInfo.limit = String.valueOf(limitFlag);
			playInfo.cookie = AppContextHolder.COOKIE;
			playInfo.url = "mtop.youku.leibao.downloadflag.load&id=" + videoId;
			PlayErrorReporter.commitVipError(playInfo);
		}
	}

	@Override
	public void refresh() {
	}

	@Override
	public void cancelCacheDialog() {
	}

	@Override
	public void createPreloadCache() {
	}

	/**
	 * Event types 2 and 3 leave edit mode and reload the list; any other type sends
	 * MSG_UPDATE_DOWNLOADING_VIDEO, which handlerInfo skips, so only mSubscribeInfos is refreshed.
	 */
	private SubscribeDownloadManager.OnSubscribeDownloadListener onSubscribeDownloadListener = new SubscribeDownloadManager.OnSubscribeDownloadListener() {

		@Override
		public void OnSubscribeDownloadChanged(SubscribeEvent event) {
			if (event != null) {
				mSubscribeInfos = SubscribeDownloadManager.getInstance().getAllSubscribeDownloads();
				int type = event.getEventType();
				if (type != 2 && type != 3) {
					handler.obtainMessage(MSG_UPDATE_DOWNLOADING_VIDEO).sendToTarget();
				} else {
					handler.obtainMessage(MSG_DELETE_COMPLETED).sendToTarget();
				}
			}
		}
	};

	/**
	 * Both delete codes refresh storage, and MSG_DELETE_ALL_VIDEO_SUCCESS also leaves edit mode.
	 */
	private void handlerInfo(Message msg) {
		String debug = "handlerInfo: " + msg.what;
		switch (msg.what) {

		case MSG_DELETE_ONE_VIDEO_SUCCESS:  //更新进度条
			setProgressValues();
			break;
		case MSG_DELETE_ALL_VIDEO_SUCCESS:  //更新进度条
			setProgressValues();
			setEditable(false);
			initEditableState();
			break;
		default:
			break;
		}
		// Every code except MSG_UPDATE_DOWNLOADING_VIDEO rebuilds the data, switches between the
		// empty and download layouts, shows or hides menu item 101, feeds the adapter and updates
		// the delete bar.
		if(msg.what != MSG_UPDATE_DOWNLOADING_VIDEO){
			initData();
			if (downloadedList_show != null
					&& downloadedList_show.size() == 0) {
				downloadTitle = "缓存";
				if (downloadedList_show != null
						&& downloadedList_show.size() == 0) {
					if (menu != null) {
						MenuItem item = menu.findItem(101);
						if (item != null) {
							item.setVisible(false); //当无缓存时，清除按钮灰掉不显示
						}
					}
					empty_layout.setVisibility(View.VISIBLE);
					download_layout.setVisibility(View.GONE);
				}
			}

			if (downloadedList_show != null
					&& downloadedList_show.size() == 0) {
				if (!isDownloadingView) {
					if (menu != null) {
						MenuItem item = menu.findItem(101);
						if (item != null) {
							item.setVisible(false);
						}
					}
				}
				empty_layout.setVisibility(View.VISIBLE);
			} else {
				// Item 101 shows for a non-empty list unless this is the local or downloading
				// view.
				if ((!isLocalVideoView) && (!isDownloadingView)) {

					if (menu != null) {
						MenuItem item = menu.findItem(101);
						if (item != null) {
							item.setVisible(true);
						}
					}

				}
				if (isLocalVideoView) {
					if (menu != null) {
						MenuItem item = menu.findItem(101);
						if (item != null) {
							item.setVisible(false);
						}
					}
				}
				empty_layout.setVisibility(View.GONE);
				download_layout.setVisibility(View.VISIBLE);
			}
			// The adapter is created on the first load and reused through setData afterwards.
			if (mDownloadedListAdapter == null) {
				mDownloadedListAdapter = new DownloadedInnerListAdapter(getContext(), downloadedList_show, downloadedList_Map, null, showId, showName, null, 0, 0, downloadOnItemClickListener);

				mDownloadedListAdapter.setEdit(editable);
				mGridviewDownload.setAdapter(mDownloadedListAdapter);
			} else {
				mDownloadedListAdapter.setData(downloadedList_show, downloadedList_Map, null, showId, showName, null, 0, 0);

				mDownloadedListAdapter.notifyDataSetChanged();
			}
			initBottomInEdit();
			// Dismisses the loading dialog shown by onInit or deleteList.
			LoadingDialog.dismiss();
		}
	}

	/**
	 * Outside edit mode a tap plays the item after a flag check. Inside edit mode it toggles that
	 * item's selection.
	 */
	private AdapterView.OnItemClickListener downloadOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			long delete2 = System.currentTimeMillis();

			if (!editable) {
				// Taps within 500 ms of the previous one, tracked in the static time2, are
				// dropped.
				if (Math.abs(delete2 - time2) >= 500) {
					time2 = delete2;
				} else {
					return;
				}
			}
			try {
				if (!editable) {
					DownloadInfo info = downloadedList_show.get(position);
					if (isGoOn("downloadFlag", 1000)) {
						// A state-2 item with exception 400002 is restarted and the list reloaded;
						// one with 240005 is ignored.
						if (info.getState() == 2 && info.getExceptionId() == 400002) {
							restartDownloadTask(info);
							AppUtils.showTips(R.string.tips_goto_caching);
							handler.sendEmptyMessage(MSG_UPDATE_VIDEO);
						} else if (info.getState() == 2 && info.getExceptionId() == 240005) {
							return;
						} else {
							if (AppUtils.hasInternet()) {
								// Stored before the request because the result is handled in
								// TimeOutHandler.
								mCurrentPlayInfo = info;
								mCurrentPlayItem = position;
								setRequestTimeout(info);
								MtopRequestManager.getInstance().loadDownloadFlag(getContext(), info.videoid, new MtopRequestManager.Callback() {
									@Override
									public void onGetDataFail(String msg) {
										// Once the timeout has fired, late responses are dropped
										// so the video is not opened twice.
										if (!timeOutFlag) {
											timeOutHandler.removeMessages(TIMEOUT_MESSAGE);
											Message message = timeOutHandler.obtainMessage(
													GET_DOWNLOAD_FLAG_FAIL_MESSAGE);
											message.sendToTarget();
										}
									}

									@Override
									public void onGetDataSuccess(int downloadFlag, int limitFlag) {
										if (!timeOutFlag) {
											timeOutHandler.removeMessages(TIMEOUT_MESSAGE);
											// arg1 carries downloadFlag and arg2 carries
											// limitFlag. TimeOutHandler reads arg1 as
											// vipDownFlag and arg2 as limit, so any change to this
											// order must be matched there.
											Message message = timeOutHandler.obtainMessage(GET_DOWNLOAD_FLAG_SUCCESS_MESSAGE, downloadFlag, limitFlag);
											message.sendToTarget();
										}
									}
								});

							} else {
								// Offline taps skip the flag request and play directly.
								parseFlag(0, 0, info, position);
								DownloadClickTracker.trackCachedVideoTap(info.videoid, mShowid, info.title);
							}
						}
					}
				} else {
					// 表示当前是编辑模式
					mDownloadedListAdapter.cancelAllSelect();
					// Positions index into downloadedList_show, the same list the adapter shows.
					DownloadInfo oneinfo = downloadedList_show.get(position);
					CheckBox chb_delete = (CheckBox) view.findViewById(R.id.checkbox_delete);
					// The row's checkbox decides the toggle; downloadedSeleted and the adapter's
					// selection follow it.
					if (chb_delete.isChecked()) {
						downloadedSeleted.put(position, false);
						chb_delete.setChecked(false);
						removeFromSelectedList(oneinfo);
					} else {
						downloadedSeleted.put(position, true);
						chb_delete.setChecked(true);
						addToSelectedList(oneinfo);
					}
					initBottomInEdit();
				}
			} catch (Exception e) {
				Logger2.e("CachedFragment", e);
			}
		}
	};

	private boolean editisshow = true;
	private int tempItem = 0;
	private int scrollPos = 0;
	/**
	 * Bytes under the 300 MB threshold, set by setProgressValues; positive means free space is
	 * low.
	 */
	private long diff = 0;
}
