/*
 * Shows a paged grid of videos for one channel, with a horizontal genre list and three order
 * buttons that each restart loading from the first page. Loading tasks and adapters are given the
 * shared handler, which reacts by message code: it refreshes the grid and closes the loading
 * indicator, reports errors, shows or hides the genre list, and opens a detail popup or a Detail
 * screen. While the activity is paused, messages are copied and queued, then re-sent in order from
 * onPostResume. Detail screens run inside the parent ActivityGroup and replace the contents of the
 * parent's container. The static cid, ob, cur_genre and removegrid fields keep their values when
 * the activity is recreated.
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

public class FunnyActivity extends Activity implements AbsListView.OnScrollListener {
	/**
	 * Set in onCreate to the latest created instance; addDetailView and onPostResume reach the
	 * parent and the handler through it.
	 */
	public static FunnyActivity this_;

	/**
	 * True from onPause until onPostResume; while it is set, the handler queues messages instead
	 * of acting on them.
	 */
	boolean beOnPause = false;
	boolean sotpMessage = false;

	View view;
	private GridView gridview;
	private GridViewAdapter gridViewAdapter;

	private DetailPopWindow detailPopWindow;
	private PopupWindow popupWindow;
	private DataPackage cur_data;

	TextView zx;
	TextView zr;
	TextView zc;

	private static String cid;
	private Channel channel;
	private final static int AREA = 7;
	private TextListAdapter genreAdapter;
	/**
	 * Set by reFetchData so that the next 301 message rebinds the adapter to the replaced channel;
	 * paging clears it, so a 301 from a plain page load only notifies.
	 */
	private static boolean removegrid = false;
	/**
	 * Order index, 1 to 3, matched to the zx, zr and zc buttons; it starts at 2.
	 */
	private static int ob = 2;
	private static int cur_genre = 0;

	/**
	 * Set back to true on each 301; the error toast for code 300 shows only while it is true.
	 */
	private boolean haveOneChance = true;

	/**
	 * Read from the launch intent's extras and passed on to Detail unchanged.
	 */
	public static int state;// 表示记忆状态
	private int position;
	private int firstVisibleItem;
	private int visibleItemCount;
	/**
	 * True while this activity has the loading indicator up; the 301 and 300 handlers close the
	 * indicator only when it is set.
	 */
	private boolean isLoadDialogShow;
	private HorizontialListView genreListView;

	private final ArrayList<Message> pausedMessages = new ArrayList<Message>();
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			F.ot("msg=-----------" + msg.what);
			// while paused, remember the message and replay it in onPostResume
			if (beOnPause) {
				// Every message while paused is kept in order, with its obj and arg1.
				sotpMessage = true;
				// A copy is needed because the looper recycles msg once handleMessage returns.
				pausedMessages.add(Message.obtain(msg));
				super.handleMessage(msg);
				return;
			}
			switch (msg.what) {
			case 1527:
				genreListView.setVisibility(View.GONE);
				break;
			case 1517:
				genreAdapter.notifyDataSetChanged();
				genreListView.setVisibility(View.VISIBLE);
				break;
			// arg1 becomes the stored position that dialogButton later sends to Detail.
			case 100:
				cur_data = (DataPackage) msg.obj;
				showDertailSmall(msg.arg1, cur_data);
				break;
			case 101:
				cur_data = (DataPackage) msg.obj;
				dialogButton(2, cur_data);
				break;
			// Codes 111 and 112 reuse cur_data from an earlier 100 or 101 message.
			case 111:
				dialogButton(1, cur_data);
				break;
			case 112:
				dialogButton(2, cur_data);
				break;
			case 301:
				haveOneChance = true;
				// Syncing nowSize with the loaded list keeps the paging threshold in
				// fetchNextPage(int) based on the items actually present.
				channel.nowSize = channel.videoList.size();
				if (gridViewAdapter != null) {
					if(removegrid){
						gridViewAdapter.setData(channel);
					}
					gridViewAdapter.notifyDataSetChanged();
				}
				if (isLoadDialogShow) {
					try {
						TabBarActivity.closeLoading();
						isLoadDialogShow = false;
						// The empty-data toast shows only on the path that had the loading
						// indicator up, such as a first load or a refetch.
						if (channel.totalVideo == 0) {
							Toast.makeText(
									FunnyActivity.this.getApplicationContext(),
									R.string.dataNull, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;

			case 300:// error!
				if (!((Youku) getApplication()).isConnectInternet()) {
					if (isLoadDialogShow) {

						try {
							TabBarActivity.closeLoading();
							isLoadDialogShow = false;
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					Toast.makeText(getApplicationContext(),
							R.string.no_network, Toast.LENGTH_SHORT).show();
					// When offline, the page counter is rolled back so that the next fetch
					// requests the same page again.
					channel.rollBackPage();
					break;
				}
				if (isLoadDialogShow) {
					try {
						TabBarActivity.closeLoading();
						isLoadDialogShow = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (haveOneChance) {
					Toast.makeText(FunnyActivity.this.getApplicationContext(),
							R.string.data_error_retry, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * The popup gets the shared handler, so its buttons report back as messages; it is shown
	 * centered against the grid.
	 */
	private void showDertailSmall(int position, DataPackage cur_data) {
		this.position = position;
		detailPopWindow = new DetailPopWindow(this,
				cur_data, handler, 4);
		popupWindow = detailPopWindow.createPopuWindow();
		popupWindow.showAtLocation(gridview, Gravity.CENTER_VERTICAL, 0, 0);
	}

	private void addPlayHistory() {
		TabBarActivity.limbo = 2;
	}

	/**
	 * btnindex is sent to Detail as "isfullscreen"; the search box on the top bar is hidden before
	 * the Detail view takes over the container.
	 */
	private void dialogButton(int btnindex, DataPackage dp) {
		Intent intent = new Intent(this, Detail.class);
		Bundle bundle = new Bundle();
		bundle.putInt("isfullscreen", btnindex);
		bundle.putString("vid", dp.vid);
		bundle.putInt("state", state);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		addPlayHistory();
		((AutoCompleteTextView) TabBarActivity.topbar
				.findViewById(R.id.search_box)).setVisibility(View.GONE);
		addDetailView(intent);
	}

	/**
	 * Requires the parent to be an ActivityGroup; Detail starts under the id "Module" and its
	 * decor view replaces every child of the parent's container.
	 */
	private void addDetailView(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		view = ((ActivityGroup) this_.getParent())
				.getLocalActivityManager()
				.startActivity("Module",
						intent).getDecorView();
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		container.removeAllViews();
		container.addView(view);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	RelativeLayout container;

	@Override
	protected void onPause() {
		beOnPause = true;
		super.onPause();
		// The loading indicator is closed here, but isLoadDialogShow is left as it is.
		TabBarActivity.closeLoading();

	}

	@Override
	protected void onPostResume() {
		beOnPause = false;
		super.onPostResume();
		if (gridViewAdapter != null) {
			gridViewAdapter.notifyDataSetChanged();
		}
		// Replayed messages go through sendMessage, so they are handled after this method returns,
		// when beOnPause is already false; the list is cleared once the loop ends.
		if (sotpMessage) {
			sotpMessage = false;
			for (Message m : pausedMessages) {
				this_.handler.sendMessage(m);
			}
			pausedMessages.clear();
		}
	}

	@Override
	protected void onResume() {
		// Restores the genre highlight from the static cur_genre, which may have been set by an
		// earlier instance.
		genreAdapter.setSelect(cur_genre);
		genreAdapter.notifyDataSetChanged();
		super.onResume();
	}

	public void init() {

		// Genres are requested only once per process, when the static list is still null.
		fetchGenre();
		channel = Youku.getFunChannel("86", ob);
		// -1 starts the first load with the loading indicator; otherwise the channel's current
		// videos are shown without a request.
		if (channel.totalVideo == -1) {
			isLoadDialogShow = true;
			fetchNextPage();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.channel_main);
		// The launching intent must carry extras, or this throws.
		state = this.getIntent().getExtras().getInt("state");

		this_ = this;

		init();
		// The parent's jxcontent view is where addDetailView places Detail screens.
		container = (RelativeLayout) ((ActivityGroup) this.getParent())
				.getWindow().findViewById(R.id.jxcontent);

		this.findViewById(R.id.area_bar).setVisibility(View.GONE);

		genreListView = (HorizontialListView) findViewById(R.id.genre);
		genreAdapter = new TextListAdapter(this, handler, 1212);
		genreAdapter.setData(Youku.funnyTypeList);
		genreListView.setAdapter(genreAdapter);

		genreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id,
					long rowId) {
				// Tapping the selected genre does nothing; any other genre updates the highlight
				// and cid, then reloads from the first page.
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

		zx = (TextView) this.findViewById(R.id.ob_zx);
		zr = (TextView) this.findViewById(R.id.ob_zr);
		zc = (TextView) this.findViewById(R.id.ob_zc);
		zx.setOnClickListener(buttonLisenter(1));
		zr.setOnClickListener(buttonLisenter(2));
		zc.setOnClickListener(buttonLisenter(3));

		gridview = (GridView) findViewById(R.id.gridView);
		gridViewAdapter = new GridViewAdapter(this, gridview, handler);
		gridViewAdapter.setData(channel);
		gridview.setAdapter(gridViewAdapter);
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Only an idle grid can trigger paging; for example, first position 20 with 12
				// child views gives lastVisibleItem 32.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					FunnyActivity.this.firstVisibleItem = view
							.getFirstVisiblePosition();
					FunnyActivity.this.visibleItemCount = view.getChildCount();
					int lastVisibleItem = firstVisibleItem
							+ visibleItemCount;
					
					fetchNextPage(lastVisibleItem);
					break;
				}
			}
		});
		setSelectOb();
		gridViewAdapter.notifyDataSetChanged();

	}

	/**
	 * Only the selected button gets a background; the others keep the background from the layout.
	 */
	public void setSelectOb() {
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

	private void fetchGenre() {
		// The empty list is assigned before the task starts, so a later call does not start a
		// second task.
		if (Youku.funnyTypeList == null) {
			Youku.funnyTypeList = new ArrayList<TypeBean>();
			TypeAreaTask tbt = new TypeAreaTask("86", "", AREA);
			Handler[] h = new Handler[1];
			h[0] = handler;
			tbt.execute(h);
		}
	}

	private void fetchNextPage() {
		isLoadDialogShow = true;
		TabBarActivity.showLoading();
		FetchTask ft = new FetchTask(channel, false);
		Handler[] h = new Handler[1];
		h[0] = handler;
		ft.execute(h);
	}
	
	/**
	 * Example: with nowSize 40 and totalVideo 200, any lastVisibleItem of 30 or more fetches
	 * another page; nothing is fetched while a fetch is running, or once 150 items are loaded.
	 */
	public void fetchNextPage(int lastVisibleItem){
		removegrid = false;
		if (!channel.isFetching
				&& lastVisibleItem >= channel.nowSize - 10) {
			if (channel.nowSize < channel.totalVideo && channel.nowSize < 150) {
				fetchNextPage();
			}

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		F.ot("des---------------");
		super.onDestroy();
		gridViewAdapter.clearImage();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int orientation = this.getResources().getConfiguration().orientation;
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Left empty; scroll events from the grid go to the anonymous listener added in onCreate.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * position indexes Youku.funnyTypeList, so it must be below that list's size.
	 */
	public void setGenre(int position) {
		TypeBean tb = Youku.funnyTypeList.get(position);
		cid = tb.id;
	}

	/**
	 * The size and page counters are reset on the current channel before a new one is requested
	 * for cid and ob; setting removegrid makes the coming 301 rebind the adapter once more.
	 */
	public void reFetchData() {
		if (Youku.funnyChannel != null) {
			Youku.funnyChannel = null;
		}
		channel.nowSize = 0;
		channel.nowPage = 0;
		this.channel = Youku.getFunChannel(cid, ob);
		gridViewAdapter.setData(channel);
		gridViewAdapter.notifyDataSetChanged();
		removegrid=true;
		fetchNextPage();
	}

	/**
	 * reFetchData runs before the highlight changes; since ob is static, the chosen order is kept
	 * for later instances.
	 */
	public View.OnClickListener buttonLisenter(final int butIndex) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		gridViewAdapter.clearImage();
	}

}
