/*
 * Requests hot words for the video in the base context and passes the result's data list, or the
 * error, straight to the listener given for that call. Nothing happens and no callback fires when
 * the base context is unset. Unlike the weakly held listeners elsewhere, this listener is held
 * strongly by the callback until the response arrives.
 */
package com.youku.danmaku.requesthelper;

import com.youku.danmaku.dao.HotWordsListResult;
import com.youku.danmaku.service.DanmakuRequest;

import java.util.List;

public class HowWordsRequestHelper extends BaseRequestHelper {

    public void requestHotWords(final IGetHotWordsListener listener) {
        if (mBaseContext != null) {
            DanmakuRequest.getHotWords(mBaseContext.mVideoId, mBaseContext.mShowId, mBaseContext.source, String.valueOf(mBaseContext.playIndex), mBaseContext.mPlayListId, mBaseContext.mPid, mBaseContext.mGuid, new DanmakuRequest.IDanmakuCallback() {
                @Override
                public void onSuccess(Object aResultObj) {
                    // The callback is raw, so the payload is cast, and mData is forwarded as is
                    // without any null or empty filtering.
                    handleHotWordsResult((HotWordsListResult) aResultObj);
                }

                private void handleHotWordsResult(HotWordsListResult aHotWordsListResult) {
                    listener.onSuccess(aHotWordsListResult.mData);
                }

                @Override
                public void onFailure(int aErrCode, String aErrMsg) {
                    listener.onFail(aErrCode, aErrMsg);
                }
            });
        }

    }

    public interface IGetHotWordsListener {
        void onSuccess(List<String> data);

        void onFail(int errCode, String errMsg);
    }
}
