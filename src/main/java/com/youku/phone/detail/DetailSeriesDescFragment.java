/*
 * Shows a paged list of episode descriptions for a video. The list comes from an album endpoint
 * when the type is 406 or a playlist id is set, and from a series endpoint keyed by the show id
 * otherwise. getBundleData must supply the ids before onSelected calls getDescData. That HTTP
 * callback parses the JSON and posts SUCCESS_GET_DATA or FAIL_GET_DATA to the internal handler,
 * which fills the list or shows the no-result view. Scrolling to the end calls loadNextPage, which
 * appends to seriesLists, and item clicks are debounced and forwarded to the outside detail
 * content handler.
 */
package com.youku.phone.detail;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.service.YoukuService;
import com.youku.util.Logger;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class DetailSeriesDescFragment extends DetailBaseFragment implements DetailMessage {
	/**
	 * Last clicked entry, read by mItemClickRunnable when it fires after the debounce delay.
	 */
	private DetailVideoSeriesList detailVideo;
	/**
	 * Outside handler that receives the clicked entry; while it is null, clicks forward nothing.
	 */
	private Handler detailContentHandler;
	
	private FragmentActivity mActivity;
	
	private ListView seriesListView;
	private SeriesDescListAdapter mAdapter;
	
	// data and params
	private String id, currentVideoId;
	private int seriesNum = 0;
	String playListIdString;
	private int type;
	/**
	 * Loaded entries in display order: the first page replaces the list, later pages append to it,
	 * and it is saved in instance state.
	 */
	private ArrayList<DetailVideoSeriesList> seriesLists;
	
	/**
	 * Next page to request; set to 2 after the first page and recomputed from the list size in
	 * onScroll.
	 */
	private int currentPage = 1;
	private final int pageCount = 10;
	
	/**
	 * Row count at which a next-page load was last triggered, so repeated onScroll callbacks at
	 * the same end start only one request; a parse failure resets it to -1 so that position can
	 * trigger again.
	 */
	private int mSavedLastVisibleIndex = -1;
	/**
	 * Read from the first response's "total" key; if the key is absent it stays 0, and no further
	 * pages load.
	 */
	private int totalCount = 0;
	
	/**
	 * First visible row, saved on pause or read from instance state and restored in onResume.
	 */
	private int showPositon = 0;
	
	protected static final int SUCCESS_GET_DATA = 1001;
	protected static final int FAIL_GET_DATA = 1002;
	
	private View containerView;
	
	@Override
	public void setDetailContentHandler(Handler handler) {
		this.detailContentHandler = handler;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// Restoring the list lets onSelected show it without refetching.
		if (savedInstanceState != null) {
			seriesLists = savedInstanceState.getParcelableArrayList("seriesLists");
			showPositon = savedInstanceState.getInt("position");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putParcelableArrayList("seriesLists", seriesLists);
		if (seriesListView != null) {
			savedInstanceState.putInt("position", seriesListView.getFirstVisiblePosition());
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-binding the adapter makes the list re-create its rows for the new configuration.
		if (mAdapter != null && seriesListView != null) {
			seriesListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		containerView = inflater.inflate(R.layout.fragment_detail_series_desc, container, false);
		initLayout();
		return containerView;
	}
	
	private void initLayout() {
		if (containerView != null) {
			initLayout(containerView);
			seriesListView = (ListView) containerView.findViewById(R.id.lv_detail_series_list);
			if (seriesListView != null) {
				seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						// position indexes seriesLists directly, one row per entry.
						if (seriesLists != null && seriesLists.size() != 0 && seriesLists.get(position) != null) {
							detailVideo = seriesLists.get(position);
							// mItemClickRunnable forwards nothing while lastInteractTime is 0, so
							// setting it here enables the forward.
							lastInteractTime = System.currentTimeMillis();
							itemClickUserAction();
						}
					}
				});
				seriesListView.setOnScrollListener(mScrollListener);
			}
		}
	}
	
	private void itemClickUserAction() {
		if (detailContentHandler != null) {
			// Removing the pending runnable before reposting means several clicks within one
			// second forward only the last clicked entry.
			handler.removeCallbacks(mItemClickRunnable);
			handler.postDelayed(mItemClickRunnable, 1000);
		}
	}

	private Runnable mItemClickRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (detailContentHandler != null && lastInteractTime != 0 && detailVideo != null) {
	    		Message msg = new Message();
	    		msg.what = 301;
	    		msg.obj = detailVideo;
	    		// The message carries what 301 and the entry as obj, sent a further 500 ms later,
	    		// so it arrives about 1.5 s after the last click.
	    		detailContentHandler.sendMessageDelayed(msg, 500);
	    		Logger.e("-----------------TAGAGAGAGA", "detailContentHandler.sendMessageDelayed");
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.e("-----------------TAGAGAGAGA", "DetailSeriesDescFragment onResume()");
		// Only re-binds data that is already loaded; the first load goes through onSelected.
		if (seriesListView != null && mAdapter != null) {
			clearNoResultView();
			seriesListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			seriesListView.setSelection(showPositon);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (seriesListView != null) {
			showPositon = seriesListView.getFirstVisiblePosition();
		}
	}

	
	// action
	private void getDescData() {
		showLoading();
		String urlString;
		
		// type 406 or a playlist id loads the album list instead of the series list
		if (type == 406 || playListIdString != null) {
			// A missing playlist id fails through the handler, so loading is closed and the
			// no-result view is shown.
			if (DetailUtil.isEmpty(playListIdString)) {
				handler.sendEmptyMessage(FAIL_GET_DATA);
				return;
			}
			urlString  = URLContainer.getAlbumsURL(playListIdString, 1, pageCount);
		} else {
			if (DetailUtil.isEmpty(id)) {
				handler.sendEmptyMessage(FAIL_GET_DATA);
				return;
			}
			urlString = URLContainer.getSeriesDescURL(id, 1, pageCount);
		}
		
		final IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		final HttpIntent httpIntent = new HttpIntent(urlString);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onFailed(String failReason) {
				DetailUtil.showFailedMsg(failReason);
				handler.sendEmptyMessage(FAIL_GET_DATA);
			}

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				// The first request always asks for page 1, so the next page is 2.
				currentPage = 2;
				String data = httpRequestManager.getDataString();
				try {
					JSONObject jsonObject = JSONObject.parseObject(data);
					
					if (jsonObject.containsKey("total")) {
						totalCount = DetailUtil.getJsonInt(jsonObject, "total");
					}
					
					JSONArray jsonArray = jsonObject.getJSONArray("results");
					seriesLists = DetailUtil.getJsonDetailSeriesList(jsonArray);
					
					// An empty results array counts as a failure and shows the no-result view.
					if (seriesLists == null || seriesLists.size() == 0) {
						handler.sendEmptyMessage(FAIL_GET_DATA);
						return;
					}
					
					handler.sendEmptyMessage(SUCCESS_GET_DATA);
				} catch (Exception e) {
					Logger.e("-----------------TAGAGAGAGA", e.toString());
					handler.sendEmptyMessage(FAIL_GET_DATA);
				}
			}
		});
	}
	
	@Override
	protected void setNoResultView() {
		if (noresultTextView != null) {
			noresultTextView.setText("\u8be5\u89c6\u9891\u8fd8\u6728\u6709\u5206\u96c6\u5267\u60c5T T");
		}
		super.setNoResultView();
	}
	
	/**
	 * Builds the adapter only once; later calls only re-bind it and refresh.
	 */
	private void inflateDate() {
		if (seriesLists == null || seriesLists.size() == 0) {
			setNoResultView();
			return;
		}
		
		if (mAdapter == null && mActivity != null) {
			mAdapter = new SeriesDescListAdapter(mActivity, seriesLists);
		}
		if (seriesListView != null && mAdapter != null) {
			clearNoResultView();
			seriesListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	// next page
	private void loadNextPage() {
		// Uses the same endpoint choice as getDescData, so later pages come from the same source
		// as the first.
		final boolean album = type == 406 || playListIdString != null;
		if (DetailUtil.isEmpty(album ? playListIdString : id))
			return;
		Logger.e("-----------------TAGAGAGAGA", "load next page" + currentPage);
		showNextLoading();
		final IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		final HttpIntent httpIntent = new HttpIntent(album ? URLContainer.getAlbumsURL(playListIdString, currentPage, pageCount)
				: URLContainer.getSeriesDescURL(id, currentPage, pageCount));
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				hideNextLoading();
				String data = httpRequestManager.getDataString();
				try {
					JSONObject jsonObject = JSONObject.parseObject(data);
					JSONArray jsonArray = jsonObject.getJSONArray("results");
					ArrayList<DetailVideoSeriesList> tmpArrayList = DetailUtil.getJsonDetailSeriesList(jsonArray);
					
					// An empty page leaves seriesLists unchanged, and message 100 still follows to
					// refresh the list.
					if (tmpArrayList == null || tmpArrayList.size() == 0) {
						handler.sendEmptyMessage(101);
					} else {
						if (seriesLists != null) {
							seriesLists.addAll(tmpArrayList);
						}
					}
					
					handler.sendEmptyMessage(100);
				} catch (Exception e) {
					Logger.e("-----------------TAGAGAGAGA", e.toString());
					mSavedLastVisibleIndex = -1;
					handler.sendEmptyMessage(101);
				}
			}
			
			@Override
			public void onFailed(String failReason) {
				hideNextLoading();
				handler.sendEmptyMessage(101);
			}
		});
	}
	
	
	private void refreshListView() {
		if (mAdapter != null && seriesListView != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Every message closes the loading view first; codes without a case, such as 101, do nothing
	 * more.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			closeLoading();
			switch (msg.what) {
			case SUCCESS_GET_DATA:
				inflateDate();
				break;
			case FAIL_GET_DATA:
				Logger.e("-----------------TAGAGAGAGA", "get series list failed!!");
				setNoResultView();
				break;
			case 100:
				refreshListView();
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	public void getBundleData(Bundle bundle) {
		if(bundle == null) {
			setNoResultView();
			return;
		}
		
		// show_id is preferred, with fetch_id as the fallback.
		if (DetailUtil.isEmpty(bundle.getString("show_id"))) {
			id = bundle.getString("fetch_id");
		} else {
			id = bundle.getString("show_id");
		}
		playListIdString = bundle.getString("playlist_id");
		type = bundle.getInt("video_type");
	}
	
	@Override
	public void onSelected() {
		commentTabSelected =false;
		// Fetches only when nothing has been loaded or restored; otherwise it re-shows the
		// existing list.
		if (seriesLists == null || seriesLists.size() == 0) {
			getDescData();
		} else {
			inflateDate();
			closeLoading();
		}
	}
	
	// scroll listener
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {				
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			
			// Example: with 10 rows, a first visible row of 4 and 6 visible, lastIndex is 10 and
			// equals totalItemCount, so a load is considered; a later callback at the same end is
			// ignored because mSavedLastVisibleIndex is already 10.
			int lastIndex = firstVisibleItem + visibleItemCount;
			if (visibleItemCount > 0 && lastIndex == totalItemCount && lastIndex != mSavedLastVisibleIndex) {
				mSavedLastVisibleIndex = lastIndex;
				if (seriesLists != null && seriesLists.size() < totalCount) {
					// Loads only when the size is a multiple of 10: 20 entries with a total of 35
					// request page 3, while 25 entries load nothing more.
					if (seriesLists.size() % 10 == 0) {
						currentPage = seriesLists.size() / 10 + 1;
						loadNextPage();
					}
				}
			}
		}
	};
	
}
