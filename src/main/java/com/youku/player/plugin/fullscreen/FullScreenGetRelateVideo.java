/*
 * Loads a show's episode list during full-screen playback and shows it as pages of grids in a
 * ViewPager, opened by an episode button. getRelateVideo must run first to bind the views and the
 * pager adapter. getVideoType then fetches the detail record, derives a numeric video type from
 * its tag and episode total, and posts SUCCESS_DETAIL to serialHandler, which calls getSeriesList.
 * getSeriesList fetches one batch of PAGENUM pages in the background and posts SUCCESS_GET_DATA,
 * where grids are built from the newly appended entries. Scrolling onto the last loaded page
 * requests the next batch, and canGetEpisode blocks a second request until the first one's data is
 * handled.
 */
package com.youku.player.plugin.fullscreen;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.network.IHttpRequest.IHttpRequestCallBack;
import com.youku.network.YoukuAsyncTask;
import com.youku.pad.R;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.DetailVideoSeriesList;
import com.youku.player.Track;
import com.youku.player.goplay.Profile;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.ui.EpiTitleAdapter;
import com.youku.service.YoukuService;
import com.youku.ui.BaseActivity;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FullScreenGetRelateVideo {
	/**
	 * Grid pages fetched per server request; one batch asks for pageSize * PAGENUM entries.
	 */
	private static final int PAGENUM = 4;

	LayoutInflater mLayoutInflater;
	MediaPlayerDelegate mMediaPlayerDelegate;
	View containerView;

	private ViewPager episodePager;
	private ArrayList<GridView> gridViews = new ArrayList<GridView>();
	private PagerAdapter episodeAdapter;
	private ArrayList<EpiTitleAdapter> gridViewadapters = new ArrayList<EpiTitleAdapter>();
	private TextView pagerText;
	private View episodeView;
	TextView soloReplay;// 单曲连播

	/**
	 * Entries per grid page; getSeriesList sets 6 for titled collections and 21 for numbered ones,
	 * where 21 fills three rows of seven columns.
	 */
	private int pageSize = 6;
	/**
	 * Count of batches requested so far; it is incremented before each request, so it is 1 during
	 * the first one.
	 */
	private int episodePage = 0;
	/**
	 * Selected pager index, used to redraw the 1-based page label.
	 */
	private int currentPage = 0;
	/**
	 * Cleared when a batch request starts and set again only when that batch is handled with more
	 * than one entry, so overlapping requests are refused.
	 */
	private boolean canGetEpisode = true;

	/**
	 * When true the grids use two titled columns, otherwise seven numbered ones.
	 */
	private boolean showEpisodeTitle = false;
	/**
	 * Whether the list is fetched at all; it starts false.
	 */
	private boolean showEpisode = false;

	/**
	 * Whether the show is finished, read from the detail "completed" field; it picks 1 or 2 as the
	 * last argument of the series list URL.
	 */
	boolean complete = true;

	FullScreenUserAction userAction;
	private View episodeSettingBtn;

	PluginFullScreenPlay pluginFullScreenPlay;
	FullScreenVideoSetting videoSetting;
	/**
	 * Every entry loaded so far, appended batch by batch; each grid adapter gets its own sublist
	 * copied from it.
	 */
	private ArrayList<DetailVideoSeriesList> seriesLists = new ArrayList<DetailVideoSeriesList>();
	protected static final int SUCCESS_GET_DATA = 1001;
	protected static final int FAIL_GET_DATA = 1002;
	protected static final int SUCCESS_DETAIL = 1003;
	protected static final int FAIL_DETAIL = 1004;
	BaseActivity context;
	SharedPreferences sp;

	private int videoType;

	public FullScreenGetRelateVideo(
			PluginFullScreenPlay pluginFullScreenPlay,
			FullScreenVideoSetting videoSetting,
			LayoutInflater mLayoutInflater,
			MediaPlayerDelegate mMediaPlayerDelegate,
			View containerView,
			FullScreenUserAction userAction,
			SharedPreferences sp, BaseActivity context) {
		super();
		this.pluginFullScreenPlay = pluginFullScreenPlay;
		this.videoSetting = videoSetting;
		this.mLayoutInflater = mLayoutInflater;
		this.mMediaPlayerDelegate = mMediaPlayerDelegate;
		this.containerView = containerView;
		this.userAction = userAction;
		this.context = context;
		this.sp = sp;
	}

	/**
	 * Marks the entry whose id equals the playing vid as playing and all others as not, then
	 * refreshes every grid adapter; lists with fewer than two entries are left as they are.
	 */
	public void changePlayingVideo() {
		if (seriesLists == null || seriesLists.size() <= 1)
			return;
		for (DetailVideoSeriesList item : seriesLists) {
			if (item.getId().equals(mMediaPlayerDelegate.videoInfo.getVid())) {
				item.setIsplaying(1);
			} else {
				item.setIsplaying(0);
			}
		}
		for (EpiTitleAdapter adapter : gridViewadapters) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取剧集列表
	 */
	protected void getSeriesList() {
		if (!canGetEpisode)
			return;
		// Only collection types turn the list on; single-title types turn it off, and any other
		// value, including 0 for an unknown tag and 309, keeps the earlier showEpisode value.
		switch (videoType) {
		case 301:// 电影
		case 303:// 电视剧
		case 305:// 综艺
		case 307:// 动漫
		case 401:// 纪录片
		case 402:// 教育
		case 404:// UGC原创
		case 405:// 原创
			showEpisode = false;
			break;
		case 302:// 电影合集
		case 306:// 综艺合集
		case 403:// 教育合集
		case 406:// 原创合集
		case 400:// 纪录片合集
			showEpisodeTitle = true;
			showEpisode = true;
			pageSize = 6;
			break;
		case 304:// 电视剧合集
		case 308:// 动漫合集
			showEpisodeTitle = false;
			showEpisode = true;
			pageSize = 21;
			break;
		}
		soloReplay = (TextView) containerView.findViewById(R.id.solo_replay);
		soloReplay.setVisibility(View.GONE);
		// Each tap cycles the play mode 1 → 3 → 2 → 1, stores it under "play_mode", updates the
		// label and passes the stored value to changeLoop; a mode outside 1–3 writes nothing, so
		// the saved value, or 3 when absent, is passed.
		soloReplay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editor editor = sp.edit();
				int playmode = Profile.getPlayMode(context);
				switch (playmode) {
				case 1:
					editor.putInt("play_mode", 3);
					Profile.setPlayMode(3);
					soloReplay.setText("单曲循环");
					break;
				case 3:
					editor.putInt("play_mode", 2);
					Profile.setPlayMode(2);
					soloReplay.setText("不连播");
					break;
				case 2:
					editor.putInt("play_mode", 1);
					Profile.setPlayMode(1);
					soloReplay.setText("全部连播");
					break;
				}
				editor.commit();
				int playMode = sp.getInt("play_mode", 3);
				videoSetting.changeLoop(playMode);
			}
		});
		// The loop button becomes visible only for type 309.
		setMusicReplay(videoType);
		if (!showEpisode) {// 不显示剧集列表
			// episodeSettingBtn is bound in getRelateVideo, which must have run before this.
			episodeSettingBtn.setVisibility(View.GONE);
		} else {
			canGetEpisode = false;
			new YoukuAsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... v) {
					HttpIntent httpIntent;
					String url;
					// Page to request; the first call asks for page 1 with pageSize * PAGENUM
					// items, for example 6 * 4 = 24.
					episodePage += 1;
					IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
					if (complete) {
						url = URLContainer.getShowSeriesListURL(
								mMediaPlayerDelegate.videoInfo.getShowId(),
								episodePage, pageSize * PAGENUM, 1);
					} else {
						url = URLContainer.getShowSeriesListURL(
								mMediaPlayerDelegate.videoInfo.getShowId(),
								episodePage, pageSize * PAGENUM, 2);
					}

					httpIntent = new HttpIntent(url);
					httpRequest.request(httpIntent,
							new IHttpRequestCallBack() {

								@Override
								public void onSuccess(
										HttpRequestManager httpRequest) {
									String result = httpRequest.getDataString();
									try {
										JSONArray jsonArray = JSONObject
												.parseObject(result)
												.getJSONArray("results");
										// Entries are appended; the handler then builds grids from
										// the index where this batch begins. A parse failure is
										// only logged, so no message is posted and canGetEpisode
										// stays false.
										seriesLists
												.addAll(DetailUtil
														.getJsonDetailSeriesList(jsonArray));
										serialHandler.sendEmptyMessage(SUCCESS_GET_DATA);
									} catch (Exception e) {
										Logger.e("Youku", "FullScreenGetRelateVideo.getSeriesList().new YoukuAsyncTask() {...}.doInBackground(...).new IHttpRequestCallBack() {...}#onSuccess()", e);
									}
								}

								@Override
								public void onFailed(String failReason) {
									Util.showTips(failReason);
									// After a failure canGetEpisode stays false, so no later batch
									// is requested.
									serialHandler.sendEmptyMessage(FAIL_GET_DATA);
								}
							});
					// The result is unused; the work finishes in the request callbacks.
					return null;
				}

			}.execute();

		}
	}

	/**
	 * Binds the episode views and pager adapter; the handler reads these fields, so this must run
	 * before any detail or series response is handled.
	 */
	public void getRelateVideo() {

		episodeSettingBtn = containerView
				.findViewById(R.id.play_controller_episode);

		episodeView = containerView.findViewById(R.id.episode_choser);
		episodeView.setVisibility(View.GONE);
		episodePager = (ViewPager) containerView.findViewById(R.id.pager);
		pagerText = (TextView) containerView.findViewById(R.id.pager_text);
		// Pages are the GridViews in gridViews in order; instantiateItem adds the grid itself, so
		// isViewFromObject can compare by identity.
		episodeAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return gridViews.size();
			}

			@Override
			public void destroyItem(View collection, int position, Object view) {
				((ViewPager) collection).removeView(gridViews.get(position));

			}

			@Override
			public Object instantiateItem(View collection, int position) {
				((ViewPager) collection).addView(gridViews.get(position), 0);
				return gridViews.get(position);
			}
		};
		episodePager.setAdapter(episodeAdapter);
		// The label is 1-based, so currentPage 0 shows "-1-".
		if (episodeAdapter.getCount() > 0) {
			pagerText.setText("-" + (currentPage + 1) + "-");
		}
		episodePager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
				userAction.userAction();
				currentPage = position;
				pagerText.setText("-" + (position + 1) + "-");
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				userAction.userAction();
				pagerText.setText("-" + (position + 1) + "-");
				// Requests the next batch when on the last loaded page while fewer entries are
				// loaded than the total; with pageSize 21 and episodePage 1 this fires at position
				// 3, if 84 < episodeTotal. This callback fires repeatedly while scrolling, so
				// getSeriesList relies on canGetEpisode to drop repeats.
				if (position + 1 == episodePage * PAGENUM
						&& episodePage * PAGENUM * pageSize < episodeTotal)
					getSeriesList();
			}
		});
		episodeSettingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				userAction.userAction();
				pluginFullScreenPlay.hideAllSettingWindow();
				if (pluginFullScreenPlay.isSmallScreen) {
					pluginFullScreenPlay.hideController();
				}
				pluginFullScreenPlay.playSettingView.setVisibility(View.GONE);
				// Opening shows the grids and grey overlay and sets stopUserAction; closing
				// reverses both. The play button is hidden while open and shown when closed, only
				// if playback is paused.
				if (episodeView.getVisibility() == View.GONE) {
					showAllEpisodes();
					pluginFullScreenPlay.play_stop_grey
							.setVisibility(View.VISIBLE);
					pluginFullScreenPlay.stopUserAction = true;
					if (!mMediaPlayerDelegate.isPlaying()) {
						pluginFullScreenPlay.playPause.setVisibility(View.GONE);
					}
				} else {
					hideAllEpisodes();
					pluginFullScreenPlay.play_stop_grey
							.setVisibility(View.GONE);
					pluginFullScreenPlay.stopUserAction = false;
					if (!mMediaPlayerDelegate.isPlaying()) {
						pluginFullScreenPlay.playPause.setVisibility(View.VISIBLE);
					}
				}
			}

		});
	}

	public void hideEpisodeView() {
		if (episodeView != null) {
			episodeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the panel and each grid, and brings back the play button when paused.
	 */
	protected void hideAllEpisodes() {
		if (!mMediaPlayerDelegate.isPlaying()) {
			pluginFullScreenPlay.playPause.setVisibility(View.VISIBLE);
		}
		if (episodeView != null) {
			if (!mMediaPlayerDelegate.isPlaying()) {
				pluginFullScreenPlay.playPause.setVisibility(View.VISIBLE);
			}
			episodeView.setVisibility(View.GONE);
			for (GridView gridView : gridViews) {
				gridView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Needs episodeView from getRelateVideo, or this throws.
	 */
	protected void showAllEpisodes() {
		episodeView.setVisibility(View.VISIBLE);
		for (GridView gridView : gridViews) {
			gridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Total episodes from the detail record; compared with the loaded count to decide whether
	 * another batch exists.
	 */
	private int episodeTotal;
	private String tagType;

	/**
	 * 获取tag_type
	 */
	void getVideoType() {
		// Requests the detail layout for the current vid; a parse failure is only logged, so no
		// message is posted and the series list is never requested.
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent httpIntent = new HttpIntent(URLContainer.getDetailLayout(mMediaPlayerDelegate.videoInfo.getVid()));
		httpRequest.request(httpIntent, new IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequest) {
				String result = httpRequest.getDataString();
				try {
					JSONObject detailJson = JSONObject.parseObject(result)
							.getJSONObject("detail");
					episodeTotal = DetailUtil.getJsonInt(detailJson,
							"episode_total");
					tagType = DetailUtil.getJsonValue(detailJson, "tag_type");
					videoType = initType(tagType, episodeTotal);
					// When "completed" is absent, complete keeps its earlier value, true at start.
					if (detailJson.containsKey("completed"))
						complete = DetailUtil.getJsonInt(detailJson,
								"completed") == 1 ? true : false;
					serialHandler.sendEmptyMessage(SUCCESS_DETAIL);
				} catch (Exception e) {
					Logger.e("Youku", "FullScreenGetRelateVideo.getVideoType().new IHttpRequestCallBack() {...}#onSuccess()", e);
				}
			}

			@Override
			public void onFailed(String failReason) {
				Util.showTips(failReason);
				serialHandler.sendEmptyMessage(FAIL_DETAIL);
			}
		});
	}

	/*
	 * 设置视频类型
	 */
	private int initType(String type, int episode_totle) {
		// Compares the tag with localized resource strings, so the tag must match that text
		// exactly. Categories with more than one episode get the collection code: a tv tag with
		// total 40 gives 304, with total 1 or 0 gives 303. Music always gives 309, ugc 404, and an
		// unmatched or null tag 0.
		int detailType = 0;
		if (pluginFullScreenPlay.getResources().getString(R.string.detail_tv)
				.equals(type)) {
			if (episode_totle > 1)
				detailType = 304;
			else
				detailType = 303;
		} else if (pluginFullScreenPlay.getResources()
				.getString(R.string.detail_movie).equals(type)) {
			if (episode_totle > 1)
				detailType = 302;
			else
				detailType = 301;
		} else if (pluginFullScreenPlay.getResources()
				.getString(R.string.detail_variety).equals(type)) {
			if (episode_totle > 1)
				detailType = 306;
			else
				detailType = 305;
		} else if (pluginFullScreenPlay.getResources()
				.getString(R.string.detail_cartoon).equals(type)) {
			if (episode_totle > 1)
				detailType = 308;
			else
				detailType = 307;
		} else if (pluginFullScreenPlay.getResources()
				.getString(R.string.detail_music).equals(type)) {
			detailType = 309;

		} else if (pluginFullScreenPlay.getResources()
				.getString(R.string.detail_memory).equals(type)) {

			if (episode_totle > 1)
				detailType = 400;
			else
				detailType = 401;
		} else if (pluginFullScreenPlay.getResources()
				.getString(R.string.detail_education).equals(type)) {

			if (episode_totle > 1)
				detailType = 403;
			else
				detailType = 402;
		} else if (pluginFullScreenPlay.getResources()
				.getString(R.string.detail_ugc).equals(type)) {
			detailType = 404;
		} else if (pluginFullScreenPlay.getResources()
				.getString(R.string.detail_special).equals(type)) {
			if (episode_totle > 1)
				detailType = 406;
			else
				detailType = 405;
		}
		return detailType;
	}

	/**
	 * Created without a Looper argument, so it binds to the constructing thread's looper and the
	 * view updates posted from request callbacks run there.
	 */
	private Handler serialHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS_GET_DATA:
				// With fewer than two entries no grids are built and canGetEpisode stays false,
				// which stops further batches.
				if (seriesLists != null && seriesLists.size() > 1) {
					changePlayingVideo();
					canGetEpisode = true;
					// 显示视频剧集列表
					episodeSettingBtn.setVisibility(View.VISIBLE);
					// 增加多个gridview,每个gridview中囊括pageSize个视频
					int startIndex = (episodePage - 1) * PAGENUM * pageSize;
					// Grids are cut from the start of the newest batch, for example episodePage 2
					// with pageSize 6 starts at index 48; each pass takes up to pageSize entries
					// and the last grid may be shorter.
					while (startIndex < seriesLists.size()) {
						GridView gridView = (GridView) mLayoutInflater
								.inflate(R.layout.gridview_episode, null);
						if (showEpisodeTitle) {
							gridView.setNumColumns(2);
						} else {
							gridView.setNumColumns(7);
						}
						final List<DetailVideoSeriesList> subList = new ArrayList<DetailVideoSeriesList>();
						int seriesListSize = seriesLists.size();
						if (pageSize + startIndex < seriesListSize)
							subList.addAll(seriesLists.subList(startIndex,
									pageSize + startIndex));
						else
							subList.addAll(seriesLists.subList(startIndex,
									seriesListSize));
						startIndex += pageSize;
						EpiTitleAdapter adapter = new EpiTitleAdapter(subList,
								mLayoutInflater, showEpisodeTitle,
								videoType == 306);
						gridView.setAdapter(adapter);
						gridView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Releases the current player, clears both first-load flags, hides
								// the list, ends the view session and plays the chosen id; subList
								// is per grid, so the click position indexes into that page only.
								mMediaPlayerDelegate.release();
								Track.setplayCompleted(false);
								DetailVideoSeriesList data = subList
										.get(position);
								mMediaPlayerDelegate.videoInfo.isFirstLoaded = false;
								pluginFullScreenPlay.firstLoaded = false;
								hideEpisodeView();
								mMediaPlayerDelegate.onVVEnd();
								mMediaPlayerDelegate.playVideo(data.getId());
							}
						});
						// Grids from the first batch start hidden until showAllEpisodes runs;
						// grids from later batches are added visible.
						if (episodePage <= 1)
							gridView.setVisibility(View.GONE);
						gridViews.add(gridView);
						gridViewadapters.add(adapter);
					}
					episodeAdapter.notifyDataSetChanged();
					if (episodeAdapter.getCount() > 0) {
						pagerText.setText("-" + (currentPage + 1) + "-");
					}
				}
				break;
			case FAIL_GET_DATA:
				episodeSettingBtn.setVisibility(View.GONE);
				break;
			case SUCCESS_DETAIL:
				// With the type known, the first batch can be requested.
				pluginFullScreenPlay.detailGeted = true;
				getSeriesList();
				break;
			case FAIL_DETAIL:
				episodeSettingBtn.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * For type 309 it shows the button, sets its label from the current play mode and writes that
	 * mode back under "play_mode"; for other types it only hides the button.
	 */
	private void setMusicReplay(int videoType) {
		if (videoType != 309) {
			soloReplay.setVisibility(View.GONE);
		} else {
			soloReplay.setVisibility(View.VISIBLE);
			Editor editor = sp.edit();
			int playmode = Profile.getPlayMode(context);
			switch (playmode) {
			case 1:
				soloReplay.setText("全部连播");
				editor.putInt("play_mode", 1);
				break;
			case 2:
				soloReplay.setText("不连播");
				editor.putInt("play_mode", 2);
				break;
			case 3:
				soloReplay.setText("单曲循环");
				editor.putInt("play_mode", 3);
				break;
			}
			editor.commit();
		}
	}
}
