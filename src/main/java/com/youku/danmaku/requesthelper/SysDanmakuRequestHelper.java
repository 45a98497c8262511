/*
 * Requests system danmaku using the video, show, playlist, source, play index and guid in the base
 * context. It forwards the list or the error to a weakly held listener, and drops both once the
 * listener is collected.
 */
package com.youku.danmaku.requesthelper;

import com.youku.danmaku.dao.SysDanmakuList;
import com.youku.danmaku.service.DanmakuRequest;

import java.lang.ref.WeakReference;
import java.util.List;

public class SysDanmakuRequestHelper extends BaseRequestHelper {
    private WeakReference<IGetSysDanmakuLsn> listenerRef;

    public SysDanmakuRequestHelper(IGetSysDanmakuLsn listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public void requestSysDanmaku() {
        // The callback is typed, so no cast is needed. mBaseContext is read without a null check,
        // and the list is forwarded as is, including null or empty.
        DanmakuRequest.getSysDanmakuList(mBaseContext.mVideoId, mBaseContext.mShowId, mBaseContext.mPlayListId, mBaseContext.source, String.valueOf(mBaseContext.playIndex), mBaseContext.mGuid, new DanmakuRequest.IDanmakuCallback<List<SysDanmakuList.SysDanmakuItem>>() {
            @Override
            public void onSuccess(List<SysDanmakuList.SysDanmakuItem> aSysDanmakus) {
                if((listenerRef != null) && (listenerRef.get() != null)) {
                    listenerRef.get().onSuccess(aSysDanmakus);
                }
            }

            @Override
            public void onFailure(int aErrCode, String aErrMsg) {
                if((listenerRef != null) && (listenerRef.get() != null)) {
                    listenerRef.get().onFail(aErrCode, aErrMsg);
                }
            }
        });

    }

    public interface IGetSysDanmakuLsn {
        void onSuccess(List<SysDanmakuList.SysDanmakuItem> data);

        void onFail(int errCode, String errMsg);
    }

}
