package com.youku.player.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;

/**
 * Keeps up/down votes per video under "ud_"+vid, plus a 100-slot ring of vids so the oldest vote
 * is dropped.
 */
public class UpDown{
	// SharedPreferences名称
	public static String PREFS_NAME = "com.youkku.SharedPreferences";
	public static final int STATUS_UP=1;
	public static final int STATUS_DOWN=-1;
	public static final int STATUS_NULL=0;
	/**
	 * 存储vid的up/down状态,最多保留100条,超出后覆盖最早的记录
	 * @param context
	 * @param vid
	 */
	public static void setStatus(Context context,String vid,int status,Handler handler){
		// updownindex is the next slot to write, 0 to 99; key "updown"+i holds the vid last stored
		// in that slot.
		int i=getValue(context, "updownindex", 0);
		String old_vid=getValue(context, "updown"+i, null);
		boolean stillHeld=false;
		for(int j=0;j<100 && old_vid!=null && !stillHeld;j++){
			stillHeld=j!=i && old_vid.equals(getValue(context, "updown"+j, null));
		}
		// Evicts the vid that held this slot unless another slot still holds it. While a slot is
		// still unused, old_vid is null and "ud_null" is removed.
		if(!stillHeld) removeValue(context, "ud_"+old_vid);
		// Storing the same vid again takes a new slot; evicting its older slot later keeps its
		// current status.
		setValue(context, "ud_"+vid, status);
		setValue(context, "updown"+i, vid);
		// Wraps after slot 99, so i=99 writes slot 99 and the next index is 0.
		if(i+1>=100) i=0;
		else i++;
		setValue(context, "updownindex",i);
	}
	/**
	 * 获取该vid的up/down状态
	 * @param context
	 * @param vid
	 */
	public static int getStatus(Context context,String vid){
		// Gives STATUS_NULL when no vote is stored or it was evicted.
		return getValue(context, "ud_"+vid,0);
	}
	/**
	 * 获取value值
	 * @param context
	 * @param label
	 * @return
	 */
	public static String getValue(Context context, String label, String defaultValue){
        SharedPreferences  user ;
        String s;
          try{
        	  user = context.getSharedPreferences(PREFS_NAME, 0);
              // Any read failure, such as a key stored with another type, yields the default.
              s= user.getString(label, defaultValue);        
          }catch(Exception e){
          	 s= defaultValue;
          }
          return s;
    }
	  /**
     * 写入vlue值
     * @param context
     * @param key
     */
public static void setValue(Context context,String key, String value){
    SharedPreferences  user ; 
    	user = context.getSharedPreferences(PREFS_NAME, 0);
    	Editor editor = user.edit();
    	editor.putString(key, value);
    	// commit writes to storage on the calling thread; unlike the getters, failures are not
    	// caught.
    	editor.commit();
}
public static int getValue(Context context, String label, int defaultValue){
    SharedPreferences  user ;
    int i;
      try{
    	  user = context.getSharedPreferences(PREFS_NAME, 0);
          i= user.getInt(label, defaultValue);        
      }catch(Exception e){
      	 i= defaultValue;
      }
      return i;
}
  /**
 * 写入vlue值
 * @param context
 * @param key
 */
public static void setValue(Context context,String key, int value){
SharedPreferences  user ; 
	user = context.getSharedPreferences(PREFS_NAME, 0);
	Editor editor = user.edit();
	editor.putInt(key, value);
	editor.commit();
}
/**
 * 删除指定item值
 * @param context
 * @param key
 */
public static void removeValue(Context context,String key){
SharedPreferences  user ;
// Failures are ignored, so a key that cannot be removed stays.
try{
	user = context.getSharedPreferences(PREFS_NAME, 0);
	Editor editor = user.edit();
	editor.remove(key);
	editor.commit();
}catch(Exception e){
}
}
/**
 * 获取value值
 * @param context
 * @param label
 * @return
 */
public static Boolean getValue(Context context, String label, boolean defaultValue){
    SharedPreferences  user ;
    Boolean b;
      try{
    	  user = context.getSharedPreferences(PREFS_NAME, 0);
          b= user.getBoolean(label, defaultValue);        
      }catch(Exception e){
      	 b= defaultValue;
      }
      return b;
}
  /**
     * 写入vlue值
     * @param context
     * @param key
     */
public static void setValue(Context context,String key, boolean value){
    SharedPreferences  user ; 
    	user = context.getSharedPreferences(PREFS_NAME, 0);
    	Editor editor = user.edit();
    	editor.putBoolean(key, value);
    	editor.commit();
}
}
