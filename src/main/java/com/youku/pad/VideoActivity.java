/*
 * Shows one video channel as a paged grid, with a horizontal genre strip and three order buttons,
 * inside a parent ActivityGroup. The data tasks report back through the handler. Code 301
 * refreshes the grid, 300 reports a failure, and 100, 101, 111 and 112 open the detail popup or
 * the Detail screen. Scrolling the grid to rest near its end loads the next page. Changing genre
 * or order rebuilds the channel from the static cid and ob and fetches again. Opening Detail, and
 * the back key, replace the parent's jxcontent container with the new activity's decor view.
 */
package com.youku.pad;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.pad.adapter.DetailPopWindow;
import com.youku.pad.adapter.GridViewAdapter;
import com.youku.pad.adapter.TextListAdapter;
import com.youku.pad.data.Channel;
import com.youku.pad.data.DataPackage;
import com.youku.pad.data.TypeBean;
import com.youku.pad.task.FetchTask;
import com.youku.pad.task.TypeAreaTask;

import java.util.ArrayList;

public class VideoActivity extends Activity 
											implements
											AbsListView.OnScrollListener {
	/**
	 * Static, so the chosen genre id outlives this instance; init falls back to the first genre id
	 * only while it is null or empty.
	 */
	private static String cid;
	RelativeLayout container;
	private Channel channel;
	View view;
	private GridView gridview;
	private GridViewAdapter gridViewAdapter;
	private HorizontialListView genreListView;
	private TextListAdapter genreAdapter;
	public static VideoActivity this_;
	/**
	 * Read from the launch extras in onCreate and passed on to Detail as "state".
	 */
	public static int state;
	boolean beOnPause = false;
	boolean sotpMessage = false;
	private DataPackage cur_data;
	private DetailPopWindow detailPopWindow;
	private PopupWindow popupWindow;
	private int position;
	/**
	 * Set before a fetch shows the shared loading dialog; handler cases 300 and 301 close the
	 * dialog only while this is true.
	 */
	private boolean isLoadDialogShow;
	private int firstVisibleItem;

	private int visibleItemCount;
	/**
	 * Set true by reFetchData and back to false by the next scroll-driven fetch check, so case 301
	 * re-binds the channel to the adapter only after a genre or order change.
	 */
	private static boolean removegrid = false;
	
	TextView zx;
	TextView zr;
	TextView zc;
	// 最新 最热 最全
	private static int ob = 2;
	/**
	 * Case 301 sets this to true and no shown code clears it, so case 300 shows the retry toast
	 * whenever the network is up.
	 */
	private boolean haveOneChance=true;
	

	/**
	 * Static index of the highlighted genre; onResume re-applies it because the adapter is rebuilt
	 * when the activity is recreated.
	 */
	public static int cur_genre=0;
	
	private Message pausedMessage;
	/**
	 * Messages that arrive while paused are not handled. Only the last message is kept, and
	 * onPostResume re-sends it with its what, obj and arg1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			F.ot("msg=-----------"+msg.what);
			if(beOnPause){
				sotpMessage = true;
				pausedMessage = Message.obtain(msg);
				super.handleMessage(msg);
				return;
			}
			// Cases 111 and 112 reuse cur_data left by an earlier 100 or 101 message, so they rely
			// on one of those having come first.
			switch (msg.what) {
			// arg1 carries the grid index; it is stored in position and later sent to Detail.
			case 100:
				cur_data = (DataPackage) msg.obj;
				showDertailSmall(msg.arg1);
				break;
			case 101:
				//先给用户小屏观看
			    	cur_data = (DataPackage) msg.obj;
			    	dialogButton(2,  cur_data);
			    		
				break;
			case 111:
				//打开全屏
				dialogButton(1,  cur_data);
				break;
			case 112:
				//打开小屏
				dialogButton(2, cur_data);
				break;
				
			case 1519:
				genreAdapter.notifyDataSetChanged();
				genreListView.setVisibility(View.VISIBLE);
				break;
			case 1529:
				genreListView.setVisibility(View.GONE);
				break;
			// On a failed load with no connection, the loading dialog closes, a toast is shown and
			// the channel's page count is rolled back, so the next scroll asks for the same page
			// again.
			case 300://列表更新失败
			    if(!((Youku) getApplication()).isConnectInternet()){
				if (isLoadDialogShow) {
				    try {
					TabBarActivity.closeLoading();
					isLoadDialogShow = false;
				    } catch (Exception e) {
					e.printStackTrace();
				    }
				}
				Toast.makeText(getApplicationContext(), R.string.no_network,
					Toast.LENGTH_SHORT).show();
				//这个时候，回退一页，记录页数那里也是
				channel.rollBackPage();
			    }else{
				if (isLoadDialogShow) {
					try {
						TabBarActivity.closeLoading();
						isLoadDialogShow = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(haveOneChance)
					Toast.makeText(getApplicationContext(), R.string.data_error_retry,
							Toast.LENGTH_SHORT).show();
			    }
				break;
			case 301:// 列表更新数据

			    haveOneChance = true;
				// nowSize tracks how many videos are loaded; fetchNextPage(int) compares it
				// against the visible range and the total.
				channel.nowSize = channel.videoList.size();
				F.ot("oooooooooooo======" + channel.nowSize);
				if (gridViewAdapter != null) {
					if (removegrid) {
						gridViewAdapter.setData(channel);
					}
					gridViewAdapter.notifyDataSetChanged();
				}
				if (isLoadDialogShow) {
					try {
						TabBarActivity.closeLoading();
						isLoadDialogShow = false;
						// A totalVideo of 0 after the first load means the channel is empty, so
						// the user is told there is no data.
						if (channel.totalVideo == 0) {
							Toast.makeText(getApplicationContext(),
									R.string.dataNull, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void showDertailSmall(int index) {

		position = index;
		// The popup gets the handler, so its buttons reach this activity as messages 111 and 112.
		detailPopWindow = new DetailPopWindow(this, cur_data, handler, 4);
		popupWindow = detailPopWindow.createPopuWindow();
		popupWindow.showAtLocation(gridview, 16, 0, 0);

	}

	// 关闭小屏幕,增加历史记录
	private void addPlayHistory() {
		TabBarActivity.limbo = 2;
	}

	/*
	 * isfullscreen 是否大屏的 vid 播放的vid
	 */
	private void dialogButton(int btnindex, DataPackage data) {
		// btnindex 1 is sent by case 111 and 2 by cases 101 and 112. TabBarActivity.limbo is set
		// and the search box is hidden before Detail replaces the content.
		Intent intent = new Intent(this, Detail.class);
		Bundle bud = new Bundle();
		bud.putInt("isfullscreen", btnindex);
		bud.putString("vid", data.vid);
		bud.putInt("state", state);
		bud.putInt("position", position);
		intent.putExtras(bud);
		addPlayHistory();
		AutoCompleteTextView search_box = (AutoCompleteTextView) TabBarActivity.topbar
				.findViewById(R.id.search_box);
		// 增加完播放历史记录以后，隐藏掉。
		search_box.setVisibility(View.GONE);

		addDetailView(intent);

	}

	private void addDetailView(Intent intent) {
		// CLEAR_TOP together with the fixed id "Module" makes the LocalActivityManager reuse one
		// slot, so the new activity's window replaces the previous module.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		view = ((ActivityGroup) this_.getParent()).getLocalActivityManager()
				.startActivity("Module", intent).getDecorView();
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// The container is cleared first so that only the Detail view is left in it.
		container.removeAllViews();
		container.addView(view);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

	}

	@Override
	protected void onPause() {
		beOnPause = true;
		super.onPause();
		// Any loading dialog is closed on pause; a load that finishes while paused waits as the
		// pausedMessage.
		TabBarActivity.closeLoading();
	}

	@Override
	protected void onPostResume() {
		beOnPause = false;
		super.onPostResume();
		// 加载完页面刷新数据
		if (gridViewAdapter != null) {
			gridViewAdapter.notifyDataSetChanged();
		}
		// The deferred message goes through this_.handler, the static latest instance, not
		// necessarily this object.
		if (sotpMessage) {
			sotpMessage = false;
			Message m1 = pausedMessage;
			this_.handler.sendMessage(m1);
			pausedMessage = null;
		}
	}

	@Override
	protected void onResume() {

		genreAdapter.setSelect(cur_genre);
		genreAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * fetchGenre runs first so that otherTypeList is at least an empty list before it is read. A
	 * totalVideo of -1 marks a channel that has never been loaded, which triggers the first page
	 * fetch with the loading dialog.
	 */
	public void init(){
		fetchGenre();
		if ((cid == null || "".equals(cid)) && Youku.otherTypeList != null
				&& Youku.otherTypeList.size() > 0) {
			cid = Youku.otherTypeList.get(0).id;

		}
		channel = Youku.getVideoChannel(cid, ob);
		if (channel.totalVideo == -1) {
			isLoadDialogShow = true;
			fetchNextPage();
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_main);
		Bundle b = getIntent().getExtras();
		// getExtras() is used without a null check, so the launching intent must carry a "state"
		// extra.
		state = b.getInt("state");
		this_ = this;
		// init runs before the views exist; handler case 301 checks gridViewAdapter for null in
		// case a fetch replies this early.
		init();
		container = (RelativeLayout) ((ActivityGroup) getParent()).getWindow()
				.findViewById(R.id.jxcontent);

		findViewById(R.id.area_bar).setVisibility(View.GONE);
		genreListView = (HorizontialListView) findViewById(R.id.genre);
		genreAdapter = new TextListAdapter(this, handler, 1212);
		genreAdapter.setData(Youku.otherTypeList);
		genreListView.setAdapter(genreAdapter);
		genreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int id,
					long arg3) {
				// A tap on the genre that is already selected is ignored; otherwise cid is
				// switched to that genre's id and the data is refetched.
				if (cur_genre != id) {
					cur_genre = id;
					genreAdapter.setSelect(cur_genre);
					genreAdapter.notifyDataSetChanged();
					setGenre(id);
					reFetchData();

				}
			}
		});
		genreAdapter.notifyDataSetChanged();
		

		zx = (TextView) findViewById(R.id.ob_zx);
		zr = (TextView) findViewById(R.id.ob_zr);
		zc = (TextView) findViewById(R.id.ob_zc);

		zx.setOnClickListener(buttonLisenter(1));
		zr.setOnClickListener(buttonLisenter(2));
		zc.setOnClickListener(buttonLisenter(3));

		gridview = (GridView) findViewById(R.id.gridView);
		gridViewAdapter = new GridViewAdapter(this, gridview, handler);
		gridViewAdapter.setData(channel);
		gridview.setAdapter(gridViewAdapter);
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {

				// Loading is checked only when scrolling stops. lastVisibleItem is first plus
				// child count, so it is one past the last visible index.
				case SCROLL_STATE_IDLE:

					firstVisibleItem = view.getFirstVisiblePosition();
					visibleItemCount = view.getChildCount();
					int lastVisibleItem = firstVisibleItem + visibleItemCount;

					fetchNextPage(lastVisibleItem);

					break;

				default:

					break;

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});

		// ob is static and starts at 2, so on a new instance the button that matches the last
		// chosen order is highlighted.
		setSelectOb();
		
		gridViewAdapter.notifyDataSetChanged();

	}
	
	public void setSelectOb(){
		switch (ob) {
		case 1:
			zx.setBackgroundResource(R.drawable.area_selected);
			break;
		case 2:
			zr.setBackgroundResource(R.drawable.area_selected);
			break;
		case 3:
			zc.setBackgroundResource(R.drawable.area_selected);
			break;
		} 
		
		
	}
	
	/**
	 * The empty list is assigned before the task starts, so a second call while the task runs does
	 * not start it again.
	 */
	private void fetchGenre() {

		if (null == Youku.otherTypeList) {
			Youku.otherTypeList = new ArrayList<TypeBean>();
			TypeAreaTask gt = new TypeAreaTask("0", "", 8);
			gt.execute(handler);
		}
	}

	private void fetchNextPage() {
		isLoadDialogShow = true;
		TabBarActivity.showLoading();
		FetchTask p = new FetchTask(channel, false);
		p.execute(handler);

	}

	/**
	 * Loads when the view is within 10 items of the loaded end, more videos exist and fewer than
	 * 150 are loaded. Example: with nowSize 60, totalVideo 200 and lastVisibleItem 52, 52 >= 50,
	 * so the next page is fetched.
	 */
	public void fetchNextPage(int lastVisibleItem) {
		removegrid = false;
		if (!channel.isFetching
				&& lastVisibleItem >= channel.nowSize - 10
				&& channel.nowSize < channel.totalVideo && channel.nowSize < 150) {
			fetchNextPage();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		gridViewAdapter.clearImage();

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int ori = getResources().getConfiguration().orientation; 
        super.onConfigurationChanged(newConfig);  
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * position indexes Youku.otherTypeList and must be in its range.
	 */
	public void setGenre(int position) {
		TypeBean bb = Youku.otherTypeList.get(position);
		cid = bb.id;
	}

	/**
	 * The old channel's size and page are reset, and Youku.videoChannel is cleared, before
	 * Youku.getVideoChannel is called with the new cid and ob. The grid is bound to the new
	 * channel at once, and removegrid makes case 301 bind it again when the data comes in.
	 */
	public void reFetchData() {

		if (Youku.videoChannel != null) {
			Youku.videoChannel = null;

		}

		channel.nowSize = 0;
		channel.nowPage = 0;
		channel = Youku.getVideoChannel(cid, ob);
		gridViewAdapter.setData(channel);
		gridViewAdapter.notifyDataSetChanged();
		this.removegrid = true;
		fetchNextPage();
	}

	/**
	 * The order code butIndex (1, 2 or 3) matches ob and the switch in setSelectOb. A click on the
	 * current order does nothing; any other click stores the new ob, refetches, and highlights
	 * only the chosen button.
	 */
	public View.OnClickListener buttonLisenter(final int butIndex) {

		return new View.OnClickListener() {

			public void onClick(View arg0) {
				if (ob != butIndex) {
					ob = butIndex;
					reFetchData();
					
					switch (butIndex) {

					case 1:
						zx.setBackgroundResource(R.drawable.area_selected);
						zr.setBackgroundDrawable(null);
						zc.setBackgroundDrawable(null);
						break;
					case 2:
						zr.setBackgroundResource(R.drawable.area_selected);
						zc.setBackgroundDrawable(null);
						zx.setBackgroundDrawable(null);
						break;
					case 3:
						zc.setBackgroundResource(R.drawable.area_selected);
						zr.setBackgroundDrawable(null);
						zx.setBackgroundDrawable(null);
						break;
					}
                    
				}

			}
		};
	}

	/**
	 * Cached grid images are released here and in onDestroy.
	 */
	public void onLowMemory() {
		super.onLowMemory();
		gridViewAdapter.clearImage();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			returnActivity();
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;

		}

		return result;

	}
	/**
	 * The back key is consumed and JXActivity is put into the same "Module" slot, replacing this
	 * screen inside the parent.
	 */
	public void returnActivity() {
		
		Intent intent = new Intent(this, JXActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		container.removeAllViews();
       view = ((ActivityGroup) getParent()).getLocalActivityManager()
				.startActivity("Module", intent).getDecorView();
       container.removeAllViews();
		container.addView(view);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);	
	}

}
