/*
 * Shows a show's episodes in a grid, marks the episode the player is on, and overlays each
 * episode's watch progress from the local database. When the tab is selected with an empty list,
 * getSeriesList fetches the first page of 96. The parsed page reaches seriesHandler, which fills
 * seriesList, then calls updatePlayPos to mark the playing item and attach the adapter, then
 * schedules historyRunnable to compute progress percentages. Scrolling to the end of a full page
 * fetches and appends the next page. Clicks are debounced and passed to detailContentHandler;
 * while no episode is marked, the playing position is re-checked every 20 seconds.
 */
package com.youku.phone.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.data.SQLiteManager;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.player.BaseMediaPlayer;
import com.youku.player.SoftPlayer;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.vo.VideoInfo;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class FragmentSeriesList extends DetailBaseFragment implements
		DetailMessage {

	/**
	 * Owned by the hosting screen; receives message 301 carrying the clicked episode and 20120
	 * when the first loaded episode has getLimited() == 1.
	 */
	private Handler detailContentHandler;

	private SeriesGridAdapterWithHis seriesListAdapter;
	private GridView mGridView;
	private DetailVideoSeriesList detailVideo;
	private FragmentActivity thisActivity;
	private String id;
	/**
	 * Grid position i is always seriesList index i; later pages are appended, a fresh first page
	 * replaces the contents, and a restored state swaps in a new list.
	 */
	private ArrayList<DetailVideoSeriesList> seriesList = new ArrayList<DetailVideoSeriesList>();
	/**
	 * Besides these three codes, seriesHandler also uses literal codes 100 (next page loaded), 101
	 * (next page failed) and 612 (history ready).
	 */
	protected static final int SUCCESS_GET_DATA = 2002;
	protected static final int FAIL_GET_DATA = 2003;
	private static final int MSG_GET_POS = 2004;
	private DetailLayout video;
	/**
	 * One-based page index sent in the request URL; before each next-page fetch it is recomputed
	 * from how many items are already loaded.
	 */
	private int page = 1;
	/**
	 * Page size; a page shorter than 96 leaves seriesList.size() % pz non-zero, which stops any
	 * further paging.
	 */
	private final int pz = 96;
	/**
	 * Taken from the "total" field of the first-page response; while it stays 0, both
	 * updatePlayPos overloads show the no-result view and return early.
	 */
	private int episode_total = 0;
	private View contentView;
	/**
	 * Kept at 1 unless the passed video reports getComplete() == 0, which switches order to 2.
	 */
	private int completed = 1;
	/**
	 * Sent as the sort order in the URL; when it is 2 the player's episode number is mirrored
	 * before it is matched to a grid index.
	 */
	private int order = 1;
	/**
	 * Last end-of-list index that already triggered a page fetch, so going idle again at the same
	 * spot does not request the same page twice.
	 */
	private int mSavedLastVisibleIndex;
	// 存储当前位置
	private int mfirstVisibleItem;
	/**
	 * Together with mfirstVisibleItem, a snapshot of the latest onScroll values, read when
	 * scrolling stops.
	 */
	private int mvisibleItemCount;
	private int mtotalItemCount;
	private final String tag = "FragmentSeriesList";
	private BaseMediaPlayer mediaplayer = SoftPlayer.getInstance();

	@Override
	public void setDetailContentHandler(Handler handler) {
		detailContentHandler = handler;
	}

	public ArrayList<DetailVideoSeriesList> getSeriesLists() {
		return seriesList;
	}

	public FragmentSeriesList() {
		super();
		Logger.e("FragmentSeriesList", "FragmentSeriesList()");
		Bundle bundle = getArguments();
		getBundleData(bundle);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.e("FragmentSeriesList", "onCreateView");
		contentView = inflater.inflate(R.layout.fragment_detail_series_list, container, false);
		initLayout();
		showLoading();
		return contentView;
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.e("FragmentSeriesList", "onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onSaveInstanceState(Bundle outBundle) {
		super.onSaveInstanceState(outBundle);
		// These keys are read back in onActivityCreated; the first visible position comes back as
		// showPositon.
		outBundle.putParcelableArrayList("serieslist", seriesList);
		outBundle.putInt("order", order);
		if (mGridView != null) {
			outBundle.putInt("position", mGridView.getFirstVisiblePosition());
		}
	};

	@Override
	protected void setNoResultView() {
		if (noresultTextView != null) {
			noresultTextView.setText("暂未获取到选集数据");
		}
		super.setNoResultView();
	}

	@Override
	public void getBundleData(Bundle bundle) {
		if (bundle == null)
			return;

		// Prefers "show_id" and falls back to "fetch_id" only when show_id is empty.
		if (DetailUtil.isEmpty(bundle.getString("show_id"))) {
			id = bundle.getString("fetch_id");
		} else {
			id = bundle.getString("show_id");
		}

		video = (DetailLayout) bundle.getSerializable("video");
		if (video != null) {
			completed = video.getComplete();
		}
		// Uses the default completed = 1 when no video was passed, so order only becomes 2 for an
		// explicit getComplete() of 0.
		if (completed == 0) {
			order = 2;
		}
	}

	/**
	 * First visible grid position to restore; updated in onPause and from saved state, applied in
	 * onResume.
	 */
	private int showPositon = 0;

	private void initLayout() {
		if (contentView == null) {
			return;
		}
		initLayout(contentView);
		if (noresultTextView != null) {
			noresultTextView.setText("暂未获取到选集数据");
		}
		mGridView = (GridView) contentView.findViewById(R.id.detail_gv_series);
		// Phones get six columns; onResume applies this again.
		if (!UIUtils.isTablet(Youku.context) && mGridView != null) {
			mGridView.setNumColumns(6);
		}
		if (mGridView != null) {
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					if (Util.hasInternet()) {
						if (seriesList != null && seriesList.size() != 0) {
							// Takes the item by grid position, which matches the seriesList index.
							detailVideo = seriesList.get(position);
							itemClickUserAction();
						}
					} else {
						Util.showTips(R.string.download_no_network);
					}
				}
			});

			mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// Example: first 90, visible 6, total 96 gives last index 96 == total;
						// with 96 items loaded and episode_total 120, 96 % 96 == 0 and 96 < 120,
						// so page becomes 96/96 + 1 = 2.
						int lastVisibleItemIndex = mfirstVisibleItem
								+ mvisibleItemCount;
						// Skips the check before the grid has laid out any items, when 0 + 0 would
						// equal an empty total.
						if (mvisibleItemCount > 0) {
							if (lastVisibleItemIndex == mtotalItemCount
									&& lastVisibleItemIndex != mSavedLastVisibleIndex) {
								mSavedLastVisibleIndex = lastVisibleItemIndex;
								if (seriesList != null && seriesList.size() != 0) {
									if (seriesList.size() % pz == 0
											&& seriesList.size() < episode_total) {
										page = (seriesList.size() / pz) + 1;
										getNextPageData();
									}
								}
							}
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					mfirstVisibleItem = firstVisibleItem;
					mvisibleItemCount = visibleItemCount;
					mtotalItemCount = totalItemCount;

				}
			});

		}

	}

	/**
	 * Rapid clicks cancel the pending runnable, so only the last click within 500 ms is sent; the
	 * runnable adds another 500 ms before message 301 reaches the host.
	 */
	private void itemClickUserAction() {
		if (seriesHandler != null) {
			seriesHandler.removeCallbacks(mItemClickRunnable);
			seriesHandler.postDelayed(mItemClickRunnable, 500);
		}
	}

	private Runnable mItemClickRunnable = new Runnable() {
		@Override
		public void run() {
			if (detailContentHandler != null && detailVideo != null) {
				Message msg301 = new Message();
				msg301.what = 301;
				msg301.obj = detailVideo;
				detailContentHandler
						.sendMessageDelayed(msg301, 500L);
				Logger.e(tag, "detailContentHandler.sendMessageDelayed");
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.e("FragmentSeriesList", "FragmentSeriesList---onActivityCreated");
		thisActivity = getActivity();
		setRetainInstance(true);
		// Restores the list and order and drops the adapter, so the next updatePlayPos builds a
		// new one around the restored list.
		if (savedInstanceState != null) {
			seriesList = savedInstanceState.getParcelableArrayList("serieslist");
			seriesListAdapter = null;
			order = savedInstanceState.getInt("order");
			showPositon = savedInstanceState.getInt("position");
		}
	}

	@Override
	public void onStart() {
		Logger.e("FragmentSeriesList", "FragmentSeriesList---onStart");
		super.onStart();
	}

	/**
	 * Requests the current page, initially 1; parsing runs on seriesHandler's thread, and every
	 * outcome ends in SUCCESS_GET_DATA or FAIL_GET_DATA so the loading view is closed.
	 */
	private void getSeriesList() {
		Logger.e(tag, "getSeriesList");
		if (DetailUtil.isEmpty(id)) {
			seriesHandler.sendEmptyMessage(FAIL_GET_DATA);
		} else {
			showNoWifi();
			showLoading();
			String urlString = URLContainer.getShowSeriesListURL(id, page, pz,
					order);
			Logger.e("FragmentSeriesList", "urlString");
			IHttpRequest httpRequest = YoukuService.getService(
					IHttpRequest.class, true);
			HttpIntent httpIntent = new HttpIntent(urlString);
			httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

				@Override
				public void onSuccess(HttpRequestManager httpRequestManager) {
					final String str = httpRequestManager.getDataString();
					if (seriesHandler != null) {
						seriesHandler.post(new Runnable() {

							@Override
							public void run() {
								try {
									JSONObject jsonSeriesList = JSONObject
											.parseObject(str);
									// If "total" is absent, episode_total keeps its old value;
									// while that is still 0, the loaded list is not shown.
									if (jsonSeriesList.containsKey("total")) {
										episode_total = DetailUtil.getJsonInt(
												jsonSeriesList, "total");
									}
									JSONArray jsonArray = jsonSeriesList
											.getJSONArray("results");
									ArrayList<DetailVideoSeriesList> tmpArrayList = DetailUtil
											.getJsonDetailSeriesList(jsonArray);
									// An empty or missing "results" array counts as a failure, so
									// an empty page never clears an existing list.
									if (tmpArrayList != null
											&& tmpArrayList.size() != 0) {
										Message msg = new Message();
										msg.obj = tmpArrayList;
										msg.what = SUCCESS_GET_DATA;
										if (seriesHandler != null) {
											seriesHandler.sendMessage(msg);
										}
									} else {
										DetailUtil.showFailedMsg("数据为空");
										if (seriesHandler != null) {
											seriesHandler
													.sendEmptyMessage(FAIL_GET_DATA);
										}
									}
								} catch (Exception e) {
									Logger.e("FragmentSeriesList",
											e.toString());
									if (seriesHandler != null) {
										seriesHandler
												.sendEmptyMessage(FAIL_GET_DATA);
									}
								}
							}
						});
					}
				}

				@Override
				public void onFailed(String failReason) {
					DetailUtil.showFailedMsg(failReason);
					if (seriesHandler != null) {
						seriesHandler.sendEmptyMessage(FAIL_GET_DATA);
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		Logger.e("FragmentSeriesList", "FragmentSeriesList---onResume");
		super.onResume();
		if (!UIUtils.isTablet(Youku.context) && mGridView != null) {
			mGridView.setNumColumns(6);
		}

		// Refreshes the playing mark first; an adapter that already exists is then attached again
		// and scrolled back to showPositon.
		updatePlayPos();
		if (seriesListAdapter != null && mGridView != null) {
			mGridView.setAdapter(seriesListAdapter);
			mGridView.setSelection(showPositon);
		}
	}

	/**
	 * Debounces the history scan; calls within 500 ms of each other collapse into one run of
	 * historyRunnable.
	 */
	private void getItemPlayHistory() throws Exception {
		if (seriesList == null || seriesList.size() == 0)
			return;
		if (seriesHandler != null) {
			seriesHandler.removeCallbacks(historyRunnable);
			seriesHandler.postDelayed(historyRunnable, 500);
		}
	}

	private int lastPlayPos = 0;
	/**
	 * Reads the episode number from the player singleton; with order 2 and 40 episodes, number 3
	 * maps to pos 38, which is index 37. Only a pos from 1 to seriesList.size() that differs from
	 * lastPlayPos moves the mark, clearing the old item first. Afterwards the grid is refreshed or
	 * the adapter is created, the history scan is scheduled, and polling starts if nothing is
	 * marked.
	 */
	public void updatePlayPos() {
		Logger.e(tag, "updatePlayPos()");
		if (episode_total == 0 || seriesList == null
				|| seriesList.size() == 0) {
			setNoResultView();
			return;
		}
		if (mediaplayer == null) {
			Logger.e(tag, "updatePlayPos(-------------null==mediaplayer");
		}
		if (mediaplayer.videoInfo == null) {
			Logger.e(tag, "updatePlayPos(-------------null==mediaplayervideoInfo");
		}
		if (mediaplayer != null && mediaplayer.videoInfo != null) {
			int pos = mediaplayer.videoInfo.getShow_videoseq();
			Logger.e(tag, "updatePlayPos()--getShow_videoseq()" + pos);
			if (order == 2) {
				pos = episode_total - pos + 1;
			}
			if (pos > 0 && pos != lastPlayPos && pos <= seriesList.size()) {
				if (lastPlayPos > 0) {
					seriesList.get(lastPlayPos - 1).setIsplaying(0);
				}
				seriesList.get(pos - 1).setIsplaying(1);
				lastPlayPos = pos;
			}
		}
		clearNoResultView();
		if (seriesListAdapter != null) {
			seriesListAdapter.notifyDataSetChanged();
		} else {
			if (thisActivity != null) {
				seriesListAdapter = new SeriesGridAdapterWithHis(
						thisActivity, seriesList);
			}
			if (mGridView != null) {
				mGridView.setAdapter(seriesListAdapter);
			}
		}
		try {
			getItemPlayHistory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		fetchPlayPos();
	}

	/**
	 * Runs only while no episode is marked; removing pending MSG_GET_POS first keeps at most one
	 * 20-second check queued.
	 */
	private void fetchPlayPos() {
		if (lastPlayPos <= 0) {
			seriesHandler.removeMessages(MSG_GET_POS);
			seriesHandler.sendEmptyMessageDelayed(MSG_GET_POS, 20000);
		}
	}

	/**
	 * Does the same as updatePlayPos() but with an episode number supplied by the caller instead
	 * of one read from the player.
	 */
	public void updatePlayPos(int newPlayPos) {
		Logger.e(tag, "updatePlayPos()");
		if (episode_total == 0 || seriesList == null
				|| seriesList.size() == 0) {
			setNoResultView();
			return;
		}
		int pos = newPlayPos;
		Logger.e(tag, "updatePlayPos()--getShow_videoseq()" + pos);
		if (order == 2) {
			pos = episode_total - pos + 1;
		}
		if (pos > 0 && pos != lastPlayPos && pos <= seriesList.size()) {
			if (lastPlayPos > 0) {
				seriesList.get(lastPlayPos - 1).setIsplaying(0);
			}
			seriesList.get(pos - 1).setIsplaying(1);
			lastPlayPos = pos;
		}
		clearNoResultView();
		if (seriesListAdapter != null) {
			seriesListAdapter.notifyDataSetChanged();
		} else {
			if (thisActivity != null) {
				seriesListAdapter = new SeriesGridAdapterWithHis(
						thisActivity, seriesList);
			}
			if (mGridView != null) {
				mGridView.setAdapter(seriesListAdapter);
			}
		}
		try {
			getItemPlayHistory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		fetchPlayPos();
	}

	/**
	 * refresh grid view.
	 */
	private void refreshGridView() {
		if (mGridView != null && seriesListAdapter != null) {
			seriesListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Appends through message 100; a failure sends 101, which only closes loading, and a response
	 * without "results" sends no message at all.
	 */
	private void getNextPageData() {
		if (DetailUtil.isEmpty(id)) {
			seriesHandler.sendEmptyMessage(101);
		} else {
			showNextLoading();
			String urlString = URLContainer.getShowSeriesListURL(id, page,
					pz, order);
			IHttpRequest httpRequest = YoukuService.getService(
					IHttpRequest.class, true);
			HttpIntent httpIntent = new HttpIntent(urlString);
			httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

				@Override
				public void onSuccess(HttpRequestManager httpRequestManager) {
					hideNextLoading();
					final String str = httpRequestManager.getDataString();
					if (seriesHandler != null) {
						seriesHandler.post(new Runnable() {

							@Override
							public void run() {
								try {
									JSONObject jsonSeriesList = JSONObject
											.parseObject(str);
									// Unlike the first-page request, "total" is not read here, so
									// episode_total stays at its first-page value.
									if (jsonSeriesList
											.containsKey("results")) {
										JSONArray jsonArray = jsonSeriesList
												.getJSONArray("results");
										ArrayList<DetailVideoSeriesList> tmpArrayList = DetailUtil
												.getJsonDetailSeriesList(jsonArray);
										if (tmpArrayList != null
												&& tmpArrayList.size() != 0) {
											Message msg = new Message();
											msg.what = 100;
											msg.obj = tmpArrayList;
											if (seriesHandler != null) {
												seriesHandler
														.sendMessage(msg);
											}
										} else {
											DetailUtil
													.showFailedMsg("数据为空");
											if (seriesHandler != null) {
												seriesHandler
														.sendEmptyMessage(101);
											}
										}
									}
								} catch (Exception e) {
									Logger.e("FragmentSeriesList",
											e.toString());
								}
							}
						});
					}
				}

				@Override
				public void onFailed(String failReason) {
					hideNextLoading();
					DetailUtil.showFailedMsg(failReason);
					seriesHandler.sendEmptyMessage(101);
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mGridView != null) {
			// Remembers the scroll position so onResume can restore it after the adapter is
			// attached again.
			showPositon = mGridView.getFirstVisiblePosition();
		}
	}

	@Override
	public void onDestroy() {
		// Drops pending history scans, click forwards, position polls and parsed responses so none
		// of them run after destruction.
		if (seriesHandler != null) {
			seriesHandler.removeCallbacks(historyRunnable);
			seriesHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Every message first closes the loading view, including 101 and unknown codes that fall
	 * through to default.
	 */
	public Handler seriesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeLoading();
			switch (msg.what) {
			case SUCCESS_GET_DATA:
				if (seriesList != null) {
					// A first-page result replaces the contents in place, so the adapter built on
					// this same list object stays valid.
					seriesList.clear();
					seriesList.addAll((ArrayList<DetailVideoSeriesList>) msg.obj);
				}
				if (seriesList != null && seriesList.size() > 0) {
					DetailVideoSeriesList detailVideoSeriesList = seriesList
							.get(0);
					// Only the first loaded episode is checked for the limited flag.
					if (detailVideoSeriesList != null
							&& detailVideoSeriesList.getLimited() == 1) {
						detailContentHandler
								.sendEmptyMessage(20120);
					}
				}
				updatePlayPos();
				try {
					getItemPlayHistory();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case FAIL_GET_DATA:
				Logger.e("FragmentSeriesList", "get series list failed!!");
				break;
			case 100:
				// A next page is appended after the existing items, keeping grid positions equal
				// to list indexes.
				if (seriesList != null) {
					seriesList
							.addAll((ArrayList<DetailVideoSeriesList>) msg.obj);
				}
				updatePlayPos();
				try {
					getItemPlayHistory();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case MSG_GET_POS:
				updatePlayPos();
				// Keeps polling every 20 seconds until the player reports an episode that maps
				// into the loaded list.
				if (lastPlayPos == 0) {
					seriesHandler.removeMessages(MSG_GET_POS);
					seriesHandler.sendEmptyMessageDelayed(MSG_GET_POS, 20000);
				}
				break;

			case 612:
				// Entry i is applied to seriesList item i; hisArrayList was built with one entry
				// per item when the scan ran.
				if (hisArrayList != null && hisArrayList.size() != 0) {
					for (int i = 0; i < hisArrayList.size(); i++) {
						seriesList.get(i).setPlay_history(
								hisArrayList.get(i));
					}
				} else {
					// Skips the grid refresh when the scan produced no entries.
					break;
				}
				refreshGridView();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Watch progress per episode as a whole percentage; playTime 300 with duration "1200" gives
	 * 300 * 100 / 1200 = 25.
	 */
	private ArrayList<Integer> hisArrayList = new ArrayList<Integer>();

	/**
	 * Looks up each episode by id in the local database, on the thread that owns seriesHandler. It
	 * records 0 for a null item or id, no stored record, an empty duration, or a non-positive
	 * duration or play time. It then reports back with message 612.
	 */
	Runnable historyRunnable = new Runnable() {

		@Override
		public void run() {

			hisArrayList.clear();
			if (seriesList == null || seriesList.size() == 0) {
				return;
			}
			for (int i = 0; i < seriesList.size(); i++) {
				DetailVideoSeriesList detailVideoSeriesList = seriesList
						.get(i);
				if (detailVideoSeriesList == null
						|| detailVideoSeriesList.getId() == null) {
					hisArrayList.add(0);
					continue;
				}
				VideoInfo videoInfo = SQLiteManager
						.getVideoInfoUseID(detailVideoSeriesList.getId());
				if (videoInfo != null) {
					if (!DetailUtil.isEmpty(videoInfo.duration)) {
						int vid_time = Integer.valueOf(videoInfo.duration);
						if (vid_time <= 0) {
							hisArrayList.add(0);
						} else {
							int his_time = videoInfo.playTime;
							if (his_time <= 0) {
								hisArrayList.add(0);
							} else {
								hisArrayList.add(his_time * 100 / vid_time);
							}
						}
					} else {
						hisArrayList.add(0);
					}
				} else {
					hisArrayList.add(0);
				}
			}
			// Sent only after every item has an entry, so message 612 always sees a list the same
			// length as seriesList at scan time.
			seriesHandler.sendEmptyMessage(612);
		}
	};

	@Override
	public void onSelected() {
		// With data already loaded, only the playing mark is refreshed; with an id but no data, a
		// fetch starts; with neither, the no-result text is shown.
		commentTabSelected = false;
		Logger.e("FragmentSeriesList", "onSelected");
		if (seriesList != null && seriesList.size() != 0) {
			updatePlayPos();
			closeLoading();
		} else if (!DetailUtil.isEmpty(id)) {
			clearNoResultView();
			getSeriesList();
		} else {
			setNoResultView();
		}
	}
}
