/*
 * Writes one JSON record into the named table through InfoWriter.saveInfo on its own thread, once
 * the caller starts it.
 */
package com.jalsavan.analytics.dao;

import android.content.Context;

import org.json.JSONObject;

public class SaveInfo extends Thread {
	public JSONObject mObject;
	public Context mContext;
	public String mTableName;

	public SaveInfo(Context context, JSONObject object, String tableName) {
		mObject = object;
		mContext = context;
		mTableName = tableName;
	}

	@Override
	public void run() {
		super.run();
		InfoWriter.saveInfo(mContext, mObject, mTableName);
	}

}
