/*
 * Posts an add-favorite request for a video id and reports the outcome to a NetListener as a
 * SimpleMsgResult. favor stores the listener and sends a POST through the IHttpRequest service.
 * The request callbacks turn the reply into message 1 for success or 0 for failure on the handler,
 * which builds the result, calls the listener and then calls distory. A fail code of -4 counts as
 * success, and the other failures show a tip string chosen from the network message or the fail
 * code.
 */
package com.youku.player.service;

import android.os.Handler;
import android.os.Message;

import com.youku.http.ParseJson;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.player.plugin.SimpleMsgResult;
import com.youku.service.YoukuService;
import com.youku.util.Util;

/**
 * 往服务器请求收藏
 *
 */
public class FavorService implements NetService {

	
	/**
	 * Because distory nulls both this handler and netListener after the first message, an instance
	 * serves only one favor call and needs a fresh object for the next.
	 */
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
				netListener.callback(tmpResult0);
				distory();
				break;
			}
			
			distory();
		}
	};
	
	public void distory() {
		handler = null;
		netListener = null;
	}

	public NetListener netListener;
	/**
	 * The listener goes into a field because the handler, not the request callback, delivers the
	 * result.
	 */
	public void favor(String vid, NetListener netListener) {
		String url = URLContainer.getAddFavURL(vid);
		this.netListener = netListener;
		this.netListener = netListener;
		IHttpRequest httpRequestService = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent intent = new HttpIntent(url, "POST", true);
		httpRequestService.request(intent, new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager manager) {
				handler.sendEmptyMessage(1);
			}
			
			@Override
			public void onFailed(String result) {
				// Known network messages show a tip and send message 0, so the listener gets a
				// failure callback in these cases.
				if (result.equals("网络状态不太好呀")) {
					handler.sendEmptyMessage(0);
					Util.showTips(R.string.network_not_stable);
				} else if (result.equals("网络没有连接上哦")) {
					handler.sendEmptyMessage(0);
					Util.showTips(R.string.network_exception);
				} else {
					// Starts at the same id used for -4. Because the check below skips that id, an
					// unlisted fail code sends message 0 from the default case and shows no tip.
					int code = R.string.info_toast_fav_4;
					ParseJson favaddJson = new ParseJson(result);
					// Each listed code other than -4 only picks a tip string here; the check below
					// then sends message 0 and shows that tip. For example, -2 sets
					// info_toast_fav_2, which differs from info_toast_fav_4, so one failure
					// message and that tip follow.
					switch (favaddJson.parseResponseFailCode()) {
					case -1:
						code = R.string.info_toast_fav_1;
						break;
					case -2:
						code = R.string.info_toast_fav_2;
						break;
					case -3:
						code = R.string.info_toast_fav_3;
						break;
					case -4:
						// 已收藏过，按成功处理
						code = R.string.info_toast_fav_4;
						handler.sendEmptyMessage(1);
						break;
					case -5:
						code = R.string.info_toast_fav_5;
						break;
					case -6:
						code = R.string.info_toast_fav_6;
						break;
					default:
						handler.sendEmptyMessage(0);
						break;
					}

					if (code != R.string.info_toast_fav_4) {
						handler.sendEmptyMessage(0);
						Util.showTips(code);
					}
				}
			}
		});

	}

	public interface NetListener {
		void callback(SimpleMsgResult simpleMsgResult);
	}


}
