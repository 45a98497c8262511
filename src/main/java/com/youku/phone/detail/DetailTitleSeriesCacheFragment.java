/*
 * Shows a show's episodes page by page, marks the ones already downloaded, and lets the user queue
 * episodes and start caching them in a chosen format. Pages come over HTTP, are parsed on the
 * handler's thread and reach mHandler as message 100, which appends them to seriesList and binds
 * or refreshes the adapter. Scrolling to the bottom of a full page asks for the next page. After a
 * list change, getCachedList schedules cacheRunnable, which rebuilds cachedList from the download
 * service and posts 509 to copy those flags onto the items. Taps toggle entries in the shared
 * DetailCacheQueue, and the confirm button starts caching its ids and titles, with a callback that
 * posts 610 to reset the queue and the selection marks.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.ui.activity.MyCenterSettingsActivity;
import com.youku.util.Logger;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.widget.Loading;
import com.youku.widget.YoukuDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DetailTitleSeriesCacheFragment extends DetailBaseFragment
		implements DetailMessage {
	/**
	 * Page number to request next, starting at 1; getNextPage derives it from the list size, and a
	 * fresh load resets it to 1.
	 */
	private int page = 2;
	private final int pageSize = 10;
	private String id;// 系列ID
	private int type;
	private String videoid;
	private int completed = 1;// 判断是否完结
	/**
	 * Sort value passed to the series-list URL; it becomes 2 when completed is 0 (or, in
	 * getBundleData, when type is 306), otherwise it stays 1.
	 */
	private int order = 1;
	/**
	 * 0 by default, 2 when the fragment reads its values from the activity intent, 3 after
	 * getOrder succeeds; getSeriesListData runs getOrder only while it is 2.
	 */
	private int from = 0;
	private ListView mListView;
	private Button confirmButton;
	private View confirmView;
	private int videoType;

	private FragmentActivity thisActivity;
	private TextView cacheChoose;
	private ImageButton goSetting;

	private YoukuDialog myDialog;

	private DetailTitleSeriesCacheAdapter mAdapter;
	private ArrayList<DetailVideoSeriesList> seriesList;

	/**
	 * Total reported in the response's "total" field; getNextPage stops paging once seriesList
	 * reaches it.
	 */
	private int episode_total;// 选集数
	private IDownload download = YoukuService.getService(IDownload.class);

	// cache params
	private String selectedLanguage;
	/**
	 * Format code handed to startCache and stored through DetailUtil; codes 1, 5 and 7 have labels
	 * in the dialog, and 4 is forced when the device is not high end.
	 */
	private int selectedFormat = 5;
	private String selectedLanguageName;
	private String selectedFormatNameString = "标清";
	/**
	 * Format picked in the dialog but not yet confirmed; 0 means no pick, so the positive button
	 * then keeps selectedFormat.
	 */
	private int tmp_choose;
	/**
	 * Bottom index that last triggered a page request, so repeated scroll callbacks at the same
	 * end call getNextPage only once.
	 */
	private int mSavedLastVisibleIndex = -1;

	/**
	 * First visible row, saved on pause or restored from state and reapplied in onResume when it
	 * is not 0.
	 */
	private int showPostion = 0;
	private Loading transLoading;
		private LinearLayout transLoadingLayout;

    /**
     * True from sending a series request until its callback runs; onSelected checks it so it does
     * not send a second request.
     */
    private boolean isLoading = false;
    private String playList_id;

	/**
	 * Only onAllPrepared acts: it posts 610 so the queue reset and the overlay close run through
	 * mHandler.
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
			mHandler.sendEmptyMessage(610);
		};
	};

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 610:
				getCachedList();
				mCacheQueue.clearCacheQueue();
				clearSelectItem();
				checkConfirmBtn();
				closeWaitLoading();
				break;

			case 611:
				closeWaitLoading();
				getCachedList();
				mCacheQueue.clearCacheQueue();
				clearSelectItem();
				checkConfirmBtn();
				break;

			case 20121:
				setCopyRightLimit();
				break;
			case 101:
				closeLoading();
				hideNextLoading();
				// The empty view appears only when nothing has loaded yet, so a failed next page
				// keeps the rows already shown.
				if (seriesList == null || seriesList.size() == 0) {
					DetailTitleSeriesCacheFragment.this.setNoResultView();
				}
				break;
			case 100:
				ArrayList<DetailVideoSeriesList> tmp = (ArrayList<DetailVideoSeriesList>) msg.obj;
				if (seriesList == null) {
					seriesList = new ArrayList<DetailVideoSeriesList>();
				}
				if (tmp != null && seriesList != null) {
					seriesList.addAll(tmp);
				}
				if (seriesList == null || seriesList.size() == 0) {
					DetailTitleSeriesCacheFragment.this.setNoResultView();
				} else {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					} else {
						inflateData();
					}
					// The list has grown, so the download flags are scanned again, one second
					// later.
					getCachedList();
				}
				break;
			case 509:
				mHandler.removeMessages(509);
				mHandler.removeCallbacks(cacheRunnable);
				if (cachedList != null && cachedList.size() != 0
						&& seriesList != null && seriesList.size() != 0) {

					// cachedList was filled in seriesList order, so index i pairs each flag with
					// its item; the loop runs over the flags, so items appended after the scan
					// keep their previous flag until the next scan.
					for (int i = 0; i < cachedList.size(); i++) {
						seriesList.get(i).setCached(
								cachedList.get(i) == true ? 1 : 0);
					}
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	private boolean haveRight = true;

	/**
	 * Process-wide singleton holding the chosen ids and titles; it is cleared on activity creation
	 * and after each cache start.
	 */
	private DetailCacheQueue mCacheQueue;
	/**
	 * One flag per seriesList item, in the same order, filled by cacheRunnable and read by message
	 * 509.
	 */
	private ArrayList<Boolean> cachedList = new ArrayList<Boolean>();

	/**
	 * Posted to mHandler, so it runs on the handler's thread and asks the download service about
	 * each item in turn; a null item counts as not downloaded.
	 */
	private Runnable cacheRunnable = new Runnable() {
		public void run() {
			if (cachedList == null || download == null || seriesList == null
					|| seriesList.size() == 0) {
				return;
			}
			cachedList.clear();
			for (DetailVideoSeriesList item : seriesList) {
				if (item == null) {
					cachedList.add(false);
				} else if (download.ifDownloadInfoExists(item.getId())) {
					cachedList.add(true);
				} else {
					cachedList.add(false);
				}
			}
			if (mHandler != null) {
				mHandler.sendEmptyMessage(509);
			}

		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		thisActivity = getActivity();
		loadSettingData();

		// With arguments, the values come in through getBundleData, so nothing is read here.
		Bundle bundle = getArguments();
		if (bundle != null) {
	
		} else {
			from = 2;
			if (getActivity().getIntent().hasExtra("videoid")) {
				videoid = getActivity().getIntent().getStringExtra("videoid");
			}
			if (getActivity().getIntent().hasExtra("showid")) {
				id = getActivity().getIntent().getStringExtra("showid");
			}
			if (getActivity().getIntent().hasExtra("videoType")) {
				type = getActivity().getIntent().getIntExtra("videoType", videoType);
			}
		}
		// A restored list lets a recreated fragment skip the network; the saved row becomes
		// showPostion.
		if (savedInstanceState != null) {
			seriesList = savedInstanceState.getParcelableArrayList("seriesList");
			showPostion = savedInstanceState.getInt("position");
		}
		// Only the intent path loads here; with arguments, loading waits for onSelected.
		if (from == 2) {
			if (seriesList != null && seriesList.size() > 0) {
				inflateData();
				closeLoading();
			} else {
				page = 1;
				getSeriesListData();
			}
		}
		// The queue is shared, so selections left over from an earlier screen are dropped.
		mCacheQueue = DetailCacheQueue.getInstance();
		mCacheQueue.clearCacheQueue();
	}

	protected void setNoResultView() {
		if (noresultTextView != null) {
			noresultTextView.setText("暂未获取到选集数据");
		}
		super.setNoResultView();
	}

	public void upDateCachedItem() {
		getCachedList();
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("seriesList", seriesList);
		if (mListView != null) {
			outState.putInt("position", mListView.getFirstVisiblePosition());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View containerView = inflater.inflate(
				R.layout.detail_fragment_title_series_cache, container, false);
		initView(containerView);
		showLoading();
		return containerView;
	}

	public String getFragmentTitle() {
		return getResources().getString(R.string.cache);
	}

	private void initView(View containerView) {
		if (containerView == null) {
			return;
		}
		initLayout(containerView);
		transLoadingLayout = (LinearLayout) containerView.findViewById(R.id.transparent_loading);
		transLoading = (Loading) containerView.findViewById(R.id.trans_loading);
		mListView = (ListView) containerView
				.findViewById(R.id.lv_detail_title_series_list);

		confirmButton = (Button) containerView
				.findViewById(R.id.btn_confirm_download);
		confirmView = containerView
				.findViewById(R.id.ll_btn_confirm_download);

		// The confirm bar stays hidden until the queue has at least one entry.
		disableConfirmBtn();

		cacheChoose = (TextView) containerView
				.findViewById(R.id.tv_detail_cache_choose);
		cacheChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		goSetting = (ImageButton) containerView
				.findViewById(R.id.ib_detail_cache_go_setting);



		if (confirmButton != null) {
			confirmButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Needs network and a non-empty queue; the wait overlay stays up until the
					// prepared callback posts 610.
					if (!Util.hasInternet()) {
						Util.showTips(R.string.download_no_network);
					} else if (mCacheQueue.isEmpty()) {
						Util.showTips("队列为空，请选择下载视频");
						disableConfirmBtn();
					} else {
						showWaitLoading();
						Youku.startCache(mCacheQueue.getVids(),
								mCacheQueue.getTitles(), selectedLanguage,
								selectedFormat, mStartCacheOnProcessorPrepared);
					}
				}
			});
		}

		if (mListView != null) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					if (!Util.hasInternet()) {
						Util.showTips(R.string.download_no_network);
						return;
					}
					if (seriesList == null || seriesList.size() == 0) {
						return;
					}
					// The row position is used directly as the index into seriesList; downloaded
					// items only report whether they are finished, limited ones refuse, and all
					// others toggle in the queue.
					DetailVideoSeriesList selectVideo = seriesList.get(arg2);
					if (selectVideo != null) {
						if (selectVideo.isCached() == 1) {
							if (download.ifDownloadInfoExists(selectVideo.getId())) {
								if (download.isDownloadFinished(selectVideo.getId())) {
									Util.showTips(R.string.download_exist_finished);
								} else {
									Util.showTips(R.string.download_exist_not_finished);
								}
							}
						} else if (selectVideo.getLimited() == 1) {
							Util.showTips("版权限制,禁止下载");
						} else {
							startCache(arg2);
						}
					}

				}
			});
			if (mListView != null) {
				mListView
						.setOnScrollListener(new AbsListView.OnScrollListener() {
							public void onScrollStateChanged(AbsListView view, int scrollState) {
							}

							public void onScroll(AbsListView view, int firstVisibleItem,
									int visibleItemCount, int totalItemCount) {
								// The bottom row is visible when first plus visible count equals
								// the total; for example, 10 rows with row 6 first and 4 visible
								// gives 10 == 10, and since 10 % 10 == 0 a next page is requested.
								// A size such as 17 means the last page was short, so paging
								// stops.
								int lastVisibleItemIndex = firstVisibleItem
										+ visibleItemCount;
								if (visibleItemCount > 0
										&& lastVisibleItemIndex == totalItemCount
										&& (lastVisibleItemIndex != mSavedLastVisibleIndex)) {
									mSavedLastVisibleIndex = lastVisibleItemIndex;
									if (seriesList != null && seriesList.size() > 0
											&& seriesList.size() % pageSize == 0) {
										getNextPage();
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
	}

	private void inflateData() {
		clearNoResultView();
		if (seriesList == null || seriesList.size() == 0) {
			setNoResultView();
		} else if (seriesList.get(0).getLimited() == 1) {
			setCopyRightLimit();
			haveRight = false;
		} else {
			// A new adapter is built on each call, so calling again after the list is restored
			// rebinds the view.
			if (thisActivity != null)
				mAdapter = new DetailTitleSeriesCacheAdapter(seriesList,
						thisActivity);
			if (mAdapter == null || mListView == null) {
				return;
			}
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}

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
		if (confirmButton != null && confirmView != null) {
			confirmButton.setVisibility(View.INVISIBLE);
			confirmView.setVisibility(View.INVISIBLE);
		} else {
			return;
		}
	}

	protected void enableConfirmBtn() {
		if (confirmButton != null && confirmView != null) {
			confirmButton.setVisibility(View.VISIBLE);
			confirmView.setVisibility(View.VISIBLE);
		} else {
			return;
		}
	}

	/**
	 * Toggles the item: a second tap removes it from the queue. cache_state 1 marks the row as
	 * selected for the adapter, and items without an id or title are never queued.
	 */
	protected void startCache(int pos) {
		if (seriesList == null || seriesList.size() == 0) {
			return;
		}
		DetailVideoSeriesList item = seriesList.get(pos);
		if (item == null || DetailUtil.isEmpty(item.getId())
				|| DetailUtil.isEmpty(item.getTitle())) {
			return;
		}
		if (mCacheQueue.containsCacheItem(item.getId(), item.getTitle())) {
			mCacheQueue.removeCacheItem(item.getId(), item.getTitle());
			item.setCache_state(0);
		} else {
			mCacheQueue.addCacheItems(item.getId(), item.getTitle());
			item.setCache_state(1);
		}
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		checkConfirmBtn();
	}

	private void closeDialog() {
		if (myDialog != null) {
			myDialog.cancel();
		}
	}

	/**
	 * Rows 0 to 2 set the pending codes 5, 1 and 7, while row 3 opens the language settings
	 * without touching the format; the positive button commits the pick, updates the label and
	 * stores the code.
	 */
	private void showDialog() {
		myDialog = new YoukuDialog(getActivity(), YoukuDialog.TYPE.picker);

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
				}

			}

		});

		myDialog.setPositiveBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tmp_choose != 0) {
					selectedFormat = tmp_choose;
				}
				// A code without a case, such as 4, leaves the label unchanged but is still
				// stored.
				switch (selectedFormat) {
				case 1:
					cacheChoose.setText("高清");
					selectedFormatNameString = "高清";
					break;
				case 5:
					cacheChoose.setText("标清");
					selectedFormatNameString = "标清";
					break;
				case 7:
					cacheChoose.setText("超清");
					selectedFormatNameString = "超清";
					break;
				}
				DetailUtil.writeCachedFormat(thisActivity, selectedFormat);
				myDialog.dismiss();
			}
		});

		myDialog.show();
	}

	private void goLanguageSetting() {
		Intent intent = new Intent();
		intent.setClass(thisActivity, MyCenterSettingsActivity.class);
		intent.putExtra("languageonly", true);
		startActivity(intent);
	}

	/**
	 * For example, 20 items with a total of 35 gives page 20 / 10 + 1 = 3; a size that is not a
	 * multiple of 10 means the last page was short.
	 */
	private void getNextPage() {
		if (seriesList != null && seriesList.size() % pageSize == 0
				&& seriesList.size() < episode_total) {
			showNextLoading();
			page = seriesList.size() / pageSize + 1;
			getSeriesListData();
		}
	}

	private void getSeriesListData() {
		// The full-screen loading shows only for the first page; later pages use the footer loader
		// shown by getNextPage.
		if (page == 1) {
			showLoading();
		}
		// On the intent path, getOrder first runs off the main thread to learn completion and
		// order; the list request runs in onPostExecute whether or not getOrder succeeded, and
		// after a success from is 3, so later pages skip getOrder.
		if (from == 2 && videoid != null) {
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					return getOrder();
				}

				@Override
				protected void onPostExecute(Boolean result) {
					getSeriesListDataImpls();
					super.onPostExecute(result);
				}
			}.execute();
		} else {
			getSeriesListDataImpls();
		}

	}

	private void getSeriesListDataImpls() {
		final String urlString;

        // Types 406 and 405 use the album URL keyed by playList_id, and all others use the series
        // URL keyed by id with order; a missing key ends the load through message 101.
        if (type == 406 || type == 405) {
            if (DetailUtil.isEmpty(playList_id)) {
                mHandler.sendEmptyMessage(101);
                return;
            }
            urlString = URLContainer.getAlbumsURL(playList_id, page, pageSize);
        } else {
            if (DetailUtil.isEmpty(id)) {
                mHandler.sendEmptyMessage(101);
                return;
            }
            urlString = URLContainer.getVarietySeriesListURL(id, page, pageSize, order);
        }

		// A first-page request drops the items already held, so the results that arrive replace
		// the list rather than extend it.
		if (page == 1 && seriesList != null) {
			seriesList.clear();
		}

        isLoading = true;
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent httpIntent = new HttpIntent(urlString);
		httpRequest.request(httpIntent,
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager httpRequestManager) {
						hideNextLoading();
						closeLoading();
                        isLoading = false;
						final String str = httpRequestManager.getDataString();
						// The response string is read on the callback's thread, and parsing and
						// the list update are posted to mHandler.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								try {

									JSONObject jsonObject = JSONObject
											.parseObject(str);
									// The total changes only when the field is present, so a
									// response without it keeps the earlier total.
									if (jsonObject.containsKey("total")) {
										episode_total = DetailUtil
												.getJsonInt(jsonObject, "total");
									}
									JSONArray jsonArray = jsonObject
											.getJSONArray("results");
									ArrayList<DetailVideoSeriesList> tmpArrayList = DetailUtil
											.getJsonDetailSeriesList(jsonArray);
									if (tmpArrayList == null
											|| tmpArrayList.size() == 0) {
										mHandler.sendEmptyMessage(101);
									} else {
										Message message = new Message();
										message.obj = tmpArrayList;
										message.what = 100;
										// Dropping a pending cached-flag scan and its result here
										// is safe; case 100 calls
										// getCachedList again, so the scan is rescheduled against
										// the enlarged list.
										mHandler.removeMessages(509);
										mHandler.removeCallbacks(cacheRunnable);
										mHandler.sendMessage(message);
									}
								} catch (Exception e) {
									Logger.e("-----------------TAGAGAGAGA",
											e.toString());
									mHandler.sendEmptyMessage(101);
								}
							}
						});

					}

					@Override
					public void onFailed(String failReason) {
                        isLoading = false;
						hideNextLoading();
						closeLoading();
						DetailUtil.showFailedMsg(failReason);
						mHandler.sendEmptyMessage(101);
					}

				});
	}

	/**
	 * 从网络获取当前状态，完结 或 未完结
	 */

	private boolean getOrder() {
		// Blocking HTTP GET with 30-second connect and read timeouts, run from the AsyncTask; it
		// returns true only when "results" parsed, and sets completed, order (2 when not
		// completed) and from = 3.
		boolean hasJson = false;
		URL url = null;
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		try {
			url = new URL(URLContainer.getVideoDownloadDetailUrl(videoid));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);

			conn.setRequestProperty("User-Agent", Youku.User_Agent);
			// A 404 returns false without reading the body.
			if (conn.getResponseCode() == 404)
				return hasJson;
			inputStream = conn.getInputStream();
			String json = Util.convertStreamToString(inputStream);
			org.json.JSONObject jsonObject;
			jsonObject = new org.json.JSONObject(json);

			// org.json throws when "results" is missing, so that case ends in the catch with
			// false.
			org.json.JSONObject response = jsonObject.getJSONObject("results");
			if (response != null) {
				completed = response.optInt("completed");
				if (completed == 0) {
					order = 2;
				}
				hasJson = true;
				from = 3;
			}
		} catch (Exception e) {
			Logger.e("DetailSeriesCacheFragment",
					"DetailSeriesCacheFragment.getOrder()", e);
		} finally {
			// The stream and the connection are released in finally; errors on close are ignored.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return hasJson;
	}

	/**
	 * Selection marks are reset only when the queue is empty, so rows still queued keep their
	 * marks.
	 */
	private void clearSelectItem() {
		if (!mCacheQueue.isEmpty() || seriesList == null || seriesList.size() <= 0) {
			return;
		}
		for (int i = 0; i < seriesList.size(); i++) {
			seriesList.get(i).setCache_state(0);
		}
	}

	/**
	 * One item gives the single success or failure tip; several give the success tip when none
	 * failed, otherwise a template whose S and F are replaced by the counts, e.g. 3 added and 2
	 * failed.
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
				String tmp = getResources().getString(
						R.string.detail_cache_many_fail);
				tmp = tmp.replace("S", String.valueOf(success_add));
				tmp = tmp.replace("F", String.valueOf(fail_add));
				Util.showTips(tmp);
			}

		}
	}

	private void setCopyRightLimit() {
		haveRight = false;
		if (noresultTextView != null) {
			noresultTextView.setText("该节目暂无缓存版权");
		}
		if (noResultLayoutView != null) {
			ImageView copyImageView = (ImageView) noResultLayoutView
					.findViewById(R.id.iv_no_result);
			if (copyImageView != null) {
				copyImageView.setImageResource(R.drawable.download_icon_nocopyright);
			}
		}
		super.setNoResultView();
	}

	/**
	 * Cancels any pending scan and any undelivered result, then schedules one scan a second later,
	 * so calls within that second lead to a single scan.
	 */
	private void getCachedList() {
		if (seriesList == null || seriesList.size() == 0) {
			return;
		}
		mHandler.removeMessages(509);
		mHandler.removeCallbacks(cacheRunnable);
		mHandler.postDelayed(cacheRunnable, 1000);
	}

	private void loadSettingData() {
		int lang_id = 0;
		// The stored language index selects the code and name from ALL_LANGAUGE.
		lang_id = DetailUtil.readCachedLanguage(thisActivity);
		selectedLanguage = MyCenterSettingsActivity.ALL_LANGAUGE[lang_id].code;
		selectedLanguageName = MyCenterSettingsActivity.ALL_LANGAUGE[lang_id].desc;

		// Devices that are not high end always use code 4; otherwise the stored code is used, with
		// 0 falling back to 5.
		if (!Youku.isHighEnd) {
			selectedFormat = 4;
		} else {
            selectedFormat = DetailUtil.readCachedFormat(thisActivity);
            if (selectedFormat == 0) {
                selectedFormat = 5;
            }
            if (selectedFormat == 5) {
                selectedFormatNameString = "标清";
            } else if (selectedFormat == 1) {
                selectedFormatNameString = "高清";
            } else if (selectedFormat == 7) {
                selectedFormatNameString = "超清";
            }

            // The dialog starts with the current code as its pick, so confirming without choosing
            // keeps it.
            tmp_choose = selectedFormat;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The adapter is rebuilt so rows are inflated again for the new configuration.
		if (from == 0 && !UIUtils.isTablet(thisActivity)) {
			closeDialog();
		}
		mAdapter = new DetailTitleSeriesCacheAdapter(seriesList, thisActivity);
		mListView.setAdapter(mAdapter);
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onResume() {
		Logger.e("-----------------TAGAGAGAGA", "title series cache resume");
		super.onResume();
		if (!haveRight) {
			setCopyRightLimit();
			return;
		}
		checkConfirmBtn();
		clearSelectItem();
		// Settings are reloaded because the language settings screen opened from the dialog may
		// have changed them.
		loadSettingData();
		if (cacheChoose != null) {
			cacheChoose.setText(selectedFormatNameString);
		}
		if (mListView == null || mAdapter == null) {
			return;
		}
		clearNoResultView();
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		if (showPostion != 0) {
			mListView.setSelection(showPostion);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mListView != null) {
			// Saves the first visible row for onResume to restore.
			showPostion = mListView.getFirstVisiblePosition();
		}
		closeDialog();
	}

	/**
	 * Builds the adapter when none exists yet, otherwise only refreshes the rows.
	 */
	private void refreshListView() {
		if (mAdapter == null) {
			inflateData();
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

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
	public void onDestroy() {
		// Drops all pending scans, results and page deliveries before destruction.
		if(mHandler!= null){
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void getBundleData(Bundle bundle) {
		// A null bundle shows the empty view and loads nothing.
		if (bundle == null) {
			setNoResultView();
			return;
		}
		id = bundle.getString("video_id");
		DetailLayout detailVideo = (DetailLayout) bundle.getSerializable("video");
		if (detailVideo != null) {
			completed = detailVideo.getComplete();
			type = detailVideo.getType();
            playList_id = detailVideo.playList_id;
		}
		// Type 306 or an unfinished show switches the sort value to 2 for later requests.
		if (type == 306 || completed == 0) {
			order = 2;
		}

	}

	@Override
	public void onSelected() {
		commentTabSelected = false;
		if (seriesList != null && seriesList.size() > 0) {
			inflateData();
			closeLoading();
		} else {
			page = 1;
			if (!isLoading) {
				getSeriesListData();
			}
		}
	}

}
