/*
 * Shows a paged list of episodes for a detail page: it fetches pages over HTTP, marks the episode
 * the shared player is on, and draws per-episode watch progress read from the local database.
 * Network callbacks post JSON parsing onto the handler. The handler appends results to
 * seriesLists, then calls updatePlayPos and getItemPlayHistory, which posts a percentage list back
 * as message 612 to be written into the items by index. Scrolling to the end calls loadNextPage
 * while fewer than totalCount items are loaded. Both fetch methods read id, playList_id, type and
 * order, which getBundleData sets.
 */
package com.youku.phone.detail;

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
import com.youku.data.SQLiteManager;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.player.BaseMediaPlayer;
import com.youku.player.SoftPlayer;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.VideoInfo;

import java.util.ArrayList;

public class DetailVarietySeriesFragment extends DetailBaseFragment implements
		DetailMessage {

	private DetailLayout detailVideo;
	private int type;
	private View containerView;
	private FragmentActivity context;
	private String id;
	private String playList_id;
	private ArrayList<DetailVideoSeriesList> seriesLists;
	private ListView mListView;
	private DetailVarietyAdapter mAdapter;
	private Handler detailContentHandler;

	/**
	 * Message codes for the fragment's own handler.
	 */
	private static final int SUCCESS_GET_DATA = 5001;
	private static final int FAIL_GET_DATA = 5002;
	private static final int SET_CURRENT_PLAY = 1006;
	private static final int MSG_GET_POS = 5004;
	/**
	 * The first fetch asks for page 1, and every page holds pz items.
	 */
	private int page = 1;
	private int pz = 10;
	private BaseMediaPlayer mediaPlayer = SoftPlayer.getInstance();// 播放器
	private int currentPlayPos = 0;// 当前播放索引
	/**
	 * 1-based index of the item currently marked as playing; -1 or 0 means nothing is marked yet.
	 */
	private int lastPlayPos = -1;// 上次播放索引
	private int completed = 1;// 判断剧集是否完结
	/**
	 * A value of 2 means the list runs in reverse, so player sequence numbers are mapped with
	 * totalCount - seq + 1.
	 */
	private int order = 1;// 判断剧集是否正序或者倒序
	
	/**
	 * Sends message 301 carrying the clicked item. itemClickUserAction removes this runnable
	 * before posting it again, so a burst of clicks within a second sends only the last one.
	 */
	private Runnable mItemClickRunnable = new Runnable() {
		@Override
		public void run() {
			if (detailContentHandler != null && video != null) {
				if (detailContentHandler != null) {
					Message msg = new Message();
					msg.what = 301;
					msg.obj = video;
					detailContentHandler.sendMessage(msg);
				}
			}
		}
	};
	@Override
	public void setDetailContentHandler(Handler handler) {
		this.detailContentHandler = handler;
	}

	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message, success or failure, ends the loading indicator.
			closeLoading();
			switch (msg.what) {
			// Message 100 carries a page loaded by loadNextPage.
			case 100:
				if(seriesLists != null)
					seriesLists.addAll((ArrayList<? extends DetailVideoSeriesList>)msg.obj);
				updatePlayPos();
				try {
					getItemPlayHistory();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Rechecks the play position and history against data already loaded, or shows the
			// empty view if there is none.
			case 302:
				if(seriesLists != null && seriesLists.size() != 0){
					updatePlayPos();
					try {
						getItemPlayHistory();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else{
					setNoResultView();
				}
				break;
			// The first page creates the list when needed. If the first item has limited set to 1,
			// message 20121 is sent to detailContentHandler.
			case SUCCESS_GET_DATA:
				if(seriesLists == null)
					seriesLists = new ArrayList<DetailVideoSeriesList>();
				if(seriesLists != null)
					seriesLists.addAll((ArrayList<? extends DetailVideoSeriesList>)msg.obj);
				if(seriesLists != null && seriesLists.size() != 0){
					DetailVideoSeriesList item = seriesLists.get(0);
					if (item!= null && item.getLimited() == 1) {
						detailContentHandler.sendEmptyMessage(20121);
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
				setNoResultView();
				break;
			case MSG_GET_POS:
				// updatePlayPos reschedules this poll itself through fetchPlayPos while no
				// position has been marked.
				updatePlayPos();
				if (lastPlayPos == 0) {// 没有获取到播放位置
					handler.removeMessages(MSG_GET_POS);
					handler.sendEmptyMessageDelayed(MSG_GET_POS, 20000);
				}
				break;
			case 612:
				// Entry i of hisArrayList belongs to seriesLists item i, because
				// getItemPlayHistory builds the list by walking seriesLists in order.
				if(hisArrayList != null && hisArrayList.size() != 0){
					for(int i = 0; i < hisArrayList.size(); i++){
						seriesLists.get(i).setPlay_history(hisArrayList.get(i));
					}
					refreshListView();
				}
				break;
			default:
				break;
			}
		};
	};
	 
	/**
	 * The last clicked item, read later by mItemClickRunnable.
	 */
	DetailVideoSeriesList video;
	 
	
	@Override
	protected void setNoResultView(){
		if(noresultTextView != null)
			noresultTextView.setText("暂未获取到选集数据");
		super.setNoResultView();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		getArguments();
		
		// Restores the list, order, total and scroll position that onSaveInstanceState stored
		// under the same keys.
		if(savedInstanceState != null){
			seriesLists = savedInstanceState.getParcelableArrayList("seriesLists");
			order = savedInstanceState.getInt("order");
			totalCount = savedInstanceState.getInt("totalCount");
			showPostion = savedInstanceState.getInt("position");
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("seriesLists", seriesLists);
		outState.putInt("order", order);
		outState.putInt("totalCount", totalCount);
		// The first visible row is saved so onResume can scroll back to it after recreation.
		if(mListView != null)
			outState.putInt("position", mListView.getFirstVisiblePosition());
	}
	
	/**
	 * Fetches the first page when nothing is loaded. Otherwise, if no adapter exists yet,
	 * updatePlayPos creates and attaches one before inflateData binds it.
	 */
	@Override
	public void onSelected() {
		commentTabSelected = false;
		if(seriesLists == null || seriesLists.size() == 0 ){
			getSeriesList();
		}
		else {
			if(mAdapter == null)
				updatePlayPos();
			inflateData();
			closeLoading();
		}
	}
	
	/**
	 * First visible row, saved in onPause and restored in onResume.
	 */
	private int showPostion = 0;
	/**
	 * Watch-progress percentages, one per loaded item.
	 */
	private ArrayList<Integer> hisArrayList = new ArrayList<Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		containerView = inflater.inflate(R.layout.detail_variety_series_list,container, false);
		initLayout();
		showLoading();
		return containerView;
	}

	private void initLayout() {
		if (containerView == null) {
			return;
		}
		initLayout(containerView);
		if(noresultTextView != null){
			noresultTextView.setText("暂未获取到选集数据");
		}
		mListView = (ListView) containerView
				.findViewById(R.id.lv_detail_variety_series_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// When offline, only a tip is shown and the click is otherwise ignored.
				if(!Util.hasInternet()){
					Util.showTips(R.string.download_no_network);
				}else {
					if (seriesLists != null && seriesLists.size() != 0) {
						video = seriesLists.get(position);
						itemClickUserAction();
					}
				}
			}
		});
		
		mListView.setOnScrollListener(mScrollListener);
	}
	
	/**
	 * Refreshes progress right away and sends the click to detailContentHandler after a one-second
	 * delay.
	 */
	private void itemClickUserAction() {
		if (handler != null) {
			try {
				getItemPlayHistory();
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.removeCallbacks(mItemClickRunnable);
			handler.postDelayed(mItemClickRunnable, 1000);
		}
	}
	
	/**
	 * Types 405 and 406 load albums by playList_id, and every other type loads the variety list by
	 * id and order. A missing id goes straight to FAIL_GET_DATA. totalCount is read before the
	 * emptiness check, so it is updated even when the page has no items.
	 */
	private void getSeriesList() {
		showLoading();
		String baseurl;
		if(type == 406 || type == 405){
			if (DetailUtil.isEmpty(playList_id)) {
				handler.sendEmptyMessage(FAIL_GET_DATA);
				return;
			}
			baseurl = URLContainer.getAlbumsURL(playList_id, page, pz);
		}else {
			if (DetailUtil.isEmpty(id)) {
				handler.sendEmptyMessage(FAIL_GET_DATA);
				return;
			}
			baseurl = URLContainer.getVarietySeriesListURL(id, page, pz, order);
		}
	
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent httpIntent = new HttpIntent(baseurl);
		httpRequest.request(httpIntent,new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager data) {
				final String str = data.getDataString();
				handler.post(new Runnable() {
					public void run() {
						try {
							JSONObject jsonObject = JSONObject.parseObject(str);
							JSONArray com = jsonObject.getJSONArray("results");
							ArrayList<DetailVideoSeriesList> tmpAL = DetailUtil.getJsonDetailSeriesList(com);
							if (jsonObject.containsKey("total"))
								totalCount = DetailUtil.getJsonInt(jsonObject,"total");

							if (tmpAL == null || tmpAL.size() == 0) {
								handler.sendEmptyMessage(FAIL_GET_DATA);
								return;
							}

							Message msg = new Message();
							msg.obj = tmpAL;
							msg.what = SUCCESS_GET_DATA;
							handler.sendMessage(msg);
						} catch (Exception e) {
							Logger.e("-----------------TAGAGAGAGA",e.toString());
							handler.sendEmptyMessage(FAIL_GET_DATA);
						}
					}
				});
			}

			@Override
			public void onFailed(String msg) {
				DetailUtil.showFailedMsg(msg);
				handler.sendEmptyMessage(FAIL_GET_DATA);
			}
		});
	}
	/**
	 * While nothing is marked, schedules another position check in 20 seconds. Removing pending
	 * checks first keeps at most one queued.
	 */
	private void fetchPlayPos() {
		if (lastPlayPos <= 0) {
			handler.removeMessages(MSG_GET_POS);
			handler.sendEmptyMessageDelayed(MSG_GET_POS, 20000);
		}
	}
	/**
	 * Reads the player's sequence number. For example, with order 2, totalCount 30 and seq 3, pos
	 * becomes 28 and item index 27 is marked after the previous mark is cleared. Positions beyond
	 * the loaded count are skipped, so an episode on an unloaded page stays unmarked. The first
	 * call creates and attaches the adapter. Without any total or items, the empty view is shown
	 * instead.
	 */
	public void updatePlayPos() { // 获取当前播放剧集位置
		if (totalCount > 0 && seriesLists != null && seriesLists.size() != 0) {
			clearNoResultView();
			if(mediaPlayer == null)
				mediaPlayer = SoftPlayer.getInstance();
			if(mediaPlayer != null && mediaPlayer.videoInfo != null){
				int pos = mediaPlayer.videoInfo.getShow_videoseq();
				if(order == 2){
					pos = totalCount - pos + 1;
				}
				if (pos > 0 && pos != lastPlayPos && pos <= seriesLists.size()) {
					if(lastPlayPos > 0){	
						seriesLists.get(lastPlayPos - 1).setIsplaying(0);
					}
					seriesLists.get(pos - 1).setIsplaying(1);
					lastPlayPos = pos;
				}
			}
			if(mAdapter != null)
				mAdapter.notifyDataSetChanged();
			else {
				if(context != null)
					mAdapter = new DetailVarietyAdapter(seriesLists, context);
				if(mListView != null)
					mListView.setAdapter(mAdapter);
			}
			
			fetchPlayPos();
		}else {
			setNoResultView();
		}
	}
	/**
	 * Same steps as updatePlayPos(), but takes the sequence number from the caller instead of the
	 * player.
	 */
	public void updatePlayPos(int pos) { // 获取当前播放剧集位置
		if (totalCount > 0 && seriesLists != null && seriesLists.size() != 0) {
			clearNoResultView();
			if(order == 2){
				pos = totalCount - pos + 1;
			}
			if (pos > 0 && pos != lastPlayPos && pos <= seriesLists.size()) {
				if(lastPlayPos > 0){	
					seriesLists.get(lastPlayPos - 1).setIsplaying(0);
				}
				seriesLists.get(pos - 1).setIsplaying(1);
				lastPlayPos = pos;
			}
			if(mAdapter != null)
				mAdapter.notifyDataSetChanged();
			else {
				if(context != null)
					mAdapter = new DetailVarietyAdapter(seriesLists, context);
				if(mListView != null)
					mListView.setAdapter(mAdapter);
			}
			
			fetchPlayPos();
		}else {
			setNoResultView();
		}
	}

	/**
	 * Rebinds an existing adapter only; creating the adapter is left to updatePlayPos.
	 */
	private void inflateData() {
		if (mListView == null || mAdapter == null) {
			return;
		}
		clearNoResultView();
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * After 300 ms, computes one percentage per item from its stored record. For example, duration
	 * 1200 with playTime 300 gives 300*100/1200 = 25. A missing record, empty duration, or a
	 * non-positive duration or playTime gives 0.
	 */
	private void getItemPlayHistory() throws Exception{
		if(seriesLists != null && seriesLists.size() != 0){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hisArrayList.clear();
					for(DetailVideoSeriesList item : seriesLists){
						VideoInfo info = SQLiteManager.getVideoInfoUseID(item.getId());
						if(info != null){
							if(!DetailUtil.isEmpty(info.duration)){
								int all = Integer.valueOf(info.duration);
								if(all <= 0){
									hisArrayList.add(0);
									continue;
								}
								int his = info.playTime;
								if(his <= 0){
									hisArrayList.add(0);
									continue;
								}
								hisArrayList.add(his*100/all);
							}else {
								hisArrayList.add(0);
							}
						}else {
							hisArrayList.add(0);
						}
					}
					handler.sendEmptyMessage(612);
				}
			}, 300);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		inflateData();
		try {
			getItemPlayHistory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mListView != null)
			mListView.setSelection(showPostion);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mListView != null)
			showPostion = mListView.getFirstVisiblePosition();
	}

	private int currentPage = 1;
	/**
	 * End index that already triggered a load, so repeated scroll callbacks at the same bottom do
	 * not fetch twice.
	 */
	private int mSavedLastVisibleIndex = -1;
	int i = 0;
	private int totalCount = 0;
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}

		// Loads more only when the last row is visible and the loaded count is a whole number of
		// pages. For example, 20 loaded with pz 10 requests page 3, while 25 loaded means the last
		// page was partial and nothing is requested.
		@Override
		public void onScroll(AbsListView view, int startIndex, int visibleCount, int total) {
			int endIndex = startIndex + visibleCount;
			if(visibleCount > 0){
				if (endIndex == total && endIndex != mSavedLastVisibleIndex) {
					mSavedLastVisibleIndex = endIndex;
					if(seriesLists != null && seriesLists.size() < totalCount && seriesLists.size() > 0){
						if( (seriesLists.size() % pz) == 0){
							currentPage = (seriesLists.size() / pz) + 1;
							loadNextPage();
						}
					}
				} 
			}
		}
	};

	/**
	 * Mirrors getSeriesList but for currentPage. Failures send 101, which the handler treats only
	 * as a reason to close loading. A response without "results" sends no message.
	 */
	private void loadNextPage() {
		String baseurl;
		if(type == 406 || type == 405){
			if (DetailUtil.isEmpty(playList_id)) {
				handler.sendEmptyMessage(101);
				return;
			}
			baseurl = URLContainer.getAlbumsURL(playList_id, currentPage, pz);
		}else {
			if (DetailUtil.isEmpty(id)) {
				handler.sendEmptyMessage(101);
				return;
			}
			baseurl = URLContainer.getVarietySeriesListURL(id, currentPage, pz, order);
		}		
		showNextLoading();	
	
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent httpIntent = new HttpIntent(baseurl);
		httpRequest.request(httpIntent,new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager data) {
				hideNextLoading();
				final String str = data.getDataString();
				handler.post(new Runnable() {
					public void run() {
						try {
							JSONObject jsonObject = JSONObject.parseObject(str);
							if (jsonObject.containsKey("results")) {
								JSONArray com = jsonObject
										.getJSONArray("results");
								ArrayList<DetailVideoSeriesList> tmpAL = DetailUtil
										.getJsonDetailSeriesList(com);

								if (tmpAL == null || tmpAL.size() == 0) {
									handler.sendEmptyMessage(101);
									return;
								}

								Message msg = new Message();
								msg.obj = tmpAL;
								msg.what = 100;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							Logger.e("-----------------TAGAGAGAGA",e.toString());
						}
					}
				});
			}

			@Override
			public void onFailed(String msg) {
				hideNextLoading();
				DetailUtil.showFailedMsg(msg);
				handler.sendEmptyMessage(101);
			}
		});
	}
	private void refreshListView() {
		if(mListView == null || mAdapter == null)
			return;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// Drops queued polls, history and click runnables so none of them run after the fragment
		// is destroyed.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		video = null;
		detailVideo = null;
		context = null;
		super.onDestroy();
	}

	@Override
	public void getBundleData(Bundle bundle) {
		if(bundle == null){
			setNoResultView();
			return;
		}
		// show_id is preferred, and fetch_id is used only when show_id is empty.
		if(DetailUtil.isEmpty(bundle.getString("show_id"))){
			id = bundle.getString("fetch_id");
		}else {
			id = bundle.getString("show_id");  // 获取剧集列表和视频列表数据的id
		}
		detailVideo = (DetailLayout) bundle.getSerializable("video");
		if (detailVideo != null) { // 判断视频是否完结
			completed = detailVideo.getComplete();
			
			type = detailVideo.getType();
			playList_id = detailVideo.playList_id;
		}
		// Type 306 and shows that are not complete are listed in reverse order.
		if (type == 306 || completed == 0) {
			order = 2;
		}
	}
}
