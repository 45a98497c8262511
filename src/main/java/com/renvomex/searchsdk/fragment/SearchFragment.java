/*
 * Runs the search home screen: a search box above a scroll area that holds the suggestion,
 * hot-word and history panels, plus a voice panel inflated from a stub on first use. Lifecycle
 * callbacks drive it. onCreate sets shared context and the keyboard mode. onCreateView wires the
 * child views and the history observer, but only when the layout has the search box. onResume
 * restores focus and box text from the arguments, and onPause and onDestroy free caches. Child
 * views call back through the ISearchView methods, and launching results reads the query from
 * BaseActivity.key_BaseActivity.
 */
package com.renvomex.searchsdk.fragment;

import android.Manifest;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.SearchActivity;
import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.HistoryManager;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchDatabase;
import com.renvomex.searchsdk.data.SearchHistoryItem;
import com.renvomex.searchsdk.network.SearchRequestCache;
import com.renvomex.searchsdk.util.BitmapCache;
import com.renvomex.searchsdk.util.UiResources;
import com.renvomex.searchsdk.util.AppContext;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.HistoryView;
import com.renvomex.searchsdk.view.HotWordsView;
import com.renvomex.searchsdk.view.ISearchView;
import com.renvomex.searchsdk.view.SokuSearchView;
import com.renvomex.searchsdk.view.SuggestionView;
import com.renvomex.searchsdk.view.VoiceRecognitionView;
import com.renvomex.searchsdk.widget.SokuScrollView;
import com.taobao.android.nav.Nav;
import com.youku.analytics.AnalyticsApi;
import com.youku.pad.R;
import com.youku.pad.search.viewmodel.SearchHistoryViewModel;
import com.youku.pad.search.widget.IRotationViewProvider;
import com.youku.pad.search.widget.RotationLinearView;
import com.youku.runtimepermission.PermissionCompat;

import java.util.List;

public class SearchFragment extends Fragment implements LifecycleOwner, ISearchView {
	public static String KEY_EXTRA_FILTER_AD = "KEY_EXTRA_FILTER_AD";
	public static String KEY_EXTRA_FILTER_RANK = "KEY_EXTRA_FILTER_RANK";
	public static String KEY_EXTRA_FILTER_HOTWORDSAD = "KEY_EXTRA_FILTER_HOTWORDSAD";
	public static String KEY_EXTRA_NEED_FOCUS = "EXTRA_NEED_FOCUS";
	public static String KEY_EXTRA_QUERY = "KEY_EXTRA_QUERY";
	public static String KEY_EXTRA_FROM_VIP = "KEY_EXTRA_FROM_VIP";
	public static final int SEARCH_TYPE_VIDEO = 0;
	public static int mSearchType = SEARCH_TYPE_VIDEO;

	/**
	 * Static copy of the query, written to and restored from the saved-instance bundle; this is
	 * not the BaseActivity field of the same name that updateSearchView and
	 * launchSearchResultActivity read.
	 */
	public static String key_BaseActivity = "";
	public static String key_relatedSearchUpString = "";
	/**
	 * Set in onCreate and used once by setLastQuery, so the hint loads once per creation even when
	 * onCreateView reuses the cached root view.
	 */
	private boolean isNewCreate;
	/**
	 * Static flag shared by all instances: onPause sets it, and the next onResume clears it and
	 * redraws the history panel; onCreateView also clears it after a full setup.
	 */
	public static boolean isRefreshSearchHistory;
	/**
	 * 是否点击过盒子
	 */
	public boolean isKuboxClick;
	/**
	 * Read from the KEY_EXTRA_NEED_FOCUS argument on each onResume that is not after a box click;
	 * it decides whether focusEditText does anything.
	 */
	private boolean isFocusEditText;
	/**
	 * 统一内部跳转的utparamurl
	 */
	public String utParamUrl;
	private SearchHistoryViewModel mSearchHistoryViewModel;
	public SearchResultDataInfo mSearchResultDataInfo;
	public boolean isPause = false;

	private View mRootView;
	private SokuSearchView mSearchView;

	private SokuScrollView mScrollView;
	private SuggestionView mSuggestion;
	private HotWordsView mHotWords;
	private HistoryView mHistory;
	private RotationLinearView mSearchLayoutSoku;

    /**
     * Set by onCreateView and kept equal to !hidden by onHiddenChanged; onResume uses it with
     * isPause to decide whether to clear focus.
     */
    boolean isShowing = false;
	private VoiceRecognitionView mVoiceRecognitionView;


	private PermissionCompat.PermissionRequest mRequestHandler;
	private PermissionCompat.AlertHandler mAlertHandler;
	/**
	 * Request code for the microphone permission; onRequestPermissionsResult matches results
	 * against it through mRequestHandler.
	 */
	private final int PERMISSION_REQUEST = 1000;
	/**
	 * Passed to the settings alert dialog; onActivityResult matches it through mAlertHandler.
	 */
	private final int RUEQUEST_CODE_SETTING = 1001;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Asks the shared request cache for search-home data before any other setup, including the
		// superclass call.
		SearchRequestCache.getInstance().requestSearchHome();
		super.onCreate(savedInstanceState);
		// Stores the application context and the current activity in the AppContext singleton
		// before any view is built.
		AppContext.context = getActivity().getApplicationContext();
		AppContext.getInstance().setCurrentActivity(getActivity());
		Intent intent = new Intent("com.youku.action.SEARCH_INIT_HOMEPAGE");
		// setPackage limits the broadcast to receivers in this app's own package.
		intent.setPackage(getActivity().getPackageName());
		getActivity().getApplicationContext().sendBroadcast(intent);

		// On recreation, restores the static query and the caller code, which defaults to 0 if
		// missing; a fresh start clears the caller instead.
		if (savedInstanceState != null) {
			key_BaseActivity = savedInstanceState.getString("key_BaseActivity");
			SearchUtArgs.setCaller(savedInstanceState.getInt("search_from", 0));
		} else {
			SearchUtArgs.clearCaller();
		}
		isNewCreate = true;
		// The keyboard starts hidden, and the window resizes when the keyboard opens.
		getActivity().getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		isShowing = true;
		// The root view is inflated once and returned again on later calls; with a null parent it
		// gets no layout params from the container.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.activity_search_soku_fragment, null);
		}
		// initView returns false only when the search box is missing; the root view is then
		// returned without data, hint or history setup.
		if (initView(mRootView)) {
			initData();
			// 获取上一条搜索
			setLastQuery();

			HistoryManager.getInstance().prewarm();
			HistoryManager.getInstance().clearHistoryCache();

			isRefreshSearchHistory = false;
		}
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		UiResources.getInstance();
		SearchUtArgs.clearOk();
		// After a pause, or while hidden, focus on the box is cleared in a posted runnable, so it
		// runs after the pending layout pass.
		if (!isShowing || isPause) {
			if (mSearchView != null) {
				mSearchView.post(new Runnable() {
					@Override
					public void run() {
						mSearchView.clearEditForcus(true, 50);
					}
				});
			}
		}
		isPause = false;
		// Skipped after a box click so the clicked query is not replaced. The focus argument is
		// reset to false after use, so later resumes do not grab focus again.
		if (!isKuboxClick) {
			if (getArguments() != null) {
				isFocusEditText = getArguments().getBoolean(KEY_EXTRA_NEED_FOCUS, false);
			}
			updateSearchView();
			hideSuggestion();
			focusEditText();
			if (getArguments() != null) {
				getArguments().putBoolean(KEY_EXTRA_NEED_FOCUS, false);
			}
		}
		// History is redrawn once per pause; the flag is cleared first.
		if (isRefreshSearchHistory) {
			isRefreshSearchHistory = false;
			mHistory.showHistory();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isRefreshSearchHistory = true;
		BitmapCache.getInstance().clearCaches();
		UiResources.getInstance().release();
		isPause = true;
	}

	private void updateSearchView() {
		// Only when suggestions are GONE and the box has text. Example: box shows "abc",
		// suggestions hidden, BaseActivity.key_BaseActivity is "xyz", so the box becomes "xyz".
		if (mSearchView != null && mSuggestion != null && mSuggestion.getVisibility() == View.GONE &&
			!TextUtils.isEmpty(mSearchView.getQuery())) {
			mSearchView.setQuery(BaseActivity.key_BaseActivity);
		}
	}

	public SokuSearchView getSearchView() {
		return mSearchView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the two values that onCreate reads back on recreation.
		outState.putString("key_BaseActivity", key_BaseActivity);
		outState.putInt("search_from", SearchUtArgs.getCaller());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isShowing  = !hidden;
		if (mSearchView != null) {
			// Hidden passes true and shown passes false to clearEditForcus, each with the same 50
			// argument.
			mSearchView.clearEditForcus(hidden, 50);
		}
	}

	/*pad*/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reads whether the box had focus before the layout changes orientation.
		boolean focus = false;
		if (mSearchView != null) {
			if (mSearchView.getEditText() != null) {
				focus = mSearchView.getEditText().isFocused();
			}
		}
		initViewWithOrientation();
		try {
			Thread.sleep(100);
		}catch (InterruptedException e) {}

		Bundle bundle = getArguments();
		// Creates an arguments bundle if none exists, so the flags below can be written.
		if (bundle == null) {
			bundle = new Bundle();
			setArguments(bundle);
		}
		// The next onResume reads this flag, and focusEditText then gives focus back to the box if
		// it had it. FROM_VIP is true only when the caller code is 1.
		bundle.putBoolean(SearchFragment.KEY_EXTRA_NEED_FOCUS, focus);
		bundle.putBoolean(SearchFragment.KEY_EXTRA_FROM_VIP, 1 == SearchUtArgs.getCaller() ? true : false);
	}

	/**
	 * Looks up and wires all child views. Only the search box is checked for null; the scroll
	 * view, suggestion, history and hot-word views are used without a check.
	 */
	private boolean initView(View view) {
		mSearchView = view.findViewById(R.id.soku_search_edit_search);
		if (mSearchView == null) {
			return false;
		}
		mSearchView.hideBack();
		mScrollView = view.findViewById(R.id.sv_search_soku);

		// 下拉列表控件
		mSuggestion = view.findViewById(R.id.suggestion_soku);

		mHistory = view.findViewById(R.id.history_soku);
		mHotWords = view.findViewById(R.id.hotwords_soku);
		mHotWords.setSearch(this);
		mHistory.setSeachView(this);
		mSuggestion.setSearch(this);

		mSearchView.setOnSuggestionListener(mSuggestion);
		mSearchView.setOnSearchClickListener(new SokuSearchView.onSearchClickListener() {
			@Override
			public void onBack() {
			}

			@Override
			public void onClear() {
			}

			@Override
			public void onVoice() {
				// Without RECORD_AUDIO the call only starts a permission request and returns. The
				// voice panel is not shown on this tap, and the result handler below does not show
				// it either.
				if (!PermissionCompat.hasPermission(getActivity(),
					Manifest.permission.RECORD_AUDIO)) {
					mRequestHandler = PermissionCompat.requestPermissions(getActivity(), PERMISSION_REQUEST,
						new String[]{Manifest.permission.RECORD_AUDIO});
					return;
				}
				showVoiceRecognitionView();
			}
		});
		mSearchView.setOnQueryChangeListener(mOnQueryChangeListener);
		mSearchView.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus with non-empty text, restarts the box's timer with that text.
				if (hasFocus) {
					String s = mSearchView.getEditText().getText().toString();
					if (s != null && s.length() > 0) {
						mSearchView.startTimer(s);
					}
				}
			}
		});
		mScrollView.setOnScrollViewListener(new SokuScrollView.OnScrollViewListener() {

			@Override
			public void onScrollChanged(SokuScrollView v, int l, int t, int oldl, int oldt) {

				// Any scroll of the panel area clears focus from the box and hides the keyboard.
				hideIme();
			}
		});
		mSearchLayoutSoku = view.findViewById(R.id.search_layout_soku);
		// Starts with two hot-word columns; the view provider changes this per orientation.
		mHotWords.setHotSpotColumn(2);
		mSearchLayoutSoku.setViewProvider(new IRotationViewProvider() {
			@Override
			public View getView(int index, int orientation) {
				// index counts from the last child. With 3 children, index 0 maps to child 2 and
				// index 2 to child 0. Height fills the parent, as on the search page: the first call
				// comes before the scroll view is laid out, when its height is still 0. Only the hot
				// words and history panels get a width.
				View childView = mSearchLayoutSoku.getChildAt(mSearchLayoutSoku.getChildCount() - index - 1);
				boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
				ViewGroup.LayoutParams lp = childView.getLayoutParams();
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				// Portrait gives hot words one column at full width. Landscape gives two columns
				// at the soku_size_220 width, and history gets the soku_size_314 width.
				if (childView == mHotWords) {
					if (isPortrait) {
						lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
						mHotWords.setHotSpotColumn(1);
					} else {
						lp.width = getResources().getDimensionPixelSize(R.dimen.soku_size_220);
						mHotWords.setHotSpotColumn(2);
					}
				} else if (childView == mHistory) {
					if (isPortrait) {
						lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					} else {
						lp.width = getResources().getDimensionPixelSize(R.dimen.soku_size_314);
					}
				}
				return childView;
			}
		});
		// Sets the panel layout direction from the current orientation before first display.
		initViewWithOrientation();
		return true;
	}

	private void initViewWithOrientation() {
		if (SearchSdkUtil.isLandscape(getActivity())) {
			mSearchLayoutSoku.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			mSearchLayoutSoku.setOrientation(LinearLayout.VERTICAL);
		}
	}

	/*权限*/
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Handles only results that match the stored request. If any permission is denied, it
		// shows a settings dialog and keeps its handler for onActivityResult.
		if (mRequestHandler != null && mRequestHandler.getRequestCode() == requestCode) {
			PermissionCompat.PermissionResult result  = mRequestHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
			if (!result.isAllGranted()) {
				mAlertHandler = result.showAlertDialog(getActivity(), "在设置-应用-示例视频-权限中开启相关权限，以正常使用示例视频功能。",
					RUEQUEST_CODE_SETTING , new PermissionCompat.onCanceledListener() {
						@Override
						public void onCanceled() {
						}
					});
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return from settings with the dialog's request code, checks the permissions again.
		if (mAlertHandler != null && requestCode == mAlertHandler.getRequestCode()) {
			mAlertHandler.onActivityResult(requestCode, resultCode, data).checkPermissions();
		}
	}

	/*初始化数据*/
	private void initData() {
		mHotWords.initVideoData();
		scrollToTop();
		mSearchHistoryViewModel = ViewModelProviders.of(this).get(SearchHistoryViewModel.class);
		final Observer<List<SearchHistoryItem>> searchHistoryListObserver = new Observer<List<SearchHistoryItem>>() {
			@Override
			public void onChanged(@Nullable List<SearchHistoryItem> searchHistoryItems) {
				onSearchHistoryChanged(searchHistoryItems);
			}

			public void onSearchHistoryChanged(@Nullable List<SearchHistoryItem> searchHistoryItems) {
				mHistory.showSearchHistory(searchHistoryItems);
			}
		};
		// Existing observers are removed first so repeated onCreateView calls do not stack a new
		// history observer each time.
		mSearchHistoryViewModel.getSearchHistory().removeObservers(this);
		mSearchHistoryViewModel.getSearchHistory().observe(this, searchHistoryListObserver);
	}

	/*搜索联想view关闭*/
	@Override
	public boolean hideSuggestion() {
		// Returns false when there is no suggestion view; otherwise returns whatever
		// removeAllViewsAndGone reports.
		return mSuggestion != null ? mSuggestion.removeAllViewsAndGone() : false;
	}

	/**
	 * Runs once per onCreate. Without a query argument (under SearchActivity's key), the hint
	 * becomes the latest history keyword, loaded asynchronously; an empty record is ignored. With
	 * a query, the hint becomes that query and utParamUrl is taken from the analytics control
	 * args.
	 */
	private void setLastQuery() {
		if (isNewCreate) {
			isNewCreate = false;
			if (getArguments() != null) {
				final String query = getArguments().getString(SearchActivity.KEY_EXTRA_QUERY);
				if (TextUtils.isEmpty(query)) {
					HistoryManager.getInstance().fetchLatestKeyword(getActivity(), new HistoryManager.OnCompleteListener() {

						@Override
						public void onComplete(String record) {
							if ( mSearchView != null) {
								if (!TextUtils.isEmpty(record)) {
									mSearchView.setHint(record);
								}
							}
						}
					});
				}else {
					//jump支持：重置utparamurl
					if ( mSearchView != null) {
						if (!TextUtils.isEmpty(query)) {
							utParamUrl = AnalyticsApi.getControlArgsMap().get("utparam-url");
							mSearchView.setHint(query);
						}
					}
				}
			}
		}
	}

	@Override
	public void hideIme() {
		if (mSearchView != null) {
			mSearchView.setEditFocus(false);
			mSearchView.setImeVisibility(false);
		}
	}

	private void showIme() {
		if (mSearchView != null) {
			mSearchView.setEditFocus(true);
			mSearchView.setImeVisibility(true);
		}
	}

	/**
	 * Does nothing unless the focus flag is set. It puts the query argument into the box, moves
	 * the cursor to the end (query "abc" puts the cursor at 3), opens the keyboard and scrolls to
	 * the top.
	 */
	private void focusEditText() {
		if (isFocusEditText) {
			if (mSearchView != null) {
				String query = getArguments().getString(SearchFragment.KEY_EXTRA_QUERY);
				EditText et = mSearchView.getEditText();
				et.setText(query);
				if (!TextUtils.isEmpty(query)) {
					et.setSelection(et.getText().length());
				}
				showIme();
				scrollToTop();
			}
		}
	}

	public void scrollToTop() {
		if (mScrollView != null) {
			mScrollView.scrollTo(0, 0);
		}
	}

	public String getVoiceErrorTips() {
		// Returns null when the hot-word view is absent, including after onDestroy.
		return mHotWords != null ? mHotWords.getVoiceErrorTips() : null;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Frees shared singletons first, then detaches listeners and nulls the views so later
		// callbacks fall through their null checks.
		hideIme();
		BitmapCache.getInstance().clearCaches();
		HistoryManager.getInstance().release();
		UiResources.getInstance().release();
		if (mSearchView != null) {
			if (mSearchView.getEditText() != null) {
				mSearchView.getEditText().setOnFocusChangeListener(null);
			}
			mSearchView.removeAllViewsInLayout();
			mSearchView = null;
			// The query listener is nulled only when the search view still exists.
			mOnQueryChangeListener = null;
		}
		if (mHotWords != null) {
			mHotWords.onDestroy();
			mHotWords = null;
		}

		if (mHistory != null) {
			mHistory.removeAllViewsInLayout();
			mHistory = null;
		}

		if (mSuggestion != null) {
			mSuggestion.removeAllViewsInLayout();
			mSuggestion = null;
		}
		if (mScrollView != null) {
			mScrollView.setOnScrollViewListener(null);
			mScrollView = null;
		}
		super.onDestroy();

	}

	private void initVoiceRecognitionView() {
		// The stub is inflated only while the panel field is null and the root exists, so it is
		// inflated once.
		if (mVoiceRecognitionView == null && mRootView != null) {
			ViewStub viewStub = mRootView.findViewById(R.id.layout_voice_recognition);
			View view = viewStub.inflate();
			mVoiceRecognitionView = view.findViewById(R.id.layout_voice_recognition_view_soku);
		}
	}

	/**
	 * 显示语音识别框
	 */
	public void showVoiceRecognitionView() {
		// Inflates the panel if needed and hides the keyboard before showing it.
		initVoiceRecognitionView();
		hideIme();
		if (mVoiceRecognitionView != null) {
			mVoiceRecognitionView.showView();
		}
	}

	/**
	 * 隐藏语音识别框
	 */
	public boolean hideVoiceRecognitionView() {
		// Returns false when the panel was never inflated.
		return mVoiceRecognitionView != null ? mVoiceRecognitionView.hideView() : false;
	}

	SokuSearchView.OnQueryChangeListener mOnQueryChangeListener = new SokuSearchView.OnQueryChangeListener() {
		@Override
		public boolean onQueryTextSubmit(final String query) {
			// Empty queries are not saved. Longer ones are cut to their first 50 characters, so a
			// 60-character query is stored as characters 0 to 49, with the current time. Both
			// paths return false.
			if(TextUtils.isEmpty(query))return false;
			SearchDatabase.getInstance(getActivity()).saveSearch(query.length()>50? query.substring(0, 50):query, System.currentTimeMillis(),
				0, null);
			return false;
		}

		@Override
		public boolean onQueryTextChange(String keyword) {
			// Clearing the text hides suggestions, scrolls to the top and shows history again.
			if (TextUtils.isEmpty(keyword)) {
				hideSuggestion();
				scrollToTop();
				mHistory.showHistory();
			}
			return false;
		}
	};

	public void launchSearchResultActivity() {
		hideSuggestion();
		// If the query equals the fixed string, a navigation URI opens instead of the result
		// screen.
		if (goEgg(BaseActivity.key_BaseActivity)) {
			return;
		}
		SearchResultActivity.launch(getActivity());
	}
	/**
	 * 彩蛋入口
	 */
	private boolean goEgg(String query) {
		if (!TextUtils.isEmpty(query) && query.equals(")#!$)#!(")) {
			Nav.from(getActivity()).toUri("youku://usercenter/eggBucketConfig");
			return true;
		}
		return false;
	}

	@Override
	public void setQueryAndLaunchSearchResultActivity(boolean isKuboxClick, String str) {
		// Stores the box-click flag, which makes the next onResume skip the argument-driven
		// refresh. The result screen launches even when the search view is null.
		this.isKuboxClick = isKuboxClick;
		if (mSearchView != null) {
			mSearchView.setQueryWithWatch(str);
			hideIme();
		}
		launchSearchResultActivity();
	}

	@Override
	public boolean isPause() {
		return isPause;
	}

	@Override
	public void setKuboxClick(boolean kubox) {
		isKuboxClick = kubox;
	}
}
