package com.renvomex.searchsdk;

import android.content.Context;

import com.renvomex.searchsdk.data.LikeClickInfo;
import com.renvomex.searchsdk.network.RequestManager;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.url.SearchUrlBuilder;

/**
 * Tells the recommender that a recommended video was clicked (the like-click URL of that row).
 */
public class LikeClickRequester {
    private static LikeClickRequester instance;

    public static synchronized LikeClickRequester getInstance() {
        if (instance == null) {
            instance = new LikeClickRequester();
        }
        return instance;
    }

    public void sendLikeClick(Context context, int position, String videoId, LikeClickInfo info,
            RequestManager.RequestCallBack callBack) {
        if (info == null) {
            return;
        }
        String url = SearchUrlBuilder.buildLikeClickUrl(position, videoId, info);
        new RequestManager().requestHttp(PageInfoManager.getInstance().getPageName(context), null, url, callBack);
    }
}
