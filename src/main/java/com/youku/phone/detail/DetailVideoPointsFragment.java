/*
 * Tab that lists a video's highlight points and lets a tap send one point to the detail page. When
 * selected, it requests the points over HTTP for the id taken from the bundle, unless points are
 * already held or were restored from saved state. The request callback stores the parsed list and
 * posts a success or failure message to handler. The handler closes the loading view and then
 * either fills the list or shows the no-result message. A tap sends message 501 with the point's
 * start value to the handler given through setDetailContentHandler.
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

public class DetailVideoPointsFragment extends DetailBaseFragment implements DetailMessage {

	private View containerView;

	private ListView pointsListView;

	/**
	 * Last tapped point; if points is null when a tap comes, the earlier selection is sent again.
	 */
	private DetailVideoPoint mSelectPoint;

	private ArrayList<DetailVideoPoint> points;

	private String videoid;

	private Handler detailContentHandler;

	private DetailVideoPointsAdapter mAdapter;

	private FragmentActivity thisActivity;

	protected static final int SUCCESS_GET_DATA = 1002;
	protected static final int FAIL_GET_DATA = 2001;

	/**
	 * Built with the fragment, so the request callback can post results here to be handled on that
	 * thread's looper.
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

			default:
				break;
			}
		}
	};

	@Override
	public void setDetailContentHandler(Handler hd) {
		detailContentHandler = hd;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		thisActivity = getActivity();
		if (savedInstanceState != null) {
			// Restored points let onSelected fill the list without a new request.
			points = savedInstanceState.getParcelableArrayList("points");
		}
	}

	@Override
	protected void setNoResultView() {
		if (noresultTextView != null) {
			noresultTextView.setText("该视频还木有热门看点T T");
		}
		super.setNoResultView();
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);
		outstate.putParcelableArrayList("points", points);
	}

	private void initLayout() {
		if (containerView == null) {
			return;
		}
		initLayout(containerView);
		// 获得listview
		pointsListView = (ListView) containerView.findViewById(R.id.lv_detail_video_points_list);
		if (pointsListView != null) {
			pointsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					if (points != null) {
						mSelectPoint = points.get(arg2);
					}

					if (mSelectPoint != null) {
						// 通知详情页跳转到看点位置
						int msec = mSelectPoint.getStart();
						Message msg = new Message();
						// Code 501 with the boxed start value in obj is what the detail content
						// handler receives for each tap.
						msg.what = 501;
						msg.obj = msec;
						// Throws if setDetailContentHandler was never called before the tap.
						detailContentHandler.sendMessage(msg);
					}
				}
			});

		}
	}

	private void inflateData() {
		if (points == null || points.size() == 0) {
			setNoResultView();
			return;
		}

		clearNoResultView();
		// The adapter is built only once, holding the current list; later calls reuse it and
		// refresh.
		if (points != null && mAdapter == null) {
			mAdapter = new DetailVideoPointsAdapter(points, getActivity());
		}

		if (mAdapter != null && pointsListView != null) {
			pointsListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		containerView = inflater.inflate(R.layout.detail_video_points, container, false);
		initLayout();
		// The loading view stays until handler gets a result message, or until onSelected finds
		// points already held.
		showLoading();
		return containerView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Sets the adapter again so rows are rebuilt after the configuration change.
		if (mAdapter != null && pointsListView != null) {
			pointsListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void getPointsData() {
		showLoading();
		showNoWifi();
		String url = URLContainer.getVideoPointURL(videoid);
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent httpReq = new HttpIntent(url);
		httpRequest.request(httpReq, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager result) {
				String dataStr = result.getDataString();
				try {
					// Unparsable JSON throws into the catch below and counts as a failure, the
					// same as an empty result.
					JSONObject jsonResult = JSONObject.parseObject(dataStr);
					JSONArray resultsJarray = jsonResult.getJSONArray("results");
					points = DetailUtil.getJsonVideoPoints(resultsJarray);

					// An empty parsed list is treated as a failure, so the no-result message
					// shows.
					if (points != null && points.size() != 0) {
						handler.sendEmptyMessage(SUCCESS_GET_DATA);
					} else {
						handler.sendEmptyMessage(FAIL_GET_DATA);
					}
				} catch (Exception e) {
					Logger.e("-----------------TAGAGAGAGA", e.toString());
					handler.sendEmptyMessage(FAIL_GET_DATA);
				}
			}

			@Override
			public void onFailed(String result) {
				DetailUtil.showFailedMsg(result);
				handler.sendEmptyMessage(FAIL_GET_DATA);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only after data has been shown once, since mAdapter is set only in inflateData.
		if (mAdapter != null && pointsListView != null) {
			clearNoResultView();
			pointsListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getBundleData(Bundle bundle) {
		if (bundle != null) {
			// Prefers video_id and falls back to fetch_id when it is empty; a null bundle leaves
			// videoid unset and shows the no-result view.
			if (DetailUtil.isEmpty(bundle.getString("video_id"))) {
				videoid = bundle.getString("fetch_id");
			} else {
				videoid = bundle.getString("video_id");
			}
		} else {
			setNoResultView();
		}

	}

	@Override
	public void onSelected() {
		commentTabSelected = false;
		// A request is made only when nothing is held, so returning to the tab reuses earlier or
		// restored points.
		if (points == null || points.size() == 0) {
			getPointsData();
		} else {
			closeLoading();
			inflateData();
		}
	}

}
