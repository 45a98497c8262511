/*
 * Shows an editor's recommended video list for the channel id passed in the launching intent,
 * inside a ChannelFragment switched to recommend mode. onCreate reads the intent extras and sets
 * up the views, then either restores the list from the Bundle or fetches it. The request callback
 * parses the JSON and gives the list to the fragment's adapter. A pull-down refresh sends the same
 * request without the loading indicator and tells the fragment when it has finished. Failures are
 * turned into a tip based on their message text.
 */
package com.youku.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.youku.http.ParseJson;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.ui.BaseActivity;
import com.youku.ui.fragment.ChannelFragment;
import com.youku.util.Util;
import com.youku.vo.Channel;
import com.youku.vo.VideoInfo;
import com.youku.widget.YoukuDialog;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

public class RecommandActivity extends BaseActivity {
	/**
	 * Channel id from the "tid" extra, used to build the recommend URL for both requests.
	 */
	private String cid;
	private ImageSwitcher leftBtn;
	private ImageButton favBtn;
	private ImageSwitcher btnSwitch;
	/* 当前要显示的频道名称及频道id */
	private Channel channel;
	private TextView title;
	/* 频道对应的布局fragment */
	private ChannelFragment fragment;
	private String titleText;
	private ArrayList<VideoInfo> recommandList;
	private YoukuDialog myDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommand);
		// initVariable must run first, because initViews sets the title from titleText.
		initVariable();
		initViews();
		// A restored list that is missing or empty triggers a fresh fetch; a non-empty one is
		// shown without any request.
		if (savedInstanceState != null) {
			recommandList = savedInstanceState.getParcelableArrayList("recommandList");
			if (recommandList != null) {
				fragment.getAdapter().setList(recommandList);
			}
			if (recommandList == null || recommandList.size() == 0) {
				getRecommandData();
			}
		} else {
			getRecommandData();
		}
	}

	private void initViews() {
		leftBtn = (ImageSwitcher) findViewById(R.id.left_button);
		favBtn = (ImageButton) findViewById(R.id.fav_btn);
		btnSwitch = (ImageSwitcher) findViewById(R.id.btn_switch);
		leftBtn.setVisibility(View.INVISIBLE);
		favBtn.setVisibility(View.INVISIBLE);
		btnSwitch.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.sub_title);
		fragment = (ChannelFragment) getSupportFragmentManager()
				.findFragmentById(R.id.channel_fragment);
		// Puts the shared channel fragment into its recommend layout before any list is given to
		// its adapter.
		fragment.setRecommandMode();
		title.setText(titleText);
	}
	private void initVariable() {
		titleText =getIntent().getStringExtra("title");
		cid = getIntent().getStringExtra("tid");
	}

	private void getRecommandData() {
		// The loading indicator shown here is dismissed on both success and failure.
		YoukuLoading.show(this);
		HttpRequestManager request = new HttpRequestManager();
		request.request(new HttpIntent(URLContainer.getRecommandUrl(cid)),
				new IHttpRequest.IHttpRequestCallBack() {

					@Override
					public void onSuccess(HttpRequestManager request) {
						ParseJson parseJson = new ParseJson(
								request.getDataString());
						recommandList =parseJson.parseRecommandList();
						fragment.getAdapter().setList(recommandList);
						YoukuLoading.dismiss();
					}

					@Override
					public void onFailed(String failReason) {
						handleGetDataFail(failReason);
					}
				});
	}

	/**
	 * Compares failReason with two exact messages: the one saying no data was obtained gives the
	 * weak-network tip, and the one saying there is no connection gives the no-network tip. Any
	 * other text gives the generic error; in every case the loading indicator is dismissed.
	 */
	private void handleGetDataFail(String failReason) {
		if (failReason.equals("咦，暂时没有获取到数据，请稍后再试。")) {
			Util.showTips(R.string.weak_network);
		} else if (failReason.equals("无网络连接，请检查后重试，先去本地视频看看吧。")) {
			Util.showTips(R.string.common_no_network);
		} else {
			Util.showTips(R.string.network_error);
		}
		YoukuLoading.dismiss();
	}
	/**
	 * Sends the same request as getRecommandData but shows no loading indicator, and calls
	 * onRefreshComplete on both success and failure so the fragment can end its refresh state.
	 */
	public void getChannelDataPullDownRefresh() {
		HttpRequestManager request = new HttpRequestManager();
		request.request(new HttpIntent(URLContainer.getRecommandUrl(cid)),
				new IHttpRequest.IHttpRequestCallBack() {

					@Override
					public void onSuccess(HttpRequestManager request) {
						ParseJson parseJson = new ParseJson(
								request.getDataString());
						recommandList=parseJson.parseRecommandList();
						fragment.getAdapter().setList(recommandList);
						fragment.onRefreshComplete();
						YoukuLoading.dismiss();
					}

					@Override
					public void onFailed(String failReason) {
						handleGetDataFail(failReason);
						fragment.onRefreshComplete();
					}
				});
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The saved list is null if no fetch has succeeded yet; dismissing the loading indicator
		// here keeps it from staying up across a restart.
		outState.putParcelableArrayList("recommandList", recommandList);
		YoukuLoading.dismiss();
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is returned to the caller every time back is pressed.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	public void clickMoreChannelBtn(View view) {

	}
	@Override
	public String getPageName() {
		return "编辑推荐页";
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if(Build.VERSION.SDK_INT >=11){
			getSupportMenuInflater().inflate(R.menu.home_mainpage, menu);
		}else{
			getSupportMenuInflater().inflate(R.menu.home_lowversion, menu);
		}
		setupSearchMenuItem(menu);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return true;
	}

}
