/*
 * Keeps a growing text log in the static strLog and mirrors it into a private SharedPreferences
 * file under the key LOGSTRING, next to boolean flags stored in the same file. Reads, boolean
 * writes and clear go through the cached shared and editor fields set up by initSharedPreferences,
 * while string writes open a fresh editor each time. Every preference call swallows its
 * exceptions, so a failure leaves the old values in place.
 */
package com.youku.player.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveLog {

	public static String Log_Exception;

	public static String strLog;

	public static void clear(Context con)
	{
		try{
			strLog = "";
			Log_Exception = "";
			SaveLog.initSharedPreferences(con);
			SaveLog.editor.clear();
			SaveLog.editor.commit();
		}
		catch (Exception e) {}
	}

	public static String getLogState(Context con)
	{
		// When F.isNull reports the in-memory log as unset, such as after the static is reset, the
		// stored copy is returned instead.
		if(F.isNull(strLog) )
			return SaveLog.ReadSharedPreferences(con,"LOGSTRING");
		return strLog;
	}

	public static void addLogState(Context con,String log)
	{
		Logger.d("addLog:"+log);
		if(F.isNull(strLog) )
			strLog = SaveLog.ReadSharedPreferences(con,"LOGSTRING");
		// Each entry is joined with a newline: a stored "a" plus "b" gives "a\nb", and from an
		// empty store the result starts with a newline.
		strLog = strLog + "\n" + log;
		SaveLog.WriteSharedPreferences(con,"LOGSTRING",strLog);
	}

	public static final String SHARD_TAG = "com.youku.player.savelog";
	public static SharedPreferences shared = null;
	public static SharedPreferences.Editor editor = null;

	public static void initSharedPreferences(Context con)
	{
		// The editor comes from shared, so shared must be filled first; both then stay cached in
		// the static fields.
		if(shared == null)
			shared = con.getSharedPreferences(SHARD_TAG, 0);
		if(editor == null)
			editor = shared.edit();
	}

	public static void WriteSharedPreferences(Context con,String key,String val)
	{
		 try {
			SharedPreferences user = con.getSharedPreferences(SHARD_TAG, 0);
	        SharedPreferences.Editor editor = user.edit();
	        editor.putString(key, val);
	        editor.commit();
		 } catch (Exception e) {
		 }
	}
	public static String ReadSharedPreferences(Context con,String key)
	{
		String ret = "";
		try{
			initSharedPreferences(con);
    		ret = shared.getString(key, "");
    	}
    	catch(Exception e){
    	}
		return ret;
	}

	public static void setSharedPreferences(Context con,String key,boolean value)
	{
		 try{
			 initSharedPreferences(con);
		     editor.putBoolean(key, value);
		     editor.commit();
		 }
		 catch(Exception e){
		 }
	}
	public static boolean getBooleanSharedPreferences(Context con,String key)
	{
		boolean ret = false;
		try{
			 SharedPreferences user = con.getSharedPreferences(SHARD_TAG, 0);
	         ret = user.getBoolean(key, false);
	     }
	    catch(Exception e){
	    }
		return ret;
	}

}
