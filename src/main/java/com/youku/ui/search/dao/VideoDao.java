/*
 * Pages through video search results and posts message 1 to the Handler when each request ends.
 * fetchData stores the five filter values, builds the base url on videoChannel and requests the
 * URL that videoChannel.nextPage() returns. It then appends each parsed result to the channel's
 * list. The channel is never cleared here, so consecutive calls accumulate results.
 * IsCurrentFilter returns true only when all five values equal the ones stored by the last
 * fetchData.
 */
package com.youku.ui.search.dao;

import android.os.Handler;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.ui.search.VideoChannel;
import com.youku.ui.search.data.SearchOtherGridviewResults;
import com.youku.ui.search.data.SearchOtherGriew;
import com.youku.util.Logger;
import com.youku.util.Util;

public class VideoDao {
	String mKeyword;
	String mCid;
	int mOb;
	String mStarttime;
	String mEndtime;

	private Handler mHandler;
	public VideoChannel videoChannel;

	public VideoDao(Handler mHandler) {
		this.mHandler = mHandler;
		videoChannel = new VideoChannel();
	}

	public boolean IsCurrentFilter(String keyword, String cid, int ob, String starttime, String endtime) {

		// Calls equals on the arguments, so a null keyword, cid, starttime or endtime throws
		// NullPointerException; before any fetchData the stored fields are null, so the result is
		// false.
		return keyword.equals(mKeyword) && cid.equals(mCid) && starttime.equals(mStarttime) && endtime.equals(mEndtime) && ob == mOb;

	}

	public void fetchData(String keyword, String cid, int ob, String starttime, String endtime) {

		mKeyword = keyword;
		mCid = cid;
		mOb = ob;
		mStarttime = starttime;
		mEndtime = endtime;

		videoChannel.isFetching = 1;
		videoChannel.url = URLContainer.getUrlVideoSearch(mKeyword, mCid, mOb, mStarttime, mEndtime);

		String pageUrl = videoChannel.nextPage();
		// A new HttpRequestManager is used directly, unlike the service lookup in the other
		// fetchers.
		HttpRequestManager httpRequestManager = new HttpRequestManager();

		HttpIntent httpIntent = new HttpIntent(pageUrl);

		httpRequestManager.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String result = httpRequestManager.getDataString();

				try {

					SearchOtherGriew searchGridview = JSON.parseObject(result, SearchOtherGriew.class);
					if (searchGridview != null) {
						videoChannel.totalVideo = searchGridview.total;
						// Example: with 20 results already held and a page of 20 parsed, results
						// size and nowSize both become 40.
						for (SearchOtherGridviewResults gvr : searchGridview.results) {

							videoChannel.results.add(gvr);

						}
						videoChannel.nowSize = videoChannel.results.size();
					}
				} catch (Exception e) {
					Logger.d("SearchActivity", "SearchActivity Video fetchData parseObject error");
					// rollBackPage() runs on a parse exception and on request failure, but not
					// when parsing returns null.
					videoChannel.rollBackPage();
				}

				videoChannel.isFetching = 0;

				mHandler.sendEmptyMessage(1);

			};

			public void onFailed(String e) {

				Util.showTips(e);
				videoChannel.rollBackPage();
				videoChannel.isFetching = 0;
				mHandler.sendEmptyMessage(1);
			};

		});

	}

	public void setVideoChannel(Parcelable videoChannel) {
		this.videoChannel = (VideoChannel) videoChannel;
	}

}
