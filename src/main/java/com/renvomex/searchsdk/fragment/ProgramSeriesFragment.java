/*
 * Loads a paged list of program results for one category id, along with a set of series filters
 * that arrives with the first page, and shows loading, error and empty states. The lifecycle
 * callbacks look up the views, wire the listeners and, in one host activity, start the first
 * request. requestProgramVideos builds a URL and hands it to RequestManager with callBack.
 * callBack parses the JSON into the shared mCache (page, isEnd, caches) and posts messages to
 * mHandler, which redraws the list, filters or error view. The two FilterLayouts share one
 * listener, so a selection in either one clears the list and reloads page 1.
 */
package com.renvomex.searchsdk.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.ProgramSeriesActivity;
import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.adapter.SearchResultAdapter;
import com.renvomex.searchsdk.url.SearchUrlBuilder;
import com.renvomex.searchsdk.data.Filter;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultProgramBigWordDetailContainer;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.network.RequestManager;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.ErrorEmptyView;
import com.renvomex.searchsdk.view.FilterLayout;
import com.renvomex.searchsdk.view.ScrollRecyclerView;
import com.renvomex.searchsdk.view.SpotTextView;
import com.youku.pad.R;
import com.youku.widget.Loading;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ProgramSeriesFragment extends BaseFragment {
	public static final String TAG = ProgramSeriesFragment.class.getSimpleName();
	/**
	 * Message codes for mHandler; GET_DATA_SUCCESS and GET_DATA_FAIL carry a Boolean saying
	 * whether the result belongs to page 1.
	 */
	public static final int GET_DATA_SUCCESS = 100;
	public static final int GET_DATA_FAIL = 101;
	public static final int GET_FILTER_SUCCESS = 102;
	private ScrollRecyclerView mListView = null;
	/**
	 * mFlowLayout is built in code and added as the list header; flow_layout is the inflated
	 * floating copy opened from the tips bar, and doSycSelected keeps their selected index equal.
	 */
	private FilterLayout mFlowLayout;
	private FilterLayout flow_layout = null;
	private FrameLayout filter_tips_layout = null;
	private SpotTextView filter_tips = null;
	private View mRootView;
	private ErrorEmptyView error_empty_view;
	/**
	 * True while the floating layout was opened by tapping the tips bar; it stops the scroll
	 * listener from toggling the tips until onMove resets it.
	 */
	private boolean isClick = false;
	private int dp40 = 0;
	/**
	 * Filled once, from the first successful page-1 response that has series_filter; once
	 * non-null, later responses never rebuild it.
	 */
	private List<Filter> filter_list = null;
	private String cid;
	private Loading mLoading;
	public SearchResultState mCache;
	public String select_filter;
	private int totalNum = 0;
	/**
	 * Passed to parse2ChannelBigs: 6 when SearchSdkUtil.isEnabled() is true, otherwise 3.
	 */
	private int numColumns;
	/**
	 * Set when a request starts and cleared only by mHandler on success or failure; while true,
	 * requestNextPageData does nothing and onShowLoading may show the spinner.
	 */
	private boolean isRequestProgramVideos = false;
	private RequestManager searchFilterHttpRequest;
	private SearchResultAdapter mAdapter;
	private BaseActivity mBaseActivity;
	public static ProgramSeriesFragment newInstance(String param1) {
		ProgramSeriesFragment fragment = new ProgramSeriesFragment();
		Bundle args = new Bundle();
		args.putString("cid", param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseActivity = (BaseActivity) getActivity();
		// The value from the arguments set by newInstance is the one kept, because it is read
		// after the saved state.
		if (savedInstanceState != null) {
			cid = savedInstanceState.getString("cid");
		}
		cid = getArguments().getString("cid");
		if (SearchSdkUtil.isEnabled()) {
			numColumns = 6;
		} else {
			numColumns = 3;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_programbigword_detail, container, false);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	/**
	 * Order matters: initHeaderView needs mListView, initListener needs mFlowLayout, and initData
	 * may start a request that touches all of these views.
	 */
	private void initView() {
		dp40 = getResources().getDimensionPixelSize(R.dimen.soku_size_40);
		mLoading = (Loading) mRootView.findViewById(R.id.loading);
		flow_layout = (FilterLayout) mRootView.findViewById(R.id.soku_programbigword_flowlayout);
		mListView = (ScrollRecyclerView) mRootView.findViewById(R.id.soku_programbigword_listview);
		filter_tips_layout = (FrameLayout) mRootView.findViewById(R.id.filter_tips_layout);
		filter_tips = (SpotTextView) mRootView.findViewById(R.id.filter_tips);
		filter_tips.setPaintFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);//设置spit字体颜色
		initHeaderView();
		initListener();
		initData();
	}

	/**
	 * Three rows with 9-unit spacing; it stays hidden until updateFilter receives a non-empty
	 * filter list.
	 */
	private void initHeaderView(){
		mFlowLayout = new FilterLayout(mBaseActivity);
		mFlowLayout.setRowNum(3);
		mFlowLayout.setRowSpacing(this.mBaseActivity.getResources()
				.getDimensionPixelOffset(R.dimen.soku_size_9));
		mFlowLayout
				.setChildSpacing(this.mBaseActivity.getResources()
						.getDimensionPixelOffset(R.dimen.soku_size_9));
		mFlowLayout.setPadding(this.mBaseActivity.getResources()
				.getDimensionPixelOffset(R.dimen.soku_size_13), this.mBaseActivity
				.getResources().getDimensionPixelOffset(R.dimen.soku_size_18), 0, 0);
		mFlowLayout.setVisibility(View.GONE);
		mListView.addHeaderView(mFlowLayout);
	}

	private void initListener() {
		filter_tips_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tips bar swaps it for the floating filter layout, and isClick keeps
				// onScroll from showing the tips again.
				isClick = true;
				flow_layout.setVisibility(View.VISIBLE);
				filter_tips_layout.setVisibility(View.GONE);
			}
		});

		mFlowLayout.setOnFilterListener(onFilterListener);
		flow_layout.setOnFilterListener(onFilterListener);

		flow_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Any selection stores the filter id, cancels the pending request, updates the tips text,
	 * empties cache and adapter, then reloads page 1 with that filter.
	 */
	FilterLayout.OnFilterListener onFilterListener = new FilterLayout.OnFilterListener() {
		@Override
		public void doSelect(Filter filter) {
			ProgramSeriesFragment.this.select_filter = filter.id;
			cancelRequest();
			updateFilterTips(filter);
			updateClearData();
			requestProgramVideos(BaseActivity.key_BaseActivity, cid, select_filter, 1);
		}

		@Override
		public void doSycSelected(int index) {
			mFlowLayout.setSelected(index);
			flow_layout.setSelected(index);
		}
	};

	private void updateFilterTips(Filter filter) {
		ArrayList<String> mSList = new ArrayList<String>();
		mSList.add(filter.name);
		filter_tips.setSpotText(mSList);
	}

	@Override
	public void onDestroy() {
		// Clearing queued messages and nulling mHandler makes sendMessage drop any callback result
		// that arrives after destruction.
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		cancelRequest();
		super.onDestroy();
	}

	/**
	 * Runs on mHandler after filter_list is parsed; both layouts get the same items, and the tips
	 * show the header layout's current selection.
	 */
	private void updateFilter() {
		if (filter_list != null && filter_list.size() > 0) {
			mFlowLayout.setVisibility(View.VISIBLE);
			mFlowLayout.addItems(filter_list);
			flow_layout.setVisibility(View.VISIBLE);
			flow_layout.addItems(filter_list);
			updateFilterTips(mFlowLayout.getSelectFilter());
		} else {
			mFlowLayout.setVisibility(View.GONE);
			flow_layout.setVisibility(View.GONE);
			filter_tips_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads only the first cache entry, which is expected to be the merged container; the adapter
	 * and its vertical LinearLayoutManager are created on the first call and reused afterwards.
	 * When the cache is empty, the empty flag is false while flow_layout has its default filter
	 * selected and true otherwise.
	 */
	private void initAdatper() {
		if (mCache != null && mCache.caches != null && mCache.caches.size() > 0) {
			SearchResultDataInfo dataInfo = mCache.caches.get(0);
			if(dataInfo instanceof SearchResultProgramBigWordDetailContainer){
				SearchResultProgramBigWordDetailContainer result = (SearchResultProgramBigWordDetailContainer) dataInfo;
				if (mAdapter == null) {
					mAdapter = new SearchResultAdapter(mBaseActivity);
					mListView.setLayoutManager(new LinearLayoutManager(mBaseActivity,LinearLayoutManager.VERTICAL,false));
					mListView.setAdapter(mAdapter);
					mAdapter.setResults(SearchResultProgramBigWordDetailContainer.parse2ChannelBigs(result.shows,numColumns));
				} else {
					if (mListView.getAdapter() == null) {
						mListView.setAdapter(mAdapter);
					}
					mAdapter.setResults(SearchResultProgramBigWordDetailContainer.parse2ChannelBigs(result.shows,numColumns));
				}
			}
		} else {
			if (flow_layout != null && flow_layout.isSelectDefault()) {
				showErrorEmptyView(true, false, null);
			} else {
				showErrorEmptyView(true, true, null);
			}
		}
	}

	/** 初始化数据 */
	private void initData() {
		if (mCache == null) {
			mCache = new SearchResultState();
		}
		// Paging is driven from onNextPage; onScrollDown hides the host's filter view only in
		// SearchResultActivity.
		mListView.setOnScrollHideListener(new ScrollRecyclerView.OnScrollHideListener() {
			@Override
			public void onNextPage() {
				requestNextPageData();
			}
			@Override
			public void onScrollDown() {
				if(mBaseActivity != null && mBaseActivity instanceof SearchResultActivity){
					((SearchResultActivity)mBaseActivity).showFilterView(false);
				}
			}

			@Override
			public void onScroll(boolean isVisible) {

			}

			@Override
			public void onShowLoading() {
				if(isRequestProgramVideos){
					ProgramSeriesFragment.this.showLoading();
				}
			}
		});

		mListView.setOnScrollListener(new ScrollRecyclerView.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				// With the list at the top, the tips stay hidden while child 1 sits more than dp40
				// below the top: if dp40 resolves to 80 px, a top of 120 hides them and a top of
				// 60 shows them.
				if (!isClick && mListView != null && mListView.getChildCount() > 1
						&& filter_list != null && filter_list.size() > 0) {
					LinearLayoutManager layoutManager = (LinearLayoutManager)mListView.getLayoutManager();
					int firstId = layoutManager.findFirstVisibleItemPosition();
					if(firstId == 0){
						View headerView = mListView.getChildAt(1);
						if (headerView.getTop() > dp40) {
							filter_tips_layout.setVisibility(View.GONE);
						} else {
							showTipsLayout();
						}
					}else{
						// Once scrolled past the first item, the tips show unless the floating
						// filter layout is already open.
						if (flow_layout.getVisibility() == View.VISIBLE) {
							filter_tips_layout.setVisibility(View.GONE);
						} else {
							showTipsLayout();
						}
					}
				}
			}

			@Override
			public void onMove() {
				// Any move closes the floating layout and hands the tips back to the scroll logic.
				isClick = false;
				flow_layout.setVisibility(View.GONE);
			}
		});

		// Only ProgramSeriesActivity loads on its own; other hosts must call request.
		if (mBaseActivity instanceof ProgramSeriesActivity) {
			request(true);
		}
	}

	/**
	 * true always clears and reloads page 1; false loads page 1 only when the adapter holds no
	 * items, so a fragment that already has results is not refetched.
	 */
	public void request(boolean isBaseActivityBtnRequest) {
		if (isBaseActivityBtnRequest) {
			updateClearData();
			requestProgramVideos(BaseActivity.key_BaseActivity, cid, select_filter, 1);
		} else {
			if(mAdapter  != null && mAdapter.getItemCount() > 0)return;
			requestProgramVideos(BaseActivity.key_BaseActivity, cid, select_filter, 1);
		}
	}

	private void showTipsLayout() {
		if (filter_tips_layout.getVisibility() == View.GONE && filter_list != null && filter_list.size() > 0) {
			filter_tips_layout.setVisibility(View.VISIBLE);
		}
	}

	public void updateClearData() {
		if (mCache != null && mCache.caches != null) {
			mCache.caches.clear();
		}
		if (mAdapter != null) {
			mAdapter.setResults(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SearchSdkUtil.hasInternet()) {
			if (error_empty_view != null) {
				error_empty_view.onResume();
			}
		}
	}

	String url;
	/**
	 * In SearchResultActivity, category, order, format and time range come from the activity's
	 * filter view and the cid argument is not used. Only page 1 shows the spinner here; later
	 * pages rely on onShowLoading.
	 */
	private void requestProgramVideos(String keyword, String cid, String select_filter, int page) {
		hideErrorEmptyView();
		if (mCache == null) {
			mCache = new SearchResultState();
		}
		mCache.page = page;
		if (page == 1) {
			showLoading();
		}
		isRequestProgramVideos = true;
		if(mBaseActivity instanceof SearchResultActivity){
			SearchResultActivity activity=(SearchResultActivity) mBaseActivity;
			url = SearchUrlBuilder.buildDefaultSearchUrl(keyword,activity.getSearchResultFilterView().getSelectedCid(),activity.getSearchResultFilterView().getSelectedOb(), activity.getSearchResultFilterView().getSelectedFormat(), page,activity.getSearchResultFilterView().getSelectedStartTime(),activity.getSearchResultFilterView().getSelectedEndTime(),false);
		}else{
			url = SearchUrlBuilder.buildDefaultSearchUrl(keyword, cid, null, "0", page, "0", "0",false);
		}
		if(!TextUtils.isEmpty(url)){
			StringBuilder mStringBuilder = new StringBuilder(url);
			// The selected filter id is appended as an extra query parameter.
			if (!TextUtils.isEmpty(select_filter)) {
				mStringBuilder.append("&filter_select=").append(select_filter);
			}
			// The previous request is cancelled before the field is replaced, so at most one
			// RequestManager is held.
			cancelRequest();
			searchFilterHttpRequest = new RequestManager();
			searchFilterHttpRequest.request(mBaseActivity,mStringBuilder.toString(), callBack);
		}
	}

	public void requestNextPageData() {
		// A next page is asked for only when no request is running, some data is cached and isEnd
		// is 0; for example, after page 2 this requests page 3.
		if (!isRequestProgramVideos && mCache.caches != null && mCache.caches.size() > 0 && mCache.isEnd == 0) {
			if (!SearchSdkUtil.hasInternet()) {
				SearchSdkUtil.showTips(R.string.tips_no_network);
			} else {
				requestProgramVideos(BaseActivity.key_BaseActivity, cid, select_filter, mCache.page + 1);
			}
		}
	}

	RequestManager.RequestCallBack callBack = new RequestManager.RequestCallBack() {
		@Override
		public void onSuccess(String result) {
			// On status "success", page and isEnd are taken from the server's pg and isEnd even
			// when total is 0.
			JSONObject obj = JSONObject.parseObject(result);
			if (obj.containsKey("status") && obj.getString("status").equals("success")) {
				totalNum = obj.getIntValue("total");
				mCache.page = obj.getIntValue("pg");
				mCache.isEnd = obj.getIntValue("isEnd");
				if (totalNum > 0) {
					SearchResultUTEntity baseUTEntity = new SearchResultUTEntity();
					// Tracking fields are read back from the URL sent; searchtab falls back to the
					// first category id of the activity's filters, or to "0" if that lookup
					// throws.
					baseUTEntity.aaid = SearchSdkUtil.getUrlParam(url, "aaid=");
					baseUTEntity.srid = SearchSdkUtil.getUrlParam(url, "srid=");
					baseUTEntity.searchtab = SearchSdkUtil.getUrlParam(url, "cateId=");
					if(TextUtils.isEmpty(baseUTEntity.searchtab) && (mBaseActivity instanceof SearchResultActivity)){
						try {
							baseUTEntity.searchtab = ((SearchResultActivity)mBaseActivity).mSearchFilters.cate.get(0).id;
						} catch (Exception e) {
							baseUTEntity.searchtab = "0";
						}
					}

					try{
						baseUTEntity.k = URLDecoder.decode(SearchSdkUtil.getUrlParam(url, "keyword="), "UTF-8");
					}catch(UnsupportedEncodingException e){

					}
					baseUTEntity.group_num = "1";
					if(mAdapter != null && mAdapter.getDataList()!= null){
						ArrayList<SearchResultDataInfo> lists = mAdapter.getDataList();
						if(lists != null && lists.size() > 0){
							try{
								// Numbering continues from the last adapter item: a last group_num
								// of "2" gives "3", and a parse failure leaves "1".
								baseUTEntity.group_num = String.valueOf(Integer.valueOf(lists.get(lists.size() - 1).mUTEntity.group_num) + 1);
							}catch (Exception e){

							}
						}
					}

					List<SearchResultDataInfo> channelEntityList = SearchResultDataInfo.parseJson(result, baseUTEntity);
					if (channelEntityList != null && channelEntityList.size() > 0) {
						// Page 1 replaces the cache; series_filter is parsed only while
						// filter_list is still null.
						if (mCache.page == 1) {
							mCache.caches.clear();
							if (filter_list == null) {
								JSONArray jsonArray = obj.getJSONArray("series_filter");
								if (jsonArray != null) {
									int size = jsonArray.size();
									filter_list = new ArrayList<Filter>(size);
									for (int i = 0; i < size; i++) {
										JSONObject json = (JSONObject) (jsonArray.get(i));
										Filter filterItem = new Filter();
										filterItem.parse(json);
										filter_list.add(filterItem);
									}
									sendMessage(GET_FILTER_SUCCESS, false);
								}
							}
						}
						mCache.caches.addAll(channelEntityList);
						// Merging is what places the container at index 0 that initAdatper reads.
						SearchResultProgramBigWordDetailContainer.merge2ProgramBigWordDetail(mCache.caches);
					}
				}
			}
			// Sent even when status is not "success"; initAdatper then shows the error or empty
			// view if the cache is empty.
			sendMessage(GET_DATA_SUCCESS, mCache.page == 1);
		}

		@Override
		public void onFailed(String errorCode, final String errorMsg) {
			// With nothing cached, GET_DATA_FAIL is posted. Otherwise the page is rolled back so
			// the next scroll retries it: if page 3 fails, page returns to 2, and the next call
			// asks for 3 again.
			if (mCache == null || mCache.caches == null || mCache.caches.size() <= 0) {
				sendMessage(GET_DATA_FAIL, mCache.page == 1);
			} else {
				boolean isFirst = mCache.page == 1;
				if (!isFirst) {
					mCache.page--;
				}
				sendMessage(GET_DATA_SUCCESS, isFirst);
			}
		}
	};

	/**
	 * Created with the fragment, so it handles messages on the looper of the thread that
	 * constructed it; all UI work triggered by callBack goes through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_FILTER_SUCCESS:
				updateFilter();
				break;
			case GET_DATA_SUCCESS:
				isRequestProgramVideos = false;
				hideLoading();
				initAdatper();
				break;
			case GET_DATA_FAIL:
				isRequestProgramVideos = false;
				hideLoading();
				// The Boolean posted with GET_DATA_FAIL, true when page 1 failed.
				boolean isFirst = (Boolean) msg.obj;
				showErrorEmptyView(isFirst, false, "");
				break;
			}
		}
	};

	private void sendMessage(int what, Object obj) {
		if (mHandler != null) {
			mHandler.obtainMessage(what, obj).sendToTarget();
		}
	}

	/**
	 * The stub is inflated only on the first call; later calls just make the view visible again.
	 * The click listener is set again on every call: clear resets the header filters, and any
	 * other click retries page 1.
	 */
	private void initErrorEmptyView() {
		if (error_empty_view == null) {
			ViewStub stub = (ViewStub) mRootView.findViewById(R.id.layout_error_emptyview);
			stub.inflate();
			error_empty_view = (ErrorEmptyView) mRootView.findViewById(R.id.searchresult_error_emptyview_sokupd);
		} else {
			error_empty_view.setVisibility(View.VISIBLE);
		}

		error_empty_view.setOnRequestClickListener(new ErrorEmptyView.OnRequestClickListener() {
			@Override
			public void clickRequest(boolean isClickClear) {
				if (isClickClear) {
					mFlowLayout.resetFilterView();
				} else {
					requestProgramVideos(BaseActivity.key_BaseActivity, cid, select_filter, 1);
				}
			}
		});
	}

	public void showErrorEmptyView(boolean isShowError, boolean isShowEmpty, String mEmptyMsg) {
		initErrorEmptyView();
		if (error_empty_view != null) {
			int top = 0;
			// The error view is shifted down by half the visible header's height; a 300 px header
			// gives 150.
			if (mFlowLayout != null && mFlowLayout.getVisibility() == View.VISIBLE) {
				top = mFlowLayout.getHeight() / 2;
			}
			error_empty_view.setTranslationY(top);
			error_empty_view.showView(isShowError, isShowEmpty, mEmptyMsg);
		}
	}

	private void hideErrorEmptyView() {
		if (error_empty_view != null) {
			error_empty_view.hideView();
		}
	}

	private void showLoading() {
		if (mLoading != null) {
			mLoading.setVisibility(View.VISIBLE);
		}
	}
	private void hideLoading() {
		if (mLoading != null) {
			mLoading.setVisibility(View.GONE);
		}
	}
	/**
	 * Cancels the pending request and drops the reference, so requestProgramVideos and onDestroy
	 * can call this safely when nothing is pending.
	 */
	public void cancelRequest() {
		if (searchFilterHttpRequest != null) {
			searchFilterHttpRequest.cancel();
			searchFilterHttpRequest = null;
		}
	}
}
