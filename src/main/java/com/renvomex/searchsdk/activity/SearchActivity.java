/*
 * Runs the search landing screen: a search box above hot-word, history and suggestion panels, plus
 * a voice recognition panel that is inflated on first use. Creation reads the caller and the last
 * query from saved state or the launching intent. It then wires listeners on the box, the scroll
 * view and the orientation-aware panel layout, loads hot words and observes stored history through
 * a view model. Every search leaves through launchSearchResultActivity, which hides suggestions
 * and opens either the result screen or, for one special word, a config page. Focus and VIP-caller
 * flags are carried in the current intent so that later lifecycle callbacks can read them back.
 */
package com.renvomex.searchsdk.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.HistoryManager;
import com.renvomex.searchsdk.data.SearchDatabase;
import com.renvomex.searchsdk.data.SearchHistoryItem;
import com.renvomex.searchsdk.network.SearchRequestCache;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.HistoryView;
import com.renvomex.searchsdk.view.HotWordsView;
import com.renvomex.searchsdk.view.ISearchView;
import com.renvomex.searchsdk.view.SokuSearchView;
import com.renvomex.searchsdk.view.SuggestionView;
import com.renvomex.searchsdk.view.VoiceRecognitionView;
import com.renvomex.searchsdk.widget.SokuScrollView;
import com.taobao.android.nav.Nav;
import com.taobao.orange.OrangeConfig;
import com.youku.analytics.AnalyticsApi;
import com.youku.pad.R;
import com.youku.pad.search.viewmodel.SearchHistoryViewModel;
import com.youku.pad.search.widget.IRotationViewProvider;
import com.youku.pad.search.widget.RotationLinearView;
import com.youku.runtimepermission.PermissionCompat;

import java.util.List;

public class SearchActivity extends BaseActivity implements ISearchView {
    public static final int SEARCH_TYPE_VIDEO = 0;
    /**
     * Static, so it outlives any one instance; when set, the next onResume reloads the history
     * panel once and clears it again.
     */
    public static boolean isRefreshSearchHistory = false;
    public static String KEY_EXTRA_FILTER_AD = "KEY_EXTRA_FILTER_AD";
    public static String KEY_EXTRA_FILTER_RANK = "KEY_EXTRA_FILTER_RANK";
    public static String KEY_EXTRA_FILTER_HOTWORDSAD = "KEY_EXTRA_FILTER_HOTWORDSAD";
    public static String KEY_EXTRA_NEED_FOCUS = "EXTRA_NEED_FOCUS";
    public static String KEY_EXTRA_QUERY = "KEY_EXTRA_QUERY";
    public static String KEY_EXTRA_FROM_VIP = "KEY_EXTRA_FROM_VIP";
    public static int mSearchType = 0;
    public boolean isPause = false;
    /**
     * Same value as the literal request code that onVoice passes when asking for the microphone
     * permission; the reply is matched through mRequestHandler, not through this field.
     */
    private final int PERMISSION_REQUEST = 1000;
    /**
     * Same value as the literal request code given to the settings alert in
     * onRequestPermissionsResult; onActivityResult matches it through mAlertHandler.
     */
    private final int RUEQUEST_CODE_SETTING = 1001;
    private PermissionCompat.PermissionRequest mRequestHandler = null;
    private PermissionCompat.AlertHandler mAlertHandler = null;
    private SokuScrollView mScrollView = null;
    private HotWordsView mHotWords = null;
    private HistoryView mHistory = null;
    private VoiceRecognitionView mVoiceRecognitionView = null;
    private SuggestionView mSuggestion = null;
    /**
     * Set by onCreate and onNewIntent and cleared by setLastQuery, so the query hint is filled
     * only once per creation or new intent.
     */
    private boolean isNewCreate;
    private SokuSearchView mSearchView = null;
    private SearchHistoryViewModel mSearchHistoryViewModel = null;
    /**
     * Read from the intent's focus extra; focusEditText acts only while it is true.
     */
    private boolean isFocusEditText = false;
    public String utParamUrl = null;
    /**
     * While true, onResume skips restoring the query box and hiding suggestions, so a result
     * opened from a kubox click keeps its state.
     */
    public boolean isKuboxClick = false;
    private RotationLinearView mSearchLayoutSoku = null;
    SokuSearchView.OnQueryChangeListener mOnQueryChangeListener = new SokuSearchView.OnQueryChangeListener() {
        @Override
        public boolean onQueryTextChange(String query) {
            // An emptied box puts the screen back to its idle state: suggestions hidden, scrolled
            // to top, history shown; both branches return false.
            if (TextUtils.isEmpty(query)) {
                SearchActivity.this.hideSuggestion();
                SearchActivity.this.scrollToTop();
                SearchActivity.this.mHistory.showHistory();
                return false;
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            if (!TextUtils.isEmpty(query)) {
                // Stored queries are capped at 50 characters, so a 60-character query saves only
                // its first 50.
                SearchDatabase.getInstance(SearchActivity.this).saveSearch(query.length() > 50 ? query.substring(0, 50) : query, System.currentTimeMillis(), 0, null);
                return false;
            }
            return false;
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Starts the search-home request on the shared cache before the base context is attached,
        // which is earlier than onCreate.
        SearchRequestCache.getInstance().requestSearchHome();
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The broadcast is limited to this app's own package by setPackage.
        Intent intent = new Intent("com.youku.action.SEARCH_INIT_HOMEPAGE");
        intent.setPackage(getPackageName());
        getApplicationContext().sendBroadcast(intent);
        // On a restore, the query key and caller are read back under the same keys
        // onSaveInstanceState writes. A fresh start sets the caller from the VIP flag instead.
        if (icicle != null) {
            key_BaseActivity = icicle.getString("key_BaseActivity");
            SearchUtArgs.setCaller(icicle.getInt("search_from", 0));
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                boolean fromVip = getIntent().getExtras().getBoolean(KEY_EXTRA_FROM_VIP, false);
                if (fromVip) {
                    SearchUtArgs.setCaller(1);
                } else {
                    SearchUtArgs.clearCaller();
                }
            } else {
                SearchUtArgs.clearCaller();
            }
        }
        this.isNewCreate = true;
        // The value 18 combines the platform flags for a hidden keyboard state (2) and resizing
        // the window for the keyboard (16).
        getWindow().setSoftInputMode(18);
        setContentView(R.layout.activity_search_soku);
        // initView returns false after finishing the activity when the search box is missing; data
        // loading and query setup are then skipped.
        if (initView()) {
            initData();
            setLastQuery();
            HistoryManager.getInstance().prewarm();
            HistoryManager.getInstance().clearHistoryCache();
            // Clears any refresh request left by an earlier instance, because this static flag is
            // not reset when an activity is destroyed.
            isRefreshSearchHistory = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SearchUtArgs.clearOk();
        SearchUtArgs.logArgsCall(this, null, null);
        String spm = PageInfoManager.getInstance().getSpm(this);
        if (!TextUtils.isEmpty(spm)) {
            // Dots are removed before reporting, so an spm of "a.b.c" is reported as "abc".
            SearchUtArgs.reportAaid(this, spm.replace(".", ""));
        }
        this.isPause = false;
        if (!this.isKuboxClick) {
            if (getIntent().getExtras() != null) {
                this.isFocusEditText = getIntent().getExtras().getBoolean(KEY_EXTRA_NEED_FOCUS, false);
            }
            updateSearchView();
            hideSuggestion();
            // The extra is reset so that a later resume reads false unless a configuration change
            // or a new intent sets it again.
            getIntent().putExtra(KEY_EXTRA_NEED_FOCUS, false);
        }
        if (isRefreshSearchHistory) {
            isRefreshSearchHistory = false;
            this.mHistory.showHistory();
        }
        if (this.mSearchView != null) {
            this.mSearchView.clearEditForcus(true, 100L);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isPause = true;
    }

    private void updateSearchView() {
        // The saved query is written back only when suggestions are hidden and the box already
        // holds text.
        if (this.mSearchView != null && this.mSuggestion != null && this.mSuggestion.getVisibility() == View.GONE && !TextUtils.isEmpty(this.mSearchView.getQuery())) {
            // key_BaseActivity is inherited from BaseActivity and holds the last submitted query,
            // restored from saved state in onCreate.
            this.mSearchView.setQuery(key_BaseActivity);
        }
    }

    public SokuSearchView getSearchView() {
        return this.mSearchView;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_BaseActivity", key_BaseActivity);
        outState.putInt("search_from", SearchUtArgs.getCaller());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Focus is read before the layout is re-oriented; a missing search box or edit text counts
        // as unfocused.
        boolean isFocus = (this.mSearchView == null || this.mSearchView.getEditText() == null) ? false : this.mSearchView.getEditText().isFocused();
        initViewWithOrientation();
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
        }
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
            setIntent(intent);
        }
        // Written into the intent so the next onResume can pick up the focus state, and so the VIP
        // caller (caller 1) can be recognised from the extras.
        intent.putExtra(KEY_EXTRA_NEED_FOCUS, isFocus);
        intent.putExtra(KEY_EXTRA_FROM_VIP, SearchUtArgs.getCaller() == 1);
    }

    private boolean initView() {
        this.mSearchView = (SokuSearchView) findViewById(R.id.soku_search_edit_search);
        if (this.mSearchView == null) {
            finish();
            return false;
        }
        // On API 23 and above, the top padding of the edit container grows by the status bar
        // height.
        if (Build.VERSION.SDK_INT >= 23) {
            findViewById(R.id.soku_search_edit).setPadding(this.mSearchView.getPaddingLeft(), this.mSearchView.getTop() + SearchSdkUtil.getStatusBarHeight(this), this.mSearchView.getPaddingRight(), this.mSearchView.getPaddingBottom());
        }
        String val = OrangeConfig.getInstance().getConfig("soku_android_orange", "football", "0");
        // Remote config value "1" shows the football background. The default "0" and any other
        // value leave it hidden.
        if (!TextUtils.isEmpty(val) && val.equals("1")) {
            findViewById(R.id.soku_search_football_bg).setVisibility(View.VISIBLE);
            findViewById(R.id.soku_search_football_bg).setBackgroundResource(R.drawable.soku_football_bg);
        }
        this.mScrollView = (SokuScrollView) findViewById(R.id.sv_search_soku);
        this.mSuggestion = (SuggestionView) findViewById(R.id.suggestion_soku);
        this.mHistory = (HistoryView) findViewById(R.id.history_soku);
        // The history panel keeps a reference back to this activity as its ISearchView.
        this.mHistory.setSeachView(this);
        this.mHotWords = (HotWordsView) findViewById(R.id.hotwords_soku);
        // The suggestion panel is fed directly by the search box.
        this.mSearchView.setOnSuggestionListener(this.mSuggestion);
        this.mSearchView.setOnSearchClickListener(new SokuSearchView.onSearchClickListener() {
            @Override
            public void onClear() {
            }

            @Override
            public void onBack() {
                SearchActivity.this.goBack(false);
            }

            @Override
            public void onVoice() {
                // Without the microphone permission the request is started and the method returns;
                // a grant does not open the panel by itself, so a later tap is needed.
                if (!PermissionCompat.hasPermission(SearchActivity.this, "android.permission.RECORD_AUDIO")) {
                    SearchActivity.this.mRequestHandler = PermissionCompat.requestPermissions(SearchActivity.this, 1000, new String[]{"android.permission.RECORD_AUDIO"});
                    return;
                }
                SearchActivity.this.showVoiceRecognitionView();
            }
        });
        this.mSearchView.setOnQueryChangeListener(this.mOnQueryChangeListener);
        // Regaining focus with text already in the box calls startTimer with that text; an empty
        // box does nothing.
        this.mSearchView.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    String key = SearchActivity.this.mSearchView.getEditText().getText().toString();
                    if (key != null && key.length() > 0) {
                        SearchActivity.this.mSearchView.startTimer(key);
                    }
                }
            }
        });
        // Any scroll of the panel area hides the keyboard.
        this.mScrollView.setOnScrollViewListener(new SokuScrollView.OnScrollViewListener() {
            @Override
            public void onScrollChanged(SokuScrollView view, int x, int y, int oldx, int oldy) {
                SearchActivity.this.hideIme();
            }
        });
        this.mSearchLayoutSoku = (RotationLinearView) findViewById(R.id.search_layout_soku);
        // Gives the orientation-aware layout each child with its layout params adjusted; hot words
        // and history get special widths, and other children only get their height changed.
        this.mSearchLayoutSoku.setViewProvider(new IRotationViewProvider() {
            @Override
            public View getView(int index, int orientation) {
                boolean landscape = true;
                // Children are returned in reverse order: with 3 children, index 0 gives child 2
                // and index 2 gives child 0.
                View view = SearchActivity.this.mSearchLayoutSoku.getChildAt((SearchActivity.this.mSearchLayoutSoku.getChildCount() - index) - 1);
                if (orientation != 1) {
                    landscape = false;
                }
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // -2 and -1 are the platform's WRAP_CONTENT and MATCH_PARENT; with orientation
                // value 1 a panel wraps its height, otherwise it fills it.
                lp.height = landscape ? -2 : -1;
                if (view == SearchActivity.this.mHotWords) {
                    if (landscape) {
                        lp.width = -1;
                        // With orientation value 1, hot words fill the width in one column;
                        // otherwise they get the fixed soku_size_220 width and two columns.
                        SearchActivity.this.mHotWords.setHotSpotColumn(1);
                    } else {
                        lp.width = SearchActivity.this.getResources().getDimensionPixelSize(R.dimen.soku_size_220);
                        SearchActivity.this.mHotWords.setHotSpotColumn(2);
                    }
                } else if (view == SearchActivity.this.mHistory) {
                    if (landscape) {
                        lp.width = -1;
                    } else {
                        lp.width = SearchActivity.this.getResources().getDimensionPixelSize(R.dimen.soku_size_220);
                    }
                }
                return view;
            }
        });
        initViewWithOrientation();
        return true;
    }

    private void initViewWithOrientation() {
        // A landscape screen lays the panels out side by side.
        if (SearchSdkUtil.isLandscape(this)) {
            this.mSearchLayoutSoku.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            this.mSearchLayoutSoku.setOrientation(LinearLayout.VERTICAL);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for the request stored by onVoice are handled; other request codes are
        // ignored.
        if (this.mRequestHandler != null && this.mRequestHandler.getRequestCode() == requestCode) {
            PermissionCompat.PermissionResult result = this.mRequestHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (!result.isAllGranted()) {
                // If any permission is refused, an alert is shown whose follow-up uses request
                // code 1001; cancelling it does nothing further.
                this.mAlertHandler = result.showAlertDialog(this, "在设置-应用-示例视频-权限中开启相关权限，以正常使用示例视频功能。", 1001, new PermissionCompat.onCanceledListener() {
                    @Override
                    public void onCanceled() {
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings page opened by the alert, permissions are checked again
        // through the same handler.
        if (this.mAlertHandler != null && requestCode == this.mAlertHandler.getRequestCode()) {
            this.mAlertHandler.onActivityResult(requestCode, resultCode, data).checkPermissions();
        }
    }

    private void initData() {
        this.mHotWords.initVideoData();
        scrollToTop();
        // The view model is scoped to this activity, so it survives configuration changes.
        this.mSearchHistoryViewModel = ViewModelProviders.of(this).get(SearchHistoryViewModel.class);
        Observer<List<SearchHistoryItem>> observer = new Observer<List<SearchHistoryItem>>() {
            @Override
            public void onChanged(@Nullable List<SearchHistoryItem> searchHistoryItems) {
                SearchActivity.this.mHistory.showSearchHistory(searchHistoryItems);
            }
        };
        // The observer is bound to this activity's lifecycle, so every history change redraws the
        // history panel only while the activity is active.
        this.mSearchHistoryViewModel.getSearchHistory().observe(this, observer);
    }

    @Override
    public boolean hideSuggestion() {
        if (this.mSuggestion != null) {
            // The returned value tells goBack whether suggestions were open and have now been
            // closed.
            return this.mSuggestion.removeAllViewsAndGone();
        }
        return false;
    }

    private void setLastQuery() {
        // Without extras nothing is set. Without a query extra, the latest stored keyword is
        // fetched asynchronously and becomes the hint. With a query extra, that query becomes the
        // hint.
        if (this.isNewCreate) {
            this.isNewCreate = false;
            if (getIntent() != null && getIntent().getExtras() != null) {
                String query = getIntent().getExtras().getString(KEY_EXTRA_QUERY);
                if (TextUtils.isEmpty(query)) {
                    HistoryManager.getInstance().fetchLatestKeyword(this, new HistoryManager.OnCompleteListener() {
                        @Override
                        public void onComplete(String lastKeyword) {
                            if (SearchActivity.this.mSearchView != null && !TextUtils.isEmpty(lastKeyword)) {
                                SearchActivity.this.mSearchView.setHint(lastKeyword);
                            }
                        }
                    });
                } else if (this.mSearchView != null && !TextUtils.isEmpty(query)) {
                    // The analytics control argument is captured only when the launching intent
                    // carries a query.
                    this.utParamUrl = AnalyticsApi.getControlArgsMap().get("utparam-url");
                    this.mSearchView.setHint(query);
                }
            }
        }
    }

    @Override
    public void hideIme() {
        if (this.mSearchView != null) {
            this.mSearchView.setEditFocus(false);
            this.mSearchView.setImeVisibility(false);
        }
    }

    private void showIme() {
        if (this.mSearchView != null) {
            this.mSearchView.setEditFocus(true);
            this.mSearchView.setImeVisibility(true);
        }
    }

    private void focusEditText() {
        if (this.isFocusEditText && this.mSearchView != null) {
            // The box takes the intent's query text, possibly null, with the cursor at its end,
            // and the keyboard is then raised.
            String q = getIntent().getStringExtra(KEY_EXTRA_QUERY);
            EditText editText = this.mSearchView.getEditText();
            editText.setText(q);
            if (!TextUtils.isEmpty(q)) {
                editText.setSelection(editText.getText().length());
            }
            showIme();
            scrollToTop();
        }
    }

    public void scrollToTop() {
        if (this.mScrollView != null) {
            this.mScrollView.scrollTo(0, 0);
        }
    }

    public String getVoiceErrorTips() {
        if (this.mHotWords != null) {
            return this.mHotWords.getVoiceErrorTips();
        }
        return null;
    }

    /**
     * Treats the new intent as a fresh start: caller, focus flag and hint are re-read, then VIEW
     * and SEARCH actions may start a search straight away.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.isNewCreate = true;
        setIntent(intent);
        int from = 0;
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean(KEY_EXTRA_FROM_VIP, false)) {
                SearchUtArgs.setCaller(1);
            } else {
                SearchUtArgs.clearCaller();
            }
            this.isFocusEditText = getIntent().getExtras().getBoolean(KEY_EXTRA_NEED_FOCUS, false);
            from = getIntent().getExtras().getInt("from", 0);
        } else {
            SearchUtArgs.clearCaller();
        }
        // When "from" is 1001, only the box is focused; the hint and action handling are skipped.
        if (from == 1001) {
            focusEditText();
            return;
        }
        focusEditText();
        setLastQuery();
        // A VIEW intent searches for the first path segment, so a path of "/abc/def" searches
        // "abc"; a blank segment only shows a tip.
        if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                List<String> uris = uri.getPathSegments();
                if (uris != null && uris.size() > 0) {
                    String query = uris.get(0);
                    key_BaseActivity = TextUtils.isEmpty(query) ? "" : query;
                    if (!TextUtils.isEmpty(query) && TextUtils.getTrimmedLength(query) > 0) {
                        launchSearchResultActivity();
                        return;
                    } else {
                        SearchSdkUtil.showTips("请输入您想要的关键字");
                        return;
                    }
                }
                return;
            }
            return;
        }
        // A SEARCH intent takes its query from the "query" extra, using "" when it is missing, and
        // searches without a blank check.
        if ("android.intent.action.SEARCH".equals(intent.getAction())) {
            String query2 = (getIntent() == null || getIntent().getExtras() == null) ? null : getIntent().getExtras().getString("query");
            key_BaseActivity = TextUtils.isEmpty(query2) ? "" : query2;
            launchSearchResultActivity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden and listeners are detached before the panels are emptied and
        // their references dropped.
        hideIme();
        HistoryManager.getInstance().release();
        if (this.mSearchView != null) {
            if (this.mSearchView.getEditText() != null) {
                this.mSearchView.getEditText().setOnFocusChangeListener(null);
            }
            this.mSearchView.removeAllViewsInLayout();
            this.mSearchView = null;
            this.mOnQueryChangeListener = null;
        }
        if (this.mHotWords != null) {
            this.mHotWords.onDestroy();
            this.mHotWords = null;
        }
        if (this.mHistory != null) {
            this.mHistory.removeAllViewsInLayout();
            this.mHistory = null;
        }
        if (this.mSuggestion != null) {
            this.mSuggestion.removeAllViewsInLayout();
            this.mSuggestion = null;
        }
        if (this.mScrollView != null) {
            this.mScrollView.setOnScrollViewListener(null);
            this.mScrollView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; every other key returns false, so the default handling
        // still runs.
        boolean ret = true;
        switch (keyCode) {
            // Auto-repeat events from a held key are ignored but still consumed, because ret
            // stays true.
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() <= 0) {
                    goBack(true);
                    break;
                }
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Back unwinds one layer per call: open suggestions close and history returns, or else an open
     * voice panel closes. Otherwise the activity goes back only when the history panel's close
     * returns true.
     */
    public void goBack(boolean finishOnBack) {
        if (hideSuggestion()) {
            scrollToTop();
            this.mHistory.showHistory();
            hideIme();
        } else {
            if (hideVoiceRecognitionView()) {
                return;
            }
            if (this.mHistory.close()) {
                if (finishOnBack) {
                    // Tracking args are stored only for the key and goBack() paths; the search
                    // box's own back button passes false.
                    SearchUtArgs.putSearchActivityArgs(this);
                }
                super.goBack();
            }
        }
    }

    @Override
    public void goBack() {
        goBack(true);
    }

    private void initVoiceRecognitionView() {
        // The stub is inflated on first use only; later calls reuse the cached view.
        if (this.mVoiceRecognitionView == null) {
            ViewStub vs = (ViewStub) findViewById(R.id.layout_voice_recognition);
            this.mVoiceRecognitionView = (VoiceRecognitionView) vs.inflate().findViewById(R.id.layout_voice_recognition_view_soku);
        }
    }

    public void showVoiceRecognitionView() {
        initVoiceRecognitionView();
        hideIme();
        if (this.mVoiceRecognitionView != null) {
            this.mVoiceRecognitionView.showView();
        }
    }

    public boolean hideVoiceRecognitionView() {
        if (this.mVoiceRecognitionView != null) {
            // Returns the panel's own result, which goBack uses to decide whether back was
            // consumed; false if the panel was never inflated.
            return this.mVoiceRecognitionView.hideView();
        }
        return false;
    }

    public void launchSearchResultActivity() {
        hideSuggestion();
        // goEgg takes the special word first; for it the result screen and aaid logging are
        // skipped.
        if (!goEgg(key_BaseActivity)) {
            SearchResultActivity.launch(this);
            SearchUtArgs.logArgsCall(this, "aaid", SearchUtArgs.getAaid());
            SearchUtArgs.reportAaid(this, SearchUtArgs.getAaid());
        }
    }

    @Override
    public void setQueryAndLaunchSearchResultActivity(boolean kubox, String key_) {
        // The flag is kept so that onResume leaves the box untouched after returning from the
        // result screen.
        this.isKuboxClick = kubox;
        if (this.mSearchView != null) {
            this.mSearchView.setHint(key_);
            // key_ must not be null here since its length is read; it is cut to 50 characters, and
            // the stored query changes only while the search box exists.
            key_BaseActivity = key_.length() > 50 ? key_.substring(0, 50) : key_;
            hideIme();
        }
        launchSearchResultActivity();
    }

    // A special hidden query opens the bucket config page instead of searching.
    private boolean goEgg(String word) {
        // Compared exactly, with no trimming, before any result screen is opened.
        if (!TextUtils.isEmpty(word) && word.equals(")#!$)#!(")) {
            Nav.from(this).toUri("youku://usercenter/eggBucketConfig");
            return true;
        }
        return false;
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
