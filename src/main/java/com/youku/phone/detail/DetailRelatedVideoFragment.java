/*
 * Shows videos related to the current one and reports taps back to the detail screen.
 * getBundleData stores the video id and type. On the first selection onSelected fetches the list
 * over HTTP; later it reuses the list it holds or restored from saved state. Network callbacks
 * only post SUCCESS_GET_DATA or FAIL_GET_DATA to handler, which closes the loading view and then
 * fills the list or shows the no-result view. A tap records the video id, and after a 500 ms quiet
 * period message 504 with that id goes to detailContentHandler.
 */
package com.youku.phone.detail;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 相关视频
 */
public class DetailRelatedVideoFragment extends DetailBaseFragment implements
		DetailMessage {

    private final static int SUCCESS_GET_DATA = 6006;
	private final static int FAIL_GET_DATA = 6007;
	private FragmentActivity thisActivity;
	private ListView relatedVideoListView;
	private ArrayList<DetailVideoSeriesList> relatedShowsList;
	private String id;
	private int type;
	private View containerView;

	public String getFragmentTitle() {
		return getResources().getString(R.string.detail_related_vedio);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.e("-----------------TAGAGAGAGA",
				"DetailRelatedVideoFragment onActivityCreated");

		thisActivity = getActivity();

		// Restoring the list lets onSelected skip the network request after the fragment is
		// recreated.
		if (savedInstanceState != null) {
			relatedShowsList = savedInstanceState
					.getParcelableArrayList("relatedShowsList");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("relatedShowsList", relatedShowsList);
	}
	
	private void getRelateVideoData(){
		showLoading();
		showNoWifi();
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		// id and type come from getBundleData and are null and 0 if no video object was supplied.
		String url = URLContainer.getRelatedVideoURL(id,type);
		HttpIntent httpIntent = new HttpIntent(url);
		Logger.e(tag, url);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String str = httpRequestManager.getDataString();
				try {
					 JSONObject jsonObject = JSONObject.parseObject(str);
				     // A null or empty parsed list counts as a failure. A response without
				     // "results" still reports success and leaves the earlier list unchanged. A
				     // parse exception also counts as a failure.
				     if (jsonObject.containsKey("results")) {
				      JSONArray jsonArray = jsonObject.getJSONArray("results");
					  relatedShowsList =DetailUtil.getJsonRelateVideo(jsonArray, type);//相关推荐中初始化

					  if (relatedShowsList != null && relatedShowsList.size() != 0) {
						  handler.sendEmptyMessage(SUCCESS_GET_DATA);
					  } else
						  handler.sendEmptyMessage(FAIL_GET_DATA);
				     }else{
						 handler.sendEmptyMessage(SUCCESS_GET_DATA);
					 }
				} catch (Exception e) {
					handler.sendEmptyMessage(FAIL_GET_DATA);
				}
			}
			
			@Override
			public void onFailed(String failReason) {
				// FAIL_GET_DATA is still posted, so the handler closes the loading view.
				DetailUtil.showFailedMsg(failReason);
				handler.sendEmptyMessage(FAIL_GET_DATA);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		containerView = inflater.inflate(
				R.layout.fragment_detail_related_video, container, false);
		initLayout();
		// Loading stays visible until the handler or onSelected calls closeLoading.
		showLoading();
		return containerView;
	}

	private void initLayout() {
		if (containerView != null) {
			initLayout(containerView);
			relatedVideoListView = (ListView) containerView
					.findViewById(R.id.lv_detail_related_video);
			relatedVideoListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Logger.e("-----------------TAGAGAGAGA",
									"on related click " + position);
							// Taps before any data arrives are ignored. position indexes
							// relatedShowsList directly, matching the adapter built from that
							// list.
							if (relatedShowsList != null
									&& relatedShowsList.size() != 0) {
								selvid = relatedShowsList.get(position).getId();

								lastInteractTime = System.currentTimeMillis();
								itemClickUserAction();
							}
						}
					});

		}

	}
	
	String  selvid="";
	String  tag="DetailRelated";
	
	
	private Runnable mItemClickRunnable = new Runnable() {

		@Override
		public void run() {
			// A zero time or an empty id means no tap was recorded, so nothing is sent.
			if (lastInteractTime == 0 || DetailUtil.isEmpty(selvid))
				return;

	                if (detailContentHandler != null) {
	                        Message msg = new Message();
	                        msg.what = 504;
	                        msg.obj = selvid;
	                        detailContentHandler.sendMessage(msg);
	                }
			Logger.e("-----------------TAGAGAGAGA",
					"detailContentHandler.sendMessageDelayed");
		}
	};

	private void itemClickUserAction() {
		if (handler != null) {
			// Removing the pending run first makes this a debounce: three taps 200 ms apart send
			// only the last id, 500 ms after the third tap.
			handler.removeCallbacks(mItemClickRunnable);
			handler.postDelayed(mItemClickRunnable, 500);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
    protected void setNoResultView() {
        if (noresultTextView != null) {
            noresultTextView.setText("该视频还木有相关推荐T T" );
        }
        super.setNoResultView();
    }

	private void inflateData() {
		// A null or empty list shows the no-result view; a non-empty one clears it once the
		// adapter is set.
		if (relatedShowsList == null
				|| relatedShowsList.size() == 0)
			setNoResultView();
		// Without an activity the adapter is not rebuilt, and the previous one, possibly null, is
		// set on the list.
		if (relatedShowsList != null && thisActivity != null)
			maAdapter = new RelatedVideoListAdapter(
					thisActivity, relatedShowsList);
		if (relatedVideoListView != null && relatedShowsList != null) {
			relatedVideoListView.setAdapter(maAdapter);
            if (relatedShowsList.size() != 0)
                clearNoResultView();
		}
	}

	RelatedVideoListAdapter maAdapter;

	@Override
	public void getBundleData(Bundle bundle) {

		if (bundle != null) {
			DetailLayout mVIdeoDetailLayout = (DetailLayout) bundle
					.getSerializable("video");
			// Without a video object, id and type stay unset and the no-result view is shown.
			if (mVIdeoDetailLayout != null) {
				id = mVIdeoDetailLayout.getFetch_id();
				type = mVIdeoDetailLayout.getType();
			}
			else
				setNoResultView();

		}
		else
			setNoResultView();

	}

	/**
	 * The no-argument Handler is bound to the looper of the thread that creates the fragment.
	 * inflateData and setNoResultView therefore run there, not on the thread that delivers the
	 * HTTP callbacks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeLoading();
			switch (msg.what) {
			case SUCCESS_GET_DATA:
	                        inflateData();
				break;
			
			case FAIL_GET_DATA:
				setNoResultView();
				break;

			}
		}
	};


	@Override
	public void onSelected() {
		commentTabSelected = false;
		// Only a null list triggers a fetch. An empty list from an earlier request is shown as no
		// result without a new request.
		if (relatedShowsList == null)
			getRelateVideoData();
		else{
			inflateData();
			closeLoading();
		}
	}

}
