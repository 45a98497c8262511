/*
 * Hosts the featured screen inside the parent ActivityGroup: a looping poster gallery for one of
 * three categories (1, 2 or 3), a paged grid of videos, and a top bar with search, login and play
 * history. Background tasks all receive the same handler, and their results come back as numeric
 * message codes that handleMessage turns into grid, gallery, popup or login updates. Choosing a
 * video, poster, history entry or search term builds an Intent and starts it in the parent's
 * LocalActivityManager, replacing the contents of the jxcontent container. Static fields (this_,
 * jx_state, cur_poster_type, poster_position, removegrid) carry state across instances. onCreate
 * must run initPoster, init and initTopBar before clickHotButton, which needs the gallery, grid
 * adapter and search box.
 */
package com.youku.pad;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.youku.pad.adapter.DetailPopWindow;
import com.youku.pad.adapter.GalleryAdapter;
import com.youku.pad.adapter.GridViewAdapter;
import com.youku.pad.adapter.HistoryPopWindow;
import com.youku.pad.adapter.LoginPopupWindow;
import com.youku.pad.adapter.RegisterPopupWindow;
import com.youku.pad.adapter.SearchKeysAdapter;
import com.youku.pad.data.Channel;
import com.youku.pad.data.DataPackage;
import com.youku.pad.data.Poster;
import com.youku.pad.data.SQLite;
import com.youku.pad.data.SearchKey;
import com.youku.pad.task.FetchTask;
import com.youku.pad.task.GetHistoryTask;
import com.youku.pad.task.GetSearchKeysTask;
import com.youku.pad.task.LoginTask;
import com.youku.pad.task.PosterTask;
import com.youku.pad.task.TypeAreaTask;

import java.util.ArrayList;

/**
 * 精选
 */
public class JXActivity extends Activity implements OnScrollListener, TextWatcher {

	/**
	 * Read from the launching Intent's "state" extra in onCreate and forwarded to Detail, search
	 * and the login, register and history popups.
	 */
	public static int state;
	/**
	 * Category key: 16, 17 or 18 for buttons 1, 2 and 3. Used to look up the category's channel
	 * and sent as "state" when a grid or poster item opens Detail.
	 */
	private static int jx_state;
	/**
	 * Set to the newest instance in onCreate; the handler and popups reach the parent activity
	 * through it.
	 */
	public static JXActivity this_;
	private DataPackage cur_data;
	/**
	 * While paused, messages are not handled; only the most recent one is stashed in
	 * pausedMessage, and sotpMessage marks that one is waiting for onPostResume.
	 */
	private boolean beOnPause = false;
	private boolean sotpMessage = false;
	private Message pausedMessage;
	public static final int POSTER_PLAY = 125;
	

	private GridView gridView;
	/**
	 * Filled when grid scrolling stops; their sum is the index that paging compares against the
	 * loaded size.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;

	/**
	 * True while the shared loading indicator is owed a close; message codes 300 and 301 close it
	 * and clear this flag.
	 */
	private boolean isLoadDialogShow;
	private Channel channel;

	/**
	 * Static, so the selected poster survives a new instance. Always an index into the current
	 * category's poster list, from 0 to size-1.
	 */
	private static int poster_position = 0;

	/**
	 * Poster category 1, 2 or 3; starts from the app-wide poster type and is changed by
	 * clickHotButton.
	 */
	private static int cur_poster_type = Youku.poster_type;
	public static int limbo;
	private GalleryAdapter galleryAdapter;
	private DetailPopWindow detailPopWindow;
	private ImageView[] imageViews;
	private LinearLayout point_container;
	/**
	 * Grid index of the item last opened in the small detail popup, sent as the "position" extra
	 * to Detail.
	 */
	private int position;

	private Button btn_jxmovie;
	private Button btn_jxtv;
	private Button btn_jxvariety;
	private RelativeLayout poster_layout;

	private PopupWindow popupWindow;
	private View descView;
	private TextView banner_title;
	private TextView banner_desc;
	private Button banner_moreButton;
	private YoukuGallery gallery;
	private ImageView detail_bgImageView;

	/**
	 * Number of indicator dots; 5 is used as a placeholder before any posters have loaded.
	 */
	private static int GALLERY_IMAGE_COUNT;

	private AutoCompleteTextView searchText;
	private String cur_key;
	/**
	 * keyList backs the suggestion adapter; keyList1 is the list a pending suggestion task fills,
	 * and it replaces keyList on message 1101.
	 */
	private ArrayList<SearchKey> keyList;
	private ArrayList<SearchKey> keyList1;
	private SearchKeysAdapter skeyAdapter;
	View view;

	/**
	 * Implement Handler
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			F.out("msg=-----jxactivity---------" + msg.what + "====" + beOnPause);
			// Message.obtain(msg) copies the message, because the original is recycled after
			// dispatch. A later message while paused overwrites the earlier stash, so only the
			// last one is replayed.
			if (beOnPause) {
				sotpMessage = true;
				pausedMessage = Message.obtain(msg);
				super.handleMessage(msg);
			} else {

				switch (msg.what) {
				// Grid tap: arg1 is the item index; opens the small detail popup and records
				// cur_data.
				case 100:
					showDetailSmall(msg.arg1);
					break;

				// Opens Detail for grid item arg1 with isfullscreen 2.
				case 101:
					cur_data = channel.videoList.get(msg.arg1);

					dialogButton(2, cur_data.vid, cur_data.title);
					break;

				// Codes 111 and 112 reuse cur_data set by an earlier 100 or 101, so they require
				// one of those to have run first.
				case 111:
					dialogButton(1, cur_data.vid, cur_data.title);
					break;

				case 112:
					dialogButton(2, cur_data.vid, cur_data.title);
					break;

				// History entry: obj carries the video and arg1 is passed on as the playback
				// duration.
				case 123:
					cur_data = (DataPackage) msg.obj;
					goDetailHistory(msg.arg1, cur_data.vid);
					historyPopWindow.dismiss();
					break;

				case POSTER_PLAY:// 点击大图
					Poster posterinfo = (Poster) msg.obj;
					dialogButton(2, posterinfo.showid, posterinfo.title);
					break;

				// Load failure: closes the loading indicator either way, then shows the retry
				// toast when online or the no-network toast when offline.
				case 300: // error
					if (((Youku) getApplication()).isConnectInternet()) { // internet ok
						if (isLoadDialogShow) {
							try {
								TabBarActivity.closeLoading();
								isLoadDialogShow = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (haveOneChance) {
							Toast.makeText(getApplicationContext(), R.string.data_error_retry,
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

						Toast.makeText(getApplicationContext(), R.string.no_network,
								Toast.LENGTH_SHORT).show();
					}
					break;

				// Page loaded. nowSize is synced to the list length because fetchNextPage(int)
				// pages against it. When a category switch set removegrid, the adapter is rebound
				// to the new channel.
				case 301: // refresh the grid cell content
					haveOneChance = true;
					channel.nowSize = channel.videoList.size();
					if (removegrid) {
						itemAdapter.setData(channel);
					}
					if (itemAdapter != null) {
						itemAdapter.notifyDataSetChanged();
					}
					// Only the first load of a category shows posters and closes the indicator; a
					// channel reporting zero videos also shows an empty-data toast.
					if (isLoadDialogShow) {
						try {
							showPoster();
							TabBarActivity.closeLoading();
							isLoadDialogShow = false;

							if (channel.totalVideo == 0) {

								Toast.makeText(getApplicationContext(), R.string.dataNull,
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;

				// Poster list arrived: rebinds the gallery to the current category's posters.
				case 401: // loop scroll poster
					galleryAdapter.setData(Youku.getPosters(cur_poster_type));

					galleryAdapter.notifyDataSetChanged();

					break;

				// Login succeeded: stores the account data in the parent's default
				// SharedPreferences with logout "0", then resets history and shows the account
				// name.
				case 801: // login ok
					SharedPreferences sharePres = PreferenceManager
							.getDefaultSharedPreferences((TabBarActivity) this_.getParent());
					sharePres.edit().putString("username", Youku.userName)
							.putString("password", Youku.password)
							.putString("sessionid", Youku.sessionid)
							.putString("cookie", Youku.cookieString)
							.putString("loginAccount", Youku.loginAccount).putString("logout", "0")
							.commit();
					historyPopWindow.resetPopupWindow();
					btn_login.setText(Youku.loginAccount);
					break;

				// Codes 802 to 811 map to an error text; the code travels into the alert so its
				// button reopens the right popup.
				case 802:// login failed
					alertLoginError(R.string.text_login_err, 802);
					break;

				case 806:// networkerror
					alertLoginError(R.string.register_network_error, 806);
					break;

				case 807:
					alertLoginError(R.string.register_param_error, 807);
					break;

				case 808:
					alertLoginError(R.string.text_user_ver, 808);
					break;

				case 809:
					alertLoginError(R.string.text_email_err, 809);
					break;

				case 810:
					alertLoginError(R.string.register_param_error, 810);
					break;

				case 811:
					alertLoginError(R.string.register_network_error, 811);
					break;

				// Registration succeeded: logs in automatically with the stored credentials; the
				// result returns as 801 or an error code.
				case 812:
					Youku.showToast(
							JXActivity.this_.getString(R.string.text_register_ok),
							Gravity.CENTER);
					autoDoLogin();
					break;

				// Suggestions ready: keyList1 becomes the live list, so item clicks index the same
				// list the adapter shows.
				case 1101:
					if (skeyAdapter != null) {
						skeyAdapter.setNotifyOnChange(true);
						skeyAdapter.setList(keyList1);
						keyList = keyList1;
						skeyAdapter.notifyDataSetChanged();

					}
					break;

				// History fetch failed: shows the popup with an empty list plus an error toast.
				case 2200:
					historyPopWindow.setShowLoading(false);
					historyPopWindow.setData(new ArrayList<DataPackage>());
					historyPopWindow.refreshData();
					if (!historyPopWindow.getShowing())
						historyPopWindow.show();
					Youku.showToast(getString(R.string.history_get_err), Gravity.RIGHT);
					break;

				// History fetched: shows the popup filled from the shared history channel.
				case 2201:
					historyPopWindow.setShowLoading(false);
					historyPopWindow.setData(Youku.historyChannel.videoList);
					historyPopWindow.refreshData();
					if (!historyPopWindow.getShowing())
						historyPopWindow.show();
					break;
				}
				super.handleMessage(msg);
			}
		}
	};


	/**
	 * Stores the index in position for the later Detail Intent, then shows the popup centred
	 * against the grid.
	 */
	private void showDetailSmall(int position) {
		cur_data = channel.videoList.get(position);
		hideKeyboard();
		this.position = position;
		detailPopWindow = new DetailPopWindow(this, cur_data, handler, cur_poster_type);
		popupWindow = detailPopWindow.createPopuWindow();
		 popupWindow.showAtLocation(gridView, Gravity.CENTER_VERTICAL, 0, 0);
	}


	/**
	 * btnindex goes into the "isfullscreen" extra: 1 from the banner text or more button, 2 from
	 * grid and poster taps. Marks a play in TabBarActivity.limbo, shows the top bar with the title
	 * and search box hidden, then hosts Detail.
	 */
	private void dialogButton(int btnindex, String vid, String title) {
		Intent intent = new Intent(this, Detail.class);
		Bundle bundle = new Bundle();
		bundle.putInt("isfullscreen", btnindex);
		bundle.putString("vid", vid);
		bundle.putInt("state", jx_state);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		addPlayHistory();
		hideKeyboard();
		TabBarActivity.topbar.setVisibility(View.VISIBLE);
		((TextView) TabBarActivity.topbar.findViewById(R.id.channelname)).setText(title);
		((AutoCompleteTextView) TabBarActivity.topbar.findViewById(R.id.search_box))
				.setVisibility(View.GONE);

		addDetailView(intent);
	}


	private void addPlayHistory() {
		TabBarActivity.limbo = 1;
	}

	@Override
	protected void onPause() {
		beOnPause = true;
		super.onPause();
	}

	/**
	 * Clears the pause flag before replaying, so the stashed message is handled instead of stashed
	 * again. The adapter is refreshed for changes made while paused.
	 */
	@Override
	protected void onPostResume() {
		beOnPause = false;
		if (itemAdapter != null) {
			itemAdapter.notifyDataSetChanged();
		}
		if (sotpMessage) {
			sotpMessage = false;
			Message m = pausedMessage;
			this_.handler.sendMessage(m);

		}
		super.onPostResume();
	}

	/**
	 * Poster height is 260 in portrait and 300 in landscape; onCreate uses 267 for portrait.
	 */
	@Override
	protected void onResume() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			poster_layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 260));
		} else {// 横屏
			poster_layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 300));
		}
		super.onResume();
	}

	/**
	 * Static flag set by clickHotButton and cleared by scroll paging; tells code 301 to rebind the
	 * adapter to the new channel.
	 */
	private static boolean removegrid = false;


	/**
	 * Left empty because the grid uses its own anonymous scroll listener set in onCreate.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}


	/**
	 * Fetches when no fetch is running, the last visible index is within 10 of the loaded count,
	 * more videos exist and fewer than 150 are loaded. Example: nowSize 30, totalVideo 100, last
	 * visible 21 gives 21 >= 20, so it fetches.
	 */
	public void fetchNextPage(int lastVisibleItem) {
		removegrid = false;
		if (!channel.isFetching && lastVisibleItem >= channel.nowSize - 10
				&& channel.nowSize < channel.totalVideo)

		{
			if (channel.nowSize < 150) {
				fetchNextPage();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the grid adapter's images; itemAdapter is assigned in onCreate.
		itemAdapter.clearImage();

	}

	/**
	 * Switches category 1, 2 or 3. Offline with no posters for that index, it only shows the
	 * network alert. Cached posters are shown at once; an empty list starts a poster task whose
	 * result arrives as 401.
	 */
	public void clickHotButton(int index) {

		removegrid = true;
		gridView.scrollTo(0, 0);
		hideKeyboard();
		if (!Youku.hasInternet() && Youku.getPosters(index) == null) {
			TabBarActivity.alertNetWorkSet();
			return;
		}
		switch (index) {
		case 1:
			cur_poster_type = 1;
			if (Youku.movie_poster.size() == 0) {
				startPosterTask();
			} else {
				galleryAdapter.setData(Youku.getPosters(1));

				galleryAdapter.notifyDataSetChanged();

				setPosterPosition();
			}

			btn_jxmovie.setBackgroundResource(R.drawable.jxmovie_onfocus);
			btn_jxtv.setBackgroundResource(R.drawable.jxtv_normal);
			btn_jxvariety.setBackgroundResource(R.drawable.jxvariety_normal);

			jx_state = 16;
			break;
		case 2:
			cur_poster_type = 2;
			if (Youku.tv_poster.size() == 0) {
				startPosterTask();
			} else {
				galleryAdapter.setData(Youku.getPosters(2));

				galleryAdapter.notifyDataSetChanged();

				setPosterPosition();
			}

			btn_jxtv.setBackgroundResource(R.drawable.jxtv_onfocus);
			btn_jxmovie.setBackgroundResource(R.drawable.jxmovie_normal);
			btn_jxvariety.setBackgroundResource(R.drawable.jxvariety_normal);

			jx_state = 17;
			break;
		case 3:
			cur_poster_type = 3;
			if (Youku.variety_poster.size() == 0) {
				startPosterTask();
			} else {
				galleryAdapter.setData(Youku.getPosters(3));

				galleryAdapter.notifyDataSetChanged();

				setPosterPosition();
			}

			btn_jxmovie.setBackgroundResource(R.drawable.jxmovie_normal);
			btn_jxvariety.setBackgroundResource(R.drawable.jxvariety_onfocus);
			btn_jxtv.setBackgroundResource(R.drawable.jxtv_normal);

			jx_state = 18;
			break;

		default:
			break;
		}

		// Binding an empty Channel first clears the grid before the category's own channel is
		// looked up.
		channel = new Channel();
		itemAdapter.setData(channel);
		itemAdapter.notifyDataSetChanged();
		channel = Youku.getNowChannel(jx_state);
		// With no videos cached, it fetches the first page and code 301 rebinds the grid because
		// removegrid is set; otherwise the cached channel is bound directly.
		if (channel == null || channel.videoList.size() == 0) {
			channel = new Channel();
			channel = Youku.getNowChannel(jx_state);
			fetchNextPage();
		} else {
			gridView = null;
			gridView = (GridView) findViewById(R.id.gridView);
			itemAdapter.setData(channel);
			itemAdapter.notifyDataSetChanged();
			gridView.setAdapter(itemAdapter);
		}
	}

	/**
	 * Shows the shared loading indicator and fetches the next page of the current channel;
	 * FetchTask reports through 301 or 300.
	 */
	private void fetchNextPage() {
		isLoadDialogShow = true;
		TabBarActivity.showLoading();
		FetchTask f = new FetchTask(channel, true);
		f.execute(new Handler[] { handler });
	}

	/**
	 * With posters loaded, starts the gallery near Integer.MAX_VALUE / 2, rounded down to a
	 * multiple of posterSize so it begins on poster 0 and can scroll either way. Example with 5
	 * posters: 1073741823 - 3 = 1073741820.
	 */
	private void showPoster() {

		if (!Youku.getPosters(cur_poster_type).isEmpty()) {
			try {
				gallery.setSelection(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2
						% galleryAdapter.posterSize);

				gallery.setGravity(Gravity.LEFT);

				galleryAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			if (Youku.posterTask != null) {
				Youku.posterTask.cancel(true);
			}
			Youku.getPosters(cur_poster_type).clear();
			Youku.posterTask = new PosterTask(cur_poster_type);
			Youku.posterTask.execute(new Handler[] { handler });
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			poster_layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 260));
		} else {// 横屏
			poster_layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 300));
		}
		super.onConfigurationChanged(newConfig);
	}

	private boolean isLandscape() {
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * errcode picks what the confirm button reopens: 802 and 811 the login popup, 806 to 810 the
	 * register popup. An existing register popup is reused when present. The dialog cannot be
	 * cancelled.
	 */
	public void alertLoginError(int messageText, final int errcode) {

		AlertDialog.Builder k = new AlertDialog.Builder(this);

		k.setTitle("");
		k.setMessage(messageText);
		k.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						LoginPopupWindow loginPopupWindow;
						switch (errcode) {
						case 802:
						case 811:
							loginPopupWindow = new LoginPopupWindow(JXActivity.this_,
									handler, state, btn_playHistory);
							loginPopupWindow.createPopupWindow();
							break;

						case 807:
						case 810:
						case 806:
						case 808:
						case 809:
							if (RegisterPopupWindow.popupWindow != null)
								RegisterPopupWindow.popupWindow.showAsDropDown(btn_playHistory);
							else {
								RegisterPopupWindow registerPopupWindow = new RegisterPopupWindow(
										JXActivity.this_, handler, state, descView);
								registerPopupWindow.createPopupWindow();
							}
							break;

						}
					}
				}).setCancelable(false).show();
	}

	/**
	 * Replaces the shared history channel before the task fills it, then reports 2201 or 2200.
	 */
	public void initHistory() {
		Youku.historyChannel = new Channel();
		GetHistoryTask historyTask = new GetHistoryTask(Youku.historyChannel);
		historyTask.execute(new Handler[] { handler });
	}

	private void autoDoLogin() {

		LoginTask loginTask = new LoginTask(Youku.userName, Youku.password);
		loginTask.execute(new Handler[] { handler });
	}

	/**
	 * Unlike dialogButton, sends the activity's own state plus a duration; the title comes from
	 * cur_data, which case 123 sets first.
	 */
	public void goDetailHistory(int duration, String vid) {
		Intent intent = new Intent(this, Detail.class);
		Bundle bundle = new Bundle();
		bundle.putInt("state", state);
		bundle.putInt("duration", duration);
		bundle.putString("vid", vid);
		intent.putExtras(bundle);
		TabBarActivity.limbo = 1;
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		TabBarActivity.topbar.setVisibility(View.VISIBLE);
		((TextView) TabBarActivity.topbar.findViewById(R.id.channelname)).setText(cur_data.title);
		((AutoCompleteTextView) TabBarActivity.topbar.findViewById(R.id.search_box))
				.setVisibility(View.GONE);

		addDetailView(intent);
	}

	/**
	 * Order matters: initPoster builds the gallery and dots, init picks the channel, initTopBar
	 * creates the search box hideKeyboard uses, and clickHotButton runs last. The launching Intent
	 * must carry extras, and the parent must be an ActivityGroup whose window contains jxcontent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Tracker.startNewSession(this);
		
		
		
		setContentView(R.layout.main);
		initPoster();
		state = this.getIntent().getExtras().getInt("state");
		jx_state = 16;
		this_ = this;
		init();
		initTopBar();
		poster_layout = (RelativeLayout) this.findViewById(R.id.GalleryContainer);
		if (isLandscape()) {
			poster_layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 300));
		} else {
			poster_layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 267));
		}

		container = (RelativeLayout) ((ActivityGroup) this.getParent()).getWindow().findViewById(
				R.id.jxcontent);

		btn_jxmovie = (Button) findViewById(R.id.jx_movie);
		btn_jxmovie.setBackgroundResource(R.drawable.jxmovie_onfocus);

		btn_jxtv = (Button) findViewById(R.id.jx_tv);
		btn_jxvariety = (Button) findViewById(R.id.jx_variety);

		btn_jxmovie.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHotButton(1);
			}
		});

		btn_jxtv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHotButton(2);
			}
		});

		btn_jxvariety.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHotButton(3);
			}
		});

		gridView = (GridView) findViewById(R.id.gridView);
		itemAdapter = new GridViewAdapter(this, gridView, handler);
		itemAdapter.setData(channel);
		gridView.setAdapter(itemAdapter);
		// Paging is checked only when scrolling stops. Example: first visible 12 with 8 children
		// gives last index 20.
		gridView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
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
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});
		clickHotButton(cur_poster_type);

	}


	/**
	 * Dots are sized from the category-1 poster list, or 5 with a poster task started when that
	 * list is empty. setPosterPosition later resizes them to match the current category.
	 */
	private void initPoster() {

		gallery = (YoukuGallery) findViewById(R.id.poster);

		banner_title = (TextView) findViewById(R.id.banner_title);
		banner_desc = (TextView) findViewById(R.id.banner_desc);
		banner_moreButton = (Button) findViewById(R.id.more_desc);
		detail_bgImageView = (ImageView) this.findViewById(R.id.detail_bg);
		descView = this.findViewById(R.id.poster_detail);

		galleryAdapter = new GalleryAdapter(this, gallery);
		GALLERY_IMAGE_COUNT = Youku.movie_poster.size();
		// no posters yet: load them and reserve five indicator points
		if (GALLERY_IMAGE_COUNT == 0) {
			startPosterTask();
			GALLERY_IMAGE_COUNT = 5;
		}
		imageViews = new ImageView[GALLERY_IMAGE_COUNT];

		point_container = (LinearLayout) findViewById(R.id.point_container);
		for (int i = 0; i < GALLERY_IMAGE_COUNT; i++) {
			imageViews[i] = new ImageView(this);
			if (i == poster_position) {
				imageViews[i].setBackgroundResource(R.drawable.point_selected);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_normal);
			}
			point_container.addView(imageViews[i]);
		}
		galleryAdapter.setData(Youku.movie_poster);
		gallery.setAdapter(galleryAdapter);
		gallery.setSelection(poster_position);

		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Gallery positions are unbounded (see showPoster), so the modulo maps them to
					// a poster index. Example: 1073741822 with 5 posters gives 2. An empty list
					// throws ArithmeticException, which the catch absorbs.
					poster_position = position % Youku.getPosters(cur_poster_type).size();
					setPosterPosition();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				F.ot("onNothingSelected");
			}
		});

		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try {
					// Same index mapping; the chosen poster is sent as POSTER_PLAY, so it opens
					// Detail through the handler.
					poster_position = arg2 % Youku.getPosters(cur_poster_type).size();

					Message message = Message.obtain();
					message.what = POSTER_PLAY;
					message.obj = Youku.getPosters(cur_poster_type).get(poster_position);
					handler.sendMessage(message);

					Tracker.trackEvent(Tracker.Category[2], Tracker.banner_button[1],
							"banner_click", 1);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}


	/**
	 * Confirm button of the logout dialog shown by the login button.
	 */
	DialogInterface.OnClickListener dListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			doLogout();
		}
	};


	private TextView btn_login;
	private TextView btn_playHistory;

	HistoryPopWindow historyPopWindow;

	/**
	 * Writes only the logout flag "1", resets history, asks the parent to rebuild history and
	 * clears the account label.
	 */
	private void doLogout() {
		SharedPreferences sharePres = PreferenceManager
				.getDefaultSharedPreferences((TabBarActivity) this_.getParent());
		sharePres.edit().putString("logout", "1").commit();
		historyPopWindow.resetPopupWindow();
		TabBarActivity.recreateHis = true;
		Youku.USER_LOGLIN = false;
		btn_login.setText("");
	}

	public void doLogin() {
		if (!Youku.hasInternet()) {
			TabBarActivity.alertNetWorkSet();
		} else {
			LoginPopupWindow loginPopupWindow = new LoginPopupWindow((TabBarActivity) this_
					.getParent(), handler, state, btn_playHistory);
			loginPopupWindow.createPopupWindow();
		}
	}


	/**
	 * Wires the search box for suggestions from the first character. Long press is consumed, which
	 * suppresses the default long-press handling. The IME search action or Enter runs a search
	 * with the trimmed text.
	 */
	public void initTopBar() {

		searchText = (AutoCompleteTextView) this.findViewById(R.id.search_box);
		searchText.clearFocus();
		keyList = new ArrayList<SearchKey>();

		btn_playHistory = (TextView) this.findViewById(R.id.btn_history);
		btn_login = (TextView) this.findViewById(R.id.btn_login);

		skeyAdapter = new SearchKeysAdapter(this, R.layout.search_relation,
				R.id.search_keys);


		if (Youku.USER_LOGLIN) {
			btn_login.setText(Youku.loginAccount);
		}

		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Youku.USER_LOGLIN) {
					Youku.alertDialog(this_, dListener,
							getString(R.string.text_logout_tip));
				} else {
					doLogin();
				}
			}
		});


		skeyAdapter.setList(keyList);
		searchText.setAdapter(skeyAdapter);
		searchText.addTextChangedListener(this);
		searchText.setThreshold(1);
		searchText.setOnItemClickListener(listItemListener());
		searchText.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		searchText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					cur_key = searchText.getText().toString().trim();
					showSearchResult();
				}
				return true;
			}
		});

		historyPopWindow = new HistoryPopWindow((TabBarActivity) this_.getParent(), handler, state,
				btn_playHistory);

		// Logged-in users get server history through initHistory, with the result arriving as 2201
		// or 2200; others get local SQLite history. When initPopupWindow reports no data, a
		// loading popup is created for those messages to fill.
		btn_playHistory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!Youku.hasInternet()) {
					TabBarActivity.alertNetWorkSet();
				} else {
					if (Youku.USER_LOGLIN) {
						initHistory();
					} else {
						historyPopWindow.setData(SQLite.getPlayHistory());
					}

					boolean hasData = historyPopWindow.initPopupWindow();
					if (!hasData) {

						historyPopWindow.setShowLoading(true);

						historyPopWindow.createPopupWindow();
					} else {

						historyPopWindow.refreshData();
						historyPopWindow.show();
					}
				}
			}
		});
	}


	public GridViewAdapter itemAdapter;


	/**
	 * totalVideo -1 marks a channel never loaded, so the first 301 will show posters and close the
	 * loading indicator.
	 */
	public void init() {
		initOtherTypeList();
		channel = Youku.getNowChannel(jx_state);
		if (channel.totalVideo == -1) {
			isLoadDialogShow = true;
		}
	}

	/**
	 * Back is handed to the parent tab activity; search and Enter keys search with the current
	 * cur_key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return ((TabBarActivity) this.getParent()).onKeyDown(keyCode, event);
		} else {
			if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
				showSearchResult();
			}
			return super.onKeyDown(keyCode, event);
		}
	}


	/**
	 * Runs the task only while the list is null; creating the list first stops later calls from
	 * starting it again.
	 */
	private void initOtherTypeList() {
		if (Youku.otherTypeList == null) {
			Youku.otherTypeList = new ArrayList<>();

			// other type
			TypeAreaTask typeAreaTask = new TypeAreaTask("0", "", 8);

			typeAreaTask.execute(new Handler[] { handler });
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}


	/**
	 * A newline in the text counts as submitting: "abc\n" becomes "abc" and is searched. Any other
	 * change requests suggestions for the trimmed text.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		cur_key = searchText.getText().toString();

		if (cur_key.endsWith("\r\n") || cur_key.endsWith("\n")
				|| cur_key.indexOf("\n") > -1 || cur_key.indexOf("\r\n") > -1) {
			cur_key = cur_key.replace("\r\n", "");
			cur_key = cur_key.replace("\n", "");
			cur_key = cur_key.trim();
			showSearchResult();
		} else {
			cur_key = cur_key.trim();
			getSearchKeys();
		}

	}


	@Override
	public void afterTextChanged(Editable s) {

	}


	/**
	 * A fresh list on each call lets the task fill its own list; it is swapped in on 1101.
	 */
	public void getSearchKeys() {
		keyList1 = new ArrayList<SearchKey>();
		GetSearchKeysTask getSearchKeysTask = new GetSearchKeysTask(cur_key, keyList1);
		getSearchKeysTask.execute(new Handler[] { handler });
	}


	/**
	 * setText fires onTextChanged synchronously, so cur_key already holds the chosen keyword when
	 * showSearchResult runs.
	 */
	public OnItemClickListener listItemListener() {
		return new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				searchText.setText(keyList.get(arg2).keyword);
				showSearchResult();
			}
		};
	}

	/**
	 * Only hides the keyboard when the search box has focus.
	 */
	private void hideKeyboard() {
		if (searchText.isFocused()) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Offline shows the network alert; an empty or null key shows a toast instead of opening
	 * SearchActivity.
	 */
	public void showSearchResult() {
		if (!Youku.hasInternet()) {
			TabBarActivity.alertNetWorkSet();
		} else {
			hideKeyboard();
			if (cur_key != null && !"".equals(cur_key)) {
				Intent intent = new Intent(this, SearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("state", state);
				bundle.putInt("search", 1);
				bundle.putString("key", cur_key);
				intent.putExtras(bundle);

				addDetailView(intent);
			} else {
				Youku.showToast(getString(R.string.words_be_empty), Gravity.TOP);
			}
		}
	}

	RelativeLayout container;


	/**
	 * Every screen starts under the same "Module" id with CLEAR_TOP, and the container is emptied
	 * first, so only one hosted view is ever shown. -1, -1 makes it fill the container.
	 */
	private void addDetailView(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		container.removeAllViews();
		view = ((ActivityGroup) this_.getParent()).getLocalActivityManager()
				.startActivity("Module", intent).getDecorView();
		view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		container.addView(view);

		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	/**
	 * Stored in the shared field so showPoster can cancel it before starting another.
	 */
	private void startPosterTask() {
		Youku.posterTask = new PosterTask(cur_poster_type);
		Youku.posterTask.execute(new Handler[] { handler });
	}


	/**
	 * Rebuilds the dots whenever their count differs from the current poster list. A position past
	 * the end is reset to 0, then the title, description and showid come from the selected poster.
	 * Requires a non-empty poster list.
	 */
	private void setPosterPosition() {

		if (imageViews.length != Youku.getPosters(cur_poster_type).size()) {
			for (ImageView v : imageViews) {
				point_container.removeView(v);
			}
			GALLERY_IMAGE_COUNT = Youku.getPosters(cur_poster_type).size();
			imageViews = new ImageView[GALLERY_IMAGE_COUNT];
			for (int i = 0; i < GALLERY_IMAGE_COUNT; i++) {
				imageViews[i] = new ImageView(this);
				point_container.addView(imageViews[i]);
			}
		}
		if (poster_position >= GALLERY_IMAGE_COUNT) {
			poster_position = 0;
		}

		for (int i = 0; i < imageViews.length; i++) {
			if (i == poster_position) {
				imageViews[i].setBackgroundResource(R.drawable.point_selected);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_normal);
			}
		}

		banner_title.setText(Youku.getPosters(cur_poster_type).get(poster_position).title);
		banner_desc.setText(Youku.getPosters(cur_poster_type).get(poster_position).desc);

		selectBannerid = Youku.getPosters(cur_poster_type).get(poster_position).showid;

		// Both the description area and the more button open Detail with isfullscreen 1 for the
		// selected banner.
		descView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialogButton(1, selectBannerid, banner_title.getText().toString());
				Tracker.trackEvent(Tracker.Category[2], Tracker.banner_button[0],
						"banner_desc_cliclk", 1);
			}
		});

		banner_moreButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialogButton(1, selectBannerid, banner_title.getText().toString());
				Tracker.trackEvent(Tracker.Category[2], Tracker.banner_button[0],
						"banner_desc_cliclk", 1);
			}
		});
	}

	/**
	 * Allows the retry toast on code 300; code 301 sets it to true.
	 */
	private boolean haveOneChance = true;
	String selectBannerid;

}
