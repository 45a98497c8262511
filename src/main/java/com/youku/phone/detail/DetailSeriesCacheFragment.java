/*
 * Shows a show's episodes in a paged grid so the user can mark several of them and queue them for
 * offline caching. Series pages come from an HTTP request, sometimes after a blocking lookup on a
 * background thread that picks the sort order. Each page is appended to seriesList and reported to
 * the main-thread handler, which builds or refreshes the adapter and then schedules a scan for
 * episodes that already have download info. Taps toggle an episode in the shared DetailCacheQueue
 * singleton and flip its cache_state mark. The confirm button, shown only while the queue is
 * non-empty, sends START_CACHE, and the download service's all-prepared callback resets the queue
 * and the marks.
 */
package com.youku.phone.detail;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.activity.MyCenterSettingsActivity;
import com.youku.util.Logger;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.widget.Loading;
import com.youku.widget.YoukuDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DetailSeriesCacheFragment extends DetailBaseFragment implements
		DetailMessage {
	protected static final int START_CACHE = 0;
	/**
	 * Both are sent from the request callback; the success path first removes a pending failure
	 * message, and the empty-result and failure paths first remove a pending success message.
	 */
	protected static final int SUCCESS_GET_DATA = 2002;
	protected static final int FAIL_GET_DATA = 2003;
	/**
	 * Request code matched in onActivityResult, where RESULT_OK saves the format and re-sends 502
	 * for the current selectVideo.
	 */
	protected static final int RQC_CACHE_LOGIN = 2004;

	private FragmentActivity thisActivity;

	private GridView mGridView;
	private View confirmView, confirmShadowView;
	private Button confirmButton;
	private ImageButton goSetting;
	private TextView cacheChoose;
	private ArrayList<DetailVideoSeriesList> seriesList = new ArrayList<DetailVideoSeriesList>();

	private View containerView;
	private Loading transLoading;
	private LinearLayout transLoadingLayout;
	private Loading cacheLoading;

	private DetailVideoSeriesList selectVideo;

	private DetailCacheQueue mCacheQueue;

	private int showPosition = 0;
	private int page = 1;
	/**
	 * Page size sent with each series request; onScroll and loadNextPage also treat a list whose
	 * size is an exact multiple of pz as possibly having another page.
	 */
	private int pz = 96;// 一页96个视频
	private int videoType;
	private String videoid;
	private String id;
	private IDownload download = YoukuService.getService(IDownload.class);
	/**
	 * Set from the response's "total" and used as the upper bound for paging in onScroll.
	 */
	private int episode_total = 0;
	private int selPos = -1;
	/**
	 * completed == 0, from getOrder or getBundleData, switches order to 2; order is passed into
	 * the series URL.
	 */
	private int completed = 1;
	private int order = 1;
	/**
	 * Starts at 0, becomes 2 when the fragment has no arguments, and becomes 3 after getOrder
	 * succeeds; only 2 and 3 pick columns by orientation and load data in onActivityCreated.
	 */
	private int from = 0;

	private final int NUM_COLUMNS_PHONE = 6;
	private final int NUM_COLUMNS_PAD = 8;
	private final int NUM_COLUMNS_LAND = 12;

	private String tag = "DetailSeriesCacheFragment";

	/**
	 * True from the start of a series request until its callback runs, so onSelected does not
	 * start a second first-page load.
	 */
	private boolean isLoading = false;

	/**
	 * Every UI change made by network and download callbacks goes through this handler, which runs
	 * on the looper of the thread that built the fragment.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 502: // 从正常流程进入到这里
				// Toggles selectVideo: a queued episode is removed and its mark cleared, otherwise
				// it is added and marked; button visibility is then recomputed from the queue.
				if (cacheLists != null && selectVideo != null) {
					// 在这里判断点击的是添加还是取消在缓存队列中的视频
					if (mCacheQueue.containsCacheItem(selectVideo.getId(),
							selectVideo.getTitle())) {
						mCacheQueue.removeCacheItem(selectVideo.getId(),
								selectVideo.getTitle());
						removeCacheItem();
					} else {
						mCacheQueue.addCacheItems(selectVideo.getId(),
								selectVideo.getTitle());
						addCacheItem();
					}
				}
				checkConfirmBtn();
				break;
			case 509:
				// Applies the scan from getCachedList: entry i of cachedList sets the cached flag
				// of entry i of seriesList to 1 or 0. An empty scan returns before the adapter
				// refresh.
				if (cacheLoading != null) {
					cacheLoading.setVisibility(View.GONE);
				}
				if (cachedList == null || cachedList.size() == 0) {
					return;
				}
				for (int i = 0; i < cachedList.size(); i++) {
					seriesList
							.get(i)
							.setCached(cachedList.get(i).booleanValue() ? 1
									: 0);
				}
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
				break;
			case START_CACHE:
				// Hands every queued id and title, with the current language and format, to the
				// cache starter; onAllPrepared of mStartCacheOnProcessorPrepared then posts 610.
				showNoWifi();
				Youku.startCache(mCacheQueue.getVids(),
						mCacheQueue.getTitles(), selectedLanguage,
						selectedFormat, mStartCacheOnProcessorPrepared);
				break;
			case 610:
				// Resets after cache preparation: empties the queue, hides the button, clears all
				// marks, rescans cached flags and removes the wait overlay.
				mCacheQueue.clearCacheQueue();
				checkConfirmBtn();
				clearSelectItem();
				getCachedList();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				closeWaitLoading();
				break;
			case 611:
				// Same reset as 610, with the overlay closed before the adapter refresh.
				mCacheQueue.clearCacheQueue();
				checkConfirmBtn();
				clearSelectItem();
				getCachedList();
				closeWaitLoading();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;

			case 20120:
				setCopyRightLimit();
				break;
			case SUCCESS_GET_DATA:
				// The first page goes through inflateLayout, which also handles empty and
				// rights-limited lists; later pages only notify, because the adapter holds the
				// same seriesList that was appended to.
				closeLoading();
				if (page > 1) {
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
				} else {
					inflateLayout();
				}
				getCachedList();
				break;
			case FAIL_GET_DATA:
				closeLoading();
				Logger.e("-----------------TAGAGAGAGA", "get series list failed!!");
				break;
			default:
				break;
			}
		};
	};
	private DetailLayout video;

	class CacheList {
		public String vid;
		public String title;
	}

	private ArrayList<CacheList> cacheLists = new ArrayList<CacheList>();

	private DetailSeriesCacheAdapter mAdapter;

	/**
	 * Last bottom index that triggered a page load, so repeated onScroll calls at the same bottom
	 * do not fetch again.
	 */
	private int mSavedLastVisibleIndex = -1;

	/**
	 * Cleared by inflateLayout when the first episode is limited; onResume then shows the
	 * no-rights view again instead of rescanning.
	 */
	private boolean haveRight = true;

	/**
	 * Only onAllPrepared acts; single-item progress and failures are ignored here.
	 */
	private IDownload.OnPreparedCallback mStartCacheOnProcessorPrepared = new IDownload.OnPreparedCallback() {

		@Override
		public void onOnePrepared() {
		}

		@Override
		public void onOneFailed() {
		}

		@Override
		public void onAllPrepared() {
			handler.sendEmptyMessage(610);
		}

	};

	/**
	 * Without arguments, from becomes 2 and videoid, showid (stored in id) and videoType are read
	 * from the host activity's intent when present. mGridView must already be set by onCreateView,
	 * because setNumColumns is called without a null check.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		thisActivity = getActivity();
		Bundle bundle = getArguments();
		if (bundle == null) { // no arguments: read data from the activity intent
			from = 2;
			if (getActivity().getIntent().hasExtra("videoid")) {
				this.videoid = getActivity().getIntent().getStringExtra(
						"videoid");
			}

			if (getActivity().getIntent().hasExtra("showid")) {
				this.id = getActivity().getIntent().getStringExtra("showid");
			}

			if (getActivity().getIntent().hasExtra("videoType")) {
				this.videoType = getActivity().getIntent().getIntExtra(
						"videoType", this.videoType);
			}

		}
		// decide file list column number
		if (from == 2 || from == 3) {
			if (Util.isLandscape(Youku.context)) {
				mGridView.setNumColumns(NUM_COLUMNS_LAND);
			} else {
				if (!UIUtils.isTablet(Youku.context)) {
					mGridView.setNumColumns(NUM_COLUMNS_PHONE);
				} else {
					mGridView.setNumColumns(NUM_COLUMNS_PAD);
				}
			}
		} else {
			if (!UIUtils.isTablet(Youku.context)) {
				mGridView.setNumColumns(NUM_COLUMNS_PHONE);
			} else {
				mGridView.setNumColumns(NUM_COLUMNS_PAD);
			}
		}
		// Saved state restores the list, from and scroll position after the column count was
		// chosen, so the columns follow the pre-restore value of from.
		if (savedInstanceState != null) {
			seriesList = savedInstanceState.getParcelableArrayList("seriesList");
			from = savedInstanceState.getInt("from");
			showPosition = savedInstanceState.getInt("position");
		}
		// The queue is a process-wide singleton, so clearing it here drops selections left from an
		// earlier screen.
		mCacheQueue = DetailCacheQueue.getInstance();
		mCacheQueue.clearCacheQueue();
		Logger.e("-----------------TAGAGAGAGA", "cache onActivityCreated");
		// Only modes 2 and 3 load here, and a restored non-empty list skips the network; other
		// modes wait for onSelected.
		if (from == 2 || from == 3) {
			if (seriesList == null || seriesList.size() == 0) {
				getSeriesListData();
			} else {
				inflateLayout();
			}
		}

	}

	/**
	 * Modes 2 and 3 recompute the column count for the new orientation; in other modes a phone
	 * closes the format picker instead.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (from == 2 || from == 3) {
			if (Util.isLandscape(Youku.context)) {
				mGridView.setNumColumns(NUM_COLUMNS_LAND);
			} else {
				if (!UIUtils.isTablet(Youku.context)) {
					mGridView.setNumColumns(NUM_COLUMNS_PHONE);
				} else {
					mGridView.setNumColumns(NUM_COLUMNS_PAD);
				}
			}
		} else {
			if (!UIUtils.isTablet(thisActivity)) {
				closeDialog();
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.e("-----------------TAGAGAGAGA", " cache onCreateView");
		containerView = inflater.inflate(R.layout.fragment_detail_series_cache,
				container, false);
		initLayout();
		showLoading();
		return containerView;
	}

	@Override
	protected void setNoResultView() {
		Logger.e(tag, "setNoResultView");
		if (noresultTextView != null) {
			noresultTextView.setText("暂未获取到选集数据");
		}
		super.setNoResultView();

	}

	/**
	 * Does nothing while mCacheQueue is still null, which it is before onActivityCreated runs.
	 */
	protected void checkConfirmBtn() {
		if (mCacheQueue != null) {
			if (mCacheQueue.isEmpty()) {
				disableConfirmBtn();
			} else {
				enableConfirmBtn();
			}
		}
	}

	protected void disableConfirmBtn() {
		if (confirmButton == null || confirmShadowView == null
				|| confirmShadowView == null) {
			return;
		}
		confirmButton.setVisibility(View.INVISIBLE);
		confirmView.setVisibility(View.INVISIBLE);
		confirmShadowView.setVisibility(View.INVISIBLE);
	}

	protected void enableConfirmBtn() {
		if (confirmButton == null) {
			return;
		}
		confirmButton.setVisibility(View.VISIBLE);
		confirmView.setVisibility(View.VISIBLE);
		confirmShadowView.setVisibility(View.VISIBLE);
	}

	/**
	 * Requires containerView from onCreateView; the base initLayout(containerView) sets up the
	 * no-result views used by setNoResultView and setCopyRightLimit.
	 */
	private void initLayout() {
		if (containerView == null) {
			return;
		}
		/** 无结果时用于结果提示 **/
		this.initLayout(containerView);

		transLoadingLayout = (LinearLayout) containerView
				.findViewById(R.id.transparent_loading);
		if (transLoadingLayout != null) {
			// The empty listener makes the overlay take all taps, so the grid cannot be changed
			// while caching starts.
			transLoadingLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ignore
				}
			});
		}

		transLoading = (Loading) containerView.findViewById(R.id.trans_loading);
		cacheLoading = (Loading) containerView.findViewById(R.id.newLoading);

		mGridView = (GridView) containerView
				.findViewById(R.id.gv_series_cache);

		confirmButton = (Button) containerView
				.findViewById(R.id.btn_confirm_download);
		confirmView = containerView
				.findViewById(R.id.ll_btn_confirm_download);
		confirmShadowView = containerView.findViewById(R.id.confirm_shadow);
		// The button stays hidden until the queue holds at least one episode.
		disableConfirmBtn();

		// 设置按钮
		goSetting = (ImageButton) containerView
				.findViewById(R.id.ib_detail_cache_go_setting);
		cacheChoose = (TextView) containerView
				.findViewById(R.id.tv_detail_cache_choose);
		cacheChoose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		
		// 缓存按钮点击监听
		if (confirmButton != null) {
			confirmButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty queue here also re-hides the button; a successful start shows the
					// overlay, which the 610 or 611 handling closes.
					if (!Util.hasInternet()) {
						Util.showTips(R.string.download_no_network);
					} else if (mCacheQueue == null || mCacheQueue.isEmpty()) {
						Util.showTips("队列为空，请选择下载视频");
						checkConfirmBtn();
					} else {
						showWaitLoading();
						handler.sendEmptyMessage(START_CACHE);
						YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("开始缓存点击", "详情页");
					}
				}
			});
		}

		// Phone-only default; onActivityCreated sets the column count again afterwards.
		if (!UIUtils.isTablet(Youku.context) && (mGridView != null)) {
			mGridView.setNumColumns(6);
		}

		if (mGridView != null) {
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long rowId) {
					// Checks run in order: no network, empty list, already cached with download
					// info (tip depends on whether the download finished), rights-limited episode;
					// only an episode that passes all of them is toggled through startCache.
					if (!Util.hasInternet()) {
						Util.showTips(R.string.download_no_network);
					} else {
						if (seriesList == null || seriesList.size() == 0)
							return;
						selectVideo = (DetailVideoSeriesList) seriesList
								.get(position);
						if (selectVideo != null) {
							/** 已经缓存过 **/
							if (selectVideo.isCached() == 1
									&& download
											.ifDownloadInfoExists(selectVideo
													.getId())) {
								if (download.isDownloadFinished(selectVideo
										.getId())) {
									com.youku.util.Util
											.showTips(R.string.download_exist_finished);
								} else {
									com.youku.util.Util
											.showTips(R.string.download_exist_not_finished);
								}
								return;
							}

							// 限制下载
							if (selectVideo.getLimited() == 1) {
								Util.showTips("版权限制,禁止下载");
								return;
							}

							startCache(position, selectVideo.getId(),
									selectVideo.getTitle());
						}
					}
				}
			});
		}
		if (mGridView != null) {
			mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Example: 96 items, first visible 84, 12 visible gives 96 == total, so a page
					// loads when 96 % 96 == 0 and 96 < episode_total. A short last page such as
					// 130 items (130 % 96 = 34) stops paging.
					int lastVisibleItemIndex = firstVisibleItem
							+ visibleItemCount;

					if (visibleItemCount > 0
							&& lastVisibleItemIndex == totalItemCount) {
						if (lastVisibleItemIndex != mSavedLastVisibleIndex) {
							mSavedLastVisibleIndex = lastVisibleItemIndex;

							if (seriesList != null && seriesList.size() > 0) {
								if (seriesList.size() % pz == 0
										&& seriesList.size() < episode_total) {
									loadNextPage();
								}
							}
						}
					}

				}
			});
		}

		if (goSetting != null) {
			goSetting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog();
				}
			});
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.e("-----------------TAGAGAGAGA", " cache onSaveInstanceState");
		// The list is saved so that onActivityCreated can rebuild the grid after recreation
		// without a network request.
		outState.putParcelableArrayList("seriesList", seriesList);
		outState.putInt("from", from);
		if (mGridView != null) {
			outState.putInt("position", mGridView.getFirstVisiblePosition());
		}
	}

	public void upDateCachedItem() {
		getCachedList();
	}

	private String selectedLanguage;
	private String selectedLanguageName;
	private int selectedFormat = 5;
	private int tmp_choose;
	private String selectedFormatNameString = "标清";

	private void loadSettingData() {
		// Format codes 5, 1 and 7 each set a label, and any other code keeps the previous label;
		// tmp_choose is seeded so that confirming the picker without a choice keeps the current
		// format.
		selectedFormat = DetailUtil.readCachedFormat(thisActivity);
		if (selectedFormat == 5) {
			selectedFormatNameString = "标清";
		} else if (selectedFormat == 1) {
			selectedFormatNameString = "高清";
		} else if (selectedFormat == 7) {
			selectedFormatNameString = "超清";
		}
		tmp_choose = selectedFormat;

		int lang_id = DetailUtil.readCachedLanguage(thisActivity);
		// lang_id must be a valid index into ALL_LANGAUGE, since it indexes the array directly.
		selectedLanguage = MyCenterSettingsActivity.ALL_LANGAUGE[lang_id].code;
		selectedLanguageName = MyCenterSettingsActivity.ALL_LANGAUGE[lang_id].desc;
	}

	public void onDestroy() {
		// Removes pending messages and the delayed scan runnable so that none of them runs against
		// a destroyed fragment.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
		if (mGridView != null) {
			// Saved for onSelected, which scrolls back to this position.
			showPosition = mGridView.getFirstVisiblePosition();
		}
		closeDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!haveRight) {
			setCopyRightLimit();
		} else {
			checkConfirmBtn();
			// Marks are cleared and cached flags rescanned on resume only when no selection is queued.
			if (mCacheQueue.isEmpty()) {
				clearSelectItem();
				getCachedList();
			}
			loadSettingData(); // update selected format
			if (cacheChoose != null) {
				cacheChoose.setText(selectedFormatNameString);
			}
		}
	}

	public String getFragmentTitle() {
		return getResources().getString(R.string.cache);
	}

	/**
	 * Page 1 clears the list and shows the loader. In mode 2 with a videoid, getOrder runs on a
	 * background thread first and the request starts in onPostExecute on the main thread whatever
	 * getOrder returned.
	 */
	private void getSeriesListData() {
		if (this.page == 1) {
			if (seriesList != null)
				seriesList.clear();
			showLoading();
		}
		if ((from == 2) && videoid != null) { // fetch the series order first
			AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					return getOrder();
				}

				@Override
				protected void onPostExecute(Boolean result) {
					Logger.e(tag, "from =2 3");
					getSeriesListDataImpls();
					super.onPostExecute(result);
				}
			};
			task.execute();
		} else {
			Logger.e(tag, "from =1");
			getSeriesListDataImpls();
		}
	}

	private void getSeriesListDataImpls() {
		Logger.e(tag, "getSeriesListDataImpls");
		// An empty show id fails at once without any request.
		if (DetailUtil.isEmpty(id)) {
			handler.sendEmptyMessage(FAIL_GET_DATA);
			return;
		}
		String urlString = URLContainer.getShowSeriesListURL(id, page, pz,
				order);
		isLoading = true;
		IHttpRequest httpRequest = YoukuService.getService(
				IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(urlString);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(
					HttpRequestManager httpRequestManager) {
				hideNextLoading();
                closeLoading();
                isLoading = false;
				String str = httpRequestManager.getDataString();
				try {
					com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
							.parseObject(str);
					// "total" is optional, so episode_total keeps its previous value when the key
					// is absent.
					if (jsonObject.containsKey("total"))
						episode_total = DetailUtil.getJsonInt(jsonObject,
								"total");
					JSONArray jsonArray = jsonObject.getJSONArray("results");
					ArrayList<DetailVideoSeriesList> tmpArrayList = DetailUtil
							.getJsonDetailSeriesList(jsonArray);
					if (tmpArrayList == null || tmpArrayList.size() == 0) {
						// An earlier fetch result still queued is discarded first, so only this
						// result is delivered.
						handler.removeMessages(SUCCESS_GET_DATA);
						handler.sendEmptyMessage(FAIL_GET_DATA);
						return;
					}
					seriesList.addAll(tmpArrayList);
					handler.removeMessages(FAIL_GET_DATA);
					handler.sendEmptyMessage(SUCCESS_GET_DATA);
				} catch (Exception e) {
					Logger.e("-----------------TAGAGAGAGA", e.toString());
					handler.sendEmptyMessage(FAIL_GET_DATA);
				}
			}

			@Override
			public void onFailed(String failReason) {
				hideNextLoading();
                closeLoading();
                isLoading = false;
                DetailUtil.showFailedMsg(failReason);
                handler.removeMessages(SUCCESS_GET_DATA);
                handler.sendEmptyMessage(FAIL_GET_DATA);
			}
        });
	}

	// 比较费时操作，需要放在异步任务中处理
	private boolean getOrder() {
		boolean ret = false;
		URL url;
		HttpURLConnection conn = null;
		try {
			url = new URL(URLContainer.getVideoDownloadDetailUrl(videoid));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("User-Agent", Youku.User_Agent);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_NOT_FOUND) {
				String json = Util.convertStreamToString(conn.getInputStream());
				// 字符串解析成JSON对象
				org.json.JSONObject object = new org.json.JSONObject(json);
				completed = object.getJSONObject("results").optInt("completed");
				if (completed == 0) {
					order = 2;
				}
				ret = true;
				from = 3;
			}
		} catch (Exception e) {
			Logger.e("DetailSeriesCacheFragment",
					"DetailSeriesCacheFragment.getOrder()", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return ret;
	}

	/**
	 * With more than one result and some failures, the template's S and F letters are replaced;
	 * for example 3 added and 2 failed puts 3 for every S and 2 for every F.
	 */
	private void showCacheTips(int success_add, int fail_add) {
		if (success_add + fail_add == 1) {
			if (success_add == 1) {
				Util.showTips(R.string.detail_cache_sucess);
			} else {
				Util.showTips(R.string.detail_cache_single_fail);
			}
		} else {
			if (fail_add == 0) {
				Util.showTips(R.string.detail_cache_sucess);
			} else {
				String s = Youku.context.getResources().getString(
						R.string.detail_cache_many_fail);
				s = s.replace("S", String.valueOf(success_add));
				Util.showTips(s.replace("F", String.valueOf(fail_add)));
			}
		}
	}

	/**
	 * 无版权时显示
	 */
	private void setCopyRightLimit() {

		// The base setNoResultView is called directly, because this class's override would
		// overwrite the no-rights text.
		if (noresultTextView != null) {
			noresultTextView.setText("该节目暂无缓存版权");
		}
		if (noResultLayoutView != null) {
			ImageView copyImageView = (ImageView) noResultLayoutView
					.findViewById(R.id.iv_no_result);
			if (copyImageView != null) {
				copyImageView
						.setImageResource(R.drawable.download_icon_nocopyright);
			}
		}
		super.setNoResultView();
	}

	// 移除缓存
	private void removeCacheItem() {
		if (selectVideo != null) {
			// cache_state is the selection mark; it changes together with queue membership in the
			// 502 handling.
			selectVideo.setCache_state(0);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	// 添加缓存
	private void addCacheItem() {
		if (selectVideo != null) {
			selectVideo.setCache_state(1);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	// 开始缓存按钮点击后清除选择的条目
	private void clearSelectItem() {
		// Clears only the selection marks; the cached flags set by the 509 handling are left as
		// they are.
		for (int i = 0; i < seriesList.size(); i++) {
			seriesList.get(i).setCache_state(0);
		}
	}

	private void inflateLayout() {
		Logger.e(tag, "inflateLayout");
		clearNoResultView();
		// Checks run in order: an empty list shows the no-result view, and a limited first episode
		// marks the whole show as without rights before any adapter exists.
		if (seriesList == null || seriesList.size() == 0) {
			this.setNoResultView();
			return;
		}
		if (seriesList.get(0).getLimited() == 1) {
			this.setCopyRightLimit();
			haveRight = false;
			return;
		}
		if ((thisActivity == null) || (mGridView == null)) {
			return;
		}
		// The adapter is created once around the same seriesList reference, so later appends
		// appear after a notify.
		if (mAdapter == null) {
			mAdapter = new DetailSeriesCacheAdapter(seriesList, thisActivity);
		}
		if (mAdapter != null) {
			mGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}

	// 加载下一页数据，每页96条
	private void loadNextPage() {
		showNextLoading();
		// The next page number comes from the list size; for example 192 items with pz 96 gives
		// page 3.
		this.page = (seriesList.size() / this.pz) + 1;
		Logger.e(this.tag, "loadNextPage() page=" + page);
		this.getSeriesListData();
	}
	
	/**
	 * 点击下载后检测各种情况，然后初始化下载器
	 * @param pos
	 * @param id
	 * @param title
	 */
	private void startCache(int pos, String id, String title) {
		// 记录要缓存的对象
		selPos = pos;
		// When isHighEnd is false the format is forced to 4; otherwise the saved format is used,
		// with 0 replaced by 5. Both paths post 502 to toggle selectVideo.
		if (!Youku.isHighEnd) {
			selectedFormat = 4;
			// 生成缓存任务
			handler.sendEmptyMessage(502);
		} else {
			selectedFormat = DetailUtil.readCachedFormat(thisActivity);// read
																		// selected
																		// download
																		// format
																		// from
																		// setting
			if (selectedFormat == 0) {
				selectedFormat = 5;
			}
			if (selectVideo != null) {
				handler.sendEmptyMessage(502);
			}
		}
	}

	private void alreadyCached() {
		if (seriesList == null || seriesList.size() == 0)
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (DetailVideoSeriesList vsl : seriesList) {
					if (download.ifDownloadInfoExists(vsl.getId())) {
						handler.sendEmptyMessage(508);
						break;
					}
				}
			}
		});
	}

	/**
	 * Filled in seriesList order by the delayed scan and consumed by the 509 handling.
	 */
	private ArrayList<Boolean> cachedList = new ArrayList<Boolean>();

	// 异步获取已缓存列表并更新数据
	private void getCachedList() {
		if (seriesList == null || seriesList.size() == 0)
			return;
		// Runs on the handler's thread after 500 ms and asks the download service about each
		// episode before posting 509.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				cachedList.clear();
				for (DetailVideoSeriesList vsl : seriesList) {
					if (download.ifDownloadInfoExists(vsl.getId())) {
						cachedList.add(Boolean.valueOf(true));
					} else {
						cachedList.add(Boolean.valueOf(false));
					}
				}
				handler.sendEmptyMessage(509);
			}
		}, 500);
	}

	private YoukuDialog myDialog;

	private void closeDialog() {
		if (myDialog != null) {
			myDialog.cancel();
		}
	}

	/**
	 * Each call builds a new dialog. Items 0 to 2 only stage tmp_choose and item 3 opens language
	 * settings; the positive button commits tmp_choose, updates the label, saves the format and
	 * dismisses. Closing without the positive button leaves selectedFormat unchanged.
	 */
	private void showDialog() {
		if(thisActivity==null){
			return;
		}
		myDialog = new YoukuDialog(thisActivity, YoukuDialog.TYPE.picker);

		myDialog.setItemClickListener(new YoukuDialog.OnClickListener() {

			@Override
			public void onClick(int which) {
				switch (which) {
				case 0:
					tmp_choose = 5;
					break;
				case 1:
					tmp_choose = 1;
					break;
				case 2:
					tmp_choose = 7;
					break;
				case 3:
					goLanguageSetting();
					break;
				default:
					break;
				}
			}
		});
		
		myDialog.setPositiveBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedFormat = tmp_choose;
				switch (selectedFormat) {
				case 5:
					cacheChoose.setText("标清");
					selectedFormatNameString = "标清";
					break;
				case 1:
					cacheChoose.setText("高清");
					selectedFormatNameString = "高清";
					break;
				case 7:
					cacheChoose.setText("超清");
					selectedFormatNameString = "超清";
					break;
				default:
					break;
				}
				DetailUtil.writeCachedFormat(getActivity(), selectedFormat);
				myDialog.dismiss();
			}
		});
		myDialog.show();
	}

	private void goLanguageSetting() {
		// The languageonly extra is passed to the settings screen; the chosen language is read
		// back by loadSettingData in onResume.
		Intent intent = new Intent();
		intent.setClass(thisActivity, MyCenterSettingsActivity.class);
		intent.putExtra("languageonly", true);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a login request, RESULT_OK re-saves the format and toggles the selection through
		// 502; any other result shows a toast. Request code 2041 is only logged.
		if (requestCode == RQC_CACHE_LOGIN) {
			if (resultCode == thisActivity.RESULT_OK) {
				if (selectVideo != null) {
					DetailUtil.writeCachedFormat(getActivity(),
							selectedFormat);
					handler.sendEmptyMessage(502);
				}
			} else {
				Toast.makeText(thisActivity, "login failed", Toast.LENGTH_SHORT)
						.show();
			}
		}else if(requestCode == 2041){
			Logger.e("-----------------TAGAGAGAGA", "onActivityResult back from local cache");
		}  else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Shown before START_CACHE is posted and hidden by closeWaitLoading in the 610 and 611
	 * handling.
	 */
	private void showWaitLoading() {
		if (transLoadingLayout != null) {
			transLoadingLayout.setVisibility(View.VISIBLE);
		}
		if (transLoading != null) {
			transLoading.startAnimation();
		}
	}

	private void closeWaitLoading() {
		if (transLoadingLayout != null) {
			transLoadingLayout.setVisibility(View.GONE);
		}
		if (transLoading != null) {
			transLoading.stopAnimation();
		}
	}

	@Override
	public void onSelected() {
		Logger.e(this.tag, "onSelected");
		this.commentTabSelected = false;
		// An empty list resets page to 1 and loads unless a request is already in flight;
		// otherwise the grid is rebound and the loader hidden. Either way the saved scroll
		// position is restored.
		if ((this.seriesList == null) || (this.seriesList.size() == 0)) {
			this.page = 1;
			Logger.e(this.tag, " onSelected() () page=" + this.page);
			if (!this.isLoading) {
				getSeriesListData();
			}
		} else {
			this.inflateLayout();
			this.closeLoading();
		}
		if (this.mGridView != null) {
			mGridView.setSelection(showPosition);
		}
	}

	/**
	 * Reads the series id into id, the type, and a DetailLayout whose getComplete value sets
	 * completed; 0 switches order to 2. A null bundle changes nothing, and from keeps its value.
	 */
	public void getBundleData(Bundle bundle) {
			if (bundle == null) {
				return;
			}

		 id = bundle.getString("video_id");
		 videoType = bundle.getInt("video_type");
		 video = (DetailLayout) bundle.getSerializable("video");
		 if (video != null) {
			 completed = video.getComplete();
		 }
		
		 if (this.completed == 0) {
			 order = 2;
		 }
	}


}
