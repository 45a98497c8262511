/*
 * Hosts the personal area shown inside a tabbed ActivityGroup parent. It switches between three
 * panels: local downloads, favorites and uploads, chosen by the static btnIndex. Tab clicks set
 * btnIndex and call setUploadView, which toggles panel visibility, checks the login read from
 * saved preferences and starts background tasks. Those tasks report back through the single
 * Handler, whose message codes drive list refreshes, error dialogs, detail navigation and the
 * history popup. The favorite and upload grids page in more items when scrolling stops near the
 * end of what is loaded. Detail and search screens are started through the parent's
 * LocalActivityManager, and their views replace the parent's container content.
 */
package com.youku.pad;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.pad.adapter.DetailPopWindow;
import com.youku.pad.adapter.DownloadAdapter;
import com.youku.pad.adapter.FavAdapter;
import com.youku.pad.adapter.HistoryPopWindow;
import com.youku.pad.adapter.LoginPopupWindow;
import com.youku.pad.adapter.RegisterPopupWindow;
import com.youku.pad.adapter.SearchKeysAdapter;
import com.youku.pad.adapter.UploadAdapter;
import com.youku.pad.data.Channel;
import com.youku.pad.data.DataPackage;
import com.youku.pad.data.SQLite;
import com.youku.pad.data.SearchKey;
import com.youku.pad.data.VideoUploadInfo;
import com.youku.pad.task.GetFavoriteTask;
import com.youku.pad.task.GetHistoryTask;
import com.youku.pad.task.GetSearchKeysTask;
import com.youku.pad.task.LoginTask;
import com.youku.pad.task.UploadTask;
import com.youku.player.Task_getVideoUrl;
import com.youku.player.VideoDetail;
import com.youku.player.VideoPlayerLocal;
import com.youku.po.DownloadInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The scroll and text callbacks of this class serve different roles: its own onScroll and
 * onScrollStateChanged are empty, because paging is done by anonymous listeners set on the
 * favorite and upload grids, while the TextWatcher callbacks drive search suggestions and search.
 */
public class MyYoukuActivity extends Activity implements OnScrollListener,
		TextWatcher {
	/**
	 * Written by both grid scroll listeners when scrolling stops; the two grids share these
	 * fields, so the values only hold for the grid that last went idle.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	private Button btn_fav_edit, btn_fav_edit_finish, btn_fav_refresh,
			btn_fav_logout;
	private Button btn_upload_edit, btn_upload_edit_finish, btn_upload_refresh,
			btn_upload_upload, btn_upload_logout;
	private Button loginButton;
	private TextView upload_novideos;
	private GridView gridview, gridview_upload, gridView_download;
	private FavAdapter gridViewAdapter;
	private DownloadAdapter downloadAdapter;
	/**
	 * Static so other classes can reach the upload adapter; each onCreate replaces it with a new
	 * adapter bound to the new grid.
	 */
	public static UploadAdapter gridViewAdapter_upload;
	/**
	 * Static flag that later handlers use to tell where the current item came from: the upload tab
	 * button sets it true and the favorites tab button sets it false. The download tab leaves it
	 * unchanged. showDertailSmall, dialogButton and the long-click replies branch on it.
	 */
	private static boolean isUpload = false;
	protected Channel channel;
	private AutoCompleteTextView searchText;

	protected Channel channelUpload;
	private SearchKeysAdapter skeyAdapter;
	private ArrayList<SearchKey> keyList;
	/**
	 * Fresh list handed to GetSearchKeysTask on each text change; when C_SEARCH_KEY arrives it
	 * becomes both the adapter's list and keyList.
	 */
	private ArrayList<SearchKey> keyList1;
	private String cur_key;
	InputMethodManager imm;
	private PopupWindow popupWindow;
	HistoryPopWindow historyPopWindow;
	private DetailPopWindow detailPopWindow;
	/**
	 * When true, getFavData and getUploadFiles start a task even if the channel already has data.
	 * The paging helpers set it, and it is cleared when fetch results, a login or a favorite
	 * delete arrive. It starts true, so the first tab switch always fetches.
	 */
	boolean isFetchNext = true;

	/**
	 * Content area of the parent ActivityGroup's window; detail and search screens replace its
	 * children.
	 */
	RelativeLayout container;
	View view;

	/**
	 * Taken from the FromMyApplication extra. When true the upload tab opens first, and favorite
	 * fetch results update the favorites panel only if that tab is selected.
	 */
	boolean to_upload = false;

	private TextView btn_playHistory;
	private TextView btn_login;
	private Button btn_download;
	private Button btn_download_edit;

	// style buttons
	private Button btn_fav;
	private Button btn_upload;

	DataPackage cur_data;
	/**
	 * Static reference to the current instance, assigned in onCreate and used by listeners to
	 * reach the parent activity.
	 */
	public static MyYoukuActivity this_;
	LinearLayout l_fav;
	LinearLayout l_upload;
	private LinearLayout l_download;
	LinearLayout ll_upload;
	LinearLayout ll_fav;
	LinearLayout ll_download;

	private View nofavView;
	/**
	 * Tab codes held in btnIndex; setUploadView switches on them.
	 */
	private final static int FAVORITE = 2;
	private final static int UPLOAD = 3;
	private final static int DOWNLOAD = 1;
	/**
	 * Static, so the selected tab carries over to the next instance; it starts on downloads.
	 */
	public static int btnIndex = DOWNLOAD;

	/**
	 * True while this activity has opened the parent's loading indicator; handlers close the
	 * indicator only when this is set, and then clear it.
	 */
	private boolean isLoadDialogShow;

	/**
	 * Passed on as the state extra to the detail, search and upload screens and to the popups.
	 */
	private int state;
	// 本地下载的数据
	private List<DownloadInfo> downloadInfos;
	private View download_null_layoutView;
	/**
	 * Checked on REFLESH_DOWN: the list is reloaded from DownloadDB only when this is true, and it
	 * is cleared right after, so it has to be set true again before the next reload.
	 */
	public static boolean isLocalVideoNeedRefresh = true;

	/**
	 * Handler codes; REFLESH_DOWN is also posted when a DownloadProcessor started from the
	 * download grid is prepared.
	 */
	public final static int REFLESH_DOWN = 1024;
	// 上传完成
	public static final int UPLOAD_FINISH = 1023;
	// 刷新上传列表
	public static final int DIALOG_UPLOAD = 1022;

	/**
	 * Order matters: views and the download adapter are bound first, then initTopBar, initBtnFav
	 * and initBtnUpload. Next, preferences supply username and logout, which the channels and
	 * checkLogin need, and setUploadView runs last, once every grid and adapter exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myyouku);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("state")) {
			state = bundle.getInt("state");
		} else {
			// Fallback used when the intent carries no state extra.
			state = 7;
		}

		to_upload = getIntent().getBooleanExtra("FromMyApplication", false);
		// Overrides the static tab index so that the final setUploadView opens the upload panel.
		if (to_upload)
			btnIndex = UPLOAD;
		this_ = this;
		// The parent must be an ActivityGroup, or this cast throws ClassCastException; the
		// container is looked up in the parent's window, not in this layout.
		container = (RelativeLayout) ((ActivityGroup) getParent()).getWindow()
				.findViewById(R.id.jxcontent);

		l_fav = (LinearLayout) findViewById(R.id.linearLayout_fav);
		l_upload = (LinearLayout) findViewById(R.id.linearLayout_upload);
		ll_fav = (LinearLayout) findViewById(R.id.linearLayout_gv_fav);
		ll_upload = (LinearLayout) findViewById(R.id.linearLayout_gv_upload);

		l_download = (LinearLayout) findViewById(R.id.linearLayout_download);
		ll_download = (LinearLayout) findViewById(R.id.linearLayout_gv_download);
		download_null_layoutView = findViewById(R.id.download_null_layout);
		// Download rows come from DownloadDB. The click listener indexes this same list by grid
		// position, so it must stay the list the adapter shows; REFLESH_DOWN swaps both together.
		downloadInfos = DownloadDB.getList();
		downloadAdapter = new DownloadAdapter(this_, downloadInfos);
		gridView_download = (GridView) findViewById(R.id.gv_download);
		gridView_download.setAdapter(downloadAdapter);
		gridView_download.setOnItemClickListener(downloadOnItemClickListener);

		// 手里没视频
		nofavView = findViewById(R.id.myyouku_nofav);
		closetip = (Button) findViewById(R.id.closetip);
		closetip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.tip).setVisibility(View.GONE);
			}
		});
		upload_novideos = (TextView) findViewById(R.id.upload_novideos);
		btn_download_edit = (Button) findViewById(R.id.btn_down_edit);

		btn_download = (Button) findViewById(R.id.btn_download);
		btn_download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnIndex = DOWNLOAD;
				setUploadView();
			}
		});
		// 编辑下载
		btn_download_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles edit mode and flips the button label between finish and edit; while
				// editing, the item click listener ignores taps.
				if (!download_edit) {
					download_edit = true;

					btn_download_edit.setText(R.string.fav_finish);
				} else {
					download_edit = false;
					btn_download_edit.setText(R.string.fav_edit);
				}
				downloadAdapter.setEdit(download_edit);
				downloadAdapter.notifyDataSetChanged();
			}
		});

		// favorite
		btn_fav = (Button) findViewById(R.id.btn_favorite);
		btn_fav.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Favorites clears the upload flag so later detail and long-click handling reads
				// from the favorite channel.
				isUpload = false;
				btnIndex = FAVORITE;
				setUploadView();
			}
		});
		// upload
		btn_upload = (Button) findViewById(R.id.btn_upload);
		btn_upload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isUpload = true;
				btnIndex = UPLOAD;
				setUploadView();
			}
		});
		initTopBar();
		initBtnFav();
		initBtnUpload();
		// Uses the parent TabBarActivity's default preferences, the same store the login handler
		// writes to.
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences((TabBarActivity) MyYoukuActivity.this_
						.getParent());
		username = sharedPreferences.getString("username", "");
		// logout is "1" after an explicit logout and "0" after a login, defaulting to "0";
		// together with username it decides checkLogin's answer.
		logout = sharedPreferences.getString("logout", "0");

		channel = Youku.getFavoriteChannel();
		// The upload channel is keyed by the stored username, which is an empty string when none
		// was saved.
		channelUpload = Youku.getUploadChannel(username);

		gridview = (GridView) findViewById(R.id.gv_favorite);
		gridViewAdapter = new FavAdapter(gridview.getContext(), gridview,
				handler);
		gridViewAdapter.setFavEdit(false);
		gridViewAdapter.setData(channel);
		gridview.setAdapter(gridViewAdapter);

		/*
		 * fav scroll
		 */
		gridview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Paging is checked only when scrolling stops. lastVisibleItem is one past the
					// last visible position: for example, first position 20 with 12 children gives
					// 32.
					firstVisibleItem = view.getFirstVisiblePosition();
					visibleItemCount = view.getChildCount();
					int lastVisibleItem = firstVisibleItem + visibleItemCount;
					fetchFavNextPage(lastVisibleItem);
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// Rows are first taken from the upload channel's current list; later fetches replace them
		// through setData.
		gridview_upload = (GridView) findViewById(R.id.gv_upload);
		gridViewAdapter_upload = new UploadAdapter(this, gridview_upload,
				channelUpload.videoList);
		gridViewAdapter_upload.setEdit(false);
		gridViewAdapter_upload.setData(channelUpload.videoList);
		gridview_upload.setAdapter(gridViewAdapter_upload);
		gridview_upload.setOnItemClickListener(uploadItemClickListener);

		/*
		 * Upload Fragment scroll
		 */

		gridview_upload.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					firstVisibleItem = view.getFirstVisiblePosition();
					visibleItemCount = view.getChildCount();
					int lastVisibleItem = firstVisibleItem + visibleItemCount;
					fetchUploadNextPage(lastVisibleItem);
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		gridViewAdapter_upload.notifyDataSetChanged();
		// Shows the panel for the current btnIndex and may start the first fetch.
		setUploadView();
	} // oncreate

	/**
	 * Requests the next favorites page only when no fetch is running, the view is within 10 items
	 * of the loaded count, the server reports more videos, and fewer than 150 are loaded. Example:
	 * with nowSize 40 and totalVideo 100, lastVisibleItem 32 passes (32 >= 30) and a fetch starts,
	 * while 29 does nothing.
	 */
	private void fetchFavNextPage(int lastVisibleItem) {
		if (!channel.isFetching && lastVisibleItem >= (channel.nowSize - 10)
				&& channel.nowSize < channel.totalVideo && channel.nowSize < 150) {
			// Forces getFavData to run its task even though totalVideo is already known.
			isFetchNext = true;
			getFavData();
		}
	}

	/**
	 * Same rule for the upload list; at 150 or more loaded items paging stops even if totalVideo
	 * is larger.
	 */
	private void fetchUploadNextPage(int lastVisibleItem) {
		if (!channelUpload.isFetching
				&& lastVisibleItem >= (channelUpload.nowSize - 10)
				&& channelUpload.nowSize < channelUpload.totalVideo
				&& channelUpload.nowSize < 150) {
			isFetchNext = true;
			getUploadFiles();
		}
	}

	private void initBtnUpload() {
		btn_upload_upload = (Button) findViewById(R.id.btn_upload_upload);
		btn_upload_upload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the separate upload screen.
				popup();
			}
		});

		btn_upload_edit = (Button) findViewById(R.id.btn_upload_edit);
		btn_upload_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering edit mode hides the edit, refresh and upload buttons and shows finish;
				// finishEditUpload restores them.
				btn_upload_edit.setVisibility(View.GONE);
				btn_upload_refresh.setVisibility(View.GONE);
				btn_upload_upload.setVisibility(View.GONE);
				btn_upload_edit_finish.setVisibility(View.VISIBLE);
				gridViewAdapter_upload.setEdit(true);
				gridViewAdapter_upload.notifyDataSetChanged();
			}
		});

		btn_upload_edit_finish = (Button) findViewById(R.id.upload_edit_finish);
		btn_upload_edit_finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishEditUpload();
			}
		});
		btn_upload_refresh = (Button) findViewById(R.id.btn_upload_refresh);
		btn_upload_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops the shared cached upload channel before getUploadFiles asks Youku for the
				// channel again.
				Youku.uploadChannel = null;
				getUploadFiles();
			}
		});
	}

	private void initBtnFav() {
		btn_fav_edit = (Button) findViewById(R.id.btn_fav_edit);
		btn_fav_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_fav_edit.setVisibility(View.GONE);
				btn_fav_edit_finish.setVisibility(View.VISIBLE);
				btn_fav_refresh.setVisibility(View.GONE);
				gridViewAdapter.setFavEdit(true);
				gridViewAdapter.notifyDataSetChanged();
			}
		});

		btn_fav_refresh = (Button) findViewById(R.id.btn_fav_refresh);
		btn_fav_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops the shared cached favorite channel before getFavData asks Youku for it
				// again.
				Youku.favoriteChannel = null;
				getFavData();
			}
		});

		btn_fav_edit_finish = (Button) findViewById(R.id.btn_fav_finish);
		// Finish stays hidden until edit mode starts.
		btn_fav_edit_finish.setVisibility(View.GONE);
		btn_fav_edit_finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishEditFav();
			}
		});
	}

	public void initTopBar() {
		searchText = (AutoCompleteTextView) findViewById(R.id.search_box);

		keyList = new ArrayList<SearchKey>();
		btn_playHistory = (TextView) findViewById(R.id.btn_history);
		btn_login = (TextView) findViewById(R.id.btn_login);
		// Shows the account name when a login is already flagged.
		if (Youku.USER_LOGLIN) {
			btn_login.setText(Youku.loginAccount);
		}

		btn_login.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Youku.USER_LOGLIN) {
					// check uploading first.
					Iterator<String> iter = ActivityUploadMain.getQUEUE()
							.keySet().iterator();
					// If any queued upload has status 0, the logout prompt uses the upload warning
					// text instead of the plain one, and the loop returns after the first match.
					// Both dialogs receive dListener, which calls logout.
					while (iter.hasNext()) {
						String key = iter.next();
						VideoUploadInfo info = ActivityUploadMain.getQUEUE()
								.get(key);
						if (info.getStatus() == 0) {
							Youku.alertDialog(this_, dListener,
									getString(R.string.log_out_warning));
							return;
						}
					}

					Youku.alertDialog(this_, dListener,
							getString(R.string.text_logout_tip));
				} else {
					// Without a network, TabBarActivity.alertNetWorkSet is called instead of
					// opening the login popup.
					if (!Youku.hasInternet()) {
						TabBarActivity.alertNetWorkSet();
					} else {
						doLogin();
					}
				}
			}
		});

		searchText.clearFocus();
		skeyAdapter = new SearchKeysAdapter(this,
				R.layout.search_relation, R.id.search_keys);
		skeyAdapter.setList(keyList);
		searchText.setAdapter(skeyAdapter);
		searchText.addTextChangedListener(this);
		// Suggestions are requested from the first typed character.
		searchText.setThreshold(1);
		searchText.setOnItemClickListener(listItemListener());
		// The box is wired up and then hidden right away in this layout.
		searchText.setVisibility(View.GONE);

		historyPopWindow = new HistoryPopWindow(
				(TabBarActivity) MyYoukuActivity.this_.getParent(), handler,
				state, btn_playHistory);

		// Logged-in users get history from the server, which arrives later as C_HISTORY_OK or
		// C_HISTORY_ERR; guests get local SQLite history at once. If initPopupWindow returns true,
		// the popup is refreshed and shown; otherwise it is created with the loading flag set.
		btn_playHistory.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!Youku.hasInternet())
					TabBarActivity.alertNetWorkSet();
				else {
					if (Youku.USER_LOGLIN) {
						initHistory();
					} else {
						historyPopWindow.setData(SQLite.getPlayHistory());
					}
					if (historyPopWindow.initPopupWindow()) {
						historyPopWindow.refreshData();
						historyPopWindow.show();
					} else {
						historyPopWindow.setShowLoading(true);
						historyPopWindow.createPopupWindow();
					}
				}
			}
		});
	}

	/**
	 * Hides every panel, downloads included, and reuses the empty-state view with the
	 * not-logged-in text.
	 */
	private void setViewNoLogin() {
		l_fav.setVisibility(View.GONE);
		ll_fav.setVisibility(View.GONE);
		l_upload.setVisibility(View.GONE);
		ll_upload.setVisibility(View.GONE);
		nofavView.setVisibility(View.VISIBLE);
		upload_novideos.setText(R.string.upload_nologin);

		l_download.setVisibility(View.GONE);
		ll_download.setVisibility(View.GONE);
	}

	/**
	 * Switches to the logged-out layout only when nobody is logged in and the download tab is not
	 * selected, so the download panel stays visible after a logout. It then hides the soft
	 * keyboard for whichever view has focus.
	 */
	public void initNoLogin() {
		if (!checkLogin() && btnIndex != DOWNLOAD)
			setViewNoLogin();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		searchText.clearFocus();
		View view = getCurrentFocus();
		if (null != view) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * The login popup reports back through handler, with C_LOGIN_OK or C_LOGIN_ERR handled below.
	 */
	public void doLogin() {
		LoginPopupWindow loginPopupWindow = new LoginPopupWindow(
				(TabBarActivity) MyYoukuActivity.this_.getParent(), handler,
				state, btn_playHistory);
		loginPopupWindow.createPopupWindow();
	}

	/**
	 * Starts the upload screen as an ordinary activity rather than inside the container, passing
	 * only state.
	 */
	private void popup() {

		Intent intent = new Intent(this, ActivityUploadMain.class);
		Bundle bundle = new Bundle();
		bundle.putInt("state", state);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	public String username;
	private SharedPreferences sharedPreferences;

	/**
	 * 开始播放本地视频
	 * 
	 * @param vid
	 */
	private void startPlayer(String vid) {
		// The vid argument is passed as the path extra.
		Intent intent = new Intent(this_, VideoPlayerLocal.class);
		Bundle bundle = new Bundle();
		bundle.putString("path", vid);
		bundle.putInt("type", 10);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Taps are ignored in edit mode. A live entry in DownloadProcessor's queue, keyed by task id,
	 * takes precedence over the stored row: queued states 0 or 5 are set to 3, states 3 or 2 start
	 * a new single-item DownloadProcessor, and state 1 plays the video. With no queue entry,
	 * stored states 0, 3, 5 or 2 start a processor and state 1 plays; any other state does
	 * nothing.
	 */
	AdapterView.OnItemClickListener downloadOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			F.out("---------------" + position);
			if (!download_edit) {
				DownloadInfo info = downloadInfos.get(position);
				// 从缓存中取出
				DownloadInfo sync_info = DownloadProcessor.getQUEUE().get(
						info.getTaskId());
				if (sync_info != null) {
					if (sync_info.getState() == 0
							|| sync_info.getState() == 5) {
						sync_info.setState(3);
					} else if (sync_info.getState() == 3
							|| sync_info.getState() == 2) {
						DownloadProcessor processor = new DownloadProcessor(
								getApplicationContext(),
								new String[] { sync_info.getVid() },
								new String[] { sync_info.getTitle() }, 1);
						processor
								.setOnProcessorPrepared(new DownloadProcessor.OnProcessorPrepared() {
									@Override
									public void onPrepared() {
										// Redraws the download grid once the processor is ready;
										// REFLESH_DOWN reloads from DownloadDB only if
										// isLocalVideoNeedRefresh is set.
										handler.sendEmptyMessage(REFLESH_DOWN);
									}
								});
						processor.start();
					} else if (sync_info.getState() == 1) {
						// 跳转页面
						startPlayer(sync_info.getVid());
					}

				} else {
					if (info.getState() == 0
							|| info.getState() == 3
							|| info.getState() == 5
							|| info.getState() == 2) {
						DownloadProcessor processor = new DownloadProcessor(
								getApplicationContext(),
								new String[] { info.getVid() },
								new String[] { info.getTitle() }, 1);
						processor
								.setOnProcessorPrepared(new DownloadProcessor.OnProcessorPrepared() {
									@Override
									public void onPrepared() {
										handler.sendEmptyMessage(REFLESH_DOWN);
									}
								});
						processor.start();
					} else if (info.getState() == 1) {
						// 跳转页面
						startPlayer(info.getVid());
					}
				}

			}
		}
	};
	private Button closetip;

	/**
	 * Shows a dialog that cannot be cancelled; its confirm button reopens the form that failed.
	 * C_LOGIN_ERR and C_REG_NETWORK_ERR create a new login popup. The registration errors re-show
	 * the static register window if it exists, or else create a register popup. Any other code
	 * just closes the dialog.
	 */
	public void alertLoginError(int msg, final int errcode) {
		new AlertDialog.Builder(this)
				.setTitle("")
				.setMessage(msg)
				.setNegativeButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
								switch (errcode) {
								case C_LOGIN_ERR:
								case C_REG_NETWORK_ERR:
									LoginPopupWindow loginPopupWindow = new LoginPopupWindow(
											MyYoukuActivity.this_, handler,
											state, btn_playHistory);
									loginPopupWindow.createPopupWindow();
									break;
								case C_REG_NETWORK_FAIL:
								case C_REG_PARAM_FAIL:
								case C_REG_USER_VER:
								case C_REG_EMAIL_VER:
								case C_REG_PARAM_ERR:
									if (RegisterPopupWindow.popupWindow != null) {
										// reopen
										RegisterPopupWindow.popupWindow
												.showAtLocation(btn_playHistory,
														Gravity.CENTER, 0, 0);
									} else {
										RegisterPopupWindow registerPopupWindow = new RegisterPopupWindow(
												MyYoukuActivity.this_, handler,
												state, btn_playHistory);
										registerPopupWindow
												.createPopupWindow();
									}
									break;
								}
							}
						}).setCancelable(false).show();
	}

	// 获取历史
	public void initHistory() {

		// A new Channel replaces the shared history channel before each fetch, so C_HISTORY_OK
		// shows only the newly fetched list.
		Youku.historyChannel = new Channel();
		GetHistoryTask historyTask = new GetHistoryTask(Youku.historyChannel);
		historyTask.execute(new Handler[] { handler });
	}

	static final int C_LOGIN_OK = 801;

	/**
	 * Called on C_REG_OK to log in with the credentials held in Youku; the result returns to
	 * handler.
	 */
	private void autoDoLogin() {
		LoginTask loginTask = new LoginTask(Youku.userName, Youku.password);
		loginTask.execute(new Handler[] { handler });
	}

	/**
	 * Message codes used by handleMessage; each must be distinct, since a duplicate value in the
	 * switch would not compile.
	 */
	static final int C_LOGIN_ERR = 802;
	final static int C_HISTORY_ERR = 2200;
	final static int C_HISTORY_OK = 2201;
	final static int C_REG_NETWORK_FAIL = 806;
	final static int C_REG_PARAM_FAIL = 807;
	final static int C_REG_OK = 812;
	final static int C_REG_USER_VER = 808;
	final static int C_REG_EMAIL_VER = 809;
	final static int C_REG_PARAM_ERR = 810;
	final static int C_REG_NETWORK_ERR = 811;
	final static int C_GET_VIDEO_URL = 501;
	final static int C_GET_VIDEO_URL_ERR = 500;
	final static int C_FAV_DEL = 820;
	final static int C_FAV_DEL_FAIL = 824;
	final static int C_FAV_DEL_ERR = 825;
	final static int C_FETCH_UPLOAD_OK = 830;
	final static int C_FETCH_UPLOAD_ERR = 831;
	final static int C_UPLOAD_DEL_OK = 840;
	final static int C_UPLOAD_DEL_NOPERMISSION = 842;
	final static int C_UPLOAD_DEL_INPK = 843;
	final static int C_UPLOAD_DEL_INRECOMMEND = 844;
	final static int C_SEARCH_KEY = 1101;

	/**
	 * Opens the detail screen for a history entry. cur_data must be set first, because its title
	 * fills the top bar; C_HISTORY_CLICK does this before calling.
	 */
	public void goDetailHistory(int duration, String vid) {
		Intent intent = new Intent(this, Detail.class);
		Bundle bundle = new Bundle();
		bundle.putInt("state", state);
		bundle.putInt("duration", duration);
		bundle.putString("vid", vid);
		intent.putExtras(bundle);

		addPlayHistory();
		TabBarActivity.topbar.setVisibility(View.VISIBLE);
		((TextView) TabBarActivity.topbar.findViewById(R.id.channelname))
				.setText(cur_data.title);
		((AutoCompleteTextView) TabBarActivity.topbar
				.findViewById(R.id.search_box)).setVisibility(View.GONE);
		addDetailView(intent);

	}

	/**
	 * Only sets TabBarActivity.limbo to 1.
	 */
	private void addPlayHistory() {
		TabBarActivity.limbo = 1;
	}

	final static int C_SHOW_DETAIL_SMALL = 100;
	final static int C_UPLOAD_ITEM_CLICK = 101;

	/**
	 * Created during construction on the UI thread, so every task and popup message is handled
	 * there and can touch views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			F.out("myouuu=====" + msg.what);
			switch (msg.what) {

			case C_LOGIN_ERR:
				alertLoginError(R.string.text_login_err, C_LOGIN_ERR);
				break;
			// Saves the session to the parent's preferences, then mirrors username and logout in
			// fields so that checkLogin passes. isFetchNext is cleared, so the tab refresh below
			// fetches only when the channel's total calls for it.
			case C_LOGIN_OK:
				// 登陆后存储账号信息
				PreferenceManager
						.getDefaultSharedPreferences((TabBarActivity) MyYoukuActivity.this_
								.getParent())
						.edit()
						.putString("username", Youku.userName)
						.putString("password", Youku.password)
						.putString("sessionid", Youku.sessionid)
						.putString("cookie", Youku.cookieString)
						.putString("loginAccount", Youku.loginAccount)
						.putString("logout", "0").commit();
				historyPopWindow.resetPopupWindow();
				btn_login.setText(Youku.loginAccount);
				logout = "0";
				username = Youku.userName;
				isFetchNext = false;
				// The panel is redrawn only if a login-dependent tab is showing; downloads need no
				// refresh.
				if (btnIndex == UPLOAD || btnIndex == FAVORITE)
					setUploadView();
				break;
			case C_REG_NETWORK_FAIL:
				alertLoginError(R.string.register_network_error,
						C_REG_NETWORK_FAIL);
				break;
			case C_REG_PARAM_FAIL:
				alertLoginError(R.string.register_param_error,
						C_REG_PARAM_FAIL);
				break;
			case C_REG_USER_VER:
				alertLoginError(R.string.text_user_ver, C_REG_USER_VER);
				break;
			case C_REG_EMAIL_VER:
				alertLoginError(R.string.text_email_err, C_REG_EMAIL_VER);
				break;
			case C_REG_PARAM_ERR:
				alertLoginError(R.string.register_param_error,
						C_REG_PARAM_ERR);
				break;
			case C_REG_NETWORK_ERR:
				alertLoginError(R.string.register_network_error,
						C_REG_NETWORK_ERR);
				break;
			case C_GET_VIDEO_URL_ERR:
				// Uses the one-argument overload, whose dialog only closes.
				alertLoginError(R.string.novideo_url);
				break;
			// A null or empty URL counts as no playable video. Otherwise the detail screen opens
			// in mode 2 for cur_data, which the click that started the check has already set.
			case C_GET_VIDEO_URL:
				VideoDetail videoDeatil = (VideoDetail) msg.obj;
				if (videoDeatil.getVideoUrl() == null
						|| "".equals(videoDeatil.getVideoUrl())) {
					alertLoginError(R.string.novideo_url);

				} else {

					dialogButton(2, cur_data);
				}
				break;
			// Ends the loading state, shows the fetched list, and opens the popup if it is not
			// already visible.
			case C_HISTORY_OK:
				historyPopWindow.setShowLoading(false);
				historyPopWindow.setData(Youku.historyChannel.videoList);
				historyPopWindow.refreshData();
				if (!historyPopWindow.getShowing()) {
					historyPopWindow.show();
				}
				break;
			// On failure an empty list replaces any stale data, followed by a toast.
			case C_HISTORY_ERR:
				historyPopWindow.setShowLoading(false);
				historyPopWindow.setData(new ArrayList<DataPackage>());
				historyPopWindow.refreshData();
				if (!historyPopWindow.getShowing()) {
					historyPopWindow.show();
				}
				Youku.showToast(getString(R.string.history_get_err), 5);
				break;
			case C_REG_OK:
				Youku.showToast(getString(R.string.text_register_ok),
						Gravity.CENTER);
				autoDoLogin();
				break;
			case C_SHOW_DETAIL_SMALL:
				showDertailSmall(msg.arg1);
				break;
			// arg1 is an index into the uploaded-video list, already shifted past the uploading
			// entries. On the upload tab the playback URL is checked first and the detail opens
			// from C_GET_VIDEO_URL; on other tabs the detail opens at once in mode 2.
			case C_UPLOAD_ITEM_CLICK:
				if (btnIndex == UPLOAD) {
					cur_data = channelUpload.videoList.get(msg.arg1);
					checkVideoUrl(cur_data.vid, VIDEO_FORMAT);
					break;
				}
				if (btnIndex == FAVORITE) {
					cur_data = channel.videoList.get(msg.arg1);
				} else if (btnIndex == DOWNLOAD) {
					cur_data = channelUpload.videoList.get(msg.arg1);
				}
				dialogButton(2, cur_data);
				break;
			// obj carries the DataPackage and arg1 the duration passed to the detail screen.
			case C_HISTORY_CLICK:
				cur_data = (DataPackage) msg.obj;
				goDetailHistory(msg.arg1, cur_data.vid);
				historyPopWindow.dismiss();
				break;
			// On the upload side the URL check runs first; otherwise the detail opens in mode 1.
			// Here return and break both just end the handling.
			case C_LONG_CLICK_REPLY_FAV:
				if (isUpload) {
					checkVideoUrl(cur_data.vid, VIDEO_FORMAT);
					return;
				}
				dialogButton(1, cur_data);
				break;

			case C_SHOW_POPUP:
				popup();
				break;
			// Same as the favorite reply, but the direct detail opens in mode 2.
			case C_LONG_CLICK_REPLY_UPLOAD:
				if (isUpload) {
					checkVideoUrl(cur_data.vid, VIDEO_FORMAT);
					return;
				}
				dialogButton(2, cur_data);
				break;
			// 删除
			case C_FAV_DEL:
				Toast.makeText(getApplicationContext(),
						getString(R.string.text_fav_del_success),
						Toast.LENGTH_SHORT).show();
				// Clears isFetchNext so the next getFavData does not force a refetch.
				isFetchNext = false;
				break;
			// 删除
			case C_FAV_DEL_ERR:
				Toast.makeText(getApplicationContext(),
						getString(R.string.text_fav_del_fail),
						Toast.LENGTH_SHORT).show();
				break;
			// 删除
			case C_FAV_DEL_FAIL:
				Toast.makeText(getApplicationContext(),
						getString(R.string.text_fav_del_fail),
						Toast.LENGTH_SHORT).show();
				break;
			case C_END_LOAD:
				if (isLoadDialogShow) {
					TabBarActivity.closeLoading();
					isLoadDialogShow = false;
				}
				break;
			// nowSize is set from the list actually loaded, for example 20 after one page and 40
			// after two, and the paging rule compares it with totalVideo. The favorites panel is
			// touched only when the favorites tab is selected or the screen was not opened for
			// uploads.
			case C_FETCH_DATA_OK_FAV:
				isFetchNext = false;
				channel.nowSize = channel.videoList.size();
				gridViewAdapter.setData(channel);
				if (isLoadDialogShow) {
					TabBarActivity.closeLoading();
					isLoadDialogShow = false;
				}
				if (!to_upload || btnIndex == FAVORITE) {
					if (channel.nowSize > 0) {
						nofavView.setVisibility(View.GONE);
						gridViewAdapter.notifyDataSetChanged();
						l_fav.setVisibility(View.VISIBLE);
						ll_fav.setVisibility(View.VISIBLE);
					} else {
						upload_novideos.setText(R.string.upload_nofav);
						nofavView.setVisibility(View.VISIBLE);
						l_fav.setVisibility(View.VISIBLE);
						ll_fav.setVisibility(View.GONE);
					}
					if (isLoadDialogShow) {
						TabBarActivity.closeLoading();
						isLoadDialogShow = false;
					}
				}
				break;
			case C_FETCH_UPLOAD_ERR:
				if (isLoadDialogShow) {
					TabBarActivity.closeLoading();
					isLoadDialogShow = false;
				}
				Toast.makeText(getApplicationContext(),
						R.string.data_error_retry, Toast.LENGTH_SHORT).show();
				break;
			// Same bookkeeping for the upload list, but the grid is refreshed whatever tab is
			// selected.
			case C_FETCH_UPLOAD_OK:
				channelUpload.nowSize = channelUpload.videoList.size();
				isFetchNext = false;
				gridViewAdapter_upload.setData(channelUpload.videoList);
				if (gridViewAdapter_upload != null)
					gridViewAdapter_upload.notifyDataSetChanged();
				if (isLoadDialogShow) {
					TabBarActivity.closeLoading();
					isLoadDialogShow = false;
				}
				break;

			case C_UPLOAD_DEL_OK:
				Toast.makeText(getApplicationContext(),
						R.string.upload_del_success, Toast.LENGTH_SHORT).show();
				// getUploadFiles fetches again only when totalVideo is not positive or isFetchNext
				// is set; edit mode ends either way.
				getUploadFiles();
				finishEditUpload();
				break;

			case C_UPLOAD_DEL_NOPERMISSION:
				Toast.makeText(getApplicationContext(),
						R.string.upload_del_nopermission, Toast.LENGTH_SHORT)
						.show();
				break;

			case C_UPLOAD_DEL_INPK:
				Toast.makeText(getApplicationContext(),
						R.string.upload_del_inpk, Toast.LENGTH_SHORT).show();
				break;

			case C_UPLOAD_DEL_INRECOMMEND:
				Toast.makeText(getApplicationContext(),
						R.string.upload_del_inrecommend, Toast.LENGTH_SHORT)
						.show();
				break;

			// Suggestions have arrived in keyList1, which becomes both the adapter's list and
			// keyList, so suggestion clicks index the list on screen.
			case C_SEARCH_KEY:
				if (skeyAdapter != null) {
					skeyAdapter.setNotifyOnChange(true);
					skeyAdapter.setList(keyList1);
					keyList = keyList1;
					skeyAdapter.notifyDataSetChanged();
				}
				break;
			// 刷新上传列表
			case DIALOG_UPLOAD:
				// Rebuilds the uploading rows from the upload queue before redrawing.
				gridViewAdapter_upload.initUploadData();
				gridViewAdapter_upload.notifyDataSetChanged();

				break;
			// 上传完成，正在转码
			case UPLOAD_FINISH:
				gridViewAdapter_upload.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "上传成功正在转码中",
						Toast.LENGTH_SHORT).show();

				break;

			// 刷新下载列表
			case REFLESH_DOWN:

				// The reload from DownloadDB happens once per raised flag; the redraw happens on
				// every message.
				if (isLocalVideoNeedRefresh) {
					isLocalVideoNeedRefresh = false;
					downloadInfos = DownloadDB.getList();
					downloadAdapter.setData(downloadInfos);
				}
				downloadAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	/*
	 * Popmenu click
	 */

	private void showDertailSmall(int position) {
		if (!isUpload) {
			cur_data = channel.videoList.get(position);
		} else {
			cur_data = channelUpload.videoList.get(position);
		}

		detailPopWindow = new DetailPopWindow(this, cur_data, handler, 4);
		popupWindow = detailPopWindow.createPopuWindow();

		popupWindow.showAtLocation(gridview, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * Position 0 is ignored, the next positions map to the uploading entries from initUploadData,
	 * and the rest map to uploaded videos. Example with 2 uploading: positions 1 and 2 act on
	 * uploading entries 0 and 1, and position 3 becomes uploaded index 0 via C_UPLOAD_ITEM_CLICK.
	 */
	private AdapterView.OnItemClickListener uploadItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			List<VideoUploadInfo> uploadingData = gridViewAdapter_upload
					.initUploadData();
			if (position == 0)
				return;
			// 先列出正在上传的视频，其后是已上传的视频
			if (position <= uploadingData.size()) {
				VideoUploadInfo vui = uploadingData.get(position - 1);
				// Status 0 toggles pause and status 5 is moved to 7; status 3 only shows a wait
				// toast.
				if (vui.getStatus() == 0)
					vui.setPaused(!vui.isPaused());
				if (vui.getStatus() == 5) {

					vui.setStatus(7);

				}
				if (vui.getStatus() == 3) {
					Toast.makeText(MyYoukuActivity.this, R.string.wait,
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				Message message = Message.obtain();
				message.what = C_UPLOAD_ITEM_CLICK;
				message.arg1 = position - uploadingData.size() - 1;
				handler.sendMessage(message);
			}

		}
	};
	private boolean download_edit = false;

	/**
	 * Builds the detail intent: i goes into isfullscreen, isFav is true only on the favorites tab,
	 * and isupload copies the static flag. The top-bar title reads the cur_data field rather than
	 * dp, and every caller passes cur_data.
	 */
	private void dialogButton(int i, DataPackage dp) {

		Intent intent = new Intent(this, Detail.class);
		Bundle bundle = new Bundle();
		bundle.putInt("isfullscreen", i);
		bundle.putString("vid", dp.vid);
		bundle.putInt("state", state);
		bundle.putBoolean("isupload", isUpload);
		if (btnIndex == FAVORITE)
			bundle.putBoolean("isFav", true);
		else
			bundle.putBoolean("isFav", false);
		intent.putExtras(bundle);
		addPlayHistory();

		TabBarActivity.topbar.setVisibility(View.VISIBLE);
		((TextView) TabBarActivity.topbar.findViewById(R.id.channelname))
				.setText(cur_data.title);
		((AutoCompleteTextView) TabBarActivity.topbar
				.findViewById(R.id.search_box)).setVisibility(View.GONE);
		addDetailView(intent);
	}

	/**
	 * Starts the intent under the id Module in the parent's LocalActivityManager and makes its
	 * decor view the container's only child, filling it.
	 */
	private void addDetailView(Intent intent) {

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		view = ((ActivityGroup) this_.getParent()).getLocalActivityManager()
				.startActivity("Module", intent).getDecorView();
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		container.removeAllViews();
		container.addView(view);
		this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	/**
	 * favorites data
	 */
	private void getFavData() {
		channel = Youku.getFavoriteChannel();
		channel.url = Youku.getFavorites();
		if (channel.totalVideo == -1 || isFetchNext) {
			isLoadDialogShow = true;
			TabBarActivity.showLoading();
			GetFavoriteTask ff = new GetFavoriteTask(channel);
			ff.execute(new Handler[] { handler });
		}
	}

	/**
	 * The uploading rows are rebuilt on every call. A fetch runs only when totalVideo is zero or
	 * less, or isFetchNext is set, and only then is the list URL assigned.
	 */
	private void getUploadFiles() {
		gridViewAdapter_upload.initUploadData();
		channelUpload = Youku.getUploadChannel(username);
		if (channelUpload.totalVideo <= 0 || isFetchNext) {
			channelUpload.url = Youku.getUploadList(username);
			isLoadDialogShow = true;
			TabBarActivity.showLoading();
			UploadTask ffFav = new UploadTask(channelUpload);
			ffFav.execute(new Handler[] { handler });
		}
	}

	private String logout;

	/**
	 * Logged in means logout is not "1" and username is non-empty. The answer is also written to
	 * Youku.USER_LOGLIN, so every call updates that shared flag.
	 */
	public boolean checkLogin() {
		boolean result;
		if ("1".equals(logout) || username == null || "".equals(username)) {
			Youku.USER_LOGLIN = false;
			result = false;

		} else {
			Youku.USER_LOGLIN = true;
			result = true;
		}
		return result;
	}

	/**
	 * Each branch highlights its own tab button and shows its panels; favorites and uploads first
	 * require checkLogin, or else show the logged-out layout. Afterwards both adapters' edit flags
	 * are cleared and the search box loses focus.
	 */
	private void setUploadView() {
		if (!Youku.hasInternet() && btnIndex != DOWNLOAD) {
			btnIndex = DOWNLOAD;
			TabBarActivity.alertNetWorkSet();
			// Ends after one recursion, because the download branch does not require a network.
			setUploadView();
		} else {
			switch (btnIndex) {
			case DOWNLOAD:
				btn_download.requestFocus();
				btn_download.setBackgroundResource(R.drawable.jxmovie_onfocus);
				if (downloadInfos == null || downloadInfos.size() == 0) {
					download_null_layoutView.setVisibility(View.VISIBLE);
					gridView_download.setVisibility(View.GONE);
				} else {
					download_null_layoutView.setVisibility(View.GONE);
					gridView_download.setVisibility(View.VISIBLE);
				}

				btn_fav.setBackgroundResource(R.drawable.jxtv_normal);
				btn_upload.setBackgroundResource(R.drawable.jxvariety_normal);
				l_fav.setVisibility(View.GONE);
				l_upload.setVisibility(View.GONE);
				ll_fav.setVisibility(View.GONE);
				ll_upload.setVisibility(View.GONE);
				nofavView.setVisibility(View.GONE);
				l_download.setVisibility(View.VISIBLE);
				ll_download.setVisibility(View.VISIBLE);

				break;
			case FAVORITE:
				l_download.setVisibility(View.GONE);
				ll_download.setVisibility(View.GONE);
				btn_fav.requestFocus();
				btn_download
						.setBackgroundResource(R.drawable.jxmovie_normal);
				btn_fav.setBackgroundResource(R.drawable.jxtv_onfocus);
				btn_upload.setBackgroundResource(R.drawable.jxvariety_normal);
				if (!checkLogin()) {
					setViewNoLogin();
					break;
				}
				getFavData();

				// nowSize can still be 0 while a fetch is running; the empty view is then held
				// back until C_FETCH_DATA_OK_FAV decides.
				if (channel.nowSize > 0) {
					gridview.setSelection(0);
					l_fav.setVisibility(View.VISIBLE);
					ll_fav.setVisibility(View.VISIBLE);
				} else {
					if (!isLoadDialogShow) {
						upload_novideos.setText(R.string.upload_nofav);
						nofavView.setVisibility(View.VISIBLE);
					}
					l_fav.setVisibility(View.VISIBLE);
					ll_fav.setVisibility(View.GONE);
				}
				l_upload.setVisibility(View.GONE);
				ll_upload.setVisibility(View.GONE);

				break;
			case UPLOAD:
				l_download.setVisibility(View.GONE);
				ll_download.setVisibility(View.GONE);
				btn_upload.requestFocus();
				btn_download
				.setBackgroundResource(R.drawable.jxmovie_normal);
				btn_upload.setBackgroundResource(R.drawable.jxvariety_onfocus);
				btn_fav.setBackgroundResource(R.drawable.jxtv_normal);
				if (!checkLogin()) {
					setViewNoLogin();
					break;
				}
				if (gridViewAdapter_upload != null)
					gridViewAdapter_upload.initUploadData();
				getUploadFiles();
				// Cached upload data is shown at once when a total is known, before any new fetch
				// result arrives.
				if (channelUpload != null && channelUpload.totalVideo > 0) {
					gridview_upload.setSelection(0);
					gridViewAdapter_upload.setData(channelUpload.videoList);
					gridViewAdapter_upload.notifyDataSetChanged();
				}
				nofavView.setVisibility(View.GONE);
				l_fav.setVisibility(View.GONE);
				l_upload.setVisibility(View.VISIBLE);
				ll_fav.setVisibility(View.GONE);
				ll_upload.setVisibility(View.VISIBLE);
				break;
			}
			if (gridViewAdapter != null)
				gridViewAdapter.setFavEdit(false);
			if (gridViewAdapter_upload != null)
				gridViewAdapter_upload.setEdit(false);
			searchText.clearFocus();
		}
	}

	DialogInterface.OnClickListener dListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			logout();
		}
	};

	/**
	 * Uploads with status 0 in the queue are set to status 4 and this app's notifications are
	 * cancelled. The logout flag is saved as "1" before the field mirrors it, so checkLogin
	 * reports logged out both now and after a restart.
	 */
	private void logout() {
		// stop all uploading video
		Set<String> keys = ActivityUploadMain.getQUEUE().keySet();
		for (String key : keys) {
			if (ActivityUploadMain.getQUEUE().get(key).getStatus() == 0)
				ActivityUploadMain.getQUEUE().get(key)
						.setStatus(4);
		}
		NotificationManager nfManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nfManager.cancelAll();

		sharedPreferences.edit().putString("logout", "1").commit();
		logout = "1";
		historyPopWindow.resetPopupWindow();
		TabBarActivity.recreateHis = true;
		Youku.favoriteChannel = null;
		Youku.uploadChannel = null;
		// The favorite adapter receives the now-null shared channel, and the upload adapter an
		// empty list.
		gridViewAdapter.setData(Youku.favoriteChannel);
		gridViewAdapter_upload.setData(new ArrayList<DataPackage>());
		Youku.USER_LOGLIN = false;
		btn_login.setText("");
		// initNoLogin keeps the download panel if that tab is selected.
		initNoLogin();
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	/**
	 * Reverses edit mode for favorites: the edit and refresh buttons return and finish is hidden.
	 */
	public void finishEditFav() {
		btn_fav_edit.setVisibility(View.VISIBLE);
		btn_fav_edit_finish.setVisibility(View.GONE);
		btn_fav_refresh.setVisibility(View.VISIBLE);
		gridViewAdapter.setFavEdit(false);
		gridViewAdapter.notifyDataSetChanged();
	}

	public void finishEditUpload() {
		btn_upload_upload.setVisibility(View.VISIBLE);
		btn_upload_edit.setVisibility(View.VISIBLE);
		btn_upload_refresh.setVisibility(View.VISIBLE);
		btn_upload_edit_finish.setVisibility(View.GONE);
		gridViewAdapter_upload.setEdit(false);
		gridViewAdapter_upload.notifyDataSetChanged();
	}

	public void alertLoginError(int msg) {
		new AlertDialog.Builder(this).setTitle("").setMessage(msg)
				.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
					}
				}).setCancelable(false).show();
	}

	/*
	 * Search
	 */
	public void getSearchKeys() {
		// A new list per request, so an earlier task still running fills a list the adapter no
		// longer takes.
		keyList1 = new ArrayList<SearchKey>();
		GetSearchKeysTask getSearchKeysTask = new GetSearchKeysTask(cur_key,
				keyList1);
		getSearchKeysTask.execute(new Handler[] { handler });
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Each change re-reads the whole box. A trailing newline triggers a search with the trimmed
	 * text; any other text is trimmed and sent for suggestions. Example: "abc\n" searches "abc",
	 * while "ab" fetches suggestions for "ab".
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		cur_key = searchText.getText().toString();
		if (cur_key.endsWith("\r\n") || cur_key.endsWith("\n")) {
			// 调用搜索
			cur_key = cur_key.trim();
			showSearchResult();
		} else {
			cur_key = cur_key.trim();
			getSearchKeys();
		}
	}

	/**
	 * setText fires onTextChanged first, which sets cur_key to the chosen keyword, so
	 * showSearchResult then searches that keyword. arg2 indexes keyList, the list the adapter
	 * received last.
	 */
	public AdapterView.OnItemClickListener listItemListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				searchText.setText(keyList.get(arg2).keyword);
				showSearchResult();
			}
		};
	}

	/**
	 * Like addDetailView, the search screen runs under the id Module and replaces the container
	 * content, but its view keeps default layout parameters.
	 */
	public void showSearchResult() {
		hideKeyboard();

		Intent intent = new Intent(this, SearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("state", state);
		bundle.putInt("search", 1);
		bundle.putString("key", cur_key);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		view = ((ActivityGroup) this_.getParent()).getLocalActivityManager()
				.startActivity("Module", intent).getDecorView();
		container.removeAllViews();
		container.addView(view);
		this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	private void hideKeyboard() {
		// The keyboard is hidden only when the search box has focus.
		if (searchText.isFocused()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for back leaves the key unhandled here, so this activity's default back
		// handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The handler expects C_GET_VIDEO_URL with a VideoDetail in obj, or C_GET_VIDEO_URL_ERR.
	 */
	public void checkVideoUrl(String vid, int format) {
		Task_getVideoUrl gv = new Task_getVideoUrl(vid, format);
		gv.execute(new Handler[] { handler });
	}

	final static int C_FETCH_DATA_OK_FAV = 2801;
	final static int C_END_LOAD = 2800;
	final static int C_LONG_CLICK_REPLY_FAV = 111;
	final static int C_LONG_CLICK_REPLY_UPLOAD = 112;
	final static int C_HISTORY_CLICK = 123;
	final static int C_SHOW_POPUP = 103;
	// 播放地址检查所用的视频格式
	final static int VIDEO_FORMAT = 8;

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the parent's loading indicator on every pause, even one opened elsewhere, and
		// leaves isLoadDialogShow as it was.
		TabBarActivity.closeLoading();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result rebuilds and redraws the upload rows; requestCode, resultCode and data are
		// not read, and super is not called.
		gridViewAdapter_upload.initUploadData();
		gridViewAdapter_upload.notifyDataSetChanged();
	}

}
