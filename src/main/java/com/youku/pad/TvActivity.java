/*
 * Shows a grid of TV channel videos filtered by area, genre and one of three sort buttons, and
 * pages in more results as the user scrolls. Each selection updates static state (cur_area,
 * cur_genre, area, genre, ob); reFetchData then swaps in a channel from Youku.getTVChannel and
 * starts a FetchTask. Background tasks report back through handler, whose what codes refresh the
 * lists, rebind the grid, show errors or open details. Messages that arrive while the activity is
 * paused are copied and replayed in onPostResume. Detail screens are started through the parent
 * ActivityGroup and placed in its container view.
 */
package com.youku.pad;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class TvActivity extends Activity implements OnScrollListener {

	/**
	 * Current sort button index, 1 to 3 for zx, zr and zc. It is static so it survives the
	 * activity being recreated, and the static initializer sets it to 2.
	 */
	private static int ob;

	/**
	 * Set by reFetchData so that the next 301 message rebinds the grid adapter to the new channel;
	 * each scroll-triggered fetchNextPage(int) clears it again.
	 */
	private static boolean removegrid = false;

	private GridView gridview;

	private GridViewAdapter gridViewAdapter;

	TextView zx, zr, zc;

	/**
	 * Most recently created instance. onPostResume replays queued messages through this_.handler,
	 * and addDetailView reaches the parent ActivityGroup through it.
	 */
	public static TvActivity this_;

	private Channel channel;

	private DataPackage cur_data;

	private int firstVisibleItem;
	private int visibleItemCount;

	private HorizontialListView areaListView;
	private TextListAdapter areAdapter;
	private HorizontialListView genreListView;
	private TextListAdapter genreAdapter;
	/**
	 * Selected positions in the area and genre lists. They are static so onResume can restore the
	 * highlight after the activity is recreated.
	 */
	private static int cur_area = 0;
	private static int cur_genre = 0;

	public static String area;
	public static String genre;

	static {
		ob = 2;
	}
	public static int state;

	private PopupWindow popupWindow;

	private DetailPopWindow detailPopWindow;

	/**
	 * Builds a popup for cur_data, which case 100 sets just before calling this, and centers it
	 * vertically over the grid.
	 */
	private void showDertailSmall(int position) {
		detailPopWindow = new DetailPopWindow(this, cur_data, handler, 2);
		popupWindow = detailPopWindow.createPopuWindow();
		popupWindow.showAtLocation(gridview, Gravity.CENTER_VERTICAL, 0, 0);
	}

	RelativeLayout container;

	private void addPlayHistory() {
		TabBarActivity.limbo = 2;
	}

	View view;
	/**
	 * True between onPause and onPostResume; while it is set, handler queues messages instead of
	 * acting on them.
	 */
	boolean beOnPause =false;
	@Override
	protected void onPause() {
		beOnPause=true;
		super.onPause();
	}
	@Override
	protected void onPostResume() {
		beOnPause=false;
		super.onPostResume();
		if(gridViewAdapter!=null) gridViewAdapter.notifyDataSetChanged();
		// replay the messages that arrived while paused
		if(sotpMessage){
			sotpMessage=false;
			// Sending through this_ targets the handler of the most recent instance.
			for(Message m : pausedMessages){
				this_.handler.sendMessage(m);
			}
			pausedMessages.clear();
		}
	}
	
	boolean sotpMessage = false;
	private final ArrayList<Message> pausedMessages = new ArrayList<Message>();
	@Override
	protected void onResume() {
		// Reapplies the static area and genre selections before the lists redraw.
		areAdapter.setSelect(cur_area);
		areAdapter.notifyDataSetChanged();
		genreAdapter.setSelect(cur_genre);
		genreAdapter.notifyDataSetChanged();
		super.onResume();
	}

	private boolean haveOneChance = true;
	private final static int DLG_LOADING = 0;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			F.ot("msg=-----------" + msg.what);
			if(beOnPause){
				sotpMessage = true;
				// Message.obtain(msg) copies the message because the Looper recycles the original
				// once dispatch returns; the copy is what gets replayed later.
				pausedMessages.add(Message.obtain(msg));
				super.handleMessage(msg);
			}
			else {
			switch (msg.what) {

			case 1502:
				areAdapter.notifyDataSetChanged();
				areaListView.setVisibility(View.VISIBLE);
				break;

			case 1505:
				genreAdapter.notifyDataSetChanged();
				genreListView.setVisibility(View.VISIBLE);
				break;
			
			case 1521:
				areaListView.setVisibility(View.GONE);
				break;
			case 1522:
				genreListView.setVisibility(View.GONE);
				break;
				
			// A page was fetched: record the loaded count, rebind the adapter only after
			// reFetchData has switched channels, and close the loading dialog, with a toast when
			// the channel reports zero videos.
			case 301:
				haveOneChance = true;
				channel.nowSize = channel.videoList.size();
				F.ot("oooooooooooo======" + channel.nowSize);
				if (gridViewAdapter != null) {
					if (removegrid)
						gridViewAdapter.setData(channel);
					gridViewAdapter.notifyDataSetChanged();
				}
				if (isLoadDialogShow) {
					try {
						TabBarActivity.closeLoading();
						isLoadDialogShow = false;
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
			case 100:
				cur_data = (DataPackage) msg.obj;
				showDertailSmall(msg.arg1);
				break;
			// Fetch failed. With a connection, only a retry toast is shown, and only when
			// haveOneChance is set. Without a connection, a no-network toast is shown and
			// channel.rollBackPage() is called.
			case 300:
				if (((Youku) getApplication()).isConnectInternet()) {
					if (isLoadDialogShow) {
						try {
							TabBarActivity.closeLoading();
							isLoadDialogShow = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (haveOneChance) {
						Toast.makeText(getApplicationContext(),
								R.string.data_error_retry, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					if (isLoadDialogShow) {
						try {
							TabBarActivity.closeLoading();
							isLoadDialogShow = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Toast.makeText(getApplicationContext(),
							R.string.no_network, Toast.LENGTH_SHORT).show();
					channel.rollBackPage();
				}
				break;
			// 111 passes 1 and 112 and 101 pass 2 as the isfullscreen extra. 101 takes the package
			// from msg.obj, while 111 and 112 reuse the one set by an earlier 100 or 101.
			case 111:
				dialogButton(1, cur_data);
				break;
			case 112:
				dialogButton(2, cur_data);
				break;
			case 101:
				cur_data = (DataPackage) msg.obj;
				dialogButton(2, cur_data);
				break;

			}
		
			super.handleMessage(msg);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.channel_main);
		// getExtras() must not be null: the launching intent has to carry a state int, which is
		// later passed on to Detail screens.
		state = this.getIntent().getExtras().getInt("state");

		this_ = this;
		init();
		// Works only when this activity is hosted inside an ActivityGroup; container is a view in
		// the parent's window that addDetailView fills.
		container = (RelativeLayout) ((ActivityGroup) getParent()).getWindow()
				.findViewById(R.id.jxcontent);
		areaListView = (HorizontialListView) findViewById(R.id.area);
		areAdapter = new TextListAdapter(this, handler, 1211);
		areAdapter.setData(Youku.tvArea);
		areaListView.setAdapter(areAdapter);
		areaListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int id,
					long arg3) {
				// Tapping the entry that is already selected does nothing, so no refetch is
				// started.
				if(cur_area!=id){
					cur_area = id;
					areAdapter.setSelect(cur_area);
					areAdapter.notifyDataSetChanged();
					setArea(id);
					reFetchData();
				}
			}

		});

		areAdapter.notifyDataSetChanged();

		genreListView = (HorizontialListView) findViewById(R.id.genre);
		genreAdapter = new TextListAdapter(this, handler, 1212);
		genreAdapter.setData(Youku.tvGenre);
		genreListView.setAdapter(genreAdapter);
		genreListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int id,
					long arg3) {
				if(cur_genre!=id){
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
		gridview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// On idle, lastVisibleItem is the first visible position plus the child count,
				// e.g. 40 + 12 = 52, which fetchNextPage(int) compares with the loaded size.
				case OnScrollListener.SCROLL_STATE_IDLE:
					TvActivity.this.firstVisibleItem = view
							.getFirstVisiblePosition();
					TvActivity.this.visibleItemCount = view.getChildCount();
					final int lastVisibleItem = firstVisibleItem
							+ visibleItemCount;
					fetchNextPage(lastVisibleItem);
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}
		});

		setSelectOb();

		gridViewAdapter.notifyDataSetChanged();
	}

	public void setSelectOb() {
		// Only sets the highlight on the current button; the other buttons keep the background the
		// layout gives them.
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

	public void init() {

		fetchArea();
		fetchGenre();

		channel = Youku.getTVChannel(area, genre, ob);
		// A totalVideo of -1 is treated as never loaded. Only then is the dialog shown and the
		// first page requested; otherwise the grid uses the channel's existing data.
		if (channel.totalVideo == -1) {
			showDialog(DLG_LOADING);
			isLoadDialogShow = true;
			fetchNextPage();
		}
	}

	private void fetchArea() {
		// The empty list is assigned before the task runs, so later calls do not start a second
		// fetch. onCreate hands this list to the area adapter, and a later 1502 message redraws
		// it.
		if (Youku.tvArea == null) {
			Youku.tvArea = new ArrayList<TypeBean>();
			TypeAreaTask typeAreaTask = new TypeAreaTask("tv", "area", 2);
			typeAreaTask.execute(handler);
		}

	}

	private void fetchGenre() {
		if (Youku.tvGenre == null) {
			Youku.tvGenre = new ArrayList<TypeBean>();
			TypeAreaTask typeAreaTask = new TypeAreaTask("tv", "genre", 3);
			typeAreaTask.execute(handler);
		}
	}

	private boolean isLoadDialogShow;

	private void fetchNextPage() {
		isLoadDialogShow = true;
		TabBarActivity.showLoading();
		FetchTask f = new FetchTask(channel, true);
		f.execute(handler);

	}

	/**
	 * 预加载方法
	 * 
	 * @param lastVisibleItem
	 */
	public void fetchNextPage(int lastVisibleItem) {
		removegrid = false;
		// Fetches only when no fetch is running, the last visible item is within 10 of the loaded
		// count, more videos exist and fewer than 150 are loaded. Example: 60 of 200 loaded, last
		// visible 52: 52 >= 50, 60 < 200 and 60 < 150, so a page is requested. Once 150 are
		// loaded, paging stops whatever the total.
		if (!channel.isFetching && lastVisibleItem >= channel.nowSize - 10
				&& channel.nowSize < channel.totalVideo
				&& channel.nowSize < 150) {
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
		// onDestroy and onLowMemory both release the adapter's images through clearImage.
		gridViewAdapter.clearImage();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int mOrientation = getResources().getConfiguration().orientation;

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The activity's own scroll callbacks are empty; the grid uses the anonymous listener set in
	 * onCreate.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void setGenre(int position) {

		TypeBean typeBean = Youku.tvGenre.get(position);
		genre = typeBean.name;
	}

	public void setArea(int position) {

		TypeBean typeBean = Youku.tvArea.get(position);
		area = typeBean.name;
	}

	/**
	 * Resets paging on the old channel and clears Youku.tvChannel. It then asks Youku.getTVChannel
	 * for a channel matching the current area, genre and ob, points the grid at it and fetches its
	 * first page with the loading dialog.
	 */
	public void reFetchData() {
		removegrid = true;
		if (Youku.tvChannel != null) {
			Youku.tvChannel = null;
		}
		channel.nowSize = 0;
		channel.nowPage = 0;
		channel = Youku.getTVChannel(area, genre, ob);
		gridViewAdapter.setData(channel);
		gridViewAdapter.notifyDataSetChanged();
		fetchNextPage();
	}

	public OnClickListener buttonLisenter(final int butIndex) {
		return new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// reFetchData runs after ob changes so the new channel uses the new sort. The
				// highlight then moves to the pressed button and the other two are cleared.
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
	 * btnindex is stored as the isfullscreen extra, and dp must not be null because its vid is
	 * read. The top bar's search box is hidden before the detail view replaces the container.
	 */
	private void dialogButton(int btnindex, DataPackage dp) {
		Intent intent = new Intent(TvActivity.this, Detail.class);
		Bundle bundle = new Bundle();
		bundle.putInt("isfullscreen", btnindex);
		bundle.putString("vid", dp.vid);
		bundle.putInt("state", state);
		intent.putExtras(bundle);
		addPlayHistory();

		AutoCompleteTextView searchBox = (AutoCompleteTextView) TabBarActivity.topbar
				.findViewById(R.id.search_box);
		searchBox.setVisibility(View.GONE);

		this.addDetailView(intent);

	}

	private void addDetailView(Intent intent) {
		// The detail activity is started in the parent's LocalActivityManager under the id Module,
		// and its decor view replaces whatever the container held.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		view = ((ActivityGroup) this_.getParent()).getLocalActivityManager()
				.startActivity("Module", intent).getDecorView();
		view.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		container.removeAllViews();
		container.addView(view);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		gridViewAdapter.clearImage();
	}
}
