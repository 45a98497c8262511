/*
 * Exposes static entry points that feed page, control, custom and playback events to the
 * UTAnalytics default tracker and keep cross-page attribution state in AnalyticsUtils.
 * initAnalytics, or initStatistics, which only logs and delegates to it, stores the context and
 * app identifiers. startPageSession then sets the current page's name, spm-cnt and properties.
 * Control clicks and H5 jumps record their arguments through AnalyticsUtils.updateLastControlArgs,
 * legacy clicks through updateLegacyControlArgs, and each then pushes the last-control map to the
 * tracker as next-page properties. onVideoPlay and applyVvTrackArgs read that map back, while
 * vvlink state moves through updateVvLink, clearVvLink and onVideoPlay.
 */
package com.youku.analytics;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.youku.analytics.core.DeviceParams;
import com.youku.analytics.utils.Tools;
import com.youku.analytics.utils.AnalyticsLog;
import com.youku.analytics.utils.SimpleNameRegistry;
import com.youku.analytics.utils.LegacyEventMappings;
import com.youku.analytics.utils.AnalyticsUtils;
import com.youku.analytics.utils.VvHitSender;
import com.youku.nobelsdk.NobelManagerImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Analytics的对外接口类
 * 
 */
public class AnalyticsApi {

	private static boolean initialized = false;

	public static void initAnalytics(Context context, String appname,
			String pid) {
		// A null context logs the failure and returns before anything is stored, so the context,
		// appname and pid stay unset.
		if (context == null) {
			AnalyticsLog.e("input context can't be null.");
			AnalyticsLog.e("初始化失败");
			return;
		}
		Tools.setContext(context);
		// 添加对监听网络连接状态改变的注册。
		AnalyticsLog.i("添加对监听网络连接状态改变的注册");
		Tools.registerConnectionChangeReceiver();
		// 这里做了一些拉取信息。
		Tools.getInitInfoForDevice(context);

		// appname and pid are static DeviceParams fields, so a later call overwrites the values
		// from an earlier one.
		DeviceParams.appname = appname;
		DeviceParams.pid = pid;

		AnalyticsLog.d("测试模式开启，打印初始化信息:");
		// Device details are printed only when debug logging is enabled.
		if (AnalyticsLog.isDebugEnabled()) {
			Tools.printDeviceInfo();
		}

	}

	/**
	 * 获取最新的翻页控件的数据
	 * 
	 * @return AnalyticsUtils.getLastControlArgsMap()
	 */
	public static HashMap<String, String> getControlArgsMap() {

		// Returns the map AnalyticsUtils holds as the last control arguments, the same map the
		// control, H5 and legacy paths update and push as next-page properties.
		return AnalyticsUtils
				.getLastControlArgsMap();
	}

	/**
	 * 页面打点统计，上次页面离开的统计和现在该页面start的统计。
	 * 
	 * @param activity
	 *            页面的activity实例，不可以为空。
	 * @param pageName
	 *            页面的pageName，不可以为空
	 * @param pageSpm
	 *            页面的页面的spm。
	 * @param pageProperties
	 *            页面的属性
	 */
	public static void startPageSession(Activity activity, String pageName,
			String pageSpm, Map<String, String> pageProperties) {
		if (AnalyticsLog.isDebugEnabled()) {
			AnalyticsLog.d("Youku_Analytics_UT", "测试utsdk页面埋点startSessionForUt");
			AnalyticsLog.d("Youku_Analytics_UT", "pageName:" + pageName);
			AnalyticsLog.d("Youku_Analytics_UT", "pageSpm:" + pageSpm);
			if (pageProperties != null) {
				AnalyticsLog.d("Youku_Analytics_UT", "map:"
						+ pageProperties.toString());
			}
		}

		// The debug logging above runs even for a null activity, but with no activity nothing is
		// tracked, not even the current page name.
		if (null == activity) {
			return;
		}

		
		AnalyticsUtils.setCurrentPageName(pageName);

		// 更新pageName
		UTAnalytics.getInstance().getDefaultTracker()
				.updatePageName(activity, pageName);

		// Starts from the properties the tracker already holds for this activity, so earlier keys
		// survive unless overwritten; a null result starts an empty map.
		Map<String, String> savePageProperties = UTAnalytics.getInstance()
				.getDefaultTracker().getPageProperties(activity);
		if (null == savePageProperties) {
			savePageProperties = new HashMap<String, String>();
		}

		// 加入spmcnt参数
		{
			// An empty spm leaves any existing spm-cnt in place.
			if (!TextUtils.isEmpty(pageSpm)) {
				savePageProperties.put("spm-cnt", pageSpm);
			}
		}

		// With no properties passed, utparamCnt stays empty and the tracker's page utparam is set
		// to an empty string; a map without utparam-cnt yields null instead.
		String utparamCnt = "";
		// 加入utparam-cnt参数
		if (null != pageProperties && pageProperties.size() > 0) {
			// All caller properties, including utparam-cnt, are copied before utparam-cnt is read
			// and removed, and the removal changes only the caller's map. Example: {a=1,
			// utparam-cnt=X} saves both keys, sends X as the page utparam and leaves the caller
			// holding {a=1}.
			savePageProperties.putAll(pageProperties);
			utparamCnt = pageProperties
					.get("utparam-cnt");
			pageProperties.remove("utparam-cnt");
		}
		// 重载之前的Properties
		UTAnalytics.getInstance().getDefaultTracker()
				.updatePageProperties(activity, savePageProperties);

		// 更新utparamCnt
		UTAnalytics.getInstance().getDefaultTracker()
				.updatePageUtparam(activity, utparamCnt);

	}


	/**
	 * 发送控件事件数据
	 */
	public static void sendControlEventWithMap(String pageName,
			String controlName, Map<String, String> pageProperties) {
		// A HashMap is passed through as is; any other map is copied into a HashMap.
		HashMap<String, String> hashMap = (pageProperties == null || pageProperties instanceof HashMap)
				? (HashMap<String, String>) pageProperties
				: new HashMap<String, String>(pageProperties);
		// Because a HashMap is passed through unchanged, the arg1 removal in sendControlEvent
		// changes the caller's own map; a copied map leaves the caller's untouched.
		sendControlEvent(pageName, controlName, hashMap);
	}

	/**
	 * 发送控件事件数据
	 */
	public static void sendControlEvent(String pageName, String controlName,
			HashMap<String, String> pageProperties) {

		// Any Exception or Error below is caught and printed, so callers never see a failure; this
		// includes the NullPointerException thrown for a missing pageName or control name in
		// debuggable builds, which therefore only appears as a stack trace.
		try {
			if (TextUtils.isEmpty(pageName)) {
				if (Tools.isDebuggable()) {
					throw new NullPointerException("pageName is null!!!请传入正确的pageName");
				}
			} else {
				// An arg1 entry takes priority over the controlName argument and is removed from
				// the properties before they are processed. Example: controlName "btn" with
				// {arg1=play} sends a control named play.
				if (pageProperties != null
						&& pageProperties
								.containsKey("arg1")) {
					controlName = pageProperties
							.get("arg1");
					pageProperties.remove("arg1");
				}
				// An empty control name with no arg1 sends nothing; outside debuggable builds this
				// is silent.
				if (TextUtils.isEmpty(controlName)) {
					if (Tools.isDebuggable()) {
						throw new NullPointerException("arg1 is null!!!请传入正确的arg1");
					}
				} else {
					// 初始化一个构造器
					UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(
							pageName, controlName);
					// The map returned by NobelManagerImpl.addUtparam is the one applied to the
					// builder, saved as the last control arguments and read for the next-page
					// utparam.
					Map<String, String> tempProperties = NobelManagerImpl
							.getInstance().addUtparam(pageProperties);

					// 控件的ext参数
					AnalyticsUtils.applyControlArgs(tempProperties, builder);

					if (tempProperties != null) {
						if (AnalyticsLog.isDebugEnabled()) {
							AnalyticsLog.d("Youku_Analytics_UT",
									tempProperties.toString());
						}
					}

					// 生成控件的数据
					UTAnalytics.getInstance().getDefaultTracker()
							.send(builder.build());

					// The last control arguments are updated before they are pushed as next-page
					// properties; reversing the order would give the next page the previous
					// click's values.
					AnalyticsUtils.updateLastControlArgs(tempProperties);

					// 更新翻页参数
					UTAnalytics.getInstance().getDefaultTracker()
							.updateNextPageProperties(AnalyticsUtils.getLastControlArgsMap());

					// 更新utparam
					UTAnalytics.getInstance().getDefaultTracker()
							.updateNextPageUtparam(tempProperties.get("utparam"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

	}

	/**
	 * 自定义事件发送tlog日志或者发送统计日志
	 */
	public static void sendCustomEvent(String pageName, int eventID,
			String arg1, String arg2, String arg3,
			Map<String, String> pageProperties) {

		if (AnalyticsLog.isDebugEnabled()) {
			AnalyticsLog.d("Youku_Analytics_UT", "utCustomEvent");
			AnalyticsLog.d("Youku_Analytics_UT", "aPage:" + pageName);
			AnalyticsLog.d("Youku_Analytics_UT", "aEventId:" + eventID);
			AnalyticsLog.d("Youku_Analytics_UT", "aArg1:" + arg1);
			AnalyticsLog.d("Youku_Analytics_UT", "aArg2:" + arg2);
			AnalyticsLog.d("Youku_Analytics_UT", "aArg3:" + arg3);
			if (pageProperties != null) {
				AnalyticsLog.d("Youku_Analytics_UT", "aHitMap:"
						+ pageProperties.toString());
			}
		}

		try {
			// For event id 2201 any arg1 key is removed from the caller's map in place; the arg1
			// argument itself is still sent.
			if (eventID == 2201) {
				if (pageProperties != null) {
					if (pageProperties
							.containsKey("arg1")) {
						pageProperties.remove("arg1");
					}
				}
			}
			
			// 这里进行判断，改为发送非原生事件
			if (VvHitSender.getInstance().isIgnoredCode(eventID)) {
				// Ids that VvHitSender reports as ignored go to its own sender instead of a
				// UTOriginalCustomHitBuilder hit; both routes receive the same arguments.
				VvHitSender.getInstance().sendHit(pageName, eventID, arg1,
						arg2, arg3, pageProperties);
			} else {
				UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(
						pageName, eventID, arg1, arg2, arg3, pageProperties);
				UTAnalytics.getInstance().getDefaultTracker()
						.send(builder.build());
			}

		} catch (Exception e) {
			// Exceptions are printed and logged at error level; Errors are only printed.
			e.printStackTrace();
			AnalyticsLog.e(e.getLocalizedMessage());
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * <b>初始化函数</b>
	 * 
	 * @param userAgent
	 *            userAgent，仅用于打印
	 * @param context
	 *            android 上下文
	 * @param pid
	 *            统计pid
	 * @param appname
	 *            app名称
	 */
	public static void initStatistics(Context context, String userAgent,
			String pid, String appname) {
		AnalyticsLog.d("*********************初始化统计sdk:*********************");
		AnalyticsLog.d("userAgent:" + userAgent);
		AnalyticsLog.d("pid:" + pid);
		AnalyticsLog.d("appName:" + appname);

		// userAgent is only logged, and the argument order differs from initAnalytics, which takes
		// appname before pid.
		initAnalytics(context, appname, pid);
	}
	
	/**
	 * Copies spm-url, track_info, scg_id, scm and utparam-url from the last control arguments onto
	 * the track, the same five values onVideoPlay sets for a manual play, but leaves vvlink alone.
	 */
	public static void applyVvTrackArgs(UtVVTrackInterface track){
		// 设置spm-url
		track.setSpm_urlForVV(AnalyticsUtils.getLastControlArgsMap()
				.get("spm-url"));
		// 设置track_info
		track.setTrack_info_urlForVV(AnalyticsUtils.getLastControlArgsMap()
				.get("track_info"));
		// 设置scg_id
		track.setScgid(AnalyticsUtils.getLastControlArgsMap().get(
				"scg_id"));
		// 获取scm
		track.setScm(AnalyticsUtils.getLastControlArgsMap().get("scm"));
		// 设置utparamurl
		track.setUtParamUrl(AnalyticsUtils.getLastControlArgsMap()
				.get("utparam-url"));
	}

	/**
	 * 视频播放时调用，请在播放时期调用，切勿在调用stop、pause后调用。
	 * 获取最后一次控制接口中保存的参数，设置给播放接口
	 * 
	 * @param track 实现UtVVTrackInterface的播放接口
	 * @param isAutoPlay 是否为自动播放，如果是自动播放传true，否则为false
	 **/
	public static void onVideoPlay(UtVVTrackInterface track, boolean isAutoPlay) {

		// On every play, the track's vvlink is written into the shared vv argument map, and that
		// map is then handed to the track as its last control arguments.
		if (AnalyticsLog.isDebugEnabled()) {
			AnalyticsLog.d("Youku_Analytics_UT", "onPlay接口,isAuto:"
					+ isAutoPlay);
		}

		// 更新给后续的vv和control事件传递本次vvlink
		AnalyticsUtils.getVvArgsMap().put("vvlink",
				track.getVvlink());

		// 保存本次进入播放页的参数
		track.setLastControlArgsMap(AnalyticsUtils.getVvArgsMap());

		// Only a manual play overwrites the track's spm-url, track_info, scg_id, scm and
		// utparam-url from the last control arguments and clears its vvlink; an auto play leaves
		// those fields as they were. The vvlink string was already stored in the vv argument map,
		// so clearing it on the track does not remove it there.
		if (isAutoPlay == false) {
			if (AnalyticsLog.isDebugEnabled()) {
				AnalyticsLog
						.d("Youku_Analytics_UT",
								"onPlay接口,UtSdkTools.getLastControlArgsMap().get(\"spm-url\"):"
										+ AnalyticsUtils.getLastControlArgsMap()
												.get("spm-url"));
			}
			
			// 传递spm-url
			track.setSpm_urlForVV(AnalyticsUtils.getLastControlArgsMap()
					.get("spm-url"));
			// 清空vvlink
			track.setVvlink("");
			
			// 传递track_info
			track.setTrack_info_urlForVV(AnalyticsUtils.getLastControlArgsMap()
					.get("track_info"));
			// 传递scg_id
			track.setScgid(AnalyticsUtils.getLastControlArgsMap().get(
					"scg_id"));
			// 获取scm
			track.setScm(AnalyticsUtils.getLastControlArgsMap().get("scm"));
			// 设置utparamurl
			track.setUtParamUrl(AnalyticsUtils.getLastControlArgsMap()
					.get("utparam-url"));
		}
	}

	/**
	 * 更新vvlink参数
	 */
	public static void updateVvLink(Object page, HashMap<String, String> params) {

		// Any Exception or Error in this method is swallowed without a log line.
		try {
			HashMap<String, String> props = new HashMap<String, String>();
			// get当前页面的参数
			Map<String, String> currentProperties = UTAnalytics.getInstance()
					.getDefaultTracker().getPageProperties(page);

			// With no current vvlink, params become the whole vvlink; otherwise they are merged
			// over the existing one and param values win. Example: existing {"a":"1","b":"2"} with
			// params {b=3} gives {"a":"1","b":"3"}. The result goes to next-page properties and
			// AnalyticsUtils, not to the current page.
			if (currentProperties == null
					|| TextUtils.isEmpty(currentProperties.get("vvlink"))) {
				// 排除空的情况
				props.put("vvlink", Tools.convertMapToJsonStr(params));
				UTAnalytics.getInstance().getDefaultTracker()
						.updateNextPageProperties(props);
				AnalyticsUtils.setVvlink(Tools
						.convertMapToJsonStr(params));
			} else {

				// 当前页面已经拥有一个vvlink
				Map<String, String> vvlinkValues = Tools
						.convertJsonToMap(currentProperties.get("vvlink"));

				// 覆盖vvlink中的数据
				vvlinkValues.putAll(params);

				props.put("vvlink", Tools.convertMapToJsonStr(vvlinkValues));

				// 更新给Property
				UTAnalytics.getInstance().getDefaultTracker()
						.updateNextPageProperties(props);
				// 更新给后续接口
				AnalyticsUtils.setVvlink(Tools
						.convertMapToJsonStr(vvlinkValues));
			}
		} catch (Exception e) {

		} catch (Error e) {

		}

	}

	/**
	 * 清除当前页面的vvlink
	 */
	public static void clearVvLink(Object page) {
		try {
			// get当前页面的参数
			Map<String, String> currentProperties = UTAnalytics.getInstance()
					.getDefaultTracker().getPageProperties(page);
			
			if(currentProperties == null
			|| TextUtils.isEmpty(currentProperties.get("vvlink"))) {
				return;
			}
			
			// The edited map is written back, so the tracker sees the removal whether or not
			// getPageProperties returned its own copy; with no vvlink nothing is written, and
			// failures are swallowed.
			currentProperties.remove("vvlink");
			
			UTAnalytics.getInstance()
			.getDefaultTracker().updatePageProperties(page,
					currentProperties);
		} catch (Exception e) {

		} catch (Error e) {

		}

	}

	/**
	 * 更新h5参数接口
	 *
	 * @param targetUrl 哪个requestUrl会使用这次更新的参数
	 * @param requestUrl 由外部调用方所调用的url
	 */
	public static void updateH5Params(String targetUrl, String requestUrl) {
		AnalyticsLog.e("targetUrl->" + targetUrl + "\nsourceUrl" + "->" + requestUrl);
		// An empty targetUrl only logs and returns.
		if (TextUtils.isEmpty(targetUrl)) {
			AnalyticsLog.e("updateH5Args");
			return;
		}

		try {
			Uri uri = Uri.parse(targetUrl);
			String targetSPM = uri.getQueryParameter("spm");
			// Nothing is recorded unless the target URL carries a non-empty spm query parameter;
			// scm and utparam may then be null and are stored as null.
			if (!TextUtils.isEmpty(targetSPM)) {

				String targetSCM = uri.getQueryParameter("scm");
				String targetTrackInfo = uri.getQueryParameter("track_info");
				String utParam = uri.getQueryParameter("utparam");
				// Missing track_info starts from an empty JSON object, and requestUrl is added
				// under h5url. Example: track_info={"x":"1"} with requestUrl R becomes
				// {"x":"1","h5url":"R"}. A track_info that is not valid JSON makes JSONObject
				// throw, the catch below logs it, and no arguments are recorded.
				if (TextUtils.isEmpty(targetTrackInfo)) {
					targetTrackInfo = "{}";
				}

				//每次跳转h5后，把h5的地址附加到track_info里面
				JSONObject targetTrackInfoJson = new JSONObject(targetTrackInfo);
				targetTrackInfoJson.put("h5url", requestUrl);
				targetTrackInfo = targetTrackInfoJson.toString();

				Map<String, String> controlArgsMap = new HashMap<String, String>(4);
				controlArgsMap.put("spm", targetSPM);
				controlArgsMap.put("scm", targetSCM);
				controlArgsMap.put("track_info", targetTrackInfo);
				controlArgsMap.put("utparam", utParam);

				// These four entries go through the same updateLastControlArgs call a control
				// event uses and are then pushed as next-page properties.
				AnalyticsUtils.updateLastControlArgs(controlArgsMap);

				UTAnalytics.getInstance().getDefaultTracker()
						.updateNextPageProperties(AnalyticsUtils.getLastControlArgsMap());
			}
		} catch (Exception e) {
			AnalyticsLog.e("getQueryParameter error");
			e.printStackTrace();
		}
	}
	
	/**
	 * 我们自己手动加上pageDisappeared
	 */
	public static void pageDisAppear(Object page) {
		// 设置新的属性
		Map<String, String> tempProperties = UTAnalytics.getInstance()
				.getDefaultTracker().getPageProperties(page);

		// The map returned by addUtparamCnt replaces the page's properties; an empty utparam-cnt
		// falls back to the fixed default string, which goes to AnalyticsUtils and the tracker's
		// page utparam.
		Map<String, String> tempMap = NobelManagerImpl.getInstance()
				.addUtparamCnt(tempProperties);

		// 设置页面的新的up
		String utParamCnt = tempMap
				.get("utparam-cnt");

		// 如果utparam-cnt为空,则使用默认值
		if (TextUtils.isEmpty(utParamCnt)) {
			utParamCnt = "{\"abtest\":\"0\"}";
		}

		AnalyticsUtils.setUtparamCnt(utParamCnt);

		// 重新设置
		UTAnalytics.getInstance()
				.getDefaultTracker().updatePageProperties(page, tempMap);
		// Properties and utparam are updated before the tracker's pageDisAppear call below, so the
		// new values are in place when the page is marked as left.
		UTAnalytics.getInstance()
				.getDefaultTracker().updatePageUtparam(page, utParamCnt);

		try {
			AnalyticsLog.d("pageDisAppear->" + tempMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 统计留在应用内统计上次页面
		UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(page);
	}


	/**
	 * Passes straight through to the tracker's pageAppearDonotSkip and keeps no local state.
	 */
	public static void pageAppearDonotSkip(Object page) {
		UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(page);
	}

	/**
	 * 设置自动忽略页面的页面。
	 */
	public static void skipPageTracking(Object page) {
		// Besides telling the tracker to skip the page, records its class name in
		// SimpleNameRegistry.
		UTAnalytics.getInstance().getDefaultTracker().skipPage(page);
		// 把这个类的名字加入到一个缓存里面。
		SimpleNameRegistry.getInstance().addClassName(page);
	}

	/**
	 * 兼容分支函数，
	 * 
	 * @see {@link #startPageSession(Activity, String, String, Map)}
	 */
	@Deprecated
	public static void startLegacyPageSession(Activity activity,
			String pageName, String pageSpm,
			HashMap<String, String> pageProperties) {

		// A HashMap is a Map, so this forwards unchanged to startPageSession, including its
		// removal of utparam-cnt from the caller's map.
		startPageSession(activity, pageName, pageSpm, pageProperties);
	}

	@Deprecated
	public static void sendLegacyEvent(Context context, String userAgent,
			String pid, String appname, String pageName,
			String controlName, String type, HashMap<String, String> ext) {

		// Only pageName and ext are used; context, userAgent, pid, appname, controlName and type
		// are ignored.
		sendClickHit(pageName, ext);
	}

	@Deprecated
	public static void sendLegacyEventShort(Context context, String userAgent,
			String pid, String appname, String pageName, String controlName,
			HashMap<String, String> ext) {
		// As with sendLegacyEvent, only pageName and ext reach sendClickHit.
		sendClickHit(pageName, ext);
	}

	@Deprecated
	private static void sendClickHit(String pageName,
			HashMap<String, String> ext) {
		try {
			// A click is sent only when every lookup succeeds. pageName must be non-empty and
			// known to AnalyticsUtils as a legacy page, its key must be in
			// LegacyEventMappings.LEGACY_KEYS, and non-empty control page and control names must
			// be mapped for that key. Any miss returns without sending.
			if (TextUtils.isEmpty(pageName)) {
				return;
			}

			if (!AnalyticsUtils.hasLegacyPage(pageName)) {
				return;
			}

			String key = AnalyticsUtils.getLegacyPageKey(pageName);

			if (!LegacyEventMappings.LEGACY_KEYS
					.containsKey(key)) {
				return;
			}

			String controlPageName = LegacyEventMappings.CONTROL_PAGE_NAMES
					.get(key);
			if (TextUtils.isEmpty(controlPageName)) {
				return;
			}

			String controlName = LegacyEventMappings.CONTROL_NAMES
					.get(key);
			if (TextUtils.isEmpty(controlName)) {
				return;
			}

			// 初始化一个构造器
			UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(
					controlPageName, controlName);

			AnalyticsUtils.applyLegacyControlArgs(pageName, ext, builder);

			// 表明本次控件事件为点击事件。
			builder.setProperty("yk_click", "1");
			// 生成控件的数据
			UTAnalytics.getInstance().getDefaultTracker()
					.send(builder.build());

			// As in sendControlEvent, the saved arguments are updated before being pushed as
			// next-page properties, but here they are derived from pageName rather than from the
			// sent properties.
			AnalyticsUtils.updateLegacyControlArgs(pageName);

			// 更新上次控件的参数
			UTAnalytics.getInstance().getDefaultTracker()
					.updateNextPageProperties(AnalyticsUtils.getLastControlArgsMap());

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

}
