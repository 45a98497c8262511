/*
 * Runs a keyword search screen that loads film-and-show results and video results side by side.
 * The two requests go through separate data objects that report back via mhHandler. updateView
 * waits until neither request is still running, then fills the list header with the show grid and
 * hands the video results to the list adapter. When both totals are zero it requests a fallback
 * video list and shows a no-result header instead. A popup of genre, duration and order choices is
 * built from the shared Youku.genreJson; its picks are kept in fields, applied on confirm, and
 * summarised in a small floating bar. On rotation the result channels, filters and list position
 * are saved, and the position is rescaled for the new layout.
 */
package com.youku.ui.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;
import com.youku.data.SQLiteManager;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.network.IHttpRequest.IHttpRequestCallBack;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.BaseActivity;
import com.youku.ui.search.AutoLoadListener;
import com.youku.ui.search.SearchBaseShow;
import com.youku.ui.search.SearchFilterAdapter;
import com.youku.ui.search.SearchLandShow;
import com.youku.ui.search.SearchShow;
import com.youku.ui.search.VideoAdapter;
import com.youku.ui.search.VideoBaseAdapter;
import com.youku.ui.search.VideoLandAdapter;
import com.youku.ui.search.dao.NULLVideoDao;
import com.youku.ui.search.dao.ShowDao;
import com.youku.ui.search.dao.VideoDao;
import com.youku.ui.search.data.SearchGenre;
import com.youku.ui.search.data.SearchGenreResultsDuration;
import com.youku.ui.search.data.SearchGenreResultsFilters;
import com.youku.ui.search.provider.SearchSuggestionProvider;
import com.youku.ui.search.provider.SqliteManager;
import com.youku.util.F;
import com.youku.util.Logger;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.vo.Channel;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements OnClickListener {

	/**
	 * Set from Util.isLandscape in initView before getBundle runs, so getBundle sees the new
	 * orientation. It also picks which adapter and show-grid class are built.
	 */
	public static Boolean isLandspace = true;// 是否是横屏状态
	/**
	 * Static, so it is shared by every instance; onCreate sets it to true and initCustomTitle
	 * clears it after its first call.
	 */
	private static Boolean isCustomShouldShow = true;// 记录title栏是否显示过
	// 全局缓存生成的对象
	private VideoBaseAdapter aaAdapter;
	private ListView list;

	// 保存当前 所搜索关键字
	private String mCur_key = "";
	// 排序方式
	private int orderType = 1;
	/**
	 * Genre id sent with both requests, empty after resetFilter; set from the clicked genre item's
	 * id.
	 */
	private String mGenre = "";
	/**
	 * Selected item labels, shown in the floating bar and compared by exact text to highlight the
	 * matching popup item when rows are rebuilt.
	 */
	private String sGenreTitle = "全部类型";
	private String sTimeTitle = "不限时长";
	private String sObTitle = "最热视频";

	/**
	 * Start and end of the duration range, taken from the two halves of the clicked duration value
	 * split on "-"; both are "0" after resetFilter.
	 */
	private String sTimeString = "0";
	private String sTimeEndString = "0";

	/**
	 * Headings above the show grid and the video list, cleared by fetchingData and filled with
	 * totals as results arrive.
	 */
	private TextView title_show, title_video;

	private ImageButton filter_button;

	// 筛选浮层
	private PopupWindow filterPopView;
	private Button popConfirmView;
	private Button popCancelView;
	private LinearLayout filterArea;
	private LinearLayout filterFloatWrapper;
	private LinearLayout orderArea;

	/**
	 * Takes focus in clearSearchFocus so the search box loses it.
	 */
	private LinearLayout mLinearLayout;

	private static final String TAG = "SearchActivity";

	/**
	 * All three data objects are given mhHandler, and their results come back to this activity as
	 * its messages.
	 */
	VideoDao getSearchVideoDataDao;
	ShowDao getShowVideoDataDao;
	NULLVideoDao getNULLSearchVideoDataDao;

	SqliteManager mDictionary;

	SearchFilterAdapter filterGeneAdapter;
	SearchFilterAdapter filterTimeAdapter;
	TextView filter_first_subtitle;
	TextView filter_second_subtitle;
	Channel searchChannel;
	TextView tt;

	/**
	 * True only when the restored bundle held it; initData then rebuilds from the restored
	 * channels instead of searching again, and onNewIntent skips one re-search before clearing it.
	 */
	private Boolean isonSaveInstanceState = false;
	/**
	 * Restored from the bundle; onResume shows the popup again after a delay and then clears it so
	 * it happens once.
	 */
	private Boolean filterViewIsVisible = false;
	/**
	 * Cleared when a video request starts and set once the no-result header is shown; saved across
	 * recreation.
	 */
	private Boolean noResultIsVisible = false;

	SearchGenreResultsFilters headerGene;
	SearchGenreResultsDuration headerTime;
	/**
	 * List header that holds either the show grid or the no-result view, so every fill clears it
	 * first.
	 */
	LinearLayout headerView;
	/**
	 * Inflated once in initView; tapping it resets the filters and runs the current keyword again.
	 */
	private View noRusult;
	TextView noresult_more;

	private SearchBaseShow searchShow;

	/**
	 * Screen width, height and density in pixels and dpi, set in initView; WT is the width limit
	 * for wrapping filter and order rows.
	 */
	public static int WT, HT, DP;

	/**
	 * First visible list position restored from the bundle and rescaled by getBundle; onResume
	 * scrolls to it once and then sets it back to 0.
	 */
	private int lastPos = 0;

	private ITracker tracker;// 统计

	// 必须大写
	public final static int UPDATESHOW = 0;
	public final static int UPDATEVIDEO = 1;
	public final static int UPDATENULLVIDEO = 2;

	public final static int UPDATEGridview = 11;

	/**
	 * initView must run first, because it creates the data objects, reads the bundle and restores
	 * mCur_key and key_BaseActivity before the title is set and initData decides whether to fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView(savedInstanceState);
		SQLiteManager.openSQLite(this);

		setCustomTitle(key_BaseActivity);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		isCustomShouldShow = true;

		setTitle(mCur_key);

		initData();

	}

	/**
	 * Restores saved state, or reads the "key" extra on a fresh start. Every exception is
	 * swallowed, so a failed restore leaves the defaults.
	 */
	private void getBundle(Bundle savedInstanceState) {
		try {

			if (savedInstanceState != null) {
				getSavedInstanceState(savedInstanceState);
				// Saved position under the previous orientation, converted below for the current
				// one.
				int old = lastPos;

				// Going to landscape halves the position and rounds up: old 7 gives 7/2 = 3, odd
				// so 4; old 6 gives 3. Position 1 stays 1 and 0 stays 0.
				if (isLandspace) {
					tracker.trackCustomEventIgnorResult("搜索页竖屏切换横屏",
							getPageName());
					if (old != 0) {
						if (old == 1) {
							lastPos = 1;
						} else {
							lastPos = old / 2;
							if (old % 2 == 1) {
								lastPos++;
							}
						}
					}

				} else {
					// Going to portrait maps position p to 2p-1: old 4 gives 7 and old 1 stays 1,
					// so it undoes the landscape conversion for odd portrait positions.
					tracker.trackCustomEventIgnorResult("搜索页横屏切换竖屏",
							getPageName());

					if (old != 0) {
						if (old == 1) {
							lastPos = 1;
						} else {
							lastPos = old * 2;
							lastPos--;
						}
					}
				}
			} else {
				Intent intent = getIntent();
				mCur_key = intent.getStringExtra("key");
			}
			// key_BaseActivity keeps its previous value when no key came in.
			if (mCur_key != null) {
				key_BaseActivity = mCur_key;
			}

		} catch (Exception e) {

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Fades the floating filter bar in over 500 ms and clears the animation when it ends. The bar
	 * is rebuilt and made visible only when refreshFloatView was set by confirmOnclickEvent.
	 */
	private void showFilterFloat() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				filterFloatWrapper.clearAnimation();
			}
		});
		alphaAnimation.setDuration(500);
		filterFloatWrapper.startAnimation(alphaAnimation);
		filterFloatWrapper.getBackground().setAlpha(0xba);
		if (refreshFloatView) {
			filterFloatWrapper.setVisibility(View.VISIBLE);
			refreshFloatView = false;
			bindFilterFloatView();
		}
		// A built bar has five children: three labels, a spacer and a close icon. Two or fewer
		// means it was never built, so it stays hidden.
		if (filterFloatWrapper.getChildCount() <= 2) {
			filterFloatWrapper.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing until the filter definitions are loaded. Otherwise it restores every default
	 * and rebuilds the popup and its rows, so the highlighted items match the reset titles.
	 */
	private void resetFilter() {
		if (Youku.genreJson != null) {
			orderType = 1;
			mGenre = "";
			sGenreTitle = "全部类型";
			sTimeTitle = "不限时长";
			sObTitle = "最热视频";
			sTimeString = "0";
			sTimeEndString = "0";
			filterFloatWrapper.setVisibility(View.GONE);

			initFilterPopView();
			bindFilters();
			bindOrderArea();
		}
	}

	/**
	 * Set by confirmOnclickEvent and cleared by showFilterFloat, so the bar is rebuilt once per
	 * confirmed change.
	 */
	private boolean refreshFloatView = false;

	/**
	 * Rebuilds the floating bar from the three selected labels; if the margin dimension cannot be
	 * read it returns before touching the existing children.
	 */
	private void bindFilterFloatView() {
		float margin;
		try {
			margin = getResources().getDimension(R.dimen.filter_float_margin);
		} catch (Exception e) {
			return;
		}
		filterFloatWrapper.removeAllViews();
		int count = 3;
		for (int i = 0; i < count; i++) {
			TextView tv = new TextView(this);
			if (i == 0) {
				tv.setText(sGenreTitle);
			}
			if (i == 1) {
				tv.setText(sTimeTitle);
			}
			if (i == 2) {
				tv.setText(sObTitle);
			}
			tv.setTextAppearance(this, R.style.detail_play_title);
			LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.leftMargin = (int) margin;
			tv.setLayoutParams(params);
			filterFloatWrapper.addView(tv);
		}

		// Weighted spacer that takes the leftover width and pushes the close icon to the right
		// end.
		LinearLayout ll = new LinearLayout(this);
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.weight = 1;
		ll.setLayoutParams(params);

		ImageView cancle = new ImageView(this);
		LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		params2.gravity = Gravity.CENTER;
		cancle.setScaleType(ScaleType.CENTER);
		cancle.setLayoutParams(params2);
		cancle.setPadding((int) margin, 0, (int) margin, 0);
		cancle.setImageResource(R.drawable.detail_comment_box_cancle);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterFloatWrapper.setVisibility(View.GONE);
			}
		});
		filterFloatWrapper.addView(ll);
		filterFloatWrapper.addView(cancle);
		// Tapping the bar anywhere except the close icon hides it and opens the popup with the
		// button shown as selected.
		filterFloatWrapper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				filterFloatWrapper.setVisibility(View.GONE);
				filter_button.setImageResource(R.drawable.channel_btn_filter_selected);
				showFilterPopView();
			}
		});
		filterFloatWrapper.requestFocus();
	}

	/**
	 * Must run after initView has created the data objects, because the saved result channels are
	 * put straight into them; the three flags default to false when absent.
	 */
	private void getSavedInstanceState(Bundle savedInstanceState) {
		try {

			isonSaveInstanceState = F.getBundleBoolean(savedInstanceState,
					"isonSaveInstanceState", false, false);

			filterViewIsVisible = F.getBundleBoolean(savedInstanceState,
					"filterViewIsVisible", false, false);

			noResultIsVisible = F.getBundleBoolean(savedInstanceState,
					"noResultIsVisible", false, false);
			// 获取保存的数据
			mCur_key = savedInstanceState.getString("mCur_key");
			key_BaseActivity = savedInstanceState.getString("key_BaseActivity");

			getShowVideoDataDao
					.setShowChannel(savedInstanceState
							.getParcelable("ShowChannel"));
			getSearchVideoDataDao
					.setVideoChannel(savedInstanceState
							.getParcelable("VideoChannel"));
			getNULLSearchVideoDataDao
					.setVideoChannel(savedInstanceState
							.getParcelable("NULLVideoChannel"));

			sGenreTitle = savedInstanceState.getString("sGenreTitle");
			sTimeTitle = savedInstanceState.getString("sTimeTitle");
			sObTitle = savedInstanceState.getString("sObTitle");
			mGenre = savedInstanceState.getString("mGenre");
			sTimeString = savedInstanceState.getString("sTimeString");
			sTimeEndString = savedInstanceState.getString("sTimeEndString");
			// Bundle.getInt returns 0 when the key is absent.
			orderType = savedInstanceState.getInt("ob");

			// onSaveInstanceState writes this key only for a non-zero position, so 0 here means
			// top of the list.
			lastPos = F.getBundleInt(savedInstanceState, "SelectedItemPosition",
					0, false);
		} catch (Exception e) {

		}
	}

	/**
	 * 初始化筛选条件的 popupWindow
	 */
	private void initFilterPopView() {
		// The popup fills the parent and is focusable, so it takes input while shown; it is
		// anchored under ll_title by showFilterPopView.
		View filterView = LayoutInflater.from(SearchActivity.this).inflate(
				R.layout.channel_filter, null);

		Drawable bg = getResources().getDrawable(R.drawable.black_bg);

		popCancelView = (Button) filterView.findViewById(R.id.cancel_view);
		popConfirmView = (Button) filterView.findViewById(R.id.confirm_view);

		popConfirmView.getBackground().setAlpha(0xb3);

		popCancelView.getBackground().setAlpha(0xb3);
		// Both buttons route to this activity's onClick, which tells them apart by view id.
		popCancelView.setOnClickListener(this);
		popConfirmView.setOnClickListener(this);
		popConfirmView.getBackground().setAlpha(0xb3);
		popCancelView.getBackground().setAlpha(0xb3);

		filterArea = (LinearLayout) filterView.findViewById(R.id.filter_area);
		orderArea = (LinearLayout) filterView.findViewById(R.id.order_area);

		filterPopView = new PopupWindow(filterView,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);

		filterPopView.setBackgroundDrawable(bg);

		filterPopView.setOutsideTouchable(true);

		// Every dismiss path, whether a button, an outside touch or onDestroy, puts the filter
		// button back to its normal icon.
		filterPopView.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				filter_button.setImageResource(R.drawable.channel_btn_filter);
			}
		});

	}

	/**
	 * The list's scroll listener calls execute, which loads the next page.
	 */
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {

		@Override
		public void execute() {
			fetchNext();
		}
	};

	// 获取下页
	private void fetchNext() {
		// Without a network connection it only shows a tip, and no loading indicator is started.
		if (!Util.hasInternet()) {
			Util.showTips(R.string.download_no_network);
			return;
		}
		// A next page is requested only when the video channel says one exists and already holds
		// items. isFetchingData is set so updateView will handle the reply.
		if (getSearchVideoDataDao.videoChannel.isgetnextPage()
				&& getSearchVideoDataDao.videoChannel.nowSize != 0) {
			YoukuLoading.show(this);

			isFetchingData = true;

			getVideoData();
		}
	}

	/**
	 * Shows the popup directly below the title bar with no offset.
	 */
	private void showFilterPopView() {
		filterPopView.showAsDropDown(findViewById(R.id.ll_title), 0, 0);
	}

	/**
	 * 初始化UI
	 */
	private void initView(Bundle savedInstanceState) {

		// The tracker and data objects must exist before getBundle, which logs rotation events and
		// fills the data objects from the bundle.
		TAG_BaseActivity = TAG_SearchActivity;

		tracker =YoukuService.getService(ITracker.class);

		getSearchVideoDataDao = new VideoDao(mhHandler);
		getShowVideoDataDao = new ShowDao(mhHandler);
		getNULLSearchVideoDataDao = new NULLVideoDao(mhHandler);
		mDictionary = new SqliteManager(this);
		// 初始化屏幕尺寸
		isLandspace = Util.isLandscape(this);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		WT = dm.widthPixels;
		HT = dm.heightPixels;
		DP = dm.densityDpi;

		getBundle(savedInstanceState);

		try {

			// 找到控件ID
			title_show = (TextView) findViewById(R.id.title_show);
			title_video = (TextView) findViewById(R.id.title_video);

			filter_button = (ImageButton) findViewById(R.id.filter_button);
			// For this one density and these two widths, the filter button image is stretched to
			// fill its bounds.
			if (DP == 213 && (WT == 1280 || WT == 800)) {
				filter_button.setScaleType(ScaleType.FIT_XY);
			}

			mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_focus);

			filter_button.setOnClickListener(this);
			// 获取控件ID
			list = (ListView) findViewById(R.id.list);
			// 初始化列表的数据和填充方式
			if (isLandspace) {

				aaAdapter = new VideoLandAdapter(getSearchVideoDataDao.videoChannel.results,
						this, getImageWorker());
			} else {
				aaAdapter = new VideoAdapter(getSearchVideoDataDao.videoChannel.results, this,
						getImageWorker());
			}

			headerView = new LinearLayout(this);
			headerView.setMinimumWidth(LayoutParams.FILL_PARENT);
			// ListView needs header views added before setAdapter on older platform versions, so
			// the header is attached first.
			list.addHeaderView(headerView);
			list.setAdapter(aaAdapter);

			AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
			list.setOnScrollListener(autoLoadListener);

			noRusult = LayoutInflater.from(SearchActivity.this).inflate(
					R.layout.search_noresult, null);

			LinearLayout llnoresult = (LinearLayout) noRusult
					.findViewById(R.id.noresult);
			// Makes the no-result block span the full screen width.
			llnoresult.setMinimumWidth(WT);

			noRusult.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					resetFilter();
					update(mCur_key);
				}
			});

			noresult_more = (TextView) noRusult
					.findViewById(R.id.noresult_more);
			noresult_more.setPadding(0, 16, 0, 0);

			filterFloatWrapper = (LinearLayout) findViewById(R.id.filter_float_wrapper);

			// Builds the popup early so filterArea and orderArea exist before initData binds the
			// filter rows.
			initFilterPopView();

		} catch (Exception e) {
		}

	}

	@Override
	public void openSearch() {
		super.openSearch();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Restores the saved scroll position once, 5 px above the top, then resets it so later
		// resumes do not jump back.
		if (lastPos > 0) {
			list.setSelectionFromTop(lastPos, -5);
			lastPos = 0;
		}
		Logger.e(TAG, "pos:" + lastPos);
		this.openSearch();

		if (filterViewIsVisible) {
			// 延迟显示筛选框
			mhHandler.sendEmptyMessageDelayed(6, 500);
			filterViewIsVisible = false;
		}
		clearSearchFocus();
	}

	/**
	 * Clears focus from the search box and its text field, then gives focus to mLinearLayout.
	 */
	private void clearSearchFocus() {
		if (searchView != null) {
			searchView.clearFocus();
			searchView.getSearchEditText().clearFocus();
		}
		mLinearLayout.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Passes the launch intent through onNewIntent, so the first launch takes the same path as
		// later search intents.
		onNewIntent(getIntent());
	}

	@Override
	public void onNewIntent(final Intent intent) {
		setIntent(intent);

		BaseActivity.setIsSearchOpen(false);

		// After recreation the restored results are already being shown by initData, so this
		// intent is not searched again.
		if (isonSaveInstanceState) {

			initCustomTitle();
			isonSaveInstanceState = false;

		} else
			// 搜索输入
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				Uri uri = intent.getData();
				if (uri != null) {
					String key;
					if (SearchSuggestionProvider.isHotKey) {
						tracker.trackCustomEventIgnorResult("热词点击", getPageName());

					} else {
						tracker.trackCustomEventIgnorResult("联想词点击", getPageName());
					}
					key = SearchSuggestionProvider.get_Word(uri);
					key_BaseActivity = key;
					setCustomTitle(key);
					initCustomTitle();

					setTitle(key);
					resetFilter();
					update(key);
					if (TextUtils.getTrimmedLength(key) <= 0) {
						Util.showTips("请输入您想要的关键字");
						openSearch();
					}
				}
				// 搜索按钮
			} else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				String query = intent.getStringExtra(SearchManager.QUERY);

				if (query != null) {
					key_BaseActivity = query;
				}
				setCustomTitle(key_BaseActivity);
				initCustomTitle();

				setTitle(query);
				resetFilter();
				update(query);
			}
	}

	/**
	 * The only effect is to clear isCustomShouldShow after it was set.
	 */
	private void initCustomTitle() {
		if (!isCustomShouldShow) {
			if (Build.VERSION.SDK_INT >= 11) {

			}
		}
		if (isCustomShouldShow) {
			isCustomShouldShow = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// 设置 options 菜单的icon样式
		if (Build.VERSION.SDK_INT >= 11) {
			// Picks the menu resource by API level; level 11 is where the platform action bar
			// appears.
			getSupportMenuInflater().inflate(R.menu.home, menu);
		} else {
			getSupportMenuInflater().inflate(R.menu.home_lowversion, menu);
		}
		// 获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		int WT = dm.widthPixels;
		// On screens narrower than 730 px, history and download lose their icons and move to the
		// overflow menu.
		if (WT < 730) {
			menu.findItem(R.id.menu_history).setIcon(null)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			menu.findItem(R.id.menu_download).setIcon(null)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}

		setupSearchMenuItem(menu);

		getSupportActionBar().setDisplayUseLogoEnabled(false);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handle = true;
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			onMenuRefreshClick();
			break;
		default:
			handle = super.onOptionsItemSelected(item);
			break;
		}
		return handle;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the three result channels and the filter state, and marks the bundle with
		// isonSaveInstanceState so the new instance rebuilds from it instead of searching.
		super.onSaveInstanceState(outState);
		outState.putParcelable("ShowChannel", getShowVideoDataDao.showChannel);
		outState.putParcelable("VideoChannel",
				getSearchVideoDataDao.videoChannel);

		outState.putParcelable("NULLVideoChannel",
				getNULLSearchVideoDataDao.videoChannel);

		if (filterPopView.isShowing()) {
			outState.putBoolean("filterViewIsVisible", true);
		} else {
			outState.putBoolean("filterViewIsVisible", false);
		}

		outState.putBoolean("isonSaveInstanceState", true);
		if (noRusult.getVisibility() == View.VISIBLE) {
			outState.putBoolean("noResultIsVisible", true);
		} else {
			outState.putBoolean("noResultIsVisible", false);
		}
		// 将搜索条件保存至 Bundle
		outState.putString("mCur_key", mCur_key);
		outState.putString("key_BaseActivity", key_BaseActivity);
		outState.putString("sGenreTitle", sGenreTitle);
		outState.putString("sTimeTitle", sTimeTitle);
		outState.putString("sObTitle", sObTitle);
		outState.putString("mGenre", mGenre);
		outState.putString("sTimeString", sTimeString);
		outState.putString("sTimeEndString", sTimeEndString);
		outState.putInt("ob", orderType);
		Logger.e(TAG,"save pos:"+list.getFirstVisiblePosition());
		// Position 0 is not written, and getSavedInstanceState reads it back as 0 by default.
		if(!(list.getFirstVisiblePosition() == 0)){
			outState.putInt("SelectedItemPosition",list.getFirstVisiblePosition());
		}
	}

	/**
	 * 以新的关键字重新搜索
	 * 
	 * @param key
	 */
	public void update(String key) {
		// Starts a new search for the key with the current filters and hides the floating bar.
		mCur_key = key;
		filterFloatWrapper.setVisibility(View.GONE);
		fetchingData();
	}

	/**
	 * 初始化筛选条件并获取数据
	 */
	private void initData() {
		// The filter definitions are held in the static Youku.genreJson, so they are requested
		// only when absent; the request callback binds the rows later.
		if (Youku.genreJson == null) {
			getFilterData();
		} else {
			bindFilters();
			bindOrderArea();
		}
		if (isonSaveInstanceState) {
			updateView_onsave();
		} else {
			fetchingData();
		}
	}

	// 是否正在请求数据
	boolean isFetchingData = false;

	/**
	 * 根据筛选条件获取数据
	 */
	void fetchingData() {
		// With no network it only shows a tip; the old results stay on screen.
		if (!Util.hasInternet()) {
			Util.showTips(R.string.download_no_network);
			return;
		}
		// Clears the header, video channel, adapter and both headings so nothing from the previous
		// search shows. It then dismisses and reshows the loading indicator and sends both
		// requests; updateView acts only after both have finished.
		isFetchingData = true;
		if (headerView != null) {
			headerView.removeAllViews();
		}
		getSearchVideoDataDao.videoChannel.clear();
		aaAdapter.setData(
				new ArrayList<>(), false);
		title_show.setText("");
		title_video.setText("");
		YoukuLoading.dismiss();
		YoukuLoading.show(this);
		getVideoData();
		getShowData();
	}

	/**
	 * Builds the show grid once per search, since a filled header makes it return early;
	 * fetchingData and updateNUllVideo clear the header.
	 */
	private void updateShowGridview() {
		if (headerView.getChildCount() > 0) {
			return;
		}
		String html = "<html><body><font color=\"#999999\">"
				+ "为您找到 " + "影视作品" + "  " + "</font>" + "<font color=\"#333333\">"
				+ getShowVideoDataDao.showChannel.totalVideo + " &nbsp;&nbsp;&nbsp;&nbsp;" + "</font>"
				+ "</body></html>";

		title_show.setText(Html.fromHtml(html));

		// The grid is built only for a non-zero total and a non-null result list; otherwise only
		// the heading with its total is shown.
		if (!(getShowVideoDataDao.showChannel.totalVideo == 0)
				&& getShowVideoDataDao.showChannel.results != null) {

			if (isLandspace) {
				searchShow = new SearchLandShow(this,
						getShowVideoDataDao.showChannel.results, getImageWorker());

			} else {
				searchShow = new SearchShow(this,
						getShowVideoDataDao.showChannel.results, getImageWorker());
			}

			headerView.removeAllViews();

			if (searchShow.creatShowVideos() != null) {
				headerView.addView(searchShow.creatShowVideos());
			}

			aaAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests the film-and-show results for the current keyword, genre, order and duration range.
	 */
	private void getShowData() {
		// 此处同时进行网络请求, 然后显示 LOADING
		if (mCur_key == null || mCur_key.equals("")) {
			YoukuLoading.dismiss();

		} else {
			getShowVideoDataDao.fetchData(mCur_key, mGenre, orderType,
					sTimeString, sTimeEndString);
		}
	}

	/**
	 * 网络请求获取数据
	 */
	private void getVideoData() {

		if (mCur_key == null || mCur_key.equals("")) {
			YoukuLoading.dismiss();

		} else {
			// A new video request means the no-result view no longer applies.
			noResultIsVisible = false;
			getSearchVideoDataDao.fetchData(mCur_key, mGenre, orderType,
					sTimeString, sTimeEndString);

		}
	}

	/**
	 * 更新视频列表
	 */
	private void updateVideoGridview() {
		// Heading with the video total. The adapter gets the results only when at least one video
		// is held; otherwise it keeps the empty list set by fetchingData.
		String html = "<html><body><font color=\"#999999\">"
				+ "全部视频" + "  " + "</font>"
				+ "<font color=\"#333333\">"
				+ getSearchVideoDataDao.videoChannel.totalVideo + "    " + "</font>"
				+ "</body></html>";

		title_video.setText(Html.fromHtml(html));
		// 为列表设置数据源
		if (getSearchVideoDataDao.videoChannel.nowSize > 0) {

			aaAdapter.setData(getSearchVideoDataDao.videoChannel.results,
					false);

		}

	}

	/**
	 * 获取筛选条件数据
	 */
	private void getFilterData() {
		// Loads the filter definitions once and keeps them in Youku.genreJson for later instances.
		// On success the rows are bound into the current popup; on failure the message text is
		// shown as a tip.
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		String url = URLContainer.getSearchGenre();
		HttpIntent httpIntent = new HttpIntent(url);
		httpRequest.request(httpIntent, new IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager data) {
				String str = data.getDataString();
				Youku.genreJson = JSON.parseObject(str,
						SearchGenre.class);
				bindFilters();
				bindOrderArea();
			}

			@Override
			public void onFailed(String data) {
				Util.showTips(data);
			}
		});
	}

	// 监听服务端的消息
	Handler mhHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处理从服务线程发来的消息
			switch (msg.what) {
			case UPDATESHOW:

				Logger.d(
						TAG,
						"UPDATESHOW mhHandler UPDATEVIDEO isFetching:"
								+ getSearchVideoDataDao.videoChannel.isFetching
								+ ","
								+ "UPDATESHOW isFetching:"
								+ getShowVideoDataDao.showChannel.isFetching);

				updateView();
				break;
			case UPDATEVIDEO:
				Logger.d(
						TAG,
						"UPDATEVIDEO mhHandler UPDATEVIDEO isFetching:"
								+ getSearchVideoDataDao.videoChannel.isFetching
								+ ","
								+ "UPDATESHOW isFetching:"
								+ getShowVideoDataDao.showChannel.isFetching);
				updateView();
				break;
			case UPDATENULLVIDEO:
				updateNUllVideo();
				break;
			case UPDATEGridview:
				updateVideoGridview();
				break;
			// Posted with a delay by onResume to reopen the popup after recreation.
			case 6:
				showFilterPopView();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 绑定 order area
	 */
	private void bindOrderArea() {
		float textSize = 18;
		int spacing = 32;
		int spacingNormal = 32+14;
		boolean isTablet = UIUtils.isTablet(this);
		if (!isTablet) {
			textSize = 14;
			spacing = 16;
			spacingNormal =spacing + 7;
		}
		float sumWidth = 0;
		int width = WT;

		LinearLayout rowView = new LinearLayout(this);
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.leftMargin = Util.dip2px(7);
		params.rightMargin = Util.dip2px(7);
		rowView.setLayoutParams(params);
		rowView.setOrientation(LinearLayout.HORIZONTAL);
		orderArea.addView(rowView);

		LinearLayout currentRowView = rowView;

		for (int i = 0; i < Youku.genreJson.results.order.size(); i++) {
			// total length = sum of item text number * per font size
			// + spacing(with other item)

			int currentIndex = i;
			float currentItemWidth;

			// The first item adds less spacing than the others because the rest also carry the gap
			// to the item before them.
			if (i == 0) {
				currentItemWidth = Youku.genreJson.results.order.get(i).title.length()
						* Util.sp2px(textSize, 0) + Util.dip2px(spacing);
			} else {
				currentItemWidth = Youku.genreJson.results.order.get(i).title.length()
						* Util.sp2px(textSize, 0) + Util.dip2px(spacingNormal);
			}

			sumWidth = sumWidth + currentItemWidth;
			if (sumWidth <= (width - Util.dip2px(14))) {
				currentRowView.addView(initOrderItemTextView(i, currentIndex));
			} else {
				sumWidth = currentItemWidth;
				LinearLayout newRowView = new LinearLayout(this);
				newRowView.setLayoutParams(params);
				newRowView.setOrientation(LinearLayout.HORIZONTAL);
				orderArea.addView(newRowView);
				currentRowView = newRowView;
				currentRowView
						.addView(initOrderItemTextView(i, currentIndex));
			}
		}
	}

	/**
	 * currentIndex is captured by the click listener. The item starts white and is highlighted
	 * when its title equals sObTitle.
	 */
	private TextView initOrderItemTextView(int i, int currentIndex) {
		float textSize = 18;
		int spacing = 16;
		boolean isTablet = UIUtils.isTablet(this);
		if (!isTablet) {
			textSize = 14;
			spacing = 8;
		}
		TextView tv = new TextView(this);
		tv.setText(Youku.genreJson.results.order.get(i).title);
		tv.setTextColor(getResources().getColor(R.color.white));
		if (sObTitle.equals(Youku.genreJson.results.order.get(i).title)) {
			tv.setTextColor(getResources().getColor(
					R.color.filter_text_selected));
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		LayoutParams itemParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(itemParams);
		float padding = getResources()
				.getDimension(R.dimen.filter_item_padding);
		tv.setPadding(Util.dip2px(spacing), Util.dip2px(padding),
				Util.dip2px(spacing), Util.dip2px(padding));
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing an order only updates orderType and sObTitle; the search runs again
				// only when the confirm button is pressed.
				resetOrderTextColor();
				((TextView) v).setTextColor(getResources().getColor(
						R.color.filter_text_selected));

				// Integer.valueOf throws NumberFormatException if the order value is not a number.
				orderType = Integer.valueOf(Youku.genreJson.results.order
						.get(currentIndex).value);
				sObTitle = Youku.genreJson.results.order.get(currentIndex).title;

			}
		});
		return tv;
	}

	/**
	 * Expects every child of orderArea to be a row of TextViews, as bindOrderArea builds them.
	 */
	private void resetOrderTextColor() {
		for (int i = 0; i < orderArea.getChildCount(); i++) {
			LinearLayout rowView = (LinearLayout) orderArea.getChildAt(i);
			for (int j = 0; j < rowView.getChildCount(); j++) {
				((TextView) rowView.getChildAt(j)).setTextColor(getResources()
						.getColor(R.color.white));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_button:
			// The filter button toggles the popup; when it opens, the floating bar is hidden and
			// the button shows its selected icon.
			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult(
					"筛选条点击", getPageName());
			if (filterPopView.isShowing()) {
				this.cancleOnclickEvent();
			} else {
				filterFloatWrapper.setVisibility(View.GONE);
				filter_button.setImageResource(R.drawable.channel_btn_filter_selected);
				this.showFilterPopView();
			}
			break;
		case R.id.cancel_view:
			this.cancleOnclickEvent();
			break;
		case R.id.confirm_view:
			this.confirmOnclickEvent();
			break;
		default:
			break;
		}

	}

	/**
	 * 取消按钮
	 */
	private void cancleOnclickEvent() {
		// Dismissal also resets the filter button icon through the popup's dismiss listener.
		filterPopView.dismiss();
	}

	/**
	 * 确认按钮
	 */
	private void confirmOnclickEvent() {
		// The popup closes first. A new search runs only when IsCurrentFilter returns false for
		// the current key and filters; refreshFloatView is set before showFilterFloat so the bar
		// is rebuilt with the new labels.
		cancleOnclickEvent();
		final boolean isFilter = getSearchVideoDataDao.IsCurrentFilter(mCur_key, mGenre, orderType,sTimeString, sTimeEndString);
		if (!isFilter) {
			// 如果没有变化就不用刷新数据
			refreshFloatView = true;
			update(mCur_key);
			showFilterFloat();
		}
	}

	/**
	 * Row 0 holds genres and row 1 holds durations, and each row is followed by a separator.
	 * filterArea's children are therefore row0, separator, row1, separator, so row r sits at child
	 * index 2r, as resetFilterTextColor expects.
	 */
	public void bindFilters() {
		filterArea.removeAllViews();
		float textSize = 18;
		boolean isTablet = UIUtils.isTablet(this);
		if (!isTablet) {
			textSize = 14;
		}

		for (int i = 0; i < 2; i++) {
			// i is filter row index
			View filterRowView = LayoutInflater.from(this).inflate(
					R.layout.filter_item, null);
			TextView filterSubTitle = (TextView) filterRowView
					.findViewById(R.id.filter_subtitle);
			LinearLayout filterItemWrapper = (LinearLayout) filterRowView
					.findViewById(R.id.filter_items_wrapper);
			if (i == 0) {
				filterSubTitle.setText("类型");
			} else {
				filterSubTitle.setText("时长");
			}

			filterSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

			float padding = getResources().getDimension(
					R.dimen.filter_item_padding);

			filterSubTitle.setPadding(0, Util.dip2px(padding), 0, 0);
			bindFilterItems(i, filterItemWrapper);
			filterArea.addView(filterRowView);

			View separatorView = LayoutInflater.from(this).inflate(
					R.layout.filter_separator, null);
			View sepratorBottomView = separatorView
					.findViewById(R.id.bottom_separator);
			sepratorBottomView.getBackground().setAlpha(36);
			filterArea.addView(separatorView);
		}
	}

	/**
	 * Wraps one filter row's items like bindOrderArea. Each item's width is estimated by text type
	 * as reported by Util.judgeStringType: 0 uses the per-character width from sp2px(textSize, 0),
	 * 1 uses the width from sp2px(textSize, 1), and mixed text adds digit and Chinese character
	 * counts separately, each times its own width. When the running sum passes WT minus 14 dp, the
	 * item starts a new row and the sum restarts at that item's width.
	 */
	private void bindFilterItems(int i, LinearLayout parent) {
		// i is filter rowIndex
		int rowIndex = i;

		float sumWidth = 0;
		int width = WT;
		float textSize = 18;
		int spacing = 24;
		boolean isTablet = UIUtils.isTablet(this);
		if (!isTablet) {
			textSize = 14;
			spacing = 18;
		}
		float filterItemWrapperWidth = (width - Util.dip2px(14));
		int size;
		if (i == 0) {
			size = Youku.genreJson.results.filter.size();
		} else {
			size = Youku.genreJson.results.duration.size();
		}
		LinearLayout rowView = new LinearLayout(this);
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		rowView.setLayoutParams(params);
		rowView.setOrientation(LinearLayout.HORIZONTAL);
		parent.addView(rowView);

		LinearLayout currentRowView = rowView;

		for (int j = 0; j < size; j++) {
			// total length = sum of item text number * per font size
			// + spacing(with other item)
			int currentIndex = j;// make item index stable

			int type;
			if (i == 0) {
				type = Util
						.judgeStringType(Youku.genreJson.results.filter.get(j).name);
			} else {
				type = Util
						.judgeStringType(Youku.genreJson.results.duration.get(j).title);
			}

			float currentItemWidth;

			if (type == 0) // all are chinese
			{
				if (i == 0) {
					currentItemWidth = Youku.genreJson.results.filter.get(j).name
							.length()
							* Util.sp2px(textSize, 0)
							+ Util.dip2px(spacing);
				} else {
					currentItemWidth = Youku.genreJson.results.duration.get(j).title
							.length()
							* Util.sp2px(textSize, 0)
							+ Util.dip2px(spacing);
				}
				sumWidth = sumWidth + currentItemWidth;

			} else if (type == 1) // all are number
			{
				if (i == 0) {
					currentItemWidth = Youku.genreJson.results.filter.get(j).name
							.length()
							* Util.sp2px(textSize, 1)
							+ Util.dip2px(spacing);
				} else {
					currentItemWidth = Youku.genreJson.results.duration.get(j).title
							.length()
							* Util.sp2px(textSize, 1)
							+ Util.dip2px(spacing);
				}
				sumWidth = sumWidth + currentItemWidth;
			} else {

				int numberCount;
				int chineseCount;
				if (i == 0) {
					numberCount = Util
							.numbersCount(Youku.genreJson.results.filter.get(j).name);
					chineseCount = Util
							.ChineseCount(Youku.genreJson.results.filter.get(j).name);

				} else {
					numberCount = Util
							.numbersCount(Youku.genreJson.results.duration.get(j).title);
					chineseCount = Util
							.ChineseCount(Youku.genreJson.results.duration.get(j).title);
				}
				currentItemWidth = numberCount * Util.sp2px(textSize, 1)
						+ chineseCount * Util.sp2px(textSize, 0)
						+ Util.dip2px(spacing);
				sumWidth = sumWidth + currentItemWidth;
			}

			if (sumWidth <= filterItemWrapperWidth) {
				currentRowView.addView(initItemTextView(i, j, rowIndex,
						currentIndex));
			} else {
				sumWidth = currentItemWidth;
				LinearLayout newRowView = new LinearLayout(this);
				newRowView.setLayoutParams(params);
				newRowView.setOrientation(LinearLayout.HORIZONTAL);
				parent.addView(newRowView);
				currentRowView = newRowView;
				currentRowView
						.addView(initItemTextView(i, j, rowIndex, currentIndex));
			}
		}
	}

	/**
	 * i and rowIndex carry the same row number, and j and currentIndex the same item index. The
	 * item is highlighted when its text equals the current genre or duration title.
	 */
	private TextView initItemTextView(int i, int j, final int rowIndex,
			final int currentIndex) {
		// declare i is row index, j is column index
		float textSize = 18;
		int paddingHor = 12;
		boolean isTablet = UIUtils.isTablet(this);
		if (!isTablet) {
			textSize = 14;
			paddingHor = 9;
		}
		TextView tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.filter_item_text));
		if (i == 0) {
			tv.setText(Youku.genreJson.results.filter.get(j).name);
			if (Youku.genreJson.results.filter.get(j).name.equals(sGenreTitle)) {
				tv.setTextColor(getResources().getColor(
						R.color.filter_text_selected));
			}
		} else {
			tv.setText(Youku.genreJson.results.duration.get(j).title);
			if (Youku.genreJson.results.duration.get(j).title
					.equals(sTimeTitle)) {
				tv.setTextColor(getResources().getColor(
						R.color.filter_text_selected));
			}
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(itemParams);
		float padding = getResources()
				.getDimension(R.dimen.filter_item_padding);
		tv.setPadding(Util.dip2px(paddingHor), Util.dip2px(padding),
				Util.dip2px(paddingHor), Util.dip2px(padding));
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the highlight on the whole row before marking the tapped item; the choice
				// applies only on confirm.
				resetFilterTextColor(rowIndex);
				((TextView) v).setTextColor(getResources().getColor(
						R.color.filter_text_selected));
				if (rowIndex == 0) {
					mGenre = Youku.genreJson.results.filter.get(currentIndex).id;
					sGenreTitle = Youku.genreJson.results.filter
							.get(currentIndex).name;
				} else if (rowIndex == 1) {
					String value = Youku.genreJson.results.duration
							.get(currentIndex).value;
					sTimeTitle = Youku.genreJson.results.duration
							.get(currentIndex).title;
					// The duration value must contain "-": a value "x-y" sets the start to x and
					// the end to y, and a value without it throws ArrayIndexOutOfBoundsException
					// at the second index.
					String[] valueString = value.split("-");
					sTimeString = valueString[0];
					sTimeEndString = valueString[1];
				}
			}
		});
		return tv;
	}

	/**
	 * Each filter row layout is expected to hold its subtitle TextView at child 0 and the items
	 * wrapper at child 1, and the wrapper holds one LinearLayout per wrapped line. The subtitle is
	 * set white and every item back to the normal item colour.
	 */
	private void resetFilterTextColor(int rowIndex) {
		if (rowIndex == 0) {
			LinearLayout firstRow = (LinearLayout) filterArea
					.getChildAt(rowIndex);
			LinearLayout rightPart = (LinearLayout) firstRow.getChildAt(1);
			TextView firstTextView = (TextView) firstRow.getChildAt(0);
			firstTextView.setTextColor(getResources().getColor(R.color.white));
			for (int i = 0; i < rightPart.getChildCount(); i++) {
				LinearLayout itemRowView = (LinearLayout) rightPart
						.getChildAt(i);
				for (int j = 0; j < itemRowView.getChildCount(); j++) {
					TextView tv = (TextView) itemRowView.getChildAt(j);
					tv.setTextColor(getResources().getColor(
							R.color.filter_item_text));
				}
			}
		}

		else {
			LinearLayout currentRow = (LinearLayout) filterArea
					.getChildAt(rowIndex * 2);
			LinearLayout rightPart = (LinearLayout) currentRow.getChildAt(1);
			TextView firstTextView = (TextView) currentRow.getChildAt(0);
			firstTextView.setTextColor(getResources().getColor(R.color.white));
			for (int i = 0; i < rightPart.getChildCount(); i++) {
				LinearLayout itemRowView = (LinearLayout) rightPart
						.getChildAt(i);
				for (int j = 0; j < itemRowView.getChildCount(); j++) {
					TextView tv = (TextView) itemRowView.getChildAt(j);
					tv.setTextColor(getResources().getColor(
							R.color.filter_item_text));
				}
			}
		}

	}

	/**
	 * Acts only when this activity is waiting for data and neither data object reports a request
	 * in progress. It then clears the flag, fills the show header and posts UPDATEGridview so the
	 * video list is filled by a later message.
	 */
	void updateView() {
		if (!isFetchingData
				|| getSearchVideoDataDao.videoChannel.isFetching == 1
				|| getShowVideoDataDao.showChannel.isFetching == 1) {
			return;
		}
		isFetchingData = false;
		filter_button.setVisibility(View.VISIBLE);
		YoukuLoading.dismiss();
		updateShowGridview();
		mhHandler.sendEmptyMessage(UPDATEGridview);

		// Both totals being zero triggers the fallback request with the loading indicator shown;
		// its reply is rendered by the UPDATENULLVIDEO case.
		if (getShowVideoDataDao.showChannel.totalVideo == 0
				&& getSearchVideoDataDao.videoChannel.totalVideo == 0) {
			// 如果返回数据都为0
			YoukuLoading.show(this);
			getNULLSearchVideoDataDao.fetchData();
		} else {
			filter_button.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Rebuilds the screen from restored channels. Requests that were still in progress when saved
	 * are sent again: a video channel with items shows them and asks for the next page, and an
	 * empty one starts from the first page. When nothing was in progress and both totals are zero,
	 * the fallback list is requested again if it was unfinished, or shown at once.
	 */
	void updateView_onsave() {
		filter_button.setVisibility(View.VISIBLE);
		if (getSearchVideoDataDao.videoChannel.isFetching == 1
				|| getShowVideoDataDao.showChannel.isFetching == 1) {
			isFetchingData = true;
			if (getShowVideoDataDao.showChannel.isFetching == 1) {
				getShowData();
			} else {
				updateShowGridview();
			}
			if (getSearchVideoDataDao.videoChannel.isFetching == 1) {
				if (getSearchVideoDataDao.videoChannel.nowSize > 0) {
					mhHandler.sendEmptyMessage(UPDATEGridview);
					fetchNext();
				} else {

					getVideoData();
				}
			} else {
				mhHandler.sendEmptyMessage(UPDATEGridview);
			}

		} else {

			YoukuLoading.dismiss();
			updateShowGridview();
			mhHandler.sendEmptyMessage(UPDATEGridview);

			if (getShowVideoDataDao.showChannel.totalVideo == 0
					&& getSearchVideoDataDao.videoChannel.totalVideo == 0) {
				// 数据都为空显示 noResult
				if (getNULLSearchVideoDataDao.videoChannel.isFetching == 1) {
					YoukuLoading.show(this);
					getNULLSearchVideoDataDao.fetchData();
				} else {
					updateNUllVideo();
				}
			}

		}

		clearSearchFocus();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reopens the database on return from another screen. The show header is rebuilt only if
		// it is empty, because updateShowGridview returns early otherwise.
		SQLiteManager.openSQLite(this);
		updateShowGridview();

	}

	/**
	 * Puts the no-result view in the header and makes the filter button invisible while it keeps
	 * its space. The adapter gets the fallback videos with true as its second argument, and the
	 * "more" label is hidden when there are none. Exceptions are swallowed.
	 */
	private void updateNUllVideo() {
		try {
			YoukuLoading.dismiss();
			filter_button.setVisibility(View.INVISIBLE);
			headerView.removeAllViews();
			headerView.addView(noRusult);
			if (getNULLSearchVideoDataDao.videoChannel.results != null)
			{
				noresult_more.setVisibility(View.VISIBLE);
				aaAdapter.setData(getNULLSearchVideoDataDao.videoChannel.results,
						true);
			} else {// 为空则关闭 更多按钮
				noresult_more.setVisibility(View.GONE);
			}

			noResultIsVisible = true;
		} catch (Exception e) {
		}

	}

	/**
	 * 返回当前页面名称
	 */
	@Override
	public String getPageName() {
		return "搜索页";
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK to the caller on every back press.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Drops pending result and popup messages so none reach views after destruction, and
		// dismisses a showing popup, since a window still showing when its activity is destroyed
		// is reported as leaked.
		mhHandler.removeMessages(UPDATESHOW);
		mhHandler.removeMessages(UPDATEVIDEO);
		mhHandler.removeMessages(UPDATENULLVIDEO);
		mhHandler.removeMessages(6);
		if (filterPopView != null && filterPopView.isShowing()) {
			filterPopView.dismiss();
		}
		YoukuLoading.dismiss();
		super.onDestroy();

	}
}
