/*
 * Shows a pull-to-refresh grid of videos and hands all data loading to the hosting activity. By
 * default the host is cast to ChannelActivity, and scrolling to the end asks it for the next page.
 * After setRecommandMode the host is cast to RecommandActivity for pull-down refresh instead. Item
 * clicks open the video detail page by vid and send tracking events. The host fills the adapter,
 * then calls onRefreshComplete or one of the empty-view setters; these need onCreateView to have
 * run first.
 */
package com.youku.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.youku.adapter.ChannelGridViewAdapter;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.BaseActivity;
import com.youku.ui.YoukuFragment;
import com.youku.ui.activity.ChannelActivity;
import com.youku.ui.activity.RecommandActivity;
import com.youku.util.Logger;
import com.youku.vo.VideoInfo;

public class ChannelFragment extends YoukuFragment {

	/**
	 * resetAdapter swaps in a new instance, so a reference returned earlier by getAdapter is no
	 * longer the one the grid shows.
	 */
	private ChannelGridViewAdapter gridViewAdapter;
    private PullToRefreshGridView gridView;
    /**
     * This is read when onActivityCreated decides whether to register the paging listener, so it
     * must be set before then for that listener to be skipped.
     */
    private boolean recommandMode = false;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Logger.d("ChannelFragment", "onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        Logger.d("ChannelFragment", "onCreateView");

		View v = inflater.inflate(R.layout.fragment_channel, container,
                false);
		findViewsById(v);
		// The host activity must be a BaseActivity to supply the image worker, or the cast throws.
		gridViewAdapter = new ChannelGridViewAdapter(getActivity(), ((BaseActivity) getActivity()).getImageWorker());
		gridView.setAdapter(gridViewAdapter);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        Logger.d("ChannelFragment", "onActivityCreated");
        if (!recommandMode) {
            // Load the next page once the last item becomes visible
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Scroll callbacks can arrive after the fragment is detached, when there is no
                    // activity to cast.
                    if (getActivity() != null) {
                        // With first 6, visible 4 and total 10, 6 + 4 == 10, so the activity is
                        // asked for data after 10 loaded items; an empty grid (0 + 0 == 0) also
                        // triggers a request with 0.
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            ((ChannelActivity) getActivity()).fetchNextPage(totalItemCount);
                        }
                    }
                }
            });
        }
		super.onActivityCreated(savedInstanceState);
	}

	private void findViewsById(View view) {
		gridView = (PullToRefreshGridView) view
				.findViewById(R.id.channel_gridview);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
                // The flag alone chooses the cast, so a host of the other activity type throws
                // ClassCastException here.
                if(!recommandMode){
                	((ChannelActivity) getActivity())
					.getChannelDataPullDownRefresh();
                }else{
                	((RecommandActivity) getActivity())
					.getChannelDataPullDownRefresh();
                }
			}

			// Paging comes from the scroll listener, not from a pull-up gesture.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                Youku.goDetailByVid(getActivity(),
                        ((VideoInfo) gridViewAdapter.getItem(position)).vid);
				YoukuService
				.getService(ITracker.class)
				.trackCustomEventIgnorResult(
						"频道页视频点击",
						((VideoInfo) gridViewAdapter.getItem(position)).vid,
						"主界面大词页模块");
                // The channel-specific event needs the cid that only ChannelActivity provides, so
                // it is sent in channel mode only, after the general event.
                if(!recommandMode){
                	YoukuService
    				.getService(ITracker.class)
    				.trackCustomEventIgnorResult(
    						"频道页"+((ChannelActivity) getActivity())
    						.getChannelCid()+"视频点击",
    						((VideoInfo) gridViewAdapter.getItem(position)).vid,
    						"主界面大词页模块");
                }

			}
		});
	}

	public ChannelGridViewAdapter getAdapter() {
		return gridViewAdapter;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        Logger.d("ChannelFragment", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Call this once refreshed data has arrived so the grid stops showing its refresh state.
	 */
	public void onRefreshComplete() {
		gridView.onRefreshComplete();
	}

	/**
	 * Returns false and leaves the grid untouched when detached; otherwise the host must be a
	 * ChannelActivity.
	 */
	public boolean resetAdapter() {
        if(getActivity() == null){
            return false;
        }
        gridViewAdapter = new ChannelGridViewAdapter(
                getActivity(), ((ChannelActivity) getActivity())
                        .getImageWorker());

        gridView.setAdapter(gridViewAdapter);
		return true;
	}
	
	public void setVisable() {
		gridView.setVisibility(View.VISIBLE);
	}

	public void setGone() {
		gridView.setVisibility(View.GONE);
	}

	/**
	 * Each call inflates a new empty view and replaces the one the grid shows when it has no
	 * items.
	 */
	public void setEmptyViewNoNet() {
		if (getActivity() != null) {
			View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.filter_empty_view, null);
			((TextView)emptyView.findViewById(R.id.first_line_tv)).setText("无网络连接");
			((TextView)emptyView.findViewById(R.id.second_line_tv)).setText("请检查后重试，先去本地视频看看吧。");
			gridView.setEmptyView(emptyView);
		}
	}

	public void setEmptyView() {
		if (getActivity() != null) {
			View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.filter_empty_view, null);
	        ((TextView)emptyView.findViewById(R.id.first_line_tv)).setText(R.string.filter_no_result_top);
	        ((TextView)emptyView.findViewById(R.id.second_line_tv)).setText(R.string.filter_no_result_bottom);
			gridView.setEmptyView(emptyView);
		}
	}
	/**
	 * The mode is one-way; nothing clears the flag.
	 */
	public void setRecommandMode(){
		recommandMode = true;
	}

}
