/*
 * Shows the end-of-playback screen. It loads videos related to the incoming vid through
 * YouMayLikeTask, pages them into GridViews inside a ViewPager, and offers replay and next
 * buttons. The handler passed to the task is the only place where the list, the views, the click
 * listeners and the pager are set up, so none of them exist before it runs. Grid taps, replay and
 * next all end in playVideo, which hands the chosen id and a replay flag back to the caller
 * through setResult and closes the activity. Empty results, a parse failure or the handler's other
 * branch close the screen without setting a result.
 */
package com.youku.phone;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.youku.pad.R;
import com.youku.player.data.YouMayLikeList;
import com.youku.player.data.YouMayLikeVideo;
import com.youku.player.phone.YouMayLikeTask;
import com.youku.player.tools.F;
import com.youku.player.ui.YoukuMayLikeAdapter;
import com.youku.ui.BaseActivity;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.List;

public class EndActivity extends BaseActivity {

	/**
	 * Screen width and height in pixels. They are taken from the display metrics on each onCreate
	 * and kept in static fields, so they outlive this instance.
	 */
	public static int WT;
	public static int HT;
	private YouMayLikeList youMayLikeList;
	private ArrayList<GridView> gridViews = new ArrayList<GridView>();
	/**
	 * Also used as the step of the paging loop, so each GridView holds at most this many items.
	 */
	private int pageSize = 8;//每页展示内容数量
	ViewPager viewPager;
	String nowVid, nowtitle;
	/**
	 * Defaults to true when the caller passes no hasNext extra. It only decides whether the next
	 * button is shown.
	 */
	boolean hasNext;
	TextView endPage;
	private PagerAdapter endAdapter;
	private TextView replay;
	private TextView nextplay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取到相关的宽和高
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		WT = dm.widthPixels;
		HT = dm.heightPixels;
		//无标题栏直接全屏了
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//隐藏标题栏
		getSupportActionBar().hide();
		//强制屏幕横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		//获取布局
		setContentView(R.layout.player_activity_end);
		//获取到对应的vid
		nowVid = getIntent().getStringExtra("vid");
		//获取到对应的title
		nowtitle = getIntent().getStringExtra("title");
		//获取到是否有next
		hasNext = getIntent().getBooleanExtra("hasNext", true);

		// Dismissed in both handled branches of the handler below; any other message code leaves
		// it showing.
		YoukuLoading.show(this);
		//开始处理任务
		new YouMayLikeTask(nowVid).execute(new Handler[] { new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// msg.obj carries the result as a JSON string, which is parsed into
				// YouMayLikeList. Any exception from parsing or from view setup is logged and
				// closes the activity.
				case 77:
					YoukuLoading.dismiss();
					try {
						//获取对应字段的内容
						youMayLikeList = JSON.parseObject((String) msg.obj, YouMayLikeList.class);
						//如果结果不为空且其中的内容不为空
						if (youMayLikeList != null
								&& youMayLikeList.results != null
								&& youMayLikeList.results.size() != 0) {
							endPage = (TextView) findViewById(R.id.end_page);
							replay = (TextView) findViewById(R.id.replay);
							nextplay = (TextView) findViewById(R.id.nextplay);
							
							replay.setOnClickListener(getReplayOnclickListener());
							nextplay.setOnClickListener(getNextPlayOnclickListener());
							
							endPage.setVisibility(View.VISIBLE);
							if(!hasNext){
								//没有下一个时只显示重播，并靠右对齐
								replay.setVisibility(View.VISIBLE);
								RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) replay.getLayoutParams();
								layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							}else {
								nextplay.setVisibility(View.VISIBLE);
								replay.setVisibility(View.VISIBLE);
							}
							//获取到作为pager的
							viewPager = (ViewPager) findViewById(R.id.end_pager);
							//获取到对应的尺寸
							int listSize = youMayLikeList.results.size();
							//开始遍历操作，每页一个gridview
							for (int pos = 0; pos < listSize; pos += pageSize) {
								//开始进行布局膨胀，转换为一个view
								final LayoutInflater inflater = getLayoutInflater();
								//找到那个gridview
								GridView gridView = (GridView) inflater.inflate(
										R.layout.gridview_end, null);
								//开始定义一个list
								final List<YouMayLikeVideo> subList = new ArrayList<YouMayLikeVideo>();
								//获取到尺寸
								int relativeSize = youMayLikeList.results.size();
								//如果相对位置在可用范围内容的区间里
								if (pos + pageSize < relativeSize) {
									//从youmaylikelist的位置获取数据
									subList.addAll(youMayLikeList.results.subList(
											pos, pos + pageSize));
								} else {
									// The last page takes the remainder. With 19 results, pos runs
									// 0, 8 and 16; at 16 the check 16 + 8 < 19 fails, so this page
									// gets items 16 to 18. When the size is an exact multiple,
									// such as 16, the second page also lands here, as subList(8,
									// 16).
									subList.addAll(youMayLikeList.results.subList(
											pos, relativeSize));
								}
								
								//定义一个adapter
								YoukuMayLikeAdapter adapter = new YoukuMayLikeAdapter(subList, inflater, getImageWorker());
								//设置adapter
								gridView.setAdapter(adapter);
								//监听
								gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
									@Override
									public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
										// position indexes this page's subList, not the full
										// results, so position 0 on the second page is result 8.
										playVideo(subList.get(position).videoid);
									}
								});
								//添加到ArrayList对象里
								gridViews.add(gridView);
							}

							// The pages are the prebuilt GridViews. instantiateItem adds a page
							// and returns that same view as its key, which is why isViewFromObject
							// can compare by identity.
							endAdapter = new PagerAdapter() {

								@Override
								public Object instantiateItem(View container, int position) {
									((ViewPager) container).addView(gridViews.get(position), 0);
									return gridViews.get(position);
								}

								@Override
								public void destroyItem(View container, int position,
										Object view) {
									((ViewPager) container)
											.removeView(gridViews.get(position));
								}

								@Override
								public boolean isViewFromObject(View view, Object object) {
									return view == object;
								}

								@Override
								public int getCount() {
									return gridViews.size();
								}
							};
							//设置
							viewPager.setAdapter(endAdapter);
							viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
								@Override
								public void onPageScrolled(int arg0, float arg1, int arg2) {
								}

								@Override
								public void onPageSelected(int position) {
									// Page numbers are shown 1-based, so position 0 reads - 1 -.
									endPage.setText("- "+(position+1)+" -");
								}

								@Override
								public void onPageScrollStateChanged(int arg0) {
								}
							});
						} else {
							// A missing or empty result list closes the screen without showing
							// anything.
							finish();
						}
					} catch (Exception e) {
						Logger.e(F.TAG_GLOBAL, "EndActivity#handleMessage()", e);
						finish();
					}
					break;
				// The other handled code shows the weak-network tip and closes the screen.
				case 78:
					YoukuLoading.dismiss();
					Util.showTips(R.string.weak_network);
					finish();
					break;
				}
			}
		} });
	}
	
	private View.OnClickListener getNextPlayOnclickListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up the entry after nowVid in the loaded list. A null return, as after
				// onDestroy or on an empty list, makes the tap do nothing.
				YouMayLikeVideo nextVideo = getNextVideo(nowVid);
				if(nextVideo != null){
					playVideo(nextVideo.videoid);
				}
			}
		};
	}
	
	private View.OnClickListener getReplayOnclickListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends nowVid back with the replay flag set to true.
				playVideo(nowVid,true);
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the list makes any later getNextVideo call return null.
		youMayLikeList = null;
	}
	
	/**
	 * 获取下一个视频，列表为空或出错时返回null，
	 * 找不到下一个时返回列表中的第一个视频
	 * @param vid
	 */
	private YouMayLikeVideo getNextVideo(String vid) {
		// Example with results a, b, c: vid b returns c. Vid c has no successor, so the loop ends
		// and a is returned, the same as for a vid that is not in the list. A null vid throws on
		// vid.equals, and the catch turns that into null.
		try {
			//如果该列表为空，返回null
			if(youMayLikeList == null ||  youMayLikeList.results == null || youMayLikeList.results.isEmpty()){
				return null;
			}
			//取出vid，判断是否相等，如果相等则返回下一个位置的视频
			for (int i = 0; i < youMayLikeList.results.size(); i++) {
				if (vid.equals(youMayLikeList.results.get(i).videoid)) {
					if (i + 1 < youMayLikeList.results.size()) {
						return youMayLikeList.results.get(i + 1);
					}
				}
			}
		} catch (Exception e) {
			Logger.e(F.TAG_GLOBAL, "EndActivity#getNextVideo()", e);
			return null;
		}
		return youMayLikeList.results.get(0);
	}
	
	private void playVideo(String vid,boolean replay){
		//判断是否有网
		if(!Util.hasInternet()){
			Util.showTips(R.string.download_no_network);
			return;
		}
		//确定标记和判断是否应该为重复
		Intent intent = new Intent();
		// The extras video_id and replay travel back with result code 202 to whichever activity
		// started this one for a result.
		intent.putExtra("video_id", vid);
		intent.putExtra("replay", replay);
		//设置返回结果
		setResult(202, intent);
		//结束后关闭
		finish();
	}
	
	private void playVideo(String vid){
		// Grid taps and the next button go through this overload, so they send replay as false.
		playVideo(vid,false);
	}

	@Override
	public String getPageName() {
		return null;
	}


}
