/*
 * Writes one JSON record into the named table through HVTInfoWriter.saveInfo on its own thread,
 * once the caller starts it.
 */
package com.jalsavan.analytics.dao;

import android.content.Context;

import org.json.JSONObject;

public class HVTSaveInfo extends Thread{
	
	public JSONObject object;
	public Context context;
	public String tableName;

	public HVTSaveInfo(Context context, JSONObject object, String tableName) {
		this.object = object;
		this.context = context;
		this.tableName = tableName;
	}
	

	@Override
	public void run() {
		super.run();
		HVTInfoWriter.saveInfo(context,object,tableName);
	}
}
