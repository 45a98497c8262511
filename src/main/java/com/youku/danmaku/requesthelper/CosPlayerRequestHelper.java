/*
 * Requests the cos-player list for the video, show and pid in the base context and delivers each
 * non-null CosPlayerResult to a weakly held listener. Failures are ignored.
 */
package com.youku.danmaku.requesthelper;

import com.youku.danmaku.dao.CosPlayerResult;
import com.youku.danmaku.service.DanmakuRequest;

import java.lang.ref.WeakReference;

public class CosPlayerRequestHelper extends BaseRequestHelper {
    private WeakReference<ICosPlayerResult> cosPlayerResultRef;

    public CosPlayerRequestHelper(ICosPlayerResult result) {
        cosPlayerResultRef = new WeakReference<>(result);
    }

    public void requestCosPlayer() {
        // mBaseContext is read without a null check, so setBaseContext must have been called
        // first.
        DanmakuRequest.getCosPlayerList(mBaseContext.mVideoId, mBaseContext.mShowId, mBaseContext.mPid, new DanmakuRequest.IDanmakuCallback() {
            @Override
            public void onSuccess(Object aResultObj) {
                // The callback is raw, so the payload is cast here; a payload of another type
                // would throw ClassCastException.
                handleCosPlayerResult((CosPlayerResult) aResultObj);
            }

            private void handleCosPlayerResult(CosPlayerResult aResult) {
                if((aResult != null) && (cosPlayerResultRef != null) && (cosPlayerResultRef.get() != null)) {
                    cosPlayerResultRef.get().result(aResult);
                }
            }

            @Override
            public void onFailure(int aErrCode, String aErrMsg) {
            }
        });
    }

    public interface ICosPlayerResult {
        void result(CosPlayerResult cosPlayerResult);
    }

}
