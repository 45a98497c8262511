/*
 * Fetches a fixed list of recommended videos, turns each parsed VideoInfo into a
 * SearchOtherGridviewResults entry in videoChannel, and sends message 2 to the Handler on both
 * success and failure. The callback writes into whichever channel object the field holds when it
 * runs. Replacing it through setVideoChannel during a request therefore sends the results to the
 * new object.
 */
package com.youku.ui.search.dao;

import android.os.Handler;
import android.os.Parcelable;

import com.youku.http.ParseJson;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.search.VideoChannel;
import com.youku.ui.search.data.SearchOtherGridviewResults;
import com.youku.util.Util;
import com.youku.vo.Channel;
import com.youku.vo.VideoInfo;
import com.youku.widget.YoukuLoading;

public class NULLVideoDao {
	public VideoChannel videoChannel;
	private Handler mHandler;

	public void setVideoChannel(Parcelable videoChannel) {
		// Throws ClassCastException unless the Parcelable is a VideoChannel.
		this.videoChannel = (VideoChannel) videoChannel;
	}

	public NULLVideoDao(Handler mHandler) {
		this.mHandler = mHandler;
		videoChannel = new VideoChannel();
	}

	public void fetchData() {
		// Cleared before each request, so results never carry over between calls.
		videoChannel.clear();

		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class,
				true);

		String url = URLContainer.getSearchVideosUrl();
		HttpIntent httpIntent = new HttpIntent(url);

		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String result = httpRequestManager.getDataString();

				// The loading indicator is dismissed only on success; the failure path leaves it
				// showing.
				YoukuLoading.dismiss();
				Channel channel = new Channel();
				ParseJson parseJson = new ParseJson(result, channel);
				parseJson.parseSearchRecommendResult();

				for (VideoInfo video : channel.videoList) {
					SearchOtherGridviewResults v = new SearchOtherGridviewResults();
					v.title = video.title;
					v.img_hd = video.imageURL;
					v.videoid = video.vid;
					videoChannel.results.add(v);
				}

				// nowSize equals the list size after appending, so an empty videoList gives 0.
				videoChannel.nowSize = videoChannel.results.size();

				mHandler.sendEmptyMessage(2);

			};

			public void onFailed(String e) {

				Util.showTips(e);

				mHandler.sendEmptyMessage(2);
			};

		});

	}

}
