/*
 * Hosts the main screen: an eight-tab channel bar, a top bar with search, login and play history,
 * and one content area. The chosen child activity is embedded there through the local activity
 * manager under the single id "Module". A tab click goes through clickEvent and setIconSelected,
 * which swap icons and call addMainContent to load the matching activity; search, history and
 * detail pages replace the same slot. Much of the state is static and shared with other screens,
 * such as state, limbo, isdetail and this_. Background tasks report back through the one handler,
 * and returnActivity walks these flags in a fixed order when going back.
 */
package com.youku.pad;

import android.app.ActionBar;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.pad.adapter.HistoryPopWindow;
import com.youku.pad.adapter.LoginPopupWindow;
import com.youku.pad.adapter.RegisterPopupWindow;
import com.youku.pad.adapter.SearchKeysAdapter;
import com.youku.pad.data.Channel;
import com.youku.pad.data.DataPackage;
import com.youku.pad.data.SQLite;
import com.youku.pad.data.SearchKey;
import com.youku.pad.task.GetHistoryTask;
import com.youku.pad.task.GetSearchKeysTask;
import com.youku.pad.task.LoginTask;
import com.youku.player.VideoPlayer_v2;

import java.util.ArrayList;

public class TabBarActivity extends ActivityGroup implements TextWatcher {
	
	/**
	 * True while a Detail page fills the content slot. It is set by goDetailHistory and cleared
	 * when DETAIL_CLOSED arrives; login, logout and history messages check it to forward work to
	 * Detail instead.
	 */
	public static boolean isdetail = false;
	/**
	 * Set on logout so the next play-history click resets the popup before loading. It is cleared
	 * once the popup is created again.
	 */
	public static boolean recreateHis = false;
	public static View tab_cur; // 当前的View
	/**
	 * Left edge of the current tab before a rotation; the layout listener in
	 * onConfigurationChanged compares against it to detect that the tab actually moved.
	 */
	static int nowLeft = 0;
	protected TextView btn_playHistory;// 播放历史
	protected AutoCompleteTextView searchText;
	private static TextView btn_login;// 登录
	public static ProgressDialog dialog;
	Button button_close;
	public View contentView;

	public static UpData updata;// 更新版本信息

	/**
	 * Tab ids equal their index, so a tab's tag, nowTabId, state and the
	 * setIconSelected/addMainContent switch cases all use the same 0..7 numbers.
	 */
	public static final int[] TAB_BAR = { 0, 1, 2, 3, 4, 5, 6, 7 };

	public static final String[] TAB_NAME = { "精选推荐", "电视剧", "电影", "综艺", "娱乐",
			"资讯", "视频", "我的优酷" };

	/**
	 * Handler code that ends a detail page: clears isdetail and, unless isback was turned off,
	 * runs returnActivity.
	 */
	public static final int DETAIL_CLOSED = 1008;
	public static final int show_new_func = 2012;
	private static final int N0_NETWORK = 1044;
	/**
	 * Static handle on the live instance, used by static helpers (dialogs, loading spinner, login
	 * name) and by other screens to reach the handler.
	 */
	public static TabBarActivity this_;
	/**
	 * 详情页关闭后是否执行返回
	 */
	private static boolean isback = true;
	public static boolean isBackSearch = false;
	/**
	 * Values 16, 17 and 18 make returnActivity reset state to 0 before choosing where to go back
	 * to.
	 */
	public static int back_state;
	/**
	 * 1 means the content slot should show search results for search_key; clickEvent resets it to
	 * 0, so any tab click after a search loads a channel again.
	 */
	public static int search = 0;
	// show new func
	RelativeLayout funcTipLayout;

	// History
	HistoryPopWindow historyPopWindow;

	// key
	private String cur_key;// 用户输入的key
	private String search_key;// 跳转的key
	private ArrayList<SearchKey> keyList;// 用户输入的keyList
	/**
	 * Fresh list handed to each GetSearchKeysTask; the 1101 message swaps it into the adapter and
	 * into keyList, so list clicks index the same data the dropdown shows.
	 */
	private ArrayList<SearchKey> keyList1;// 用户输入的keyList
	private SearchKeysAdapter skeyAdapter;

	public static View topbar;
	public static TextView titleView;// title TextView
	public static View tabBar;
	public static RelativeLayout jxLayout;
	public static View jxView;
	public static int state = 0;
	/**
	 * Back-navigation counter: addMainContent sets it to 1 (0 for tab 0) and goDetailHistory sets
	 * it to 1. While it is above zero, Back reloads the current channel instead of leaving it.
	 */
	public static int limbo = 0;

	protected TextView tab_cover;
	protected TextView tab_commend;
	protected TextView tab_tv;
	protected TextView tab_movie;
	protected TextView tab_variety;
	protected TextView tab_info;
	protected TextView tab_funny;
	protected TextView tab_video;
	protected TextView tab_myyouku;

	static int firstTabCoverWidth = 0;// 第一个标签覆盖层宽度
	static float nowX; // 当前的坐标
	float nextX; // 下一个的坐标
	static int nowTabId = 0;
	static int nextTabId = 0;
	/**
	 * When true, onResume animates the cover from 0 to nowX and re-selects nextTabId, and
	 * onConfigurationChanged skips its cover repositioning.
	 */
	static boolean tabClose = false;
	public RelativeLayout movieLayout;
	private boolean to_upload = false;// 区分从MyApplication过来的，跳到上传

	/**
	 * Confirm action for the logout dialog opened from the login button.
	 */
	DialogInterface.OnClickListener dListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			doLogout();// 登出优酷
		}
	};

	/**
	 * Shared listener for all eight tabs; the view's tag is the tab id. Without internet only tab
	 * 7 may open, and then it opens with MyYoukuActivity.btnIndex set to 1; other tabs post
	 * N0_NETWORK to show the network dialog.
	 */
	public View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag also indexes Tracker.tab_button, so it must stay within that array's bounds.
			Tracker.trackEvent(Tracker.Category[0],
					Tracker.tab_button[(Integer) v.getTag()], "tab_button", 1);
			if (Youku.hasInternet()) {
				tab_cur = v;
				clickEvent(v);
			} else {
				if ((Integer) v.getTag() != 7) {
					handler.sendEmptyMessage(N0_NETWORK);
				} else {
					// 无网络时仍可进入我的优酷
					MyYoukuActivity.btnIndex = 1;
					tab_cur = v;
					clickEvent(v);
					nowTabId = (Integer) v.getTag();
					F.out("nowTabId====" + nowTabId);
				}
			}
		}
	};

	/**
	 * Version-check reply filled by UpdataTask; the handler's 1801 case reads status, type, ver,
	 * desc, down and uid from it.
	 */
	static class UpData {
		String status;
		String reason;
		String type;
		String ver;
		String desc;
		String down;
		String uid;
	}

	// 标签切换事件
	public void clickEvent(View v) {
		// Deselecting the old tab and selecting the new one happen in that order. The select call
		// runs addMainContent, which loads the new child activity. Afterwards limbo is forced to
		// 0, so Back from a freshly clicked tab does not just reload it. The x position is offset
		// 10 px left of the tab, matching the initial cover placement.
		search = 0;
		nextX = v.getLeft() - 10;
		nextTabId = (Integer) v.getTag();
		F.out("==nowTabId=====" + nowTabId + "=========" + nextTabId);
		setIconSelected(nowTabId, false);
		setIconSelected(nextTabId, true);
		nowX = nextX;
		nowTabId = nextTabId;
		limbo = 0;
	}

	public Animation obtainAnimation(float fromXDelta, float toXDelta) {
		// Horizontal slide for the tab cover: 300 ms, accelerate-decelerate, and fillAfter keeps
		// the view at the end offset. Callers therefore set leftMargin to 0 and let the
		// translation alone place the cover.
		Animation animation = new TranslateAnimation(fromXDelta, toXDelta, 0,
				0);
		animation.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.accelerate_decelerate_interpolator));
		animation.setDuration(300);
		animation.setFillAfter(true);
		return animation;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker.startNewSession(this);
		// 以下用于后台上传下载任务的时候处理
		setContentView(R.layout.tab_main);
		// A launch from an upload notification carries taskID. If the upload queue no longer holds
		// that task, its notification is cancelled and the agreement screen opens instead. The id
		// must parse as an int, because it is also the notification id.
		if (getIntent().getStringExtra("taskID") != null) {
			if (ActivityUploadMain.getQUEUE().get(
					getIntent().getStringExtra("taskID")) == null) {
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				nm.cancel(Integer.parseInt(getIntent().getStringExtra("taskID")));
				finish();
				startActivity(new Intent(getApplicationContext(),
						Activity_Agreement.class));
				return;
			}
		}
		// 其余情况
		final Bundle bundle = getIntent().getExtras();
		state = bundle.getInt("state");
		// search
		search_key = bundle.getString("key");
		search = bundle.getInt("search");
		this_ = this;
		tabBar = findViewById(R.id.TabBar);
		topbar = findViewById(R.id.topBar);
		// initTopBar must run before initTabBar: selecting the start tab calls addMainContent,
		// which writes to btn_login.
		initTopBar();
		initTabBar();

		// 显示新功能提示
		initFuncTips();

		this_.titleView = (TextView) findViewById(R.id.channelname);
		// Tabs 0 and 7 have no top bar; a search key that is not in search mode also hides it.
		if (state == 0 || state == 7) {
			topbar.setVisibility(View.GONE);
		} else {

			topbar.setVisibility(View.VISIBLE);
		}
		if (search_key != null && !search_key.equals("") && search != 1) {
			topbar.setVisibility(View.GONE);
		}

		// The new-feature tip shows until the close button stores "first" in the default
		// preferences.
		if (PreferenceManager.getDefaultSharedPreferences(this_).getString(
				"first", null) == null) {
			funcTipLayout.setVisibility(View.VISIBLE);
		} else {
			funcTipLayout.setVisibility(View.GONE);
		}

		executeUpdate();
		to_upload = getIntent().getBooleanExtra("FromMyApplication", false);
		// Coming from the application entry with this flag reloads tab 7 after initTabBar has
		// already loaded the start tab; addMainContent passes the flag on as TO_UPLOAD.
		if (to_upload) {
			addMainContent(7);
		}
	}

	/*
	 * 执行云端版本检测
	 */
	private void executeUpdate() {
		// A fresh UpData is created per check and the task fills it asynchronously, so the 1801
		// handler always reads the object from the latest call.
		updata = new UpData();
		UpdataTask task = new UpdataTask(updata, Youku.getUrlUpdata());
		task.execute(new Handler[] { handler });
	}

	/**
	 * 提示新功能，点击按钮隐藏
	 */
	private void initFuncTips() {
		funcTipLayout = (RelativeLayout) findViewById(R.id.func_show_layout);
		button_close = (Button) findViewById(R.id.btn_close_tip);
		// Consumes taps on the tip overlay without hiding it; only the close button dismisses it.
		funcTipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 暂不隐藏
			}
		});

		button_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				funcTipLayout.setVisibility(View.GONE);
				PreferenceManager.getDefaultSharedPreferences(this_).edit()
						.putString("first", "1").commit();
			}
		});
	}

	/**
	 * 刷新登录名显示.
	 */
	public static void setLoginName() {
		if (Youku.USER_LOGLIN) {
			btn_login.setText(Youku.loginAccount);
		} else {
			btn_login.setText("");
		}
	}

	/**
	 * Replaces the content slot with the activity for cur_state and sets the top bar and title to
	 * match. It also shows the search box again after goDetailHistory hid it. Calling it from a
	 * detail page first tells the player to close, with isback false. For example, cur_state 2
	 * loads TvActivity with state 2 and limbo 1, while cur_state 0 loads JXActivity and leaves
	 * limbo at 0.
	 */
	public void addMainContent(int cur_state) {
		jxLayout = (RelativeLayout) findViewById(R.id.jxcontent);
		titleView = (TextView) findViewById(R.id.channelname);
		searchText = (AutoCompleteTextView) findViewById(R.id.search_box);
		searchText.setVisibility(View.VISIBLE);
		topbar = findViewById(R.id.topBar);
		if (topbar != null) {
			if (cur_state != 0 && cur_state != 7 && search != 1) {// 其余时候
				if (Youku.USER_LOGLIN) { // 已经登录过
					btn_login.setText(Youku.loginAccount);
				} else { // 尚未登录
					btn_login.setText("");
				}
				topbar.setVisibility(View.VISIBLE);
			} else {// 精选推荐或我的优酷
				topbar.setVisibility(View.GONE);
			}
		}
		// Turning isback off means the DETAIL_CLOSED that follows only clears the flag instead of
		// also navigating back over the content just loaded.
		if (isdetail) {
			isback = false;
			sendPlayerMessage();
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		limbo = 1;
		state = cur_state;
		// A non-empty search_key in search mode takes precedence over cur_state and reloads the
		// search page.
		if (search_key != null && !"".equals(search_key) && search == 1) {
			intent.setClass(this, SearchActivity.class);
			bundle.putInt("state", state);
			bundle.putString("key", search_key);
		} else {
			switch (cur_state) {
			case 0:
				limbo = 0;
				intent.setClass(this, JXActivity.class);
				bundle.putInt("state", 0);
				break;
			case 1:
				titleView.setText(R.string.channel_movie);
				intent.setClass(this, MovieActivity.class);
				bundle.putInt("state", 1);
				break;
			case 2:
				titleView.setText(R.string.channel_tv);
				intent.setClass(this, TvActivity.class);
				bundle.putInt("state", 2);
				break;
			case 3:
				titleView.setText(R.string.channel_varietyShow);
				intent.setClass(this, VarietyActivity.class);
				bundle.putInt("state", 3);
				break;
			case 4:
				titleView.setText(R.string.channel_funny);
				intent.setClass(this, FunnyActivity.class);
				bundle.putInt("state", 4);
				break;
			case 5:
				titleView.setText(R.string.channel_information);
				intent.setClass(this, InfoActivity.class);
				bundle.putInt("state", 5);
				break;
			case 6:
				titleView.setText(R.string.channel_videos);
				intent.setClass(this, VideoActivity.class);
				bundle.putInt("state", 6);
				break;
			case 7:
				intent.setClass(this, MyYoukuActivity.class);
				intent.putExtra("TO_UPLOAD", to_upload);
				bundle.putInt("state", 7);
				break;
			}
		}

		intent.putExtras(bundle);
		// Every load reuses the id "Module" with CLEAR_TOP, so the slot holds one child activity
		// at a time and is replaced on each switch.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		jxLayout.removeAllViews();
		jxView = getLocalActivityManager().startActivity("Module", intent)
				.getDecorView();
		jxView.setLayoutParams(new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		jxLayout.addView(jxView);
	}

	// 注销
	private void doLogout() {
		// 修改存储信息
		PreferenceManager.getDefaultSharedPreferences(this_).edit()
				.putString("logout", "1").commit();
		// 注销处理
		historyPopWindow.resetPopupWindow();
		recreateHis = true;
		Youku.USER_LOGLIN = false;
		btn_login.setText("");
		if (isdetail) {// 在详情页内
			Detail.this_.handler.sendEmptyMessage(1213);
		}
	}

	public void doLogin() {
		// The login popup is anchored to the history button and posts its result (801, 802,
		// 806–812) to the handler.
		if (!Youku.hasInternet()) {
			alertNetWorkSet();
		} else {
			LoginPopupWindow loginPopupWindow = new LoginPopupWindow(this_,
					handler, state, btn_playHistory);
			loginPopupWindow.createPopupWindow();
		}
	}

	public void initTopBar() {
		keyList = new ArrayList<SearchKey>();
		btn_playHistory = (TextView) findViewById(R.id.btn_channelhistory);
		searchText = (AutoCompleteTextView) findViewById(R.id.search_box);
		btn_login = (TextView) findViewById(R.id.btn_login);
		if (Youku.USER_LOGLIN) {
			btn_login.setText(Youku.loginAccount);
		}
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When logged in, a click asks for confirmation and logs out through dListener;
				// otherwise it opens the login popup.
				if (Youku.USER_LOGLIN) {
					// 确认是否要注销
					Youku.alertDialog(this_, dListener,
							getString(R.string.text_logout_tip));
				} else {
					doLogin();
				}
			}
		});

		// 自动完成
		skeyAdapter = new SearchKeysAdapter(this, R.layout.search_relation,
				R.id.search_keys);
		skeyAdapter.setList(keyList); // 初始化
		searchText.setAdapter(skeyAdapter);
		searchText.addTextChangedListener(this);
		// Suggestions start from the first character. Each text change calls onTextChanged, which
		// queries GetSearchKeysTask, and the 1101 message refreshes this adapter.
		searchText.setThreshold(1);// 输入1个字符后开始提示
		searchText.setDropDownWidth(300);
		searchText.setDropDownHeight(280);
		searchText.setOnItemClickListener(this.listItemListener());
		// Long-press is consumed so the text field's own long-click action does not run.
		searchText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				F.out("===actionId=========" + actionId);
				if (null!=event) {
					F.out("=====event.getKeyCode()==" + event.getKeyCode());
				}
				// The IME search action or an Enter key event starts a search with the trimmed
				// text. Returning false still lets the default editor handling run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { // 判断是否是搜索键或回车
					cur_key = searchText.getText().toString().trim();
					showSearchResult();

				}
				return false;
			}

		});

		// 历史记录
		historyPopWindow = new HistoryPopWindow(this_, handler, state,
				btn_playHistory);
		btn_playHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Youku.hasInternet()) {
					alertNetWorkSet();
				} else {
					// For a logged-in user the history comes from the server. initHistory starts
					// the fetch and the popup is filled when 2200 or 2201 arrives. Guests read the
					// local SQLite history at once.
					if (recreateHis) { // 前一次的历史 ，清除一下内容
						historyPopWindow.resetPopupWindow();
					}
					if (Youku.USER_LOGLIN) { // 根据用户状态加载历史记录
						initHistory();// 登录用户-批量抓取
					} else {
						historyPopWindow.setData(SQLite.getPlayHistory());// 非登录用户
					}
					// initPopupWindow returning true means the popup exists and can be refreshed
					// and shown; otherwise it is built with a loading indicator, which a later
					// 2200/2201 message turns off.
					if (historyPopWindow.initPopupWindow()) {// true时已经创建
						historyPopWindow.refreshData();
						historyPopWindow.show();
					} else {// false 未创建弹窗
						historyPopWindow.setShowLoading(true);
						historyPopWindow.createPopupWindow();
						recreateHis = false;
					}
				}

			}
		});
	}

	@SuppressWarnings("deprecation")
	public void initTabBar() {
		tab_cover = (TextView) findViewById(R.id.tab_cover);
		tab_commend = (TextView) findViewById(R.id.tab_commend);
		tab_tv = (TextView) findViewById(R.id.tab_tv);
		tab_movie = (TextView) findViewById(R.id.tab_movie);
		tab_variety = (TextView) findViewById(R.id.tab_variety);
		tab_myyouku = (TextView) findViewById(R.id.tab_myyouku);
		tab_info = (TextView) findViewById(R.id.tab_info);
		tab_funny = (TextView) findViewById(R.id.tab_funny);
		tab_video = (TextView) findViewById(R.id.tab_video);
		tab_commend.setOnClickListener(click);
		// Tags go by content, not by position on the bar: tab_movie carries 1 and tab_tv carries
		// 2, and setIconSelected maps 1 to MovieActivity and 2 to TvActivity accordingly.
		tab_commend.setTag(TAB_BAR[0]);
		tab_tv.setOnClickListener(click);
		tab_tv.setTag(TAB_BAR[2]);
		tab_movie.setOnClickListener(click);
		tab_movie.setTag(TAB_BAR[1]);
		tab_variety.setOnClickListener(click);
		tab_variety.setTag(TAB_BAR[3]);
		tab_info.setOnClickListener(click);
		tab_info.setTag(TAB_BAR[5]);
		tab_funny.setOnClickListener(click);
		tab_funny.setTag(TAB_BAR[4]);
		tab_video.setOnClickListener(click);
		tab_video.setTag(TAB_BAR[6]);
		tab_myyouku.setOnClickListener(click);
		tab_myyouku.setTag(TAB_BAR[7]);

		setIcon(tab_commend, R.drawable.recommend_tab);
		setIcon(tab_tv, R.drawable.tv_tab);
		setIcon(tab_movie, R.drawable.movie_tab);
		setIcon(tab_variety, R.drawable.variety_tab);
		setIcon(tab_info, R.drawable.info_bar);
		setIcon(tab_funny, R.drawable.funny_tab);
		setIcon(tab_video, R.drawable.video_tab);
		setIcon(tab_myyouku, R.drawable.myyouku_tab);

		// A start state past the last tab falls back to tab 0 and leaves nowTabId unchanged;
		// otherwise the start tab is selected, which also loads its content.
		if (state >= TAB_BAR.length) {
			setIconSelected(TAB_BAR[0], true);
		} else {
			setIconSelected(TAB_BAR[state], true);
			nowTabId = state;
		}

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tab_cover
				.getLayoutParams();
		// The cover first takes the stored static width and position. These are 0 on the very
		// first creation, until the layout listener below measures the first tab.
		layoutParams.width = firstTabCoverWidth;
		layoutParams.leftMargin = (int) nowX;
		tab_cover.setLayoutParams(layoutParams);

		ViewTreeObserver vto = tab_commend.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The measurement runs only while the static width is still 0, so the cover is
				// sized once per process. Example: a 120 px first tab at left 30 gives width 135
				// and margin 20.
				if (firstTabCoverWidth == 0) {
					firstTabCoverWidth = tab_commend.getWidth() + 15;
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tab_cover
							.getLayoutParams();
					layoutParams.width = firstTabCoverWidth;// 第一个tab为选中状态
					nowX = tab_commend.getLeft() - 10;
					layoutParams.leftMargin = (int) nowX;
					tab_cover.setLayoutParams(layoutParams);
				}

			}
		});
	}

	public void setIcon(TextView tab, int drawId) {
		tab.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(drawId), null, null);
	}

	/**
	 * Selecting a tab both sets its focused icon and loads its content through addMainContent, so
	 * calling this with true is a full tab switch. Calling it with false only restores the normal
	 * icon.
	 */
	public void setIconSelected(int position, boolean isSelected) {
		switch (position) {
		case 0:
			if (isSelected) {
				addMainContent(0);
				setIcon(tab_commend, R.drawable.recommend_tab_focus);
			} else {
				setIcon(tab_commend, R.drawable.recommend_tab);
			}
			break;
		case 1:
			if (isSelected) {
				addMainContent(1);
				setIcon(tab_movie, R.drawable.movie_tab_focus);
			} else {
				setIcon(tab_movie, R.drawable.movie_tab);
			}
			break;
		case 2:
			if (isSelected) {
				addMainContent(2);
				setIcon(tab_tv, R.drawable.tv_tab_focus);
			} else {
				setIcon(tab_tv, R.drawable.tv_tab);
			}
			break;
		case 3:
			if (isSelected) {
				addMainContent(3);
				setIcon(tab_variety, R.drawable.variety_tab_focus);
			} else {
				setIcon(tab_variety, R.drawable.variety_tab);
			}
			break;
		case 4:
			if (isSelected) {
				addMainContent(4);
				setIcon(tab_funny, R.drawable.funny_tab_focus);
			} else {
				setIcon(tab_funny, R.drawable.funny_tab);
			}
			break;
		case 5:
			if (isSelected) {
				addMainContent(5);
				setIcon(tab_info, R.drawable.info_bar_focus);
			} else {
				setIcon(tab_info, R.drawable.info_bar);
			}
			break;
		case 6:
			if (isSelected) {
				addMainContent(6);
				setIcon(tab_video, R.drawable.video_tab_focus);
			} else {
				setIcon(tab_video, R.drawable.video_tab);
			}
			break;
		case 7:
			if (isSelected) {
				addMainContent(7);
				setIcon(tab_myyouku, R.drawable.myyouku_tab_focus);
			} else {
				setIcon(tab_myyouku, R.drawable.myyouku_tab);
			}
			break;
		}
	}


	/**
	 * 是否退出.
	 */
	public void askQuit() {
		new AlertDialog.Builder(this_)
				.setTitle(R.string.AlertDialog_tips)
				.setMessage(getString(R.string.AlertDialog_ask_exit))
				.setPositiveButton(R.string.Exit,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// On exit all embedded activities are torn down and the cached
								// channel data is cleared before the app-wide exit.
								getLocalActivityManager().removeAllActivities();
								freeChannel();
								finish();
								Youku.exit();
							}
						})
				.setNegativeButton(R.string.Toast_return,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setCancelable(true).show();
	}

	// 按键监听.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back with no network and no recommend-channel data asks to quit, since there is
			// nothing loaded to go back to.
			if (!Youku.hasInternet() && Youku.jxMovieChannel == null) {
				askQuit();
			} else {
				isback = true;
				if (isdetail) {// 如果在详情页中点击了返回
					// From a detail page Back only notifies the player; the handler's
					// DETAIL_CLOSED case then runs returnActivity because isback is true.
					sendPlayerMessage(); // 在对消息处理中执行isback==true的操作
				} else {
					returnActivity();
				}
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_SEARCH
					|| keyCode == KeyEvent.KEYCODE_ENTER) {
				// 监听终端搜索按钮
				showSearchResult();
			}
			// Keys other than Back return false so the system still handles them; Search and Enter
			// first run a search with the current cur_key.
			result = false;
		}
		return result;
	}

	public void returnActivity() {
		F.out("returnActivity===" + limbo + "===" + state);
		tabBar.setVisibility(View.VISIBLE);
		if (back_state == 16 || back_state == 17 || back_state == 18) {
			state = 0;
		}

		// 备注：返回处理应当按照结果填充时间先后顺序处理
		if (isBackSearch) {
			isBackSearch = false;
			backSearcheResult();
		} else if (limbo > 0) {
			addMainContent(state);
			// For state 0, addMainContent has already set limbo to 0, so this decrement leaves it
			// at -1, and the next Back on tab 0 asks to quit.
			limbo--;
		} else if (state != 0) {
			tab_cur = tab_commend;
			clickEvent(tab_cur);
		} else {
			askQuit();
		}
	}

	public void sendPlayerMessage() {
		try {
			// 发消息到player 通知返回Tab
			F.ot("send player messager----------------");
			Message message = Message.obtain();
			// Code 26 carries this handler as obj, giving the player a channel to post its reply
			// back here.
			message.what = 26;
			message.obj = this_.handler;
			VideoPlayer_v2.this_.handler.sendMessage(message);
		} catch (Exception e) {
			System.out.println("ERROR TabBarActivity sendPlayerMessage!!!"
					+ e.getMessage());
			// If the message cannot be sent, navigation goes on directly, so Back is not lost.
			returnActivity();// 处理异常情况
		}
	}

	/*
	 * 外部Handler调用内置Tab总控消息接口
	 */
	int intMessage = -1;

	/**
	 * One entry point for every async task, popup and other screen. While beOnPause is true, a
	 * message is not handled: only its code is kept in intMessage and sotpMessage is set. Any
	 * exception in a case is caught and printed, so a failing case ends silently.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				F.out(beOnPause + "===msg==========================" + msg.what);
				if (beOnPause) {
					sotpMessage = true;
					intMessage = msg.what;
					super.handleMessage(msg);
				} else {

					switch (msg.what) {
					// 从历史记录打开详情
					case 123:
						// From the main screen the detail page opens here; if a detail page is
						// already open, the vid is forwarded to it under the same code 123.
						if (!isdetail) // 主窗口
							goDetailHistory(msg.arg1, ((DataPackage) msg.obj).vid);
						else {
							Message message = Message.obtain();
							message.what = 123;
							message.arg1 = msg.arg1;
							message.obj = ((DataPackage) msg.obj).vid;
							Detail.this_.handler.sendMessage(message);
						}
						historyPopWindow.dismiss();
						break;
					// 登陆成功
					case 801:
						// A successful login stores the account, password, session and cookie and
						// clears the logout flag; Detail gets 1214 to refresh if it is open.
						Editor spEditor = PreferenceManager
								.getDefaultSharedPreferences(this_).edit();
						// 保存密码
						spEditor.putString("username", Youku.userName)
								.putString("password", Youku.password)
								.putString("sessionid", Youku.sessionid)
								.putString("cookie", Youku.cookieString)
								.putString("loginAccount", Youku.loginAccount)
								.putString("logout", "0").commit();
						historyPopWindow.resetPopupWindow();
						btn_login.setText(Youku.loginAccount);
						if (isdetail) // 在详情页内的登录过程，提示更新
							Detail.this_.handler.sendEmptyMessage(1214);
						break;
					// 登陆失败
					case 802:
						alertLoginError(R.string.text_login_err, msg.what);
						break;
					case 806:
						alertLoginError(R.string.register_network_error,
								msg.what);
						break;
					case 807:
						alertLoginError(R.string.register_param_error, msg.what);
						break;
					case 808:
						alertLoginError(R.string.text_user_ver, msg.what);
						break;
					case 809:
						alertLoginError(R.string.text_email_err, msg.what);
						break;
					case 810:
						alertLoginError(R.string.register_param_error, msg.what);
						break;
					case 811:
						alertLoginError(R.string.register_network_error,
								msg.what);
						break;
					case 812:
						Youku.showToast(
								getString(R.string.text_register_ok),
								android.view.Gravity.CENTER);
						// After registering, a login with the same name and password runs at once;
						// its outcome comes back as 801 or an error code.
						autoDoLogin(); // 自动登录优酷
						break;
					case N0_NETWORK:
						alertNetWorkSet();
						break;
					case DETAIL_CLOSED:
						F.out("back---------------" + isback);
						isdetail = false;
						if (isback) {
							returnActivity();
						} else {
							isback = true;
						}
						break;
					case 1101:
						if (null != skeyAdapter) {
							skeyAdapter.setNotifyOnChange(true);
							// Replaces the adapter's data and keyList together, so a dropdown
							// click reads the same list that is shown.
							skeyAdapter.setList(keyList1);
							keyList = keyList1;
							skeyAdapter.notifyDataSetChanged();
						}
						break;
					case 2200:
						Youku.showToast(getString(R.string.history_get_err), 5);
						historyPopWindow.setShowLoading(false);
						historyPopWindow.setData(new ArrayList<>());
						historyPopWindow.refreshData();
						if (!historyPopWindow.getShowing())
							historyPopWindow.show();
						break;
					case 2201:
						historyPopWindow.setShowLoading(false);
						historyPopWindow
								.setData(Youku.historyChannel.videoList);
						historyPopWindow.refreshData();
						if (!historyPopWindow.getShowing())
							historyPopWindow.show();
						break;
					case 1801:
						try {
							// The uid from the version check is stored only once, when no UID is
							// known yet.
							if (null == Youku.UID) {
								Editor spEditor2 = PreferenceManager
										.getDefaultSharedPreferences(this_)
										.edit();
								spEditor2.putString("uid", updata.uid).commit();
								Youku.UID = updata.uid;
								Youku.initInterString();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (updata.status != null
								&& !updata.status.equals("failed")) {
							// Type "0" and "1" show nothing, type "2" offers an optional update,
							// and type "3" is a forced update whose negative button exits the app.
							// A null type throws, which the outer catch swallows.
							if (!updata.type.equals("0")) {
								if (!updata.type.equals("1")) {
									if (updata.type.equals("2")) {
										new AlertDialog.Builder(
												TabBarActivity.this)
												.setTitle(
														this_.getString(R.string.AlertDialog_tips))
												.setIcon(R.drawable.hot)
												.setMessage(
														this_.getString(R.string.AlertDialog_have_new_apk)
																+ updata.ver
																+ this_.getString(R.string.AlertDialog_now_ver)
																+ "2.1"
																+ this_.getString(R.string.AlertDialog_updeta_different)
																+ updata.desc)
												.setPositiveButton(
														this_.getString(R.string.AlertDialog_updeta_y),
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialogInterface,
																	int i) {
																Uri uri = Uri
																		.parse(updata.down);
																Intent intent = new Intent(
																		Intent.ACTION_VIEW,
																		uri);
																this_.startActivity(intent);
															}
														})
												.setNegativeButton(
														this_.getString(R.string.AlertDialog_updeta_n),
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialogInterface,
																	int i) {
															}
														})
												.setCancelable(false).show();
									} else if (updata.type.equals("3")) {
										new AlertDialog.Builder(
												TabBarActivity.this)
												.setTitle(
														this_.getString(R.string.AlertDialog_tips))
												.setIcon(R.drawable.hot)
												.setMessage(
														this_.getString(R.string.AlertDialog_have_new_apk)
																+ updata.ver
																+ this_.getString(R.string.AlertDialog_now_ver)
																+ "2.1"
																+ this_.getString(R.string.AlertDialog_updeta_different)
																+ updata.desc)
												.setPositiveButton(
														this_.getString(R.string.AlertDialog_updeta_y),
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialogInterface,
																	int i) {
																Uri uri = Uri
																		.parse(updata.down);
																Intent intent = new Intent(
																		Intent.ACTION_VIEW,
																		uri);
																this_.startActivity(intent);
															}
														})
												.setNegativeButton(
														this_.getString(R.string.menu_exit),
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialogInterface,
																	int i) {
																this_.finish();
																Youku.exit();
															}
														})
												.setCancelable(false).show();
									}
								}
							}
						}
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Each keystroke starts its own task with a new list. Replies come back as 1101, and the last
	 * one to arrive is the one shown.
	 */
	public void getSearchKeys() {
		keyList1 = new ArrayList<SearchKey>();
		GetSearchKeysTask getSearchKeysTask = new GetSearchKeysTask(cur_key,
				keyList1);
		getSearchKeysTask.execute(new Handler[] { handler });
	}

	public AdapterView.OnItemClickListener listItemListener() {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setText fires onTextChanged, which sets cur_key to the chosen keyword before
				// showSearchResult reads it.
				searchText.setText(keyList.get(position).keyword);
				showSearchResult();
			}
		};
	}

	/*
	 * 隐藏小键盘
	 */
	private void hideKeyboard() {
		if (searchText.isFocused()) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.searchText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showSearchResult() {
		if (!Youku.hasInternet()) {
			alertNetWorkSet();
		} else {
			hideKeyboard();
			// An empty key only shows a toast. Otherwise SearchActivity replaces the content slot
			// with search=1, and the top bar is hidden.
			if (null != cur_key && !"".equals(cur_key)) {
				Intent intent = new Intent(this, SearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("state", state);
				bundle.putInt("search", 1);
				bundle.putString("key", cur_key);
				intent.putExtras(bundle);
				topbar.setVisibility(View.GONE);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				jxView = getLocalActivityManager().startActivity("Module",
						intent).getDecorView();
				jxView.setLayoutParams(new ActionBar.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				jxLayout.removeAllViews();
				jxLayout.addView(jxView);
				overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			} else {
				Youku.showToast(getString(R.string.words_be_empty),
						android.view.Gravity.TOP);
			}
		}
	}

	/*
	 * 从详情页返回搜索结果页
	 */
	public void backSearcheResult() {
		// Reopens the search page with isdetailback set, so SearchActivity knows it is being
		// returned to from a detail page.
		Intent intent = new Intent(this, SearchActivity.class);
		Bundle bundle = new Bundle();
		hideKeyboard();
		bundle.putBoolean("isdetailback", true);
		bundle.putInt("state", state);
		bundle.putInt("state_search", 1);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		topbar.setVisibility(View.GONE);
		jxView = getLocalActivityManager().startActivity("Module", intent)
				.getDecorView();
		jxView.setLayoutParams(new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		jxLayout.removeAllViews();
		jxLayout.addView(jxView);
	}

	public void goDetailHistory(int duration, String vid) {
		Intent intent = new Intent(this, Detail.class);
		Bundle bundle = new Bundle();
		bundle.putInt("state", state);
		bundle.putInt("duration", duration);
		bundle.putString("vid", vid);
		// isdetail and limbo 1 make the next Back close the detail page and then reload the
		// channel. The search box is hidden here, and addMainContent shows it again.
		isdetail = true;
		limbo = 1;
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		searchText.setVisibility(View.GONE);
		jxLayout.removeAllViews();
		jxView = getLocalActivityManager().startActivity("Module", intent)
				.getDecorView();
		jxLayout.addView(jxView);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	/**
	 * 显示登陆错误信息.
	 */
	public void alertLoginError(int message, final int errcode) {
		new AlertDialog.Builder(this).setTitle("").setMessage(message)
				.setNegativeButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// After the user confirms, codes 802 and 811 reopen the login
								// popup, and 806–810 show the existing register popup again or
								// create one.
								switch (errcode) {
								case 802:
								case 811:
									LoginPopupWindow loginPopupWindow = new LoginPopupWindow(
											this_, handler, state,
											btn_playHistory);
									loginPopupWindow.createPopupWindow();
									break;
								case 806:
								case 807:
								case 808:
								case 809:
								case 810:
									if (RegisterPopupWindow.popupWindow != null) {
										RegisterPopupWindow.popupWindow
												.showAsDropDown(btn_playHistory);
									} else {
										RegisterPopupWindow registerPopupWindow = new RegisterPopupWindow(
												this_, handler, state,
												btn_playHistory);
										registerPopupWindow.createPopupWindow();
									}
									break;
								}
							}
						}).setCancelable(false).show();
	}

	public void initHistory() {
		// A new Channel is set globally before the fetch; the 2201 case reads its videoList when
		// the task finishes.
		Youku.historyChannel = new Channel();
		// 历史批量抓取
		GetHistoryTask historyTask = new GetHistoryTask(Youku.historyChannel);
		historyTask.execute(new Handler[] { handler });
	}

	/**
	 * 使用已保存的用户名和密码自动登录.
	 */
	private void autoDoLogin() {
		LoginTask loginTask = new LoginTask(Youku.userName, Youku.password);
		loginTask.execute(new Handler[] { handler });
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		cur_key = searchText.getText().toString();
		// A newline in the text acts as a submit key: it is stripped and a search starts. "\r\n"
		// is removed before "\n" so no "\r" is left behind; "ab\r\n" becomes "ab". If nothing
		// remains, a red hint is shown instead. Any other edit trims the text and fetches
		// suggestions.
		if (cur_key.endsWith("\r\n") || cur_key.endsWith("\n")
				|| cur_key.indexOf("\n") > -1 || cur_key.indexOf("\r\n") > -1) {
			cur_key = cur_key.replace("\r\n", "");
			cur_key = cur_key.replace("\n", "");
			if (null != cur_key && !cur_key.equals("")) {
				showSearchResult();
			} else {
				searchText.setHint("请输入关键词");
				searchText.setHintTextColor(getResources().getColor(R.color.red));
			}
		} else {
			cur_key = cur_key.trim();
			getSearchKeys();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// After rotation the tabs are re-laid out. Once the current tab's left edge actually
		// differs from the value saved here, the cover slides to it and the listener removes
		// itself; layouts that leave the tab in place keep the listener waiting.
		if (null != tab_cur) {
			F.ot("------tabclose--------" + tabClose + "===" + tab_cur.getTag());
			if (!tabClose) {
				nowLeft = tab_cur.getLeft();
				ViewTreeObserver vto = tab_commend.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (tab_cur.getLeft() != nowLeft) {
							land_port_cover_move(tab_cur);
							nowLeft = tab_cur.getLeft();
							// 判断非虚幻键盘影响
							tab_commend.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}

					}
				});

			}
		}
		// The embedded activity is told about the change directly before the group's own handling.
		getCurrentActivity().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 横竖屏切换事件
	 */
	protected void land_port_cover_move(View v) {
		// Unlike the 10 px offset used on creation and in clickEvent, this path pads by 15 px on
		// each side. Example: a tab at left 200 with width 100 gives a cover at x 185 that is 130
		// px wide.
		nextX = v.getLeft() - 15;
		nextTabId = (Integer) v.getTag();
		Animation animation = obtainAnimation(nowX, nextX);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tab_cover
				.getLayoutParams();
		layoutParams.width = v.getWidth() + 30;
		layoutParams.leftMargin = 0;
		tab_cover.setLayoutParams(layoutParams);
		tab_cover.startAnimation(animation);
		nowX = nextX;
	}

	/**
	 * While true, the handler stores incoming codes in intMessage instead of dispatching them.
	 */
	boolean beOnPause = false;
	boolean sotpMessage = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (tabClose) {
			tabClose = false;
			Animation a = obtainAnimation(0, nowX);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tab_cover
					.getLayoutParams();
			layoutParams.leftMargin = 0;
			tab_cover.setLayoutParams(layoutParams);
			tab_cover.startAnimation(a);
			setIconSelected(nowTabId, false);
			setIconSelected(nextTabId, true);
			nowTabId = nextTabId;
			limbo = 0;
		}
	}

	public static void showLoading() {
		// One static dialog is created on first use, bound to the instance in this_, and reused
		// afterwards; onPause hides it.
		if (null == dialog) {
			dialog = new ProgressDialog(this_);
			dialog.setMessage("加载中...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
		} else
			dialog.show();
	}

	public static void closeLoading() {
		if (null != dialog)
			dialog.dismiss();
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeLoading();// 关闭加载弹窗
	}

	public void freeChannel() {
		// Clears every cached channel list held on Youku so the next start reloads them.
		Youku.varietyChannel = null;
		Youku.movieChannel = null;
		Youku.jxMovieChannel = null;
		Youku.jxTVChannel = null;
		Youku.jxVarietyChannel = null;
		Youku.funnyChannel = null;
		Youku.videoChannel = null;
		Youku.tvChannel = null;
		Youku.informationChannel = null;
	}

	/**
	 * 提示打开网络设置
	 * 
	 */
	public static void alertNetWorkSet() {
		new AlertDialog.Builder(this_)
				.setTitle(R.string.AlertDialog_tips)
				.setMessage(this_.getString(R.string.AlertDialog_no_network))
				.setPositiveButton(R.string.AlertDialog_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int i) {
								// Offers the Wi-Fi settings screen; the dialog must be answered
								// with a button, since it is not cancelable.
								Intent intent = new Intent(
										Settings.ACTION_WIFI_SETTINGS);
								this_.startActivity(intent);
							}
						})
				.setNegativeButton(R.string.AlertDialog_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int i) {
							}
						}).setCancelable(false).show();
	}
}
