/*
 * Fetches the cloud play-history list through the shared IHttpRequest service and hands the result
 * to a PlayHistoryManager.RequestCallBack. The URL comes from URLContainer.getHistoryURLNew and
 * ParseJson parses the response body. Every outcome except a non-empty parsed list is reported as
 * a failure.
 */
package com.youku.playhistory.http;

import android.content.Context;

import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.playhistory.manager.PlayHistoryManager;
import com.youku.playhistory.utils.ParseJson;
import com.youku.service.ServiceLocator;

import java.util.List;

public class HistoryManager{
    private static HistoryManager mHistoryManager = new HistoryManager();

    private HistoryManager(){}

    public static HistoryManager getInstance(){
        return mHistoryManager;
    }

    public void getHistoryList(Context context,final int count, final PlayHistoryManager.RequestCallBack requestCallBack) {
    	ServiceLocator.getService(IHttpRequest.class, true).request(new HttpIntent(URLContainer.getHistoryURLNew(count,context), true), new IHttpRequest.ResultCallback() {
			
			@Override
			public void onSuccess(IHttpRequest request) {
				// Stays null if parsing throws, so a malformed body ends in the same onFailed("",
				// "") call as an empty list.
				List his = null;
                try {
                	his = new ParseJson(request.getDataString()).parseCloudHistoryNEW();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (requestCallBack != null) {
                    if (his != null && !his.isEmpty()) {
                        requestCallBack.onSuccess(his);
                    } else {
                        requestCallBack.onFailed("", "");
                    }
                }
		    }
			
			@Override
			public void onFailed(String msg) {
				 // A network-level failure passes the service's message as the second argument;
				 // the first is empty.
				 if (requestCallBack != null) {
                     requestCallBack.onFailed("", msg);
                 }
			}
		});
    }
}
