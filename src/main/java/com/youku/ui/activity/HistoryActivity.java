/*
 * Shows the user's play history in a pull-to-refresh grid, loading it from the server when logged
 * in and online, and otherwise from the local SQLite store, then fetching HD thumbnails for local
 * entries when a connection exists. initHistoryList is the single loader, called on resume,
 * pull-down, menu refresh, logout, connectivity broadcasts and after deletes; a lock flag drops
 * calls made while a load is still running. Each loaded entry is checked against the download
 * service, so finished downloads are marked cached and may supply a newer play point. The inner
 * adapter renders each cell in play or delete layout according to the shared isDeleteMode flag.
 * Deletes go to the server or to SQLite depending on localHistoryShown.
 */
package com.youku.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.youku.data.SQLiteManager;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.network.IHttpRequest.IHttpRequestCallBack;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.phone.download.IDownload;
import com.youku.player.Tracker;
import com.youku.service.YoukuService;
import com.youku.service.login.ILogin;
import com.youku.ui.BaseActivity;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;
import com.youku.vo.HistoryVideoInfo;
import com.youku.vo.VideoInfo;
import com.youku.widget.YoukuDialog;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity {
	/**
	 * Current history entries. The adapter reads this field directly, so reassigning it and
	 * setting a new adapter refreshes the grid, while deletes change it in place.
	 */
	private ArrayList<HistoryVideoInfo> videoInfos;
	private PlayHistoryAdapter playHistoryAdapter;
	private PullToRefreshGridView historyGridView;
	private ImageButton btn_log;
	private View edit;
	private View complete;
	/**
	 * Chooses which layout getView applies to every cell, and is kept across recreation through
	 * onSaveInstanceState.
	 */
	private boolean isDeleteMode = false;
	/**
	 * Number of entries requested from the server history endpoint; only this one page is ever
	 * fetched.
	 */
	private final int pageSize = 30;
	/**
	 * Used by compareDownloadVideo to look up download state by video id.
	 */
	private IDownload download = YoukuService.getService(IDownload.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker.startNewSession(this);
		Tracker.trackPageView("播放历史页");
		setContentView(R.layout.activity_history);
		if (savedInstanceState != null) {
			this.isDeleteMode = savedInstanceState.getBoolean("isDeleteMode");
		}
		// isDeleteMode is restored before initView runs, so the edit and complete buttons start in
		// the matching state.
		initView();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy; each connectivity change reloads the list
		// and refreshes the login button.
		registerReceiver(networkReceiver, mFilter);
	}

	@Override
	public void onMenuRefreshClick() {
		super.onMenuRefreshClick();
		initHistoryList();
	}

	@Override
	public void onMenuLogoutClick() {
		showLogoutTips();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isDeleteMode", isDeleteMode);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both steps run on every resume, so the button and the list reflect the current login and
		// network state.
		switchLogView();
		initHistoryList();

	}

	@Override
	protected void onDestroy() {
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		super.onDestroy();
	}

	private void initView() {
		historyGridView = (PullToRefreshGridView) findViewById(R.id.history_gridview);
		// Only pull-down reloads; pull-up does nothing because a single page is loaded.
		historyGridView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						initHistoryList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
					}

				});
		edit = findViewById(R.id.edit);
		edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the buttons and redraws every cell so that getView switches to
				// deleteModeDisplay.
				edit.setVisibility(View.GONE);
				complete.setVisibility(View.VISIBLE);
				isDeleteMode = true;
				if (playHistoryAdapter != null) {
					playHistoryAdapter.notifyDataSetChanged();
				}
			}
		});
		complete = findViewById(R.id.complete);
		complete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edit.setVisibility(View.VISIBLE);
				complete.setVisibility(View.GONE);
				isDeleteMode = false;
				if (playHistoryAdapter != null) {
					playHistoryAdapter.notifyDataSetChanged();
				}
			}
		});
		// Restores the button state saved before recreation.
		if (isDeleteMode) {
			complete.setVisibility(View.VISIBLE);
			edit.setVisibility(View.GONE);
		}
		btn_log = (ImageButton) findViewById(R.id.login_button);
	}

	/**
	 * Set while a load is in progress, and cleared by every completion path of initHistoryList. A
	 * call made in the meantime, including the reload after a delete, returns without loading.
	 */
	private boolean lock = false;

	/**
	 * True while videoInfos holds local SQLite history; delete() then takes the local branch.
	 */
	private boolean localHistoryShown = false;

	/**
	 * Takes the cloud path when logged in and online, and the local SQLite path otherwise. Every
	 * branch, including the failure callbacks, ends by clearing lock.
	 */
	private void initHistoryList() {
		if (lock) {
			return;
		}
		lock = true;
		if (Youku.isLogined && Util.hasInternet()) {
			YoukuLoading.show(this);
			IHttpRequest httpRequest = YoukuService
					.getService(IHttpRequest.class, true);
			HttpIntent httpIntent = new HttpIntent(
					URLContainer.getHistoryURL(pageSize), true);
			httpRequest.request(httpIntent, new IHttpRequestCallBack() {

				@Override
				public void onSuccess(
						HttpRequestManager httpRequestManager) {
					YoukuLoading.dismiss();
					// Cloud data replaces the list, and clearing localHistoryShown sends later
					// deletes to the server.
					videoInfos = parseCloudHistory(httpRequestManager
							.getDataString());
					localHistoryShown = false;
					playHistoryAdapter = new PlayHistoryAdapter(
							HistoryActivity.this, videoInfos);
					historyGridView.setAdapter(playHistoryAdapter);
					historyGridView.onRefreshComplete();
					lock = false;
				}

				@Override
				public void onFailed(String failReason) {
					// On failure the previous list and adapter are left as they were.
					Util.showTips(R.string.network_not_stable);
					YoukuLoading.dismiss();
					historyGridView.onRefreshComplete();
					lock = false;
				}
			});
		} else {
			// 加载本地缓存，可能没有网
			SQLiteManager.openSQLite(this);
			// Reached when logged out or offline. The SQLite handle is opened and closed around
			// this single read.
			List<VideoInfo> videoInfosTemp = SQLiteManager
					.getPlayHistoryForShow();
			videoInfos = parseLocalHistory(videoInfosTemp);
			SQLiteManager.closeSQLite();
			//加载本地数据已结束
			YoukuLoading.show(this);
			// From here on the list holds local entries, so delete() takes the local SQLite
			// branch.
			localHistoryShown = true;
			// The local list is shown at once, before any thumbnail request is made.
			playHistoryAdapter = new PlayHistoryAdapter(HistoryActivity.this,videoInfos);
			historyGridView.setAdapter(playHistoryAdapter);
			historyGridView.onRefreshComplete();
			// Here, having a connection means the user is logged out, so HD images are fetched for
			// the local entries. When offline, only the loader and lock are cleared.
			if (Util.hasInternet()) {
				// With an empty list there is nothing to look up, so the load finishes here.
				if(videoInfos == null||videoInfos.size() == 0){
					YoukuLoading.dismiss();
					lock = false;
					return;
				}
				// Builds a comma-separated id list. For example, ids x1 and x2 give "x1,x2," and
				// the trailing comma is cut off below to leave "x1,x2".
				String vids = "";
				for (int i = 0; i < videoInfos.size(); i++) {
					vids += videoInfos.get(i).getVideoid() + ",";
				}
				if (vids.length() > 0) {
					vids = vids.substring(0, vids.length() - 1);
					IHttpRequest httpRequest = YoukuService
							.getService(IHttpRequest.class, true);
					HttpIntent httpIntent = new HttpIntent(
							URLContainer.getVideosImgURL(vids), true);
					httpRequest.request(httpIntent, new IHttpRequestCallBack() {

						@Override
						public void onSuccess(
								HttpRequestManager httpRequestManager) {
							YoukuLoading.dismiss();
							try {
								JSONObject thisli_node = new JSONObject(
										httpRequestManager.getDataString());
								if (thisli_node.has("results")) {
									// Maps videoid to img_hd from the response; any entry whose id
									// is absent from the results gets a null image.
									HashMap<String, String> imgMap = new HashMap<String, String>();
									JSONArray jsonArray = new JSONArray(
											thisli_node.getString("results"));
									for (int i = 0; i < jsonArray.length(); i++) {
										imgMap.put(jsonArray.getJSONObject(i)
												.getString("videoid"),
												jsonArray.getJSONObject(i)
														.getString("img_hd"));
									}
									for (HistoryVideoInfo historyVideoInfo : videoInfos) {
										String vid = historyVideoInfo
												.getVideoid();
										historyVideoInfo.setImg_hd(imgMap
												.get(vid));
									}
								}
							} catch (JSONException e) {
								Logger.e("HistoryActivity", e);
							} finally {
								// Runs even after a JSON error, so the grid is rebuilt with
								// whatever images were set.
								playHistoryAdapter = new PlayHistoryAdapter(
										HistoryActivity.this, videoInfos);
								historyGridView
										.setAdapter(playHistoryAdapter);
								historyGridView.onRefreshComplete();
							}
							lock = false;

						}

						@Override
						public void onFailed(String failReason) {
							YoukuLoading.dismiss();
							// When the image request fails, the local entries are shown with their
							// existing images.
							playHistoryAdapter = new PlayHistoryAdapter(
									HistoryActivity.this, videoInfos);
							historyGridView.setAdapter(playHistoryAdapter);
							historyGridView.onRefreshComplete();
							lock = false;
						}
					});

				} else {
					playHistoryAdapter = new PlayHistoryAdapter(
							HistoryActivity.this, videoInfos);
					historyGridView.setAdapter(playHistoryAdapter);
					YoukuLoading.dismiss();
					historyGridView.onRefreshComplete();
					lock = false;
				}
			} else {
				// Offline, the local adapter is already set, so only the loader and lock need
				// clearing.
				YoukuLoading.dismiss();
				lock = false;
			}
			
		}

	}

	/**
	 * Returns an empty list when the JSON is invalid or has no results. fastjson maps each results
	 * element to HistoryVideoInfo, and every entry is then checked against downloads.
	 */
	private ArrayList<HistoryVideoInfo> parseCloudHistory(String jsonString) {
		ArrayList<HistoryVideoInfo> historyVideos = new ArrayList<HistoryVideoInfo>();
		try {
			JSONObject thisli_node = new JSONObject(jsonString);
			if (thisli_node.has("results")) {
				historyVideos = (ArrayList<HistoryVideoInfo>) JSON
						.parseArray(
								thisli_node.getJSONArray("results")
										.toString(),
								HistoryVideoInfo.class);
			}
		} catch (JSONException e) {
			Logger.e("parseHistory()", e);
		}
		for (HistoryVideoInfo tempVideo : historyVideos) {
			compareDownloadVideo(tempVideo);
		}
		return historyVideos;
	}

	/**
	 * Copies the SQLite fields onto HistoryVideoInfo. A duration that does not parse as an integer
	 * leaves the duration unset.
	 */
	private ArrayList<HistoryVideoInfo> parseLocalHistory(
			List<VideoInfo> tempVideos) {
		ArrayList<HistoryVideoInfo> historyVideos = new ArrayList<HistoryVideoInfo>();
		for (VideoInfo tempVideo : tempVideos) {
			HistoryVideoInfo historyVideo = new HistoryVideoInfo();
			historyVideo.setPoint(tempVideo.playTime);
			historyVideo.setVideoid(tempVideo.vid);
			historyVideo.setTitle(tempVideo.title);
			historyVideo.setShowid(tempVideo.showid);
			historyVideo.setLastupdate(tempVideo.lastPlayTime);
			historyVideo.setIsstage(tempVideo.isStage);
			historyVideo.setStage(tempVideo.stage);
			try {
				historyVideo.setDuration(Integer.valueOf(tempVideo.duration));
			} catch (Exception e) {
			}
			compareDownloadVideo(historyVideo);
			historyVideos.add(historyVideo);
		}
		return historyVideos;
	}

	/**
	 * Marks the entry cached when its download state is 1. The download's play point replaces the
	 * history point only when the history lastupdate is non-zero and the download was played
	 * later. For example, lastupdate 100 with a download lastPlayTime of 200 takes the download's
	 * playTime.
	 */
	private void compareDownloadVideo(HistoryVideoInfo tempVideo) {
		DownloadInfo info = download.getDownloadInfo(tempVideo.getVideoid());
		if (info != null && info.getState() == 1) {
			tempVideo.setCached(true);
			if (tempVideo.getLastupdate() != 0
					&& info.lastPlayTime > tempVideo.getLastupdate()) {
				tempVideo.setPoint(info.playTime);
			}
		}
	}

	/**
	 * Grid adapter whose accessors read the activity's videoInfos field. The constructor keeps
	 * only the inflater.
	 */
	private class PlayHistoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public PlayHistoryAdapter(Context context,
				ArrayList<HistoryVideoInfo> videoInfos) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return HistoryActivity.this.videoInfos.size();
		}

		public Object getItem(int position) {
			return videoInfos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles cells through the HistoryViewCache stored as the view's tag. The image, title
		 * and cached badge are set for every cell, followed by the layout for the current mode.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			HistoryViewCache viewCache;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.grid_item_history,
						null);
				viewCache = new HistoryViewCache();
				initViewCache(convertView, viewCache);
				
			} else {
				viewCache = (HistoryViewCache) convertView.getTag();
			}

			HistoryVideoInfo hvi = videoInfos.get(position);

			if (hvi.isCached()) {
				viewCache.cached.setVisibility(View.VISIBLE);
			} else {
				viewCache.cached.setVisibility(View.GONE);
			}
			getImageWorker().loadImage(hvi.getImg_hd(), viewCache.videoImg);
			viewCache.videoTitle.setText(hvi.getTitle());
			if (isDeleteMode) {
				deleteModeDisplay(viewCache, position);
			} else {
				nomalModeDisplay(viewCache, hvi, position);
			}
			return convertView;
		}

		/**
		 * Play layout: progress text, a play or replay button, and a next-episode button for
		 * staged shows.
		 */
		private void nomalModeDisplay(HistoryViewCache viewCache,
				HistoryVideoInfo hvi, final int nowPosition) {
			viewCache.deleteHistory.setVisibility(View.GONE);
			viewCache.textPoint.setVisibility(View.VISIBLE);
			viewCache.playLayout.setVisibility(View.VISIBLE);
			// The prefix includes the hwclass string only when it is non-empty, and the verb
			// differs for finished and unfinished playback; the formatted point follows.
			String textPoint = hvi.getHwclassStr();
			textPoint = (TextUtils.isEmpty(textPoint) ? "已" : "已在" + textPoint)
					+ (hvi.getIsPlaytEnd() ? "看完 " : "看到 ") + hvi.getPointStr();
			viewCache.textPoint.setText(textPoint);
			if (hvi.getIsPlaytEnd()) {
				viewCache.textPlay.setText(R.string.replay);
				viewCache.textPlay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Every play button shares the static time field, so a tap within 2000 ms
						// of the last accepted tap, on any cell, is ignored.
						long now = System.currentTimeMillis();
						if (now - time < 2000) {
							return;
						}
						time = now;

						// 判断是否缓存了该视频
						int point = -1;
						if (videoInfos.get(nowPosition).isCached()) {
							// 播放缓存视频
							Youku.goLocalPlayerWithPoint(HistoryActivity.this,
									videoInfos.get(nowPosition).getVideoid(),
									videoInfos.get(nowPosition).getTitle(), point);
						} else if (Util.hasInternet()) {
							// 播放在线视频

							Youku.goPlayerWithpoint(HistoryActivity.this, videoInfos
									.get(nowPosition).getVideoid(), videoInfos
									.get(nowPosition).getTitle(), point);

						} else {
							Util.showTips(R.string.common_no_network);
						}
					}
				});
			} else {
				viewCache.textPlay.setText(R.string.play_continue);
				// Continue-play passes the stored point multiplied by 1000, so a point of 95
				// becomes 95000. It uses the local player when cached and the online player
				// otherwise.
				viewCache.textPlay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						long now = System.currentTimeMillis();
						if (now - time < 2000) {
							return;
						}
						time = now;

						// 判断是否缓存了该视频
						if (videoInfos.get(nowPosition).isCached()) {
							// 播放缓存视频
							Youku.goLocalPlayerWithPoint(HistoryActivity.this,
									videoInfos.get(nowPosition).getVideoid(),
									videoInfos.get(nowPosition).getTitle(),
									videoInfos.get(nowPosition).getPoint() * 1000);
						} else if (Util.hasInternet()) {
							// 播放在线视频
							Youku.goPlayerWithpoint(HistoryActivity.this, videoInfos
									.get(nowPosition).getVideoid(), videoInfos
									.get(nowPosition).getTitle(), videoInfos
									.get(nowPosition).getPoint() * 1000);
						} else {
							Util.showTips(R.string.common_no_network);
						}
					}
				});
			}
			// An isstage value of 1 shows the next button. It opens the show at stage + 1, so
			// stage 3 opens stage 4, and it needs a connection.
			if (hvi.getIsstage() == 1) {
				viewCache.textPlayNext.setVisibility(View.VISIBLE);
				viewCache.line.setVisibility(View.VISIBLE);
				viewCache.textPlayNext.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						long now = System.currentTimeMillis();
						if (now - time < 2000) {
							return;
						}
						time = now;
						if (Util.hasInternet()) {
							Youku.goPlayerWithvideoStage(
									HistoryActivity.this, videoInfos.get(
											nowPosition).getShowid(),
									"", videoInfos.get(nowPosition)
											.getStage() + 1);
						} else {
							Util.showTips(R.string.common_no_network);
						}
					}
				});
			} else {
				viewCache.textPlayNext.setVisibility(View.GONE);
				viewCache.line.setVisibility(View.GONE);
			}
		}

		/**
		 * Hides the play controls; the delete icon opens the confirmation for this position's vid
		 * and showid.
		 */
		private void deleteModeDisplay(HistoryViewCache viewCache,
				final int nowPosition) {
			viewCache.playLayout.setVisibility(View.GONE);
			viewCache.textPoint.setVisibility(View.GONE);
			viewCache.deleteHistory.setVisibility(View.VISIBLE);
			viewCache.deleteHistory.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					delete(videoInfos.get(nowPosition).getVideoid(), videoInfos
							.get(nowPosition).getShowid());
				}
			});
		}

		/**
		 * Logged in with server history shown: deletes on the server with POST. Otherwise deletes the local SQLite row. Both
		 * then drop every matching id from videoInfos and reload.
		 */
		private void delete(final String vid, final String showid) {
			// The positive slot is labelled cancel and the negative slot confirm; only confirm
			// runs the delete.
			final YoukuDialog d = new YoukuDialog(HistoryActivity.this,
					YoukuDialog.TYPE.normal);
			d.setNormalPositiveBtn(R.string.cancel, new OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
			if (Youku.isLogined && !localHistoryShown) {
				d.setNormalNegtiveBtn(R.string.confirm,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								d.dismiss();
								YoukuLoading.show(HistoryActivity.this);
								IHttpRequest httpRequest = YoukuService
										.getService(IHttpRequest.class,
												true);
								// POST request carrying both vid and showid.
								HttpIntent httpIntent = new HttpIntent(
										URLContainer.getDeleteHistory(vid,
												showid), "POST", true);
								httpRequest.request(httpIntent,
										new IHttpRequestCallBack() {

											@Override
											public void onSuccess(
													HttpRequestManager httpRequestManager) {
												YoukuLoading.dismiss();
												Util.showTips("删除成功");
												try {
													// Iterates backwards so that removing an element
													// does not shift the indices still to be visited;
													// every entry with this vid is removed.
													for (int i = videoInfos
															.size() - 1; i >= 0; i--) {
														if (videoInfos.get(
																i).getVideoid()
																.equals(vid)) {
															videoInfos.remove(i);
														}
													}
													// Reloads from the server; if a load is still
													// running, lock makes this call return at once.
													initHistoryList();
												} catch (Exception e) {
												}
											}

											@Override
											public void onFailed(String s) {
												Util.showTips("刪除失败");
												YoukuLoading.dismiss();
											}
										});
							}
						});
			} else {
				d.setNormalNegtiveBtn(R.string.confirm,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								d.dismiss();
								// Deletes the SQLite row by vid and shows the failure tip when
								// that call returns false.
								if (SQLiteManager.deletePlayHistoryByVid(vid)) {
									Util.showTips("删除成功");
									try {
										for (int i = videoInfos.size() - 1; i >= 0; i--) {
											if (videoInfos.get(i)
													.getVideoid().equals(vid)) {
												videoInfos.remove(i);
											}
										}
										initHistoryList();
									} catch (Exception e) {
										Logger.e("HistoryActivity.deleteModeDisplay()", e);
									}
								} else {
									Util.showTips("删除失败");
								}
							}
						});
			}
			d.setMessage(R.string.delete_my_tag_message);
			d.setTitle("删除历史");
			d.show();
		}

		/**
		 * Looks up each child view once and stores the holder as the view's tag, which getView
		 * reads back for recycled views.
		 */
		private void initViewCache(View convertView, HistoryViewCache viewCache) {
			viewCache.videoImg = (ImageView) convertView.findViewById(R.id.video_img);
			viewCache.deleteHistory = (ImageView) convertView.findViewById(R.id.delete_history);
			viewCache.playLayout = convertView.findViewById(R.id.play_layout);
			viewCache.textPlay = (TextView) convertView.findViewById(R.id.text_play);
			viewCache.textPlayNext = (TextView) convertView.findViewById(R.id.text_play_next);
			viewCache.textPoint = (TextView) convertView.findViewById(R.id.text_point);
			viewCache.videoTitle = (TextView) convertView.findViewById(R.id.video_title);
			viewCache.line = (ImageView) convertView.findViewById(R.id.line);
			viewCache.cached = (TextView) convertView.findViewById(R.id.cached);
			convertView.setTag(viewCache);
		}

	}

	/**
	 * View holder for one grid cell, kept as that cell's tag.
	 */
	static class HistoryViewCache {
		ImageView videoImg;
		TextView videoTitle;
		View playLayout;
		TextView textPlay;
		TextView textPoint;
		TextView textPlayNext;
		ImageView line;
		ImageView deleteHistory;
		TextView cached;
	}

	/**
	 * Timestamp of the last accepted play tap; it is static, so it is shared across cells and
	 * activity instances.
	 */
	private static long time = 0;

	/**
	 * Public with a single View parameter, the signature Android requires for a layout onClick
	 * handler.
	 */
	public void clickBackBtn(View v) {
		finish();
	}

	/**
	 * When logged in, the button logs out after confirmation; otherwise it opens the login screen.
	 */
	public void clickLogSwitchBtn(View v) {
		if (Youku.isLogined) {
			showLogoutTips();
		} else {
			login();
		}
	}

	private void showLogoutTips() {
		final YoukuDialog d = new YoukuDialog(this, YoukuDialog.TYPE.normal);
		d.setNormalPositiveBtn(R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.setNormalNegtiveBtn(R.string.confirm, new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				logout();
	            // Rebuilds the options menu after logout.
	            invalidateOptionsMenu();
			}
		});
		d.setMessage(R.string.mycenter_logout_tip);
		d.setTitle(R.string.logout);
		d.show();
	}

	private void logout() {
		ILogin ilogin = YoukuService.getService(ILogin.class, true);
		ilogin.logout();
		// The reload and the icon update follow at once, so the page reflects the state after
		// logout.
		initHistoryList();
		switchLogView();
	}

	private void switchLogView() {
		// The selected icon is used only when logged in and online; every other case shows the
		// default selector.
		if (Youku.isLogined) {
			if (Util.hasInternet()) {
				btn_log.setImageResource(R.drawable.history_btn_landed_entrance_selected);
			} else {
				btn_log.setImageResource(R.drawable.btn_log_selector);
			}
		} else {
			btn_log.setImageResource(R.drawable.btn_log_selector);
		}
	}

	private void login() {
		Intent logIntent = new Intent(this, LoginActivity.class);
		Bundle data = new Bundle();
		// Opens the login screen with curfragment set to "0".
		data.putString("curfragment", "0");
		logIntent.putExtras(data);
		Youku.startActivity(this, logIntent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// API level 11 decides which menu resource is inflated. The history item is then removed,
		// since this page is the history.
		if (Build.VERSION.SDK_INT >= 11) {
                getSupportMenuInflater().inflate(R.menu.home_mainpage, menu);
        } else {
            getSupportMenuInflater().inflate(R.menu.home_lowversion, menu);
        }
        setupSearchMenuItem(menu);
        menu.removeItem(R.id.menu_history);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
	}

	@Override
	public String getPageName() {
		// Same page name that onCreate passes to trackPageView.
		return "播放历史页";
	}
	
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only connectivity changes trigger the reload and icon update.
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
            	initHistoryList();
            	switchLogView();
            }
        }
    };
}
