/*
 * Shows the user's favorite videos in a pull-to-refresh grid, loaded page by page from the
 * network, with an edit mode in which tapping an item deletes it. onCreateView either restores the
 * Channel and edit mode from a saved Bundle or builds a new Channel and requests page 1. Scrolling
 * near the end requests the next page, and a pull refresh or a successful delete reloads page 1.
 * The Channel's nowPage, nowSize, totalVideo and isFetching fields are shared state between the
 * scroll listener, refresh, delete and the request callbacks, and isFetching keeps two requests
 * from overlapping.
 */
package com.youku.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.youku.adapter.MyFavoriteGridViewAdapter;
import com.youku.http.ParseJson;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.YoukuFragment;
import com.youku.ui.activity.MyFavoritePageActivity;
import com.youku.util.F;
import com.youku.util.Util;
import com.youku.vo.Channel;
import com.youku.vo.VideoInfo;
import com.youku.widget.YoukuDialog;
import com.youku.widget.YoukuLoading;

public class MyFavoritePageFragment extends YoukuFragment{

	public final static int DLG_NETWORK_ERROR = 1;
	
	private PullToRefreshGridView gridView;
	private MyFavoriteGridViewAdapter gridViewAdapter;
	
	/**
	 * Holds the video list and paging counters that every listener and callback reads;
	 * onSaveInstanceState stores it as the "data" parcelable.
	 */
	private Channel favoriteChannel;

	private ITracker tracker;//统计
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		tracker = YoukuService.getService(ITracker.class);
		
		View v = inflater.inflate(R.layout.fragment_myfavorite, container, false);
		// findViewsById must run before initGridView, because initGridView sets the adapter and
		// listeners on gridView.
		findViewsById(v);
		initGridView();
		
		// A non-null Bundle means the fragment was recreated, for example after rotation, so data
		// comes from the Bundle and no request is sent.
		if(savedInstanceState != null) {
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				tracker.trackCustomEventIgnorResult("收藏页竖屏切换横屏", "主界面个人中心");
			}else{
				tracker.trackCustomEventIgnorResult("收藏页横屏切换竖屏", "主界面个人中心");
			}
			//如果不为空，表明系统重起，直接从Bundle取回数据
			favoriteChannel = (Channel) savedInstanceState.get("data");
			misEditMode = savedInstanceState.getBoolean("isEditmode", false);
			// nowSize is rebuilt from the restored list, and isFetching is cleared because a value
			// saved as true would make the scroll listener return early and refresh only show a
			// tip.
			favoriteChannel.nowSize = favoriteChannel.videoList.size();
			favoriteChannel.isFetching = false;
			if(favoriteChannel.videoList.size() == 0){
				//空列表延时设置
				Handler handler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						gridViewAdapter.setList(favoriteChannel.videoList);
						return false;
					}
				});
				// An empty restored list is handed to the adapter after a 500 ms delay instead of
				// right away.
				Message msg = handler.obtainMessage();
				handler.sendMessageDelayed(msg, 500);
			}else{
				gridViewAdapter.setList(favoriteChannel.videoList);
			}
			gridView.onRefreshComplete();
			// Pushes the restored edit mode into the adapter so the grid is drawn in the right
			// mode.
			setMisEditMode(misEditMode);
		}else {//从网络获取数据
			initVariable();
			// nowPage is 1 here, so the first page is requested and the list is cleared.
			requestDataList(favoriteChannel.nowPage, true);
		}
		return v;
		
	}
	
	@Override
	public void onStart() {
		// In edit mode the hosting activity is told again on start, so its edit state matches the
		// fragment.
		if(misEditMode){
			((MyFavoritePageActivity)getActivity()).setEditFavorite(misEditMode);
			gridViewAdapter.notifyDataSetChanged();
		}
		super.onStart();
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (favoriteChannel != null) {			
			outState.putParcelable("data", favoriteChannel);
			outState.putBoolean("isEditmode", misEditMode);
		}
		// Ends any running pull-refresh animation and loading dialog before the state is saved.
		gridView.onRefreshComplete();
		YoukuLoading.dismiss();
		super.onSaveInstanceState(outState);
	}
	
	private void initGridView(){
		// Casts the host to MyFavoritePageActivity to get its image worker, so this fragment only
		// works inside that activity.
		gridViewAdapter = new MyFavoriteGridViewAdapter(
				getActivity(), ((MyFavoritePageActivity)getActivity()).getImageWorker());
		
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnItemClickListener(new FavoriteClickListener());
		gridView.setOnRefreshListener(new FavoriteOnRefreshListener());
		gridView.setOnScrollListener(new FavoriteOnScrollListener());
	}
	private void initVariable(){
		// 初始VideoList数据列表
		favoriteChannel = new Channel(getString(R.string.fav_myfavorite));
		favoriteChannel.nowPage = 1;
		favoriteChannel.Pagesize = 30;
		// The URL carries the page size and ends so that a page number can be added;
		// requestDataList appends it, for example url + "2" for page 2.
		favoriteChannel.url = URLContainer.getFavoriteURLHD(favoriteChannel.Pagesize + "");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void findViewsById(View view) {
		gridView = (PullToRefreshGridView)view.findViewById(R.id.myfavorite_gridview);
	}
	
	class FavoriteClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int itemPosition, long id) {
			final VideoInfo vi = (VideoInfo) gridViewAdapter.getItem(itemPosition);
			// Items with a null or empty vid are ignored in both modes.
			if(vi != null && vi.vid != null && !"".equalsIgnoreCase(vi.vid)){
				if(misEditMode){
					//删除按钮监听
					tracker.trackCustomEventIgnorResult("收藏页删除", "主界面个人中心");
					final int position = itemPosition;
					final YoukuDialog myDialog= new YoukuDialog(getActivity(), YoukuDialog.TYPE.normal);					
					myDialog.setNormalPositiveBtn(R.string.cancel, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					});
					myDialog.setNormalNegtiveBtn(R.string.confirm, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
							tracker.trackCustomEventIgnorResult("收藏页删除确定", "主界面个人中心");
							// The counters drop by one here, before delete runs, so the scroll
							// check nowSize < totalVideo sees the smaller totals.
							favoriteChannel.nowSize--;
							favoriteChannel.totalVideo--;
							delete(vi, position);
						}
					});
					myDialog.setMessage(R.string.delete_my_tag_message);
					myDialog.setTitle(R.string.mycenter_favorite_delete_dialog_title);
					myDialog.show();
				}else{
					//播放
					tracker.trackCustomEventIgnorResult("收藏中视频播放", vi.vid, "主界面个人中心");
					Youku.goDetailByVid(getActivity(), vi.vid, true);
				}
			}
		}
	}
	
	
	private void requestDataList(final int page, final boolean refresh) {
		
		// Set before the request so the scroll listener and refresh do not start a second one;
		// both callbacks clear it.
		favoriteChannel.isFetching = true;
		// A page-1 load starts from an empty list, which is how refresh and reload after a delete
		// replace old data.
		if (page == 1) {
			favoriteChannel.videoList.clear();
		}
		YoukuLoading.show(getActivity());
		final boolean shallRefresh = refresh;
		final int firstpage = page;		
		HttpRequestManager dataRequest = new HttpRequestManager();
		dataRequest.request(new HttpIntent(favoriteChannel.url + page, true),
				new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager request) {
				YoukuLoading.dismiss();
				ParseJson pj = new ParseJson(request.getDataString(), favoriteChannel);
				pj.parseFav(shallRefresh);						
				// nowSize follows the parsed list size, and the scroll listener uses it to decide
				// when to load more.
				favoriteChannel.nowSize = favoriteChannel.videoList.size();
				favoriteChannel.isFetching = false;	
				// An empty result undoes the page increment so the same page can be asked for
				// again, and only a first-page load shows the empty tip.
				if(favoriteChannel.videoList == null || favoriteChannel.videoList.size() == 0){
					if(favoriteChannel.nowPage > 1){
						favoriteChannel.nowPage --;
					}
					if(firstpage == 1){
						Util.showTips(R.string.mycenter_favorite_empty);
					}
				}
				gridViewAdapter.setList(favoriteChannel.videoList);
				gridViewAdapter.notifyDataSetChanged();
				if(firstpage == 1){
					gridView.setAdapter(gridViewAdapter);
				}
				gridView.onRefreshComplete();
				
			}
			
			@Override
			public void onFailed(String failReason) {
				YoukuLoading.dismiss();
				gridView.onRefreshComplete();
				try {
					// Undoes the nowPage increment made by the scroll listener, so a later scroll
					// retries the failed page.
					if(favoriteChannel.nowPage != 1){
						favoriteChannel.nowPage --;
					}
					favoriteChannel.isFetching = false;	
					handleGetDataFail(failReason);							
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	private void handleGetDataFail(String failReason) {
		// Failure reasons are matched by exact text; any other text shows the generic no-content
		// tip.
		if (failReason.equals("咦，暂时没有获取到数据，请稍后再试。")) {
			Util.showTips(R.string.mycenter_upload_update_fail);
		} else if (failReason.equals("无网络连接，请检查后重试，先去本地视频看看吧。")) {
			Util.showTips(R.string.common_no_network);
		} else {
			Util.showTips(R.string.common_no_content);
		}
	}
	
	private void delete(VideoInfo info, final int position){
		// Without network nothing is removed and only a tip is shown.
		if(!F.hasInternet(getActivity())){
			// 没网络
			Util.showTips(R.string.common_no_network);
		}else if(info == null || info.vid == null || info.vid.length() == 0) {
			return;
		}else{

			// The item is removed from the adapter's list by its position before the server
			// answers, so the grid updates at once.
			gridViewAdapter.getList().remove(position);
			gridViewAdapter.notifyDataSetChanged();
			//请求删除视频接口
			
			YoukuLoading.show(getActivity());
			HttpRequestManager dataRequest = new HttpRequestManager();
			dataRequest.request(new HttpIntent(URLContainer.getDelFavoriteURL(info.vid), "POST", true),
					new IHttpRequest.IHttpRequestCallBack() {

						@Override
						public void onSuccess(HttpRequestManager request) {
							YoukuLoading.dismiss();
							// After the server confirms, paging restarts from page 1 and the whole
							// list is reloaded.
							favoriteChannel.nowPage = 1;
							requestDataList(1, true);
						}

						@Override
						public void onFailed(String failReason) {
							YoukuLoading.dismiss();
						}
					});
		}
	}
	
	class FavoriteOnScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			//只剩下3条时加载下一页
			int lastVisibleItem = firstVisibleItem + visibleItemCount;
			
			//防止重复请求
			if (favoriteChannel.isFetching) {
				return;
			}
						
			if ( lastVisibleItem >=  favoriteChannel.nowSize - 3 
					&& !favoriteChannel.isFetching 
					&& favoriteChannel.nowSize < favoriteChannel.totalVideo) {
				// The page number goes up before the request; the success callback on an empty
				// result or onFailed lowers it again.
				favoriteChannel.nowPage += 1;
				requestDataList(favoriteChannel.nowPage, true);
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
	}

	class FavoriteOnRefreshListener<GridView> implements PullToRefreshBase.OnRefreshListener<View>{
		@Override
		public void onRefresh(PullToRefreshBase<View> refreshView) {
			refresh();
		}		
	}
    
    /**
     * Shows a tip when there is no network or a request is already running; otherwise it reloads
     * from page 1. Each branch that does not send a request ends the pull animation itself.
     */
    public void refresh(){
    	
    	if(this.getActivity() != null && !F.hasInternet(this.getActivity())){
			Util.showTips(R.string.common_no_network);
			gridView.onRefreshComplete();
		}else if (favoriteChannel.isFetching) {			
			Util.showTips(R.string.mycenter_refresh_tip_request);
			gridView.onRefreshComplete();
		} else if (!favoriteChannel.isFetching) {
			favoriteChannel.nowPage = 1;
			requestDataList(favoriteChannel.nowPage, true);
		}
    }
    
    /**
     * Edit-mode flag; it is saved under "isEditmode", and setMisEditMode sends it to the adapter.
     */
    private boolean misEditMode = false;
    
	public boolean isMisEditMode() {
		return misEditMode;
	}
	
	//由activity调用改变
	public void setMisEditMode(boolean misEditMode) {
		this.misEditMode = misEditMode;
		gridViewAdapter.setmIsEditMode(misEditMode);
		gridViewAdapter.notifyDataSetChanged();
	}
}
