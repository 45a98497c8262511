/*
 * Uploads the stored analytics records of one table in batches on a background thread, deleting
 * each batch once the server accepts it, and saves the time of a pass that had no failure. Runs of
 * every instance are serialized on the shared runSync lock; run calls sendUploadData, which opens
 * an HttpUtil, lets sendDataAll loop over the batches and then calls saveUploadTime only if
 * hvtInfoSuccess is still true. The context field is static, so each construction replaces it for
 * all instances.
 */
package com.jalsavan.analytics.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.jalsavan.analytics.common.HvtConstants;
import com.jalsavan.analytics.common.DataSender;
import com.jalsavan.analytics.common.Logger2;
import com.jalsavan.analytics.data.BatchUploader;
import com.jalsavan.analytics.data.DataRecord;
import com.jalsavan.analytics.data.HttpUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class HVTGetInfoFromFile extends Thread {

	private static final String  TAG = HVTGetInfoFromFile.class.getSimpleName();
	private static Context context;
	/**
	 * Public static lock held for a whole upload pass, so two instances never query and delete the
	 * same rows at once.
	 */
	public static Object runSync = new Object();
	
	private String tableName;
	private String preUrl;
	
	private int type = 1;
	/**
	 * Cleared by a failed query or a failed upload; once false the upload time is not saved.
	 */
	private boolean hvtInfoSuccess = true;
	
	public HVTGetInfoFromFile(Context context, int type) {
		this.context = context.getApplicationContext();
		this.type = type;
	}
	
	public HVTGetInfoFromFile(Context context, String tableName, String preUrl) {
		Logger2.log(TAG,"HVTGetInfoFromFile");
		this.context = context.getApplicationContext();
		this.tableName = tableName;
		this.preUrl = preUrl;
	}
	
	public void run(){
		synchronized (runSync) {
			Logger2.log(TAG,"run");
			sendUploadData();
		}
	}

	private void sendUploadData(){
		Logger2.log(TAG,"sendUploadData");
		HttpUtil httpUtil = null;
		try{
			httpUtil = new HttpUtil(context);
		}catch(SQLiteException e){
			Logger2.log(TAG,e.getMessage());
			return;
		}
		sendDataAll(httpUtil,preUrl,tableName);
		if(hvtInfoSuccess){
			saveUploadTime();
		}
	}
	
	private void sendDataAll(HttpUtil httpUtil, String pre_url, String table_name) {
		Logger2.log(TAG,"sendDataAll");
		// Integer division caps the batches per pass; for example 1000 and 100 give at most 10
		// batches of 100 records.
		int count = HvtConstants.maxRecordCount / HvtConstants.maxBatchCount;
		for (int i = 0; i < count; i++) {
			ArrayList<DataRecord> data = null;
			try{
				data = httpUtil.queryRecords(table_name, HvtConstants.maxBatchCount);
			}catch (SQLiteException e){
				Logger2.log(TAG,e.getMessage());
				hvtInfoSuccess = false;
				return;
			}
			Logger2.log(TAG+table_name,""+data.size());
			
			if (data.size() == 0) {
				break;
			}
			// batches of data version 1.0.3 are dropped without being uploaded
			try{
				if (data != null && data.size() > 0){
					// The version is taken from the last record of the batch; a missing "sv" key
					// throws, is logged below, and the batch is uploaded as usual.
					String source_data = data.get(data.size() - 1).getInfo();
					if(!TextUtils.isEmpty(source_data)){
						JSONObject object = new JSONObject(source_data);
						String version = (String) object.get("sv");
						if(version.equals("1.0.3")){
							Logger2.log(TAG, "data version is 1.0.3");
							httpUtil.deleteRecordsBefore(table_name, data.get(data.size() - 1).getParentId());
							// A batch shorter than the batch size means the table has no more
							// rows, so the loop stops.
							if(data.size() < HvtConstants.maxBatchCount){
								break;
							}
							continue;
						}
					}
				}
			}catch (Exception e){
				Logger2.log(TAG, e.getMessage());
			}
			
			String ua = getFirstUa(data);
			String sendUrl = DataSender.getSendUrl(context, pre_url, ua);

			BatchUploader uploader = new BatchUploader(data, sendUrl);
			// Rows are deleted only after a successful upload, up to the last record's parent id,
			// so the next query returns the next batch; on failure the rows stay for a later pass.
			if (uploader.start()) {
				httpUtil.deleteRecordsBefore(table_name, data.get(data.size() - 1).getParentId());
				if(data.size() < HvtConstants.maxBatchCount){
					break;
				}
			} else {
				hvtInfoSuccess = false;
				break;
			}
		}
		// Runs after a break or a completed loop, but not after the early return on a query error.
		httpUtil.closeTable(table_name);
	}
	
	/**
	 * Reads "_ua" from the first record; returns "" when the batch or its text is empty, the key
	 * is missing or parsing fails.
	 */
	private String getFirstUa(ArrayList<DataRecord> data) {
		String userAgent = "";
		try {
			if(data != null && data.size() > 0){
				String jsonStr = data.get(0).getInfo();
				if(!TextUtils.isEmpty(jsonStr)){
					JSONObject object = new JSONObject(jsonStr);
					userAgent = (String) object.get("_ua");
				}
			}
		} catch (Exception e) {
			Logger2.log(TAG,e.getMessage());
		}
		return userAgent;
	}
	
	/**
	 * Stores the current time in milliseconds; commit writes it synchronously before returning.
	 */
	public void saveUploadTime(){
		SharedPreferences preferences = context.getSharedPreferences("hvt_init_savetime", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("upload_save_time", System.currentTimeMillis());
		editor.commit();
		
		Logger2.log(TAG,"save upload time");
	}
}
