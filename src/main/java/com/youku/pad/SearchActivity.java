/*
 * Drives a search screen hosted inside a tab activity group. The search text, typed or picked from
 * suggestions, becomes cur_key, and each new search replaces two result channels: a list
 * (bchannel, requested with the true flag) and a paged grid (channel) that can be filtered by
 * genre and by the ordering value ob. Background tasks post numbered messages to the single
 * handler, which refreshes adapters, switches between the list and grid views, reports login and
 * registration errors and fills the play-history popup. Many fields are static, so the key, genre
 * index, ordering, view choice and channels carry over when the activity is recreated, for example
 * when it is reopened with isdetailback set. Opening a video or going back loads another
 * activity's view into the parent's content container rather than starting a separate screen.
 */
package com.youku.pad;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.pad.adapter.DetailPopWindow;
import com.youku.pad.adapter.GridViewAdapter;
import com.youku.pad.adapter.HistoryPopWindow;
import com.youku.pad.adapter.LoginPopupWindow;
import com.youku.pad.adapter.RegisterPopupWindow;
import com.youku.pad.adapter.SearchKeysAdapter;
import com.youku.pad.adapter.SearchResultBAdapter;
import com.youku.pad.adapter.TextListAdapter;
import com.youku.pad.data.Channel;
import com.youku.pad.data.DataPackage;
import com.youku.pad.data.SQLite;
import com.youku.pad.data.SearchKey;
import com.youku.pad.data.TypeBean;
import com.youku.pad.task.GetHistoryTask;
import com.youku.pad.task.GetSearchKeysTask;
import com.youku.pad.task.LoginTask;
import com.youku.pad.task.SearchTask;
import com.youku.pad.task.TypeAreaTask;

import java.util.ArrayList;

public class SearchActivity extends Activity implements TextWatcher{
	/**
	 * Read from the launching extras and passed on to detail, login, history and back navigation;
	 * changeLimbo maps 0 to limbo 1 and any other value to 2.
	 */
	public static int state;
	private Button btn_luck, btn_back, btn_other;
	private GridView gridView;
	private GridViewAdapter gridViewAdapter;
	private ListView listView;
	private SearchResultBAdapter searchResultBAdapter;
	/**
	 * True while a fetch started here has the parent's loading indicator up; the handler clears it
	 * when it closes the indicator.
	 */
	private boolean isLoadDialogShow;
	/**
	 * isshow is true while the list view shows and false for the grid. removegrid is set after
	 * reFetchData so the next result messages reattach the new channel to its adapter, and it is
	 * cleared when the grid pages on scroll.
	 */
	private static boolean isshow = true, removegrid = false;
	private PopupWindow popupWindow;
	protected TextView titleView;
	protected AutoCompleteTextView searchText;
	/**
	 * Current search text, trimmed; being static it survives recreation and seeds the search box
	 * in initTopBar.
	 */
	private static String cur_key;
	protected TextView btn_playHistory;
	private TextView btn_login;
	private SearchKeysAdapter skeyAdapter;
	/**
	 * keyList backs the suggestion dropdown; keyList1 is a fresh list handed to each suggestion
	 * task and swapped in by the 1101 case.
	 */
	private ArrayList<SearchKey> keyList, keyList1;
	private DetailPopWindow detailPopWindow;
	private int visibleItemCount, firstVisibleItem;
	/**
	 * While beOnPause is true the handler records the message code in intMessage and sets
	 * sotpMessage instead of acting on it.
	 */
	boolean beOnPause = false, sotpMessage = false;
	private int position;
	int intMessage = -1;
	private DataPackage cur_data;
	HistoryPopWindow historyPopWindow;
	RelativeLayout container;
	/**
	 * channel holds grid results and bchannel list results; both are replaced on every new search.
	 */
	private static Channel channel, bchannel;
	TextView zx, zr, zc;
	private View zuixin, no_result;
	/**
	 * Ordering value sent with every channel request; 1, 2 and 3 match the zx, zr and zc tabs, and
	 * 2 is the starting choice.
	 */
	private static int ob = 2;
	/**
	 * Index into the shared genre list; picking a suggestion resets it to 0.
	 */
	private static int cur_genre = 0;
	View view;
	private HorizontialListView genreListView;
	private TextListAdapter genreAdapter;
	private View genre_bar;
	private String genre;
	public SearchActivity this_;
	/**
	 * Gates the retry toast in the 2100 case.
	 */
	private boolean haveOneChance = true;
	/**
	 * Set when coming back from a detail screen; init then skips refetching and keeps the static
	 * channels and view choice.
	 */
	private boolean isdetailback = false;
	/**
	 * Picking a suggestion resets the genre to index 0 and searches for the picked keyword.
	 * setText here also fires onTextChanged, which starts another suggestion request before
	 * showSearchResult runs.
	 */
	AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int index,long rowId) {
			cur_genre = 0;
			setGenre(cur_genre);
			genreAdapter.setSelect(cur_genre);
			searchText.setText(keyList.get(index).keyword.trim());
			cur_key = keyList.get(index).keyword.trim();
			showSearchResult();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search_main);
		Bundle bunde = this.getIntent().getExtras();
		// The launching intent must carry extras, since getExtras is used directly; the key extra
		// is optional, and when absent the previous static key stays.
		if (bunde.containsKey("key")) {
			cur_key = bunde.getString("key");
		}
		state = bunde.getInt("state");
		if (bunde.containsKey("isdetailback")) {
			isdetailback = bunde.getBoolean("isdetailback");
		}
		this_ = this;
		init();
		initTopBar();
		changeLimbo();
		// The content container lives in the parent tab activity's window; addDetailView swaps
		// other screens into it.
		container = (RelativeLayout) ((TabBarActivity)this_.getParent()).getWindow().findViewById(R.id.jxcontent);
		genreListView = (HorizontialListView) findViewById(R.id.genre);
		genre_bar = findViewById(R.id.genre_bar);
		genreAdapter = new TextListAdapter(this, handler, 1212);
		genreAdapter.setData(Youku.searchTypeList);
		genreListView.setAdapter(genreAdapter);
		genreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id,long rowId) {
				// Tapping the genre already selected does nothing; otherwise the highlight, genre
				// id and both result channels are reset.
				if (cur_genre != id) {
					cur_genre = id;
					genreAdapter.setSelect(cur_genre);
					genreAdapter.notifyDataSetChanged();
					setGenre(id);
					reFetchData();
				}
			}
		});
		listView = (ListView) findViewById(R.id.searchresult);
		searchResultBAdapter = new SearchResultBAdapter(this, listView, handler);
		searchResultBAdapter.setData(bchannel);
		listView.setAdapter(searchResultBAdapter);
		gridView = (GridView) findViewById(R.id.gridview);
		gridViewAdapter = new GridViewAdapter(this, gridView, handler);
		gridViewAdapter.setData(channel);
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// The last visible position is computed only once scrolling stops; for example
				// first visible 20 with 12 children gives 32, which goes to fetchNextPage(int).
				case SCROLL_STATE_IDLE:
					firstVisibleItem = view.getFirstVisiblePosition();
					visibleItemCount = view.getChildCount();
					int lastVisibleItem = firstVisibleItem + visibleItemCount;
					fetchNextPage(lastVisibleItem);
					break;
				}
			}

			public void onScroll(AbsListView view, int first, int visible,int total) {
			}
		});
		no_result = findViewById(R.id.no_result);
		zuixin = findViewById(R.id.zuixin);
		gridViewAdapter.notifyDataSetChanged();
		zx = (TextView) this.findViewById(R.id.ob_zx);
		zr = (TextView) this.findViewById(R.id.ob_zr);
		zc = (TextView) this.findViewById(R.id.ob_zc);
		// Each tab's number becomes ob when it is clicked.
		zx.setOnClickListener(buttonLisenter(1));
		zr.setOnClickListener(buttonLisenter(2));
		zc.setOnClickListener(buttonLisenter(3));
		btn_luck = (Button) findViewById(R.id.btn_luck);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_other = (Button) findViewById(R.id.btn_other);
		// 1 shows the list view and 2 the grid view.
		btn_luck.setOnClickListener(topButtonListener(1));
		btn_other.setOnClickListener(topButtonListener(2));
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnActivity();
			}
		});
		// Highlights the tab for the static ob so a recreated screen shows the last ordering
		// choice.
		setSelectOb();
	}

	/**
	 * Only sets the selected background; unlike the click listener it does not clear the other two
	 * tabs.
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

	public void getSearchKeys() {
		F.out("============ssssssss=======");
		// Each request fills a fresh list, which the 1101 case later attaches to the suggestion
		// adapter.
		keyList1 = new ArrayList<SearchKey>();
		GetSearchKeysTask getSearchKeysTask = new GetSearchKeysTask(cur_key,keyList1);
		getSearchKeysTask.execute(new Handler[] { handler });
	}
	private void hideKeyboard() {
		// The soft keyboard is hidden only when the search box has focus.
		if (searchText.isFocused()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	public void showSearchResult() {
		// Without a network the parent's network dialog appears and nothing is fetched; a null or
		// empty key shows a toast instead of searching.
		if (!Youku.hasInternet()) {
			TabBarActivity.alertNetWorkSet();
		} else {
			Editable etext = searchText.getText();
			searchText.setSelection(etext.length());
			hideKeyboard();
			if (cur_key != null && !"".equals(cur_key)) {
				reFetchData();
			} else {
				Youku.showToast(getString(R.string.words_be_empty),Gravity.TOP);
			}
		}
	}

	private void doLogout() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences((TabBarActivity)this_.getParent());
		// Storing logout as 1 marks the session ended; the 801 case writes 0. The history popup is
		// reset so it is built again, and the login label is cleared.
		sp.edit().putString("logout", "1").commit();
		historyPopWindow.resetPopupWindow();
		TabBarActivity.recreateHis = true;
		Youku.USER_LOGLIN = false;
		btn_login.setText("");
	}
	public void doLogin() {
		if (!Youku.hasInternet()) {
			TabBarActivity.alertNetWorkSet();
		} else {
			// The popup is built on the parent tab activity and receives this screen's handler,
			// whose 801 and 802 cases deal with login success and failure.
			LoginPopupWindow loginPopupWindow = new LoginPopupWindow((TabBarActivity)this_.getParent(), handler, state,btn_playHistory);
			loginPopupWindow.createPopupWindow();
		}
	}

	/**
	 * Confirm action of the logout dialog opened from the login button.
	 */
	DialogInterface.OnClickListener dListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			doLogout();
		}
	};

	public void initTopBar() {
		titleView = (TextView) findViewById(R.id.channelname);
		searchText = (AutoCompleteTextView) findViewById(R.id.search_box);
		keyList = new ArrayList<SearchKey>();

		btn_playHistory = (TextView) findViewById(R.id.search_history);
		btn_playHistory.requestFocus();
		btn_login = (TextView) findViewById(R.id.btn_login);
		skeyAdapter = new SearchKeysAdapter(this, R.layout.search_relation,R.id.search_keys);
		if (Youku.USER_LOGLIN) {
			btn_login.setText(Youku.loginAccount);
		}
		btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Youku.USER_LOGLIN) { // logout
					Youku.alertDialog(this_, dListener,getString(R.string.text_logout_tip));
				} else { // login
					doLogin();
				}
			}
		});
		// Suggestions come from keyList and appear after a single typed character.
		skeyAdapter = new SearchKeysAdapter(this, R.layout.search_relation,R.id.search_keys);
		skeyAdapter.setList(keyList);
		searchText.setAdapter(skeyAdapter);
		searchText.setThreshold(1);
		if (cur_key != null) {
			searchText.setText(cur_key);
			searchText.setSelection(cur_key.length());
		}
		searchText.clearFocus();
		searchText.addTextChangedListener(this_);
		searchText.setOnItemClickListener(listItemListener);
		// Returning true consumes long presses on the search box.
		searchText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				F.out("===actionId==1111111======="+ actionId);
				boolean z = false;
				// A search action or an Enter key event runs the search with the trimmed text;
				// other actions return false so default handling continues.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					cur_key = searchText.getText().toString().trim();
					showSearchResult();
					z = true;
				}
				return z;
			}
		});

		historyPopWindow = new HistoryPopWindow((TabBarActivity)this_.getParent(), handler, state, btn_playHistory);
		btn_playHistory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Youku.hasInternet()) {
					TabBarActivity.alertNetWorkSet();
				} else {
					// Logged-in users start a history task, and the 2200 and 2201 cases show its
					// outcome; otherwise the local play history is shown.
					if (Youku.USER_LOGLIN) { // login already
						initHistory();
					} else {
						historyPopWindow.setData(SQLite.getPlayHistory());
					}
					// A true result from initPopupWindow leads to a refresh and show; false builds
					// the popup in its loading state.
					boolean flag = historyPopWindow.initPopupWindow();
					if (flag) {
						historyPopWindow.refreshData();
						historyPopWindow.show();
					} else {
						historyPopWindow.setShowLoading(true);
						historyPopWindow.createPopupWindow();
					}
				}
			}
		});
	}

	/**
	 * Goes back by loading the tab activity into the container with the current state.
	 */
	public void returnActivity() {// back to previous activity
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this, TabBarActivity.class);
		bundle.putInt("state", state);
		intent.putExtras(bundle);
		this.addDetailView(intent);
	}

	/**
	 * Skipped when returning from a detail screen. Otherwise the list view becomes the active
	 * choice, both channels are looked up for the current key, genre and ordering, and a fetch
	 * starts only when both still report totalVideo of -1.
	 */
	public void init() {
		if (!isdetailback) {
			fetchGenre();
			isshow = true;
			bchannel = Youku.getSearchChannel(cur_key, true, genre, ob);
			channel = Youku.getSearchChannel(cur_key, false, genre, ob);
			if (bchannel.totalVideo == -1 && channel.totalVideo == -1) {
				this.fetchPage();
			}
		}
	}

	/**
	 * Requests the next page for the channel of the active view under the loading indicator; the
	 * handler's 2101 case updates the grid channel and 2102 the list channel.
	 */
	private void fetchNextPage() {
		isLoadDialogShow = true;
		TabBarActivity.showLoading();
		SearchTask f;
		if (isshow) {
			f = new SearchTask(bchannel, isshow);
		} else {
			f = new SearchTask(channel, isshow);
		}
		f.execute(new Handler[] { handler });
	}

	public void fetchNextPage(int lastVisibleItem) {// scroll bottom to fetch new views
		removegrid = false;
		F.ot("-----------" + lastVisibleItem);
		// Pages only when no fetch is running, the last visible item is within 10 of the loaded
		// count, more videos remain and fewer than 150 are loaded. Example: nowSize 40, totalVideo
		// 100, last visible 32 gives 32 >= 30, so a page is fetched; at 25 it is not.
		if ((!channel.isFetching)&& lastVisibleItem >= channel.nowSize - 10&& channel.nowSize < channel.totalVideo && channel.nowSize < 150) {
			fetchNextPage();
		}
	}

	/**
	 * Shows a dialog that cannot be cancelled. On confirm, 802 and 811 reopen login, and 806 to
	 * 810 reopen registration, reusing its static popup when one exists.
	 */
	public void alertLoginError(int message, final int errcode) {// pop dialog if errors come up
		new AlertDialog.Builder(this)
		.setTitle("")
		.setMessage(message)
		.setNegativeButton(R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface,
							int which) {
						switch (errcode) {
						case 802:
						case 811:
							LoginPopupWindow loginPopupWindow = new LoginPopupWindow(
									this_, handler, state,
									btn_playHistory);
							loginPopupWindow
							.createPopupWindow();
							break;
						case 806:
						case 807:
						case 808:
						case 809:
						case 810:
							if (RegisterPopupWindow.popupWindow != null) {
								RegisterPopupWindow.popupWindow
								.showAsDropDown(btn_playHistory);
							} else {
								RegisterPopupWindow registerPopupWindow = new RegisterPopupWindow(
										this_, handler,
										state, btn_playHistory);
								registerPopupWindow
								.createPopupWindow();
							}
							break;
						default:
							break;
						}
					}

				}).setCancelable(false).show();
	}

	public void initHistory() {
		// A fresh history channel per request; the 2201 case reads its videoList.
		Youku.historyChannel = new Channel();
		GetHistoryTask historyTask = new GetHistoryTask(Youku.historyChannel);
		historyTask.execute(new Handler[] { handler });
	}

	/**
	 * Logs in with the stored user name and password; the 812 case calls this after registration
	 * succeeds.
	 */
	private void autoDoLogin() {
		LoginTask loginTask = new LoginTask(Youku.userName, Youku.password);
		loginTask.execute(new Handler[] { handler });
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			F.out("msg=-----------" + msg.what + "===="+ isLoadDialogShow + "==" + isshow);
			// While beOnPause is set, the message is only noted by code and no case below runs.
			if (beOnPause) {
				sotpMessage = true;
				intMessage = msg.what;
				super.handleMessage(msg);
			} else {
				switch (msg.what) {
				// Login succeeded: the session details are saved to default preferences with
				// logout set to 0, and the account name is shown here and in the tab activity.
				case 801:// login success -- get play history
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences((TabBarActivity)this_.getParent());
					Editor edittor = preferences.edit();
					edittor.putString("username",Youku.userName)
					.putString("password",Youku.password)
					.putString("sessionid",Youku.sessionid)
					.putString("cookie",Youku.cookieString)
					.putString("loginAccount",Youku.loginAccount).putString("logout", "0")
					.commit();
					historyPopWindow.resetPopupWindow();
					TabBarActivity.setLoginName();
					btn_login.setText(Youku.loginAccount);
					break;
				case 802:
					alertLoginError(R.string.text_login_err,802);
					break;
				// History failure: the popup is shown with an empty list and an error toast.
				case 2200:
					historyPopWindow.setShowLoading(false);
					historyPopWindow.setData(new ArrayList<DataPackage>());
					historyPopWindow.refreshData();
					if (!historyPopWindow.getShowing()) {
						historyPopWindow.show();
					}
					Youku.showToast(getString(R.string.history_get_err),Gravity.RIGHT);
					break;
				case 2201:
					historyPopWindow.setShowLoading(false);
					historyPopWindow.setData(Youku.historyChannel.videoList);
					historyPopWindow.refreshData();
					if (!historyPopWindow.getShowing()) {
						historyPopWindow.show();
					}
					break;
				// Redraws the genre adapter and shows the genre list; 1530 hides it.
				case 1520:
					genreAdapter.notifyDataSetChanged();
					genreListView.setVisibility(View.VISIBLE);
					break;
				// 101 and 102 open the grid or list item at arg1 in detail mode 2; 100 opens the
				// small detail popup for grid item arg1.
				case 101:
					dialogButton(2,channel.videoList.get(msg.arg1));
					break;
				case 102:
					dialogButton(2,bchannel.videoList.get(msg.arg1));
					break;
				case 100:
					showDertailSmall(msg.arg1);
					break;
				// History item picked: arg1 is passed on as the duration, and the popup closes.
				case 123:
					cur_data = (DataPackage) msg.obj;
					goDetailHistory(msg.arg1, cur_data.vid);
					historyPopWindow.dismiss();
					break;
				// 111 and 112 open cur_data, the item last shown in the detail popup, in mode 1 or
				// 2.
				case 111:
					dialogButton(1,cur_data);
					break;
				case 112:
					dialogButton(2,cur_data);
					break;
				// Suggestions arrived: keyList1 replaces keyList in the dropdown adapter.
				case 1101:
					if (skeyAdapter != null) {
						skeyAdapter.setNotifyOnChange(true);
						skeyAdapter.setList(keyList1);
						keyList = keyList1;
						skeyAdapter.notifyDataSetChanged();
					}
					break;
				// Fetch failure. Without a connection the indicator closes, a no-network toast
				// shows and the grid channel rolls back its page; with a connection any indicator
				// this screen raised closes and a retry toast shows.
				case 2100:
					if (!((Youku) getApplication()).isConnectInternet()) {
						try {
							TabBarActivity.closeLoading();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(getApplicationContext(),R.string.no_network, Toast.LENGTH_SHORT).show();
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
						Toast.makeText(getApplicationContext(),R.string.data_error_retry, Toast.LENGTH_SHORT).show();
					}
					break;
				// Grid page arrived: nowSize is synced to the loaded count for the paging check,
				// and after a new search removegrid reattaches the new channel. The grid is shown
				// if it is the active view, and a total of 0 shows a no-data toast when the
				// indicator was up.
				case 2101:
					channel.nowSize = channel.videoList.size();
					if (removegrid) {
						gridViewAdapter.setData(channel);
					}
					if (gridViewAdapter != null) {
						gridViewAdapter.notifyDataSetChanged();
					}
					if (!isshow) {
						showSearchView(2);
					}
					if (isLoadDialogShow) {
						try {
							TabBarActivity.closeLoading();
							isLoadDialogShow = false;
							if (channel.totalVideo == 0) {
								Toast.makeText(getApplicationContext(),R.string.dataNull,Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				// List results arrived. An empty list switches to the grid view; the indicator is
				// closed here only while the list stays shown, and otherwise the 2101 case closes
				// it.
				case 2102:
					bchannel.nowSize = bchannel.videoList.size();
					if (removegrid) {
						F.ot(bchannel.nowSize + "==bchannel---------");
						searchResultBAdapter.setData(bchannel);
					}
					searchResultBAdapter.notifyDataSetChanged();
					if (bchannel.nowSize == 0) {
						isshow = false;
						showSearchView(2);
					}
					if (isshow) {
						showSearchView(1);
					}
					F.ot("oooooooooooo======" + bchannel.nowSize);
					if (isLoadDialogShow) {
						if (isshow) {
							try {
								TabBarActivity.closeLoading();
								isLoadDialogShow = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
				// Each registration error code opens its own message through alertLoginError.
				case 806:// if errors come up for registration
					alertLoginError(R.string.register_network_error,806);
					break;
				case 807:
					alertLoginError(R.string.register_param_error,807);
					break;
				case 808:
					alertLoginError(R.string.text_user_ver,808);
					break;
				case 809:
					alertLoginError(R.string.text_email_err,809);
					break;
				case 810:
					alertLoginError(R.string.register_param_error,810);
					break;
				case 811:
					alertLoginError(R.string.register_network_error,811);
					break;
				// Registration succeeded, so a login starts right away.
				case 812:
					Youku.showToast(getString(R.string.text_register_ok),Gravity.CENTER);
					autoDoLogin();
					break;
				case 1530:
					genreListView.setVisibility(View.GONE);
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Opens the detail popup for a grid item; the position is kept for dialogButton's extras.
	 */
	private void showDertailSmall(int position) {
		cur_data = channel.videoList.get(position);
		hideKeyboard();
		this.position = position;
		detailPopWindow = new DetailPopWindow(this, cur_data, handler,4);
		popupWindow = detailPopWindow.createPopuWindow();
		
		this.popupWindow.showAtLocation(gridView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * Opens the detail screen for dp in the container, with btnindex as isfullscreen, state_search
	 * 13 and the remembered grid position. limbo is incremented, and the shared top bar shows the
	 * title with its search box hidden.
	 */
	private void dialogButton(int btnindex, DataPackage dp) {
		Intent intent = new Intent((Context) this_, Detail.class);
		Bundle bundle = new Bundle();
		bundle.putInt("isfullscreen", btnindex);
		bundle.putString("vid", dp.vid);
		bundle.putInt("state_search", 13);
		bundle.putInt("state", state);
		bundle.putInt("position", position);
		hideKeyboard();
		TabBarActivity.limbo++;
		intent.putExtras(bundle);
		((TextView) TabBarActivity.topbar.findViewById(R.id.channelname)).setText(dp.title);
		((AutoCompleteTextView) TabBarActivity.topbar.findViewById(R.id.search_box)).setVisibility(View.GONE);
		this.addDetailView(intent);
	}

	/**
	 * Like dialogButton but for a history entry: limbo is set to 1 and the title comes from
	 * cur_data, so cur_data must be set first, as the 123 case does.
	 */
	public void goDetailHistory(int duration, String vid) {
		Intent intent = new Intent(this, Detail.class);
		Bundle bundle = new Bundle();
		bundle.putInt("state", state);
		bundle.putInt("duration", duration);
		bundle.putString("vid", vid);
		intent.putExtras(bundle);
		hideKeyboard();
		TabBarActivity.limbo = 1;
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TabBarActivity.topbar.setVisibility(View.VISIBLE);
		((TextView) TabBarActivity.topbar.findViewById(R.id.channelname)).setText(cur_data.title);
		((AutoCompleteTextView) TabBarActivity.topbar.findViewById(R.id.search_box)).setVisibility(View.GONE);
		this.addDetailView(intent);
	}

	/**
	 * Starts the activity under the id Module in the parent's local activity manager; its decor
	 * view, sized to fill, replaces whatever the container held.
	 */
	private void addDetailView(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		view = ((ActivityGroup) this_.getParent()).getLocalActivityManager().startActivity("Module", intent).getDecorView();

		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		container.removeAllViews();
		container.addView(view);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
	
	/**
	 * State 0 sets limbo to 1; any other state sets 2.
	 */
	void changeLimbo() {
		switch (state) {
		case 0:
			TabBarActivity.limbo = 1;
			break;
		default:
			TabBarActivity.limbo = 2;
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes any loading indicator this screen left open.
		TabBarActivity.closeLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both adapters release their images when the screen is destroyed.
		if (gridViewAdapter != null) {
			gridViewAdapter.clearImage();
		}
		if (searchResultBAdapter != null) {
			searchResultBAdapter.clearImage();
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onResume() {
		// Restores the genre highlight and the view matching isshow, since both are static and may
		// have changed while the screen was away.
		genreAdapter.setSelect(cur_genre);
		genreAdapter.notifyDataSetChanged();
		if (isshow) {
			showSearchView(1);
		} else {
			showSearchView(2);
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		F.out("=========searchkeycode11=======" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is handed to the parent tab activity.
			return ((TabBarActivity)this.getParent()).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Switches between the list and the grid result view.
	 */
	private View.OnClickListener topButtonListener(final int btnIndex) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchView(btnIndex);
			}
		};
	}

	/**
	 * 1 shows the list and hides the genre bar and grid; any other value shows the grid with the
	 * genre bar. In both cases an empty channel shows no_result in place of zuixin.
	 */
	public void showSearchView(int btnIndex) {
		hideKeyboard();
		if (btnIndex == 1) {
			btn_luck.setBackgroundResource(R.drawable.jxmovie_onfocus);
			btn_other.setBackgroundResource(R.drawable.jxvariety_normal);
			isshow = true;
			listView.setVisibility(View.VISIBLE);
			genre_bar.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			if (bchannel.videoList.size() == 0) {
				no_result.setVisibility(View.VISIBLE);
				zuixin.setVisibility(View.GONE);
			} else {
				no_result.setVisibility(View.GONE);
				zuixin.setVisibility(View.VISIBLE);
			}
		} else {
			btn_luck.setBackgroundResource(R.drawable.jxmovie_normal);
			btn_other.setBackgroundResource(R.drawable.jxvariety_onfocus);
			listView.setVisibility(View.GONE);
			genre_bar.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
			
			if (channel.videoList.size() == 0) {
				no_result.setVisibility(View.VISIBLE);
				zuixin.setVisibility(View.GONE);
			} else {
				no_result.setVisibility(View.GONE);
				zuixin.setVisibility(View.VISIBLE);
				genre_bar.setVisibility(View.VISIBLE);
			}
			isshow = false;
		}

	}

	/**
	 * Sets the static ob and reruns the search, then highlights the chosen tab and clears the
	 * others.
	 */
	public View.OnClickListener buttonLisenter(final int butIndex) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		};
	}

	/**
	 * Looks up both channels again for the current key, genre and ordering, attaches them to the
	 * adapters and fetches; removegrid is set after fetchPage so the result cases attach the
	 * channels again.
	 */
	public void reFetchData() {

		if (channel != null) {
			channel = new Channel();
		}
		if (bchannel != null) {
			bchannel = new Channel();
		}
		bchannel = Youku.getSearchChannel(cur_key, true, genre, ob);
		channel = Youku.getSearchChannel(cur_key, false, genre, ob);
		
		gridViewAdapter.setData(channel);
		gridViewAdapter.notifyDataSetChanged();
		searchResultBAdapter.setData(bchannel);
		searchResultBAdapter.notifyDataSetChanged();
		fetchPage();
		removegrid = true;
	}

	/**
	 * Starts grid and list requests together under one loading indicator, which 2102 closes when
	 * the list has results and 2101 closes otherwise.
	 */
	public void fetchPage() {
		isLoadDialogShow = true;
		TabBarActivity.showLoading();
		SearchTask f1 = new SearchTask(bchannel, true);
		SearchTask f2 = new SearchTask(channel, false);
		f2.execute(new Handler[] { handler });
		f1.execute(new Handler[] { handler });
	}

	/**
	 * The empty list is assigned before the task starts, so later calls see it and start no second
	 * task.
	 */
	private void fetchGenre() {
		if (Youku.searchTypeList == null) {
			Youku.searchTypeList = new ArrayList<TypeBean>();
			TypeAreaTask typeAreaTask = new TypeAreaTask("0", "genre",9);
			typeAreaTask.execute(new Handler[] { handler });
		}
	}

	/**
	 * position must be a valid index into the shared genre list; genre becomes that entry's id.
	 */
	public void setGenre(int position) {
		TypeBean typeBean = Youku.searchTypeList.get(position);
		genre = typeBean.id;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Every edit updates cur_key. A line break anywhere counts as Enter: breaks are removed, the
	 * text is trimmed and the search runs, so "cat\n" searches for "cat". Otherwise a suggestion
	 * request starts for the trimmed text.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		cur_key = searchText.getText().toString();
		F.out("=11111==========================" + cur_key);
		if (cur_key.endsWith("\r\n") || cur_key.endsWith("\n")
				|| cur_key.indexOf("\n") > -1 || cur_key.indexOf("\r\n") > -1) {
			cur_key = cur_key.replace("\r\n", "");
			cur_key = cur_key.replace("\n", "");
			cur_key = cur_key.trim();
			this.showSearchResult();
		} else {
			cur_key = cur_key.trim();
			getSearchKeys();
		}
	}
}
