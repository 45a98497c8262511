/*
 * Shows a pull-to-refresh grid of ranked videos for the category currently chosen in the hosting
 * ChannelRankActivity. changeChannle builds the ranking URL from that category with a count of 50,
 * and requestDataList fetches it asynchronously. The callbacks replace channelRank with the parsed
 * result and push its results into the adapter. channelRank is shared state: its isFetching flag
 * is set when a request starts and cleared on success, failure or state saving, which lets refresh
 * turn away overlapping pulls. On recreation the saved list is shown, or refetched after 500 ms if
 * it was empty.
 */
package com.youku.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.youku.adapter.ChannelRankGridViewAdapter;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.YoukuFragment;
import com.youku.ui.activity.ChannelRankActivity;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.ChannelRank;
import com.youku.vo.ChannelRankItem;
import com.youku.widget.YoukuLoading;

public class ChannelRankFragment extends YoukuFragment {
	private static final String TAG = "ChannelRankFragment";
	private PullToRefreshGridView gridView;
	private ChannelRankGridViewAdapter gridViewAdapter;
	/**
	 * Holds the request URL, the in-flight flag and the results; a successful parse replaces the
	 * whole object, so code must reread this field rather than keep an old reference.
	 */
	private ChannelRank channelRank;
	
	public static final int DLG_NETWORK_ERROR = 1;

	private ITracker tracker;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_channel_rank, container, false);
		// The tracker is used only by the item click listener.
		tracker = YoukuService.getService(ITracker.class);
		// findViewsById must come first because initGridView dereferences gridView; initVariable
		// then gives a fresh empty ChannelRank that restored state may overwrite.
		findViewsById(v);
		initGridView();
		initVariable();
		getActivity().getIntent();
		if (savedInstanceState != null) {
			// Read back under the same "data" key that onSaveInstanceState writes.
			channelRank = (ChannelRank) savedInstanceState.get("data");
			if (channelRank.results.size() == 0) {
				((ChannelRankActivity) getActivity()).refreshFilterPopView();
				// The filter popup is refreshed at once, while the refetch with a cleared list is
				// posted to run 500 ms later on this thread.
				Handler h = new Handler(new Handler.Callback() {
					public boolean handleMessage(Message msg) {
						changeChannle(true);
						return false;
					}
				});
				Message msg = h.obtainMessage();
				h.sendMessageDelayed(msg, 500);
			} else {
				gridViewAdapter.setList(channelRank.results);
			}
		}
		return v;
	}

	 @Override
	 public void onSaveInstanceState(Bundle outState) {
	  if (channelRank != null) {
	   // Cleared before saving so the restored copy does not look mid-fetch, which would make
	   // refresh reject every pull.
	   channelRank.isFetching = false;
	   outState.putParcelable("data", channelRank);
	  }
	  gridView.onRefreshComplete();
	  super.onSaveInstanceState(outState);
	 }
	
	private void initGridView () {
		// The cast assumes the host is ChannelRankActivity, whose image worker the adapter uses to
		// load pictures.
		gridViewAdapter = new ChannelRankGridViewAdapter(getActivity(),((ChannelRankActivity) getActivity()).getImageWorker());
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnItemClickListener(new ChannelRankClickListener());
		gridView.setOnRefreshListener(new ChannelRankOnRefreshListener());
	}
	private void initVariable() {
		channelRank = new ChannelRank();
	}
	public void changeChannle(boolean clearList) {
		try {
			// The count is fixed at 50; an exception while building the URL or starting the
			// request is only logged, and the filter data request still goes out whenever the
			// fragment is attached.
			channelRank.url = URLContainer.getChannelRankURL(((ChannelRankActivity) getActivity()).category, 50);
			requestDataList(clearList);
		} catch (Exception e) {
			Logger.d(TAG, "EXCEPTION channelRank ==========change channe");
		}
		if (getActivity() != null)
			((ChannelRankActivity) getActivity()).requestFilterDataList();
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
	   super.onActivityCreated(savedInstanceState);
	 }
	
	private void findViewsById(View view){
		gridView = (PullToRefreshGridView) view.findViewById(R.id.channelrank_gridview);
	}
	
	private void requestDataList (final boolean clear){
		channelRank.isFetching = true;
		// With clear true (a channel change) the grid is emptied and a loading overlay shown; with
		// false (pull refresh) the old items stay visible until the reply arrives.
		if (clear){
			channelRank.results.clear();
			gridViewAdapter.setList(channelRank.results);
		}
		if (clear){
			YoukuLoading.show(getActivity());
		}
		HttpRequestManager rm = new HttpRequestManager();
		rm.request(new HttpIntent(channelRank.url),
                new IHttpRequest.IHttpRequestCallBack(){
                    @Override
                    public void onSuccess(HttpRequestManager rm) {
                    	YoukuLoading.dismiss();
                    	try{
    						// If parsing throws, channelRank keeps the previous object, and the
    						// finally block still clears its flag and redisplays it.
    						channelRank = JSON.parseObject(rm.getDataString(), ChannelRank.class);
    					}catch(Exception e){
    						Logger.d(TAG, "filterData parse exception");
    					}finally{
    						//空的返回数据解析为null
    						if (channelRank == null)
    							channelRank = new ChannelRank();
    						channelRank.isFetching = false;
    						gridViewAdapter.setList(channelRank.results);
    		                  //如果数据为空，显示暂无内容提示
    						if(channelRank == null || channelRank.results == null || channelRank.results.size() <= 0)
    							Util.showTips(R.string.common_no_content);
    						gridViewAdapter.notifyDataSetChanged();
    						gridView.setAdapter(gridViewAdapter);
    						gridView.onRefreshComplete();
    					}
                    }
                    @Override
                    public void onFailed(String showMsg) {
                    	// On failure the overlay and pull spinner stop, the list is emptied, and a
                    	// tip is chosen from the failure message.
                    	YoukuLoading.dismiss();
                    	gridView.onRefreshComplete();
                        try {
                            channelRank.isFetching = false;
                            channelRank.results.clear();
                        	gridViewAdapter.setList(channelRank.results);
    						gridViewAdapter.notifyDataSetChanged();
    						handleGetDataFail(showMsg);
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
                    }
                });
	}
	/**
	 * Picks a tip by exact text match against two fixed messages: the first gives the
	 * update-failed tip, the second the no-network tip, and any other text the no-content tip.
	 */
	private void handleGetDataFail(String showMsg){
        //暂时获取不到数据
        if (showMsg.equals("咦，暂时没有获取到数据，请稍后再试。"))
        	Util.showTips(R.string.mycenter_upload_update_fail);
        //无网络连接
        else if (showMsg.equals("无网络连接，请检查后重试，先去本地视频看看吧。"))
        	Util.showTips(R.string.common_no_network);
        //无内容
        else 
        	Util.showTips(R.string.common_no_content);
	}
	public void refresh() {
		// Checks run in order: no network (only while attached), then a fetch already running,
		// else a refetch that keeps the list; each rejected path ends the pull animation so it
		// does not hang.
		if (getActivity() != null && (Util.hasInternet() == false)) {
			Util.showTips(R.string.common_no_network);
			gridView.onRefreshComplete();
		} else if (channelRank.isFetching) {
			Util.showTips(R.string.mycenter_refresh_tip_request);
			gridView.onRefreshComplete();
		} else {
			if (getActivity() != null)
				((ChannelRankActivity) getActivity()).refreshFilterPopView();
			changeChannle(false);
		}
	}
	 class ChannelRankOnRefreshListener  <GridView> implements PullToRefreshBase.OnRefreshListener<View>{
         /**
          * Forwards the pull gesture to refresh.
          */
         public void onRefresh(PullToRefreshBase<View> refreshView) {
        	 refresh();
         }
	}
	
	class ChannelRankClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Items are looked up by grid position; an item with a null or empty tid is ignored.
			// For rank 3 the second event name is built with the number 3 inside it.
			ChannelRankItem vi= (ChannelRankItem)gridViewAdapter.getItem(arg2);
			if(vi != null && vi.tid != null && !"".equals(vi.tid)){
				tracker.trackCustomEventIgnorResult("排行视频播放点击", vi.tid, "排行榜");
				tracker.trackCustomEventIgnorResult("排行名次位" + vi.rank + "视频点击", "排行榜");
				Youku.goDetailByVid(getActivity(), vi.tid);
			}
		}
	}
}
