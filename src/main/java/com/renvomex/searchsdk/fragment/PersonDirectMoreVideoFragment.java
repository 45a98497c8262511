/*
 * Shows one tab of a person's "more videos" page as a paged list, loading pages over HTTP and
 * keeping them in a page-data object shared with the host activity's per-index cache. Arguments
 * read in onCreate pick the tab, its position and the search context; initData, which runs once
 * the views exist, installs an infinite-scroll listener and binds an adapter. requestVideos either
 * reuses the activity's cached data for this index or asks for page 1, and reaching the end of the
 * list asks for the next page. HTTP callbacks append to the cache and post a message to a Handler,
 * which hides the loading view and then rebinds the list or shows the error/empty view.
 */
package com.renvomex.searchsdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.renvomex.searchsdk.activity.PersonDirectMoreActivity;
import com.renvomex.searchsdk.adapter.ThreeProgramAdapter;
import com.renvomex.searchsdk.adapter.UgcAdapter;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.url.SearchJsonParser;
import com.renvomex.searchsdk.url.SearchUrlBuilder;
import com.renvomex.searchsdk.data.PersonDirectResult;
import com.renvomex.searchsdk.data.PersonDirectTabInfo;
import com.renvomex.searchsdk.data.PersonDirectVideoListInfo;
import com.renvomex.searchsdk.data.SpaceItemDecoration;
import com.renvomex.searchsdk.data.PersonDirectPageData;
import com.renvomex.searchsdk.network.HttpIntent;
import com.renvomex.searchsdk.network.HttpRequestSender;
import com.renvomex.searchsdk.network.IHttpRequest;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.ErrorEmptyView;
import com.renvomex.searchsdk.view.ScrollRecyclerView;
import com.youku.pad.R;
import com.youku.widget.Loading;

import java.util.ArrayList;

/**
 * 更多视频展示fragment
 */
public class PersonDirectMoreVideoFragment extends BaseFragment {

	/**
	 * Suffixed with the tab index in onCreate so each tab instance gets its own tag.
	 */
	private String TAG = PersonDirectMoreVideoFragment.class.getSimpleName();

	private View rootView;

	private ScrollRecyclerView mRecyclerview = null;

	private RecyclerView.Adapter mAdapter;

	private PersonDirectTabInfo mPersonDirectTabInfo = null;
	private PersonDirectMoreActivity mActivity = null;

	/**
	 * 请求中状态标
	 */
	private boolean isRequestPersonVideos = false;

	/**
	 * Holds the page number, the end flag and the accumulated results for this tab. The same
	 * object is put into the activity's cache under index, so later pages also change that entry.
	 */
	public PersonDirectPageData mPersonVideoCache;

	/**
	 * Tab position from the arguments, used as the key into the activity's SparseArray cache.
	 */
	private int index;

	private ErrorEmptyView error_empty_view;
	private Loading mLoading;
	private String searchTitle;
	private String searchTab;
	private String person_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the host is always PersonDirectMoreActivity, whose cache and resources
		// are used later.
		mActivity = (PersonDirectMoreActivity) getActivity();
		mPersonDirectTabInfo = getArguments().getParcelable(
				"PersonDirectTabInfo");
		index = getArguments().getInt("index");
		searchTitle = getArguments().getString("searchTitle");
		searchTab = getArguments().getString("searchTab");
		person_id = getArguments().getString("person_id");
		TAG = PersonDirectMoreVideoFragment.class.getSimpleName() + index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.persondirect_more_video_fragment_soku, container,
				false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
	}

	private void initView(View view) {
		mLoading = (Loading) view.findViewById(R.id.loading);
		mRecyclerview = (ScrollRecyclerView) view
				.findViewById(R.id.channel_video_recyclerview);

		// When the view is rebuilt while the adapter still holds items, the loading view stays
		// hidden instead of showing again.
		if (mAdapter != null && mAdapter.getItemCount() > 0) {
			hideLoading();
		} else {
			showLoading();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData uses mRecyclerview, so it runs here, after onViewCreated has looked up the
		// views.
		initData();
	}

	/**
	 * An "upload" tab only binds the current cache without any request. Other tabs reuse the
	 * activity's cached data for this index or fetch page 1.
	 */
	public void requestVideos() {
		if (mPersonDirectTabInfo != null) {
			if (mPersonDirectTabInfo != null
					&& "upload".equalsIgnoreCase(mPersonDirectTabInfo.getKey())) {
				initAdatper();
			} else {
				if (mActivity != null && mActivity.mCacheVideos != null
						&& mActivity.mCacheVideos.size() > 0) {
					// If the activity has no entry for this index, get returns null, and
					// requestPersonVideos then creates a fresh page object.
					mPersonVideoCache = mActivity.mCacheVideos.get(index);

					if (mPersonVideoCache != null
							&& mPersonVideoCache.caches != null
							&& mPersonVideoCache.caches.size() > 0) {
						if (mRecyclerview != null
								&& mRecyclerview.getAdapter() != null
								&& mRecyclerview.getAdapter().getItemCount() == mPersonVideoCache.caches
										.size()) {// 已经展示不在展示
							return;
						} else {
							hideErrorEmptyView();
							hideLoading();
							// Cached data for this index is bound directly, so returning to a tab
							// needs no network request.
							initAdatper();
							return;
						}

					}
				}
				hideErrorEmptyView();

				// The person name without its parenthesised part and the tab title form the query
				// for page 1. On success, that page clears the old results.
				requestPersonVideos(requestName(), mPersonDirectTabInfo.getTitle(), 1);
			}
		}
	}

	/**
	 * Binds mPersonVideoCache.caches to the list. On first use it picks a grid for vertical images
	 * or a single-column list; later calls only hand the same list to the existing adapter.
	 * Nothing happens while the cache is null.
	 */
	private void initAdatper() {
		if (mPersonVideoCache != null) {
			if (mAdapter == null) {
				if (mPersonDirectTabInfo.isImageVertical()) {
					int grideSpanCount = 0;
					// Six columns when SearchSdkUtil.isEnabled() returns true, three otherwise.
					if (SearchSdkUtil.isEnabled()) {
						grideSpanCount = 6;
					} else {
						grideSpanCount = 3;
					}
					mRecyclerview.setLayoutManager(new GridLayoutManager(
							getActivity(), grideSpanCount,
							GridLayoutManager.VERTICAL, false));

					mRecyclerview.addItemDecoration(new SpaceItemDecoration(
							mActivity
									.getResources()
									.getDimensionPixelSize(R.dimen.soku_size_3)));

					mRecyclerview.setPadding(
							mActivity
									.getResources()
									.getDimensionPixelOffset(R.dimen.soku_size_9),
							0,
							mActivity
									.getResources()
									.getDimensionPixelOffset(R.dimen.soku_size_6),
							mActivity
									.getResources()
									.getDimensionPixelOffset(R.dimen.soku_size_20));

					mAdapter = new ThreeProgramAdapter(getActivity(),
							searchTitle, searchTab);
					mRecyclerview.setAdapter(mAdapter);
					((ThreeProgramAdapter) mAdapter)
							.setPersonDirectResults(mPersonVideoCache.caches);

				} else {
					mRecyclerview.setLayoutManager(new LinearLayoutManager(
							getActivity(), LinearLayoutManager.VERTICAL, false));
					mAdapter = new UgcAdapter(getActivity(), searchTitle,
							searchTab);

					mRecyclerview.addItemDecoration(new SpaceItemDecoration(0,
							0, mActivity
									.getResources()
									.getDimensionPixelSize(R.dimen.soku_size_20),
							0));

					mRecyclerview.setPadding(0, 0, 0, mActivity.getResources()
							.getDimensionPixelOffset(R.dimen.soku_size_20));
					mRecyclerview.setAdapter(mAdapter);
					((UgcAdapter) mAdapter)
							.setPersonDirectResults(mPersonVideoCache.caches);
				}
			} else {
				// The adapter outlives the view, so a newly created RecyclerView is set up again
				// with its layout manager, decoration and a new adapter.
				if (mRecyclerview.getAdapter() == null) {
					mAdapter = null;
					initAdatper();
					return;
				}
				// Only these two adapter types are created above, so any adapter that is not a
				// ThreeProgramAdapter is treated as a UgcAdapter.
				if (mAdapter instanceof ThreeProgramAdapter) {
					((ThreeProgramAdapter) mAdapter)
							.setPersonDirectResults(mPersonVideoCache.caches);
				} else {
					((UgcAdapter) mAdapter)
							.setPersonDirectResults(mPersonVideoCache.caches);
				}

			}
		}

	}

	/**
	 * 初始化错误信息显示view
	 */
	private void initErrorEmptyView() {
		// A ViewStub can be inflated only once, so the stub is inflated on first use and later
		// calls just make the kept view visible again.
		if (error_empty_view == null) {
			ViewStub http_error_stub = (ViewStub) rootView
					.findViewById(R.id.layout_error_emptyview);
			http_error_stub.inflate();
			error_empty_view = (ErrorEmptyView) rootView
					.findViewById(R.id.searchresult_error_emptyview_sokupd);
		} else {
			error_empty_view.setVisibility(View.VISIBLE);
		}

		// Retry from the error view repeats the whole requestVideos path, which may reuse the
		// cache or request page 1.
		error_empty_view
				.setOnRequestClickListener(new ErrorEmptyView.OnRequestClickListener() {

					@Override
					public void clickRequest(boolean isRetry) {
						requestVideos();
					}
				});

	}

	/**
	 * hasError selects the network-error state; isThree and count are passed straight through to
	 * ErrorEmptyView.
	 */
	public void showErrorEmptyView(boolean hasError, boolean isThree, int count) {
		initErrorEmptyView();
		if (error_empty_view != null) {
			error_empty_view.showView(hasError, isThree, count);
		}
	}

	private void hideErrorEmptyView() {
		if (error_empty_view != null) {
			error_empty_view.hideView();
		}
	}

	private void initData() {
		// An empty page object lets initAdatper bind an adapter at once, before any data arrives.
		if (mPersonVideoCache == null) {
			mPersonVideoCache = new PersonDirectPageData();
		}
		if (mPersonDirectTabInfo != null) {
			mRecyclerview
					.setOnScrollHideListener(new ScrollRecyclerView.OnScrollHideListener() {

						@Override
						public void onShowLoading() {

						}

						@Override
						public void onNextPage() {
							// ScrollRecyclerView calls this near the end of the list;
							// requestNextPageData decides whether a request is actually sent.
							requestNextPageData();
						}

						@Override
						public void onScrollDown() {

						}

						@Override
						public void onScroll(boolean isUp) {

						}
					});
			initAdatper();
		}
	}

	/**
	 * 人物视频请求回调
	 */
	IHttpRequest.Callback callBack = new IHttpRequest.Callback() {

		@Override
		public void onSuccess(IHttpRequest request) {
			SearchJsonParser jsonDrama = new SearchJsonParser(
					request.getDataString());
			PersonDirectVideoListInfo personVideoListInfo = jsonDrama
					.parsePersonDirectVideoListInfo2(mPersonDirectTabInfo
							.getKey());
			if (personVideoListInfo != null) {
				// Page 1 replaces earlier results, so a retry or refresh does not duplicate items;
				// later pages append.
				if (mPersonVideoCache.page == 1) {
					mPersonVideoCache.caches.clear();
				}
				mPersonVideoCache.isEnd = personVideoListInfo.getIsEnd();

				if (personVideoListInfo.getTotal() > 0) {
					ArrayList<PersonDirectResult> chlidResults = personVideoListInfo
							.getPersonDirectResults();
					if (chlidResults != null && chlidResults.size() > 0) {
						mPersonVideoCache.caches.addAll(chlidResults);
						int size = mPersonVideoCache.caches.size();
						// Positions are renumbered across the whole list after each append. For
						// example, 20 items on page 1 get 0 to 19, and after 20 more arrive on
						// page 2, all 40 are set to 0 to 39.
						for (int i = 0; i < size; i++) {
							mPersonVideoCache.caches.get(i).setPos(i);
						}
						// The activity's SparseArray is created on first need. Storing the shared
						// object under index lets requestVideos reuse it later.
						if (mActivity.mCacheVideos == null) {
							mActivity.mCacheVideos = new SparseArray<PersonDirectPageData>();
						}
						mActivity.mCacheVideos.put(index, mPersonVideoCache);
					}
					// The first-page flag is attached, but the handler does not read it on
					// success.
					sendMessage(PersonDirectMoreActivity.GET_PERSONDIRECT_MORE_VIDEO_DATA_SUCCESS, mPersonVideoCache.page == 1);
				} else {
					// Failure with false means an empty result rather than a network error, so
					// the empty view is shown without the error state.
					sendMessage(PersonDirectMoreActivity.GET_PERSONDIRECT_MORE_VIDEO_DATA_FAIL, false);
				}
			} else {
				sendMessage(PersonDirectMoreActivity.GET_PERSONDIRECT_MORE_VIDEO_DATA_FAIL, false);

			}
			isRequestPersonVideos = false;

		}

		@Override
		public void onFailed(IHttpRequest request, String error) {
			// Failure with true marks a network failure for the error view.
			if (mPersonVideoCache.page > 1) {
				mPersonVideoCache.page--;
			}
			sendMessage(PersonDirectMoreActivity.GET_PERSONDIRECT_MORE_VIDEO_DATA_FAIL, true);
			isRequestPersonVideos = false;
		}
	};

	/**
	 * 刷新视频列表，无数据时展示错误页
	 */
	private void updatePersonVideos(boolean isNetworkError) {
		// Items already loaded stay on screen even when a later page fails. The error or empty
		// view appears only when nothing has been loaded.
		if (mPersonVideoCache != null && mPersonVideoCache.caches != null
				&& mPersonVideoCache.caches.size() > 0) {
			initAdatper();
		} else {
			showErrorEmptyView(isNetworkError, false, 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (error_empty_view != null) {
			error_empty_view.onResume();
		}

	}

	/**
	 * 处理请求结果的Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Callbacks reach this method through sendMessage, so view updates run on the Looper
			// of the thread that built this Handler with the no-argument constructor.
			switch (msg.what) {
			// 请求成功
			case PersonDirectMoreActivity.GET_PERSONDIRECT_MORE_VIDEO_DATA_SUCCESS:
				hideLoading();
				updatePersonVideos(false);
				break;
			// 请求失败
			case PersonDirectMoreActivity.GET_PERSONDIRECT_MORE_VIDEO_DATA_FAIL:
				hideLoading();
				// 表示网络是否错误
				boolean isNetworkError = (boolean) msg.obj;
				updatePersonVideos(isNetworkError);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		if (mHandler != null) {
			// Removing pending messages and nulling the handler makes sendMessage do nothing for
			// responses that arrive after destruction.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}

	private HttpRequestSender searchFilterHttpRequest;

	/**
	 * Starts an asynchronous request for one page. page is stored before sending so the callbacks
	 * know whether to clear results or roll the page back.
	 */
	private void requestPersonVideos(final String uName, final String keys,
			int page) {
		if (mPersonVideoCache == null) {
			mPersonVideoCache = new PersonDirectPageData();
		}
		showLoading();
		// The flag blocks further next-page requests until a callback or cancelRequest clears it.
		isRequestPersonVideos = true;
		String url = SearchUrlBuilder.buildPersonMoreUrl(uName, person_id, keys, page);
		searchFilterHttpRequest = new HttpRequestSender();
		mPersonVideoCache.page = page;
		HttpIntent mHttpIntent = new HttpIntent(url);
		searchFilterHttpRequest.requestAsync(PageInfoManager.getInstance().getPageName(
				getActivity()), mHttpIntent, callBack);
	}

	/**
	 * 请求下一页接口
	 */
	public void requestNextPageData() {
		// A next page is requested only when no request is in flight, at least one item is loaded,
		// and the server has not reported the end (isEnd is 0).
		if (!isRequestPersonVideos && mPersonVideoCache != null
				&& mPersonVideoCache.caches != null
				&& mPersonVideoCache.caches.size() > 0
				&& mPersonVideoCache.isEnd == 0) {
			// Without a network connection, a tip is shown and neither a request nor the loading
			// view starts.
			if (!SearchSdkUtil.hasInternet()) {
				SearchSdkUtil.showTips(R.string.tips_no_network);
				return;
			}
			requestPersonVideos(requestName(), mPersonDirectTabInfo.getTitle(), mPersonVideoCache.page + 1);
		}

	}

	/**
	 * Removes a trailing parenthesised part from the person name, so "Name(Note)" becomes "Name".
	 * Names not ending in ")" are returned unchanged.
	 */
	private String requestName() {
		String person = mPersonDirectTabInfo.getPerson();
		return person.endsWith(")") ? person.substring(0, person.indexOf("(")) : person;
	}

	private void sendMessage(int what, Object object) {
		if (mHandler != null) {
			mHandler.obtainMessage(what, object).sendToTarget();
		}
	}

	private void showLoading() {
		if (mLoading != null) {
			mLoading.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoading() {
		mLoading.setVisibility(View.GONE);
	}

	/**
	 * Cancels the latest sender and clears the in-flight flag so scrolling can start a new
	 * request. Does nothing when no sender is held.
	 */
	public void cancelRequest() {
		if (searchFilterHttpRequest != null) {
			searchFilterHttpRequest.cancel();
			searchFilterHttpRequest = null;
			isRequestPersonVideos = false;
		}
	}
}
