/*
 * Runs a one-shot POST and reports it as a SimpleMsgResult. startTask stores the listener and runs
 * an HttpRequestTask whose success code 1 and fail code 0 reach the handler, which calls the
 * listener, with "ERROR_OTHER" as the failure message, and then calls distory.
 */
package com.youku.player.service;

import android.os.Handler;
import android.os.Message;

import com.youku.http.HttpRequestTask;
import com.youku.player.plugin.SimpleMsgResult;

public class SimpleNetService implements NetService {

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				SimpleMsgResult tmpResult1 = new SimpleMsgResult();
				tmpResult1.setSucc(true);
				netListener.callback(tmpResult1);
				distory();
				break;

			case 0:
				SimpleMsgResult tmpResult0 = new SimpleMsgResult();
				tmpResult0.setSucc(false);
				tmpResult0.setMsg("ERROR_OTHER");
				netListener.callback(tmpResult0);
				distory();
				break;
			}

			distory();
		}
	};

	public NetListener netListener;

	/**
	 * Because distory nulls handler and netListener after the first reply, each instance supports
	 * only one startTask call.
	 */
	public void startTask(String url, final NetListener netListener) {
		this.netListener = netListener;
		System.out.println("------------url\ufffd\ufffd" + url);
		HttpRequestTask taskUpDown = new HttpRequestTask(url, "POST", true);
		taskUpDown.setSuccess(1);
		taskUpDown.setFail(0);
		taskUpDown.execute(new Handler[] { handler });
	}
	
	public void distory() {
		handler = null;
		netListener = null;
	}
	
	public interface NetListener {
		void callback(SimpleMsgResult simpleMsgResult);
	}
}
