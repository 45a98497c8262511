/*
 * Shows the launch splash screen and decides where the app goes next: the home page, or the local
 * cache page when there is no network or the home request fails. onResume starts the init,
 * home-recommendation, start-page ad and collection requests, and a shared Handler drives the
 * timing. After two seconds the splash either shows an ad poster and goes home three seconds
 * later, or goes home at once. The isSplashFinish and isGoDownload flags keep the home path and
 * the cache path from both running. The ad callback fills mAdStartpage and posterBitmap, which the
 * splash message then reads.
 */
package com.youku.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.youku.YKAnTracker.data.Device;
import com.youku.data.SQLiteManager;
import com.youku.data.SQLiteManager_pad;
import com.youku.http.LoadPosterThread;
import com.youku.http.LoadPosterThread.ImageCallBack;
import com.youku.http.ParseJson;
import com.youku.http.URLContainer;
import com.youku.network.DisposableHttpTask;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.network.IHttpRequest.IHttpRequestCallBack;
import com.youku.pad.R;
import com.youku.phone.download.DownloadUtils;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.activity.HomePageActivity;
import com.youku.util.Logger;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.vo.AdStartpage;
import com.youku.vo.DownloadInfo;
import com.youku.vo.Initial;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.openudid.OpenUDID_manager;

/**
 * APP启动页
 * 
 */

public class ActivityWelcome extends Activity {
	/**
	 * Preference key holding the RS URL of the last poster that loaded successfully;
	 * excutePosterTask compares it with the new RS to reuse the cached file.
	 */
	private static final String BitmapUrl = "bitmap_url";
	public static final int FINISH_LOAD_INIT_DATA = 3;
	public static final int ERROR_LOAD_INIT_DATA = 6;
	/**
	 * MSG_GET_HOME_DATA_FAILED carries the failure reason string in msg.obj.
	 */
	public static final int MSG_GET_HOME_DATA_FAILED = 9;
	public static final int MSG_WITHOUT_NETWORK = 16;
	private static final int MSG_SPLASH_FINISH = 8;
	/**
	 * 0x16 is 22, so it stays distinct from MSG_WITHOUT_NETWORK's 16.
	 */
	private static final int MSG_AFTER_AD_GO_HOME = 0x16;
	/**
	 * Milliseconds before MSG_SPLASH_FINISH or MSG_WITHOUT_NETWORK is handled.
	 */
	private static final int SPLASH_TIME = 2000;
	private TextView mNetTipsText;
	private ImageView cover;
	/**
	 * Set by the poster thread callback or decoded from the cached file; while null, the splash
	 * skips the ad and goes straight home. Recycled in onDestroy.
	 */
	private Bitmap posterBitmap;
	/**
	 * isSplashFinish and isGoDownload each block the other exit path; isWifi only picks the
	 * tracking label in goHome.
	 */
	private boolean isSplashFinish,isGoDownload,isWifi;
	private ITracker tracker;
	private IHttpRequest mInitHttpRequest,mHomePageHttpRequest,mStartpageHttpRequest,mCollectionHttpRequest;
	/**
	 * Replaced by the parsed init reply and handed to HomePageActivity as a serializable extra,
	 * whether or not the request succeeded.
	 */
	private Initial initial = new Initial();
	/**
	 * Filled by the start-page callback with the partner list, the SUS and SUE ping URLs fired
	 * when the ad appears and ends, and the RS poster URL.
	 */
	private final AdStartpage mAdStartpage = new AdStartpage();

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		
		OpenUDID_manager.sync(this);
		tracker=YoukuService.getService(ITracker.class);
		YoukuService.getService(ITracker.class).start();
		initView();
		Youku.context.sendBroadcast(new Intent("com.youku.push.STARTPUSH_ACTION"));
		// The one-time migration runs before any request starts, so it reads Youku.isHighEnd
		// before excuteInitTask can change it.
		readDatabase();
		
		
		
		Youku.context.sendBroadcast(new Intent("com.youku.miniplayer.START_FLOAT_ACTION"));

		try{
			// Creates the offline data folder and an empty .nomedia file in it; an IOException,
			// such as missing storage, is swallowed so startup goes on.
			File f = new File(android.os.Environment.getExternalStorageDirectory()+ "/youku/offlinedata/");
			if (!f.exists()) {
				f.mkdirs();
			}
			new File(android.os.Environment.getExternalStorageDirectory()+ "/youku/offlinedata/", ".nomedia").createNewFile();
		}catch (IOException e) {
		}
	}
	
	@Override
	public void onBackPressed() {
		// All pending messages are removed here. Nulling the handler makes later
		// callbacks skip posting to it.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		cancelTask(mHomePageHttpRequest);
		cancelTask(mStartpageHttpRequest);
		cancelTask(mInitHttpRequest);
		Youku.exit();
		super.onBackPressed();
	}

	@SuppressLint("NewApi")
	public void setPosterImage() {
		
		
		// Pings each SUS URL as a one-off request, hides every splash view except the cover so
		// only the poster shows, then schedules the go-home for 3000 ms later. If back was already
		// pressed, the handler is null and it goes home at once.
		final int susLength = mAdStartpage.SUS.length;
		Logger.d("ActivityWelcome", "广告接口我拿成功了啊");
		for(int i = 0; i < susLength; i++)
			new DisposableHttpTask(mAdStartpage.SUS[i]).start();
		findViewById(R.id.logo).setVisibility(View.GONE);
		findViewById(R.id.version).setVisibility(View.GONE);
		findViewById(R.id.welcome_loading).setVisibility(View.GONE);
		findViewById(R.id.copyright).setVisibility(View.GONE);
		findViewById(R.id.welcome_text).setVisibility(View.GONE);
		BitmapDrawable bd = new BitmapDrawable(this.getResources(), posterBitmap);
		// View.setBackground exists from API 16; older releases need setBackgroundDrawable.
		if(UIUtils.hasJellyBean()){
			cover.setBackground(bd);
		}else{
			cover.setBackgroundDrawable(bd);
		}
		if(handler!=null){
			handler.sendEmptyMessageDelayed(MSG_AFTER_AD_GO_HOME, 3000);
		}else{
			goHome();
		}
		tracker.trackCustomEventIgnorResult("启动页图片", "启动页");
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// 检查网络状态
		if (Util.hasInternet()) {
			// With network, the splash end is scheduled and all four requests run while the
			// two-second splash shows. Without network, only MSG_WITHOUT_NETWORK is scheduled,
			// which leads to the cache page.
			if (Util.isWifi()) {
				isWifi=true;
				mNetTipsText.setVisibility(View.GONE);
				tracker.trackCustomEventIgnorResult("Wi-Fi启动", "启动页");
			} else {
				isWifi=false;
				mNetTipsText.setVisibility(View.VISIBLE);
				tracker.trackCustomEventIgnorResult("2G/3G启动", "启动页");
			}
			if(handler!=null){
				handler.sendEmptyMessageDelayed(MSG_SPLASH_FINISH, SPLASH_TIME);
			}
			excuteInitTask();
			excuteHomePageData();
			excuteStartpageTask();
			excuteCollectionTask();
			Youku.autoLogin();
		} else {
			mNetTipsText.setVisibility(View.GONE);
			if(handler!=null){
				handler.sendEmptyMessageDelayed(MSG_WITHOUT_NETWORK, SPLASH_TIME);
			}
			tracker.trackCustomEventIgnorResult("无网启动", "启动页");
			tracker.trackCustomEventIgnorResult("无网启动进入本地缓存", "启动页");
		}
		
		super.onResume();
	}

	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SPLASH_FINISH:
				// The flags let this run once and never after the cache page was chosen. The
				// poster shows only if it arrived within the two seconds; otherwise the app goes
				// home directly.
				if (!isSplashFinish && !isGoDownload) {
					isSplashFinish = true;
					if (posterBitmap != null) {
						setPosterImage();
					} else{
						goHome();
					}
				}
				break;
			case MSG_GET_HOME_DATA_FAILED:
				// goDownLoad does nothing if the splash already finished, so a late failure only
				// shows the tip.
				Util.showTips(msg.obj.toString());
				goDownLoad();
				break;
			case MSG_WITHOUT_NETWORK:
				Util.showTips("无网络连接，请检查后重试，先去本地视频看看吧。");
				goDownLoad();
				break;
			case MSG_AFTER_AD_GO_HOME:
				// Pings each SUE URL, then goes home; this fires 3000 ms after the poster
				// appeared.
				int sueLength = mAdStartpage.SUE.length;
				for(int i = 0; i < sueLength; i++)
					new DisposableHttpTask(mAdStartpage.SUE[i]).start();
				goHome();
				break;
			}
		};
	};

	// 启动后调用接口，初始化一些信息
	private void excuteInitTask() {
		mInitHttpRequest=YoukuService.getService(IHttpRequest.class,true);
		HttpIntent httpIntent = new HttpIntent(URLContainer.getInitURL());
		mInitHttpRequest.request(httpIntent, new IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(final HttpRequestManager httpRequestManager) {
				// While the stored "soft_decoder_disable" flag is false, it is overwritten with
				// the inverse of the server's soft_decoder. For example, a server value of false
				// stores true and clears isHighEnd. From then on every launch takes the else
				// branch, ignores the server value and clears isHighEnd.
				initial = (Initial) httpRequestManager.parse(initial);
				boolean soft_decoder_disable = Youku.getPreferenceBoolean("soft_decoder_disable");
				if(!soft_decoder_disable){
					Youku.savePreference("soft_decoder_disable", !initial.soft_decoder);
					if(!initial.soft_decoder){
						Youku.isHighEnd = false; 
					}
				}else{
					Youku.isHighEnd = false; 
				}
			}
			
			@Override
			public void onFailed(String failReason) {
				
			}
		});
	}

	private void excuteHomePageData() {
		mHomePageHttpRequest=YoukuService.getService(IHttpRequest.class,true);
		HttpIntent httpIntent = new HttpIntent(URLContainer.getHomePageRecommendURL());
		// Connect timeout of 15000 ms.
		httpIntent.setConnectTimeout(15000);
		mHomePageHttpRequest.request(httpIntent, new IHttpRequestCallBack(){
			
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String str = httpRequestManager.getDataString();
				final ParseJson pase = new ParseJson(str);
				Youku.homerecommend = pase.parseHomePageRemmend();
				// isHomeDataReturn marks that a reply arrived, not that it succeeded: the failure
				// path sets it too, and the broadcast tells the outcome.
				Youku.isHomeDataReturn = true;
				Youku.context.sendBroadcast(new Intent("com.youku.HOMEDATA_SUCCESS"));
			}
			
			@Override
			public void onFailed(String failReason) {
				// A failure both posts to the handler, which may route to the cache page, and
				// broadcasts the reason for any listener.
				Message message = Message.obtain();
				message.what = MSG_GET_HOME_DATA_FAILED;
				message.obj =  failReason;
				if(handler!=null){
					handler.sendMessage(message);
				}
				Youku.isHomeDataReturn = true;
				Youku.context.sendBroadcast(new Intent("com.youku.HOMEDATA_FAILED").putExtra("failReason", failReason));
			}
		});
		
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////开始获取广告数据

	private void excuteStartpageTask() {
		mStartpageHttpRequest=YoukuService.getService(IHttpRequest.class,true);
		final HttpIntent httpIntent = new HttpIntent(URLContainer.getAdStartpageUrl());
		Logger.e("Youku", "ActivityWelcome#excuteStartpageTask() HT:" + Device.HT);
		Logger.e("Youku", "ActivityWelcome#excuteStartpageTask() WH:" + Device.WT);
		mStartpageHttpRequest.request(httpIntent, new IHttpRequestCallBack() {
            @Override
            public void onSuccess(final HttpRequestManager httpRequestManager) {
                final String jsonString = httpRequestManager.getDataString();
                JSONObject jo;
                try {
                    jo = new JSONObject(jsonString);
                    if (jo.has("partner")) {
                        JSONArray partnerArray = jo.getJSONArray("partner");
                        int partnerLength = partnerArray.length();
                        if(partnerLength > 0)
                        {
                            // The whole reply is parsed again with fastjson just to take its
                            // partner list; a partner with the matching pid and a non-empty url
                            // replaces URLContainer.REVIEW_URL.
                            mAdStartpage.partner = JSON.parseObject(jo.toString(), AdStartpage.class).partner;
                            for (AdStartpage.Partner item : mAdStartpage.partner) {
                                if ("143f8dcdfe8db081".equals(item.pid) && !"".equals(item.url)) {
                                    URLContainer.REVIEW_URL = item.url;
                                }
                            }
                        }
                    }
                    if (jo.has("adv_page")) {
                        JSONObject adPage = jo.getJSONObject("adv_page");
                        // Only the first VAL entry is used. The U field of each SUS and SUE entry
                        // is collected, and optString yields "" when a field is missing.
                        JSONArray val = adPage.getJSONArray("VAL");
                        JSONObject valJsonObject = val.getJSONObject(0);
                        JSONArray SUS	= valJsonObject.getJSONArray("SUS");
                        int susLength = SUS.length();
                        mAdStartpage.SUS = new String[susLength];
                        for(int i = 0; i < susLength; i++)
                            mAdStartpage.SUS[i] = SUS.getJSONObject(i).optString("U");
                        JSONArray SUE	= valJsonObject.getJSONArray("SUE");
                        int sueLength = SUE.length();
                        mAdStartpage.SUE = new String[sueLength];
                        for(int i = 0; i < sueLength; i++)
                            mAdStartpage.SUE[i] = SUE.getJSONObject(i).optString("U");
                        mAdStartpage.RS = valJsonObject.optString("RS");
                    }
                } catch (Exception e) {
                    // JSON errors are printed and dropped; fields set before the error stay, and
                    // excutePosterTask still runs.
                    e.printStackTrace();
                }
                excutePosterTask();
            }

            @Override
            public void onFailed(String failReason) {
            	// No poster is fetched on failure, so posterBitmap stays null and the splash goes
            	// home.
            	Logger.d("ActivityWelcome", "广告接口我拿失败了啊");
            }
        });
	}

	private void excutePosterTask() {
		// If stored is A and RS is B, the poster downloads. If stored and RS are both B, the
		// cached file is decoded; if that file is gone, the stored URL is cleared and the poster
		// downloads again.
		if(mAdStartpage.RS != null && !Youku.getPreference(BitmapUrl).equals(mAdStartpage.RS))
			loadAdImage();
		else if(Youku.getPreference(BitmapUrl).equals(mAdStartpage.RS)){
			String imageFileName = Util.getPosterImgUrlTrait(Youku.getPreference(BitmapUrl));
			File imageFile = new File(LoadPosterThread.POSTER_DIR,
						imageFileName);
			if (imageFile.exists() && imageFile.isFile()) 
				posterBitmap = BitmapFactory.decodeFile(LoadPosterThread.POSTER_DIR + File.separator + imageFileName);
				else {
					Youku.savePreference(BitmapUrl, "");
					loadAdImage();
				}
		}
	}

	private void loadAdImage() {
		// The callback sets posterBitmap for the splash message to read. The URL is saved only
		// when a bitmap arrives, so a failed load fails the comparison next launch and is retried.
		final LoadPosterThread loadPosterThread = new LoadPosterThread(mAdStartpage.RS);
		loadPosterThread.setImageCallBack(new ImageCallBack() {
		@Override
			public void imageLoaded(Bitmap bitmap) {
				posterBitmap = bitmap;
				if (posterBitmap != null){		
					Logger.d("ActivityWelcome", "广告图片我拿成功了啊");
					Youku.savePreference(BitmapUrl, mAdStartpage.RS);
				}
			}
		});
		loadPosterThread.start();
	}
	
    private void excuteCollectionTask() {
		mCollectionHttpRequest=YoukuService.getService(IHttpRequest.class,true);
		// Sent as a POST with a null callback, so the reply is not handled here.
		HttpIntent httpIntent = new HttpIntent(URLContainer.getPushCollectionURL(1,null),"POST");
		mCollectionHttpRequest.request(httpIntent, null);
	}

	private void readDatabase(){
		// Runs only while "oldVersion" is true (the default), then clears it, so it happens once.
		// It reads both SQLite stores, then writes an M3U8 file for downloads of format 5, 1 or 7,
		// but only when Youku.isHighEnd.
		if(Youku.getPreferenceBoolean("oldVersion", true))
		{
			SQLiteManager.openSQLite(Youku.context);
			SQLiteManager.readAllData();
			SQLiteManager.closeSQLite();
			
			SQLiteManager_pad.openSQLite(Youku.context);
			SQLiteManager_pad.readAllData();
			SQLiteManager_pad.closeSQLite();
			
			ArrayList<DownloadInfo> list = YoukuService.getService(IDownload.class).getDownloadedList();
			for(int i = 0; i <list.size();i++)
			{
				DownloadInfo info = list.get(i);
				if(info.format == 5  || info.format == 1  || info.format == 7 )
				{
					if(Youku.isHighEnd){
						DownloadUtils.makeM3U8File(info);
					}
				}

			} 
			Youku.savePreference("oldVersion",false);
		}
	}

	
	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the handler null, network callbacks that arrive later no longer post messages.
		handler = null;
		if (cover != null){
			// The background is cleared before recycling so the view never draws a recycled
			// bitmap.
			cover.setBackgroundResource(0);
		}
		if (posterBitmap != null && !posterBitmap.isRecycled()) {
			posterBitmap.recycle();
			posterBitmap = null;
		}
	}

	private void goHome() {
		if(isWifi){
			tracker.trackCustomEventIgnorResult("Wi-Fi进入首页", "启动页");
		}else{
			tracker.trackCustomEventIgnorResult("2G/3G启动进入首页", "启动页");
		}
		final Intent intent=new Intent(ActivityWelcome.this,HomePageActivity.class);
		if(initial!=null){
			Bundle bd = new Bundle();
			bd.putSerializable(Initial.class.getName(), initial);
			intent.putExtras(bd);
		}
		Logger.d("ActivityWelcome", "我进首页了啊，不管拿没拿到广告我都进首页了");
		startActivity(intent);
		// Passing 0, 0 turns off the transition animation; finish removes the splash from the back
		// stack.
		overridePendingTransition(0, 0);
		finish();
	}
	
	private void goDownLoad() {
		// This acts only before the splash ends; the pending requests are cancelled so their
		// callbacks have no work left for this screen.
		if(!isSplashFinish){
			isGoDownload = true;
			cancelTask(mHomePageHttpRequest);
			cancelTask(mStartpageHttpRequest);
			cancelTask(mInitHttpRequest);
			// The cache page is named, not linked: it is the pad's download page, which builds on
			// the cache tab.
			final Intent intent = new Intent().setClassName(ActivityWelcome.this,
					"com.youku.ui.activity.CachePageActivity");
			startActivity(intent);
			Youku.isLocalMode = true;
			finish();
		}
	}
	/**
	 * 取消这个task的网络请求(在activity finish时取消未完成请求的操作)
	 * @param iHttpRequest
	 */
	private void cancelTask(IHttpRequest iHttpRequest) {
		// The request fields stay null when onResume took the no-network path.
		if(iHttpRequest != null)
			iHttpRequest.cancel();
	}
	
	private void initView() {
		cover = (ImageView) findViewById(R.id.cover);
		// welcome_text shows the mobile-data tip from onResume, and setPosterImage hides it.
		mNetTipsText = (TextView) findViewById(R.id.welcome_text);

	}
}
