/*
 * Wraps android.util.Log error output behind the AppEnvironment.isShowLog switch and exposes level
 * flags derived once at class load. The e and logWithWzTag methods check only isShowLog, not the
 * level flags. They log a null message as an empty string.
 */
package com.youku.util;

import android.util.Log;

import com.youku.phone.AppEnvironment;

public class YoukuLog {
	
	public static int flags;
	
	static {
		flags = AppEnvironment.flags;
	}
	
	/**
	 * The false? branches are constant, so this is 5 when DebugConfig.isDebug() is true and 0
	 * otherwise; with DEBUG false, every flag below is false.
	 */
	public static int LOGLEVEL = DebugConfig.isDebug() ? (false?0:5) : (false?5:0);
	 public static boolean VERBOSE = LOGLEVEL > 4;
	 public static boolean DEBUG   = LOGLEVEL > 3;
	 public static boolean INFO    = LOGLEVEL > 2;
	 public static boolean WARN    = LOGLEVEL > 1;
	 public static boolean ERROR   = LOGLEVEL > 0;

	 public static void logWithWzTag(String msg) {
		 if (AppEnvironment.isShowLog) {
			 android.util.Log.e("WZ", msg == null ? "" : msg);
		 }
	 }
	 
	  public static void e(String tag, String msg){
		    if (AppEnvironment.isShowLog) {
		    	android.util.Log.e(tag, msg == null ? "" : msg);
		    }
		    
	    }
	  
	  public static void e(String tag, String msg, Throwable tr){
		    if (AppEnvironment.isShowLog) {
		    	android.util.Log.e(tag, msg == null ? "" : msg, tr);
		    }
		    
	  }
	  
	  public static void e(String msg){
		    if (AppEnvironment.isShowLog) {
		    	android.util.Log.e("Youku", msg == null ? "" : msg);
		    }
		    
	  }
	  
	  public static void e(String msg, Throwable tr){
		    if (AppEnvironment.isShowLog) {
		    	android.util.Log.e("Youku", msg == null ? "" : msg, tr);
		    }
		    
	  }


}
