/*
 * Runs the main screen: a ViewPager whose pages come from HomePageAdapter, three tab headers with
 * one visible indicator each, and an in-app update flow. onCreate restores or loads the saved tab,
 * fragment tags and navigation titles. It builds the views, then the adapter, then registers a
 * receiver that passes login, logout and home-data broadcasts to the fragments at adapter indices
 * 1 to 3. It then shows an update dialog or schedules pending downloads one second later. An
 * accepted update downloads an APK on a worker thread, sends progress to the main thread through
 * updateHandler, and opens the installer only when the archive's signatures match the installed
 * package's.
 */
package com.youku.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.youku.adapter.HomePageAdapter;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.statistics.OfflineStatistics;
import com.youku.ui.BaseActivity;
import com.youku.ui.fragment.ChannelSortFragment;
import com.youku.ui.fragment.HomePageFragment;
import com.youku.ui.fragment.MyYoukuFragment;
import com.youku.util.HomeUtil;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Initial;
import com.youku.vo.Navigations;
import com.youku.widget.YoukuLoading;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomePageActivity extends BaseActivity {
	private Context context;
	private static final String TAG = "HomePageActivity";

	/**
	 * Cleared to false when a confirmed back press exits the app.
	 */
	public static boolean isHistoryTipsShow = false;

	private View layout_MyYouku, layout_channelsort,
			layout_YoukuHome;
	private TextView textMyYouku, textchannelsort, textYoukuHome;

	/**
	 * Message code for updateHandler only; it shares the value 1 with START_DOWNLOAD without
	 * conflict, because that code goes to the separate handler.
	 */
	private static final int UPDATE_DOWNLOAD_APK = 1;
	/**
	 * Pager positions of the three real pages. The adapter's fragment list has five entries
	 * (indices 0 to 4), with 0 and 4 saved under the empty tags. The tab listeners and the
	 * callback reduce positions modulo 5.
	 */
	public static final int HOME_PAGE_ITEM_POSITION = 2;
	public static final int MY_YOUKU_ITEM_POSITION = 1;
	public static final int CHANNEL_SORT_ITEM_POSITION = 3;

	private static final int START_DOWNLOAD = 1;
	/**
	 * Compared with initial.update.type in onCreate; START_DOWNLOAD above is a handler message
	 * code, not an update type.
	 */
	private static final int OPTIONAL_UPDATE = 2;
	private static final int FORCE_UPDATE = 3;

	/**
	 * Static so getViewPager can expose it; onDestroy clears it only while it still refers to this
	 * instance's own pager view.
	 */
	public static ViewPager viewpager;
	private HomePageAdapter homeadapter;
	/**
	 * Tab number from 1 to 3, restored as the pager position modulo 5 and passed to the adapter
	 * and switchTab.
	 */
	private int selectTab = HOME_PAGE_ITEM_POSITION;

	/**
	 * Indicator views in tab order (My Youku, home, channel sort), so tab n maps to index n - 1 in
	 * switchTab.
	 */
	private List<View> selectListView = new ArrayList<View>();

	private Initial initial;

	private ProgressDialog progressDialog = null;

	private File apk = null;
	/**
	 * Volatile because the cancel button writes it on the main thread while the download loop
	 * reads it on the worker thread.
	 */
	private volatile boolean isCancelDownload = false;

	/**
	 * Percentage from 0 to 100, written by the download thread and read by updateHandler on the
	 * main thread.
	 */
	private int progress = 0;

	public static boolean PageStillExist = false;

	/**
	 * Key mapping from onSaveInstanceState: fragment 1 goes to "tag0" and MyyoukuTag2, 2 to "tag1"
	 * and HomePagetag1, 3 to "tag2" and ChannelSorttag0, and 0 and 4 to emptyTag1 and emptyTag2.
	 */
	private String MyyoukuTag2;
	private String HomePagetag1;
	private String ChannelSorttag0, emptyTag1, emptyTag2;
	/**
	 * Navigation entries; onNaviChange uses them only when there are exactly three.
	 */
	private ArrayList<Navigations.Navi> navi;

	private ITracker tracker;
	public static final String ACTION_HOMEDATA_SUCCESS = "com.youku.HOMEDATA_SUCCESS";
	public static final String ACTION_YOUKU_HOMEDATA_FAILED = "com.youku.HOMEDATA_FAILED";

	public static ViewPager getViewPager() {
		return viewpager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate runs, so the value is already set during the base class's
		// creation.
		TAG_BaseActivity = TAG_HomePageActivity;
		super.onCreate(savedInstanceState);

		OfflineStatistics offlineStatistics=new OfflineStatistics();
		offlineStatistics.sendVV();

		PageStillExist = true;
		tracker = YoukuService.getService(ITracker.class);
		setContentView(R.layout.activity_homepage);

		context = HomePageActivity.this;
		HomeUtil.clearData();

		if (savedInstanceState != null) {
			selectTab = savedInstanceState.getInt("tab");
			MyyoukuTag2 = savedInstanceState.getString("tag0");
			HomePagetag1 = savedInstanceState.getString("tag1");
			ChannelSorttag0 = savedInstanceState.getString("tag2");
			emptyTag1 = savedInstanceState.getString("emptyTag1");
			emptyTag2 = savedInstanceState.getString("emptyTag2");
			navi = (ArrayList<Navigations.Navi>) savedInstanceState.getSerializable("NAVI");
		} else {
			// On a fresh start the titles come from Youku.homerecommend when it is loaded;
			// otherwise navi stays null, InitData skips onNaviChange and the layout's own texts
			// remain.
			if (Youku.homerecommend != null
					&& Youku.homerecommend.nav != null) {
				this.navi = Youku.homerecommend.nav.results;
			}

		}

		// InitView must come first: InitData reads viewpager, the layout views and selectListView,
		// which InitView fills.
		InitView();
		InitData();

		// Registered after InitData so that homeadapter exists before any broadcast reaches the
		// receiver; onDestroy unregisters it.
		setUpReceiver();

		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			this.initial = (Initial) bd.getSerializable(Initial.class
					.getName());
			// Type 3 forces an update and type 2 offers one; both return early, so the delayed
			// START_DOWNLOAD message is not sent. Any other type, or no update data, falls through
			// to schedule it.
			if (initial != null && initial.update != null) {
				int updateType = initial.update.type;
				if (updateType == FORCE_UPDATE) {
					showForceUpdateDialog(); // <强制更新>
					return;
				} else if (updateType == OPTIONAL_UPDATE) {
					dialog(); // <可选更新>
					return;
				}
			}
		} 
		// <不更新>
		handler.sendEmptyMessageDelayed(START_DOWNLOAD, 1000);
	}

	public int getSelectTab() {
		return selectTab;
	}

	/**
	 * Six actions: login, logout, two channel-sort refresh actions and the home-data success and
	 * failure actions.
	 */
	private void setUpReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("logout_broadcast");
		filter.addAction("login_broadcast");
		filter.addAction(ChannelSortFragment.REFRESH_MYTAG);
		filter.addAction(ChannelSortFragment.LOGOUT_REFRESH);
		filter.addAction(ACTION_HOMEDATA_SUCCESS);
		filter.addAction(ACTION_YOUKU_HOMEDATA_FAILED);
		context.registerReceiver(receiver, filter);
	}

	/**
	 * Dispatches on the action to fragments at fixed adapter indices: 1 is MyYoukuFragment, 2 is
	 * HomePageFragment and 3 is ChannelSortFragment. Only the login and logout branch runs inside
	 * a try that logs failures.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("logout_broadcast")
					|| action.equals("login_broadcast")) {

				try {
					// My Youku is re-checked only when it is the current page; onResume repeats
					// the same check when the user returns.
					if (viewpager.getCurrentItem() == MY_YOUKU_ITEM_POSITION) {
						((MyYoukuFragment) homeadapter.getFragments().get(1)).rotate = false;
						((MyYoukuFragment) homeadapter.getFragments().get(1))
								.switchIfLogined();
						MyYoukuFragment.mIsLoggedIn=Youku.isLogined;
					}
					// On logout, a home fragment of type 2 is switched back; then the avatar is
					// loaded on login and cleared on logout.
					if (((HomePageFragment) homeadapter.getFragments().get(2))
							.getType() == 2
							&& action.equals("logout_broadcast"))
						((HomePageFragment) homeadapter.getFragments().get(2))
								.switchHomePage();
					if(action.equals("login_broadcast"))
						((HomePageFragment) homeadapter.getFragments().get(2))
								.getUserAvatar();
					else
						((HomePageFragment) homeadapter.getFragments().get(2))
						.clearUserAvatar();
						
				} catch (Exception e) {
					Logger.d(TAG, "MyYoukuFragment is null-->unable to refresh");
				}

			}
			if (action.equals(ChannelSortFragment.LOGOUT_REFRESH)) {
				((ChannelSortFragment) homeadapter.getFragments().get(3))
						.logoutRefresh();
			}
			if (action.equals(ChannelSortFragment.REFRESH_MYTAG))// 刷新
			{
				((ChannelSortFragment) homeadapter.getFragments().get(3))
						.refreshWholeView();
				Logger.d("lelouch", "refreshWholeView();");
			}
			if (action.equals(ACTION_HOMEDATA_SUCCESS)) {
				((HomePageFragment) homeadapter.getFragments().get(2))
						.notifyDataSuccess();
			}
			if (action.equals(ACTION_YOUKU_HOMEDATA_FAILED)) {
				Bundle bundle = intent.getExtras();
				// The failure broadcast carries its reason in the "failReason" extra.
				String failReason = bundle.getString("failReason");
				((HomePageFragment) homeadapter.getFragments().get(2))
						.notifyDataFailed(failReason);
			}

		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Registers the download receiver before resuming waiting tasks, so that receiver is
			// in place when the tasks start.
			if (msg.what == START_DOWNLOAD) {
				YoukuService.getService(IDownload.class).registerReceiver();
				YoukuService.getService(IDownload.class)
						.startWaitingDownloadTask();
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onBackPressed() {

		// When Util.isConfirmedExit is false the press does nothing. An open search closes through
		// the normal back handling without leaving the app; otherwise the app exits.
		if (Util.isConfirmedExit())
			if (getIsSearchOpen()) {
				super.onBackPressed();
				return;
			} else {
				super.onBackPressed();
				isHistoryTipsShow = false;
				Youku.exit();
			}

	}

	@Override
	protected void onResume() {
		// Refreshes My Youku before super.onResume when that page is showing.
		if (viewpager.getCurrentItem() == MY_YOUKU_ITEM_POSITION)
			try {
				((MyYoukuFragment) homeadapter.getFragments().get(1)).rotate = false;
				((MyYoukuFragment) homeadapter.getFragments().get(1))
						.switchIfLogined();
			} catch (Exception e) {
				Logger.d(TAG, "MyYoukuFragment ========failed to getHistory");
			}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		context.unregisterReceiver(receiver);
		// The identity check keeps a newer instance from losing its pager when this one is
		// destroyed later.
		if (viewpager != null && viewpager == findViewById(R.id.homepager)) {
			viewpager = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public HomePageAdapter getAdapter(){
		return homeadapter;
	}
	
	/**
	 * Created on the main thread with the activity, so setProgress runs there even though the
	 * download thread sends the messages.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_DOWNLOAD_APK:
				progressDialog.setProgress(progress);
				break;
			}
		};
	};

	/**
	 * <强制更新>
	 */
	private void showForceUpdateDialog() {
		// Cannot be dismissed; the only choices are to download with no cancel button, or to
		// finish and exit the app.
		new AlertDialog.Builder(this)
				.setTitle(R.string.init_can_update)
				.setMessage(initial.update.version + "\n" + initial.update.desc)
				.setCancelable(false)
				.setPositiveButton(R.string.init_update_now,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								progressDialog(false);
							}
						})
				.setNegativeButton(getString(R.string.exit),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								finish();
								Youku.exit();
							}
						}).show();
	}

	/**
	 * <可选更新> 的AlertDialog
	 */
	private void dialog() {
		// "Next time" only dismisses the dialog; pending downloads were not scheduled on this
		// path, because onCreate returned before posting START_DOWNLOAD.
		new AlertDialog.Builder(this)
				.setTitle(R.string.init_can_update)
				.setMessage(initial.update.version + "\n" + initial.update.desc)
				.setCancelable(false)
				.setPositiveButton(R.string.init_update_now,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								progressDialog(true);
							}
						})
				.setNegativeButton(getString(R.string.init_update_nexttime),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 更新的进度条对话框
	 */
	private void progressDialog(boolean cancelAble) {
		// Max 100 matches the percentage that downloadApk computes.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(getString(R.string.init_dowloading));
		try {
			progressDialog.setMessage(initial.update.version + "\n"
					+ initial.update.desc);
		} catch (Exception e) {
			Logger.e("ActivityWelcome.progressDialog()", e);
		}
		// The thread starts before show(), but its progress arrives as main-thread messages, and
		// those run only after this method returns and the dialog is shown.
		new Thread() {
			@Override
			public void run() {
				try {
					// The activity finishes after a download that was not cancelled. An
					// IOException shows the storage toast and finishes. Other exceptions are only
					// logged.
					downloadApk(initial.update.download);
					if (!isCancelDownload) {
						finish();
					}
				} catch (IOException e) {
					Logger.e("downloadApk.run()", e);
					Util.showToast(getString(R.string.init_none_sdcard));
					finish();
				} catch (Exception e) {
					Logger.e("downloadApk.run()", e);
				}
			}
		}.start();
		// Only the optional update gets a cancel button. It sets the flag the download loop checks
		// and deletes any partial file.
		if (cancelAble) {
			progressDialog.setButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							isCancelDownload = true;
							dialog.dismiss();
							if (apk != null && apk.exists()) {
								apk.delete();
							}
						}
					});
		}

		progressDialog.setCancelable(false);
		progressDialog.show();

	}

	/**
	 * 下载apk
	 * 
	 * @throws IOException
	 */
	private void downloadApk(String uri) throws IOException {
		// The folder is deleted and recreated, so only this download's temp file is in it;
		// deleteOnExit marks the file for removal when the VM exits.
		String APK_PATH = Environment.getExternalStorageDirectory().getPath()
				+ "/youku/apkpath/";
		File youkuFolder = new File(APK_PATH);
		Util.deleteFile(youkuFolder);
		youkuFolder.mkdir();
		apk = File.createTempFile("youku", ".apk", youkuFolder);
		apk.deleteOnExit();
		FileOutputStream out = new FileOutputStream(apk);
		BufferedOutputStream bis = new BufferedOutputStream(out);
		HttpURLConnection conn = null;
		InputStream is = null;
		boolean completed = false;
		try {
			URL url = new URL(uri);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			int downLoadFileSize = 0;
			// Kept as a double so the division is in floating point; for example, 512000 of
			// 1024000 bytes gives 0.5 * 100 = 50.
			double fileSize = conn.getContentLength();
			is = conn.getInputStream();
			byte[] buf = new byte[1024];
			int numread = 0;
			// Reads 1 KB chunks until read returns 0 or less, which marks completed, or until
			// cancel is set, which leaves completed false.
			while (!isCancelDownload) {
				numread = is.read(buf);
				downLoadFileSize += numread;
				if (numread > 0) {
					progress = (int) (downLoadFileSize / fileSize * 100);
					Message msg = new Message();
					msg.what = UPDATE_DOWNLOAD_APK;
					updateHandler.sendMessage(msg);
					bis.write(buf, 0, numread);
				} else {
					completed = true;
					break;
				}
			}
		} finally {
			// Closes the input and the connection, then the buffered stream; the inner finally
			// still closes the file stream if bis.close throws.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Logger.e("downloadApk()", e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			try {
				bis.close();
			} finally {
				out.close();
			}
		}
		// Only a finished, uncancelled download gets here: the activity finishes, then the APK is
		// installed if its signatures match and deleted if they do not.
		if (completed) {
			finish();
			if (hasSameSignature(apk)) {
				installApk();
			} else {
				apk.delete();
			}
		}
	}

	/**
	 * Returns false when the archive cannot be parsed, has no signatures, or the own package is
	 * not found; otherwise Arrays.equals compares both arrays entry by entry and in order.
	 */
	private boolean hasSameSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安装下载的apk
	 */
	private void installApk() {
		// Opens the package-archive MIME type with ACTION_VIEW; the new-task flag gives the
		// installer its own task, since finish() has already been called.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void InitView() {
		viewpager = (ViewPager) findViewById(R.id.homepager);
	
		selectListView.add(findViewById(R.id.img_selectmyyouku));
		selectListView.add(findViewById(R.id.img_selectyoukutitle));
		selectListView.add(findViewById(R.id.img_selectuserlike));

		// The channel-sort header uses the "userlike" view ids.
		layout_channelsort = findViewById(R.id.layout_userlike);
		layout_YoukuHome = findViewById(R.id.layout_youkutitle);
		layout_MyYouku = findViewById(R.id.layout_myyouku);

		textchannelsort = (TextView) findViewById(R.id.text_userlike);
		textYoukuHome = (TextView) findViewById(R.id.text_youkutitle);
		textMyYouku = (TextView) findViewById(R.id.text_myyouku);
	}

	/**
	 * Sets the header titles, builds the adapter with the restored tags, and highlights selectTab,
	 * then always moves the pager to the home position.
	 */
	private void InitData() {
		if (navi != null) {
			onNaviChange(navi);
		}
		homeadapter = new HomePageAdapter(this, viewpager, callback,
				MyyoukuTag2, HomePagetag1, ChannelSorttag0, emptyTag1,
				emptyTag2,selectTab);
		switchTab(selectTab);
		viewpager.setCurrentItem(HOME_PAGE_ITEM_POSITION);
		Logger.d("my", "InitData select cur = " + viewpager.getCurrentItem());
		layout_channelsort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.d("my",
						"layout_channelsort cur = " + viewpager.getCurrentItem());
				// Moves to the next position that is 3 modulo 5: from 1 it adds 2, from 2 it adds
				// 1, and at 3 it does nothing. Each move calls switchTab before setCurrentItem so
				// the indicator updates at once.
				if (viewpager.getCurrentItem() % 5 == 1) {
					switchTab(3);
					viewpager.setCurrentItem(viewpager.getCurrentItem() + 2);
				} else if (viewpager.getCurrentItem() % 5 == 2) {
					switchTab(3);
					viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
				}
			}
		});
		layout_YoukuHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Home is 2 modulo 5: from 1 it adds 1, from 3 it subtracts 1, and from 0 or 2 it
				// does nothing.
				if (viewpager.getCurrentItem() % 5 == 0) {
				} else if (viewpager.getCurrentItem() % 5 == 1) {
					switchTab(2);
					viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
				} else if (viewpager.getCurrentItem() % 5 == 2) {
				} else if (viewpager.getCurrentItem() % 5 == 3) {
					switchTab(2);
					viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
				}
			}
		});
		layout_MyYouku.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// My Youku is 1 modulo 5: from 2 it subtracts 1, from 3 it subtracts 2, and at 1
				// it does nothing.
				if (viewpager.getCurrentItem() % 5 == 1) {
				} else if (viewpager.getCurrentItem() % 5 == 2) {
					switchTab(1);
					viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
				} else if (viewpager.getCurrentItem() % 5 == 3) {
					switchTab(1);
					viewpager.setCurrentItem(viewpager.getCurrentItem() - 2);
				}
			}
		});

	}

	/**
	 * Runs on page changes. It highlights the tab for position modulo 5 and records an analytics
	 * event for that tab; the channel-sort tab also refreshes its fragment.
	 */
	private HomePageAdapter.StateChangedCallback callback = new HomePageAdapter.StateChangedCallback() {

		@Override
		public void StateChanged(int selecttab) {

			Logger.d("my", "StateChangedCallback select tab = " + selecttab);
			// Positions equal to 0 or 4 modulo 5 become an out-of-range index; position 5, for
			// example, gives tab 0 and index -1, so switchTab logs "tab error" and returns.
			switchTab(selecttab%5);

			if (selecttab%5 == 1) {
				tracker.trackCustomEventIgnorResult("个人中心点击滑动次数",
						"主界面个人中心");
			} else if (selecttab%5== 2) {
				HomePageFragment fragment = (HomePageFragment) homeadapter
						.getFragments().get(2);
				if (fragment.getType() == 1) {
					tracker.trackCustomEventIgnorResult("编辑推荐",
							"主界面推荐页模块");
				} else if (fragment.getType() == 2) {
					tracker.trackCustomEventIgnorResult("为我推荐",
							"主界面推荐页模块");
				}
			} else if (selecttab%5 == 3) {
				tracker.trackCustomEventIgnorResult("大词页点击/滑动",
						"主界面大词页模块");

				final ChannelSortFragment fragment = (ChannelSortFragment) homeadapter
						.getFragments().get(3);
				fragment.refresh();

			}
		}
	};

	private void onNaviChange(final ArrayList<Navigations.Navi> results) {
		// Titles map in reverse: entry 2 goes to My Youku, entry 1 to home and entry 0 to channel
		// sort.
		if (results != null && results.size() == 3) {
			navi = results;
			textMyYouku.setText(results.get(2).title);
			textYoukuHome.setText(results.get(1).title);
			textchannelsort.setText(results.get(0).title);
		}
	}

	public void switchTab(int tab) {
		// Tabs 1 to 3 map to indices 0 to 2. For example, tab 3 gives index 2, which shows the
		// channel-sort indicator and hides the other two.
		final int index = tab - 1;
		if (selectListView.size() != 3) {
			Logger.e("my", "selectListView.size() error");
			return;
		} else if (!(index < selectListView.size() && index >= 0)) {
			Logger.e("my", "tab error");
			return;
		}
		for (int i = 0; i < selectListView.size(); i++) {
			if (i == index) {
				selectListView.get(i).setVisibility(View.VISIBLE);
			} else {
				selectListView.get(i).setVisibility(View.GONE);
			}
		}

		((HomePageFragment) homeadapter.getFragments().get(2))
				.dismissPlayHistory();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		key_BaseActivity = "";
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the tab as the position modulo 5, the tags of all five fragments, and the
		// navigation only when present; onCreate reads them back.
		outState.putInt("tab", viewpager.getCurrentItem() % 5);

		outState.putString("emptyTag1",((Fragment) homeadapter.getFragments().get(0)).getTag());
		outState.putString("tag0", ((Fragment) homeadapter.getFragments().get(1)).getTag());
		outState.putString("tag1", ((Fragment) homeadapter.getFragments().get(2)).getTag());
		outState.putString("tag2", ((Fragment) homeadapter.getFragments().get(3)).getTag());
		outState.putString("emptyTag2",((Fragment) homeadapter.getFragments().get(4)).getTag());
		
		if (navi != null) {
			outState.putSerializable("NAVI", navi);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// API level 11 and above uses the main-page menu, and older versions use the low-version
		// one.
		if (Build.VERSION.SDK_INT >= 11) {
			getSupportMenuInflater().inflate(R.menu.home_mainpage, menu);
		} else {
			getSupportMenuInflater().inflate(R.menu.home_lowversion, menu);
		}
		setupSearchMenuItem(menu);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		return true;
	}

	/**
	 * 按MENU键刷新当前页数据
	 */
	@Override
	public void onMenuRefreshClick() {
		super.onMenuRefreshClick();
		if (viewpager != null) {
			// Compares the raw position, not modulo 5, so only positions 1, 2 and 3 trigger a
			// refresh.
			if (viewpager.getCurrentItem() == MY_YOUKU_ITEM_POSITION) {
				try {
					YoukuLoading.show(this);
					((MyYoukuFragment) homeadapter.getFragments().get(1)).rotate = false;
					((MyYoukuFragment) homeadapter.getFragments().get(1))
							.switchIfLogined();
				} catch (Exception e) {
					Logger.d(TAG, "MyYoukuFragment ========failed to refresh");
				}
			} else if (viewpager.getCurrentItem() == HOME_PAGE_ITEM_POSITION) {
				try {
					((HomePageFragment) homeadapter.getFragments().get(2))
							.refreshPage();
				} catch (Exception e) {
					Logger.d(TAG, "HOMEFragment ========failed to refresh");
				}
			} else if (viewpager.getCurrentItem() == CHANNEL_SORT_ITEM_POSITION) {
				try {
					((ChannelSortFragment) homeadapter.getFragments().get(3))
							.refresh(true);
				} catch (Exception e) {
					Logger.d(TAG,
							"ChannelSortFragment ========failed to refresh");
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requires RESULT_OK (-1), request code 3000 and a logged-in user before starting the home
		// fragment's 3D animation.
		if (resultCode == -1 && requestCode == 3000 && Youku.isLogined) {
			((HomePageFragment) homeadapter.getFragments().get(2))
					.start3DAnimation();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onHistoryAllClick(View v) {
		// The history screen is named, not linked: it builds on the player's statistics.
		Intent gohistory = new Intent().setClassName(this, "com.youku.ui.activity.HistoryActivity");
		// Opens the history screen, then hides the home fragment's play-history prompt.
		startActivity(gohistory);
		((HomePageFragment) homeadapter.getFragments().get(2))
				.dismissPlayHistory();
	}

	public void onHistoryCloseClick(View v) {
		// Records the close event before hiding the prompt.
		tracker.trackCustomEventIgnorResult("主界面续播提示关闭点击", "主界面推荐页模块");
		((HomePageFragment) homeadapter.getFragments().get(2))
				.dismissPlayHistory();
	}

	@Override
	public String getPageName() {
		return "首页";
	}
}
