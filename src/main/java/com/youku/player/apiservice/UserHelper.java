/*
 * Gives static access to the current user's login state, cookie, ids and VIP flag through a data
 * source resolved from the service locator. getDataSource looks the service up on every call and,
 * if the lookup throws, returns a do-nothing stub instead. Each static helper calls getDataSource,
 * then reads one value, substituting false or an empty string when the source is null. No state is
 * kept between calls, so the answers follow whatever the locator resolves at that moment.
 */
package com.youku.player.apiservice;

import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;

public class UserHelper{
	
	// Falls back to an empty data source when the service cannot be resolved
	public static IYoukuDataSource getDataSource()
	{
		// Starts null so that a locator returning null without throwing passes null through to the
		// helpers' null checks.
		IYoukuDataSource ds = null;
		try{
			// Resolved on every call with no caching, so each helper call pays for a lookup and a
			// failing lookup builds a fresh stub each time.
			ds = ServiceLocator.getService(IYoukuDataSource.class);
		}
		catch(Exception e){
			
			// The stub answers as a logged-out, non-VIP user: strings null, flags false, numbers
			// 0, supplied defaults returned as given, saves dropped.
			ds = new IYoukuDataSource()
			{
				/**
				 * 获得用户登录cookie
				 */
				@Override
				public String getCookie() {
					return null;
				}
			
				/**
				 * 获得用户id
				 */
				@Override
				public String getUserId() {
					return null;
				}
			
				/**
				 * 获得用户numberid
				 */
				@Override
				public String getUserNumberId () {
					return null;
				}
			
				/**
				 * 获得用户名
				 */
				@Override
				public String getUserName() {
					return null;
				}
			
				/**
				 * 获得用户头像
				 */
				@Override
				public String getUserIcon() {
					return null;
				}
			
				/**
				 * 判断是否已经登录
				 */
				@Override
				public boolean isLogined() {
					return false;
				}
			
				/**
				 * 时间校验接口
				 */
				@Override
				public long getTimeStamp() {
					return 0;
				}
			
				@Override
				public long getLaunchTime() {
					return 0;
				}
			
				/**
				 * 是否是vip
				 */
				@Override
				public boolean isVIP() {
					return false;
				}
			
				/**
				 * 是否支持超清(HD2)
				 */
				@Override
				public boolean isHD2Supported() {
					return false;
				}
			
				/**
				 * 是否支持HD3
				 */
				@Override
				public boolean isHD3Supported() {
					return false;
				}
				
				/**
				 * 是否显示1080P按钮
				 */
				@Override
				public boolean isShow1080P() {
					return false;
				}
			
				@Override
				public String getGUID() {
					return null;
				}
			
				/**
				 * 得到utdid
				 */
				@Override
				public String getUtdid() {
					return null;
				}
			
				/**
				 * 创建UserAgent
				 */
				@Override
				public String getUserAgent() {
					return null;
				}
			
				/**
				 * 得到 wirelessPid
				 */
				@Override
				public String getWirelessPid() {
					return null;
				}
			
				/**
				 * 得到pid
				 */
				@Override
				public String getPid() {
					return null;
				}
			
				/**
				 * 得到app的版本号
				 */
				@Override
				public String getVersion() {
					return null;
				}
			
				/**
				 * 是否是pad
				 */
				@Override
				public boolean isTablet() {
					return false;
				}
			
				/**
				 * 是否是pad
				 */
				@Override
				public boolean isPad() {
					return false;
				}
			
				/**
				 * 得到新的secrectid
				 */
				@Override
				public String getNewSecretId() {
					return null;
				}
			
				@Override
				public boolean isVipUserTemp() {
					return false;
				}
			
				@Override
				public boolean hasAdvMessage() {
					return false;
				}
			
				@Override
				public boolean isUnicomMessageShow() {
					return false;
				}
			
				@Override
				public boolean isH5SubscriptionSwitch() {
					return false;
				}
			
				@Override
				public int getLatestSubscribeType() {
					return 0;
				}
			
				@Override
				public boolean isHighEnd() {
					return false;
				}
			
				@Override
				public String getYKTK() {
					return null;
				}
			
				// Ignores the flag; the stub keeps no state, so nothing set here is visible later.
				@Override
				public void setGameCenterAndAppCenterShowFreeFlowDialog(Boolean show) {
				}
			
				@Override
				public String getSToken() {
					return null;
				}
			
				@Override
				public String getYtid() {
					return null;
				}
			
				@Override
				public String getPreference(String key) {
					return null;
				}
			
				@Override
				public boolean getPreferenceBoolean(String key) {
					return false;
				}
			
				@Override
				public int getPreferenceInt(String key) {
					return 0;
				}
			
				@Override
				public long getPreferenceLong(String key) {
					return 0;
				}
			
				// Returns defaultValue.
				@Override
				public boolean getPreferenceBoolean(String key, boolean defaultValue) {
					return defaultValue;
				}
			
				// Returns defaultValue.
				@Override
				public String getPreference(String key, String defaultValue) {
					return defaultValue;
				}
			
				// Returns defaultValue.
				@Override
				public int getPreferenceInt(String key, int defaultValue) {
					return defaultValue;
				}
			
				@Override
				public void savePreference(String key, String value) {
				}
			
				@Override
				public void savePreference(String key, int value) {
				}
			
				@Override
				public void savePreference(String key, long value) {
				}
			
				@Override
				public void savePreference(String key, Boolean value) {
				}
			};
		}
		// Either the located service or the stub; null only if the locator itself returned null.
		return ds;
	}
	
	public static boolean isLogin()
	{
		IYoukuDataSource ds = getDataSource();
		// Both fallback paths give false: locator throws → stub → isLogined() is false; locator
		// returns null → this branch gives false.
		return (ds != null) ? ds.isLogined() : false;
	}
	
	public static String getCookie()
	{
		IYoukuDataSource ds = getDataSource();
		// A null source yields an empty string, but the stub returns null, so a caller may get
		// either "" or null for a missing cookie depending on how the lookup failed.
		return (ds != null) ? ds.getCookie() : "";
	}
	
	public static String getUserID()
	{
		IYoukuDataSource ds = getDataSource();
		// Same split as getCookie: "" for a null source, null from the stub.
		return (ds != null) ? ds.getUserId(): "";
	}
	
	public static String getNumUserID()
	{
		IYoukuDataSource ds = getDataSource();
		// Same split again: "" when the source is null, null when the stub answers.
		return (ds != null) ? ds.getUserNumberId(): "";
	}
	
	public static boolean isVip()
	{
		IYoukuDataSource ds = getDataSource();
		// False in both fallback paths, so callers see a non-VIP user whenever the service cannot
		// be resolved.
		return (ds != null) ? ds.isVIP() : false;
	}
}
