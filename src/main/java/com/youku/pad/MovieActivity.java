/*
 * Shows a movie channel as a paged grid, filtered by area, genre and one of three orderings,
 * inside a parent ActivityGroup. Background tasks load the filter lists and the pages, and all of
 * them report back through the single handler. Filter changes and order-button clicks rebuild the
 * channel through reFetchData, while idle scrolling near the end asks for the next page. The
 * selected filters and the ordering live in static fields, so they carry over to the next
 * instance. Messages that arrive while paused are queued and replayed after resume, and picking a
 * video opens Detail inside the parent's container.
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

public class MovieActivity extends Activity implements AbsListView.OnScrollListener {
	/**
	 * While true, the handler queues incoming messages instead of acting on them; onPause sets it
	 * and onPostResume clears it.
	 */
	boolean beOnPause = false;
	boolean sotpMessage = false;

	/**
	 * When true, the next page result (301) hands the channel to the grid adapter again before
	 * refreshing; reFetchData sets it, and scroll-driven paging clears it.
	 */
	private static boolean removegrid = false;
	private int firstVisibleItem;
	private int visibleItemCount;

	private HorizontialListView areaListView;
	private HorizontialListView genreListView;

	private TextListAdapter areAdapter;
	private TextListAdapter genreAdapter;

	private int position;
	private GridView gridview;
	private PopupWindow popupWindow;
	private GridViewAdapter gridViewAdapter;
	private DetailPopWindow detailPopWindow;
	TextView zx, zr, zc;

	public static String genre;
	public static String area;
	/**
	 * Selected ordering, 1 to 3, matching the zx, zr and zc buttons; it starts at 2 and, being
	 * static, survives into later instances.
	 */
	private static int ob = 2;
	public static int state = 0;
	/**
	 * Static so the selected area and genre indices can be restored in onResume and reused by the
	 * next instance.
	 */
	private static int cur_area = 0;
	private static int cur_genre = 0;
	private DataPackage cur_data;

	private Channel channel;
	public static MovieActivity this_;

	RelativeLayout container;
	View view;

	/**
	 * Gates the retry toast on a failed load; a successful load (301) sets it back to true.
	 */
	private boolean haveOneChance = true;

	/**
	 * Starts the filter-list loads only if they are not cached yet, then gets the channel for the
	 * current area, genre and ordering. A totalVideo of -1 makes it show the loading overlay and
	 * fetch the first page.
	 */
	public void init() {

		fetchArea();
		fetchGenre();
		channel = Youku.getMovieChannel(area, genre, ob);
		if (channel.totalVideo == -1) {
			isLoadDialogShow = true;
			fetchNextPage();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_main);
		// The launching intent must carry extras, or getExtras returns null here; state is later
		// forwarded to Detail.
		state = this.getIntent().getExtras().getInt("state");
		this_ = this;
		// init runs before the views exist; the task results reach the handler only later, and the
		// 301 case also checks gridViewAdapter for null.
		init();

		// This cast requires the activity to be hosted in an ActivityGroup; detail views are later
		// placed into this container.
		container = (RelativeLayout) ((ActivityGroup) getParent()).getWindow()
				.findViewById(R.id.jxcontent);


		areaListView = (HorizontialListView) findViewById(R.id.area);
		areAdapter = new TextListAdapter(MovieActivity.this, handler,
				1211);
		areAdapter.setData(Youku.movieArea);
		areaListView.setAdapter(areAdapter);

		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int id,
					long arg3) {
				// Clicking the item that is already selected does nothing, so the channel is not
				// rebuilt needlessly.
				if (cur_area != id) {
					cur_area = id;
					areAdapter.setSelect(cur_area);
					areAdapter.notifyDataSetChanged();
					setArea(id);
					reFetchData();
				}
			}
		});

		genreListView = (HorizontialListView) findViewById(R.id.genre);
		genreAdapter = new TextListAdapter(MovieActivity.this, handler,
				1212);
		genreAdapter.setData(Youku.movieGenre);
		genreListView.setAdapter(genreAdapter);
		genreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int id,
					long arg3) {
				if (cur_genre != id) {
					cur_genre = id;
					genreAdapter.setSelect(cur_genre);
					genreAdapter.notifyDataSetChanged();
					setGenre(id);

					reFetchData();
				}
			}
		});

		zx = (TextView) findViewById(R.id.ob_zx);
		zr = (TextView) findViewById(R.id.ob_zr);
		zc = (TextView) findViewById(R.id.ob_zc);

		zx.setOnClickListener(buttonLisenter(1));
		zr.setOnClickListener(buttonLisenter(2));
		zc.setOnClickListener(buttonLisenter(3));

		// fecth data

		gridview = (GridView) findViewById(R.id.gridView);
		// The adapter gets the handler so that its item events (100, 101) come back to this
		// activity.
		gridViewAdapter = new GridViewAdapter(this, gridview, handler);
		gridViewAdapter.setData(channel);
		gridview.setAdapter(gridViewAdapter);

		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// Paging is checked only when scrolling stops. For example, first visible 30
					// with 12 children gives 42; with nowSize 50 that passes the 42 >= 40 test.
					firstVisibleItem = view.getFirstVisiblePosition();
					visibleItemCount = view.getChildCount();
					int lastVisibleItem = firstVisibleItem + visibleItemCount;
					fetchNextPage(lastVisibleItem);
					break;
				case SCROLL_STATE_FLING:
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// Only the current ordering is highlighted here; the other two buttons keep their layout
		// background.
		setSelectOb();
		gridViewAdapter.notifyDataSetChanged();
	}

	private void fetchArea() {
		// The empty list is put in place before the task starts, so later calls see a non-null
		// list and do not start a second load.
		if (Youku.movieArea == null) {
			Youku.movieArea = new ArrayList<TypeBean>();
			TypeAreaTask typeAreaTask = new TypeAreaTask("movie", "area", 0);
			@SuppressWarnings("unchecked")
			Handler[] params = new Handler[] { handler };
			typeAreaTask.execute(params);
		}
	}

	private void fetchGenre() {
		if (Youku.movieGenre == null) {
			Youku.movieGenre = new ArrayList<TypeBean>();
			TypeAreaTask typeAreaTask = new TypeAreaTask("movie", "genre", 1);
			@SuppressWarnings("unchecked")
			Handler[] params = new Handler[] { handler };
			typeAreaTask.execute(params);
		}
	}

	private boolean isLoadDialogShow;

	/**
	 * Shows the loading overlay and starts a FetchTask on the current channel; the result arrives
	 * as 301 (success) or 300 (failure).
	 */
	private void fetchNextPage() {
		isLoadDialogShow = true;
		TabBarActivity.showLoading();
		FetchTask f = new FetchTask(channel, true);
		@SuppressWarnings("unchecked")
		Handler[] params = new Handler[] { handler };
		f.execute(params);
	}

	public void fetchNextPage(int lastVisibleItem) {
		// A scroll-driven page appends to the same channel, so the adapter keeps its data and only
		// needs a refresh.
		removegrid = false;

		// load more once the last visible item is close to the end, up to 150 videos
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
		gridViewAdapter.clearImage();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int orientation = getResources().getConfiguration().orientation;
		super.onConfigurationChanged(newConfig);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * position indexes Youku.movieGenre, which the genre list adapter shows, so list indices and
	 * list entries stay aligned.
	 */
	public void setGenre(int position) {
		TypeBean typeBean = Youku.movieGenre.get(position);
		MovieActivity.genre = typeBean.name;
	}

	public void setArea(int position) {
		TypeBean typeBean = Youku.movieArea.get(position);
		MovieActivity.area = typeBean.name;
	}

	/**
	 * Clearing Youku.movieChannel and zeroing the old channel's counters comes before
	 * getMovieChannel is called with the new area, genre and ordering. The adapter then gets the
	 * new channel, and removegrid makes the 301 result bind it again.
	 */
	public void reFetchData() {
		if (Youku.movieChannel != null) {
			Youku.movieChannel = null;
		}
		channel.nowPage = 0;
		channel.nowSize = 0;

		channel = Youku.getMovieChannel(area, genre, ob);
		gridViewAdapter.setData(channel);
		gridViewAdapter.notifyDataSetChanged();
		removegrid = true;
		fetchNextPage();
	}

	/**
	 * Returns a listener tied to one ordering index; clicking the ordering that is already active
	 * does nothing.
	 */
	public View.OnClickListener buttonLisenter(int butIndex) {
		final int toBut = butIndex;
		return new View.OnClickListener() {

			public void onClick(View arg0) {
				if (ob == toBut) {

				} else {
					ob = toBut;
					gridview.scrollTo(0, 0);
					reFetchData();
					// The highlight moves only after the refetch has started, with the other two
					// buttons cleared.
					switch (ob) {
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

	private void addPlayHistory() {
		TabBarActivity.limbo = 2;
	}

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Message.obtain copies the message, because the original is recycled once this
			// dispatch returns.
			F.out("msg=-----------" + msg.what);
			if (beOnPause) {
				sotpMessage = true;
				pausedMessages.add(Message.obtain(msg));
				super.handleMessage(msg);
			} else {
				switch (msg.what) {
				// 100 opens the small detail popup for the item at arg1; 101 opens Detail directly
				// in mode 2.
				case 100:
					cur_data = (DataPackage) msg.obj;
					showDetailSmall(msg.arg1);
					break;
				case 101:
					cur_data = (DataPackage) msg.obj;
					dialogButton(2, cur_data);
					break;
				// 111 and 112 reuse cur_data from the earlier 100 message and open Detail in mode
				// 1 or 2.
				case 111:
					dialogButton(1, cur_data);
					break;
				case 112:
					dialogButton(2, cur_data);
					break;

				case 301:
					haveOneChance = true;
					// nowSize is synced from the list that was actually loaded, which is the count
					// that paging compares against.
					channel.nowSize = channel.videoList.size();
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
							// A totalVideo of 0 after the first load means the filter matched
							// nothing, so the user is told.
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
				// 加载下一页数据失败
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
						if (haveOneChance)
							Toast.makeText(getApplicationContext(),
									R.string.data_error_retry,
									Toast.LENGTH_SHORT).show();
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
						// Offline, the page counter is rolled back so the same page is requested
						// again next time.
						channel.rollBackPage();
					}
					break;
				// 1504 and 1500 show the genre and area lists once their data has arrived; 1523
				// and 1524 hide them.
				case 1504:
					genreAdapter.notifyDataSetChanged();
					genreListView.setVisibility(View.VISIBLE);
					break;
				case 1500:
					areAdapter.notifyDataSetChanged();
					areaListView.setVisibility(View.VISIBLE);
					break;

				case 1523:
					genreListView.setVisibility(View.GONE);
					break;

				case 1524:
					areaListView.setVisibility(View.GONE);
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	private void showDetailSmall(int position) {
		// The position is kept so that dialogButton can pass it on to Detail.
		this.position = position;
		detailPopWindow = new DetailPopWindow(this, cur_data, handler, 1);
		popupWindow = detailPopWindow.createPopuWindow();
		popupWindow.showAtLocation(gridview, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * btnindex goes to Detail as isfullscreen; the search box in the top bar is hidden before
	 * Detail takes the container.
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
		AutoCompleteTextView inputSearch = (AutoCompleteTextView) TabBarActivity.topbar
				.findViewById(R.id.search_box);
		inputSearch.setVisibility(View.GONE);
		this.addDetailView(intent);
	}

	private void addDetailView(Intent intent) {
		// Starting under the fixed id "Module" with CLEAR_TOP, the parent's LocalActivityManager
		// replaces the content shown there, and its decor view replaces this container's children.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		view = ((ActivityGroup) this_.getParent()).getLocalActivityManager()
				.startActivity("Module", intent).getDecorView();
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		container.removeAllViews();
		container.addView(view);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	@Override
	protected void onPause() {
		beOnPause = true;
		super.onPause();
		// The loading overlay is closed on pause; any 301 or 300 messages queued meanwhile are
		// replayed after resume.
		TabBarActivity.closeLoading();
	}

	private final ArrayList<Message> pausedMessages = new ArrayList<Message>();

	@Override
	protected void onPostResume() {
		beOnPause = false;
		super.onPostResume();

		if (gridViewAdapter != null) {
			gridViewAdapter.notifyDataSetChanged();
		}

		// replay the messages that arrived while paused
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
		// Restores the list highlights from the static indices, which may have been set by an
		// earlier instance.
		areAdapter.setSelect(cur_area);
		areAdapter.notifyDataSetChanged();
		
		genreAdapter.setSelect(cur_genre);
		genreAdapter.notifyDataSetChanged();
		super.onResume();
		
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		F.ot("----------LowMemory----------");
		gridViewAdapter.clearImage();
	}

}
