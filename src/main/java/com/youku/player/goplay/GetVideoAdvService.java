package com.youku.player.goplay;

import android.content.Context;

import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.player.http.adv.RequestFactory;
import com.youku.player.http.api.IHttpCallback;
import com.youku.player.util.UrlUtils;

/**
 * Asks the ad server for the pause ads (position 10) of a video and hands the answer, or why it
 * failed, to the callback on the main thread.
 */
public class GetVideoAdvService {
    private static final int POSITION_PAUSE = 10;

    public void getVideoAdv(boolean isVertical, String vid, Context context, final IGetAdvCallBack callBack) {
        String url = UrlUtils.YOUKU_AD_DOMAIN + "/adv?p=" + POSITION_PAUSE + "&v=" + UrlUtils.URLEncoder(vid)
                + "&isvert=" + (isVertical ? 1 : 0);
        RequestFactory.createAdvRequest().request(url, VideoAdvInfo.class, new IHttpCallback<VideoAdvInfo>() {
            @Override
            public void onSuccess(VideoAdvInfo result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailed(VideoInfoError error) {
                callBack.onFailed(error);
            }
        });
    }
}
