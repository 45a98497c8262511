/*
 * Holds process-wide state for the search code in static fields: login flag, cookies, device and
 * network details, package name, the application Context and feature switches. A lazily created
 * singleton adds a soft reference to the current Activity and opens the SharedPreferences file.
 * The static context and packageName must be set before init(), because the file name is built
 * from packageName and the file is opened only when a Context is present. Until the file is open,
 * reads return defaults.
 */
package com.renvomex.searchsdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;

import java.lang.ref.SoftReference;

@SuppressLint("NewApi")
public class AppContext {
	
	/**
	 * Overwritten by initPreferences with the data source's answer, so it reflects the state at
	 * the last init.
	 */
	public static boolean isLogined = false;
	
	public static String COOKIE = null;
	
	public static String sessionCookie = null;
	
	/**UA*/
	public static String User_Agent;
	
	/** 厂商 */
	public static String brand;
	/** 网络运营商 */
	public static String operator;
	/** 网络状态 */
	public static String network;
	
	/** 包名 */
	public static String packageName;
    public static String versionName;
    public static boolean isHighEnd;
	
	public static String GUID = "";
	
	public static boolean isShowLog = true;
	
	public static String clientKey = "YOUR_CLIENT_KEY";

	public static int STATE_IDLE = 0;
	public static int STATE_LOADING = 1;
	// API monitoring of the search requests (1: on); the watch records go to analytics.
	public static int watchApiSwitch = 1;
	public static int STATE_ERROR = 3;
	/**
	 * Read by init() and by UiResources to load resources and measure the screen.
	 */
	public static Context context;
	/**
	 * 软引用模式弱应用Activity
	 */
	private SoftReference<Activity> activityRef;
	public static boolean isFeatureEnabled = true;
	
	public static String btype;
	
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    
    private static AppContext sInstance;
    
    public static AppContext getInstance() {
        if (sInstance == null) {
            sInstance = new AppContext();
        }
        return sInstance;
    }
    
    /**
     * Uses the static context, so call it only after that field (and packageName) is assigned.
     */
    public void init() {
        initPreferences(context);
    }
    
    /**
     * 更新当前Activity
     */
    public void setCurrentActivity(Activity activity) {
        // A soft reference lets the Activity be reclaimed under memory pressure, after which
        // getCurrentActivity returns null.
        activityRef = new SoftReference<Activity>(activity);
    }
    /**
     * 获取当前Activity
     */
    public Activity getCurrentActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }
    public void initPreferences(Context context) {
        // Opens the file only once; later calls keep the first file but still refresh isLogined
        // below.
        if ((prefs == null || prefsEditor == null) && context != null) {
            prefs = context.getSharedPreferences(packageName + "_preferences", Context.MODE_MULTI_PROCESS);
            prefsEditor = prefs.edit();
        }
        isLogined = isUserLogined();
    }
	
	
	public static boolean isUserLogined() {
	    IYoukuDataSource dataSource = ServiceLocator.getService(IYoukuDataSource.class);
		// Reports not logged in when no data source service is registered.
		return null != dataSource ? dataSource.isLogined() : false;
	}
	
    public static void savePreference(String key, String values) {
        // Needs initPreferences to have opened the editor first; apply() queues the write rather
        // than waiting for it.
        prefsEditor.putString(key, values).apply();
    }
 
    public static String getPreference(String key) {
        // A missing key, or no open file, gives the empty string.
        return null != prefs ? prefs.getString(key, "") : "";
    }
 
    public static String getPreference(String key, String defValues) {
        // Before the preferences are opened, this returns defValues.
        return null != prefs ? prefs.getString(key, defValues) : defValues;
    }
}
