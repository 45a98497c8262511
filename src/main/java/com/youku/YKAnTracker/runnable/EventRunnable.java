/*
 * Uploads a single tracked event as soon as it runs. The stat is wrapped in an UploadData with a
 * fresh header and serialized to JSON with fastjson. It is then posted as a form together with the
 * device pid, guid and gdid. If the post fails, the stat is added to BaseTracker.sqLiteManager so
 * the timed batch upload can send it later; success only logs.
 */
package com.youku.YKAnTracker.runnable;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.youku.YKAnTracker.BaseTracker;
import com.youku.YKAnTracker.data.Body;
import com.youku.YKAnTracker.data.DataStat;
import com.youku.YKAnTracker.data.Device;
import com.youku.YKAnTracker.data.Header;
import com.youku.YKAnTracker.data.Initial;
import com.youku.YKAnTracker.data.UploadData;
import com.youku.YKAnTracker.http.HttpApi;
import com.youku.YKAnTracker.http.HttpApiImpl;
import com.youku.YKAnTracker.http.HttpUnitil;
import com.youku.YKAnTracker.http.UrlContainer;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class EventRunnable implements Runnable {
	DataStat dataStat;
	UploadData uploadTrackData;

	/**
	 * requestFAIL reads the dataStat field, so a failed post stores the same stat this runnable
	 * was built with.
	 */
	HttpApi.HttpReulst appEvent_httpReulst = new HttpApi.HttpReulst() {

		@Override
		public void requestOK(String okJson) {
			if (BaseTracker.DEBUG) {
				Log.d("发送时时结果", "发送时时成功");
			}
		}

		@Override
		public void requestFAIL(int code, String badJson) {
			// A failed event is kept for retry only when a store exists; otherwise it is dropped.
			if(BaseTracker.sqLiteManager!=null){
			BaseTracker.sqLiteManager.add(dataStat);
			}
			if (BaseTracker.DEBUG) {
				Log.d("发送时时结果", "发送时时失败");
			}
		}
	};

	/**
	 * Instantiates a new event runnable.
	 * 
	 * @param dataStat
	 *            the data stat
	 */
	public EventRunnable(DataStat dataStat) {
		this.dataStat = dataStat;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Without a gdid, whether null or the literal text null, nothing is sent and nothing is
		// stored for retry.
		if (Device.gdid == null || Device.gdid.equals("null")) {
			return;
		}
		String data = getData();
		HttpUnitil.log("data字段："+data);
	
		ArrayList<BasicNameValuePair> s = new ArrayList<BasicNameValuePair>();
		s.add(new BasicNameValuePair("pid", Device.pid));
		s.add(new BasicNameValuePair("guid", Device.guid));
		s.add(new BasicNameValuePair("gdid", Device.gdid));
		s.add(new BasicNameValuePair("data", data));

		HttpApiImpl httpApiImpl = new HttpApiImpl();
		// doHttpPost runs on the current thread and calls back before returning, so run ends only
		// after the outcome is handled.
		httpApiImpl.doHttpPost(UrlContainer.POSTDATA, appEvent_httpReulst, s);
	}

	/**
	 * Gets the data.
	 * 
	 * @return the data
	 */
	private String getData() {
		uploadTrackData = new UploadData();
		uploadTrackData.header = getHeader();
		uploadTrackData.body = getBody(dataStat);
		return JSON.toJSONString(uploadTrackData);

	}

	/**
	 * Gets the body.
	 * 
	 * @param dataStat
	 *            the data stat
	 * @return the body
	 */
	private Body getBody(DataStat dataStat) {
		Body body = new Body();
		// The body always holds a one-element actions list containing this event.
		ArrayList<DataStat> s = new ArrayList<DataStat>();
		s.add(dataStat);
		body.actions = s;
		return body;
	}

	/**
	 * Gets the header.
	 * 
	 * @return the header
	 */
	private Header getHeader() {
		Header header = new Header();
		Initial initial = new Initial();
		header.initial = initial;
		return header;
	}
}
