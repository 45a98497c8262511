/*
 * Shows a web page inside an activity. It takes the URL from an extra or a deep link, then either
 * hands it to openInUcWebView or loads it here. When it loads here it builds the toolbar and the
 * WebView wrapper with its bridges and clients, and records load timing. onCreate calls
 * getLoadUrl, initComponent, handleIntent and loadWebView in that order; after that, the client
 * callbacks and lifecycle methods share the timing fields, mLoadType and the hasPostEvent and
 * hasPostEventHop flags, which decide when analytics hits and web events are sent. An optional
 * guidance banner can open another app, or download and install a package. A message posted on
 * pause closes the screen when the page body turns out empty.
 */
package com.youku.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.taobao.windvane.cache.WVCacheManager;
import android.taobao.windvane.config.WVServerConfig;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.util.WVUrlUtil;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.utils.Logger2;
import com.taobao.android.nav.Nav;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.phenix.intf.Phenix;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders.UTCustomHitBuilder;
import com.ut.mini.UTPageStatus;
import com.youku.analytics.AnalyticsApi;
import com.youku.interaction.interfaces.ApkInstallChecker;
import com.youku.interaction.interfaces.IWebViewActivity;
import com.youku.interaction.interfaces.InteractionUrlLoader;
import com.youku.interaction.interfaces.LoginJSBridge;
import com.youku.interaction.interfaces.TradePlugin;
import com.youku.interaction.interfaces.UserBehaviourJsBridge;
import com.youku.interaction.interfaces.WebViewActivityBridge;
import com.youku.interaction.utils.UploadController;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.interaction.views.WebViewWrapper;
import com.youku.network.NetworkResponse;
import com.youku.network.YoukuCall;
import com.youku.pad.R;
import com.youku.pad.widget.LoadingHelper;
import com.youku.phone.phenix.PhenixUtil;
import com.youku.service.ServiceLocator;
import com.youku.service.network.AppUtils;
import com.youku.service.statics.IStatistics;
import com.youku.share.sdk.shareinterface.IShareManager;
import com.youku.share.sdk.shareinterface.ShareFactory;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.ui.activity.actionbar.ActionMenu;
import com.youku.ui.activity.actionbar.ActionMenuManager;
import com.youku.web.DykBaseJsBridge;
import com.youku.web.PlaylinkJsBridge;
import com.youku.web.WebUrlChecker;
import com.youku.web.YkWebAppInterface;
import com.youku.web.widget.CompatSwipeRefreshLayout;
import com.youku.web.widget.CompatSwipeRefreshLayout.ScrollCompat;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此Activity是对WebView的封装。
 */
public class WebViewActivity extends BaseActivity implements Handler.Callback, IWebViewActivity, ActionBarInterface, ShareInfoInterface, StatusBarColorInterface {
	private static final String TAG = "WebViewActivity";
	WebViewWrapper mWebViewWrapper;
	WVWebView mWebView;
	CompatSwipeRefreshLayout mContainer;
	ViewGroup mPlayerContainer;
	LoginJSBridge mLoginJSBridge;
	SimpleMenuDialog mSimpleMenuDialog;
	/**
	 * Callback from onShowCustomView, kept so hideCustomView can tell the page that its
	 * full-screen view is gone.
	 */
	WebChromeClient.CustomViewCallback mCallBack;
	UploadController mUploadController;
	WebViewWrapper.WebChromeClient mWebChromeClient;
	/**
	 * Share payload set by setShareInfo. shareLink tries it first, and shouldOverrideUrlLoading
	 * clears it when a common URL loads in place, so the next page does not inherit it.
	 */
	public JSONObject shareJson;

	boolean isAdver;

	/**
	 * Extra HTTP headers sent with the first loadUrl. handleIntent fills it from the
	 * KEY_EXTRA_SET_DEVICE_INFO bundle, one entry per key.
	 */
	Map<String, String> header = new HashMap<String, String>();
	Handler bannerHandler = new Handler();
	private boolean mColdLaunch;
	private String mUrl;
	/**
	 * Stays "N" until the first onPageFinished sets it to "Y". The back handlers use it to decide
	 * whether disableUserBack still applies, and report it as loadtype.
	 */
	private String mLoadType = "N";
	private String mLinktype = "1";// 1--默认，2--push，3--其他来源
	private boolean needUT = true;
	private boolean loadUT = true;
	/**
	 * Request code handed to UploadController. onActivityResult forwards every result to the
	 * controller and to the WebView.
	 */
	public static final int UPLOAD_FILE_REQUEST_CODE = 8213;
	/**
	 * Times in milliseconds. initTimeStart is taken at the top of onCreate, loadStartTimeStart
	 * right after loadUrl and loadStartTimeEnd in onPageStarted. loadStartTime and finishTime are
	 * the differences reported on back.
	 */
	public long initTimeStart;
	public long loadStartTimeStart;
	public long loadStartTimeEnd;
	public long finishTime;
	public long loadStartTime;
	long startTime;
	long initTime;

	private Handler orientationHandler;
	private OrientationEventListener mOrientationListener;
	/**
	 * -2 means no sensor reading yet; the first onOrientationChanged replaces it with the starting
	 * angle.
	 */
	private int startRotation = -2;
	boolean showActionBar = true;// 进入H5默认显示actionbar
	private OrangeConfigListenerV1 orangeConfigListener;
	private String[] orangeKey;
	boolean isFromH5;
	String source;
	boolean hasPostEvent;// 统计webview，用户0退出,1是等待页面完成,2关闭URL
	/**
	 * Set from the needRecord extra. When it is false, both dispatch methods return at once and no
	 * web events reach the listener.
	 */
	boolean needRecord;
	/**
	 * One-shot flag set by bcSkipFinish. The next finish call clears it and does nothing else.
	 */
	boolean skipFinish;
	/**
	 * Set when the live-room link was handed to Nav. The activity then skips its own setup and
	 * finishes on the first onPause.
	 */
	boolean skipInitAndFinishOnPause;
	/** 是否是半层webviewactivity */
	boolean isHalf;
	/**
	 * From the source_type extra, -1 when absent. goBackWithStatics opens home tab 3 only for the
	 * value 1.
	 */
	int pushSourceType;
	boolean hasPostEventHop;// 2跳h5
	boolean hideRightMenu;//隐藏右上角菜单按钮
	boolean isNoHome;
	boolean disableUserBack;// 是否禁止用户点击返回按钮(由url参数传入)
	boolean isSetTitleFromSite;// 是否使用网页中的title来设置webview的title

	TextView channelCustomTitleTxt;
	ImageView rightImageView;
	TextView rightTextView;
	Button bannerbutton;
	Handler mHandler;

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() == null) {
			finish();
			return;
		}

		mColdLaunch = false;
		//首先初始化容器时间
		initTimeStart = System.currentTimeMillis();
		startTime = initTimeStart;

		// getLoadUrl also sets mLinktype, source, isFromH5 and isHalf, so it must run before those
		// are read below. An empty result means the link was missing or was rejected by the
		// allow-list.
		String url = getLoadUrl();
		this.mUrl = url;
		if (TextUtils.isEmpty(url)) {
			Logger2.e(TAG, "url is empty!!!");
			finish();
			return;
		}

		//如果需要隐藏右上角菜单按钮
		try {
			// The query flags are read from the resolved URL. Only the exact value "1" turns one
			// on, and a parse failure leaves it false.
			Uri uri = Uri.parse(url);
			String hideRightMenuStr = uri.getQueryParameter("hideRightMenu");
			if(TextUtils.equals("1", hideRightMenuStr)){
				hideRightMenu = true;
			}
		} catch (Exception e) {
		}

		//是否禁止用回退键返回
		try {
			Uri uri = Uri.parse(url);
			String disableUserBackStr = uri.getQueryParameter("disableUserBack");
			if(TextUtils.equals("1", disableUserBackStr)){
				disableUserBack = true;
			}
		} catch (Exception e) {}

		// Three-way routing. A live-room deep link taken by Nav keeps this activity as an empty
		// shell. Force-listed URLs, and any other URL while the stored forceUCWebActivity is "1",
		// are reopened through openInUcWebView with the current flags copied into the extras.
		// No-UC URLs and ad intents with adNoUseUC continue here.
		if (isFromH5 && liveWeexNav(Uri.parse(mUrl))) {
			skipInitAndFinishOnPause = true;
		}
		else if (WebViewUtils.isForceUcUrl(url)) {
			getIntent().putExtra("mColdLaunch", mColdLaunch);
			getIntent().putExtra("mLinktype", mLinktype);
			getIntent().putExtra("isHalf", isHalf);
			WebViewUtils.openInUcWebView(this, url, getIntent().getExtras());
			finish();
			return;
		} else if (WebViewUtils.isNoUcUrl(url)
				|| (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("adNoUseUC"))) {
			Logger2.e(TAG, "url not use uc!!!");
		} else {
			// The OrangeConfig listener registered below writes this preference, so a remote
			// change takes effect on the next launch. Before any update, the default "1" sends the
			// URL away.
			SharedPreferences sp = getApplication().getSharedPreferences("webview_config", 0);
			String forceUCWebActivity = sp.getString("forceUCWebActivity", "1");
			if ("1".equalsIgnoreCase(forceUCWebActivity)) {
				getIntent().putExtra("mColdLaunch", mColdLaunch);
				getIntent().putExtra("mLinktype", mLinktype);
				getIntent().putExtra("isHalf", isHalf);
				WebViewUtils.openInUcWebView(this, url, getIntent().getExtras());
				finish();
				return;
			}
		}
		// The pagecreate hit is sent on every path that gets this far, the live-room shell
		// included, before the skip check.
		UTCustomHitBuilder pageCreate = new UTCustomHitBuilder("");
		pageCreate.setProperty("_field_page", "page_youkuh5");
		pageCreate.setProperty("_field_event_id", "19999");
		pageCreate.setProperty("_field_arg1", "pagecreate");
		HashMap<String, String> argsMap = new HashMap<String, String>();
		argsMap.put("url", mUrl);
		argsMap.put("linktype", mLinktype);
		if (mColdLaunch) {
			// 本次是启动状态
			argsMap.put("launchType", "coldLaunch");
		} else {
			argsMap.put("launchType", "hotLaunch");
		}

		pageCreate.setProperties(argsMap);
		UTAnalytics.getInstance().getDefaultTracker().send(pageCreate.build());

		// Everything below builds the real page. The shell case skips it, so mWebView stays null
		// and the null checks in the lifecycle methods matter.
		if (!this.skipInitAndFinishOnPause) {
			UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(this, UTPageStatus.UT_H5_IN_WebView);
			setStatusBar();
			setContentView(R.layout.com_webviewui_activtiy);
			initComponent();
			// initComponent leaves mWebView null when the wrapper has no WebView, and has then
			// already started the main screen or finished, so loading is skipped.
			if (mWebView != null) {
				/**自定义插件注册*/
				WVPluginManager.registerPlugin("YKWebAppInterface", YkWebAppInterface.class);
				WVPluginManager.registerPlugin("PlaylinkJSBridge", PlaylinkJsBridge.class);
				WVPluginManager.registerPlugin("DYKBaseJSBridge", DykBaseJsBridge.class);

				mLoginJSBridge.registerLoginReceiver();
				// initTime covers onCreate only up to this point; for example, initTimeStart 1000
				// and now 1180 give 180 ms.
				initTime = System.currentTimeMillis() - initTimeStart;

				UTCustomHitBuilder pageInit = new UTCustomHitBuilder("");
				pageInit.setProperty("_field_page", "page_youkuh5");
				pageInit.setProperty("_field_event_id", "19999");
				pageInit.setProperty("_field_arg1", "pageinit");
				HashMap<String, String> argsMap1 = new HashMap<String, String>();
				argsMap1.put("url", mUrl);
				argsMap1.put("inittime", String.valueOf(initTime));
				argsMap1.put("linktype", mLinktype);
				if (mColdLaunch) {
					// 本次是启动状态
					argsMap1.put("launchType", "coldLaunch");
				} else {
					argsMap1.put("launchType", "hotLaunch");
				}

				pageInit.setProperties(argsMap1);
				UTAnalytics.getInstance().getDefaultTracker().send(pageInit.build());

				Bundle dataBundle = new Bundle();
				dataBundle.putLong("initTime", initTime);
				dataBundle.putLong("startTime", startTime);
				dataBundle.putString("containerName", "WebViewActivity");

				dataBundle.putString("from", WebViewActivity.this.toString());
				// Gives the wrapper this container's start and init times plus this instance's
				// identity string.
				if (this.mWebViewWrapper != null) {
					mWebViewWrapper.putExdraData(dataBundle);
				}

				// handleIntent must run before loadWebView because it fills header and the flags
				// that the load and the action bar rely on.
				handleIntent(url);
				loadWebView(url);

				Uri linkUri = this.getIntent().getData();
				if (linkUri != null) {
					try {
						ServiceLocator.getService(IStatistics.class).trackH5CallUp(linkUri, 4);
					} catch (Throwable tr) {
					}
				}

				if (isFromH5 && !TextUtils.isEmpty(source)) {
					try {
						HashMap<String, String> arg = new HashMap<>();
						arg.put("url", url);
						arg.put("source", source);
						ServiceLocator.getService(IStatistics.class).TrackCommonClickEvent("外部唤起到H5","唤起",arg,"callup.callupWebview");
					}catch(Throwable t){}
				}

				// Receives the 1001 empty-page check posted from onPause; onDestroy removes
				// pending ones.
				mHandler = new Handler(this);
				orangeConfigListener = new OrangeConfigListenerV1() {
					@Override
					public void onConfigUpdate(String namespace, boolean isFromCache) {
						String forceUCWebActivity = OrangeConfig.getInstance().getConfig("webview_config", "forceUCWebActivity", "1");
						SharedPreferences sp = getApplication().getSharedPreferences("webview_config", 0);
						SharedPreferences.Editor mEditor = sp.edit();
						mEditor.putString("forceUCWebActivity", forceUCWebActivity);
						mEditor.apply();
					}
				};
				orangeKey = new String[]{"webview_config"};
				OrangeConfig.getInstance().registerListener(orangeKey, orangeConfigListener);

				// Runs last, after the page load has begun, and reads the same intent extras.
				initWebBanner();
			}
		}

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setStatusBar() {
		Window window = getWindow();
		// Below Lollipop the window is left unchanged. On newer versions the translucent flag is
		// cleared so that the opaque black status bar color shows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0xff000000);
		}
	}

	@Override
	public long getInitTimeStart() {
		return initTimeStart;
	}

	/**
	 * Set when the user closes the banner; after that, onResume no longer schedules the auto-hide.
	 */
	boolean bannerClose = false;

	/**
	 * 初始化webview引导banner
	 */
	public void initWebBanner() {
		// The banner is set up only when the GUIDANCE_BANNER extra is present and the wrapper
		// supplies a banner view. It is made visible before parsing, so invalid JSON leaves it
		// shown but unfilled, because the exception skips the rest.
		if (getIntent() != null && getIntent().getExtras() != null) {
			final String guidance = getIntent().getExtras().getString("GUIDANCE_BANNER");
			if (!TextUtils.isEmpty(guidance) && mWebViewWrapper != null) {
				final ViewGroup bannerGroup = mWebViewWrapper.getWebBanner();
				if (bannerGroup != null) {
					bannerGroup.setVisibility(View.VISIBLE);
					try {
						JSONObject guidanceJsonObject = new JSONObject(guidance);
						String buttonText = guidanceJsonObject.optString("buttonText");
						String img = guidanceJsonObject.optString("img");
						// Auto-hide delay in seconds, 30 by default. onResume multiplies it by
						// 1000, so 30 becomes a 30000 ms postDelayed.
						showSecond = guidanceJsonObject.optInt("showSecond", 30);
						final String subTitleText = guidanceJsonObject.optString("subTitleText");
						final String titleText = guidanceJsonObject.optString("titleText");
						final String urlLocation = guidanceJsonObject.optString("urlLocation");
						final String downloadUrlLocation = guidanceJsonObject.optString("downloadUrlLocation");

						bannerGroup.findViewById(R.id.banner_close).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								bannerClose = true;
								bannerGroup.setVisibility(View.GONE);

								UTCustomHitBuilder pageClose = new UTCustomHitBuilder("");
								pageClose.setProperty("_field_page", "page_h5play");
								pageClose.setProperty("_field_event_id", "2101");
								pageClose.setProperty("_field_arg1", "page_h5play_close");
								HashMap<String, String> argsMap = new HashMap<String, String>();
								argsMap.put("title",titleText);
								pageClose.setProperties(argsMap);
								UTAnalytics.getInstance().getDefaultTracker().send(pageClose.build());
							}
						});
						bannerbutton = (Button)bannerGroup.findViewById(R.id.banner_enter);
						bannerbutton.setText(buttonText);
						// webRunnable is created only here, so onResume, onStop and the button
						// click never touch a timer when no banner was set up.
						webRunnable = new Runnable() {
							@Override
							public void run() {
								bannerGroup.setVisibility(View.GONE);
							}
						};
						bannerbutton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The {url} placeholder is replaced with this page's URL, UTF-8
								// encoded; if encoding fails, the template is used unchanged. The
								// pending auto-hide is then cancelled so the banner can show
								// download progress.
								String url = urlLocation;
								try {
									url = urlLocation.replace("{url}", URLEncoder.encode(mUrl, "UTF-8"));
								} catch (Exception e) {
								}
								if (webRunnable != null) {
									bannerHandler.removeCallbacks(webRunnable);
								}
								// Nav returns false when nothing can handle the link, and only
								// then is the package downloaded.
								boolean rtn = Nav.from(WebViewActivity.this)
                                        .allowEscape()
                                        .toUri(url);
								// 无法跳转时下载安装包
								if (!rtn) {
									try {
										DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrlLocation));
										request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
										// The file name is the current time in ms plus .apk, in
										// the external storage root, so each attempt writes a new
										// file. saveFile is kept for the receiver's install step.
										saveFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".apk");
										request.setDestinationUri(Uri.fromFile(saveFile));
										final DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
										downloadId = downloadManager.enqueue(request);
										// Any earlier poller and receiver are torn down first, so
										// only the newest download id is tracked.
										if (downloadhandler != null) {
											downloadhandler.removeCallbacksAndMessages(null);
										}
										if (downloadReceiver != null) {
											unregisterReceiver(downloadReceiver);
											downloadReceiver = null;
										}
										// Polls every 2000 ms and reschedules itself until the
										// receiver or onDestroy removes its messages. Progress is
										// 100 * done / total; for example, 2,500,000 of 10,000,000
										// bytes shows 25%. While the total is not positive, the
										// label is left as it was.
										downloadhandler = new Handler(){
											@Override
											public void handleMessage(Message msg) {
												DownloadManager.Query query = new DownloadManager.Query();
												query.setFilterById(downloadId);
												Cursor c = downloadManager.query(query);
												if(c!=null && c.moveToFirst()){
													long finishBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
													long bytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
													c.close();
													if (bytes > 0) {
														int progress = (int)(100 * finishBytes / bytes);
														bannerbutton.setText(progress+ "%");
													}
												} else if (c != null) {
													c.close();
												}

												sendMessageDelayed(Message.obtain(this, 0),2000);
											}
										};
										downloadhandler.sendMessageDelayed(Message.obtain(downloadhandler, 0),2000);
										IntentFilter filter = new IntentFilter();
										filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
										downloadReceiver = new DownloadReceiver();
										// Registered for the completion broadcast;
										// DownloadReceiver ignores completions with other ids.
										registerReceiver(downloadReceiver, filter);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								UTCustomHitBuilder pverClick = new UTCustomHitBuilder("");
								pverClick.setProperty("_field_page", "page_h5play");
								pverClick.setProperty("_field_event_id", "2101");
								pverClick.setProperty("_field_arg1", "page_h5play_choose");
								HashMap<String, String> argsMap = new HashMap<String, String>();
								argsMap.put("title",titleText);
								pverClick.setProperties(argsMap);
								UTAnalytics.getInstance().getDefaultTracker().send(pverClick.build());
							}
						});
						// PhenixUtil rewrites the image URL for the icon's current width and
						// height before Phenix loads it.
						ImageView bannerIcon = (ImageView)bannerGroup.findViewById(R.id.banner_icon);
                        String realUrl = PhenixUtil.getInstance.getFinalImageUrl(img, bannerIcon.getWidth(), bannerIcon.getHeight());
                        Phenix.instance().load(realUrl).limitSize(bannerIcon).into(bannerIcon);

						TextView bannerTitle = (TextView)bannerGroup.findViewById(R.id.banner_title);
						bannerTitle.setText(titleText);
						TextView bannerContent = (TextView)bannerGroup.findViewById(R.id.banner_content);
						bannerContent.setText(subTitleText);

						UTCustomHitBuilder paperShow = new UTCustomHitBuilder("");
						paperShow.setProperty("_field_page", "page_h5play");
						paperShow.setProperty("_field_event_id", "2201");
						paperShow.setProperty("_field_arg1", "page_h5play_appear");
						HashMap<String, String> argsMap = new HashMap<String, String>();
						argsMap.put("title",titleText);
						paperShow.setProperties(argsMap);
						UTAnalytics.getInstance().getDefaultTracker().send(paperShow.build());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	DownloadReceiver downloadReceiver;
	/**
	 * Id returned by enqueue. The poller and DownloadReceiver both filter on it.
	 */
	long downloadId;
	File saveFile;

	/**
	 * Handles the completion broadcast for downloadId. It stops the poller, sets the button's
	 * completion label, and installs saveFile only when the download manager reports
	 * STATUS_SUCCESSFUL.
	 */
	class DownloadReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId){
				if(bannerbutton!=null){
					bannerbutton.setText("打开");
				}
				if(downloadhandler!=null){
					downloadhandler.removeCallbacksAndMessages(null);
				}
				long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				boolean success = false;
				Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadApkId));
				if (c != null) {
					if (c.moveToFirst()) {
						// A missing row or any other status leaves success false, so a failed
						// download still shows the label but installs nothing.
						success = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
					}
					c.close();
				}
				if (saveFile != null && success){
					installApk(WebViewActivity.this, saveFile.getPath());
				}
			}
		}
	}

	Handler downloadhandler;

	private static final String INSTALL_APK_DATATYPE = "application/vnd.android.package-archive";
	private static final String FILEPROVIDER_AUTHORITY = "com.youku.phone.fileprovider";

	/**
	 * Starts the system package installer in a new task. From API 24 the data is a FileProvider
	 * content URI, so read access is granted both by the intent flag and explicitly to each
	 * activity that resolves the intent.
	 */
	public void installApk(Context context, String apkFilePath) {
		File file = new File(apkFilePath);
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setDataAndType(
				getUriForSharedFile(context, apkFilePath),
				INSTALL_APK_DATATYPE);
		if (Build.VERSION.SDK_INT >= 24) {
			//添加这一句表示对目标应用临时授权该Uri所代表的文件
			installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			grantFilePermissionFromIntent(context, installIntent, file);
		}
		context.startActivity(installIntent);
	}

	private void grantFilePermissionFromIntent(Context context, Intent intent, File file) {
		// Builds the same authority and file URI as getUriForSharedFile, so the granted URI
		// matches the intent's data.
		Uri contentUri = FileProvider.getUriForFile(
				context, FILEPROVIDER_AUTHORITY, file);
		PackageManager pm = context.getPackageManager();
		// MATCH_DEFAULT_ONLY limits the grants to activities that can receive this implicit
		// intent.
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resolveInfos) {
			context.grantUriPermission(resolveInfo.activityInfo.packageName,
					contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
	}

	/**
	 * Returns a content URI on Android N and later, where file URIs passed in intents are
	 * rejected, and a plain file URI before that.
	 */
	public Uri getUriForSharedFile(Context context, String apkFilePath) {
		Uri uri;
		File file = new File(apkFilePath);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, FILEPROVIDER_AUTHORITY, file);
		}else {
			uri = Uri.fromFile(file);
		}
		return uri;
	}

	// 初始化顶部按钮和title
	void initComponent() {
		// The toolbar becomes the support action bar. The title and right-side views are looked up
		// after setCustomView, so views from the inflated title are already attached.
		Toolbar toolbar = (Toolbar) findViewById(R.id.webview_toolbar);
		this.setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
			actionBar.setDisplayShowCustomEnabled(true);

			View customTitle = View.inflate(this, R.layout.com_webviewui_title, null);
			// Keeps the title centred. gap = parent width - right - left, and padding shifts the
			// content by that amount. For example, parent 1000, left 100, right 800 gives gap 100
			// and left padding 100; left 150, right 950 gives gap -100 and right padding 100.
			// Padding is set only when it differs, which avoids repeated relayouts.
			customTitle.addOnLayoutChangeListener(new OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					if (v.getParent() == null)
						return;
					View parent = (View) v.getParent();
					int gap = parent.getWidth() - right - left;
					if (gap > 0) {
						if (gap != v.getPaddingLeft())
							v.setPadding(gap, 0, 0, 0);
					} else if (-gap != v.getPaddingRight())
						v.setPadding(0, 0, -gap, 0);
				}
			});
			actionBar.setCustomView(customTitle);

			channelCustomTitleTxt = (TextView) findViewById(R.id.webview_custom_title_txt);
			rightImageView = (ImageView) findViewById(R.id.rightImageView);
			rightTextView = (TextView) findViewById(R.id.rightTextView);

			// Both right-side items send the same WV.Event.RightItem.Click notification with an
			// empty JSON object; the page decides what a click means.
			rightImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String data = "{}";
					WVStandardEventCenter.postNotificationToJS(mWebView, "WV.Event.RightItem.Click", data);
				}
			});

			rightTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String data = "{}";
					WVStandardEventCenter.postNotificationToJS(mWebView, "WV.Event.RightItem.Click", data);
				}
			});
		}

		// isHalf, set by getLoadUrl from the deep link, is passed on to the full-screen helper.
		ActivityHelper.setFullScreen(this, findViewById(R.id.webview_layout_root), isHalf);

		mWebViewWrapper = new WebViewWrapper(this);
		mWebView = mWebViewWrapper.getWebView();
		// Without a WebView nothing else can be set up; onCreate checks mWebView again and skips
		// loading.
		if (mWebView == null) {
			ActivityHelper.startMainOrFinish(this);
			return;
		}

		/**
		 * 获取自定义的H5全屏播放容器
		 */
		mPlayerContainer = (ViewGroup) mWebViewWrapper.findViewById(R.id.player_container);

		/**
		 * 使用下拉刷新组件
		 */
		mContainer = (CompatSwipeRefreshLayout) findViewById(R.id.webview_layout);
		/**
		 * 将WebView添加到下拉刷新容器SwipeRefreshLayout中
		 */
		mContainer.addView(mWebViewWrapper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mContainer.setScrollCompat(new ScrollCompat() {

			@Override
			public boolean canChildScrollUp() {
				/**
				 * 判断是否滚动到顶部，这里不需要，所以直接返回true
				 */
				return true;
			}
		});
		/**
		 * 设置下拉刷新事件
		 */
		mContainer.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads the page and clears the spinner at once instead of waiting for the load
				// to finish.
				if (mWebView != null) {
					mWebView.reload();
					mContainer.setRefreshing(false);
				}
			}
		});

		WVCamera.registerUploadService(TBUploadService.class);


		//注册拍照和上传文件服务
		if (mUploadController == null) {
			// On a repeat call the existing controller is reset rather than replaced, so the same
			// instance keeps receiving onActivityResult.
			mUploadController = new UploadController(this, UPLOAD_FILE_REQUEST_CODE, "上传文件");
		} else {
			mUploadController.reset();
		}

		//注册jsbridge

		if (mLoginJSBridge != null) {
			// The old bridge's login receiver is unregistered before the new bridge replaces it,
			// so only one stays registered.
			mLoginJSBridge.unregisterLoginReceiver();
		}
		mLoginJSBridge = new LoginJSBridge(mWebView);
		UserBehaviourJsBridge userBehaviourJsBridge = new UserBehaviourJsBridge(this, mWebViewWrapper);
		InteractionUrlLoader interactionUrlLoader = new InteractionUrlLoader(this, mWebView);
		TradePlugin tradePlugin = new TradePlugin(this, mWebView);
		ApkInstallChecker apkInstallChecker = new ApkInstallChecker(this);
		WebViewActivityBridge webViewActivityBridge = new WebViewActivityBridge(mWebViewWrapper);
		mWebViewWrapper.addJavascriptInterfaces(mLoginJSBridge, userBehaviourJsBridge, interactionUrlLoader,
				tradePlugin, apkInstallChecker, webViewActivityBridge);

		WebViewWrapper.WebViewClient webViewClient = new WebViewWrapper.WebViewClient(mWebViewWrapper) {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String tag = "shouldOverrideUrlLoading: " + url;
				// The wrapper decides first. If it does not take the URL and the URL is not a
				// common one, returning true blocks the load. A common URL that loads normally
				// clears shareJson.
				boolean isOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
				if (!isOverrideUrlLoading) {
					if (!WVUrlUtil.isCommonUrl(url)) {
						return true;
					} else {
						shareJson = null;
					}
				}
				// The second hop is reported only once, and only when the navigation came from
				// tapping a link or a linked image, as judged by the hit-test type.
				if (!hasPostEventHop) {
					WebView.HitTestResult hitTestResult = view != null ? view.getHitTestResult() : null;
					if (hitTestResult != null && (hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
						dispatchWebEventHop(url);
					}
				}
				return isOverrideUrlLoading;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// Reports -1 on every error callback, even after an earlier report, because this
				// path does not check hasPostEvent.
				dispatchWebEventPage(-1);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadStartTimeEnd = System.currentTimeMillis();
				// Measures load start latency from the loadUrl call; for example, a start 240 ms
				// later reports loadtime 240. The pageload hit goes out only for the first page
				// start.
				loadStartTime = loadStartTimeEnd - loadStartTimeStart;
				if (loadUT) {
					loadUT = false;
					UTCustomHitBuilder pageLoad = new UTCustomHitBuilder("");
					pageLoad.setProperty("_field_page", "page_youkuh5");
					pageLoad.setProperty("_field_event_id", "19999");
					pageLoad.setProperty("_field_arg1", "pageload");
					HashMap<String, String> argsMap = new HashMap<String, String>();
					argsMap.put("url", mUrl);
					argsMap.put("loadtime", String.valueOf(loadStartTime));
					argsMap.put("linktype", mLinktype);
					if (mColdLaunch) {
						// 本次是启动状态
						argsMap.put("launchType", "coldLaunch");
					} else {
						argsMap.put("launchType", "hotLaunch");
					}

					pageLoad.setProperties(argsMap);
					UTAnalytics.getInstance().getDefaultTracker().send(pageLoad.build());
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// setTitle filters the title through isSetTitleFromSite and isValidTitle before
				// showing it.
				setTitle(view.getTitle());
				dispatchWebEventPage(1);
				mLoadType = "Y";
				// finishTime counts from the latest onPageStarted, while the one-off pagefinish
				// hit reports the time since initTimeStart.
				finishTime = System.currentTimeMillis() - loadStartTimeEnd;
				if (needUT) {
					needUT = false;
					UTCustomHitBuilder pageFinish = new UTCustomHitBuilder("");
					pageFinish.setProperty("_field_page", "page_youkuh5");
					pageFinish.setProperty("_field_event_id", "19999");
					pageFinish.setProperty("_field_arg1", "pagefinish");
					HashMap<String, String> argsMap = new HashMap<String, String>();
					argsMap.put("url", mUrl);
					argsMap.put("finishtime", String.valueOf((System.currentTimeMillis() - initTimeStart)));
					argsMap.put("linktype", mLinktype);
					if (mColdLaunch) {
						// 本次是启动状态
						argsMap.put("launchType", "coldLaunch");
					} else {
						argsMap.put("launchType", "hotLaunch");
					}

					pageFinish.setProperties(argsMap);
					UTAnalytics.getInstance().getDefaultTracker().send(pageFinish.build());
				}
			}

			/**
			 * 提示证书错误后交给默认处理
			 */
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
				// The user sees a tip and the error is logged, then the wrapper's default handling
				// runs.
				AppUtils.showTips("证书错误，请检查网络或系统时间");
				Logger2.e("SSLError", error.toString());
	            super.onReceivedSslError(view, handler, error);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				WebResourceResponse response = null;
				// Images go through the network SDK only when the remote usenetworksdk flag is
				// "1", WVCacheManager has no cache for the URL, and the URL contains .jpg, .jpeg
				// or .png.
				boolean isUseNetWorkSDK = "1".equalsIgnoreCase(OrangeConfig.getInstance().getConfig("webview_usenetworksdk", "usenetworksdk", "0"))
						&& !WVCacheManager.getInstance().isCacheEnabled(url)
						&& (url.toLowerCase().contains(".jpg") || url.toLowerCase().contains(".jpeg") || url.toLowerCase().contains(".png"));
				if (isUseNetWorkSDK) {
					String tag = "useNetWorkSDK: " + url;
					NetworkResponse networkResponse = new YoukuCall.Builder()
							.setUrl(url)
							.build()
							.syncCall();
					// The call is synchronous, on the thread WebView calls this from. A successful
					// body is returned with a MIME type chosen by the URL's ending. A failed call,
					// or a URL that only contains the suffix (for example, with a query after
					// .png), falls back to super.
					if (networkResponse != null) {
						if (networkResponse.isCallSuccess()){
							byte[] data = networkResponse.getBytedata();
							if (url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg"))
								return new WebResourceResponse("image/jpeg", "UTF-8", new ByteArrayInputStream(data));
							else if (url.toLowerCase().endsWith(".png"))
								return new WebResourceResponse("image/png", "UTF-8", new ByteArrayInputStream(data));
						}
					}
					response = super.shouldInterceptRequest(view, url);
				} else {
					response = super.shouldInterceptRequest(view, url);
				}
				return response;
			}
		};

		// Titles go through the filtering setTitle, a page's window close finishes the activity,
		// and full-screen video is routed to showCustomView and hideCustomView.
		mWebChromeClient = new WebViewWrapper.WebChromeClient(mWebViewWrapper) {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				WebViewActivity.this.setTitle(title);
			}

			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
				WebViewActivity.this.finish();
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				WebViewActivity.this.showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				WebViewActivity.this.hideCustomView();
			}

		};

		// The chrome client gets the same upload controller that onActivityResult feeds.
		mWebChromeClient.setUploadController(mUploadController);

		mWebViewWrapper.setWebViewClient(webViewClient);
		mWebViewWrapper.setWebChromeClient(mWebChromeClient);
	}

	@Override
	public void setTitle(CharSequence title) {

		// Site titles are ignored when the intent turned them off or isValidTitle rejects them, so
		// the intent's title stays.
		if (channelCustomTitleTxt != null && isSetTitleFromSite) {
			if (isValidTitle(title)) {
					channelCustomTitleTxt.setText(title);
			}
		}
	}

	@Override
	public void setRightIcon(String url) {
		if (rightImageView != null) {
			// The right icon and right text are mutually exclusive; showing one hides the other.
			rightImageView.setVisibility(View.VISIBLE);
			if (rightTextView != null) {
				rightTextView.setVisibility(View.GONE);
			}
			String realUrl = PhenixUtil.getInstance.getFinalImageUrl(url, rightImageView.getWidth(), rightImageView.getHeight());
			Phenix.instance().load(realUrl).limitSize(rightImageView).into(rightImageView);
		}
	}

	@Override
	public void setRightText(String text, String size, String color) {
		if (rightTextView != null) {
			rightTextView.setVisibility(View.VISIBLE);
			if (rightImageView != null) {
				rightImageView.setVisibility(View.GONE);
			}
			rightTextView.setText(text);
			// size is parsed as a float for setTextSize and color by Color.parseColor. A bad size
			// also skips the color, but the text stays set.
			try {
				rightTextView.setTextSize(Float.parseFloat(size));
				rightTextView.setTextColor(Color.parseColor(color));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 派发webview生命周期事件
	 * 
	 * @param type
	 *            0==用户退出时上报，1==onPageFinished时上报，2==onStop时上报，-1==onReceiverError时上报
	 */
	private void dispatchWebEventPage(int type) {
		// Events go out only when the intent asked for recording, has extras, and a global
		// listener exists. webLoadTime is measured from the caller's startTime extra; for example,
		// startTime 5000 and now 7300 give 2300. A missing extra reads as 0.
		if (!needRecord || getIntent() == null || getIntent().getExtras() == null) {
			return;
		}
		if (WebViewUtils.getWebEventListener() == null) {
			return;
		}
		long clickId = getIntent().getExtras().getLong("clickSessionId");
		long getLongExtra = getIntent().getExtras().getLong("startTime");
		Bundle bb = new Bundle();
		bb.putLong("clickSessionId", clickId);
		bb.putInt("webLoadState", type);
		bb.putLong("webLoadTime", System.currentTimeMillis() - getLongExtra);
		WebViewUtils.getWebEventListener().onWebEvent(10001, bb);

		// Marks that a page event was sent. The back paths and onStop check it; onPageFinished and
		// onReceivedError do not.
		this.hasPostEvent = true;
	}

	/**
	 * hop调转
	 */
	private void dispatchWebEventHop(String url) {
		if (!needRecord || getIntent() == null || getIntent().getExtras() == null) {
			return;
		}
		if (WebViewUtils.getWebEventListener() == null) {
			return;
		}
		long clickId = getIntent().getExtras().getLong("clickSessionId");
		Bundle bb = new Bundle();
		bb.putLong("clickSessionId", clickId);
		bb.putString("secondHopUrl", url);
		WebViewUtils.getWebEventListener().onWebEvent(10002, bb);
		// Stops shouldOverrideUrlLoading from reporting further hops.
		this.hasPostEventHop = true;
	}

	/**
	 * 验证webTitle是否可用，因为定义加载页的问题，判断url里面是否包含title字符串，
	 * 有的话，说明是默认加载页，其他则表示用正常页面，拿出page的Title
	 * 
	 * @param title
	 */
	boolean isValidTitle(CharSequence title) {
		// Looks up the URL of the current history entry. Any failure leaves it null, and a null
		// URL rejects the title.
		String url = null;
		try {
			if (mWebView != null) {
				WebBackForwardList list = mWebView.copyBackForwardList();
				if (list != null) {
					WebHistoryItem item = list.getCurrentItem();
					if (item != null) {
						url = item.getUrl();
					}
				}
			}
		} catch (Throwable t) {
		}

		if ((url != null) && !TextUtils.isEmpty(title)) {
			String urlLowerCase = url.toLowerCase();
			// A title found inside the lowercased URL is treated as the URL shown as a title and
			// rejected. For example, title "Abc" against a URL containing "abc" returns false,
			// while "Home" returns true if the URL does not contain "home". Only String titles are
			// lowercased before the check.
			if (urlLowerCase.contains(title instanceof String ? ((String) title).toLowerCase() : title)) {
				return false;
			} else {
				return true;
			}
		}
		return false;

	}

	String getLoadUrl() {
		String url = null;
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			url = bd.getString("url");
		}

		// A non-empty url extra is returned as is; the intent data is read only when that extra is
		// empty.
		if (TextUtils.isEmpty(url)) {
			Uri data = getIntent().getData();
			// With no extra and no data the result is null, which makes onCreate finish.
			if (data == null) {
				return url;
			}
			if (data != null) {
				try {
					// mLinktype becomes "2" for source=push in any case, "3" for any other
					// non-empty source, and otherwise keeps the default "1".
					String linktype = data.getQueryParameter("source");
					if ("push".equalsIgnoreCase(linktype)) {

						mLinktype = "2";
					} else if (!TextUtils.isEmpty(linktype)) {

						mLinktype = "3";
					}
				} catch (Exception e) {
				}

			}
			String scheme = data.getScheme();
			// The first custom scheme carries the target in its url parameter and may ask for the
			// half-height layout. The target must pass isAllowedLoadUrl.
			if ("youkuhd".equalsIgnoreCase(scheme)) {
				url = data.getQueryParameter("url");
				isHalf = data.getBooleanQueryParameter("isHalf", false);
				if (!TextUtils.isEmpty(url) && !isAllowedLoadUrl(url)) {
					url = null;
				}
			} else if ("youku".equalsIgnoreCase(scheme)) {
				// The second custom scheme marks the launch as coming from an external page. A
				// target outside the allow-list is reported in a pagecreate hit with the rejected
				// URL, then dropped.
				url = data.getQueryParameter("url");
				source = data.getQueryParameter("source");
				isFromH5 = true;
				if (!TextUtils.isEmpty(url)) {

					Uri uri = Uri.parse(url);
					String host = uri.getHost();
					if (!isInWhiteList(host) && !WVServerConfig.isTrustedUrl(url)) {
						String tag = "getLoadUrl: url>" + url + " Not in WhiteList";
						UTCustomHitBuilder pageCreate = new UTCustomHitBuilder("");
						pageCreate.setProperty("_field_page", "page_youkuh5");
						pageCreate.setProperty("_field_event_id", "19999");
						pageCreate.setProperty("_field_arg1", "pagecreate");
						HashMap<String, String> argsMap = new HashMap<String, String>();
						argsMap.put("url", url);
						argsMap.put("linktype", mLinktype);
						if (mColdLaunch) {
							// 本次是启动状态
							argsMap.put("launchType", "coldLaunch");
						} else {
							argsMap.put("launchType", "hotLaunch");
						}

						pageCreate.setProperties(argsMap);
						UTAnalytics.getInstance().getDefaultTracker().send(pageCreate.build());
						url = null;
					}
				}
			} else if ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) {
				// A plain web link loads itself, again only when it is allowed. Any other scheme
				// leaves url null.
				url = data.toString();
				if (!isAllowedLoadUrl(url)) {
					url = null;
				}
			}
		}
		String tagfilter = "webviewactivity--isFromH5 = " + isFromH5;
		String tag = "getLoadUrl: source>" + source + " url>" + url;
		return url;
	}

	void handleIntent(String url) {
		Bundle bd = getIntent().getExtras();
		// A forceOrientation other than portrait is applied at once. After 2000 ms the listener is
		// enabled; once the device turns more than 60 degrees from its first reading, the full
		// sensor takes over and the listener turns itself off.
		int forceOrientation = bd == null ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: bd.getInt("forceOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (forceOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(forceOrientation);
			orientationHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (mOrientationListener != null)
						mOrientationListener.enable();
				}
			};
			mOrientationListener = new OrientationEventListener(WebViewActivity.this) {
				@Override
				public void onOrientationChanged(int rotation) {
					if (startRotation == -2) {// 第一次时
						startRotation = rotation;// 保存第一次时的角度
					}
					// deviation is the shorter way round the circle. Start 350 and now 20 give
					// diff 330 and deviation 30, so nothing changes; start 0 and now 90 give 90,
					// which switches.
					int diff = Math.abs(startRotation - rotation);
					int deviation = diff > 180 ? 360 - diff : diff;
					if (deviation > 60) {// 如果变化60度以上，交由传感器控制方向
						WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
						this.disable();
					}
				}
			};
			orientationHandler.sendEmptyMessageDelayed(0, 2000);// 多久后启用转向检测
		}
		isAdver = bd != null && bd.getBoolean("isAdver", false);
		needRecord = bd != null && bd.getBoolean("needRecord", false);
		isNoHome = bd != null && bd.getBoolean("no_home", false);
		// With no_home set, the wrapper gets the scheme extra h5finish=1, and goBack simply
		// finishes.
		if (isNoHome) {
			mWebViewWrapper.setSchemeExtra("h5finish=1");
		}
		Bundle bd2 = bd == null ? null : bd.getBundle("KEY_EXTRA_SET_DEVICE_INFO");
		// The title extra is shown right away; site titles replace it later only when allowed.
		isSetTitleFromSite = bd == null ? true : bd.getBoolean("KEY_EXTRA_SET_TITLE_FROM_SITE", true);
		String title = bd == null ? "" : bd.getString("title", "");
		if (channelCustomTitleTxt != null) {
			channelCustomTitleTxt.setText(title);
		}
		if (bd2 != null) {
			for (String key : bd2.keySet()) {
				header.put(key, bd2.getString(key));
			}
		}
		pushSourceType = bd == null ? -1 : bd.getInt("source_type", -1);
		showActionBar = bd == null ? true : bd.getBoolean("Key_extra_has_actionbar", true);
		// Either the extra or WebUrlChecker can hide the action bar; onCreateOptionsMenu applies
		// the result.
		showActionBar = showActionBar && (!WebUrlChecker.shouldHideActionBar(Uri.parse(url)));

		// noDownload=true turns off the wrapper's APK download handling.
		if (bd != null && bd.getBoolean("noDownload", false)) {
			mWebViewWrapper.enableDownloadApk(false);
		}

		try {
			if (!TextUtils.isEmpty(url)) {
				Uri uri = Uri.parse(url);
				String isNeedLoading = uri.getQueryParameter("isNeedLoading");
				// isNeedLoading=1 shows a loading overlay; onDestroy dismisses it.
				if (TextUtils.equals("1", isNeedLoading)) {
					LoadingHelper.show(this);
				}
			}
		} catch (Exception e) {
		}
	}

	void loadWebView(String url) {
		// addUrlSpm may append an spm parameter before the cookie is set and the load starts.
		url = addUrlSpm(url);
		Logger2.e(TAG, "load url: " + url);
		WebViewUtils.setCookie(this, "http://www.youku.com", WebViewUtils.getCookieString());
		// loadtag is the wrapper's result. Any value other than 1 leaves the page through goBack,
		// which reports quit type "1".
		int loadtag = mWebViewWrapper.loadUrl(url, header);
		loadStartTimeStart = System.currentTimeMillis();
		WebViewUtils.trackLoadUrl(url, "WebViewActivity", "UNKNOW", source);
		if (1 != loadtag) {
			goBack();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// Applies the showActionBar decision from handleIntent and shows the up arrow as a
			// close icon. The more item is added unless the URL set hideRightMenu.
			if (showActionBar) {
				actionBar.show();
			} else {
				actionBar.hide();
			}
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.web_close_selector);
		}
		if (!hideRightMenu){
			ActionMenuManager.addMenuItem(menu, ActionMenu.more);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == ActionMenu.more.id) {
			showMenuDialog();
		} else if (item.getItemId() == android.R.id.home) {
			// The close button works unless all three hold: disableUserBack is set, no page has
			// finished (mLoadType "N"), and fewer than 10000 ms have passed since onCreate. For
			// example, still unloaded at 6 s is ignored, while unloaded at 10 s or loaded at 4 s
			// closes.
			if (!disableUserBack || !"N".equalsIgnoreCase(mLoadType) || (System.currentTimeMillis() - initTimeStart >= 10000L)) {
				ActivityHelper.startMainOrFinish(this);

				UTCustomHitBuilder userBack = new UTCustomHitBuilder("");
				userBack.setProperty("_field_page", "page_youkuh5");
				userBack.setProperty("_field_event_id", "19999");
				userBack.setProperty("_field_arg1", "userback");
				HashMap<String, String> argsMap = new HashMap<String, String>();
				argsMap.put("url", mUrl);
				argsMap.put("usertype", "click");
				argsMap.put("loadtype", mLoadType);
				argsMap.put("initialtime", String.valueOf(initTime));
				argsMap.put("loadtime", String.valueOf(loadStartTime));
				argsMap.put("renderingtime", String.valueOf(finishTime));
				argsMap.put("linktype", mLinktype);
				argsMap.put("backTime", String.valueOf(System.currentTimeMillis() - initTimeStart));
				if (mColdLaunch) {
					// 本次是启动状态
					argsMap.put("launchType", "coldLaunch");
				} else {
					argsMap.put("launchType", "hotLaunch");
				}

				userBack.setProperties(argsMap);
				UTAnalytics.getInstance().getDefaultTracker().send(userBack.build());
				// 由用户中断 值为0
				if (!hasPostEvent) {
					dispatchWebEventPage(0);
				}
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (null != mWebView) {
			WebViewUtils.resumeWebView(mWebView);
		}
	}

	Runnable webRunnable;
	int showSecond = 30;

	@Override
	protected void onResume() {
		super.onResume();
		// The auto-hide is posted on every resume and removed on every stop, so the banner
		// disappears showSecond seconds after the latest return to the foreground, unless the user
		// closed it.
		if (webRunnable != null && !bannerClose) {
			bannerHandler.postDelayed(webRunnable, (long) (showSecond * 1000));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The live-room shell closes once the screen Nav opened covers it. Every pause also
		// schedules the empty-page check 3000 ms later; handleMessage ignores it once finishing.
		if (skipInitAndFinishOnPause) {
			finish();
		}
		if (mHandler != null){
			mHandler.sendEmptyMessageDelayed(1001,3000);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (webRunnable != null) {
			bannerHandler.removeCallbacks(webRunnable);
		}
		// The WebView is paused through WebViewUtils here and resumed in onStart.
		if (null != mWebView) {
			WebViewUtils.pauseWebView(mWebView);
		}
		// onStop时上报 值为2
		if (!hasPostEvent) {
			dispatchWebEventPage(2);
		}
	}

	@Override
	protected void onDestroy() {
		// Pending messages and the download receiver are cleared before super.onDestroy so no
		// callbacks reach a destroyed activity. The WebView is destroyed and the config listener
		// removed afterwards.
		if (mHandler != null && mHandler.hasMessages(1001)) {
			mHandler.removeMessages(1001);
		}
		if (downloadhandler != null) {
			downloadhandler.removeCallbacksAndMessages(null);
		}
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}
		if (orientationHandler != null) {
			orientationHandler.removeCallbacksAndMessages(null);
		}
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		super.onDestroy();
		if (mLoginJSBridge != null) {
			mLoginJSBridge.unregisterLoginReceiver();
		}
		WebViewUtils.destroyWebView(mWebViewWrapper);
		if (this.orangeKey != null && this.orangeConfigListener != null) {
			OrangeConfig.getInstance().unregisterListener(orangeKey, orangeConfigListener);
		}
		LoadingHelper.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to both the upload controller and the WebView.
		if (mUploadController != null) {
			mUploadController.onResult(requestCode, resultCode, data);
		}
		if(null != mWebView) {
			mWebView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves full-screen video, then walks the WebView history (the empty branch
		// means back() handled it). Only after that does it leave the page, under the same rule as
		// the close button.
		if(mPlayerContainer != null && mPlayerContainer.getChildCount() > 0){
			this.hideCustomView();
		}else
		if (mWebView != null && mWebView.back()) {
		}
		else if (!disableUserBack || !"N".equalsIgnoreCase(mLoadType) || (System.currentTimeMillis() - initTimeStart >= 10000L)) {
			ActivityHelper.startMainOrFinish(this);

			UTCustomHitBuilder backClick = new UTCustomHitBuilder("");
			backClick.setProperty("_field_page", "page_youkuh5");
			backClick.setProperty("_field_event_id", "19999");
			backClick.setProperty("_field_arg1", "userback");
			HashMap<String, String> argsMap = new HashMap<String, String>();
			argsMap.put("url", mUrl);
			argsMap.put("usertype", "back");
			argsMap.put("loadtype", mLoadType);
			argsMap.put("initialtime", String.valueOf(initTime));
			argsMap.put("loadtime", String.valueOf(loadStartTime));
			argsMap.put("renderingtime", String.valueOf(finishTime));
			argsMap.put("linktype", mLinktype);
			argsMap.put("backTime", String.valueOf((System.currentTimeMillis() - initTimeStart)));
			if (mColdLaunch) {
				// 本次是启动状态
				argsMap.put("launchType", "coldLaunch");
			} else {
				argsMap.put("launchType", "hotLaunch");
			}

			backClick.setProperties(argsMap);
			UTAnalytics.getInstance().getDefaultTracker().send(backClick.build());
			// 由用户中断 值为0
			if (!hasPostEvent) {
				dispatchWebEventPage(0);
			}
		}
	}

	@Override
	public void goBack() {
		goBackWithStatics("1");
	}

	void goBackWithStatics(String type) {
		// A quit event with the given type is tracked only when the intent's KEY_EXTRA_MODULE is
		// hsub.
		if (null != getIntent() && "hsub".equals(getIntent().getStringExtra("KEY_EXTRA_MODULE"))) {
			try {
				HashMap<String, String> arg = new HashMap<>();
				arg.put("pagetype", "h5");
				arg.put("quitfrom", type);
				ServiceLocator.getService(IStatistics.class).TrackCommonClickEvent("退出h5订阅页","h5订阅页",arg,"hsub.hsubQuit");
			}catch(Throwable t){}
		}
		if (isNoHome) {
			finish();
		} else {
			Bundle bd = new Bundle();
			// pushSourceType 1 opens the home page on tab 3; other values pass an empty bundle.
			switch (pushSourceType) {
			case 1:
				bd.putInt("tab", 3);
				break;
			default:
				break;
			}
			// When launched from an external page, the launcher activity is started and this one
			// finishes. Otherwise AppUtils.startHomePage is called without finishing here.
			if(isFromH5) {
				startLauncherActivity();
				finish();
			}else {
				AppUtils.startHomePage(this, bd);
			}
		}
	}

	void startLauncherActivity() {
		try {
			// Starts the welcome activity by class name with the launcher action and category, in
			// a new task; any failure is ignored.
			Intent rintent = new Intent();
			rintent.setClassName(this,"com.youku.phone.ActivityWelcome");
			rintent.setAction(Intent.ACTION_MAIN);
			rintent.addCategory(Intent.CATEGORY_LAUNCHER);
			rintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			rintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(rintent);
		}catch(Throwable t){}
	}

	void showMenuDialog() {
		// The dialog is built once and cached, and later flag changes reach it only through
		// setMoreMenu. Refresh is always listed.
		if (mSimpleMenuDialog == null) {
			List<ActionMenu> menu = new ArrayList<ActionMenu>();
			if (this.showShare) {
				menu.add(ActionMenu.share);
			}

			menu.add(ActionMenu.refresh);
			if (this.showCopy) {
				menu.add(ActionMenu.copy);
			}
			if (this.showWeb) {
				menu.add(ActionMenu.gotoweb);
			}
			mSimpleMenuDialog = new SimpleMenuDialog(this, menu, new SimpleMenuDialog.MenuClick() {
				@Override
				public void click(int menuId) {
					switch (menuId) {
					case ActionMenu.ID_SHARE:
						shareLink();
						break;
					case ActionMenu.ID_COPY:
						if (mWebView != null) {
							ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							cmb.setText(mWebView.getUrl());
						}
						break;
					case ActionMenu.ID_GOTOWEB:
						// The no-network tip does not stop the action; the current URL is still
						// handed to an external viewer.
						if (!AppUtils.hasInternet()) {
							AppUtils.showTips(R.string.tips_no_network);
						}
						if (mWebView != null) {
							String currentUrl = mWebView.getUrl();
							if (!TextUtils.isEmpty(currentUrl)) {
								try {
									Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
									intent.setData(Uri.parse(currentUrl));
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND);
									startActivity(intent);
								}catch(Throwable t){}
							}
						}
						break;
					case ActionMenu.ID_REFRESH:
						// Refresh requires a network and reloads through the wrapper's
						// reloadWithUA.
						if (!AppUtils.hasInternet()) {
							AppUtils.showTips(R.string.tips_no_network);
						} else {
							if (mWebViewWrapper != null) {
								mWebViewWrapper.reloadWithUA();
							}
						}
						break;
					default:
						break;
					}
				}
			});
		}
		try {
			mSimpleMenuDialog.show();
		}catch(Throwable t){}
	}

	public void shareLink() {
		if (mWebViewWrapper == null || mWebView == null) {
			return;
		}
		boolean isShared = false;
		// The page-supplied share payload is tried first. If it is absent, throws or is declined,
		// a web share of the current URL and title is built instead.
		if (shareJson != null) {
			try {
				IShareManager mShareManager = ShareFactory.createShareManager();
				isShared = mShareManager.shareFromJsBridge(this, mWebView, shareJson);
			} catch (final Throwable t) {
			}
		}
		if (!isShared) {
			String url = mWebView.getUrl();
			String title = mWebView.getTitle();
			// Without a touch icon URL, the image is a drawable resource id written as a decimal
			// string, using the ad icon when isAdver is set.
			String icon = "" + (isAdver ? R.drawable.webview_share_default_icon : R.mipmap.ic_launcher);
			String iconUrl = !TextUtils.isEmpty(mWebViewWrapper.getTouchIconUrl()) ? mWebViewWrapper.getTouchIconUrl() : icon;
			try {
				IShareManager mShareManager = ShareFactory.createShareManager();
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.setSourceId(ShareInfo.SHARE_SOURCE_ID.SHARE_SOURCE_ID_WEBVIEWMORE);
				shareInfo.setType(ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_WEB);
				shareInfo.setUrl(url);
				shareInfo.setTitle(title);
				shareInfo.setImageUrl(iconUrl);
				mShareManager.share(this, shareInfo, null, null);
			} catch (final Throwable t) {
			}
		}
	}

	/**
	 * A URL is allowed when its host matches the domain regex or WVServerConfig trusts the URL. A
	 * URL with no host fails the regex part.
	 */
	private boolean isAllowedLoadUrl(String url) {
		String host = Uri.parse(url).getHost();
		return isInWhiteList(host) || WVServerConfig.isTrustedUrl(url);
	}

	boolean isInWhiteList(String host) {
		if (host == null) {
			return false;
		}

		// The host must be one of the listed domains, or end with a dot followed by one. The $
		// anchor rejects hosts with more labels after a listed name, such as a listed name plus
		// .com.other.net. The host is lowercased first, so case does not matter.
		String regex = "(.*\\.)?(youku|tudou|laifeng|taobao|alipay|tmall|tanx)\\.com$";
		String lowerCase = host.toLowerCase();
		return lowerCase.matches(regex);
	}

	boolean showShare = false;
	boolean showCopy = true;
	boolean showWeb = true;

	@Override
	public void setMoreMenu(boolean showShare, boolean showCopy, boolean showWeb) {
		this.showShare = showShare;
		//强行设置点击分享时不可以用
		this.showShare = false;
		this.showCopy = showCopy;
		this.showWeb = showWeb;
		// A dialog that is already built gets a rebuilt list in the same order showMenuDialog
		// uses. Otherwise the flags apply when the dialog is first built.
		if (mSimpleMenuDialog != null) {
			List<ActionMenu> menu = new ArrayList<ActionMenu>();
			if (this.showShare) {
				menu.add(ActionMenu.share);
			}

			menu.add(ActionMenu.refresh);
			if (this.showCopy) {
				menu.add(ActionMenu.copy);
			}
			if (this.showWeb) {
				menu.add(ActionMenu.gotoweb);
			}
			mSimpleMenuDialog.updateMenu(menu);
		}
	}

	String addUrlSpm(String url) {
		try {
			// Only URLs that WebViewUtils accepts get the spm from the analytics control args. For
			// example, spm-url a.b.c.d and a URL without spm give the URL plus spm=a.b.c.d, while
			// an existing spm is kept. Any exception returns the URL unchanged.
			if (!TextUtils.isEmpty(url) && WebViewUtils.shouldAddSpm(url)) {
				HashMap<String, String> map = AnalyticsApi.getControlArgsMap();
				String spm = null;
				if (map != null) {
					spm = map.get("spm-url");
				}
				if (!TextUtils.isEmpty(spm)) {
					Uri uri = Uri.parse(url);
					String nowSpm = uri.getQueryParameter("spm");
					if (nowSpm == null) {
						String tag = "#addUrlSpm# Add spm " + spm;
						url = WebViewUtils.addParamsToURL(url, "spm=" + spm);
					} else {
						String tag = "#addUrlSpm# Url already has spm " + nowSpm;
					}
				}
			}
		} catch (Throwable tr) {
			String tag = "addUrlSpm: " + tr;
		}
		return url;
	}

	@Override
	public void finish() {
		// Repeat calls while finishing do nothing. A pending bcSkipFinish swallows exactly one
		// call; otherwise RESULT_OK is set, the activity finishes, and the WebView is blanked and
		// emptied of child views.
		if (!this.isFinishing()) {
			if (skipFinish) {
				skipFinish = false;
			} else {
				this.setResult(Activity.RESULT_OK);
				super.finish();
				if (mWebView != null) {
					mWebView.loadUrl("about:blank");
					mWebView.removeAllViews();
				}
			}
		}
	}

	@Override
	public void bcSkipFinish() {
		skipFinish = true;
	}

	long showCustomTime;

	void showCustomView(View customView, CustomViewCallback callback) {
		// The time is recorded before the null checks, so the 500 ms guard in hideCustomView
		// starts even when nothing is shown.
		showCustomTime = System.currentTimeMillis();

		if (mWebView == null || mPlayerContainer == null) {
			return;
		}
		this.mWebView.setVisibility(View.GONE);
		this.mPlayerContainer.setVisibility(View.VISIBLE);
		this.mPlayerContainer.addView(customView);
		this.mCallBack = callback;
		setFullScreen(true);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	void hideCustomView() {
		// Calls within 500 ms of showCustomView are ignored. For example, a back press 300 ms
		// after entering full screen does nothing, while one at 600 ms exits.
		if (Math.abs(System.currentTimeMillis() - showCustomTime) < 500) {
			return;
		}

		if (mWebView == null || mPlayerContainer == null) {
			return;
		}
		try {
			// The page is told the custom view is hidden before the view is removed; an exception
			// there does not stop the restore.
			if (mCallBack != null) {
				mCallBack.onCustomViewHidden();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.mWebView.setVisibility(View.VISIBLE);
		this.mPlayerContainer.removeAllViews();
		this.mPlayerContainer.setVisibility(View.GONE);
		setFullScreen(false);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (showActionBar) {
				actionBar.show();
			} else {
				actionBar.hide();
			}
		}
		// On leaving full screen, pads go back to sensor landscape and other devices to portrait,
		// not to any orientation set before.
		if (AppUtils.isPad()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	void setFullScreen(boolean isFullScreen) {
		int flag = isFullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
		// FLAG_FULLSCREEN is the mask, so only that flag is set or cleared and other window flags
		// are untouched.
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void setStatusBarColor(@ColorInt int color, boolean isdark) {
		// A color of 0 becomes opaque black. The status-bar icon bit changes only on API 23 and
		// later; earlier versions get just the color.
		if (color == 0) {
			color = 0xff000000;
		}
		getWindow().setStatusBarColor(color);
		//只作用于6.0以上系统
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			setLightStatusBar(isdark);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void setLightStatusBar(boolean isdark) {
		View view = getWindow().getDecorView();
		int vis = view.getSystemUiVisibility();
		// A single bit of the decor view's system UI visibility is set when isdark is true and
		// cleared otherwise; the other bits stay as they were.
		view.setSystemUiVisibility(isdark ? vis | 0x2000 : vis & ~0x2000);
	}

	@Override
	public void showActionBar() {
		// The flag changes only when an action bar exists, so hideCustomView and
		// onCreateOptionsMenu later restore the state the page asked for.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.show();
			showActionBar = true;
		}
	}

	@Override
	public void hideActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
			showActionBar = false;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// For 1001, a script returns true only when document.body exists and has non-empty
		// innerHTML. A "false" result dispatches 2001 synchronously, which finishes the activity.
		// The check needs evaluateJavascript, so it is skipped below API 19.
		if (isFinishing()){
			return true;
		}
		switch (msg.what){
			case 1001:
				// 页面内容为空时关闭页面
				if (mWebView != null && Build.VERSION.SDK_INT >= 19) {
					mWebView.evaluateJavascript("(function() { return (!!document.body&&!!document.body.innerHTML);})()",
							new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String s) {
									if (mHandler != null && "false".equalsIgnoreCase(s)){
										Message message = Message.obtain();
										message.what = 2001;
										mHandler.dispatchMessage(message);
									}
								}
							});
				}
				break;
			case 2001:
			    finish();
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void setShareInfo(String shareInfo) {
		try {
			// Invalid JSON is logged and the previous shareJson is kept.
			this.shareJson = new JSONObject(shareInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private boolean liveWeexNav(final Uri linkUri) {
		boolean result = false;
		String host = linkUri.getHost();
		String path = linkUri.getPath();

		// Only the one host and path checked here go to Nav, with loopback to this activity
		// disallowed. The result is whether Nav handled the link.
		if ("vku.youku.com".equalsIgnoreCase(host) && "/live/ilproom".equalsIgnoreCase(path)) {
			result = Nav.from(this).disallowLoopback().toUri(linkUri);
		}

		return result;
	}

}
