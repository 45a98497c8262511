/*
 * Static helpers for the fullscreen player: JSON parsing of series lists with defaults for missing
 * keys, hh:mm:ss time formatting, a network check, a network-settings dialog, and a dialog shown
 * after a cached episode that plays the next episode online or queues it for download. The getJson
 * helpers fall back to an empty string, 0 or false when a key is absent or a JSONException is
 * logged. getJsonDetailSeriesList is built on these helpers. showPlayNextDialog and goDownload
 * pick a cache format from the saved setting and Youku.isHighEnd before handing a video to the
 * download service.
 */
package com.youku.player.plugin.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.DetailVideoSeriesList;
import com.youku.phone.download.IDownload;
import com.youku.player.goplay.Profile;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.service.YoukuService;
import com.youku.ui.activity.CachePageActivity;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;
import com.youku.widget.YoukuDialog;

import java.util.ArrayList;

public class FullScreenUtils {

	/**
	 * Returns an empty list, not null, for null input. Each element is parsed in its own try
	 * block, so a bad element is logged and skipped while the rest are kept.
	 */
	public static ArrayList<DetailVideoSeriesList> getJsonDetailSeriesList(
			JSONArray jsonArray) {
		ArrayList<DetailVideoSeriesList> videoSeriesLists = new ArrayList<DetailVideoSeriesList>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.size(); i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					DetailVideoSeriesList videoSeriesList = new DetailVideoSeriesList();

					videoSeriesList.setId(FullScreenUtils.getJsonValue(
							jsonObject, "videoid"));

					videoSeriesList.setTitle(FullScreenUtils.getJsonValue(
							jsonObject, "title"));

					videoSeriesList.setDesc(FullScreenUtils.getJsonValue(
							jsonObject, "desc"));

					videoSeriesList.setShow_videoseq(FullScreenUtils.getJsonInt(
							jsonObject, "show_videoseq"));

					videoSeriesList.setShow_videostage(FullScreenUtils
							.getJsonValue(jsonObject, "show_videostage"));

					boolean is_new = FullScreenUtils.getJsonBoolean(jsonObject,
							"is_new");
					// The boolean is_new is stored as 1 or 0; a missing key counts as 0.
					if (is_new)
						videoSeriesList.setIsNew(1);
					else
						videoSeriesList.setIsNew(0);

					videoSeriesList.setLimited(FullScreenUtils.getJsonInt(
							jsonObject, "limit"));

					// guest stays null, not an empty list, when the key is missing or null;
					// otherwise it holds the "name" of each guest object.
					if (!jsonObject.containsKey("guest")
							|| jsonObject.getJSONArray("guest") == null)
						videoSeriesList.setGuest(null);
					else
						videoSeriesList.setGuest(getJsonArrayList(jsonObject
								.getJSONArray("guest")));

					videoSeriesLists.add(videoSeriesList);
				} catch (Exception e) {
					Logger.e("Youku", "FullScreenUtils#getJsonDetailSeriesList()", e);
				}
			}
		}
		return videoSeriesLists;
	}

	/**
	 * jsonObject must be non-null, since only JSONException is caught. A missing key gives an
	 * empty string, while a key mapped to JSON null gives null from getString.
	 */
	public static String getJsonValue(JSONObject jsonObject, String name) {
		JSONObject json = jsonObject;
		String returnValue = "";
		try {
			if (json.containsKey(name)) {
				returnValue = json.getString(name);
			}
		} catch (JSONException e) {
			Logger.e("Youku", "FullScreenUtils#getJsonValue()", e);
		}
		return returnValue;

	}
	
	/**
	 * A missing key, or a value whose conversion throws JSONException, gives 0.
	 */
	public static int getJsonInt(JSONObject jsonObject, String name) {
		JSONObject json = jsonObject;
		int returnValue = 0;
		try {
			if (json.containsKey(name)) {
				returnValue = json.getIntValue(name);
			}
		} catch (JSONException e) {
			Logger.e("Youku", "FullScreenUtils#getJsonInt()", e);
		}
		return returnValue;
	}

	public static boolean getJsonBoolean(JSONObject jsonObject, String name) {
		JSONObject json = jsonObject;
		boolean returnValue = false;
		try {
			if (json.containsKey(name)) {
				returnValue = json.getBooleanValue(name);
			}
		} catch (JSONException e) {
			Logger.e("Youku", "FullScreenUtils#getJsonBoolean()", e);
		}
		return returnValue;
	}

	/**
	 * Elements that throw are skipped silently, so the result can be shorter than the input array.
	 */
	public static ArrayList<String> getJsonArrayList(JSONArray jsonArray) {
		ArrayList<String> array = new ArrayList<String>();
		if (jsonArray != null && jsonArray.size() > 0) {
			for (int i = 0; i < jsonArray.size(); i++) {
				try {
					array.add(getJsonValue(jsonArray.getJSONObject(i), "name"));
				} catch (Exception e) {
				}
			}
		}

		return array;
	}
	
	/**
	 * Example: 3725000 ms → 3725 s → hour 1, min 62 - 60 = 2, sec 3725 - 3600 - 120 = 5 →
	 * "01:02:05". Hours do not wrap at 24, and they print with three digits from 100 up.
	 */
	public static String getFormatTime(long millseconds) {

		long seconds = millseconds / 1000;
		StringBuffer buf = new StringBuffer();
		long hour = seconds / (60 * 60);
		long min = seconds / 60 - 60 * hour;
		long sec = seconds - hour * 3600 - min * 60;

		if (hour < 10)
			buf.append("0");
		buf.append(hour).append(":");
		if (min < 10)
			buf.append("0");
		buf.append(min).append(":");
		if (sec < 10)
			buf.append("0");
		buf.append(sec);
		return buf.toString();
	}
	
	/**
	 * 判断网络是否可用
	 * **/
	public static boolean hasInternet(Context context) {
		// "connectivity" is the value of Context.CONNECTIVITY_SERVICE. The method returns true if
		// any network is CONNECTED, not only the active one.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
		if (manager != null) {
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0;i < info.length;i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static void alertNetWorkSet(final Activity activity) {
		// Returns without showing anything while the activity is finishing, because a dialog
		// cannot be attached to a closing window.
		if (activity.isFinishing()) {
			return;
		}
		
		YoukuDialog dialog = new YoukuDialog(activity, YoukuDialog.TYPE.normal);
		
		dialog.setNormalNegtiveBtn(R.string.cancel, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Declining leaves the player by finishing the activity.
				activity.finish();
			}
		});
		dialog.setNormalPositiveBtn(R.string.confirm, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if (Build.VERSION.SDK_INT >= 14) {// 4.0以上
					// "android.settings.SETTINGS" is Settings.ACTION_SETTINGS, the main settings
					// screen; older systems open the wireless settings instead.
					Intent intent = new Intent("android.settings.SETTINGS");
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					activity.startActivity(intent);
				}
			}
		});
		
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(R.string.prompt);
		dialog.setMessage(activity.getString(R.string.AlertDialog_no_network));
		dialog.show();
	}
	
	/**
	 * Both buttons request the next-series endpoint for the current showid and videoid. The
	 * positive button continues online and the negative one queues the next episode for download.
	 * Cancelling the dialog finishes the player activity.
	 */
	public static void showPlayNextDialog(final Activity context, final DownloadInfo currentInfo, 
			final MediaPlayerDelegate mMediaPlayerDelegate, final PluginFullScreenPlay pluginFullScreenPlay){
		final YoukuDialog dialog = new YoukuDialog(context,YoukuDialog.TYPE.normal);
		dialog.setNormalPositiveBtn("在线续播", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				IHttpRequest nextVidRequest = YoukuService.getService(IHttpRequest.class,true);
				HttpIntent httpIntent = new HttpIntent(URLContainer.getNextSeries(currentInfo.showid,currentInfo.videoid),"GET",false);
				nextVidRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack(){

					@Override
					public void onSuccess(HttpRequestManager httpRequestManager) {
						String str = httpRequestManager.getDataString();
						try {
							// Expects result.next_videoid in the response. A parse failure or a
							// missing result object ends in the catch block, which goes to the end
							// page.
							String nextVid = JSONObject.parseObject(str).getJSONObject("result").getString("next_videoid");
							
							if(TextUtils.isEmpty(nextVid)){
								Util.showTips("当前已是最新一集");
								// With no next episode, the activity is finished if it exists; the
								// dialog is not dismissed on this path.
								if(pluginFullScreenPlay.context != null){
									pluginFullScreenPlay.context.finish();
									return;
								}
							}else{
								// The next episode is marked as a network video before it plays,
								// then the detail data is reloaded for it.
								mMediaPlayerDelegate.videoInfo.playType = "net";
								mMediaPlayerDelegate.playVideo(nextVid,false);
								mMediaPlayerDelegate.getDetailData();
								dialog.dismiss();
							}
						} catch (Exception e) {
							pluginFullScreenPlay.goEndPage();
							Logger.e("Youku", "FullScreenUtils#showPlayNextDialog()", e);
						}
					}

					@Override
					public void onFailed(String failReason) {
						// A failed request goes to the end page, shows the reason and closes the
						// dialog.
						pluginFullScreenPlay.goEndPage();
						Util.showTips(failReason);
						dialog.dismiss();
					}
					
				});
			}
			
		});
		
		dialog.setNormalNegtiveBtn("立即缓存", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				IHttpRequest nextVidRequest = YoukuService.getService(IHttpRequest.class,true);
				HttpIntent httpIntent = new HttpIntent(URLContainer.getNextSeries(currentInfo.showid,currentInfo.videoid),"GET",false);
				nextVidRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack(){

					@Override
					public void onSuccess(HttpRequestManager httpRequestManager) {
						String str = httpRequestManager.getDataString();
						try {
							JSONObject result = JSONObject.parseObject(str).getJSONObject("result");
							String nextVid = result.getString("next_videoid");
							String title = result.getString("next_title");
							if(TextUtils.isEmpty(nextVid)){
								Util.showTips("当前已是最新一集");
								pluginFullScreenPlay.goEndPage();
							}else{
								IDownload down = YoukuService.getService(IDownload.class);
								// A saved format of 0 means none was saved; it then falls back to
								// 5 on high-end devices and 4 on others.
								int format = DetailUtil.readCachedFormat(context);
								if (format == 0) {
									if(Youku.isHighEnd){
										format = 5;
									}else{
										format = 4;
									}
								}
								// Queued with Profile.langCode, the language last chosen in
								// FullScreenLanguageInfo.
								down.addAndDownload(nextVid, title, Integer.valueOf(format), Profile.langCode, new IDownload.OnPreparedCallback(){

									@Override
									public void onAllPrepared() {
										dialog.dismiss();
										Intent godown = new Intent(context, CachePageActivity.class);
										context.startActivity(godown);
										context.finish();
									}

									@Override
									public void onOneFailed() {
										// Success and failure take the same path: close the
										// dialog, open the cache page and finish this activity.
										dialog.dismiss();
										Intent godown = new Intent(context, CachePageActivity.class);
										context.startActivity(godown);
										context.finish();
									}
									
								});
							}
						} catch (Exception e) {
							// Parse errors are only logged, and the dialog stays open.
							Logger.e("Youku", "FullScreenUtils.showPlayNextDialog(...).new OnClickListener() {...}.onClick(...).new IHttpRequestCallBack() {...}#onSuccess()", e);
						}
					}

					@Override
					public void onFailed(String failReason) {
						// On a failed request only the reason is shown; the dialog stays open.
						Util.showTips(failReason);
					}
					
				});
			}
			
		});
		dialog.setTitle("续播提示");
		dialog.setMessage("是否续播下一集");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				mMediaPlayerDelegate.finishActivity();
			}
			
		});
		dialog.show();
	}
	
	/**
	 * Unlike showPlayNextDialog, non-high-end devices always use format 4 whatever was saved.
	 * High-end devices use the saved format, or 5 when it is 0. Example: saved 3 gives 4 on a
	 * low-end device and 3 on a high-end one.
	 */
	public static void goDownload(final Activity context, final MediaPlayerDelegate mMediaPlayerDelegate){
		int format = DetailUtil.readCachedFormat(context);
		if(!Youku.isHighEnd){
			format = 4;
		}else{
			if (format == 0) {
				format = 5;
			}
		}
		// Caches the video now playing under its title; downloadSucc runs once the download
		// service reports all items prepared.
		Youku.startCache(mMediaPlayerDelegate.videoInfo.getVid(), mMediaPlayerDelegate.videoInfo.getTitle(), null,format, new IDownload.OnPreparedCallback(){

			@Override
			public void onAllPrepared() {
				mMediaPlayerDelegate.downloadSucc();
			}
			
		});
	}
	
}
