/*
 * Runs a filtered show search, parses the response with fastjson into SearchTop, copies its total
 * and results into showChannel, and posts message 0 to the Handler. isFetching is 1 while the
 * request is in flight. Both callbacks reset it to 0 before sending the message, so the handler
 * always sees the flag cleared.
 */
package com.youku.ui.search.dao;

import android.os.Handler;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.search.ShowChannel;
import com.youku.ui.search.data.SearchTop;
import com.youku.util.Logger;
import com.youku.util.Util;

public class ShowDao {
	private Handler mHandler;
	public ShowChannel showChannel;

	public void setShowChannel(Parcelable showChannel) {
		this.showChannel = (ShowChannel) showChannel;
	}

	public ShowDao(Handler mHandler) {
		this.mHandler = mHandler;
		showChannel = new ShowChannel();
	}

	public void fetchData(String keyword, String cid, int ob, String starttime, String endtime) {

		// Clearing first means a failed or unparsable response leaves an empty channel instead of
		// the previous search's results.
		showChannel.clear();
		showChannel.isFetching = 1;
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		String pageUrl = URLContainer.getUrlSearch(keyword, cid, ob, starttime, endtime);

		HttpIntent httpIntent = new HttpIntent(pageUrl);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String result = httpRequestManager.getDataString();

				try {

					SearchTop searchTop = JSON.parseObject(result, SearchTop.class);
					if (searchTop != null) {
						showChannel.totalVideo = searchTop.total;
						// Takes searchTop's list by reference, replacing the channel's list rather
						// than appending to it; if results is absent, size() throws and the catch
						// below logs it.
						showChannel.results = searchTop.results;
						showChannel.nowSize = showChannel.results.size();
					}
				} catch (Exception e) {
					Logger.d("SearchActivity", "SearchActivity Show fetchData parseObject error");
				}

				showChannel.isFetching = 0;
				mHandler.sendEmptyMessage(0);
			};

			public void onFailed(String e) {

				Util.showTips(e);

				showChannel.isFetching = 0;
				mHandler.sendEmptyMessage(0);
			};

		});

	}

}
