/*
 * Maps configuration keys to handlers that each turn a string value into a flag from its first
 * character and store it in the shared preferences file "p2p_init", opened in multi-process mode.
 * The map is filled once, in the static initializer, with exactly three handlers. One writes an
 * int and the other two write booleans, each under its own preference key. Every handler commits
 * synchronously, so the value is on disk when onConfig returns.
 */
package com.youku.data.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class AppConfigInitializer
{
    /**
     * Keyed by configuration key and filled only by the static block below, so its contents are
     * fixed once the class is loaded.
     */
    private static Map<String, KVConfiger> configers = new HashMap();
    
	static {
		configers.put("p2p_switch", new KVConfiger()
	      {
	           public void onConfig(Context context, String key, String value)
	           {
		          int i=0; 
		          // A null value throws NullPointerException here, and an empty value throws
		          // ArrayIndexOutOfBoundsException at s[0]; the same holds in the two handlers
		          // below.
		          char[] s=value.toCharArray();  
		          if(s[0]=='1') 
		        	  i=1;
		          SharedPreferences sharedPreferences=context.getSharedPreferences("p2p_init", Context.MODE_MULTI_PROCESS);
		          SharedPreferences.Editor inteditor = sharedPreferences.edit();
		          // Stored as an int: "1" or "10" gives 1, any other first character such as "0"
		          // gives 0.
		          inteditor.putInt("p2p_switch", i).commit();
	               
	           }
	      });
	      configers.put("p2p_vod", new KVConfiger()
	      {
	           public void onConfig(Context context, String key, String value)
	           {
	        	   boolean enabled=false;
	        	   char[] s=value.toCharArray();  
			          if(s[0]=='1') 
			        	  enabled=true;
	        	   SharedPreferences sharedPreferences=context.getSharedPreferences("p2p_init", Context.MODE_MULTI_PROCESS);
	        	   SharedPreferences.Editor editor = sharedPreferences.edit();
	        	   // The "p2p_vod" key is written under the preference name "play_switch" as a
	        	   // boolean, true only when the first character is '1'.
	        	   editor.putBoolean("play_switch", enabled).commit();
	           }

	      });
	      configers.put("p2p_download", new KVConfiger()
	      {
	           public void onConfig(Context context, String key, String value)
	           {
	        	   boolean enabled=false;
	        	   char[] s=value.toCharArray();  
			          if(s[0]=='1') 
			        	  enabled=true;
	        	   SharedPreferences sharedPreferences=context.getSharedPreferences("p2p_init", Context.MODE_MULTI_PROCESS);
	        	   SharedPreferences.Editor editor = sharedPreferences.edit();
	        	   // The "p2p_download" key is written under "download_switch", using the same
	        	   // first-character rule.
	        	   editor.putBoolean("download_switch", enabled).commit();
	           }
	      });
	}
	  private interface KVConfiger {
		    public void onConfig(Context context, String key, String value);
		  }
  
}
