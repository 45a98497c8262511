/*
 * Shows one tab of search results in a RecyclerView and manages the loading, error, empty and
 * feedback overlays around it. searchVideos either restores a matching SearchResultState from the
 * host activity's per-tab SparseArray, or, when online, resets the state and calls
 * requestSearchVideo. That method builds a URL from the activity's filter view and hands it to a
 * SearchResultLoader wired to mHandler and the shared mParseCaches list. mHandler appends parsed
 * rows to the state, stores it back in the activity cache and refreshes the header, adapter and
 * empty view, while isRequestSearchVideoData blocks paging until a result or failure arrives.
 * Separately, requestInsertData fetches rows related to a clicked item, and onResume, when online,
 * splices them in after that item through insertInfos.
 */
package com.renvomex.searchsdk.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.SearchActivity;
import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.adapter.SearchResultAdapter;
import com.renvomex.searchsdk.url.SearchUrlBuilder;
import com.renvomex.searchsdk.tracking.ExposureTracker;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.SearchDatabase;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultProgramInfo;
import com.renvomex.searchsdk.data.SearchResultProgramSeries;
import com.renvomex.searchsdk.data.SearchResultProgramVariety;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.VideoResultInfo;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.network.MtopRequestHelper;
import com.renvomex.searchsdk.network.RequestManager;
import com.renvomex.searchsdk.network.SearchRequestCache;
import com.renvomex.searchsdk.network.SearchResultLoader;
import com.renvomex.searchsdk.util.AppContext;
import com.renvomex.searchsdk.util.PluginAnimationUtils;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.view.ErrorEmptyView;
import com.renvomex.searchsdk.view.QcHeaderView;
import com.renvomex.searchsdk.view.ScrollRecyclerView;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.widget.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultFragment extends BaseFragment {

	/**
	 * Puts the tab position and id into the arguments bundle, which onCreate reads back.
	 * tab_position is the key into the activity's mCacheVideos SparseArray, and tab_id becomes the
	 * adapter's cid.
	 */
	public static SearchResultFragment newInstance(int tab_position,String tab_id) {
		SearchResultFragment fragment = new SearchResultFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("tab_position", tab_position);
		bundle.putString("tab_id", tab_id);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Host activity, cast in onCreate. The fragment reads filter selections, qc_str, the per-tab
	 * cache and layout offsets from it, so any other host makes the cast throw ClassCastException.
	 */
	private SearchResultActivity mSearchResultActivity;
	
    private int tab_position = 0;
    private String tab_id;

	private View mRootView;
	private Loading mLoadingView;
	private ScrollRecyclerView mRecyclerView = null;
	private SearchResultAdapter mAdapter = null;

	private FrameLayout mHeaderView = null;
	public QcHeaderView mQcHeaderView = null;
	/**
	 * Set in requestSearchVideo and cleared by the handler's result and failure cases and by
	 * cancelRequest. While it is true, requestNextPageData does nothing and onShowLoading is the
	 * only scroll callback that shows the spinner.
	 */
	public boolean isRequestSearchVideoData = false;
	/**
	 * Created lazily in initSearchResultRequest and nulled by cancelRequest. It receives
	 * mSearchResultCache and mParseCaches only at creation time.
	 */
	SearchResultLoader mSearchResultRequest;
	/**
	 * Accumulated rows and paging state for this tab. searchVideos may replace it with the
	 * instance stored in the activity, and onDestroyView sets it to null.
	 */
	public SearchResultState mSearchResultCache;
	
    /**
     * Rows parsed by the loader for the current request only. The handler appends them to
     * mSearchResultCache.caches. The same list instance is cleared rather than replaced because
     * the loader holds this reference.
     */
    List<SearchResultDataInfo> mParseCaches;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchResultActivity = (SearchResultActivity) getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
        	tab_position = arguments.getInt("tab_position");
		    tab_id = arguments.getString("tab_id");
        }
		// Keeps a state that was already assigned, for example by searchVideos before onCreate.
		if (mSearchResultCache == null) {
			mSearchResultCache = new SearchResultState();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_searchresult, container, false);
		mLoadingView = (Loading) mRootView.findViewById(R.id.loading_view);
		// Starts with the spinner visible unless an adapter already has rows to show.
		if (mAdapter != null && mAdapter.getItemCount() > 0) {
			hideLoading();
		} else {
			showLoading();
		}
		return mRootView;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (ScrollRecyclerView) mRootView.findViewById(R.id.searchresult_recyclerView);
        // Uses the activity's shared view pool, so item views can be reused across tab fragments.
        mRecyclerView.setRecycledViewPool(mSearchResultActivity.getRecycledViewPool());
        // Must run here because initData, called later from onActivityCreated, adds mHeaderView to
        // the list and would otherwise receive null.
        initHeaderView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
    }

	private void initData() {
		mRecyclerView.setOnScrollHideListener(new ScrollRecyclerView.OnScrollHideListener() {

					@Override
					public void onScroll(boolean show) {
						if (show) {
							// Scrolling back into view shows the feedback bar only once the
							// state's page has reached AppContext.STATE_ERROR or more. The handler
							// shows it when page equals that value.
							if (mSearchResultCache != null
									&& mSearchResultCache.page >= AppContext.STATE_ERROR) {
								feedbackViewShow();
							}
						} else {
							// Passes false so that hiding on scroll never touches the state's
							// loading flag.
							feedbackViewHide(false);
						}
					}

					@Override
					public void onScrollDown() {
						if (mSearchResultActivity != null) {
							mSearchResultActivity.showFilterView(false);
						}
					}

					@Override
					public void onShowLoading() {
						if (isRequestSearchVideoData) {
							showLoading();
						}
					}
					
					@Override
					public void onNextPage() {
						// requestNextPageData applies its own guards, so this callback may fire
						// repeatedly.
						requestNextPageData();
					}
					
				});
		mRecyclerView.setOnScrollIdleListener(new ScrollRecyclerView.OnScrollIdleListener() {
			
			@Override
			public void onScrollIdle() {
				// Sends a local "ut_exposure" broadcast every time scrolling stops.
				// updateSearchVideoUI sends the same broadcast after a result that carries the
				// related-info flag.
				Intent intent = new Intent("ut_exposure");
				LocalBroadcastManager.getInstance(mSearchResultActivity).sendBroadcast(intent);
			}
		});
        // The header frame holds the query-correction header that updateQC adds later.
        mRecyclerView.addHeaderView(mHeaderView);
	}
	
   
	//实例化adapter
	private void initAdatper(){

		if (mSearchResultCache != null) {
			initAdapterData(false);
			if (!TextUtils.isEmpty(tab_id)) {
				mAdapter.cid = tab_id;
			}
			mAdapter.getHelper();
		}
	}

    /**
     * On the first call it creates the adapter, a vertical LinearLayoutManager and attaches both.
     * On later calls it only rebinds state.caches, reattaching the adapter if the list lost it.
     * registerCallBack passes preLoad true before any result arrives, and initAdatper passes
     * false.
     */
    private void initAdapterData(boolean preLoad) {
    	if (mSearchResultCache == null) {
    		mSearchResultCache = new SearchResultState();
    	}
		if (mAdapter == null) {
			mAdapter = new SearchResultAdapter(mSearchResultActivity);
			// The adapter is given the state's caches list, which the handler later appends to.
			mAdapter.setResults(mSearchResultCache.caches);
			mRecyclerView.setLayoutManager(new LinearLayoutManager(
					getActivity(), LinearLayoutManager.VERTICAL, false));
			mRecyclerView.setAdapter(mAdapter);
		} else {
			if (mRecyclerView.getAdapter() == null) {
				mRecyclerView.setAdapter(mAdapter);
			}
			mAdapter.setResults(mSearchResultCache.caches);
		}
		if (!TextUtils.isEmpty(tab_id)) {
			mAdapter.cid = tab_id;
		}
		mRecyclerView.setPreLoad(preLoad);
    }

	public void refreshStyle() {
		if (mQcHeaderView != null) {
			mQcHeaderView.refreshStyle();
		}
	}
	
    /**
     * autoLoading true always starts a fresh page-1 request. false first tries to reuse this tab's
     * stored state. The isNoQc argument is passed on in requestSearchVideo's isPreload position,
     * while the static SearchResultActivity.isNoQc fills its isNoQc position.
     */
    public void searchVideos(boolean autoLoading,  boolean isNoQc) {
    	boolean showLoading = autoLoading;
        //缓存
        if(!showLoading && mSearchResultActivity != null && mSearchResultActivity.mCacheVideos != null
                && mSearchResultActivity.mCacheVideos.size() > 0){
            // May return null for a tab that has never stored a state. The null check in the next
            // expression then makes the reuse test fail.
            mSearchResultCache = mSearchResultActivity.mCacheVideos.get(tab_position);
            // Reuse requires four things: the same category position, hasMore matching the
            // presence of a correction string, and a filter view equal to the stored state. For
            // example, qc_str "abc" with hasMore true passes, but an empty qc_str with hasMore
            // true fails and triggers a new request.
            boolean equals = mSearchResultCache != null
                    && mSearchResultCache.selectedCidPosition == mSearchResultActivity.selectedCidPosition
                    && (mSearchResultCache.hasMore && !TextUtils.isEmpty(mSearchResultActivity.qc_str)
                    || !mSearchResultCache.hasMore && TextUtils.isEmpty(mSearchResultActivity.qc_str))
                    && mSearchResultActivity.getSearchResultFilterView().isEqual(mSearchResultCache);
            if(equals){
                if(mSearchResultCache.caches != null && mSearchResultCache.caches.size() > 0){
                    // Returns early when the list already shows exactly the cached rows. For
                    // example, 21 items minus 1 header equals 20 cached rows.
                    if(mRecyclerView != null && mRecyclerView.getAdapter() != null && mRecyclerView.getItemCount() - mRecyclerView.getHeaderViewsCount() == mSearchResultCache.caches.size()){
                       return;
                    }
                    // Otherwise the cached rows are bound again with no network request.
                    hideErrorEmptyView();
                    initAdatper();
                    hideLoading();
                    updateQC();
                    return;
                }
            }
        }
        
        // Records the keyword in search history with the current time and search type. This runs
        // before the connectivity check, so it happens offline too.
        if (!TextUtils.isEmpty(BaseActivity.key_BaseActivity)) {
			SearchDatabase.getInstance(mSearchResultActivity).saveSearch(BaseActivity.key_BaseActivity, System.currentTimeMillis(), SearchActivity.mSearchType, null);
		}
        
    	// The correction header stays hidden until updateQC handles the new result.
    	if (mQcHeaderView != null) {
    		mQcHeaderView.setVisibility(View.GONE);
    	}
    	
        // Offline, this shows the error view with no code and clears the adapter, but leaves the
        // state as it is.
        if (!SearchSdkUtil.hasInternet()) {
            updateErrorUI(null);
        } else {
        	// Clears the adapter rows and resets the state, so page 1 results are appended to an
        	// empty list.
        	updateClearSearchUI();
        	if (mSearchResultCache != null) {
				mSearchResultCache.reset();
			}
        	hideErrorEmptyView();
        	requestSearchVideo(SearchResultActivity.key_BaseActivity, 1, true,SearchResultActivity.isNoQc, isNoQc);
        }
    }
    
    /**
     * Every search request goes through here, page 1 or a later page. It marks a request in flight
     * until the handler receives UPDATE_SEARCH_FILTER_RESULT_VIDEO or UPDATE_SEARCH_RESULT_FAIL, or
     * cancelRequest runs.
     */
    private void requestSearchVideo(String key, int page,
			boolean showLoading, boolean isNoQc,  boolean isPreload) {
		// Page 1 from searchVideos shows the spinner. Next-page requests pass false and keep the
		// list visible.
		if (showLoading) {
			showLoading();
		}

		// save  value
		if (key_BaseActivity != null) {
			// Keeps the previous keyword and drops the remembered cast row. These statics are
			// shared by every instance of this fragment, and updateRelatedInfo compares the two
			// keywords.
			key_BaseActivity_last = key_BaseActivity;
			singleGlobleSrelatedCastInfo = null;
		}
		
		key_BaseActivity = key;
		isRequestSearchVideoData = true;
		
		// Empties the related-search string whenever SearchResultActivity.isNoQc is false or the
		// user has clicked the correction header.
		if (!SearchResultActivity.isNoQc || mSearchResultActivity.isClickQc) {
            BaseActivity.key_relatedSearchUpString = "";
        }

		// When the stored aaid differs from the current one, page tracking restarts on the default
		// tracker: the page disappears and reappears, the activity's onUTResume runs, srid is
		// reset, and sver and engine are cleared.
		if (!TextUtils.isEmpty(SearchUtArgs.getLastAaid())
				&& !TextUtils.equals(SearchUtArgs.getLastAaid(),
						SearchUtArgs.getAaid())) {
			UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
			tracker.pageDisAppear(mSearchResultActivity);
            tracker.pageAppear(mSearchResultActivity);
            mSearchResultActivity.onUTResume();
			SearchUtArgs.resetSrid();
			SearchUtArgs.clearSver();
			SearchUtArgs.clearEngine();
		}

		// The URL combines the keyword, page number, isNoQc flag and the filter view's selected
		// category, order, format and time range.
		String url = SearchUrlBuilder.buildDefaultSearchUrl(key,
                mSearchResultActivity.getSearchResultFilterView().getSelectedCid(),
                mSearchResultActivity.getSearchResultFilterView().getSelectedOb(),
                mSearchResultActivity.getSearchResultFilterView().getSelectedFormat(), page,
                mSearchResultActivity.getSearchResultFilterView().getSelectedStartTime(),
                mSearchResultActivity.getSearchResultFilterView().getSelectedEndTime(), isNoQc);

		SearchUtArgs.logArgsCall(mSearchResultActivity, "srid",
				SearchUtArgs.getSrid());
		if (mSearchResultCache == null) {
			mSearchResultCache = new SearchResultState();
		}
		// Clears mParseCaches before the loader starts. It also records the category position that
		// searchVideos later compares against when deciding to reuse this state.
		initSearchResultRequest();
		mSearchResultCache.selectedCidPosition = mSearchResultActivity.selectedCidPosition;
		// The loader reports back by posting messages to mHandler.
		mSearchResultRequest.search(url, key, showLoading, isNoQc ,isPreload);
	}
    
    /**
     * Clears the shared parse list and creates the loader once, binding the activity, handler,
     * parse list and the state current at that moment.
     */
    public void initSearchResultRequest(){
    	if (mParseCaches == null) {
    		mParseCaches = new ArrayList<>();
		} 
    	else {
    		mParseCaches.clear();
		}
		if (mSearchResultRequest == null) {
    		mSearchResultRequest = new SearchResultLoader();
    		mSearchResultRequest.setSearchResultActivity(mSearchResultActivity);
    		mSearchResultRequest.setHandler(mHandler);
    		mSearchResultRequest.setParseCaches(mParseCaches);
    		mSearchResultRequest.setSearchResultCache(mSearchResultCache);
		}
	}
    
    public void registerCallBack() {
		// If the request cache holds an entry for this page name, the pending keyword search is
		// read through searchByKeyword instead of starting a full searchVideos.
		if (SearchRequestCache.getInstance().hasEntry(PageInfoManager.getInstance().getPageName(mSearchResultActivity))) {
			showLoading();
			if (!TextUtils.isEmpty(BaseActivity.key_BaseActivity)) {
				SearchDatabase.getInstance(mSearchResultActivity).saveSearch(BaseActivity.key_BaseActivity, System.currentTimeMillis(), SearchActivity.mSearchType, null);
			}
			SearchUtArgs.logArgsCall(mSearchResultActivity, "srid", SearchUtArgs.getSrid());
			initSearchResultRequest();
			mSearchResultRequest.searchByKeyword(mSearchResultActivity, BaseActivity.key_BaseActivity);
			// In both branches, if there is no adapter and no cached rows yet, an empty adapter is
			// bound with preload on.
			if (mAdapter == null && !isDataCache()) {
				initAdapterData(true);
			}
		} else {// 重新请求
			searchVideos(true,  mSearchResultActivity.mSearchFilters == null);
			if (mAdapter == null && !isDataCache()) {
				initAdapterData(true);
			}
		}
    }
    
    public void requestNextPageData() {
        // Pages only when no request is in flight, the tab already has at least one row and isEnd
        // is 0.
        if (!isRequestSearchVideoData
                && mSearchResultCache != null
                && mSearchResultCache.caches != null
                && mSearchResultCache.caches.size() > 0
                && mSearchResultCache.isEnd == 0 && mSearchResultActivity != null) {
            if (!SearchSdkUtil.hasInternet()) {
                SearchSdkUtil.showTips(R.string.tips_no_network);
            } else {
                
                SearchResultUTEntity entity = new SearchResultUTEntity();
                entity.searchtab = mSearchResultActivity.getSearchResultFilterView().getSelectedCid();
                SearchUtArgs.fillEntityPlayCountOnly(mSearchResultActivity, entity);
                
                // The next page is the state's page plus one, with no spinner. For example, page 2
                // becomes a request for page 3.
                requestSearchVideo(SearchResultActivity.key_BaseActivity, mSearchResultCache.page + 1, false, SearchResultActivity.isNoQc, false);
            }
        }
    }
    
    
    private void updateRelatedActors(SearchResultDataInfo searchResultEntity) {
    	if (mSearchResultActivity != null) {
    		mSearchResultActivity.updateRelatedActors(searchResultEntity);
		}
    }
    
    private void updateRelatedSearch(SearchResultDataInfo searchResultEntity) {
    	if (mSearchResultActivity != null) {
    		mSearchResultActivity.updateRelatedSearch(searchResultEntity);
    	}
	}
    
    private void updateRelatedInfo() {
    	// Scans every row by view type. The last 1014 row is passed to the activity's related
    	// search. A 1003 row is marked for removal only when a 1001 row follows it. For example,
    	// in [1003 A, x, 1001 B, 1003 C], A and B are removed and C stays. null may be added to
    	// removes when no 1003 row came first.
    	List<SearchResultDataInfo> datas = mSearchResultCache.caches;
    	if (datas != null) {
    		// 时间热词
    		SearchResultDataInfo timeSoInfo = null;
    		SearchResultDataInfo castInfo = null;
			SearchResultDataInfo recommendWordsInfo = null;
    		List<SearchResultDataInfo> removes = new ArrayList<>();
    		for (SearchResultDataInfo data : datas) {
    			if (data.mItemViewType == 1001) {
    			    singleGlobleSrelatedCastInfo = data;
    			    removes.add(timeSoInfo);
                    timeSoInfo = null;
    			    castInfo = data;
    			}
    			else if(data.mItemViewType == 1014){
					updateRelatedSearch(data);
					recommendWordsInfo = data;
				}
    			else if (data.mItemViewType == 1003) {
    				timeSoInfo = data;
				}
			}

    		// When the keyword equals the previous one, the static cast row is passed to the
    		// activity. Otherwise the row found in this scan is passed.
    		if (key_BaseActivity != null && key_BaseActivity.equals(key_BaseActivity_last)) {
				updateRelatedActors(singleGlobleSrelatedCastInfo);
			}
    		else {
    			updateRelatedActors(castInfo);
			}
    		// remove takes out one element matching the last 1001 row and one matching the last
    		// 1014 row, so these rows are shown by the activity and not in the list.
    		datas.remove(castInfo);
    		datas.remove(recommendWordsInfo);
    		datas.removeAll(removes);
		}
    }

	//初始化列表头部
	private void initHeaderView() {
		// The header frame uses list layout params that match the parent's width and wrap their
		// content height.
		mHeaderView = new FrameLayout(mSearchResultActivity);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		
		refreshStyle();
	}

	private void initQc() {
		mQcHeaderView = new QcHeaderView(mSearchResultActivity);
	}

	/**
	 * Empties the header frame first, so updateQC can re-add the correction header without a
	 * duplicate.
	 */
	private void updateUI(boolean isShowTimeSo) {
        mHeaderView.removeAllViews();
		updateQC();
		updateSearchVideoUI(isShowTimeSo);
	}
	
	private void updateQC(){
        // An empty correction string hides the header. Otherwise the string is logged, the header
        // is built lazily and it is attached only when it has no parent, because addView throws
        // IllegalStateException for a child that already has one.
        if (TextUtils.isEmpty(mSearchResultActivity.qc_str)) {
            if (mQcHeaderView != null) {
                mQcHeaderView.setVisibility(View.GONE);
            }
        }
        else{
            SearchUtArgs.logArgsCall(mSearchResultActivity, "ck", mSearchResultActivity.qc_str);
            if (mQcHeaderView == null) {
                initQc();
            }
            mQcHeaderView.setQc();
            mQcHeaderView.setVisibility(View.VISIBLE);
            if (mQcHeaderView.getParent() == null) {
                mHeaderView.addView(mQcHeaderView);
            }
        }
	}

	/**
	 * Hides the spinner, shows the error view with the re-search option and the given code, and
	 * clears the list rows.
	 */
	private void updateErrorUI(String param) {
            hideLoading();
            showErrorEmptyView(true, false, param);
            updateClearSearchUI();
	}

	/**
	 * True only when the state has at least one row.
	 */
	private boolean isDataCache() {
		return mSearchResultCache != null && mSearchResultCache.caches != null
				&& mSearchResultCache.caches.size() > 0;
	}

	private void updateSearchVideoUI(boolean itemTimeSoExposure) {
		// Binds the adapter and asks the activity to show its tab channel before deciding between
		// rows and the empty view.
		initAdatper();

		if (mSearchResultActivity != null) {
			mSearchResultActivity.showTabChannel();
		}

		// With rows, the error view is hidden, and the exposure broadcast is sent only when the
		// related-info flag is set.
		if (isDataCache()) {
			hideErrorEmptyView();
			if (itemTimeSoExposure) {
				Intent intent = new Intent("ut_exposure");
				LocalBroadcastManager.getInstance(mSearchResultActivity).sendBroadcast(intent);
			}
		} else {
			// With no rows, the empty view appears only when the flag is set and a filter view
			// exists. The second flag of showErrorEmptyView is set only when the filters are not
			// at their default.
			if (itemTimeSoExposure && (mSearchResultActivity.getSearchResultFilterView() != null)) {
				if (mSearchResultActivity.getSearchResultFilterView().isSelectedDefault()) {
					showErrorEmptyView(false, false, null);
				}
				else {
					showErrorEmptyView(false, true, null);
				}
			}
		}
	}

	/**
	 * Passes null to the adapter so that no old rows remain during a new request.
	 */
	public void updateClearSearchUI() {
		if (mAdapter != null) {
			mAdapter.setResults(null);
		}
	}

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, and the
     * loader's messages are delivered there.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case SearchResultActivity.UPDATE_SEARCH_REFRESH_POPLAYER:
                mSearchResultActivity.goPopLayer(msg.getData());
                break;
            case SearchResultActivity.UPDATE_SEARCH_FILTER_RESULT_VIDEO:
                hideLoading();

                // A result counts as success only while the activity has a non-empty category
                // list. Otherwise the error view shows msg.arg1 as the code when it is positive.
                // For example, arg1 0 gives a null code.
                if (mSearchResultCache != null && mSearchResultActivity.mSearchFilters != null && mSearchResultActivity.mSearchFilters.cate != null && mSearchResultActivity.mSearchFilters.cate.size() > 0) {
                	// 更新缓存
    				if (mParseCaches != null && mParseCaches.size() > 0) {
    					// Appends this request's parsed rows and stores the state under
    					// tab_position. That stored state is what searchVideos reads back. A parse
    					// with no rows stores nothing.
    					mSearchResultCache.caches.addAll(mParseCaches);
    					
    					if (mSearchResultActivity.mCacheVideos == null) {
    		                mSearchResultActivity.mCacheVideos = new SparseArray<SearchResultState>();
    		            }
    		            mSearchResultActivity.mCacheVideos.put(tab_position, mSearchResultCache);
					}
    				// msg.obj carries a Boolean, and null counts as false. True strips related
    				// rows through updateRelatedInfo and allows the exposure broadcast or empty
    				// view.
    				boolean isShowTimeSo = msg.obj == null ? false : (Boolean) msg.obj;
                    if (isShowTimeSo) {
                    	updateRelatedInfo();
    				}
                    updateUI(isShowTimeSo);
                    // A page equal to AppContext.STATE_ERROR brings up the feedback bar.
                    if (mSearchResultCache != null && mSearchResultCache.page == AppContext.STATE_ERROR) {
    					feedbackViewShow();
    				}
                }
                else {
                    showErrorEmptyView(true, false,
                            msg.arg1 > 0 ? String.valueOf(msg.arg1) : null);
                }
                // Cleared on both the result and the failure path so paging and new searches are
                // not blocked.
                isRequestSearchVideoData = false;
                break;
            case SearchResultActivity.UPDATE_SEARCH_RESULT_FAIL:
                Bundle errorBuddle = msg.getData();
                // A failure message without a bundle leaves the UI as it is but still ends the
                // request.
                if(errorBuddle != null){
                    // The "errorCode" string from the bundle is shown in the error view, and the
                    // adapter is cleared.
                    String errorCode = errorBuddle.getString("errorCode");
                    updateErrorUI(errorCode);
                }
                isRequestSearchVideoData = false;
                break;
           case SearchResultActivity.UPDATE_SEARCH_REFRESH_STYLE:
            	mSearchResultActivity.refreshStyle();
                break;
            case SearchResultActivity.UPDATE_SEARCH_TAB:
            	 // Replaces the activity's filters with the Parcelable from the bundle and
            	 // rebuilds its tab channel. A message with no bundle is ignored.
            	 Bundle buddle = msg.getData();
                 if(buddle != null){
                     mSearchResultActivity.mSearchFilters = buddle.getParcelable("mSearchFilters");
                     mSearchResultActivity.updateTabChannel();
                 }
                break;
            case SearchResultActivity.UPDATE_SEARCH_REFRESH_NORESULT:
            	updateNoResultPersonal();
            	break;
            default:
                break;
            }
        }
    };
    
    /**
     * Hides the spinner and creates a state if none exists. A total of -10 also shows the error
     * view with re-search, and the activity always receives the total.
     */
    private void updateNoResultPersonal() {
    	hideLoading();
    	if (mSearchResultCache == null) {
    		mSearchResultCache = new SearchResultState();
    	}
    	if (mSearchResultCache.total == -10) {
    		showErrorEmptyView(true, false, null);
		}
    	mSearchResultActivity.showNoResultView(mSearchResultCache.total);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only when online: the error view is resumed, and related rows for the last clicked item
        // are inserted.
        if (SearchSdkUtil.hasInternet()) {
        	if (mErrorEmptyView != null) {
        		mErrorEmptyView.onResume();
    		}
            refreshRecyclerView();
		}
    }
    
    private void refreshRecyclerView() {
    	// Needs rows and a clicked item. Program rows are refreshed in place before insertInfos
    	// decides whether to insert.
    	if (mAdapter != null && mAdapter.getItemCount() > 0 && clickInfo != null) {
    		if (clickInfo instanceof SearchResultProgramInfo) {
    			mAdapter.refreshItem(clickInfo);
			}
    		insertInfos(clickInfo);
		}
    }
    
    @Override
    public void onDestroyView() {
    	if (mHandler != null) {
			// Pending handler messages are dropped first, so no loader result reaches views that
			// are being torn down. After that, the request cache, the loader and the insert
			// request are cancelled.
			mHandler.removeCallbacksAndMessages(null);
		}
        SearchRequestCache.getInstance().cancelSearchResults();
        cancelRequest();
        if (requestManager != null) {
        	requestManager.cancel();
        	requestManager = null;
		}
        if (mRecyclerView != null) {
        	mRecyclerView.setOnScrollHideListener(null);
        	mRecyclerView.setOnScrollIdleListener(null);
		}
        if (mLoadingView != null) {
        	mLoadingView.setBackgroundDrawable(null);
			mLoadingView.stopAnimation();
			hideLoading();
			mLoadingView = null;
        }
        if (mHeaderView != null) {
            mHeaderView.removeAllViews();
		}
        if (mAdapter != null) {
        	mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            mAdapter = null;
		}

		// Only this reference is cleared. A state already put into the activity's mCacheVideos
		// stays there for searchVideos to restore.
		mSearchResultCache = null;
        super.onDestroyView();
    }
	
	/**
	 * Hides the spinner only when rows exist. It destroys the loader and clears the in-flight
	 * flag, so the next request builds a new loader bound to the current state.
	 */
	public void cancelRequest() {
		if (mSearchResultCache != null 
				&& mSearchResultCache.caches != null && mSearchResultCache.caches.size() > 0) {
			hideLoading();
		}
		if (mSearchResultRequest != null) {
			mSearchResultRequest.onDestroy();
			mSearchResultRequest = null;
			isRequestSearchVideoData = false;
		}
	}
	
    private void showLoading() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
			// Shifts the spinner by half the activity's move translation. For example, 200 becomes
			// 100.
			mLoadingView.setTranslationY(mSearchResultActivity.getMoveViewTranslationY() / 2.0F);
		}
    }
	
    private void hideLoading() {
    	if (mLoadingView != null) {
    		mLoadingView.setVisibility(View.GONE);
		}
    }
    
    private View feedbackView;
	private TextView feedbackText;
	private ImageView feedbackImgClose;
	private void initFeedbackView() {
		// Inflates the stub only once, and later calls do nothing. The icon is tinted white, and
		// the last three characters of the prompt string take the selected color, so that string
		// needs at least three characters.
		if (feedbackView == null) {
			feedbackView = ((ViewStub) mRootView.findViewById(R.id.layout_feedback)).inflate().findViewById(R.id.searchresult_feedback);
			feedbackView.setVisibility(View.GONE);
			feedbackText = (TextView) feedbackView.findViewById(R.id.feedback_text_soku);
			Drawable drawable = StyleUtil.loadDrawable(mSearchResultActivity.getResources(), null, R.drawable.fankui, R.dimen.soku_size_16, R.dimen.soku_size_16);
			drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			feedbackText.setCompoundDrawables(drawable, null, null, null);
			String feedback_prefix = getResources().getString(R.string.searchresult_feedback);
			SpannableString spanColor = new SpannableString(feedback_prefix);
			spanColor.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_result_filter_color_selected)), feedback_prefix.length() - 3, feedback_prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
			feedbackText.setText(spanColor);
			feedbackImgClose = (ImageView) feedbackView.findViewById(R.id.feedback_close_img_soku);
			feedbackText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Offline, only a tip is shown. Otherwise, when checkClickEvent allows it,
					// this opens the feedback URL built from the aaid, keyword and state total,
					// and then hides the bar.
					if (!SearchSdkUtil.hasInternet()) {
						SearchSdkUtil.showTips(R.string.tips_no_network);
					}
					else{
						if (SearchSdkUtil.checkClickEvent()) {
							
                            SearchResultUTEntity entity = new SearchResultUTEntity();
                            entity.searchtab = mSearchResultActivity.getSearchResultFilterView().getSelectedCid();
                            SearchUtArgs.fillEntityCountHint(mSearchResultActivity, entity);
                            
                            SearchSdkUtil.openForResult(mSearchResultActivity,
									SearchUrlBuilder.buildFeedbackUrl(mSearchResultActivity, SearchUtArgs.getAaid(), BaseActivity.key_BaseActivity,
											0, mSearchResultCache.total));
							feedbackViewHide(true);
						}
					}
				}
			});
			feedbackView.setVisibility(View.GONE);
			feedbackImgClose.setColorFilter(Color.WHITE);
			feedbackImgClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					feedbackViewHide(true);
				}
			});
		}
	}
	private void feedbackViewShow() {
		
		// Inflates the bar on first use, then makes it visible if it is not already.
		initFeedbackView();
		if (feedbackView != null && feedbackView.getVisibility() != View.VISIBLE) {
			feedbackView.setVisibility(View.VISIBLE);
		}
	}
	private void feedbackViewHide(final boolean showLoading) {
		initFeedbackView();
		// Slides the bar out only when it is visible and not already animating, so repeated scroll
		// callbacks never stack animations.
		if (feedbackView != null && feedbackView.getVisibility() == View.VISIBLE
				&& (feedbackView.getAnimation() == null)) {
			Animation hideAnimation = AnimationUtils.loadAnimation(
					mSearchResultActivity, R.anim.slide_out_to_bottom);
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					feedbackView.clearAnimation();
					feedbackView.setVisibility(View.GONE);
					// Only the click paths pass true, which also clears the state's loading flag
					// once the bar is gone.
					if (showLoading) {
		                mSearchResultCache.loading = false;
					}
				}
			});
			feedbackView.startAnimation(hideAnimation);
		}
	}
    
    
	private ErrorEmptyView mErrorEmptyView = null;
	private void initErrorEmptyView() {
		// Inflates the stub on first use and only makes the view visible afterwards. The retry
		// listener is set again on every call.
		if (mErrorEmptyView == null) {
			((ViewStub) mRootView.findViewById(R.id.layout_error_emptyview)).inflate();
			mErrorEmptyView = (ErrorEmptyView) mRootView.findViewById(R.id.searchresult_error_emptyview_sokusf);
		}
		else {
			mErrorEmptyView.setVisibility(View.VISIBLE);
		}
		mErrorEmptyView.setOnRequestClickListener(new ErrorEmptyView.OnRequestClickListener() {
			
			@Override
			public void clickRequest(boolean needReset) {
				// needReset resets the filter view. Otherwise a fresh page-1 search runs with the
				// spinner.
				if (needReset) {
                    if(mSearchResultActivity != null && mSearchResultActivity.getSearchResultFilterView() != null){
                        mSearchResultActivity.getSearchResultFilterView().resetFilterView();
                    }
				}
				else {
					searchVideos(true, mSearchResultActivity.mSearchFilters == null);
				}
			}
		});
	}
	public void showErrorEmptyView(boolean showReSearch, boolean showReQuest,
			String param) {
		// Inflates the view if needed and offsets it by half the move translation, the same way as
		// the spinner.
		initErrorEmptyView();
		if (mErrorEmptyView != null) {
			mErrorEmptyView.showView(showReSearch, showReQuest, param);
			mErrorEmptyView.setTranslationY(mSearchResultActivity.getMoveViewTranslationY() / 2.0F);
		}
	}
    public void hideErrorEmptyView() {
        // Does nothing before the error view has first been shown.
        if(mErrorEmptyView != null){
            mErrorEmptyView.hideView();
        }
    }

    
  	private ValueAnimator mErrorEmptyValueAnimator;
  	private ValueAnimator mLoadingValueAnimator;
  	private ValueAnimator mFeedbacksValueAnimator;
  	public void moveView(boolean filterShow){
            // The feedback bar moves by the full filter height, while the error view and spinner
            // move by half. For example, filterHeight 120 animates the bar from 0 to -120 and the
            // others from 0 to -60, and the reverse when the filter hides.
            if (feedbackView != null) {//反馈列表
                if (filterShow) {
                    mFeedbacksValueAnimator = ValueAnimator.ofInt(0, -mSearchResultActivity.filterHeight);
                    PluginAnimationUtils.animateTranslation(feedbackView, mFeedbacksValueAnimator);
                }
                else {
                    mFeedbacksValueAnimator = ValueAnimator.ofInt(-mSearchResultActivity.filterHeight, 0);
                    PluginAnimationUtils.animateTranslation(feedbackView, mFeedbacksValueAnimator);
                }
            }
            
            if (mErrorEmptyView != null) {//自定义错误提示
                if (filterShow) {
                    mErrorEmptyValueAnimator = ValueAnimator.ofInt(0, -mSearchResultActivity.filterHeight/2);
                    PluginAnimationUtils.animateTranslation(mErrorEmptyView, mErrorEmptyValueAnimator);
                }
                else {
                    mErrorEmptyValueAnimator = ValueAnimator.ofInt(-mSearchResultActivity.filterHeight/2, 0);
                    PluginAnimationUtils.animateTranslation(mErrorEmptyView, mErrorEmptyValueAnimator);
                }
            }
            
            if (mLoadingView != null) {//Loading
                if (filterShow) {
                    mLoadingValueAnimator = ValueAnimator.ofInt(0, -mSearchResultActivity.filterHeight/2);
                    PluginAnimationUtils.animateTranslation(mLoadingView, mLoadingValueAnimator);
                }
                else {
                    mLoadingValueAnimator = ValueAnimator.ofInt(-mSearchResultActivity.filterHeight/2, 0);
                    PluginAnimationUtils.animateTranslation(mLoadingView, mLoadingValueAnimator);
                }
            }
  	}
  	
  	public void resetMoveView(){
        // Cancels the last animator stored for each view and puts each view back at zero
        // translation.
        if (mFeedbacksValueAnimator != null) {
            mFeedbacksValueAnimator.cancel();
        }
        if(feedbackView != null){
            feedbackView.setTranslationY(0);
        }
        
        if (mErrorEmptyValueAnimator != null) {
  		mErrorEmptyValueAnimator.cancel();
  		}
  		if(mErrorEmptyView != null){
  			mErrorEmptyView.setTranslationY(0);
  		}
  	
  		if (mLoadingValueAnimator != null) {
  			mLoadingValueAnimator.cancel();
  		}
  		if(mLoadingView != null){
  			mLoadingView.setTranslationY(0);
  		}
  	}
  	
    
	// /////////////////////////////////////////
	// 本地缓存
	// ///////////////////////////////////////////
	static SearchResultDataInfo singleGlobleSrelatedCastInfo = null;
	/**
	 * Static, so every instance shares these values and they outlive a destroyed fragment.
	 * requestSearchVideo writes them and updateRelatedInfo reads them.
	 */
	static String key_BaseActivity_last = null;
	static String key_BaseActivity = null;

    /**
     * Computes the visible window in screen coordinates. For example, a list top at y 300 with a
     * stored height of 1500 and an offset of 100 gives minPage 300 and maxPage 1900. Any exception
     * from the tracker is swallowed.
     */
    public void sendExposureUT(){
        if (mRecyclerView != null && mRecyclerView.getChildCount() > 0) {
            int[] position = new int[2];
            mRecyclerView.getLocationOnScreen(position);
            if (mSearchResultCache != null) {
                if (mSearchResultCache.mRecyclerViewHeight == 0) {
                    mSearchResultCache.mRecyclerViewHeight = mRecyclerView.getHeight();
                }
                final int offsetHeight = (int) mSearchResultActivity.getMoveViewTranslationY();
                mSearchResultCache.minPage = position[1];
                mSearchResultCache.maxPage = position[1] + mSearchResultCache.mRecyclerViewHeight + offsetHeight;
                try {
                    ExposureTracker.trackExposure(mSearchResultActivity, mRecyclerView, mSearchResultCache);
                } catch (Exception l) {
                    
                }
            }
        }
    }
    
    /**
     * Set when a clicked item supplied at least one id, and cleared once insertInfos inserts rows.
     */
    boolean needInsert = false;
    /**
     * clickInfo is the last clicked row, and insertInfo is the row after which rows were last
     * inserted. The two are compared by toString.
     */
    private SearchResultDataInfo clickInfo,insertInfo;
	MtopRequestHelper requestManager;
    /**
     * dataInfo must be non-null, because isRecall reads its doc_source. A click equal to the last
     * insertion point, or one whose doc_source is outside the recall set, sends no request.
     */
    public void requestInsertData(final SearchResultDataInfo dataInfo) {
        clickInfo = dataInfo;
        needInsert = false;
        if (insertInfo != null && dataInfo != null && insertInfo.toString().equals(dataInfo.toString())) {
            return;
        }
        else {
            if (!isRecall(dataInfo)) {
                return;
            }
        }
        Map<String, String> mParams = new HashMap<String, String>();
        // Each row type contributes whichever ids it has. Video rows use a non-zero scg_id and
        // sp_id instead of a show id, and a row with no id leaves needInsert false and sends
        // nothing.
        if (dataInfo instanceof SearchResultProgramInfo) {
            SearchResultProgramInfo cell = (SearchResultProgramInfo) dataInfo;
            if (!TextUtils.isEmpty(cell.real_showid)) {
                mParams.put("showid", cell.real_showid);
                needInsert = true;
            }
            if (!TextUtils.isEmpty(cell.playlistid)) {
                mParams.put("playlistid", cell.playlistid);
                needInsert = true;
            }
            if (!TextUtils.isEmpty(cell.videoid)) {
                mParams.put("vid", cell.videoid);
                needInsert = true;
            }
        }
        else if (dataInfo instanceof SearchResultProgramSeries) {
            SearchResultProgramSeries cell = (SearchResultProgramSeries) dataInfo;
            if (!TextUtils.isEmpty(cell.real_showid)) {
                mParams.put("showid", cell.real_showid);
                needInsert = true;
            }
            if (!TextUtils.isEmpty(cell.playlistid)) {
                mParams.put("playlistid", cell.playlistid);
                needInsert = true;
            }
            if (!TextUtils.isEmpty(cell.videoid)) {
                mParams.put("vid", cell.videoid);
                needInsert = true;
            }
        }
        else if (dataInfo instanceof SearchResultProgramVariety) {
            SearchResultProgramVariety cell = (SearchResultProgramVariety) dataInfo;
            if (!TextUtils.isEmpty(cell.real_showid)) {
                mParams.put("showid", cell.real_showid);
                needInsert = true;
            }
            if (!TextUtils.isEmpty(cell.playlistid)) {
                mParams.put("playlistid", cell.playlistid);
                needInsert = true;
            }
            if (!TextUtils.isEmpty(cell.videoid)) {
                mParams.put("vid", cell.videoid);
                needInsert = true;
            }
        }
        else if (dataInfo instanceof VideoResultInfo) {
            VideoResultInfo cell = (VideoResultInfo) dataInfo;
            if (cell.scg_id != 0) {
                mParams.put("scgid", String.valueOf(cell.scg_id));
                needInsert = true;
            }
            if (!TextUtils.isEmpty(cell.playlistid)) {
                mParams.put("playlistid", cell.playlistid);
                needInsert = true;
            }
            if (!TextUtils.isEmpty(cell.videoid)) {
                mParams.put("vid", cell.videoid);
                needInsert = true;
            }
            if (!TextUtils.isEmpty(cell.spId)) {
                mParams.put("sp_id", cell.spId);
                needInsert = true;
            }
        }
        if (needInsert) {
            // Logged in gives userId plus vip or common. A data source that is not logged in adds
            // no userType, and with no data source the userType is guest.
            mParams.put("aaid", SearchUtArgs.getAaid());
            mParams.put("query", SearchSdkUtil.URLEncoder(dataInfo.mUTEntity.k));
            mParams.put("sdkver", String.valueOf(57));
            IYoukuDataSource youkuDataSource = ServiceLocator.getService(IYoukuDataSource.class);
            if (youkuDataSource != null) {
                mParams.put("utdid", youkuDataSource.getUtdid());
                boolean isLogin = youkuDataSource.isLogined();
                if (isLogin) {
                    mParams.put("userId", youkuDataSource.getUserId());
                    if (youkuDataSource.isVIP()) {
                        mParams.put("userType", "vip");
                    }
                    else {
                        mParams.put("userType", "common");
                    }
                }
            }
            else {
                mParams.put("userType", "guest");
            }
            // One helper is reused for every click, and onDestroyView cancels it.
            if (requestManager == null) {
                requestManager = new MtopRequestHelper();
            }
            requestManager.requestWithParams(mSearchResultActivity, PageInfoManager.getInstance().getPageName(mSearchResultActivity), "mtop.youku.soku.sdk.isuggest", "1.0", mParams, new RequestManager.RequestCallBack() {
                
                @Override
                public void onSuccess(String result) {
                    // Only a response containing "results" is used. Rows are parsed with the
                    // clicked row's highlight words and tracking entity.
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject.containsKey("results")) {
                        final List<SearchResultDataInfo> mParseDatas = SearchResultDataInfo.parseJson(jsonObject.getJSONArray("results"), dataInfo.mHighlightWords, null, dataInfo.mUTEntity);
                        mSearchResultActivity.runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                // Runs on the UI thread. It removes rows inserted earlier and
                                // stores the new ones for the next insertInfos, which runs from
                                // onResume.
                                insertInfo = null;
                                removeInsertData();
                                if (mParseDatas != null && mParseDatas.size() > 0) {
                                    if (mInsertDatas == null) {
                                        mInsertDatas = new ArrayList<>();
                                    }
                                    mInsertDatas.addAll(mParseDatas);
                                }
                            }
                        });
                    }
                }
                
                @Override
                public void onFailed(String errorCode, String errorInfo) {
                    // Clearing insertInfo lets the same item be requested again after a failure.
                    insertInfo = null;
                    
                }
            });
        }
    }
    
    private boolean isRecall(SearchResultDataInfo info) {
    	// Only these four doc_source values allow a related-row request.
    	return info.doc_source == 1
    			|| info.doc_source == 2
    			|| info.doc_source == 22
    			|| info.doc_source == 99;
	}
    
    List<SearchResultDataInfo> mInsertDatas;
    private void removeInsertData() {
        // Without an adapter the previous rows are kept. Otherwise they are removed from the
        // state's rows, and the pending list is emptied.
        if (mAdapter == null) {
            return;
        }
        if (mInsertDatas != null && mInsertDatas.size() > 0) {
            mAdapter.removeItems(mSearchResultCache.caches, mInsertDatas);
            mInsertDatas.clear();
        }
    }
    
    public void insertInfos(SearchResultDataInfo info) {
        // Requires a pending request flag, an adapter, an anchor row and fetched rows. Each
        // successful insert clears needInsert, so one fetch is inserted at most once.
        if (!needInsert) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        if (info == null) {
            return;
        }
        if (mInsertDatas != null && mInsertDatas.size() > 0) {
            needInsert = false;
            insertInfo = info;
            mAdapter.insertAfter(mSearchResultCache.caches, mInsertDatas, info);
            if (mRecyclerView != null) {
                // Posting waits until the list has laid out the new rows, so the exposure window
                // includes them.
                mRecyclerView.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        sendExposureUT();
                        
                    }
                });
            }
        }
    }
}
