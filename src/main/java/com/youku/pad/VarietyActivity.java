/*
 * Shows a grid of variety videos filtered by an area strip, a genre strip and one of three sort
 * buttons, and loads more pages as the user scrolls. Background tasks report to a single Handler.
 * While the activity is paused, that handler copies each incoming message into a pending list, and
 * onPostResume replays them in order. The area, genre, sort order and selected positions live in
 * static fields, so they carry over to later instances. Choosing a video shows a detail activity
 * inside the parent ActivityGroup's content container.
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

public class VarietyActivity extends Activity implements AbsListView.OnScrollListener {
	private HorizontialListView genreListView;
	private GridViewAdapter gridViewAdapter;
	private GridView gridview;

	private TextListAdapter genreAdapter;

	/**
	 * Set by reFetchData and cleared by fetchNextPage(int); while true, message 301 rebinds the
	 * adapter to the current channel before refreshing it.
	 */
	private static boolean removegrid = false;

	/**
	 * Latest instance, set in onCreate; addDetailView reaches the parent ActivityGroup through it.
	 */
	public static VarietyActivity this_;
	/**
	 * Read from the launching intent in onCreate and forwarded to the detail activity by
	 * dialogButton.
	 */
	public static int state;

	private static int ob = 2;// 1 zx, 2 zr, 3 zc

	/**
	 * Static, so onResume can reapply the highlight even on a new instance.
	 */
	private static int cur_genre = 0;

	public static String area;
	public static String genre;

	private Channel channel;

	private DataPackage cur_data;

	TextView zc;
	TextView zr;
	TextView zx;

	/**
	 * True while this activity has the shared loading indicator up; messages 301 and 300 close it
	 * only when this is set, then clear it.
	 */
	private boolean isLoadDialogShow;

	private int firstVisibleItem;

	private int visibleItemCount;

	private PopupWindow popupWindow;
	private DetailPopWindow detailPopWindow;
	View view;
	RelativeLayout container;
	/**
	 * True from onPause until onPostResume; while set, the handler queues messages instead of
	 * acting on them.
	 */
	boolean beOnPause = false;
	boolean sotpMessage = false;
	/**
	 * Set to true on every 301; message 300 shows the retry toast only while this is true.
	 */
	private boolean haveOneChance = true;
	/**
	 * Holds copies made with Message.obtain, because the Looper recycles the original Message once
	 * handleMessage returns.
	 */
	private final ArrayList<Message> pendingMessages = new ArrayList<Message>();
	@Override
	protected void onPause() {
		beOnPause = true;
		super.onPause();
		// Only the indicator is closed; isLoadDialogShow keeps its value, so a later 301 or 300
		// still runs its closing branch.
		TabBarActivity.closeLoading();
	}

	@Override
	protected void onPostResume() {
		beOnPause = false;

		super.onPostResume();
		if (gridViewAdapter != null)
			gridViewAdapter.notifyDataSetChanged();
		// replay the messages that arrived while paused
		if (sotpMessage) {
			sotpMessage = false;
			// Resent only after beOnPause is cleared, so each replayed message reaches the switch
			// instead of being queued again.
			for (Message m : pendingMessages) {
				handler.sendMessage(m);
			}
			pendingMessages.clear();
		}



	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			F.ot("msg=-----------"+msg.what);
			if (beOnPause) {
				sotpMessage = true;
				pendingMessages.add(Message.obtain(msg));
				super.handleMessage(msg);
			} else {
			

				switch (msg.what) {
				// 1516 and 1526 show or hide the genre strip; 1503 and 1525 do the same for the
				// area strip.
				case 1516:
					genreAdapter.notifyDataSetChanged();
					genreListView.setVisibility(View.VISIBLE);
					break;

				case 1526:
					genreListView.setVisibility(View.GONE);
					break;
				// 111 and 112 open the detail for the item stored by message 100, passing 1 or 2
				// as isfullscreen.
				case 111:
					dialogButton(1, cur_data);
					break;

				case 112:
					dialogButton(2, cur_data);
					break;

				case 301:
					haveOneChance = true;
					// nowSize is resynced from the actual list length, and fetchNextPage(int)
					// compares against it.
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
				// With a connection, a failure only closes the indicator and may show a toast.
				// Without one, it also calls rollBackPage on the channel.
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
									R.string.data_error_retry,
									Toast.LENGTH_SHORT).show();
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
				// Each of these stores the item's DataPackage in cur_data: 100 shows the popup at
				// grid position arg1, and 101 opens the detail directly in mode 2.
				case 100:
					cur_data = (DataPackage) msg.obj;
					showDertailSmall(msg.arg1);
					break;
				case 101:
					cur_data = (DataPackage) msg.obj;
					dialogButton(2, cur_data);
					break;
				case 1503:
					areAdapter.notifyDataSetChanged();
					areaListView.setVisibility(View.VISIBLE);
					break;
				case 1525:
					areaListView.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	};
	private TextListAdapter areAdapter;
	private HorizontialListView areaListView;

	/**
	 * Records the position for a later dialogButton call, then builds a DetailPopWindow for
	 * cur_data with this handler and centres it over the grid.
	 */
	private void showDertailSmall(int position) {
		this.position = position;
		detailPopWindow = new DetailPopWindow(this, cur_data, handler, 3);
		popupWindow = detailPopWindow.createPopuWindow();
		popupWindow.showAtLocation(gridview, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * Reapplies the static area and genre selections to both adapters each time the activity
	 * returns.
	 */
	@Override
	protected void onResume() {
		areAdapter.setSelect(cur_area);
		areAdapter.notifyDataSetChanged();
		genreAdapter.setSelect(cur_genre);
		genreAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Starts the area and genre fetches if those lists are not cached, resets the sort to 2 and
	 * takes the channel for the current filters. A totalVideo of -1 leads to a first-page request
	 * with the loading indicator.
	 */
	public void init() {
		fetchArea();
		fetchGenre();
		ob = 2;
		channel = Youku.getVarietyChannel(area, genre, ob);
		if (channel.totalVideo == -1) {
			isLoadDialogShow = true;
			fetchNextPage();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_main);
		state = getIntent().getExtras().getInt("state");
		this_ = this;
		// init starts tasks before the adapters below exist; their results come through the
		// handler on the main thread, which cannot run them until onCreate returns.
		init();
		// Requires the parent to be an ActivityGroup whose window holds the jxcontent container.
		container = (RelativeLayout) ((ActivityGroup) getParent()).getWindow()
				.findViewById(R.id.jxcontent);




	

		areaListView = (HorizontialListView) this.findViewById(R.id.area);
		areAdapter = new TextListAdapter(this, handler,
				1211);
		// Gets the shared list, which fetchArea may just have created empty; message 1503
		// refreshes the strip later.
		areAdapter.setData(Youku.varietyArea);
		areaListView.setAdapter(areAdapter);
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
				// Re-tapping the selected item does nothing; a new choice updates the highlight
				// and the static area name, then refetches from the start.
				if (cur_area != pos) {
					cur_area = pos;
					areAdapter.setSelect(cur_area);
					areAdapter.notifyDataSetChanged();
					setArea(pos);
					reFetchData();
				}
			}
		});
		areAdapter.notifyDataSetChanged();

		genreListView = (HorizontialListView) this.findViewById(R.id.genre);
		genreAdapter = new TextListAdapter(this, handler,
				1212);
		genreAdapter.setData(Youku.varietyGenre);
		genreListView.setAdapter(genreAdapter);
		genreListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int pos, long id) {
						if (cur_genre != pos) {
							cur_genre = pos;
							genreAdapter.setSelect(cur_genre);
							genreAdapter.notifyDataSetChanged();
							setGenre(pos);
							reFetchData();
						}
					}
				});
		genreAdapter.notifyDataSetChanged();

		

		zx = (TextView) findViewById(R.id.ob_zx);
		zr = (TextView) findViewById(R.id.ob_zr);
		zc = (TextView) findViewById(R.id.ob_zc);
		// The indexes passed here match the ob codes in the comment on that field.
		zx.setOnClickListener(buttonLisenter(1));
		zr.setOnClickListener(buttonLisenter(2));
		zc.setOnClickListener(buttonLisenter(3));
		gridview = (GridView) findViewById(R.id.gridView);
		gridViewAdapter = new GridViewAdapter(this, gridview, handler);
		gridViewAdapter.setData(channel);
		gridview.setAdapter(gridViewAdapter);
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				switch (scrollState) {

				case SCROLL_STATE_IDLE:// scrolling stopped: load more if near the end
					firstVisibleItem = arg0.getFirstVisiblePosition();
					visibleItemCount = arg0.getChildCount();
					// Example: first visible 40 with 12 children gives 52, which is within 10 of a
					// nowSize of 60, so another page is requested.
					int lastVisibleItem = firstVisibleItem + visibleItemCount;
					fetchNextPage(lastVisibleItem);
					break;
				case SCROLL_STATE_TOUCH_SCROLL:// 第二个是触屏滚动
					break;
				case SCROLL_STATE_FLING:// 第三个是自由滚动
					break;
				}

			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});

		// Only highlights the current button; unlike the click listener, it does not clear the
		// other two.
		setSelectOb();
		gridViewAdapter.notifyDataSetChanged();
	}
	
	public void setSelectOb(){
		switch (ob) {
		case 2:
			zr.setBackgroundResource(R.drawable.area_selected);
			break;

		case 3:
			zc.setBackgroundResource(R.drawable.area_selected);
			break;
		case 1:
			zx.setBackgroundResource(R.drawable.area_selected);
			break;
		default:
			break;
		}
	}
	
	

	private void fetchArea() {
		if (Youku.varietyArea == null) {
			Youku.varietyArea = new ArrayList<TypeBean>();
			TypeAreaTask typeAreaTask = new TypeAreaTask("variety", "area",
					4);
			typeAreaTask.execute(handler);
		}
	}

	private void fetchGenre() {
		if (Youku.varietyGenre == null) {
			Youku.varietyGenre = new ArrayList<TypeBean>();
			TypeAreaTask typeAreaTask = new TypeAreaTask("variety", "genre",
					5);
			typeAreaTask.execute(handler);
		}
	}

	private void fetchNextPage() {

		isLoadDialogShow = true;
		TabBarActivity.showLoading();
		FetchTask f = new FetchTask(channel, true);
		f.execute(handler);

	}

	/**
	 * Loads more only when no fetch is running, the index is at least nowSize minus 10, more
	 * videos exist and fewer than 150 are loaded. Example: nowSize 60 and totalVideo 200 pass with
	 * index 52. At nowSize 150 loading stops.
	 */
	public void fetchNextPage(int i) {// lastVisibleIndex
		removegrid = false;
		F.ot("-----------" + i);
		if (channel.isFetching == false
				&& i >= (channel.nowSize - 10)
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
		gridViewAdapter.clearImage();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int orientation = getResources().getConfiguration().orientation;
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
	 * The position indexes the shared genre list directly, so the strip's order must match that
	 * list. Only the name is kept, and reFetchData reads it.
	 */
	public void setGenre(int position) {
		TypeBean typeBean = Youku.varietyGenre.get(position);
		genre = typeBean.name;

	}

	public void setArea(int position) {
		TypeBean typeBean = Youku.varietyArea.get(position);
		area = typeBean.name;
	}

	/**
	 * Clears the shared channel reference, then asks getVarietyChannel for one matching the
	 * current area, genre and ob. It points the grid at that channel and requests a page;
	 * removegrid makes the next 301 rebind too.
	 */
	public void reFetchData() {
		removegrid = true;
		if (Youku.varietyChannel != null)
			Youku.varietyChannel = null;
		channel.nowSize = 0;
		channel.nowPage = 0;
		channel = Youku.getVarietyChannel(area, genre, ob);
		gridViewAdapter.setData(channel);
		gridViewAdapter.notifyDataSetChanged();
		fetchNextPage();
	}

	public View.OnClickListener buttonLisenter(final int butIndex) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the active button does nothing. Otherwise ob is stored before
				// reFetchData so the refetch uses it, and only the chosen button keeps the
				// highlight.
				if (ob != butIndex) {
					ob = butIndex;
					reFetchData();
					switch (ob) {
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
					case 1:
						zx.setBackgroundResource(R.drawable.area_selected);
						zr.setBackgroundDrawable(null);
						zc.setBackgroundDrawable(null);
						break;
					default:
						break;
					}
				}
			}
		};
	}

	private void addPlayHistory() {
		TabBarActivity.limbo = 2;
	}

	/**
	 * Grid position from the last message 100, sent to the detail activity as "position".
	 */
	private int position;

	private static int cur_area = 0;

	/**
	 * Builds the detail intent with the mode, video id, state and last popup position, hides the
	 * top bar's search box, and hands the intent to addDetailView.
	 */
	private void dialogButton(int btnindex, DataPackage dp) {
		Intent intent = new Intent(this, Detail.class);
		Bundle bundle = new Bundle();
		// 1 comes from message 111, 2 from 112 and 101.
		bundle.putInt("isfullscreen", btnindex);
		bundle.putString("vid", dp.vid);
		bundle.putInt("state", state);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		addPlayHistory();
		AutoCompleteTextView t = ((AutoCompleteTextView) TabBarActivity.topbar
				.findViewById(R.id.search_box));
		t.setVisibility(View.GONE);
		addDetailView(intent);
	}

	/**
	 * Starts the activity through the parent's LocalActivityManager under the id "Module". Its
	 * decor view then replaces every view in the container, so the grid is no longer shown there.
	 */
	private void addDetailView(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		view = ((ActivityGroup) this_.getParent()).getLocalActivityManager()
				.startActivity("Module", intent).getDecorView();
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		container.removeAllViews();
		container.addView(view);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

	}




	/**
	 * Frees the grid's images under memory pressure, as onDestroy does.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		gridViewAdapter.clearImage();
	}

}
